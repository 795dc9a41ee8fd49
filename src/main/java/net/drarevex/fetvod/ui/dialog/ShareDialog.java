/*
 * Shows a share dialog with a close button and two share buttons, each share button delegating to
 * an OnShareButtonClickListener built for the content given to setShareContent; the two helpers
 * differ only in a boolean flag. Content fields are saved in onSaveInstanceState and restored
 * before the view is built on re-creation. Showing through either show override can schedule an
 * auto-dismiss after the set delay plus 300 ms, and onDestroy tells the event listener and removes
 * that pending callback.
 */
package net.drarevex.fetvod.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.listener.OnShareButtonClickListener;

public class ShareDialog extends DialogFragment {

    public static final String TAG = "StarRatingDialog";
    /**
     * Value of autoDismissMillSec that means no dismissal is scheduled.
     */
    public static final int NO_AUTO_DISMIS = -1;
    public static final String KEY_VALUE = "KEY_VALUE";

    private DialogEventListener eventListener;
    /**
     * Kept so setCancelable and setCanceledOnTouchOutside can reach it. setCanceledOnTouchOutside
     * does nothing if called before onCreateDialog; setCancelable leaves that case to super.
     */
    private Dialog dialog;
    private Handler autoDismissHandler;

    private AutoDismissRunnable autoDismissRunnable;

    /**
     * Any other value schedules a dismissal, e.g. 2000 dismisses after 2300 ms and 0 after 300 ms.
     */
    private long autoDismissMillSec = NO_AUTO_DISMIS;

    private Button btnClose;
    private Button btnFbShare;
    private Button btnOtherShare;

    private int contentId;
    private int contentType;
    private String chineseName;
    private String introduction;

    /*--------------------------------- private method(s) ---------------------------------*/
    private View initView() {
        // Without an activity it returns null, and the builder then gets no custom view.
        if (getActivity() == null) return null;

        @SuppressLint("InflateParams") View view = getActivity().getLayoutInflater().inflate(R.layout
                .dialog_share, null);

        btnClose = (Button) view.findViewById(R.id.btnClose);
        btnFbShare = (Button) view.findViewById(R.id.btnFbShare);
        btnOtherShare = (Button) view.findViewById(R.id.btnOtherShare);

        // onClickClose gets the stored dialog before dismiss, so the listener sees it still
        // showing.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 點擊關閉按鈕 -> 取消視窗
                if (eventListener != null) {
                    eventListener.onClickClose(dialog);
                }
                dismiss();
            }
        });

        // Uses the values from setShareContent, so that must be called before the dialog is
        // created; a recreated dialog reads them back from its saved state. Otherwise id and type
        // are 0 and the texts are null.
        setShareContentListener(this.contentId,this.contentType,this.chineseName,this.introduction);

        return view;
    }

    private void setShareContentListener(int contentId, int contentType, String chineseName, String introduction){
        final OnShareButtonClickListener fbShareButtonClickListener = new OnShareButtonClickListener(getContext(),contentType, contentId,true) {
            @Override
            public void OnNeedLoginEvent() {
                // A login request is forwarded and the dialog dismissed only when a listener
                // exists; otherwise it stays open. OnFinished dismisses whether or not the share
                // succeeded.
                if (eventListener != null) {
                    eventListener.onNeedLoginEvent();
                    dismiss();
                }
            }
            @Override
            public void OnFinished(boolean isSuccess, String msg) {
                dismiss();
            }
        };
        fbShareButtonClickListener.setShareContent(chineseName,introduction);
        btnFbShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the click and then dismisses at once, without waiting for OnFinished.
                fbShareButtonClickListener.onClick(view);
                dismiss();
            }
        });


        final OnShareButtonClickListener onShareButtonClickListener = new OnShareButtonClickListener(getContext(),contentType, contentId,false) {
            @Override
            public void OnNeedLoginEvent() {
                if (eventListener != null) {
                    eventListener.onNeedLoginEvent();
                    dismiss();
                }
            }

            @Override
            public void OnFinished(boolean isSuccess, String msg) {
                dismiss();
            }
        };
        onShareButtonClickListener.setShareContent(chineseName,introduction);
        btnOtherShare.setOnClickListener(onShareButtonClickListener);
        // Clicks run through this wrapper, which forwards to the helper and then dismisses, the
        // same as the first share button.
        btnOtherShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareButtonClickListener.onClick(view);
                dismiss();
            }
        });
    }

    /**
     * Each call makes a new handler on the calling thread's looper and a new runnable; onDestroy
     * removes only the last one posted.
     */
    private void startAutoDismiss() {
        if (autoDismissMillSec != NO_AUTO_DISMIS) {
            autoDismissHandler = new Handler();
            autoDismissRunnable = new AutoDismissRunnable();
            // 自動關閉，額外延遲300ms才執行dismiss
            autoDismissHandler.postDelayed(autoDismissRunnable, autoDismissMillSec + 300);
        }
    }

    /*--------------------------------- Override method(s) ---------------------------------*/
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Content is restored through setShareContent before initView, which reads those fields.
        if (savedInstanceState != null) {
            setShareContent(savedInstanceState.getInt("KEY_CONTENT_ID"), savedInstanceState.getInt("KEY_CONTENT_TYPE"),
                    savedInstanceState.getString("KEY_CHINESE_NAME"), savedInstanceState.getString("KEY_INTRODUCTION"));
        }
        builder.setView(initView());

        this.dialog = builder.create();

        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including re-creation after a configuration change, before the
        // pending auto-dismiss is removed.
        if (eventListener != null) {
            eventListener.onDismiss();
        }
        if (autoDismissHandler != null) {
            autoDismissHandler.removeCallbacks(autoDismissRunnable);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // super keeps the flag for the dialog built later; the direct call applies it to a dialog
        // that already exists.
        super.setCancelable(cancelable);
        if (dialog == null) return;

        dialog.setCancelable(cancelable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_CONTENT_ID", contentId);
        outState.putInt("KEY_CONTENT_TYPE", contentType);
        outState.putString("KEY_CHINESE_NAME", chineseName);
        outState.putString("KEY_INTRODUCTION", introduction);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        if (transaction == null) {
            Log.e(TAG, "#StarRatingDialog : FragmentTransaction is null.");
            return 0;
        }

        // Auto-dismiss is scheduled only after the show is committed; the null case above returns
        // 0 and schedules nothing.
        int rtn = super.show(transaction, tag);
        startAutoDismiss();

        return rtn;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            Log.e(TAG, "#StarRatingDialog : FragmentManager is null.");
            return;
        }

        // IllegalStateException and NullPointerException from showing are logged and swallowed,
        // and then no auto-dismiss is scheduled.
        try {
            super.show(manager, tag);
            startAutoDismiss();
        } catch (IllegalStateException e) {
            Log.e(TAG, "IllegalStateException.");
            e.printStackTrace();
        } catch (NullPointerException e) {
            Log.e(TAG, "NullPointerException.");
            e.printStackTrace();
        }
    }

    /*--------------------------------- Public method(s) ---------------------------------*/
    public static ShareDialog newInstance() {

        ShareDialog dialog = new ShareDialog();

        return dialog;
    }

    /**
     * 設定取消視窗時間，預設為NO_AUTO_DISMIS即不會取消
     *
     * @param autoDismissMillSec milliseconds
     */
    public void setAutoDismissMillSec(long autoDismissMillSec) {
        // Read only when a show method runs, so it has to be set before showing.
        this.autoDismissMillSec = autoDismissMillSec;
    }

    public void setCanceledOnTouchOutside(boolean cancelOnTouchOutside) {
        // Before onCreateDialog this does nothing and the value is not kept for later.
        if (dialog == null) return;

        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    /**
     * Parameters come as id then type, while the share helpers take type then id.
     */
    public void setShareContent( int contentId,int contentType, String chineseName, String introduction){
        this.contentId = contentId;
        this.contentType = contentType;
        this.chineseName = chineseName;
        this.introduction = introduction;
    }

    public void setDialogEventListener(DialogEventListener eventListener) {
        this.eventListener = eventListener;
    }
    /*--------------------------------- Interface / Inner class ---------------------------------*/
    public interface DialogEventListener {

        void onDismiss();

        // 點擊關閉按鈕，在Dismiss之前觸發
        void onClickClose(Dialog dialog);

        void onNeedLoginEvent();
    }


    /**
     * Uses dismissAllowingStateLoss because the delayed post may run after the fragment state is
     * saved, when a plain dismiss throws IllegalStateException.
     */
    public class AutoDismissRunnable implements Runnable {

        private AutoDismissRunnable() {
        }

        @Override
        public void run() {
            dismissAllowingStateLoss();
        }
    }
}
