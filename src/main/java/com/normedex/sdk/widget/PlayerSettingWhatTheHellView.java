/*
 * Builds an engineering-settings panel from a layout resource: a header with back and close icons
 * and a title, three rows that each toggle a checkbox, and one row without a checkbox. One shared
 * click listener routes every tap by view id. It either toggles the matching checkbox itself or
 * calls the WhatTheHellListener for back, close and the sqlite row. Callers seed each checkbox
 * with its setter and observe changes through OnCheckedChangeListeners they attach. Touch events
 * passing down to children are first reported to an optional TouchInterceptListener.
 */
package com.normedex.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.normedex.sdk.R;
import com.normedex.sdk.utils.TouchInterceptListener;

import org.jetbrains.annotations.NotNull;

public class PlayerSettingWhatTheHellView extends ConstraintLayout {

    private ImageView navBackIcon = null;
    private ImageView closeIcon = null;
    private TextView titleView = null;
    private ConstraintLayout debugViewVisibilityRow;
    private CompoundButton debugViewVisibilityCheck;
    private ConstraintLayout crazyMidrollRow;
    private CompoundButton crazyMidrollCheck;
    private ConstraintLayout playerDebugRow;
    private CompoundButton playerDebugCheck;
    private ConstraintLayout sqliteRow;
    private WhatTheHellListener whatTheHellListener = null;
    private TouchInterceptListener touchInterceptListener = null;

    /**
     * The one- and two-argument constructors chain into the three-argument one with null
     * attributes and style 0, so initView runs once per instance.
     */
    public PlayerSettingWhatTheHellView(Context context) {
        this(context, null);
    }

    public PlayerSettingWhatTheHellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerSettingWhatTheHellView(Context context, AttributeSet attrs,
                                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Every findViewById below searches the children inflated on the first line, so inflation must
     * come first. The clickListener field is already assigned here because field initializers run
     * before the constructor body.
     */
    private void initView(Context context) {
        inflate(context, R.layout.litv_widget_player_setting_what_the_hell_view, this);
        navBackIcon = findViewById(R.id.litv_widget_header_template_nav_back_icon);
        closeIcon = findViewById(R.id.litv_widget_header_template_close_icon);
        titleView = findViewById(R.id.litv_widget_header_template_title);
        // Default title, which setTitle can replace later.
        titleView.setText("工程模式設定");
        bindDebugViewVisibilityRow();
        bindCrazyMidrollRow();
        bindPlayerDebugRow();
        bindSqliteRow();
        navBackIcon.setOnClickListener(clickListener);
        closeIcon.setOnClickListener(clickListener);
    }

    private void bindDebugViewVisibilityRow() {
        debugViewVisibilityRow = findViewById(R.id.what_the_hell_debug_view_visibility_row_container);
        debugViewVisibilityCheck = findViewById(R.id.what_the_hell_debug_view_visibility_checkbox);
        debugViewVisibilityRow.setOnClickListener(clickListener);
    }

    private void bindCrazyMidrollRow() {
        crazyMidrollRow = findViewById(R.id.what_the_hell_crazy_midroll_row_container);
        crazyMidrollCheck = findViewById(R.id.what_the_hell_crazy_midroll_checkbox);
        crazyMidrollRow.setOnClickListener(clickListener);
    }

    public void bindPlayerDebugRow() {
        playerDebugRow = findViewById(R.id.what_the_hell_player_debug_row_container);
        playerDebugCheck = findViewById(R.id.what_the_hell_player_debug_checkbox);
        playerDebugRow.setOnClickListener(clickListener);
    }

    /**
     * The sqlite row has no checkbox; its taps go straight to onSqliteClick.
     */
    public void bindSqliteRow() {
        sqliteRow = findViewById(R.id.what_the_hell_sqlite_row_container);
        sqliteRow.setOnClickListener(clickListener);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener every tap is ignored, including row taps that would only toggle a
            // checkbox, so the rows stay inert until setWhatTheHellListener is called.
            if (whatTheHellListener == null){
                return;
            }

            int id = v.getId();
            if (id == R.id.litv_widget_header_template_close_icon) {
                whatTheHellListener.onClose();
            } else if (id == R.id.litv_widget_header_template_nav_back_icon) {
                whatTheHellListener.onNavBack();
            } else if (id == R.id.what_the_hell_debug_view_visibility_row_container) {
                // A row tap flips its checkbox; setChecked then fires any OnCheckedChangeListener
                // attached through the matching setter, which is how these changes leave this
                // view.
                debugViewVisibilityCheck.setChecked(!debugViewVisibilityCheck.isChecked());
            } else if (id == R.id.what_the_hell_crazy_midroll_row_container) {
                crazyMidrollCheck.setChecked(!crazyMidrollCheck.isChecked());
            } else if (id == R.id.what_the_hell_player_debug_row_container) {
                playerDebugCheck.setChecked(!playerDebugCheck.isChecked());
            } else if (id == R.id.what_the_hell_sqlite_row_container) {
                whatTheHellListener.onSqliteClick();
            }
        }
    };

    public void setWhatTheHellListener(WhatTheHellListener whatTheHellListener) {
        this.whatTheHellListener = whatTheHellListener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * setChecked fires an attached OnCheckedChangeListener when the state changes, so seeding the
     * value before attaching the listener avoids a callback for the initial state.
     */
    public void setCrazyMidrollCheck(boolean checked) {
        crazyMidrollCheck.setChecked(checked);
    }

    public void setCrazyMidrollCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        crazyMidrollCheck.setOnCheckedChangeListener(listener);
    }

    public void setDebugViewCheckBoxCheck(boolean checked) {
        debugViewVisibilityCheck.setChecked(checked);
    }

    public void setDebugViewCheckBoxCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        debugViewVisibilityCheck.setOnCheckedChangeListener(listener);
    }

    public void setPlayerDebugCheck(boolean checked) {
        playerDebugCheck.setChecked(checked);
    }

    public void setPlayerDebugCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        playerDebugCheck.setOnCheckedChangeListener(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only observes the event: the return value still comes from the superclass, so the
        // listener cannot change whether this layout intercepts.
        if (touchInterceptListener != null){
            touchInterceptListener.onTouchIntercept(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setOnViewInterceptTouchListener(@NotNull TouchInterceptListener viewInterceptTouchListener){
        this.touchInterceptListener = viewInterceptTouchListener;
    }

    /**
     * Back, close and the sqlite row are reported here; the checkbox rows report through their own
     * OnCheckedChangeListeners instead.
     */
    public interface WhatTheHellListener {
        void onNavBack();
        void onClose();
        void onSqliteClick();
    }
}
