/*
 * Presents live and scheduled channels: it runs the start-up chain, switches channels and
 * programs, fetches stream URLs and hands content and ads to the player. Start-up runs from
 * onSuccess through liAdsCallback, categoryCallback, lineupCallback and scheduleCallback, each one
 * firing the next request, and isInitialized turns true once lineups and the ad catalog are
 * stored. Channel changes go through switchLineup or switchLineupAndSchedule, which set
 * nowPlayingLineup and nowPlayingSchedule, fetch the program list and call loadVideo2. loadVideo2
 * fills contentRecord, and applyVideoUrl then loads prerolls or plays content according to
 * skipPreroll and isOnStartLoadPreroll.
 */
package com.normedex.sdk;

import media.playback.AdSchedule;
import media.playback.CaptionStyle;
import media.playback.ContentItem;

import androidx.annotation.Nullable;

import com.normedex.lib.liads.utils.macro.AdUrlMacroReplacer;
import app.model.catalog.CatalogData;
import app.model.catalog.CatalogResponse;
import app.model.catalog.PurchaseInfo2;
import ad.checker.AdChecker;
import media.playback.AdScheduledTime;
import app.playback.WatchTimeTracker;
import com.normedex.sdk.analytics.player.AdTracker;
import com.normedex.sdk.analytics.player.CompositeAnalyticsListener;
import com.normedex.sdk.liad3.AdDataHolder;
import com.normedex.sdk.liad3.LiAdsHandler;
import com.normedex.sdk.liad3.MidrollScheduler;
import com.normedex.sdk.liad3.obj.AdConfig;
import com.normedex.sdk.liad3.obj.AdObject2;
import com.normedex.sdk.utils.DeviceStore;
import com.normedex.sdk.utils.EpgUtils;
import com.normedex.sdk.utils.Log;
import app.crypto.NetworkChecker;
import com.normedex.sdk.utils.StringUtils;
import com.normedex.sdk.widget.ScheduleDescriptionCallback;
import com.normedex.sdk.widget.ScheduleTextCallback;
import com.normedex.sdk.widget.screen.ScreenState;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

class LiveChannelPresenter extends AdPlayerPresenter implements PlayerControls, InitListener {
    /**
     * Project code sent with both the category query and the lineup query during start-up, so
     * every start-up request is scoped the same way.
     */
    private static final String PROJECT_CODE = "YOUR_PROJECT_CODE";
    private static final String TAG = "j0";
    @Override
    public void bindScheduleView(AdSchedule programSchedule, @NotNull ScheduleDescriptionCallback view) {
        // The map keeps only the latest schedule per view, so if a recycled view is rebound before
        // this name arrives, the older callback finds a different object and drops its result
        // instead of overwriting newer text.
        scheduleViewMap.put(view, programSchedule);
        scheduleRepository.fetchChannelNames(
                programSchedule.getDescriptionId(),
                new ChannelDataSource.StringCallback() {
                    @Override
                    public void onResult(String s) {
                        AdSchedule currentSchedule = scheduleViewMap.get(view);
                        // The check compares references, not contents: an equal but separate
                        // schedule object bound later still counts as stale.
                        if (currentSchedule == null || currentSchedule != programSchedule) {
                            return;
                        }
                        // Null-like names clear the description rather than showing the raw value,
                        // so a reused view never keeps the previous row's text.
                        if (StringUtils.isNullLike(s)) {
                            view.setScheduleDescription("");
                            return;
                        }
                        view.setScheduleDescription(s);
                    }
                }
        );
    }
    @Override
    public void bindLineupView(@NotNull ContentItem lineup, @NotNull ScheduleTextCallback view) {
        Log.info(TAG, " onAdapterBindLineup " + lineup.getNumber() + ", " + lineup.getTitle());
        // Recording the lineup and blanking the text before any lookup means a slow reply for an
        // earlier lineup on this view is discarded and stale text never lingers while the new one
        // loads.
        lineupViewMap.put(view, lineup);
        view.setScheduleText("");
        // When a program was picked from a schedule and this row is the playing channel (CDN codes
        // equal ignoring case), the row shows the chosen program rather than fetching the
        // station's current one, which would contradict what is actually playing.
        if (isScheduleActive
                && nowPlayingLineup != null
                && nowPlayingSchedule != null
        ) {
            String lineupCdnCode = lineup.getCdn();
            if (lineupCdnCode != null) {
                String cdnCode = nowPlayingLineup.getCdn();
                if (lineupCdnCode.equalsIgnoreCase(cdnCode)) {
                    String text = nowPlayingSchedule.getAdTitle() + " " + nowPlayingSchedule.getContentId();
                    view.setScheduleText(text);
                    return;
                }
            }
        }
        scheduleRepository.fetchProgramDetail(
                lineup.getContentType(),
                "" + lineup.getStationId(),
                new ChannelDataSource.ProgramCallback() {
                    @Override
                    public void onProgram(AdSchedule epgChannelProgramDTO) {
                        ContentItem currentLineup = lineupViewMap.get(view);
                        // Same stale-reply guard as bindScheduleView: the reply is applied only if
                        // this view still shows the very lineup object that asked.
                        if (currentLineup == null || currentLineup != lineup) {
                            return;
                        }
                        if (epgChannelProgramDTO == null) {
                            // A missing program shows a fixed placeholder text; the error callback
                            // leaves the blanked text in place.
                            view.setScheduleText("暫無節目表");
                            return;
                        }
                        String text = epgChannelProgramDTO.getAdTitle() + " " + epgChannelProgramDTO.getContentId();
                        view.setScheduleText(text);
                    }

                    @Override
                    public void onError(String code, String message) {
                    }
                }
        );
    }
    @Override
    public boolean isPlayingLite() {
        return false;
    }
    @Override
    public boolean isAdEnabled() {
        return false;
    }
    @Override
    public boolean canPlay(@NotNull String s) {
        // True only when an ad slot is active right now, as found by findAdSchedule, and a content
        // record exists; the argument only tags the log line.
        AdScheduledTime adSlot3 = findAdSchedule("isContentPoolContinueLoadNextAd(" + s + ")");
        if (adSlot3 == null) {
            return false;
        }
        if (contentRecord == null) {
            return false;
        }
        return true;
    }
    @Override
    public void onPlayRequested() {
        sdkPlayer.hideInPlayerSchedule();
    }
    @Override
    public void onNext() {
        super.onNext();
        if (nowPlayingLineup == null) {
            return;
        }
        // The share notification carries the playing channel and its current program; with no
        // playing lineup nothing is sent.
        LiTVSdkPlayer.ChannelInfo liTVSdkChannelInfo = getChannelInfo(nowPlayingLineup);
        sdkPlayer.notifyShareClicked(liTVSdkChannelInfo);
    }

    @Override
    public void onPrevious() {
        super.onPrevious();
        if (DebugUtils.appendAndCheck()) {
            sdkPlayer.refreshAnalyticsState();
        }
    }
    @Override
    public boolean isFullScreenMode() {
        // Full-screen mode means the current state is the secondary screen; isDefaultState tests
        // the same state by reference.
        return currentState.equals(secondaryScreen);
    }
    @Override
    public void getHouseAdPart() {
        // getChannelInfo returns null when no lineup plays, so the purchase notification may carry
        // no channel.
        LiTVSdkPlayer.ChannelInfo liTVSdkChannelInfo = getChannelInfo(nowPlayingLineup);
        sdkPlayer.notifyPurchaseClicked(liTVSdkChannelInfo);
    }
    @Override
    public void onLiveClicked() {
        sdkPlayer.notifyChannelPlaying(getChannelInfo(nowPlayingLineup));
    }
    @Override
    public void setCurrentAdSlot(@NotNull ContentItem lineup) {
        // For the playing channel with a known program, the cached scheduleList is shown at once
        // without a request; the argument's CDN code is dereferenced here, so it must not be null.
        if (nowPlayingLineup != null &&
                nowPlayingSchedule != null &&
                lineup.getCdn().equals(nowPlayingLineup.getCdn())) {
            sdkPlayer.showDefaultSchedule(lineup, scheduleList, nowPlayingSchedule);
            return;
        }
        // Otherwise two independent requests run: the program detail feeds a change notification
        // comparing the playing channel with this preview, and the program list at the current
        // time fills the default schedule. Their replies may arrive in either order.
        scheduleRepository.fetchProgramDetail(
                lineup.getContentType(),
                "" + lineup.getStationId(),
                new ChannelDataSource.ProgramCallback() {
                    @Override
                    public void onProgram(AdSchedule epgChannelProgramDTO) {
                        LiTVSdkPlayer.ChannelInfo currentChannelInfo = buildChannelInfo(nowPlayingLineup, nowPlayingSchedule);
                        LiTVSdkPlayer.ChannelInfo previewLineupInfo = buildChannelInfo(lineup, epgChannelProgramDTO);
                        sdkPlayer.notifyChannelChanged(currentChannelInfo, previewLineupInfo);
                    }

                    @Override
                    public void onError(String code, String message) {
                    }
                }
        );
        Log.info(TAG, " getInPlayer " + lineup.getTitle() + ", " + lineup.getContentType() + ", stationId = " + lineup.getStationId());
        scheduleRepository.fetchProgramsAt(
                lineup.getContentType(),
                "" + lineup.getStationId(),
                System.currentTimeMillis(),
                new ChannelDataSource.ProgramListCallback() {
                    @Override
                    public void onPrograms(ArrayList<AdSchedule> epgSchedules) {
                        Log.info(TAG, " showBottomSheetSchedule scheduleSize = " + epgSchedules.size());
                        // The current program is read from the repository after the list arrives,
                        // so it reflects the data that request just loaded.
                        AdSchedule currentSchedule = scheduleRepository.findCurrentProgram(
                                lineup.getContentType(),
                                "" + lineup.getStationId()
                        );
                        scheduleHelper.getScheduleIndex(currentSchedule, epgSchedules);
                        sdkPlayer.showDefaultSchedule(lineup, epgSchedules, currentSchedule);
                    }

                    @Override
                    public void onError(String code, String message) {
                    }
                }
        );
    }

    @Override
    public void switchToChannelState() {
        // isDefaultState is true on the secondary screen, so this is a no-op when already there;
        // otherwise the state switches and its layout is reapplied.
        if (isDefaultState()) {
            return;
        }
        currentState = secondaryScreen;
        currentState.applyLayout();
    }

    @Override
    public void switchToPrimaryState() {
        // Mirror of switchToChannelState: it only moves from the secondary screen back to the
        // primary one.
        if (!isDefaultState()) {
            return;
        }
        currentState = primaryScreen;
        currentState.applyLayout();
    }

    /**
     * The secondary screen counts as the default state; getCurrentAdSlot and onDismiss depend on
     * this test.
     */
    private boolean isDefaultState() {
        return currentState == secondaryScreen;
    }
    @Override
    public void onScheduleSelected(ContentItem lineup, AdSchedule programInfo, int sourceType, boolean isPlayBack) {
        // Picking a program in the schedule UI takes the same path as a programmatic switch.
        switchLineupAndSchedule(lineup, programInfo, sourceType, isPlayBack);
    }
    @Override
    public void switchLineupAndSchedule(ContentItem lineup, AdSchedule programInfo, int sourceType, boolean isPlayBack) {
        // Both arguments are required, and lineups whose content type is 'channel' in any case are
        // ignored; only scheduled content is switched this way.
        if (lineup == null || programInfo == null) {
            return;
        }
        String contentType = lineup.getContentType();
        if (contentType != null) {
            if (contentType.equalsIgnoreCase("channel")) {
                return;
            }
        }
        // isScheduleActive makes later reloads pass false to loadVideo2, so the chosen program
        // plays from the stored position instead of being moved to the current program's start
        // time.
        isScheduleActive = true;
        adScheduler.clearSchedule();
        // 暫存 老的播放中的節目表 在還沒拿到新的節目表前切回原本的資訊
        ContentItem oldEpgLineupDTO = nowPlayingLineup;
        AdSchedule oldEpgChannelScheduleDTO = nowPlayingSchedule;
        nowPlayingLineup = lineup;
        nowPlayingSchedule = programInfo;
        scheduleRepository.findCurrentProgram(
                lineup.getContentType(),
                "" + lineup.getStationId()
        );
        // The player is told about the replay state and the lineup before the program list
        // arrives; applyLiAds also re-points nowPlayingLineup, refreshes card images and resets
        // the preview cursor and start notice.
        sdkPlayer.notifyReplayState(isPlayBack, buildChannelInfo(lineup, programInfo));
        sdkPlayer.updateChannelLineup(getCategoryCode(), lineupList, visibleLineups, lineup);
        applyLiAds(lineup);
        scheduleRepository.fetchProgramsAt(
                nowPlayingLineup.getContentType(),
                "" + nowPlayingLineup.getStationId(),
                System.currentTimeMillis(),
                new ChannelDataSource.ProgramListCallback() {
                    @Override
                    public void onPrograms(ArrayList<AdSchedule> epgSchedules) {
                        // On success the new list replaces scheduleList and the next program is
                        // picked relative to the chosen one; the position is reset to 0 so the
                        // program plays from its beginning.
                        scheduleList = new ArrayList<>(epgSchedules);
                        loadScheduleInfo();
                        selectNextSchedule();
                        Log.info(TAG, " read current schedule success ");
                        VideoRecord record = contentRecord;
                        if (record != null) {
                            record.position = 0L;
                        }
                        sdkPlayer.setVideoUrl(lineup.getTitle());
                        loadVideo2(!isScheduleActive);
                    }
                    @Override
                    public void onError(String code, String message) {
                        // On failure the saved lineup and program are restored and schedule mode
                        // ends, so the subtitle and next program are rebuilt for the previous
                        // channel; no video is reloaded.
                        nowPlayingLineup = oldEpgLineupDTO;
                        nowPlayingSchedule = oldEpgChannelScheduleDTO;
                        isScheduleActive = false;
                        loadScheduleInfo();
                        selectNextSchedule();
                    }
                }
        );
        // These UI steps run as soon as the request is sent, without waiting for its reply; 0 and
        // 1 are the only source types handled, and any other value touches neither view.
        if (sourceType == 0) {
            sdkPlayer.hideInPlayerSchedule();
        }

        if (sourceType == 1) {
            sdkPlayer.collapseBottomSheet();
        }
    }
    @Override
    public void switchToPreviousSchedule(ContentItem selectedEpgLineupDTO) {
        // Cycles backwards through the full lineup list, not the category-filtered one; e.g. with
        // five lineups, index 0 minus one wraps to index 4. A lineup not in the list does nothing.
        ArrayList<ContentItem> epgLineupDTOS = getLineupList();
        int indexFromLineupList = epgLineupDTOS.indexOf(selectedEpgLineupDTO);
        if (indexFromLineupList == -1) {
            return;
        }
        indexFromLineupList--;
        if (indexFromLineupList < 0) {
            indexFromLineupList = epgLineupDTOS.size() - 1;
        }
        ContentItem previousEpgLineupDTO = epgLineupDTOS.get(indexFromLineupList);
        // Only the bottom sheet and the switch notification change; playback stays on
        // nowPlayingLineup.
        getScheduleForBottomSheet(previousEpgLineupDTO);
        scheduleRepository.findCurrentProgram(
                previousEpgLineupDTO.getContentType(),
                "" + previousEpgLineupDTO.getStationId()
        );
        Log.info(TAG, " switch schedule previous, from " + selectedEpgLineupDTO.getTitle() + ", to " + previousEpgLineupDTO.getTitle());
        sdkPlayer.notifyScheduleSwitch(
                false,
                getChannelInfo(nowPlayingLineup),
                getChannelInfo(selectedEpgLineupDTO),
                getChannelInfo(previousEpgLineupDTO)
        );
    }
    @Override
    public void switchToNextSchedule(ContentItem selectedEpgLineupDTO) {
        // Forward counterpart of switchToPreviousSchedule: with five lineups, index 4 plus one
        // wraps to 0.
        ArrayList<ContentItem> epgLineupDTOS = getLineupList();
        int selectedIndex = epgLineupDTOS.indexOf(selectedEpgLineupDTO);
        if (selectedIndex == -1) {
            return;
        }
        selectedIndex++;
        if (selectedIndex >= epgLineupDTOS.size()) {
            selectedIndex = 0;
        }
        ContentItem nextEpgLineupDTO = epgLineupDTOS.get(selectedIndex);
        getScheduleForBottomSheet(nextEpgLineupDTO);
        scheduleRepository.findCurrentProgram(
                nextEpgLineupDTO.getContentType(),
                "" + nextEpgLineupDTO.getStationId()
        );
        Log.info(TAG, " switch schedule next, from " + selectedEpgLineupDTO.getTitle() + ", to " + nextEpgLineupDTO.getTitle());
        sdkPlayer.notifyScheduleSwitch(
                true,
                getChannelInfo(nowPlayingLineup),
                getChannelInfo(selectedEpgLineupDTO),
                getChannelInfo(nextEpgLineupDTO)
        );
    }
    @Override
    public void onAutoPlayChanged(boolean isAutoPlay) {
        super.onAutoPlayChanged(isAutoPlay);
        // isCrazyMode decides which offsets setupMidrollDetector feeds to the scheduler, so the
        // detector is rebuilt at once for the playing program.
        isCrazyMode = isAutoPlay;
        setupMidrollDetector();
    }
    @Override
    public void getCurrentAdSlot() {
        // The scale button asks for the small screen while the full (secondary) screen is shown,
        // and for the full screen otherwise.
        if (isDefaultState()) {
            sdkPlayer.notifySmallScreenClicked(getChannelInfo(nowPlayingLineup));
            return;
        }
        sdkPlayer.notifyFullScreenClicked(getChannelInfo(nowPlayingLineup));
    }
    @Override
    public void onSuccess() {
        // The last CDN code, saved in onPrepared, is passed later to the lineup query; the lineup
        // that query returns is the fallback choice in lineupCallback.
        userCdnCode = DeviceStore.getInstance().getLastCdnCode();
        Log.info(TAG, " onInitFinish, user last lastedCdnCode = " + userCdnCode);
        // First request of the start-up chain; its reply lands in liAdsCallback, which triggers
        // the category request in turn.
        liAdsLoader.requestLineup(liAdsCallback);
    }
    @Override
    public boolean isInitialized() {
        // Both values come from the start-up chain, visibleLineups from lineupCallback and
        // liAdsMap from liAdsCallback; a category that filters out every lineup also makes this
        // false.
        return visibleLineups != null && !visibleLineups.isEmpty() && liAdsMap != null;
    }
    @Override
    public boolean isSdkVersionNotSupported() {
        return initializer.isInitialized();
    }
    @Override
    public void setEnvironment(int environment) {
        // A second call while start-up is running is ignored.
        if (initializer.isInitializing()) {
            return;
        }
        if (initializer.isInitialized()) {
            sdkPlayer.setPlayerEnabled(false);
            return;
        }
        // Before restarting, playback and schedule state are cleared so nothing loaded under the
        // previous environment is reused by the new start-up.
        sdkPlayer.resetPlayerState();
        sdkPlayer.setVideoSource("presenter init");
        nowPlayingSchedule = null;
        nextSchedule = null;
        scheduleList = new ArrayList<>();
        navigationLineup = null;
        initializer.startInitialize(environment, this);
        String passcodePlaceholder = "";
        // Environment 0 and any unlisted value show an empty label; 1 and 2 show fixed labels.
        if (environment == 0) {
            sdkPlayer.setEnvText(passcodePlaceholder);
            return;
        }
        if (environment == 1) {
            passcodePlaceholder = "DEV";
            sdkPlayer.setEnvText(passcodePlaceholder);
            return;
        }
        if (environment == 2) {
            passcodePlaceholder = "STAGING";
            sdkPlayer.setEnvText(passcodePlaceholder);
            return;
        }
        sdkPlayer.setEnvText(passcodePlaceholder);
    }
    @Override
    public void init() {
        // init always starts environment 0 and enables the player; calls made while start-up runs
        // are ignored.
        if (initializer.isInitializing()) {
            return;
        }
        sdkPlayer.setPlayerEnabled(true);
        initializer.startInitialize(0, this);
    }
    @Override
    public void release() {
        super.release();
        LiTVSdkPlayer.ChannelInfo liTVSdkChannelInfo = getChannelInfo(nowPlayingLineup);
        sdkPlayer.notifyChannelSwitch(liTVSdkChannelInfo);
    }
    @Override
    public void loadVideo2(boolean isOnStartLoadVideoDoNotLoadPreroll) {
        if (initializer.isInitialized()) {
            sdkPlayer.setPlayerEnabled(false);
            return;
        }
        // Each of these guards disables the player and returns without loading anything.
        if (isLifeCycleStopped) {
            Log.d(TAG, " loadVideo fail, isLifeCircleOnStop = true");
            sdkPlayer.setPlayerEnabled(false);
            return;
        }
        if (isFragmentHidden) {
            Log.d(TAG, " loadVideo fail, isFragmentHidden = true");
            sdkPlayer.setPlayerEnabled(false);
            return;
        }
        // Before start-up completes, init is called instead of loading; the load itself is not
        // queued here.
        if (!isInitialized()) {
            init();
            return;
        }
        sdkPlayer.setVideoSource("presenter loadVideo()");
        sdkPlayer.setPlayerEnabled(true);
        Log.d(TAG, " stopStreaming");
        // Any running stream session is stopped before a new URL is requested; onSuccess may start
        // a new one.
        StreamManager2.getInstance().stopActiveStream();
        VideoUrlProvider.VideoUrlCallback videoUrlCallback = new VideoUrlProvider.VideoUrlCallback() {
            @Override
            public void onSuccess(@NotNull String videoUrl, boolean isSsai, String partObjType) {
                // isAssetReady drops back to false once the URL has arrived, ending the loading
                // state that isLoading reports.
                isAssetReady = false;
                Log.e("VideoServer", " onSuccess " + videoUrl + ", " + isSsai);
                // The old record's position is carried into the new one, which is how loadVideoAt
                // and resumed positions reach onPrepared's seek.
                long savedPosition = 0L;
                VideoRecord oldVideoData = contentRecord;
                if (oldVideoData != null) {
                    savedPosition = oldVideoData.position;
                }
                if (!isSsai) {
                    // 非 SSAI 時啟動 MSL 服務
                    Log.critical(TAG, " start MSL service = " + partObjType);
                    StreamManager2.getInstance().setCallback(mslCallback);
                    StreamManager2.getInstance().startStreaming("", token, partObjType);
                }
                // A fresh record replaces the old one on each successful fetch; needsMsl holds the
                // isSsai argument and later selects which ad objects adTracker loads.
                contentRecord = new VideoRecord();
                contentRecord.url = videoUrl;
                contentRecord.needsMsl = isSsai;
                contentRecord.mslToken = partObjType;
                contentRecord.position = savedPosition;
                // With false the URL is applied at once; with true the current program is looked
                // up first and its start time becomes the record's position.
                if (!isOnStartLoadVideoDoNotLoadPreroll) {
                    applyVideoUrl(isSsai, videoUrl);
                    return;
                }
                ContentItem playingLineup = nowPlayingLineup;
                if (playingLineup == null) {
                    return;
                }
                scheduleRepository.fetchProgramDetail(
                        playingLineup.getContentType(),
                        "" + nowPlayingLineup.getStationId(),
                        new ChannelDataSource.ProgramCallback() {
                            @Override
                            public void onProgram(AdSchedule epgChannelProgramDTO) {
                                // The returned detail itself is unused; the current program is
                                // re-read from the repository, and loadScheduleInfo rebuilds the
                                // subtitle and midroll detector from it.
                                nowPlayingSchedule = scheduleRepository.findCurrentProgram(
                                        nowPlayingLineup.getContentType(),
                                        "" + nowPlayingLineup.getStationId()
                                );
                                loadScheduleInfo();
                                AdSchedule info = nowPlayingSchedule;
                                if (info != null) {
                                    contentRecord.position = info.getStartTime();
                                }
                                applyVideoUrl(isSsai, videoUrl);
                            }

                            @Override
                            public void onError(String code, String message) {
                                // A failed lookup still plays the content, keeping the
                                // carried-over position.
                                applyVideoUrl(isSsai, videoUrl);
                            }
                        }
                );
            }
            @Override
            public void onError(int errorNumber, String errorMessage) {
                Log.e(TAG, "loadVideo onError(" + errorNumber + ", " + errorMessage + ")");
                sdkPlayer.setVideoSource("loadVideo server onerror");
                sdkPlayer.setPlayerEnabled(false);
                // Codes fall into groups: the listed ones show a message card with the last
                // argument true, 8000 shows it with false, 1002 refreshes the view, 1003 and 1005
                // show the login and purchase cards; any other code shows nothing but is still
                // reported below.
                switch (errorNumber) {
                    case 1000:
                    case 1001:
                    case 1004:
                    case 1006:
                    case 5000:
                    case 5002:
                    case 5003:
                    case 5004:
                    case 5005:
                    case 9999:
                        sdkPlayer.showMessageCard(errorNumber, errorMapper.getErrorMessage(errorNumber), true);
                        break;
                    case 8000:
                        sdkPlayer.showMessageCard(errorNumber, errorMapper.getErrorMessage(errorNumber), false);
                        break;
                    case 1002:
                        sdkPlayer.refreshPlayerView();
                        break;
                    case 1003:
                        sdkPlayer.showLoginCard();
                        break;
                    case 1005:
                        sdkPlayer.showPurchaseCard();
                        break;
                }
                LiTVSdkPlayer.ChannelInfo channelInfo = getChannelInfo(nowPlayingLineup);
                reportChannelError(errorNumber, channelInfo);
                isAssetReady = false;
            }
        };
        // The asset id is built from the lineup and program; a null-like result is reported as
        // 5005 with the card's last argument false, unlike the server's 5005, which passes true.
        String assetId = scheduleHelper.buildChannelKey(nowPlayingLineup, nowPlayingSchedule);
        if (StringUtils.isNullLike(assetId)) {
            isAssetReady = false;
            int errorNumber = 5005;
            Log.e(TAG, " loadVideo fail, assetId not found, assetId = " + assetId);
            sdkPlayer.showMessageCard(
                    errorNumber,
                    errorMapper.getErrorMessage(errorNumber),
                    false
            );
            reportChannelError(errorNumber, getChannelInfo(nowPlayingLineup));
            return;
        }
        // isAssetReady stays true from here until the URL callback fires, so isLoading reports
        // loading meanwhile.
        isAssetReady = true;
        reportPlayStart();
        // Any type other than 'P' in either case counts as free; e.g. a lineup of type 'p' is not
        // free, while any other letter is.
        boolean isFreeChannel = !nowPlayingLineup.getType().equalsIgnoreCase("P");
        Log.notice(TAG, " start loadVideo = " + nowPlayingLineup.getTitle()
                + " assetId = " + assetId
                + ", isFreeChannel = " + isFreeChannel
                + ", lineup station id = " + nowPlayingLineup.getStationId()
                + " nowPlayingEpgScheduleDTO  = " + nowPlayingSchedule
        );
        Log.notice(TAG, " sqlite url = " + AppConfig.getInstance().getPartnerId());
        videoLoader.fetchVideoUrl(
                token,
                nowPlayingLineup.getContentType(),
                assetId,
                isFreeChannel,
                videoUrlCallback
        );
    }

    @Override
    public void changeChannelByNumber(int channelNumber) {
        // Before start-up the number is stored as text for lineupCallback to match, e.g. 12
        // becomes '12'; once initialized it is looked up only among visibleLineups.
        if (!isInitialized()) {
            String s = "" + channelNumber;
            Log.d(TAG, " changeChannelByChNumber not init, set initChannelNumber (" + channelNumber + ")");
            this.initChannelNumber = s;
            init();
            return;
        }
        Log.info(TAG, " changeChannelByChNumber (" + channelNumber + ")");
        String channelNumberString = "" + channelNumber;
        ContentItem foundEpgLineupDTO = scheduleHelper.findLineupById(channelNumberString, visibleLineups);
        if (foundEpgLineupDTO == null) {
            // An unknown number shows feedback containing that number and leaves playback
            // unchanged.
            debugLogger.showChannelChangeFeedback("查無此台 (" + channelNumber + ")");
            return;
        }
        switchLineup(foundEpgLineupDTO);
    }

    @Override
    public void reloadVideo() {
        if (initializer.isInitialized()) {
            return;
        }
        // reloadVideo passes the inverse of isScheduleActive, so a chosen program resumes at its
        // stored position and a live channel jumps to its current program.
        loadVideo2(!isScheduleActive);
    }

    @Override
    public void loadVideoAt(int timeSec) {
        // The position is carried into the next record, and onPrepared seeks to it.
        if (contentRecord != null) {
            // Seconds become milliseconds, e.g. 90 becomes 90000; with no record yet the reload
            // starts without a seek.
            contentRecord.position = timeSec * 1000L;
        }
        reloadVideo();
    }

    @Override
    public void selectLineup(ContentItem lineup) {
        // Ignored unless the lineup is in the full list; the scroll index comes from
        // visibleLineups, the list the user sees.
        if (!isLineupListed(lineup)) {
            return;
        }
        updateLineupSelection(lineup);
        switchLineup(lineup);
        int index = visibleLineups.indexOf(lineup);
        sdkPlayer.scrollLineupWithOffset(index);
    }

    @Override
    public void onFragmentHiddenChanged2(boolean isFragmentHidden) {
        this.isFragmentHidden = isFragmentHidden;
        // Hiding sets skipPreroll so the next load plays content without prerolls, and stops the
        // stream session and its callback; a playing ad is left alone.
        if (isFragmentHidden) {
            skipPreroll = true;
            StreamManager2.getInstance().stopActiveStream();
            StreamManager2.getInstance().setCallback((StreamController.Callback2) null);
            if (sdkPlayer.isPlayingAd()) {
                return;
            }
            String onFragmentHiddenChangedWithParam = "onFragmentHiddenChanged(" + isFragmentHidden + ")";
            sdkPlayer.setVideoSource(onFragmentHiddenChangedWithParam);
            Log.d(TAG, " stopStreaming");
            return;
        }
        // Showing again while an ad plays only disables the player; otherwise the same path as a
        // lifecycle start reloads the video.
        if (sdkPlayer.isPlayingAd()) {
            sdkPlayer.setPlayerEnabled(false);
            return;
        }
        onLifeCycleStart();
    }

    @Override
    public void onErrorRetry(@NotNull String errorCode) {
        super.onErrorRetry(errorCode);
        Log.info(TAG, "onErrorRetry(" + errorCode + ")");
        // Start-up error codes restart init; other codes must parse as integers, and unparsable
        // ones are only logged.
        if (initializer.isErrorCode(errorCode)) {
            init();
            return;
        }
        int parseInt;
        try {
            parseInt = Integer.parseInt(errorCode);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (parseInt == -1) {
            return;
        }
        // Only these codes retry loading; the flag passed here is the inverse of isScheduleActive,
        // as elsewhere.
        if (parseInt == 5000 || parseInt == 9999 || parseInt == 5002 || parseInt == 5003) {
            loadVideo2(!isScheduleActive);
        }
    }

    @Override
    public void addAdObject(@NotNull AdObject2 adObject) {
        super.addAdObject(adObject);
        sdkPlayer.onAdObject(adObject);
    }

    @Override
    public void onLifeCycleStart() {
        // The stop flag is cleared first so loadVideo2 does not refuse; loading then requires
        // finished start-up, a playing lineup, a program for non-'channel' lineups, and no ad
        // playing.
        isLifeCycleStopped = false;
        if (!isInitialized()) {
            return;
        }
        sdkPlayer.setPlayerEnabled(true);
        ContentItem playingLineup = nowPlayingLineup;
        if (playingLineup == null) {
            Log.d(TAG, " onLifeCircleStart nowPlayingEpgLineupDTO = null");
            sdkPlayer.setPlayerEnabled(false);
            return;
        }
        if (!playingLineup.getContentType().equalsIgnoreCase("channel") && nowPlayingSchedule == null) {
            Log.d(TAG, " onLifeCircleStart nowPlayingEpgChannelScheduleDTO = null");
            sdkPlayer.setPlayerEnabled(false);
            return;
        }
        if (sdkPlayer.isPlayingAd()) {
            Log.d(TAG, " onLifeCircleStart isPlayingAd");
            sdkPlayer.setPlayerEnabled(false);
            return;
        }
        loadVideo2(!isScheduleActive);
    }

    @Override
    public void onResume() {
        // Loading starts in onLifeCycleStart; resuming needs no further step.
    }

    @Override
    public void onPause() {
        // Streaming stops in onLifeCycleStop; pausing needs no further step.
    }

    @Override
    public void onDismiss() {
        // Dismissing while on the secondary screen is reported as a small-screen click.
        if (isDefaultState()) {
            sdkPlayer.notifySmallScreenClicked(getChannelInfo(nowPlayingLineup));
        }
        DebugUtils.resetBuffer();
    }

    @Override
    public void onClickLineup(ContentItem epgLineupDTO) {
        // Clicks on unlisted lineups, or on the playing channel (CDN codes equal ignoring case),
        // are ignored so the same channel is not reloaded.
        if (!isLineupListed(epgLineupDTO)) {
            Log.d(TAG, " onClickLineup fail, lineup not exit " + epgLineupDTO.getTitle());
            return;
        }
        if (nowPlayingLineup != null) {
            String epgLineupCdnCode = epgLineupDTO.getCdn();
            String nowPlayingLineupCdnCode = nowPlayingLineup.getCdn();
            if (epgLineupCdnCode != null) {
                if (epgLineupCdnCode.equalsIgnoreCase(nowPlayingLineupCdnCode)) {
                    return;
                }
            }
        }
        updateLineupSelection(epgLineupDTO);
        Log.info(TAG, " onClickLineup " + epgLineupDTO.getTitle() + ", chargeMode = " + epgLineupDTO.getType() + ", cdn = " + epgLineupDTO.getCdn());
        // The click notification carries the clicked lineup's current program, looked up before
        // switching.
        AdSchedule lineupSchedule = scheduleRepository.findCurrentProgram(epgLineupDTO.getContentType(), "" + epgLineupDTO.getStationId());
        LiTVSdkPlayer.ChannelInfo liTVSdkChannelInfo = buildChannelInfo(epgLineupDTO, lineupSchedule);
        sdkPlayer.notifyLineupClicked(liTVSdkChannelInfo);
        switchLineup(epgLineupDTO);
    }
    @Override
    public void onMainScheduleIconClicked(@NotNull ContentItem lineup) {
        Log.info(TAG, " onClickMainLineupScheduleIcon " + lineup.getTitle());
        // Shows the schedule sheet and separately fetches the program detail for a notification
        // comparing the playing channel with this one; errors are only logged.
        getScheduleForBottomSheet(lineup);
        scheduleRepository.fetchProgramDetail(
                lineup.getContentType(),
                "" + lineup.getStationId(),
                new ChannelDataSource.ProgramCallback() {
                    @Override
                    public void onProgram(AdSchedule epgChannelProgramDTO) {
                        LiTVSdkPlayer.ChannelInfo currentChannelInfo = buildChannelInfo(nowPlayingLineup, nowPlayingSchedule);
                        LiTVSdkPlayer.ChannelInfo previewLineupInfo = buildChannelInfo(lineup, epgChannelProgramDTO);
                        sdkPlayer.notifyChannelChanged(currentChannelInfo, previewLineupInfo);
                    }

                    @Override
                    public void onError(String code, String message) {
                        Log.d(TAG, " onClickMainLineupScheduleIcon error code = " + code + ", message = " + message);
                    }
                }
        );
    }
    @Override
    public void onMainInfoScheduleIconClicked() {
        getScheduleForBottomSheet(nowPlayingLineup);
        Log.info(TAG, " onClickMainInfoScheduleIcon ");
        if (nowPlayingLineup == null) {
            return;
        }
        LiTVSdkPlayer.ChannelInfo liTVSdkChannelInfo = buildChannelInfo(nowPlayingLineup, nowPlayingSchedule);
        // The notification passes the playing channel as both the current and the preview channel.
        sdkPlayer.notifyChannelChanged(liTVSdkChannelInfo, liTVSdkChannelInfo);
    }
    @Override
    public void onScheduleSortClicked(ContentItem epgLineupDTO, boolean isAdSave) {
        Log.info(TAG, " onClickScheduleSort " + isAdSave + ", epgLineupDTO = " + epgLineupDTO);
        // isAdSave is only logged; the notification carries just the lineup's channel info.
        LiTVSdkPlayer.ChannelInfo liTVSdkChannelInfo = getChannelInfo(epgLineupDTO);
        sdkPlayer.notifySortClicked(liTVSdkChannelInfo);
    }
    @Override
    public void onCategorySelected(CaptionStyle category) {
        this.currentCategory = category;
        // The filter runs over the full lineupList, so switching categories never loses lineups;
        // the playing lineup keeps playing even when the new category hides it, and the list then
        // scrolls to the top.
        visibleLineups = new ArrayList<>(scheduleHelper.filterLineupsByCategory(this.currentCategory, lineupList));
        sdkPlayer.setCurrentCategoryData(category);
        sdkPlayer.updateLineupSelection(getCategoryCode(), visibleLineups, nowPlayingLineup);
        sdkPlayer.notifyCategoryChanged(category, getChannelInfo(nowPlayingLineup));
        // Scroll errors are swallowed so a category change cannot fail on them.
        try {
            int indexOf = visibleLineups.indexOf(nowPlayingLineup);
            if (indexOf >= 0) {
                sdkPlayer.scrollLineupWithOffset(indexOf);
            } else {
                sdkPlayer.scrollLineupWithOffset(0);
            }
        } catch (Exception e) {
        }
    }
    @Override
    public void onAdTracking(AdDataHolder adData, @NotNull AdObject2 adObject) {
        // Only third-party ads get macro replacement, and only when a replacer was set and its
        // result is not null-like; otherwise the ad data stays unchanged.
        if (adObject.isThirdPartyAd()) {
            AdUrlMacroReplacer replacer = macroReplacer;
            if (replacer != null) {
                String replaced = replacer.replaceUrl(adObject.getData());
                if (!StringUtils.isNullLike(replaced)) {
                    adObject.setData(replaced);
                }
            }
        }
        // The ad is shown in the debug view after any replacement, so the view sees the final
        // data.
        debugLogger.showLiAdsInStreamAd(adData, adObject, null);
    }
    @Override
    public void onPositionChanged(long position) {
        super.onPositionChanged(position);
        // Every position update is stored in the record so reloads resume there, and is passed to
        // adScheduler to trigger midrolls only while a lineup plays.
        VideoRecord record = this.contentRecord;
        if (record != null) {
            record.position = position;
        }
        if (nowPlayingLineup == null) {
            return;
        }
        adScheduler.onPlayerContentPositionChange(position);
    }
    @Override
    public void onPlayerError(int decoder, int what, int extra) {
        super.onPlayerError(decoder, what, extra);
        Log.d(TAG, " onPlayerError ( " + decoder + ", " + what + ", " + extra + " )");
        sdkPlayer.setVideoSource("onPlayerError(" + what + ", " + extra + ")");
        sdkPlayer.setPlayerEnabled(false);
        // Every player error is shown and reported as a media player error, whatever codes the
        // player gave.
        sdkPlayer.showMessageCard(LiTVSdkPlayer.SdkError.CODE_MEDIA_PLAYER_ERROR, errorMapper.getErrorMessage(LiTVSdkPlayer.SdkError.CODE_MEDIA_PLAYER_ERROR), true);
        reportChannelError(LiTVSdkPlayer.SdkError.CODE_MEDIA_PLAYER_ERROR, getChannelInfo(nowPlayingLineup));
    }
    @Override
    public void onErrorCode(@NotNull String quality, int code) {
        super.onErrorCode(quality, code);
        LiTVSdkPlayer.ChannelInfo liTVSdkChannelInfo = getChannelInfo(nowPlayingLineup);
        // The code only reaches the superclass; the notification carries the quality string and
        // the playing channel.
        sdkPlayer.notifyQualitySelected(quality, liTVSdkChannelInfo);
    }
    @Override
    public void initDataSources(LitvDatabaseHelper datasource) {
        // Replaces the data source and rebuilds every repository on it, as the constructor does;
        // repositories are read at call time, so swapping them during start-up changes which ones
        // later steps use.
        dataSource = datasource;
        lineupRepository = new ChannelLineupDataSource(dataSource);
        scheduleRepository = new ScheduleDataSource(dataSource);
        categoryRepository = new CategoryRepositoryImpl(dataSource);
        liAdsLoader = new LineupLoaderImpl();
    }
    @Override
    public void setMacroReplacer(AdUrlMacroReplacer replacer) {
        macroReplacer = replacer;
    }
    @Override
    public void setVideoLoader(VideoUrlProvider videoHbLoader1) {
        videoLoader = videoHbLoader1;
    }
    @Override
    public void setErrorMapper(ErrorMessages errorMapper2) {
        errorMapper = errorMapper2;
    }
    @Override
    public void setConnectionMonitor(NetworkChecker connectionMonitor) {
        this.connectionMonitor = connectionMonitor;
    }
    @Override
    public void onPlayerStopped() {
        super.onPlayerStopped();
    }
    @Override
    public void setAnalyticsListener(CompositeAnalyticsListener analytics) {
        playerAnalytics = analytics;
    }

    @Override
    public void setPartObjType(String token) {
        // A token different from the stored one, ignoring case, arms a preroll load on the next
        // applyVideoUrl even when skipPreroll is set; the first non-empty token does so because
        // the field starts empty.
        boolean isTokenChanged = !this.token.equalsIgnoreCase(token);
        if (isTokenChanged) {
            isOnStartLoadPreroll = true;
        }
        this.token = token;
    }

    @Override
    public void onPrepared(long duration) {
        super.onPrepared(duration);
        sdkPlayer.resetScrollPosition();
        sdkPlayer.setPlayerEnabled(false);
        Log.info(TAG, " onPrepared, " + contentRecord.position);
        // A stored position above 0 is sought to; at 0 the player stays where it starts.
        long position = contentRecord.position;
        if (position > 0L) {
            sdkPlayer.seekTo(position);
        }
        if (nowPlayingLineup != null) {
            // The CDN code saved here is what onSuccess reads on the next start-up.
            DeviceStore.getInstance().setLastCdnCode(nowPlayingLineup.getCdn());
        }
        try {
            // The ad list only feeds the debug view, narrowed to corner logos of the playing
            // lineup; any failure is swallowed so preparing continues.
            ArrayList<AdObject2> ads = adTracker.getAllAdObjects(contentRecord.needsMsl);
            ContentItem playingLineup = nowPlayingLineup;
            ArrayList<AdObject2> filteredAds = playingLineup != null ? scheduleHelper.getCornerLogos(ads, playingLineup) : ads;
            debugLogger.showLiAdsList(filteredAds);
        } catch (Exception e) {
        }
        // 播放超過 60000 ms 後，每個頻道只通知一次
        watchTimer.setThresholdListener(60000L, new WatchTimeTracker.Listener() {
            @Override
            public void onThresholdReached(long time) {
                // scheduleLoaded is reset by applyLiAds, so the start notice fires again after
                // each channel change; the listener is set again on every prepare.
                if (nowPlayingLineup != null) {
                    Log.d(TAG, " onGreaterTime = " + time);
                    nowPlayingLineup.getCdn();
                    if (!scheduleLoaded) {
                        scheduleLoaded = true;
                        sdkPlayer.notifyChannelStart(getChannelInfo(nowPlayingLineup));
                    }
                }
            }
        });
    }

    @Override
    public void onLiAdsContentPoolFinish(@NotNull String rollType) {
        // The active slot and content pool decide whether another pool round loads; otherwise the
        // matching finish handler runs, 'midrolls' choosing the midroll one and any other roll
        // type the postroll one.
        AdScheduledTime adSlot = findAdSchedule("onLiAdsContentPoolFinish(" + rollType + ")");
        LiAdsHandler handler;
        boolean isPlayAds;
        boolean isMidroll;
        if (rollType.equals("midrolls")) {
            VideoRecord record;
            if (!adTracker.hasContentPool() || adSlot == null || (record = this.contentRecord) == null) {
                onLiAdsMidRollFinish();
                return;
            }
            handler = adTracker;
            isPlayAds = record.needsMsl;
            isMidroll = true;
        } else {
            VideoRecord record;
            if (!adTracker.hasContentPool() || adSlot == null || (record = this.contentRecord) == null) {
                onLiAdsPostRollFinish();
                return;
            }
            handler = adTracker;
            isPlayAds = record.needsMsl;
            isMidroll = false;
        }
        handler.loadContentPool(isPlayAds, isMidroll);
    }

    @Override
    public void onPreviousChannelPreview() {
        super.onPreviousChannelPreview();
        if (nowPlayingLineup == null) {
            return;
        }
        // Preview steps start from navigationLineup, seeded with the playing lineup and cleared by
        // applyLiAds, and move only the preview; e.g. with lineups A, B, C and C playing, two
        // calls give B then A, and a third wraps to C.
        ArrayList<ContentItem> list = getLineupList();
        if (list.isEmpty()) {
            return;
        }
        if (navigationLineup == null) {
            navigationLineup = nowPlayingLineup;
        }
        // A lineup missing from the list gives index -2, which also wraps to the last lineup.
        int index = list.indexOf(navigationLineup) - 1;
        ContentItem lineup = list.get(index < 0 ? list.size() - 1 : index);
        navigationLineup = lineup;
        sdkPlayer.setVideoUrl(lineup.getTitle());
        sdkPlayer.scheduleDelayedItem(lineup);
        sdkPlayer.notifyChannelPlaying(getChannelInfo(nowPlayingLineup));
    }

    @Override
    public void onNextChannelPreview() {
        super.onNextChannelPreview();
        if (nowPlayingLineup == null) {
            return;
        }
        ArrayList<ContentItem> list = getLineupList();
        if (list.isEmpty()) {
            return;
        }
        if (navigationLineup == null) {
            navigationLineup = nowPlayingLineup;
        }
        // Forward counterpart: from the last lineup the index equals the size and wraps to 0; a
        // missing lineup gives index 0, the first.
        int index = list.indexOf(navigationLineup) + 1;
        ContentItem lineup = list.get(index >= list.size() ? 0 : index);
        navigationLineup = lineup;
        sdkPlayer.setVideoUrl(lineup.getTitle());
        sdkPlayer.scheduleDelayedItem(lineup);
        sdkPlayer.notifyChannelPlaying(getChannelInfo(nowPlayingLineup));
    }

    @Override
    public void onRemoteClick() {
        sdkPlayer.showRemoteControl();
    }

    @Override
    public void onSettingsClicked() {
        super.onSettingsClicked();
        sdkPlayer.showSettings();
        sdkPlayer.notifySettingClicked(getChannelInfo(nowPlayingLineup));
    }

    @Override
    public void onListClick() {
        super.onListClick();
        sdkPlayer.notifyListClicked(getChannelInfo(nowPlayingLineup));
    }

    @Override
    public void onLoginClick() {
        super.onLoginClick();
        sdkPlayer.notifyLoginClicked(getChannelInfo(nowPlayingLineup));
    }

    @Override
    public void onQualityClick() {
        super.onQualityClick();
        player.showQualitySetting();
        sdkPlayer.notifyQualityClicked(getChannelInfo(nowPlayingLineup));
    }

    @Override
    public void onDecoderSettingClick() {
        player.showDecoderSetting();
    }

    @Override
    public void onRatioSettingClick() {
        player.showRatioSetting();
    }

    @Override
    public void onLiAdsJingleFinish() {
        // Runs after the jingle ends; with no content record, the failure is reported as 9999
        // without a message card.
        if (contentRecord == null) {
            sdkPlayer.setVideoSource("onLiAdsJingleFinish but no content video");
            reportChannelError(9999, getChannelInfo(nowPlayingLineup));
            return;
        }
        // A pending skipPreroll reloads instead, and applyVideoUrl then plays content directly.
        if (skipPreroll) {
            loadVideo2(!isScheduleActive);
            return;
        }
        // During an active playout ad slot, type 0 loads midrolls and type 1 postrolls instead of
        // the content.
        AdScheduledTime adSlot = findAdSchedule("onLiAdsJingleFinish");
        if (adSlot != null) {
            int adType = adSlot.getType();
            if (adType == 0) {
                adTracker.loadMidrolls(contentRecord.needsMsl);
                debugLogger.appendDebugText("loadContentPool from midRoll " + adTracker.getContentPoolData());
                return;
            }
            if (adType == 1) {
                debugLogger.appendDebugText("loadContentPool from postRoll " + adTracker.getContentPoolData());
                adTracker.loadPostrolls(contentRecord.needsMsl);
                return;
            }
        }
        debugLogger.appendDebugText("onJingleFinish " + adTracker.getJingleData());
        try {
            // The in-stream value prefers a non-empty preferred CDN and falls back to the user
            // token; e.g. preferred 'x' gives 'x' even when a token exists. Any exception while
            // reading these values plays with empty strings.
            String macro = AppConfig.getInstance().getSdkPrefix();
            String userToken = DeviceStore.getInstance().getUserToken();
            String preferredCdn = DeviceStore.getInstance().getPreferredCdn();
            String inStreamMacro = preferredCdn != null && !preferredCdn.equals("") ? preferredCdn : userToken;
            String channelTypeCharge = nowPlayingLineup.getType();
            String channelCdnCode = nowPlayingLineup.getCdn();
            String channelTypeContent = nowPlayingLineup.getContentType();
            sdkPlayer.playAdVideo(
                    contentRecord.url,
                    "onLiAdsJingleFinish",
                    macro,
                    inStreamMacro,
                    channelTypeCharge,
                    userToken,
                    channelTypeContent,
                    channelCdnCode
            );
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "ssai macro replace error , ignore");
            sdkPlayer.playAdVideo(contentRecord.url, "onLiAdsJingleFinish", "", "", "", "", "", "");
        }
    }

    @Override
    public void onBufferingEnd() {
        super.onBufferingEnd();
    }

    @Override
    public void onSurfaceCreated() {
    }

    @Override
    public void onLiAdsPostRollFinish() {
        // Without a next program, nothing follows the postroll.
        if (nextSchedule == null) {
            return;
        }
        AdScheduledTime adSlot = findAdSchedule("onLiAdsPostRollFinish");
        // While a playout slot is still active and a content pool exists, another pool round plays
        // before advancing.
        if (adTracker.hasContentPool() && adSlot != null) {
            VideoRecord record = this.contentRecord;
            if (record != null) {
                adTracker.loadContentPool(record.needsMsl, false);
                return;
            }
        }
        Log.info(TAG, " onLiAdsPostRollFinish, nextPlay = " + nextSchedule + ", now = " + nowPlayingSchedule);
        // Otherwise playback advances to nextSchedule from position 0 and selectNextSchedule picks
        // the program after it; loadVideo2(false) applies the URL directly, so preroll depends
        // only on the flags.
        nowPlayingSchedule = nextSchedule;
        this.contentRecord.position = 0L;
        loadScheduleInfo();
        selectNextSchedule();
        loadVideo2(false);
    }

    @Override
    public void onLifeCycleStop() {
        // Stopping sets skipPreroll so the return plays content directly; an ad in progress is
        // paused and the stream session kept.
        isLifeCycleStopped = true;
        skipPreroll = true;
        if (sdkPlayer.isPlayingAd()) {
            sdkPlayer.pauseAd();
            return;
        }
        sdkPlayer.setVideoSource("onLifeCircleStop");
        Log.d(TAG, " stopStreaming");
        StreamManager2.getInstance().stopActiveStream();
        StreamManager2.getInstance().setCallback((StreamController.Callback2) null);
    }

    @Override
    public void onDebugInfoRequested() {
        super.onDebugInfoRequested();
        // The shared text holds the SDK prefix and partner id from the app configuration.
        StringBuilder builder = new StringBuilder().append("project num = ").append(AppConfig.getInstance().getSdkPrefix()).append("\n")
                .append("\n").append("sqlite url = ").append("\n").append("\n").append(AppConfig.getInstance().getPartnerId());
        sdkPlayer.shareDebugInfo(builder);
    }

    @Override
    public void onSurfaceDestroyed() {
    }

    @Override
    public void onProgramInfoClicked() {
        super.onProgramInfoClicked();
        if (nowPlayingLineup == null) {
            return;
        }
        // Both a playing lineup and a program are needed; the description is looked up
        // synchronously from the program's description id.
        AdSchedule schedule = nowPlayingSchedule;
        if (schedule == null) {
            return;
        }
        String description = scheduleRepository.getChannelName(schedule.getDescriptionId());
        debugLogger.showInfo(nowPlayingLineup.getTitle(), nowPlayingSchedule.getAdTitle() + " " + nowPlayingSchedule.getContentId(), description, nowPlayingSchedule.getRating());
        sdkPlayer.notifyInfoClicked(getChannelInfo(nowPlayingLineup));
    }

    @Override
    @org.jetbrains.annotations.Nullable
    public AdTracker.ProgramInfo getSession() {
        // Null without a playing lineup, which makes reportPlayStart and reportChannelError skip
        // analytics.
        if (nowPlayingLineup == null) {
            return null;
        }
        AdTracker.ProgramInfo programInfo = new AdTracker.ProgramInfo();
        programInfo.setChannelName(nowPlayingLineup.getTitle());
        programInfo.setCategory(nowPlayingLineup.getContentType());
        programInfo.setContentId(nowPlayingLineup.getCdn());
        try {
            String contentType = nowPlayingLineup.getContentType();
            // Only 'vod-channel' (exact case) and 'playout-channel' (any case) use the channel key
            // as description; others use the CDN code, and an exception leaves the description
            // unset.
            programInfo.setDescription(!contentType.equals("vod-channel") && !contentType.equalsIgnoreCase("playout-channel")
                    ? nowPlayingLineup.getCdn()
                    : scheduleHelper.buildChannelKey(nowPlayingLineup, nowPlayingSchedule));
        } catch (Exception e) {
            e.printStackTrace();
        }
        programInfo.setChannelNumber("" + nowPlayingLineup.getNumber());
        return programInfo;
    }

    @Override
    public void setTabletPlayerWidthPercentage(float percentage) {
    }

    @Override
    public void onSeek(boolean isForward, long position) {
    }

    @Override
    public void onBufferedPositionChanged(long position) {
    }

    public void destroy() {
        // destroy stops the initializer and drops the data source; onDestroy also stops ads and
        // streaming.
        initializer.destroy();
        dataSource = null;
    }

    @Override
    public void onDurationChanged(long duration) {
    }

    @Override
    public void onControlsVisibilityChanged(boolean visible) {
    }

    @Override
    public void onAdBreakStart() {
    }

    @Override
    public void onAdBreakEnd() {
    }

    @Override
    public boolean isLoading() {
        // isAssetReady covers the gap between asking for a URL and receiving it; the view's own
        // state covers playback and ads.
        return isAssetReady || debugLogger.isLoading() || debugLogger.isPlayingAd();
    }

    @Override
    public boolean isPlaying() {
        return debugLogger.isPlaying() || debugLogger.isPlayingAd();
    }

    @Override
    public void onAdFinished(@NotNull AdObject2 adObject) {
    }

    @Override
    public void onScrollStart() {
    }

    @Override
    public void onLiAdsMidRollFinish() {
        // A still-active playout slot with a content pool loads another midroll pool round.
        AdScheduledTime adSlot = findAdSchedule("onLiAdsMidRollFinish");
        if (adTracker.hasContentPool() && adSlot != null) {
            VideoRecord record = this.contentRecord;
            if (record != null) {
                adTracker.loadContentPool(record.needsMsl, true);
                return;
            }
        }
        // Otherwise the scheduler is reset, and if content is not playing it reloads without
        // prerolls by setting skipPreroll first.
        adScheduler.reset();
        if (!sdkPlayer.isContentPlaying()) {
            skipPreroll = true;
            loadVideo2(false);
        }
    }

    @Override
    public void onDestroy() {
        // Teardown stops the initializer, the ad tracker and the stream session, and drops the
        // stream callback.
        initializer.destroy();
        adTracker.destroy();
        StreamManager2.getInstance().stopActiveStream();
        StreamManager2.getInstance().setCallback((StreamController.Callback2) null);
    }

    @Override
    public void onScrollEnd() {
    }

    @Override
    public void onCollapseRequested() {
        sdkPlayer.collapseBottomSheet();
    }

    private VideoUrlProvider videoLoader;
    private LitvDatabaseHelper dataSource;
    private ChannelDataSource scheduleRepository;
    private ChannelLineupSource lineupRepository;
    private final CategoryRepository.CategoryCallback categoryCallback;
    private final StreamController.Callback2 mslCallback;
    private CategoryRepository categoryRepository;
    private LineupLoader liAdsLoader;
    private final SdkCore initializer;
    /**
     * Channel number requested before start-up finished; lineupCallback prefers it when choosing
     * the first lineup.
     */
    private String initChannelNumber = "";
    private final PlayerView debugLogger;
    private final EpgUtils scheduleHelper = new EpgUtils();
    /**
     * Starts as the small screen given to the constructor; switched between the primary and
     * secondary screens.
     */
    private ScreenState currentState = null;
    private ArrayList<CaptionStyle> categoryList = new ArrayList<>();
    private CaptionStyle currentCategory = null;
    /**
     * lineupList holds every lineup from start-up; visibleLineups is the subset shown for the
     * current category.
     */
    private ArrayList<ContentItem> lineupList = new ArrayList<>();
    private ArrayList<ContentItem> visibleLineups = new ArrayList<>();
    private final ChannelDataSource.ProgramListCallback scheduleCallback;
    /**
     * Each view maps to the item it last showed, and async replies compare against it to drop
     * stale results.
     */
    private final HashMap<ScheduleTextCallback, ContentItem> lineupViewMap = new HashMap<>();
    private final HashMap<ScheduleDescriptionCallback, AdSchedule> scheduleViewMap = new HashMap<>();
    private final ApiClient.ApiRequestTask.ResultCallback<CatalogResponse, Errors.ErrorResponse> liAdsCallback;
    private final ChannelLineupSource.ChannelLineupCallback lineupCallback;
    private final ChannelDataSource.ProgramListCallback emptyScheduleCallback;
    private final ContentItem lineup0 = null;
    /**
     * Compared in setPartObjType and sent with stream session and URL requests.
     */
    private String token = "";
    // 換台呼叫完 service 取得 asset id 後為 true
    // 換台取得 asset id 為空後為 false
    private boolean isAssetReady = false;
    private final boolean reservedFlag = false;
    private final long greaterTimeThresholdMs = 60000L;
    private final boolean isReleased = false;
    private final LiTVSdkPlayer sdkPlayer;
    private ErrorMessages errorMapper = null;
    private boolean isCrazyMode = false;
    private boolean isFragmentHidden = true;
    private boolean isLifeCycleStopped = false;
    /**
     * Ad catalog from the start-up chain; lookups use each lineup's liad key, and card images come
     * from it too.
     */
    private CatalogData liAdsMap = null;
    private ContentItem nowPlayingLineup = null;
    private AdSchedule nowPlayingSchedule = null;
    /**
     * Program after nowPlayingSchedule, wrapping to the first in scheduleList;
     * onLiAdsPostRollFinish advances to it.
     */
    private AdSchedule nextSchedule = null;
    /**
     * Preview cursor for the channel preview steps; null means start from the playing lineup.
     */
    private ContentItem navigationLineup = null;
    private ArrayList<AdSchedule> scheduleList = new ArrayList<>();
    private AdUrlMacroReplacer macroReplacer = null;
    // 使用者上次播放的 CDN code
    private String userCdnCode = "";
    private NetworkChecker connectionMonitor = null;
    /**
     * Set once the one-minute notice has fired for the current channel; applyLiAds resets it.
     */
    private boolean scheduleLoaded = false;
    /**
     * True while a program chosen from a schedule plays; switchLineup clears it, and loads pass
     * its inverse to loadVideo2.
     */
    private boolean isScheduleActive = false;
    /**
     * Set when returning from hidden or stopped states and after midrolls; applyVideoUrl consumes
     * it once to play content without prerolls, and setupMidrollDetector skips while it is set.
     */
    private boolean skipPreroll = false;
    /**
     * Armed by a token change; applyVideoUrl consumes it before looking at skipPreroll.
     */
    private boolean isOnStartLoadPreroll = false;
    /**
     * Content stream of the current load: URL, the isSsai flag as needsMsl, the third callback
     * value and a millisecond position that survives reloads.
     */
    public class VideoRecord {
        public String url = "";
        public boolean needsMsl = false;
        public String mslToken = "";
        public long position = 0L;
    }
    /**
     * Null until the first URL arrives; several ad paths check it before loading ads.
     */
    private VideoRecord contentRecord = null;

    /**
     * isOnStartLoadPreroll wins over skipPreroll and clears it too; e.g. a new token with
     * skipPreroll set still loads prerolls.
     */
    private void applyVideoUrl(boolean isSsai, String videoURL) {
        String videoLogTag = TAG;
        String videoUrlLog = " setVideo (" + isSsai + ", videoURL = " + videoURL;
        Log.verbose(videoLogTag, videoUrlLog);
        sdkPlayer.setMessageCardVisible(false);
        // Crazy mode only logs its name; otherwise the midroll time codes, interval and durations
        // go to the debug text.
        if (isCrazyMode) {
            debugLogger.appendDebugText("crazy midroll mode");
        } else {
            String midrollInfo = " timeCode = " + adTracker.getTimeCodes()
                    + ", minInterval = " + adTracker.getMidrollCount()
                    + ", timeCodeDuration = " + adTracker.getTimeCodeDurations();
            debugLogger.appendDebugText(midrollInfo);
        }

        if (isOnStartLoadPreroll) {
            isOnStartLoadPreroll = false;
            sdkPlayer.setPlayerEnabled(true);
            Log.warn(videoLogTag, " setVideo loadPreRoll(" + isSsai + ")");
            debugLogger.appendDebugText("loadPreRoll, isPlayAds = " + isSsai + ", " + adTracker.getPrerollData());
            adTracker.loadPrerolls(isSsai);
            skipPreroll = false;
            return;
        }
        // A set skipPreroll is cleared and the content plays directly through the ad player,
        // passing the content URL and macro values.
        if (skipPreroll) {
            skipPreroll = false;
            Log.trace(videoLogTag, " setVideo setVideoURL = " + videoURL);
            try {
                String macro = AppConfig.getInstance().getSdkPrefix();
                String userToken = DeviceStore.getInstance().getUserToken();
                String preferredCdn = DeviceStore.getInstance().getPreferredCdn();
                // Same macro rule as onLiAdsJingleFinish: a non-empty preferred CDN wins over the
                // user token, and any exception plays with empty strings.
                String inStreamMacro = preferredCdn != null && !preferredCdn.equals("") ? preferredCdn : userToken;
                String channelTypeCharge = nowPlayingLineup.getType();
                String channelCdnCode = nowPlayingLineup.getCdn();
                String channelTypeContent = nowPlayingLineup.getContentType();
                sdkPlayer.playAdVideo(
                        contentRecord.url,
                        "isOnStartLoadVideoDoNotLoadPreroll",
                        macro,
                        inStreamMacro,
                        channelTypeCharge,
                        userToken,
                        channelTypeContent,
                        channelCdnCode
                );
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, "ssai macro replace error , ignore");
                sdkPlayer.playAdVideo(
                        contentRecord.url,
                        "isOnStartLoadVideoDoNotLoadPreroll",
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                );
            }
        } else {
            // This branch loads prerolls only when the token branch has not already loaded them.
            sdkPlayer.setPlayerEnabled(true);
            String onStartLoadVideoDoNotLoadPreroll = " setVideo isOnStartLoadVideoDoNotLoadPreroll loadPreroll";
            Log.trace(videoLogTag, onStartLoadVideoDoNotLoadPreroll);
            debugLogger.appendDebugText("loadPreRoll, isPlayAds = " + isSsai + ", " + adTracker.getPrerollData());
            adTracker.loadPrerolls(isSsai);
        }
    }

    public LiveChannelPresenter(
            LiTVSdkPlayer player,
            SmallScreenState small,
            FullScreenState large,
            PlayerView playerView,
            SdkCore initializer,
            LitvDatabaseHelper database
    ) {
        // Callbacks are built before the player is stored; they read fields only when they fire,
        // after construction has finished.
        super(small, large, playerView);
        liAdsCallback = new ApiClient.ApiRequestTask.ResultCallback<CatalogResponse, Errors.ErrorResponse>() {
            @Override
            public void onFailure(Errors.ErrorResponse errorResponse) {
                // Both failure paths end start-up with the same code; success stores the catalog
                // and then requests the categories.
                onError("ERR0x0003004");
            }

            @Override
            public void onHttpError(int code, String message) {
                onError("ERR0x0003004");
            }

            @Override
            public void onSuccess(CatalogResponse catalogResponse) {
                liAdsMap = catalogResponse.getData();
                categoryRepository.loadCategories(PROJECT_CODE, categoryCallback);
            }
        };
        categoryCallback = new CategoryRepository.CategoryCallback() {
            @Override
            public void onError(String code, String message) {
                LiveChannelPresenter.this.onError("ERR0x0003005");
            }

            @Override
            public void onLoaded(ArrayList<CaptionStyle> epgCategories) {
                try {
                    // The first entry of the ensured category list becomes the current category,
                    // whose code scopes the lineup query; any exception ends start-up with an
                    // error.
                    categoryList = scheduleHelper.ensureAllCategory(epgCategories);
                    currentCategory = categoryList.get(0);
                    String categoryCode = getCategoryCode();
                    String cdnCode = userCdnCode;
                    lineupRepository.getChannelPositionAsync(
                            PROJECT_CODE,
                            categoryCode,
                            cdnCode,
                            lineupCallback
                    );
                } catch (Exception e) {
                    LiveChannelPresenter.this.onError("ERR0x0003005");
                }
            }
        };
        lineupCallback = new ChannelLineupSource.ChannelLineupCallback() {
            @Override
            public void onFail(String code, String message) {
                // A failed lineup query triggers a database sync before reporting the start-up
                // error.
                initializer.syncDatabase();
                Log.notice(TAG, " [init flow] query lineup error = " + code + ", message = " + message
                        + ", callback onInitError ERR_QUERY_LINEUP_FAIL");
                onError("ERR0x0003005");
            }

            @Override
            public void onSuccess(ArrayList<ContentItem> epgLineupDTOList, @Nullable ContentItem epgLineupDTO, int errorCode) {
                // An empty lineup result is treated like a failure: sync, log and report the same
                // error.
                if (epgLineupDTOList.isEmpty()) {
                    initializer.syncDatabase();
                    if (Log.enabled) {
                        android.util.Log.e(TAG,
                                "  [init flow] query lineup success, but lineup empty, callback onInitError ERR_QUERY_LINEUP_FAIL");
                    } else {
                        Log.d(TAG,
                                "  [init flow] query lineup success, but lineup empty, callback onInitError ERR_QUERY_LINEUP_FAIL");
                    }
                    onError("ERR0x0003005");
                    return;
                }
                // Both lists start as copies of the full result, and categories are narrowed to
                // those that have lineups.
                lineupList = new ArrayList<>(epgLineupDTOList);
                visibleLineups = new ArrayList<>(epgLineupDTOList);
                categoryList = new ArrayList<>(scheduleHelper.filterCategoriesByLineups(epgLineupDTOList, categoryList));
                sdkPlayer.updateCategoryData(currentCategory, categoryList);
                // Choice order is the pending initChannelNumber, then the lineup the query
                // returned, then the first; e.g. with no match and no returned lineup, the first
                // lineup plays.
                ContentItem selectLineupBySmartSwitch = scheduleHelper.findLineupById(initChannelNumber, epgLineupDTOList);
                if (selectLineupBySmartSwitch == null) {
                    if (epgLineupDTO == null) {
                        selectLineupBySmartSwitch = epgLineupDTOList.get(0);
                    } else {
                        selectLineupBySmartSwitch = epgLineupDTO;
                    }
                }
                Log.notice(TAG, " [init flow] query lineup success, selectEpgLineupDTO = " + selectLineupBySmartSwitch.getTitle());
                sdkPlayer.updateLineupSelection(getCategoryCode(), epgLineupDTOList, selectLineupBySmartSwitch);
                // applyLiAds makes the choice the playing lineup and loads its ad config before
                // the program list is requested.
                applyLiAds(selectLineupBySmartSwitch);
                sdkPlayer.scrollLineupTo(epgLineupDTOList.indexOf(selectLineupBySmartSwitch));
                ContentItem nowPlayingEpgLineup = nowPlayingLineup;
                if (nowPlayingEpgLineup == null) {
                    onError("ERR0x0003005");
                    return;
                }
                scheduleRepository.fetchProgramsAt(
                        nowPlayingEpgLineup.getContentType(),
                        "" + nowPlayingLineup.getStationId(),
                        System.currentTimeMillis(),
                        scheduleCallback
                );
            }
        };
        scheduleCallback = new ChannelDataSource.ProgramListCallback() {
            @Override
            public void onError(String code, String message) {
                // Both outcomes finish start-up with initAdsConfig; an error just leaves
                // scheduleList empty before the current program is recomputed.
                scheduleList = new ArrayList<>();
                loadScheduleList(scheduleList);
                sdkPlayer.initAdsConfig();
            }

            @Override
            public void onPrograms(ArrayList<AdSchedule> epgSchedules) {
                scheduleList = new ArrayList<>(epgSchedules);
                loadScheduleList(scheduleList);
                Log.info(TAG, " read current schedule success ");
                sdkPlayer.initAdsConfig();
            }
        };
        // Both outcomes are ignored.
        emptyScheduleCallback = new ChannelDataSource.ProgramListCallback() {
            @Override
            public void onError(String code, String message) {

            }

            @Override
            public void onPrograms(ArrayList<AdSchedule> epgSchedules) {

            }
        };
        mslCallback = new StreamController.Callback2() {
            @Override
            public void onStopped() {
                // A stop from the stream service hands the current channel and program to the
                // player's too-many-streams handling.
                Log.critical(TAG, "MSL Service continue false and show dialog");
                LiTVSdkPlayer.ChannelInfo nowChannelInfo = buildChannelInfo(nowPlayingLineup, nowPlayingSchedule);
                sdkPlayer.handleTooManyStreams(nowChannelInfo);
            }
            @Override
            public void onFailure(Errors.ErrorResponse errorResponse) {
                // Null responses are ignored; of parsed codes, only 1000 shows a card, disables
                // the player and is reported, and others are only logged.
                if (errorResponse == null) {
                    return;
                }
                Log.d(TAG, "MSL Service onFail " + errorResponse);
                int code = VideoServerClient.parseErrorCode(errorResponse.getCode());
                if (code == 1000) {
                    sdkPlayer.showMessageCard(
                            code,
                            errorMapper.getErrorMessage(code),
                            true
                    );
                    sdkPlayer.setPlayerEnabled(false);
                    LiTVSdkPlayer.ChannelInfo channelInfo = buildChannelInfo(nowPlayingLineup, nowPlayingSchedule);
                    reportChannelError(code, channelInfo);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                // Network errors from the stream service are only logged; playback continues.
                Log.d(TAG, "MSL Service onInternetError " + errorCode + ", " + message);
            }
        };
        sdkPlayer = player;
        // Every player request carries matching Origin and Referer headers.
        String headerOriginKey = "Origin";
        String headerOriginValue = "player.example";
        player.setRequestHeader(headerOriginKey, headerOriginValue);
        String headerRefererKey = "Referer";
        String headerRefererValue = headerOriginValue;
        player.setRequestHeader(headerRefererKey, headerRefererValue);
        this.initializer = initializer;
        debugLogger = playerView;
        currentState = small;
        dataSource = database;
        lineupRepository = new ChannelLineupDataSource(database);
        scheduleRepository = new ScheduleDataSource(database);
        categoryRepository = new CategoryRepositoryImpl(database);
        liAdsLoader = new LineupLoaderImpl();
        // Registering last means view callbacks can reach a fully built presenter.
        playerView.setPlayerCallback(this);
    }
    private void updateLineupSelection(ContentItem indexSelectEpgLineupDTO) {
        // Selection is cleared, then set by index in the category list and, outside lite mode
        // (always here, since isPlayingLite returns false), by index in the full list; a lineup
        // absent from a list leaves that list unselected.
        sdkPlayer.clearLineupSelection();
        Log.d(TAG, " setLineupSelection refreshSelection clearLineupSelection");
        if (visibleLineups != null) {
            int categoryIndex = visibleLineups.indexOf(indexSelectEpgLineupDTO);
            if (categoryIndex != -1) {
                Log.d(TAG, " setLineupSelection index = " + categoryIndex);
                sdkPlayer.setLineupSelection(categoryIndex);
            }
        }
        boolean isNotLiteMode = isPlayingLite() == false;
        if (isNotLiteMode) {
            if (lineupList != null) {
                int globalIndex = lineupList.indexOf(indexSelectEpgLineupDTO);
                if (globalIndex != -1) {
                    Log.d(TAG, " setLineupSelection index = " + globalIndex);
                    sdkPlayer.setInPlayerLineupSelection(globalIndex);
                }
            }
        }
    }

    private void selectNextSchedule() {
        // An empty list leaves nextSchedule unchanged. Otherwise, e.g. with three programs and the
        // current at index 2, index 3 is out of range and nextSchedule wraps to index 0; a current
        // program not found also gives index 0.
        if (scheduleList == null || scheduleList.isEmpty()) {
            return;
        }
        int currentIndex = scheduleHelper.getScheduleIndex(nowPlayingSchedule, scheduleList);
        Log.info(TAG, " loadSchedule, currentIndex = " + currentIndex);
        if (currentIndex != -1) {
            int nextIndex = currentIndex + 1;
            if (nextIndex < scheduleList.size()) {
                nextSchedule = scheduleList.get(nextIndex);
                Log.d(TAG, " loadSchedule success, index = " + nextIndex + ", currentIndex = " + currentIndex);
                return;
            }
        }
        nextSchedule = scheduleList.get(0);
    }

    private void reportChannelError(int errorCode, LiTVSdkPlayer.ChannelInfo channelInfo) {
        // The player is notified first; analytics is called only when a listener and a session
        // both exist.
        sdkPlayer.onPlayerError(errorCode, channelInfo);
        if (playerAnalytics == null) {
            return;
        }
        AdTracker.ProgramInfo currentProgramInfo = getSession();
        if (currentProgramInfo == null) {
            return;
        }
        playerAnalytics.onResume(currentProgramInfo);
    }

    private void loadScheduleInfo() {
        // No program clears the subtitle; otherwise the midroll detector is rebuilt and the
        // subtitle set to title and content id joined by a space.
        if (nowPlayingSchedule == null) {
            Log.d(TAG, " loadSchedule fail, nowPlayingEpgScheduleDTO is null");
            sdkPlayer.updateSubTitle("");
            return;
        }
        setupMidrollDetector();
        String title = nowPlayingSchedule.getAdTitle();
        String episode = nowPlayingSchedule.getContentId();
        String s = title + " " + episode;
        sdkPlayer.updateSubTitle(s);
    }

    private void checkMidrollSchedule() {
        // Crazy-mode variant: default offsets and durations go to both the tracker and the
        // scheduler with a fixed minimum interval of 20, and no listener is registered on this
        // path.
        AdSchedule schedule = nowPlayingSchedule;
        if (schedule == null) {
            return;
        }
        ArrayList crazyTimeCodes = schedule.getDefaultOffsets();
        ArrayList crazyTimeCodesDurations = nowPlayingSchedule.getDefaultDurations();
        nowPlayingSchedule.getStartTime();
        ArrayList adTimeList = nowPlayingSchedule.getSchedule();
        Log.trace(TAG, " (" + nowPlayingSchedule.getProgramId() + ") checkAdSchedule timeCodes = " + crazyTimeCodes);
        Log.trace(TAG, " (" + nowPlayingSchedule.getProgramId() + ") checkAdSchedule timeCodeDurations = " + crazyTimeCodesDurations);
        Log.trace(TAG, " (" + nowPlayingSchedule.getProgramId() + ") checkAdSchedule adTimeList = " + adTimeList);
        Log.trace(TAG, " (" + nowPlayingSchedule.getProgramId() + ") checkAdSchedule midrollMinInterval = " + adTracker.getMidrollCount());
        adTracker.setTimeCodes(crazyTimeCodes, crazyTimeCodesDurations);
        adScheduler.setMidrollSchedule(crazyTimeCodes, crazyTimeCodesDurations);
        adScheduler.setMinInterval(20);
    }

    private void setupMidrollDetector() {
        AdSchedule schedule = nowPlayingSchedule;
        if (schedule == null) {
            Log.d(TAG, " setupMidrollDetector fail, programInfo = null");
            return;
        }
        // While skipPreroll is set the detector is not changed, so the previous schedule and
        // listener stay in place.
        if (skipPreroll) {
            Log.d(TAG, " setupMidrollDetector fail, isOnStartLoadVideoDoNotLoadPreroll = true");
            return;
        }
        if (isCrazyMode) {
            checkMidrollSchedule();
            return;
        }
        // Time codes come from getDurations and their durations from getOffsets; the minimum
        // interval comes from the tracker's midroll count.
        ArrayList timeCodes = schedule.getDurations();
        ArrayList timeCodeDurations = nowPlayingSchedule.getOffsets();
        nowPlayingSchedule.getStartTime();
        ArrayList adTimeList = nowPlayingSchedule.getSchedule();
        Log.verbose(TAG, " (" + nowPlayingSchedule.getProgramId() + ") checkAdSchedule timeCodes = " + timeCodes);
        Log.verbose(TAG, " (" + nowPlayingSchedule.getProgramId() + ") checkAdSchedule timeCodeDurations = " + timeCodeDurations);
        Log.verbose(TAG, " (" + nowPlayingSchedule.getProgramId() + ") checkAdSchedule adTimeList = " + adTimeList);
        Log.verbose(TAG, " (" + nowPlayingSchedule.getProgramId() + ") checkAdSchedule midrollMinInterval = " + adTracker.getMidrollCount());
        adTracker.setTimeCodes(timeCodes, timeCodeDurations);
        adScheduler.setMidrollSchedule(timeCodes, timeCodeDurations);
        adScheduler.setMinInterval(adTracker.getMidrollCount());
        // The registered listener loads midrolls with the record's needsMsl flag; with no record
        // yet a trigger is ignored.
        adScheduler.setMidrollListener(new MidrollScheduler.MidrollListener() {
            @Override
            public void onMidrollTriggered(boolean isSsai) {
                Log.trace(TAG, " onTriggerMidroll " + isSsai);
                if (contentRecord == null) {
                    return;
                }
                debugLogger.appendDebugText("loadMidRoll, isPlayAds = " + contentRecord.needsMsl + ", " + adTracker.getMidrollsData());
                adTracker.loadMidrolls(contentRecord.needsMsl);
            }
        });
    }

    private void applyLiAds(@NotNull ContentItem epgLineupDTO) {
        // Makes the lineup current, resets the start notice and preview cursor and refreshes card
        // images, then picks the ad config: a config from the player wins over the catalog entry
        // for the lineup's liad key. Exceptions, such as a missing catalog, are only logged.
        nowPlayingLineup = epgLineupDTO;
        scheduleLoaded = false;
        updatePurchaseCardUrl(epgLineupDTO);
        updateLoginCardUrl(epgLineupDTO);
        navigationLineup = null;
        try {
            AdConfig config = (AdConfig) liAdsMap.getLiads().get(nowPlayingLineup.getLiad());
            AdConfig playerLoadedLiAds = sdkPlayer.getAssetLiAds();
            if (playerLoadedLiAds == null) {
                adTracker.setLiAds3DTO(config);
            } else {
                adTracker.setLiAds3DTO(playerLoadedLiAds);
                String liAdsSetMessage = " setLiAds localLiAds = " + playerLoadedLiAds;
                Log.warn(TAG, liAdsSetMessage);
            }
            Log.info(TAG, " setLiAds success, liadsId = " + nowPlayingLineup.getLiad());
        } catch (Exception e) {
            String exceptionMessage = " setLiAds exception " + e.getMessage();
            Log.d(TAG, exceptionMessage);
        }
    }


    @Override
    public void onError(String code) {
        // Start-up failures disable the player and pass the code on; analytics receives whatever
        // getSession returns, which is null while no lineup plays.
        sdkPlayer.setPlayerEnabled(false);
        sdkPlayer.onInitFailed(code);
        if (playerAnalytics == null) {
            return;
        }
        AdTracker.ProgramInfo currentProgramInfo = getSession();
        playerAnalytics.onResume(currentProgramInfo);
    }
    private void reportPlayStart() {
        // Sent before each URL request, only when a listener and a session exist.
        if (playerAnalytics == null) {
            return;
        }
        AdTracker.ProgramInfo currentProgramInfo = getSession();
        if (currentProgramInfo == null) {
            return;
        }
        playerAnalytics.onStart(currentProgramInfo);
    }
    private void switchLineup(ContentItem lineup) {
        // Unlisted lineups are ignored; the subtitle is cleared and schedule mode ends before
        // loading, so loadVideo2 later receives true and moves to the current program.
        if (!isLineupListed(lineup)) {
            Log.d(TAG, " isEpgLineupExist = false, " + lineup.getTitle());
            return;
        }
        sdkPlayer.updateSubTitle("");
        isScheduleActive = false;
        adScheduler.clearSchedule();
        sdkPlayer.updateChannelLineup(getCategoryCode(), lineupList, visibleLineups, lineup);
        applyLiAds(lineup);
        nowPlayingLineup = lineup;
        sdkPlayer.setVideoUrl(lineup.getTitle());
        String contentType = nowPlayingLineup.getContentType();
        String stationId = "" + nowPlayingLineup.getStationId();
        long currentTime = System.currentTimeMillis();
        scheduleRepository.fetchProgramsAt(
                contentType,
                stationId,
                currentTime,
                new ChannelDataSource.ProgramListCallback() {
                    @Override
                    public void onError(String code, String message) {
                        // On a failed program list only 'channel' lineups still load; other
                        // content needs a program and stays stopped.
                        scheduleList.clear();
                        String logLog = " changeChannel " + lineup.getTitle() + ", contentType : " + lineup.getContentType() + ", onFail , " + code + ", " + message;
                        Log.d(TAG, logLog);
                        // 節目表讀取失敗時，只有頻道類型才直接載入影片
                        if (lineup.getContentType().equals("channel")) {
                            loadVideo2(!isScheduleActive);
                        }
                    }
                    @Override
                    public void onPrograms(ArrayList<AdSchedule> epgSchedules) {
                        // On success the current and next programs are derived, the catalog entry
                        // is checked for the debug view, and the video loads.
                        scheduleList = new ArrayList<>(epgSchedules);
                        loadScheduleList(scheduleList);
                        Log.info(TAG, " read current schedule success ");
                        debugLogger.refreshUi();
                        logScheduleAndLiAds();
                        debugLogger.appendDebugText("midroll info = " + adTracker.getMidrollsData());
                        debugLogger.appendDebugText("postroll info = " + adTracker.getPostrollsData());
                        loadVideo2(!isScheduleActive);
                    }
                }
        );
    }

    private LiTVSdkPlayer.ChannelInfo getChannelInfo(ContentItem epgLineupDTO) {
        // Null for a null lineup; otherwise the lineup is paired with its current program from the
        // repository.
        if (epgLineupDTO == null) {
            return null;
        }
        AdSchedule hbChannelProgramDTO = scheduleRepository.findCurrentProgram(
                epgLineupDTO.getContentType(),
                "" + epgLineupDTO.getStationId()
        );
        return buildChannelInfo(epgLineupDTO, hbChannelProgramDTO);
    }

    private boolean isLineupListed(ContentItem epgLineupDTO) {
        // Membership is checked against the full lineup list using equals; a null or empty list
        // rejects every lineup.
        ArrayList<ContentItem> epgLineupDTOList = getLineupList();
        if (epgLineupDTOList == null) {
            return false;
        }
        if (epgLineupDTOList.isEmpty()) {
            return false;
        }
        int lineupIndex = epgLineupDTOList.indexOf(epgLineupDTO);
        return lineupIndex != -1;
    }

    private ArrayList<ContentItem> getLineupList() {
        return lineupList;
    }

    private void logScheduleAndLiAds() {
        try {
            // The check message is logged either way; when no config matches the lineup's liad
            // key, or reading fails, every available key is logged too.
            AdConfig config = (AdConfig) liAdsMap.getLiads().get(nowPlayingLineup.getLiad());
            String message = AdChecker.INSTANCE.checkChannelLiadsId(
                    nowPlayingLineup.getTitle(),
                    nowPlayingLineup.getLiad(),
                    liAdsMap.getLiads(),
                    ""
            );
            if (config == null) {
                debugLogger.appendDebugText(message + "\n");
                Log.d(TAG, message);
                logLiAdsList();
            } else {
                debugLogger.appendDebugText(message + "\n");
                Log.info(TAG, message);
            }
        } catch (Exception e) {
            String exceptionMessage = "read liads log exception : " + e.getMessage();
            Log.d(TAG, exceptionMessage);
            logLiAdsList();
        }
    }

    private void logLiAdsList() {
        try {
            // Keys are joined with a trailing comma, e.g. keys a and b give 'a,b,'; exceptions
            // such as a missing catalog are only logged.
            Set<String> keys = liAdsMap.getLiads().keySet();
            StringBuilder strBuilder = new StringBuilder();
            for (String key : keys) {
                strBuilder.append(key);
                strBuilder.append(",");
            }
            String message = "『" + nowPlayingLineup.getTitle() + "』 的 liads id = " + nowPlayingLineup.getLiad()
                    + ", GetLineupLite 目前有的 liads id 列表 = " + strBuilder;
            Log.info(TAG, message);
            debugLogger.appendDebugText(message);
        } catch (Exception e) {
            String exceptionMessage = "read liads log exception : " + e.getMessage();
            Log.d(TAG, exceptionMessage);
        }
    }

    private void loadScheduleList(ArrayList<AdSchedule> epgSchedules) {
        // The program is re-read from the repository for the playing lineup, not taken from the
        // list, then subtitle and next program follow.
        ContentItem playingLineup = nowPlayingLineup;
        if (playingLineup == null) {
            Log.d(TAG, " loadSchedule fail, nowPlayingEpgLineupDTO is null");
            return;
        }
        nowPlayingSchedule = scheduleRepository.findCurrentProgram(
                playingLineup.getContentType(),
                "" + nowPlayingLineup.getStationId()
        );
        loadScheduleInfo();
        selectNextSchedule();
    }

    private void getScheduleForBottomSheet(@NotNull ContentItem lineup) {
        String lineupLog = " getScheduleForBottomSheet " + lineup.getTitle() + ", " + lineup.getContentType() + ", stationId = " + lineup.getStationId();
        Log.info(TAG, lineupLog);
        // For the playing channel with a known program, the cached list is shown; otherwise the
        // list is fetched, and on error an empty sheet is shown so it still opens.
        if (nowPlayingLineup != null) {
            if (nowPlayingSchedule != null) {
                String nowCdnCode = nowPlayingLineup.getCdn();
                boolean isInList = lineup.getCdn().equals(nowCdnCode);
                if (isInList) {
                    sdkPlayer.showBottomSheetSchedule(lineup, scheduleList, nowPlayingSchedule);
                    return;
                }
            }
        }
        scheduleRepository.fetchProgramsAt(
                lineup.getContentType(),
                "" + lineup.getStationId(),
                System.currentTimeMillis(),
                new ChannelDataSource.ProgramListCallback() {
                    @Override
                    public void onPrograms(ArrayList<AdSchedule> epgSchedules) {
                        String scheduleLog = " showBottomSheetSchedule scheduleSize = " + epgSchedules.size();
                        Log.info(TAG, scheduleLog);
                        AdSchedule currentSchedule = scheduleRepository.findCurrentProgram(lineup.getContentType(), "" + lineup.getStationId());
                        sdkPlayer.showBottomSheetSchedule(lineup, epgSchedules, currentSchedule);
                    }
                    @Override
                    public void onError(String code, String message) {
                        String errorLogMessage = " showBottomSheetSchedule error = " + code + ", " + message;
                        Log.d(TAG, errorLogMessage);
                        sdkPlayer.showBottomSheetSchedule(lineup, new ArrayList<>(), null);
                    }
                }
        );
    }

    private void updateLoginCardUrl(ContentItem epgLineupDTO) {
        // No matching catalog entry sets an empty image URL; otherwise the image path is resolved
        // by the app configuration.
        PurchaseInfo2 purchaseInfo = scheduleHelper.findContentItem(epgLineupDTO, liAdsMap);
        if (purchaseInfo == null) {
            sdkPlayer.setLineupLiteLoginCardURL("");
            return;
        }
        String endpointUrl = AppConfig.getInstance().resolveUrl(purchaseInfo.getImage());
        String internalUrl = " loginCardImageURL = " + endpointUrl;
        Log.info(TAG, internalUrl);
        sdkPlayer.setLineupLiteLoginCardURL(endpointUrl);
    }

    private void updatePurchaseCardUrl(ContentItem epgLineupDTO) {
        // Same rule as the login card, using the catalog's SVOD entry for the lineup.
        PurchaseInfo2 purchaseInfo = scheduleHelper.findSvodItem(epgLineupDTO, liAdsMap);
        if (purchaseInfo == null) {
            sdkPlayer.setLineupLitePurchaseCardURL("");
            return;
        }
        String endpointUrl = AppConfig.getInstance().resolveUrl(purchaseInfo.getImage());
        String internalUrl = " purchaseCardImageURL = " + endpointUrl;
        Log.info(TAG, internalUrl);
        sdkPlayer.setLineupLitePurchaseCardURL(endpointUrl);
    }

    private LiTVSdkPlayer.ChannelInfo buildChannelInfo(ContentItem epgLineupDTO, AdSchedule hbChannelProgramDTO) {
        // Menu type 1 wins over content type; otherwise 'channel' (exact case) is live and
        // anything else is normal VOD. The program name is title and content id joined by a space,
        // or empty without a program.
        if (epgLineupDTO == null) {
            return null;
        }
        LiTVSdkPlayer.ChannelInfo.Builder builder = new LiTVSdkPlayer.ChannelInfo.Builder();

        builder.setChannelNumber(epgLineupDTO.getNumber()).setChannelName(epgLineupDTO.getTitle());

        if (epgLineupDTO.getMenuType() == 1) {
            builder.setScheduleType(LiTVSdkPlayer.ChannelInfo.SCHEDULE_TYPE_VOD_EP_NUMBER);
        } else {
            builder.setScheduleType("channel".equals(epgLineupDTO.getContentType()) ? LiTVSdkPlayer.ChannelInfo.SCHEDULE_TYPE_LIVE : LiTVSdkPlayer.ChannelInfo.SCHEDULE_TYPE_VOD_NORMAL);
        }
        builder.setProgramName(hbChannelProgramDTO == null
                ? ""
                : hbChannelProgramDTO.getAdTitle() + " " + hbChannelProgramDTO.getContentId());
        return builder.build();
    }

    private AdScheduledTime findAdSchedule(String lastStageInfo) {
        // Only playout channels with a program have ad slots; the first entry of type 0 or 1 whose
        // start is strictly before now and end strictly after it is returned, and type -1 entries
        // are skipped. E.g. a type 0 slot from 10:00:00 to 10:02:00 checked at 10:01:00 is
        // returned.
        Log.info(TAG, " getLoadAdSchedule (" + lastStageInfo + ")");
        ContentItem epgLineupDTO = nowPlayingLineup;
        AdScheduledTime adSlot = null;
        if (epgLineupDTO != null && nowPlayingSchedule != null) {
            String contentType = epgLineupDTO.getContentType();
            if (!StringUtils.isNullLike(contentType) && contentType.equals("playout-channel")) {
                Log.trace(TAG, " read ad schedule from contentType = " + contentType);
                ArrayList<AdScheduledTime> teasers = nowPlayingSchedule.getSchedule();
                Format simpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                for (AdScheduledTime adTeaser : teasers) {
                    int adType = adTeaser.getType();
                    if (adType == -1) {
                        continue;
                    }
                    long startTime = adTeaser.getStartTime();
                    long endTime = adTeaser.getEndTime();
                    long now = System.currentTimeMillis();
                    boolean isActiveTime = startTime < now && now < endTime;
                    if (adType == 0 || adType == 1) {
                        if (isActiveTime) {
                            Log.d(TAG, " adSchedule : " + adTeaser.getTypeName() + ", , [ " + simpleDateFormat.format(startTime)
                                    + " ~ " + simpleDateFormat.format(endTime) + " ], currentTime = "
                                    + simpleDateFormat.format(now) + ", is ad range = true");
                            adSlot = adTeaser;
                        } else {
                            Log.info(TAG, " adSchedule : " + adTeaser.getTypeName() + ", , [ " + simpleDateFormat.format(startTime)
                                    + " ~ " + simpleDateFormat.format(endTime) + " ], currentTime = "
                                    + simpleDateFormat.format(now) + ", is ad range = false");
                        }
                    }
                    if (adSlot != null) {
                        return adSlot;
                    }
                }
                return adSlot;
            }
        }
        return adSlot;
    }

    private String getCategoryCode() {
        // With no category the fixed code '500' is used; otherwise the category's code is turned
        // into text.
        if (currentCategory == null) {
            return "500";
        }
        return "" + currentCategory.getErrorCode();
    }
    @Override
    public void onReady() {
        // On completion a 'channel' lineup reports 5002; other content reports 5000 only when a
        // monitor exists and sees no network, and otherwise completion goes to the superclass.
        Log.trace(TAG, " onPlayerCompleted");
        int code;
        boolean isStationChannel = nowPlayingLineup != null
                && nowPlayingLineup.getContentType().equalsIgnoreCase("channel");
        if (isStationChannel) {
            code = 5002;
        } else {
            NetworkChecker monitor = connectionMonitor;
            if (monitor == null || monitor.isNetworkConnected()) {
                super.onReady();
                return;
            }
            code = 5000;
        }
        sdkPlayer.showMessageCard(
                code,
                errorMapper.getErrorMessage(code),
                true
        );
        LiTVSdkPlayer.ChannelInfo channelInfo = getChannelInfo(nowPlayingLineup);
        reportChannelError(code, channelInfo);
    }
}
