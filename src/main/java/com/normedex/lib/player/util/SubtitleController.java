/*
 * Keeps a pair of TextViews showing the subtitle cue for the player's current position. A task on
 * the main looper calls refresh every 250 ms from construction until stopUpdates. loadSubtitles
 * makes a fresh cue list, a selector that searches it, and a parser thread that fills it.
 * updateText writes to the views only when the selected text differs from the last one shown.
 */
package com.normedex.lib.player.util;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.normedex.lib.player.MultiPlayer;

import java.util.ArrayList;

public class SubtitleController {

    private final String TAG = "SubTitle";
    private MultiPlayer player = null;
    private TextView textView = null;
    private TextView outlineView = null;
    private ArrayList<SubtitleCue> cues = null;
    private SubtitleParser parser = null;
    private SubtitleSelector selector = null;
    /**
     * Starts empty, so nothing is written to the views until some cue's text is selected.
     */
    private String currentText = "";

    public String getCurrentText() {
        return currentText;
    }

    /**
     * Without a player nothing is loaded and earlier cues stay in place. A null url still swaps in
     * an empty list, which clears the shown text on the next tick.
     */
    public void loadSubtitles(String url, int offsetMillis) {

        if (player == null)
            return;

        cues = new ArrayList<SubtitleCue>();

        if (url != null) {
            parser = new SubtitleParser(url, cues, offsetMillis);
            selector = new SubtitleSelector(player, cues);
            parser.setName("SubTitle(CaptionParser)");
            parser.start();
        }

    }

    public void setTextViews(TextView textView, TextView outlineView) {

        this.textView = textView;
        this.outlineView = outlineView;

        // A stroked paint makes the outline view draw only glyph edges, 3 px wide; the constructor
        // does not apply this style, only this method does.
        Paint paint = this.outlineView.getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
    }

    public SubtitleController(MultiPlayer player, TextView textView, TextView outlineView) {
        this.player = player;
        this.textView = textView;
        this.outlineView = outlineView;
        // Field initializers run before the constructor body, so handler and updateRunnable
        // already exist when the first tick is posted.
        handler.post(updateRunnable);
    }

    private final Runnable updateRunnable = new Runnable() {
        public void run() {
            refresh();
            // Reposting itself keeps the loop running; only stopUpdates removes the pending post.
            handler.postDelayed(this, 250);
        }
    };

    private final Handler handler = new Handler(Looper.getMainLooper());

    private void updateText() {

        String text = "";

        // A non-empty list exists only after loadSubtitles received a url, which is also when
        // selector is assigned.
        if (cues != null && cues.size() > 0) {
            text = selector.getCurrentText();
        }

        // If this does not match attempt to update views
        if (!currentText.equals(text)) {
            currentText = text;
            textView.setText(text);
            outlineView.setText(currentText);
        }
    }

    public void stopUpdates() {
        if (handler != null)
            handler.removeCallbacks(updateRunnable);
    }

    public void refresh() {
        if ((textView != null) && (outlineView != null)) {
            updateText();
        }
    }
}
