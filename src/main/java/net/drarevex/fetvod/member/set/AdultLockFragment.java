/*
 * Shows a settings screen with a switch for the adult content lock and a button that opens a
 * password screen. Turning the switch on stores the lock at once, while turning it off opens a
 * password dialog, and the stored lock is cleared only when the typed text equals the stored
 * password; cancelling puts the switch back on. onResume reloads the switch from stored
 * preferences so it matches the saved state whenever the screen returns to the front.
 */
package net.drarevex.fetvod.member.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;
import net.drarevex.fetvod.ui.dialog.EditDialog;

public class AdultLockFragment extends Fragment {

    /**
     * Assigned in initUI during onCreateView, so onResume and the dialog callbacks can rely on it
     * afterwards.
     */
    private MemberSetListSwichItem switchLockView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_adult_lock_fragment, container, false);

        initUI(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        //開關狀態
        switchLockView.setChecked(SharedPreferencesGetter.getAdultLock());
    }

    private void initUI(View view) {

        Button btnSetPassword = view.findViewById(R.id.btnSetPassword);
        switchLockView = view.findViewById(R.id.switchLockView);

        //開鎖
        switchLockView.setTitle(getString(R.string.member_set_lust_lock_open_close));
        switchLockView.setSwitchListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                //關閉
                if(!isChecked){
                    // The preference is not changed here; the lock stays stored as on until the
                    // dialog's password check passes.
                    closeAdultLockDialog();
                }else {
                    SharedPreferencesSetter.setAdultLock(true);
                }
            }
        });

        //設定密碼
        btnSetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the screen built by the intent helper from these two values; when the
                // user returns, onResume reloads the switch.
                MemberDetailActivityIntent memberDetailActivityIntent = new MemberDetailActivityIntent(72,16);
                memberDetailActivityIntent.go(getContext());
            }
        });
    }

    private void closeAdultLockDialog() {
        // Not cancelable, so the user must pick confirm or cancel before the dialog closes.
        EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON)
                .setNegativeButtonText(getString(R.string.alert_cancel))
                .setPositiveButtonText(getString(R.string.alert_confirm))
                .setMessageText(getString(R.string.member_adult_lock_input_password_close))
                .setDialogCancelable(false)
                .setDialogEventListener(new EditDialog.DialogEventListener() {
                    // Cancel: the stored lock was never cleared, so the switch is set back on
                    // before closing.
                    @Override
                    public void onNegativeButtonClick(EditDialog dialog) {
                        //開關回復return
                        switchLockView.setChecked(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveButtonClick(EditDialog dialog) {
                        String string = dialog.getEditToString();
                        // Plain string comparison with the stored password; on a mismatch the
                        // dialog stays open and shows a tip so the user can try again.
                        if(string.equals(SharedPreferencesGetter.getAdultLockPassWord())){
                            SharedPreferencesSetter.setAdultLock(false);
                            dialog.dismiss();
                        }else {
                            dialog.setTipMsgTextView("密碼錯誤");
                        }

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onMoreActionButtonClick(EditDialog dialog) {

                    }
                }).show(getFragmentManager(), EditDialog.TAG);
    }
}
