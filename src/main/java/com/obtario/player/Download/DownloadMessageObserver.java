/*
 * Keeps download status for the whole process in static fields: a progress percentage, error text,
 * downloading and buffering flags, a user-agent suffix, and running timing statistics. Callers
 * write through the setters and read through the getters, and every caller shares the same values
 * because there is no instance state. initalize() clears progress, error text, both flags and the
 * timing statistics. It leaves the timeout count, the user-agent suffix and the
 * finished-and-failure flag as they were, so those carry over between downloads.
 */
package com.obtario.player.Download;

public class DownloadMessageObserver {
	
	public static final String TAG = "DownloadMessageObserver";
	
	private static int m_iProgressdata = 0;
	private static String m_strErrMessage = "";  
	private static boolean m_isDownloading = false;
	private static String m_strUserAgentExtraAppend = "";
	private static boolean m_isBuffering = false;
	
	// Download timing statistics
	private static long mlMaximumDownlaodTime = 0;
	private static long mlAverageDownloadTime = 0;
	private static long mlTotalDonwloadTime = 0;
	private static int mlDownloadTimes = 0;
	private static int mContentLengthEqualToZeroTimes = 0;
	private static int mAmountOfDownloadTimeout = 0;
	private static boolean isDownloadFinishedAndFailure = false;
	
	public static int getAmountOfDownloadTimeout(){
		
		return mAmountOfDownloadTimeout;
	}
	
	/**
	 * Takes no argument and adds one to the timeout count on each call.
	 */
	public static void setAmountOfDownloadTimeout(){
		
		mAmountOfDownloadTimeout ++;
	}
	
	public static void initalize()
	{
		m_iProgressdata = 0;
		m_strErrMessage = ""; 
		m_isDownloading = false;
		m_isBuffering = false;
		
		// Download timing statistics
		mlMaximumDownlaodTime = 0;
		mlAverageDownloadTime = 0;
		mlTotalDonwloadTime = 0;
		mlDownloadTimes = 0;
		mContentLengthEqualToZeroTimes = 0;
	}
	
	public static void setContentLengthEqualToZeroTimes(){
		mContentLengthEqualToZeroTimes++;
	}
	
	public static int getContentLengthEqualToZeroTimes(){
		return mContentLengthEqualToZeroTimes;
	}
	
	/**
	 * Updates the maximum, the running total, the call count and the average in one step, using
	 * integer division. For example, times 300 then 501 give a maximum of 501, a total of 801 and
	 * an average of 801/2 = 400. The unit is whatever the caller passes.
	 */
	public static void analizeDownloadTime(long downloadtime){
		
		if(downloadtime > mlMaximumDownlaodTime)
			mlMaximumDownlaodTime = downloadtime;
		mlTotalDonwloadTime += downloadtime;
		mlAverageDownloadTime = mlTotalDonwloadTime/(++mlDownloadTimes);
	}
	
	public static long getMaximumDownlaodTime(){
		return mlMaximumDownlaodTime;
	}
	
	public static long getAverageDownloadTime(){
		return mlAverageDownloadTime;
	}
	
	public static long getDonwloadTimes(){
		return mlDownloadTimes;
	}
	
	public static void setDownloadFinishedAndFauire(boolean setDownloadFinishedAndFauire){
		isDownloadFinishedAndFailure = setDownloadFinishedAndFauire;
	}
	
	public static boolean hasDownloadFinishedAndFailure(){
		return isDownloadFinishedAndFailure;
	}
	
	public static boolean isBuffering() {
		return m_isBuffering;
	}

	public static void setIsBuffering(boolean bBuffering) {
		m_isBuffering = bBuffering;
	}	

	public static String getStrUserAgentExtraAppend() {
		return m_strUserAgentExtraAppend;
	}

	public static void setStrUserAgentExtraAppend(String strUserAgentExtraAppend) {
		m_strUserAgentExtraAppend = strUserAgentExtraAppend;
	}

	public static boolean isDownloading() {
		return m_isDownloading;
	}

	public static void setIsDownloading(boolean isDownloading) {
		m_isDownloading = isDownloading;
	}

	/**
	 * Values outside 0..100 are ignored and the previous value is kept, so a call with 150 or -1
	 * changes nothing.
	 */
	public static void setProgressdata(int progressdata) {	
		if(progressdata >= 0 && progressdata <= 100){
			m_iProgressdata = progressdata;
		}
	}
	
	public static int getProgressdata() {
		return m_iProgressdata;
	}
		
    public static void setErrMessage(String strErrMessage)
    {
    	m_strErrMessage = strErrMessage;
    }    
	
    public static String getErrMessage()
    {
       return 	m_strErrMessage;
    }
	
}
