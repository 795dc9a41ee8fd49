/*
 * Hosts a splash view and an ad view, and decides when the whole layout disappears. Callers pass
 * the ad list and the chosen index through setDataList, then call prepareAd. prepareAd colours the
 * ad background, starts a 1.5 s watchdog, registers every ad image with an ImageCache and loads
 * the chosen image from a cached file or by URL. When Glide reports the image ready, the layout
 * switches to the ad view, cancels the watchdog and runs a once-per-second countdown on the skip
 * button. The countdown end, a skip tap, an image tap, a load failure or the watchdog each lead to
 * hide().
 */
package net.drarevex.fetvod.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Pattern;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.AdContent;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageCache;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.ImageLoader.ResolutionRule.ADPageResolution;
import net.drarevex.fetvod.tool.JumpPageParser;

public class SplashPageLayout extends ConstraintLayout {
    private static final String TAG = "SplashPageLayout";
    private static final String LOG_FORMAT = "#SplashPageLayout : %s";
    private static final boolean DEBUG = true;

    private static final int COUNTDOWN_TIME = 1000;
    private static final int SHOW_BTN_SKIP_TIME = 1000;
    private static final int JUMP_HIDE_AD_DELAY_TIME = 1000;
    /**
     * Delay before the watchdog hides the layout if Glide has reported neither success nor failure
     * by then.
     */
    private static final int IMAGE_LOAD_WATCH_DOG_TIME = 1500;

    private View mRootView;
    private ConstraintLayout mAdPage;
    private RelativeLayout mSplashPage;
    private ImageView mImageView;
    private Button mBtnSkip;

    private ArrayList<AdContent> mDataList;
    private Handler mUiHandler;
    private Context mContext;
    /**
     * Index into mDataList of the ad to show; it stays -1 until setDataList is called.
     */
    private int mAdPosition = -1; // 廣告頁位置
    /**
     * Seconds shown on the skip button; each tick decrements it and nothing resets it, so it
     * counts down only once per instance.
     */
    private int mAdCountDown = 5; // 廣告頁預設秒數
    private AdContent mAdContent;
    private ImageCache mImageCache;

    private static final String COLOR_POUND = "#";
    private static final String DEFAULT_COLOR = "#000000";

    public SplashPageLayout(Context context) {
        super(context);
        init(context);
    }

    public SplashPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SplashPageLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // ViewGroup.inflate with this as root attaches the layout's views to this layout, so the
        // findViewById calls below find those children.
        if (null == mRootView) {
            mRootView = ViewGroup.inflate(getContext(), R.layout.splash_page_layout, this);
        }

        mContext = context;

        mSplashPage = findViewById(R.id.splashPage);
        mAdPage = findViewById(R.id.adPage);
        mImageView = findViewById(R.id.adImageView);
        mBtnSkip = findViewById(R.id.btnSkip);
        // A no-argument Handler binds to the Looper of the thread that builds the view, so the
        // watchdog and countdown runnables run on that thread.
        mUiHandler = new Handler();
    }

    private void printLog(String log) {
        if (DEBUG) {
            Log.e(TAG, String.format(LOG_FORMAT, log));
        }
    }

    public void setDataList(ArrayList<AdContent> contentDataList, int position) {
        mDataList = contentDataList;
        mAdPosition = position;
    }

    public void adPageShow() {
        mSplashPage.setVisibility(GONE);
        mAdPage.setVisibility(VISIBLE);
    }

    public void splashPageShow() {
        mSplashPage.setVisibility(VISIBLE);
        mAdPage.setVisibility(GONE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Hiding also asks the host to show its highlight and special-event overlays; getContext()
     * must be a MainActivity or the cast throws ClassCastException. Several paths can call this,
     * so it may run more than once.
     */
    public void hide() {
        setVisibility(GONE);
        ((MainActivity) getContext()).showHighlightOverlay(getContext());
        ((MainActivity) getContext()).showSpecialEventOverlay(getContext());
    }

    /**
     * Fires IMAGE_LOAD_WATCH_DOG_TIME after prepareAd unless a Glide callback cancels it first; it
     * hides the layout but does not stop the image load.
     */
    public Runnable watchDogRunnable = new Runnable() {
        @Override
        public void run() {
            Log.e(TAG, "Watch dog time's up.");
            hide();
        }
    };

    private void startLoadWatchDogTask() {
        if (mUiHandler == null) {
            return;
        }

        mUiHandler.postDelayed(watchDogRunnable, IMAGE_LOAD_WATCH_DOG_TIME);
    }

    private void cancelLoadWatchDogTask() {
        if (mUiHandler == null) {
            return;
        }

        mUiHandler.removeCallbacks(watchDogRunnable);
    }

    public Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace with the default of 5: ticks at 1 s to 5 s show 5, 4, 3, 2 and 1, and the
            // sixth tick at 6 s finds 0 and hides, so the ad stays about six seconds after the
            // image is ready.
            if (mAdCountDown > 0) {
                mBtnSkip.setVisibility(VISIBLE);
                // 倒數幾秒+提示訊息
                String msg = String.format(mContext.getString(R.string.skip_by_seconds), mAdCountDown);
                mBtnSkip.setText(msg);
                mAdCountDown--;
                // Repeats go through mUiHandler, so cancelImageCountDownTask removes later ticks too.
                mUiHandler.postDelayed(this, COUNTDOWN_TIME);
            } else {
                hide();
            }
        }
    };

    private void startImageCountDownTask() {
        if (mUiHandler == null) {
            return;
        }

        // The first tick, which also reveals the skip button, waits SHOW_BTN_SKIP_TIME.
        mUiHandler.postDelayed(countDownRunnable, SHOW_BTN_SKIP_TIME);
    }

    private void cancelImageCountDownTask() {
        if (mUiHandler == null) {
            return;
        }

        mUiHandler.removeCallbacks(countDownRunnable);
    }

    private View.OnClickListener getImageClickListener() {
        return view -> {
            // Analytics code 2 is reported for an image tap, 1 for a skip and 0 when the image is
            // shown, each with the ad's name.
            if (AppController.getInstance().getFirebaseAnalytics() != null) {
                AppController.getInstance().getFirebaseAnalytics().actionAdPage(2, mAdContent.getName());
            }
            try {
                // Stops further countdown ticks; hiding is left to the delayed call at the end of
                // this block.
                cancelImageCountDownTask();
                int linkType = mAdContent.getLinkType();
                String linkValue = mAdContent.getLinkValue();
                // For member links that contain MEMBER_REDEEM, a non-empty sn is appended after an
                // underscore, so sn 42 adds _42 to the link value.
                if (linkType == JumpPageParser.JUMP_PAGE_MEMBER && linkValue.contains(String.valueOf(JumpPageParser.MEMBER_REDEEM))) {
                    String sn = mAdContent.getSn();
                    if (!TextUtils.isEmpty(sn)) {
                        linkValue += "_" + sn;
                    }
                }
                new JumpPageParser(getContext(), "", linkType, linkValue).go();
                // This Handler is separate from mUiHandler, so cancelImageCountDownTask cannot
                // remove this call; the layout stays visible for JUMP_HIDE_AD_DELAY_TIME after the
                // jump starts.
                new Handler().postDelayed(() -> {
                    hide();
                }, JUMP_HIDE_AD_DELAY_TIME);
            } catch (Exception e) {
                Log.e(TAG, "imageView setOnClickListener e = " + e.toString());
            }
        };
    }

    private View.OnClickListener getSkipClickListener() {
        return view -> {
            if (AppController.getInstance().getFirebaseAnalytics() != null) {
                printLog("skip btn setOnClickListener");
                AppController.getInstance().getFirebaseAnalytics().actionAdPage(1, mAdContent.getName());
            }

            // Skip stops the countdown, then hides at once.
            cancelImageCountDownTask();
            hide();
        };
    }

    private RequestListener getImageRequestListener() {
        return new RequestListener() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target,
                                        boolean isFirstResource) {
                // A failed load hides the layout at once and removes the pending watchdog, so the
                // watchdog does not call hide() again; returning false lets Glide carry on with
                // its usual handling of the target.
                hide();
                cancelLoadWatchDogTask();

                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource,
                                           boolean isFirstResource) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().actionAdPage(0, mAdContent.getName());
                }
                mSplashPage.setVisibility(GONE);
                mAdPage.setVisibility(VISIBLE);

                cancelLoadWatchDogTask();
                // If the watchdog has already hidden the layout, the countdown is not started, so
                // a late image never schedules another hide().
                if (getVisibility() == VISIBLE) {
                    startImageCountDownTask();
                }
                // The cache's execute step is held back until the displayed image is ready.
                mImageCache.execute();

                return false;
            }
        };
    }

    private ColorDrawable checkBackgroundColor(AdContent adContent) {
        // matches() needs the whole string to be exactly six hex digits, so 1A2B3C becomes
        // #1A2B3C, while #1A2B3C, null or an empty value falls back to DEFAULT_COLOR.
        Pattern pattern = Pattern.compile("([0-9a-fA-F]{6})");
        String color;
        if (adContent != null && !TextUtils.isEmpty(adContent.getBgColor()) && pattern.matcher(adContent.getBgColor()).matches()) {
            color = adContent.getBgColor();
        } else {
            color = DEFAULT_COLOR;
        }

        if (!color.contains(COLOR_POUND)) {
            color = COLOR_POUND + color;
        }
        printLog("color : " + color);

        ColorDrawable cd;
        // Color.parseColor throws IllegalArgumentException for a value it cannot parse; the
        // fallback then uses DEFAULT_COLOR.
        try {
            int rgbColor = Color.parseColor(color);
            cd = new ColorDrawable(rgbColor);
        } catch (Exception e) {
            printLog("parse color fail");
            int rgbColor = Color.parseColor(DEFAULT_COLOR);
            cd = new ColorDrawable(rgbColor);
        }

        return cd;
    }

    public void prepareAd() {
        // Needs setDataList first: mAdPosition must be a valid index into mDataList.
        mAdContent = mDataList.get(mAdPosition);

        mAdPage.setBackground(checkBackgroundColor(mAdContent));
        // The watchdog starts before the cache setup and loading, so that work also counts toward
        // its 1.5 s.
        startLoadWatchDogTask();

        if (null == mDataList) return;

        mImageCache = new ImageCache(getContext());
        mImageCache.initialize();

        // Every ad, not only the shown one, is registered under its id, with the image domain
        // prepended to its resolution-specific URL.
        for (int i = 0; i < mDataList.size(); i++) {
            AdContent adContent = mDataList.get(i);
            String resolution = adContent.getImageUrlPhone();
            int adId = adContent.getId();
            String compositionUrl = SharedPreferencesGetter.getImageDomain()
                    + ADPageResolution.getUrl(resolution);
            mImageCache.add(adId, compositionUrl);
        }

        // The lookup uses the resolution URL without the domain prefix; an existing cached file is
        // loaded locally, otherwise the raw phone image URL is loaded by priority, passing 0.
        String compositionUrl = ADPageResolution.getUrl(mAdContent.getImageUrlPhone());
        File file = mImageCache.findCacheFileByApiUrl(compositionUrl);
        if (file != null && file.exists()) {
            String localPath = file.getPath();
            ImageLoader.loadLocal(getContext(), mImageView, localPath, getImageRequestListener());
            Log.e(TAG, "取得local image path 並用 ImageLoader 載入local image(" + localPath + ")");
        } else {
            ImageLoader.loadByPriority(this.getContext(), mImageView, mAdContent.getImageUrlPhone(),
                    0, getImageRequestListener());
            Log.e(TAG, "直接用ImageLoader 傳入URL且載入圖片(" + mAdContent.getImageUrlPhone() + ")");
        }

        // Both click handlers read mAdContent, which was set at the top of this method.
        mImageView.setOnClickListener(getImageClickListener());
        mBtnSkip.setOnClickListener(getSkipClickListener());
        mImageCache.sync(mDataList);
    }
}
