/*
 * Abstract contract for a video player that callers drive through open, start, pause, resume,
 * seek, stop, close and release, while a display surface is attached through setDisplay. Results
 * of commands and playback events come back through the single WGCodePlayerListener held here. The
 * caller reads the lifecycle back as a WGCODEPLAYER_STATE value, and reads duration, position and
 * video size as ints.
 */
package com.obtario.wgcodeplayer;

import android.view.SurfaceHolder;

public abstract class WGCodePlayer {
	//*************************************************************************************
	// Defines
	//*************************************************************************************	
	//播放器状态
	public enum WGCODEPLAYER_STATE {
		/**
		 * In WGNativePlayer this is the state after construction, open and close, while STATE_NONE
		 * is set only by release.
		 */
		STATE_CLOSED,	//关闭
		STATE_NONE,		//未初始化
		STATE_PAUSE,	//暂停
		STATE_PLAY,		//播放状态
		STATE_STOP		//停止
	}
	
	//*************************************************************************************
	// Variables
	//*************************************************************************************	
	protected WGCodePlayerListener listener;
	
	
	//*************************************************************************************
	// Public Methods
	//*************************************************************************************			
	//初始化播放器
	public abstract boolean init();
	//释放播放器
	public abstract void release();
	//加载视频
	public abstract void open(String locator);
	//从指定时间开始播放
	public abstract void start(int pos);
	//开始播放
	public abstract void start();
	//停止播放
	public abstract void stop();
	//关闭播放
	public abstract void close();
	//设置userAgent
	public abstract void setUserAgent(String userAgent);
	//设置seek时间
	public abstract void seek(int pos);
	//暂停播放
	public abstract void pause();
	//恢复播放
	public abstract void resume();
	//回调接口
	public void setLinstener(WGCodePlayerListener l) {
		// Only one listener is held, and a later call replaces it. The subclass shown reads this
		// field directly whenever it reports an event.
		listener = l;
	};
	//设置SurfaceView
	public abstract void setDisplay(SurfaceHolder surfaceHolder);
	//获取播放时长
	public abstract int getDuration();
	//获取当前播放时间
	public abstract int getCurrentTime();
	//获取播放器版本号
	public abstract String getVersion();
	//获取播放器状态
	public abstract WGCODEPLAYER_STATE getState();
	//获取可缓冲时间
	public abstract int getPreBufferTime();
	//获取视频宽度
	public abstract int getVideoWidth();
	//获取视频高度
	public abstract int getVideoHeight();
}
