/*
 * Turns a Material TabLayout into a five-tab bottom bar. Each tab holds a BottomNavigationBarItem
 * whose layout, icon and label depend on its index. Call init before the other methods, since they
 * look tabs up by fixed position (2 for the center tab, 4 for the member tab) and most return
 * early when the tab or its view is missing. The center tab is in either AI mode or rank mode, and
 * centerTabType holds the current mode. In AI mode, a CountDownTimer swaps the animated awake
 * image for a sleep image after idle time, but only above API level R. centerTabType is written
 * both by the item constructor during init and by setCenterItemImage.
 */
package net.drarevex.fetvod.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class BottomNavigationBar extends TabLayout {

    /**
     * Tab positions. init adds tabs in this order, so each position equals the index passed to the
     * item constructor.
     */
    public static final int NAVIGATION_BAR_POSITION_RECOMMENDATION = 0;
    public static final int NAVIGATION_BAR_POSITION_SEARCH = 1;
    public static final int NAVIGATION_BAR_POSITION_CENTER = 2;
    public static final int NAVIGATION_BAR_POSITION_LITV = 3;
    public static final int NAVIGATION_BAR_POSITION_MEMBER = 4;

    /**
     * Values of centerTabType. CENTER_TYPE_UNKNOWN is the field's default until the center item is
     * built.
     */
    public static final int CENTER_TYPE_UNKNOWN = 0;
    public static final int CENTER_TYPE_AI = 1;
    public static final int CENTER_TYPE_RANK = 2;
    /**
     * The center item's constructor writes this during init, and setCenterItemImage writes it
     * afterwards. getCenterTabType returns it.
     */
    private int centerTabType;
    private BottomNavigationBarItem userButton;
    /**
     * Given in seconds. The no-argument startAIImageSleepTimer multiplies it by 1000, giving a
     * 30000 ms countdown.
     */
    private final int TIME_FOR_AI_IMAGE_TO_SLEEP = 30;

    /**
     * Only the two-argument startAIImageSleepTimer creates this timer, and only when its API and
     * Activity check passes, so it can stay null.
     */
    private CountDownTimer countDownTimer;
    /**
     * The API checks cast this to Activity, so the bar must be built with an Activity context or
     * those paths throw ClassCastException.
     */
    private Context context;

    public BottomNavigationBar(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public BottomNavigationBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Each call appends five tabs. A second call would give ten tabs, with getTabAt(2) and
     * getTabAt(4) still pointing at the first set.
     */
    public void init() {
        // Init Bottom Bar Item
        for (int i = 0; i < 5; i++) {
            // The item is built before the switch. For i = 2 its constructor sets centerTabType,
            // so the center case below reads the mode just chosen.
            BottomNavigationBarItem bottomNavigationBarItem = new BottomNavigationBarItem(
                    context, i);
            String title = "";
            switch (i) {
                case NAVIGATION_BAR_POSITION_RECOMMENDATION:
                    title = getResources().getString(R.string.tab_bar_recommend);
                    break;
                case NAVIGATION_BAR_POSITION_SEARCH:
                    title = getResources().getString(R.string.tab_bar_search);
                    break;
                case NAVIGATION_BAR_POSITION_CENTER:
                    // Any value other than AI, including UNKNOWN, gets the rank title.
                    if (centerTabType == CENTER_TYPE_AI) {
                        title = getResources().getString(R.string.tab_bar_ai);
                    } else {
                        title = getResources().getString(R.string.tab_bar_rank);
                    }
                    break;
                case NAVIGATION_BAR_POSITION_LITV:
                    title = getResources().getString(R.string.tab_bar_tv);
                    break;
                case NAVIGATION_BAR_POSITION_MEMBER:
                    title = getResources().getString(R.string.tab_bar_member);
                    break;
            }

            // The title is used only as the accessibility description. The visible label is set by
            // the item constructor.
            addTab(
                    newTab()
                            .setContentDescription(title)
                            .setCustomView(bottomNavigationBarItem)
            );


        }
    }

    /**
     * Handles only RANK and AI. The switch has no default, so any other type changes nothing. It
     * returns early before init, when the tab has no custom view, or when the image view is
     * missing.
     */
    public void setCenterItemImage(int type) {

        Tab tab = getTabAt(2);
        if (tab == null) {
            return;
        }
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }

        BottomNavigationBarItem bar = (BottomNavigationBarItem) view;
        ImageView image = bar.getImageView();
        ImageView image_sleep = bar.getSleepImageView();
        TextView text = bar.getTextView();

        if (null == image) {
            return;
        }

        switch (type) {
            case CENTER_TYPE_RANK:
                centerTabType = CENTER_TYPE_RANK;

                // Rank mode uses a static drawable. Hiding the sleep view and cancelling the timer
                // keep a pending onFinish from showing the sleep image over the rank icon.
                image.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_item_rank));
                text.setText(context.getString(R.string.main_menu_rank));
                image.setVisibility(View.VISIBLE);
                image_sleep.setVisibility(View.GONE);
                stopAIImageSleepTimer();
                break;
            case CENTER_TYPE_AI:
                centerTabType = CENTER_TYPE_AI;

                // Same gate as the item constructor: animated GIFs only above API level R with a
                // live Activity. Otherwise the static AI drawable goes into the awake view, and
                // the visibility of the sleep view is left as it was.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                    // The awake and sleep GIFs load into two separate views. Only one is visible
                    // at a time, and the timer's onFinish shows the sleep one.
                    Glide.with(context.getApplicationContext()).asGif()
                            .load(R.drawable.navigationbar_item_ai_normal).addListener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // LOOP_FOREVER makes the GIF repeat forever. Returning
                                    // false lets Glide still place the drawable into the target.
                                    resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                                    resource.start();

                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    // Returning false leaves failure handling to Glide itself.
                                    return false;
                                }
                            }).into(image);
                    Glide.with(context.getApplicationContext()).asGif()
                            .load(R.drawable.navigationbar_item_ai_sleep).addListener(new RequestListener<GifDrawable>() {
                                @Override
                                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                    resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                                    resource.start();
                                    return false;
                                }

                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(image_sleep);
                    // fake sleep view is shown, set to right visibility
                    if (image.getVisibility() == View.GONE) {
                            image.setVisibility(View.VISIBLE);
                            image_sleep.setVisibility(View.GONE);
                    }
                } else {
                    image.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_item_ai_normal_static));
                }
                // The label is set in both branches of AI mode, whether the images are animated or
                // static.
                text.setText(context.getString(R.string.main_menu_ai_recommend));
        }
    }

    /**
     * Takes a View visibility constant and applies it to the member tab's tag view. Nothing
     * happens if the tab, its view or the tag view is missing.
     */
    public void setUserPointVisible(int visible) {
        Tab tab = getTabAt(4);
        if (tab == null) {
            return;
        }
        View view = tab.getCustomView();
        if (view == null) {
            return;
        }

        BottomNavigationBarItem bar = (BottomNavigationBarItem) view;
        ImageView tag = bar.getUserPointView();

        if (null != tag) {
            tag.setVisibility(visible);
        }
    }

    /**
     * Returns CENTER_TYPE_UNKNOWN before init, and the last mode chosen after it.
     */
    public int getCenterTabType() {
        return this.centerTabType;
    }

    /**
     * Unlike the other lookups this has no null check, so calling it before init throws
     * NullPointerException.
     */
    public View getCenterTabView() {
        return getTabAt(2).getCustomView();
    }

    /**
     * Creates a new timer on every call and cancels an earlier one; the Activity and API
     * checks mirror the GIF path. onFinish swaps the awake image for the sleep image once.
     */
    public void startAIImageSleepTimer(int millisInFuture, int countDownInterval) {
        stopAIImageSleepTimer();
        // If the check fails no new timer is made, and countDownTimer keeps the previous, now
        // cancelled, timer.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
            // onTick does nothing; only the finish matters. With the no-argument defaults it fires
            // once, 30000 ms after start.
            countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    Tab tab = getTabAt(2);
                    if (tab == null) {
                        return;
                    }
                    View view = tab.getCustomView();
                    if (view == null) {
                        return;
                    }
                    BottomNavigationBarItem bar = (BottomNavigationBarItem)view;
                    // Swaps only while the sleep view is hidden, so another finish never flips the
                    // images back.
                    if (bar.getSleepImageView().getVisibility() == View.GONE) {
                        bar.getSleepImageView().setVisibility(View.VISIBLE);
                        bar.getImageView().setVisibility(View.GONE);
                    }
                }
            }.start();
        }
    }

    /**
     * A timer that already exists is cancelled and started again, which resets it to its own
     * original duration rather than to the 30 s default. Only when none exists is a 30 s timer
     * with 1 s ticks created.
     */
    public void startAIImageSleepTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.start();
        } else {
            startAIImageSleepTimer(TIME_FOR_AI_IMAGE_TO_SLEEP * 1000, 1000);
        }
    }

    /**
     * Cancels but keeps the reference, so the no-argument start can restart the same timer later.
     */
    public void stopAIImageSleepTimer() {
        if (countDownTimer != null)
            countDownTimer.cancel();
    }
    /**
     * Adds a listener each time it is called. Calling it twice with the same listener can register
     * it twice.
     */
    public void setNavigationBarListener(@NonNull OnTabSelectedListener listener) {
        addOnTabSelectedListener(listener);
    }

    /**
     * An inner class, so its constructor can write the outer centerTabType and call the outer
     * stopAIImageSleepTimer.
     */
    public class BottomNavigationBarItem extends ConstraintLayout {
        private ImageView image;
        /**
         * Assigned only for the center item; it stays null for the other four tabs.
         */
        private ImageView image_sleep;
        private TextView nameView;
        private ImageView userPointView;

        public BottomNavigationBarItem(@NonNull Context context, int index) {
            super(context);
            // Only the center tab uses the layout that has a separate sleep image view.
            if (index == 2) {
                inflate(context, R.layout.bottom_navigation_bar_ai, this);
            } else {
                inflate(context, R.layout.bottom_navigation_bar_item, this);
            }
            image = findViewById(R.id.navigationBarItemImage);
            nameView = findViewById(R.id.navigationBarItemText);
            // May be null if the inflated layout has no tagView. setUserPointVisible checks for
            // this.
            userPointView = findViewById(R.id.tagView);

            switch (index) {
                case NAVIGATION_BAR_POSITION_RECOMMENDATION:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_item_recommend));
                    nameView.setText(context.getString(R.string.main_menu_recommend));
                    break;
                case NAVIGATION_BAR_POSITION_SEARCH:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_item_search));
                    nameView.setText(context.getString(R.string.main_menu_search));
                    break;
                case NAVIGATION_BAR_POSITION_CENTER:
                    // Looks the views up again, plus the sleep view that only the center layout
                    // contains.
                    image = findViewById(R.id.navigationBarItemImage);
                    image_sleep = findViewById(R.id.navigationBarItemImageSleep);
                    nameView = findViewById(R.id.navigationBarItemText);

                    // AI mode needs the chat flag on, a chat URL that is not empty, and the
                    // non-CDN configuration. Failing any of these selects rank mode.
                    if (SharedPreferencesGetter.getIsShowChat() && !"".equals(SharedPreferencesGetter.getChatUrl()) && !AppConfiguration.isCdn()) {
                        centerTabType = CENTER_TYPE_AI;
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R && context != null && !((Activity) context).isFinishing() && !((Activity) context).isDestroyed()) {
                            Glide.with(context.getApplicationContext()).asGif()
                                    .load(R.drawable.navigationbar_item_ai_normal).addListener(new RequestListener<GifDrawable>() {
                                        @Override
                                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                            resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                                            resource.start();
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                            return false;
                                        }
                                    }).into(image);
                            Glide.with(context.getApplicationContext()).asGif()
                                    .load(R.drawable.navigationbar_item_ai_sleep).addListener(new RequestListener<GifDrawable>() {
                                        @Override
                                        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                                            resource.setLoopCount(GifDrawable.LOOP_FOREVER);
                                            resource.start();
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                                            return false;
                                        }
                                    }).into(image_sleep);

                        } else {
                            image.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_item_ai_normal_static));
                        }
                        nameView.setText(context.getString(R.string.main_menu_ai_recommend));
                    } else {
                        centerTabType = CENTER_TYPE_RANK;
                        image.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_item_rank));
                        nameView.setText(context.getString(R.string.main_menu_rank));
                        // During init the timer has normally not been created yet, so this usually
                        // does nothing.
                        stopAIImageSleepTimer();
                    }

                    break;
                case NAVIGATION_BAR_POSITION_LITV:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_item_tv));
                    nameView.setText(context.getString(R.string.main_menu_tv));
                    break;
                case NAVIGATION_BAR_POSITION_MEMBER:
                    image.setImageDrawable(getResources().getDrawable(R.drawable.navigationbar_item_member));
                    nameView.setText(context.getString(R.string.main_menu_member));
                    break;
            }

        }
        public ImageView getImageView() {
            return image;
        }
        public ImageView getSleepImageView() {
            return image_sleep;
        }
        public TextView getTextView() {
            return nameView;
        }
        public ImageView getUserPointView() {
            return userPointView;
        }
    }
}
