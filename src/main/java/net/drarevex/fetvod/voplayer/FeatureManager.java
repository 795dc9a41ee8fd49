/*
 * Supplies DRM settings to the player layer as the concrete singleton over FeatureManagerBase.
 * Loading the class first tries to load a native DRM library and records whether that succeeded.
 * getInstance creates an instance only if the base holds none. getLicenseManager builds a new
 * license manager on each call from a preference map that carries the static license URL. The
 * selected DRMLibrary descriptor can be swapped at runtime.
 */
package net.drarevex.fetvod.voplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.NonNull;

import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPVerificationInfo;
import com.telvinex.OSMPPlayerImpl.OSMPLicenseManager.VOOSMPLicenseManager;

import java.util.HashMap;

public class FeatureManager extends FeatureManagerBase {
    private static final String TAG = "FeatureManager";

    public static String m_appPlayerLAURL;

    // Switch at runtime.
    private DRMLibrary mDRMLibrarySelected = verimatrixLibrary;

    /**
     * Static fields are set when the class initialises, before any instance field initialiser
     * runs, so the default selection above refers to this non-null object.
     */
    public static final  DRMLibrary verimatrixLibrary = new DRMLibrary("voDRM_Verimatrix_AES128_S43", "voGetVerimatrixDRMAPI", DRMLibrary.SERVER_FORM.SERVER_FORM_NEEDED );
    public static final  DRMLibrary telviNexLibrary = new DRMLibrary("voDRM_TelviNex_AES128",  "voGetDRMAPI",                DRMLibrary.SERVER_FORM.SERVER_FORM_NONE);
    private final static boolean m_bUseOldVersion = false;
    // If setup DRM for downloading
    public static boolean isNeededSetupDRMForDownloader()
    {
        return true;
    }

    private static boolean m_bDRMExist = true;
    static
    {
        Log.i("DRM", "Before load " + "ViewRightVideoMarkClient");
        // UnsatisfiedLinkError is an Error, not an Exception, so the second catch is the one that
        // handles a missing or unloadable library; both paths leave m_bDRMExist false.
        try
        {
            System.loadLibrary("ViewRightVideoMarkClient");
        }
        catch(java.lang.Exception e)
        {
            m_bDRMExist = false;
            e.printStackTrace();
        }
        catch(java.lang.UnsatisfiedLinkError e)
        {
            m_bDRMExist = false;
            e.printStackTrace();
        }
        // Because the constant is false, the logged name is always ViewRightVideoMarkClient.
        Log.i("DRM", "After load " + (m_bUseOldVersion ? "ViewRightWebClient" : "ViewRightVideoMarkClient"));

    }

    public static class DRMLibrary {
        public final String name;
        public final String apiEntryName;
        public final SERVER_FORM serverForm;

        public enum SERVER_FORM { SERVER_FORM_NEEDED, SERVER_FORM_NONE };

        public DRMLibrary(String name, String entry, SERVER_FORM serverForm) {
            this.name = name;
            apiEntryName = entry;
            this.serverForm = serverForm;
        }
    }
    public final static String PREFERENCE_KEY_VCAS_IP = "VCAS_Server_IP";
    public final static String PREFERENCE_KEY_VCAS_PORT = "VCAS_Server_Port";

    private VOOSMPVerificationInfo getServerInfo()
    {
        VOOSMPVerificationInfo info = null;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        String svr_ip_str = preferences.getString(FeatureManager.PREFERENCE_KEY_VCAS_IP, null);
        String svr_port_str = preferences.getString(FeatureManager.PREFERENCE_KEY_VCAS_PORT, null);

        // Returns null unless both stored strings are non-empty; otherwise they are joined as
        // ip:port with data flag 1.
        if((null != svr_ip_str && svr_ip_str.length() > 0) &&
                (null != svr_port_str && svr_port_str.length() > 0) )
        {
            info = new VOOSMPVerificationInfo();
            info.setDataFlag(1);
            info.setVerificationString(svr_ip_str + ":" + svr_port_str );
        }

        return info;
    }

    private FeatureManager(Context context) {
        super(context);
    }

    public static FeatureManagerBase getInstance(Context context) {
        // The base lookup also updates the stored context of an existing instance. Only when none
        // exists is a new FeatureManager built, and its base constructor also calls init.
        if (FeatureManagerBase.getInstance(context) == null) {
            FeatureManagerBase.instance = new FeatureManager(context);
        }

        return FeatureManagerBase.instance;
    }

    @Override
    public VOOSMPDrmLicenseManager getLicenseManager() {
        HashMap<String, Object> vPrefHashMap = new HashMap<String, Object>();

        vPrefHashMap.put("DRM_TYPE", 2);
        // A null URL fails this test too, so LA_URL ends up null for both a null and an empty
        // string and holds the value otherwise.
        if("".equals(m_appPlayerLAURL))
            vPrefHashMap.put("LA_URL", null);
        else
            vPrefHashMap.put("LA_URL", m_appPlayerLAURL);

        vPrefHashMap.put("CUSTOM_DATA", null);
        vPrefHashMap.put("LICENSE_RETRIEVER", null);

        VOOSMPDrmLicenseManager licMan = VOOSMPLicenseManager.newLicenseManager();

        licMan.addPreference(vPrefHashMap);
        return licMan;
    }

    @Override
    public void init() {
        super.init();
    }

    public DRMLibrary getDRMLibrary() {
        return mDRMLibrarySelected;
    }

    public void setDRMLibrary(@NonNull DRMLibrary library) {
        mDRMLibrarySelected = library;
    }
}
