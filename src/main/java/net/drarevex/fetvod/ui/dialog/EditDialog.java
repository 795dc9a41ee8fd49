/*
 * Shows an input dialog with a text field, a message, a tip line, a heading and up to three
 * buttons, as a DialogFragment. A caller builds it with newInstance(style), sets texts and the
 * listener through the chained setters, then calls show. onCreateDialog takes the style from the
 * arguments, or takes the style and all texts from saved state, and builds the views with
 * initView. It then wires the click listeners and reveals only the buttons whose bits are in the
 * style. Clicks and fragment destruction go to the DialogEventListener, and the typed text is read
 * back with getEditToString.
 */
package net.drarevex.fetvod.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.utils.Utils;

public class EditDialog extends DialogFragment {
    public static final String TAG = EditDialog.class.getName();

    private static final String KEY_TYPE = "type";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_POSITIVE_BTN = "KEY_POSITIVE_BTN";
    private static final String KEY_NEGATIVE_BTN = "KEY_NEGATIVE_BTN";
    private static final String KEY_MORE_ACTION_BTN = "KEY_MORE_ACTION_BTN";
    private static final String KEY_TIP_MESSAGE = "KEY_TIP_MESSAGE";
    private static final String KEY_EDIT_THEME = "KEY_EDIT_THEME";
    private static final String KEY_DIALOG_CANCELABLE = "KEY_DIALOG_CANCELABLE";

    /**
     * Button bits live in the 0x00ff0000 byte and the outside-touch bit sits above it, so they can
     * be OR-ed freely; for example STYLE_POSITIVE_BUTTON | STYLE_NEGATIVE_BUTTON gives 0x00030000,
     * showing two buttons with outside-touch cancel off.
     */
    public static final int STYLE_POSITIVE_BUTTON     = 0x00010000;
    public static final int STYLE_NEGATIVE_BUTTON     = 0x00020000;
    public static final int STYLE_MORE_ACTION_BUTTON  = 0x00040000;
    public static final int STYLE_CANCEL_ON_TOUCH_OUTSIDE  = 0x01000000;
    private static final int MASK_STYLE_BUTTON        = 0x00ff0000;

    /**
     * Derived from the style bits in onCreateDialog; the initial false only matters before that.
     */
    private boolean mCancelOnTouchOutside = false;
    /**
     * Unlike the style, this comes from setDialogCancelable and is restored from saved state,
     * defaulting to true when absent.
     */
    private boolean mDialogCancelable = true;

    private DialogEventListener mEventListener;
    private TextWatcher editTextListener;

    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private Button mMoreActionBtn;
    private TextView mThemeText;
    private TextView mMessageText;
    private TextView mTipMsgText;
    private EditText mEditText;

    private ConstraintLayout mAlertDialogLayout;

    private String mStrMessage;
    private String mStrPositiveText;
    private String mStrNegativeText;
    private String mStrMoreActionText;
    private String mStrTipMsg;
    private String mStrTheme;

    /**
     * onDismiss is invoked from onDestroy, so it fires whenever the fragment is destroyed, not on
     * each dialog dismissal.
     */
    public interface DialogEventListener {
        void onPositiveButtonClick(EditDialog dialog);
        void onNegativeButtonClick(EditDialog dialog);
        void onMoreActionButtonClick(EditDialog dialog);
        void onDismiss();
    }

    private int mStyle;

    /**
     * Builds the content view from the fields the setters filled, so texts set after
     * onCreateDialog are not shown, except through setTipMsgTextView. All buttons start hidden
     * here; setButtonVisible reveals the ones in the style afterwards.
     */
    private View initView(){
        View v = getActivity().getLayoutInflater().inflate(R.layout.alert_edit_dialog_layout, null);
        mPositiveBtn = v.findViewById(R.id.alertPositiveBtn);
        mNegativeBtn = v.findViewById(R.id.alertNegativeBtn);
        mMoreActionBtn = v.findViewById(R.id.alertMoreActionBtn);
        mMessageText = v.findViewById(R.id.alertDialogMessage);
        mTipMsgText = v.findViewById(R.id.alertTipMsg);
        mThemeText = v.findViewById(R.id.alertEditTheme);
        mEditText = v.findViewById(R.id.alertEditText);
        mAlertDialogLayout = v.findViewById(R.id.alertDialogLayout);

        mPositiveBtn.setVisibility(View.GONE);
        mNegativeBtn.setVisibility(View.GONE);
        mMoreActionBtn.setVisibility(View.GONE);

        if (mEditText != null){
            // The positive button is only enabled while the input is not empty.
            editTextListener = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Toggling on every change keeps the positive button in step with the field,
                    // for example disabling it again when the user deletes the last character.
                    if (!TextUtils.isEmpty(s)) {
                        getPositiveButton(EditDialog.this).setEnabled(true);
                    } else {
                        getPositiveButton(EditDialog.this).setEnabled(false);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            };

            mEditText.addTextChangedListener(editTextListener);
        }

        if(mMessageText != null){
            mMessageText.setText(mStrMessage);
        }

        if(mTipMsgText != null){
            mTipMsgText.setText(mStrTipMsg);
        }

        if(mThemeText != null){
            mThemeText.setText(mStrTheme);
        }

        if(mPositiveBtn != null){
            // Starts disabled so an empty input cannot be confirmed; the TextWatcher above enables
            // it once text is typed.
            mPositiveBtn.setEnabled(false);

            // Text is only applied when the matching style bit is set; otherwise setButtonText
            // logs and the button keeps its layout text.
            setButtonText(mPositiveBtn, mStrPositiveText, STYLE_POSITIVE_BUTTON);
        }
        if(mNegativeBtn != null)
            setButtonText(mNegativeBtn, mStrNegativeText, STYLE_NEGATIVE_BUTTON);
        if(mMoreActionBtn != null)
            setButtonText(mMoreActionBtn, mStrMoreActionText, STYLE_MORE_ACTION_BUTTON);
        return v;
    }

    /**
     * The style is kept in the fragment arguments, which the framework restores with the fragment;
     * texts and listener must be set through the setters.
     */
    public static EditDialog newInstance(int style){
        Bundle b = new Bundle();
        b.putInt(KEY_TYPE, style);

        EditDialog dialog = new EditDialog();
        dialog.setArguments(b);
        return dialog;
    }

    /**
     * Returns null until onCreateDialog has run initView.
     */
    public static Button getPositiveButton(EditDialog dialog) {
        return dialog.mPositiveBtn;
    }

    public static DialogEventListener getDialogEventListener(EditDialog dialog) {
        return dialog.mEventListener;
    }

    /**
     * The listener is looked up at click time, so one set after the dialog is built is still
     * reached; a null listener makes the click do nothing.
     */
    private void setButtonListener(){
        final EditDialog dialog = this;
        if(mPositiveBtn != null){
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getDialogEventListener(EditDialog.this) != null)
                        getDialogEventListener(EditDialog.this).onPositiveButtonClick(dialog);
                }
            });
        }

        if(mNegativeBtn != null){
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getDialogEventListener(EditDialog.this) != null)
                        getDialogEventListener(EditDialog.this).onNegativeButtonClick(dialog);
                }
            });
        }

        if(mMoreActionBtn!= null){
            mMoreActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getDialogEventListener(EditDialog.this) != null)
                        getDialogEventListener(EditDialog.this).onMoreActionButtonClick(dialog);
                }
            });
        }
    }

    /**
     * The id is a style bit, checked against mStyle: with mStyle 0x00010000 and id 0x00040000, the
     * AND is 0, which differs from id, so it logs and skips.
     */
    private void setButtonText(Button button, String text, int id){
        if((mStyle & id) != id){
            Log.e(TAG, "Can not find the id(" + id + ") to set.");
            return;
        }

        button.setText(text);
    }

    /**
     * Masking with MASK_STYLE_BUTTON keeps the outside-touch bit from affecting button visibility.
     */
    private void setButtonVisible(int style){
        if((style & MASK_STYLE_BUTTON & STYLE_POSITIVE_BUTTON) == STYLE_POSITIVE_BUTTON && mPositiveBtn != null)
            mPositiveBtn.setVisibility(View.VISIBLE);
        if((style & MASK_STYLE_BUTTON & STYLE_NEGATIVE_BUTTON) == STYLE_NEGATIVE_BUTTON && mNegativeBtn != null)
            mNegativeBtn.setVisibility(View.VISIBLE);
        if((style & MASK_STYLE_BUTTON & STYLE_MORE_ACTION_BUTTON) == STYLE_MORE_ACTION_BUTTON && mMoreActionBtn != null)
            mMoreActionBtn.setVisibility(View.VISIBLE);

        // The guideline is moved to 65 dp from the layout's end whenever the layout is found, even
        // when no button bit is set.
        if(mAlertDialogLayout != null) {
            ConstraintSet constraintSet = new ConstraintSet();
            constraintSet.clone(mAlertDialogLayout);
            constraintSet.setGuidelineEnd(R.id.guideline, Utils.dpToPx(getContext(), 65));
            constraintSet.applyTo(mAlertDialogLayout);
        }
    }

    /**
     * Returns null when the layout has no edit field or before the view is built.
     */
    public String getEditToString() {
        if (mEditText != null) {
            return mEditText.getText().toString();
        } else {
            return null;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        // On recreation the style and texts come from onSaveInstanceState rather than the
        // arguments; the listener is not restored, so clicks reach no listener until
        // setDialogEventListener is called again.
        if(savedInstanceState != null){
            mStyle = savedInstanceState.getInt(KEY_TYPE);
            mStrMessage = savedInstanceState.getString(KEY_MESSAGE);
            mStrPositiveText = savedInstanceState.getString(KEY_POSITIVE_BTN);
            mStrNegativeText = savedInstanceState.getString(KEY_NEGATIVE_BTN);
            mStrMoreActionText = savedInstanceState.getString(KEY_MORE_ACTION_BTN);
            mStrTipMsg = savedInstanceState.getString(KEY_TIP_MESSAGE);
            mStrTheme = savedInstanceState.getString(KEY_EDIT_THEME);
            mDialogCancelable = savedInstanceState.getBoolean(KEY_DIALOG_CANCELABLE, true);
        } else {
            mStyle = (getArguments()).getInt(KEY_TYPE);
        }
        // initView must run first: it assigns the view fields that setButtonListener and
        // setButtonVisible null-check, so reversing the order would leave buttons without
        // listeners and hidden.
        View v = initView();
        setButtonListener();
        setButtonVisible(mStyle);
        // Example: a style of 0x01010000 sets this true and shows only the positive button.
        mCancelOnTouchOutside = ((mStyle & STYLE_CANCEL_ON_TOUCH_OUTSIDE) == STYLE_CANCEL_ON_TOUCH_OUTSIDE);

        dialog.setView(v);
        Dialog d = dialog.create();
        d.setCanceledOnTouchOutside(mCancelOnTouchOutside);
        // This sets the fragment's cancelable flag rather than the built dialog's, and it reflects
        // only setDialogCancelable calls made before onCreateDialog.
        setCancelable(mDialogCancelable);
        return d;
    }

    /**
     * Runs on every fragment destruction, including recreation after a configuration change, so
     * listeners may get onDismiss while a new instance follows.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mEventListener != null) {
            mEventListener.onDismiss();
        }
    }

    /**
     * Saves the style and every text so onCreateDialog can rebuild the same dialog; the listener
     * is left out.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_TYPE, mStyle);
        outState.putString(KEY_MESSAGE, mStrMessage);
        outState.putString(KEY_POSITIVE_BTN, mStrPositiveText);
        outState.putString(KEY_NEGATIVE_BTN, mStrNegativeText);
        outState.putString(KEY_MORE_ACTION_BTN, mStrMoreActionText);
        outState.putString(KEY_TIP_MESSAGE, mStrTipMsg);
        outState.putString(KEY_EDIT_THEME, mStrTheme);
        outState.putBoolean(KEY_DIALOG_CANCELABLE, mDialogCancelable);
    }

    /**
     * A null transaction is logged and 0 returned without showing the dialog.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag){
        if(transaction == null){
            Log.e(TAG, "#FDialog : FragmentTransaction is null.");
            return 0;
        }
        return super.show(transaction, tag);
    }

    /**
     * A null manager is logged and the call returns without showing the dialog.
     */
    @Override
    public void show(FragmentManager manager, String tag){
        if(manager == null){
            Log.e(TAG, "#FDialog : FragmentManager is null.");
            return;
        }
        super.show(manager, tag);
    }

    /**
     * Stores the tip and also updates the live view if it exists, unlike setTipMessage, which only
     * stores it for initView.
     */
    public void setTipMsgTextView(String tipMsg) {
        mStrTipMsg = tipMsg;
        if(mTipMsgText != null){
            mTipMsgText.setText(mStrTipMsg);
        }
    }

    /**
     * Read only in onCreateDialog, so it must be called before the dialog is created to take
     * effect.
     */
    public EditDialog setDialogCancelable(boolean cancelable) {
        mDialogCancelable = cancelable;
        return this;
    }

    /**
     * Returns this so configuration calls can be chained after newInstance.
     */
    public EditDialog setDialogEventListener(DialogEventListener l){
        mEventListener = l;
        return this;
    }

    /**
     * Each text setter only stores its value; initView copies it into the views when the dialog is
     * created.
     */
    public EditDialog setMessageText(String msg) {
        mStrMessage = msg;
        return this;
    }

    public EditDialog setMoreActionButtonText(String text) {
        mStrMoreActionText = text;
        return this;
    }

    public EditDialog setNegativeButtonText(String text) {
        mStrNegativeText = text;
        return this;
    }

    /**
     * The button only shows this text if STYLE_POSITIVE_BUTTON is in the style.
     */
    public EditDialog setPositiveButtonText(String text) {
        mStrPositiveText = text;
        return this;
    }

    public EditDialog setThemeMessage(String text) {
        mStrTheme = text;
        return this;
    }

    public EditDialog setTipMessage(String text) {
        mStrTipMsg = text;
        return this;
    }
}
