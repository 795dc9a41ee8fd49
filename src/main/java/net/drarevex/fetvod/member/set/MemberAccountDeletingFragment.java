/*
 * Shows an account-deletion agreement text with a consent checkbox, and lets the user ask for the
 * member account to be deleted once the box is ticked. A click on the agree button branches on
 * AppConfiguration.isPayUser(): paying users get a blocking error dialog, and others get a
 * confirmation dialog whose negative-button callback sends the member/del request. The request
 * callbacks switch between two view groups held in fields. On a usable reply the agreement views
 * are hidden and the result layout shows the server's delDesc text. Any failure restores the
 * agreement views and shows a failure dialog.
 */
package net.drarevex.fetvod.member.set;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.ImageOnTopDialog;

import org.json.JSONObject;

public class MemberAccountDeletingFragment extends Fragment {

    public static final String INTENT_CONTENT_TEXT = "INTENT_CONTENT_TEXT";
    /**
     * Agreement body text read from the fragment arguments; it stays null when the fragment was
     * created without arguments, and the text view is then given null.
     */
    private String contentText;

    private TextView resultTextView, contentTextView;
    /**
     * resultLayout and the two agreement groups below are shown as alternatives: the show and hide
     * helpers toggle them so only one side is visible.
     */
    private ConstraintLayout resultLayout;
    private ScrollView agreeContentLayout;
    private ConstraintLayout agreeCheckButtonLayout;
    private Button agreeButtonView;
    private CheckBox checkAgreeView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_account_deleting_fragment, container, false);

        if(getArguments() != null){
            // Bundle.getString with a default returns the empty string both when the key is
            // missing and when newInstance stored a null text.
            contentText = getArguments().getString(INTENT_CONTENT_TEXT, "");
        }

        // initUI runs after contentText is read, so the text view receives the argument value.
        initUI(view);

        return view;
    }

    private void initUI(View view){
        agreeContentLayout = view.findViewById(R.id.agreeContentLayout);
        agreeCheckButtonLayout = view.findViewById(R.id.agreeCheckButtonLayout);
        resultLayout = view.findViewById(R.id.resultLayout);
        resultTextView = view.findViewById(R.id.resultTextView);
        contentTextView = view.findViewById(R.id.agreeContentView);
        agreeButtonView = view.findViewById(R.id.agreeButtonView);
        checkAgreeView = view.findViewById(R.id.checkAgreeView);

        contentTextView.setText(contentText);
        agreeButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks do nothing unless the consent box is ticked, whatever styling the button
                // currently has.
                if(checkAgreeView == null){
                    return;
                }

                if(!checkAgreeView.isChecked()){
                    return;
                }

                // Paying users never reach the confirmation dialog, so no delete request can start
                // from this screen for them.
                if(AppConfiguration.isPayUser()){
                    showAccountDeletingErrorDialog();
                }else {
                    showConfirmDialog();
                }
            }
        });

        // Only the button's look follows the checkbox: white text on the active background when
        // ticked, grey #999999 text on the plain background when not.
        checkAgreeView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    checkButtonStatus();
                }else {
                    uncheckButtonStatus();
                }
            }
        });

        // Start with the agreement visible and the result hidden; the request callbacks flip this
        // pair later.
        showAgreeContentLayout();
        hideResultContentLayout();
    }

    /**
     * Factory that passes the agreement text through the arguments bundle, where onCreateView
     * reads it back, including when the system recreates the fragment from its saved arguments.
     */
    public static MemberAccountDeletingFragment newInstance(String contentText){
        Bundle args = new Bundle();

        args.putString(INTENT_CONTENT_TEXT, contentText);

        MemberAccountDeletingFragment fragment = new MemberAccountDeletingFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Two-button confirmation shown on the child fragment manager. The positive button only closes
     * it, and the negative button, labelled with the friday_dialog_confirm string, is the one that
     * starts deletion.
     */
    private void showConfirmDialog(){
        ImageOnTopDialog.newInstance(ImageOnTopDialog.STYLE_POSITIVE_BUTTON | ImageOnTopDialog.STYLE_NEGATIVE_BUTTON)
                .setTitleText(getString(R.string.account_deleting_confirm_text))
                .setMessageText(getString(R.string.account_deleting_content_text))
                .setPositiveButtonText(getString(R.string.account_deleting_dialog_positive_btn_text))
                .setNegativeButtonText(getString(R.string.friday_dialog_confirm))
                .setDialogCancelable(false)
                .setResourceId(R.drawable.ai_icon_1)
                .setDialogEventListener(new ImageOnTopDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(@NonNull ImageOnTopDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onMoreActionButtonClick(@NonNull ImageOnTopDialog dialog) {

                    }

                    @Override
                    public void onNegativeButtonClick(@NonNull ImageOnTopDialog dialog) {
                        // The request is started before the dismiss; its outcome is handled later
                        // in the APIManager callbacks, not here.
                        requestMemberDelApi();

                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .show(getChildFragmentManager(), ImageOnTopDialog.TAG);
    }

    /**
     * Single-button notice for paying users, marked not cancelable; both button callbacks only
     * dismiss it, and nothing else changes on screen.
     */
    private void showAccountDeletingErrorDialog(){
        ImageOnTopDialog.newInstance(ImageOnTopDialog.STYLE_POSITIVE_BUTTON)
                .setTitleText(getString(R.string.account_deleting_error_title))
                .setMessageText(getString(R.string.account_deleting_error_text))
                .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm))
                .setDialogCancelable(false)
                .setResourceId(R.drawable.ai_icon_2)
                .setDialogEventListener(new ImageOnTopDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(@NonNull ImageOnTopDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onMoreActionButtonClick(@NonNull ImageOnTopDialog dialog) {

                    }

                    @Override
                    public void onNegativeButtonClick(@NonNull ImageOnTopDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .show(getChildFragmentManager(), ImageOnTopDialog.TAG);
    }

    /**
     * Failure notice used by onError and by every failure path in onSuccess; it has an empty title
     * and a single positive button that dismisses it.
     */
    private void showMemberDelErrorDialog(){
        ImageOnTopDialog.newInstance(ImageOnTopDialog.STYLE_POSITIVE_BUTTON)
                .setTitleText("")
                .setMessageText(getString(R.string.account_deleting_member_del_failure))
                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                .setDialogCancelable(false)
                .setResourceId(R.drawable.ai_icon_1)
                .setDialogEventListener(new ImageOnTopDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(@NonNull ImageOnTopDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onMoreActionButtonClick(@NonNull ImageOnTopDialog dialog) {

                    }

                    @Override
                    public void onNegativeButtonClick(@NonNull ImageOnTopDialog dialog) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .show(getChildFragmentManager(), ImageOnTopDialog.TAG);
    }

    /**
     * Issues the member/del call as a JSON-object request with empty APIParams. No reference to
     * the APIManager is kept, so the outcome reaches this fragment only through the overridden
     * callbacks.
     */
    private void requestMemberDelApi(){
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "member/del", new APIParams()){
            @Override
            public void onSuccess(APIResponse response){
                try{
                    // Every check below throws into the catch, so a missing response, a missing
                    // delDesc key or an unbound result view all end in the same recovery as
                    // onError.
                    if(response == null){
                        throw new Exception("Api no response data");
                    }

                    JSONObject dataJSON = response.getJsonData();

                    // has() is tested first because optString returns an empty string for a
                    // missing key, and the result screen would then show a blank message.
                    if(!dataJSON.has("delDesc")){
                        throw new Exception("JSON data no 'delDesc' tag ");
                    }

                    String desc = dataJSON.optString("delDesc");

                    if(resultTextView == null){
                        throw new Exception("result view is null.");
                    }

                    resultTextView.setText(desc);

                    // The switch to the result view happens only after the text is set, so this
                    // path never shows an empty result layout.
                    hideAgreeContentLayout();

                    showResultContentLayout();
                }catch (Exception e){
                    Log.e("MemberAccountDeleting", "exception = " + e.toString());

                    // Put the agreement back on screen so the user can try again, then show the
                    // failure dialog.
                    hideResultContentLayout();

                    showAgreeContentLayout();

                    showMemberDelErrorDialog();
                }
            }

            @Override
            public void onError(APIResponse response){
                // Same recovery as the catch in onSuccess: the result is hidden, the agreement is
                // shown again and the failure dialog opens.
                hideResultContentLayout();

                showAgreeContentLayout();

                showMemberDelErrorDialog();
            }

            @Override
            public void onFinish(APIResponse response){

            }
        };
    }

    /**
     * Active style for a ticked checkbox; like the other view helpers, it returns early if the
     * view field was never bound.
     */
    private void checkButtonStatus(){
        if(agreeButtonView == null){
            return;
        }

        agreeButtonView.setTextColor(Color.WHITE);
        agreeButtonView.setBackground(getResources().getDrawable(R.drawable.deleting_agree_button_active_bg));
    }

    private void uncheckButtonStatus(){
        if(agreeButtonView == null){
            return;
        }

        agreeButtonView.setTextColor(Color.parseColor("#999999"));
        agreeButtonView.setBackground(getResources().getDrawable(R.drawable.deleting_agree_button_bg));
    }

    private void showResultContentLayout(){
        if(resultLayout == null){
            return;
        }

        resultLayout.setVisibility(View.VISIBLE);
    }

    private void hideResultContentLayout(){
        if(resultLayout == null){
            return;
        }

        resultLayout.setVisibility(View.GONE);
    }

    /**
     * Both agreement groups are toggled together and only when both were found, so they never end
     * up with different visibility.
     */
    private void showAgreeContentLayout(){
        if(agreeContentLayout != null && agreeCheckButtonLayout != null){
            agreeContentLayout.setVisibility(View.VISIBLE);
            agreeCheckButtonLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideAgreeContentLayout(){
        if(agreeContentLayout != null && agreeCheckButtonLayout != null){
            agreeContentLayout.setVisibility(View.GONE);
            agreeCheckButtonLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

    }
}
