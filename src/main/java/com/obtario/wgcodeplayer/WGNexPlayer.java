/*
 * Adapts the NexPlayer engine to the WGCodePlayer interface. The constructor picks a screen pixel
 * format and color depth from the default display. init checks that the engine library is present,
 * starts the engine in software or OpenGL mode and, for OpenGL, adds a GLRenderer view to the
 * frame layout. Playback commands go to the engine with seconds converted to milliseconds. The
 * inner listener turns engine callbacks into listener calls posted through mHandler. Engine
 * callbacks update fields holding the current time, video size and render state, which the getters
 * and the surface callback then read.
 */
package com.obtario.wgcodeplayer;

import net.drarevex.fetvod.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.nextreaming.nexplayerengine.GLRenderer;
import com.nextreaming.nexplayerengine.NexClosedCaption;
import com.nextreaming.nexplayerengine.NexID3TagInformation;
import com.nextreaming.nexplayerengine.NexPlayer;

import java.io.File;

/**
 * Keeps the engine instance for its whole life; init must succeed before playback, and
 * setFrameLayout must be called before init or no OpenGL view is added.
 */
public class WGNexPlayer extends WGCodePlayer {
	private Context mContext;
	private FrameLayout mFrameLayout;
	private SurfaceHolder mSurfaceHolder;
	private Handler mHandler;
	private NexPlayer nexPlayer;
	/**
	 * Volatile because the surface callbacks write it and onVideoRenderCreate reads it, so each
	 * side sees the other's latest value.
	 */
	private volatile boolean mCreateSurface;
	/**
	 * Set once video rendering has been created and cleared when it is deleted; surfaceCreated
	 * uses it to decide whether a new surface must be handed to the engine.
	 */
	private volatile boolean mPlayStarted;
	/**
	 * Chosen in initPixelColorFormat from the display format and overridden in init when OpenGL is
	 * requested; it is passed to both the engine and GLRenderer.
	 */
	private int colorDepth;
	private int mScreenPixelFormat;
	private boolean useOpenGL;
	private GLRenderer glRenderer;
	/**
	 * Last output rectangle requested by the caller; a zero width or height is filled in from the
	 * layout or surface when video rendering is created.
	 */
	private int iX;
	private int iY;
	private int iWidth;
	private int iHeight;
	private int iVideoWidth;
	private int iVideoHeight;
	/**
	 * Playback position in whole seconds, written by onTime and reset to zero by close and by a
	 * successful open.
	 */
	private int currentTime;

	/**
	 * mContext must be assigned before initPixelColorFormat runs, because that method reads the
	 * window service through it.
	 */
	public WGNexPlayer(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		nexPlayer = new NexPlayer();
		initPixelColorFormat();
	}

	public void setFrameLayout(FrameLayout fl) {
		mFrameLayout = fl;
	}
	
	/**
	 * The rectangle is also stored, because onVideoRenderCreate applies it to the engine again
	 * once the video size is known.
	 */
	public void setOutputPos(int x, int y, int width, int height ) {
		nexPlayer.setOutputPos(x, y, width, height );
		
		iX = x;
		iY = y;
		iWidth = width;
		iHeight = height;
	}

	/**
	 * Example: a display reporting RGBX_8888 gives RGBA_8888 with colorDepth 0x01, while any
	 * format outside the 32-bit set gives RGB_565 with colorDepth 0x04.
	 */
	private void initPixelColorFormat() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		Display display = wm.getDefaultDisplay();
		int mDevicePixelFormat = display.getPixelFormat();

		// 32-bit display formats (5 = BGRA_8888) render in RGBA_8888, everything else in RGB_565
		if (mDevicePixelFormat == PixelFormat.RGBA_8888
				|| mDevicePixelFormat == PixelFormat.RGBX_8888
				|| mDevicePixelFormat == PixelFormat.RGB_888
				|| mDevicePixelFormat == 5)
			mScreenPixelFormat = PixelFormat.RGBA_8888;
		else
			mScreenPixelFormat = PixelFormat.RGB_565;

		// One device model is forced to 16-bit output whatever its display reports, and colorDepth
		// below follows that choice.
		if (Build.MODEL.equals("Milestone")) {
			mScreenPixelFormat = PixelFormat.RGB_565;
		}

		if (mScreenPixelFormat == PixelFormat.RGBA_8888) {
			colorDepth = 0x01;
		} else {
			colorDepth = 0x04;
		}
	}
	
	/**
	 * Does nothing until both a frame layout and a surface holder are set. In software mode it
	 * paints the whole surface black; lockCanvas can return null when no surface is available, so
	 * that case is skipped.
	 */
	private void clearCanvas() {
		if (mFrameLayout != null && mSurfaceHolder != null) {
			if ( useOpenGL == false ) {
				Paint clsPaint = new Paint();
				Canvas canvas = mSurfaceHolder.lockCanvas();
				if (canvas != null) {
					Rect rctDst = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
					clsPaint.setColor(Color.BLACK);
					canvas.drawRect(rctDst, clsPaint);
					mSurfaceHolder.unlockCanvasAndPost(canvas);
				}
			} else {
				// The OpenGL path cannot lock a canvas, so it flags the renderer to clear on its
				// next frame and requests that frame.
				glRenderer.mClearScreen = true;
				glRenderer.requestRender();
			}
		}
	}

	/**
	 * Returns false if the engine library file is missing from the app's data directory or if
	 * engine initialization fails.
	 */
	@Override
	public boolean init() {
		String strNexSoPath = mContext.getApplicationInfo().dataDir
				+ "/lib/libnexplayerengine.so";
		File file = new File(strNexSoPath);
		if (file.exists() == false)
			return false;
	
		// On Android 3.x releases OpenGL rendering is requested first; the engine's reported
		// render mode decides the final choice below.
		if (Build.VERSION.RELEASE.startsWith("3.")) {
			useOpenGL = true;
		}
		
		nexPlayer.setListener(new NexPlayerListener());
		
		if (useOpenGL) {
			// OpenGL mode forces 16-bit output, replacing whatever initPixelColorFormat chose.
			colorDepth = 0x04;
			mScreenPixelFormat = PixelFormat.RGB_565;
			if ( !nexPlayer.init(mContext, Build.MODEL, "OPENGL", -1, colorDepth) ) {
				return false;
			}
		} else if (!nexPlayer.init(mContext, Build.MODEL, Build.MODEL, -1, colorDepth)) {
			return false;
		}
		
		// render mode 32 means the engine renders through OpenGL
		if (nexPlayer.GetRenderMode() == 32) {
			// The flag can change either way here, so later code follows the engine's actual
			// render mode rather than the earlier request.
			useOpenGL = true;
		} else {
			useOpenGL = false;
		}
		
		if ( useOpenGL && mFrameLayout != null) {
			// The renderer's surface-size callback is left empty, so output size comes only from
			// setOutputPos and onVideoRenderCreate.
			glRenderer = new GLRenderer(mContext, nexPlayer, new GLRenderer.IListener(){
				public void onGLChangeSurfaceSize(int nWidth, int nHeight) {
				}
			}, colorDepth);
			mFrameLayout.addView(glRenderer);
		}

		return true;
	}

	@Override
	public WGCODEPLAYER_STATE getState() {
		// Any engine state outside the five listed codes, such as -1, returns null, so callers
		// must handle a null state.
		WGCODEPLAYER_STATE lRet = null;
		// engine states: 0 none, 1 closed, 2 stopped, 3 playing, 4 paused
		switch (nexPlayer.getState()) {
		case 0:
			lRet = WGCodePlayer.WGCODEPLAYER_STATE.STATE_NONE;
			break;
		case 1:
			lRet = WGCodePlayer.WGCODEPLAYER_STATE.STATE_CLOSED;
			break;
		case 2:
			lRet = WGCodePlayer.WGCODEPLAYER_STATE.STATE_STOP;
			break;
		case 3:
			lRet = WGCodePlayer.WGCODEPLAYER_STATE.STATE_PLAY;
			break;
		case 4:
			lRet = WGCodePlayer.WGCODEPLAYER_STATE.STATE_PAUSE;
			break;
		default:
			lRet = null;
			break;
		}
		return lRet;
	}

	/**
	 * Integer division truncates, e.g. a 90500 ms duration reports 90 seconds.
	 */
	@Override
	public int getDuration() {
		// content info index 1 is the duration in milliseconds
		return nexPlayer.getContentInfoInt(1) / 1000;
	}

	@Override
	public int getCurrentTime() {
		return currentTime;
	}

	@Override
	public int getPreBufferTime() {
		// The engine's buffer status is divided by 1000 and truncated, like the duration.
		return nexPlayer.getBufferStatus() / 1000;
	}

	@Override
	public String getVersion() {
		// Produces four version parts joined by dots, with "/ObtarioNexPlayer" appended.
		return nexPlayer.getVersion(0) + "." + nexPlayer.getVersion(1) + "."
				+ nexPlayer.getVersion(2) + "." + nexPlayer.getVersion(3)
				+ "/ObtarioNexPlayer";
	}

	@Override
	public void setUserAgent(String strUserAgent) {
		nexPlayer.setProperty(NexPlayer.NexProperty.USERAGENT_STRING, strUserAgent);
	}

	@Override
	public void setDisplay(SurfaceHolder surfaceHolder) {
		// The callback is registered before setFormat so a surface created or recreated by that
		// call is still tracked.
		mSurfaceHolder = surfaceHolder;
		mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				mCreateSurface = false;
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				mCreateSurface = true;

				// When the surface appears after video rendering has already begun,
				// onVideoRenderCreate has run already, so software mode attaches the surface here
				// instead.
				if (mPlayStarted) {
					if ( !useOpenGL ) {
						nexPlayer.setDisplay(holder, 0);
					}
				}
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {

			}
		});

		mSurfaceHolder.setFormat(mScreenPixelFormat);
	}

	@Override
	public void open(String strUrl) {
		// Any earlier content is closed first, which also resets video size and time; completion
		// arrives asynchronously as command 2 in onAsyncCmdComplete.
		close();
		nexPlayer.open(strUrl, null, null, 1,
				0, 0);
	}

	@Override
	public void start(int iSec) {
		// Seconds are converted to milliseconds, e.g. start(30) asks the engine to begin at 30000.
		nexPlayer.start(iSec * 1000);
	}

	@Override
	public void start() {
		nexPlayer.start(0);
	}

	@Override
	public void stop(){
		nexPlayer.stop();
	}

	@Override
	public void pause() {
		nexPlayer.pause();
	}

	@Override
	public void resume() {
		nexPlayer.resume();
	}

	@Override
	public void close() {
		// Cached values are reset before the engine is touched, so the getters report zero even if
		// the steps below throw.
		iVideoWidth = 0;
		iVideoHeight = 0;
		currentTime = 0;

		try {
			clearCanvas();
			
			if (nexPlayer.isInitialized()) {
				// 3 = playing, 4 = paused
				if (nexPlayer.getState() == 3 || 
						nexPlayer.getState() == 4) {
					nexPlayer.stop();
					// Blocks the caller, polling every 100 ms: a stopped engine is told to close,
					// and the loop ends once the state reads closed, none or error.
					while (true) {
						// 1 = closed
						if (nexPlayer.getState() == 1) {
							break;
						}
		
						// 2 = stopped
						if (nexPlayer.getState() == 2) {
							nexPlayer.close();
						}
						
						// 0 = none, -1 = error
						if (nexPlayer.getState() == 0 ||
								nexPlayer.getState() == -1) {
							break;
						}
						
						Thread.sleep(100);
					}
				} else {
					nexPlayer.close();
				}
			}
		} catch (Exception e) {
			// Any exception, including an interrupted sleep, is printed and not rethrown, so close
			// always returns normally.
			e.printStackTrace();
		}	

	}

	@Override
	public void seek(int iSec) {
		nexPlayer.seek(iSec * 1000);
	}

	@Override
	public void release() {
		// The order matters: content is closed first, then the listener is detached so no further
		// callbacks are forwarded, then the engine is released.
		close();
		nexPlayer.setListener(null);
		nexPlayer.release();
	}

	@Override
	public int getVideoWidth() {
		return iVideoWidth;
	}

	@Override
	public int getVideoHeight() {
		return iVideoHeight;
	}

	
	/**
	 * Each forwarding method checks both listener and mHandler and posts a Runnable, so the outer
	 * listener runs on the handler's thread rather than the engine's.
	 */
	private class NexPlayerListener implements
			NexPlayer.IListener {

		@Override
		public void onEndOfContent(NexPlayer mp) {
			if (listener != null && mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onEndOfContent();
					}
				});
			}
		}

		@Override
		public void onAsyncCmdComplete(NexPlayer mp, int command, int result, int param1, int param2) {
			// commands: 2 open, 6 start, 9 pause, 10 resume, 11 seek
			switch(command) {
			case 2:
				if (result == 0) {
					currentTime = 0;
					if (listener != null && mHandler != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_OPEN);
							}
						});
					}
				} else {
					onError(mp, NexPlayer.NexErrorCode.fromIntegerValue(result));
				}
				break;
			case 6:
				if (result == 0) {
					if (listener != null && mHandler != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_START);
							}
						});
					}
				} else {
					onError(mp, NexPlayer.NexErrorCode.fromIntegerValue(result));
				}
				break;
			case 9:
				if (result == 0) {
					if (listener != null && mHandler != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_PAUSE);
							}
						});
					}
				} else {
					onError(mp, NexPlayer.NexErrorCode.fromIntegerValue(result));
				}
				break;
			case 10:
				if (result == 0) {
					if (listener != null && mHandler != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_RESUME);
							}
						});
					}
				} else {
					onError(mp, NexPlayer.NexErrorCode.fromIntegerValue(result));
				}
				break;
			case 11:
				if (result == 0) {
					if (listener != null && mHandler != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								listener.onAsyncCmdComplete(WGCodePlayerListener.WGCODEPLAYER_ASYNC_CMD.CMD_SEEK);
							}
						});
					}
				} else {
					onError(mp, NexPlayer.NexErrorCode.fromIntegerValue(result));
				}
				break;
			}
		}

		@Override
		public void onBuffering(NexPlayer mp,  final int progress_in_percent) {
			if (listener != null && mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onBuffering(progress_in_percent);
					}
				});
			}
		}

		@Override
		public void onBufferingBegin(NexPlayer mp) {
			if (listener != null && mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onBufferingBegin();
					}
				});
			}
		}

		@Override
		public void onBufferingEnd(NexPlayer mp) {
			if (listener != null && mHandler != null)
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onBufferingEnd();
					}
				});
			
		}

		@Override
		public void onDataInactivityTimeOut(NexPlayer mp) {
			
		}

		@Override
		public void onError(NexPlayer mp,
				final NexPlayer.NexErrorCode errorcode) {
			if (listener != null && mHandler != null)
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null error code is still reported, using fixed placeholder strings
						// instead of a code and name.
						if (errorcode == null) {
							listener.onError("NULL", "NexPlayer ErrorCode Null!");
						} else {
							listener.onError(Integer.toString(errorcode.getIntegerCode()), errorcode.name());
						}
					}
				});
		}

		@Override
		public void onPauseSupervisionTimeOut(NexPlayer mp) {
		}

		@Override
		public void onRTSPCommandTimeOut(NexPlayer mp) {
		}

		@Override
		public void onSignalStatusChanged(NexPlayer mp, int previousStatus, int currentStatus) {
			
		}

		@Override
		public void onStartAudioTask(NexPlayer mp) {
		}

		@Override
		public void onStartVideoTask(NexPlayer mp) {
			
		}

		@Override
		public void onStateChanged(NexPlayer mp, int previousState, int currentState) {
			
		}

		@Override
		public void onTime(NexPlayer mp, int sec) {
			// The value arrives in milliseconds and is truncated, e.g. 12345 becomes 12. The
			// posted Runnable reads the field when it runs, so it may report a newer time.
			currentTime = sec / 1000;
			if (listener != null && mHandler != null)
				mHandler.post(new Runnable() {
					@Override
					public void run() {
				    	listener.onTime(currentTime);
					}
				});
		}

		@Override
		public void onRecordingErr(NexPlayer mp, int error) {
			
		}

		@Override
		public void onRecordingEnd(NexPlayer mp, int success) {
			
		}

		@Override
		public void onRecording(NexPlayer mp, int timeInSec, int sizeInMB) {
			
		}

		@Override
		public void onTimeshiftErr(NexPlayer mp, int error) {
			
		}

		@Override
		public void onTimeshift(NexPlayer mp, int CurTimeInMsec, int TotalTimeInMsec) {
			
		}

		@Override
		public void onAudioRenderCreate(NexPlayer mp, int samplingRate, int channelNumber) {
			
		}

		@Override
		public void onAudioRenderDelete(NexPlayer mp) {
		}

		@Override
		public void onVideoRenderCreate(NexPlayer mp, int width, int height, Object data) {
			// Stored before posting; the Runnable reads these fields later, and getVideoWidth and
			// getVideoHeight return them as well.
			iVideoWidth = width;
			iVideoHeight = height;
			
			if (listener != null && mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onVideoSizeChange(iVideoWidth, iVideoHeight);
					}
				});
			}
			
			int widthPixels = mContext.getResources().getDisplayMetrics().widthPixels;
			int heightPixels = mContext.getResources().getDisplayMetrics().heightPixels;
			// Software rendering needs a live surface before setDisplay, so the surface is attached
			// here only if it already exists; otherwise surfaceCreated attaches it once
			// mPlayStarted is set. The OpenGL path skips this because glRenderer is its own view
			// with its own surface.
			if (useOpenGL == false) {
				mPlayStarted = true;
				if (mCreateSurface && mSurfaceHolder != null) {
					nexPlayer.setDisplay(mSurfaceHolder, 0);
				}
			}

			if ( useOpenGL ) {
				// A zero width or height falls back to the frame layout's size in OpenGL mode and
				// to the surface frame's size in software mode.
				if ( iWidth == 0 || iHeight == 0 ) {
					iWidth = mFrameLayout.getWidth();
					iHeight = mFrameLayout.getHeight();
				}
			} else {
				if ( (iWidth == 0 || iHeight == 0) && mSurfaceHolder != null ) {
					iWidth = mSurfaceHolder.getSurfaceFrame().width();
					iHeight = mSurfaceHolder.getSurfaceFrame().height();
				}
			}
			
			// The rectangle is applied again each time video rendering is created, using the
			// caller's values or the fallbacks above.
			nexPlayer.setOutputPos(iX, iY, iWidth, iHeight );
			mPlayStarted = true;
		}

		@Override
		public void onVideoRenderDelete(NexPlayer mp) {
			// Clearing the flag stops surfaceCreated from attaching a new surface until rendering
			// is created again.
			mPlayStarted = false;
		}

		@Override
		public void onVideoRenderRender(NexPlayer mp) {
			// In OpenGL mode every decoded frame triggers a render request; software mode needs
			// nothing here.
			if ( useOpenGL )
				glRenderer.requestRender();
		}

		@Override
		public void onVideoRenderCapture(NexPlayer mp, int width, int height, int pitch, Object tex) {
			
		}

		@Override
		public void onTextRenderInit(NexPlayer mp, int trackNum) {
		}

		@Override
		public void onTextRenderRender(NexPlayer mp, int textType, NexClosedCaption ccData) {
			
		}

		@Override
		public void onTimedMetaRenderRender(NexPlayer mp, NexID3TagInformation TimedMeta) {
			
		}

		@Override
		public void onDownloaderAsyncCmdComplete(NexPlayer mp, int param1, int param2, int param3) {
			
		}

		@Override
		public void onDownloaderError(NexPlayer mp, int param1, int param2) {
			
		}

		@Override
		public void onDownloaderEventBegin(NexPlayer mp, int param1, int param2) {
			
		}

		@Override
		public void onDownloaderEventComplete(NexPlayer mp, int param1) {
		}

		@Override
		public void onDownloaderEventProgress(NexPlayer mp, int param1, int param2, long param3, long param4) {
		}

		@Override
		public void onDownloaderEventState(NexPlayer mp, int param1, int param2) {
		}
		
		@Override
		public void onStatusReport(NexPlayer mp, final int msg, final int param1) {
			if (listener != null && mHandler != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onStatusReport(Integer.toString(msg), Integer.toString(param1));
					}
				});
			}
		}
	}
}
