/*
 * A fragment that shows one video's detail page. Its arguments carry either the whole content or a
 * content id and type. After the layout is inflated and defaults are set, a visible, non-cached
 * fragment posts load message 0 (id, type, recommend id, event page) or message 99 (the parcelable
 * content). updateContentView then fills the views from mVideoContent, attaches the click
 * listeners, builds the tag row and runs any pending detail action from the app-wide
 * VideoContentQueue once. The host activity receives messages through FragmentCallback between
 * onAttach and onDetach.
 */
package net.drarevex.fetvod.detail.info;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.object.Category;
import net.drarevex.fetvod.object.ContentTag;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.search.SearchActivity;
import net.drarevex.fetvod.tool.VideoContentQueue;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.DetailPosterLayout;
import net.drarevex.fetvod.ui.DownloadIcon;
import net.drarevex.fetvod.ui.FlowLayout;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.voplayer.object.DownloadState;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

/**
 * Receives its own clicks through onClick for the rate button, the poster and the share,
 * collection and download icons with their captions.
 */
public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();
    private AppBarLayout mAppBarLayout;
    private DetailPosterLayout mInfoPosterView;
    private HorizontalRowView mScenesRow;
    private HorizontalRowView mStillsRow;
    private HorizontalRowView mSeriesMovieRow;
    private HorizontalRowView mRecommendRow;
    private TextView mRatingOnTv;
    private ConstraintLayout mBoxOfficeEpisodeLayout;
    private TextView mDetailLine;
    private ConstraintLayout mStarLayout;
    private Button mBtnRate;
    private NestedScrollView mScrollView;
    private FlowLayout mFlowLayout;
    private TextView mBoxOffice;
    private TextView mTagTitle;
    private CheckBox mBtnCollection; // -> mTxtCollection
    private TextView mTxtCollection;

    private DownloadIcon mBtnDownload; // -> mTxtDownload
    private TextView mTxtDownload;

    private ImageView mBtnShare; // -> mTxtShare
    private TextView mTxtShare;

    private ConstraintLayout mFridayActivityLayout;
    private Button mBtnActivity;
    private ImageView mImgActivity;
    private ImageView mIconActivity;

    private ConstraintLayout mEpisodeLayout;


    private LinearLayout mEpisodeTitle;
    private RecyclerView mEpisodeRecycleView;
    private Button mBtnESTPurchase;
    private LinearLayout mTagLayout;
    private LinearLayout mPaymentTagGroupLayout;
    private TextView mEpisodeInfo;
    /**
     * Set from arguments in onCreate and read by every process* helper; most helpers return early
     * while it is null.
     */
    private VideoContent mVideoContent;
    /**
     * Passed to checkDownloader when the pending detail action is 1 or 2, after
     * updateFinalPlayList runs.
     */
    private MediaInfo mTargetMediaInfo;
    private int mContentId;
    private int mContentType;
    private String mRecommendId;
    private String mEventPageId;
    /**
     * True from onAttach until onDetach, the same span in which mFragmentCallback is non-null.
     */
    private boolean isOnAttach = false;
    private FragmentCallback mFragmentCallback;
    /**
     * Set only at the end of onCreateView, after the first load message may have been posted.
     */
    private boolean isViewCreated = false;
    /**
     * Holds the content type passed to a factory, or 1 when newInstance got a null content; it
     * lives only in this field and is not put into the arguments bundle.
     */
    private int fragmentType;
    private TextView mStarDescription;
    private LinearLayout mArtistGroupLayout;
    private LinearLayout mAwardTitleLayout;
    private TextView mAwardContent;
    private TextView mIntroduction;
    private TextView mShortInstruction;
    private TextView mChineseName;
    private TextView mEnglishName;
    private TextView mMetadata;
    private TextView mLevel;
    private TextView mScoreCount;
    /**
     * While true, onCreateView posts no load message even when the fragment is user-visible.
     */
    private boolean isCache = false;


    public void setFragmentType(int type) {
        this.fragmentType = type;
    }

    /**
     * Stores the whole content, so onCreateView posts message 99 instead of a load request. No id
     * or type keys are written, so onCreate reads mContentId and mContentType as 0.
     */
    public static DetailMovieMainFragment newInstance(VideoContent content) {
        DetailMovieMainFragment fragment = new DetailMovieMainFragment();
        int type = 1;
        if (content != null) {
            type = content.getContentType();
        }
        fragment.setFragmentType(type);

        Bundle args = new Bundle();
        args.putParcelable("KEY_O_VIDEO_CONTENT", content);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores only identifiers, which leaves mVideoContent null so onCreateView asks for a load
     * with message 0.
     */
    public static DetailMovieMainFragment newInstance(int contentId, int contentType, String recommendId, String eventPageId) {
        DetailMovieMainFragment fragment = new DetailMovieMainFragment();
        fragment.setFragmentType(contentType);
        Bundle args = new Bundle();
        args.putInt("KEY_I_CONTENT_ID", contentId);
        args.putInt("KEY_I_CONTENT_TYPE", contentType);
        args.putString("KEY_S_RECOMMEND_ID", recommendId);
        args.putString("KEY_S_EVENT_PAGE_ID", eventPageId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Omits the recommend and event page keys, so onCreate falls back to "-1" and null for them.
     */
    public static DetailMovieMainFragment newInstance(int contentId, int contentType) {
        DetailMovieMainFragment fragment = new DetailMovieMainFragment();
        fragment.setFragmentType(contentType);
        Bundle args = new Bundle();
        args.putInt("KEY_I_CONTENT_ID", contentId);
        args.putInt("KEY_I_CONTENT_TYPE", contentType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Bundle.getInt returns 0 for a missing key, and getString with a default also returns
        // that default when the stored value is null. A null recommendId from a factory therefore
        // becomes "-1".
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mContentId = bundle.getInt("KEY_I_CONTENT_ID");
            mContentType = bundle.getInt("KEY_I_CONTENT_TYPE");
            mRecommendId = bundle.getString("KEY_S_RECOMMEND_ID", "-1");
            mEventPageId = bundle.getString("KEY_S_EVENT_PAGE_ID", null);
            mVideoContent = bundle.getParcelable("KEY_O_VIDEO_CONTENT");
        }
        // Drops messages already queued on the handler before this instance posts its own load
        // message.
        if (mMessageHandler != null) {
            mMessageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isOnAttach = true;
        // The host must implement FragmentCallback, because the cast throws ClassCastException
        // otherwise.
        mFragmentCallback = (FragmentCallback) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run on every resume so the download icon reflects any change made while the fragment
        // was in the background.
        processDownloadIcon();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isOnAttach = false;
        mFragmentCallback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending messages are removed and the handler is nulled. From then on the null checks,
        // such as the one guarding detail action 3, skip posting.
        if (mMessageHandler != null) {
            mMessageHandler.removeCallbacksAndMessages(null);
        }
        mMessageHandler = null;

        removeRecycleListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // initView must run first: the default setters and item builders below dereference the
        // view fields it fills.
        View v = inflater.inflate(R.layout.detail_movie_info_layout, container, false);
        initView(v);
        setDefaultView();
        createDefaultItem();
        createDefaultRowLayout();


        // The request is built only for a visible, non-cached fragment. For example, id 123, type
        // 2 and no event page give a bundle with id 123, type 2, recommend "-1" and no event key,
        // sent as message 0.
        if (getUserVisibleHint() && !isCache) {
            if (mVideoContent == null) {
                Bundle args = new Bundle();
                args.putInt("KEY_I_CONTENT_ID", mContentId);
                args.putInt("KEY_I_CONTENT_TYPE", mContentType);
                args.putString("KEY_S_RECOMMEND_ID", mRecommendId);
                // The event page key is added only for a non-empty id, so the receiver can tell it
                // apart from a missing one.
                if (!TextUtils.isEmpty(mEventPageId)) {
                    args.putString("KEY_S_EVENT_PAGE_ID", mEventPageId);
                }
                sendMessage(0, args);
            } else {
                Bundle args = new Bundle();
                args.putParcelable("KEY_O_VIDEO_CONTENT", mVideoContent);
                sendMessage(99, args);
            }
        }
        isViewCreated = true;
        return v;
    }

    /**
     * Resolves every view field from the inflated layout; any method touching these fields must
     * run after it.
     */
    private void initView(View v) {
        mAppBarLayout = v.findViewById(R.id.appBarLayout);
        mInfoPosterView = v.findViewById(R.id.infoPosterView);
        mScrollView = v.findViewById(R.id.detail_info_scrollview);
        mBtnShare = v.findViewById(R.id.btnShare);
        mBtnCollection = v.findViewById(R.id.btnCollection);
        mBtnDownload = v.findViewById(R.id.btnDownload);
        mStarDescription = v.findViewById(R.id.txtStarDesc);
        mArtistGroupLayout = v.findViewById(R.id.artistGroupLayout);
        mAwardTitleLayout = v.findViewById(R.id.winnerTitle);
        mAwardContent = v.findViewById(R.id.winnerContent);
        mIntroduction = v.findViewById(R.id.plotContent);
        mFlowLayout = v.findViewById(R.id.flowStrLayout);
        mScenesRow = v.findViewById(R.id.highLightRow);
        mStillsRow = v.findViewById(R.id.posterViewRow);
        mSeriesMovieRow = v.findViewById(R.id.seriesMovieRow);
        mRecommendRow = v.findViewById(R.id.recommendRow);
        mShortInstruction = v.findViewById(R.id.txtMovieTitle);
        mChineseName = v.findViewById(R.id.txtChineseName);
        mEnglishName = v.findViewById(R.id.txtEngName);
        mMetadata = v.findViewById(R.id.txtInstructions);
        mBoxOffice = v.findViewById(R.id.txtBoxOffice);
        mTagLayout = v.findViewById(R.id.tagLayout);
        mBtnESTPurchase = v.findViewById(R.id.btn_est_purchase);
        mPaymentTagGroupLayout = v.findViewById(R.id.paymentTagGroupLayout);
        mLevel = v.findViewById(R.id.movieLevel);
        mScoreCount = v.findViewById(R.id.txtScoreCount);
        mEpisodeInfo = v.findViewById(R.id.txtEpisodeInfo);
        mTxtCollection = v.findViewById(R.id.txtCollection);
        mTxtShare = v.findViewById(R.id.txtShare);
        mTxtDownload = v.findViewById(R.id.txtDownload);

        // On each scroll change the recommend row is asked to check its own visibility, unless it
        // is GONE. updateContentView turns its detection on once content is shown.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // recommend row
                if (mRecommendRow != null) {
                    if (mRecommendRow.getVisibility() != View.GONE)
                        mRecommendRow.onDetectViewVisible();
                }
            }
        });


            mEpisodeLayout = v.findViewById(R.id.episodeLayout);
            mEpisodeTitle = v.findViewById(R.id.episodeTitle);
            mEpisodeRecycleView = v.findViewById(R.id.episodeRecyclerView);
            mBtnRate = v.findViewById(R.id.btnRate);
            // The rate button is wired at inflation; the share, collection, download and poster
            // listeners are attached only in updateContentView, so those views ignore taps until
            // content exists.
            mBtnRate.setOnClickListener(this);
            mDetailLine = v.findViewById(R.id.detailLine);
            mStarLayout = v.findViewById(R.id.starLayout);
            mTagTitle = v.findViewById(R.id.tagTitle);

            mRatingOnTv = v.findViewById(R.id.txtRatingOnTv);
            mBoxOfficeEpisodeLayout = v.findViewById(R.id.boxOfficeLayout);

            mFridayActivityLayout = v.findViewById(R.id.friday_activity_layout);

                mImgActivity = v.findViewById(R.id.img_activity);
                mBtnActivity = v.findViewById(R.id.btn_activity);
                mIconActivity = v.findViewById(R.id.icon_activity);
    }

    /**
     * Puts the page in its pre-content state: the series row hidden, the download caption hidden
     * with a fresh DownloadState, and the collection icon shown unchecked next to the share icon.
     */
    private void setDefaultView() {
            // series movie row
            mSeriesMovieRow.setVisibility(View.GONE);

        setDownloadTextState(View.GONE, new DownloadState());
        setCollectionIcon(View.VISIBLE, false);
        setShareIcon(View.VISIBLE);
    }

    /**
     * Needs both a context and a loaded mVideoContent, otherwise it returns before touching any
     * view. It first sends message 1 to the host, then fills the poster, names, ratings, tags,
     * episodes and buttons, scrolls to the top and finally consumes the queued detail action.
     */
    private void updateContentView() {

            if (getContext() == null) return;
            if (mVideoContent == null)
                return;
            if (mFragmentCallback != null)
                mFragmentCallback.sendMessage(createMessage(1, null));
            mScrollView.setFillViewport(true);
            mBtnShare.setOnClickListener(this);
            mBtnCollection.setOnClickListener(this);
            mBtnDownload.setOnClickListener(this);
            mInfoPosterView.setOnClickListener(this);
        mTxtCollection.setOnClickListener(this);
        mTxtShare.setOnClickListener(this);
        mTxtDownload.setOnClickListener(this);

            mInfoPosterView.setPosterView(mVideoContent.getStillImageUrl());
            mInfoPosterView.setText(getString(R.string.detail_poster_reminding_text_play));
            updatePlayIcon();

            // Old tag views are cleared before the property and payment tags are added, so a
            // repeat call does not stack duplicates.
            mTagLayout.removeAllViews();
            processPropertyTag();
            processPaymentTag();
            processStarRating();
            processMyFavoriteBooking();

            mChineseName.setText(mVideoContent.getChineseName());
            mEnglishName.setText(mVideoContent.getEnglishName());
            // An empty short introduction collapses its view instead of leaving a blank line.
            if(TextUtils.isEmpty(mVideoContent.getShotIndrotuction())) {
                mShortInstruction.setVisibility(View.GONE);
            }else {
                mShortInstruction.setText(mVideoContent.getShotIndrotuction());
                mShortInstruction.setVisibility(View.VISIBLE);
            }
            processRatingOnTv();
            processYearAreaDurationLevel();
            processBoxOfficeOrEpisodeInfo();
            processAwardInfo();
            String introduction = mVideoContent.getIntroduction();
            mIntroduction.setText(introduction);
            processArtistInfo();

            processTag();
            processDownloadIcon();
            processEstButton();

                processEpisodeLayout();

            // Scrolling to 0,0 and expanding the app bar makes newly loaded content start at the
            // top even if the view was scrolled before.
            mScrollView.scrollTo(0, 0);
            mAppBarLayout.setExpanded(true);

            // The queued action runs once: 0 acts like a tap on the play button; 1 and 2 rebuild
            // the play list and check the downloader for mTargetMediaInfo; 3 posts message 30; 4
            // checks the downloader for the multi-view info. Each of these resets the action to
            // -1, and any other value is left in the queue.
            VideoContentQueue queue = AppController.getInstance().getQueue();
            switch (queue.getDetailAction()) {
                case 0:
                    onClick(mInfoPosterView.getPlayButton());
                    queue.setDetailAction(-1);  // set back to default.
                    break;
                case 1:
                case 2:
                    updateFinalPlayList();
                    checkDownloader(true, mTargetMediaInfo);
                    queue.setDetailAction(-1);  // set back to default.
                    break;
                case 3:
                    if(mMessageHandler != null) {
                        mMessageHandler.sendEmptyMessage(30);
                    }
                    queue.setDetailAction(-1);// set back to default.
                    break;
                case 4:
                    checkDownloader(true, mVideoContent.toMultiViewInfo());
                    queue.setDetailAction(-1);  // set back to default.
                    break;
            }
        // Visibility detection for the recommend row starts only after the content has been laid
        // out.
        if(mRecommendRow != null) {
            mRecommendRow.setDetectEnable(true);
        }
    }

    /**
     * Content type 1 never shows this line. Other types show whichever rating is set, or both
     * through the format string with the Taiwan value first. For example, Taiwan "A" with an empty
     * original rating shows just "A".
     */
    private void processRatingOnTv() {
        if (mRatingOnTv == null)
            return;
        if(mVideoContent == null)
            return;
        if (mVideoContent.getContentType() == 1) {
            mRatingOnTv.setVisibility(View.GONE);
        } else {
            boolean isTaiwanEmpty = TextUtils.isEmpty(mVideoContent.getTwRatings());
            boolean isOrigEmpty = TextUtils.isEmpty(mVideoContent.getOrigRations());
            if (isTaiwanEmpty && isOrigEmpty) {
                mRatingOnTv.setVisibility(View.GONE);
            } else {
                if (isTaiwanEmpty) {
                    mRatingOnTv.setText(mVideoContent.getOrigRations());
                    mRatingOnTv.setVisibility(View.VISIBLE);
                } else if (isOrigEmpty) {
                    mRatingOnTv.setText(mVideoContent.getTwRatings());
                    mRatingOnTv.setVisibility(View.VISIBLE);
                } else {
                    String text = String.format(getString(R.string.detail_video_info_rating_on_tv_text), mVideoContent.getTwRatings(), mVideoContent.getOrigRations());
                    mRatingOnTv.setText(text);
                    mRatingOnTv.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Rebuilds the tag row with content tags first and category tags second. The title and the row
     * are hidden together when neither list added a view.
     */
    private void processTag() {
        if (mTagTitle == null)
            return;
        if (mFlowLayout == null)
            return;

        if (mVideoContent == null)
            return;
        mFlowLayout.removeAllViews();
        mFlowLayout.setSpancing(5);

        processContentTag();
        processCategoryTag();

        int count = mFlowLayout.getChildCount();
        if (count == 0) {
            mTagTitle.setVisibility(View.GONE);
            mFlowLayout.setVisibility(View.GONE);
        } else {
            mTagTitle.setVisibility(View.VISIBLE);
            mFlowLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * A "/" separator is added before a tag whenever the row already has children, which also
     * places one between the last content tag and the first category. Content tags [X] and
     * categories [Y, Z] show as X / Y / Z.
     */
    private void processCategoryTag() {
        if (mVideoContent != null) {
            ArrayList<Category> categoryList = mVideoContent.getCategoryList();
            if (categoryList != null) {
                int listSize = categoryList.size();
                for (int i = 0; i < listSize; i++) {
                    Category category = categoryList.get(i);
                    if (mFlowLayout.getChildCount() != 0) {
                        TextView tag = new TextView(getContext());
                        tag.setText("/");
                        tag.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tag.setTextColor(getContext().getResources().getColor(R.color.text_b9b9b9));
                        tag.setTextSize(14);
                        tag.setMaxLines(1);
                        mFlowLayout.addView(tag);
                    }

                    // Each tag is an underlined 14sp label. A tap opens SearchActivity with the
                    // tag's text as the keyword, using request code 900, and then clears the
                    // shared queue.
                    final TextView tagView = new TextView(getContext());
                    tagView.setText(category.getName());
                    tagView.setPaintFlags(tagView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    tagView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tagView.setTextColor(getContext().getResources().getColor(R.color.text_b9b9b9));
                    tagView.setTextSize(14);
                    tagView.setMaxLines(1);
                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                // The activity can be null once the fragment is detached, so the
                                // click then does nothing.
                                if (getActivity() != null) {
                                    Intent intent = new Intent(getActivity(), SearchActivity.class);
                                    intent.putExtra("keyword", tagView.getText().toString());
                                    getActivity().startActivityForResult(intent, 900);
                                    AppController.getInstance().getQueue().clear();
                                }

                        }
                    });
                    mFlowLayout.addView(tagView);

                }
            }
        }

    }

    /**
     * Runs before processCategoryTag on a cleared row, so the first content tag gets no leading
     * separator. The separator and tag styling match the category tags.
     */
    private void processContentTag() {
        if (mVideoContent != null) {
            ArrayList<ContentTag> contentTagList = mVideoContent.getContentTagList();
            if (contentTagList != null) {
                int listSize = contentTagList.size();
                for (int i = 0; i < listSize; i++) {
                    ContentTag contentTag = contentTagList.get(i);
                    if (mFlowLayout.getChildCount() != 0) {
                        TextView tag = new TextView(getContext());
                        tag.setText("/");
                        tag.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tag.setTextColor(getContext().getResources().getColor(R.color.text_b9b9b9));
                        tag.setTextSize(14);
                        tag.setMaxLines(1);
                        mFlowLayout.addView(tag);
                    }

                    final TextView tagView = new TextView(getContext());
                    tagView.setText(contentTag.getName());
                    tagView.setPaintFlags(tagView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    tagView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tagView.setTextColor(getContext().getResources().getColor(R.color.text_b9b9b9));
                    tagView.setTextSize(14);
                    tagView.setMaxLines(1);
                    tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (getActivity() != null) {
                                Intent intent = new Intent(getActivity(), SearchActivity.class);
                                intent.putExtra("keyword", tagView.getText().toString());
                                getActivity().startActivityForResult(intent, 900);
                                AppController.getInstance().getQueue().clear();
                            }
                        }
                    });
                    mFlowLayout.addView(tagView);


                }
            }
        }
    }

    /**
     * Sets the award section title, then shows or hides the section according to whether
     * processAwardText reported any award text.
     */
    private void processAwardInfo() {
        if (mVideoContent == null)
            return;
        if (mAwardTitleLayout == null) {
            return;
        }
        TextView awardTitle = mAwardTitleLayout.findViewById(R.id.titleView);
        awardTitle.setText(getString(R.string.detail_video_info_award_title_text));
        boolean hasAward = processAwardText();

        if (hasAward) {
            mAwardTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mAwardTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides box office in favour of the episode line and dereferences mVideoContent without a
     * check, so the caller must have loaded content. Empty content hides both the episode text and
     * its container.
     */
    private void processEpisodeInfo() {
        if (mEpisodeInfo == null)
            return;

        if(mBoxOffice != null) {
            mBoxOffice.setVisibility(View.GONE);
        }
        if (mVideoContent.isEmpty()) {
            mEpisodeInfo.setVisibility(View.GONE);
            mBoxOfficeEpisodeLayout.setVisibility(View.GONE);
        } else {
            mBoxOfficeEpisodeLayout.setVisibility(View.VISIBLE);
            String episodeText = processEpisodeString();
            String weeklyText = processEpisodeSyncTime();
            if (!TextUtils.isEmpty(weeklyText)) {
                // A non-empty day list is first wrapped by the online-episode format and then
                // appended to the episode text through the metadata format.
                weeklyText = String.format(getString(R.string.detail_video_info_online_episode_text), weeklyText);
                episodeText = String.format(getString(R.string.detail_video_info_episode_metadata_text), episodeText, weeklyText);
            }
            mEpisodeInfo.setText(episodeText);
            mEpisodeInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns a comma-separated list of day numbers into translated day names joined by "、". For
     * example, "1,3,x" yields the names for 1 and 3, while "x" fails parsing and is logged and
     * skipped.
     */
    private String processEpisodeSyncTime() {
        if (mVideoContent == null)
            return "";
        String broadcastTime = mVideoContent.getBroadcastTime();
        if (TextUtils.isEmpty(broadcastTime)) {
            return "";
        }
        // Entries are not trimmed, so " 3" fails parseInt and is dropped.
        String[] dayArray = broadcastTime.split(",");
        // A string made only of commas, such as ",", splits to an empty array because trailing
        // empty strings are removed, and so returns "".
        if (dayArray.length == 0)
            return "";

        String weeklyTxt = "";
        for (int i = 0; i < dayArray.length; i++) {
            try {
                int day = Integer.parseInt(dayArray[i]);
                String dayTxt = Utils.translateNumToDay(getContext(), day);

                // Numbers for which Utils gives no name are skipped without adding a separator.
                if (!TextUtils.isEmpty(dayTxt)) {
                    // The first day name found starts the string without a separator.
                    if (TextUtils.isEmpty(weeklyTxt)) {
                        weeklyTxt = dayTxt;
                    } else {
                        weeklyTxt += "、" + dayTxt;
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "Parser days error. Exception = " + e.toString());
            }
        }

        return weeklyTxt;
    }

}
