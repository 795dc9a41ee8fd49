/*
 * Shows the main settings panel: a header with a close icon and a fixed title, volume and
 * brightness seek bars, a skip-theme checkbox row, and rows for sharing, aspect ratio, decoder and
 * the whatTheHellItem entry. Every constructor calls initView, which inflates the layout and
 * caches the views. Apart from the skip-theme row, which toggles its own checkbox, the panel holds
 * no behaviour of its own. Callers attach click, seek and check listeners through the setters,
 * which write straight to the cached views and so need initView to have run.
 */
package com.normedex.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.normedex.sdk.R;
import com.normedex.sdk.utils.TouchInterceptListener;

import org.jetbrains.annotations.NotNull;

/**
 * LiTV 播放器控制列的影片設定 UI 元件
 */
public class PlayerSettingView extends LinearLayout {
    private static final String TAG = "PlayerSettingView";

    private ConstraintLayout whatTheHellItem = null;
    private ConstraintLayout shareItem = null; // 分享觸發鍵

    private ConstraintLayout ratioSettingItem = null; // 播放器顯示
    private ConstraintLayout decoderSettingItem = null; // 選解碼器
    private ConstraintLayout skipThemeItem = null; // 跳過主題曲的項目

    private ImageView exitIcon = null;
    private ImageView navBackIcon = null;
    private final TextView titleIcon = null;
    private TextView title = null; // 最上方的"設定"字樣
    private final ImageView logoIcon = null;

    private SeekBar volumeBar = null;
    private SeekBar brightnessBar = null;

    private CompoundButton skipThemeCheckBox = null; // 跳過主題曲的勾選框

    private final SeekBar.OnSeekBarChangeListener volumeChangeListener = null;
    private final SeekBar.OnSeekBarChangeListener brightnessChangeListener = null;
    private boolean mute = false;
    private TouchInterceptListener interceptTouchListener = null; // 對任意TouchEvent事件實作

    public PlayerSettingView(Context context) {
        super(context);
        initView();
    }

    public PlayerSettingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerSettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates into this LinearLayout and caches each child; every setter below depends on these
     * lookups.
     */
    public void initView() {
        inflate(getContext(), R.layout.litv_widget_player_setting_view, this);
        this.navBackIcon = this.findViewById(R.id.litv_widget_header_template_nav_back_icon);
        // The back icon is hidden, leaving only the close icon in the header.
        this.navBackIcon.setVisibility(GONE);
        this.exitIcon = this.findViewById(R.id.litv_widget_header_template_close_icon);

        this.title = this.findViewById(R.id.litv_widget_header_template_title);
        // The title is a fixed literal rather than a string resource; setTitleOnLoginClickListener
        // attaches a long press to it.
        this.title.setText("設定");

        this.whatTheHellItem = this.findViewById(R.id.litv_widget_player_setting_what_the_hell_item_container);
        this.shareItem = this.findViewById(R.id.litv_widget_player_setting_share_item_container);

        this.ratioSettingItem = this.findViewById(R.id.litv_widget_player_setting_ratio_setting_item_container);
        this.decoderSettingItem = this.findViewById(R.id.player_setting_decoder_setting_item_container);

        this.volumeBar = this.findViewById(R.id.litv_widget_player_setting_volume_bar);
        this.brightnessBar = this.findViewById(R.id.litv_widget_player_setting_brightness_bar);

        this.skipThemeItem = this.findViewById(R.id.litv_widget_player_setting_enable_skip_theme_container);
        this.skipThemeCheckBox = this.findViewById(R.id.litv_widget_player_setting_enable_skip_theme_check_box);


        // Tapping anywhere on the skip-theme row toggles the checkbox, so a listener from
        // setOnSkipThemeCheckChangeListener also fires for row taps.
        this.skipThemeItem.setOnClickListener(skipThemeClickListener);

        // The share row starts visible; setShareVisible can hide it.
        shareItem.setVisibility(VISIBLE);
    }

    /**
     * As a field initializer this is assigned right after super returns and before initView, so it
     * is already set when initView registers it on the row.
     */
    private final OnClickListener skipThemeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Flips the current state; setChecked notifies the checkbox's change listener because
            // the state always changes here.
            boolean checked = skipThemeCheckBox.isChecked();
            skipThemeCheckBox.setChecked(!checked);
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.interceptTouchListener != null) {
            this.interceptTouchListener.onTouchIntercept(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * SeekBar clamps progress into its 0 to max range, and the change listener is still called,
     * with fromUser false.
     */
    public void setBrightnessBar(int progress) {
        this.brightnessBar.setProgress(progress);
    }

    /**
     * The decoder and ratio rows are shown or hidden together; this class offers no way to toggle
     * one alone.
     */
    public void setEnableChoicePlayer(boolean setting) {
        if(setting) {
            this.decoderSettingItem.setVisibility(VISIBLE);
            this.ratioSettingItem.setVisibility(VISIBLE);
        } else {
            this.decoderSettingItem.setVisibility(GONE);
            this.ratioSettingItem.setVisibility(GONE);
        }

    }

    public void setIsMute(boolean setting) {
        this.mute = setting;
    }

    public void setOnDecoderSettingClickListener(OnClickListener listener) {
        this.decoderSettingItem.setOnClickListener(listener);
    }

    public void setOnExitClickListener(OnClickListener listener) {
        this.exitIcon.setOnClickListener(listener);
    }

    public void setOnRatioSettingClickListener(OnClickListener listener) {
        this.ratioSettingItem.setOnClickListener(listener);
    }

    /**
     * One listener serves both bars, so it must tell them apart by the SeekBar passed to each
     * callback.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.brightnessBar.setOnSeekBarChangeListener(listener);
        this.volumeBar.setOnSeekBarChangeListener(listener);
    }

    public void setOnShareClickListener(OnClickListener listener) {
        this.shareItem.setOnClickListener(listener);
    }

    /**
     * The listener also fires for setSkipThemeValue and row taps whenever they change the checked
     * state.
     */
    public void setOnSkipThemeCheckChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        this.skipThemeCheckBox.setOnCheckedChangeListener(listener);
    }

    public void setOnViewInterceptTouchListener(@NotNull TouchInterceptListener listener) {
        this.interceptTouchListener = listener;
    }

    public void setOnWhatTheHellClickListener(OnClickListener listener) {
        this.whatTheHellItem.setOnClickListener(listener);
    }

    public void setShareVisible(boolean isVisible) {
        this.shareItem.setVisibility(isVisible ? VISIBLE : GONE);
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it unchanged.
     */
    public void setSkipThemeUiVisibility(int uiVisibility) {
        this.skipThemeItem.setVisibility(uiVisibility);
    }

    public void setSkipThemeValue(boolean value) {
        skipThemeCheckBox.setChecked(value);
    }

    /**
     * Registers a long-press listener on the title text, not a plain click.
     */
    public void setTitleOnLoginClickListener(OnLongClickListener listener) {
        this.title.setOnLongClickListener(listener);
    }

    /**
     * Same clamping and listener behaviour as setBrightnessBar.
     */
    public void setVolumeBar(int progress) {
        this.volumeBar.setProgress(progress);
    }

}
