/*
 * Carries the Android UI inputs for ad display: a Context, the video View and a VPAID UI
 * configuration string. Setters store values as given and always return VO_OSMP_ERR_NONE from the
 * player's VOOSMPType, not the ad return code type.
 */
package com.telvinex.OSMPAdMgr;

import android.content.Context;
import android.view.View;

import com.telvinex.OSMPPlayer.VOOSMPType;

public class VOOSMPAdUISettings {
    private View        mView               = null;
    private Context     mContext            = null;
    /**
     * Starts as an empty string rather than null, so getVPAIDUIConfiguration gives a non-null
     * value until a caller passes null.
     */
    private String      mVPAIDUIConfiguration = "";

    public VOOSMPAdUISettings() {

    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setContext(Context context) {
        mContext                    = context;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setVPAIDUIConfiguration(String configuration) {
        mVPAIDUIConfiguration    = configuration;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public  VOOSMPType.VO_OSMP_RETURN_CODE setVideoView(View view) {
        mView               = view;
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public Context getContext() {
        return mContext;
    }

    public String getVPAIDUIConfiguration()
    {
        return mVPAIDUIConfiguration;
    }

    public View getVideoView() {
        return mView;
    }
};
