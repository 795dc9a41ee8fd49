/*
 * Fetches the cue JSON from a URL on its own thread and adds one SubtitleCue per array element to
 * the list that the controller and selector read. Each element's "t" becomes the text, and "s" and
 * "e" are seconds that are stored as milliseconds with a fixed offset added.
 */
package com.normedex.lib.player.util;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Thread that downloads a JSON array of cues and fills the shared list in order, locking the list
 * for each insert.
 */
public class SubtitleParser extends Thread{

    private final String TAG = "JSPlayer(CaptionParser)";

    private ArrayList<SubtitleCue> cues;
    private String url;
    private int offsetMillis;

    public SubtitleParser(String url, ArrayList<SubtitleCue> cues, int offsetMillis) {
        this.url = url;
        this.cues = cues;
        this.offsetMillis = offsetMillis;
    }

    public void run() {

        try {
            URL jsonFile = new URL(url);
            URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(jsonFile.openConnection());
            String string = "";
            try (BufferedReader jsonReader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                String json;
                while ((json = jsonReader.readLine()) != null) {
                    // Lines are joined without separators; JSON parsing still works because line
                    // breaks only separate tokens.
                    string += json;
                }
            }
            JSONArray jsonArray = new JSONArray(string);

            for (int i = 0; i < jsonArray.length(); i++) {
                SubtitleCue cue = new SubtitleCue();
                JSONObject row = jsonArray.getJSONObject(i);
                String text = row.getString("t");
                // The cast truncates toward zero: s = 1.2345 gives 1234 ms, and with an offset of
                // 500 the stored start is 1734.
                int startMillis = (int) (row.getDouble("s") * 1000);
                int endMillis = (int) (row.getDouble("e") * 1000);

                cue.setText(text);
                cue.setStartTime(startMillis + offsetMillis);
                cue.setEndTime(endMillis + offsetMillis);
                synchronized (cues) {
                    // The list starts empty and only this loop adds to it, so inserting at index i
                    // appends and keeps JSON order. The selector's binary search relies on that
                    // order being by time.
                    cues.add(i, cue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
