/*
 * Drives the splash screen's startup sequence on a main-thread Handler. start() arms a 7000 ms
 * watch dog and then checks a shared-preferences flow bitmask every 1500 ms until app
 * initialization is done. After that it either opens the guide tour, calls the subclass's
 * requestFridayAdApi() and waits for notifyApiOnSuccess or notifyApiOnError, or hides the splash
 * page. Outcomes reach the SplashEventListener through onHideSplashPage(reason),
 * onShowGuideTourActivity or onShowAdvertisementPage. mIsSplashFinished is set before those calls
 * so that the watch dog and late API callbacks turn into no-ops. The listener should be set before
 * start(), because the paths that test it for null skip the callback.
 */
package net.drarevex.fetvod.tool;

import android.os.Handler;
import android.util.Log;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public abstract class SplashPageManager
{
    private static final String TAG = "SplashPageManager";
    private static final boolean DEBUG = false;

    //當API發生error or success才會改變狀態
    public static final int      API_AD_STATUS_FAILURE = -1;
    public static final int      API_AD_STATUS_NONE    = 0;
    public static final int      API_AD_STATUS_SUCCESS = 1;
    //app啟動流程
    public static final int APP_FLOW_APP_SPLASH_WATCH_DOG_TIME  = 7000;
    //花多久的時間去監聽app初始化完成
    public static final int APP_FLOW_APP_CHECK_INITIALIZE_TIME  = 1500;
    //花多久的時間去監聽api回應結果
    public static final int APP_FLOW_API_CHECK_RESPONSE_TIME        = 1500;
    //花多久的時間來倒數將開頁關閉
    public static final int APP_FLOW_APP_SPLASH_DISMISS_TIME        = 1500;

    /**
     * Reason codes passed to onHideSplashPage; getReason turns each one back into its constant
     * name as text.
     */
    public static final int REASON_CLOSE_BY_FRIDAY_RULE_TIMES_UP = 0;  //開頁時間倒數結束結束
    public static final int REASON_CLOSE_BY_WATCH_DOG_TIMES_UP   = 1;  //開頁watch dog關閉
    public static final int REASON_CLOSE_GO_TO_GUIDE_TOUR        = 2;  //顯示導覽列
    public static final int REASON_CLOSE_AD_API_TIMES_UP         = 3;  //打api等太久
    public static final int REASON_CLOSE_APP_INIT_TIMES_UP       = 4;  //初始化等太久
    public static final int REASON_CLOSE_DO_NOT_SHOW_AD          = 5;  //不顯示廣告
    public static final int REASON_CLOSE_AD_API_FAILURE          = 6;  //打廣告api時錯誤
    public static final int REASON_CLOSE_JUMP_EXECUTE            = 7;  //Gibbon跳轉機制

    /**
     * Limits the appInitializeTask checks: with 1500 ms spacing, three posted checks run at about
     * 1.5 s, 3 s and 4.5 s, and the call after a third unfinished check closes the splash with
     * REASON_CLOSE_APP_INIT_TIMES_UP, well before the 7000 ms watch dog.
     */
    private int                  CHECK_GUIDE_TOUR_MAX_COUNT      = 3;      //初始化流程檢查次數

    private SplashEventListener  mSplashEventListener;

    /**
     * Read from preferences in start(); while it is false, the first completed initialization
     * opens the guide tour instead of going into the ad flow.
     */
    private boolean mIsGuideTour                   = false;     //記錄是否顯示過導覽列
    private boolean mIsAppInitializeCompleted      = false;     //記錄app初始化狀態
    private boolean mIsAdPageVisible               = false;     //記錄廣告API回應是否顯示開頁
    private int     mAdApiStatus                   = API_AD_STATUS_NONE;//紀錄當API發生error or success才會改變狀態
    /**
     * A no-argument Handler binds to the looper of the constructing thread, so the manager must be
     * built on the main thread; every timer Runnable below is posted to and removed from this one
     * instance.
     */
    private Handler mUiHandler;                                 //使用Main Looper產生的handler
    private boolean mIsJumpExecute                 = false;     //記錄是否執行jump機制
    /**
     * Gates notifyApiOnError, notifyApiOnSuccess and watchDogTask, so once a terminal callback has
     * been made those paths report nothing more.
     */
    private boolean mIsSplashFinished              = false;     //確認開頁是否邏輯流程完成
    private int     checkAppInitCount              = 0;         //初始化流程計數

    public SplashPageManager()
    {
        checkAppInitCount = 0;
        mUiHandler = new Handler();
    }

    /**
     * 告知開頁流程開始進入
     */
    public void start()
    {
        // Read before any task is posted, so appInitializeTask sees the current guide-tour flag.
        mIsGuideTour = SharedPreferencesGetter.getGuideTour();
        //開啟application watch dog
        startWatchDogTask();
        // The first initialization check runs 1500 ms later; the watch dog keeps running in
        // parallel and is cancelled only when the advertisement page is shown.
        startAppInitializeTask();
    }

    /**
     * 跟LaunchAdControl告知 , call back API 遭遇error
     */
    public void notifyApiOnError()
    {
        printLog("notifyApiOnError");
        // A reply that arrives after the flow has ended, for example after apiWatchDogTask already
        // hid the splash, is ignored.
        if (mIsSplashFinished) return;
        mAdApiStatus = API_AD_STATUS_FAILURE;
        // Cancelling the response deadline first keeps apiWatchDogTask from firing after a result;
        // checkAdStatus then takes the FAILURE branch and hides with REASON_CLOSE_AD_API_FAILURE.
        cancelApiWatchDogTask();
        mIsAdPageVisible = false;
        checkAdStatus();
    }

    /**
     * 跟LaunchAdControl告知, call back API 成功
     * @param isShowAd
     */
    public void notifyApiOnSuccess(boolean isShowAd)
    {
        printLog("notifyApiOnSuccess , isShowAd = " + isShowAd);
        if (mIsSplashFinished) return;
        mAdApiStatus = API_AD_STATUS_SUCCESS;
        // With isShowAd true checkAdStatus goes on to checkJumpExecute; with false it hides the
        // splash with REASON_CLOSE_DO_NOT_SHOW_AD.
        cancelApiWatchDogTask();
        mIsAdPageVisible = isShowAd;
        checkAdStatus();
    }

    /**
     * Gibbon Jump 機制
     * call this method to set jump execute flag for gibbon , set jump to true
     * call this method to initialize gibbon data , set jump to false
     * @param isJump
     */
    public void setIsJumperExecute(boolean isJump)
    {
        printLog("set jump execute flag : " + isJump);
        mIsJumpExecute = isJump;
        // Clearing the jump flag re-runs the initialization check at once: the pending delayed
        // copy is removed so the check does not run twice, and the task is put at the front of the
        // UI queue.
        if(!isJump)
        {
            mUiHandler.removeCallbacks(appInitializeTask);
            mUiHandler.postAtFrontOfQueue(appInitializeTask);
        }
    }
    /**
     * 是否顯示廣告確認
     * @return
     */
    private boolean checkAdStatus()
    {
        // Dispatches on the last API result: NONE means no request has been made yet, so it issues
        // one and arms the 1500 ms response deadline, while SUCCESS and FAILURE end the flow.
        // Returns true only from the FAILURE branch with a listener present.
        switch (mAdApiStatus)
        {
            case API_AD_STATUS_NONE: printLog("request LaunchAd api");
                //TODO api 開頁廣告內容 , 等待call back
                requestFridayAdApi();
                //開啟api monitor
                startApiWatchDogTask();
                break;

            case API_AD_STATUS_SUCCESS: printLog("request LaunchAd api - success ");
                //TODO 判斷是否顯示廣告
                if(mIsAdPageVisible)
                {
                    //hide app splash page to top Activity layer
                    checkJumpExecute();
                } else
                {
                    //將開頁隱藏
                    if(mSplashEventListener != null)
                    {
                        mIsSplashFinished = true;
                        mSplashEventListener.onHideSplashPage(REASON_CLOSE_DO_NOT_SHOW_AD);
                    }
                }
                break;
            case API_AD_STATUS_FAILURE: printLog("request test api - failure");
                if (mSplashEventListener != null)
                {
                    mIsSplashFinished = true;
                    mSplashEventListener.onHideSplashPage(REASON_CLOSE_AD_API_FAILURE);
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 確實執行實體將開頁頁面DISMISS
     */
    private void checkJumpExecute()
    {
        // With the jump flag set, the ad page is skipped and the splash is hidden with
        // REASON_CLOSE_JUMP_EXECUTE; otherwise the watch dog is cancelled first so it cannot hide
        // the splash while the advertisement page is shown.
        if(mIsJumpExecute)
        {
            // tell app to hide splash page
            if(mSplashEventListener != null)
            {
                mIsSplashFinished = true;
                mSplashEventListener.onHideSplashPage(REASON_CLOSE_JUMP_EXECUTE);
            }
        } else
        {
            // tell app to hide splash page and show advertisement page
            if(mSplashEventListener != null)
            {
                cancelWatchDogTask();
                mIsSplashFinished = true;
                mSplashEventListener.onShowAdvertisementPage();
            }
        }
    }

    private boolean checkGuideTourStatus()
    {
        // The guide-tour screen is opened immediately, and the hide with
        // REASON_CLOSE_GO_TO_GUIDE_TOUR is posted 1500 ms later on a new Handler, which
        // cancelWatchDogTask and cancelDismissTimerTask do not touch. Returns true when it took
        // over the flow, so that appInitializeTask skips the ad decision.
        if(!mIsGuideTour && mIsAppInitializeCompleted && mSplashEventListener != null)
        {
            (new Handler()).postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mSplashEventListener.onHideSplashPage(REASON_CLOSE_GO_TO_GUIDE_TOUR);
                }
            }, APP_FLOW_APP_SPLASH_DISMISS_TIME);
            mSplashEventListener.onShowGuideTourActivity();
            mIsSplashFinished = true;
            return true;
        }
        return false;
    }

    private void startWatchDogTask()
    {
        if (mUiHandler == null) return;
        mUiHandler.postDelayed(watchDogTask , APP_FLOW_APP_SPLASH_WATCH_DOG_TIME);
    }

    /**
     * Last-resort timer armed by start(): 7000 ms later it hides the splash with
     * REASON_CLOSE_BY_WATCH_DOG_TIMES_UP, unless another path has already finished the flow.
     */
    public Runnable  watchDogTask = new Runnable()
    {
        @Override
        public void run()
        {
            printLog("Watch dog time's up.");
            if (mIsSplashFinished) return;
            if(mSplashEventListener != null)
            {
                mIsSplashFinished = true;
                mSplashEventListener.onHideSplashPage(REASON_CLOSE_BY_WATCH_DOG_TIMES_UP);
            }
        }
    };

    private void cancelWatchDogTask()
    {
        if (mUiHandler == null) return;
        mUiHandler.removeCallbacks(watchDogTask);
    }

    private void startDismissTimerTask()
    {
        if (mUiHandler == null) return;
        mUiHandler.postDelayed(dismissTimerTask , APP_FLOW_APP_SPLASH_DISMISS_TIME);
    }

    /**
     * Hides the splash with REASON_CLOSE_BY_FRIDAY_RULE_TIMES_UP 1500 ms after
     * startDismissTimerTask; unlike the watch dog it does not look at mIsSplashFinished.
     */
    public Runnable dismissTimerTask = new Runnable()
    {
        @Override
        public void run()
        {
            printLog("Friday rule : " + APP_FLOW_APP_SPLASH_DISMISS_TIME + " ms time's up.");
            if(mSplashEventListener != null)
            {
                mIsSplashFinished = true;
                mSplashEventListener.onHideSplashPage(REASON_CLOSE_BY_FRIDAY_RULE_TIMES_UP);
            }
        }
    };

    private void cancelDismissTimerTask()
    {
        if (mUiHandler == null) return;
        mUiHandler.removeCallbacks(dismissTimerTask);
    }

    /**
     * 設定監聽是否app初始化完畢
     */
    private void startAppInitializeTask()
    {
        // The count is tested before posting: the first three calls post a check and increment it,
        // and the fourth closes the splash with REASON_CLOSE_APP_INIT_TIMES_UP instead.
        if (checkAppInitCount >= CHECK_GUIDE_TOUR_MAX_COUNT)
        {
            // 流程太久 or 沒有流程資料 , 一律發動關閉開頁
            if(mSplashEventListener != null)
            {
                mIsSplashFinished = true;
                mSplashEventListener.onHideSplashPage(REASON_CLOSE_APP_INIT_TIMES_UP);
            }
            return;
        }
        mUiHandler.postDelayed(appInitializeTask, APP_FLOW_APP_CHECK_INITIALIZE_TIME);
        checkAppInitCount++;
    }

    /**
     * 設定監聽api回應時間是否過久
     */
    private void startApiWatchDogTask()
    {
        if (mUiHandler == null) return;
        mUiHandler.postDelayed(apiWatchDogTask , APP_FLOW_API_CHECK_RESPONSE_TIME);
    }

    /**
     * 確認api是否進入時間內有回應
     */
    public Runnable apiWatchDogTask = new Runnable()
    {
        @Override
        public void run()
        {
            printLog("api Watch dog time's up.");
            // Fires 1500 ms after the ad request. SUCCESS means a reply was handled, so nothing
            // happens; NONE (no reply yet) or FAILURE hides with REASON_CLOSE_AD_API_TIMES_UP. A
            // reply normally removes this task first through cancelApiWatchDogTask.
            if (mAdApiStatus == API_AD_STATUS_NONE || mAdApiStatus == API_AD_STATUS_FAILURE)
            {
                //api等太久 , 一律發動關閉開頁
                if (mSplashEventListener != null)
                {
                    mIsSplashFinished = true;
                    mSplashEventListener.onHideSplashPage(REASON_CLOSE_AD_API_TIMES_UP);
                }
            }
        }
    };

    /**
     * 刪除api等待api回應setting
     */
    private void cancelApiWatchDogTask()
    {
        if (mUiHandler == null) return;
        mUiHandler.removeCallbacks(apiWatchDogTask);
    }

    /**
     * 確認app是否進入初始完成狀態
     */
    public Runnable appInitializeTask = new Runnable()
    {
        @Override
        public void run()
        {
            printLog("app initialize completed task.");
            // The flow value is a bit set, and the test requires every bit of
            // MainActivity.APP_FLOW_INITIALIZE_DONE, so a value with only some of those bits
            // counts as unfinished and the check is rescheduled.
            if ((SharedPreferencesGetter.getAppStartingFlow() & MainActivity.APP_FLOW_INITIALIZE_DONE) == MainActivity.APP_FLOW_INITIALIZE_DONE)
            {
                //app全部用到的流程都完成
                if (!mIsAppInitializeCompleted)
                {
                    //第一次初始化成功
                    mIsAppInitializeCompleted = true;
                    // Reached only on the first successful check; a later run, such as one forced
                    // by setIsJumperExecute(false), finds mIsAppInitializeCompleted already true.
                    // The ad request is made only when launch ads are enabled and the event type
                    // is neither 1 nor 2; otherwise the splash is hidden with
                    // REASON_CLOSE_DO_NOT_SHOW_AD.
                    if (!checkGuideTourStatus())
                    {
                        //已經看過導覽列
                        if (AppConfiguration.getLaunchAd() && AppConfiguration.getEventType() != 1
                        && AppConfiguration.getEventType() != 2)
                        {
                            //進入開頁api判斷是否顯示開頁廣告
                            checkAdStatus();
                        } else
                        {
                            //將開頁隱藏
                            mIsSplashFinished = true;
                            mSplashEventListener.onHideSplashPage(REASON_CLOSE_DO_NOT_SHOW_AD);
                        }
                    }
                }
            } else
            {
                //app流程未完成 , 持續監控開頁流程
                mIsAppInitializeCompleted = false;
                // Each unfinished check schedules the next, so checking stops either on success or
                // at the count limit in startAppInitializeTask.
                startAppInitializeTask();
            }
        }
    };

    /**
     * 坐printlog.
     * @param text
     */
    private void printLog(String text)
    {
        // DEBUG is a compile-time false, so nothing is logged; when it is enabled, messages go out
        // at error level.
        if (DEBUG) Log.e(TAG, text);
    }

    public void setSplashEventListener(SplashEventListener splashEventListener)
    {
        // Must be set before start() for any outcome to be delivered.
        this.mSplashEventListener = splashEventListener;
    }

    /**
     * 取得顯示原因string
     * @param reason
     * @return
     */
    public String getReason(int reason)
    {
        // A code outside the REASON_CLOSE_ constants yields an empty string.
        String outputText = "";
        switch (reason)
        {
            case REASON_CLOSE_BY_FRIDAY_RULE_TIMES_UP:
                outputText = "REASON_CLOSE_BY_FRIDAY_RULE_TIMES_UP";
                break;
            case REASON_CLOSE_BY_WATCH_DOG_TIMES_UP:
                outputText = "REASON_CLOSE_BY_WATCH_DOG_TIMES_UP";
                break;
            case REASON_CLOSE_GO_TO_GUIDE_TOUR:
                outputText = "REASON_CLOSE_GO_TO_GUIDE_TOUR";
                break;
            case REASON_CLOSE_AD_API_TIMES_UP:
                outputText = "REASON_CLOSE_AD_API_TIMES_UP";
                break;
            case REASON_CLOSE_APP_INIT_TIMES_UP:
                outputText = "REASON_CLOSE_APP_INIT_TIMES_UP";
                break;
            case REASON_CLOSE_DO_NOT_SHOW_AD:
                outputText = "REASON_CLOSE_DO_NOT_SHOW_AD";
                break;
            case REASON_CLOSE_AD_API_FAILURE:
                outputText = "REASON_CLOSE_AD_API_FAILURE";
                break;
            case REASON_CLOSE_JUMP_EXECUTE:
                outputText = "REASON_CLOSE_JUMP_EXECUTE";
                break;

        }
        return outputText;
    }

    /**
     * Implemented by the caller to act on the flow's outcome; the int passed to onHideSplashPage
     * is one of the REASON_CLOSE_ constants.
     */
    public interface SplashEventListener
    {
        //開頁顯示
        void onShowSplashPage();
        //顯示導覽列
        void onShowGuideTourActivity();
        //開啟廣告頁面
        void onShowAdvertisementPage();
        //將開頁隱藏
        void onHideSplashPage(int reason);
    }

    /**
     * Implemented by the subclass to start the launch-ad request, whose result is expected back
     * through notifyApiOnSuccess or notifyApiOnError. checkAdStatus calls it while the status is
     * still NONE and arms the 1500 ms response deadline right after it returns.
     */
    public abstract void requestFridayAdApi();

}
