/*
 * Turns an HLS master playlist into a small set of quality labels, each bound to a variant bitrate
 * and an absolute variant URL, and tracks which label is selected. fetchMasterPlaylist and
 * loadPlaylist pass the URL to fetchM3U8, which queues an M3U8Downloader on a one-thread pool. The
 * text comes back on the main thread through the callback built by createFetchCallback. That
 * callback pairs BANDWIDTH values with variant URIs, resolves the URIs against the master URL and
 * assigns the bitrates to labels from highest to lowest. The selection methods then read the
 * label, bitrate and URL maps and move currentIndex, and the chosen label is persisted in
 * SharedPreferences under PREF_KEY.
 */
package com.normedex.lib.player.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.utils.Log;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

public class M3U8Parser {
    static final String TAG = "M3U8Parser";

    private String m3u8Content = "";
    private String masterUrl = "";
    private ArrayList<String> streamBitrates;
    private HashMap<String, String> bitrateToUrl;
    private long lastFetchTime = 0L;

    private ArrayList<String> resolutions;
    private HashMap<String, String> resolutionToBitrate;

    /**
     * Parallel to BITRATES: LABELS.get(i) is the label for tier BITRATES.get(i). Both lists have
     * seven entries, and the last entry is the auto tier.
     */
    private final ArrayList<String> LABELS = new ArrayList<String>() {
        {
            add("\u6700\u9ad8\u756b\u8cea");
            add(LABEL_1080P);
            add(LABEL_720P);
            add(LABEL_480P);
            add(LABEL_360P);
            add("\u6700\u4f4e\u756b\u8cea");
            add(LABEL_AUTO);
        }
    };

    private final ArrayList<String> SUPPORTED_LABELS = new ArrayList<String>() {
        {
            add(LABEL_1080P);
            add(LABEL_720P);
            add(LABEL_480P);
            add(LABEL_360P);
            add(LABEL_AUTO);
        }
    };

    /**
     * Thresholds in descending order except the last, AUTO_BITRATE_CODE, which findBitrateIndex
     * handles before it scans.
     */
    private final ArrayList<Integer> BITRATES = new ArrayList<Integer>() {
        {
            add(12000000);
            add(BITRATE_4M);
            add(BITRATE_991K);
            add(BITRATE_501K);
            add(BITRATE_201K);
            add(1000);
            add(AUTO_BITRATE_CODE);
        }
    };

    public static final String LABEL_360P = "360p";
    public static final String LABEL_480P = "480p";
    public static final String LABEL_720P = "720p";
    public static final String LABEL_1080P = "1080p";
    public static final String LABEL_AUTO = "\u81ea\u52d5";

    /**
     * Also used as the string key "201001" in bitrateToUrl, where it maps to the master URL
     * itself.
     */
    public static final int AUTO_BITRATE_CODE = 201001;

    private static final int BITRATE_201K = 201000;
    private static final int BITRATE_501K = 501000;
    private static final int BITRATE_991K = 991000;
    private static final int BITRATE_4M = (4000*1000);

    private static final int BITRATE_4000 = 4000;
    private static final int BITRATE_7000 = 7000;
    private static final int BITRATE_UNIT_DIVISOR = 1000;
    private static final int HEIGHT_480P_MIN = 400;

    private final String PREF_NAME = "fake_resolution_pref";
    /**
     * Replaced by a non-empty constructor key, so parsers built with different keys keep separate
     * saved labels in the same preferences file.
     */
    private String PREF_KEY = "user_set_last_bitrate";

    public static final String KEY_LAST_BITRATE_VOD = "user_set_last_bitrate_for_vod";
    public static final String KEY_LAST_BITRATE_CHANNEL = "user_set_last_bitrate_for_channel";
    public static final String KEY_LAST_BITRATE_MULTIPLAYER = "user_set_last_bitrate_for_multiplayer";

    private boolean autoEnabled = false;

    private ArrayList<String> selectedLabels = null;
    private HashMap<String, String> labelToBitrate = null;

    private Executor executor = null;

    private final HashMap<String, String> requestHeaders;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Index into both streamBitrates and selectedLabels. assignBitrateToLabel appends to the two
     * lists together, so one index names the same variant in both.
     */
    private int currentIndex = 0;

    public M3U8Parser(String key) {
        this.requestHeaders = new HashMap<>();
        // One thread with an unbounded queue, so fetches run one at a time in submission order.
        // The core-thread timeout lets that thread exit after 60 s idle.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        pool.allowCoreThreadTimeOut(true);
        this.executor = pool;
        this.bitrateToUrl = new HashMap<>();
        this.streamBitrates = new ArrayList<>();
        this.resolutionToBitrate = new HashMap<>();
        this.resolutions = new ArrayList<>();
        this.selectedLabels = new ArrayList<>();
        this.labelToBitrate = new HashMap<>();

        if (key != null && !key.equals("")) {
            this.PREF_KEY = key;
        }
    }

    /**
     * Decided by height alone. Examples: 1280x720 gives 720p, 854x480 gives 480p (at least 400),
     * and 640x360 gives 360p.
     */
    public String getLabelForResolution(int width, int height) {
        if (height >= 1080) {
            return LABEL_1080P;
        }
        if (height >= 720) {
            return LABEL_720P;
        }
        if (height >= HEIGHT_480P_MIN) {
            return LABEL_480P;
        }
        return LABEL_360P;
    }

    public ArrayList<String> getSupportedLabels() {
        return this.SUPPORTED_LABELS;
    }

    /**
     * Starts at the tier the bitrate reaches and walks down to the first label not yet taken, so
     * two variants in the same tier get neighbouring labels. Example: 5000000 and 4500000 both
     * reach index 1 (4M); the first takes 1080p, and the second finds 1080p taken and moves to
     * 720p. It returns false, with nothing changed, when every label from that index on is taken.
     */
    private boolean assignBitrateToLabel(Integer bitrate) {
        int idx = findBitrateIndex(bitrate);
        String label;

        while (true) {
            label = LABELS.get(idx);
            String mapped = labelToBitrate.get(label);
            if (mapped == null || mapped.equalsIgnoreCase("")) {
                break;
            }
            idx++;
            if (idx >= BITRATES.size()) {
                Log.warn(TAG, " index out of bound");
                return false;
            }
        }

        Log.error(TAG, "M3U8Parser currentM3U8__uiFakeResolution_Bitrate_Map : " + label + ", " + bitrate);
        labelToBitrate.put(label, "" + bitrate);
        selectedLabels.add(label);
        streamBitrates.add("" + bitrate);
        return true;
    }

    /**
     * Returns the first tier whose threshold the target reaches. Example: 2500000 is below 12M and
     * 4M but at least 991000, so it gets index 2. Values under 1000 fall through to index 5, the
     * last ordinary tier.
     */
    private Integer findBitrateIndex(Integer target) {
        if (target == AUTO_BITRATE_CODE) {
            return BITRATES.size() - 1;
        }
        for (int i = 0; i < BITRATES.size(); i++) {
            Integer current = BITRATES.get(i);
            if (target >= current) {
                return i;
            }
        }
        return BITRATES.size() - 2;
    }

    public ArrayList<String> getResolutionList() {
        return this.resolutions;
    }

    /**
     * Takes the same path as fetchMasterPlaylist.
     */
    public void loadPlaylist(String url, Context context, boolean fallbackToDefaultBitrate, BitrateSelectionListener listener) {
        fetchM3U8(url, createFetchCallback(url, listener));
    }

    public synchronized void fetchMasterPlaylist(String url, final BitrateSelectionListener listener) {
        fetchM3U8(url, createFetchCallback(url, listener));
    }

    /**
     * onSuccess and onError run on the main thread when the downloader's posted tasks call them.
     * The exception is fetchM3U8's input checks, which call onError directly on the caller's
     * thread.
     */
    private M3u8FetchCallback createFetchCallback(final String requestUrl, final BitrateSelectionListener listener) {
        return new M3u8FetchCallback() {
            @Override
            public void onSuccess(String content) {
                Log.error(TAG, "m3u8_string_result = " + content);
                try {
                    currentIndex = 0;
                    // Fresh objects are created rather than cleared, so maps and lists already
                    // handed to an earlier listener keep their old contents.
                    bitrateToUrl = new HashMap<>();
                    streamBitrates = new ArrayList<>();
                    ArrayList<Integer> bitrateInts = new ArrayList<>();

                    // Each parse call replaces resolutions and resolutionToBitrate. After both
                    // calls, resolutions holds each RESOLUTION value once, from the second pass.
                    ArrayList<String> variantUrls = parseVariantUrls(content, requestUrl);
                    ArrayList<String> rawBitrates = parseBitrates(content, requestUrl);

                    labelToBitrate.clear();
                    selectedLabels.clear();

                    // Pairs the i-th BANDWIDTH with the i-th variant URI by position. Entries
                    // beyond the shorter list are dropped.
                    for (int idx = 0; idx < rawBitrates.size() && idx < variantUrls.size(); idx++) {
                        String fileName = variantUrls.get(idx);
                        Log.info(TAG, "M3U8Parser differentBitrateFileName : " + fileName);

                        URL parsedUrl = new URL(requestUrl);
                        String newUrl = new URL(parsedUrl, fileName).toString();
                        String bitrateValue = rawBitrates.get(idx);
                        Log.error(TAG, "M3U8Parser dana ________ bitrate : " + bitrateValue);
                        Log.error(TAG, "M3U8Parser dana ________ mergedURL : " + newUrl);

                        try {
                            // A bandwidth above Integer.MAX_VALUE fails here, before any map entry
                            // is written, so that variant is skipped entirely.
                            bitrateInts.add(Integer.parseInt(bitrateValue));
                            bitrateToUrl.put(bitrateValue, newUrl);
                            // Throws if there are fewer RESOLUTION lines than variants; the catch
                            // skips only the resolution entry.
                            resolutionToBitrate.put(resolutions.get(idx), bitrateValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Sorted in descending order so the highest bitrate claims the highest label
                    // first.
                    Collections.sort(bitrateInts);
                    Collections.reverse(bitrateInts);

                    for (int i = 0; i < bitrateInts.size(); i++) {
                        Integer bitrateToMap = bitrateInts.get(i);
                        // The result is ignored, so a bitrate that finds no free label is left out
                        // of streamBitrates and selectedLabels.
                        assignBitrateToLabel(bitrateToMap);
                    }

                    // Selecting the auto label then plays the master playlist. Its code resolves
                    // to the last tier, so it takes LABEL_AUTO when that label is free.
                    if (autoEnabled) {
                        bitrateToUrl.put("201001", requestUrl);
                        assignBitrateToLabel(AUTO_BITRATE_CODE);
                    }

                    if (listener != null) {
                        // streamBitrates holds bitrate strings, not labels, in the same order as
                        // selectedLabels, highest first.
                        listener.onLabelsReady(streamBitrates, bitrateToUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.error(TAG, "M3U8Parser PARSE ERROR : " + e.getMessage());
                    // Any parse failure reaches the listener as onResult with the exception
                    // message, which may be null.
                    onError(e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                if (listener != null) {
                    listener.onResult(requestUrl, error);
                }
            }
        };
    }

    /**
     * Collects every non-tag line containing "m3u8" as a variant, in file order. The BANDWIDTH substring
     * is only logged, but it throws when the content has no BANDWIDTH, and that is reported as a
     * parse error.
     */
    private ArrayList<String> parseVariantUrls(String content, String url) {
        this.resolutionToBitrate = new HashMap<>();
        this.resolutions = new ArrayList<>();
        ArrayList<String> fileNames = new ArrayList<>();

        Log.debug(TAG, "M3U8Parser get BANDWIDTH index ");
        String bandwidthPart = content.substring(content.indexOf("BANDWIDTH"));
        Log.debug(TAG, "M3U8Parser deleteVersionStr : " + bandwidthPart);

        String[] linesArray = content.split("\\r?\\n");

        for (String line : linesArray) {
            Log.info(TAG, "M3U8Parser ln test : " + line);
            if (line.contains("m3u8") && !line.startsWith("#")) {
                fileNames.add(line);
            }
            if (line.contains("RESOLUTION")) {
                // Keeps everything after "RESOLUTION=" to the end of the line. Example:
                // "RESOLUTION=1280x720,CODECS=..." gives "1280x720,CODECS=...".
                String resolutionValue = line.substring(line.indexOf("RESOLUTION=")).replaceAll("RESOLUTION=", "");
                this.resolutions.add(resolutionValue);
                Log.debug(TAG, "M3U8Parser resolution = " + resolutionValue);
            }
        }

        return fileNames;
    }

    /**
     * Returns one digit string per #EXT-X-STREAM-INF line that carries BANDWIDTH, in file order.
     * Like parseVariantUrls, the substring below throws when the text has no BANDWIDTH.
     */
    private ArrayList<String> parseBitrates(String content, String url) {
        this.resolutionToBitrate = new HashMap<>();
        this.resolutions = new ArrayList<>();
        ArrayList<String> bitrates = new ArrayList<>();

        String bandwidthPart = content.substring(content.indexOf("BANDWIDTH"));
        Log.debug(TAG, "M3U8Parser deleteVersionStr : " + bandwidthPart);

        String[] linesArray = content.split("\\r?\\n");

        for (String line : linesArray) {
            Log.info(TAG, "M3U8Parser ln test : " + line);
            String bandwidthValue = parseBandwidth(line);
            if (bandwidthValue != null && !bandwidthValue.equals("")) {
                bitrates.add(bandwidthValue);
            }
            if (line.contains("RESOLUTION")) {
                String resolutionValue = line.substring(line.indexOf("RESOLUTION=")).replaceAll("RESOLUTION=", "");
                this.resolutions.add(resolutionValue);
                Log.debug(TAG, "M3U8Parser resolution = " + resolutionValue);
            }
        }
        return bitrates;
    }

    private String parseBandwidth(String line) {
        String bandwidth = "";
        // Example: "#EXT-X-STREAM-INF:BANDWIDTH=1280000,RESOLUTION=640x360" captures "1280000".
        // Lines not starting with the tag give "".
        Pattern pattern = Pattern.compile("^#EXT-X-STREAM-INF:.*BANDWIDTH=(\\d+).*");
        Matcher matcher = pattern.matcher(line);
        if (matcher.find()) {
            bandwidth = matcher.group(1);
        }
        Log.debug(TAG, "M3U8Parser BANDWIDTH : " + bandwidth);
        return bandwidth;
    }

    /**
     * Returns the run of digits that follows "video=", or "video_eng=" when the first pattern is
     * absent. Example: "...video=2500000-..." gives "2500000". It returns "" when neither pattern
     * is found or no digit follows.
     */
    private String parseVideoBitrate(String content) {
        try {
            String pattern;
            int startIndex = Integer.MIN_VALUE;

            pattern = "video=";
            startIndex = content.indexOf(pattern);
            Log.debug(TAG, "M3U8Parser parse pattern (video=) index : " + startIndex);

            if (startIndex == -1) {
                pattern = "video_eng=";
                startIndex = content.indexOf(pattern);
                Log.debug(TAG, "M3U8Parser parse pattern (video_eng=) index : " + startIndex + ", +pattern.length() " + pattern.length());
            }

            if (startIndex != -1 && startIndex + pattern.length() > 0) {
                int valueStart = startIndex + pattern.length();
                int endIndex = valueStart;
                // index of the last digit read; used as the end when the text runs out
                int lastDigitIndex = endIndex;

                while (true) {
                    if (endIndex >= content.length()) {
                        endIndex = lastDigitIndex;
                        break;
                    }
                    String character = content.substring(endIndex, endIndex + 1);
                    try {
                        // A non-digit character throws here, and the catch ends the run at the
                        // current endIndex.
                        int num = Integer.parseInt(character);
                        Log.info(TAG, "M3U8Parser parse number : " + num);
                        lastDigitIndex = endIndex;
                        endIndex++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }

                if (endIndex - valueStart > 0) {
                    return content.substring(valueStart, endIndex);
                }
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.error(TAG, "M3U8Parser parseURLsBitrate fail : " + e.getMessage());
            Log.error(TAG, "M3U8Parser parseURLsBitrate fail , URL = " + content);
        }
        return "";
    }

    private String getBaseUrl(String url) {
        String sub = url.substring(0, url.indexOf(".m3u8"));
        return sub.substring(0, sub.lastIndexOf("/") + 1);
    }

    /**
     * Input errors are reported synchronously on the caller's thread, not posted to the main
     * thread. A null callback returns with no report at all.
     */
    private synchronized void fetchM3U8(String url, M3u8FetchCallback callback) {
        if (callback == null) {
            return;
        }
        if (url == null || url.equalsIgnoreCase("")) {
            callback.onError("ERR0x0000513");
            return;
        }
        if (url.endsWith(".mp4")) {
            callback.onError("ERR0x0000513");
            return;
        }
        Log.info(TAG, "downloadM3U8String masterUrl: " + this.masterUrl);
        Log.info(TAG, "downloadM3U8String m3u8_url: " + url);

        executor.execute(new M3U8Downloader(this, url, callback));
    }

    /**
     * Each lookup goes through getUrlByBitrate, which moves currentIndex, so after the loop
     * currentIndex points at the bitrate of whichever key the HashMap visited last. A bitrate with
     * no URL gives a null value.
     */
    public HashMap<String, String> getUrlsByLabel() {
        HashMap<String, String> resultMap = null;
        if (this.labelToBitrate != null) {
            resultMap = new HashMap<>();
            for (String key : this.labelToBitrate.keySet()) {
                try {
                    resultMap.put(key, getUrlByBitrate(this.labelToBitrate.get(key)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultMap;
    }

    /**
     * Entries whose bitrate string does not parse as a Long are left out rather than failing the
     * whole map.
     */
    public HashMap<String, Long> getLabelBitrateMap() {
        HashMap<String, Long> resultMap = null;
        if (this.labelToBitrate != null) {
            resultMap = new HashMap<>();
            for (String key : this.labelToBitrate.keySet()) {
                try {
                    resultMap.put(key, Long.valueOf(this.labelToBitrate.get(key)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultMap;
    }

    public String getUrlByLabel(String label) {
        String bitrateStr = this.labelToBitrate.get(label);
        if (bitrateStr != null && !bitrateStr.equalsIgnoreCase("")) {
            return getUrlByBitrate(bitrateStr);
        }
        return "";
    }

    /**
     * Also moves currentIndex to the bitrate's position when it is listed. It returns null for a
     * bitrate with no URL.
     */
    public String getUrlByBitrate(String bitrateStr) {
        if (this.streamBitrates != null && !this.streamBitrates.isEmpty()) {
            int index = this.streamBitrates.indexOf(bitrateStr);
            if (index != -1) {
                currentIndex = index;
            }
        }
        String urlResult = this.bitrateToUrl.get(bitrateStr);
        Log.error(TAG, " getURLsByBitrate (" + bitrateStr + ") = url = " + urlResult);
        return urlResult;
    }

    public void clearSelections() {
        this.selectedLabels.clear();
        this.labelToBitrate.clear();
    }

    public void setRequestHeader(String key, String value) {
        this.requestHeaders.put(key, value);
    }

    void applyRequestHeaders(HttpsURLConnection connection) {
        for (Map.Entry<String, String> entry : this.requestHeaders.entrySet()) {
            connection.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    public void setAutoEnabled(boolean enabled) {
        this.autoEnabled = enabled;
    }

    /**
     * The result is in kbps. Example: "720p" is index 2, and 991000 / 1000 gives 991; for
     * multiplayer, 991 * 1000 matches BITRATE_991K, so it becomes 4000. "1080p" gives 4000, or
     * 7000 for multiplayer. An unknown or unsaved label falls back to index 0, which gives 12000.
     */
    public Integer resolveBitrate(Context context, String label, boolean forMultiplayer) {
        int idx = -1;
        if (label == null || label.equalsIgnoreCase("")) {
            label = this.getSavedLabel(context);
        }
        for (int i = 0; i < LABELS.size(); i++) {
            if (LABELS.get(i).equalsIgnoreCase(label)) {
                idx = i;
                break;
            }
        }

        int defaultBitrate = BITRATES.get(0);
        if (idx > -1) {
            defaultBitrate = BITRATES.get(idx);
        }

        // Integer division drops the remainder. The auto code 201001 becomes 201, and its product
        // below, 201000, equals BITRATE_201K, so the auto label also maps to 4000 for multiplayer.
        int bitrateKbps = defaultBitrate / BITRATE_UNIT_DIVISOR;

        if (forMultiplayer) {
            int bitrateInKbps = bitrateKbps * BITRATE_UNIT_DIVISOR;
            if (bitrateInKbps == BITRATE_201K || bitrateInKbps == BITRATE_501K || bitrateInKbps == BITRATE_991K) {
                bitrateKbps = BITRATE_4000;
            } else if (bitrateInKbps == BITRATE_4M) {
                bitrateKbps = BITRATE_7000;
            }
        }

        return bitrateKbps;
    }

    /**
     * Example: 1920x1080 becomes 1080p, which resolves to 7000 because multiplayer mapping is
     * always on here.
     */
    public Integer getBitrateForResolution(Context context, int width, int height) {
        String labelForResolution = this.getLabelForResolution(width, height);
        return this.resolveBitrate(context, labelForResolution, true);
    }

    /**
     * Index 0 holds the highest bitrate, so this steps one tier up in quality, clamped at 0. At
     * the bound it reselects the current label, which saves it again.
     */
    public String selectPrevious(Context context) {
        int idx = currentIndex - 1;
        if (idx >= 0) {
            currentIndex = idx;
        }
        String currentLabel = getCurrentLabel();
        return selectLabel(context, currentLabel);
    }

    /**
     * Steps one tier down in quality, clamped at the last index of streamBitrates.
     */
    public String selectNext(Context context) {
        int idx = currentIndex + 1;
        if (idx < streamBitrates.size()) {
            currentIndex = idx;
        }
        String currentLabel = getCurrentLabel();
        return selectLabel(context, currentLabel);
    }

    public boolean saveLabel(Context context, String label) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(PREF_KEY, label);
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    /**
     * Returns "" when nothing has been saved under PREF_KEY.
     */
    public String getSavedLabel(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(PREF_KEY, "");
    }

    /**
     * Returns the saved label's bitrate and moves currentIndex to it when that label is assigned
     * and listed. Otherwise it returns the highest listed bitrate, which is null when no bitrate
     * parses.
     */
    public String getUserLastBitrate(Context context) {
        String savedLabel = getSavedLabel(context);
        Log.info(TAG, "getUserLastedBitrate UI: " + savedLabel);

        if (labelToBitrate != null && !labelToBitrate.isEmpty()) {
            String bitrateStr = labelToBitrate.get(savedLabel);
            Log.info(TAG, "getUserLastedBitrate tempBitrate: " + bitrateStr);
            if (bitrateStr != null && !bitrateStr.equals("")) {
                int idx = streamBitrates.indexOf(bitrateStr);
                Log.info(TAG, "getUserLastedBitrate idx: " + idx);
                if (idx == -1) {
                    return getMaxBitrate();
                }
                currentIndex = idx;
                return bitrateStr;
            }
            return getMaxBitrate();
        } else {
            return getMaxBitrate();
        }
    }

    public Integer getSavedBitrate(Context context) {
        String savedLabel = getSavedLabel(context);
        return resolveBitrate(context, savedLabel, false);
    }

    /**
     * Resolves the last used bitrate, or the highest one, to its variant URL.
     */
    public String getCurrentUrl(Context context) {
        String userLastBitrate = getUserLastBitrate(context);
        return getUrlByBitrate(userLastBitrate);
    }

    public String getCurrentLabel() {
        if (currentIndex == -1) {
            return "";
        }
        ArrayList<String> labels = getSelectedLabels();
        // Reads from selectedLabels with the same index used for streamBitrates.
        return labels.get(currentIndex);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Returns 0 when no bitrates are listed or the current entry does not parse.
     */
    public long getCurrentBitrate() {
        int idx = getCurrentIndex();
        long bitrateValue = 0L;
        if (streamBitrates != null && streamBitrates.size() > 0) {
            String bitrateStr = streamBitrates.get(idx);
            try {
                bitrateValue = Long.parseLong(bitrateStr);
            } catch (Exception e) {
            }
        }
        return bitrateValue;
    }

    public String getBitrateByLabel(String label) {
        return labelToBitrate.get(label);
    }

    public ArrayList<String> getSelectedLabels() {
        return selectedLabels;
    }

    /**
     * Seeds from the first entry and returns null if that entry does not parse. Later unparsable
     * entries are skipped. Example: ["800000","4500000"] gives "4500000".
     */
    public String getMaxBitrate() {
        String bitrateStr = null;
        if (streamBitrates != null && !streamBitrates.isEmpty()) {
            Integer maxBitrate = null;
            Integer minBitrate = null;
            try {
                minBitrate = Integer.parseInt(streamBitrates.get(0));
                maxBitrate = Integer.parseInt(streamBitrates.get(0));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (maxBitrate == null) {
                return null;
            }
            ArrayList<Integer> bitrateInts = new ArrayList<>();
            for (String b : streamBitrates) {
                try {
                    bitrateInts.add(Integer.parseInt(b));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (Integer val : bitrateInts) {
                if (val < minBitrate) {
                    minBitrate = val;
                }
                if (val > maxBitrate) {
                    maxBitrate = val;
                }
            }
            bitrateStr = maxBitrate + "";
            return bitrateStr;
        } else {
            return null;
        }
    }

    /**
     * Same scan as getMaxBitrate, returning the smallest value instead. Example:
     * ["800000","4500000"] gives "800000".
     */
    public String getMinBitrate() {
        if (streamBitrates != null && !streamBitrates.isEmpty()) {
            Integer smallest = null;
            Integer current = null;
            try {
                smallest = Integer.parseInt(streamBitrates.get(0));
                current = Integer.parseInt(streamBitrates.get(0));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            if (current == null) {
                return null;
            }
            ArrayList<Integer> bitrateInts = new ArrayList<>();
            for (String b : streamBitrates) {
                try {
                    bitrateInts.add(Integer.parseInt(b));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            for (Integer val : bitrateInts) {
                if (val < smallest) {
                    smallest = val;
                }
                if (val > current) {
                    current = val;
                }
            }
            String bitrateStr = smallest + "";
            return bitrateStr;
        } else {
            return null;
        }
    }

    public ArrayList<String> getStreamBitrates() {
        return streamBitrates;
    }

    /**
     * The label is saved only when it resolves to a non-empty URL. An unknown label returns "",
     * and a bitrate with no URL returns null.
     */
    public String selectLabel(Context context, String label) {
        String bitrateStr = labelToBitrate.get(label);
        if (bitrateStr != null && !bitrateStr.equalsIgnoreCase("")) {
            String resultUrl = getUrlByBitrate(bitrateStr);
            if (resultUrl != null && !resultUrl.equals("")) {
                saveLabel(context, label);
            }
            return resultUrl;
        } else {
            return "";
        }
    }

    public String getMasterUrl() {
        return this.masterUrl;
    }

    /**
     * The package-private accessors below give M3U8Downloader its cache fields and the main-thread
     * handler.
     */
    void setMasterUrl(String masterUrl) {
        this.masterUrl = masterUrl;
    }

    String getM3u8Content() {
        return this.m3u8Content;
    }

    void setM3u8Content(String m3u8Content) {
        this.m3u8Content = m3u8Content;
    }

    long getLastFetchTime() {
        return this.lastFetchTime;
    }

    void setLastFetchTime(long lastFetchTime) {
        this.lastFetchTime = lastFetchTime;
    }

    Handler getMainHandler() {
        return this.mainHandler;
    }

    void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public interface BitrateSelectionListener {
        /**
         * labels receives the bitrate strings in label order, and urlMap maps each bitrate string,
         * plus "201001" when auto is on, to its URL.
         */
        void onLabelsReady(ArrayList<String> labels, HashMap<String, String> urlMap);
        /**
         * Called with the request URL and an error code or parse message.
         */
        void onResult(String resultUrl, String error);
    }

    public interface M3u8FetchCallback {
        void onError(String error);
        void onSuccess(String content);
    }
}
