/*
 * Shows a renew-package alert as a DialogFragment with confirm, renew and close controls, logging
 * an analytics event when built and on each choice. onCreateDialog inflates the view, wires the
 * buttons through setEventListener, and routes the close button and the back key through
 * onBackPressed, which logs and dismisses. The event listener has to be set with
 * setDialogEventListener before the dialog is created, since buttons are only wired when it is
 * non-null.
 */
package net.drarevex.fetvod.ui.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;

public class PackageRenewDialog extends DialogFragment {


    public static final String TAG = PackageRenewDialog.class.getName();

    private Button mConfirmBtn, mRenewBtn;
    private ImageView mCloseBtn;

    private PackageRenewDialogEventListener mEventListener;

    /**
     * Taken from the app controller at construction; every logging call checks it for null first.
     */
    public FridayFirebaseAnalytics firebaseAnalytics;

    public PackageRenewDialog() {
        firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
    }


    /**
     * With no activity it dismisses and returns null, leaving the button fields null so
     * setEventListener skips them.
     */
    private View initView() {
        if (getActivity() == null) {
            dismiss();
            return null;
        }

        @SuppressLint("InflateParams") View v = getActivity().getLayoutInflater()
                .inflate(R.layout.alert_package_renew_dialog_layout, null);

        mConfirmBtn = v.findViewById(R.id.btnConfirm);
        mRenewBtn = v.findViewById(R.id.btnRenew);
        mCloseBtn = v.findViewById(R.id.btnClose);
        return v;

    }

    /**
     * Without a listener none of the three buttons is wired, so none responds; the back key still
     * closes the dialog.
     */
    private void setEventListener() {
        if (mEventListener == null) {
            return;
        }

        if (mConfirmBtn != null) {
            final PackageRenewDialog self = this;
            mConfirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (firebaseAnalytics != null) {
                        // The event name joins a fixed escaped prefix with the button's label
                        // resource, so the logged name follows the current locale.
                        firebaseAnalytics.cancelPackages2Event("\u7e8c\u7559\u65b9\u6848_" + getString(R.string.member_package_confirm_cancel), "");
                    }
                    // The listener runs before dismiss, so it can still use the dialog it is
                    // given.
                    mEventListener.onConfirm(self);
                    dismiss();
                }
            });
        }

        if (mRenewBtn != null) {
            final PackageRenewDialog self = this;
            mRenewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.cancelPackages2Event("\u7e8c\u7559\u65b9\u6848_" + getString(R.string.alert_dialog_package_renew_package), "");
                    }
                    mEventListener.onRenew(self);
                    dismiss();
                }
            });
        }
        if (mCloseBtn != null) {
            mCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close takes the same path as the back key and logs the same X event.
                    onBackPressed();
                }
            });
        }
    }

    public void onBackPressed() {
        if (firebaseAnalytics != null) {
            firebaseAnalytics.cancelPackages2Event("\u7e8c\u7559\u65b9\u6848_X", "");
        }
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle instanceSavedState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = initView();
        builder.setView(view);
        Dialog dialog = builder.create();
        // Outside touches don't close the dialog; only its buttons and the back key do.
        dialog.setCanceledOnTouchOutside(false);
        setEventListener();
        // Transparent window background so only the inflated layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Acts only on the key release, so each back press logs once; the down event is
                // not consumed and goes on to default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    onBackPressed();
                    return true;
                }
                return false;
            }
        });
        // Logged every time the dialog is built, including re-creation after a configuration
        // change.
        if (firebaseAnalytics != null) {
            firebaseAnalytics.cancelPackages2Event("\u7e8c\u7559\u65b9\u6848_Impression", "");
        }
        return dialog;
    }

    public static PackageRenewDialog newInstance() {
        return new PackageRenewDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * Returns this for chaining after newInstance. The listener is not saved, so a re-created
     * dialog has none and its buttons stay unwired.
     */
    public PackageRenewDialog setDialogEventListener(PackageRenewDialogEventListener eventListener) {
        this.mEventListener = eventListener;
        return this;
    }

    public interface PackageRenewDialogEventListener {

        void onConfirm(PackageRenewDialog dialog);

        void onRenew(PackageRenewDialog dialog);
    }
}
