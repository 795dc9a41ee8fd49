package com.obtario.wgcodeplayer;

/**
 * WGNativePlayer posts these events to the handler it was built with. onAsyncCmdComplete for
 * start, stop, pause, resume and seek is called directly on the caller's thread instead. Codes are
 * integers as strings.
 */
public interface WGCodePlayerListener {
	public static enum WGCODEPLAYER_ASYNC_CMD {
		CMD_OPEN,				//打开完成
		CMD_START,				//开始播放
		CMD_STOP,				//停止
		CMD_PAUSE,				//暂停
		CMD_RESUME,				//恢复播放
		CMD_SEEK				//seek
	}
	
	//状态报告
	public void onStatusReport(String code, String code_str);
	//命令完成
	public void onAsyncCmdComplete(WGCODEPLAYER_ASYNC_CMD iCmd);
	//报错
	public void onError(String error_code, String error_code_str);
	//播放结束
	public void onEndOfContent();
	//视频尺寸变化
	public void onVideoSizeChange(int iWidth, int iHeight);
	//播放时间跳动
	public void onTime(int iTimeS);
	//缓冲开始
	public void onBufferingBegin();
	//缓冲进度
	public void onBuffering(int iPercent);
	//缓冲结束
	public void onBufferingEnd();
}
