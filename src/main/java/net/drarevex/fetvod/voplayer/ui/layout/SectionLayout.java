/*
 * A full-screen player overlay that lists sections as inflated rows and holds a collapsible
 * episode list. Callers pass in the section list, media infos and a callback, call
 * createSectionLayout to add one row per section, then call show. hide removes those rows, so the
 * next createSectionLayout starts from an empty group. Tapping a row's icon sends that row's index
 * to the callback, the close button sends a close request, and the episode header or arrow toggles
 * the episode list within this view.
 */
package net.drarevex.fetvod.voplayer.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.voplayer.Tools;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.object.SectionItem;
import net.drarevex.fetvod.voplayer.ui.adapter.MediaInfoAdapter;
import net.drarevex.fetvod.voplayer.viewsListener.ViewControllerCallback;

public class SectionLayout extends RelativeLayout {

    public static final String TAG = "SectionLayout";

    private int mCurrentMediaInfoIndex;
    private ArrayList<MediaInfo> mMediaInfos;

    private LinearLayout mSectionItemGroupLayout;
    private ArrayList<SectionItem> mSectionItemList;

    private ViewControllerCallback mViewControllCallback;

    private View mRootView;
    private ImageButton mBtnClose;
    private ImageButton mBtnEpisodeArrow;
    private RelativeLayout mEpisodeItem;
    private TextView mEpisodeTextView;
    private TextView mEpisodeTitleText;
    private ListView mEpisodeListView;
    private MediaInfoAdapter mMediaInfosAdapter;

    public SectionLayout(Context context) {
        super(context);

        init();
    }

    public SectionLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public SectionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    /**
     * Inflates section_layout with this view as the parent, so the inflated views become children
     * and mRootView refers back to this layout. The null check prevents a second inflation. The
     * view's own params are then set to fill the parent in both directions.
     */
    private void init() {
        if (mRootView == null) {
            mRootView = inflate(getContext(), R.layout.section_layout, this);
        }

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);

        mBtnClose = mRootView.findViewById(R.id.btnClose);
        mEpisodeItem = mRootView.findViewById(R.id.episodeItem);
        mEpisodeTextView = mRootView.findViewById(R.id.episodeTextView);
        mEpisodeTitleText = mRootView.findViewById(R.id.sectionTitle);
        mEpisodeListView = mRootView.findViewById(R.id.episodeListView);
        mSectionItemGroupLayout = mRootView.findViewById(R.id.sectionItemGroupLayout);
        mBtnEpisodeArrow = mRootView.findViewById(R.id.btnArrow);

        // clickListener is an instance field, and its initializer runs before any constructor
        // body, so it is already set when init attaches it here.
        mBtnClose.setOnClickListener(clickListener);
        mEpisodeItem.setOnClickListener(clickListener);
        mBtnEpisodeArrow.setOnClickListener(clickListener);
    }

    /**
     * Shows the section menu title and hides both the episode header and its list. The header is
     * what toggles the list, so the list stays out of reach until something makes mEpisodeItem
     * visible again.
     */
    public void createEpisodeList() {
        mEpisodeTitleText.setText(getResources().getString(R.string.player_section_menu_title));
        mEpisodeTitleText.setVisibility(VISIBLE);
        mEpisodeItem.setVisibility(GONE);
        mEpisodeListView.setVisibility(GONE);
    }

    /**
     * Appends rows without clearing the group first, so calling this twice without hide in between
     * doubles every row. A null list adds nothing and returns early.
     */
    public void createSectionLayout() {
        if (mSectionItemList == null) return;

        for (int i = 0; i < mSectionItemList.size(); i++) {
            SectionItem sectionItem = mSectionItemList.get(i);

            SectionItemLayout sectionItemLayout = new SectionItemLayout(getContext());
            // The loop position becomes the row's index and later the value passed to
            // onSectionItemClick, so the third section reports 2.
            sectionItemLayout.createSectionItem(sectionItem, i);

            mSectionItemGroupLayout.addView(sectionItemLayout);
        }
    }

    public void episodeMenuHide() {
        if (mEpisodeListView != null)
            mEpisodeListView.setVisibility(GONE);
    }

    public void episodeMenuShow(){
        if (mEpisodeListView != null)
            mEpisodeListView.setVisibility(VISIBLE);
    }

    /**
     * Clears the section rows, so createSectionLayout must run again before the next show. It also
     * collapses the episode list, so the panel reopens with the list closed.
     */
    public void hide(){
        setVisibility(GONE);

        if (mSectionItemGroupLayout != null && mSectionItemGroupLayout.getChildCount() != 0) {
            mSectionItemGroupLayout.removeAllViews();
        }

        episodeMenuHide();
    }

    public boolean isEpisodeMenuVisible(){
        return (mEpisodeListView != null && mEpisodeListView.getVisibility() == VISIBLE);
    }

    public void setMediaInfos(ArrayList<MediaInfo> mediaInfos, int index) {
        mMediaInfos = mediaInfos;
        mCurrentMediaInfoIndex = index;
    }

    public void setSectionItemList(ArrayList<SectionItem> sectionItems) {
        mSectionItemList = sectionItems;
    }

    public void setViewControllerListener(ViewControllerCallback listener) {
        mViewControllCallback = listener;
    }

    /**
     * Changes visibility only and does not rebuild rows that hide removed.
     */
    public void show(){
        setVisibility(VISIBLE);
    }


    /**
     * As an inner class, each row's icon listener reads the outer mViewControllCallback when
     * clicked. A callback set after the rows are built is therefore still used.
     */
    public class SectionItemLayout extends RelativeLayout {
        private RelativeLayout sectionImageLayout;
        private ImageView mSectionImage;
        private ImageView mSectionIcon;
        private TextView mSectionName;
        private TextView mSectionTime;

        public SectionItemLayout(Context context) {
            super(context);

            init();
        }

        public SectionItemLayout(Context context, AttributeSet attrs) {
            super(context, attrs);

            init();
        }

        private void init() {
            View v = inflate(getContext(), R.layout.section_item_layout, this);

            sectionImageLayout = v.findViewById(R.id.sectionImageLayout);
            mSectionImage = v.findViewById(R.id.sectionImage);
            mSectionIcon = v.findViewById(R.id.sectionIcon);
            mSectionName = v.findViewById(R.id.sectionName);
            mSectionTime = v.findViewById(R.id.sectionTime);
        }

        /**
         * Fills one row from a SectionItem. Each view is bound only if its lookup in init found
         * it.
         */
        public void createSectionItem(SectionItem sectionItem, int index) {
            if (mSectionImage != null) {
                ImageLoader.load(getContext(), ImageLoader.PLAYER_SECTION, mSectionImage, sectionItem.getSectionImageUrl());
            }

            if (mSectionName != null) {
                mSectionName.setText(sectionItem.getSectionName());
            }

            if (mSectionTime != null) {
                // The section time is multiplied by 1000 as a long, so large values cannot
                // overflow an int; 90 becomes 90000 before generateTime formats it.
                mSectionTime.setText(Tools.generateTime(sectionItem.getSectionTime() * 1000L));
            }

            if(mSectionIcon != null) {
                // The index is kept as the icon's tag and unboxed from Integer in the click
                // listener below.
                mSectionIcon.setTag(index);
            }

            // Fills the chapterCell_x format with the zero-based index unchanged, so the first row
            // uses 0.
            mSectionIcon.setContentDescription(String.format(getContext().getString(R.string.chapterCell_x), index));

            mSectionIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mViewControllCallback != null) {
                        mViewControllCallback.onSectionItemClick((Integer) mSectionIcon.getTag());
                    }
                }
            });
        }
    }

    /**
     * Shared handler for the close button, the episode header and the arrow, dispatched by view
     * id. Other ids fall through without action.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnClose:
                    if (mViewControllCallback != null) {
                        mViewControllCallback.onSectionCloseClick();
                    }

                    break;

                // Both the header and the arrow fall through to the same toggle, which flips the
                // list between shown and hidden based on its current visibility.
                case R.id.episodeItem:
                case R.id.btnArrow:
                    if (mEpisodeListView != null) {
                        if (isEpisodeMenuVisible()) {
                            episodeMenuHide();
                        } else {
                            episodeMenuShow();
                        }
                    }

                    break;
            }
        }
    };

}
