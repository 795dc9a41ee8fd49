/*
 * Picks the host string for HostProvider from a host type fixed at construction: subclasses supply
 * the production and alpha hosts, and getHost returns one of them by switching on getHostType.
 */
package com.jalderio.android.httptask.host;

import android.util.Log;

import androidx.annotation.CallSuper;
import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalderio.android.httptask.HostProvider;
import com.jalderio.android.utils.jaldeRioUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class HostProviderBase implements HostProvider {
    public static final String TAG = jaldeRioUtils.getLogTag(HostProviderBase.class.getName());


    public static final int HOST_TYPE_PRODUCTION = 0;
    public static final int HOST_TYPE_ALPHA = 1;
    public abstract @NonNull String getProductionHost();
    public abstract @NonNull String getAlphaHost();

    /**
     * A source-retention IntDef is only a lint check, so the constructor can still store any int.
     */
    @IntDef({HOST_TYPE_PRODUCTION, HOST_TYPE_ALPHA})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HostType {}

    private int hostType;

    public HostProviderBase(@HostType int hostType) {
        this.hostType = hostType;
    }

    @CallSuper
    @Override
    public @Nullable String getHost() {
        switch (getHostType()) {
            case HOST_TYPE_PRODUCTION:
                return getProductionHost();
            case HOST_TYPE_ALPHA:
                return getAlphaHost();
            // Reached only if hostType was given a value outside the two constants, or an override
            // of getHostType returns one; the caller then gets null.
            default:
                Log.wtf(TAG, "unknown host type:" + getHostType());
                return null;
        }
    }

    @HostType
    public int getHostType() {
        return hostType;
    }
}
