/*
 * Runs several players side by side, one per view, each tied to a SurfaceView and a content URL,
 * and keeps them in step through a sync helper that uses the main view's player as server and the
 * other players as clients. init must come first, because it builds the item list, the sync helper
 * and the surface-callback map that every other method uses. addView only creates a player and
 * records the item; start then hooks a callback onto each surface, and surfaceCreated opens the
 * content and joins sync. When an open finishes, the player's bitrate is chosen by the main-view
 * or sub-view rule from the init params, and switchView applies those rules again when the main
 * view changes. Only the main view's player is unmuted.
 */
package com.telvinex.OSMPPlayerImpl.OSMPMultiViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telvinex.OSMPPlayer.VOCommonPlayer;
import com.telvinex.OSMPPlayer.VOCommonPlayerAssetSelection;
import com.telvinex.OSMPPlayer.VOCommonPlayerListener;
import com.telvinex.OSMPPlayer.VOOSMPInitParam;
import com.telvinex.OSMPPlayer.VOOSMPOpenParam;
import com.telvinex.OSMPPlayer.VOOSMPType;
import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity.VOOSMPMultiViewsContentConfiguration;
import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity.VOOSMPMultiViewsInitOptions;
import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity.VOOSMPMultiViewsInitParams;
import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity.VOOSMPMultiViewsItem;
import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity.VOOSMPMultiViewsPlayerConfiguration;
import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.entity.VOOSMPMultiViewsScreenConfiguration;
import com.telvinex.OSMPPlayerImpl.OSMPMultiViews.enums.VO_OSMP_MULTIVIEWS_BITRATE_RULE;
import com.telvinex.OSMPPlayerImpl.VOCommonPlayerImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VOOSMPMultiViewsImpl implements VOOSMPMultiViews {
    private static final String TAG = "VOOSMPMultiViewsViewControlImpl";
    private Context mContext;
    private VOOSMPMultiViewsInitParams mParams;
    private VOOSMPMultiViewsInitOptions mOptions;
    /**
     * One entry per view, in the order added. Lookups by vid go through this list, and nothing
     * stops two entries from sharing a vid.
     */
    private List<VOOSMPMultiViewsItem> mItems;
    private VOOSMPMultiViewsListener mListener;
    /**
     * Created in init. A main view's player becomes the server (start or setServerPlayer) and
     * every other player is added as a client.
     */
    private VOOSMPMultiViewsSync mSync;
    /**
     * Feature name passed to checkLicense for each player in start.
     */
    public static final String MULTI_VIEWS = "MULTI_VIEWS";

    /**
     * Holds the callback that start registered on each surface, so it can be removed before
     * registering a new one or when a view goes away. Keys are the view objects themselves.
     */
    private Map<SurfaceView, SurfaceHolder.Callback> mMap;

    /**
     * switch bitrate
     */
    private void adaptBitrate(VOCommonPlayer player, boolean mainView) {
        // The rule comes from the main-view rule or the sub-view rule depending on the flag. A
        // null rule would throw NullPointerException at the switch.
        VO_OSMP_MULTIVIEWS_BITRATE_RULE rule = mainView ? mParams.getMainViewRule().getBitrateRule()
                : mParams.getSubViewRule().getBitrateRule();
        switch (rule) {
            case VO_OSMP_MULTIVIEWS_SWITCH_AUTO:
                // Selects index -1 instead of a real track index, then commits it like the other
                // track choices.
                player.selectVideo(-1);
                player.commitSelection();
                break;
            case VO_OSMP_MULTIVIEWS_SWITCH_HIGHEST:
                selectMaxBitrate(player);
                break;
            case VO_OSMP_MULTIVIEWS_SWITCH_LOWEST:
                selectMinBitrate(player);
                break;
            // The target is the fixed bitrate of whichever rule matches the view's role, and the
            // closest track is committed.
            case VO_OSMP_MULTIVIEWS_SWITCH_FIXED_BITRATE:
                if (mainView) {
                    selectNearestBitrate(player, mParams.getMainViewRule()
                            .getFixedVideoConfig().getBitrate());
                } else {
                    selectNearestBitrate(player,mParams.getSubViewRule()
                            .getFixedVideoConfig().getBitrate());
                }
                break;
            case VO_OSMP_MULTIVIEWS_SWITCH_VIEW_SIZE:
                // Only sets a player preference; no track is selected or committed here.
                player.setPreference(VOOSMPType.VO_OSMP_PREFERENCE.VO_OSMP_PREF_BA_LIMIT_BY_VIEW_SIZE);
                break;
        }
    }


    /**
     * create player
     */
    @SuppressLint("LongLogTag")
    private VOCommonPlayer createPlayer(final VOCommonPlayerListener listener, final boolean mainView) {
        // Each call builds and initialises a new player with the VOME2 engine and the app's native
        // library path. It does not open any content.
        final VOCommonPlayer player = new VOCommonPlayerImpl();
        String appLibPath = VOOSMPMultiViewsUtils.getUserNativeLibPath(mContext);
        // The trailing slash lets the file name be appended directly when the capability file path
        // is built below.
        String dataPath = VOOSMPMultiViewsUtils.getUserPath(mContext) + "/";
        VOOSMPType.VO_OSMP_PLAYER_ENGINE playerType = VOOSMPType.VO_OSMP_PLAYER_ENGINE.VO_OSMP_VOME2_PLAYER;
        VOOSMPInitParam initParam = new VOOSMPInitParam();
        initParam.setContext(mContext);
        initParam.setLibraryPath(appLibPath);

        // The result is checked only after the event listener is installed, so a player that fails
        // init still gets a listener before it is reported and discarded.
        VOOSMPType.VO_OSMP_RETURN_CODE ret = player.init(playerType, initParam);

        // Wraps the caller's listener: each event goes to the caller first, then this code reacts
        // to it.
        player.setOnEventListener(new VOCommonPlayerListener() {
            @Override
            public VOOSMPType.VO_OSMP_RETURN_CODE onVOEvent(VO_OSMP_CB_EVENT_ID eventID, int arg1, int arg2, Object obj) {
                if (listener != null) {
                    listener.onVOEvent(eventID, arg1, arg2, obj);
                }
                switch (eventID) {
                    case VO_OSMP_SRC_CB_OPEN_FINISHED:
                        // arg1 carries the open result. On success playback starts here, because
                        // prepare opens asynchronously and does not start the player.
                        if (arg1 == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE.getValue()) {
                            VOOSMPType.VO_OSMP_RETURN_CODE startRet = player.start();
                            if (startRet != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
                                onError(player, startRet.getValue(),
                                        0);
                            }
                        } else {
                            onError(player, arg1, 0);
                        }
                        // Runs whether or not the open succeeded. It uses the mainView flag
                        // captured when this player was created, not the item's current flag.
                        adaptBitrate(player, mainView);
                        break;
                    case VO_OSMP_CB_PLAYSTATE_CHANGED:
                        if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_DESTROYED.getValue() == arg1) {
                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_INITIALIZED
                                .getValue() == arg1) {
                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_MAX.getValue() == arg1) {
                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENED.getValue() == arg1) {
                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_OPENING.getValue() == arg1) {
                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PAUSED.getValue() == arg1) {
                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_PLAYING.getValue() == arg1) {
                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_STOPPED.getValue() == arg1) {
                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_SUSPENDED
                                .getValue() == arg1) {
                        } else if (VOOSMPType.VO_OSMP_STATE.VO_OSMP_STATE_UNINITIALIZED
                                .getValue() == arg1) {
                        }
                        break;
                    // Stops and closes the player but keeps it; it stays in its item and can be
                    // reopened by prepare.
                    case VO_OSMP_CB_PLAY_COMPLETE:
                        player.stop();
                        player.close();
                        break;
                    case VO_OSMP_CB_LICENSE_FAIL:
                        // The event ID's own value is reported as the error code.
                        onError(player, eventID.getValue(), 0);
                        break;
                }
                // Returns success for every event, whatever the caller's listener returned.
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }

            @Override
            public VOOSMPType.VO_OSMP_RETURN_CODE onVOSyncEvent(VO_OSMP_CB_SYNC_EVENT_ID
                    eventID, int arg1, int arg2, Object obj) {
                if (listener != null) {
                    // Sync events are only forwarded; this class takes no action on them.
                    listener.onVOSyncEvent(eventID, arg1, arg2, obj);
                }
                return VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            }
        });
        // When init fails this returns null. Callers must check for it.
        if (ret != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            onError(player, ret.getValue(), 0);
            return null;
        }
        // Runs before the player is pointed at dataPath plus "cap.xml" on the next line.
        VOOSMPMultiViewsUtils.copyFile(mContext, "cap.xml", "cap.xml");
        player.setDeviceCapabilityByFile(dataPath + "cap.xml");
        player.setLicenseContent(VOOSMPMultiViewsUtils.readAsset(mContext, "voVidDec.dat"));
        player.enableLiveStreamingDVRPosition(false);
        // Only the main view is heard; switchView changes this later.
        if (mainView){
            player.unmute();
        } else {
            player.mute();
        }
        return player;
    }


    /**
     * get asset description
     */
    private String getAssetDescription(
            VOCommonPlayerAssetSelection.VOOSMPAssetProperty property, String
            key) {
        // A null property gives "", which the bitrate selectors treat the same as a track with no
        // bitrate.
        if (property == null) {
            return "";
        }
        // Linear scan where the first matching key wins. TextUtils.equals treats two nulls as
        // equal.
        for (int i = 0; i < property.getPropertyCount(); i++) {
            String mKey = property.getKey(i);
            // Every value is cast to String, so a non-String value throws ClassCastException even
            // when its key is not the one wanted.
            String mValue = (String) property.getValue(i);
            if (TextUtils.equals(key, mKey)) {
                return mValue;
            }
        }
        return "";
    }

    /**
     * prepare
     */
    @SuppressLint("LongLogTag")
    private void prepare(VOCommonPlayer player, String url, boolean mainView) {
        // Format is auto-detected and the open is asynchronous; its result arrives as
        // VO_OSMP_SRC_CB_OPEN_FINISHED in the listener from createPlayer.
        VOOSMPType.VO_OSMP_SRC_FORMAT srcFormat =
                VOOSMPType.VO_OSMP_SRC_FORMAT.VO_OSMP_SRC_AUTO_DETECT;
        VOOSMPType.VO_OSMP_SRC_FLAG srcFlat =
                VOOSMPType.VO_OSMP_SRC_FLAG.VO_OSMP_FLAG_SRC_OPEN_ASYNC;
        VOOSMPOpenParam openParam = new VOOSMPOpenParam();

        // The two decoder flags are OR-ed into one value, asking for software decoding of both
        // video and audio.
        openParam.setDecoderType(VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_VIDEO_SW.getValue() |
                VOOSMPType.VO_OSMP_DECODER_TYPE.VO_OSMP_DEC_AUDIO_SW.getValue());

        // Initial, playback and max buffering times are set in rising order: 2500, 5000, 10000.
        player.setInitialBufferingTime(2500);
        player.setPlaybackBufferingTime(5000);
        player.setMaxBufferingTime(10000);
        player.enableLowLatencyMode(true);

        // The main view starts at 5*1024*1024 = 5,242,880 and a sub view at 400*1024 = 409,600.
        if (mainView) {
            player.setInitialBitrate(5*1024*1024);
        } else {
            player.setInitialBitrate(400*1024);
        }

        player.addConfiguration("{\"DisableDVB_LL\":\"true\"} ");

        // A failure returned here is reported straight away. On success, starting the player is
        // left to the open-finished event.
        VOOSMPType.VO_OSMP_RETURN_CODE ret = player.open(url, srcFlat,
                srcFormat, openParam);
        if (ret != VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE) {
            onError(player, ret.getValue(), 0);
        }
    }

    /**
     * select max bitrate
     */
    private void selectMaxBitrate(VOCommonPlayer player) {
        if (player != null) {
            // Starting at -1 means any parsed bitrate, even 0, beats it. Example: "800000", "",
            // "1,500,000" skips index 1 and picks index 2. Because the test is strict, ties keep
            // the earlier track.
            long maxBitrate = -1;
            int maxIndex = -1;
            for (int i = 0; i < player.getVideoCount(); i++) {
                VOCommonPlayerAssetSelection.VOOSMPAssetProperty property =
                        player.getVideoProperty(i);
                String bitrateStr = getAssetDescription(property, "bitrate");
                // Digits are kept and everything else is dropped, so "1,500 kbps" parses as 1500.
                // A missing "bitrate" key gives "", and such a track is skipped.
                String digits = bitrateStr.replaceAll("[^0-9]", "");
                if (digits.isEmpty()) {
                    continue;
                }
                // A digit run longer than a long can hold makes parseLong throw
                // NumberFormatException.
                long bitrate = Long.parseLong(digits);
                if (bitrate > maxBitrate) {
                    maxBitrate = bitrate;
                    maxIndex = i;
                }
            }
            // If no track has a parsable bitrate, nothing is selected and the current selection
            // stays.
            if (maxIndex != -1) {
                player.selectVideo(maxIndex);
                player.commitSelection();
            }
        }

    }

    /**
     * select min bitrate
     */
    private void selectMinBitrate(VOCommonPlayer player) {
        if (player != null) {
            long minBitrate = Long.MAX_VALUE;
            int minIndex = -1;
            for (int i = 0; i < player.getVideoCount(); i++) {
                VOCommonPlayerAssetSelection.VOOSMPAssetProperty property =
                        player.getVideoProperty(i);
                String bitrateStr = getAssetDescription(property, "bitrate");
                String digits = bitrateStr.replaceAll("[^0-9]", "");
                if (digits.isEmpty()) {
                    continue;
                }
                long bitrate = Long.parseLong(digits);
                // Tracks at or below 128*1024 = 131072 are ignored. Example: 100000, 300000,
                // 200000 picks 200000 at index 2. If every track is at or below the floor, nothing
                // is selected.
                if (bitrate > 128 * 1024 && bitrate < minBitrate) {
                    minBitrate = bitrate;
                    minIndex = i;
                }
            }
            if (minIndex != -1) {
                player.selectVideo(minIndex);
                player.commitSelection();
            }
        }
    }

    /**
     * select nearest bitrate
     */
    private void selectNearestBitrate(VOCommonPlayer player, long referBitrate) {
        if (player != null) {
            long minDiff = Long.MAX_VALUE;
            int minIndex = -1;
            for (int i = 0; i < player.getVideoCount(); i++) {
                VOCommonPlayerAssetSelection.VOOSMPAssetProperty property =
                        player.getVideoProperty(i);
                String bitrateStr = getAssetDescription(property, "bitrate");
                String digits = bitrateStr.replaceAll("[^0-9]", "");
                if (digits.isEmpty()) {
                    continue;
                }
                long bitrate = Long.parseLong(digits);
                // Chooses the smallest absolute distance. Example: target 1,000,000 with tracks
                // 800,000 and 1,300,000 gives 200,000 and 300,000, so index 0. Ties keep the
                // earlier track.
                long diff = referBitrate - bitrate;
                if (Math.abs(diff) < minDiff) {
                    minDiff = Math.abs(diff);
                    minIndex = i;
                }
            }
            if (minIndex != -1) {
                player.selectVideo(minIndex);
                player.commitSelection();
            }
        }
    }

    /**
     * add view
     */
    @SuppressLint("LongLogTag")
    @Override
    public void addView(final VOOSMPMultiViewsScreenConfiguration screenConfig,
                        VOOSMPMultiViewsPlayerConfiguration playerConfig,
                        final VOOSMPMultiViewsContentConfiguration contentConfig,
                        final CompletionHandler
                                handler) {
        // The player is created with the view's role but not opened; opening waits until start
        // registers a surface callback and the surface is created.
        final VOCommonPlayer player = createPlayer(playerConfig.getPlayerListener(), screenConfig.isMainView());
        if (player == null) {
            // handler is called without a null check here, unlike in changeContent. On failure no
            // item is recorded and the player is null.
            handler.onComplete(false, null, screenConfig.getVid());
            return;
        } else {
            final VOOSMPMultiViewsItem item = VOOSMPMultiViewsItem.VOOSMPMultiViewsItemBuilder.
                    aVOOSMPMultiViewsItem()
                    .setVid(screenConfig.getVid())
                    .setIsMainView(screenConfig.isMainView())
                    .setPlayer(player)
                    .setPlayerListener(playerConfig.getPlayerListener())
                    .setSurfaceView(playerConfig.getPlayerView())
                    .setContentUrl(contentConfig.getContentUrl())
                    .build();
            // The item has no surface callback yet; start must run before this view plays.
            mItems.add(item);
            handler.onComplete(true, player, screenConfig.getVid());
        }
    }

    /**
     * change content
     */
    @Override
    public void changeContent(int vid, final VOOSMPMultiViewsContentConfiguration contentConfig, final CompletionHandler handler) {
        // Every item with this vid is handled.
        for (int i = 0; i < mItems.size(); i++) {
            final VOOSMPMultiViewsItem item = mItems.get(i);
            if (item.getVid() == vid) {
                // Only sub-view players are sync clients; a main view's server is replaced below
                // through setServerPlayer.
                if (!item.isMainView()) {
                    mSync.removeClient(item.getPlayer());
                }
                // The old player is fully torn down before its replacement is created.
                item.getPlayer().stop();
                item.getPlayer().close();
                item.getPlayer().destroy();
                // The replacement keeps the item's current role, listener and surface.
                VOCommonPlayer player = createPlayer(item.getPlayerListener(), item.isMainView());
                if (player == null) {
                    // If the new player fails, the item is dropped and its surface callback is
                    // removed before the handler hears of the failure.
                    mItems.remove(i);
                    detachSurface(item.getSurfaceView());
                    if (handler != null) {
                        handler.onComplete(false, null, vid);
                    }
                    return;
                }
                item.setPlayer(player);
                //prepare
                item.getPlayer().setView(item.getSurfaceView());
                prepare(item.getPlayer(), contentConfig.getContentUrl(), item.isMainView());
                item.setContentUrl(contentConfig.getContentUrl());
                if (handler != null) {
                    handler.onComplete(true, player, vid);
                }
                // start registers a callback again for every item, replacing each one held in
                // mMap.
                start();
                if (item.isMainView()) {
                    mSync.setServerPlayer(player);
                } else {
                    mSync.addClient(player);
                }
            }
        }
    }

    /**
     * destroy
     */
    @Override
    public void destroy() {
        // Each surface callback is removed before its player is torn down, so surfaceDestroyed
        // cannot stop or close a destroyed player.
        for (int i = 0; i < mItems.size(); i++) {
            detachSurface(mItems.get(i).getSurfaceView());
            mItems.get(i).getPlayer().stop();
            mItems.get(i).getPlayer().close();
            mItems.get(i).getPlayer().destroy();
        }
        // Sync is turned off only after every player has been destroyed.
        mSync.disable();
    }

    /**
     * init
     */
    @Override
    public void init(Context context, VOOSMPMultiViewsListener listener, VOOSMPMultiViewsInitParams params, VOOSMPMultiViewsInitOptions options) {
        mContext = context;
        mListener = listener;
        mParams = params;
        mOptions = options;

        // Fresh collections; every other method uses these, so init must come before any of them.
        mItems = new ArrayList<VOOSMPMultiViewsItem>();
        mSync = new VOOSMPMultiViewsSync();
        mMap = new HashMap<>();
    }

    /**
     * pause
     */
    @Override
    public void pause() {
        for (int i = 0; i < mItems.size(); i++) {
            // Pauses each player; sync membership and surfaces are not changed.
            mItems.get(i).getPlayer().pause();
        }
    }

    /**
     * play
     */
    @Override
    public void play() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).getPlayer().start();
        }
    }

    /**
     * query view
     */
    @Override
    public boolean queryView(int vid) {
        for (VOOSMPMultiViewsItem item : mItems) {
            // True only when the vid exists and that item is currently the main view.
            if (item.getVid() == vid && item.isMainView()) {
                return true;
            }
        }
        return false;
    }

    /**
     * detach the surface callback of a view
     */
    private void detachSurface(SurfaceView surfaceView) {
        // Removing from mMap returns the registered callback. A surface that start never hooked is
        // left alone.
        SurfaceHolder.Callback callback = mMap.remove(surfaceView);
        if (callback != null) {
            surfaceView.getHolder().removeCallback(callback);
        }
    }

    /**
     * remove view
     */
    @Override
    public void removeView(int vid) {
        VOOSMPMultiViewsItem findItem = null;
        for (VOOSMPMultiViewsItem item : mItems) {
            // Only the first item with this vid is removed.
            if (item.getVid() == vid) {
                findItem = item;
                break;
            }
        }
        if (findItem != null) {
            // The player leaves sync, its surface callback leaves mMap, and it is stopped,
            // closed and destroyed.
            mItems.remove(findItem);
            // A main view's player is not a sync client, so only sub views are removed from sync.
            if (!findItem.isMainView()) {
                mSync.removeClient(findItem.getPlayer());
            }
            detachSurface(findItem.getSurfaceView());
            findItem.getPlayer().stop();
            findItem.getPlayer().close();
            findItem.getPlayer().destroy();
        }
    }

    /**
     * seek
     */
    @Override
    public void seek(long msec) {
        for (int i = 0; i < mItems.size(); i++) {
            // Every player is moved to the same position.
            mItems.get(i).getPlayer().setPosition(msec);
        }
    }

    /**
     * start
     */
    @Override
    public void start() {
        // Each call registers a new callback for every item.
        for (int i = 0; i < mItems.size(); i++) {
            final VOOSMPMultiViewsItem item = mItems.get(i);
            final VOCommonPlayer player = item.getPlayer();
            String appLibPath = VOOSMPMultiViewsUtils.getUserNativeLibPath(mContext);
            // A license failure ends the whole method. Earlier items keep their new callbacks, and
            // this item and later ones get none.
            VOOSMPType.VO_OSMP_RETURN_CODE vo_osmp_return_code = player.checkLicense(MULTI_VIEWS, appLibPath);
            if (vo_osmp_return_code == VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_LICENSE_FAIL) {
                return;
            }
            vo_osmp_return_code = player.checkLicense(MULTI_VIEWS,
                    appLibPath);
            final SurfaceView surfaceView = item.getSurfaceView();
            final VOOSMPType.VO_OSMP_RETURN_CODE ret = VOOSMPType.VO_OSMP_RETURN_CODE.VO_OSMP_ERR_NONE;
            final SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The view must be set before prepare opens the content; the main player then
                    // starts sync as server and every other player joins as a client.
                    player.setView(surfaceView);
                    prepare(player, item.getContentUrl(), item.isMainView());
                    if (item.isMainView()) {
                        mSync.start(player);
                    } else {
                        mSync.addClient(player);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                    // Tells the player the surface has finished changing.
                    if (player != null) {
                        player.setSurfaceChangeFinished();
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // The open is undone here, so the next surfaceCreated opens and joins afresh.
                    if (!item.isMainView()) {
                        mSync.removeClient(player);
                    }
                    player.stop();
                    player.close();
                }
            };
            final SurfaceHolder holder = surfaceView.getHolder();
            // Any callback from an earlier start is removed first, so repeated calls do not stack
            // callbacks on one surface.
            if (mMap.get(surfaceView) != null) {
                holder.removeCallback(mMap.get(surfaceView));
            }
            holder.addCallback(callback);
            mMap.put(surfaceView, callback);
            // Sets the surface pixel format to RGBA_8888 after the callback is added.
            holder.setFormat(PixelFormat.RGBA_8888);
        }
    }

    /**
     * stop
     */
    @Override
    public void stop() {
        for (int i = 0; i < mItems.size(); i++) {
            // Players are stopped and closed but not destroyed; items, surface callbacks and sync
            // membership stay as they are.
            mItems.get(i).getPlayer().stop();
            mItems.get(i).getPlayer().close();
        }
    }

    /**
     * switch view
     */
    @Override
    public void switchView(int vid) {
        // Every item is updated. A vid that matches none turns all views into muted sub views.
        for (int i = 0; i < mItems.size(); i++) {
            final VOOSMPMultiViewsItem item = mItems.get(i);
            if (item.getVid() == vid) {
                item.setMainView(true);
                // The main-view rule is applied again and the view is unmuted; every other item
                // gets the sub-view rule and is muted.
                adaptBitrate(item.getPlayer(), true);
                item.getPlayer().unmute();
            } else {
                item.setMainView(false);
                adaptBitrate(item.getPlayer(), false);
                item.getPlayer().mute();
            }
        }
    }


    /**
     * error
     */
    @SuppressLint("LongLogTag")
    private boolean onError(VOCommonPlayer arg0, int what, int extra) {
        // Called on init, open, start and license failures, each time with extra set to 0; it
        // always returns true.
        new StringBuilder()
                .append("Error message, what is ").append(what)
                .append(" extra is ").append(extra);
        return true;
    }
}
