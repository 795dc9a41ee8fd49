/*
 * Shows the aspect-ratio panel: a header with back and close icons and a title, plus fit, match
 * and fill parent options. The first two constructors chain to the three-argument one, which
 * inflates the layout and wires both icons and all three options to one shared click listener.
 * That listener maps the clicked view's id to a RatioSettingListener callback. Clicks are ignored
 * until setOnRatioSettingEventListener supplies a listener. Clicking does not change which option
 * looks selected; the setRatio...Selected methods do that for the caller.
 */
package com.normedex.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.normedex.sdk.R;

/**
 * LiTV 播放器控制列的影片設定寬高比 UI 元件
 */
public class PlayerSettingRatioView extends ConstraintLayout {

    /**
     * Implementers must supply all six methods even though only five are reachable from
     * clickListener.
     */
    public interface RatioSettingListener {
        /**
         * <p>此事件會在此元件的{@code Back Icon}被點擊時觸發</p>
         */
        void onBackClick();

        /**
         * <p>此事件會在此元件的{@code Close Button}被點擊時觸發</p>
         */
        void onCloseClick();

        /**
         * <p>此元件目前不會觸發此事件</p>
         */
        void onExtraOptionClick();

        /**
         * 選擇「符合播放器」時觸發
         */
        void onMatchParentClick();

        /**
         * 選擇「填滿播放器」時觸發
         */
        void onFillParentClick();

        /**
         * 選擇「適合播放器」時觸發
         */
        void onFitParentClick();
    }

    /**
     * <p>設定被觸發的事件接口</p>
     * <ul>
     * <li>{@link RatioSettingListener#onBackClick()} - 返回圖示</li>
     * <li>{@link RatioSettingListener#onCloseClick()} - 關閉圖示</li>
     * <li>{@link RatioSettingListener#onFitParentClick()} - 適合播放器
     * <li>{@link RatioSettingListener#onMatchParentClick()} - 符合播放器
     * <li>{@link RatioSettingListener#onFillParentClick()} - 填滿播放器
     * </ul>
     */
    private RatioSettingListener eventListener = null;

    private ImageView navBackIcon = null;
    private ImageView closeIcon = null;
    private TextView title = null;

    private TextView fitParentOption = null;
    private TextView matchParentOption = null;
    private TextView fillParentOption = null;

    public PlayerSettingRatioView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerSettingRatioView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * clickListener is a field initializer, so it is assigned after super returns and before
     * initView registers it on the views.
     */
    public PlayerSettingRatioView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * <p>見：{@link #navBackIcon}、{@link #closeIcon}、{@link #fitParentOption}、{@link #matchParentOption}
     * 、{@link #fillParentOption}</p>
     */
    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is read at click time, so one set after construction takes effect
            // without rewiring the views.
            if (eventListener == null) {
                return;
            }

            // Matching is by view id, so each option's id in the layout must equal the constant
            // tested here; a click on an unmatched id does nothing.
            if (view.getId() == R.id.litv_widget_header_template_close_icon) { // 關閉（叉叉）鍵
                eventListener.onCloseClick();
            } else if (view.getId() == R.id.litv_widget_header_template_nav_back_icon) { // 返回鍵
                eventListener.onBackClick();
            } else if (view.getId() == R.id.litv_widget_player_setting_ratio_aspect_fit_parent) { // 適合播放器
                 eventListener.onFitParentClick();
            } else if (view.getId() == R.id.litv_widget_player_setting_ratio_match_parent) { // 符合播放器
                 eventListener.onMatchParentClick();
            } else if (view.getId() == R.id.litv_widget_player_setting_ratio_aspect_fill_parent){ // 填滿播放器
                 eventListener.onFillParentClick();
            }
        }
    };

    /**
     * <p>載入 layout 並設定各個選項的點擊事件</p>
     */
    private void initView(@NonNull Context context) {
        inflate(context, R.layout.litv_widget_player_setting_ratio_view, this);
        closeIcon = findViewById(R.id.litv_widget_header_template_close_icon);
        title = findViewById(R.id.litv_widget_header_template_title);
        // The title comes from a string resource, and this class has no method to change it.
        title.setText(getResources().getString(R.string.player_ratio_setting_title));
        navBackIcon = findViewById(R.id.litv_widget_header_template_nav_back_icon);

        fitParentOption = findViewById(R.id.litv_widget_player_setting_ratio_aspect_fit_parent); // 適合播放器
        matchParentOption = findViewById(R.id.litv_widget_player_setting_ratio_match_parent); // 符合播放器
        fillParentOption = findViewById(R.id.litv_widget_player_setting_ratio_aspect_fill_parent); // 填滿播放器

        // The same listener instance serves all five views, so the order of these registrations
        // does not matter.
        closeIcon.setOnClickListener(clickListener);
        navBackIcon.setOnClickListener(clickListener);

        fillParentOption.setOnClickListener(clickListener);
        matchParentOption.setOnClickListener(clickListener);
        fitParentOption.setOnClickListener(clickListener);

    }

    /**
     * <p>Set fired event</p>
     * 設定被觸發的事件接口
     * @param listener - {@link RatioSettingListener}
     */
    public void setOnRatioSettingEventListener(@Nullable RatioSettingListener listener) {
        this.eventListener = listener;
    }

    /**
     * Each of these only toggles one view's selected state without clearing the others, so callers
     * keep a single option selected themselves.
     */
    public void setRatioAspectFillParentSelected(boolean selected) {
        this.fillParentOption.setSelected(selected);
    }
    public void setRatioAspectFitParentSelected(boolean selected) {
        this.fitParentOption.setSelected(selected);
    }
    public void setRatioMatchParentSelected(boolean selected) {
        this.matchParentOption.setSelected(selected);
    }
}
