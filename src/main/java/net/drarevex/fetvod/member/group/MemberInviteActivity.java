/*
 * Lets a member type or receive a six-character invite code and submit it to join a group. An
 * invite code passed in the launch intent prefills the field. Tapping join checks the length,
 * disables the button, shows the progress bar and posts the code to "familyGroup/add". The onError
 * and onSuccess callbacks post messages to a Handler created with the activity. That Handler
 * either shows the error text under the input or shows a success dialog. When the dialog
 * dismisses, it sets RESULT_INVITE_SUCCESS and closes through onBackPressed so the exit animation
 * plays.
 */
package net.drarevex.fetvod.member.group;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.dialog.ImageDialog;

public class MemberInviteActivity extends BaseActivity {
    /**
     * Exact length only: "AB12C" (5) or "AB12CD7" (7) gets the wrong-format error, and no
     * character check is made.
     */
    private final int INVITE_CODE_LENGTH = 6;
    /**
     * Bundle key that carries the failure text from onError to the handler's MSG_ADD_FAIL case.
     */
    private static final String KEY_ERROR_TEXT = "errorText";

    /**
     * Message codes dispatched by the handler's switch; each maps to one UI action.
     */
    private static final int MSG_FINISH_ACTIVITY = 1;
    private static final int MSG_ADD_SUCCESS = 2;
    private static final int MSG_ADD_FAIL = 3;

    /**
     * Extra read by getFormIntent; a non-empty value is only placed in the field, not sent until
     * join is tapped.
     */
    public static final String KEY_INVITE_CODE = "inviteCode";

    private FActionBar actionBar;
    private ConstraintLayout inputLayout;
    private EditText inputView;
    private ImageView removeInputView;
    private Button btnJoin;
    private TextView errorMessageView;
    private ProgressBar progressBar;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The bundle is only read in the MSG_ADD_FAIL case.
            Bundle bundle = msg.getData();
            switch (msg.what){
                case MSG_FINISH_ACTIVITY:
                    // Closes through onBackPressed rather than finish so the slide-back transition
                    // is applied.
                    onBackPressed();
                    break;

                case MSG_ADD_SUCCESS:
                    displaySuccessDialog();
                    break;

                case MSG_ADD_FAIL:
                    // A missing bundle or key gives "", so the error area still turns visible and
                    // activated, just with empty text.
                    String errorText = bundle != null ? bundle.getString(KEY_ERROR_TEXT, "") : "";
                    setErrorMessage(errorText);
                    break;
            }
        }
    };

    public MemberInviteActivity() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_invite);
        // Slide-in pair; onBackPressed applies the mirrored pair on exit.
        overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);

        actionBar = findViewById(R.id.actionBar);
        inputLayout = findViewById(R.id.input_section);
        inputView = findViewById(R.id.editText);
        removeInputView = findViewById(R.id.remove_view);
        btnJoin = findViewById(R.id.btn_join_group);
        errorMessageView = findViewById(R.id.txt_error);
        progressBar = findViewById(R.id.progressBar);

        // Must run before getFormIntent so the text watcher is registered when the prefilled code
        // is set, making the clear icon appear.
        initUI();

        getFormIntent();
    }

    private void initUI(){
        setActionBar();
        setInputSection();
        setButtonListener();
    }

    private void getFormIntent(){
        if (getIntent() != null && getIntent().getExtras() != null){
            String inviteCode = getIntent().getExtras().getString(KEY_INVITE_CODE, "");
            if (!TextUtils.isEmpty(inviteCode))
                inputView.setText(inviteCode);
        }
    }

    /**
     * Does nothing if the layout has no action bar; the close icon leaves through onBackPressed
     * like the system back key.
     */
    private void setActionBar(){
        if (actionBar == null)
            return;

        actionBar.setType(FActionBar.UI_TYPE_MEMBER_CLOSE);
        actionBar.setTitle(getString(R.string.group_management));
        actionBar.getCloseIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * If either view is missing, no input listener is set at all, including the clear icon's.
     */
    private void setInputSection(){
        if (inputView == null || removeInputView == null)
            return;

        inputView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFoucus) {

                if (!isFoucus)
                    closeKeyBroad();
            }
        });
        // Returning false after clearing focus lets the default IME action handling still run.
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    inputView.clearFocus();
                return false;
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Keeps the clear icon visible only while the field holds at least one character,
                // including text set from code.
                if (charSequence.length() > 0) {
                    removeInputView.setVisibility(View.VISIBLE);
                } else {
                    removeInputView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        removeInputView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On an empty field the tap only drops focus, which the focus listener turns into
                // hiding the keyboard.
                if (inputView.getText().toString().equals("")){
                    inputView.clearFocus();
                    return;
                }
                if (!inputView.isFocused())
                    closeKeyBroad();
                // Clearing the text fires onTextChanged with length 0, which hides this icon.
                inputView.setText("");
            }
        });
    }

    private void setButtonListener(){
        if (btnJoin == null)
            return;

        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputView == null)
                    return;

                // Dropping focus first hides the keyboard through the focus listener before any
                // error is shown.
                inputView.clearFocus();
                String inviteCode = inputView.getText().toString();
                // Counts the raw text with no trimming, so "AB12C " passes as six characters.
                if (inviteCode.length() != INVITE_CODE_LENGTH){
                    setErrorMessage(getString(R.string.invite_code_wrong_format));
                    return;
                }

                // Disabled until onFinish re-enables it, which blocks duplicate requests while one
                // is in flight.
                btnJoin.setEnabled(false);
                resetErrorMessage();
                sendAPIRequest(inviteCode);
            }
        });
    }

    /**
     * Called from the focus listener and the clear icon; the window token of the input view is
     * needed to hide the soft keyboard.
     */
    private void closeKeyBroad() {
        inputView.clearFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null)
            inputMethodManager.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    /**
     * Reverses setErrorMessage: hides the text and clears the activated state on the input
     * section.
     */
    private void resetErrorMessage(){
        if (errorMessageView != null)
            errorMessageView.setVisibility(View.GONE);

        if (inputLayout != null)
            inputLayout.setActivated(false);
    }

    /**
     * Sets the text and activated state together, so the error styling and message always change
     * as a pair.
     */
    private void setErrorMessage(String message){
        if (errorMessageView != null){
            errorMessageView.setText(message);
            errorMessageView.setVisibility(View.VISIBLE);
        }

        if (inputLayout != null)
            inputLayout.setActivated(true);
    }

    private void sendAPIRequest(String inviteCode){
        progressBar.setVisibility(View.VISIBLE);
        // The APIManager instance is not kept; results come back only through the three overridden
        // callbacks.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "familyGroup/add", new APIParams().setFamilyGroupAddParams(inviteCode)) {
            @Override
            public void onError(APIResponse response) {
                if (handler != null){
                    // A null response falls back to the generic retry string; otherwise the
                    // server's message is shown as is.
                    String errorText = response == null ? getString(R.string.please_retry) :
                            response.getMessage();
                    Bundle bundle = new Bundle();
                    bundle.putString(KEY_ERROR_TEXT, errorText);

                    Message msg = new Message();
                    msg.what = MSG_ADD_FAIL;
                    msg.setData(bundle);
                    handler.sendMessage(msg);

                }
            }

            @Override
            public void onFinish(APIResponse response) {
                // Restores the spinner and the join button after either outcome so the user can
                // retry after an error.
                progressBar.setVisibility(View.GONE);
                btnJoin.setEnabled(true);
            }

            @Override
            public void onSuccess(APIResponse response) {
                if (handler != null)
                    handler.sendEmptyMessage(MSG_ADD_SUCCESS);
            }
        };
    }

    /**
     * The dialog auto-dismisses, has no buttons and cannot be cancelled, so only onDismiss does
     * any work.
     */
    private void displaySuccessDialog(){
        if (getSupportFragmentManager() == null)
            return;

        ImageDialog imageDialog =  ImageDialog.newInstance(ImageDialog.STYLE_AUTO_DISMISS | ImageDialog.STYLE_NONE_BUTTON)
                                                                                .setResourceId(R.drawable.success_icon)
                                                                                .setDialogCancelable(false)
                                                                                .setMessageText(getString(R.string.join_success));
        imageDialog.setDialogEventListener(new ImageDialog.DialogEventListener() {
            @Override
            public void onPositiveButtonClick(ImageDialog dialog) {
            }

            @Override
            public void onNegativeButtonClick(ImageDialog dialog) {
            }

            @Override
            public void onMoreActionButtonClick(ImageDialog dialog) {
            }

            @Override
            public void onDismiss() {
                // Set before the finish message so the launching screen receives
                // RESULT_INVITE_SUCCESS when this activity closes.
                setResult(AppConstant.RESULT_INVITE_SUCCESS);

                if (handler != null)
                    handler.sendEmptyMessage(MSG_FINISH_ACTIVITY);
            }
        }).show(getSupportFragmentManager(), ImageDialog.TAG);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after super so the exit uses the reverse of the entry slide.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
