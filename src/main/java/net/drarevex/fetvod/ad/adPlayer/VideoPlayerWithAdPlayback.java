/*
 * Joins IMA to a plain VideoView. IMA calls the VideoAdPlayer to load, play, pause and stop an ad,
 * and the view relays the ad player's own events back to every callback IMA registered, together
 * with the current AdMediaInfo. mIsAdDisplayed links the two sides: playAd sets it, and
 * completion, error, stop and reset clear it. It decides whether a play starts or resumes and
 * whether progress is reported. Content position and duration arrive from outside in seconds and
 * are given to IMA in milliseconds.
 */
package net.drarevex.fetvod.ad.adPlayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.google.ads.interactivemedia.v3.api.AdPodInfo;
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.util.ArrayList;
import java.util.List;

/**
 * The view in the player layout where in-stream ads play: an ad video player and the container
 * IMA draws its ad UI into. It plays the ads IMA hands it (VideoAdPlayer) and tells IMA where the
 * content is (ContentProgressProvider), from the positions the FAdManager passes on.
 */
public class VideoPlayerWithAdPlayback extends RelativeLayout {

    /** Progress of the ad that plays. */
    public interface ADProgressCallback {
        void onProgress(long position, long duration);
    }

    private AdVideoView mVideoPlayer;
    private FrameLayout mAdUiContainer;
    private boolean mIsAdDisplayed;
    /**
     * Seconds, as pushed in by setPosition and setDuration; a duration of zero means it is not
     * known yet.
     */
    private int mContentPositionSec;
    private int mContentDurationSec;
    /**
     * Milliseconds into the ad at the last pause; loadAd and reset set it back to zero.
     */
    private int mSavedAdPosition;
    private AdMediaInfo mAdMediaInfo;
    private ADProgressCallback mAdProgressCallback;
    /**
     * IMA's callbacks, added and removed through the VideoAdPlayer; each player event is relayed
     * to every one of them.
     */
    private final List<VideoAdPlayer.VideoAdPlayerCallback> mAdCallbacks = new ArrayList<>();

    private final VideoAdPlayer mVideoAdPlayer = new VideoAdPlayer() {
        @Override
        public void loadAd(AdMediaInfo adMediaInfo, AdPodInfo adPodInfo) {
            mAdMediaInfo = adMediaInfo;
            // A new ad starts from zero, so a seek after loading doesn't jump to the previous ad's
            // pause point.
            mSavedAdPosition = 0;
            mVideoPlayer.setVideoPath(adMediaInfo.getUrl());
            for (VideoAdPlayerCallback callback : mAdCallbacks) {
                callback.onLoaded(adMediaInfo);
            }
        }

        @Override
        public void playAd(AdMediaInfo adMediaInfo) {
            // An ad already on show resumes from where it paused; otherwise playback starts, which
            // tells IMA onPlay rather than onResume.
            boolean resuming = mIsAdDisplayed;
            mIsAdDisplayed = true;
            setVisibility(View.VISIBLE);
            if (resuming) {
                mVideoPlayer.resume();
            } else {
                mVideoPlayer.play();
            }
        }

        @Override
        public void pauseAd(AdMediaInfo adMediaInfo) {
            // The position is saved before pausing so that seekToCurrentPosition can return to it.
            savePosition();
            mVideoPlayer.pause();
        }

        @Override
        public void stopAd(AdMediaInfo adMediaInfo) {
            VideoPlayerWithAdPlayback.this.stop();
        }

        // Empty: the player stays with the view, and stop and reset are what halt it.
        @Override
        public void release() {
        }

        @Override
        public void addCallback(VideoAdPlayerCallback callback) {
            mAdCallbacks.add(callback);
        }

        @Override
        public void removeCallback(VideoAdPlayerCallback callback) {
            mAdCallbacks.remove(callback);
        }

        @Override
        public VideoProgressUpdate getAdProgress() {
            // Until an ad shows and the player knows its duration, IMA gets VIDEO_TIME_NOT_READY
            // and the progress callback is not called.
            if (!mIsAdDisplayed || mVideoPlayer.getDuration() <= 0) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
            long position = mVideoPlayer.getCurrentPosition();
            long duration = mVideoPlayer.getDuration();
            // Each time IMA polls for progress, the same position and duration in milliseconds
            // also go to the ADProgressCallback.
            if (mAdProgressCallback != null) {
                mAdProgressCallback.onProgress(position, duration);
            }
            return new VideoProgressUpdate(position, duration);
        }

        @Override
        public int getVolume() {
            return mVideoPlayer.getVolume();
        }
    };

    private final ContentProgressProvider mContentProgressProvider = new ContentProgressProvider() {
        @Override
        public VideoProgressUpdate getContentProgress() {
            // While an ad shows, or before a duration is set, content time is reported as not
            // ready.
            if (mIsAdDisplayed || mContentDurationSec <= 0) {
                return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
            }
            // Seconds become milliseconds in long arithmetic, e.g. 90 s of 1800 s gives 90000 of
            // 1800000 ms, so long content can't overflow an int.
            return new VideoProgressUpdate(mContentPositionSec * 1000L, mContentDurationSec * 1000L);
        }
    };

    public VideoPlayerWithAdPlayback(Context context) {
        super(context);
        init(context);
    }

    public VideoPlayerWithAdPlayback(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mVideoPlayer = new AdVideoView(context);
        mVideoPlayer.addPlayerCallback(new VideoPlayer.PlayerCallback() {
            @Override
            public void onPlay() {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                    callback.onPlay(mAdMediaInfo);
                }
            }

            @Override
            public void onPause() {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                    callback.onPause(mAdMediaInfo);
                }
            }

            @Override
            public void onComplete() {
                // Clearing the flag first makes the next playAd start the following ad rather than
                // resume this one.
                mIsAdDisplayed = false;
                for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                    callback.onEnded(mAdMediaInfo);
                }
            }

            @Override
            public void onError() {
                mIsAdDisplayed = false;
                for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                    callback.onError(mAdMediaInfo);
                }
            }

            @Override
            public void onResume() {
                for (VideoAdPlayer.VideoAdPlayerCallback callback : mAdCallbacks) {
                    callback.onResume(mAdMediaInfo);
                }
            }
        });
        // The ad UI container is added after the player, so IMA's UI draws on top of the video.
        addView(mVideoPlayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mAdUiContainer = new FrameLayout(context);
        addView(mAdUiContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public VideoAdPlayer getVideoAdPlayer() {
        return mVideoAdPlayer;
    }

    public ContentProgressProvider getContentProgressProvider() {
        return mContentProgressProvider;
    }

    public ViewGroup getAdUiContainer() {
        return mAdUiContainer;
    }

    public void setAdProgressCallback(ADProgressCallback callback) {
        mAdProgressCallback = callback;
    }

    /** Content position in seconds, for IMA's mid-roll timing. */
    public void setPosition(int positionSec) {
        mContentPositionSec = positionSec;
    }

    /** Content duration in seconds. */
    public void setDuration(int durationSec) {
        mContentDurationSec = durationSec;
    }

    public boolean getIsAdDisplayed() {
        return mIsAdDisplayed;
    }

    /** Back to no ad: nothing plays, the IMA callbacks of the last ad are dropped. */
    public void reset() {
        // The callbacks are cleared too, so player events after a reset reach no IMA callback
        // until IMA adds them again.
        mVideoPlayer.stopPlayback();
        mAdCallbacks.clear();
        mAdMediaInfo = null;
        mIsAdDisplayed = false;
        mSavedAdPosition = 0;
    }

    public void play() {
        // Acts only while an ad is on show; the same holds for playAd and pause.
        if (mIsAdDisplayed) {
            mVideoPlayer.play();
        }
    }

    /** Goes on with an ad that was paused (e.g. while the app was in the background). */
    public void playAd() {
        if (mIsAdDisplayed) {
            mVideoPlayer.resume();
        }
    }

    public void pause() {
        if (mIsAdDisplayed) {
            savePosition();
            mVideoPlayer.pause();
        }
    }

    /**
     * Ends playback and marks that no ad is on show, without telling the IMA callbacks directly.
     */
    public void stop() {
        mVideoPlayer.stopPlayback();
        mIsAdDisplayed = false;
    }

    public void seekToCurrentPosition() {
        // Seeks to the position saved at the last pause, in milliseconds; this is zero after
        // loadAd or reset.
        mVideoPlayer.seekTo(mSavedAdPosition);
    }

    private void savePosition() {
        mSavedAdPosition = mVideoPlayer.getCurrentPosition();
    }

    /** The ad video player: a VideoView with the VideoPlayer contract. */
    static class AdVideoView extends VideoView implements VideoPlayer {
        /**
         * Listeners of this player; the outer view adds the one that relays events to IMA.
         */
        private final List<PlayerCallback> mCallbacks = new ArrayList<>();

        AdVideoView(Context context) {
            super(context);
            setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    for (PlayerCallback callback : mCallbacks) callback.onComplete();
                }
            });
            setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    for (PlayerCallback callback : mCallbacks) callback.onError();
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener, and IMA hears only onError.
                    return true;
                }
            });
        }

        @Override
        public void addPlayerCallback(PlayerCallback playerCallback) {
            mCallbacks.add(playerCallback);
        }

        @Override
        public void removePlayerCallback(PlayerCallback playerCallback) {
            mCallbacks.remove(playerCallback);
        }

        @Override
        public void play() {
            // play and resume both call start; they differ only in whether the listeners hear
            // onPlay or onResume.
            start();
            for (PlayerCallback callback : mCallbacks) callback.onPlay();
        }

        @Override
        public void pause() {
            super.pause();
            for (PlayerCallback callback : mCallbacks) callback.onPause();
        }

        @Override
        public void resume() {
            start();
            for (PlayerCallback callback : mCallbacks) callback.onResume();
        }

        @Override
        public int getVolume() {
            // A fixed full volume is reported to IMA, whatever the device volume is.
            return 100;
        }

        @Override
        public void disablePlaybackControls() {
            // Removing the media controller keeps seek and pause controls off the ad.
            setMediaController(null);
        }

        /**
         * Nothing is turned back on, and the duration is ignored.
         */
        @Override
        public void enablePlaybackControls(int duration) {
        }
    }
}
