/*
 * Wraps an ijkplayer IjkVideoView as a BasePlayer2. It turns playback calls into view calls and
 * passes IMediaPlayer callbacks on to the VideoPlayer listener interfaces, tagging each one with a
 * fixed decoder type. init fills this RelativeLayout with a full-size video view and a debug text
 * overlay, then hooks the view-level listeners. The IMediaPlayer itself is captured only when the
 * view reports prepared; the info, seek and buffering listeners are attached to it at that point.
 * Client listeners live in fields that the adapters read when a callback fires, so they survive
 * the view being rebuilt by stop or setPlayerFocusable.
 */
package com.normedex.lib.player.ijk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normedex.lib.player.VideoPlayer;
import com.normedex.lib.utils.Log;
import com.normedex.sdk.R;
import media.BasePlayer2;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;
import tv.danmaku.ijk.media.example.widget.media.MediaPlayerCompat;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkMediaFormat;

public class IjkPlayerView extends BasePlayer2
{

    /**
     * Replaced by attachVideoView on every rebuild; each playback call goes through whichever
     * instance is current.
     */
    private IjkVideoView videoView = null;
    /**
     * Stays null until the view reports prepared, is cleared when the view is replaced, and is set
     * again from the seek and buffering callbacks.
     */
    private IMediaPlayer mediaPlayer = null;

    /**
     * Passed as the first argument of every forwarded callback and returned by getDecoder.
     */
    private final int decoderType = 4;
    /**
     * Debug overlay created in init. updateInfoVisibility and mute use it without a null check, so
     * they rely on init having run.
     */
    private TextView infoView = null;




    /**
     * Passed to the IjkVideoView constructor on each rebuild, so stop keeps the value last given
     * to setPlayerFocusable.
     */
    private Boolean playerFocusable = true;
    private boolean debugMode = false;
    /**
     * Last path given to setVideoPath or setVideoURI. setPlayerFocusable reloads it unless it is
     * empty.
     */
    private String videoPath = "";
    private  Boolean logEnabled =false;

    /*#################   Listener  #####################*/
    private VideoPlayer.OnPreparedListener preparedListener            = null;
    /**
     * Like the prepared listener above, each field holds a client listener. The adapters read
     * these fields only when a callback fires, so swapping a listener needs no re-registration.
     */
    private VideoPlayer.OnCompletionListener completionListener        = null;
    private VideoPlayer.OnBufferingUpdateListener bufferingUpdateListener          = null;
    private VideoPlayer.OnSeekCompleteListener seekCompleteListener      = null;
    private VideoPlayer.OnVideoSizeChangedListener videoSizeChangedListener    = null;
    private VideoPlayer.OnErrorListener errorListener                = null;
    private VideoPlayer.OnInfoListener infoListener  = null;



    /**
     * Every constructor calls init, so the video view and overlay exist before any other method
     * runs.
     */
    public IjkPlayerView(Context context) {
        super(context);
        init();
    }

    public IjkPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IjkPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }


    @Override
    public int getDecoder() {
        return decoderType;
    }

    /**
     * Resumes the current view; the flag is not consulted. There is no null check on the view.
     */
    public void resetVideoView(final boolean isHDMI) {
            videoView.resume();
    }

    /**
     * Only hides the video view. start or unmute makes it visible again.
     */
    @Override
    public void prepare() {
        if (videoView != null)
            videoView.setVisibility(GONE);
    }



    /**
     * No preparation is issued from here.
     */
    @Override
    public void prepareAsync() throws IllegalStateException {
    }

    /**
     * True whenever the view reports a duration above 1 ms. For example, an unloaded view gives 0,
     * so the result is false; a 60000 ms stream gives true.
     */
    @Override
    public boolean isBuffering() {
        return getDuration() > 1 ;
    }


    /**
     * Does not touch audio. In debug mode it posts a refresh of the overlay text built by
     * getMediaInfo to the overlay's message queue. onPrepared calls this, so the overlay updates
     * after each prepare.
     */
    @Override
    public void mute() {
        if(debugMode)        {
            infoView.post(new Runnable() {
                @Override
                public void run() {
                    infoView.setText(getMediaInfo());
                }
            });
        }
    }


    /**
     * Only makes the video view visible again, undoing prepare.
     */
    @Override
    public void unmute() {
        if (videoView != null)
            videoView.setVisibility(VISIBLE);
    }

    @Override
    public Bitmap getCaptureImage() {
        return null;
    }

    /**
     * Returns 0 when there is no view, and the same holds for getDuration below.
     */
    @Override
    public long getCurrentPosition() {
            return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    @Override
    public  long getDuration() {
            return videoView != null ? videoView.getDuration() : 0;
    }

    /**
     * -1 here and in getFpsOutput; this wrapper gives no frame-rate figure.
     */
    @Override
    public float getFpsDecode() {
        return -1;
    }

    @Override
    public float getFpsOutput() {
        return -1;
    }

    /**
     * False until the view has reported prepared, because mediaPlayer stays null before that.
     */
    @Override
    public boolean isValid() {
        return this.mediaPlayer != null && this.mediaPlayer.isPlayable();
    }

    /**
     * Reads the view's speed only on API 23 or later. Older devices and any exception both yield
     * 0.
     */
    @Override
    public float getSpeed() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M    && videoView!=null) {
                return videoView.getSpeed();
            }
        } catch (Exception e) {

        }

        return 0;
    }

    /**
     * Gives the measured height of this layout, not the stream's height; getVideoWidth does the
     * same with the width.
     */
    @Override
    public int getVideoHeight() {
        return getMeasuredHeight();
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }

    @Override
    public int getVideoWidth() {
        return getMeasuredWidth();
    }

    @Override
    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    public IMediaPlayer getIMediaPlayer() {
        return mediaPlayer;
    }

    @Override
    public BasePlayer2 getPlayer() {
          return this;
    }

    public IjkVideoView getIjkVideoView() {
        return videoView;
    }

    @Override
    public void pause() throws IllegalStateException {
        if (videoView != null)
            videoView.pause();
    }

    /**
     * Stops the view's playback first, then releases the captured player if one was prepared.
     */
    @Override
    public void release() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * Same order as release, but the captured player is reset instead of released.
     */
    @Override
    public void reset() {
        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void seekTo(long mSec) throws IllegalStateException {
        if (videoView != null) {
            // The position is narrowed to int, so values above 2,147,483,647 ms wrap.
            videoView.seekTo((int) mSec);
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {


        // 0, 1, 3 and 5 pass through unchanged; any other value, 2 and 4 included, becomes 4. For
        // example, 7 becomes 4.
        int aspectRatio_=4;

        if(aspectRatio==0 )
        {
            aspectRatio_=0;
        }
        else if(aspectRatio==1)
        {
            aspectRatio_=1;
        }
        else if(aspectRatio==3)
        {
            aspectRatio_= 3;
        }
        else if(aspectRatio==5)
        {
            aspectRatio_=5;
        }

        getIjkVideoView().setAspectRatio(aspectRatio_);
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
        // Changes only the overlay's visibility. Its text is refreshed through mute.
        debugMode = isDebugMode;
        updateInfoVisibility();
    }

    @Override

    public void setDisplay(SurfaceHolder sh) {
        // Has no effect until a player has been captured on prepare.
        if (mediaPlayer != null)
            mediaPlayer.setDisplay(sh);
    }

    @Override
    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    @Override
    public void setOnBufferingUpdateListener(VideoPlayer.OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;

    }

    @Override
    public void setOnCompletionListener(VideoPlayer.OnCompletionListener listener) {
            this.completionListener = listener;
    }

    @Override
    public void setOnErrorListener(VideoPlayer.OnErrorListener listener) {
            this.errorListener = listener;
    }

    @Override
    public void setOnInfoListener(VideoPlayer.OnInfoListener listener) {
            this.infoListener = listener;
    }

    @Override
    public void setOnPreparedListener(VideoPlayer.OnPreparedListener listener) {
            this.preparedListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(VideoPlayer.OnSeekCompleteListener listener) {
            this.seekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(VideoPlayer.OnVideoSizeChangedListener listener) {
            this.videoSizeChangedListener = listener;
    }

    @Override
    public void setPlayerFocusable(boolean isFocus) {
        playerFocusable = isFocus;
        // The view is rebuilt first, because the listener setup below attaches to the new
        // instance. The stored path is replayed last so the new view loads it. The overlay is kept
        // as is.
        attachVideoView(isFocus);
        setupPreparedListener();
        setupCompletionListener();
        setupErrorListener();
        setupVideoSizeChangedListener();
        // An empty path is skipped. A failed load is only logged.
        if (!TextUtils.isEmpty(videoPath)) {
            try {
                setVideoURI(Uri.parse(videoPath));
            } catch (IOException e) {
                Log.debug("native player", "setVideoURI failed");
            }
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public void setSpeed(float speed) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            && videoView!=null) {

            // If nothing is prepared yet, or the player is playing, the speed is simply set. A
            // prepared but paused player is paused again after the change so that it stays paused.
            if (mediaPlayer == null || mediaPlayer.isPlaying()) {
                videoView.setSpeed(speed);
              } else {
                videoView.setSpeed(speed);
                mediaPlayer. pause();
            }


        }
        else
        {
            // Below API 23 the speed is left unchanged; the user sees a toast and the call is
            // logged.
            Toast.makeText(getContext(), getResources().getString(R.string.not_support), Toast.LENGTH_SHORT).show();
            Log.debug("native player","not support setSpeed! ");

        }
    }

    @Override
    public void setVideoPath(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
            // The path is stored even when there is no view, so a later setPlayerFocusable can
            // load it.
            this.videoPath = path;
            if (videoView != null)
                setVideoURI(Uri.parse(path));
    }

    @Override
    public void setVideoURI(Uri uri) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
            // Stores the URI's string form, so getVideoPath reflects URIs set directly as well.
            videoPath = uri.toString();

            // The header map is rebuilt on each call from the base class's user agent and referer,
            // and is handed to the view along with the URI.
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("User-Agent", getUserAgent());
            headers.put("referer", getReferer());

            if (videoView != null)
                videoView.setVideoURI(uri, headers);

    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null)
            mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void start() throws IllegalStateException {
            if (videoView != null)
            {
                // Visibility is restored before starting, because prepare may have hidden the
                // view.
                videoView.setVisibility(VISIBLE);
                videoView.start();

            }

    }

    @Override
    public void stop() throws IllegalStateException {
            if (videoView != null)
                videoView.stopPlayback();
            // init rebuilds the video view, the overlay and the listeners, and drops the captured
            // player. The path is not reloaded, so a new setVideoPath or setVideoURI is needed
            // before start.
            init();

    }

    /*#################   Private Function  #####################*/

    private void init() {
        // Order matters: the video view must exist before the listener setup calls, which skip
        // themselves when it is null. The overlay is rebuilt here too, with its visibility taken
        // from debugMode.
        super.setDecoderInfo("PlayerLib03", "2.18.1");

        attachVideoView(playerFocusable);
        setupInfoView();
        setupPreparedListener();
        setupCompletionListener();
        setupErrorListener();
        setupVideoSizeChangedListener();
    }

    private void attachVideoView(Boolean isFocusable) {

        // The new view fills this layout with no margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = 0;
        layoutParams.leftMargin = 0;
        if (videoView != null) {
            // The old view is removed, and the player captured from it is dropped with it.
            removeView(videoView);
            mediaPlayer = null;
        }

        // Replacing the view drops every listener set on the old one. init() re-registers
        // them afterwards, and so does setPlayerFocusable.
        videoView = new IjkVideoView(getContext() , isFocusable,3,1);

        videoView.setLayoutParams(layoutParams);
        addView(videoView);
    }

    private void setupPreparedListener() {
        if (videoView != null) {
            // On prepare: capture the player, attach the listeners that need it, notify the client
            // with a null player and the decoder type, then refresh the overlay via mute.
            videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(IMediaPlayer mp) {
                    mediaPlayer = mp;
                    setupInfoListener();
                    setupSeekCompleteListener();
                    setupBufferingListener();
                    if (preparedListener != null)
                        preparedListener.onPrepared(null, decoderType);

                    // A rendering-start info event with the fixed extra -404 is sent at prepare
                    // time, without waiting for one from the player.
                    if (infoListener != null) {
                        Log.d("onInfo","multiplayer exo player, onPrepaed send onInfo rendering start:3, -404");
                        infoListener.onInfo(decoderType, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, -404);
                    }

                    mute();
                }
            });
        }
    }

    private void updateInfoVisibility() {
        if(debugMode) {
            // Shown only while debugMode is true.
            infoView.setVisibility(View.VISIBLE);
        }
        else {
            infoView.setVisibility(View.GONE);
        }
    }

    /**
     * Pinned to the top-right corner with 5-pixel margins. It is removed and re-added on each
     * init, so there is only one at a time.
     */
    private void setupInfoView() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 5;
        layoutParams.rightMargin = 5;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        if (infoView != null)
            removeView(infoView);
        infoView = new TextView(getContext());
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        infoView.setTextColor((Color.parseColor("#f1f1f1")));
        infoView.setLayoutParams(layoutParams);
        // An alpha of 100 out of 255 gives about 39% opacity, so the red backdrop stays
        // translucent over the video.
        int alpha = 100;
        int red = 240;
        int green = 10;
        int blue = 10;


        int color = Color.argb(alpha, red, green, blue);
        infoView.setBackgroundColor(color);

        addView(infoView);

        updateInfoVisibility();
    }

    private void setupInfoListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                    Log.d("onInfo","onInfo:" + what + ", " + extra );
                    if (infoListener != null)
                        return infoListener.onInfo(decoderType, what, extra);
                    return false;
                }
            });
        }
    }

    private void setupBufferingListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
                    // Refreshes the captured player from the callback's argument on every
                    // buffering update.
                    mediaPlayer = iMediaPlayer;
                    if (bufferingUpdateListener != null)
                        bufferingUpdateListener.onBufferingUpdate(decoderType, percent);
                }
            });
        }
    }

    private void setupSeekCompleteListener() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    mediaPlayer = mp;
                    if (seekCompleteListener != null)
                        seekCompleteListener.onSeekComplete(decoderType);
                }
            });
        }
    }

    private void setupCompletionListener() {

        if (videoView != null) {

            videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(IMediaPlayer iMediaPlayer) {
                    // Forwarded with a null player and the decoder type.
                    if (completionListener != null)
                        completionListener.onCompletion(null, decoderType);
                }
            });
        }
    }

    private void setupErrorListener() {
        if (videoView != null) {
            videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                    // Returns the client's result, or false when none is set.
                    if (errorListener != null)
                        return errorListener.onError(decoderType, what, extra);
                    return false;
                }
            });
        }
    }

    private void setupVideoSizeChangedListener() {
        if (videoView != null) {
            videoView.setOnVideoSizeChangedListener(new IMediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sar_num, int sar_den) {
                    // Forwards the sample aspect ratio numerator and denominator unchanged.
                    if (videoSizeChangedListener != null)
                        videoSizeChangedListener.onVideoSizeChanged(decoderType, width, height, sar_num, sar_den);
                }
            });
        }
    }


    private String nonEmptyLanguage(String location) {
        // A null or empty language is shown as "und".
        return TextUtils.isEmpty(location) ? "und" : location;
    }

    private String trackTypeName(int trackType) {
        int resource;
        switch (trackType) {
            case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO:
                resource = R.string.TrackType_video;
                break;
            case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                resource = R.string.TrackType_audio;
                break;
            case ITrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                resource = R.string.TrackType_subtitle;
                break;
            case ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                resource = R.string.TrackType_timedtext;
                break;
            case ITrackInfo.MEDIA_TRACK_TYPE_METADATA:
                resource = R.string.TrackType_metadata;
                break;
            // Unmatched types fall through to the unknown label, which is resolved through the
            // context's resources.
            default:
            case ITrackInfo.MEDIA_TRACK_TYPE_UNKNOWN:
                resource = R.string.TrackType_unknown;
                break;
        }

        return getContext().getString(resource);
    }

    private String formatTime(long timeMs) {
        // Sub-second parts are truncated. For example, 3725000 ms is 3725 s, which gives 1 h, 2
        // min and 5 s, so "01:02:05"; 65000 ms gives "01:05"; 360000000 ms gives "100:00:00".
        long totalSeconds = timeMs / 1000;

        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds % 3600) / 60;
        long hours = totalSeconds / 3600;

        // Zero or a negative time gives "--:--". 999 ms is positive but has 0 whole seconds, so it
        // shows "00:00".
        if (timeMs <= 0) {
            return "--:--";
        } else if (hours >= 100) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        } else if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.US, "%02d:%02d", minutes, seconds);
        }
    }

    private String getMediaInfo() {

        IMediaPlayer mp = getIMediaPlayer();
        // Before prepare there is no player, so only a placeholder is returned.
        if (mp == null) {
            return "no message";
        }
        // Indices of the selected video and audio tracks, matched against each track's position
        // below.
        int _videoQueued = MediaPlayerCompat.getSelectedTrack(mp, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        int _audioQueued = MediaPlayerCompat.getSelectedTrack(mp, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);

        // Lines end in CRLF, and labels use a full-width colon (U+FF1A) as the separator.
        StringBuilder msg = new StringBuilder();
        msg.append(
                getResources().getString(R.string.mi_length) + " "
                        + formatTime(mp.getDuration())

        );
        msg.append("\r\n");

        ITrackInfo[] trackInfos = mp.getTrackInfo();
        if (trackInfos != null) {
            // Starts at -1 and is incremented first, so the first track is index 0.
            int index = -1;
            for (ITrackInfo trackInfo : trackInfos) {
                index++;

                int trackType = trackInfo.getTrackType();

                // Video is checked before audio, so an index equal to both is labelled as the
                // video track.
                if (index == _videoQueued) {
                    msg.append(getContext().getString(R.string.mi_stream_fmt1,
                            index) + " " + getContext().getString(R.string.mi__selected_video_track));
                    msg.append("\r\n");
                } else if (index == _audioQueued) {
                    msg.append(getContext().getString(R.string.mi_stream_fmt1,
                            index) + " " + getContext().getString(R.string.mi__selected_audio_track));
                    msg.append("\r\n");

                } else {
                    msg.append(getContext().getString(R.string.mi_stream_fmt1, index));
                    msg.append("\r\n");
                }

                msg.append(getResources().getString(R.string.mi_type) + "\uff1a" +
                        trackTypeName(trackType));

                msg.append("\r\n");

                msg.append(getResources().getString(R.string.mi_language) + "\uff1a" +
                        nonEmptyLanguage(trackInfo.getLanguage()));

                msg.append("\r\n");

                IMediaFormat infoForm = trackInfo.getFormat();
                // Codec details are added only for IjkMediaFormat formats of video or audio
                // tracks. Any other track gets only its type and language lines.
                if (infoForm == null) {

                } else if (infoForm instanceof IjkMediaFormat) {
                    switch (trackType) {
                        case ITrackInfo.MEDIA_TRACK_TYPE_VIDEO: {

                            // Each value is read by key from the format. The video block adds
                            // codec, profile, pixel format, resolution, frame rate and bit rate.
                            msg.append(getResources().getString(R.string.mi_codec) + "\uff1a" +
                                    infoForm.getString("ijk-codec-long-name-ui"));
                            msg.append("\r\n");
                            msg.append(getResources().getString(R.string.mi_profile_level) + "\uff1a" +
                                    infoForm.getString("ijk-profile-level-ui"));
                            msg.append("\r\n");
                            msg.append(getResources().getString(R.string.mi_pixel_format) + "\uff1a" +
                                    infoForm.getString("ijk-pixel-format-ui"));

                            msg.append("\r\n");

                            msg.append(getResources().getString(R.string.mi_resolution) + "\uff1a" +
                                    infoForm.getString("ijk-resolution-ui"));

                            msg.append("\r\n");
                            msg.append(getResources().getString(R.string.mi_frame_rate) + "\uff1a" +
                                    infoForm.getString("ijk-frame-rate-ui"));

                            msg.append("\r\n");

                            msg.append(getResources().getString(R.string.mi_bit_rate) + "\uff1a" +
                                    infoForm.getString("ijk-bit-rate-ui"));
                            msg.append("\r\n");

                        }
                        break;
                        case ITrackInfo.MEDIA_TRACK_TYPE_AUDIO: {

                            // The audio block adds codec, profile, sample rate, channels and bit
                            // rate.
                            msg.append(getResources().getString(R.string.mi_codec) + "\uff1a" +
                                    infoForm.getString("ijk-codec-long-name-ui"));

                            msg.append("\r\n");

                            msg.append(getResources().getString(R.string.mi_profile_level) + "\uff1a" +
                                    infoForm.getString("ijk-profile-level-ui"));

                            msg.append("\r\n");

                            msg.append(getResources().getString(R.string.mi_sample_rate) + "\uff1a" +
                                    infoForm.getString("ijk-sample-rate-ui"));


                            msg.append("\r\n");

                            msg.append(getResources().getString(R.string.mi_channels) + "\uff1a" +
                                    infoForm.getString("ijk-channel-ui"));
                            msg.append("\r\n");

                            msg.append(getResources().getString(R.string.mi_bit_rate) + "\uff1a" +
                                    infoForm.getString("ijk-bit-rate-ui"));
                            msg.append("\r\n");

                        }
                        break;
                        default:
                            break;
                    }


                }
            }
        }
        return msg.toString();
    }

}
