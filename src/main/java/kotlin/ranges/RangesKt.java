/*
 * Static facade in kotlin.ranges whose methods each forward unchanged to the same-named helper in
 * the superclass. It covers containment checks, random picks, stepped and descending progressions,
 * half-open ranges and clamping of values.
 */
package kotlin.ranges;

import kotlin.SinceKotlin;
import kotlin.jvm.JvmName;
import kotlin.random.Random;

import org.jetbrains.annotations.NotNull;

public final class RangesKt extends RangesKt___RangesKt {
    /**
     * Private, so the class is used only through its static methods.
     */
    private RangesKt() {
    }

    @JvmName(
            name = "intRangeContains"
    )
    public static boolean intRangeContains(@NotNull ClosedRange range, long value) {
        return RangesKt___RangesKt.intRangeContains(range, value);
    }

    @SinceKotlin(
            version = "1.3"
    )
    public static int random(@NotNull IntRange range, @NotNull Random random) {
        return RangesKt___RangesKt.random(range, random);
    }

    @NotNull
    public static IntProgression step(@NotNull IntProgression progression, int step) {
        return RangesKt___RangesKt.step(progression, step);
    }

    /**
     * In the Kotlin standard library until excludes the end, so until(0, 3) covers 0, 1 and 2.
     */
    @NotNull
    public static IntRange until(int from, int to) {
        return RangesKt___RangesKt.until(from, to);
    }

    public static int coerceAtLeast(int value, int minimumValue) {
        return RangesKt___RangesKt.coerceAtLeast(value, minimumValue);
    }

    public static int coerceAtMost(int value, int maximumValue) {
        return RangesKt___RangesKt.coerceAtMost(value, maximumValue);
    }

    /**
     * Clamps value into the bounds; with standard-library semantics, coerceIn(15, 0, 10) gives 10
     * and coerceIn(-2, 0, 10) gives 0.
     */
    public static int coerceIn(int value, int minimumValue, int maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static long coerceIn(long value, long minimumValue, long maximumValue) {
        return RangesKt___RangesKt.coerceIn(value, minimumValue, maximumValue);
    }

    public static long coerceIn(long value, @NotNull ClosedRange range) {
        return RangesKt___RangesKt.coerceIn(value, range);
    }

    @NotNull
    public static IntProgression downTo(int from, int to) {
        return RangesKt___RangesKt.downTo(from, to);
    }
}
