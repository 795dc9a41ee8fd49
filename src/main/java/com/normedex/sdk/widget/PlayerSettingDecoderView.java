/*
 * Shows the decoder choice panel: a header with back and close icons and a title, plus options for
 * IjkPlayer, ExoPlayer and hardware decoding. The first two constructors chain to the
 * three-argument one, which calls initView to inflate the layout, set the title and wire both
 * icons and all three options to one shared click listener. That listener maps the clicked view's
 * id to a DecoderSettingListener callback and drops clicks while no listener is set. Clicking does
 * not change which option looks selected; callers do that through the set...Selected methods.
 * Touches passing through are reported to an optional TouchInterceptListener.
 */
package com.normedex.sdk.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.normedex.sdk.R;
import com.normedex.sdk.utils.TouchInterceptListener;

import org.jetbrains.annotations.NotNull;

/**
 * <h1>LiTV 播放器控制列的影片設定解碼器 UI 元件</h1>
 */
public class PlayerSettingDecoderView extends ConstraintLayout {

    /**
     * Each click on a wired view delivers exactly one of these callbacks, from the click listener
     * on the UI thread.
     */
    public interface DecoderSettingListener {
        void onBackClick();
        void onCloseClick();
        void onExoClick();
        void onIjkClick();
        void onHardwareClick();
    }

    /**
     * <p>設定被觸發的事件接口</p>
     * <ul>
     * <li>{@link DecoderSettingListener#onBackClick()} - 返回圖示</li>
     * <li>{@link DecoderSettingListener#onCloseClick()} - 關閉圖示</li>
     * <li>{@link DecoderSettingListener#onIjkClick()} - 軟體解碼器 IjkPlayer</li>
     * <li>{@link DecoderSettingListener#onExoClick()} - 軟體解碼器 ExoPlayer</li>
     * <li>{@link DecoderSettingListener#onHardwareClick()} - 硬體解碼器</li>
     * </ul>
     */
    private DecoderSettingListener eventListener = null;

    private ImageView navBackIcon = null; // 返回鍵
    private ImageView closeIcon = null; // 叉叉鍵
    private TextView title = null; // 最上方的標題
    private TextView ijkDecoderOption = null; // 軟體解碼器 IjkPlayer
    private TextView exoDecoderOption = null; // 軟體解碼器 ExoPlayer
    private TextView hardwareDecoderOption = null; // 硬體解碼器

    public PlayerSettingDecoderView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerSettingDecoderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers such as clickListener run after super returns and before initView, so the
     * listener handed to setOnClickListener is already set.
     */
    public PlayerSettingDecoderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * <p>見：{@link #navBackIcon}、{@link #closeIcon}、{@link #ijkDecoderOption}、{@link #hardwareDecoderOption}
     * 、{@link #exoDecoderOption}</p>
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is read at click time, so one set after construction takes effect
            // without rewiring the views.
            if (eventListener == null) return;

            // A click on a view whose id matches no branch falls through and does nothing.
            if (view.getId() == R.id.litv_widget_header_template_close_icon) { // 關閉（叉叉）鍵
                eventListener.onCloseClick();
            } else if (view.getId() == R.id.litv_widget_header_template_nav_back_icon) { // 返回鍵
                eventListener.onBackClick();
            } else if (view.getId() == R.id.litv_widget_player_setting_decoder_hardware_decoder) { // 硬體解碼器
                eventListener.onHardwareClick();
            } else if (view.getId() == R.id.litv_widget_player_setting_decoder_soft_decoder_1) { // 軟體解碼器
                eventListener.onIjkClick();
            } else if (view.getId() == R.id.litv_widget_player_setting_decoder_soft_decoder_2_exo) { // 軟體解碼器
                eventListener.onExoClick();
            }
        }
    };

    private TouchInterceptListener interceptTouchListener = null; // 對任意TouchEvent事件實作

    /**
     * <p>載入 layout 並設定各個選項的點擊事件</p>
     */
    private void initView(@NonNull Context context) {
        inflate(context, R.layout.litv_widget_player_setting_decoder_view, this);
        navBackIcon = findViewById(R.id.litv_widget_header_template_nav_back_icon);
        closeIcon = findViewById(R.id.litv_widget_header_template_close_icon);
        title = findViewById(R.id.litv_widget_header_template_title);
        // The title from the string resource can be replaced later through setTitle.
        title.setText(getResources().getString(R.string.litv_widget_player_setting_decoder_title));
        ijkDecoderOption = findViewById(R.id.litv_widget_player_setting_decoder_soft_decoder_1);
        exoDecoderOption = findViewById(R.id.litv_widget_player_setting_decoder_soft_decoder_2_exo);
        hardwareDecoderOption = findViewById(R.id.litv_widget_player_setting_decoder_hardware_decoder);

        navBackIcon.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);

        ijkDecoderOption.setOnClickListener(clickListener);
        hardwareDecoderOption.setOnClickListener(clickListener);
        exoDecoderOption.setOnClickListener(clickListener);

        // The ExoPlayer option is shown only on API level 23 (M) and above; below that it is GONE,
        // so onExoClick cannot fire there.
        exoDecoderOption.setVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? VISIBLE : GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
        // The listener only observes the event; the return value still comes from the default
        // ViewGroup handling, so children keep receiving touches.
        if (this.interceptTouchListener != null) {
            this.interceptTouchListener.onTouchIntercept(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 設定 ExoPlayer 選項是否被選中
     * @param selected
     */
    public void setExoSelected(boolean selected) {
        // Only sets the view's selected state and does not clear the other options or notify the
        // listener, so callers keep a single option selected themselves.
        exoDecoderOption.setSelected(selected);
    }

    /**
     * 設定硬體解碼器選項是否被選中
     * @param selected
     */
    public void setHardwareSelected(boolean selected) {
        hardwareDecoderOption.setSelected(selected);
    }

    /**
     * 設定 IjkPlayer 選項是否被選中
     * @param selected
     */
    public void setIjkSelected(boolean selected) {
        ijkDecoderOption.setSelected(selected);
    }

    /**
     * <p>Set fired event</p>
     * <p>設定被觸發的事件接口</p>
     *
     * @param listener {@link DecoderSettingListener}
     */
    public void setOnDecoderSettingEventListener(@Nullable DecoderSettingListener listener) {
        // Passing null turns off all callbacks, because clickListener returns early when
        // eventListener is null.
        this.eventListener = listener;
    }

    /**
     * 設定攔截觸控事件時要通知的監聽
     * @param listener
     */
    public void setOnViewInterceptTouchListener(@NotNull TouchInterceptListener listener) {
        this.interceptTouchListener = listener;
    }

    /**
     * Replaces the title text set in initView.
     */
    public void setTitle(String titleString) {
        title.setText(titleString);
    }
}
