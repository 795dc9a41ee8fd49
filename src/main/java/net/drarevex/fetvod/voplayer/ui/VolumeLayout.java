/*
 * Shows the music stream volume as a progress bar and one of three icons, then hides itself after
 * a delay. init inflates the layout, reads the device maximum from AudioManager, derives the icon
 * thresholds and calls updateVolume. Each updateVolume call reads the live volume, refreshes bar
 * and icon, shows the view and restarts the hide timer. Because init creates mUiHandler only after
 * its own updateVolume call, that first call takes the null branch of autoDismiss and hides the
 * view at once.
 */
package net.drarevex.fetvod.voplayer.ui;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import net.drarevex.fetvod.R;

public class VolumeLayout extends RelativeLayout {

    public static final int AUTO_DISMISS_TIME_MILLI_SEC = 2 * 1000;

    private View mRootView;

    private Handler mUiHandler;

    private AudioManager mAudioManager;

    private int mCurrentVolume;
    private int mDeviceMaxVolume;

    private int mBaseVolume;

    private int mLowVolume;
    private int mMidVolume;
    private int mHighVolume;

    private ImageView mVolumeIconIamge;
    private ProgressBar mVolumeProgressBar;


    /**
     * Posted by autoDismiss on the main-looper handler, so the visibility change runs on the UI
     * thread.
     */
    public Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };




    public VolumeLayout(Context context) {
        super(context);
        init();
    }

    public VolumeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VolumeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private int getDeviceVolume() {
        return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }


    private void autoDismiss() {
        if (mUiHandler == null) {
            setVisibility(GONE);
            return;
        }
        // Cancelling the pending hide first means rapid volume changes restart the two-second
        // countdown instead of hiding early.
        mUiHandler.removeCallbacks(hideRunnable);
        mUiHandler.postDelayed(hideRunnable,AUTO_DISMISS_TIME_MILLI_SEC);
    }


    private void setVolumeIconImage(int currentVolume) {
        mVolumeIconIamge.setImageResource(getVolumeImage(currentVolume));
    }

    public int getVolumeImage(int currentVolume) {
        int iconImage = R.drawable.player_volume_loud_1;
        // With a maximum of 15 the thresholds are 3 and 12, so volumes 0 to 3 pick loud_1, 4 to 11
        // pick loud_2 and 12 to 15 pick loud_3.
        if (currentVolume <= mLowVolume) {
            iconImage = R.drawable.player_volume_loud_1;
        } else if (currentVolume < mHighVolume) {
            iconImage = R.drawable.player_volume_loud_2;
        } else {
            iconImage = R.drawable.player_volume_loud_3;
        }
        return iconImage;
    }


    private void init() {
        // Inflation happens at most once per instance; inflate attaches the layout to this view
        // and returns this view as the root.
        if(mRootView == null) {
            mRootView = inflate(getContext(),R.layout.volume_layout,this);
        }


        mAudioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);

        mVolumeIconIamge = (ImageView)mRootView.findViewById(R.id.volumeCenterIcon);
        mVolumeProgressBar = (ProgressBar)mRootView.findViewById(R.id.volumeProgressbar);
        // Matching the bar maximum to the stream maximum lets raw volume steps be used directly as
        // progress.
        mVolumeProgressBar.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        // Set volume level to change the volume image icon
        mDeviceMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Float multiplication then truncation, so a maximum of 7 gives 1 and 5.
        mLowVolume = (int)((float)mDeviceMaxVolume*0.2);
        mHighVolume =(int)((float)mDeviceMaxVolume*0.8);

        updateVolume();

        mUiHandler=new Handler(Looper.getMainLooper());
    }


    public void setProgressHeight(int height) {
        // The cast requires the bar's parent in volume_layout to be a RelativeLayout.
        LayoutParams progressbarLayout = (LayoutParams)mVolumeProgressBar.getLayoutParams();
        progressbarLayout.height = height;
        mVolumeProgressBar.setLayoutParams(progressbarLayout);
    }


    public void updateVolume() {
        mCurrentVolume = getDeviceVolume();
        mVolumeProgressBar.setProgress(mCurrentVolume);
        setVolumeIconImage(mCurrentVolume);
        setVisibility(VISIBLE);
        autoDismiss();
    }
}
