/*
 * Shows at most one progress dialog and one custom alert at a time, keeping each in a static field
 * so later calls can update or dismiss it. showProgressDialog creates a non-cancelable horizontal
 * progress dialog or, if one is already showing, just retitles it. The alert overloads all lead
 * into the six-argument version, which inflates a custom layout and shows only the buttons that
 * have both a label and a listener.
 */
package net.drarevex.fetvod.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.drarevex.fetvod.R;

public class FDMsgUtil {

    /**
     * Shared by all callers; each method checks isShowing, so after dismissal, updates do nothing
     * and showProgressDialog builds a new dialog.
     */
    private static ProgressDialog m_ProgressDialog;
    private static AlertDialog m_alertDialog;

    public static void showProgressDialog(Context context, String title, String message) {
        // A showing dialog is reused, so a second call changes only the texts and keeps the
        // current progress and the original context.
        if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
            m_ProgressDialog.setTitle(title);
            m_ProgressDialog.setMessage(message);
        } else {
            m_ProgressDialog = new ProgressDialog(context, R.style.CustomProgress);
            // The horizontal style shows a bar whose value setProgressValue sets, out of the
            // default maximum of 100.
            m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            m_ProgressDialog.setTitle(title);
            m_ProgressDialog.setMessage(message);
            // Back cannot close it, so dismissProgressDialog must be called to remove it.
            m_ProgressDialog.setCancelable(false);
            m_ProgressDialog.show();
        }
    }

    public static void setProgressValue(int progress) {
        if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
            m_ProgressDialog.setProgress(progress);
        }
    }

    public static void dismissProgressDialog() {
        if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
            m_ProgressDialog.dismiss();
        }
    }

    public static AlertDialog showAlertDialogCustom(@NonNull Context context, String msg) {
        // Single-button form: the confirm button closes the dialog through the static field, which
        // holds this dialog at click time, and the empty cancel label keeps the cancel button
        // hidden.
        return showAlertDialogCustom(context, msg, context.getString(R.string.friday_dialog_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                m_alertDialog.dismiss();
            }
        }, "", null);
    }

    public static AlertDialog showAlertDialogCustom(@NonNull Context context, String msg, View.OnClickListener onClickListener) {
        // The caller's listener replaces the default dismiss, so it must close the dialog itself,
        // for example with dismissAlert.
        return showAlertDialogCustom(context, msg, context.getString(R.string.friday_dialog_confirm), onClickListener, "", null);
    }

    public static AlertDialog showAlertDialogCustom(@NonNull Context context, String msg, View.OnClickListener confirmOnClickListener, View.OnClickListener cancelOnClickListener) {
        return showAlertDialogCustom(context, msg, context.getString(R.string.friday_dialog_confirm), confirmOnClickListener, context.getString(R.string.friday_dialog_cancel), cancelOnClickListener);
    }

    public static AlertDialog showAlertDialogCustom(@NonNull Context context, String msg, String confirmStr, View.OnClickListener confirmOnClickListener, String cancelStr, View.OnClickListener cancelOnClickListener) {
        // Only one alert at a time: while one is showing, the call returns null and shows nothing,
        // so callers must handle null.
        if (m_alertDialog != null && m_alertDialog.isShowing()) {
            return null;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CustomDialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_custom_alert, null);

        TextView tv_msg = (TextView) rootView.findViewById(R.id.tv_msg);
        Button btn_confirm = (Button) rootView.findViewById(R.id.btn_ok);
        Button btn_cancle = (Button) rootView.findViewById(R.id.btn_cancle);

        // Both buttons start hidden, and each is shown below only when it has non-empty text and a
        // listener.
        btn_confirm.setVisibility(View.GONE);
        btn_cancle.setVisibility(View.GONE);

        tv_msg.setText(msg);

        builder.setView(rootView);
        // Not cancelable, so only a button listener or dismissAlert can close it.
        builder.setCancelable(false);

        if(!TextUtils.isEmpty(confirmStr) && confirmOnClickListener != null){
            btn_confirm.setVisibility(View.VISIBLE);
            btn_confirm.setText(confirmStr);
            btn_confirm.setOnClickListener(confirmOnClickListener);
        }

        if(!TextUtils.isEmpty(cancelStr) && cancelOnClickListener != null){
            btn_cancle.setVisibility(View.VISIBLE);
            btn_cancle.setText(cancelStr);
            btn_cancle.setOnClickListener(cancelOnClickListener);
        }

        AlertDialog alertDialog = builder.show();

        // Stored so the one-alert check and dismissAlert can find it.
        m_alertDialog = alertDialog;

        return alertDialog;
    }

    public static void dismissAlert() {
        if (m_alertDialog != null && m_alertDialog.isShowing()) {
            m_alertDialog.dismiss();
        }
    }
}
