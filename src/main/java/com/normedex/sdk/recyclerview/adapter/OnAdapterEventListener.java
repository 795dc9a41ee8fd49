/*
 * Callbacks an adapter raises toward its host: clicks on a schedule row or its play icon, binding
 * a schedule together with a callback for its description, and toggles tied to a content item.
 * DefaultImpls lets callers invoke the two click callbacks with the content item left out.
 */
package com.normedex.sdk.recyclerview.adapter;

import com.normedex.sdk.widget.ScheduleDescriptionCallback;

import media.playback.AdSchedule;
import media.playback.ContentItem;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface OnAdapterEventListener {
    void onAdapterClickEpgSchedulePlayIcon(@Nullable ContentItem item,@NotNull AdSchedule playSchedule,@Nullable AdSchedule scheduleLongClick);

    void onAdapterClickEpgSchedule(@Nullable ContentItem item,@NotNull AdSchedule schedule,@Nullable AdSchedule playSchedule);

    void onAdapterBind(@NotNull AdSchedule schedule,@NotNull ScheduleDescriptionCallback callback);

    void onAdapterToggle(@Nullable ContentItem item, boolean isToggled);

    public final class DefaultImpls{
        /**
         * Emulates a default argument: bit 0 of mask means item was omitted, so null is passed
         * instead, and other bits are ignored. For example, mask 1 yields null and mask 0 passes
         * item through. A non-null marker throws UnsupportedOperationException.
         */
        public static void onAdapterClickEpgScheduleDefault(OnAdapterEventListener listener, ContentItem item, AdSchedule schedule, AdSchedule playSchedule, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onAdapterClickEpgSchedule");
            }
            listener.onAdapterClickEpgSchedule((mask & 1) != 0 ? null : item, schedule, playSchedule);
        }

        /**
         * Same scheme as the schedule-click helper: only bit 0 of mask is read, replacing item
         * with null.
         */
        public static void onAdapterClickEpgSchedulePlayIconDefault(OnAdapterEventListener listener, ContentItem item, AdSchedule playSchedule, AdSchedule scheduleLongClick, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onAdapterClickEpgSchedulePlayIcon");
            }
            listener.onAdapterClickEpgSchedulePlayIcon((mask & 1) != 0 ? null : item, playSchedule, scheduleLongClick);
        }
    }
}
