/*
 * Loads a native DRM library once, when the class is first initialised, and builds the license
 * manager the player uses for protected playback. A failed load is recorded in a flag instead of
 * stopping class setup. getInstance reuses the shared instance held by the base class and creates
 * this subclass only on first use. getLicenseManager turns the static license URL into a
 * preference map for a new license manager on each call.
 */
package net.drarevex.fetvod.player;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayerImpl.OSMPLicenseManager.VOOSMPLicenseManager;

import java.util.HashMap;

import net.drarevex.fetvod.util.FDLogUtil;

public class FeatureManager extends FeatureManagerBase {
    private static final boolean m_bUseOldVersion;
    private static final String TAG = "@@@FeatureManager";
    private static boolean m_bDRMExist;
    public static String m_appPlayerLAURL;

    static {
        m_bUseOldVersion = false;
        m_bDRMExist = true;
        m_appPlayerLAURL = null;
        FDLogUtil.logD("DRM Before load " + (m_bUseOldVersion ? "ViewRightWebClient" : "ViewRightVideoMarkClient"));
        // Catching UnsatisfiedLinkError as well as Exception keeps a missing or incompatible
        // native library from failing class initialisation, so the class still loads.
        try {
            if (m_bUseOldVersion) {
                System.loadLibrary("ViewRightWebClient");
            } else {
                System.loadLibrary("ViewRightVideoMarkClient");
            }
        } catch (Exception e) {
            m_bDRMExist = false;
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            m_bDRMExist = false;
            e.printStackTrace();
        }
        FDLogUtil.logD("DRM After load " + (m_bUseOldVersion ? "ViewRightWebClient" : "ViewRightVideoMarkClient"));
    }

    private FeatureManager(Context context) {
        super(context);
    }

    public static FeatureManagerBase getInstance(Context context) {
        // The base lookup returns null only before the first creation; later calls just refresh
        // the stored context.
        if (FeatureManagerBase.getInstance(context) == null) {
            FeatureManagerBase.instance = new FeatureManager(context);
        }
        return FeatureManagerBase.instance;
    }

    public static boolean isNeededSetupDRMForDownloader() {
        return true;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public VOOSMPDrmLicenseManager getLicenseManager() {
        HashMap<String, Object> LAParam = new HashMap();
        VOOSMPDrmLicenseManager licenseManager;
        LAParam.put("DRM_TYPE", 2);
        // Both an empty URL and an unset (null) URL end up as a null LA_URL entry, since
        // "".equals(null) is false and the else branch then stores null.
        if ("".equals(m_appPlayerLAURL)) {
            LAParam.put("LA_URL", null);
        } else {
            LAParam.put("LA_URL", m_appPlayerLAURL);
        }
        LAParam.put("CUSTOM_DATA", null);
        LAParam.put("LICENSE_RETRIEVER", null);
        FDLogUtil.logD("@@@FeatureManagerFeatureManager's getLicenseManager(), m_appPlayerLAURL = " + m_appPlayerLAURL);
        // A new manager is created on every call, so each caller gets its own copy of these
        // preferences.
        licenseManager = VOOSMPLicenseManager.newLicenseManager();
        licenseManager.addPreference(LAParam);
        return licenseManager;
    }
}
