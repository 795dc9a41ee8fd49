/*
 * Callback that receives a non-null schedule text string.
 */
package com.normedex.sdk.widget;

import org.jetbrains.annotations.NotNull;

public interface ScheduleTextCallback {
    void setScheduleText(@NotNull String scheduleText);
}
