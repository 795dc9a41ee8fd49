package net.drarevex.fetvod.voplayer.player;
import android.content.res.Configuration;
import android.view.View;
import android.widget.RelativeLayout;
import com.telvinex.OSMPPlayer.VOOSMPType;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

/**
 * Player view that maps the current media and screen shape onto controller layouts, subtitle
 * placement, resolution and zoom settings.
 */
public abstract class UIPlayer extends RelativeLayout {

    private BasePlayer mPlayerController;

    private void setDoubleTapRule() {
        float playRatio = SharedPreferencesGetter.getScreenRatio();
        int subtitlePercent;
        MediaInfo mediaInfo = mPlayerController.getMediaInfo();
        // Media that carries its own subtitle flag never gets subtitle repositioning, whatever the
        // screen ratio.
        if (mediaInfo != null && mediaInfo.isHaveSubtitle()) {
            getPlayerConfig().setSubtitleAdjustPosition(false);
            return;
        }
        // Float division, so the threshold is about 1.778; a 2.0 ratio screen takes this branch, a
        // 16:9 one does not.
        if (playRatio > 16.0f / 9) {
            // Height is passed before width.
            subtitlePercent = getZoomInPercent(SharedPreferencesGetter.getScreenHeight(),
                    SharedPreferencesGetter.getScreenWidth());
            if (Utils.isDeviceSW600(getContext(), false)) {
                // On sw600 devices a percentage above 100 is replaced by 95, not capped at 100.
                if (subtitlePercent > 100) {
                    subtitlePercent = 95;
                }
            }
            getPlayerConfig().setSubtitleAdjustPosition(true);
            getPlayerConfig().setSubtitleAdjustPercent(subtitlePercent);
        } else {
            if (Utils.isDeviceSW600(getContext(), false)) {
                subtitlePercent = getZoomInPercent(SharedPreferencesGetter.getScreenHeight(),
                        SharedPreferencesGetter.getScreenWidth());
                if (subtitlePercent > 100) {
                    subtitlePercent = 95;
                }
                getPlayerConfig().setSubtitleAdjustPosition(true);
                getPlayerConfig().setSubtitleAdjustPercent(subtitlePercent);
            }
            getPlayerConfig().setSubtitleAdjustPosition(false);
        }
    }

    private void setMediaInfo(MediaInfo setMediaInfo) {
        mPlayerController.setMediaInfo(setMediaInfo);
        if (messageHandler == null)
            return;
        // The controller receives the new media immediately, but the view updates run on the
        // handler's thread; without a handler only the controller is updated.
        messageHandler.post(new Runnable() {
            @Override
            public void run() {
                final MediaInfo mediaInfo = setMediaInfo;
                // streaming type 2 is VOD, anything else is a live channel
                if (mediaInfo.getStreamingType() != 2) {
                    UIPlayer.getControllerLayout(UIPlayer.this).setMediaTitle(mediaInfo.getChineseName());
                    UIPlayer.getControllerLayout(UIPlayer.this).setLiveChannelView();
                    UIPlayer.getControllerLayout(UIPlayer.this).enableDoubleTapAnimation(false);
                    UIPlayer.getLockViewLayout(UIPlayer.this).setVisibility(View.GONE);
                    UIPlayer.getLockMaskLayout(UIPlayer.this).setVisibility(View.GONE);
                } else {
                    UIPlayer.getControllerLayout(UIPlayer.this).enableDoubleTapAnimation(true);
                    UIPlayer.getControllerLayout(UIPlayer.this).setVODView();
                    // Content type 1 and previews show only the title, with no episode navigation;
                    // previews also hide the CC control.
                    if (mediaInfo.getContentType() == 1 || mediaInfo.isPreview()) {
                        UIPlayer.getControllerLayout(UIPlayer.this).setMediaTitle(mediaInfo.getChineseName());
                        UIPlayer.getControllerLayout(UIPlayer.this).setNextEpisodeVisible(View.GONE);
                        UIPlayer.getControllerLayout(UIPlayer.this).setEpisodeListVisible(View.GONE);
                        if (mediaInfo.isPreview())
                            UIPlayer.getControllerLayout(UIPlayer.this).setCcVisible(View.GONE);
                    } else {
                        // Other VOD content shows the series name followed by the formatted
                        // episode name.
                        String episodeName = String.format(getContext().getString(R.string.player_episode_name), mediaInfo.getEpisodeName());
                        String displayName = mediaInfo.getChineseName() + " : " + episodeName;
                        UIPlayer.getControllerLayout(UIPlayer.this).setMediaTitle(displayName);
                        if (mediaInfo.isLocalVideo() || mediaInfo.isPreview()) {
                            UIPlayer.getControllerLayout(UIPlayer.this).setNextEpisodeVisible(View.GONE);
                            UIPlayer.getControllerLayout(UIPlayer.this).setEpisodeListVisible(View.GONE);
                        } else {
                            UIPlayer.getControllerLayout(UIPlayer.this).setNextEpisodeVisible(View.VISIBLE);
                            UIPlayer.getControllerLayout(UIPlayer.this).setEpisodeListVisible(View.VISIBLE);
                            // Only streamed, non-preview episodes fetch the episode list for the
                            // next-episode and list controls.
                            UIPlayer.runSendEpisodeListApiMessage(UIPlayer.this, mediaInfo.getContentGroupId(), mediaInfo.getContentType(), 0, 1);
                        }
                    }
                    if (mediaInfo.isLocalVideo()) {
                        UIPlayer.getControllerLayout(UIPlayer.this).setResolutionVisible(View.GONE);
                    }
                    if (UIPlayer.getEpisodeLayout(UIPlayer.this) == null || UIPlayer.getEpisodeLayout(UIPlayer.this).getVisibility() == View.GONE) {
                        closeAllSettingMenu();
                    }
                    // In portrait the lock, preview text and pay button are hidden; in landscape
                    // the lock is shown and the preview and pay views appear only for short
                    // streaming.
                    if (isVerticalScreen()) {
                        UIPlayer.getLockViewLayout(UIPlayer.this).setVisibility(View.GONE);
                        if (UIPlayer.getControllerLayout(UIPlayer.this) != null)
                            UIPlayer.getControllerLayout(UIPlayer.this).setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
                        if (UIPlayer.getNextPlayLayout(UIPlayer.this) != null)
                            UIPlayer.getNextPlayLayout(UIPlayer.this).setTitleViewVisible(View.GONE);
                        UIPlayer.getPreviewText(UIPlayer.this).setVisibility(View.GONE);
                        UIPlayer.getClickToPay(UIPlayer.this).setVisibility(View.GONE);
                        UIPlayer.getNotifyViewLayout(UIPlayer.this).setOrientation(Configuration.ORIENTATION_PORTRAIT);
                    } else {
                        UIPlayer.getLockViewLayout(UIPlayer.this).setVisibility(View.VISIBLE);
                        if (UIPlayer.getControllerLayout(UIPlayer.this) != null)
                            UIPlayer.getControllerLayout(UIPlayer.this).setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
                        if (UIPlayer.getNextPlayLayout(UIPlayer.this) != null)
                            UIPlayer.getNextPlayLayout(UIPlayer.this).setTitleViewVisible(View.VISIBLE);
                        if (mediaInfo.isShortStreaming()) {
                            UIPlayer.getPreviewText(UIPlayer.this).setVisibility(View.VISIBLE);
                            UIPlayer.getClickToPay(UIPlayer.this).setVisibility(View.VISIBLE);
                        }
                        UIPlayer.getNotifyViewLayout(UIPlayer.this).setOrientation(Configuration.ORIENTATION_LANDSCAPE);
                    }
                }
                // Applies to both live and VOD paths, after the view mode has been chosen.
                if (mediaInfo.isLocalVideo()) {
                    UIPlayer.getControllerLayout(UIPlayer.this).setIsLocalVideo(true);
                }
                closeAllSettingMenu();
                // Hiding the next-play panel also cancels its pending auto-play countdown, so it
                // cannot fire for the media just set.
                if (UIPlayer.getNextPlayLayout(UIPlayer.this) != null) {
                    UIPlayer.getNextPlayLayout(UIPlayer.this).hide();
                    if (messageHandler != null)
                        messageHandler.removeCallbacks(UIPlayer.getRunnableAutoPlayRemaining(UIPlayer.this));
                }
            }
        });
    }

    /**
     * Content type 1, local and preview media keep their current resolution settings.
     */
    private void setResolutionToUserConfiguration(int codecType, int resolution) {
        MediaInfo mediaInfo = getCurrentMediaInfo();
        if (mediaInfo.getContentType() == 1 || mediaInfo.isLocalVideo() || mediaInfo.isPreview())
            return;

        if (getPlayerConfig() == null)
            return;

        // codec type 265 marks 4K content
        if (codecType != -1) {
            boolean is4K = codecType == 265;
            getPlayerConfig().setIs4kContent(is4K);
        }

        getPlayerConfig().setPlayerResolution(resolution);
    }

    private void setVideoZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE mode) {
        if (mPlayerController == null)
            return;

        // Streaming type 1 ignores zoom changes unless the player is full screen.
        if (getCurrentMediaInfo().getStreamingType() == 1 && !isFullScreen())
            return;

        // Returning when the mode is unchanged also avoids logging a gesture event for a no-op.
        if (getPlayerConfig().getZoomMode() == mode)
            return;

        boolean adjustSubtitle;
        if (VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_PANSCAN == mode) {
            adjustSubtitle = true;
            getPlayerConfig().setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_PANSCAN);
        } else if (VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX == mode) {
            adjustSubtitle = false;
            getPlayerConfig().setZoomMode(VOOSMPType.VO_OSMP_ZOOM_MODE.VO_OSMP_ZOOM_LETTERBOX);
        } else {
            // Modes other than pan-scan and letterbox are ignored, leaving the config and player
            // untouched.
            return;
        }
        // The config is updated first, so the player is handed the value just stored.
        mPlayerController.setVideoZoomMode(getPlayerConfig().getZoomMode());
        // The subtitle box is only moved when subtitle adjustment was enabled; pan-scan moves it,
        // letterbox restores it.
        if (getPlayerConfig().isSubtitleAdjustPosition()) {
            mPlayerController.adjustSubtitleBoundingBox(adjustSubtitle);
        }

        FirebasePlayerEvent.gestureChangeScreenSize();
    }

}
