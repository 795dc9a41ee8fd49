/*
 * Shows the member's referral code and referral totals on an invite screen, and lets the user copy
 * the code, share it through a system chooser, or open a service note page. onCreateView inflates
 * the layout, binds views and listeners in initUI, then requests referralCode/info. That callback
 * fills the code text, stores three counters in fields and reveals the status block with three
 * styled sentences joined together. Any failure in that request ends in a non-cancelable dialog
 * whose confirm button finishes the host activity. Tapping the Q&A text requests serviceNote/list
 * and opens the first note whose name matches the first configured service note name.
 */
package net.drarevex.fetvod.member.invite;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.oldObject.ServiceNote;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.intent.ServiceActivityIntent;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.NotifyView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberInviteFragment extends Fragment {

    /**
     * Used as the log tag when a service note element fails to parse.
     */
    public static final String TAG = MemberInviteFragment.class.getName();

    private ImageView copyImageView;
    private TextView inviteCode, inviteStatus, inviteQA;
    private ConstraintLayout inviteCodeLayout, inviteStatusLayout;
    private Button inviteButton;

    private NotifyView notifyView;
    /**
     * Filled from the referralCode/info response. The counters stay 0 until a response carries
     * their keys, and a key missing from a later response keeps the earlier value.
     */
    private String referralCode;
    private int referCount, referTotalDay, referTotalQuota;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.member_invite_main, container, false);
        initUI(root);
        // Issued every time the view is created, so coming back to this fragment fetches the
        // referral info again.
        requestReferralInfoApi();

        return root;
    }


    private void initUI(View v) {
        inviteStatusLayout = v.findViewById(R.id.invite_status_layout);
        inviteCodeLayout = v.findViewById(R.id.invite_code_layout);
        // The listeners read the inviteCode field only when tapped, so attaching this one before
        // inviteCode is assigned below is fine. The layout, the code text and the copy icon all
        // copy the same displayed text.
        inviteCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(inviteCode.getText().toString());
            }
        });
        // Hidden until a successful referral response makes it visible, so no counters appear
        // before the first response arrives.
        inviteStatusLayout.setVisibility(View.GONE);

        inviteCode = v.findViewById(R.id.invite_code);
        inviteCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(inviteCode.getText().toString());
            }
        });
        copyImageView = v.findViewById(R.id.invite_copy_btn);
        copyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyText(inviteCode.getText().toString());
            }
        });
        inviteButton = v.findViewById(R.id.invite_btn);
        inviteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        inviteStatus = v.findViewById(R.id.invite_status_text);

        inviteQA = v.findViewById(R.id.invite_more_text_2);
        // Tapping this text fetches service notes from the server instead of showing local
        // content.
        inviteQA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestServiceNoteApi();
            }
        });
        notifyView = v.findViewById(R.id.notifyView);
    }

    /**
     * Puts the given text on the clipboard as plain text under a fixed label. On API 32 and below
     * it also shows the in-layout confirmation message.
     */
    private void copyText(String code) {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("friDay video", code);
        cm.setPrimaryClip(clipData);
        // newer Android versions show their own clipboard confirmation
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2)
            showToast(getString(R.string.invite_copy_success));
    }

    /**
     * Returns quietly when the fragment is detached or the views are not bound. Otherwise it
     * formats the displayed code into the share text resource and hands a text/plain send intent
     * to a chooser. The subject, the title extra and the chooser all use the same title string.
     */
    private void share() {
        if (getContext() == null)
            return;

        if (inviteCode == null)
            return;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String referral_code = inviteCode.getText().toString();
        String shareTxt = String.format(getString(R.string.invite_share_text), referral_code);
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_share_title));
        intent.putExtra(Intent.EXTRA_TEXT, shareTxt);
        intent.putExtra(Intent.EXTRA_TITLE, getString(R.string.invite_share_title));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(Intent.createChooser(intent, getString(R.string.invite_share_title)));
    }

    /**
     * Uses the NotifyView in the layout rather than a system toast, and does nothing if the layout
     * has none.
     */
    private void showToast(String msg) {
        if (notifyView == null)
            return;

        notifyView.show(msg);
    }

    /**
     * The dialog cannot be cancelled, so the user must press confirm, which dismisses it and
     * finishes the activity, leaving the screen. The other callbacks are left empty. The dialog is
     * shown through the child fragment manager, so it belongs to this fragment.
     */
    private void showErrorDialog(String msg) {
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(msg)
                .setDialogCancelable(false)
                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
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
                .show(getChildFragmentManager(), "FDialog");
    }

    /**
     * Formats count into invite_status_text_1, then makes the number 60 px, bold and white. The
     * spans assume the number starts at character 9 of the formatted text and runs for its digit
     * count: count 12 gives the range 9 to 11, end exclusive. If the resource text moves the
     * number, the styling falls on other characters. A formatted text shorter than the end index
     * makes setSpan throw.
     */
    private SpannableString getInviteText1(int count) {
        String statusText = String.format(getString(R.string.invite_status_text_1), count);
        SpannableString builder = new SpannableString(statusText);
        StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan colorForeground = new ForegroundColorSpan(Color.WHITE);
        // The flags differ between spans, but SpannableString text cannot be edited, so the
        // inclusive or exclusive choice has no visible effect here.
        builder.setSpan(new AbsoluteSizeSpan(60), 9, 9 + String.valueOf(count).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(spanBold, 9, 9 + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorForeground, 9, 9 + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Same pattern with the number at character 6: count 3 styles the range 6 to 7.
     */
    private SpannableString getInviteText2(int count) {
        String statusText = String.format(getString(R.string.invite_status_text_2), count);
        SpannableString builder = new SpannableString(statusText);
        StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan colorForeground = new ForegroundColorSpan(Color.WHITE);
        builder.setSpan(new AbsoluteSizeSpan(60), 6, 6 + String.valueOf(count).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(spanBold, 6, 6 + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorForeground, 6, 6 + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Same pattern with the number at character 2: count 150 styles the range 2 to 5.
     */
    private SpannableString getInviteText3(int count) {
        String statusText = String.format(getString(R.string.invite_status_text_3), count);
        SpannableString builder = new SpannableString(statusText);
        StyleSpan spanBold = new StyleSpan(Typeface.BOLD);
        ForegroundColorSpan colorForeground = new ForegroundColorSpan(Color.WHITE);
        builder.setSpan(new AbsoluteSizeSpan(60), 2, 2 + String.valueOf(count).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(spanBold, 2, 2 + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(colorForeground, 2, 2 + String.valueOf(count).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void requestReferralInfoApi() {
        // The APIManager instance is not kept anywhere. Results arrive only through its onSuccess,
        // onError and onFinish overrides.
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "referralCode/info", new APIParams()) {

            @Override
            public void onSuccess(APIResponse response) {
                // Once the fragment is detached (the screen left), there is nothing to fill or close.
                if (getContext() == null)
                    return;

                try {
                    // Each missing piece is turned into an exception, so every bad response
                    // reaches the same parser-error dialog in the catch below.
                    if (response == null) {
                        throw new Exception("response is null.");
                    }

                    JSONObject item = response.getJsonData();
                    if (item == null) {
                        throw new Exception("response is empty.");
                    }

                    // Only the referralCode key is required. The three counters are optional and
                    // fall back to their current field values.
                    if (!item.has("referralCode")) {
                        throw new Exception("referral code is empty.");
                    }

                    referralCode = item.optString("referralCode");

                    if (inviteCode != null) {
                        inviteCode.setText(referralCode);
                    }

                    if (item.has("referCount")) {
                        referCount = item.optInt("referCount");
                    }

                    if (item.has("referTotalDay")) {
                        referTotalDay = item.optInt("referTotalDay");
                    }

                    if (item.has("referTotalQuota")) {
                        referTotalQuota = item.optInt("referTotalQuota");
                    }

                    if (inviteStatus != null && inviteStatusLayout != null) {
                        inviteStatusLayout.setVisibility(View.VISIBLE);
                        // Concatenating keeps each part's spans, so all three numbers stay styled
                        // inside one TextView. The counters go in the order count, quota, days.
                        inviteStatus.setText(TextUtils.concat(
                                getInviteText1(referCount)
                                , getInviteText2(referTotalQuota)
                                , getInviteText3(referTotalDay)));
                    }

                } catch (Exception e) {
                    // A span range past the end of the formatted text is also caught here and
                    // shows this dialog.
                    showErrorDialog(getString(R.string.api_response_parser_error));
                }
            }

            @Override
            public void onError(APIResponse response) {
                if (getContext() == null)
                    return;

                // The server message becomes the dialog text. Because that dialog finishes the
                // activity on confirm, a failed request closes the screen.
                showErrorDialog(response.getMessage());

            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    private void requestServiceNoteApi() {
        // Unlike the referral request, this one has no detach check, and its error and finish
        // callbacks do nothing, so a failure gives no visible result.
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "serviceNote/list", new APIParams()) {
            @Override
            public void onSuccess(APIResponse response) {
                if (response == null)
                    return;

                if (response.getJsonData() == null)
                    return;

                if (response.getJsonData().has("serviceNoteList")) {
                    JSONArray list = response.getJsonData().optJSONArray("serviceNoteList");
                    if (list == null)
                        return;

                    int length = list.length();

                    // Each element is handled on its own. A bad element is logged and the loop
                    // moves on, while the first matching note starts its page and stops the loop.
                    for (int i = 0; i < length; i++) {
                        try {
                            if (list.get(i) == null) {
                                throw new JSONException("serviceNoteList/list is null");
                            } else if (list.get(i) instanceof JSONObject) {
                                ServiceNote serviceNote = new ServiceNote((JSONObject) list.get(i));
                                // Goes ahead only when the configured names array has more than
                                // one entry, and compares the note's name with index 0 alone.
                                // Otherwise every object element throws and is logged, so nothing
                                // opens.
                                if (AppConstant.SERVICE_NOTE_NAMES != null && AppConstant.SERVICE_NOTE_NAMES.length > 1) {
                                    if (AppConstant.SERVICE_NOTE_NAMES[0].equals(serviceNote.name)) {
                                        // The value is passed on in its string form, whatever type
                                        // the note holds.
                                        String value = String.valueOf(serviceNote.value);
                                        ServiceActivityIntent next = new ServiceActivityIntent(serviceNote.name
                                                , serviceNote.type
                                                , value);
                                        next.go(getContext());
                                        break;
                                    }
                                } else {
                                    throw new JSONException("serviceNoteList : SERVICE_NOTE_NAMES is null or size = 0 .");
                                }
                            } else {
                                throw new JSONException("serviceNoteList/is not a JSONObject , so it cannot be cast to JSONObject.");
                            }

                        } catch (JSONException e) {
                            Log.e(TAG, "serviceNoteList/parser error. exception = " + e.toString());
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(APIResponse response) {

            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }
}
