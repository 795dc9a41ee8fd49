/*
 * Shows the signed-in member's account screen and runs the package actions offered from it. When
 * the view is created, the account name is filled in, the edit buttons are wired, and
 * memberPackage/list is requested to fill a horizontal row of packages. Tapping a package stores
 * it in mSelectPackage and mEventId, then acts on the event id. Event 2 or 3 opens a confirm
 * dialog that buys a renewal or upgrade; events 30, 40, 50 and 60 show a notice; any other tap
 * loads the coming-soon list and then opens the cancel flow. The async callbacks and the activity
 * result read those shared fields afterwards, so a later tap changes what they act on.
 */
package net.drarevex.fetvod.member.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.cancelPackage.CancelPackageRecommendActivity;
import net.drarevex.fetvod.object.MemberPackage;
import net.drarevex.fetvod.object.MemberPackageEvent;
import net.drarevex.fetvod.object.RenewPackage;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.CancelPackageActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.PackageRenewDialog;
import net.drarevex.fetvod.ui.horizontalRowView.Adapter.MemberPackageHorizontalAdapter;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberAccountFragment extends Fragment {

    public static final String TAG = MemberAccountFragment.class.getName();
    /**
     * Used in three places: the number of placeholder posters seeded in onViewCreated, the count
     * sent to comingSoon/list, and the most entries read from its contentList.
     */
    private static final int DEFAULT_MAX_COUNT = 6;
    /**
     * These addresses are opened in an external viewer with ACTION_VIEW from dialog buttons in
     * initMainView and initPackageRow. They are not loaded inside this fragment.
     */
    public static final String ACCOUNT_PAY_METHOD_URL = "https://account.example/DigService/paymentToolController/paymentToolSettingPage";
    public static final String ACCOUNT_WEB_URL = "https://account.example/DigService/personalAreaController/personalInfoPage";
    public static final String PLAY_STORE_SUBSCRIPTION_URL = "https://play.google.com/store/account/subscriptions";

    private TextView accountView, editInfoView, editPayMethodView;
    private ImageView memberImgView;
    private HorizontalRowView packageRowLayout;
    private ConstraintLayout emptyPackageView;

    /**
     * Both are set on every package tap, before any guard or request runs. The renew dialog, the
     * cancel launcher result and showCancelPackageActivity read them later, so they always refer
     * to the most recent tap.
     */
    private MemberPackage mSelectPackage;
    private int mEventId;
    /**
     * Holds the posters passed to the cancel recommendation screen. requestComingSoonListApi is
     * always called with isNewList true, so it clears this list on every success and failure path
     * before the list is used.
     */
    private ArrayList<VideoPoster> comingSoonPosterList;

    /**
     * It is registered as a field initializer so that registration happens while the fragment is
     * being constructed. AndroidX requires registerForActivityResult to be called before the
     * fragment is created, and calling it later throws.
     */
    public ActivityResultLauncher<Intent> cancelPackageLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // Any result other than RESULT_OK, such as the user backing out, leaves the screen
            // unchanged. On OK, event 1 with its event shown goes to the renew choice, and every
            // other case goes straight to the cancel screen.
            if (result.getResultCode() == Activity.RESULT_OK) {
                if (mSelectPackage != null && mEventId == 1 && mSelectPackage.getEventIsShowById(1)) {
                    showRenewDialog();
                } else {
                    new CancelPackageActivityIntent(mSelectPackage.applyRecordId, mSelectPackage.name, mEventId, mSelectPackage).go(getActivity());
                }
            }
        }
    });

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.member_account_main, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        accountView = view.findViewById(R.id.accountView);
        editInfoView = view.findViewById(R.id.editInfoView);
        editPayMethodView = view.findViewById(R.id.editPayMethodView);
        memberImgView = view.findViewById(R.id.memberImgView);
        packageRowLayout = view.findViewById(R.id.member_package_row);
        emptyPackageView = view.findViewById(R.id.member_empty_package);
        // Kept as a local because it is only touched once, here, to show or hide the free-trial
        // title according to the app configuration flag.
        TextView freeTrailTitleView = view.findViewById(R.id.free_trail_title);

        // Seeds DEFAULT_MAX_COUNT placeholder posters, each built from a null JSON object, so the
        // list is never null. Example: 6 placeholders exist until the first coming-soon response
        // clears them.
        comingSoonPosterList = new ArrayList<>();
        for (int i = 0; i < DEFAULT_MAX_COUNT; i++) {
            comingSoonPosterList.add(new VideoPoster((JSONObject) null));
        }

        if (AppConfiguration.get30dayFreeFlag()) {
            freeTrailTitleView.setVisibility(View.VISIBLE);
        } else {
            freeTrailTitleView.setVisibility(View.GONE);
        }

        // The row and the click listeners are set up before requestPackageAPI, so the row is
        // already initialised when initPackageRow later hands it data.
        initMainView();

        requestPackageAPI();
    }


    // Init View
    private void initMainView() {
        // Reads the member account from shared preferences and shows it as the account label as it
        // is.
        String account = SharedPreferencesGetter.getMemberAccount();

        accountView.setText(account);
        // Sets the row's side padding from a dimension resource and gives the row its localized
        // title with an empty second label.
        packageRowLayout.init(12, getResources().getDimensionPixelSize(R.dimen.member_account_main_paddingSide), null);
        packageRowLayout.setTitle(getString(R.string.can_use_package), "");

        editInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With login V2, account details are edited on a web page after the user confirms
                // a dialog. Without it, the local AccountEditActivity is opened.
                if (AppConfiguration.isLoginV2()) {
                    // A null fragment manager means the fragment is not attached, so the dialog
                    // cannot be shown and the tap is ignored.
                    if (getFragmentManager() == null) {
                        return;
                    } else {
                        // In this button, analytics is logged only in the V2 branch. The
                        // pay-method button below logs before it branches.
                        AppController.getInstance().getFirebaseAnalytics().myAccountButton(getString(R.string.account_web_wordiing_title));
                        FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                                .setTitleText(getString(R.string.account_web_wordiing_title))
                                .setMessageText(getString(R.string.account_web_wordiing))
                                .setPositiveButtonText(getString(R.string.click_modify))
                                .setNegativeButtonText(getString(R.string.action_cancel))
                                .setTextAlignLeft()
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        // The positive button opens the account page outside the
                                        // app and then dismisses the dialog. The negative button
                                        // only dismisses it.
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(ACCOUNT_WEB_URL));
                                        getActivity().startActivity(intent);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                })
                                .show(getFragmentManager(), "FDialog");
                    }
                } else {
                    // Both buttons lead to the same AccountEditActivity when V2 login is off. The
                    // pay-method button has no separate local screen.
                    Intent intent = new Intent(getContext(), AccountEditActivity.class);
                    startActivity(intent);
                }
            }
        });


        editPayMethodView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged for every tap, in both the V2 and the non-V2 branch, unlike the edit-info
                // button.
                AppController.getInstance().getFirebaseAnalytics().myAccountButton(getString(R.string.account_pay_method_change_title));
                if (AppConfiguration.isLoginV2()) {
                    if (getFragmentManager() == null) {
                        return;
                    } else {
                        FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                                .setTitleText(getString(R.string.account_pay_method_change_title))
                                .setMessageText(getString(R.string.account_pay_method_change))
                                .setPositiveButtonText(getString(R.string.click_modify))
                                .setNegativeButtonText(getString(R.string.action_cancel))
                                .setTextAlignLeft()
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        // Opens the payment-method page in an external viewer,
                                        // then dismisses the confirmation dialog.
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(ACCOUNT_PAY_METHOD_URL));
                                        getActivity().startActivity(intent);
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                })
                                .show(getFragmentManager(), "FDialog");
                    }
                } else {
                    Intent intent = new Intent(getContext(), AccountEditActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Called with the parsed result of memberPackage/list, both on first load and after a
     * successful renew or upgrade refreshes the list. It replaces the row data and the item
     * listener each time.
     */
    private void initPackageRow(@NonNull final ArrayList<MemberPackage> packages) {
        // An empty list shows the empty-package view and clears the row. For example, a response
        // whose packageList holds only non-object entries ends up here.
        if (packages == null || packages.size() == 0) {
            emptyPackageView.setVisibility(View.VISIBLE);
            packageRowLayout.setData(null);
        } else {
            emptyPackageView.setVisibility(View.GONE);
            packageRowLayout.setData(packages);
        }
        // The listener captures this call's packages list. dataPosition indexes into it, so the
        // row's positions must match the list order given to setData.
        packageRowLayout.setOnViewItemClickListener(new MemberPackageHorizontalAdapter.EventClickListener() {
            @Override
            public void onItemClick(int dataPosition, int eventId, String cancelDateDetail) {
                final MemberPackage mp = packages.get(dataPosition);
                // Stored before the null check and before the duplicate-dialog guards. An ignored
                // tap still replaces the selection used by later callbacks.
                mSelectPackage = packages.get(dataPosition);
                mEventId = eventId;

                if (mp == null) {
                    return;
                }
                // Event 2: free package upgrade
                if (eventId == 2 && mp.getEventIsShowById(2)) {
                    // If a dialog tagged "FDialog" is already attached, the tap is dropped, so
                    // quick repeated taps do not stack dialogs. The same guard is repeated for
                    // events 3, 30 and 40/50/60.
                    if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("FDialog") != null)
                        return;
                    // The request uses the event's own id from the package, not the tapped
                    // eventId. Both are 2 on this path.
                    final MemberPackageEvent event = mp.getEventById(2);
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(getString(R.string.provide_upgrade_package_free))
                            .setPositiveButtonText(getString(R.string.upgrade_confirm))
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    // A free upgrade is bought through renew/buy, not
                                    // upgradePackage/buy. That is why requestRenewPackageAPI
                                    // formats its success text for event 2 as well as 1.
                                    requestRenewPackageAPI(mp.applyRecordId, event.getEventId());
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(getFragmentManager(), "FDialog");
                // Event 3: package upgrade
                } else if (eventId == 3 && mp.getEventIsShowById(3)) {
                    if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("FDialog") != null)
                        return;
                    final MemberPackageEvent event = mp.getEventById(3);
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(getString(R.string.provide_upgrade_package))
                            .setPositiveButtonText(getString(R.string.upgrade_confirm))
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    // A paid upgrade goes to upgradePackage/buy, whose success
                                    // handler has a message only for event 3.
                                    requestUpgradePackageAPI(mp.applyRecordId, event.getEventId());
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(getFragmentManager(), "FDialog");
                } else if (eventId == 1 && mp.getEventIsShowById(1)) {
                    // Event 1 first fetches up to six coming-soon posters from offset 0, not
                    // newest-first, replacing the list. The cancel flow opens only when that
                    // request ends, on success or failure.
                    requestComingSoonListApi(0, DEFAULT_MAX_COUNT, false, true);
                // Event 30: subscription cancelled in Google Play
                } else if (eventId == 30) {
                    // Event 30 is not checked against getEventIsShowById; any tap carrying id 30
                    // shows the notice with the adapter's cancelDateDetail text as the message.
                    if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("FDialog") != null)
                        return;
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setTitleText(getString(R.string.purchase_cancel_google_billing_title))
                            .setMessageText(cancelDateDetail)
                            .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm))
                            .setTextAlignLeft()
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    // The only button sends the user to the Play Store
                                    // subscriptions page to manage the subscription there.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setData(Uri.parse(PLAY_STORE_SUBSCRIPTION_URL));
                                    getActivity().startActivity(intent);
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getFragmentManager(), "FDialog");
                } else if (eventId == 40 || eventId == 50 || eventId == 60) {
                    // These ids share one notice with the same title as event 30, but the confirm
                    // button only dismisses it and opens nothing.
                    if (getFragmentManager() != null && getFragmentManager().findFragmentByTag("FDialog") != null)
                        return;
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setTitleText(getString(R.string.purchase_cancel_google_billing_title))
                            .setMessageText(cancelDateDetail)
                            .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm))
                            .setTextAlignLeft()
                            .setDialogEventListener(new FDialog.DialogEventListener() {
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

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getFragmentManager(), "FDialog");
                } else {
                    // Every other id, including events 1 to 3 whose event is not shown, falls back
                    // to the coming-soon fetch and the cancel flow.
                    requestComingSoonListApi(0, DEFAULT_MAX_COUNT, false, true);
                }
            }
        });
    }

    /**
     * Pads the member image by 2dp on each side, sets the circular background drawable, then loads
     * the given image into it through ImageLoader.
     */
    private void setCustomIconImage(String strImage) {
        int padding = Utils.dpToPx(getContext(), 2);
        memberImgView.setPadding(padding, padding, padding, padding);
        memberImgView.setBackground(getResources().getDrawable(R.drawable.member_icon_bg));
        ImageLoader.load(getContext(), 5, memberImgView, strImage);
    }

    /**
     * firstEnter is true only after the coming-soon list parsed with at least one entry. Every
     * failure path passes false and skips the recommendation screen.
     */
    private void showCancelPackageActivity(boolean firstEnter) {
        // The analytics object is null-checked here before logging the cancel-package event.
        if (null != AppController.getInstance().getFirebaseAnalytics()) {
            AppController.getInstance().getFirebaseAnalytics().cancelPackages2Event("取消方案", "");
        }

        if (firstEnter) {
            Intent intent = new Intent(getContext(), CancelPackageRecommendActivity.class);
            intent.putExtra("packageName", mSelectPackage.name);
            intent.putExtra("applyRecordId", mSelectPackage.applyRecordId);
            intent.putExtra("eventId", mEventId);
            // These extra keys, including the spelling memberPackace, must match what
            // CancelPackageRecommendActivity reads. The poster list uses the Serializable
            // overload, so its elements must serialize.
            intent.putExtra("memberPackace", mSelectPackage);
            intent.putExtra("comingSoonList", comingSoonPosterList);
            // Launched through cancelPackageLauncher, so the outcome returns to the callback at
            // the top of the class rather than to this method.
            cancelPackageLauncher.launch(intent);
        } else {
            // Same choice as the launcher callback: event 1 shown goes to the renew dialog, and
            // anything else starts the cancel screen directly.
            if (mSelectPackage != null && mEventId == 1 && mSelectPackage.getEventIsShowById(1)) {
                showRenewDialog();
            } else {
                new CancelPackageActivityIntent(mSelectPackage.applyRecordId, mSelectPackage.name, mEventId, mSelectPackage).go(getActivity());
            }
        }
    }

    /**
     * Shown through the child fragment manager under its own tag, so the "FDialog" guards in
     * initPackageRow do not see it.
     */
    private void showRenewDialog() {
        PackageRenewDialog.newInstance()
                .setDialogEventListener(new PackageRenewDialog.PackageRenewDialogEventListener() {
                    @Override
                    public void onRenew(PackageRenewDialog dialog) {
                        // Renew sends the stored package and mEventId, which is 1 on every path
                        // that reaches this dialog, so the event-1 success text is used.
                        requestRenewPackageAPI(mSelectPackage.applyRecordId, mEventId);
                    }

                    @Override
                    public void onConfirm(PackageRenewDialog dialog) {
                        // Declining to renew continues to the cancel screen for the stored
                        // package.
                        new CancelPackageActivityIntent(mSelectPackage.applyRecordId, mSelectPackage.name, mEventId, mSelectPackage).go(getActivity());
                    }
                }).show(getChildFragmentManager(), PackageRenewDialog.TAG);
    }

    // API
    private void requestComingSoonListApi(final int start, final int count, final boolean mIsNewest, final boolean isNewList) {
        // The Handler is created on the calling thread and posts with zero delay. The request is
        // built on a later pass of that thread's message queue, after the current click handling
        // returns.
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing else is called on this instance; the overridden callbacks below handle
                // the outcome of comingSoon/list.
                new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "comingSoon/list", new APIParams().setComingSoonListParams(start, count, mIsNewest)) {
                    @Override
                    public void onError(APIResponse response) {
                        // On a request error, the placeholder or earlier posters are dropped, so
                        // the cancel screen is opened with no recommendations.
                        if (isNewList && comingSoonPosterList != null)
                            comingSoonPosterList.clear();
                        Log.e(TAG, "API(comingSoon/list) Response failure : " + response.getMessage());
                        showCancelPackageActivity(false);
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            // Each missing piece is raised as an exception, so a null response,
                            // null JSON or a missing contentList all take the catch path below.
                            if (response == null) {
                                throw new Exception("Response is null.");
                            }

                            JSONObject jsonObject = response.getJsonData();
                            if (jsonObject == null) {
                                throw new Exception("Json Object is null.");
                            }

                            if (!jsonObject.has("contentList")) {
                                throw new Exception("Can't found Json Object key(contentList).");
                            }

                            // The list is cleared only after contentList is known to exist. The
                            // parse then appends at most DEFAULT_MAX_COUNT fresh posters to an
                            // empty list.
                            if (isNewList && comingSoonPosterList != null)
                                comingSoonPosterList.clear();

                            processComingSoonListApiResponse(jsonObject);
                        } catch (Exception err) {
                            err.printStackTrace();
                            // Same cleanup as onError: clear the posters, log, and open the cancel
                            // flow without recommendations.
                            if (isNewList && comingSoonPosterList != null)
                                comingSoonPosterList.clear();
                            Log.e(TAG, "process API(comingSoon/list) response occur a exception. Exception  = " + err.toString());
                            showCancelPackageActivity(false);
                        }

                    }

                    @Override
                    public void onFinish(APIResponse response) {

                    }
                };
            }
        }, 0);
    }

    /**
     * Called once from onViewCreated and again after each successful renew or upgrade. On error
     * nothing is shown and the row keeps its previous content.
     */
    private void requestPackageAPI() {
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "memberPackage/list", new APIParams()) {
            @Override
            public void onError(APIResponse response) {

            }

            @Override
            public void onSuccess(APIResponse response) {
                // The row is updated only when the response carries a packageList key. Otherwise
                // the call changes nothing on screen.
                if (response != null && response.getJsonData() != null && response.getJsonData().has("packageList")) {
                    ArrayList<MemberPackage> packages = new ArrayList<>();
                    JSONObject data = response.getJsonData();
                    JSONArray packageArray = data.optJSONArray("packageList");
                    int packageCount = packageArray.length();
                    for (int i = 0; i < packageCount; i++) {
                        try {
                            // In org.json a JSON null is JSONObject.NULL, not Java null, so it
                            // fails the instanceof check and is skipped with a log. Example: [
                            // {…}, null, "x" ] yields one package.
                            if (packageArray.get(i) == null) {
                                throw new JSONException("packageList/list is null");
                            }

                            if (!(packageArray.get(i) instanceof JSONObject)) {
                                throw new JSONException("packageList/is not a JSONObject , so it cannot be cast to JSONObject.");
                            }
                            packages.add(new MemberPackage((JSONObject) packageArray.get(i)));

                        } catch (JSONException err) {
                            Log.e(TAG, "packageList/parser error. exception = " + err.toString());
                            err.printStackTrace();
                        }
                    }

                    // Called even when every entry was skipped, so the empty-package view appears
                    // for a list with no usable entries.
                    initPackageRow(packages);
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * eventId selects both the fallback error text and the success message. It is 1 for a renewal
     * and 2 for a free upgrade.
     */
    private void requestRenewPackageAPI(final int applyRecordId, final int eventId) {
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "renew/buy", new APIParams().setRenewBuyParams(applyRecordId, eventId, "")) {
            @Override
            public void onError(APIResponse response) {
                // Dialog fragments cannot be shown after the host has saved its state, so on
                // success or failure no dialog appears once the fragment's state is saved.
                if (response != null && !isStateSaved()) {
                    String errMessage;
                    // For code 2295 the server's own message is shown. Any other code gets a local
                    // string: the apply-new-package failure text for event 1, and the upgrade
                    // failure text otherwise.
                    if (response.getCode() == 2295) {
                        errMessage = response.getMessage();
                    } else {
                        if (eventId == 1) {
                            errMessage = getString(R.string.apply_new_package_fail);
                        } else {
                            errMessage = getString(R.string.upgrade_package_fail);
                        }
                    }
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(errMessage)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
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

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(getFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onSuccess(APIResponse response) {

                if (response != null && !isStateSaved()) {
                    JSONObject data = response.getJsonData();
                    RenewPackage renewPackage = new RenewPackage(data);
                    String message = "";
                    // Event 1 fills in the package name and start date, and event 2 only the start
                    // date. Any other id leaves the message empty, yet the dialog still shows.
                    switch (eventId) {
                        case 1:
                            message = String.format(getString(R.string.apply_new_package_success), renewPackage.getPackageName(), renewPackage.getTransformStartDate());
                            break;
                        case 2:
                            message = String.format(getString(R.string.upgrade_package_free_success), renewPackage.getTransformStartDate());
                            break;
                    }
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(message)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    // Confirming reloads memberPackage/list so the row reflects
                                    // the renewed or upgraded package.
                                    requestPackageAPI();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };

    }

    /**
     * Buys a paid upgrade. Unlike renew/buy, its error dialog always shows the server's message
     * and never a local fallback.
     */
    private void requestUpgradePackageAPI(final int applyRecordId, final int eventId) {
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "upgradePackage/buy", new APIParams().setUpgradePackageBuyParams(applyRecordId, eventId)) {
            @Override
            public void onError(APIResponse response) {
                if (response != null && !isStateSaved()) {
                    final String errMessage;
                    errMessage = response.getMessage();
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(errMessage)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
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

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(getFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onSuccess(APIResponse response) {

                if (response != null && !isStateSaved()) {
                    JSONObject data = response.getJsonData();
                    RenewPackage renewPackage = new RenewPackage(data);
                    String message = "";
                    // Only event 3 has a success text here, the upgrade start date. Other ids
                    // would show an empty message.
                    switch (eventId) {
                        case 3:
                            message = String.format(getString(R.string.upgrade_package_success), renewPackage.getTransformStartDate());
                            break;
                    }
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText(message)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    // Same refresh as after a renewal: the package row is reloaded
                                    // when the user confirms.
                                    requestPackageAPI();
                                    dialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            }).show(getFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    private String getPackageCancelData() {
        String cancelData = "";
        return cancelData;

    }

    /**
     * Parses on the calling (main) thread and then opens the next screen. An empty contentList
     * is raised as a JSONException on purpose, so it takes the same path as a parse failure: the
     * list is cleared and the cancel flow opens directly.
     */
    public void processComingSoonListApiResponse(@NonNull final JSONObject jsonObject) {
        new Runnable() {
            @Override
            public void run() {
                try {
                    // The list is created in onViewCreated, so this return only matters if the
                    // method runs before the view is created.
                    if (comingSoonPosterList == null) {
                        return;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("contentList");
                    int arrayLength = jsonArray.length();
                    if (arrayLength == 0) {
                        throw new JSONException("Response data length is zero.");
                    }

                    for (int i = 0; i < arrayLength; i++) {
                        // The cap counts indexes, not posters added. For example, [string, 7
                        // objects] reads indexes 0 to 5 and adds 5 posters, skipping the string.
                        if (i >= DEFAULT_MAX_COUNT) {
                            break;
                        }
                        // Entries that are not JSON objects, including JSON null, are skipped
                        // without failing the whole list.
                        if (jsonArray.get(i) == null || !(jsonArray.get(i) instanceof JSONObject)) {
                            continue;
                        }
                        VideoPoster poster = new VideoPoster((JSONObject) jsonArray.get(i));
                        // Each parsed poster is flagged with setEmpty(true) before being added, as
                        // the recommendation screen receives them.
                        poster.setEmpty(true);
                        comingSoonPosterList.add(poster);
                    }
                    // Reached only with at least one index read. If every entry was skipped, the
                    // recommendation screen still opens, with an empty list.
                    showCancelPackageActivity(true);

                } catch (JSONException err) {
                    // A missing or non-array contentList also lands here, so the cancel flow still
                    // opens, without recommendations.
                    if (comingSoonPosterList != null)
                        comingSoonPosterList.clear();
                    Log.e(TAG, "process API(comingSoon/list) response occur a exception. Exception  = " + err.toString());
                    showCancelPackageActivity(false);
                }

            }
        }.run();


    }
}
