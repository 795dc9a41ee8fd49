/*
 * Base for screens that keeps the shared cast manager pointed at the current activity and applies
 * the screenshot preference to the window on every resume. It also offers a dialog that cannot be
 * dismissed without confirming and that restarts the app from its launch intent, recording whether
 * the restart was started so subclasses can check isReLaunchAPP.
 */
package net.drarevex.fetvod;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import net.drarevex.fetvod.service.castComponents.CastManager;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.ui.dialog.FDialog;

public class BaseActivity extends AppCompatActivity {
    /**
     * Becomes true only after the restart intent has been started; nothing in this class resets
     * it.
     */
    private boolean isReLaunchAPP = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set in both onCreate and onResume, so the cast manager targets the activity created or
        // resumed most recently.
        CastManager castManager = AppController.getInstance().getCastManager();

        if (castManager != null) castManager.setTargetContext(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        CastManager castManager = AppController.getInstance().getCastManager();

        if (castManager != null) castManager.setTargetContext(this);

        // Re-read on every resume, so a change made on another screen applies when this one
        // returns; FLAG_SECURE keeps the window out of screenshots and non-secure displays and is
        // cleared only when the preference grants screenshots.
        if (SharedPreferencesGetter.getIsGrantScreenShot()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * A null or empty message is replaced by the generic restart text, and the dialog cannot be
     * cancelled, so the user has to confirm.
     */
    public void showRestartApplicationDialog(String msg) {
        if (getSupportFragmentManager() != null) {
            if (TextUtils.isEmpty(msg)) {
                msg = getString(R.string.restart_app_general);
            }

            FDialog fDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                    .setMessageText(msg)
                    .setPositiveButtonText(getString(R.string.alert_confirm))
                    .setDialogCancelable(false)
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            Intent mStartActivity = AppController.getInstance().getPackageManager().getLaunchIntentForPackage(AppController.getInstance().getPackageName());
                            if (mStartActivity != null) {
                                // Adds flags to clear the activities above and the existing task
                                // before starting the launch activity; when the package has no
                                // launch intent nothing starts and the flag stays false, but the
                                // dialog still closes.
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mStartActivity);
                                isReLaunchAPP = true;
                            }

                            dialog.dismiss();
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {}

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {}

                        @Override
                        public void onDismiss() {}
                    });

            fDialog.show(getSupportFragmentManager(), "FDialog");
        }
    }

    public boolean isReLaunchAPP() {
        return isReLaunchAPP;
    }
}
