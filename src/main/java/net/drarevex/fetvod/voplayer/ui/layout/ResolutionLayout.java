/*
 * Implements the player's resolution picker: a full-screen overlay with a RecyclerView list of
 * ProfileProperty rows that slides in from the right. The caller supplies profiles through
 * setResolutionList and createResolutionMenu, or falls back to createEmptyResolutionMenu, which
 * has a single Auto row. Tapping a row updates mCurrentProfileIndex, redraws the highlight and
 * logs an analytics event. The choice reaches ViewControllerCallback only when the close animation
 * finishes, so every close reports whatever index is current. The mIsAnimationFinished flag,
 * shared by the open and close animations, drops any show or hide call made while a slide is
 * running.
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

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.fcm.analytics.FirebasePlayerEvent;
import net.drarevex.fetvod.ui.FScrollView;
import net.drarevex.fetvod.voplayer.object.ProfileProperty;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public class ResolutionLayout extends ConstraintLayout {

    /**
     * Duration, in milliseconds, of both the slide-in and the slide-out.
     */
    private static final int ANIMATION_DURATION_TIME = 300;

    private View                        mRootView;
    private RecyclerView                mResolutionListLayout;
    private FScrollView                 mResolutionMenuLayout;

    private ViewControllerCallback      mViewControlCallback;
    private ResolutionItemAdapter       mResolutionItemAdapter;
    private ArrayList<ProfileProperty>  mResolutionArrayList;

    /**
     * The highlighted row position, which is also the value reported on close. With -1, every row
     * is drawn as checked.
     */
    private int                         mCurrentProfileIndex;
    /**
     * Set false when an animation starts and true when it ends. While it is false, show and hide
     * do not start a new slide.
     */
    private boolean                     mIsAnimationFinished = true;

    public ResolutionLayout(Context context) {
        super(context);
        init();
    }

    public ResolutionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResolutionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The whole overlay acts as a tap target that closes the menu. Taps on rows are handled by the
     * rows' own listeners.
     */
    private void init() {

        if (mRootView == null) {
            mRootView = ResolutionLayout.inflate(getContext(), R.layout.player_resolution_layout, this);
        }

        mResolutionListLayout = findViewById(R.id.resolutionListLayout);
        mResolutionMenuLayout = findViewById(R.id.resolutionMenuLayout);

        setLayoutParams(new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /**
     * The overlay becomes visible immediately, while the inner menu becomes VISIBLE only at the
     * end of the slide-in.
     */
    public void show() {
        setVisibility(VISIBLE);

        openResolutionMenuAnimation();
    }

    /**
     * Visibility is not changed here. The overlay is hidden, and the selection reported, in the
     * close animation's end callback.
     */
    public void hide() {
        closeResolutionMenuAnimation();
    }

    public void setViewControllerListener(ViewControllerCallback viewControllerCallback) {
        mViewControlCallback = viewControllerCallback;
    }

    public void setResolutionList(ArrayList<ProfileProperty> resolutionArrayList) {
        mResolutionArrayList = resolutionArrayList;
    }

    /**
     * Fallback menu: the selection is reset to row 0 and the list is replaced by one profile named
     * Auto, which onBindViewHolder shows using the localized auto label.
     */
    public void createEmptyResolutionMenu(){
        mCurrentProfileIndex = 0;

        mResolutionArrayList = new ArrayList<>();
        ProfileProperty profile = new ProfileProperty(-1,0,0,"","","Auto");

        mResolutionArrayList.add(profile);
        mResolutionItemAdapter = new ResolutionItemAdapter(mResolutionArrayList);

        if (mResolutionListLayout != null) {
            mResolutionListLayout.setAdapter(mResolutionItemAdapter);
            mResolutionListLayout.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        }
    }

    /**
     * Uses whatever list setResolutionList stored, so that must be called first. A null list gives
     * an adapter with zero rows.
     */
    public void createResolutionMenu(int currentProfileIndex) {
        mCurrentProfileIndex = currentProfileIndex;
        mResolutionItemAdapter = new ResolutionItemAdapter(mResolutionArrayList);

        if (mResolutionListLayout != null) {
            mResolutionListLayout.setAdapter(mResolutionItemAdapter);
            mResolutionListLayout.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        }
    }

    private void openResolutionMenuAnimation() {
        if (mIsAnimationFinished == false) return;

        // The menu slides horizontally from one full width of itself to the right (1.0) back to
        // its own position (0.0). The vertical offset stays 0.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        translateAnimation.setDuration(ANIMATION_DURATION_TIME);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimationFinished = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mResolutionMenuLayout.setVisibility(VISIBLE);
                mIsAnimationFinished = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // The slide-in starts only while the menu is not already VISIBLE. If it is skipped,
        // onAnimationEnd never runs and the menu's visibility stays as it was.
        if (mResolutionMenuLayout != null && mResolutionMenuLayout.getVisibility() != VISIBLE) {
            mResolutionMenuLayout.startAnimation(translateAnimation);
        }
    }

    private void closeResolutionMenuAnimation() {
        if (mIsAnimationFinished == false) return;

        // This is the reverse slide: from the menu's own position to one full width to the right.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);

        translateAnimation.setDuration(ANIMATION_DURATION_TIME);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mIsAnimationFinished = false;
            }

            // Both the menu and the overlay are hidden before the callback runs. Then the current
            // index is reported, and a resolution-select analytics event is sent only when
            // FirebasePlayerEvent says the resolution changed.
            @Override
            public void onAnimationEnd(Animation animation) {
                mResolutionMenuLayout.setVisibility(GONE);
                ResolutionLayout.this.setVisibility(GONE);
                mIsAnimationFinished = true;

                if (mViewControlCallback != null) {
                    mViewControlCallback.onSettingProfileSelected(mCurrentProfileIndex);
                    if(FirebasePlayerEvent.isResolutionChange()) FirebasePlayerEvent.selectResolution();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // When the menu is already GONE, no animation runs. In that case the overlay keeps its
        // visibility and no profile is reported.
        if (mResolutionMenuLayout != null && mResolutionMenuLayout.getVisibility() != GONE) {
            mResolutionMenuLayout.startAnimation(translateAnimation);
        }
    }

    /**
     * An inner class, so it reads and writes the enclosing mCurrentProfileIndex. The row highlight
     * and the reported selection therefore always agree.
     */
    public class ResolutionItemAdapter extends RecyclerView.Adapter<ResolutionItemAdapter.ViewHolder> {
        private ArrayList<ProfileProperty> mDataList;

        public ResolutionItemAdapter(ArrayList<ProfileProperty> dataList) {
            this.mDataList = dataList;
        }

        @NonNull
        @Override
        public ResolutionItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View viewHolder = LayoutInflater.from(getContext()).inflate(R.layout.player_resolution_item_layout, parent, false);

            return new ResolutionItemAdapter.ViewHolder(viewHolder);
        }

        @Override
        public void onBindViewHolder(@NonNull ResolutionItemAdapter.ViewHolder holder, final int position) {
            // Row labels are derived as follows. A profile named Auto shows the localized auto
            // text. A profile with index >= 0 shows its name in the resolution suffix format, or
            // the max-bit-rate text in the special case below. Any profile taller than 1080 shows
            // the 4K text, whatever label was computed.
            if (mDataList != null && mDataList.size() != 0) {
                ProfileProperty profile = mDataList.get(position);
                String name = profile.getName();
                int resolution = profile.getBitRateToInt();
                boolean isSpecial = false;

                if("Auto".equals(profile.getName())) {
                    if (getContext() != null) {
                        name =  getContext().getString(R.string.player_profile_option_auto);
                    }
                }
                else if (profile.getIndex() >= 0) {
                    // two 1080p profiles at the top: the first one is the maximum bit rate
                    if (mDataList.size() >= 3) {
                        int bitrate1 = mDataList.get(1).getResolutionHeight();
                        int bitrate2 = mDataList.get(2).getResolutionHeight();
                        if(bitrate1 == 1080 && bitrate2 == 1080){
                            isSpecial = true;
                        }
                    }

                    // Example: with heights [Auto, 1080, 1080, 720], rows 1 and 2 are both 1080.
                    // Row 1 gets the max-bit-rate text, and row 2 gets the suffix format applied
                    // to its own name.
                    if (isSpecial && position == 1) {
                        name = getResources().getString(R.string.profile_max_bit_rate_text);
                    } else {
                        name = String.format(getResources().getString(R.string.player_resolution_item_suffix), name);
                    }
                }

                if (profile.getResolutionHeight() > 1080) {
                    String titleName = getContext().getString(R.string.player_profile_option_4k);
                    holder.nameText.setText(titleName);
                } else {
                    holder.nameText.setText(name);
                }

                // White text with a visible check marks the selected row. Gray text with the check
                // removed marks every other row.
                if (position == mCurrentProfileIndex || mCurrentProfileIndex == -1) {
                    holder.nameText.setTextColor(Color.parseColor("#ffffff"));// 白色
                    holder.checkedIcon.setVisibility(VISIBLE);
                } else {
                    holder.nameText.setTextColor(Color.parseColor("#959595")); // 灰色
                    holder.checkedIcon.setVisibility(GONE);
                }

                // Each bind sets the tag and alpha afresh, because recycled holders can carry
                // values from an earlier row.
                holder.nameText.setTag(position);
                holder.nameText.setAlpha(1.0f);
                // The content description uses the one-based row position, not the profile's own
                // index.
                holder.nameText.setContentDescription(String.format(getContext().getString(R.string.bitrate_x), position + 1));

                // A tap only changes the selection and logs analytics. Applying the profile waits
                // until the menu closes.
                holder.nameText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCurrentProfileIndex = position;
                        // Every row is rebound so that the old row loses its check and the tapped
                        // row gains it.
                        notifyDataSetChanged();

                        if(mDataList != null && mDataList.size() > 0){
                            ProfileProperty resInfo = mDataList.get(mCurrentProfileIndex);
                            String profileName = resInfo.getName();

                            boolean isSpecial = false;

                            // The analytics label follows the display rules, but the 4K check
                            // comes first, so a profile taller than 1080 is always logged with the
                            // 4K text.
                            if (resInfo.getResolutionHeight() > 1080) {
                                profileName = getContext().getString(R.string.player_profile_option_4k);
                            }
                            else if (resInfo.getIndex() >= 0) {
                                if (mDataList.size() >= 3) {
                                    int bitrate1 = mDataList.get(1).getResolutionHeight();
                                    int bitrate2 = mDataList.get(2).getResolutionHeight();
                                    if(bitrate1 == 1080 && bitrate2 == 1080){
                                        isSpecial = true;
                                    }
                                }

                                if (isSpecial && position == 1) {
                                    // With no context available, a literal string is used in place
                                    // of the resource text.
                                    if(getContext() == null){
                                        profileName = "最高";
                                    }else{
                                        profileName = getResources().getString(R.string.profile_max_bit_rate_text);
                                    }
                                } else {
                                    profileName = String.format(getResources().getString(R.string.player_resolution_item_suffix), profileName);
                                }
                            }

                            // Index -1 passes this check too, so taps on an Auto row with that
                            // index are still logged.
                            if(resInfo.getIndex() >= -1){
                                // HEVC profiles are logged with the label wrapped in the codec
                                // format string. All other codecs are logged with the plain label.
                                if("HEVC".equals(resInfo.getCodec())){
                                    String hevc = getResources().getString(R.string.player_resolution_codec_hevc);
                                    FirebasePlayerEvent.changeSettingResolution(String.format(hevc, profileName));
                                }else{
                                    FirebasePlayerEvent.changeSettingResolution(profileName);
                                }
                            }
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so onBindViewHolder is never called for it.
            return mDataList == null ? 0 : mDataList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView    checkedIcon;
            public TextView     nameText;

            public ViewHolder(View view) {
                super(view);
                nameText = view.findViewById(R.id.optionName);
                checkedIcon = view.findViewById(R.id.optionChecked);
            }
        }
    }

}
