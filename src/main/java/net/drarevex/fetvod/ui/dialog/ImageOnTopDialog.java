/*
 * Builds a dialog with an image, title, message and up to two buttons, configured by one int style
 * whose bits select the buttons, outside-touch cancelling and an auto-dismiss timeout. Chained
 * setters supply the texts, image, cancelability and listener before the dialog is shown.
 * onCreateDialog restores the state from the saved bundle or the arguments, then runs initView,
 * setButtonListener and setButtonVisible in that order before deriving the timeout and building
 * the AlertDialog. Clicks only forward to the listener. onDestroy reports onDismiss and cancels
 * any pending auto-dismiss, and onSaveInstanceState writes back each field that onCreateDialog
 * restores.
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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.drarevex.fetvod.R;

public class ImageOnTopDialog extends DialogFragment {

    public static final String TAG = ImageView.class.getName();
    /**
     * Read through getEventListener at click time; it is not part of the saved state.
     */
    private DialogEventListener mEventListener;

    private Button mPositiveBtn;
    private Button mNegativeBtn;

    private ImageView alertImageView;

    private TextView mMessageText;
    private TextView mTitleText;

    private String mStrPositiveText;
    private String mStrNegativeText;

    private String mStrMessage;
    private String mStrTitle;

    private boolean mCancelOnTouchOutside = false;

    private boolean mDialogCancelable = true;
    private Handler mAutoDismissHandler;
    private AutoDismissRunnable mAutoDismissRunnable;

    /**
     * Bits 16 to 23 select buttons; everything outside them is ignored by setButtonVisible.
     */
    private static final int MASK_STYLE_BUTTON = 0xff_0000;
    /**
     * Low 16 bits give the auto-dismiss time in ms, 0 to 65535; 0 falls back to 3000.
     */
    private static final int MASK_AUTO_DISMISS_TIME = 0x00_ffff;
    private static final int STYLE_DEFAULT_AUTO_DISMISS_MILLI_SEC = 3000;
    /**
     * E.g. STYLE_AUTO_DISMISS | 1000 gives 1000, posted as a 1300 ms delay.
     */
    private int mAutoDismissTimeMilliSec;

    // Key
    private static final String KEY_TYPE = "type";
    private static final String KEY_RESOURCE_ID = "KEY_RESOURCE_ID";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_POSITIVE_BTN = "KEY_POSITIVE_BTN";
    private static final String KEY_NEGATIVE_BTN = "KEY_NEGATIVE_BTN";
    private static final String KEY_DIALOG_CANCELABLE = "KEY_DIALOG_CANCELABLE";

    // Style: 低16位元為自動關閉時間(毫秒)，0xff0000為按鈕設定，更高位元為其他旗標

    public static final int STYLE_NONE_BUTTON = 0x01_0000; // 無任何按鈕

    /**
     * NONE 0x10000, POSITIVE 0x20000, NEGATIVE 0x40000; distinct bits, so they combine with OR.
     */
    public static final int STYLE_POSITIVE_BUTTON = STYLE_NONE_BUTTON << 1; // 單一按鈕(Positive Button)
    public static final int STYLE_NEGATIVE_BUTTON = STYLE_POSITIVE_BUTTON << 1; // 單一按鈕(負面用)

    /**
     * 0x1000000 and 0x2000000 sit above both masks, so they never alter the timeout or the button
     * choice.
     */
    public static final int STYLE_CANCEL_ON_TOUCH_OUTSIDE = 0x100_0000; // 點擊Dialog以外區域，是否取消Dialog(Dialog本身不會出現事件)
    public static final int STYLE_AUTO_DISMISS = STYLE_CANCEL_ON_TOUCH_OUTSIDE << 1; // 是否開啟自動關閉功能

    /**
     * May gain STYLE_CANCEL_ON_TOUCH_OUTSIDE in setButtonVisible, and that changed value is what
     * gets saved.
     */
    private int mStyle;
    /**
     * -1 means no image was set, so the layout's image is kept.
     */
    private int mResourceId = -1;

    /**
     * Inflates with a null parent because AlertDialog.Builder.setView takes the view afterwards;
     * it relies on getActivity() being non-null, as it is during onCreateDialog.
     */
    private View initView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View parentLayout = inflater.inflate(R.layout.alert_image_on_top_dialog_layout, null);

        mPositiveBtn = parentLayout.findViewById(R.id.alertPositiveBtn);
        mNegativeBtn = parentLayout.findViewById(R.id.alertNegativeBtn);


        mMessageText = parentLayout.findViewById(R.id.alertDialogMessage);


        mTitleText = parentLayout.findViewById(R.id.alertTitle);


        alertImageView = parentLayout.findViewById(R.id.alertImageView);

        // 初始化所有Button和內容
        mPositiveBtn.setVisibility(View.GONE);
        // Both buttons start GONE; setButtonVisible later shows the flagged ones.
        mNegativeBtn.setVisibility(View.GONE);
        if (mMessageText != null) {
            // A null or empty message hides its TextView; the title below follows the same rule.
            if (TextUtils.isEmpty(mStrMessage)) {
                mMessageText.setVisibility(View.GONE);
            } else {
                mMessageText.setText(mStrMessage);
            }
        }

        if (mTitleText != null) {
            if (TextUtils.isEmpty(mStrTitle)) {
                mTitleText.setVisibility(View.GONE);
            } else {
                mTitleText.setText(mStrTitle);
            }
        }


        // setButtonText logs and skips a button whose flag is absent, e.g. STYLE_NEGATIVE_BUTTON
        // alone logs for the positive id.
        if (mPositiveBtn != null) {
            setButtonText(mPositiveBtn, mStrPositiveText, STYLE_POSITIVE_BUTTON);
        }
        if (mNegativeBtn != null) {
            setButtonText(mNegativeBtn, mStrNegativeText, STYLE_NEGATIVE_BUTTON);
        }

        if (alertImageView != null) {
            // Only an id other than -1 replaces the layout's image.
            if (mResourceId != -1) {
                alertImageView.setImageResource(mResourceId);
            }
        }

        return parentLayout;
    }


    /**
     * The handlers forward to the listener and do not dismiss the dialog themselves.
     */
    private void setButtonListener() {

        if (mPositiveBtn != null) {
            final ImageOnTopDialog dialog = this;
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Without a listener a click has no effect.
                    if (ImageOnTopDialog.getEventListener(ImageOnTopDialog.this) != null) {
                        ImageOnTopDialog.getEventListener(ImageOnTopDialog.this).onPositiveButtonClick(dialog);
                    }

                }
            });
        }

        if (mNegativeBtn != null) {
            final ImageOnTopDialog dialog = this;
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (ImageOnTopDialog.getEventListener(ImageOnTopDialog.this) != null) {
                        ImageOnTopDialog.getEventListener(ImageOnTopDialog.this).onNegativeButtonClick(dialog);
                    }
                }
            });
        }

    }


    /**
     * 根據ID取得相對應Button並設定文字
     */
    private void setButtonText(Button button, String text, int id) {
        // Single-bit ids make this a plain test of whether the style requested that button.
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
        // Keeps only button bits, so the timeout and higher flags cannot match below.
        style = style & MASK_STYLE_BUTTON;

        //如果沒有按鈕, 則調整內容
        if ((style & STYLE_NONE_BUTTON) == STYLE_NONE_BUTTON) {

            // STYLE_NONE_BUTTON overrides the other flags: NONE | POSITIVE shows no buttons,
            // although the positive text was already set.
            if (mPositiveBtn != null) {
                mPositiveBtn.setVisibility(View.GONE);
            }

            if (mNegativeBtn != null) {
                mNegativeBtn.setVisibility(View.GONE);
            }

            //沒有按鈕, 允許點擊Dialog以外區域關閉
            mStyle = mStyle | STYLE_CANCEL_ON_TOUCH_OUTSIDE;


        } else {


            // Each flag is tested independently, so both buttons appear when both bits are set.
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

        }

    }


    /**
     * 設定自動Dismiss，時間為0時採用預設值 {@link #STYLE_DEFAULT_AUTO_DISMISS_MILLI_SEC MILLI_SEC}
     */
    public class AutoDismissRunnable implements Runnable {

        /**
         * Private, so only onCreateDialog creates an instance.
         */
        private AutoDismissRunnable() {
        }

        @Override
        public void run() {
            // dismissAllowingStateLoss lets the timed dismissal proceed even after the host's
            // state was saved.
            dismissAllowingStateLoss();
        }
    }

    /**
     * 建立實體
     */
    public static ImageOnTopDialog newInstance(int style) {
        // Only the style is placed in the arguments; setter values are kept in fields.
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, style);

        // Logs when the low 16 bits are all set (0xffff) but still stores the style unchanged.
        if ((style & MASK_AUTO_DISMISS_TIME) == MASK_AUTO_DISMISS_TIME) {
            Log.e(TAG, "Warning : FDialog parameters error . Please check your dialog type.");
        }

        ImageOnTopDialog fDialog = new ImageOnTopDialog();
        fDialog.setArguments(args);
        return fDialog;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // After re-creation every field comes from the bundle; on first creation only the style is
        // read.
        if (savedInstanceState != null) {
            mStyle = savedInstanceState.getInt(KEY_TYPE);
            mResourceId = savedInstanceState.getInt(KEY_RESOURCE_ID);
            mStrMessage = savedInstanceState.getString(KEY_MESSAGE);
            mStrTitle = savedInstanceState.getString(KEY_TITLE);
            mStrPositiveText = savedInstanceState.getString(KEY_POSITIVE_BTN);
            mStrNegativeText = savedInstanceState.getString(KEY_NEGATIVE_BTN);
            mDialogCancelable = savedInstanceState.getBoolean(KEY_DIALOG_CANCELABLE, true);
        } else {
            mStyle = getArguments().getInt(KEY_TYPE);
        }

        // init
        View parentLayout = initView();
        // Both calls use the views initView found, and setButtonVisible must precede the flag
        // check below because it may add STYLE_CANCEL_ON_TOUCH_OUTSIDE.
        setButtonListener();
        setButtonVisible(mStyle);

        // E.g. STYLE_POSITIVE_BUTTON | 2500 gives 2500 ms, while no low bits gives 0, replaced by
        // 3000.
        mAutoDismissTimeMilliSec = mStyle & MASK_AUTO_DISMISS_TIME;

        if (mAutoDismissTimeMilliSec == 0) {
            mAutoDismissTimeMilliSec = STYLE_DEFAULT_AUTO_DISMISS_MILLI_SEC;
        }

        // Always true when STYLE_NONE_BUTTON was given, since setButtonVisible added the flag.
        mCancelOnTouchOutside = (mStyle & STYLE_CANCEL_ON_TOUCH_OUTSIDE) == STYLE_CANCEL_ON_TOUCH_OUTSIDE;

        boolean isAutoDismiss = (mStyle & STYLE_AUTO_DISMISS) == STYLE_AUTO_DISMISS;

        alertDialogBuilder.setView(parentLayout);

        AlertDialog dialog = alertDialogBuilder.create();


        dialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);

        // DialogFragment.setCancelable applies the setDialogCancelable value, true by default.
        setCancelable(mDialogCancelable);

        if (isAutoDismiss) {
            mAutoDismissHandler = new Handler();
            mAutoDismissRunnable = new AutoDismissRunnable();
            // The delay is the derived time plus 300 ms, e.g. 3300 ms for the default; the Handler
            // uses the calling thread's Looper.
            mAutoDismissHandler.postDelayed(mAutoDismissRunnable, mAutoDismissTimeMilliSec + 300);
        }

        return dialog;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // onDismiss is reported on fragment destruction rather than from the dialog's own dismiss
        // callback.
        if (mEventListener != null) {
            mEventListener.onDismiss();
        }

        if (mAutoDismissHandler != null) {
            // Removing the callback keeps a pending auto-dismiss from running after destruction.
            mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outstate) {
        super.onSaveInstanceState(outstate);

        // Each key written here is read back in onCreateDialog's savedInstanceState branch.
        outstate.putInt(KEY_TYPE, mStyle);
        outstate.putInt(KEY_RESOURCE_ID, mResourceId);
        outstate.putString(KEY_MESSAGE, mStrMessage);
        outstate.putString(KEY_TITLE, mStrTitle);
        outstate.putString(KEY_POSITIVE_BTN, mStrPositiveText);
        outstate.putString(KEY_NEGATIVE_BTN, mStrNegativeText);
        outstate.putBoolean(KEY_DIALOG_CANCELABLE, mDialogCancelable);

    }

    /*
     **transaction或manager為null時不顯示dialog
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // A null transaction logs and returns 0 without showing.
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

        void onMoreActionButtonClick(ImageOnTopDialog dialog);

        void onNegativeButtonClick(ImageOnTopDialog dialog);

        void onPositiveButtonClick(ImageOnTopDialog dialog);
    }


    /**
     * Static accessor the click handlers use to read the current listener.
     */
    public static DialogEventListener getEventListener(ImageOnTopDialog dialog) {
        return dialog.mEventListener;
    }

    /**
     * Setters must run before onCreateDialog to affect the views; later calls change only the
     * fields and the saved state.
     */
    public ImageOnTopDialog setResourceId(int resourceId) {
        this.mResourceId = resourceId;
        return this;
    }

    public ImageOnTopDialog setMessageText(String strMessage) {
        mStrMessage = strMessage;
        return this;
    }

    public ImageOnTopDialog setTitleText(String strMessage) {
        mStrTitle = strMessage;
        return this;
    }


    public ImageOnTopDialog setPositiveButtonText(String strPositiveText) {
        mStrPositiveText = strPositiveText;
        return this;
    }

    public ImageOnTopDialog setNegativeButtonText(String strNegativeText) {
        mStrNegativeText = strNegativeText;
        return this;
    }

    public ImageOnTopDialog setDialogCancelable(boolean dialogCancelable) {
        mDialogCancelable = dialogCancelable;
        return this;
    }

    public ImageOnTopDialog setDialogEventListener(DialogEventListener listener) {
        mEventListener = listener;
        return this;
    }
}
