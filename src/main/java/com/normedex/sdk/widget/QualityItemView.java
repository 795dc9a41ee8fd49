/*
 * Inflates one quality-choice row holding a label and a divider. Selection is kept on the label
 * rather than on this layout, so isSelected and setSelected read and write the label's state. The
 * position is an index the caller stores for its own lookups.
 */
package com.normedex.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.normedex.sdk.R;

public class QualityItemView extends LinearLayout {
    private TextView qualityTextView;
    private View dividerView;

    /**
     * Holds whatever setPosition last stored; 0 until set.
     */
    private int position;

    public QualityItemView(Context context) {
        super(context);
        initView();
    }

    public QualityItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QualityItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.litv_widget_player_setting_quality_item_text,
                this);
        qualityTextView = findViewById(R.id.tv_quality_text);
        dividerView = findViewById(R.id.quality_divider);
    }

    public int getPosition() {
        return position;
    }

    public String getQualityText() {
        return qualityTextView.getText().toString();
    }

    /**
     * Overridden without calling the superclass, so this layout's own selected flag is not used;
     * only the label's state is read or changed.
     */
    @Override
    public boolean isSelected() {
        return qualityTextView.isSelected();
    }

    public void setDividerHidden(boolean shouldHidden) {
        // INVISIBLE keeps the divider's space, so hiding it does not shift the row's layout.
        dividerView.setVisibility(shouldHidden ? View.INVISIBLE : View.VISIBLE);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setQualityText(String qualityText) {
        qualityTextView.setText(qualityText);
    }

    @Override
    public void setSelected(boolean selected) {
        qualityTextView.setSelected(selected);
    }
}
