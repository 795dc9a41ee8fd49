/*
 * Estimates download throughput from device-wide TrafficStats counters and uses it to decide when
 * to ask a listener to switch a video stream to a higher or lower bitrate. Two Runnables share
 * state on a main-looper Handler. trafficPollTask measures the bytes received since its previous
 * run and, while sampling runs, stores that figure in sampledBytes. samplingTask turns it into a
 * ratio of the current bitrate, averages it, picks candidate rates from the bitrate map and weighs
 * the buffering counters that onPlayerInfo feeds. A constructor starts polling, but startSampling
 * must be called before any decision, and again after each onSpeedChange, because samplingTask
 * stops rescheduling itself once it fires that callback.
 */
package com.normedex.lib.player.abr.fake;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import com.normedex.lib.player.VideoPlayer;
import com.normedex.lib.utils.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AbrTrafficTracker
{
	private final String logTag = "MultiPlayer AbrTrafficTracker";
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Device totals read in initTracking; every poll measures relative to these.
	 */
	private long baseRxBytes = 0;
	private long baseTxBytes = 0;
	/**
	 * Bytes already counted up to the previous poll, relative to the base; subtracting it leaves
	 * only the bytes received since that poll.
	 */
	private long rxOffset = 0;
	private long txOffset = 0;
	private int targetUid = -1;
	private Context context = null;
	/**
	 * Delay between polls and between sampling runs, and the seconds divisor in every ratio; the
	 * 500 default reaches only the two-argument constructor.
	 */
	private int intervalMs = 500;
	private TrafficListener listener = null;
	/**
	 * Amount added to elapsedMs on each sampling run; startSampling sets it from the mode.
	 */
	private long periodMs = 3000;
	// 取樣時間區間累計的流量(byte)
	private long sampledBytes = 0;
	// 目前實際影片bitrate
	private long currentBitrate = 700000;
	// 所有可支援的rate
	private HashMap<String, Long> bytesByKey = null;
	/**
	 * Bytes per second of the latest poll divided by the current bitrate in bytes per second.
	 */
	private float samplingRatio = 1.0f;
	// 是否取樣中
	private boolean running = false;
	// 下次取樣時強制判斷速度
	private boolean checkPending = false;
	/**
	 * Holds a running sum of samplingRatio until samplingTask divides it by sampleCount.
	 */
	private float averageRatio = 0;
	private int sampleCount = 0;
	private long totalBytes = 0;
	// 可用頻寬評估差異
	private int abrMode = 1;
	/**
	 * Mode 1 thresholds; the first pair filters candidate rates and the "2" pair is compared with
	 * averageRatio.
	 */
	public long mode1IntervalMs = 4000;
	public float mode1SpeedUpRatio = (float)1.205;
	public float mode1SpeedDownRatio = (float)0.760;
	public float mode1SpeedUpRatio2 = (float)1.19;
	public float mode1SpeedDownRatio2 = (float)0.850;
	public long mode2IntervalMs = 5000;
	public long mode2PeriodMs = 5000;
	public float mode2SpeedUpRatio = (float)1.12;
	public float mode2SpeedDownRatio = (float)0.760;
	public float mode2SpeedUpRatio2 = (float)1.19;
	public float mode2SpeedDownRatio2 = (float)0.850;

	public float idleRatio = (float)0.2;
	/**
	 * Sum of periodMs over sampling runs; once it passes 720000 the buffering counters are
	 * cleared.
	 */
	public int elapsedMs = 0;
	/**
	 * Only extra is examined. A start/end pair 4000 ms apart adds 4000 to the total, while one
	 * 40000 ms apart adds nothing yet still counts as an end. 90001 and 90002 clear the counters.
	 */
	public void onPlayerInfo(int what, int extra, int duration)
	{
		if(extra == VideoPlayer.MEDIA_INFO_BUFFERING_START)
		{
			bufferingStartTime = new Date().getTime();
			bufferingStarts++;
		}
		else if(extra == VideoPlayer.MEDIA_INFO_BUFFERING_END)
		{
			bufferingEndTime = new Date().getTime();
			if(bufferingEndTime - bufferingStartTime < 35000)
			bufferingTotalMs += (bufferingEndTime - bufferingStartTime);
			bufferingEnds++;
		}
		else if(extra == 90002 || extra == 90001)
		{
			resetCounters();
		}
	}

	/**
	 * Sorts the entries by ascending value, takes the last index equal to bitrate and returns the
	 * value one below it. For {500000, 700000, 1200000} and 700000 it returns 500000. The lowest
	 * or an unmatched bitrate clamps to index 0; a null or empty map gives 0.
	 */
	private float findNextLowerRate(HashMap<String, Long> map, long bitrate) {
		if(map != null && map.size() > 0)
		{
            // Orders by the long difference cast to int.
            Comparator<Map.Entry<String, Long>> valueComparator = new Comparator<Map.Entry<String, Long>>() {
                @Override
                public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
                    return (int)(o1.getValue() - o2.getValue());
                }
            };
            List<Map.Entry<String, Long>> listEntries = new ArrayList<Map.Entry<String, Long>>(map.entrySet());
            Collections.sort(listEntries, valueComparator);
            System.out.println("------------map按照value升序排序--------------------");
            for(Map.Entry<String, Long> entry:listEntries){
                System.out.println(entry.getKey()+":"+entry.getValue());
            }
            int targetIndex = 0;
            for(int i = 0; i < listEntries.size(); i++)
			{
                Map.Entry<String, Long> entry = listEntries.get(i);
                if(entry != null && entry.getValue() == bitrate)
				{
					targetIndex = i;
				}
			}
            try
			{
                targetIndex--;
                if(targetIndex < 0)
				{
					targetIndex = 0;
				}
                return listEntries.get(targetIndex).getValue();
			}
			catch(Exception e){}
		}
		return 0;
	}

	/**
	 * Same search, one step up: for the example map, 700000 gives 1200000. When bitrate is the
	 * highest, the index equals the size, get throws, and the catch returns 0. An unmatched
	 * bitrate yields the second-lowest value.
	 */
	private float findNextHigherRate(HashMap<String, Long> map, long bitrate) {
		if(map != null && map.size() > 0)
		{
			Comparator<Map.Entry<String, Long>> valueComparator = new Comparator<Map.Entry<String, Long>>() {
				@Override
				public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {
					return (int)(o1.getValue() - o2.getValue());
				}
			};
			List<Map.Entry<String, Long>> listEntries = new ArrayList<Map.Entry<String, Long>>(map.entrySet());
			Collections.sort(listEntries, valueComparator);
			System.out.println("------------map按照value升序排序--------------------");
			for(Map.Entry<String, Long> entry:listEntries){
				System.out.println(entry.getKey()+":"+entry.getValue());
			}
			int targetIndex = 0;
			for(int i = 0; i < listEntries.size(); i++)
			{
				Map.Entry<String, Long> entry = listEntries.get(i);
				if(entry != null && entry.getValue() == bitrate)
				{
					targetIndex = i;
				}
			}
			try
			{
				targetIndex++;
				if(targetIndex > listEntries.size())
				{
					targetIndex = listEntries.size();
				}
				return listEntries.get(targetIndex).getValue();
			}
			catch(Exception e){}
		}
		return 0;
	}

	/**
	 * The logarithm picks the exponent. With bilibili false, 1536 gives exp 1, prefix "Ki", "1.5
	 * KiB"; with true, 1500 gives "1.5 kB".
	 */
	public static String formatSize(long v, boolean bilibili) {
		int unit = bilibili ? 1000 : 1024;
		if (v < unit) return v + " B";
		int exp = (int) (Math.log(v) / Math.log(unit));
		String prefix = (bilibili ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (bilibili ? "" : "i");
		return String.format("%.1f %sB", (double)v / Math.pow(unit, exp), prefix);
	}

	/**
	 * onTrafficSample fires on each poll with formatted and raw byte deltas; onSpeedChange
	 * receives SPEED_UP or SPEED_DOWN, the map key and its rate.
	 */
	public interface TrafficListener
	{
		void onTrafficSample(String download, String upload, long rawDownload, long rawUpload);
		void onSpeedChange(String action, String url, Long bitrate);
	}

	public static final String SPEED_UP = "speedUp";
	public static final String SPEED_DOWN = "speedDown";

	public static final String MSG_DEVICE_NOT_SUPPORTED = " device not support traffic stats";
	public static final String MSG_UID_NOT_FOUND = " target uid not found";

	public static final int ABR_MODE_TWO = 2;
	public static final int ABR_MODE_ONE = 1;

	public static final int ABR_STATE_TWO = ABR_MODE_TWO;
	public static final int ABR_STATE_ONE = ABR_MODE_ONE;

	/**
	 * Polling is removed here because stopSampling alone leaves it running.
	 */
	public void destroy()
	{
		Log.d(logTag, "destroy");
		stopSampling();
		handler.removeCallbacks(trafficPollTask);
		trafficPollTask = null;
		samplingTask = null;
		System.gc();
	}

	public int getAbrMode()
	{
		return abrMode;
	}

	public void setAbrMode(int mode)
	{
		this.abrMode = mode;
	}

	/**
	 * Uses this process's uid and the 500 ms default interval.
	 */
	public AbrTrafficTracker(Context ctx, TrafficListener listener) throws Exception
	{
		int myUID = android.os.Process.myUid();
		initTracking(ctx, listener, intervalMs, myUID);
	}

	public AbrTrafficTracker(Context context, TrafficListener listener, int intervalMs, int targetUid) throws Exception
	{
		initTracking(context, listener, intervalMs, targetUid);
	}

	/**
	 * Throws when the uid is -1 or TrafficStats reports UNSUPPORTED; otherwise records the
	 * baselines and starts the poll loop.
	 */
	public void initTracking(Context context, TrafficListener listener, int intervalMs, int targetUid) throws Exception {

		if(targetUid == -1)
		{
			throw new Exception(MSG_UID_NOT_FOUND);
		}
		else
		{
			this.targetUid = targetUid;
			Log.d(logTag, "targetUid:" + targetUid);
		}

		this.context = context;

		long rx, tx;
		rx = TrafficStats.getTotalRxBytes();
		tx = TrafficStats.getTotalTxBytes();

		if (rx == TrafficStats.UNSUPPORTED || tx == TrafficStats.UNSUPPORTED) {
			throw new Exception(MSG_DEVICE_NOT_SUPPORTED);
		}

		this.listener = listener;
		this.baseRxBytes = rx;
		this.baseTxBytes = tx;
		this.intervalMs = intervalMs;
		handler.removeCallbacks(trafficPollTask);
		handler.post(trafficPollTask);
	}

	/**
	 * Runs every intervalMs after startSampling and decides whether, and to which rate, the stream
	 * should switch.
	 */
	private Runnable samplingTask = new Runnable() {
		@Override
		public void run() {

			long currentBitrate = getCurrentBitrate();
			// Integer division happens before the conversion to float.
			float currentBitratePersecond = currentBitrate / 8;
			long totalBytes = getTotalBytes();
			long sampledBytes = getSampledBytes();
			setTotalBytes(totalBytes += sampledBytes);
			// Example: 175000 bytes over 1000 ms at 700000 bps (87500 B/s) gives 2.0.
			setSamplingRatio((float)sampledBytes / ((float)getIntervalMs() / 1000) / currentBitratePersecond);
			// A finder result of 0 makes the neighbour ratio 0.
			float nextHigherRatio = findNextHigherRate(getBytesByKey(), currentBitrate) / 8 / currentBitratePersecond;
			float nextLowerRatio = findNextLowerRate(getBytesByKey(), getCurrentBitrate()) / 8 / currentBitratePersecond;
			setSampleCount(getSampleCount() + 1);
			setAverageRatio(getAverageRatio() + getSamplingRatio());

			Boolean updatePeriodData = false;

			Log.d(logTag, "count:" + getSampleCount() +
							", samplingRatio:" + getSamplingRatio() +
							", NextHigh:" + nextHigherRatio +
							", NextLow:" + nextLowerRatio);

			// checkPending forces a decision on the first run, before two samples exist.
			if(getSampleCount() >= 2 || isCheckPending())
			{
				// Turns the summed ratios into their mean.
				setAverageRatio(getAverageRatio() / getSampleCount());
				setTotalBytes(getTotalBytes() / getSampleCount());

				Log.d(logTag, "averageRatioCount:" + getAverageRatio());
				Log.debug(logTag, "bufferingStartCount:" + getBufferingStarts() +
								", bufferingEndCount:" + getBufferingEnds() +
								", BufferingTotalTime:" + getBufferingTotalMs()
				);

				if(nextHigherRatio != 0 || nextLowerRatio != 0)
				{
					// Triggers when the mean leaves the band between the neighbours' ratios, or
					// after more than three buffering starts.
					if(getAverageRatio() >= nextHigherRatio || getAverageRatio() <= nextLowerRatio || getBufferingStarts() > 3)
					{
						updatePeriodData = true;
					}
				}

				if(isCheckPending())
				{
					setCheckPending(false);
					updatePeriodData = true;
				}

				// Without a trigger the window starts over.
				if(updatePeriodData == false)
				{
					setTotalBytes(0);
					setAverageRatio(0);
					setSampleCount(0);
				}
			}

			// Defaults used when abrMode is neither 1 nor 2.
			float baseSpeedUpRatio = (float)1.255;
			float baseSpeedDownRatio = (float)0.760;
			float baseSpeedUpRatio2 = (float)1.19;
			float baseSpeedDownRatio2 = (float)0.79;

			{
				int abrMode = getAbrMode();
				if(abrMode == ABR_MODE_ONE)
				{
					baseSpeedUpRatio = mode1SpeedUpRatio;
					baseSpeedDownRatio = mode1SpeedDownRatio;
					baseSpeedUpRatio2 = mode1SpeedUpRatio2;
					baseSpeedDownRatio2 = mode1SpeedDownRatio2;
				}
				else if(abrMode == ABR_MODE_TWO)
				{
					baseSpeedUpRatio = mode2SpeedUpRatio;
					baseSpeedDownRatio = mode2SpeedDownRatio;
					baseSpeedUpRatio2 = mode2SpeedUpRatio2;
					baseSpeedDownRatio2 = mode2SpeedDownRatio2;
					// Mode 2 also replaces the cadence given to startSampling, for this run's
					// rescheduling and all later ones.
					long newIntervalMs = mode2PeriodMs;
					setPeriodMs(newIntervalMs);
					setIntervalMs((int)newIntervalMs);
				}
			}

			if(updatePeriodData)
			{
				String H_key = "";
				String WTF_key = "";
				String L_key = "";
				Long H_value = (long)0;
				// Sentinel meaning that no WTF candidate was found.
				Long WTF_value = (long)9876543210L;
				Long L_value = (long)0;
				Iterator iterator = getBytesByKey().keySet().iterator();
				while(iterator.hasNext())
				{
					String key = (String)iterator.next();
					Long value = (Long)getBytesByKey().get(key);
					float data = value / 8;
					// Example: at 175000 B/s, a 1200000 bps rate (150000 B/s) gives about 1.17.
					float fakeRatio = ((float)getSampledBytes() / ((float)getIntervalMs() / 1000)) / data;
					Log.d(logTag, "CheckRatio: [fakeRatio]=" + fakeRatio + " >> " + baseSpeedUpRatio + " >> " + baseSpeedDownRatio + ", " + key);
					// Keeps the highest rate above the current one that the last sample exceeds by
					// the up ratio.
					if(fakeRatio > baseSpeedUpRatio && value > H_value && value > getCurrentBitrate())
					{
						Log.d(logTag, "H_Key:" + key + ", H_Value:" + value);
						H_key = key;
						H_value = value;
					}
					// Keeps the highest rate below the current one that still clears the down
					// ratio.
					if(fakeRatio > baseSpeedDownRatio)
					{
						if(value > L_value)
						{
							if(value < getCurrentBitrate())
							{
								Log.d(logTag, "L_Key:" + key + ", L_Value:" + value);
								L_key = key;
								L_value = value;
							}
						}
					}
					else if(value < WTF_value)
					{
						// Keeps the smallest rate that the last sample could not carry above the
						// down ratio.
						Log.d(logTag, "WTF_Key:" + key + ", WTF_Value:" + value);
						WTF_key = key;
						WTF_value = value;
					}
				}

				Log.warn(logTag, "SpeedChange: [averageRatioCount]=" + getAverageRatio() + " >> " + baseSpeedUpRatio2 + " >> " + baseSpeedDownRatio2);
				Log.debug(logTag, "bufferingStartCount:" + getBufferingStarts() + ", bufferingEndCount:" + getBufferingEnds() + ", BufferingTotalTime:" + getBufferingTotalMs());

				if(getAverageRatio() > baseSpeedUpRatio2)
				{
					if(!H_key.equalsIgnoreCase("") && H_value > 0 && getCurrentBitrate() != H_value)
					{
						// Recent buffering blocks an upgrade. Counters clear only when the last
						// start was over 30 s ago and the total is under 30 s, so a later run can
						// upgrade.
						if(getBufferingStarts() > 1 || getBufferingTotalMs() >= 3000)
						{
							if(new Date().getTime() - getBufferingStartTime() > 30000 && getBufferingTotalMs() < 30000)
							{
								resetCounters();
							}
						}
						else
						{
							Log.d(logTag, "SPEED_STATUS_UP:" + H_key + ", H_Value:" + H_value);
							resetCounters();
							listener.onSpeedChange(SPEED_UP, H_key, H_value);
							// Returning skips the postDelayed below, so sampling halts until
							// startSampling runs again.
							return;
						}
					}
				}
				else if(getAverageRatio() < baseSpeedDownRatio2)
				{
					if(!L_key.equalsIgnoreCase("") && L_value > 0 && getCurrentBitrate() != L_value)
					{
						// && binds tighter than ||. Example: one open stall begun 5000 ms ago plus
						// a 1500 ms total gives 6500 > 6000, so the stream steps down.
						if(getBufferingStarts() > 0 && getBufferingTotalMs() > 2000 || (getBufferingStarts() - getBufferingEnds() == 1) && (getBufferingTotalMs() + new Date().getTime() - getBufferingStartTime() > 6000))
						{
							Log.d(logTag, "SPEED_STATUS_DOWN:" + L_key + ", L_Value:" + L_value);
							resetCounters();
							listener.onSpeedChange(SPEED_DOWN, L_key, L_value);
							return;
						}
					}
				}
				else
				{
					// When the mean sits between both thresholds, a drop goes to the WTF rate, and
					// only after heavier buffering.
					if(WTF_value < getCurrentBitrate() && !WTF_key.equalsIgnoreCase("") && WTF_value > 0
							&& WTF_value != 9876543210L && getCurrentBitrate() != WTF_value)
					{
						if(getBufferingStarts() > 5 && getBufferingTotalMs() > 3000 || getBufferingStarts() - getBufferingEnds() == 1 && getBufferingTotalMs() + new Date().getTime() - getBufferingStartTime() > 8000)
						{
							Log.d(logTag, "SPEED_STATUS_DOWN WTF_Key:" + WTF_key + ", WTF_Value:" + WTF_value);
							resetCounters();
							listener.onSpeedChange(SPEED_DOWN, WTF_key, WTF_value);
							return;
						}
					}
				}
				// After an evaluation without a switch, the next window starts empty.
				setTotalBytes(0);
				setAverageRatio(0);
				setSampleCount(0);
			}
			{
				// In mode 1, 181 runs reach 724000 and clear the counters.
				elapsedMs += getPeriodMs();
				if(elapsedMs > 720000)
				{
					resetCounters();
				}
				handler.postDelayed(samplingTask, getIntervalMs());
			}
		}
	};
	private int bufferingStarts = 0;
	private int bufferingEnds = 0;
	private long bufferingStartTime = 0;
	private long bufferingEndTime = 0;
	private long bufferingTotalMs = 0;
	/**
	 * Averaging accumulators are left alone; only the buffering state and elapsedMs are reset.
	 */
	private void resetCounters()
	{
		bufferingStarts = 0;
		bufferingEnds = 0;
		bufferingStartTime = 0;
		bufferingEndTime = 0;
		bufferingTotalMs = 0;
		elapsedMs = 0;
	}

	/**
	 * Reads the device totals each run and reports the change since the previous run.
	 */
	private Runnable trafficPollTask = new Runnable()
	{
		@Override
		public void run()
		{
			long rx, tx, rxd, txd;
			rx = TrafficStats.getTotalRxBytes();
			tx = TrafficStats.getTotalTxBytes();
			// Example: base 1000, offset 500, current total 1800 gives rxd 300, and the offset
			// becomes 800.
			rxd = (rx - baseRxBytes) - rxOffset;
			txd = (tx - baseTxBytes) - txOffset;

			if (listener != null)
			{
				listener.onTrafficSample(
						formatBytes(rxd),
						formatBytes(txd),
						rxd,
						txd
				);
			}

			// 記錄目前已計算的流量,作為下次的offset
			rxOffset = rx - baseRxBytes;
			txOffset = tx - baseTxBytes;

			if(isRunning())
			{
				// Overwritten on each poll, so samplingTask sees only the latest poll's bytes.
				setSampledBytes(rxd);
			}

			// Removing first keeps a single poll loop even when another post is pending.
			handler.removeCallbacks(trafficPollTask);
			handler.postDelayed(trafficPollTask, getIntervalMs());
		}
	};

	/**
	 * Non-positive counts give "0". 1536 gives digitGroups 1, "1.5 KB".
	 */
	public static String formatBytes(long count) {
		if (count <= 0) return "0";
		String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
		int digitGroups = (int) (Math.log10(count) / Math.log10(1024));
		return new DecimalFormat("#,##0.#").format(count /
				Math.pow(1024, digitGroups)) + ' ' + units[digitGroups];
	}

	/**
	 * bytesByKey maps keys, passed to onSpeedChange, to rates in bits per second.
	 */
	public void startSampling(HashMap<String, Long> bytesByKey, long currentBitrate, long intervalMs)
	{
		this.bytesByKey = bytesByKey;
		this.currentBitrate = currentBitrate;
		if(getAbrMode() == ABR_MODE_ONE)
		{
			this.periodMs = mode1IntervalMs;
		}
		else if (getAbrMode() == ABR_MODE_TWO)
		{
			this.periodMs = mode2IntervalMs;
		}
		else
		{
			this.periodMs = intervalMs;
		}
		this.intervalMs = (int)intervalMs;
		this.sampledBytes = 0;
		// Both tasks are cleared so that restarting never doubles a loop.
		handler.removeCallbacks(samplingTask);
		handler.removeCallbacks(trafficPollTask);
		averageRatio = 0;
		sampleCount = 0;
		running = true;
		// Makes the first sampling run evaluate at once.
		checkPending = true;
		handler.post(trafficPollTask);
		// The extra 100 ms lets the poll at intervalMs store a full interval's bytes before the
		// first sampling run.
		handler.postDelayed(samplingTask, getIntervalMs() + 100);
	}

	/**
	 * The poll loop keeps reporting to the listener, but sampledBytes stops updating.
	 */
	public void stopSampling()
	{
		running = false;
		checkPending = false;
		sampledBytes = 0;
		handler.removeCallbacks(samplingTask);
		averageRatio = 0;
		sampleCount = 0;
		resetCounters();
	}

	private int getIntervalMs() {
		return intervalMs;
	}

	private void setIntervalMs(int intervalMs) {
		this.intervalMs = intervalMs;
	}

	private long getPeriodMs() {
		return periodMs;
	}

	private void setPeriodMs(long periodMs) {
		this.periodMs = periodMs;
	}

	private long getSampledBytes() {
		return sampledBytes;
	}

	private void setSampledBytes(long sampledBytes) {
		this.sampledBytes = sampledBytes;
	}

	private float getSamplingRatio() {
		return samplingRatio;
	}

	private void setSamplingRatio(float samplingRatio) {
		this.samplingRatio = samplingRatio;
	}

	private boolean isCheckPending() {
		return checkPending;
	}

	private void setCheckPending(boolean checkPending) {
		this.checkPending = checkPending;
	}

	private int getSampleCount() {
		return sampleCount;
	}

	private void setSampleCount(int sampleCount) {
		this.sampleCount = sampleCount;
	}

	private float getAverageRatio() {
		return averageRatio;
	}

	private void setAverageRatio(float averageRatio) {
		this.averageRatio = averageRatio;
	}

	private long getTotalBytes() {
		return totalBytes;
	}

	private void setTotalBytes(long totalBytes) {
		this.totalBytes = totalBytes;
	}

	private long getCurrentBitrate() {
		return currentBitrate;
	}

	private HashMap<String, Long> getBytesByKey() {
		return bytesByKey;
	}

	private int getBufferingStarts() {
		return bufferingStarts;
	}

	private int getBufferingEnds() {
		return bufferingEnds;
	}

	private long getBufferingTotalMs() {
		return bufferingTotalMs;
	}

	private long getBufferingStartTime() {
		return bufferingStartTime;
	}

	private boolean isRunning() {
		return running;
	}
}
