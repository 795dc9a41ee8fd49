/*
 * Shows an end-of-playback recommendation overlay: a title, a replay area, and a horizontally
 * scrolling row of poster items built from a list of VideoPoster objects. Callers set the
 * callback, the list and the recommend type, then call createRecommendList and show. The type must
 * be set before the items are created, because each inner RecommendItemLayout reads the outer
 * mRecommendType when it is constructed to pick the movie or video poster layout. Close, replay
 * and item taps are all forwarded to the shared ViewControllerCallback, and hide removes the built
 * items so the next build starts from an empty row.
 */
package net.drarevex.fetvod.voplayer.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.PaymentTag;
import net.drarevex.fetvod.ui.PropertyTag;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public class RecommendLayout extends RelativeLayout {

    public static final String TAG = "RecommendLayout";

    private ViewControllerCallback      mViewControllCallback;
    private RelativeLayout mReplayLayout;
    private LinearLayout mRecommendItemGroupLayout;
    private ImageButton                 mBtnClose;
    private ImageButton                 mBtnReplay;
    private TextView                    mRecommendTitle;
    private HorizontalScrollView        mRecommendItemScroll;
    private View                        mRootView;

    /**
     * Held by reference as given. Only createRecommendList reads it.
     */
    private ArrayList<VideoPoster>      mRecommendList;

    /**
     * A value of 1 selects the movie variant (vertical posters, different margins). Any other
     * value selects the video variant, which also shows episode metadata. Items read it when they
     * are constructed and when they are filled.
     */
    private int                         mRecommendType;

    public RecommendLayout(Context context) {
        super(context);
        init();
    }

    public RecommendLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecommendLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs from every constructor. It inflates the layout, caches the child views and wires the
     * two buttons, so every later method can assume these fields are set.
     */
    private void init(){
        if (mRootView == null) {
            // With this view passed as the root, inflate attaches the layout to this view and
            // returns this view, so mRootView is this view itself.
            mRootView = RelativeLayout.inflate(getContext(), R.layout.recommend_layout, this);
        }

        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mBtnClose = mRootView.findViewById(R.id.btnClose);
        mBtnReplay = mRootView.findViewById(R.id.replayBtn);
        mRecommendTitle = mRootView.findViewById(R.id.recommendTitle);
        mRecommendItemGroupLayout = mRootView.findViewById(R.id.recommendItemGroupLayout);
        mRecommendItemScroll = mRootView.findViewById(R.id.recommendItemScroll);
        mReplayLayout = mRootView.findViewById(R.id.replayLayout);

        mBtnReplay.setOnClickListener(clickListener);
        mBtnClose.setOnClickListener(clickListener);
    }

    public void show(){
        setVisibility(VISIBLE);
    }

    /**
     * Clearing the children here is what stops repeated createRecommendList calls from stacking
     * duplicate posters, because that method only appends.
     */
    public void hide(){
        setVisibility(GONE);

        if(mRecommendItemGroupLayout != null && mRecommendItemGroupLayout.getChildCount() != 0){
            mRecommendItemGroupLayout.removeAllViews();
        }
    }

    /**
     * Both buttons share this listener and are told apart by view id. A tap does nothing when no
     * callback has been set.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.btnClose:
                    Log.e(TAG, "btnClose");
                    if(mViewControllCallback != null){
                        mViewControllCallback.onRecommendCloseClick();
                    }
                    break;
                case R.id.replayBtn:
                    if(mViewControllCallback != null){
                        mViewControllCallback.onRecommendReplayClick();
                    }
                    break;
            }
        }
    };

    public void setViewControllerListener(ViewControllerCallback viewControllerCallback){
        mViewControllCallback = viewControllerCallback;
    }

    public void setRecommendList(ArrayList<VideoPoster> recommendList){
        mRecommendList = recommendList;
    }

    /**
     * Appends one item view per poster, in list order. It does nothing when no list has been set,
     * and it never clears existing items, so it relies on hide having emptied the row.
     */
    public void createRecommendList(){
        if(mRecommendList == null){
            return;
        }

        for(int i=0; i<mRecommendList.size(); i++){
            VideoPoster recommendInfo = mRecommendList.get(i);
            RecommendItemLayout recommendItemLayout = new RecommendItemLayout(getContext());

            // The loop index i becomes the item's tag and is later reported to
            // onRecommendItemClick, so the callback receives the poster's position in
            // mRecommendList.
            recommendItemLayout.createRecommendItem(recommendInfo, i); //videoIndex
            mRecommendItemGroupLayout.addView(recommendItemLayout);
        }
    }

    /**
     * Besides storing the type, this adjusts margins. Type 1 puts the poster row 79dp from the top
     * and gives the replay area a 25dp top margin. Other types put the row 100dp from the top and
     * leave the replay margins as inflated. The replay area is made visible in both cases.
     */
    public void setRecommendType(int recommendType) {
        this.mRecommendType = recommendType;

        if(mRecommendItemScroll == null){
            return;
        }

        // type 1: movie recommendations
        if (mRecommendType == 1) {
            RelativeLayout.LayoutParams recommendItemScrollParams = (RelativeLayout.LayoutParams) mRecommendItemScroll.getLayoutParams();
            recommendItemScrollParams.setMargins(
                    Utils.dpToPx(getContext(), 32),
                    Utils.dpToPx(getContext(), 79),
                    0, 0);
            mRecommendItemScroll.setLayoutParams(recommendItemScrollParams);

            RelativeLayout.LayoutParams replayLayoutParams = (RelativeLayout.LayoutParams) mReplayLayout.getLayoutParams();
            replayLayoutParams.setMargins(
                    0,
                    Utils.dpToPx(getContext(), 25),
                    0, 0);
            mReplayLayout.setLayoutParams(replayLayoutParams);
            mReplayLayout.setVisibility(VISIBLE);
        } else {
            RelativeLayout.LayoutParams recommendItemScrollParams = (RelativeLayout.LayoutParams) mRecommendItemScroll.getLayoutParams();
            recommendItemScrollParams.setMargins(
                    Utils.dpToPx(getContext(), 32),
                    Utils.dpToPx(getContext(), 100),
                    0, 0);
            mRecommendItemScroll.setLayoutParams(recommendItemScrollParams);

            mReplayLayout.setVisibility(VISIBLE);
        }
    }

    public void setTitle(String title) {
        if (mRecommendTitle != null) {
            mRecommendTitle.setText(title);
        }
    }

    /**
     * A non-static inner class, so it reads the enclosing layout's mRecommendType and
     * mViewControllCallback directly, not through copies.
     */
    public class RecommendItemLayout extends RelativeLayout {
        private RelativeLayout  mRootView;
        private ImageView       mPosterImage;
        private TextView        mPosterName;
        private TextView        mEpisodeName;
        private PropertyTag     mPropertyTagText;
        private PaymentTag      mPaymentTagText;
        private PaymentTag      mPaymentTagText2;

        public RecommendItemLayout(Context context) {
            super(context);
            init();
        }

        public RecommendItemLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        /**
         * The layout is chosen once, here. Changing the type afterwards does not re-inflate items
         * that already exist. mEpisodeName is looked up only for the video layout and stays null
         * for type 1.
         */
        private void init(){
            View root;
            if (mRecommendType == 1) {
                root = RelativeLayout.inflate(getContext(), R.layout.recommend_poster_movie, this);
            } else {
                root = RelativeLayout.inflate(getContext(), R.layout.recommend_poster_video, this);
                mEpisodeName = root.findViewById(R.id.episodeNameView);
            }

            mRootView = root.findViewById(R.id.recommendItemRootLayout);
            mPosterImage = root.findViewById(R.id.posterImage);
            mPosterName = root.findViewById(R.id.posterName);
            mPropertyTagText = root.findViewById(R.id.propertyTagView);
            mPaymentTagText = root.findViewById(R.id.paymentTagView);
            mPaymentTagText2 = root.findViewById(R.id.paymentTagView2);
        }

        /**
         * Fills one poster from videoPoster. It loads the image with a vertical (type 1) or
         * horizontal poster style, sets the name and tags, and stores itemIndex as the click tag.
         * For non-movie types it also builds the year/area/episode line.
         */
        public void createRecommendItem(final VideoPoster videoPoster, final int itemIndex) {

            if(mPosterImage != null){
                if (mRecommendType == 1) {
                    ImageLoader.load(getContext(), ImageLoader.VERTICAL_POSTER, mPosterImage, videoPoster.getImageUrl());
                } else {
                    ImageLoader.load(getContext(), ImageLoader.HORIZONTAL_POSTER, mPosterImage, videoPoster.getImageUrl());
                }
            }

            if(mPosterName != null){
                mPosterName.setText(videoPoster.getChineseName());
            }

            String newestEpisode = "";
            // The poster's isEmpty() result is what gets passed to TagFactory as the final-episode
            // flag.
            boolean isFinalEp = videoPoster.isEmpty();
            newestEpisode = videoPoster.getNewestEpisode();
            String startDate = videoPoster.getEffectiveDate();
            String endDate = videoPoster.getExpireDate();

            ArrayList<String> propertyTagArray = videoPoster.getPropertyTagList();
            ArrayList<String> paymentTagArray = videoPoster.getPaymentTagList();

            // Tags are applied only for non-null lists. Otherwise the tag views keep their
            // inflated state.
            if (propertyTagArray != null) {
                TagFactory.setPropertyTextView(mPropertyTagText, propertyTagArray, isFinalEp,newestEpisode, startDate, endDate);
            }
            if(paymentTagArray != null){
                TagFactory.setPaymentTextView(mPaymentTagText, mPaymentTagText2, paymentTagArray);
            }

            mRootView.setTag(itemIndex);

            if (mEpisodeName != null && mRecommendType != 1) {
                String episodeText = "";
                if (getContext() != null) {
                    // Synchronized content gets the format without a total-episode count. Example:
                    // year and area only, rather than year, area and total episodes.
                    if (TagFactory.isSynchornizeContent(propertyTagArray)) {
                        episodeText = String.format(getContext().getString(R.string.drama_metadata_format_no_episode), videoPoster.getYear(), videoPoster.getArea());
                    } else {
                        episodeText = String.format(getContext().getString(R.string.drama_metadata_format), videoPoster.getYear(), videoPoster.getArea(), videoPoster.getTotalEpisode());
                    }
                }
                mEpisodeName.setText(episodeText);
                mEpisodeName.setVisibility(VISIBLE);
            }

            // The listener reads the index back from the root's tag at tap time and sends it to
            // the outer callback, if one is set.
            mRootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(mViewControllCallback != null){
                        mViewControllCallback.onRecommendItemClick((Integer)mRootView.getTag());
                    }
                }
            });
        }
    }
}
