/*
 * Shows a brightness overlay made of an icon and a progress bar, inflated from
 * R.layout.brightness_layout and scaled from 0 to 100. Each updateBrightness call sets the bar,
 * picks one of three icons by threshold, makes the view visible and restarts a two-second hide
 * timer on a main-looper Handler. Repeated updates therefore keep the overlay up until the calls
 * stop.
 */
package net.drarevex.fetvod.voplayer.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.R;

public class BrightnessLayout extends RelativeLayout{

    /**
     * Delay in milliseconds between the latest update and the overlay hiding.
     */
    public static final int AUTO_DISMISS_TIME_MILLI_SEC = 2000;
    private int mCurrentBrightness;
    private int mMaxBrightness;
    private int mLowBrightness;
    private int mHighBrightness;
    private ProgressBar mVolumeProgressBar;
    private ImageView mVolumeIconIamge;
    private View mRootView;

    private Handler mUiHandler;

    public BrightnessLayout(Context context) {
        super(context);
        init();
    }

    public BrightnessLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BrightnessLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Expects a value on the 0 to 100 scale set in init; ProgressBar clamps out-of-range values,
     * but the icon choice uses the raw value.
     */
    public void updateBrightness(int brightness){
        mCurrentBrightness = brightness;
        mVolumeProgressBar.setProgress(mCurrentBrightness);
        setBrightnessIconImage(mCurrentBrightness);
        setVisibility(View.VISIBLE);
        autoDismiss();
    }


    /**
     * With thresholds 20 and 80: 20 or less gives the first icon, 50 gives the second, and 80 or
     * more gives the third, because the middle band excludes its upper bound.
     */
    public int getBrightnessImage(int currentBrightness){
        int imageResId = R.drawable.player_brightness_1;
        if(currentBrightness <= mLowBrightness){
            imageResId = R.drawable.player_brightness_1;
        }else if(currentBrightness < mHighBrightness){
            imageResId = R.drawable.player_brightness_2;
        }else{
            imageResId = R.drawable.player_brightness_3;
        }
        return imageResId;
    }

    /**
     * The cast requires the bar's layout params to be RelativeLayout.LayoutParams; any other type
     * throws ClassCastException. Setting the params again makes the new height take effect.
     */
    public void setProgressHeight(final int height){
        RelativeLayout.LayoutParams lp = (LayoutParams) mVolumeProgressBar.getLayoutParams();
        lp.height = height;
        mVolumeProgressBar.setLayoutParams(lp);
    }

    private void setBrightnessIconImage(int currentBrightness){
        int imageResId = getBrightnessImage(currentBrightness);
        mVolumeIconIamge.setImageResource(imageResId);
    }

    private void autoDismiss(){
        if(mUiHandler == null){
            setVisibility(View.GONE);
            return;
        }

        // Removing the pending hide before posting a new one resets the countdown, so the overlay
        // hides 2000 ms after the last update rather than the first.
        mUiHandler.removeCallbacks(hideRunnable);
        mUiHandler.postDelayed(hideRunnable, AUTO_DISMISS_TIME_MILLI_SEC);
    }

    /**
     * Public so callers can post or cancel this same task; removeCallbacks matches on this exact
     * instance.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {

            setVisibility(View.GONE);
        }
    };

    private void init(){
        // Inflates only once per instance; with this view as root, the children are attached here
        // and the returned view is this layout.
        if(mRootView == null) {
            mRootView = inflate(getContext(), R.layout.brightness_layout, this);
        }
        mVolumeIconIamge = (ImageView) mRootView.findViewById(R.id.brightnessIcon);
        mVolumeProgressBar = (ProgressBar) mRootView.findViewById(R.id.brightnessProgressbar);
        mMaxBrightness = 100;
        mVolumeProgressBar.setMax(mMaxBrightness);
        // With a maximum of 100, the low threshold is (int)(100 * 0.2) = 20 and the high threshold
        // is (int)(100 * 0.8) = 80.
        mLowBrightness = (int) (mMaxBrightness * 0.2);
        mHighBrightness = (int) (mMaxBrightness * 0.8);
        mUiHandler = new Handler(Looper.getMainLooper());
    }

}
