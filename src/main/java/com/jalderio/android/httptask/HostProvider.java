package com.jalderio.android.httptask;

import androidx.annotation.Nullable;

/**
 * Says which host an SDK's calls go to.
 */
public interface HostProvider {
    @Nullable
    String getHost();
}
