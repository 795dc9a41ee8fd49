/*
 * Shows a simulated, steadily rising view count built from a remote counter file for the current
 * half hour. start asks the now/get API for server time; if that time is within two minutes of the
 * device clock and a listener is registered, the file for the current half hour is fetched. The
 * file's two numbers give a base and a per-second unit, and a one-second Timer then starts. Each
 * tick hands the listener a random number near the base, adds the unit to the base, and during the
 * first minute of each half hour fetches the next file. A clock mismatch stops the timer and
 * clears the file state.
 */
package net.drarevex.fetvod.tool;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Constant;

/**
 * 觀看次數計數器。
 *
 * 時間同步功能流程：
 * 呼叫now/get API查看系統時間與回傳之now是否相差120秒以內。
 * 120秒以內：接著開始取異動量檔案並啟動計數。
 * 120秒以上：停止計數。
 */
public class ViewCounter {

  public static final String TAG = "ViewCounter";
  /**
   * 固定的同步（系統與遠端）時間範圍
   */
  private static final long SYNC_TIME_RANGE_IN_MILLI_SEC = 1000 * 60 * 2;
  /**
   * SimpleDateFormat uses the device's default time zone, so the now/get value is read as local
   * wall-clock time.
   */
  private static final String TIME_FORMAT = "yyyy/MM/dd HH:mm:ss";
  private static final String FILE_SOURCE_DOMAIN_PRODUCTION = "http://counter-cdn.example/ACPROD/";
  private static final String FILE_SOURCE_DOMAIN_STAGING = "http://counter-cdn.example/ACSIT/";
  private Context context;
  private Timer timer;
  private TimerTask timerTask;
  /**
   * 是否同步時間
   */
  private boolean syncTimeResult = false;
  /**
   * 基數(從時間檔裡面計算出來的)
   */
  private int numberOfBase = -1;
  /**
   * 單位(每 1秒 增長的數字)
   */
  private int numberOfUnit = 0;
  /**
   * 隨機範圍內的數字(會顯示在畫面上的數字)
   */
  private String numberOfRandom;
  /**
   * OnCounterEventListener
   */
  private OnCounterEventListener onCounterEventListener;
  /**
   * 當前的時間檔檔名
   */
  private String currentTimeFile;
  /**
   * 時間檔內容
   */
  private String timeFileContent;

  public ViewCounter(Context context) {
    this.context = context;
  }

  /**
   * 同步Timer與System Time事件驅動器
   */
  public interface OnCounterEventListener {

    /**
     * 通知時間不同步。
     */
    void onNotifySyncTimeFailure();

    /**
     * 通知時間同步成功。
     */
    void onNotifySyncTimeSuccess();

    /**
     * 通知當前的計數。
     */
    void onNotifyCounterChanged(String counter);

    /**
     * 通知因為某種原因錯誤，無法取得時間檔。
     */
    void onNotifyGetTimeFileFailure();
  }

  /**
   * Called once per timer tick and synchronized on the same monitor as the block that installs a
   * new base and unit, so a tick never adds to a half-updated pair. A base of -1 means no counter
   * file has been parsed yet, so nothing is added.
   */
  private synchronized void addNumberOfUnit() {
    if (numberOfBase == -1) {
      return;
    }

    numberOfBase += numberOfUnit;
  }

  /**
   * 從時間檔裡面計算出來基數與單位。
   */
  private int calculateCounterBase(String numberString) {
    try {
      if (TextUtils.isEmpty(numberString)) {
        throw new Exception("Number of base is null.");
      }

      String[] split = numberString.split(",");

      if (split == null) {
        throw new Exception("Parser error , The format is wrong.");
      }

      if (split.length == 0 || split.length > 2) {
        throw new Exception("Parser error , Response string is wrong.");
      }

      String startString = split[0];
      String endString = split[1];

      int base = Integer.valueOf(startString);
      // The file holds two counts, one at each end of a 30-minute window, and the unit is the
      // growth per second. With "1000,2800": (2800 - 1000) / 1800 = 1 per second; integer division
      // drops any remainder.
      int single = (Integer.valueOf(endString) - base) / (60 * 30);
      // This is the number of seconds elapsed in the current 30-minute slice of epoch time. At 10
      // min 30 s in, second = 630 and minus = (630 / 60) * 1 * 60 = 600, so the base becomes 1600,
      // advanced by whole minutes only.
      int second = (int) (getSystemTime() % (1000 * 60 * 30)) / 1000;
      int minus = (second / 60) * single * 60;

      synchronized (this) {
        numberOfBase = base + minus;
        numberOfUnit = single;
      }

      //計算基礎值與單位值
      Log.e(TAG, "numberOfBase = " + numberOfBase);
      Log.e(TAG, "numberOfUnit = " + numberOfUnit);
    } catch (Exception e) {
      // Any parse problem, such as a non-numeric value or a single value with no comma, is only
      // logged. Base and unit then keep their previous values.
      Log.e(TAG, "Process response string occur some errors. Exception = " + e.toString());
    }
    // Returns 0 on both success and failure; the outcome shows only in numberOfBase and
    // numberOfUnit.
    return 0;
  }

  /**
   * 比較系統時間與遠端時間 得知是否同步。
   */
  private boolean compareTime(String timeString) {
    boolean bSync = false;
    try {
      // compare with the (local + valid range) and (local - valid range) , the different should be not out of the range.
      if (TextUtils.isEmpty(timeString)) {
        throw new ParseException("Time string is null.", 0);
      }

      Date remoteTime = new SimpleDateFormat(TIME_FORMAT).parse(timeString);
      final long different = Math.abs(remoteTime.getTime() - getSystemTime());
      // The comparison is strict: clocks 119 s apart count as in sync, but exactly 120 s apart do
      // not.
      bSync = different < SYNC_TIME_RANGE_IN_MILLI_SEC;
    } catch (ParseException e) {
      // A parse failure leaves bSync false, so an unreadable time is treated as out of sync.
      e.printStackTrace();
    }
    return bSync;
  }

  /**
   * 取得計數器檔名。
   */
  private String getCounterFileName() {

    final String MIN_30 = "30.txt";
    final String MIN_00 = "00.txt";
    final String POSTFIX_REMOTE_31_MIN = MIN_30;
    final String POSTFIX_REMOTE_01_MIN = MIN_00;
    String fileName = null;
    String formatHour = null;
    Date systemTimeLocal = new Date();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(systemTimeLocal);

    final int hour = calendar.get(Calendar.HOUR_OF_DAY);

    // The file is named after the local half hour: 14:05 gives "1400.txt" and 14:45 gives
    // "1430.txt".
    if (calendar.get(Calendar.MINUTE) >= 30) {
      formatHour = String.format("%02d", hour);
      fileName = formatHour + POSTFIX_REMOTE_31_MIN;
    } else {
      formatHour = String.format("%02d", hour);
      fileName = formatHour + POSTFIX_REMOTE_01_MIN;
    }

    Log.e(TAG, "Counter file name  =  " + fileName);
    return fileName;
  }

  private void getTimeFile() {

    String fileName = getCounterFileName();
    if (TextUtils.isEmpty(fileName)) {
      return;
    }
    // The timer calls this every second for the whole first minute of a half hour; comparing with
    // currentTimeFile limits that to one request per file name.
    if (!fileName.equals(currentTimeFile)) {
      requestCounterFile(fileName);
    }

  }

  private boolean isRequestTimeFile() {
    long t1 = getSystemTime();

    long minus = 1000 * 60;

    // True when the count of whole epoch minutes is a multiple of 30, that is, throughout the
    // first minute of each half hour in UTC.
    boolean bRequest = t1 / minus % 30 == 0;

    return bRequest;
  }

  private void processSyncTimeSuccess() {

    //取得計數器檔名
    String fileName = getCounterFileName();
    if (TextUtils.isEmpty(fileName)) {
      return;
    }

    // Unlike getTimeFile, this requests the file even when the name equals currentTimeFile, so
    // each successful sync reloads it.
    requestCounterFile(fileName);

  }

  /**
   * 請求時間檔案。
   */
  private void requestCounterFile(final String fileName) {
    String remoteURL = null;

    // A Constant.APP_VERSION of 0 selects the production folder; any other value selects the
    // staging folder.
    if (Constant.APP_VERSION == 0) {
      // release
      remoteURL = FILE_SOURCE_DOMAIN_PRODUCTION + fileName;
    } else {
      // debug
      remoteURL = FILE_SOURCE_DOMAIN_STAGING + fileName;
    }

    // The saved "view_counter_url" origin, e.g. "http://127.0.0.1:8080/counter/", replaces the
    // counter host; unset, the URL stays.
    String counterUrl = SharedPreferencesGetter.getViewCounterUrl();
    if (!TextUtils.isEmpty(counterUrl)) {
      remoteURL = remoteURL.replaceFirst("^https?://[^/]+/", counterUrl);
    }

    Log.e(TAG, "request file Path = " + remoteURL);

    // The name is recorded before the request is sent, so ticks during the request do not start a
    // second one for the same file. A failed request is also not retried for that name until stop
    // clears it.
    this.currentTimeFile = fileName;

    new APIManager(context, APIManager.API_REQUEST_TYPE_STRING, remoteURL, null) {
      @Override
      public void onSuccess(final APIResponse apiResponse) {
        if (apiResponse == null) {
          return;
        }

        Log.e(TAG, "file content = " + apiResponse.getOriginalStringData());
        String strBodyContent = apiResponse.getOriginalStringData();
        // Each success replaces the base and unit, then restarts counting on a fresh Timer.
        setTimeFileContent(strBodyContent);
        setCounterBase(strBodyContent);
        // Formatting for this log line also overwrites numberOfRandom.
        Log.e(TAG, "formatString = " + formatRandomNumber(randomCounterNumber()));
        startCounterTimer();
      }

      @Override
      public void onError(final APIResponse apiResponse) {

        // 如果還沒有拿到 基數.
        if (getNumberOfBase() == -1) {
          // With no base yet there is nothing to show, so only the listener is told and the timer
          // is not started.
          if (getCounterListener() != null) {
            getCounterListener().onNotifyGetTimeFileFailure();
          }
        } else {    // 如果已經有拿到 基數

          // 單位歸零，以基數±5的範圍隨機計數
          setNumberOfUnit(0);

          // Restarting keeps the ticks going, but addNumberOfUnit now adds 0, so the base stays
          // fixed until a later file loads.
          startCounterTimer();
        }
      }

      @Override
      public void onFinish(final APIResponse apiResponse) {

      }
    };
  }

  private void startTimer() {
    // stop old timer task.
    if (timerTask != null) {
      timerTask.cancel();
      timerTask = null;
    }

    // A cancelled Timer cannot accept new tasks, so the old one is cancelled, which ends its
    // background thread, and a new one takes its place.
    if (timer == null) {
      timer = new Timer();
    } else {
      timer.cancel();
      timer = null;
      timer = new Timer();
    }

    timerTask = new TimerTask() {

      @Override
      public void run() {

        // This runs on the Timer's own thread, not the Android main thread, so listeners receive
        // onNotifyCounterChanged there.
        if (getCounterListener() != null) {
          String randomNumber = formatRandomNumber(randomCounterNumber());
          getCounterListener().onNotifyCounterChanged(randomNumber);
        }

        //系統同步抓取的次數 Base += Unit;
        stepNumberOfBase();

        // The number is shown before the base is stepped, so the first tick after a file loads
        // shows a value around the freshly computed base.
        if (shouldRequestTimeFile()) {
          fetchTimeFile();
        }

      }
    };
    // The first run is immediate, then one every 1000 ms, matching the per-second unit.
    timer.schedule(timerTask, 0, 1000);
  }

  private void stopTimer() {
    if (timer != null) {
      timer.cancel();
    }

    timer = null;

    if (timerTask != null) {
      timerTask.cancel();
    }

    timerTask = null;
  }

  /**
   * 以千分位格式 回傳數字字串。
   */
  public String formatRandomNumber(int number) {
    // NumberFormat.getInstance uses the default locale, so 1600 becomes "1,600" in an English
    // locale.
    numberOfRandom = NumberFormat.getInstance().format(number);
    return numberOfRandom;
  }

  /**
   * 隨機範圍內的數字 。
   */
  public int randomCounterNumber() {
    int start;
    int end;

    // With unit 0 the window is base ±5; otherwise it is base ± |unit|. Example: base 1600 and
    // unit 1 give start 1599, end 1601 and diff 2, so nextInt(2) yields 1599 or 1600; end itself
    // is never returned.
    if (numberOfUnit == 0) {
      start = numberOfBase - 5;
      end = numberOfBase + 5;
    } else if (numberOfUnit < 0) {
      start = numberOfBase + numberOfUnit;
      end = numberOfBase - numberOfUnit;
    } else {
      start = numberOfBase - numberOfUnit;
      end = numberOfBase + numberOfUnit;
    }

    // This covers the -1 no-base state and small bases: base 3 with unit 0 gives start -2, so 0 is
    // shown.
    if (start <= 0 || end <= 0) {
      return 0;
    }

    int diff = end - start;
    Random random = new Random();
    int randomNumber = start + random.nextInt(diff);
    return randomNumber;
  }

  /**
   * 註冊監聽者（同步Timer與System Time事件驅動器）。
   */
  public void setCounterListener(OnCounterEventListener onCounterEventListener) {
    this.onCounterEventListener = onCounterEventListener;
  }

  public void start() {
    // The counter file is requested only from the now/get success branch and only when a listener
    // is set, so setCounterListener must be called before start for counting to begin.
    syncTime();
  }

  /**
   * 停止同步的動作（清除時間檔名稱與內容）。
   */
  public void stop() {
    // Clearing currentTimeFile lets the next sync or tick request the file again; numberOfBase and
    // numberOfUnit are kept.
    currentTimeFile = null;
    timeFileContent = null;
    stopTimer();
  }

  /**
   * 同步（系統與遠端）時間。
   */
  public void syncTime() {
    requestNowGetApi();
  }

  private long getSystemTime() {
    return System.currentTimeMillis();
  }

  private OnCounterEventListener getCounterListener() {
    return onCounterEventListener;
  }

  private String setTimeFileContent(String timeFileContent) {
    this.timeFileContent = timeFileContent;
    return timeFileContent;
  }

  private int setCounterBase(String remoteURL) {
    return calculateCounterBase(remoteURL);
  }

  private void startCounterTimer() {
    startTimer();
  }

  private int getNumberOfBase() {
    return numberOfBase;
  }

  private int setNumberOfUnit(int numberOfUnit) {
    this.numberOfUnit = numberOfUnit;
    return this.numberOfUnit;
  }

  private boolean getSyncTimeResult() {
    return syncTimeResult;
  }

  private boolean setSyncTimeResult(boolean syncTimeResult) {
    this.syncTimeResult = syncTimeResult;
    return this.syncTimeResult;
  }

  private void processSyncTimeFailure() {
    stop();
  }

  private void requestNowGetApi() {
    // now/get is passed as a relative path; the reply must be a JSON object whose "now" field
    // holds a time in TIME_FORMAT.
    new APIManager(context, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "now/get", null) {
      @Override
      public void onSuccess(final APIResponse result) {
        try {
          // 判斷回傳結果是否為空
          if (result == null) {
            // Thrown errors go to the catch below, which treats them like a clock mismatch.
            throw new Exception("Response is null.");
          }

          // 解析回傳JSON格式資料
          String strNow = result.getJsonData().optString("now");

          if (TextUtils.isEmpty(strNow)) {
            throw new Exception("Time string is null.");
          }

          setSyncTimeResult(isTimeInSync(strNow));

          // Both outcomes act only when a listener is set; without one, neither the file request
          // nor stop runs.
          if (getCounterListener() != null) {
            if (getSyncTimeResult()) {
              getCounterListener().onNotifySyncTimeSuccess();
              handleSyncTimeSuccess();
            } else {
              getCounterListener().onNotifySyncTimeFailure();
              // This failure path calls stop, which cancels any running timer and clears the file
              // state.
              handleSyncTimeFailure();
            }
          }
        } catch (Exception e) {
          setSyncTimeResult(false);
          if (getCounterListener() != null) {
            getCounterListener().onNotifySyncTimeFailure();
            handleSyncTimeFailure();
          }
        }
      }

      @Override
      public void onError(final APIResponse result) {
        // A request error only notifies the listener; the timer and file state are left as they
        // were.
        setSyncTimeResult(false);
        if (getCounterListener() != null) {
          getCounterListener().onNotifySyncTimeFailure();
        }
      }

      @Override
      public void onFinish(final APIResponse result) {

      }
    };
  }

  private boolean isTimeInSync(String strNow) {
    return compareTime(strNow);
  }

  private void handleSyncTimeSuccess() {
    processSyncTimeSuccess();
  }

  private void handleSyncTimeFailure() {
    processSyncTimeFailure();
  }

  private void fetchTimeFile() {
    getTimeFile();
  }

  private boolean shouldRequestTimeFile() {
    return isRequestTimeFile();
  }

  private void stepNumberOfBase() {
    addNumberOfUnit();
  }

}
