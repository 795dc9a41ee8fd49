/*
 * Builds an Android dialog fragment that shows a title, message, optional check box and up to
 * three buttons, all driven by one packed style integer. A caller gets an instance from
 * newInstance with the style, sets texts and a listener through the chained setters, then shows
 * it. When the dialog is created, onCreateDialog reads the style, inflates and fills the views,
 * wires the buttons, decides which buttons are visible, and may post a timed auto-dismiss. Button
 * clicks and destruction report back through DialogEventListener, each with the current check box
 * state.
 */
package net.drarevex.fetvod.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.utils.Utils;

public class FRemindRatingDialog extends DialogFragment {
    public static final String TAG = "FRemindRatingDialog";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_POSITIVE_BTN = "KEY_POSITIVE_BTN";
    private static final String KEY_NEGATIVE_BTN = "KEY_NEGATIVE_BTN";
    private static final String KEY_MORE_ACTION_BTN = "KEY_MORE_ACTION_BTN";
    private static final String KEY_CHECK_BOX = "KEY_CHECK_BOX";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_DIALOG_CANCELABLE = "KEY_DIALOG_CANCELABLE";
    /**
     * The style integer is packed: the low 16 bits hold the auto-dismiss delay in milliseconds,
     * bits 16 to 23 select buttons, bit 24 enables cancel on touch outside and bit 25 enables
     * auto-dismiss.
     */
    private static final int MASK_AUTO_DISMISS_TIME = 0xFFFF;
    private static final int MASK_STYLE_BUTTON = 0xff0000;
    /**
     * Flags below are OR-ed with each other and with a delay, e.g. STYLE_POSITIVE_BUTTON |
     * STYLE_AUTO_DISMISS | 5000 gives 0x2021388.
     */
    public static final int STYLE_NONE_BUTTON = 0x10000;
    public static final int STYLE_POSITIVE_BUTTON = 0x20000;
    public static final int STYLE_NEGATIVE_BUTTON = 0x40000;
    public static final int STYLE_MORE_ACTION_BUTTON = 0x80000;
    public static final int STYLE_CANCEL_ON_TOUCH_OUTSIDE = 0x1000000;
    public static final int STYLE_AUTO_DISMISS = 0x2000000;


    //Default 3 sec = 3000 milli.
    private static final int STYLE_DEFAULT_AUTO_DISMISS_MILLI_SEC = 3000;

    /**
     * Taken from the low 16 bits of mStyle in onCreateDialog, with 0 replaced by the 3000 ms
     * default.
     */
    private int mAutoDismissTimeMilliSec;
    /**
     * Kept as fields so onDestroy can remove the pending auto-dismiss callback.
     */
    private Handler mAutoDismissHandler;
    private AutoDismissRunnable mAutoDismissRunnable;
    /**
     * Not written to the saved state bundle, so after the fragment is recreated it stays null
     * until the caller sets it again.
     */
    private DialogEventListener mEventListener;
    private boolean mCancelOnTouchOutside = false;
    private boolean mDialogCancelable = true;

    /**
     * Read from the arguments or the saved bundle in onCreateDialog; setButtonVisible may add
     * STYLE_CANCEL_ON_TOUCH_OUTSIDE to it.
     */
    private int mStyle;


    /**
     * These texts are not stored in the arguments; they survive recreation only through
     * onSaveInstanceState, so setters must be called before the dialog is first created.
     */
    private String mStrTitle;
    private String mStrMessage;
    private String mStrPositiveText;
    private String mStrNegativeText;
    private String mStrMoreActionText;
    private String mCheckBoxText;

    /**
     * Filled by initView on each onCreateDialog; a null means the layout lacks that id.
     */
    private TextView mMessageText;
    private TextView mTitleText;
    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private Button mMoreActionBtn;
    private CheckBox mCheckBox;
    private ConstraintLayout mAlertDialogLayout;

    /**
     * Needs mStyle already set, because setButtonText checks its button bits; onCreateDialog sets
     * mStyle before calling this.
     */
    private View initView() {
        View view;
        view = getActivity().getLayoutInflater().inflate(R.layout.alert_dialog_remind_rating_layout, null);
        mPositiveBtn = view.findViewById(R.id.alertPositiveBtn);
        mNegativeBtn = view.findViewById(R.id.alertNegativeBtn);
        mCheckBox = view.findViewById(R.id.alertDialogCheckBox);
        mMoreActionBtn = view.findViewById(R.id.alertMoreActionBtn);
        mMessageText = view.findViewById(R.id.alertDialogMessage);
        mAlertDialogLayout = view.findViewById(R.id.alertDialogLayout);
        mTitleText = view.findViewById(R.id.alertDialogTitle);

        // All buttons start hidden; setButtonVisible later shows only the ones the style selects.
        mPositiveBtn.setVisibility(View.GONE);
        mNegativeBtn.setVisibility(View.GONE);
        mMoreActionBtn.setVisibility(View.GONE);

        if (mMessageText != null) {
            mMessageText.setText(mStrMessage);
        }


        // Text is applied only when the matching button bit is set in mStyle; otherwise
        // setButtonText logs and leaves the button untouched.
        if(mPositiveBtn != null) {
            setButtonText(mPositiveBtn, mStrPositiveText, STYLE_POSITIVE_BUTTON);
        }
        if(mNegativeBtn != null) {
            setButtonText(mNegativeBtn, mStrNegativeText, STYLE_NEGATIVE_BUTTON);
        }
        if(mMoreActionBtn != null) {
            setButtonText(mMoreActionBtn, mStrMoreActionText, STYLE_MORE_ACTION_BUTTON);
        }

        if(mTitleText != null) {
            // A null or empty title removes the title view from layout instead of showing a blank
            // line.
            if(TextUtils.isEmpty(mStrTitle)) {
                mTitleText.setVisibility(View.GONE);
            } else {
                mTitleText.setText(mStrTitle);
                mTitleText.setVisibility(View.VISIBLE);
            }
        }

        if(mCheckBox != null) {
            // Without check box text the box is hidden, and every listener call then reports it as
            // unchecked.
            if (TextUtils.isEmpty(mCheckBoxText)) {
                mCheckBox.setVisibility(View.GONE);
            } else {
                mCheckBox.setText(mCheckBoxText);
                mCheckBox.setVisibility(View.VISIBLE);
            }
        }
        return view;
    }

    /**
     * Uses dismissAllowingStateLoss so a timer firing after the host saved its state does not
     * throw.
     */
    public class AutoDismissRunnable implements Runnable {
        private AutoDismissRunnable() {}

        @Override
        public void run() {
            // Auto dismiss.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Each callback receives the check box state read at the moment of the event; onDismiss is
     * sent from onDestroy.
     */
    public interface DialogEventListener {
        public void onPositiveButtonClick(FRemindRatingDialog dialogFragment, boolean isCheckBoxChecked);
        public void onNegativeButtonClick(FRemindRatingDialog dialogFragment, boolean isCheckBoxChecked);
        public void onMoreActionButtonClick(FRemindRatingDialog dialogFragment, boolean isCheckBoxChecked);
        public void onDismiss(boolean isCheckBoxChecked);
    }

    /**
     * Only the style goes into the arguments; texts, cancelable flag and listener are set
     * afterwards through the setters.
     */
    public static FRemindRatingDialog newInstance(int type) {
        FRemindRatingDialog fPopupAlertDialog;
        Bundle args;
        args = new Bundle();
        args.putInt(KEY_TYPE, type);
        // Logs a warning when all 16 delay bits are set, i.e. a delay of 65535 ms, but still
        // builds the dialog.
        if((type & MASK_AUTO_DISMISS_TIME) == MASK_AUTO_DISMISS_TIME) {
            Log.e(TAG, "Warning : FDialog parameters error . Please check your dialog type.");
        }
        fPopupAlertDialog = new FRemindRatingDialog();
        fPopupAlertDialog.setArguments(args);

        return fPopupAlertDialog;
    }

    /**
     * Listeners call mEventListener at click time, so a listener set after creation is still used;
     * with no listener a click does nothing, and no button dismisses the dialog by itself.
     */
    private void setButtonListener() {
        final FRemindRatingDialog dialog = this;

        // The check box state is read when a button is clicked.
        if (mPositiveBtn != null) {
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mEventListener != null) {
                        mEventListener.onPositiveButtonClick(dialog, mCheckBox != null && mCheckBox.isChecked());
                    }
                }
            });
        }
        if (mNegativeBtn != null) {
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null) {
                        mEventListener.onNegativeButtonClick(dialog, mCheckBox != null && mCheckBox.isChecked());
                    }
                }
            });
        }
        if (mMoreActionBtn != null) {
            mMoreActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null) {
                        mEventListener.onMoreActionButtonClick(dialog, mCheckBox != null && mCheckBox.isChecked());
                    }
                }
            });
        }
    }

    /**
     * The button bit doubles as the check, e.g. mStyle 0x60000 passes for STYLE_NEGATIVE_BUTTON
     * (0x40000) but not for STYLE_MORE_ACTION_BUTTON (0x80000).
     */
    private void setButtonText(Button button, String strText, int buttonID) {
        boolean isSetText;
        isSetText = false;
        if((mStyle & buttonID) == buttonID) {
            isSetText = true;
        }

        if(!isSetText) {
            Log.e(TAG, "Can not find the id(" + buttonID + ") to set.");
            return;
        }

        button.setText(strText);
    }

    /**
     * STYLE_NONE_BUTTON takes priority: when its bit is present, the other button bits are
     * ignored.
     */
    private void setButtonVisible(int buttonStyle) {
        int styleInMask;

        // Keeps only bits 16 to 23, so the delay and the two higher flags cannot be mistaken for
        // button bits.
        styleInMask = buttonStyle & MASK_STYLE_BUTTON;
        if((styleInMask & STYLE_NONE_BUTTON) == STYLE_NONE_BUTTON) {
            // Hide All Buttons.
            if(mPositiveBtn != null) {
                mPositiveBtn.setVisibility(View.GONE);
            }
            if(mNegativeBtn != null) {
                mNegativeBtn.setVisibility(View.GONE);
            }
            if (mMoreActionBtn != null) {
                mMoreActionBtn.setVisibility(View.GONE);
            }
            // Set To Cancel On Touch Outside.
            mStyle |= STYLE_CANCEL_ON_TOUCH_OUTSIDE;

            if (mAlertDialogLayout != null) {
                // Move the guideline to the bottom edge.
                ConstraintSet constraintSet = new ConstraintSet();
                // Clone the existing constraints from your ConstraintLayout.
                constraintSet.clone(mAlertDialogLayout);
                // Add the constraints you want to apply.
                constraintSet.setGuidelineEnd(R.id.guideline, 0);
                // Apply the constraints to your ConstraintLayout.
                constraintSet.applyTo(mAlertDialogLayout);
            }

            return;

        }

        if((styleInMask & STYLE_POSITIVE_BUTTON) == STYLE_POSITIVE_BUTTON) {
            // Set Positive Btn Visible.
            if(mPositiveBtn != null) {
                mPositiveBtn.setVisibility(View.VISIBLE);
            }
        }
        if((styleInMask & STYLE_NEGATIVE_BUTTON) == STYLE_NEGATIVE_BUTTON) {
            // Set Negative Btn Visible.
            if(mNegativeBtn != null) {
                mNegativeBtn.setVisibility(View.VISIBLE);
            }
        }
        if((styleInMask & STYLE_MORE_ACTION_BUTTON) == STYLE_MORE_ACTION_BUTTON) {
            // Set More Action Btn Visible.
            if(mMoreActionBtn != null) {
                mMoreActionBtn.setVisibility(View.VISIBLE);
            }
        }

        // With buttons present the guideline sits 65 dp above the bottom, leaving room for the
        // button row.
        if (mAlertDialogLayout != null) {
            // Move the guideline 65dp above the bottom edge.
            ConstraintSet constraintSet = new ConstraintSet();
            // Clone the existing constraints from your ConstraintLayout.
            constraintSet.clone(mAlertDialogLayout);
            // Add the constraints you want to apply.
            constraintSet.setGuidelineEnd(R.id.guideline, Utils.dpToPx(getContext(), 65));
            // Apply the constraints to your ConstraintLayout.
            constraintSet.applyTo(mAlertDialogLayout);
        }
    }

    /**
     * Order matters: mStyle must be set before initView and setButtonVisible, and setButtonVisible
     * must run before the cancel-on-touch-outside bit is read.
     */
    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog;
        AlertDialog.Builder builder;
        View view;
        boolean enableAutoDismiss;

        builder = new AlertDialog.Builder(getActivity());


        // On recreation the saved bundle wins over the arguments, including any bit
        // setButtonVisible added earlier.
        if (savedInstanceState != null) {
            mStyle = savedInstanceState.getInt(KEY_TYPE);
            mStrMessage = savedInstanceState.getString(KEY_MESSAGE);
            mStrPositiveText = savedInstanceState.getString(KEY_POSITIVE_BTN);
            mStrNegativeText = savedInstanceState.getString(KEY_NEGATIVE_BTN);
            mStrMoreActionText = savedInstanceState.getString(KEY_MORE_ACTION_BTN);
            mCheckBoxText = savedInstanceState.getString(KEY_CHECK_BOX);
            mStrTitle = savedInstanceState.getString(KEY_TITLE);
            mDialogCancelable = savedInstanceState.getBoolean(KEY_DIALOG_CANCELABLE, true);

        } else {
            mStyle = getArguments().getInt(KEY_TYPE);
        }

        view = initView();




        setButtonListener();
        setButtonVisible(mStyle);

        // Auto Dismiss time.
        mAutoDismissTimeMilliSec = (mStyle & MASK_AUTO_DISMISS_TIME);
        // Example: style 0x2021388 gives 0x1388 = 5000 ms; a style with zero delay bits gets 3000
        // ms.
        if(mAutoDismissTimeMilliSec == 0) {
            mAutoDismissTimeMilliSec = STYLE_DEFAULT_AUTO_DISMISS_MILLI_SEC;
        }

        // True when the caller set the bit or when STYLE_NONE_BUTTON made setButtonVisible add it.
        mCancelOnTouchOutside = (mStyle & STYLE_CANCEL_ON_TOUCH_OUTSIDE) == STYLE_CANCEL_ON_TOUCH_OUTSIDE;
        enableAutoDismiss = ((mStyle & STYLE_AUTO_DISMISS) == STYLE_AUTO_DISMISS);


        builder.setView(view);

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);
        // Cancelable is set on the fragment so the fragment applies it to its dialog, covering the
        // back key.
        setCancelable(mDialogCancelable);

        // auto dismiss set.
        if (enableAutoDismiss) {
            // Dismiss automatically after the configured time plus 300 milliseconds.
            mAutoDismissHandler = new Handler();
            mAutoDismissRunnable = new AutoDismissRunnable();
            // Handler() binds to the current thread's looper; with 5000 ms in the style the
            // dismiss runs after 5300 ms.
            mAutoDismissHandler.postDelayed(mAutoDismissRunnable, mAutoDismissTimeMilliSec + 300);
        }

        return dialog;
    }


    /**
     * onDismiss is reported on every destruction, including one caused by recreation, and the
     * timer is removed so it cannot fire after this point.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mEventListener != null) {
            mEventListener.onDismiss(mCheckBox != null && mCheckBox.isChecked());
        }
        if (mAutoDismissHandler != null) {
            mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
        }
    }

    /**
     * Stores every field onCreateDialog restores, keyed so that KEY_TYPE holds the possibly
     * modified mStyle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_TYPE, mStyle);
        outState.putString(KEY_MESSAGE, mStrMessage);
        outState.putString(KEY_POSITIVE_BTN, mStrPositiveText);
        outState.putString(KEY_NEGATIVE_BTN, mStrNegativeText);
        outState.putString(KEY_CHECK_BOX, mCheckBoxText);
        outState.putString(KEY_MORE_ACTION_BTN, mStrMoreActionText);
        outState.putString(KEY_TITLE, mStrTitle);
        outState.putBoolean(KEY_DIALOG_CANCELABLE, mDialogCancelable);
    }

    /**
     * Returns 0 without showing when the transaction is null; otherwise returns the result of the
     * fragment library's show.
     */
    @Override
    public int show(final FragmentTransaction transaction, final String tag) {
        int showResult;

        showResult = 0;

        if(transaction == null) {
            Log.e(TAG, "#FDialog : FragmentTransaction is null.");
            return showResult;
        }

        showResult = super.show(transaction, tag);

        return showResult;
    }

    /**
     * A null manager is logged and ignored instead of passed on.
     */
    @Override
    public void show(final FragmentManager manager, final String tag) {
        if(manager == null) {
            Log.e(TAG, "#FDialog : FragmentManager is null.");
            return;
        }
        // Exceptions from showing, such as an IllegalStateException when the host state is already
        // saved, are logged and swallowed, so the caller gets no signal that the dialog did not
        // appear.
        try {
            super.show(manager, tag);
        }
        catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException.");
            e.printStackTrace();
        }
        catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException.");
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Setters return this for chaining and only store the text; it reaches the views when
     * onCreateDialog runs.
     */
    public FRemindRatingDialog setPositiveButtonText(final String strText) {
        mStrPositiveText = strText;
        return this;
    }

    public FRemindRatingDialog setNegativeButtonText(final String strText) {
        mStrNegativeText = strText;
        return this;
    }

    public FRemindRatingDialog setMoreActionButtonText(final String strText) {
        mStrMoreActionText = strText;
        return this;
    }

    public FRemindRatingDialog setMessageText(final String strText) {
        mStrMessage = strText;
        return this;
    }

    public FRemindRatingDialog setCheckBoxText(final String strText) {
        mCheckBoxText = strText;
        return this;
    }

    /**
     * Defaults to true; it is applied in onCreateDialog and kept across recreation.
     */
    public FRemindRatingDialog setDialogCancelable(boolean cancelable) {
        mDialogCancelable = cancelable;
        return this;
    }


    /**
     * Not saved with the fragment state, so it must be set again after recreation to keep
     * receiving events.
     */
    public FRemindRatingDialog setDialogEventListener(final DialogEventListener listener) {
        this.mEventListener = listener;
        return this;
    }

    public FRemindRatingDialog setTitleText(final String strText) {
        mStrTitle = strText;
        return this;
    }


}
