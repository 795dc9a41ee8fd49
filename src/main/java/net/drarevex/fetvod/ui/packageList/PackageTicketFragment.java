/*
 * Runs the package redeem flow over an existing activity without being a fragment itself. show
 * puts up an empty full-screen mask dialog under TAG and then opens PackageContentFragment with
 * the packages and request details. Every callback from that fragment first dismisses the mask. On
 * API success a play now/later dialog reports the choice to RedeemListener; on failure the error
 * message is shown in a single-button dialog.
 */
package net.drarevex.fetvod.ui.packageList;

import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;

public class PackageTicketFragment {

    public static final String TAG = "PackageTicketFragment";

    /**
     * Optional; when it is null, both buttons of the success dialog only close the dialog.
     */
    private RedeemListener redeemListener;

    public static PackageTicketFragment newInstance() {
        return new PackageTicketFragment();
    }

    //聽喜事件
    public interface RedeemListener {
        void onSuccess(boolean playable);
    }

    /**
     * set Redeem succes callback.
     */
    public PackageTicketFragment setRedeemListener(RedeemListener redeemListener) {
        this.redeemListener = redeemListener;
        return this;
    }

    /**
     * show error dialog.
     */
    private void showErrorDialog(BaseActivity context, String message) {
        // A null activity means no dialog is shown and the error is dropped.
        if (context == null)
            return;

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(message)
                .setPositiveButtonText(context.getString(R.string.alert_confirm))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {

                    }
                }).show(context.getSupportFragmentManager(), "FDialog");
    }

    /**
     * show success and redeem dialog.
     */
    private void showSuccessDialog(BaseActivity context) {
        if (context == null)
            return;

        // Both buttons dismiss first and then report the choice, so the listener runs with the
        // dialog already closing.
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setTitleText(context.getString(R.string.redeem_number_redeem_succes))
                .setMessageText(context.getString(R.string.watch_in_48_hours_3))
                .setPositiveButtonText(context.getString(R.string.redeem_play_now))
                .setNegativeButtonText(context.getString(R.string.redeem_play_later))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        if (redeemListener != null) {
                            redeemListener.onSuccess(true);
                        }
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        if (redeemListener != null) {
                            redeemListener.onSuccess(false);
                        }
                    }
                }).show(context.getSupportFragmentManager(), "FDialog");
    }

    /**
     * show redeem dialog.
     */
    public void show(final BaseActivity context, final ArrayList<PPVPackage> packageList, int article_id, String article_type_code, String device_id, boolean eglass_mode) {
        FragmentManager supportFragmentManager = context.getSupportFragmentManager();
        // A mask already registered under TAG means a flow is running, so a second call does
        // nothing.
        if (supportFragmentManager.findFragmentByTag(TAG) != null) {
            return;
        }

        final DialogFragment dialogFragment = new DialogFragment();
        // A bare DialogFragment with no frame and the mask style acts only as a backdrop behind
        // the content fragment.
        dialogFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MaskDialogStyle);
        dialogFragment.show(context.getSupportFragmentManager(), TAG);

        // The article, type code, device id and eglass flag pass straight through to
        // PackageContentFragment, which makes the request and reports back through the listener.
        PackageContentFragment.newInstance(packageList, article_id, article_type_code, device_id, eglass_mode)
                .setEventListener(new PackageContentFragment.EventListener() {
                    @Override
                    public void onDialogDismiss(DialogInterface dialog) {
                        // Closing the content dialog without a result removes the mask and shows
                        // nothing further.
                        dialogFragment.dismiss();
                    }

                    @Override
                    public void onAPISuccess() {
                        dialogFragment.dismiss();
                        showSuccessDialog(context);
                    }

                    @Override
                    public void onAPIFail(int errorCode, String errorMessage) {
                        dialogFragment.dismiss();
                        // The error text comes from PackageContentFragment as given; errorCode is
                        // received but not used here.
                        showErrorDialog(context, errorMessage);
                    }

                }).show(context.getSupportFragmentManager(), PackageContentFragment.TAG);
    }
}
