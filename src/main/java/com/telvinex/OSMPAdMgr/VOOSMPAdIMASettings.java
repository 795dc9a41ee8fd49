/*
 * Holds the Context and View for IMA ad calls; VOOSMPAdCallParam reads them when its call type is
 * VO_OSMP_AD_CALL_IMA. Each setter stores its argument unchecked and returns VO_OSMP_ERR_NONE.
 */
package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.view.View;

import com.telvinex.OSMPPlayer.VOOSMPType;

public class VOOSMPAdIMASettings {
    private Context mContext;
    private View mView;

    public VOOSMPType.VO_OSMP_RETURN_CODE setContext(Context appContext) {
        this.mContext = appContext;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setView(View view) {
        this.mView = view;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public Context getContext() {
        return this.mContext;
    }

    public View getView() {
        return this.mView;
    }
}
