/*
 * Builds an image dialog whose buttons, outside-touch cancelling and auto-dismiss timeout are all
 * packed into one int style passed to newInstance, while the image, texts, cancelability and
 * listener come from chained setters called before showing. onCreateDialog takes the style from
 * the arguments on first creation or from the saved bundle after re-creation. It then runs
 * initView, setButtonListener and setButtonVisible in that order, derives the timeout and builds
 * the AlertDialog. Button clicks only forward to the listener. onDestroy reports onDismiss and
 * cancels any pending auto-dismiss, and onSaveInstanceState writes back every field that
 * onCreateDialog restores.
 */
package net.drarevex.fetvod.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.utils.Utils;

public class ImageDialog extends DialogFragment {

    public static final String TAG = ImageView.class.getName();
    /**
     * Read through getEventListener at click time, so a listener set any time before a click is
     * used; it is not written to the saved state.
     */
    private DialogEventListener mEventListener;

    private Button mPositiveBtn;
    private Button mNegativeBtn;
    private Button mMoreActionBtn;
    private ImageView alertImageView;

    private TextView mMessageText;
    private TextView mBelowMessageText;

    private String mStrPositiveText;
    private String mStrNegativeText;
    private String mStrMoreActionText;

    private String mStrBelowMessage;
    private String mStrMessage;

    private boolean mCancelOnTouchOutside = false;

    private boolean mDialogCancelable = true;
    private Handler mAutoDismissHandler;
    private AutoDismissRunnable mAutoDismissRunnable;

    /**
     * Bits 16 to 23 select buttons; setButtonVisible keeps only these bits before testing the
     * button flags.
     */
    private static final int MASK_STYLE_BUTTON = 0xff_0000;
    /**
     * Low 16 bits give the auto-dismiss time in ms, 0 to 65535; 0 makes onCreateDialog fall back
     * to STYLE_DEFAULT_AUTO_DISMISS_MILLI_SEC.
     */
    private static final int MASK_AUTO_DISMISS_TIME = 0x00_ffff;
    private static final int STYLE_DEFAULT_AUTO_DISMISS_MILLI_SEC = 3000;
    /**
     * Derived in onCreateDialog, e.g. STYLE_AUTO_DISMISS | 1500 gives 1500, posted with 300 ms
     * added, so the dialog closes after 1800 ms.
     */
    private int mAutoDismissTimeMilliSec;

    // Key
    private static final String KEY_TYPE = "type";
    private static final String KEY_RESOURCE_ID = "KEY_RESOURCE_ID";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_BELOW_MESSAGE = "KEY_BELOW_MESSAGE";
    private static final String KEY_DIALOG_CANCELABLE = "KEY_DIALOG_CANCELABLE";
    private static final String KEY_POSITIVE_BTN = "KEY_POSITIVE_BTN";
    private static final String KEY_NEGATIVE_BTN = "KEY_NEGATIVE_BTN";
    private static final String KEY_MORE_ACTION_BTN = "KEY_MORE_ACTION_BTN";

    // Style: 低16位元為自動關閉時間(毫秒)，0xff0000為按鈕設定，更高位元為其他旗標

    public static final int STYLE_NONE_BUTTON = 0x01_0000; // 無任何按鈕

    /**
     * Each flag is the previous one shifted left one bit: NONE 0x10000, POSITIVE 0x20000, NEGATIVE
     * 0x40000, MORE_ACTION 0x80000, so they can be OR-ed together and all fall inside
     * MASK_STYLE_BUTTON.
     */
    public static final int STYLE_POSITIVE_BUTTON = STYLE_NONE_BUTTON << 1; // 單一按鈕(Positive Button)
    public static final int STYLE_NEGATIVE_BUTTON = STYLE_POSITIVE_BUTTON << 1; // 單一按鈕(負面用)
    public static final int STYLE_MORE_ACTION_BUTTON = STYLE_NEGATIVE_BUTTON << 1; // 單一按鈕(負面用，較不顯眼)

    /**
     * 0x1000000 and, below it, 0x2000000 lie above both masks, so neither changes the timeout or
     * the button selection.
     */
    public static final int STYLE_CANCEL_ON_TOUCH_OUTSIDE = 0x100_0000; // 點擊Dialog以外區域，是否取消Dialog(Dialog本身不會出現事件)
    public static final int STYLE_AUTO_DISMISS = STYLE_CANCEL_ON_TOUCH_OUTSIDE << 1; // 是否開啟自動關閉功能

    /**
     * setButtonVisible may OR STYLE_CANCEL_ON_TOUCH_OUTSIDE into this value, and that changed
     * value is what onSaveInstanceState stores.
     */
    private int mStyle;
    /**
     * -1 means no image was set; initView then leaves the ImageView as the layout defines it.
     */
    private int mResourceId = -1;

    private ConstraintLayout mAlertDialogLayout;

    /**
     * Inflates with a null parent because the view is handed to AlertDialog.Builder.setView
     * afterwards; getActivity() must be non-null, which holds while onCreateDialog runs.
     */
    private View initView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View parentLayout = inflater.inflate(R.layout.alert_image_dialog_layout, null);

        mPositiveBtn = parentLayout.findViewById(R.id.alertPositiveBtn);
        mNegativeBtn = parentLayout.findViewById(R.id.alertNegativeBtn);
        mMoreActionBtn = parentLayout.findViewById(R.id.alertMoreActionBtn);

        mMessageText = parentLayout.findViewById(R.id.alertDialogMessage);
        mBelowMessageText = parentLayout.findViewById(R.id.alertBelowMessage);

        mAlertDialogLayout = parentLayout.findViewById(R.id.alertDialogLayout);

        alertImageView = parentLayout.findViewById(R.id.alertImageView);

        // 初始化所有Button和內容
        mPositiveBtn.setVisibility(View.GONE);
        // All buttons start GONE here; setButtonVisible later shows only the flagged ones.
        mNegativeBtn.setVisibility(View.GONE);
        mMoreActionBtn.setVisibility(View.GONE);
        // A null or empty message hides the TextView instead of showing it blank; the same rule
        // applies to the below-image text.
        if (mMessageText != null) {
            if (TextUtils.isEmpty(mStrMessage)) {
                mMessageText.setVisibility(View.GONE);
            } else {
                mMessageText.setText(mStrMessage);
            }
        }
        if (mBelowMessageText != null) {
            if (TextUtils.isEmpty(mStrBelowMessage)) {
                mBelowMessageText.setVisibility(View.GONE);
            } else {
                mBelowMessageText.setText(mStrBelowMessage);
            }
        }

        // setButtonText logs and skips any button whose flag is missing from mStyle, so
        // STYLE_POSITIVE_BUTTON alone sets the positive text and logs an error for the other two
        // ids.
        if (mPositiveBtn != null) {
            setButtonText(mPositiveBtn, mStrPositiveText, STYLE_POSITIVE_BUTTON);
        }
        if (mNegativeBtn != null) {
            setButtonText(mNegativeBtn, mStrNegativeText, STYLE_NEGATIVE_BUTTON);
        }
        if (mMoreActionBtn != null) {
            setButtonText(mMoreActionBtn, mStrMoreActionText, STYLE_MORE_ACTION_BUTTON);
        }

        if (alertImageView != null) {
            // Only a resource id other than -1 replaces the layout's image.
            if (mResourceId != -1) {
                alertImageView.setImageResource(mResourceId);
            }
        }

        return parentLayout;
    }


    /**
     * The handlers only notify the listener; none of them dismisses the dialog, so closing on a
     * click is left to the listener.
     */
    private void setButtonListener() {

        if (mPositiveBtn != null) {
            final ImageDialog dialog = this;
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With no listener set, a click does nothing.
                    if (ImageDialog.getEventListener(ImageDialog.this) != null) {
                        ImageDialog.getEventListener(ImageDialog.this).onPositiveButtonClick(dialog);
                    }

                }
            });
        }

        if (mNegativeBtn != null) {
            final ImageDialog dialog = this;
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (ImageDialog.getEventListener(ImageDialog.this) != null) {
                        ImageDialog.getEventListener(ImageDialog.this).onNegativeButtonClick(dialog);
                    }
                }
            });
        }

        if (mMoreActionBtn != null) {
            final ImageDialog dialog = this;
            mMoreActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (ImageDialog.getEventListener(ImageDialog.this) != null) {
                        ImageDialog.getEventListener(ImageDialog.this).onMoreActionButtonClick(dialog);
                    }
                }
            });
        }


    }


    /**
     * 根據ID取得相對應Button並設定文字
     */
    private void setButtonText(Button button, String text, int id) {
        // The id values passed here are single-bit flags, so this is a plain test of whether that
        // button was requested in the style.
        if ((mStyle & id) != id) {
            Log.e(TAG, "Can not find the id(" + id + ") to set.");
            return;
        }

        button.setText(text);
    }


    /**
     * 根據現在狀態判斷顯示和調整內容與按鈕
     */
    private void setButtonVisible(int style) {
        // Masking drops the timeout and the higher flags, so only button bits can match below.
        style = style & MASK_STYLE_BUTTON;

        //如果沒有按鈕, 則調整內容
        if ((style & STYLE_NONE_BUTTON) == STYLE_NONE_BUTTON) {

            // STYLE_NONE_BUTTON wins over the others: NONE | POSITIVE shows no buttons, even
            // though setButtonText already set the positive text.
            if (mPositiveBtn != null) {
                mPositiveBtn.setVisibility(View.GONE);
            }

            if (mNegativeBtn != null) {
                mNegativeBtn.setVisibility(View.GONE);
            }

            if (mMoreActionBtn != null) {
                mMoreActionBtn.setVisibility(View.GONE);
            }

            //沒有按鈕, 允許點擊Dialog以外區域關閉
            mStyle = mStyle | STYLE_CANCEL_ON_TOUCH_OUTSIDE;

            // clone copies the layout's current constraints, and only the guideline end offset is
            // then changed, to 0 px here versus 65 dp in the branch below.
            if (mAlertDialogLayout != null) {
                ConstraintSet constraintSet = new ConstraintSet();

                constraintSet.clone(mAlertDialogLayout);
                constraintSet.setGuidelineEnd(R.id.guideline, 0);
                constraintSet.applyTo(mAlertDialogLayout);
            }
        } else {


            // The three flags are tested independently, so any combination shows exactly those
            // buttons.
            if ((style & STYLE_POSITIVE_BUTTON) == STYLE_POSITIVE_BUTTON) {
                if (mPositiveBtn != null) {
                    mPositiveBtn.setVisibility(View.VISIBLE);

                }
            }

            if ((style & STYLE_NEGATIVE_BUTTON) == STYLE_NEGATIVE_BUTTON) {
                if (mNegativeBtn != null) {
                    mNegativeBtn.setVisibility(View.VISIBLE);
                }
            }

            if ((style & STYLE_MORE_ACTION_BUTTON) == STYLE_MORE_ACTION_BUTTON) {
                if (mMoreActionBtn != null) {
                    mMoreActionBtn.setVisibility(View.VISIBLE);
                }
            }

            if (mAlertDialogLayout != null) {
                ConstraintSet constraintSet = new ConstraintSet();

                constraintSet.clone(mAlertDialogLayout);
                // Utils.dpToPx converts 65 dp to pixels for the current context before it is set
                // as the guideline's end offset.
                constraintSet.setGuidelineEnd(R.id.guideline, Utils.dpToPx(getContext(), 65));
                constraintSet.applyTo(mAlertDialogLayout);
            }
        }

    }


    /**
     * 設定自動Dismiss，時間為0時採用預設值 {@link #STYLE_DEFAULT_AUTO_DISMISS_MILLI_SEC MILLI_SEC}
     */
    public class AutoDismissRunnable implements Runnable {

        /**
         * Private, so instances are created only by the enclosing dialog in onCreateDialog.
         */
        private AutoDismissRunnable() {
        }

        @Override
        public void run() {
            // dismissAllowingStateLoss lets the timed dismissal go through even if the host's
            // state was already saved when the delay ends.
            dismissAllowingStateLoss();
        }
    }

    /**
     * 建立實體
     */
    public static ImageDialog newInstance(int style) {
        // Only the style goes into the arguments; the setter values live in fields and survive
        // re-creation through onSaveInstanceState.
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, style);

        // Logs when all 16 low bits are set (0xffff); the style is still stored unchanged.
        if ((style & MASK_AUTO_DISMISS_TIME) == MASK_AUTO_DISMISS_TIME) {
            Log.e(TAG, "Warning : FDialog parameters error . Please check your dialog type.");
        }

        ImageDialog fDialog = new ImageDialog();
        fDialog.setArguments(args);
        return fDialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // After re-creation every field comes from the bundle; on first creation only the style is
        // read and the setter values are kept.
        if (savedInstanceState != null) {
            mStyle = savedInstanceState.getInt(KEY_TYPE);
            mResourceId = savedInstanceState.getInt(KEY_RESOURCE_ID);
            mStrMessage = savedInstanceState.getString(KEY_MESSAGE);
            mStrBelowMessage = savedInstanceState.getString(KEY_BELOW_MESSAGE);
            mDialogCancelable = savedInstanceState.getBoolean(KEY_DIALOG_CANCELABLE, true);
            mStrPositiveText = savedInstanceState.getString(KEY_POSITIVE_BTN);
            mStrNegativeText = savedInstanceState.getString(KEY_NEGATIVE_BTN);
            mStrMoreActionText = savedInstanceState.getString(KEY_MORE_ACTION_BTN);

        } else {
            mStyle = getArguments().getInt(KEY_TYPE);
        }

        // init
        View parentLayout = initView();
        // initView must run first because both calls use the views it looked up, and
        // setButtonVisible must run before the flag check below because it may add
        // STYLE_CANCEL_ON_TOUCH_OUTSIDE.
        setButtonListener();
        setButtonVisible(mStyle);

        // E.g. STYLE_POSITIVE_BUTTON | 2000 gives 2000 ms, while a style with no low bits gives 0,
        // replaced by 3000.
        mAutoDismissTimeMilliSec = mStyle & MASK_AUTO_DISMISS_TIME;

        if (mAutoDismissTimeMilliSec == 0) {
            mAutoDismissTimeMilliSec = STYLE_DEFAULT_AUTO_DISMISS_MILLI_SEC;
        }

        // Always true when STYLE_NONE_BUTTON was given, since setButtonVisible added this flag to
        // mStyle.
        mCancelOnTouchOutside = (mStyle & STYLE_CANCEL_ON_TOUCH_OUTSIDE) == STYLE_CANCEL_ON_TOUCH_OUTSIDE;

        boolean isAutoDismiss = (mStyle & STYLE_AUTO_DISMISS) == STYLE_AUTO_DISMISS;

        alertDialogBuilder.setView(parentLayout);

        AlertDialog dialog = alertDialogBuilder.create();


        dialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);

        // DialogFragment.setCancelable applies the value from setDialogCancelable, true unless it
        // was set to false before creation.
        setCancelable(mDialogCancelable);

        if (isAutoDismiss) {
            // new Handler() binds to the calling thread's Looper, the main thread during
            // onCreateDialog, so the runnable dismisses on that thread.
            mAutoDismissHandler = new Handler();
            mAutoDismissRunnable = new AutoDismissRunnable();
            // The 300 ms is added to the derived time, e.g. the 3000 ms default is posted as 3300
            // ms.
            mAutoDismissHandler.postDelayed(mAutoDismissRunnable, mAutoDismissTimeMilliSec + 300);
        }

        return dialog;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // onDismiss is reported when the fragment is destroyed, not from the dialog's own dismiss
        // callback.
        if (mEventListener != null) {
            mEventListener.onDismiss();
        }

        if (mAutoDismissHandler != null) {
            // Removing the callback stops a pending auto-dismiss from running against a destroyed
            // fragment.
            mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outstate) {
        super.onSaveInstanceState(outstate);

        // Each key written here is read back in the savedInstanceState branch of onCreateDialog.
        outstate.putInt(KEY_TYPE, mStyle);
        outstate.putInt(KEY_RESOURCE_ID, mResourceId);
        outstate.putString(KEY_MESSAGE, mStrMessage);
        outstate.putString(KEY_BELOW_MESSAGE, mStrBelowMessage);
        outstate.putBoolean(KEY_DIALOG_CANCELABLE, mDialogCancelable);
        outstate.putString(KEY_POSITIVE_BTN, mStrPositiveText);
        outstate.putString(KEY_NEGATIVE_BTN, mStrNegativeText);
        outstate.putString(KEY_MORE_ACTION_BTN, mStrMoreActionText);

    }

    /*
     **transaction或manager為null時不顯示dialog
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // A null transaction logs and returns 0 without showing anything.
        if (transaction == null) {
            Log.e(TAG, "#FDialog : FragmentTransaction is null.");
            return 0;
        }

        return super.show(transaction, tag);
    }


    @Override
    public void show(FragmentManager manager, String tag) {

        // A null manager logs and returns without showing the dialog.
        if (manager == null) {
            Log.e(TAG, "#FDialog : FragmentManager is null.");
            return;
        }

        super.show(manager, tag);

    }


    public interface DialogEventListener {
        void onDismiss();

        void onMoreActionButtonClick(ImageDialog dialog);

        void onNegativeButtonClick(ImageDialog dialog);

        void onPositiveButtonClick(ImageDialog dialog);
    }


    /**
     * Static accessor used by the click handlers to read the current listener.
     */
    public static DialogEventListener getEventListener(ImageDialog dialog) {
        return dialog.mEventListener;
    }

    /**
     * These setters only take effect if called before onCreateDialog builds the views; later calls
     * change the fields and the saved state but not the views already shown.
     */
    public ImageDialog setResourceId(int resourceId) {
        this.mResourceId = resourceId;
        return this;
    }

    public ImageDialog setMessageText(String strMessage) {
        mStrMessage = strMessage;
        return this;
    }

    public ImageDialog setMessageTextBelowImage(String strBelowMessage) {
        mStrBelowMessage = strBelowMessage;
        return this;
    }

    public ImageDialog setPositiveButtonText(String strPositiveText) {
        mStrPositiveText = strPositiveText;
        return this;
    }

    public ImageDialog setNegativeButtonText(String strNegativeText) {
        mStrNegativeText = strNegativeText;
        return this;
    }

    public ImageDialog setMoreActionButtonText(String strMoreActionText) {
        mStrMoreActionText = strMoreActionText;
        return this;
    }

    public ImageDialog setDialogCancelable(boolean dialogCancelable) {
        mDialogCancelable = dialogCancelable;
        return this;
    }

    public ImageDialog setDialogEventListener(DialogEventListener listener) {
        mEventListener = listener;
        return this;
    }
}
