/*
 * Lets the user change the four-digit adult lock password through three inputs: current, new and
 * repeated new. On confirm it hides earlier alerts, reports the first empty field, checks the
 * current password against the stored one, then checks the new entries' format and that they
 * match. Only when every check passes is the new password stored; a success dialog then appears,
 * and its dismissal closes the host activity.
 */
package net.drarevex.fetvod.member.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.ui.dialog.ImageDialog;

public class AdultModifyFragment extends Fragment {

    private Button btnConfirm;
    private EditText editOriginPwd,editNewPwd,editAgainPwd;
    /**
     * Each alert pairs with the input of the same suffix and stays hidden unless that input's
     * check fails.
     */
    private TextView alertOriginPwd,alertNewPwd,alertAgainPwd;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.member_adult_modify_fragment, container, false);

        initUI(view);


        return view;
    }
    private void initUI(View view) {
        btnConfirm = view.findViewById(R.id.btnConfirm);
        editOriginPwd = view.findViewById(R.id.editOriginPwd);
        editNewPwd = view.findViewById(R.id.editNewPwd);
        editAgainPwd = view.findViewById(R.id.editAgainPwd);
        alertOriginPwd = view.findViewById(R.id.alertOriginPwd);
        alertNewPwd = view.findViewById(R.id.alertNewPwd);
        alertAgainPwd = view.findViewById(R.id.alertAgainPwd);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every click starts from hidden, empty alerts so messages from a previous attempt
                // do not linger.
                alertOriginPwd.setText("");alertAgainPwd.setText("");alertNewPwd.setText("");
                alertOriginPwd.setVisibility(View.GONE);alertAgainPwd.setVisibility(View.GONE);alertNewPwd.setVisibility(View.GONE);
                // Empty checks run in field order and stop at the first empty one, so only one
                // alert appears in this case.
                if(TextUtils.isEmpty(editOriginPwd.getText().toString())){
                    alertOriginPwd.setVisibility(View.VISIBLE);
                    alertOriginPwd.setText(getString(R.string.member_adult_modify_check_empty_error));
                }else if(TextUtils.isEmpty(editNewPwd.getText().toString())){
                    alertNewPwd.setVisibility(View.VISIBLE);
                    alertNewPwd.setText(getString(R.string.member_adult_modify_check_empty_error));
                }else if(TextUtils.isEmpty(editAgainPwd.getText().toString())){
                    alertAgainPwd.setVisibility(View.VISIBLE);
                    alertAgainPwd.setText(getString(R.string.member_adult_modify_check_empty_error));
                }else{
                    String string = editOriginPwd.getText().toString();

                    // When no password has been stored yet, the fixed default is saved first so
                    // the comparison below has a value to match.
                    if("".equals(SharedPreferencesGetter.getAdultLockPassWord()))SharedPreferencesSetter.setAdultLockPassWord("0000");
                    if(!SharedPreferencesGetter.getAdultLockPassWord().equals(string)){
                        alertOriginPwd.setVisibility(View.VISIBLE);
                        alertOriginPwd.setText(getString(R.string.member_adult_modify_pw_error));
                    }else {
                        // This length alert does not stop the flow; the repeat check below still
                        // runs, and if it passes the mismatch branch replaces this message, e.g.
                        // new "12345" with repeat "1234" ends with both fields showing the
                        // mismatch text.
                        if(editNewPwd.getText().toString().length()!=4){
                            alertNewPwd.setVisibility(View.VISIBLE);
                            alertNewPwd.setText(getString(R.string.member_adult_modify_check_pw_less_error));
                        }

                        // The repeated entry must be exactly four characters, all digits; since
                        // saving also requires the new entry to equal it, any password stored here
                        // has that form.
                        if(editAgainPwd.getText().toString().length()!=4||!editAgainPwd.getText().toString().matches("\\d+")){
                            alertAgainPwd.setVisibility(View.VISIBLE);
                            alertAgainPwd.setText(getString(R.string.member_adult_modify_check_pw_less_error));
                        }else{
                            if(editNewPwd.getText().toString().equals(editAgainPwd.getText().toString())){
                                // The only write on this screen; nothing is stored unless all
                                // earlier checks passed.
                                SharedPreferencesSetter.setAdultLockPassWord(editNewPwd.getText().toString());
                                successDialog();
                            }else{
                                alertNewPwd.setVisibility(View.VISIBLE);
                                alertAgainPwd.setVisibility(View.VISIBLE);
                                alertNewPwd.setText(getString(R.string.member_adult_modify_check_error));
                                alertAgainPwd.setText(getString(R.string.member_adult_modify_check_error));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows a buttonless icon-and-message dialog that closes on its own or on an outside tap;
     * onDismiss finishes the host activity, so any dismissal leaves this screen.
     */
    private void successDialog(){
        ImageDialog.newInstance(ImageDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | ImageDialog.STYLE_AUTO_DISMISS | ImageDialog.STYLE_NONE_BUTTON)
                .setResourceId(R.drawable.success_icon)
                .setMessageText(getString(R.string.member_adult_modify_alert_update_success))
                .setDialogEventListener(new ImageDialog.DialogEventListener() {
                    @Override
                    public void onNegativeButtonClick(ImageDialog dialog) {

                    }

                    @Override
                    public void onDismiss() {
                        getActivity().finish();
                    }

                    @Override
                    public void onPositiveButtonClick(ImageDialog dialog) {

                    }

                    @Override
                    public void onMoreActionButtonClick(ImageDialog dialog) {

                    }
                }).show(getFragmentManager(), ImageDialog.TAG);
    }
}
