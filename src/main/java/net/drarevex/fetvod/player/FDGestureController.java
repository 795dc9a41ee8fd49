/*
 * Turns vertical swipes reported by FDGestureDetector into changes of the device's music stream
 * volume, and shows the new level in a popup centred on the view. Each swipe moves the volume one
 * step, reads the new level back from AudioManager, and updates the bar and icon. It then restarts
 * a timer that hides the popup after 3000 ms. The listener set through initGestureController also
 * receives DEF_STATUS_MOVE_REFRESH after each update.
 */
package net.drarevex.fetvod.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import net.drarevex.fetvod.R;

public class FDGestureController extends FDGestureDetector {
    /**
     * Used as the delay in milliseconds before the popup is hidden after the last volume change.
     */
    private int DEF_VOLUME_SHOW_TIME_SEC = 3 * 1000;
    private AudioManager m_AudioManager;
    private int m_iMaxVolume;
    private PopupWindow m_popVolume;
    private ProgressBar m_progressBar;
    private ImageView m_ivVolumeIcon;

    private Runnable m_runnableVolum;
    private Handler m_handlerVolum;

    public FDGestureController(Context context) {
        this(context, null);
    }

    public FDGestureController(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FDGestureController(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        m_AudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        initPopWindow();
    }

    /**
     * Builds the popup once, from the constructor. The bar's maximum is the stream's maximum
     * volume, so setProgress can take raw stream levels.
     */
    private void initPopWindow() {
        View view = LayoutInflater.from(context).inflate(R.layout.view_gesture_ctl_volume,
                null, false);
        m_progressBar = view.findViewById(R.id.pb_progress_volume);
        m_ivVolumeIcon = view.findViewById(R.id.iv_icon_volume);
        m_popVolume = new PopupWindow(view);
        m_popVolume.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        m_popVolume.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        m_popVolume.setAnimationStyle(R.style.VolumeAnim);
        m_popVolume.setTouchable(false); // let it through touch event
        m_popVolume.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        m_popVolume.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        m_iMaxVolume = m_AudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        m_progressBar.setMax(m_iMaxVolume);
        m_handlerVolum = new Handler();
        m_runnableVolum = new Runnable() {
            @Override
            public void run() {
                hideVolume();
            }
        };
    }

    /**
     * Restarts the hide timer before showing, so repeated swipes keep the popup open until 3000 ms
     * after the last one.
     */
    private void setVolume(int iVol) {
        if (m_handlerVolum != null && m_runnableVolum != null) {
            m_handlerVolum.removeCallbacks(m_runnableVolum);
            m_handlerVolum.postDelayed(m_runnableVolum, DEF_VOLUME_SHOW_TIME_SEC);
        }

        showVolume();
        m_progressBar.setProgress(iVol);
        // Chooses the icon by share of the maximum. With a maximum of 15, level 0 shows mute, 4
        // (0.27) volumelow2, 8 (0.53) volumelow, and 9 (0.6) or more the loud icon.
        float fPercent = (float) iVol / (float) m_iMaxVolume;
        if (iVol == 0) {
            m_ivVolumeIcon.setImageResource(R.drawable.volume_mute);
        } else if (fPercent < 0.3) {
            m_ivVolumeIcon.setImageResource(R.drawable.volumelow2);
        } else if (fPercent < 0.6) {
            m_ivVolumeIcon.setImageResource(R.drawable.volumelow);
        } else {
            m_ivVolumeIcon.setImageResource(R.drawable.volume_loudly);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the pending hide and dismisses the popup, so it does not stay on screen after
        // the view leaves its window.
        m_handlerVolum.removeCallbacks(m_runnableVolum);
        hideVolume();
        super.onDetachedFromWindow();
    }

    private void hideVolume() {
        if (m_popVolume.isShowing()) {
            m_popVolume.dismiss();
        }
    }

    private void showVolume() {
        if (!m_popVolume.isShowing()) {
            m_popVolume.showAtLocation(FDGestureController.this, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Reads the level back from AudioManager instead of counting steps, so the display matches the
     * stream's actual level.
     */
    public void refreshVolume() {
        setVolume(m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        if (getControlListener() != null)
            getControlListener().onStatusResult(DEF_STATUS_MOVE_REFRESH, "");
    }

    @Override
    public void onScrollUp() {
        // Flag 0 leaves out FLAG_SHOW_UI, so the system's own volume panel is not shown alongside
        // this popup.
        m_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0);
        refreshVolume();
    }

    @Override
    public void onScrollDown() {
        m_AudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0);
        refreshVolume();
    }
}
