/*
 * Runs one queued download on a worker thread and hands every callback to the main thread. run
 * starts a worker that calls download: it fetches the remote playlist, rewrites each segment line
 * to a local segN.ts, writes that playlist, then fetches the segments in order from mNextSegment
 * and posts progress after each one. pause, destroy and delete only change the volatile mState,
 * which the worker reads before each segment and after each fetch, so a stop takes effect between
 * segments. resume starts a new worker, or sets mResumePending when the old one is still
 * finishing, so that the ending worker starts it.
 */
package net.drarevex.fetvod.voplayer.downloader.QueueController;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import net.drarevex.fetvod.voplayer.configuration.DownloadConfiguration;
import net.drarevex.fetvod.voplayer.listener.TaskEventCallback;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;

/**
 * One download task of the queue: fetches the title's HLS playlist and its segments into
 * <user path>/<download id>/ (the local playlist is Video.m3u8, which the app plays and
 * CommonFunc.getDownloadFiles finds), and the poster next to them. It reports the manifest, the
 * progress (in media milliseconds) and the end through TaskEventCallback. It can be paused and
 * resumed between segments, destroyed (stopped, files kept) or deleted.
 * The offline licence of a DRM title comes from the player SDK's DRM engine, which the project
 * does not have: the end is reported without DRM information, and the queue's licence check
 * decides from that.
 */
public class BaseDownloader {

    /**
     * Also the name given to the worker thread.
     */
    private static final String TAG = "BaseDownloader";
    /**
     * Public so that other classes can find the local playlist in the video folder.
     */
    public static final String LOCAL_PLAYLIST = "Video.m3u8";
    private static final String POSTER_FILE = "poster.jpg";

    /**
     * Values of mState. run refuses only COMPLETED and DELETED, resume acts only from PAUSED or
     * IDLE, and DESTROYED is set both by destroy and by a failed step.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_OPENING = 1;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_COMPLETED = 4;
    private static final int STATE_DESTROYED = 5;
    private static final int STATE_DELETED = 6;

    /**
     * Posts to the main looper, so every TaskEventCallback call runs on the UI thread in the order
     * it was posted.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mUserPath;
    private DownloadInfo mDownloadInfo;
    private DownloadConfiguration mDownloadConfig;
    private TaskEventCallback mEventCallback;
    /**
     * Volatile so the worker sees a state set by pause, destroy or delete on another thread
     * without taking the lock; writes happen under the instance lock.
     */
    private volatile int mState = STATE_IDLE;
    /**
     * The running worker, or null; it is set and cleared only under the instance lock.
     */
    private Thread mThread;
    /** Segments already on disk, so a resume goes on from the next one. */
    private int mNextSegment = 0;
    /** A resume came while the paused thread was still finishing; it starts again when that thread ends. */
    private boolean mResumePending = false;

    public BaseDownloader(Context context, DownloadInfo downloadInfo, String userPath) {
        mDownloadInfo = downloadInfo;
        mUserPath = userPath;
    }

    public void setEventCallback(TaskEventCallback callback) {
        mEventCallback = callback;
    }

    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        mDownloadInfo = downloadInfo;
    }

    public void setDownloadConfig(DownloadConfiguration config) {
        mDownloadConfig = config;
    }

    private String getVideoPath() {
        // No separator is added between the user path and the id, so the user path must end with
        // one; for example "/data/dl/" and id "42" give "/data/dl/42/". A null user path gives a
        // path relative to the process's working directory.
        return (mUserPath == null ? "" : mUserPath) + mDownloadInfo.getDownloadId() + "/";
    }

    /** Fetches the poster into the video folder and reports it. */
    public void posterImageDownload(final String url) {
        // A null or empty URL does nothing and reports nothing.
        if (TextUtils.isEmpty(url)) return;
        // The poster has its own thread and does not read mState, so pause, destroy or delete do
        // not stop it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                File poster = new File(getVideoPath(), POSTER_FILE);
                // fetch creates the video folder if needed; on failure nothing is reported and the
                // image path stays as it was.
                if (fetch(url, poster)) {
                    mDownloadInfo.setImagePath(poster.getAbsolutePath());
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEventCallback != null) mEventCallback.onTaskDownloadPosterImageCompleted(mDownloadInfo);
                        }
                    });
                }
            }
        }).start();
    }

    /** Starts (or goes on with) the download of the info's video URL. */
    public synchronized void run(Context context) {
        // Completed and deleted tasks do not start again.
        if (mState == STATE_DELETED || mState == STATE_COMPLETED) return;
        // Only one worker at a time; a second run while the worker is alive is ignored.
        if (mThread != null && mThread.isAlive()) return;
        // Set before the thread starts, so isOpeningState is true at once and a pause that comes
        // before the worker reaches the segments is seen.
        mState = STATE_OPENING;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
                // Under the lock, so resume cannot see a live thread and set the flag after it was
                // checked. The pending resume runs only if the task is still paused; a destroy or
                // delete in between cancels it. The nested call to run takes the same lock again,
                // which Java allows.
                synchronized (BaseDownloader.this) {
                    mThread = null;
                    if (mResumePending) {
                        mResumePending = false;
                        if (mState == STATE_PAUSED) BaseDownloader.this.run(null);
                    }
                }
            }
        }, TAG);
        mThread.start();
    }

    public synchronized void pause() {
        // A pause cancels a resume waiting for the old worker to end.
        mResumePending = false;
        // In any other state, such as IDLE or COMPLETED, pause changes nothing.
        if (mState == STATE_OPENING || mState == STATE_DOWNLOADING) {
            mState = STATE_PAUSED;
        }
    }

    public synchronized void resume() {
        if (mState == STATE_PAUSED || mState == STATE_IDLE) {
            // A second worker cannot start while the paused one is still finishing its current
            // fetch, so the restart is left to that worker's end.
            if (mThread != null && mThread.isAlive()) {
                mResumePending = true;
            } else {
                run(null);
            }
        }
    }

    /** Stops the task for good; the files stay. */
    public synchronized void destroy() {
        // A deleted task stays deleted.
        if (mState != STATE_DELETED) {
            mState = STATE_DESTROYED;
        }
    }

    /** Stops the task and removes its files. */
    public synchronized void delete() {
        // The state is set first so the worker's next check sees it. Only the entries directly in
        // the folder are removed, and the folder itself stays; a segment still being written is
        // removed by the worker after its fetch.
        mState = STATE_DELETED;
        File folder = new File(getVideoPath());
        File[] files = folder.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    public boolean isDownloading() {
        return mState == STATE_DOWNLOADING;
    }

    public boolean isOpeningState() {
        return mState == STATE_OPENING;
    }

    /** The offline licence is never renewed here (no DRM engine). */
    public boolean isRenewDrmState() {
        return false;
    }

    public boolean isDestroyed() {
        return mState == STATE_DESTROYED;
    }

    public boolean isDeleted() {
        return mState == STATE_DELETED;
    }

    public boolean isCompleted() {
        return mState == STATE_COMPLETED;
    }

    /**
     * COMPLETED does not count as stopped.
     */
    private boolean isStopped() {
        return mState == STATE_PAUSED || mState == STATE_DESTROYED || mState == STATE_DELETED;
    }

    private void download() {
        final DownloadInfo info = mDownloadInfo;
        String url = info.getVideoUrl();
        File folder = new File(getVideoPath());
        // Error code 83886080 is used for every failure of this method.
        if (!folder.exists() && !folder.mkdirs()) {
            error(info, 83886080, "Cannot create " + folder);
            return;
        }
        String playlist;
        try {
            // The whole playlist is read into memory; a status other than 200 becomes an
            // IOException and ends the task with an error.
            playlist = readText(url);
        } catch (IOException e) {
            error(info, 83886080, "Playlist download failed: " + e);
            return;
        }
        // A stop while the playlist was loading ends the worker with no callback at all.
        if (isStopped()) return;

        // Segments and their durations (ms) from the #EXTINF lines.
        ArrayList<String> segments = new ArrayList<>();
        ArrayList<Long> durations = new ArrayList<>();
        StringBuilder local = new StringBuilder();
        long pending = 0;
        // Splits on LF or CRLF line ends.
        for (String line : playlist.split("\r?\n")) {
            String trimmed = line.trim();
            if (trimmed.startsWith("#EXTINF:")) {
                // substring(8) drops "#EXTINF:" and the split keeps the text before the first
                // comma; for example "#EXTINF:9.76,title" gives "9.76", that is 9760 ms after the
                // truncating cast.
                String value = trimmed.substring(8).split(",")[0];
                try {
                    pending = (long) (Double.parseDouble(value) * 1000);
                } catch (NumberFormatException e) {
                    // An unreadable duration counts as 0 ms, so progress does not advance for that
                    // segment.
                    pending = 0;
                }
                local.append(trimmed).append('\n');
            } else if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                local.append(trimmed).append('\n');
            } else {
                // The local name uses the segment's index, the same index the fetch loop uses for
                // the file name.
                local.append("seg").append(segments.size()).append(".ts\n");
                // A relative segment URI is resolved against the playlist URL.
                segments.add(resolve(url, trimmed));
                // Each segment gets the duration of the #EXTINF before it; a segment without one
                // gets 0.
                durations.add(pending);
                pending = 0;
            }
        }
        long total = 0;
        for (long d : durations) total += d;
        final long totalMs = total;

        try {
            // Written again on every run, so a resume re-reads the remote playlist and relies on
            // its segments keeping the same order for mNextSegment to stay valid.
            writeText(new File(folder, LOCAL_PLAYLIST), local.toString());
        } catch (IOException e) {
            error(info, 83886080, "Cannot write playlist: " + e);
            return;
        }
        info.setFilePath(new File(folder, LOCAL_PLAYLIST).getAbsolutePath());
        // Checked and set under the lock: otherwise a pause made between the check and the set
        // would be overwritten by DOWNLOADING and lost.
        synchronized (this) {
            if (isStopped()) return;
            mState = STATE_DOWNLOADING;
        }
        // The manifest is reported only when no segment is on disk yet, not on a resume.
        if (mNextSegment == 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (mEventCallback != null) mEventCallback.onTaskDownloadManifestCompleted(info);
                }
            });
        }

        long done = 0;
        // A resumed task starts its progress from the summed durations of the segments already
        // fetched.
        for (int i = 0; i < mNextSegment && i < durations.size(); i++) done += durations.get(i);
        for (int i = mNextSegment; i < segments.size(); i++) {
            // A stop seen before a segment is reported with onTaskDownloadStop.
            if (isStopped()) {
                notifyStop(info);
                return;
            }
            File segFile = new File(folder, "seg" + i + ".ts");
            // The fetch runs outside the lock, so pause, destroy and delete do not wait for the
            // network.
            boolean fetched = fetch(segments.get(i), segFile);
            synchronized (this) {
                // The file just written may have been created after delete listed the folder, so
                // it is removed here.
                if (mState == STATE_DELETED) {
                    segFile.delete();
                    notifyStop(info);
                    return;
                }
            }
            // mNextSegment is not advanced, so a later run starts again at this segment.
            if (!fetched) {
                error(info, 83886080, "Segment download failed: " + segments.get(i));
                return;
            }
            // Advanced only after a successful fetch, so a paused task resumes at the first
            // segment not yet on disk.
            mNextSegment = i + 1;
            done += durations.get(i);
            // Final copy captured by the posted runnable; done keeps changing on the worker.
            final long doneMs = done;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mEventCallback != null) mEventCallback.onTaskDownloading(info, doneMs, totalMs, null);
                }
            });
        }
        // A stop that comes after the last segment leaves the state as it is and sends no
        // completion.
        synchronized (this) {
            if (isStopped()) return;
            mState = STATE_COMPLETED;
        }
        // Set after the playlist was written, so it is the absolute path of Video.m3u8.
        final String fileName = info.getFilePath();
        post(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "download completed: " + fileName);
                if (mEventCallback != null) mEventCallback.onTaskDownloadVideoCompleted(info, null);
            }
        });
    }

    /**
     * Only the download id is passed to the callback.
     */
    private void notifyStop(final DownloadInfo info) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mEventCallback != null) mEventCallback.onTaskDownloadStop(info.getDownloadId());
            }
        });
    }

    private void error(final DownloadInfo info, final int code, final String message) {
        Log.e(TAG, message);
        synchronized (this) {
            // A task already stopped reports no error; otherwise it becomes DESTROYED, so
            // isDestroyed is true after a failure.
            if (isStopped()) return;
            mState = STATE_DESTROYED;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mEventCallback != null) mEventCallback.onTaskDownloadErrorEvent(info, code, message, null);
            }
        });
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    /**
     * A base or segment URI that cannot be parsed throws MalformedURLException, an IOException,
     * and the text is then used as it is.
     */
    private static String resolve(String base, String relative) {
        try {
            return new URL(new URL(base), relative).toString();
        } catch (IOException e) {
            return relative;
        }
    }

    /**
     * The body is decoded as UTF-8 and the connection is closed even when the status is not
     * accepted.
     */
    private static String readText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Only 200 is accepted; HttpURLConnection follows redirects within the same protocol
            // on its own.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    private static void writeText(File file, String text) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }

    private static boolean fetch(String url, File target) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // A status other than 200 returns false before any file is created.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return false;
                // The target always has a parent here, the video folder; the folder is created if
                // a delete or the user removed it.
                target.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(target);
                try {
                    copy(connection.getInputStream(), out);
                } finally {
                    // A copy that fails midway can leave a partial file; the next fetch to the
                    // same path truncates it when FileOutputStream opens it.
                    out.close();
                }
                return true;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            Log.e(TAG, "fetch " + url + ": " + e);
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at the end of the stream, which ends the loop.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        // Closes the input only; the caller closes the output.
        in.close();
    }
}
