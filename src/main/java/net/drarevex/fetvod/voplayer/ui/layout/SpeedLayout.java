/*
 * Full-screen playback-speed picker overlay: a vertical list of speeds slides in from the right on
 * show and slides out on hide or on a tap on the background. The caller supplies the speeds with
 * setSpeedList, then builds the list with createResolutionMenu, passing the index of the current
 * speed. Tapping a row only moves the check mark and logs the choice. The chosen index reaches the
 * ViewControllerCallback through onSettingFFRateSelected when the slide-out ends. A shared
 * finished flag makes show and hide ignore calls while either slide is running.
 */
package net.drarevex.fetvod.voplayer.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.ui.FScrollView;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public class SpeedLayout extends ConstraintLayout {

    /**
     * Length in milliseconds of both the slide-in and the slide-out animation.
     */
    private static final int ANIMATION_DURATION_TIME = 300;

    private ViewControllerCallback mViewControlCallback;

    private RecyclerView mSpeedListLayout;
    private FScrollView mSpeedMenuLayout;
    /**
     * Index into mSpeedList of the checked row, not a rate. The adapter treats -1 as checking
     * every row. Row taps update it, and it is reported when the menu closes.
     */
    private int mCurrentSpeedIndex;
    private float[] mSpeedList;
    private View mRootView;
    private SpeedItemAdapter mSpeedItemAdapter;

    /**
     * False while a slide animation runs. Open and close return early then, so a hide during the
     * slide-in is dropped, not queued.
     */
    private boolean mIsAnimationFinished = true;

    public SpeedLayout(Context context) {
        super(context);
        init();
    }

    public SpeedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpeedLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setViewControllerListener(ViewControllerCallback listener) {
        mViewControlCallback = listener;
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        openSpeedMenuAnimation();
    }

    public void hide() {
        closeSpeedMenuAnimation();
    }

    /**
     * Only stores the array reference. An adapter that is already built keeps the old array until
     * createResolutionMenu runs again.
     */
    public void setSpeedList(float[] speed_list) {
        mSpeedList = speed_list;
    }

    /**
     * Must follow setSpeedList, since a null list yields an adapter with zero rows. Each call
     * replaces the adapter and the layout manager, so the list is rebuilt from scratch. Example:
     * speeds {0.5, 1.0, 1.5} with speedRate 1 checks the 1.0x row.
     */
    public void createResolutionMenu(int speedRate) {
        mCurrentSpeedIndex = speedRate;
        mSpeedItemAdapter = new SpeedItemAdapter(mSpeedList);
        if (mSpeedListLayout != null) {
            mSpeedListLayout.setAdapter(mSpeedItemAdapter);
            mSpeedListLayout.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        }
    }

    private void init() {
        if (mRootView == null) {
            // With this view as root, inflate attaches the layout's views here and returns this
            // view, so the findViewById calls below search the inflated children.
            mRootView = inflate(getContext(), R.layout.player_speed_layout, this);
        }
        mSpeedListLayout = findViewById(R.id.speedListLayout);
        mSpeedMenuLayout = findViewById(R.id.speedMenuLayout);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // A tap on the overlay outside the menu rows closes the menu through the same gated
        // slide-out.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private void openSpeedMenuAnimation() {
        if (!mIsAnimationFinished) {
            return;
        }
        // X moves from one full width of the menu to its resting place, so the menu slides in from
        // the right; Y stays fixed.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        translateAnimation.setDuration(ANIMATION_DURATION_TIME);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimationFinished = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The menu is marked visible only after the slide finishes.
                mSpeedMenuLayout.setVisibility(View.VISIBLE);
                mIsAnimationFinished = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (mSpeedMenuLayout != null) {
            // When the menu is already visible, a repeated show does not replay the slide;
            // onAnimationStart then never runs, and the flag stays true.
            if (mSpeedMenuLayout.getVisibility() != View.VISIBLE) {
                mSpeedMenuLayout.startAnimation(translateAnimation);
            }
        }
    }

    private void closeSpeedMenuAnimation() {
        if (!mIsAnimationFinished) {
            return;
        }
        // Reverse of the open slide: X goes from rest to one menu width to the right.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f);

        translateAnimation.setDuration(ANIMATION_DURATION_TIME);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimationFinished = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mSpeedMenuLayout.setVisibility(View.GONE);
                // The overlay itself is hidden only once the slide ends, so it stays on screen
                // during the animation.
                SpeedLayout.this.setVisibility(View.GONE);
                mIsAnimationFinished = true;
                if (mViewControlCallback != null) {
                    // Reports the index on every completed close, whether or not a row was tapped,
                    // but only when a callback is set.
                    mViewControlCallback.onSettingFFRateSelected(mCurrentSpeedIndex);
                    // 用户有修改变速，记录在firebase
                    if (FirebasePlayerEvent.isSpeedChange()) {
                        FirebasePlayerEvent.selectSpeed();
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        if (mSpeedMenuLayout != null) {
            // If the menu is already GONE, no animation starts, so neither the hide nor the speed
            // report happens.
            if (mSpeedMenuLayout.getVisibility() != View.GONE) {
                mSpeedMenuLayout.startAnimation(translateAnimation);
            }
        }
    }


    /**
     * Binds one row per speed, drawing the checked row in white with its icon and the others in
     * grey. Its click handler writes the enclosing layout's mCurrentSpeedIndex.
     */
    public class SpeedItemAdapter extends RecyclerView.Adapter<SpeedItemAdapter.ViewHolder> {

        private float[] mDataList;

        public SpeedItemAdapter(float[] speed_list) {
            mDataList = speed_list;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public ImageView checkedIcon;

            public ViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.optionName);
                checkedIcon = itemView.findViewById(R.id.optionChecked);
            }
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            if (mDataList == null || mDataList.length == 0) return;
            final float dataItem = mDataList[position];
            // Example: 1.0f becomes "1.0x" followed by the player_cc_default string in
            // parentheses; 1.5f becomes just "1.5x".
            String showString = dataItem == 1.0f ? String.valueOf(dataItem) + "x"+ " (" + getContext().getString(R.string.player_cc_default) + ")" : String.valueOf(dataItem) + "x";

            holder.nameText.setText(showString);

            // Rows are recycled, so both branches set the color and the icon visibility, clearing
            // what an earlier binding left.
            if (position == mCurrentSpeedIndex || mCurrentSpeedIndex == -1) {
                holder.nameText.setTextColor(Color.parseColor("#ffffff"));
                holder.checkedIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setTextColor(Color.parseColor("#959595"));
                holder.checkedIcon.setVisibility(View.GONE);
            }

            holder.nameText.setTag(position);
            holder.nameText.setAlpha(1.0f);
            // The content description is formatted with the speed value of the row.
            holder.nameText.setContentDescription(String.format(getContext().getString(R.string.speedRate_x),String.valueOf(dataItem)));

            holder.nameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured at bind time; the full rebind below refreshes
                    // it for each row.
                    mCurrentSpeedIndex = position;
                    // Rebinds every row so the old check mark is cleared and the tapped row gets
                    // it.
                    notifyDataSetChanged();

                    if (mDataList != null && mDataList.length > 0) {
                        float speed = mDataList[mCurrentSpeedIndex];
                        // Logs the tapped speed at once, formatted through the
                        // player_speed_item_suffix string. The callback is told only when the menu
                        // closes.
                        FirebasePlayerEvent.changeSettingSpeed(
                                String.format(
                                        getResources().getString(R.string.player_speed_item_suffix),
                                        String.valueOf(speed))
                        );
                    }
                }
            });
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.player_speed_item_layout, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            // A null list and an empty list both give zero rows.
            return mDataList == null ? 0 : mDataList.length;
        }

    }

}
