/*
 * Keeps one shared player-feature object and its current Context, with default hooks that
 * subclasses override. By default there is no license manager, setup does nothing, and start hands
 * straight to the player.
 */
package net.drarevex.fetvod.player;

import android.content.Context;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOOSMPDrmLicenseManager;
import com.telvinex.OSMPPlayer.VOOSMPType;

public class FeatureManagerBase {
    private static final String TAG = "FeatureMgrBase";
    public static FeatureManagerBase instance = null;
    public Context context;

    public FeatureManagerBase(Context context) {
        this.context = context;
        // Runs during construction, so a subclass override of init executes before the subclass
        // constructor body finishes.
        init();
    }

    /**
     * Returns null until a subclass stores an instance. After that, each call replaces the stored
     * context with the caller's.
     */
    public static FeatureManagerBase getInstance(Context context) {
        if(instance != null) {
            instance.setContext(context);
        }
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void init() {

    }

    public VOOSMPDrmLicenseManager getLicenseManager() {
        return null;
    }

    public void setupOptions(Object instance, boolean isFlashMode) {}

    public VOOSMPType.VO_OSMP_RETURN_CODE start(VOCommonPlayer player) {
        return player.start();
    }
}
