/*
 * Shows a single-choice list as a DialogFragment: each string from setRadioArray becomes an
 * inflated row with a radio button, and checking one unchecks the others before reporting the
 * choice. The style flag comes from the newInstance arguments, while the message, default value
 * and options are set on the instance and saved in onSaveInstanceState so re-creation restores
 * them. The listener is not saved, and onDestroy reports a dismissal only when the activity is not
 * changing configuration.
 */
package net.drarevex.fetvod.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.drarevex.fetvod.R;

public class SelectDialog extends DialogFragment {

    private static final String KEY_TYPE = "KEY_TYPE";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_DEFAULT_CHECKED_VALUE = "KEY_DEFAULT_CHECKED_VALUE";
    private static final String KEY_RADIO_DATA = "KEY_RADIO_DATA";

    /**
     * Alert訊息Style類型 - 點擊Dialog外部即關閉Dialog.
     **/
    public static final int STYLE_CANCEL_ON_TOUCH_OUTSIDE = 0x01000000;
    public static final String TAG = SelectDialog.class.getName();

    /**
     * Derived from mStyle in onCreateDialog; the starting false is always overwritten there.
     */
    private boolean mCancelOnTouchOutside = false;
    /**
     * Applied with setCancelable in every onCreateDialog; it is not saved, so after re-creation it
     * is back to true.
     */
    private boolean mDialogCancelable = true;

    private DialogEventListener mEventListener;
    private int mStyle;
    private String mStrMessage;
    private String mStrDefaultValue;
    private String[] mRadioArray;

    /**
     * Needs an attached activity. Row i is inserted at index i, so the child index in selectLayout
     * matches the position in mRadioArray, which the uncheck loop relies on.
     */
    private View initView() {
        View view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_single_select, null);
        TextView messageText = (TextView) view.findViewById(R.id.alertDialogMessage);
        final LinearLayout selectLayout = (LinearLayout) view.findViewById(R.id.alertSelectLayout);


        if (this.mStrMessage != null) {
            messageText.setText(this.mStrMessage);
        }

        if (mRadioArray != null) {
            for (int i = 0; i < mRadioArray.length; i++) {
                View _view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_select_item, null);
                final RadioButton radioButton = (RadioButton) _view.findViewById(R.id.selectButton);
                TextView textView = (TextView) _view.findViewById(R.id.selectText);

                // Checked before the listener is attached, so the default fires no onItemSelected;
                // a value matching several entries checks each of them, and no match leaves all
                // unchecked.
                if (mStrDefaultValue != null && mStrDefaultValue.equals(mRadioArray[i])) {
                    radioButton.setChecked(true);
                }


                final int position = i;
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Rows are separate layouts, so the buttons are not grouped and
                        // exclusivity is done by hand. Unchecking the others fires their own
                        // listeners first, e.g. switching from row 0 to row 2 reports (0, false)
                        // and then (2, true).
                        if (isChecked) {
                            for (int i = 0; i < mRadioArray.length; i++) {
                                if (i != position) {
                                    ((RadioButton) selectLayout.getChildAt(i).findViewById(R.id.selectButton)).setChecked(false);
                                }
                            }
                        }
                        if (mEventListener != null) {
                            mEventListener.onItemSelected(SelectDialog.this, mRadioArray[position], position, isChecked);
                        }
                    }
                });
                textView.setText(mRadioArray[i]);
                selectLayout.addView(_view, i);
            }
        }
        return view;
    }

    public static SelectDialog newInstance(int style) {
        Bundle arguments = new Bundle();
        arguments.putInt(KEY_TYPE, style);

        SelectDialog dialog = new SelectDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // On re-creation all four values come from the saved state; on first creation only the
        // style comes from the arguments and the rest from the setters.
        if (savedInstanceState != null) {
            mStyle = savedInstanceState.getInt(KEY_TYPE);
            mStrMessage = savedInstanceState.getString(KEY_MESSAGE);
            mStrDefaultValue = savedInstanceState.getString(KEY_DEFAULT_CHECKED_VALUE);
            mRadioArray = savedInstanceState.getStringArray(KEY_RADIO_DATA);
        } else {
            Bundle bundle = getArguments();
            mStyle = bundle.getInt(KEY_TYPE);
        }

        View view = initView();
        // A bit test: style 0x01000000 gives true, 0 gives false, and other bits are ignored.
        mCancelOnTouchOutside = (mStyle & STYLE_CANCEL_ON_TOUCH_OUTSIDE) == STYLE_CANCEL_ON_TOUCH_OUTSIDE;
        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);

        this.setCancelable(mDialogCancelable);

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventListener != null
                && (getActivity() == null || !getActivity().isChangingConfigurations())) {
            // The listener is not restored after re-creation, so it fires only on the instance
            // where it was set. A destroy for a configuration change is not a dismissal.
            mEventListener.onDismiss();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(KEY_TYPE, mStyle);
        outState.putString(KEY_MESSAGE, mStrMessage);
        outState.putString(KEY_DEFAULT_CHECKED_VALUE, mStrDefaultValue);
        outState.putStringArray(KEY_RADIO_DATA, mRadioArray);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // Logs and returns 0 without showing when no transaction is given; the manager overload
        // likewise just logs and returns.
        if (transaction == null) {
            Log.e(TAG, "#FDialog : FragmentTransaction is null.");
            return 0;
        }
        return super.show(transaction, tag);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            Log.e(TAG, "#FDialog : FragmentManager is null.");
            return;
        }
        super.show(manager, tag);
    }

    /**
     * 設定Dialog事件監聽
     */
    public SelectDialog setEventListener(DialogEventListener eventListener) {
        mEventListener = eventListener;
        return this;
    }

    /**
     * 設定前景Message文字訊息
     */
    public SelectDialog setMessageText(String strMessage) {
        mStrMessage = strMessage;
        return this;
    }

    public SelectDialog setDialogCancelable(boolean dialogCancelable) {
        this.mDialogCancelable = dialogCancelable;
        return this;
    }

    /**
     * Compared with equals against the option strings, so it must match an entry's text exactly.
     */
    public SelectDialog setDefaultvalue(String defaultValueText) {
        this.mStrDefaultValue = defaultValueText;
        return this;
    }

    public SelectDialog setRadioArray(String[] radioArray) {
        this.mRadioArray = radioArray;
        return this;
    }

    public interface DialogEventListener {

        void onDismiss();

        /**
         * index is the position in the radio array; isChecked is false for rows unchecked because
         * another row was chosen.
         */
        void onItemSelected(SelectDialog dialog, String data, int index, boolean isChecked);
    }
}
