/*
 * Shows a five-star rating picker inside an AlertDialog hosted by a DialogFragment, starting from
 * a rating passed to newInstance or restored from saved state. User moves on the bar update
 * ratingValue and the label text, and the close and confirm buttons forward to a
 * DialogEventListener set by the host. When a delay is set before show, a Handler dismisses the
 * fragment after that delay plus 300 ms. onDestroy reports the latest rating to the listener and
 * removes any pending dismissal.
 */
package net.drarevex.fetvod.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

import net.drarevex.fetvod.R;

/**
 * 評分Dialog。
 */
public class StarRatingDialog extends DialogFragment {
    public static final String TAG = "StarRatingDialog";
    public static final String KEY_VALUE = "KEY_VALUE";
    /**
     * Value of autoDismissMillSec that tells startAutoDismiss to schedule nothing.
     */
    public static final int NO_AUTO_DISMIS = -1;

    private DialogEventListener eventListener;
    private RatingBar ratingBar;
    private Button btnClose;
    private Button btnConfirm;
    private TextView txtRating;

    private Dialog dialog;
    /**
     * Current rating: set in onCreateDialog, changed only by user moves on the bar, and written to
     * saved state under KEY_VALUE.
     */
    private double ratingValue;
    /**
     * Fixed once in initView from the starting rating and passed unchanged to onClickSubmit; later
     * user changes do not reset it.
     */
    private boolean isFirstScored = true;
    private long autoDismissMillSec = NO_AUTO_DISMIS;
    private Handler autoDismissHandler;
    private AutoDismissRunnable autoDismissRunnable;

    public StarRatingDialog() {}

    /**
     * init dialog view。
     */
    private View initView() {
        // With no host activity this returns null, and onCreateDialog then gives the builder a
        // null view.
        if (getActivity() == null)
            return null;

        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.dialog_star_rating, null);
        btnClose = dialogView.findViewById(R.id.btnClose);
        txtRating = dialogView.findViewById(R.id.txtRating);
        ratingBar = dialogView.findViewById(R.id.ratingBar);
        btnConfirm = dialogView.findViewById(R.id.btnRatingConfirm);

        String template = getString(R.string.detail_rating_count_string);
        // The label fills the resource template with the rating as a double, formatted for the
        // device locale.
        String value = String.format(Locale.getDefault(), template, ratingValue);
        txtRating.setText(value);

        ratingBar.setMax(100);
        // Five stars stepping by 0.5 let the bar hold ratings from 0 to 5 in half steps.
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(0.5f);
        ratingBar.setRating((float) ratingValue);

        btnClose.setContentDescription(getString(R.string.closeBtn));

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventListener != null) {
                    // Passes the AlertDialog built in onCreateDialog; nothing here dismisses the
                    // fragment, so closing is left to the listener.
                    eventListener.onClickClose(dialog);
                }
            }
        });

        // A starting rating of zero or less keeps confirm disabled until the user moves the bar.
        if (ratingValue <= 0d) {
            isFirstScored = true;
            btnConfirm.setEnabled(false);
        } else {
            isFirstScored = false;
            btnConfirm.setEnabled(true);
        }

        btnConfirm.setContentDescription(getString(R.string.confirmBtn));

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eventListener != null) {
                    eventListener.onClickSubmit(dialog, ratingValue, isFirstScored);
                }
            }
        });

        ratingBar.setContentDescription(getString(R.string.starView));

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Skips programmatic changes, including the setRating(1.0f) below, so that reset
                // does not run this logic again.
                if (!fromUser) return;

                // The listener gets the raw bar value before clamping, e.g. 0.5 even though
                // ratingValue becomes 1.
                if (eventListener != null) {
                    eventListener.onRatingBarChanged(rating);
                }

                // Values of 0.5 or less are raised to 1: a drag to half a star shows one full star
                // and stores 1.0, so user-set ratings are never below 1.
                if (rating <= 0.5) {
                    ratingBar.setRating(1.0f);
                    ratingValue = 1;
                } else {
                    ratingValue = rating;
                }

                String template = getString(R.string.detail_rating_count_string);
                String value = String.format(Locale.getDefault(), template, ratingValue);
                txtRating.setText(value);

                // Any user change enables confirm, even when the dialog opened with no rating.
                if (btnConfirm != null) {
                    btnConfirm.setEnabled(true);
                }
            }
        });

        return dialogView;
    }

    /**
     * 取得實體。
     *
     * @param rating 現有評價值，0表示未評價
     */
    public static StarRatingDialog newInstance(double rating) {
        Bundle args = new Bundle();
        args.putDouble(KEY_VALUE, rating);
        StarRatingDialog instance = new StarRatingDialog();
        instance.setArguments(args);
        return instance;
    }

    /**
     * 設定dialog自動關閉的時間，並開始執行。
     */
    private void startAutoDismiss() {
        // Runs only if setAutoDismissMillSec was called before show; 300 ms is added, so 3000
        // becomes a 3300 ms delay.
        if (autoDismissMillSec != NO_AUTO_DISMIS) {
            // A Handler built without a Looper binds to the calling thread's looper, so show must
            // be called from a looper thread.
            autoDismissHandler = new Handler();
            autoDismissRunnable = new AutoDismissRunnable();
            long delayMS = autoDismissMillSec + 300;
            autoDismissHandler.postDelayed(autoDismissRunnable, delayMS);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Saved state wins over arguments, so a rating the user picked survives recreation; the
        // arguments path expects an instance made through newInstance.
        if (savedInstanceState != null) {
            ratingValue = savedInstanceState.getDouble(KEY_VALUE);
        } else {
            ratingValue = getArguments().getDouble(KEY_VALUE);
        }

        builder.setView(initView());
        dialog = builder.create();
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (eventListener != null) {
            // Fires whenever the fragment is destroyed, not only after a user action, and reports
            // whatever ratingValue holds then.
            eventListener.onDismiss(ratingValue);
        }

        if (autoDismissHandler != null) {
            // Drops a pending dismissal so the runnable cannot fire after the fragment is gone.
            autoDismissHandler.removeCallbacks(autoDismissRunnable);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putDouble(KEY_VALUE, ratingValue);
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Before onCreateDialog has built the dialog, only the fragment-level flag from super is
        // recorded.
        if (dialog == null) return;
        dialog.setCancelable(cancelable);
    }

    /**
     * Not an override; before the dialog exists, for example before show has taken effect, this
     * call does nothing.
     */
    public void setCanceledOnTouchOutside(boolean cancel) {
        if (dialog == null) return;
        dialog.setCanceledOnTouchOutside(cancel);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // A null transaction is logged and returns 0 instead of a back-stack id, and no
        // auto-dismiss is scheduled.
        if (transaction == null) {
            Log.e(TAG, "#StarRatingDialog : FragmentTransaction is null.");
            return 0;
        }

        int result = super.show(transaction, tag);
        startAutoDismiss();
        return result;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        if (manager == null) {
            Log.e(TAG, "#StarRatingDialog : FragmentManager is null.");
            return;
        }

        // Exceptions from show are logged and swallowed; since startAutoDismiss follows
        // super.show, a failed show schedules no dismissal.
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

    public interface DialogEventListener {
        void onDismiss(double ratingValue);

        void onClickClose(Dialog dialog);

        /**
         * isFirstScored reflects the rating when the dialog opened, not whether the user has
         * changed it since.
         */
        void onClickSubmit(Dialog dialog, double ratingValue, boolean isFirstScored);

        void onRatingBarChanged(float rating);
    }

    public void setAutoDismissMillSec(long autoDismissMillSec) {
        this.autoDismissMillSec = autoDismissMillSec;
    }

    public void setDialogEventListener(DialogEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * The runnable only dismisses the fragment; onDestroy then reports the current rating to the
     * listener.
     */
    public class AutoDismissRunnable implements Runnable {
        private AutoDismissRunnable() {}

        @Override
        public void run() {
            // Dismissing with state loss allowed avoids an exception if the delay ends after the
            // host has saved its state.
            dismissAllowingStateLoss();
        }
    }

}
