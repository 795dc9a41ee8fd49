/*
 * Finds the text of the cue that covers the player's current position, searching the shared list
 * while holding its lock.
 */
package com.normedex.lib.player.util;

import com.normedex.lib.player.MultiPlayer;

import java.util.ArrayList;

public class SubtitleSelector {

    private MultiPlayer player;
    private ArrayList<SubtitleCue> cues;

    public SubtitleSelector(MultiPlayer player, ArrayList<SubtitleCue> cues) {
        this.player = player;
        this.cues = cues;
    }

    /**
     * This binary search needs cues sorted by time and not overlapping, and both bounds are
     * inclusive. With cues 0–1000 and 2000–3000 at 2500, cue 0 ends first, so low moves to 1 and
     * cue 1 matches. At 1500 the range empties and "" is returned.
     */
    private String findCueText() {
        int low = 0;
        int high = cues.size() - 1, mid;

        while (low <= high) {
            mid = (low + high) / 2;

            if (cues.get(mid).getEndTime() < player.getCurrentPosition())
                low = mid + 1;
            else if (cues.get(mid).getStartTime() > player.getCurrentPosition())
                high = mid - 1;
            else {
                return cues.get(mid).getText();
            }
        }
        return "";
    }

    public String getCurrentText() {
        // The parser thread inserts into the same list while holding its lock.
        synchronized (cues) {
            return findCueText();
        }
    }
}
