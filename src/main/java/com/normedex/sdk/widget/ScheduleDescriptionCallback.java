/*
 * Callback that receives a non-null schedule description string.
 */
package com.normedex.sdk.widget;

import org.jetbrains.annotations.NotNull;

public interface ScheduleDescriptionCallback {
    void setScheduleDescription(@NotNull String scheduleDescription);
}
