/*
 * Maps motion scene attribute names to numeric IDs, and those IDs to index positions, with -1 for
 * anything unknown.
 */
package com.example.pushbufferplayer;

import androidx.constraintlayout.core.motion.utils.TypedValues;

public final class MotionAttributeMapper {
    static {
        String name = TypedValues.MotionScene.NAME;
    }

    private static final int
            MOTIONSCENE_defaultDuration = 600,
            MOTIONSCENE_layoutDuringTransition = 601;

    /**
     * Matching is case-sensitive, and a null name throws NullPointerException from the string
     * switch.
     */
    public static int mapNameToId(String name) {
        switch (name) {
            case "defaultDuration":
                return MOTIONSCENE_defaultDuration;
            case "layoutDuringTransition":
                return MOTIONSCENE_layoutDuringTransition;
            default:
                return -1;
        }
    }

    /**
     * Example: defaultDuration maps to 600 and then to index 2; layoutDuringTransition maps to 601
     * and then to 1.
     */
    public static int mapIdToIndex(int id) {
        switch (id) {
            case MOTIONSCENE_defaultDuration:
                return 2;
            case MOTIONSCENE_layoutDuringTransition:
                return 1;
            default:
                return -1;
        }
    }
}
