/*
 * A dialog fragment that shows an optional title, message and checkbox and two buttons, set up
 * through chained setters that only store values. When the fragment creates its dialog,
 * initRootView inflates the layout, shows each part whose text is non-empty and wires the buttons
 * to this fragment. A button tap reads the checkbox state and passes it, with this dialog, to the
 * event listener; onClick itself never dismisses the dialog. The setters must run before the
 * dialog is created, because the view is built from the stored fields.
 */
package net.drarevex.fetvod.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.drarevex.fetvod.R;

public class CheckBoxDialog extends DialogFragment implements View.OnClickListener
{
    public static final String TAG = "CheckBoxDialog";
    private DialogEventListener dialogEventListener;
    private String title;
    private String message;
    private String checkBoxText;
    private String positiveBtnText;
    private String negativeBtnText;
    /**
     * Applied through setCancelable when the dialog is created; a touch outside never dismisses
     * it, whatever this value is.
     */
    private boolean cancelable = true;
    private boolean defaultCheckboxChecked = false;

    private String mNegativeBtnContentDesc;
    private String mPageViewContentDesc;
    private String mPositiveBtnContentDesc;

    /**
     * Kept so onClick can find the checkbox; it stays null until onCreateDialog has run.
     */
    private View rootView;

    private View initRootView()
    {
        // Needs the fragment to be attached to an activity. It is inflated without a parent
        // because the builder receives the view through setView.
        rootView =  getActivity().getLayoutInflater().inflate(R.layout.check_box_dialog_layout, null);

        if(!TextUtils.isEmpty(mPageViewContentDesc)) {
            final ConstraintLayout alertDialogLayout = (ConstraintLayout) rootView.findViewById(R.id.alertDialogLayout);
            alertDialogLayout.setContentDescription(mPageViewContentDesc);
        }

        // Each part is made visible only when its text is non-empty; TextUtils.isEmpty treats null
        // and an empty string the same.
        if(!TextUtils.isEmpty(title))
        {
            TextView dlgTitle = (TextView) rootView.findViewById(R.id.dialog_title);
            dlgTitle.setVisibility(View.VISIBLE);
            dlgTitle.setText(title);
        }

        if(!TextUtils.isEmpty(message))
        {
            TextView dlgMsg = (TextView) rootView.findViewById(R.id.dialog_message);
            dlgMsg.setVisibility(View.VISIBLE);
            dlgMsg.setText(message);
        }

        if(!TextUtils.isEmpty(checkBoxText))
        {
            final CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.dialog_check_box);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setText(checkBoxText);
            // Attached before setChecked, so a change of the starting state goes through this
            // listener. The next lines set the description again for the case where the state does
            // not change, such as a default of false.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if(isChecked) {
                        checkBox.setContentDescription(getString(R.string.feedbackBtnOn));
                    }
                    else
                        checkBox.setContentDescription(getString(R.string.feedbackBtnOff));
                }
            });
            checkBox.setChecked(defaultCheckboxChecked);
            checkBox.setContentDescription(defaultCheckboxChecked ? getString(R.string.feedbackBtnOn) : getString(R.string.feedbackBtnOff));
        }

        if(!TextUtils.isEmpty(positiveBtnText))
        {
            Button posBtn = (Button) rootView.findViewById(R.id.dialog_pos_btn);
            posBtn.setVisibility(View.VISIBLE);
            posBtn.setText(positiveBtnText);
            posBtn.setContentDescription(mPositiveBtnContentDesc);
            posBtn.setOnClickListener(this);
        }
        if(!TextUtils.isEmpty(negativeBtnText))
        {
            Button negBtn = (Button) rootView.findViewById(R.id.dialog_neg_btn);
            negBtn.setVisibility(View.VISIBLE);
            negBtn.setText(negativeBtnText);
            negBtn.setContentDescription(mNegativeBtnContentDesc);
            negBtn.setOnClickListener(this);
        }

        return rootView;
    }

    public static CheckBoxDialog newInstance()
    {
        Bundle bundle = new Bundle();
        CheckBoxDialog fragment = new CheckBoxDialog();
        fragment.setArguments(bundle);
        return fragment;
    }
    public interface DialogEventListener
    {
        void onPositiveButtonClick(CheckBoxDialog dialog, boolean isChecked);
        void onNegativeButtonClick(CheckBoxDialog dialog, boolean isChecked);
    }

    @Override
    public void onClick(View v) {
        // A tap on a null view, or one that comes before the view is built, is ignored.
        if(v == null || rootView == null)
        {
            return;
        }
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.dialog_check_box);
        // A missing checkbox counts as unchecked. The state is read at tap time, so it reflects
        // the user's latest toggle.
        boolean isChecked = (checkBox == null || !checkBox.isChecked()) ? false : true;
        switch (v.getId())
        {
            case R.id.dialog_pos_btn: // positive button click
                {
                    if(dialogEventListener !=null){
                        dialogEventListener.onPositiveButtonClick(this, isChecked);
                    }
                }
                break;
            case R.id.dialog_neg_btn: // negative button click
                {
                    if(dialogEventListener !=null){
                        dialogEventListener.onNegativeButtonClick(this, isChecked);
                    }
                }
                break;
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(initRootView());

        Dialog dialog = builder.create();
        // DialogFragment's setCancelable controls whether the back key can cancel the dialog.
        setCancelable(cancelable);// enable/disable back key
        dialog.setCanceledOnTouchOutside(false); // enable/disable click outside dialog to dismiss
        return dialog;
    }

    @Override
    public int show(FragmentTransaction fragTransaction, String tag)
    {
        // A null transaction is logged and returns 0 instead of a commit id.
        if (fragTransaction == null)
        {
            Log.e(TAG, "#FDialog : FragmentTransaction is null.");
            return 0;
        }

        return super.show(fragTransaction, tag);
    }
    @Override
    public void show(FragmentManager fragmentManager, String tag)
    {
        if (fragmentManager == null)
        {
            Log.e(TAG, "#FDialog : FragmentManager is null.");
            return;
        }

        try
        {
            // An empty transaction is committed, with state loss allowed, before the real show. An
            // IllegalStateException or NullPointerException from either call is logged and
            // swallowed, so the dialog may not appear and the caller is not told.
            fragmentManager.beginTransaction().commitAllowingStateLoss();
            super.show(fragmentManager, tag);
        }
        catch (IllegalStateException ise)
        {
            Log.e(TAG, "IllegalStateException.");
            ise.printStackTrace();
        }
        catch (NullPointerException npe)
        {
            Log.e(TAG, "NullPointerException.");
            npe.printStackTrace();
        }
    }

    /**
     * A null argument is ignored and the earlier value stays, while an empty string is stored and
     * later leaves that part unshown. The message, checkbox and button text setters follow the
     * same rule, and every setter returns this so calls can be chained.
     */
    public CheckBoxDialog setTitle(String title)
    {
        if(title != null)
        {
            this.title = title;
        }
        return this;
    }

    public CheckBoxDialog setMessage(String message)
    {
        if (message !=null)
        {
            this.message = message;
        }
        return this;
    }

    public CheckBoxDialog setCheckBoxText(String checkBoxText)
    {
        if(checkBoxText !=null)
        {
            this.checkBoxText = checkBoxText;
        }
        return this;
    }

    /**
     * Takes effect only if checkbox text is also set; without that text, initRootView never sets
     * up the checkbox.
     */
    public CheckBoxDialog setCheckBoxChecked(boolean checked) {
        this.defaultCheckboxChecked = checked;
        return this;
    }

    public CheckBoxDialog setPositiveBtnText(String text) {
        if (text != null) {
            this.positiveBtnText = text;
        }
        return this;
    }

    public CheckBoxDialog setNegativeBtnText(String text) {
        if (text != null) {
            this.negativeBtnText = text;
        }
        return this;
    }

    public CheckBoxDialog setDialogEventListener(DialogEventListener dialogEventListener)
    {
        this.dialogEventListener = dialogEventListener;
        return this;
    }

    public CheckBoxDialog setDialogCancelable(boolean cancelable)
    {
        this.cancelable = cancelable;
        return this;
    }
    /**
     * Unlike the text setters, the content description setters also store null.
     */
    public CheckBoxDialog setPageViewContentDesc(String contentDesc) {
        mPageViewContentDesc = contentDesc;
        return this;
    }
    public CheckBoxDialog setPositiveContentDesc(String contentDesc) {
        mPositiveBtnContentDesc = contentDesc;
        return this;
    }
    public CheckBoxDialog setNegativeContentDesc(String contentDesc) {
        mNegativeBtnContentDesc = contentDesc;
        return this;
    }
}
