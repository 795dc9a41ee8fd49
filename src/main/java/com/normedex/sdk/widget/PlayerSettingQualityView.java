/*
 * Shows a quality menu: a header whose close icon hides this view, and a container of
 * QualityItemView tiles built from a list of labels. setTextList rebuilds the tiles and highlights
 * the one at selectIndex. Tapping a tile moves the highlight and reports it through
 * QualityChangeListener, or reports a repeat tap on the tile already highlighted. selectIndex and
 * selectedItem are shared state written by setSelectIndex, setSelectQualityText and the tile click
 * handler, so an index can be set before or after the list. Touches are also reported to an
 * optional TouchInterceptListener.
 */
package com.normedex.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.normedex.lib.utils.Log;
import com.normedex.sdk.R;
import com.normedex.sdk.utils.TouchInterceptListener;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * <h1>影片清晰度設定 UI 元件，供控制列的影片設定 UI 元件使用</h1>
 */
public class PlayerSettingQualityView extends RelativeLayout {
    /**
     * 影片清晰度設定 UI 元件的事件監聽接口
     */
    public interface QualityChangeListener {
        /**
         * 按下清晰度選單裡面尚未被選中的「磚」時觸發此事件。
         * @param text 被選中的項目文字
         * @param position 永遠是{@code selectIndex}
         */
        void onItemSelected(String text, int position);

        /**
         * 按下清晰度選單裡面已被選中的「磚」時觸發此事件。
         * @param text 被選中的項目文字
         * @param position 永遠是{@code selectIndex}
         */
        void onSelectedItemClicked(String text, int position);
    }

    private static final String TAG = "QualityView";

    /**
     * Used to create the tiles in setTextList; it is the context passed to the constructor.
     */
    private final Context context;

    private TextView title = null;
    private ImageView navBackIcon = null;
    private ImageView closeIcon = null;

    private LinearLayout qualityContainer = null; // 代表清晰度選單裡面所有的「磚」的集合
    private QualityChangeListener onItemSelectListener = null; // 影片設定 UI 元件的清晰度設定 UI 元件的事件監聽接口
    /**
     * Lets the next selection clear the previous highlight. setTextList replaces it only when the
     * new list has an entry at selectIndex.
     */
    private QualityItemView selectedItem = null; // 清晰度選單被選中的「磚」

    /**
     * Zero-based position of the highlighted tile, defaulting to the first. It survives
     * setTextList calls, so a rebuilt list highlights the same position.
     */
    private int selectIndex = 0;
    private TouchInterceptListener interceptTouchListener = null; // 對任意TouchEvent事件實作

    public PlayerSettingQualityView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PlayerSettingQualityView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public PlayerSettingQualityView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.litv_widget_player_setting_quality_view, this);
        this.navBackIcon = this.findViewById(R.id.litv_widget_header_template_nav_back_icon);
        // The back icon is hidden, leaving the close icon as the only header control.
        this.navBackIcon.setVisibility(GONE);

        this.closeIcon = this.findViewById(R.id.litv_widget_header_template_close_icon);
        this.title = this.findViewById(R.id.litv_widget_header_template_title);
        this.title.setText(this.getResources().getString(R.string.player_quality_change));

        // The cast relies on the title's parent in the inflated header being a ConstraintLayout;
        // pinning both horizontal edges to the parent centres a wrap-content title.
        ConstraintLayout.LayoutParams titleAreaLayoutParams = (ConstraintLayout.LayoutParams) this.title.getLayoutParams();
        titleAreaLayoutParams.leftToLeft = ConstraintSet.PARENT_ID;
        titleAreaLayoutParams.rightToRight = ConstraintSet.PARENT_ID;
        this.title.setLayoutParams(titleAreaLayoutParams);

        // Closing only hides this view and does not notify onItemSelectListener.
        this.closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        this.qualityContainer = this.findViewById(R.id.player_change_quality_container);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (this.interceptTouchListener != null) {
            this.interceptTouchListener.onTouchIntercept(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnItemSelectListener(QualityChangeListener listener) {
        this.onItemSelectListener = listener;
    }

    public void setOnViewInterceptTouchListener(@NotNull TouchInterceptListener listener) {
        this.interceptTouchListener = listener;
    }

    /**
     * 設定清晰度選單中那個「磚」要被選中
     * @param index
     */
    public void setSelectIndex(int index) {
        // The index is stored even when no tile exists yet, so a later setTextList highlights it.
        // getChildAt returns null for an out-of-range index, which ends the call here.
        selectIndex = index;

        if(this.qualityContainer.getChildAt(selectIndex) == null)
            return;

        // Only QualityItemView children are selectable, and the old tile is cleared first so one
        // tile stays highlighted. Example: with tiles 0 to 2 and tile 0 highlighted,
        // setSelectIndex(2) clears tile 0 and highlights tile 2. No listener callback is made.
        if(this.qualityContainer.getChildAt(selectIndex) instanceof QualityItemView) {
            // selectedItem stays null if setTextList built no tile at selectIndex.
            if(selectedItem != null)
                selectedItem.setSelected(false);
            selectedItem = (QualityItemView) qualityContainer.getChildAt(selectIndex);
            selectedItem.setSelected(true);

        }
    }

    /**
     * 將清晰度選單中文字與指定清晰度相同（不分大小寫）的「磚」設為被選中
     * @param wantToSelectTargetQuality 要選中的清晰度文字
     */
    public void setSelectQualityText(String wantToSelectTargetQuality) {
        // Each tile is cleared as it is scanned, and each match calls setSelectIndex, so with
        // duplicates the last match wins. Example: labels [HD, SD, hd] and target "Hd" first
        // highlight tile 0, then at tile 2 clear tile 0 and leave selectIndex 2. With no match,
        // every tile ends up cleared while selectIndex and selectedItem keep their old values.
        for(int a = 0; a < qualityContainer.getChildCount(); a += 1) {
            if (qualityContainer.getChildAt(a) instanceof QualityItemView) {
                QualityItemView qualityItemView = (QualityItemView) qualityContainer.getChildAt(a);
                qualityItemView.setSelected(false);

                String eachQualityText = qualityItemView.getQualityText();

                Log.debug(TAG, " scanQualityText = " + eachQualityText + ", wantToSelectTargetQuality = " + wantToSelectTargetQuality);
                // A null target matches nothing, since equalsIgnoreCase returns false for null.
                if (eachQualityText.equalsIgnoreCase(wantToSelectTargetQuality)) {
                    setSelectIndex(a);
                }
            }
        }
    }

    /**
     * 將清晰度選項文字放到清晰度選單裡面的「磚」
     *
     * @param list
     */
    public void setTextList(ArrayList<String> list) {
        // Old tiles and their click handlers are dropped, while selectIndex is kept so the tile at
        // that position is highlighted again below.
        qualityContainer.removeAllViews();

        for(int index = 0; index < list.size(); index += 1) {
            QualityItemView qualityItemView = new QualityItemView(context);
            qualityItemView.setQualityText(list.get(index));
            // The stored position lets the click handler recover its index without searching the
            // container.
            qualityItemView.setPosition(index);

            qualityItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    QualityItemView qualityItemView = (QualityItemView) v;
                    // The tile's own selected state decides the callback: unselected means a new
                    // choice, selected means a repeat tap.
                    if(qualityItemView.isSelected() == false) {
                        if(selectedItem != null)
                            selectedItem.setSelected(false); // 取消舊的磚
                        selectedItem = qualityItemView; // 換新的磚
                        qualityItemView.setSelected(true); // 讓新磚顯示被選中的顏色
                        // Updating selectIndex here keeps the choice when setTextList rebuilds the
                        // tiles.
                        selectIndex = selectedItem.getPosition();

                        if(onItemSelectListener != null) { // 影片設定 UI 元件的清晰度設定 UI 元件的事件監聽接口
                            onItemSelectListener.onItemSelected(selectedItem.getQualityText(), selectIndex);
                        }
                    } else {
                        if(onItemSelectListener != null) {
                            onItemSelectListener.onSelectedItemClicked(selectedItem.getQualityText(), selectIndex); // 影片設定 UI 元件的清晰度設定 UI 元件的事件監聽接口
                        }
                    }
                }
            });

            // Example: with selectIndex 1 and the list [1080p, 720p, 480p], only 720p starts
            // highlighted and becomes selectedItem; building the list fires no listener callback.
            if(index == selectIndex) {
                qualityItemView.setSelected(true);
                selectedItem = qualityItemView;
            }

            // Only the last tile hides its divider, so no separator follows the final entry.
            if(index == list.size() - 1) {
                qualityItemView.setDividerHidden(true);
            }

            // 新增「磚」
            LinearLayout.LayoutParams eachQualityItemLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            eachQualityItemLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            qualityContainer.addView(qualityItemView, eachQualityItemLayoutParams);
        }
    }
}
