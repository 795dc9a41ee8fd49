/*
 * Builds a custom alert dialog from one integer style word plus chained setters that only store
 * values in fields. newInstance puts the style in the arguments, and onCreateDialog reads it back,
 * or reads the saved state after recreation. onCreateDialog inflates and fills the view in
 * initView, wires the click listeners, shows buttons by the style's button bits, and takes the
 * auto-dismiss delay and cancel-on-touch-outside from the remaining bits. Setters therefore have
 * to be called before the dialog is created. Button clicks and the final destroy are reported to
 * one DialogEventListener.
 */
package net.drarevex.fetvod.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.utils.Utils;

public class FDialog extends DialogFragment {

    /**
     * The style word packs flags in the high bits and a time in the low bits: auto-dismiss is
     * 0x02000000, touch-outside is 0x01000000, the button flags sit in 0x00FF0000, and the low 16
     * bits hold the auto-dismiss delay in milliseconds.
     */
    public static final int STYLE_AUTO_DISMISS = 33554432;
    public static final int STYLE_CANCEL_ON_TOUCH_OUTSIDE = 16777216;
    public static final int STYLE_MORE_ACTION_BUTTON = 524288;
    public static final int STYLE_NEGATIVE_BUTTON = 262144;
    public static final int STYLE_NONE_BUTTON = 65536;
    public static final int STYLE_POSITIVE_BUTTON = 131072;
    public static final String TAG = "FDialog";
    /**
     * Used when the low 16 bits of the style are 0. For example, STYLE_AUTO_DISMISS alone gives
     * 3000 + 300 = 3300 ms before the dialog closes.
     */
    private static final int STYLE_DEFAULT_AUTO_DISMISS_MILLI_SEC = 3000;
    private static final String KEY_MORE_ACTION_BTN = "KEY_MORE_ACTION_BTN";
    private static final String KEY_POSITIVE_BTN = "KEY_POSITIVE_BTN";
    private static final String KEY_NEGATIVE_BTN = "KEY_NEGATIVE_BTN";
    private static final String KEY_MESSAGE = "KEY_MESSAGE";
    private static final String KEY_TITLE = "KEY_TITLE";
    private static final String KEY_TYPE = "type";
    private static final String KEY_DIALOG_CANCELABLE = "KEY_DIALOG_CANCELABLE";
    /**
     * Keeps only the button flags, so setButtonVisible ignores the auto-dismiss and touch-outside
     * bits and the delay.
     */
    private static final int MASK_STYLE_BUTTON = 0x00FF0000;
    private static final int MASK_AUTO_DISMISS_TIME = 0x0000FFFF;
    private ConstraintLayout mAlertDialogLayout;
    private Handler mAutoDismissHandler;
    private AutoDismissRunnable mAutoDismissRunnable;
    private int mAutoDismissTimeMilliSec;
    private boolean mCancelOnTouchOutside = false, mDialogCancelable = true;
    private DialogEventListener mEventListener;
    private TextView mMessageText;
    private String mMessageTextContentDesc;
    private Button mMoreActionBtn;
    private String mMoreActionBtnContentDesc;
    private Button mNegativeBtn;
    private String mNegativeBtnContentDesc;
    private String mPageViewContentDesc;
    private Button mPositiveBtn;
    private String mPositiveBtnContentDesc;
    private String mStrMessage, mStrPositiveText, mStrNegativeText, mStrMoreActionText;
    private String mStrTitle;
    private int mStyle;
    /**
     * -1 marks "not set", so initView leaves the layout's own alignment and typeface in place.
     */
    private int mTextAlignment = -1;
    private int mTextViewTypeface = -1;
    private TextView mTitleText;
    private int mTitleTextSize;
    private int mPositiveBtnPaddingStart = 0;
    private int mPositiveBtnPaddingEnd = 0;

    /**
     * Inflates the layout, keeps references to its widgets in fields, and applies the stored
     * texts, content descriptions, padding and title look. All buttons start hidden here, and
     * setButtonVisible later shows the ones the style asks for, so the order of those two calls
     * matters.
     */
    @SuppressLint("WrongConstant")
    private View initView() {
        View view;
        LayoutInflater li = getActivity().getLayoutInflater();

        // A null parent is passed because the view is handed to AlertDialog.Builder.setView rather
        // than attached here.
        view = li.inflate(R.layout.alert_dialog_layout, null);
        mPositiveBtn = view.findViewById(R.id.alertPositiveBtn);
        mNegativeBtn = view.findViewById(R.id.alertNegativeBtn);
        mMoreActionBtn = view.findViewById(R.id.alertMoreActionBtn);
        mMessageText = view.findViewById(R.id.alertDialogMessage);
        mAlertDialogLayout = view.findViewById(R.id.alertDialogLayout);
        mTitleText = view.findViewById(R.id.alertDialogTitle);
        //全部Button先隱藏
        mPositiveBtn.setVisibility(View.GONE);
        mNegativeBtn.setVisibility(View.GONE);
        mMoreActionBtn.setVisibility(View.GONE);
        //Set page view content description.
        if (mAlertDialogLayout != null)
            mAlertDialogLayout.setContentDescription(mPageViewContentDesc);
        //Set the text alignment.
        if (mTextAlignment != -1)
            mMessageText.setTextAlignment(mTextAlignment);
        //將message輸出到TextView上.
        if (mMessageText != null) {
            mMessageText.setText(mStrMessage);
            mMessageText.setContentDescription(mMessageTextContentDesc);
        }
        //設定positive按鈕文字.
        if (mPositiveBtn != null) {
            mPositiveBtn.setPadding(mPositiveBtnPaddingStart, 0, mPositiveBtnPaddingEnd, 0);
            // setButtonText sets the text only when the button's flag is in mStyle, so text given
            // for a button the style does not include is dropped with a log.
            setButtonText(mPositiveBtn, mStrPositiveText, STYLE_POSITIVE_BUTTON);
            mPositiveBtn.setContentDescription(mPositiveBtnContentDesc);
        }
        //設定negative按鈕文字.
        if (mNegativeBtn != null) {
            setButtonText(mNegativeBtn, mStrNegativeText, STYLE_NEGATIVE_BUTTON);
            mNegativeBtn.setContentDescription(mNegativeBtnContentDesc);
        }
        //設定more action按鈕文字.
        if (mMoreActionBtn != null) {
            setButtonText(mMoreActionBtn, mStrMoreActionText, STYLE_MORE_ACTION_BUTTON);
            mMoreActionBtn.setContentDescription(mMoreActionBtnContentDesc);
        }
        //設定Title.
        if (mTitleText != null) {
            // Both a null and an empty title hide the title view, so the message sits at the top.
            if (TextUtils.isEmpty(mStrTitle))
                mTitleText.setVisibility(View.GONE);
            else {
                mTitleText.setText(mStrTitle);
                mTitleText.setVisibility(View.VISIBLE);
            }
            //TextView type.
            if (mTextViewTypeface != -1 && mTextViewTypeface == Typeface.BOLD)
                mTitleText.setTypeface(Typeface.DEFAULT_BOLD);
            //TextView size.
            if (mTitleTextSize != 0)
                mTitleText.setTextSize(mTitleTextSize);
        }
        return view;
    }

    /**
     * Stores the whole style word as the "type" argument; nothing is validated beyond a warning.
     * For example, STYLE_POSITIVE_BUTTON | STYLE_AUTO_DISMISS | 2000 shows one button and closes
     * after 2300 ms.
     */
    public static FDialog newInstance(int type) {
        Bundle arguments;
        FDialog FDialog;
        arguments = new Bundle();
        arguments.putInt(KEY_TYPE, type);
        //參數錯誤.
        if ((type & MASK_AUTO_DISMISS_TIME) == MASK_AUTO_DISMISS_TIME)
            Log.e(TAG, "Warning : FDialog parameters error . Please check your dialog type.");
        FDialog = new FDialog();
        FDialog.setArguments(arguments);

        return FDialog;
    }

    //Set dialog listener.
    private void setButtonListener() {
        // Each listener reads mEventListener when the click happens, so a listener set after the
        // dialog is created still receives clicks. With no listener, a click does nothing, because
        // the buttons never dismiss the dialog themselves.
        if (mPositiveBtn != null) {
            mPositiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null)
                        mEventListener.onPositiveButtonClick(FDialog.this);
                }
            });
        }
        if (mNegativeBtn != null) {
            mNegativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null)
                        mEventListener.onNegativeButtonClick(FDialog.this);
                }
            });
        }
        if (mMoreActionBtn != null) {
            mMoreActionBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mEventListener != null)
                        mEventListener.onMoreActionButtonClick(FDialog.this);
                }
            });
        }
    }

    //Set button text.
    private void setButtonText(Button viewById, String value, int id) {
        //判斷id有沒有對應到相關的數值.
        if ((mStyle & id) != id) {
            Log.e(TAG, "Can not find the id(" + id + ") to set.");
            return;
        }
        viewById.setText(value);
        viewById.setTextColor(Color.parseColor("#ffffff"));
    }

    //根據style的數值來設定顯示的按鈕.
    private void setButtonVisible(int buttonTypeId) {
        buttonTypeId = buttonTypeId & MASK_STYLE_BUTTON;
        //沒有按鈕的情況.
        if ((buttonTypeId & STYLE_NONE_BUTTON) == STYLE_NONE_BUTTON) {
            if (mPositiveBtn != null)
                mPositiveBtn.setVisibility(View.GONE);
            if (mNegativeBtn != null)
                mNegativeBtn.setVisibility(View.GONE);
            if (mMoreActionBtn != null)
                mMoreActionBtn.setVisibility(View.GONE);
            //Set cancel on touch outside.
            mStyle = mStyle | STYLE_CANCEL_ON_TOUCH_OUTSIDE;
            if (mAlertDialogLayout != null) {
                ConstraintSet set = new ConstraintSet();
                set.clone(mAlertDialogLayout);
                set.setGuidelineEnd(R.id.guideline, 0);
                set.applyTo(mAlertDialogLayout);
            }
            return;
        }
        //根據設定的style來設定可以使用的按鈕數目.
        if ((buttonTypeId & STYLE_POSITIVE_BUTTON) == STYLE_POSITIVE_BUTTON) {
            if (mPositiveBtn != null)
                mPositiveBtn.setVisibility(View.VISIBLE);
        }
        if ((buttonTypeId & STYLE_NEGATIVE_BUTTON) == STYLE_NEGATIVE_BUTTON) {
            if (mNegativeBtn != null)
                mNegativeBtn.setVisibility(View.VISIBLE);
        }
        if ((buttonTypeId & STYLE_MORE_ACTION_BUTTON) == STYLE_MORE_ACTION_BUTTON) {
            if (mMoreActionBtn != null)
                mMoreActionBtn.setVisibility(View.VISIBLE);
        }
        if (mAlertDialogLayout != null) {
            ConstraintSet set = new ConstraintSet();
            set.clone(mAlertDialogLayout);
            set.setGuidelineEnd(R.id.guideline, Utils.dpToPx(getContext(), 65));
            set.applyTo(mAlertDialogLayout);
        }
    }

    /**
     * Order matters here. The style must be known before initView, because setButtonText checks
     * it, and setButtonVisible must run before the touch-outside flag is read. The Handler and
     * runnable exist only when the auto-dismiss flag is set.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog alertDialog;
        AlertDialog.Builder builder;
        View dialogLayout;
        boolean autoDismiss;

        builder = new AlertDialog.Builder(getActivity());
        // After recreation, only the style, the texts and the cancelable flag come from the
        // bundle. Content descriptions, alignment, padding, title look and the listener keep
        // whatever the new instance holds.
        if (savedInstanceState != null) {
            mStyle = savedInstanceState.getInt(KEY_TYPE);
            mStrMessage = savedInstanceState.getString(KEY_MESSAGE);
            mStrPositiveText = savedInstanceState.getString(KEY_POSITIVE_BTN);
            mStrNegativeText = savedInstanceState.getString(KEY_NEGATIVE_BTN);
            mStrMoreActionText = savedInstanceState.getString(KEY_MORE_ACTION_BTN);
            mStrTitle = savedInstanceState.getString(KEY_TITLE);
            mDialogCancelable = savedInstanceState.getBoolean(KEY_DIALOG_CANCELABLE, true);
        } else {
            mStyle = getArguments().getInt(KEY_TYPE);
        }
        //set dialog View.
        dialogLayout = initView();
        //設定監聽事件.
        setButtonListener();
        //部分參數初始化.
        setButtonVisible(mStyle);
        // The delay comes from the style's low 16 bits, so it can reach 65535 ms. The value stored
        // by setAutoDismissTimeMilliSec is replaced here.
        mAutoDismissTimeMilliSec = mStyle & MASK_AUTO_DISMISS_TIME;
        if (mAutoDismissTimeMilliSec == 0) {
            mAutoDismissTimeMilliSec = STYLE_DEFAULT_AUTO_DISMISS_MILLI_SEC;
        }
        mCancelOnTouchOutside = (mStyle & STYLE_CANCEL_ON_TOUCH_OUTSIDE) == STYLE_CANCEL_ON_TOUCH_OUTSIDE;
        //自動關閉
        autoDismiss = (mStyle & STYLE_AUTO_DISMISS) == STYLE_AUTO_DISMISS;
        builder.setView(dialogLayout);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(mCancelOnTouchOutside);
        // This is the DialogFragment's own cancelable flag, which controls back-press cancel.
        // setCanceledOnTouchOutside above controls taps outside the window.
        setCancelable(mDialogCancelable);
        //自動關閉alertDialog,Delay出現時間再加300毫秒.
        if (autoDismiss) {
            // The Handler takes the looper of the thread creating the dialog, which is the main
            // thread for a DialogFragment. The runnable therefore dismisses on that thread.
            mAutoDismissHandler = new Handler();
            mAutoDismissRunnable = new AutoDismissRunnable();
            mAutoDismissHandler.postDelayed(mAutoDismissRunnable, mAutoDismissTimeMilliSec + 300);
        }
        return alertDialog;
    }

    /**
     * The listener's onDismiss fires when the fragment is destroyed, not on every dialog dismiss.
     * That includes destruction for a configuration change.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEventListener != null)
            mEventListener.onDismiss();
        //停止自動關閉timer.
        if (mAutoDismissHandler != null) {
            mAutoDismissHandler.removeCallbacks(mAutoDismissRunnable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the same keys that onCreateDialog restores. KEY_TYPE holds mStyle, which may
        // include the touch-outside bit added by setButtonVisible.
        outState.putInt(KEY_TYPE, mStyle);
        outState.putString(KEY_MESSAGE, mStrMessage);
        outState.putString(KEY_POSITIVE_BTN, mStrPositiveText);
        outState.putString(KEY_NEGATIVE_BTN, mStrNegativeText);
        outState.putString(KEY_MORE_ACTION_BTN, mStrMoreActionText);
        outState.putString(KEY_TITLE, mStrTitle);
        outState.putBoolean(KEY_DIALOG_CANCELABLE, mDialogCancelable);
    }

    /**
     * When given a transaction, returns 0 and logs instead of committing. Otherwise it returns the
     * value from DialogFragment.show, which commits the transaction.
     */
    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        if (transaction == null) {
            Log.e(TAG, "#FDialog : FragmentTransaction is null.");
            return 0;
        } else
            return super.show(transaction, tag);
    }

    /**
     * The IllegalStateException from DialogFragment.show, raised for example when the manager's
     * state is already saved, is logged instead of thrown. In that case the dialog simply does not
     * appear.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        if (manager == null) {
            Log.e(TAG, "#FDialog : FragmentManager is null.");
            return;
        }
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException.");
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException.");
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns this so calls can be chained like the other setters. onCreateDialog overwrites this
     * field with the delay taken from the style.
     */
    public FDialog setAutoDismissTimeMilliSec(int milliSec) {
        mAutoDismissTimeMilliSec = milliSec;
        return this;
    }

    //Set dialog can cancel or not.
    public FDialog setDialogCancelable(boolean cancelable) {
        mDialogCancelable = cancelable;
        return this;
    }

    /**
     * Keep this listener set for as long as clicks are expected, because the button handlers check
     * it for null on each click.
     */
    public FDialog setDialogEventListener(DialogEventListener listener) {
        mEventListener = listener;
        return this;
    }

    //極機上的顯示字串.
    public FDialog setMessageText(String message) {
        mStrMessage = message;
        return this;
    }

    //無障礙元件說明.
    public FDialog setMessageTextContentDesc(String contentDesc) {
        mMessageTextContentDesc = contentDesc;
        return this;
    }

    //設定more action按鈕的字串.
    public FDialog setMoreActionButtonText(String strTypeId) {
        mStrMoreActionText = strTypeId;
        return this;
    }

    //無障礙功能的按鈕說明.
    public FDialog setMoreActionContentDesc(String contentDesc) {
        mMoreActionBtnContentDesc = contentDesc;
        return this;
    }

    //設定negative按鈕的字串.
    public FDialog setNegativeButtonText(String strTypeId) {
        mStrNegativeText = strTypeId;
        return this;
    }

    //無障礙功能的按鈕說明.
    public FDialog setNegativeContentDesc(String contentDesc) {
        mNegativeBtnContentDesc = contentDesc;
        return this;
    }

    //無障礙功能的Page view說明.
    public FDialog setPageViewContentDesc(String contentDesc) {
        mPageViewContentDesc = contentDesc;
        return this;
    }

    //Positive btn paddings.
    public FDialog setPositiveBtnPaddingEnd(int paddings) {
        mPositiveBtnPaddingEnd = paddings;
        return this;
    }

    public FDialog setPositiveBtnPaddingStart(int paddings) {
        mPositiveBtnPaddingStart = paddings;
        return this;
    }

    //設定positive按鈕的字串.
    public FDialog setPositiveButtonText(String strTypeId) {
        mStrPositiveText = strTypeId;
        return this;
    }

    //無障礙功能的按鈕說明.
    public FDialog setPositiveContentDesc(String contentDesc) {
        mPositiveBtnContentDesc = contentDesc;
        return this;
    }

    //Text alignment.
    public FDialog setTextAlignCenter() {
        mTextAlignment = View.TEXT_ALIGNMENT_CENTER;
        return this;
    }

    public FDialog setTextAlignLeft() {
        mTextAlignment = View.TEXT_ALIGNMENT_VIEW_START;
        return this;
    }

    //設定Title字串.
    public FDialog setTitleText(String title) {
        mStrTitle = title;
        return this;
    }

    /**
     * The value is in sp, and 0 keeps the layout's size.
     */
    public FDialog setTitleTextViewSize(int sp) {
        mTitleTextSize = sp;
        return this;
    }

    //Title type face type.
    public FDialog setTitleTextViewType(int typeface) {
        mTextViewTypeface = typeface;
        return this;
    }

    /**
     * Every method must be implemented. onDismiss comes from onDestroy, and the three click
     * callbacks receive this dialog so the receiver can dismiss it.
     */
    public interface DialogEventListener {
        void onDismiss();

        void onMoreActionButtonClick(FDialog dialog);

        void onNegativeButtonClick(FDialog dialog);

        void onPositiveButtonClick(FDialog dialog);
    }

    /**
     * Posted once by onCreateDialog and removed in onDestroy. The private constructor means only
     * FDialog creates it.
     */
    public class AutoDismissRunnable implements Runnable {
        private AutoDismissRunnable() {}

        @Override
        public void run() {
            // Allowing state loss lets the timed dismiss go through even when it fires after the
            // activity's state has been saved.
            dismissAllowingStateLoss();
        }
    }
}
