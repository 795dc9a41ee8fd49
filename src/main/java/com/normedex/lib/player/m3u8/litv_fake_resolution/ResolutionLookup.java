/*
 * Contract for mapping an int or a text label to a non-null FakeResolution, and for rendering one
 * back as text.
 */
package com.normedex.lib.player.m3u8.litv_fake_resolution;

import org.jetbrains.annotations.NotNull;

public interface ResolutionLookup {
    @NotNull
    FakeResolution getResolutionAt(int value);

    @NotNull
    FakeResolution getResolution(@NotNull String label);

    @NotNull
    String describe(@NotNull FakeResolution fakeResolution);
}
