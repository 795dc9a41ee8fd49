/*
 * Shows the title, secondary line, body text and rating image of the video being played, as a
 * RelativeLayout that inflates its own layout. Each constructor calls initViews, which inflates
 * the layout into this view and caches the four child views. The setters only write into those
 * cached views, so they work only after construction and only if the layout holds each matching
 * id.
 */
package com.normedex.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normedex.sdk.R;

/**
 * 這是一個封裝好的獨立 UI 元件，用來顯示當前正在播放的影片資訊
 */
public class PlayerInfoView extends RelativeLayout {

    private TextView title = null; // 影片名稱
    private TextView subtitle = null; // 影片次資訊
    private TextView content = null; // 影片內容
    private ImageView rateIcon = null; // 影片分級圖

    public PlayerInfoView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public PlayerInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public PlayerInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }
    
    /**
     * Inflating with this as root attaches the layout's children to this view, which is why
     * findViewById on this finds them. An id missing from the layout leaves its field null.
     */
    private void initViews() {
        final Context context = this.getContext();
        inflate(context, R.layout.litv_widget_player_info_view, this);
        this.title = this.findViewById(R.id.litv_widget_player_info_title);
        this.subtitle = this.findViewById(R.id.litv_widget_player_info_sub_title);
        this.content = this.findViewById(R.id.litv_widget_player_info_content);
        this.rateIcon = this.findViewById(R.id.litv_widget_player_info_rate);
    }

    /**
     * <p>設定內容</p>
     *
     * @param content 要顯示的內容
     */
    public void setContent(@NonNull String content) {
        this.content.setText(content);
    }

    /**
     * <p>設定分級圖</p>
     *
     * @param resourceId 圖片資源
     */
    public void setRateIcon(int resourceId) {
        // Takes a drawable resource id; the image is replaced each call rather than layered.
        this.rateIcon.setImageResource(resourceId);
    }

    /**
     * <p>設定次標題</p>
     *
     * @param subtitle 要顯示的內容
     */
    public void setSubtitle(@NonNull String subtitle) {
        this.subtitle.setText(subtitle);
    }

    /**
     * <p>設定標題</p>
     *
     * @param title 影片名稱
     */
    public void setTitle(@NonNull String title) {
        this.title.setText(title);
    }
}
