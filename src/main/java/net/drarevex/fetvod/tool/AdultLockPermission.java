package net.drarevex.fetvod.tool;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

/**
 * The gate before a title plays or downloads. An adult-category title asks for the adult-lock
 * password while the lock is on (onAdultLock); a restricted (rated R) title asks the viewer to
 * confirm (onRatedR), except for a preview; otherwise permission is given at once
 * (onPermissionSuccess). The subclass shows the dialogs and goes on when they are passed.
 *
 * The three-argument constructor runs the check at once. The no-argument one is kept by a screen
 * that checks later through check(), and remembers a grant for its auto play.
 */
public abstract class AdultLockPermission {

    private boolean grantPermission;
    private boolean playVideoAfterGrantPermission;
    private int playStreamingDelay;
    private boolean ignoreDecideMediaInfo;

    public AdultLockPermission() {
    }

    public AdultLockPermission(boolean isAdultCategory, boolean isRatedR, boolean isPreview) {
        check(isAdultCategory, isRatedR, isPreview);
    }

    public void check(boolean isAdultCategory, boolean isRatedR, boolean isPreview) {
        if (isAdultCategory && SharedPreferencesGetter.getAdultLock()) {
            onAdultLock(getString(R.string.adult_lock_permission_password_message));
        } else if (isRatedR && !isPreview) {
            onRatedR(getString(R.string.adult_lock_permission_rated_r_message));
        } else {
            onPermissionSuccess();
        }
    }

    private static String getString(int resId) {
        AppController app = AppController.getInstance();
        return app == null ? "" : app.getString(resId);
    }

    public abstract void onPermissionSuccess();

    /** The adult lock is on: ask for its password (msg is the prompt). */
    public abstract void onAdultLock(String msg);

    /** A restricted title: ask the viewer to confirm (msg is the notice). */
    public abstract void onRatedR(String msg);

    public boolean isGrantPermission() {
        return grantPermission;
    }

    public void setGrantPermission(boolean grantPermission) {
        this.grantPermission = grantPermission;
    }

    public boolean isPlayVideoAfterGrantPermission() {
        return playVideoAfterGrantPermission;
    }

    public void setPlayVideoAfterGrantPermission(boolean playVideoAfterGrantPermission) {
        this.playVideoAfterGrantPermission = playVideoAfterGrantPermission;
    }

    public int getPlayStreamingDelay() {
        return playStreamingDelay;
    }

    public void setPlayStreamingDelay(int playStreamingDelay) {
        this.playStreamingDelay = playStreamingDelay;
    }

    public boolean isIgnoreDecideMediaInfo() {
        return ignoreDecideMediaInfo;
    }

    public void setIgnoreDecideMediaInfo(boolean ignoreDecideMediaInfo) {
        this.ignoreDecideMediaInfo = ignoreDecideMediaInfo;
    }
}
