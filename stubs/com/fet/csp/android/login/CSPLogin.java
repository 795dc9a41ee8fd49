// Stand-in for the operator's sign-in library (a sign-in service; not served, not rebuilt): there
// is no sign-in server, so every sign-in answers "false".
package com.fet.csp.android.login;

import android.content.Context;

public class CSPLogin {
    public interface OnRCListener {
        void notifyRC(String result, String uid, String paidtype, String subtype, boolean checkedSecurity);
    }

    private OnRCListener mListener;

    public CSPLogin(Context context) {
    }

    public void setRCListener(OnRCListener listener) {
        mListener = listener;
    }

    public void doAuthenticUser(String id, String pass, String type, String style, String level, String event,
            boolean checked) {
        if (mListener != null) {
            mListener.notifyRC("false", "", "", "", checked);
        }
    }

    public void doLogout() {
    }
}
