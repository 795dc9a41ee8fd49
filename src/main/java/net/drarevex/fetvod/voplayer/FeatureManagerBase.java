/*
 * Default player feature hooks: a shared static instance, a player factory, and DRM-related
 * methods that do nothing or return null or success, for subclasses to override. getInstance hands
 * back whatever instance a subclass stored and replaces its context on each call.
 */
package net.drarevex.fetvod.voplayer;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

public class FeatureManagerBase
{
    private static final String TAG = "FeatureMgrBase";
    public Context context = null;

    public static FeatureManagerBase instance = null;
    public static FeatureManagerBase getInstance()
    {
        // Because it passes null, this form clears the stored context of an existing instance.
        return getInstance(null);
    }

    public static FeatureManagerBase getInstance(Context context)
    {
        if (instance != null)
        {
            instance.setContext(context);
        }
        return instance;
    }

    public FeatureManagerBase()
    {
        this.context = null;
    }

    public FeatureManagerBase(Context context)
    {
        this.context = context;
        // init is called from here, so a subclass override runs before that subclass's own field
        // initialisers.
        init();
    }

    private void setContext(Context context)
    {
        this.context = context;
    }

    public boolean isCommonPlayer() {
        return true;
    }

    public boolean isDRMSwitch() {
        return false;
    }

    /**
     * Create the player.
     */
    public VOCommonPlayer createDRMPlayer() {
        // A new player object is created on every call.
        return new VOCommonPlayerImpl();
    }


    public VOOSMPType.VO_OSMP_RETURN_CODE start(VOCommonPlayer player) {
        return player.start();
    }

    public void setDrmType(int drmType)
    {

    }

    public void resetOptions(VOCommonPlayer player)
    {

    }

    public void init()
    {

    }

    public String initDRM()
    {
        return null;
    }

    public void setupOptions(Object object, boolean configFromMem)
    {

    }

    public VOOSMPDrmLicenseManager getLicenseManager() {
        return null;
    }

    /**
     * These default setters store nothing and report VO_OSMP_ERR_NONE.
     */
    public VOOSMPType.VO_OSMP_RETURN_CODE setWebInitiator(String webInitiator) {
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setCustomData(String customData) {
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

    public VOOSMPType.VO_OSMP_RETURN_CODE setPlayerExtraURL(String extraURL){
        return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
    }

}
