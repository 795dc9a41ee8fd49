/*
 * Lists two display-mode choices, tablet (auto-rotate) and phone (portrait), as checkable rows
 * inside a padded vertical LinearLayout wrapped in a ScrollView. The row checked at start comes
 * from the saved display mode. Picking the unchecked row opens a confirmation dialog. On confirm
 * the rows are re-checked, the new mode is saved through SharedPreferencesSetter and the app's
 * launch activity is started again while the current activity finishes. Cancel leaves everything
 * unchanged.
 */
package net.drarevex.fetvod.member.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.ui.dialog.FDialog;

public class MemberSetDisplayModeFragment extends Fragment {
    /**
     * Values written by SharedPreferencesSetter.setDisplayMode; when the rows are set up, a stored
     * -1 is also shown as tablet mode.
     */
    public static final int DISPLAY_MODE_TABLET = 1; // 自動旋轉模式
    public static final int DISPLAY_MODE_PHONE = 0; // 直向顯示模式

    /**
     * Kept as fields so the dialog callbacks and resetAllCheckView can change the checked state
     * after the rows are built.
     */
    private MemberSetListTextItem defaultItem, phoneItem;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout container2 = new LinearLayout(getContext());
        container2.setOrientation(LinearLayout.VERTICAL);
        container2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container2.setPadding(
                getResources().getDimensionPixelSize(R.dimen.member_main_set_paddingSide),
                0,
                getResources().getDimensionPixelSize(R.dimen.member_main_set_paddingSide),
                0);
        // The ScrollView is the returned root, and setItemsView fills the inner LinearLayout with
        // the two rows.
        ScrollView view = new ScrollView(getContext());
        view.addView(container2);
        setItemsView(container2);
        return view;
    }

    private void setItemsView(LinearLayout parent) {
        defaultItem = new MemberSetListTextItem(getContext());
        defaultItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.member_main_set_height)));
        defaultItem.setTitle(getString(R.string.switch_display_mode_tablet));
        defaultItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the row that is already checked does nothing, so the restart dialog
                // appears only for an actual change of mode.
                if (defaultItem.isChecked()) {
                    return;
                }
                // Shown on the activity's fragment manager rather than the child manager, and
                // marked not cancelable so only its buttons close it.
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText("變更設定為:自動旋轉模式\n即將重開app")
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                        .setDialogCancelable(false)
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(@NonNull FDialog dialog) {
                                // Clear both rows first so exactly one stays checked, then save
                                // the mode before the activity is finished.
                                resetAllCheckView();
                                defaultItem.setChecked(true);
                                SharedPreferencesSetter.setDisplayMode(DISPLAY_MODE_TABLET);

                                // Relaunch by fetching this package's launch intent. If the
                                // package manager returns none, the mode is still saved and the
                                // checks updated, but no activity is started or finished.
                                Intent mStartActivity = AppController.getInstance().getPackageManager().getLaunchIntentForPackage(AppController.getInstance().getPackageName());
                                if (mStartActivity != null) {
                                    // These flags ask Android to clear the activities already on
                                    // the back stack when the launch activity starts.
                                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                    // Start our own app with above activity
                                    startActivity(mStartActivity);

                                    // Finish the current activity
                                    requireActivity().finish();
                                }

                                // The dialog is dismissed last, after the activity has already
                                // been asked to finish.
                                dialog.dismiss();
                            }

                            @Override
                            public void onMoreActionButtonClick(@NonNull FDialog dialog) {

                            }

                            @Override
                            public void onNegativeButtonClick(@NonNull FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getActivity().getSupportFragmentManager(), "FDialog");
            }
        });
        phoneItem = new MemberSetListTextItem(getContext());
        phoneItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelSize(R.dimen.member_main_set_height)));
        phoneItem.setTitle(getString(R.string.switch_display_mode_phone));
        phoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the tablet row: it is ignored when already checked, and otherwise asks
                // for confirmation, saves DISPLAY_MODE_PHONE and restarts the same way.
                if (phoneItem.isChecked()) {
                    return;
                }
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText("變更設定為:直向顯示模式\n即將重開app")
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                        .setDialogCancelable(false)
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(@NonNull FDialog dialog) {
                                resetAllCheckView();
                                phoneItem.setChecked(true);
                                SharedPreferencesSetter.setDisplayMode(DISPLAY_MODE_PHONE);

                                Intent mStartActivity = AppController.getInstance().getPackageManager().getLaunchIntentForPackage(AppController.getInstance().getPackageName());
                                if (mStartActivity != null) {
                                    mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                    // Start our own app with above activity
                                    startActivity(mStartActivity);

                                    // Finish the current activity
                                    requireActivity().finish();
                                }

                                dialog.dismiss();
                            }

                            @Override
                            public void onMoreActionButtonClick(@NonNull FDialog dialog) {

                            }

                            @Override
                            public void onNegativeButtonClick(@NonNull FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getActivity().getSupportFragmentManager(), "FDialog");
            }
        });

        // A stored -1 is shown like DISPLAY_MODE_TABLET; every other value, including
        // DISPLAY_MODE_PHONE, checks the phone row.
        int displayMode = SharedPreferencesGetter.getDisplayMode();
        if (displayMode == -1 || displayMode == DISPLAY_MODE_TABLET) {
            defaultItem.setChecked(true);
        } else {
            phoneItem.setChecked(true);
        }
        parent.addView(defaultItem);
        parent.addView(phoneItem);
    }

    /**
     * Unchecks both rows; each caller checks its chosen row right after, so exactly one remains
     * checked.
     */
    private void resetAllCheckView() {
        defaultItem.setChecked(false);
        phoneItem.setChecked(false);
    }
}
