/*
 * Stand-in for the player SDK's core API, which no registry serves (the native decoder/renderer
 * and its Java API layer are not in the project). A plain replacement that lets the project's code
 * run: it decodes and renders nothing. Members are only those the project's code calls.
 */
package com.telvinex.OSMPPlayerImpl.OSMPLicenseManager;

import android.content.Context;
import android.os.Handler;

import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPType.VO_OSMP_RETURN_CODE;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.util.HashMap;

/**
 * The SDK's DRM licence manager. It keeps the preferences the app gives it (DRM_TYPE, LA_URL, ...);
 * there is no licence server here, so the stand-in player refuses every source opened with a
 * licence manager (VO_OSMP_SRC_CB_DRM_FAIL).
 */
public class VOOSMPLicenseManager implements VOOSMPDrmLicenseManager {

    private final HashMap<String, Object> preference = new HashMap<>();
    private final Context context;
    private final String vendorId;
    private VOCommonPlayerImpl player;
    private VOCommonPlayerListener listener;
    private boolean persistentLicense;
    private boolean opened;

    private VOOSMPLicenseManager(Context context, String vendorId) {
        this.context = context;
        this.vendorId = vendorId;
    }

    public static VOOSMPDrmLicenseManager newLicenseManager() {
        return new VOOSMPLicenseManager(null, null);
    }

    public static VOOSMPDrmLicenseManager newLicenseManager(Context context, String libraryPath, String vendorId) {
        return new VOOSMPLicenseManager(context, vendorId);
    }

    @Override
    public synchronized VO_OSMP_RETURN_CODE addPreference(HashMap<String, Object> pref) {
        if (pref == null) {
            return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_ARGUMENT;
        }
        preference.putAll(pref);
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    @Override
    public synchronized HashMap<String, Object> getPreference() {
        return new HashMap<>(preference);
    }

    public HashMap<String, Object> getCurrentPref() {
        return getPreference();
    }

    @Override
    public String getVenderID() {
        return vendorId;
    }

    public String getMultipleID() {
        return vendorId;
    }

    @Override
    public Object getContext() {
        return context;
    }

    public void setPlayer(VOCommonPlayerImpl player) {
        this.player = player;
    }

    public void enablePersistentLcs(boolean enable) {
        persistentLicense = enable;
    }

    public void setOnEventListener(VOCommonPlayerListener listener, Handler handler) {
        this.listener = listener;
    }

    public VO_OSMP_RETURN_CODE open() {
        opened = true;
        return VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public void close() {
        opened = false;
    }

    public void uninit() {
        close();
        player = null;
        listener = null;
    }
}
