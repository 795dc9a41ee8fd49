/*
 * Streams segmented video by downloading blocks on a background thread into local storage and
 * handing each finished block, as a numbered file, to a native OpenMAX AL engine that plays them
 * in order. Two Handler loops drive the rest: a one-second system tick that counts live time, and
 * a 100 ms player tick that starts playback once enough files exist, pauses for buffering when
 * downloads fall behind, and reports time. It also passes queued state, error and buffering events
 * to the WGplayerListener. The download thread and the ticks share plain index and flag fields,
 * while the event queues are locked on the instance. Callers construct the player with a
 * SurfaceHolder, set the listener, call Open, then onResume to start downloading, and finish with
 * onPause or onDestroy.
 */
package com.obtario.player.players;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.obtario.player.Download.DownloadMessageObserver;
import com.obtario.player.Download.HLS;
import com.obtario.player.Download.HTTP;
import com.obtario.player.StorageIO.StorageIO;
import com.obtario.player.status.WGPlayerState;
import com.obtario.player.status.WGplayerListener;
import com.obtario.thumbnail.IndexReader;

import java.util.LinkedList;

/**
 * One instance drives one native player, but MAX_BLOCK, WHEN_TO_GO and bFirst are static and so
 * are shared by every instance in the process.
 */
public class OpenMaxALPlayer { // OpenMAX AL wrapper for Native code
    private static final String TAG = "OMXPlayer";
    /**
     * Gates debugMsg; when false, no verbose log lines are written.
     */
    private static boolean m_bDebugMsg = true;
    /**
     * Number of successfully downloaded blocks written into one play file before last_file_index
     * advances; playerOpen resets it to 1, so each block becomes its own file.
     */
    private static int MAX_BLOCK = 1;
    /**
     * Size of the Ready table, so file indexes must stay below it.
     */
    private static int MAX_FILE = 65536;
    /**
     * Downloaded-block count needed before playback starts; the player tick sets it to 4 for live
     * or 3 otherwise just before its start check, while initializeDownloadLimitCondition writes 1
     * or 2.
     */
    private static int WHEN_TO_GO = 2;
    /**
     * When true, the download loop may reopen the stream at the high bitrate after the first block
     * if detect_speed allows it.
     */
    private static boolean DO_DUAL_STREAM = true;
    static int SHOW_TIME = 10;
    /**
     * Upper limit, in seconds, on the average block download time that detect_speed still accepts
     * for the high bitrate.
     */
    private static double MIN_DOWNLOAD_TIME = 2.0;
    /**
     * Static, so the two timers are posted only by the first playerOpen in the process until
     * onDestroy sets it back to true.
     */
    static boolean bFirst = true;

    private Context m_ctxContext = null;
    private String URL = "";

    /**
     * True once the downloader has been opened with the high-bitrate flag; StartPlay resets it, so
     * each new session begins on the low stream.
     */
    private boolean bDownloadHigh = false;
    private String m_strFileStorageType = ".bin";
    private String m_strIdxFileType = "idx";
    /**
     * new Handler() binds to the Looper of the constructing thread, so the player must be built on
     * a thread that has one, and both ticks run there.
     */
    private Handler playerTimeHandler = new Handler();
    private Handler systemTimeHandler = new Handler();

    /**
     * Playlist and block downloader; its isLive, nblock, Duration and StartTime fields steer most
     * decisions below.
     */
    public HLS downloader;
    private Thread download_thread;
    /**
     * isBusy blocks a second first-time setup in playerOpen until the surface is created or the
     * download thread finishes opening; bVideoReady turns true after a block lands.
     */
    public boolean isBusy = false, bVideoReady = false;
    public boolean bUserPause = false, bFileEnding = false;

    /**
     * isSystemReady and isPlaying gate both ticks and stop(); bStop ends the download loop;
     * bSystemPause marks a pause caused by onPause rather than by the user.
     */
    private boolean isSystemReady = false, isPlaying = false, bStop = false, bRestart = false;
    private boolean bSystemPause = false, bSystemEnding = false;
    private boolean m_isDebugMsg = true;
    private boolean m_isBuffering = false;
    private boolean m_isVideoEndProcessed = false, m_isThumbnailOpen = false,
            m_isReadyToPlay = false;
    private boolean mIsBitrateChangeOnDemand = true;
    /**
     * play_file_index is the file the native side is playing, and last_file_index is the file the
     * downloader is filling; their gap decides buffering and throttling.
     */
    private int playing_mode = 0, play_file_index = 0, last_file_index = 0;
    /**
     * m_iSeekIndex is the block a session started from, so m_iVideoIndex = m_iSeekIndex + native
     * file index gives the absolute block, which Start uses to resume after onPause.
     */
    private int m_iSeekIndex = 0, m_iVideoIndex = 0;
    /**
     * Seconds of live playback, counted by the system tick only while in PLAY and not at the end.
     */
    private long m_lLiveCurrentTime = 0;
    /**
     * Result of downloader.Open; playback will not start until it is above zero.
     */
    private int m_isDownloadOpen = 0;
    /**
     * mDuration holds the total length in milliseconds; FileDuration sums live block durations or
     * holds the end time of the last VOD block.
     */
    private float mDuration = 0.0f, FileDuration;
    /**
     * download_index is the next block to fetch, block_downloaded counts blocks in the current
     * file, and total_downloaded counts blocks since StartPlay for the start threshold.
     */
    private int download_index = 0, block_downloaded = 0, total_downloaded = 0;
    /**
     * start_downloaded counts successful blocks since playerOpen and divides total_download_time
     * for the average; index_start_time is the second passed to the index reader.
     */
    private int start_downloaded = 0, index_start_time = 0;
    private Surface m_surface;
    /**
     * Marks file indexes that have finished downloading, set alongside the native setReady call.
     */
    public boolean[] Ready = new boolean[MAX_FILE];

    /**
     * Default only; checkStorageCapacityAndPath replaces it before any download.
     */
    private String storageLocation = "/mnt/sdcard";

    private boolean bPausePlaying = false;
    private boolean bWaitForDownload = false;
    private boolean bSeekMode = false;
    private int show_seekbar_counter = 0;
    private boolean bShowSeekbar = false;
    private long start_playing_time = 0, total_playing_time = 0,
            last_playing_time = 0;
    private int current_index = 0, time_temp = 0, running_time = 0;

    private WGplayerListener mWGplayerListener;

    /**
     * Four event queues are written from the download thread and other callers and drained by the
     * player tick, with all access locked on this instance.
     */
    private LinkedList<String> m_llistErrDownloadMsg = new LinkedList<String>();
    private LinkedList<String> mMsgWGplayerStatusReport = new LinkedList<String>();
    private LinkedList<int[]> m_lState = new LinkedList<int[]>();
    private LinkedList<Boolean> m_lBufferBeginEnd = new LinkedList<Boolean>();

    /**
     * Sum in milliseconds of successful block download times since playerOpen.
     */
    private int total_download_time = 0;
    /**
     * Average block download time in seconds; it starts at 1000 so detect_speed rejects the high
     * bitrate until a real measurement exists.
     */
    private double avg_download_time = 1000;
    private final int MODE_DELETE_BOTH_FOLDER = 1;
    private final int MODE_DELETE_USING_FOLDER = 2;
    /**
     * Values queued by bufferStatusReport: true becomes onBufferingBegin, false becomes
     * onBufferingEnd.
     */
    private final boolean BEFFERING_BEGIN = true;
    private final boolean BEFFERING_END = false;
    /**
     * NOT_READY waits for enough downloaded files; IS_READY means native playback has been
     * started.
     */
    private int PLAYING_MODE_NOT_READY = 0;
    private int PLAYING_MODE_IS_READY = 1;
    /**
     * Set by isInitialized(); the player tick will not start playback before it is true.
     */
    private boolean bIsInitialized = false;
    /**
     * Current state as stored by setState; the listener sees changes through the m_lState queue
     * instead.
     */
    private int player_state = WGPlayerState.WGPLAYER_STATE_INIT;
    private int m_iStartVideoTime = 0;
    /**
     * Set by the three-argument Open so the download thread starts at the block matching
     * m_iStartVideoTime, then cleared.
     */
    private boolean isStartFromMiddle = false;
    /**
     * Directory that the downloader writes into and that startPlayback reads from, chosen by
     * checkStorageCapacityAndPath.
     */
    private String m_strUsingStoragePath = "";
    /**
     * Set true when the download thread exits; stop() clears it and then polls it.
     */
    private boolean download_ended = false;
    private IndexReader idxReader = new IndexReader();
    private String m_strIdxUrl = "", m_strIdxFileName = "video";
    /**
     * One-second tick that advances the live clock and HTTP's timer while playing; it reposts
     * itself until bSystemEnding is set.
     */
    private Runnable systemRunnable = new Runnable() {
        public void run() {
            // Not reposting here is what ends this timer loop after onDestroy.
            if (bSystemEnding) {
                Log.i("PLAYER", "System timer ending");
            } else {
                if (!bSystemPause && !bStop && isPlaying && isSystemReady) {
                    if (bRestart) {
                        Restart();
                        bRestart = false;
                    }
                    HTTP.onTimer();
                    // Only live time is counted here; VOD time comes from the native engine.
                    if (player_state == WGPlayerState.WGPLAYER_STATE_PLAY
                            && downloader.isLive && !isVideoEnd())
                        m_lLiveCurrentTime++;
                    running_time++;
                }
                // Reposted even while paused or stopped, so the tick resumes work as soon as the
                // flags allow.
                systemTimeHandler.postDelayed(systemRunnable, 1000);
            }
        }
    };

    private int ctrEndOfVideo = 0;
    /**
     * 100 ms tick that starts playback, detects buffering, drains one event from each queue and
     * reports playback time.
     */
    private Runnable playerRunnable = new Runnable() {
        public void run() {
            if (bSystemEnding) {
                Log.i("PLAYER", "Player timer ending");
            } else {
                if (!bSystemPause && !bStop && isSystemReady) {
                    if (playing_mode == PLAYING_MODE_NOT_READY) {
                        if (bIsInitialized && m_isDownloadOpen > 0) {
                            if (downloader.isLive) {
                                WHEN_TO_GO = 4;
                            } else {
                                WHEN_TO_GO = 3;
                            }
                            // Starts when enough blocks exist and the playing file already exists,
                            // or when the whole playlist is fetched; e.g. VOD with MAX_BLOCK 1
                            // after 3 blocks has last_file_index 3 ≥ play_file_index 0, so play
                            // begins.
                            if ((total_downloaded >= WHEN_TO_GO && play_file_index <= last_file_index)
                                    || download_index >= downloader.nblock) {
                                playing_mode = PLAYING_MODE_IS_READY;
                                debugMsg("play_file_index : " + play_file_index
                                        + " / last_file_index : "
                                        + last_file_index
                                        + " / total_downloaded : "
                                        + total_downloaded);
                                // Playback begins at the current play_file_index, and the native
                                // player is then switched to playing.
                                play_file(play_file_index);
                                setPlayingStreamingMediaPlayer(true);
                            }
                        }
                    } else if (playing_mode == PLAYING_MODE_IS_READY) {

                        /* get current play index */
                        if (!bPausePlaying && !bFileEnding) {
                            total_playing_time = getCurrentTime();
                            play_file_index = current_index = getCurrentIndex();
                            m_iVideoIndex = m_iSeekIndex + getCurrentIndex();
                        }

                        /* check buffering */
                        if (!bWaitForDownload) {
                            if (downloader.isLive) {
                                // Live buffering starts when two or fewer files are ahead, e.g.
                                // last_file_index 5 and play_file_index 3.
                                if (last_file_index - play_file_index <= 2) {
                                    debugMsg("Stop playing due to download too slow !!!");
                                    waitForDownload();
                                    bufferStatusReport(BEFFERING_BEGIN);
                                    setState(WGPlayerState.WGPLAYER_STATE_BUFFERING);
                                }
                            } else {
                                // For VOD, buffering is only entered while more than 3 blocks
                                // remain to fetch; e.g. with nblock 20 and download_index 17, 20 <
                                // 20 fails, so playback runs to the end without buffering.
                                if (download_index + 3 < downloader.nblock
                                        && last_file_index - play_file_index <= 2) {
                                    debugMsg("Stop playing due to download too slow !!!");
                                    waitForDownload();
                                    bufferStatusReport(BEFFERING_BEGIN);
                                    setState(WGPlayerState.WGPLAYER_STATE_BUFFERING);
                                }
                            }
                        }
                        if (m_isBuffering && DownloadMessageObserver.isBuffering()) {
                            // Progress is reported only below 100, so a finished buffer fills no
                            // final onBuffering call.
                            if (DownloadMessageObserver.getProgressdata() < 100) {
                                mWGplayerListener
                                        .onBuffering(DownloadMessageObserver.getProgressdata());
                            }
                        }
                    }

                    /* Transmit download error message */
                    String errMsg = null;
                    // Locks the same monitor as the synchronized producers, so pop never races a
                    // push.
                    synchronized (OpenMaxALPlayer.this) {
                        if (!m_llistErrDownloadMsg.isEmpty()) {
                            // pushErrorMessage adds at the head and pop takes the head, so the
                            // newest error goes out first, one per tick.
                            errMsg = m_llistErrDownloadMsg.pop();
                        }
                    }
                    if (errMsg != null) {
                        mWGplayerListener.onError(errMsg);
                    }

                    /* Transmit state report message */
                    int temp[] = null;
                    synchronized (OpenMaxALPlayer.this) {
                        if (!m_lState.isEmpty()) {
                            // setState pushes at the head and this takes the tail, so state
                            // changes reach the listener oldest first, one every 100 ms; a burst
                            // of three changes takes three ticks.
                            temp = m_lState.removeLast();
                        }
                    }
                    if (temp != null) {
                        int preState = temp[0], nowState = temp[1];
                        debugMsg(stateTranslate(preState) + "/"
                                + stateTranslate(nowState));
                        mWGplayerListener.onPlayerStateChange(preState,
                                nowState);
                    }

                    /* Transmit buffering status message */
                    Boolean isBuffering = null;
                    synchronized (OpenMaxALPlayer.this) {
                        if (!m_lBufferBeginEnd.isEmpty()) {
                            // Like errors, the newest buffering event is delivered first.
                            isBuffering = m_lBufferBeginEnd.pop();
                        }
                    }
                    if (isBuffering != null) {
                        if (isBuffering) {
                            mWGplayerListener.onBufferingBegin();
                        } else {
                            mWGplayerListener.onBufferingEnd();
                        }
                    }
                }
                /* Transmit player time message */
                fakeCurrentTime();
                // VOD time is reported only when the whole second changes, e.g. 12 950 ms then 13
                // 050 ms reports 13 once.
                if (player_state == WGPlayerState.WGPLAYER_STATE_PLAY
                        && time_temp != iFakeCurrentTime / 1000
                        && iFakeCurrentTime > 0 && !downloader.isLive) {

                    if (iFakeCurrentTime <= getDuration()) {
                        mWGplayerListener.onTime(iFakeCurrentTime / 1000);
                    } else {
                        // The flag makes onEndOfContent fire once per session; StartPlay and
                        // playerOpen clear it.
                        if (!m_isVideoEndProcessed) {
                            m_isVideoEndProcessed = true;
                            mWGplayerListener.onTime(iFakeCurrentTime / 1000);
                            mWGplayerListener.onEndOfContent();
                        }
                    }
                } else if (player_state == WGPlayerState.WGPLAYER_STATE_PLAY
                        && downloader.isLive
                        && time_temp != getCurrentTime() / 1000) {
                    // Live time comes from the second counter, since getDuration is 0 for live
                    // streams.
                    mWGplayerListener.onTime(getCurrentTime() / 1000);
                }
                time_temp = iFakeCurrentTime / 1000;
                playerTimeHandler.postDelayed(playerRunnable, 100);
            }
        }
    };
    private int iFakeCurrentTime = 0;

    /**
     * Body of the download thread started by StartPlay; it opens the stream, then fetches blocks
     * until bStop or bSystemEnding is set.
     */
    private Runnable runnableDownload = new Runnable() {

        @Override
        public void run() {
            FileDuration = 0;
            try {
                debugMsg("Open donwload URL = " + URL + " /bDownloadHigh = "
                        + bDownloadHigh);
                // After a Seek the stream is not reopened; the existing playlist is reused from
                // the new download_index.
                if (!bSeekMode) {
                    m_isDownloadOpen = downloader.Open(
                            m_ctxContext.getFilesDir(), URL, bDownloadHigh,
                            m_strUsingStoragePath);
                    // Scales the downloader's TotalDuration by 1000 to milliseconds, the unit
                    // getDuration and timeToVideoFileNum expect.
                    mDuration = downloader.TotalDuration * 1000;
                }
                bSeekMode = false;
            } catch (Exception e) {
                // Failures whose message contains "403" get one prefix and all others another;
                // both are queued for the listener, and the loop below still runs.
                if (e.getMessage() != null && e.getMessage().indexOf("403") != -1) {
                    pushErrorMessage("CONNECTING SERVER FAILED :\ufffd@"
                                    + e.getMessage());
                } else {
                    pushErrorMessage("1.CONNECTING SERVER FAILED :\ufffd@"
                                    + e.getMessage());
                }
            }

            if (isStartFromMiddle) {
                // Maps the requested start second to a block, and m_iSeekIndex keeps m_iVideoIndex
                // absolute.
                download_index = timeToVideoFileNum(m_iStartVideoTime);
                m_iSeekIndex = download_index;
                isStartFromMiddle = false;
            }

            // From here another playerOpen setup may run.
            isBusy = false;
            // Hands the duration in milliseconds, 0 for live, to the native side.
            setDuration(getDuration());
            initializeDownloadLimitCondition();
            long now = 0;
            long download_time = 0;
            int download_error = 0;

            try {
                while (!bSystemEnding && !bStop) {
                    if (downloader.isLive) {
                        if (download_index >= downloader.nblock) {
                            // With every live block fetched, the thread waits up to 3 s in 100 ms
                            // steps, leaving early on stop, then reloads the playlist.
                            for (int i = 0; i < 30; i++) {
                                Thread.sleep(100);
                                if (bStop) {
                                    debugMsg("stop!!!!" + bStop);
                                    break;
                                }
                            }
                            if (bStop) {
                                break;
                            }
                            downloader.Reload();
                        } else {
                            now = getNow();
                            // Fetches block download_index into play file last_file_index under
                            // storageLocation.
                            if (downloader.Download(storageLocation,
                                    download_index, last_file_index)) {
                                bVideoReady = true;
                                download_time = getNow() - now;
                                DownloadMessageObserver
                                        .analizeDownloadTime(download_time);
                                debugMsg("Maximum downlaod time : "
                                        + DownloadMessageObserver
                                        .getMaximumDownlaodTime());
                                debugMsg("Average download time : "
                                        + DownloadMessageObserver
                                        .getAverageDownloadTime());
                                total_download_time += download_time;
                                start_downloaded++;
                                // e.g. 3000 ms total over 2 blocks gives 1.5 s, which detect_speed
                                // compares with MIN_DOWNLOAD_TIME.
                                avg_download_time = total_download_time / 1000.0
                                        / start_downloaded;

                                // ***Dual Stream***
                                if (DO_DUAL_STREAM && downloader.num_stream > 1
                                        && start_downloaded == 1
                                        && !bDownloadHigh) {
                                    // The switch can only happen on the first successful block;
                                    // continue skips the index increment, so the same block is
                                    // fetched again from the high stream.
                                    if (detect_speed()) {
                                        bDownloadHigh = true;
                                        downloader.Open(
                                                m_ctxContext.getFilesDir(),
                                                URL, true, m_strUsingStoragePath);
                                        continue;
                                    }
                                }

                                download_error = 0;
                                if (bStop) {
                                    break;
                                }

                                FileDuration += downloader.Duration[download_index];
                                // Marks the file ready both in Java and in the native ready table
                                // before the indexes move on.
                                Ready[last_file_index] = true;
                                setReady(last_file_index);
                                download_index++;
                                block_downloaded++;
                                total_downloaded++;

                                if (bWaitForDownload) {
                                    // Buffering ends only once more than two files are ahead of
                                    // playback, the mirror of the start condition.
                                    if (last_file_index - play_file_index > 2) {
                                        bufferStatusReport(BEFFERING_END);
                                        resume_waiting();
                                        bWaitForDownload = false;
                                    }
                                }

                                // With MAX_BLOCK 1, each successful block moves writing on to the
                                // next file.
                                if (block_downloaded >= MAX_BLOCK) {
                                    last_file_index += 1;
                                    downloader.bNewFile = true;
                                    block_downloaded = 0;
                                }

                                // Live playlists are reloaded after every block to pick up new
                                // entries.
                                downloader.Reload();
                            } else {
                                // On failure the same block is retried after 2 s, with bNewFile
                                // set first.
                                downloader.bNewFile = true;
                                Thread.sleep(2000);
                                Log.e("PLAYER", "Download error = "
                                        + download_error);
                            }
                        }
                    } else {
                        // VOD downloads pause while more than three files are ahead, e.g.
                        // play_file_index 2 and last_file_index 6 waits one second.
                        if (last_file_index > play_file_index + 3) {
                            Thread.sleep(1000);
                            continue;
                        }
                        // Once download_index reaches nblock the loop only sleeps until stop, so
                        // the thread stays alive for the player to finish.
                        if (download_index < downloader.nblock) {
                            now = getNow();
                            if (downloader.Download(storageLocation,
                                    download_index, last_file_index)) {
                                download_time = getNow() - now;
                                DownloadMessageObserver
                                        .analizeDownloadTime(download_time);
                                debugMsg("Maximum downlaod time : "
                                        + DownloadMessageObserver
                                        .getMaximumDownlaodTime());
                                debugMsg("Average download time : "
                                        + DownloadMessageObserver
                                        .getAverageDownloadTime());
                                total_download_time += download_time;
                                start_downloaded++;
                                avg_download_time = total_download_time / 1000.0
                                        / start_downloaded;

                                // ***Dual Stream***
                                if (DO_DUAL_STREAM && downloader.num_stream > 1
                                        && start_downloaded == 1
                                        && !bDownloadHigh) {
                                    if (detect_speed()) {
                                        bDownloadHigh = true;
                                        downloader.Open(
                                                m_ctxContext.getFilesDir(),
                                                URL, true, m_strUsingStoragePath);
                                        continue;
                                    }

                                }

                                // The index download is started at most once at a time, after a
                                // successful block, and only while fewer than 3 server connections
                                // have been tried and the index is not ready.
                                if (m_strIdxUrl.indexOf("http://") != -1
                                        && idxReader
                                        .getConnectIdxServerCounter() < 3
                                        && !idxReader.index_is_ready
                                        && !idxReader.is_downloading_index) {
                                    // Set before starting, so the next block's pass does not
                                    // launch a second index download.
                                    idxReader.is_downloading_index = true;
                                    debugMsg("==> index_start_time : "
                                            + index_start_time);
                                    idxReader.start_download_index(m_strIdxUrl,
                                            m_strUsingStoragePath,
                                            index_start_time);
                                }

                                bVideoReady = true;
                                if (bStop)
                                    break;

                                // For VOD this holds the end time of the newest block rather than
                                // a sum.
                                FileDuration = downloader.StartTime[download_index]
                                        + downloader.Duration[download_index];
                                Ready[last_file_index] = true;
                                setReady(last_file_index);
                                download_index++;
                                block_downloaded++;
                                total_downloaded++;

                                if (bWaitForDownload) {
                                    if (last_file_index - play_file_index > 2) {
                                        bufferStatusReport(BEFFERING_END);
                                        resume_waiting();
                                        bWaitForDownload = false;
                                    }
                                }

                                if (block_downloaded >= MAX_BLOCK) {
                                    last_file_index++;
                                    downloader.bNewFile = true;
                                    block_downloaded = 0;
                                }
                            } else {
                                downloader.bNewFile = true;
                                Thread.sleep(2000);
                            }
                        } else {
                            Thread.sleep(1000);
                        }
                    }
                    // Short pause between iterations so the loop does not spin when nothing else
                    // sleeps.
                    Thread.sleep(100);
                }
            } catch (Exception e) {
                e.getMessage();
                e.printStackTrace();
                // Any exception ends the loop and is queued as a connection error for the player
                // tick to report.
                pushErrorMessage("1.CONNECTING SERVER FAILED :\ufffd@"
                                + e.getMessage());
            }
            debugMsg(">>> DOWNLOAD END");
            // Lets wait_for_download_end in stop() return early.
            download_ended = true;
        }
    };

    /**
     * A null context skips native init and the surface callback, so such an instance never opens
     * the native player.
     */
    public OpenMaxALPlayer(Context context, final SurfaceHolder surfaceHolder) {
        this.m_ctxContext = context;
        m_surfaceHolder = surfaceHolder;
        downloader = new HLS(m_strFileStorageType);
        if (context != null) {
            initPlayer();
            this.m_surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                }

                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    // The native player is opened only once a surface exists, so playback cannot
                    // begin before this callback.
                    m_surface = holder.getSurface();
                    setSurface(m_surface);
                    openPlayer();
                    isBusy = false;
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format,
                                           int width, int height) {
                }
            });
        }
    }

    static {
        // Loaded when the class initializes; a missing library fails there with
        // UnsatisfiedLinkError.
        System.loadLibrary("OpenMaxALPlayer-jni");
    }

    /**
     * True only while streamResetAfterEndOfContent tears down and reopens the player.
     */
    private boolean m_isForceStop = false;
    private SurfaceHolder m_surfaceHolder;

    private native void initPlayer();

    private native void openPlayer();

    private native void stopPlayback();

    private native void setSurface(Surface surface);

    private native int videoWidth();

    private native int videoHeight();

    private native int setDuration(int duration);

    private native void clearPlayReadyTable();

    private native int getNativeCurrentTime();

    private native int getStartIndex();

    private native void setReady(long file_index);

    private native boolean startPlayback(String strSource, int start_index);

    private native void closePlayer();

    private native boolean isVideoEnd();

    private native void setPlayingStreamingMediaPlayer(boolean bIsPlaying);

    private native int getCurrentIndex();

    /**
     * The first call sets up storage and timers; later calls restart for live or a new URL, rewind
     * by Seek(0) for the same VOD URL, or rebuild the player if the video has ended.
     */
    private void playerOpen(String strUrl) {
        debugMsg("player open ");
        setState(WGPlayerState.WGPLAYER_STATE_LOADING);
        DownloadMessageObserver.initalize();
        // Leftover index and block files in both folders are removed before any branch, so a new
        // session never plays stale files.
        deleteIdxFile();
        deleteVideoFile(MODE_DELETE_BOTH_FOLDER);
        if (m_isReadyToPlay) {
            if (downloader.isLive || !URL.equals(strUrl)) {
                URL = strUrl;
                m_isVideoEndProcessed = false;
                if (isVideoEnd()) {
                    debugMsg("change url");
                    idxReader.clear();
                    streamResetAfterEndOfContent();
                } else {
                    Restart();
                }
            } else {
                if (isVideoEnd()) {
                    debugMsg("reset");
                    streamResetAfterEndOfContent();
                } else {
                    Seek(0);
                }
            }
        } else {
            m_isReadyToPlay = true;
            // If busy, only m_isReadyToPlay is set, so the next call takes the restart branch.
            if (!isBusy) {
                isBusy = true;
                setState(WGPlayerState.WGPLAYER_STATE_LOADING);
                URL = strUrl;
                // stop only acts when a session is playing, so it has no effect on a fresh player.
                stop();
                // Cleared during setup so neither tick acts on half-set storage paths.
                isSystemReady = false;
                checkStorageCapacityAndPath();
                MAX_BLOCK = 1;
                if (bFirst) {
                    bFirst = false;
                    systemTimeHandler.postDelayed(systemRunnable, 1000);
                    playerTimeHandler.postDelayed(playerRunnable, 100);
                }

                total_download_time = 0;
                start_downloaded = 0;
                isSystemReady = true;
                debugMsg("player open process end / storagePath : "
                        + storageLocation);
            }
        }
    }

    /**
     * Starts a session only when setup is done and none is running; after onPause VOD resumes at
     * m_iVideoIndex, e.g. seek index 10 plus native index 4 resumes at block 14, while live
     * restarts at 0.
     */
    private void Start() {
        if (m_isDebugMsg)
            Log.d(TAG, "002.Start() " + isSystemReady + "m_iVideoIndex : "
                    + m_iVideoIndex);
        if (isSystemReady && !isPlaying) {
            debugMsg("[Player] Start()");
            if (bSystemPause) {
                bSystemPause = false;
                if (downloader.isLive) {
                    StartPlay(0);
                } else {
                    StartPlay(m_iVideoIndex);
                }
            } else {
                debugMsg("startPlay(0)");
                StartPlay(0);
            }
            isPlaying = true;
        }
    }

    /**
     * The argument is a block index; every per-session counter is reset before a new download
     * thread is started, so the old thread must already have been stopped.
     */
    private void StartPlay(int time) {

        bSystemEnding = false;
        bSystemPause = false;
        bFileEnding = false;
        bVideoReady = false;
        bPausePlaying = false;
        bWaitForDownload = false;
        bUserPause = false;

        download_index = time;
        m_iSeekIndex = time;
        last_file_index = 0;
        block_downloaded = 0;
        total_downloaded = 0;
        playing_mode = PLAYING_MODE_NOT_READY;
        play_file_index = 0;
        current_index = 0;
        m_isVideoEndProcessed = false;
        m_lLiveCurrentTime = 0;
        m_isBuffering = false;
        bDownloadHigh = false;
        bStop = false;

        download_thread = new Thread(runnableDownload);
        download_thread.start();

        debugMsg("StartPlay(" + time + ") ==> Download Start");
    }

    /**
     * Playback time bookkeeping restarts from zero for each started file sequence.
     */
    private void play_file(int file_index) {
        last_playing_time = 0;
        total_playing_time = 0;
        debugMsg("[Play file] : filename =  " + m_strUsingStoragePath
                + " / file idnex file_index: " + file_index);
        startPlayback(m_strUsingStoragePath, file_index);
        setState(WGPlayerState.WGPLAYER_STATE_PLAY);
        start_playing_time = getNow();
    }

    /**
     * Timer callbacks are removed before the native player is closed, so no tick calls into a
     * closed player.
     */
    private void closeAppPlayer() {
        systemTimeHandler.removeCallbacks(systemRunnable);
        playerTimeHandler.removeCallbacks(playerRunnable);
        stopPlayback();
        closePlayer();
        debugMsg("[Player][Destroy] closeAppPlayer");
    }

    /**
     * Full rebuild after the end of content: stop, close, delete files, reopen the native player
     * on the saved surface, repost the removed timers and start again.
     */
    private void streamResetAfterEndOfContent() {
        if (isVideoEnd()) {
            m_isForceStop = true;
            stop();
            closeAppPlayer();
            deleteVideoFile(MODE_DELETE_BOTH_FOLDER);
            clearPlayReadyTable();
            setSurface(m_surface);
            openPlayer();
            systemTimeHandler.postDelayed(systemRunnable, 1000);
            playerTimeHandler.postDelayed(playerRunnable, 100);
            m_isForceStop = false;
            Start();
        }
    }

    /**
     * Clears the native ready table between stop and Start so no file is marked ready from the
     * previous session.
     */
    private void Restart() {
        stop();
        clearPlayReadyTable();
        Start();
    }
    /**
     * Polls every 100 ms and gives up after 31 polls, about 3.1 s; an interrupt is swallowed and
     * the wait ends.
     */
    private void wait_for_download_end() {
        try {
            int count = 0;
            while (download_ended != true) {
                Thread.sleep(100);
                if (++count > (30)) {
                    break;
                }
            }
            if (download_ended) {
                debugMsg("Download ending OK !!!");
            } else {
                debugMsg("Download ending FAIL !!!");
            }
        } catch (Exception e) {

        }
    }

    /**
     * Maps seconds to a block proportionally, e.g. nblock 100, duration 600 s, time 150 gives 25;
     * times at or past the end, or a 0 duration, give the last block.
     */
    private int timeToVideoFileNum(int time) {
        int duration_time = getDuration() / 1000;
        int tIndex = 0;
        if (time < duration_time) {
            tIndex = downloader.nblock * time / duration_time;
        } else {
            tIndex = downloader.nblock - 1;
        }
        return tIndex;
    }

    /**
     * Device details are read once when the class loads and reused by every detect_speed call.
     */
    static String os_info = StorageIO.GetOSVersion();
    static int ram_info = StorageIO.readTotalRam();
    static int kernel_info = StorageIO.GetProcessorNum();
    static float cpu_info = StorageIO.getCPUFrequencyMax();

    /**
     * Allows the high bitrate only when all of these hold: bitrate changes are enabled, the
     * average block takes at most 2.0 s, the OS major version is at least 4, the CPU
     * is at least 1.0, there are at least 2 cores and at least 512 of RAM. Any exception counts as
     * not allowed.
     */
    private boolean detect_speed() {
        try {
            debugMsg("OS=" + os_info + " ,RAM=" + ram_info + " ,CORE="
                    + kernel_info + " ,CPU=" + cpu_info);
            // The OS major version is the text before the first dot, e.g. "4.4.2" gives 4; text
            // that is not a number throws.
            if (mIsBitrateChangeOnDemand && !(avg_download_time > MIN_DOWNLOAD_TIME)
                    && (Integer.parseInt(os_info.split("\\.")[0].trim()) >= 4) && !(cpu_info < 1.0)
                    && (kernel_info >= 2) && (ram_info >= 512)) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * A warning is raised only when both storages are under 64 (the message says MB), but setup
     * continues; a path containing "data" switches to the app's files directory.
     */
    private void checkStorageCapacityAndPath() {
        int internelCapacity = StorageIO.GetDataStorageCapacity();
        int externelCapacity = StorageIO.GetEXTStorageCapacity();
        if (internelCapacity < 64 && externelCapacity < 64) {
            mWGplayerListener
                    .onError("You have " + externelCapacity
                            + "MB SD memory left.\n(64MB is the minimal)");
            error_message = true;
        }
        storageLocation = StorageIO.GetStoragePath();
        if (storageLocation.indexOf("data") != -1) {
            m_strUsingStoragePath = m_ctxContext.getFilesDir().toString();
            debugMsg("checkStorageCapacityAndPath() : "
                    + m_strUsingStoragePath);
        } else {
            m_strUsingStoragePath = storageLocation + "/temp";
            debugMsg("checkStorageCapacityAndPath() : "
                    + m_strUsingStoragePath);
        }

    }

    /**
     * Mode 1 clears blocks and index files from the external temp and internal folders; mode 2
     * clears blocks only from the folder in use.
     */
    private void deleteVideoFile(int iDeleteMode) {
        debugMsg("[Player] Delete video file");
        if (iDeleteMode == MODE_DELETE_BOTH_FOLDER) {
            StorageIO.DeleteFileType(m_ctxContext.getFilesDir(),
                    StorageIO.getExternelStoragePath() + "/temp",
                    m_strFileStorageType);
            StorageIO.DeleteFileType(m_ctxContext.getFilesDir(),
                    StorageIO.getExternelStoragePath() + "/temp",
                    m_strIdxFileType);
            StorageIO.DeleteFileType(m_ctxContext.getFilesDir(),
                    StorageIO.getInternelStoragePath(), m_strFileStorageType);
            StorageIO.DeleteFileType(m_ctxContext.getFilesDir(),
                    StorageIO.getInternelStoragePath(), m_strIdxFileType);
        } else if (iDeleteMode == MODE_DELETE_USING_FOLDER) {
            StorageIO.DeleteFileType(m_ctxContext.getFilesDir(),
                    m_strUsingStoragePath, m_strFileStorageType);
        }
    }

    /**
     * Clears index files from both folders, leaving block files in place.
     */
    private void deleteIdxFile() {
        debugMsg("[Player] Delete idx file");
        StorageIO.DeleteFileType(m_ctxContext.getFilesDir(),
                StorageIO.getExternelStoragePath() + "/temp", m_strIdxFileType);
        StorageIO.DeleteFileType(m_ctxContext.getFilesDir(),
                StorageIO.getInternelStoragePath(), m_strIdxFileType);
    }

    private void debugMsg(String strMsg) {
        if (m_bDebugMsg) {
            Log.v(TAG, strMsg);
        }
    }

    private boolean error_message = false;

    /**
     * Once native playback reports the end, time advances 100 ms per tick from the last value;
     * e.g. 599 800 ms with a 600 000 ms duration passes the end after three ticks, which fires
     * onEndOfContent.
     */
    private void fakeCurrentTime() {
        if (!m_isVideoEndProcessed) {
            if (!isVideoEnd()) {
                iFakeCurrentTime = getCurrentTime();
            } else {
                // At 1000 ms or less, the native clock is re-read instead of extrapolating.
                if (iFakeCurrentTime > 1000) {
                    iFakeCurrentTime += 100;
                } else {
                    iFakeCurrentTime = getCurrentTime();
                }
            }
        }
    }

    /**
     * pause() acts only in IS_READY and not already paused, but the wait flags are set in either
     * case.
     */
    private void waitForDownload() {
        pause();
        bWaitForDownload = true;
        bVideoReady = false;
    }

    /**
     * Live high-bitrate streams get a threshold of 1 and all others 2.
     */
    private void initializeDownloadLimitCondition() {
        if (downloader != null) {
            if (downloader.isLive && bDownloadHigh) {
                WHEN_TO_GO = 1;
            } else {
                WHEN_TO_GO = 2;
            }
        }
    }

    /**
     * Each change queues a (previous, new) pair for playerRunnable to report. Open reports LOADING
     * to the listener but stores CLOSED as the current state.
     */
    private synchronized void setState(int nowState) {
        int arrStateTemp[] = new int[2];
        switch (nowState) {
            case WGPlayerState.WGPLAYER_STATE_INIT:
                arrStateTemp[0] = player_state;
                arrStateTemp[1] = nowState;
                // push adds at the head; the player tick reads from the tail.
                m_lState.push(arrStateTemp);
                player_state = WGPlayerState.WGPLAYER_STATE_INIT;
                break;
            case WGPlayerState.WGPLAYER_STATE_LOADING:
                arrStateTemp[0] = player_state;
                arrStateTemp[1] = nowState;
                m_lState.push(arrStateTemp);
                player_state = WGPlayerState.WGPLAYER_STATE_CLOSED;
                break;
            case WGPlayerState.WGPLAYER_STATE_CLOSED:
                arrStateTemp[0] = player_state;
                arrStateTemp[1] = nowState;
                m_lState.push(arrStateTemp);
                player_state = WGPlayerState.WGPLAYER_STATE_CLOSED;
                break;
            case WGPlayerState.WGPLAYER_STATE_STOP:
                arrStateTemp[0] = player_state;
                arrStateTemp[1] = nowState;
                m_lState.push(arrStateTemp);
                player_state = WGPlayerState.WGPLAYER_STATE_STOP;
                break;
            case WGPlayerState.WGPLAYER_STATE_PLAY:
                arrStateTemp[0] = player_state;
                arrStateTemp[1] = nowState;
                m_lState.push(arrStateTemp);
                player_state = WGPlayerState.WGPLAYER_STATE_PLAY;
                break;
            case WGPlayerState.WGPLAYER_STATE_PAUSE:
                arrStateTemp[0] = player_state;
                arrStateTemp[1] = nowState;
                m_lState.push(arrStateTemp);
                player_state = WGPlayerState.WGPLAYER_STATE_PAUSE;
                break;
            case WGPlayerState.WGPLAYER_STATE_BUFFERING:
                arrStateTemp[0] = player_state;
                arrStateTemp[1] = nowState;
                m_lState.push(arrStateTemp);
                player_state = WGPlayerState.WGPLAYER_STATE_BUFFERING;
                break;
            default:
                break;
        }
    }

    /**
     * Converts codes 0 to 6 to labels for log lines only; any other code gives an empty string.
     */
    private String stateTranslate(int state) {
        String strState = "";
        switch (state) {
            case 0:
                strState = "INIT";
                break;
            case 1:
                strState = "Loading";
                break;
            case 2:
                strState = "CLOSED";
                break;
            case 3:
                strState = "STOP";
                break;
            case 4:
                strState = "PLAY";
                break;
            case 5:
                strState = "PAUSE";
                break;
            case 6:
                strState = "BUFFERING";
                break;
            default:
                break;
        }
        return strState;
    }

    /**
     * Sets the local flag, queues a begin or end event, and mirrors the flag into
     * DownloadMessageObserver; progress is reported only while both flags are true.
     */
    private synchronized void bufferStatusReport(boolean status) {
        if (status) {
            m_isBuffering = true;
            m_lBufferBeginEnd.push(true);
            DownloadMessageObserver.setIsBuffering(true);
        } else {
            m_isBuffering = false;
            m_lBufferBeginEnd.push(false);
            DownloadMessageObserver.setIsBuffering(false);
        }
    }

    /**
     * Synchronized so that the download thread and the player tick share the queue under one lock.
     */
    private synchronized void pushErrorMessage(String strMsg) {
        m_llistErrDownloadMsg.push(strMsg);
    }

    /**
     * Flags the native side as ready for the start check and queues an INIT state change.
     */
    private void isInitialized() {
        bIsInitialized = true;
        setState(WGPlayerState.WGPLAYER_STATE_INIT);
        debugMsg("OpenMaxAL is already initialized");
    }

    private long getNow() {
        return System.currentTimeMillis();
    }

    /**
     * Milliseconds for VOD; live streams report 0.
     */
    public int getDuration() {
        if (!downloader.isLive) {
            return (int) mDuration;
        } else {
            return 0;
        }
    }

    public int getCurrentTime() {
        if (downloader.isLive) {
            // The second count is cast to int before being scaled to milliseconds.
            return (int) m_lLiveCurrentTime * 1000;
        } else {
            return getNativeCurrentTime();
        }
    }

    public int getState() {
        return player_state;
    }

    public int getVideoWidth() {
        return videoWidth();
    }

    public int getVideoHeight() {
        return videoHeight();
    }

    /**
     * With the high stream chosen, returns the last stream's bitrate, or the first when num_stream
     * is below 1.
     */
    public String getBitRate() {
        if (bDownloadHigh) {
            if (downloader.num_stream < 1) {
                return downloader.bitrate[0];
            } else {
                return downloader.bitrate[downloader.num_stream - 1];
            }
        } else {
            return downloader.bitrate[0];
        }
    }

    public int getStreamAmount() {
        return downloader.num_stream;
    }

    /**
     * VOD only, after playback has begun; the time is in seconds. The session is stopped and its
     * files and ready table cleared, then downloading restarts at the mapped block without
     * reopening the stream.
     */
    public void Seek(int iSeekTime) {
        if (playing_mode == PLAYING_MODE_IS_READY && iSeekTime >= 0
                && !downloader.isLive) {
            int iSeekIndex = timeToVideoFileNum(iSeekTime);
            stop();
            deleteVideoFile(MODE_DELETE_USING_FOLDER);
            clearPlayReadyTable();
            m_iSeekIndex = iSeekIndex;
            idxReader.stop();
            index_start_time = iSeekTime;
            bSeekMode = true;

            setState(WGPlayerState.WGPLAYER_STATE_BUFFERING);
            StartPlay(iSeekIndex);
            isPlaying = true;
        }
    }

    /**
     * Remembers the playing time at the moment of pausing.
     */
    public void pause() {
        if (playing_mode == PLAYING_MODE_IS_READY && !bPausePlaying) {
            debugMsg("status : pause");
            bPausePlaying = true;
            setPlayingStreamingMediaPlayer(false);
            setState(WGPlayerState.WGPLAYER_STATE_PAUSE);
            last_playing_time = total_playing_time;
        }
    }

    /**
     * Only undoes a pause taken in IS_READY; it also clears the system-pause and stop flags.
     */
    public void resume() {
        if (playing_mode == PLAYING_MODE_IS_READY && bPausePlaying) {
            debugMsg("status : Resume");
            setPlayingStreamingMediaPlayer(true);
            bPausePlaying = false;
            bSystemPause = false;
            bStop = false;
            setState(WGPlayerState.WGPLAYER_STATE_PLAY);
        }
    }

    /**
     * Reports PLAY even if playback was not paused, so buffering always ends in PLAY.
     */
    private void resume_waiting() {
        if (bPausePlaying) {
            debugMsg("status : Resume");
            setPlayingStreamingMediaPlayer(true);
            bPausePlaying = false;
            bSystemPause = false;
            bStop = false;
        }
        setState(WGPlayerState.WGPLAYER_STATE_PLAY);
    }

    /**
     * Acts only on a running session; it stops whichever download path is active, signals the loop
     * through bStop, halts native playback and waits up to about 3 s for the thread to end.
     */
    public void stop() {
        if (isSystemReady && isPlaying) {
            isPlaying = false;
            download_ended = false;
            if (HLS.isEncoded) {
                HLS.stopDownload();
            } else {
                HTTP.Stop();
            }
            bStop = true;
            stopPlayback();
            idxReader.stop();
            wait_for_download_end();
        }
    }
    /**
     * Delegates to the index reader, which holds the key frames from the index file.
     */
    public byte[] getKeyFrame(int iSecond) {
        return idxReader.getKeyFrame(iSecond);
    }

    /**
     * Read by detect_speed, so it only affects the high-bitrate switch after the first block.
     */
    public void enableBitrateChange(boolean isBitrateChangeOnDemand) {
        mIsBitrateChangeOnDemand = isBitrateChangeOnDemand;
    }

    /**
     * Must be set before Open, since setup and both ticks call the listener without a null check.
     */
    public void setLinstener(WGplayerListener wgPlayerListener) {
        mWGplayerListener = wgPlayerListener;
    }

    public void setUserAgent(String strUserAgent) {
        DownloadMessageObserver.setStrUserAgentExtraAppend(strUserAgent);
    }

    /**
     * Plays from the beginning; the index reader starts at second 0.
     */
    public void Open(String strUrl, String strIdxUrl) {
        index_start_time = 0;
        idxReader.clear();
        m_strIdxUrl = strIdxUrl;
        playerOpen(strUrl);

    }

    /**
     * The start time is in seconds and is turned into a block index once the download thread has
     * opened the stream.
     */
    public void Open(String strUrl, String strIdxUrl, int iStartVideoTime) {
        index_start_time = iStartVideoTime;
        idxReader.clear();
        m_strIdxUrl = strIdxUrl;
        m_iStartVideoTime = iStartVideoTime;
        isStartFromMiddle = true;
        debugMsg("[Player] Start From " + m_iStartVideoTime + "'s");
        playerOpen(strUrl);
    }

    /**
     * Starts or resumes a session; Start does nothing until playerOpen has finished setup.
     */
    public void onResume() {
        debugMsg("[Player] onResume()");
        Start();
    }

    /**
     * bSystemPause is set before stop so the next Start resumes from the saved block for VOD.
     */
    public void onPause() {
        debugMsg("[Player] onPause()");
        bSystemPause = true;
        stop();
    }

    public void onDestroy() {
        debugMsg("[Player] onDestroy()");
        // Setting bSystemEnding first lets both ticks and the download loop stop on their next
        // check.
        bSystemEnding = true;
        idxReader.stop();
        // Reset so that the next player instance posts its timers again.
        bFirst = true;
        closeAppPlayer();
        deleteVideoFile(MODE_DELETE_BOTH_FOLDER);
        deleteIdxFile();
    }

}
