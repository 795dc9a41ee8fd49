/*
 * Plays a segmented stream, live or on demand, by downloading its blocks into numbered local files
 * and feeding those files one after another to a native GStreamer pipeline. Open goes through
 * playerOpen, which clears old files, picks a storage folder and posts two repeating handler
 * timers. Start and StartPlay then launch a download thread that fetches blocks, groups them into
 * files of up to MAX_BLOCK blocks, and records each file's duration and first block. It may also
 * reopen the stream at a higher bitrate. The 100 ms player timer starts the first file, moves to
 * the next, pauses to buffer near a file's end and forwards queued errors, states and buffering
 * events to the listener. The download thread and the handler thread share plain fields, and only
 * the queues are touched under the instance lock. stop() has to finish before another StartPlay,
 * because it signals the thread and waits for it to end.
 */
package com.obtario.player.players;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.gstreamer.GStreamer;
import com.obtario.player.Download.DownloadMessageObserver;
import com.obtario.player.Download.HLS;
import com.obtario.player.Download.HTTP;
import com.obtario.player.StorageIO.StorageIO;
import com.obtario.player.status.WGPlayerState;
import com.obtario.player.status.WGplayerListener;
import com.obtario.thumbnail.IndexReader;

import java.io.File;
import java.util.LinkedList;

public class WGPlayer {
	private static final String TAG = "GstreamerPlayer";

	/**
	 * Gates every debugMsg call. Being static, it applies to all instances.
	 */
	private static boolean m_bDebugMsg = true;
	/**
	 * Blocks per local file before a new file is started. checkStorageCapacityAndPath recomputes
	 * it from free storage, and as a static it is shared by all instances.
	 */
	private static int MAX_BLOCK = 128;
	/**
	 * Size of the per-file arrays Ready, FileDuration and FileStartBlock, so last_file_index must
	 * stay below it.
	 */
	private static int MAX_FILE = 65536;
	static int SHOW_TIME = 10;
	/**
	 * Seconds per block. detect_speed allows the high-bitrate stream only when avg_download_time
	 * is at most this.
	 */
	private static double MIN_DOWNLOAD_TIME = (double) 3;
	/**
	 * Number of blocks downloaded since playerOpen before a switch to the high bitrate is
	 * considered.
	 */
	private static int WHEN_TO_SWITCH = 3;
	
	/**
	 * Static, so the two timers are posted once per process. onDestroy sets it back to true so a
	 * later player posts them again.
	 */
	static boolean bFirst = true; // 計時器是否尚未啟動
	private Context m_ctxContext = null;

	private Thread download_thread;
	/**
	 * Stream URL of the current session. playerOpen compares a new URL with it to choose between
	 * replaying and restarting.
	 */
	private String URL = "";
	private boolean error_message, bDownloadHigh = false;
	private String m_strFileStorageType = ".bin";
	private String m_strIdxFileType = "idx";
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * both timers run on that thread.
	 */
	private Handler playerTimeHandler = new Handler();
	private Handler systemTimeHandler = new Handler();
	/**
	 * Set by playerOpen and cleared at the end of open_GST. While it is set, a first-time
	 * playerOpen skips its setup.
	 */
	public boolean isBusy = false;
	/**
	 * Set by play_next_file when an on-demand stream has reached the last downloaded file. Play
	 * time keeps advancing, but the block index is no longer updated.
	 */
	public boolean bFileEnding = false;
	private boolean isReady = false;
	private boolean isPlaying = false;
	private boolean bStop = false;
	private boolean bRestart = false;
	private boolean bSystemPause = false;
	private boolean bSystemEnding = false;
	private boolean bDebugMsgOn = false;
	private boolean m_isBuffering = false;
	private boolean m_isReadyToPlay = false;
	private boolean m_isVideoEndProcessed = false;
	private boolean mIsBitrateChangeOnDemand = true;
	/**
	 * Device facts are read once at class load and consulted by detect_speed on every switch
	 * check.
	 */
	static String os_info = StorageIO.GetOSVersion();
	static int ram_info = StorageIO.readTotalRam();
	static int kernel_info = StorageIO.GetProcessorNum();
	static float cpu_info = StorageIO.getCPUFrequencyMax();
	private boolean gst_ready = false; // 表示gstreamer已準備好
	private boolean surface_ready = false; // 表示surface已準備好
	/**
	 * Holds PLAYING_MODE_NOT_READY until the player timer starts the first file, and
	 * PLAYING_MODE_IS_READY after that. Seek, pause and resume act only in the ready mode.
	 */
	private int playing_mode = 0; // 0/ready to playing ; 1/can playing
	/**
	 * play_file_index is the file being played. last_file_index is the file the downloader is
	 * currently filling, so the first is at most the second.
	 */
	private int play_file_index = 0;
	private int last_file_index = 0;
	private boolean bPlayNext = false;
	private float mDuration = 0;
	/**
	 * download_index is the next block to fetch and block_downloaded counts blocks in the current
	 * file. total_downloaded counts blocks since StartPlay, start_downloaded counts them since
	 * playerOpen, and index_start_time is the second passed to the index reader.
	 */
	private int download_index = 0, block_downloaded = 0, total_downloaded = 0, start_downloaded = 0, index_start_time;
	/**
	 * Ready, FileDuration and FileStartBlock are indexed by local file number. FileDuration is in
	 * seconds, and 99999 marks a file that will receive no more blocks.
	 */
	public boolean[] Ready = new boolean[MAX_FILE]; // file 準備好了沒？
	private float[] FileDuration = new float[MAX_FILE];
	private int[] FileStartBlock = new int[MAX_FILE];
	private String storageLocation = "/mnt/sdcard";
	private boolean bPausePlaying = false;
	/**
	 * True while playback waits for the next block. The download loop resumes playback and clears
	 * it after a block arrives.
	 */
	private boolean bWaitForDownload = false;
	private boolean bSeekMode = false;
	private int show_seekbar_counter = 0;
	private boolean bShowSeekbar = false;
	private long start_playing_time = 0, total_playing_time = 0, last_playing_time = 0;
	private int current_index = 0; // playing index
	private int time_temp = 0;
	private boolean bMessageOn = false;
	private String message_string = "";
	private int running_time = 0;
	private LinkedList<String> m_llistErrDownloadMsg = new LinkedList<String>();
	private LinkedList<String> mMsgWGplayerStatusReport = new LinkedList<String>();
	/**
	 * Pending state changes as {previous, new}, filled by setState and drained by the player
	 * timer.
	 */
	private LinkedList<int[]> m_lState = new LinkedList<int[]>();
	private LinkedList<Boolean> m_lBufferBeginEnd = new LinkedList<Boolean>();
	private int total_download_time = 0;
	/**
	 * Seconds per block averaged over start_downloaded.
	 */
	private double avg_download_time = 1000; // 初始值設定成1000表示不可能一秒就download完
	
	/**
	 * Modes for deleteVideoFile, and the two values queued by bufferStatusReport.
	 */
	private final int MODE_DELETE_BOTH_FOLDER = 1; // 同時刪除兩個資料夾(temp/root)
	private final int MODE_DELETE_USING_FOLDER = 2; // 只刪除正在存影片的資料夾(temp/root)
	private final boolean BEFFERING_BEGIN = true; // 下載暫停
	private final boolean BEFFERING_END = false; // 下載繼續

	/**
	 * Values of playing_mode.
	 */
	private int PLAYING_MODE_NOT_READY = 0;
	private int PLAYING_MODE_IS_READY = 1;
	
	private boolean bIsInitialized = false;
	private WGplayerListener mWGplayerListener;
	private int player_state = WGPlayerState.WGPLAYER_STATE_INIT;
	private int m_iStartVideoTime = 0; // 影片起始撥放時間，如為直播，預設為0，如為影片，由使用者決定，預設為0
	private boolean isStartFromMiddle = false; // 是否從中間撥放，如為直播，直接設為false，如為影片，由使用者決定，預設為false
	private String m_strUsingStoragePath = ""; // 正在使用的folder名稱(data/sd cards)
	private int m_iVideoWidth = 0; // 影片的寬
	private int m_iVideoHeight = 0; // 影片的高
	private boolean download_ended = false; // is downloader ending
	private IndexReader idxReader = new IndexReader(); // 讀取 key frame 索引檔
	private String m_strIdxUrl = ""; // 索引檔的url
	private String m_strIdxFileName = "video"; // 索引檔的file name
	/**
	 * Live position in seconds, incremented by the system timer only while the state is PLAY.
	 */
	private long lLiveCurrentTime = 0; // 直播專用的Current Time
	
	private native void nativeInit(); // Initialize native code, build pipeline,
										// etc
	private native void nativeFinalize(); // Destroy pipeline and shutdown
											// native code
	private native void nativePlay(); // Set pipeline to PLAYING
	private native void nativePause(); // Set pipeline to PAUSED
	private static native boolean nativeClassInit(); // Initialize native class:
														// cache Method IDs for
														// callbacks
	private native void nativeSetUri(String uri); // Set the URI of the media to
													// play
	private native void nativeSurfaceInit(Object surface); // A new surface is
															// available
	private native void nativeSurfaceFinalize(); // Surface about to be destroyed
	private native void nativeSetPosition(int milliseconds);
	private native boolean nativeIsReady();
	/**
	 * Opaque pointer owned by the native side. The Java code never reads it.
	 */
	private long native_custom_data; // Native code will use this to keep private
										// data
	
	private int iFakeCurrentTime = 0; // CurrentTime的等化器
	
	public HLS downloader;
	private SurfaceHolder holder;

	static {
		// The libraries load once, when the class is first used. nativeClassInit runs after both
		// are loaded, so the native side can bind to this class's callback methods.
		System.loadLibrary("gstreamer_android");
		System.loadLibrary("gstplayer-jni");
		nativeClassInit();
	}

	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * Creates the HLS downloader with the ".bin" file extension and initializes GStreamer. It also
	 * records whether the surface exists, which open_GST polls before handing the surface to
	 * native code.
	 */
	public WGPlayer(Context context, SurfaceHolder mSurfaceHolder) {
		m_ctxContext = context;
		downloader = new HLS(m_strFileStorageType);
		holder = mSurfaceHolder;
		init(context);
		holder.addCallback(new SurfaceHolder.Callback() {
			public void surfaceDestroyed(SurfaceHolder holder) {
				surface_ready = false;
			}
			
			public void surfaceCreated(SurfaceHolder holder) {
				surface_ready = true;
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
			}
		});
	}
	
	/**
	 * A failed GStreamer.init is swallowed, and only bIsInitialized records the outcome.
	 */
	private void init(Context context) {
		// Initialize GStreamer
		try {
			GStreamer.init(context);
			bIsInitialized = true;
		} catch (Exception e) {
			bIsInitialized = false;
		}
	
	}
	
	/**
	 * On the first call it prepares storage and timers but does not start downloading. Playback
	 * then begins when Start runs, through onResume or Restart. Later calls reuse the session
	 * through Restart or Seek.
	 */
	private void playerOpen(String url, String strIdxUrl) {
		setState(WGPlayerState.WGPLAYER_STATE_LOADING);
		DownloadMessageObserver.initalize();
		deleteIdxFile();
		deleteVideoFile(MODE_DELETE_BOTH_FOLDER);
		// Same URL: a live stream restarts, while an on-demand stream seeks to 0. Seek(0) only
		// acts once the first file is playing.
		if (m_isReadyToPlay) {
			if (URL.equals(url)) {
				// 重新直播
				if (downloader.isLive) {
					Restart();
					
				// 重新撥放，從第一個block撥放
				} else {
					Seek(0);
				}
				
			} else {
				// 不同的影片，暫停先前的影片，重新撥放
				URL = url;
				Restart();
			}
			
		} else {
			// Stays true for the object's lifetime, so every later open takes the branch above.
			m_isReadyToPlay = true;
			if (!isBusy) {
				isBusy = true;
				// stop() is a no-op unless a session is both ready and playing.
				stop();
				isReady = false;
				URL = url;
				checkStorageCapacityAndPath();
				if (bFirst) {
					bFirst = false;
					// Starts the 1 s system timer and the 100 ms player timer. Both keep reposting
					// themselves until bSystemEnding is set.
					systemTimeHandler.postDelayed(systemRunnable, 1000);
					playerTimeHandler.postDelayed(playerRunnable, 100);
				}
				// Resets the download statistics, so the bitrate decision starts over for each new
				// stream.
				total_download_time = start_downloaded = 0;
				isReady = true;
				debugMsg("player open process end / storagePath : " + storageLocation);
			}
		}
	}

	/**
	 * Acts only when opened and not already playing. After onPause, an on-demand stream resumes
	 * from the block being played (current_index) and a live stream from block 0.
	 */
	private void Start() {
		if (isReady && !isPlaying) {
			if (bSystemPause) {
				bSystemPause = false;
				if (downloader.isLive) {
					StartPlay(0);
				} else {
					StartPlay(current_index);
				}
			} else {
				debugMsg("startPlay(0)");
				StartPlay(0);
			}
			isPlaying = true;
		}
	}

	/**
	 * Resets every per-session counter before starting a fresh download thread, so it relies on
	 * stop() having ended the previous one. A seek sets bWaitForDownload, which skips the
	 * buffering check until the first block arrives.
	 */
	private void StartPlay(int index) {
		bSystemPause = false;
		bFileEnding = false;
		bPausePlaying = false;
		bWaitForDownload = bSeekMode; // wait for download only when seek !!!
		download_index = index;
		last_file_index = 0;
		block_downloaded = 0; // 配合 HLS.java做控管
		total_downloaded = 0; // Seek 後計算時間用
		playing_mode = PLAYING_MODE_NOT_READY;
		play_file_index = 0;
		bPlayNext = false;
		m_isVideoEndProcessed = false;
		lLiveCurrentTime = 0;
		m_isBuffering = false;
		bDownloadHigh = false;
		bStop = false;
		download_thread = new Thread(runnableDownload);
		download_thread.start();
	}

	private void play_file(int file_index) {
		bPlayNext = false;
		String filename;
		
		if (storageLocation.indexOf("data") != -1)
			filename = "file://" + m_ctxContext.getFilesDir() + "/file"
					+ file_index + m_strFileStorageType;
		else
			filename = "file://" + storageLocation + "/temp/file" + file_index
					+ m_strFileStorageType;
		// Play time restarts at zero for each file. getCurrentTime adds the StartTime of the
		// file's first block to get the stream position.
		total_playing_time = last_playing_time = 0;
		nativeSetUri(filename);
		
		// 直播從頭開始播放
		if (downloader.isLive) {
			nativeSetPosition(0);
		}
		nativePlay();
		setState(WGPlayerState.WGPLAYER_STATE_PLAY);
		start_playing_time = getNow();
	}

	/**
	 * For on-demand streams, reaching the last downloaded file marks the ending instead of
	 * advancing. Otherwise the finished file is deleted and the next one is played, except while
	 * stopping or restarting.
	 */
	private void play_next_file() {
		if ((!downloader.isLive) && (play_file_index == last_file_index))
			bFileEnding = true;
		else if (!(bStop || bRestart)) {
			// Delete the played file, then play the next one.
			if (storageLocation.indexOf("data") != -1)
				StorageIO.DeleteFile(m_ctxContext.getFilesDir() + "/file"
						+ play_file_index + m_strFileStorageType);
			else
				StorageIO.DeleteFile(storageLocation + "/temp/file"
						+ play_file_index + m_strFileStorageType);
			
			play_file_index++;
			play_file(play_file_index);
		}
	}

	/**
	 * Runs on the download thread, so its waits do not block the timers. It polls native readiness
	 * for up to 50×100 ms and the surface for up to 10×100 ms, then passes the surface on even if
	 * either wait ran out. Exceptions are swallowed, and isBusy is cleared in every case.
	 */
	private void open_GST() {
		try {
			gst_ready = false;
			nativeInit();
			int i = 0;
			while (i < 50 && nativeIsReady() == false) {
				i++;
				Thread.sleep(100);
			}
			i = 0;
			while (i < 10 && surface_ready == false) {
				i++;
				Thread.sleep(100);
			}
			nativeSurfaceInit(holder.getSurface());
		}
		catch (Exception e) {
		}
		isBusy = false;
	}

	private void close_GST() {
		nativeSurfaceFinalize();
		nativeFinalize();
	}

	/**
	 * stop() must finish before Start. Start refuses to run while isPlaying is true, and stop
	 * waits for the old download thread.
	 */
	private void Restart() {
		stop();
		deleteVideoFile(MODE_DELETE_USING_FOLDER);
		Start();
		
	}

	/**
	 * Waits up to 51 sleeps of 100 ms (about 5.1 s) for the download thread to set download_ended,
	 * then returns either way.
	 */
	private void wait_for_download_end() {
		try {
			int count = 0;
			while (download_ended == false) {
				Thread.sleep(100);
				count++;
				if (count > 50)
					break;
			}
			if (download_ended)
				debugMsg("Download ending OK !!!");
			else
				debugMsg("Download ending FAIL !!!");
			
		} catch (Exception e) {
		}
	}

	/**
	 * Maps seconds to a block by proportion, assuming equal block lengths. Example: 300 blocks
	 * over 600000 ms and time 150 gives 300*150/600 = 75. A time at or past the end, or a live
	 * stream whose duration is 0 with time ≥ 0, gives nblock-1.
	 */
	private int timeToIndex(int time) {
		int duration_time = getDuration() / 1000;
		if (time < duration_time)
			return downloader.nblock * time / duration_time;
		
		else
			return (downloader.nblock - 1);
		
	}

	/**
	 * Returns a block offset from first, not an absolute index. Example: durations 10,10,10, first
	 * 0, offset 15: the sum passes 15 at i=2, which becomes 1 (the second block). An offset of 5
	 * stops at i=1, which becomes 0. The result is capped at the last block.
	 */
	private int get_block_index(int first, double time_offset) {
		int i;
		float total = 0;
		int nblock = downloader.nblock;
		for (i = 0; i < nblock - first; i++) {
			if (total > time_offset)
				break;
			total += downloader.Duration[first + i];
		}
		if (i > 1)
			i--;
		else
			i = 0;
		if (i > (nblock - first - 1))
			i = nblock - first - 1;
		return i;
	}

	/**
	 * High quality needs all of these: switching allowed, average block download under
	 * MIN_DOWNLOAD_TIME seconds, OS major version at least 4, CPU max at
	 * least 1.2, two or more cores and at least 512 of RAM.
	 */
	private boolean detect_speed() {
		debugMsg("OS=" + os_info + " ,RAM=" + ram_info + " ,CORE=" + kernel_info + " ,CPU=" + cpu_info);
		return mIsBitrateChangeOnDemand
				&& !(avg_download_time > MIN_DOWNLOAD_TIME)
				&& !isOsOlderThan4() && !(cpu_info < 1.2)
				&& !(kernel_info < 2) && !(ram_info < 512);
	}

	/**
	 * Compares the major number before the first dot: "2.3.6" gives true and "4.4" gives false. A
	 * value that does not parse falls back to a string comparison with "4.0".
	 */
	private static boolean isOsOlderThan4() {
		try {
			return Integer.parseInt(os_info.split("\\.")[0].trim()) < 4;
		} catch (Exception e) {
			return os_info.compareTo("4.0") < 0;
		}
	}

	/**
	 * MAX_BLOCK is capacity/4 clamped to 2..64: 100 MB gives 25, 1000 MB gives 64 and 5 MB gives
	 * 2. Low space only reports an error, and setup goes on.
	 */
	private void checkStorageCapacityAndPath() {
		StorageIO.getDeviceInfo();
		
		// SD卡和data儲存空間是否充足
		int internelCapacity = StorageIO.GetDataStorageCapacity();
		int externelCapacity = StorageIO.GetEXTStorageCapacity();

		int capacity = StorageIO.GetStorageCapacity(); // (MB)
		MAX_BLOCK = (capacity / 4);
		if (MAX_BLOCK > 64)
			MAX_BLOCK = 64;
		if (MAX_BLOCK < 2)
			MAX_BLOCK = 2;

		if ((internelCapacity < 64) && (externelCapacity < 64)) {
			// The listener is used without a null check, so setLinstener must be called before
			// Open.
			mWGplayerListener.onError("You have "+ externelCapacity + "MB SD memory left.\n(64MB is the minimal)");
			error_message = true;
		}
		storageLocation = StorageIO.GetStoragePath();

		// The "data" test decides the folder used for playback, deletion and the downloader's
		// target path, all through m_strUsingStoragePath or storageLocation.
		if (storageLocation.indexOf("data") != -1) {
			m_strUsingStoragePath = "" + m_ctxContext.getFilesDir();
			debugMsg("checkStorageCapacityAndPath() : " + m_strUsingStoragePath);
			
		} else {
			m_strUsingStoragePath = storageLocation + "/temp";
			debugMsg("checkStorageCapacityAndPath() : " + m_strUsingStoragePath);
		}
		
	}
	
	/**
	 * BOTH clears .bin and idx files from the external temp and internal folders. USING clears
	 * only .bin files in the active folder, so the index file survives a seek or restart.
	 */
	private void deleteVideoFile(int mode) {
		debugMsg("[Player] Delete video file");
		if (mode == MODE_DELETE_BOTH_FOLDER) {
			StorageIO.DeleteFileType(m_ctxContext.getFilesDir(), StorageIO.getExternelStoragePath() + "/temp", m_strFileStorageType);
			StorageIO.DeleteFileType(m_ctxContext.getFilesDir(), StorageIO.getExternelStoragePath() + "/temp", m_strIdxFileType);
			StorageIO.DeleteFileType(m_ctxContext.getFilesDir(), StorageIO.getInternelStoragePath(), m_strFileStorageType);
			StorageIO.DeleteFileType(m_ctxContext.getFilesDir(), StorageIO.getInternelStoragePath(), m_strIdxFileType);
			
		} else if (mode == MODE_DELETE_USING_FOLDER) {
			StorageIO.DeleteFileType(m_ctxContext.getFilesDir(), m_strUsingStoragePath, m_strFileStorageType);
		}
	}
	
	private void deleteIdxFile() {
		debugMsg("[Player] Delete idx file");
		StorageIO.DeleteFileType(m_ctxContext.getFilesDir(), StorageIO.getExternelStoragePath() + "/temp", m_strIdxFileType);
		StorageIO.DeleteFileType(m_ctxContext.getFilesDir(), StorageIO.getInternelStoragePath(), m_strIdxFileType);
	}
	
	private void debugMsg(String strMsg) {
		if (m_bDebugMsg) {
			Log.v(TAG, strMsg);
		}
		
	}
	
	/**
	 * Called every player tick. Until the end has been handled it mirrors getCurrentTime.
	 * Afterwards it adds 1000 ms per call while still at or below getDuration().
	 */
	private void fakeCurrentTime() {
		if (m_isVideoEndProcessed == false) {
			iFakeCurrentTime = getCurrentTime();
		} else {
			if (iFakeCurrentTime <= getDuration()) {
				iFakeCurrentTime += 1000;
			}
		}
	}
	
	/**
	 * Body of the download thread. It ends when bStop or bSystemEnding is set, or on an exception,
	 * and then sets download_ended for wait_for_download_end.
	 */
	private Runnable runnableDownload = new Runnable() {
		@Override
		public void run() {
			FileDuration[0] = 0;
			FileStartBlock[0] = download_index;
			// The pipeline is built here, so it exists before the first block is written.
			open_GST();
			try {
				debugMsg("Open donwload URL = " + URL);
				// After a seek the stream is already open, so Open is skipped and mDuration keeps
				// its value.
				if (bSeekMode == false) {
					downloader.Open(m_ctxContext.getFilesDir(), URL, bDownloadHigh, m_strUsingStoragePath); // 下載檔案初始設定
					mDuration = 1000 * downloader.TotalDuration;
				}
				bSeekMode = false;
				
			} catch (Exception e) {
				// Errors are queued under the lock and reported by the player timer on the handler
				// thread.
				synchronized (WGPlayer.this) {
					m_llistErrDownloadMsg.push("CONNECTING SERVER FAILED :　" + e.getMessage());
				}
			}
			
			// 從中間開始
			if (isStartFromMiddle == true) {
				// Converts the requested start second to a block, so downloading begins there
				// instead of at block 0.
				FileStartBlock[0] = download_index = timeToIndex(m_iStartVideoTime);
				isStartFromMiddle = false;
			}

			debugMsg("Ready to download : " + current_index);
			try {
				while ((!bSystemEnding) && (!bStop)) {

					//----- Live Start -----
					if (true == downloader.isLive) {
						// Live: once every known block is fetched, it checks bStop every 100 ms
						// for up to 3 s, then reloads the playlist to find new blocks.
						if (download_index >= downloader.nblock) {
							// 每0.1秒檢查一次是否停止，共3秒
							for (int iSleepIdx = 0; iSleepIdx < 30; iSleepIdx++) {
								Thread.sleep(100);

								// 看你有沒有停止
								if (bStop) {
									debugMsg("stop!!!!" + bStop);
									break;
								}
							}
			
							// 看你有沒有停止
							if (bStop)
								break;
			
							downloader.Reload();

						} else {
							long start_time = getNow(); // 開始下載count
							if (downloader.Download( storageLocation, download_index, last_file_index)) {
								Log.v("qqq", "");
								long download_time = getNow() - start_time; // 結束下載count
								DownloadMessageObserver.analizeDownloadTime(download_time);
								debugMsg("Maximum downlaod time : " + DownloadMessageObserver.getMaximumDownlaodTime());
								debugMsg("Average download time : " + DownloadMessageObserver.getAverageDownloadTime());
								total_download_time += download_time;
								if (bStop)
									break; // 看你有沒有停止
								
								// The block's seconds are added to the file being filled, and the
								// file becomes playable after its first block.
								FileDuration[last_file_index] += downloader.Duration[download_index];
								Ready[last_file_index] = true; // 某個file開始可播放
								download_index++;
								// The first block of a new file freezes the previous file at 99999
								// s, so the buffering check no longer fires on it.
								if ((block_downloaded == 0) && (last_file_index > 0)) // 表示曾經切過file
									FileDuration[last_file_index - 1] = 99999; // 固定上個檔案的時間長度，不然會一直增加
								
								block_downloaded++;
								total_downloaded++;
								start_downloaded++;
								// 平均每個block的下載時間(秒)
								avg_download_time = (double) total_download_time / 1000 / start_downloaded;

								// 使用暫停條件則解除暫停
								if (bWaitForDownload == true) {
									bufferStatusReport(BEFFERING_END);
									resume();
									bWaitForDownload = false;
								}

								// 網路速度足夠，且播放器自最初沒有切換過files，檢查是否進行切換
								boolean switching = false;
								if ((!bDownloadHigh) && (downloader.num_stream > 1)) {
									if (start_downloaded >= WHEN_TO_SWITCH) {
										// 速度足夠，則準備下載最高畫質之影片
										if (detect_speed()) {
											bDownloadHigh = true;
											downloader.Open(m_ctxContext.getFilesDir(), URL, true, m_strUsingStoragePath); // 下載檔案初始設定
											// After the live stream is reopened at high bitrate,
											// download_index jumps to the new playlist's end, so
											// only blocks that appear after the next reload are
											// fetched.
											download_index = downloader.nblock;
											switching = true;
										}
									}
								}
			
								// 產生新檔案
								if (switching || (block_downloaded >= MAX_BLOCK)) {
									last_file_index += 1;
									downloader.bNewFile = true; // 從新產生FILE
									block_downloaded = 0;
									FileDuration[last_file_index] = 0;
									FileStartBlock[last_file_index] = download_index;
								}
								
								downloader.Reload(); // 每次都重新載入
							} else
								Thread.sleep(2000); // 下載不到東西，暫停2秒再試試看
							
						}
					
					//----- Live End -----
					
					//----- VOD Start -----
					
					} else {
						// Blocks downloaded ahead of playback. Example: download_index 35 with
						// playback at block 32 gives 3, so it keeps downloading. At 36 it gives 4,
						// which pauses it for 1 s.
						int current_block = download_index
								- timeToIndex(getCurrentTime() / 1000);
	
						// 已下載的檔案或block足夠，暫停下載
						if ((last_file_index > play_file_index + 1)
								|| (current_block > 3)) {
							Thread.sleep(1000); 
							continue;
						}
						
						// download資料
						if (download_index < downloader.nblock) {
							long start_time = getNow();
							if (downloader.Download(storageLocation, download_index, last_file_index)) {
								long download_time = getNow() - start_time;
								DownloadMessageObserver.analizeDownloadTime(download_time);
								debugMsg("Maximum downlaod time : " + DownloadMessageObserver.getMaximumDownlaodTime());
								debugMsg("Average download time : " + DownloadMessageObserver.getAverageDownloadTime());
								total_download_time += download_time;
								if (bStop)
									break; // 看你有沒有停止
								
								FileDuration[last_file_index] += downloader.Duration[download_index];
								Ready[last_file_index] = true; // 某個file開始可播放
								download_index++;
								if ((block_downloaded == 0) && (last_file_index > 0)) // 表示曾經切過file
									FileDuration[last_file_index - 1] = 99999; // 固定上個檔案的時間長度，不然會一直增加
								block_downloaded++;
								total_downloaded++;
								start_downloaded++;
								
								debugMsg(
										"block_downloaded : "
												+ block_downloaded
												+ "total_downloaded : "
												+ total_downloaded
												+ "start_downloaded : "
												+ start_downloaded);

								// 平均每個block的下載時間(秒)
								avg_download_time = (double) total_download_time / 1000 / start_downloaded;

								if ((m_strIdxUrl.indexOf("http://") != -1) && (idxReader.getConnectIdxServerCounter()<3) && (!idxReader.index_is_ready) && (false == idxReader.is_downloading_index)) {
									idxReader.is_downloading_index = true;
									debugMsg("==> index_start_time : " + index_start_time);
									idxReader.start_download_index(m_strIdxUrl, m_strUsingStoragePath, index_start_time);
								}

								// 使用暫停條件則解除暫停
								if (bWaitForDownload == true) {
									bufferStatusReport(BEFFERING_END);
									resume();
									bWaitForDownload = false;
									// Unlike the live path, this also sets the state to PLAY,
									// ending the BUFFERING state set by the player timer or by
									// Seek.
									setState(WGPlayerState.WGPLAYER_STATE_PLAY);
								}
								
								// 網路速度足夠，且播放器自最初沒有切換過files，檢查是否進行切換
								boolean switching = false;
								if ((!bDownloadHigh) && (downloader.num_stream > 1)) {
									if (start_downloaded >= WHEN_TO_SWITCH) {
										// 速度足夠，則準備下載最高畫質之影片
										if (detect_speed()) {
											// In the on-demand path download_index is kept, so the
											// high-bitrate stream continues from the same block
											// number.
											bDownloadHigh = true;
											downloader.Open(m_ctxContext.getFilesDir(), URL, true, m_strUsingStoragePath); // 下載檔案初始設定
											switching = true;
										}
									}
								}
			
								// 產生新檔案
								if (switching
										|| (block_downloaded >= MAX_BLOCK)) {
									last_file_index += 1;
									downloader.bNewFile = true; // 從新產生FILE
									block_downloaded = 0;
									FileDuration[last_file_index] = 0;
									FileStartBlock[last_file_index] = download_index;
								}
							} else
								Thread.sleep(2000); // 下載不到東西，暫停2秒再試試看
						} else
							FileDuration[last_file_index] = 99999; // 設一個超大值表示最後一個block已下載完
					}
					//----- VOD End -----
					
					Thread.sleep(100);
				}
			} catch (Exception e) {
				synchronized (WGPlayer.this) {
					m_llistErrDownloadMsg.push("1.CONNECTING SERVER FAILED :　" + e.getMessage());
				}
			}
			
			debugMsg(">>> DOWNLOAD END");
			download_ended = true;
		}
		
	};
	
	/**
	 * Each change is queued as {previous, new} for the player timer to report. A LOADING
	 * request is recorded as LOADING but sets CLOSED, and unknown values are ignored.
	 */
	private synchronized void setState(int nowState) {
		// A new array per call, because the queue keeps the reference until the player timer
		// drains it.
		int[] arrStateTemp = new int[2];
		switch (nowState) {
			case WGPlayerState.WGPLAYER_STATE_INIT:
				arrStateTemp[0] = player_state;
				arrStateTemp[1] = nowState;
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
	 * Synchronized because the queue is drained on the handler thread while this may run on the
	 * download thread.
	 */
	private synchronized void bufferStatusReport(boolean bStstus) {
		if (bStstus) {
			m_isBuffering = true;
			m_lBufferBeginEnd.push(true);
			DownloadMessageObserver.setIsBuffering(true);
			
		} else {
			m_isBuffering = false;
			m_lBufferBeginEnd.push(false);
			DownloadMessageObserver.setIsBuffering(false);
			
		}
	}
	
	private void isInitialized() {
		bIsInitialized = true;
		setState(WGPlayerState.WGPLAYER_STATE_INIT);
		debugMsg("Gstreamer is already initialized");
	}
	
	private long getNow() {
		return System.currentTimeMillis();
	}

	/**
	 * Duration in ms. It is 0 for live streams and before the first Open sets mDuration.
	 */
	public int getDuration() {
		if (true != downloader.isLive) {
			return (int) mDuration;
		} else {
			return 0;
		}
	}

	/**
	 * Position in ms. Live: the seconds counter × 1000. On demand: elapsed time in the current
	 * file plus its first block's StartTime. Example: StartTime 120.0 s and 4500 ms played gives
	 * 124500.
	 */
	public int getCurrentTime() {
		return (true == downloader.isLive) ? ((int) lLiveCurrentTime * 1000) : ((int) (total_playing_time + downloader.StartTime[FileStartBlock[play_file_index]] * 1000));
	}
	
	public int getState() {
		return player_state;
	}
	
	public int getVideoWidth() {
		return m_iVideoWidth;
	}
	
	public int getVideoHeight() {
		return m_iVideoHeight;
	}
	
	public String getBitRate() {
		// Index 0 is reported as the normal rate and the last stream as the high one. The
		// num_stream < 1 guard avoids index -1.
		return bDownloadHigh ? (downloader.num_stream < 1 ? downloader.bitrate[0] : downloader.bitrate[downloader.num_stream - 1]) : downloader.bitrate[0];
	}
	
	public int getStreamAmount() {
		return downloader.num_stream;
	}
	
	/**
	 * iSeekTime is in seconds. Files are deleted and the session stopped, then bSeekMode makes the
	 * new thread skip Open and hold playback until the target block arrives.
	 */
	public void Seek(int iSeekTime) {
		if ((PLAYING_MODE_IS_READY == playing_mode) && (iSeekTime >= 0) && (!downloader.isLive)) {
			// 時間轉成block index
			int iSeekIndex = timeToIndex(iSeekTime);
			// 刪除影片
			deleteVideoFile(MODE_DELETE_USING_FOLDER);
			// 停止下載 (關閉暫存檔)
			stop();
			idxReader.stop();
			// 設置自己要被seek
			bSeekMode = true;
			index_start_time = iSeekTime;
			setState(WGPlayerState.WGPLAYER_STATE_BUFFERING);
			StartPlay(iSeekIndex);
			isPlaying = true;
		}
	}

	public void pause() {
		if (PLAYING_MODE_IS_READY == playing_mode) {
			if (false == bPausePlaying) {
				debugMsg("status : pause");
				bPausePlaying = true;
				nativePause();
				setState(WGPlayerState.WGPLAYER_STATE_PAUSE);
				// Saves the play time reached so far. The timer adds it to the time elapsed since
				// resume resets start_playing_time.
				last_playing_time = total_playing_time;
			}
		}
	}

	public void resume() {
		if (PLAYING_MODE_IS_READY == playing_mode) {
			if (true == bPausePlaying) {
				debugMsg("status : Resume");
				nativePlay();
				start_playing_time = getNow();
				bPausePlaying = false;
				bSystemPause = false;
				bStop = false;
				setState(WGPlayerState.WGPLAYER_STATE_PLAY);
			}
		}
	}

	/**
	 * Order matters: the downloader is stopped and bStop is set so the loop exits. Then the
	 * pipeline and index reader are closed, and only then does it wait for the thread.
	 */
	public void stop() {
		if (isReady && isPlaying) {
			isPlaying = false;
			download_ended = false;
			// Encoded HLS streams and plain HTTP downloads are stopped through different static
			// calls.
			if (HLS.isEncoded) {
				HLS.stopDownload();
			} else {
				HTTP.Stop();
			}
			bStop = true;
			close_GST();
			idxReader.stop();
			wait_for_download_end();
		}
	}
	
	public byte[] getKeyFrame(int iSecond) {
		return idxReader.getKeyFrame(iSecond);
	}
	
	public void enableBitrateChange(boolean isBitrateChangeOnDemand) {
		mIsBitrateChangeOnDemand = isBitrateChangeOnDemand;
	}
	
	/**
	 * A "PAUSED" message counts as the end of the current file only when the user has not paused,
	 * more than 5 s of it have played and the next file is already on disk. The player timer then
	 * calls play_next_file.
	 */
	private void setMessage(String message) {
		// 播放中的檔案暫停且下一個檔案已存在時，準備播下一個檔案
		if (message.indexOf("PAUSED") != -1) {
			if (!bPausePlaying)
				if (total_playing_time > 5000) {
					String filePath;
					if (storageLocation.indexOf("data") != -1)
						filePath = m_ctxContext.getFilesDir() + "/file"
								+ (play_file_index + 1) + m_strFileStorageType;
					else
						filePath = storageLocation + "/temp/file"
								+ (play_file_index + 1) + m_strFileStorageType;
					File file = new File(filePath);
					if (file.exists()) {
						bPlayNext = true;
					}
				}
		}
	}

	// Called from native code.
	private void onGStreamerInitialized() {
		debugMsg("GStreamer is initialized");
		// Together with a downloaded block, this gates the first play_file in the player timer.
		gst_ready = true;
	}

	private void setCurrentPosition(final int position, final int duration) {
	}

	private void onMediaSizeChanged(int realWidth, int width, int height) {
		debugMsg("Media size changed to " + width + "x" + height
				+ " / realWidth " + realWidth);
		// The stored width is realWidth, not the width argument.
		m_iVideoWidth = realWidth;
		m_iVideoHeight = height;
	}
	
	public void setLinstener(WGplayerListener listener) {
		mWGplayerListener = listener;
	}
	
	/**
	 * 設定附加在 User-Agent 之後的字串
	 * 
	 * @param strUserAgent
	 */
	public void setUserAgent(String strUserAgent) {
		DownloadMessageObserver.setStrUserAgentExtraAppend(strUserAgent);
	}
	
	/**
	 * Play streaming server.
	 * 
	 * @param url
	 *           streaming's url
	 * @param strIdxUrl
	 *           index file (key frames) 's url
	 */
	public void Open(String url, String strIdxUrl) {
		// 直播不需要從指定時間開始下載
		index_start_time = 0;
		idxReader.clear();
		m_strIdxUrl = strIdxUrl;
		this.playerOpen(url, strIdxUrl);
	}
	
	/**
	 * time is in seconds. The download thread maps it to a start block with timeToIndex and clears
	 * isStartFromMiddle.
	 */
	public void Open(String url, String strIdxUrl, int time) {
		// 索引檔開始下載的時間
		index_start_time = time;
		idxReader.clear();
	
		// 從url中間撥放，start_time是設定從m_iStartVideoTime秒的url撥放，isStartFromMiddle判斷是否從中間撥放
		m_iStartVideoTime = time;
		isStartFromMiddle = true;
		debugMsg("[Player] Start From " + m_iStartVideoTime + "'s");

		// 索引檔的URL
		m_strIdxUrl = strIdxUrl;

		// 開啟播放器
		this.playerOpen(url, strIdxUrl);
	}
	
	public void onResume() {
		debugMsg("[Player] onResume()");
		this.Start();
	}
	
	public void onPause() {
		debugMsg("[Player] onPause()");
		// Setting bSystemPause before stop() lets a later Start resume from current_index instead
		// of block 0.
		bSystemPause = true;
		this.stop();
	}

	public void onDestroy() {
		debugMsg("[Player] onDestroy()");
		// bSystemEnding stops both timers from reposting and ends the download loop.
		bSystemEnding = true;
		bFirst = true;
		this.idxReader.stop();
		close_GST();
		deleteVideoFile(MODE_DELETE_BOTH_FOLDER);
	}
	
	// Runnable for system timer
	private Runnable systemRunnable = new Runnable() {
		@Override
		public void run() {
			if (!(bSystemEnding)) {
				if ((!bSystemPause) && (!bStop) && (isPlaying) && (isReady)) {
					// 重新開始直播
					if (true == bRestart) {
						Restart();
						bRestart = false;
					}

					// 處理影音檔的下載到buffer之中
					HTTP.onTimer();

					// Start 直播的local端計時器
					if (true == isPlaying && WGPlayerState.WGPLAYER_STATE_PLAY == player_state && true == downloader.isLive) {
						lLiveCurrentTime += 1;
					}

					WGPlayer.this.running_time++;
				}

				WGPlayer.this.systemTimeHandler.postDelayed(
						WGPlayer.this.systemRunnable, 1000L);
			}
		}
	};
	
	// Runnable for player timer
	private Runnable playerRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Runs every 100 ms. Playback steps run only while actively playing, but the position
			// reporting below also runs when paused or stopped.
			if (!(bSystemEnding)) {
				if ((!bSystemPause) && (!bStop) && (isPlaying) && (isReady)) {
					if (bPlayNext) {
						// 播下一個影片檔，清除上一個影片檔
						play_next_file();
						bPlayNext = false;
						
					} else if (playing_mode == PLAYING_MODE_NOT_READY) {
						// The first file is played once native code reports readiness and at least
						// one block has been downloaded.
						if (gst_ready && total_downloaded > 0) {
							// 第一個影片要開始播放
							if (play_file_index <= last_file_index) {
								play_file(play_file_index);
								playing_mode = PLAYING_MODE_IS_READY;
								// setup seek mode
								if (isStartFromMiddle == true) {
									Seek(m_iStartVideoTime);
									isStartFromMiddle = false;
								}
							}
						}
					} else if (playing_mode == PLAYING_MODE_IS_READY) {
						
						// 更新目前播放的時間
						if (!bPausePlaying) {
							if (!bFileEnding) {
								long now = getNow();
								// Elapsed time since the last play or resume, plus time
								// accumulated before the last pause.
								total_playing_time = (now - start_playing_time + last_playing_time);
								
								if (downloader.isLive != true) {
									// play_file_index (NOT current_index) is plaing file
									int first = FileStartBlock[play_file_index];
									
									// Absolute index of the block now playing, which Start uses to
									// resume after onPause.
									current_index = first + get_block_index( first, (double) total_playing_time / 1000);
								}
							} else {
								long now = getNow();
								total_playing_time = (now - start_playing_time + last_playing_time);
								
							}
						}

						// buffer info
						if (!bWaitForDownload) {
							// 剩下超過十秒，且目前檔案只剩不到3秒可播，暫停撥放，讓它重新buffer
							if (((getDuration() - getCurrentTime()) / 1000) > 10) {
								double x = (double) total_playing_time / 1000;
								if (x > (FileDuration[play_file_index] - 3.0)) { // 還剩3秒
									pause();
									bWaitForDownload = true;
									bufferStatusReport(BEFFERING_BEGIN);
									setState(WGPlayerState.WGPLAYER_STATE_BUFFERING);
								}
							}
						}

						if (m_isBuffering && DownloadMessageObserver.isDownloading()) {
							mWGplayerListener.onBuffering(DownloadMessageObserver.getProgressdata());
						}
					}
					
					// Queues filled by the download thread and setState are drained here on the
					// handler thread, one item per tick, so listener callbacks arrive on the
					// handler's thread. LinkedList.push adds at the head; errors and buffering
					// items are taken from the head (newest first), states from the tail (oldest first).
					String errMsg;
					synchronized (WGPlayer.this) {
						errMsg = m_llistErrDownloadMsg.poll();
					}
					if (errMsg != null) {
						mWGplayerListener.onError(errMsg);
					}
					
					int[] temp;
					synchronized (WGPlayer.this) {
						temp = m_lState.pollLast();
					}
					if (temp != null) {
						int preState = temp[0];
						int nowState = temp[1];
						mWGplayerListener.onPlayerStateChange(preState, nowState);
					}
					
					Boolean isBuffering;
					synchronized (WGPlayer.this) {
						isBuffering = m_lBufferBeginEnd.poll();
					}
					if (isBuffering != null) {
						if (isBuffering) {
							mWGplayerListener.onBufferingBegin();
						} else {
							mWGplayerListener.onBufferingEnd();
						}
					}
					
				}

				// 修正CurrentTime
				fakeCurrentTime();
				
				// VOD透過播放器取值
				if (WGPlayerState.WGPLAYER_STATE_PLAY == player_state && time_temp != (iFakeCurrentTime / 1000) && iFakeCurrentTime > 0 && !(downloader.isLive)) {
					if (iFakeCurrentTime <= getDuration() && time_temp <= getDuration() / 1000) {
						mWGplayerListener.onTime((iFakeCurrentTime / 1000));
					} else if (time_temp - 1 <= getDuration() / 1000 && !m_isVideoEndProcessed) {
						m_isVideoEndProcessed = true;
						mWGplayerListener.onTime(iFakeCurrentTime / 1000);
						mWGplayerListener.onEndOfContent();
					}
					
					// 直播透過播放器取值
				} else if (WGPlayerState.WGPLAYER_STATE_PLAY == player_state && time_temp != (getCurrentTime() / 1000) && true == downloader.isLive && getCurrentTime() > 0) {
					mWGplayerListener.onTime(getCurrentTime() / 1000);
				}
				
				// Remembers the last second seen, so onTime fires only when the second changes.
				time_temp = iFakeCurrentTime / 1000;
				WGPlayer.this.playerTimeHandler.postDelayed(playerRunnable, 100);
				
			}

		}
	};
	
}
