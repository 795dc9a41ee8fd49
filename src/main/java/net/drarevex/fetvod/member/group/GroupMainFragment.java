/*
 * Shows the family group screen for the signed-in user, fetched from the "familyGroup/info"
 * endpoint and wrapped in FamilyInfo. The API callback posts the result through messageHandler,
 * which inflates the owner layout or the member layout into a ViewStub and then fills it. Owners
 * see one GroupMemberView row per member and an add button that opens MemberInviteActivity.
 * Members see either their invite code, with copy and share actions, or a leave button when they
 * are bound to a group. Removing and leaving both go through "familyGroup/delete", and the success
 * dialog's dismissal reloads the info. All click handlers, including the member rows, share one
 * click timestamp that throttles taps.
 */
package net.drarevex.fetvod.member.group;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.AdBannerFactory;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.ImageDialog;
import net.drarevex.fetvod.ui.dialog.NotifyView;

/**
 * Fragment that is also the click listener for most of the inflated views; onClick tells them
 * apart by view id.
 */
public class GroupMainFragment extends Fragment implements View.OnClickListener {

    /**
     * Key used for the fragment argument and also for the extra handed to MemberInviteActivity, so
     * both sides read the code under the same name.
     */
    private static final String KEY_INVITE_CODE = "inviteCode";
    /**
     * Ad unit identifier given to AdBannerFactory when setAdView builds the banner.
     */
    private static final String ADS_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Built without a Looper argument, so it is bound to the looper of the thread that creates the
     * fragment, and every UI update from the API callbacks and member rows runs there. In each
     * message, what selects the action, arg1 carries the family group id, arg2 carries the list id
     * and obj carries a FamilyInfo.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Object obj = msg.obj;
            // arg1 and arg2 only carry real values for MSG_DELETE_ITEM; info updates send -1 in
            // both.
            final int familyGroupId = msg.arg1;
            final int listId = msg.arg2;

            switch (msg.what) {
                // Used for the first load and for the reload after a delete; it goes through
                // setFamilySection, which also inflates the stub.
                case MSG_UPDATE_FAMILY_UI:
                    if (obj instanceof FamilyInfo && getActivity() != null) {
                        setFamilySection((FamilyInfo) obj);
                    }
                    break;
                // Sent only after the invite page reports success, and that page is only opened
                // from the owner's add buttons, so the owner views already exist when setOwnerUI
                // runs here.
                case MSG_UPDATE_MEMBER_LIST:
                    if (obj instanceof FamilyInfo && getActivity() != null) {
                        setOwnerUI((FamilyInfo) obj);
                    }
                    break;
                case MSG_DELETE_ITEM:
                    // The message can arrive after the fragment has detached, and the dialog needs
                    // a fragment manager to show.
                    if (getActivity() == null || getFragmentManager() == null)
                        return;

                    // The positive button is the "later" choice and only dismisses; the negative
                    // button is the one that confirms the removal.
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setTitleText(getString(R.string.dialog_remove_member_title))
                            .setMessageText(getString(R.string.dialog_remove_member_message))
                            .setPositiveButtonText(getString(R.string.dialog_later))
                            .setNegativeButtonText(getString(R.string.dialog_remove_member_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    // A list id of -1 is the filler value from
                                    // sendUpdateFamilyInfoMessage, so it is never sent to the
                                    // delete endpoint; in that case the dialog stays open.
                                    if (listId != -1) {
                                        requestDeleteAPI(familyGroupId, listId);
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {
                                }
                            }).show(getFragmentManager(), "FDialog");
                    break;
            }
        }
    };

    /**
     * Message codes switched on in messageHandler; they are compile-time constants, so they are
     * valid case labels even though they are declared below the handler.
     */
    private static final int MSG_UPDATE_FAMILY_UI = 1;
    private static final int MSG_UPDATE_MEMBER_LIST = 2;
    private static final int MSG_DELETE_ITEM = 3;

    /**
     * A list id of 0 tells the delete endpoint that the current user is leaving the group rather
     * than removing a row. requestDeleteAPI also uses it to pick leave texts over remove texts.
     */
    private static final int LIST_ID_LEAVE = 0;

    /**
     * Filled once, by inflateView. The view fields below belong to either the owner layout or the
     * member layout and stay null until then; the ones for the other layout stay null for good.
     */
    private ViewStub viewStub;
    private TextView familyTitle, familyDescription, inviteCodeView, guideAddMember, guideInviteCode, shareInviteCode;
    private Button btnAddMember, btnAddMember2 ,btnLeaveGroup;
    private ConstraintLayout inviteCodeLayout, noMemberLayout, promoteLayout;
    private ImageView iconGuide, iconInviteGuide;
    private LinearLayout groupMemberLayout, adViewLayout;
    private ProgressBar progressBar;
    private NotifyView notifyView;
    private AdView mAdView;

    /**
     * Time in milliseconds of the last accepted click, shared by every throttled handler,
     * including the GroupMemberView rows.
     */
    private long clickTimeStamp = 0;
    /**
     * Pending invite code from the fragment arguments. It is consumed once: setMemberUI and
     * setOwnerUI clear it so that later refreshes don't open the invite page again.
     */
    private String inviteCode = "";

    /**
     * The argument bundle is only created for a non-empty code; without it onViewCreated leaves
     * inviteCode as "".
     */
    public static GroupMainFragment newInstance(String inviteCode) {
        GroupMainFragment fragment = new GroupMainFragment();
        if (!TextUtils.isEmpty(inviteCode)) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_INVITE_CODE, inviteCode);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.member_group, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewStub = view.findViewById(R.id.view_stub);
        progressBar = view.findViewById(R.id.progress_bar);
        notifyView = view.findViewById(R.id.notify_view);
        adViewLayout = view.findViewById(R.id.adViewLayout);
        // Read before the info request so that setOwnerUI can see the code when the first response
        // arrives.
        if (getArguments() != null)
            inviteCode = getArguments().getString(KEY_INVITE_CODE, "");
        requestFamilyInfoAPI(MSG_UPDATE_FAMILY_UI);

        // Members who pay get no banner; every other user does. If setAdView returns early for
        // lack of a context, mAdView is null and addAdView does nothing.
        if (AppConfiguration.isMember()) {
            if (!AppConfiguration.isPayUser()) {
                setAdView();
                addAdView(mAdView, 0);
            }
        } else {
            setAdView();
            addAdView(mAdView, 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps within 500 ms of the last accepted tap are dropped; see isBlockClickEvent.
        if (v == null || isBlockClickEvent())
            return;

        switch (v.getId()) {
            case R.id.btn_add_account:
            case R.id.btn_add_account_2:
                if (getActivity() != null) {
                    // The intent is null when the fragment has no context; the analytics event is
                    // still logged.
                    final Intent intent = buildInvitePageIntent(inviteCode);
                    if (getActivity() != null && intent != null)
                        startActivityForResult(intent, AppConstant.REQUEST_INVITE_MEMBER);
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        AppController.getInstance().getFirebaseAnalytics().clickGroupAddAccount();
                    }
                }
                break;

            case R.id.icon_guide:
            case R.id.add_guide_text:
                // The dialog title reuses the guide label's current text. These ids are only bound
                // in the owner layout, where guideAddMember exists.
                displayGuideDialog(guideAddMember.getText().toString(), getString(R.string.add_account_info));
                break;

            case R.id.icon_invite_guide:
            case R.id.invite_code_guide_text:
                displayGuideDialog(guideInviteCode.getText().toString(), getString(R.string.invite_code_info));
                break;

            // Tapping the code copies it to the clipboard. The analytics event below is logged
            // whether or not there was text to copy.
            case R.id.invite_code:
                if (getActivity() != null && inviteCodeView != null) {
                    final String text = inviteCodeView.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        final ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        if (clipboard != null) {
                            clipboard.setPrimaryClip(ClipData.newPlainText("Streamly", text));
                            // The toast only appears up to API level 32; later Android versions
                            // show their own clipboard confirmation, so a second notice would be
                            // redundant.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                                if (notifyView != null)
                                    notifyView.show(getString(R.string.copy_success));
                            }
                        }
                    }
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        AppController.getInstance().getFirebaseAnalytics().inviteCode();
                    }
                }
                break;

            case R.id.share_invite_code:
                if (getActivity() != null && inviteCodeView != null) {
                    final String text = inviteCodeView.getText().toString();
                    if (!TextUtils.isEmpty(text)) {
                        // The share intent is wrapped in a chooser, so the user picks the target
                        // app.
                        final Intent intent = buildShareIntent(text);
                        getActivity().startActivity(intent);
                    }
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        AppController.getInstance().getFirebaseAnalytics().inviteCode();
                    }
                }
                break;

            case R.id.promote_layout:
                if (getActivity() != null) {

                    // The flag decides between the in-app purchase screen and the web packages
                    // page opened in InnerBrowser.
                    if (AppConfiguration.isGoogleIABFlag()) {
                        Intent intent = new Intent(getActivity(), PurchaseDetailActivity.class);
                        // Content id 0 and not suspended, with the member-home flag set, for this
                        // entry point from the group screen.
                        intent.putExtra("KEY_I_CONTENT_ID", 0);
                        intent.putExtra("KEY_I_IS_SUSPEND", false);
                        intent.putExtra("KEY_B_MEMBER_HOME", true);
                        getActivity().startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), InnerBrowser.class);
                        intent.putExtra("INNER_BROWSER_URL", AppConfiguration.GET_OFFICIAL_WEBSITE() + "m/packages");
                        getActivity().startActivity(intent);
                    }
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        AppController.getInstance().getFirebaseAnalytics().clickPromoteCard();
                    }
                }
                break;
        }
    }

    /**
     * Returns null without a context. The code extra is only added when non-empty, so
     * MemberInviteActivity can tell whether a code was passed.
     */
    private Intent buildInvitePageIntent(String inviteCode) {
        if (getContext() == null)
            return null;

        final Intent intent = new Intent(getContext(), MemberInviteActivity.class);
        if (!TextUtils.isEmpty(inviteCode))
            intent.putExtra(KEY_INVITE_CODE, inviteCode);

        return intent;
    }

    /**
     * The text is the formatted wording with the code, followed by the site's openapp link with
     * the code appended. For example, code "AB12" ends the message with the site address plus
     * "m/openapp?inviteCode=AB12".
     */
    private Intent buildShareIntent(@NonNull String inviteCode) {
        String url = AppConfiguration.GET_OFFICIAL_WEBSITE() + "m/openapp?inviteCode=";
        String msg = String.format(getString(R.string.share_campaign_wording), inviteCode) + url + inviteCode;
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, msg);
        return Intent.createChooser(intent, getString(R.string.share_invite_code));
    }

    /**
     * Informational dialog with a single confirm button that only dismisses. It can also be
     * cancelled, and its text is left-aligned for longer guide texts.
     */
    private void displayGuideDialog(String title, String message) {
        if (getActivity() == null || getFragmentManager() == null)
            return;

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setDialogCancelable(true)
                .setTextAlignLeft()
                .setTitleText(title)
                .setMessageText(message)
                .setPositiveButtonText(getString(R.string.alert_confirm))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {
                    }
                })
                .show(getFragmentManager(), "FDialog");
    }

    /**
     * Only a successful invite triggers a refresh. MSG_UPDATE_MEMBER_LIST redraws the owner list
     * without touching the stub.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 剛剛有進入邀請碼頁面
        if (requestCode == AppConstant.REQUEST_INVITE_MEMBER && resultCode == AppConstant.RESULT_INVITE_SUCCESS)
            requestFamilyInfoAPI(MSG_UPDATE_MEMBER_LIST); // 重新刷新會員資訊
    }

    /**
     * A ViewStub's layout resource is 0 until set here, so the first FamilyInfo decides which
     * layout the screen keeps; later calls return and keep the existing views. Inflating also
     * replaces the stub in its parent, and that can happen only once.
     */
    private void inflateView(boolean isOwner) {
        if (viewStub == null || viewStub.getLayoutResource() != 0)
            return;

        if (isOwner) {
            viewStub.setLayoutResource(R.layout.family_owner_layout);

            final View view = viewStub.inflate();
            familyTitle = view.findViewById(R.id.title_family);
            familyDescription = view.findViewById(R.id.family_description);
            btnAddMember = view.findViewById(R.id.btn_add_account);
            btnAddMember2 = view.findViewById(R.id.btn_add_account_2);
            guideAddMember = view.findViewById(R.id.add_guide_text);
            iconGuide = view.findViewById(R.id.icon_guide);
            noMemberLayout = view.findViewById(R.id.no_member_layout);
            groupMemberLayout = view.findViewById(R.id.group_member_layout);
        } else {
            viewStub.setLayoutResource(R.layout.family_member_layout);

            final View view = viewStub.inflate();
            familyTitle = view.findViewById(R.id.title_family);
            familyDescription = view.findViewById(R.id.family_description);
            inviteCodeLayout = view.findViewById(R.id.invite_code_layout);
            inviteCodeView = view.findViewById(R.id.invite_code);
            iconInviteGuide = view.findViewById(R.id.icon_invite_guide);
            guideInviteCode = view.findViewById(R.id.invite_code_guide_text);
            shareInviteCode = view.findViewById(R.id.share_invite_code);
            promoteLayout = view.findViewById(R.id.promote_layout);
            btnLeaveGroup = view.findViewById(R.id.btn_leave_group);
        }
    }

    /**
     * Ignores null info. Otherwise the stub must be inflated before the setters run, because they
     * use the fields that inflateView assigns.
     */
    private void setFamilySection(FamilyInfo info) {
        if (info == null)
            return;

        // Inflate ViewStub
        inflateView(info.isOwner());

        if (info.isOwner())
            setOwnerUI(info);
        else
            setMemberUI(info);
    }

    /**
     * A member screen never opens the invite page, so any pending code is dropped here.
     */
    private void setMemberUI(FamilyInfo info) {
        // 加入邀請有綁定群組
        if (info.getFamilyGroupId() != 0) {
            setGroupMemberUI(info);
        } else {
            // 沒有綁定群組
            setInviteCodeUI(info);
        }

        if (!TextUtils.isEmpty(inviteCode))
            inviteCode = "";
    }

    /**
     * Unbound member: the leave button is hidden and the user's own invite code is shown.
     * Listeners are set on every refresh; each call replaces the previous listener rather than
     * adding another.
     */
    private void setInviteCodeUI(FamilyInfo info) {
        btnLeaveGroup.setVisibility(View.GONE);
        familyTitle.setVisibility(View.VISIBLE);
        familyTitle.setText(getString(R.string.start_group));
        familyDescription.setVisibility(View.VISIBLE);
        familyDescription.setText(getString(R.string.family_description_1));

        final String inviteCode = info.getInviteCode();
        inviteCodeLayout.setVisibility(View.VISIBLE);
        inviteCodeView.setText(inviteCode);

        inviteCodeView.setOnClickListener(this);
        iconInviteGuide.setOnClickListener(this);
        guideInviteCode.setOnClickListener(this);
        promoteLayout.setOnClickListener(this);
        shareInviteCode.setOnClickListener(this);
    }

    /**
     * Bound member: the invite block is hidden and the description names the group owner. Leaving
     * is confirmed in a dialog and then sent with LIST_ID_LEAVE.
     */
    private void setGroupMemberUI(FamilyInfo info) {
        inviteCodeLayout.setVisibility(View.GONE);
        familyTitle.setVisibility(View.VISIBLE);
        familyTitle.setText(getString(R.string.group_management));
        familyDescription.setVisibility(View.VISIBLE);
        familyDescription.setText(String.format(getString(R.string.family_description_2), info.getOwnerName()));

        // Copied into a final local so the nested listener can use it.
        final int familyGroupId = info.getFamilyGroupId();
        btnLeaveGroup.setVisibility(View.VISIBLE);
        btnLeaveGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isBlockClickEvent())
                    return;

                if (getActivity() != null && getFragmentManager() != null) {
                    // As with member removal, the positive button means "later" and the negative
                    // button confirms leaving.
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setTitleText(getString(R.string.dialog_leave_group_title))
                            .setMessageText(getString(R.string.dialog_leave_group_message))
                            .setPositiveButtonText(getString(R.string.dialog_later))
                            .setNegativeButtonText(getString(R.string.dialog_leave_group_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onDismiss() {
                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    requestDeleteAPI(familyGroupId, LIST_ID_LEAVE);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {
                                }
                            }).show(getFragmentManager(), "FDialog");
                }
            }
        });
    }

    /**
     * The add button is shown first and may be hidden again by the limit check below. An empty
     * list shows the placeholder, with its own add button and guide; otherwise the rows are
     * rebuilt.
     */
    private void setOwnerUI(FamilyInfo info) {
        btnAddMember.setVisibility(View.VISIBLE);
        btnAddMember.setOnClickListener(this);

        if (info.getGroupMemberList().size() == 0) {
            noMemberLayout.setVisibility(View.VISIBLE);
            groupMemberLayout.setVisibility(View.GONE);
            btnAddMember2.setOnClickListener(this);
            guideAddMember.setOnClickListener(this);
            iconGuide.setOnClickListener(this);
        } else {
            noMemberLayout.setVisibility(View.GONE);
            groupMemberLayout.setVisibility(View.VISIBLE);
            // Clearing first keeps a refresh from appending duplicate rows.
            groupMemberLayout.removeAllViews();

            final ArrayList<GroupMember> arrayList = info.getGroupMemberList();
            for (int i = 0; i < arrayList.size(); i++) {
                final GroupMember groupMember = arrayList.get(i);
                final GroupMemberView memberView = new GroupMemberView(getContext(), info.getFamilyGroupId(), groupMember);
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // 12 dp gap under each row, converted to pixels for the layout params.
                params.bottomMargin = Utils.dpToPx(getContext(), 12);

                groupMemberLayout.addView(memberView, params);
            }
        }

        // The +1 counts the owner against the limit. With a limit of 5, four members give 5 >= 5
        // and the add button is hidden. Three members give 4 < 5, so the button stays and a
        // pending code opens the invite page.
        if (info.getGroupMemberList().size() + 1 >= info.getLimitCount()) { // 會員數滿+1
            btnAddMember.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(inviteCode))
                inviteCode = "";
        } else {
            // A pending code from the arguments opens the invite page automatically, once; the
            // code is cleared even if no context was available.
            if (!TextUtils.isEmpty(inviteCode)) {
                final Intent intent = buildInvitePageIntent(inviteCode);
                if (getActivity() != null && intent != null)
                    startActivityForResult(intent, AppConstant.REQUEST_INVITE_MEMBER);
                inviteCode = "";
            }
        }
    }

    /**
     * Info updates carry no ids, so -1 fills both int arguments.
     */
    private void sendUpdateFamilyInfoMessage(int what, @Nullable FamilyInfo info) {
        sendMessage(what, -1, -1, info);
    }

    private void sendDeleteMessage(int familyGroupId, int listId) {
        sendMessage(MSG_DELETE_ITEM, familyGroupId, listId, null);
    }

    /**
     * Returns silently if there is no handler; otherwise the message is queued on the handler's
     * looper rather than handled inline.
     */
    private void sendMessage(int what, int arg1, int arg2, @Nullable Object obj) {
        if (messageHandler == null)
            return;

        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        messageHandler.sendMessage(message);
    }

    /**
     * `what` selects the handler path used for the response. A null response or missing JSON sends
     * nothing, errors are ignored, and onFinish hides the progress bar in every case.
     */
    private void requestFamilyInfoAPI(final int what) {
        if (getActivity() == null)
            return;

        progressBar.setVisibility(View.VISIBLE);
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "familyGroup/info", new APIParams()) {
            @Override
            public void onSuccess(APIResponse response) {
                if (response == null || response.getJsonData() == null)
                    return;

                final FamilyInfo info = new FamilyInfo(response.getJsonData());
                sendUpdateFamilyInfoMessage(what, info);
            }

            @Override
            public void onError(APIResponse response) {
            }

            @Override
            public void onFinish(APIResponse response) {
                progressBar.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Shows progress, then a dialog that closes by itself: success or failure, with leave or
     * remove wording chosen by listId. The success dialog's dismissal requests the info again with
     * MSG_UPDATE_FAMILY_UI, so the whole section is redrawn from fresh data.
     */
    private void requestDeleteAPI(int familyGroupId, int listId) {
        if (getActivity() == null || getFragmentManager() == null)
            return;

        progressBar.setVisibility(View.VISIBLE);
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "familyGroup/delete", new APIParams().setFamilyGroupDeleteParams(familyGroupId, listId)) {

            @Override
            public void onSuccess(APIResponse response) {
                if (getActivity() == null || getFragmentManager() == null)
                    return;
                progressBar.setVisibility(View.GONE);
                // listId is the enclosing method parameter, captured by the anonymous callback.
                final String msg = listId == LIST_ID_LEAVE ? getString(R.string.leave_success) : getString(R.string.remove_success);
                ImageDialog.newInstance(ImageDialog.STYLE_AUTO_DISMISS | ImageDialog.STYLE_NONE_BUTTON)
                        .setResourceId(R.drawable.success_icon)
                        .setDialogCancelable(false)
                        .setMessageText(msg)
                        .setDialogEventListener(new ImageDialog.DialogEventListener() {
                            @Override
                            public void onDismiss() {
                                requestFamilyInfoAPI(MSG_UPDATE_FAMILY_UI);
                            }

                            @Override
                            public void onPositiveButtonClick(ImageDialog imageDialog) {
                            }

                            @Override
                            public void onNegativeButtonClick(ImageDialog imageDialog) {
                            }

                            @Override
                            public void onMoreActionButtonClick(ImageDialog imageDialog) {
                            }
                        })
                        .show(getFragmentManager(), ImageDialog.TAG);
            }

            @Override
            public void onError(APIResponse response) {
                if (getActivity() == null || getFragmentManager() == null)
                    return;
                progressBar.setVisibility(View.GONE);
                final String msg = listId == LIST_ID_LEAVE ? getString(R.string.leave_fail) : getString(R.string.remove_fail);
                ImageDialog.newInstance(ImageDialog.STYLE_AUTO_DISMISS | ImageDialog.STYLE_NONE_BUTTON)
                        .setResourceId(R.drawable.error_icon)
                        .setDialogCancelable(false)
                        .setMessageText(msg)
                        .show(getFragmentManager(), ImageDialog.TAG);
            }

            @Override
            public void onFinish(APIResponse response) {
            }
        };
    }

    /**
     * The ad's tag records its load state: it is set to true before loading and switched to false
     * when loading fails. Five seconds later the container is shown only if the tag is still true.
     */
    private void setAdView() {
        if (getContext() == null)
            return;

        mAdView = AdBannerFactory.createAdView(getContext(), ADS_BANNER_ID, AdSize.BANNER, new AdListener(){
            @Override
            public void onAdClicked() {}

            @Override
            public void onAdClosed() {}

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                mAdView.setTag(false);
            }

            @Override
            public void onAdImpression() {}

            @Override
            public void onAdLoaded() {}

            @Override
            public void onAdOpened() {}
        });
        // Set before loadAd so that addAdView, which runs right after this method, sees true and
        // inserts the view.
        mAdView.setTag(true);

        AdBannerFactory.loadAd(mAdView);
        // Posted to the main looper so the visibility change runs on the UI thread. It returns if
        // mAdView is null at that point.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdView == null)
                    return;
                if ((Boolean) mAdView.getTag())
                    adViewLayout.setVisibility(View.VISIBLE);
                else
                    adViewLayout.setVisibility(View.GONE);
            }
        }, 5000);
    }

    /**
     * The view is removed first because a view that already has a parent can't be added again.
     * Nothing is added unless the ad tag is true.
     */
    private void addAdView(AdView adView, int position) {
        if (adView == null)
            return;
        if (adViewLayout != null && (Boolean) adView.getTag()) {
            adViewLayout.removeView(adView);
            adViewLayout.addView(adView, position);
        }
    }

    /**
     * Accepts a click only if at least 500 ms have passed since the last accepted one. Blocked
     * clicks don't move the timestamp: clicks at 1000, 1300 and 1600 ms are accepted, blocked and
     * accepted.
     */
    private boolean isBlockClickEvent() {
        final long cur = System.currentTimeMillis();
        if ((cur - clickTimeStamp) < 500)
            return true;

        clickTimeStamp = cur;
        return false;
    }

    /**
     * Non-static inner class, so rows can use the fragment's throttle, delete request, message
     * sending and getString.
     */
    public class GroupMemberView extends ConstraintLayout {

        private GroupMember memberInfo;
        private int familyGroupId;

        /**
         * The row layout is inflated into this view itself, so findViewById in initUI finds its
         * children.
         */
        private GroupMemberView(Context context, int familyGroupId, GroupMember memberInfo) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.group_member_item, this);
            this.memberInfo = memberInfo;
            this.familyGroupId = familyGroupId;
            initUI();
        }

        private void initUI() {
            if (memberInfo == null)
                return;

            final TextView memberName = findViewById(R.id.member_name);
            memberName.setText(memberInfo.getUserName());

            final TextView memberStatus = findViewById(R.id.member_status);
            final int status = memberInfo.getStatus();
            String strStatus;
            // Status 1 is shown as joined and 2 as left; any other value leaves the label empty.
            switch (status) {
                case 1:
                    strStatus = getString(R.string.group_member_status_joined);
                    break;
                case 2:
                    strStatus = getString(R.string.group_member_status_leave);
                    break;
                default:
                    strStatus = "";
            }
            memberStatus.setText(strStatus);

            final TextView removeView = findViewById(R.id.remove_view);
            // Confirmation goes through messageHandler with the group id and list id packed into
            // arg1 and arg2, and MSG_DELETE_ITEM builds the dialog there.
            removeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares the fragment's click timestamp, so a row tap also counts against taps
                    // elsewhere on the screen.
                    if (isBlockClickEvent())
                        return;

                    // 已離開的成員直接刪除，其餘先確認
                    if (memberInfo.getStatus() == 2)
                        requestDeleteAPI(familyGroupId, memberInfo.getListId());
                    else
                        sendDeleteMessage(familyGroupId, memberInfo.getListId());
                }
            });
        }
    }

}
