/*
 * Shows the detail page for one video inside a host activity. It loads the content record first,
 * then its trailers, highlight scenes, stills, related titles and a stored score, and draws each
 * into its own section of the layout. Most API requests and all redraws are posted as numbered
 * messages to one Handler, so most network callbacks only fill a field and post a redraw code. The
 * record in mVideoContent is shared by the redraw methods, the click handlers and the playback
 * flow. Playback passes login, adult-lock, download-queue and continue-watching checks before it
 * starts a player activity or sends the media to a cast session.
 */
package net.drarevex.fetvod.detail.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.info.download.DownloadGridActivity;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.object.Artist;
import net.drarevex.fetvod.object.ArtistGroup;
import net.drarevex.fetvod.object.Award;
import net.drarevex.fetvod.object.Category;
import net.drarevex.fetvod.object.ContentTag;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.ImageItem;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.search.SearchActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.ArtistFactory;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.VideoContentQueue;
import net.drarevex.fetvod.tool.intent.DetailStillsActivityIntent;
import net.drarevex.fetvod.tool.intent.DetailTrailerActivityIntent;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.ArtistLayout;
import net.drarevex.fetvod.ui.DetailPosterLayout;
import net.drarevex.fetvod.ui.FlowLayout;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.PropertyTag;
import net.drarevex.fetvod.ui.cloudText.CloudTextView;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.FRemindRatingDialog;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;
import net.drarevex.fetvod.ui.listener.OnShareButtonClickListener;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.ui.packageList.PackageListActivity;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影片詳細資訊Fragment。<br>
 * 請用 newInstance() 方法取得。<br>
 */
public class DetailDramaMainFragment extends Fragment implements View.OnClickListener {
    /** DetailDramaMainFragment TAG。 */
    private String TAG = DetailDramaMainFragment.class.getSimpleName();
    public static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    public static final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";
    public static final String KEY_S_RECOMMEND_ID = "KEY_S_RECOMMEND_ID";
    public static final String KEY_S_EVENT_PAGE_ID = "KEY_S_EVENT_PAGE_ID";
    public static final String KEY_O_VIDEO_CONTENT = "KEY_O_VIDEO_CONTENT";
    public static final String KEY_B_ENABLE = "KEY_B_ENABLE";
    public static final String KEY_S_ERR_MESSAGE = "KEY_S_ERR_MESSAGE";
    public static final String KEY_B_IS_NEED_DIALOG = "KEY_B_IS_NEED_DIALOG";
    public static final String KEY_I_SRC_ID = "KEY_I_SRC_ID";

    /**
     * Keys for request parameters carried by handler messages. KEY_I_OFFSET and KEY_I_LENGTH page
     * the lists. KEY_I_MARK_TYPE picks the member/mark overload: 1 reads KEY_D_ACTION and any
     * other value reads KEY_I_ACTION. KEY_I_CATEGORY_TYPE carries the image category, and
     * KEY_I_CODE and KEY_I_STATUS carry an API error to its dialog.
     */
    public static final String KEY_I_OFFSET = "KEY_I_OFFSET";
    public static final String KEY_I_LENGTH = "KEY_I_LENGTH";
    public static final String KEY_I_MARK_TYPE = "KEY_I_MARK_TYPE";
    public static final String KEY_D_ACTION = "KEY_D_ACTION";
    public static final String KEY_I_ACTION = "KEY_I_ACTION";
    public static final String KEY_I_CATEGORY_TYPE = "KEY_I_CATEGORY_TYPE";
    public static final String KEY_I_CODE = "KEY_I_CODE";
    public static final String KEY_I_STATUS = "KEY_I_STATUS";

    /** content/get 每次要求的集數數量。 */
    public static final int REQUEST_EPISODE_FIRST_COUNT = 40;
    /**
     * Each row's first request asks for this many items. A row gets a more button only when the
     * server's total count is larger. Example: a trailer count of 5 attaches the button, and a
     * count of 4 does not.
     */
    public static final int ROW_MAX_COUNT_TRAILER = 4;
    public static final int ROW_MAX_COUNT_SCENES = 4;
    public static final int ROW_MAX_COUNT_STILLS = 4;

    /**
     * Handler message codes. Codes 0 to 6 start API requests, 10 to 15 redraw one part of the
     * page, 20 to 22 show result dialogs, 30 shows the rating prompt, and 99 installs a
     * VideoContent handed in through the arguments.
     */
    public static final int MSG_REQUEST_CONTENT_GET_API = 0;
    public static final int MSG_REQUEST_TRAILER_LIST_API = 1;
    public static final int MSG_REQUEST_SCENES_LIST_API = 2;
    public static final int MSG_REQUEST_MEMBER_MARK_API = 3;
    public static final int MSG_REQUEST_IMAGE_LIST_API = 4;
    public static final int MSG_REQUEST_CONTENT_BOOKING_API = 5;
    public static final int MSG_REQUEST_MARK_GET = 6;
    public static final int MSG_UI_UPDATE_CONTENT_VIEW = 10;
    public static final int MSG_UI_UPDATE_TRAILER_VIEW = 11;
    public static final int MSG_UI_UPDATE_SCENES_VIEW = 12;
    public static final int MSG_UI_UPDATE_STILLS_VIEW = 13;
    public static final int MSG_UI_UPDATE_RECOMMEND_VIEW = 14;
    public static final int MSG_UI_UPDATE_COLLECTION_VIEW = 15;
    public static final int MSG_UI_UPDATE_DOWNLOAD_ICON = 16;
    public static final int MSG_UI_VIDEO_CONTENT_UPDATED = 99;
    public static final int MSG_UI_SHOW_DIALOG_RESPONSE_PARSER_ERR = 20;
    public static final int MSG_UI_SHOW_DIALOG_RESPONSE_ERROR = 21;
    public static final int MSG_UI_UPDATE_SHARE_DONE = 22;
    public static final int MSG_UI_UPDATE_REMIND_RATING = 30;

    /** 宿主 Activity callback listener。 */
    private FragmentCallback mFragmentCallback;
    /** 影片ID。 */
    private int mContentId;
    /** 影片類型。 */
    private int mContentType;
    /** 來源推薦影片ID。 */
    private String mRecommendId;
    /** 活動頁面ID。 */
    private String mEventPageId;
    /**
     * The loaded content record. It is null until content/get succeeds or a VideoContent arrives
     * through the arguments. It is replaced whole when a related title is tapped. Code that can
     * run before loading checks it for null first.
     */
    private VideoContent mVideoContent;

    private NestedScrollView mScrollView;
    private DetailPosterLayout mInfoPosterView;
    private AppBarLayout mAppBarLayout;
    private TextView mStarDescription;
    private ImageView mBtnShare;
    private ImageView mBtnDownload;
    private CheckBox mBtnCollection;
    private RelativeLayout mShareLayout;
    private Button mPlayInfoButton;

    private RelativeLayout mPlayInfoLayout;
    private TextView mShareFacebook;
    private TextView mShareOther;
    private RatingBar mRatingBar;
    /**
     * The score shown on the rating bar. mark/get sets it, and so does an accepted user rating.
     * Whenever a rating attempt is refused, the bar is set back to this value.
     */
    private double mFridayScore = 0D;
    private LinearLayout mAwardTitleLayout, mInstTitleLayout;
    private TextView mAwardContent;
    private TextView mIntroduction;
    private FlowLayout mFlowLayout;

    private TextView mChineseName;
    private TextView mEnglishName;
    private TextView mMetadata;
    private TextView mEpisodeInfo;
    private TextView mTWRatings;
    private TextView mTwOnlineTime;
    private TextView mShortInstruction;
    private LinearLayout mArtistGroupLayout;
    private LinearLayout mPaymentTagGroupLayout;
    private LinearLayout mTagLayout;
    private HorizontalRowView mTrailerRow;
    private HorizontalRowView mScenesRow;
    private HorizontalRowView mStillsRow;
    private HorizontalRowView mSeriesMovieRow;
    private HorizontalRowView mRecommendRow;

    /**
     * Totals taken from each list API's count field. They can be larger than the number of items
     * fetched, and they drive the row titles and the more buttons.
     */
    private int mTrailerCount;
    private int mScenesCount;
    private int mStillsCount;

    /**
     * Row data. createDefaultItem seeds each list with four empty placeholders so the rows can
     * draw before the APIs answer. Each API callback clears its list and refills it in place.
     */
    private ArrayList<VideoPoster> mTrailerList;
    private ArrayList<VideoPoster> mScenesList;
    private ArrayList<ImageItem> mStillsList;
    /**
     * A copy of the record's related list, kept as the list the recommend row was initialised with
     * in createDefaultRowLayout.
     */
    private ArrayList<VideoPoster> mRecommendList;

    /**
     * isCache turns true only after content/get succeeds, which stops onCreateView and
     * setUserVisibleHint from loading again. isStopDownload holds the user's answer in the
     * download dialog and is passed to the next PlayVideoIntent. isTrailerLoaded tells real
     * trailers apart from the placeholders.
     */
    private boolean isOnAttach = false;
    private boolean isViewCreated = false;
    private boolean isCache = false;
    private boolean isStopDownload = false;
    private boolean isTrailerLoaded = false;

    /**
     * DetailDramaMainFragment建構子，需使用newInstance取得。<br>
     *
     * @param videoContent 影片內容物件。
     * @return {@link DetailDramaMainFragment}。
     */
    public static DetailDramaMainFragment newInstance(VideoContent videoContent) {
        // A content object passed here skips content/get. When the view is created and visible, it
        // is posted with MSG_UI_VIDEO_CONTENT_UPDATED instead.
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_O_VIDEO_CONTENT, videoContent);

        DetailDramaMainFragment dramaFragment = new DetailDramaMainFragment();
        dramaFragment.setArguments(bundle);
        return dramaFragment;
    }

    /**
     * Builds a fragment that loads by id through content/get. The recommend id and event page id
     * pick the content/get parameter form, and the event page id is also sent with the played log
     * when the poster is tapped.
     */
    public static DetailDramaMainFragment newInstance(int contentId, int contentType, String recommendId, String eventPageId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_I_CONTENT_ID, contentId);
        bundle.putInt(KEY_I_CONTENT_TYPE, contentType);
        bundle.putString(KEY_S_RECOMMEND_ID, recommendId);
        bundle.putString(KEY_S_EVENT_PAGE_ID, eventPageId);

        DetailDramaMainFragment dramaFragment = new DetailDramaMainFragment();
        dramaFragment.setArguments(bundle);
        return dramaFragment;
    }

    /**
     * Id-only form. onCreate then falls back to a recommend id of "-1" and a null event page id.
     */
    public static DetailDramaMainFragment newInstance(int contentId, int contentType) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_I_CONTENT_ID, contentId);
        bundle.putInt(KEY_I_CONTENT_TYPE, contentType);

        DetailDramaMainFragment dramaFragment = new DetailDramaMainFragment();
        dramaFragment.setArguments(bundle);
        return dramaFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The arguments hold either the id pair or a VideoContent, depending on which newInstance
        // built the fragment. Missing ints read as 0, and a missing record stays null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            mContentId = bundle.getInt(KEY_I_CONTENT_ID);
            mContentType = bundle.getInt(KEY_I_CONTENT_TYPE);
            mRecommendId = bundle.getString(KEY_S_RECOMMEND_ID, "-1");
            mEventPageId = bundle.getString(KEY_S_EVENT_PAGE_ID, null);
            mVideoContent = bundle.getParcelable(KEY_O_VIDEO_CONTENT);
        }
        // Drops any messages still queued on the handler before the view is built.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isOnAttach = true;
        // The host must implement FragmentCallback, or this cast throws ClassCastException. The
        // reference is cleared in onDetach, so most uses check it for null before sending.
        mFragmentCallback = (FragmentCallback) context;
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
        // The handler is cleared and then nulled, so every later call to this fragment's
        // sendMessage does nothing. API callbacks that finish after destruction therefore post
        // nothing.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        messageHandler = null;
        // Scroll listeners on the rows are removed here, after the handler is gone.
        removeRecycleListener();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflator, @Nullable ViewGroup container, Bundle saveInstanceState) {
        View rootView = inflator.inflate(R.layout.detail_drama_info_layout, container, false);

        // The order matters. Views are found first, then the defaults are hidden, then the
        // placeholder lists are built, and only then are the rows initialised with those lists.
        initView(rootView);
        setDefaultView();
        createDefaultItem();
        createDefaultRowLayout();

        // Loads only when the fragment is visible and nothing is cached yet. A fragment built off
        // screen waits for setUserVisibleHint to start the same load.
        if (getUserVisibleHint() && !isCache) {
            // 如果是其他detail傳入的物件，表示不需要進行api呼叫取得
            if (mVideoContent == null) {
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_I_CONTENT_ID, mContentId);
                bundle.putInt(KEY_I_CONTENT_TYPE, mContentType);
                bundle.putString(KEY_S_RECOMMEND_ID, mRecommendId);
                // The first content/get asks for REQUEST_EPISODE_FIRST_COUNT items starting at
                // offset 0, so offsets 0 to 39.
                bundle.putInt(KEY_I_OFFSET, 0);
                bundle.putInt(KEY_I_LENGTH, REQUEST_EPISODE_FIRST_COUNT);

                // The event page id is added only when it is non-empty. Otherwise the handler's
                // default of "" makes requestContentGetApi use a parameter form without it.
                if (!TextUtils.isEmpty(mEventPageId)) {
                    bundle.putString(KEY_S_EVENT_PAGE_ID, mEventPageId);
                }

                sendMessage(MSG_REQUEST_CONTENT_GET_API, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_O_VIDEO_CONTENT, mVideoContent);
                sendMessage(MSG_UI_VIDEO_CONTENT_UPDATED, bundle);
            }
        }

        // Set after the load check. A setUserVisibleHint call that comes before the views exist
        // therefore posts nothing.
        isViewCreated = true;
        return rootView;
    }

    /**
     * 初始化相關UI。<br>
     *
     * @param rootView Fragment root view。
     */
    private void initView(View rootView) {
        // Binds every view field once. The redraw methods use these fields without null checks, so
        // they depend on this running first.
        mAppBarLayout = (AppBarLayout) rootView.findViewById(R.id.appBarLayout);
        mInfoPosterView = (DetailPosterLayout) rootView.findViewById(R.id.infoPosterView);
        mScrollView = (NestedScrollView) rootView.findViewById(R.id.detail_info_scrollview);
        mBtnShare = (ImageView) rootView.findViewById(R.id.btnShare);
        mBtnCollection = (CheckBox) rootView.findViewById(R.id.btnCollection);
        mBtnDownload = (ImageView) rootView.findViewById(R.id.btnDownload);
        mStarDescription = (TextView) rootView.findViewById(R.id.txtStarDesc);
        mArtistGroupLayout = (LinearLayout) rootView.findViewById(R.id.artistGroupLayout);
        mAwardTitleLayout = (LinearLayout) rootView.findViewById(R.id.winnerTitle);
        mAwardContent = (TextView) rootView.findViewById(R.id.winnerContent);
        mInstTitleLayout = (LinearLayout) rootView.findViewById(R.id.plotTitle);
        mIntroduction = (TextView) rootView.findViewById(R.id.plotContent);
        mFlowLayout = (FlowLayout) rootView.findViewById(R.id.flowStrLayout);
        mRatingBar = (RatingBar) rootView.findViewById(R.id.ratingBar);

        mTrailerRow = (HorizontalRowView) rootView.findViewById(R.id.trailerRow);
        mScenesRow = (HorizontalRowView) rootView.findViewById(R.id.highLightRow);
        mStillsRow = (HorizontalRowView) rootView.findViewById(R.id.posterViewRow);
        mSeriesMovieRow = (HorizontalRowView) rootView.findViewById(R.id.seriesMovieRow);
        mRecommendRow = (HorizontalRowView) rootView.findViewById(R.id.recommendRow);

        mTwOnlineTime = (TextView) rootView.findViewById(R.id.releaseDateTW);
        mShortInstruction = (TextView) rootView.findViewById(R.id.txtDramaTitle);
        mChineseName = (TextView) rootView.findViewById(R.id.txtChineseName);
        mEnglishName = (TextView) rootView.findViewById(R.id.txtEngName);
        mMetadata = (TextView) rootView.findViewById(R.id.txtInstructions);
        mTWRatings = (TextView) rootView.findViewById(R.id.txtTWRatings);
        mEpisodeInfo = (TextView) rootView.findViewById(R.id.txtEpisodeInstructions);
        mTagLayout = (LinearLayout) rootView.findViewById(R.id.tagLayout);

        mShareLayout = (RelativeLayout) rootView.findViewById(R.id.shareLayout);
        mShareFacebook = (TextView) rootView.findViewById(R.id.shareFacebook);
        mShareOther = (TextView) rootView.findViewById(R.id.shareOther);
        mPaymentTagGroupLayout = (LinearLayout) rootView.findViewById(R.id.paymentTagGroupLayout);

        // On each vertical scroll of the page, the recommend row is told to check its visibility,
        // unless it is GONE.
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (mRecommendRow != null && mRecommendRow.getVisibility() != View.GONE) {
                    mRecommendRow.onDetectViewVisible();
                }
            }
        });

        mPlayInfoLayout = (RelativeLayout) rootView.findViewById(R.id.btn_play_info_layout);
        mPlayInfoButton = (Button) rootView.findViewById(R.id.btn_play_info);
    }

    /**
     * 設定default UI 顯示狀態。<br>
     */
    private void setDefaultView() {
        // The download icon, the series row and the online-time text start hidden.
        // updateContentView decides the download icon later, once the record is known.
        mBtnDownload.setVisibility(View.GONE);
        mSeriesMovieRow.setVisibility(View.GONE);
        mTwOnlineTime.setVisibility(View.GONE);
    }

    /**
     * 更新介面資料。<br>
     */
    private void updateContentView() {
        // Redraws the whole info area from mVideoContent. It runs on each
        // MSG_UI_UPDATE_CONTENT_VIEW, including after a related title replaces the record, so each
        // dynamic container is emptied before it is refilled.
        if (getContext() == null || mVideoContent == null) {
            return;
        }

        // Sends the host code 1, as content/get does on both success and failure.
        if (mFragmentCallback != null) {
            mFragmentCallback.sendMessage(createMessage(1, null));
        }

        // Click listeners are attached again on every redraw, because branches below may set the
        // collection or play-info listener to null for a different record.
        mScrollView.setFillViewport(true);
        mBtnShare.setOnClickListener(this);
        mBtnCollection.setOnClickListener(this);
        mBtnDownload.setOnClickListener(this);
        mInfoPosterView.setOnClickListener(this);

        final int mCurrentContentType = mVideoContent.getContentType();
        // The share listeners capture the content type and the content id at the time of this
        // redraw. Both report back through MSG_UI_UPDATE_SHARE_DONE, which also
        // closes the share panel.
        OnShareButtonClickListener shareFacebookListener = new OnShareButtonClickListener(getContext(), mCurrentContentType, mVideoContent.getContentId(), true) {
            @Override
            public void OnNeedLoginEvent() {
                if (mFragmentCallback != null) {
                    mFragmentCallback.sendMessage(createMessage(4, null));
                }
            }

            @Override
            public void OnFinished(boolean is_need_dialog, String message) {
                // The share callback may arrive after onDestroy, so the result is posted only
                // while the handler still exists.
                if (messageHandler != null) {
                    Message msgObj = new Message();
                    msgObj.what = MSG_UI_UPDATE_SHARE_DONE;

                    Bundle result = new Bundle();
                    result.putBoolean(KEY_B_IS_NEED_DIALOG, is_need_dialog);
                    result.putString(KEY_S_ERR_MESSAGE, message);
                    msgObj.setData(result);

                    messageHandler.sendMessage(msgObj);
                }
            }
        };
        // The share text is the record's Chinese name and introduction as they were at this
        // redraw.
        shareFacebookListener.setShareContent(mVideoContent.getChineseName(), mVideoContent.getIntroduction());
        mShareFacebook.setOnClickListener(shareFacebookListener);

        OnShareButtonClickListener shareOtherListener = new OnShareButtonClickListener(getContext(), mCurrentContentType, mVideoContent.getContentId(), false) {
            @Override
            public void OnNeedLoginEvent() {
                if (mFragmentCallback != null) {
                    mFragmentCallback.sendMessage(createMessage(4, null));
                }
            }

            @Override
            public void OnFinished(boolean is_need_dialog, String message) {
                if (messageHandler != null) {
                    Message msgObj = new Message();
                    msgObj.what = MSG_UI_UPDATE_SHARE_DONE;

                    Bundle result = new Bundle();
                    result.putBoolean(KEY_B_IS_NEED_DIALOG, is_need_dialog);
                    result.putString(KEY_S_ERR_MESSAGE, message);
                    msgObj.setData(result);

                    messageHandler.sendMessage(msgObj);
                }
            }
        };
        shareOtherListener.setShareContent(mVideoContent.getChineseName(), mVideoContent.getIntroduction());
        mShareOther.setOnClickListener(shareOtherListener);

        // The poster image comes from the record's still image URL. Its prompt starts as plain
        // play, and updateTrailerView replaces it once the trailers answer.
        mInfoPosterView.setPosterView(mVideoContent.getStillImageUrl());
        mInfoPosterView.setText(getString(R.string.detail_poster_reminding_text_play));

        // Property tags are only appended by processPropertyTag, so the container is emptied here
        // first to avoid repeats.
        mTagLayout.removeAllViews();

        //屬性Tag
        processPropertyTag();

        //付費Tag
        processPaymentTag();

        // The star text shows the record's own score. The rating bar below shows mFridayScore,
        // which mark/get and the user's own rating set.
        String scoreText = String.valueOf(mVideoContent.getFridayScore());
        mStarDescription.setText(String.format(getString(R.string.detail_star_rating_text), scoreText));

        // When AppConfiguration.isCdn() is true, the button is hidden. For a record where isEmpty
        // is true, the button uses the notice icon and shows the booking state, and it loses its
        // click listener when the record cannot be booked. Other records use the collection icon
        // and are checked only when getWant() is 1.
        if (AppConfiguration.isCdn()) {
            mBtnCollection.setVisibility(View.GONE);
        } else {
            if (mVideoContent.isEmpty()) {
                mBtnCollection.setButtonDrawable(R.drawable.button_notice_icon);
                if (mVideoContent.isCanBook()) {
                    if (mVideoContent.isBook()) {
                        mBtnCollection.setChecked(true);
                    } else {
                        mBtnCollection.setChecked(false);
                    }
                } else {
                    mBtnCollection.setOnClickListener(null);
                }
            } else {
                mBtnCollection.setButtonDrawable(R.drawable.button_collection_icon);
                if (mVideoContent.getWant() == 1) {
                    mBtnCollection.setChecked(true);
                } else {
                    mBtnCollection.setChecked(false);
                }
            }
        }

        //中文名稱
        mChineseName.setText(mVideoContent.getChineseName());

        //英文名稱
        mEnglishName.setText(mVideoContent.getEnglishName());

        // The short introduction is hidden when empty, so no blank line takes up space.
        if (TextUtils.isEmpty(mVideoContent.getShotIndrotuction())) {
            mShortInstruction.setVisibility(View.GONE);
        } else {
            //簡短介紹
            mShortInstruction.setText(mVideoContent.getShotIndrotuction());
            mShortInstruction.setVisibility(View.VISIBLE);
        }

        String year = mVideoContent.getYear();
        String area = mVideoContent.getArea();
        String duration = mVideoContent.getDuration();
        String rating = Utils.translateVideoRating(getContext(), mVideoContent.getRating());
        // Year, area, duration and the translated rating fill one format string, in that order.
        String metadata = String.format(getString(R.string.detail_video_info_drama_metadata_text), year, area, duration, rating);
        mMetadata.setText(metadata);

        // When both exist, the TW rating and the original rating are shown on two lines. When only
        // one exists, it is shown alone. When neither exists, the view is hidden.
        if (TextUtils.isEmpty(mVideoContent.getTwRatings())) {
            if (TextUtils.isEmpty(mVideoContent.getOrigRations())) {
                mTWRatings.setVisibility(View.GONE);
            } else {
                mTWRatings.setText(mVideoContent.getOrigRations());
                mTWRatings.setVisibility(View.VISIBLE);
            }

        } else {
            if (TextUtils.isEmpty(mVideoContent.getOrigRations())) {
                mTWRatings.setText(mVideoContent.getTwRatings());
            } else {
                mTWRatings.setText(mVideoContent.getTwRatings() + "\n" + mVideoContent.getOrigRations());
            }

            mTWRatings.setVisibility(View.VISIBLE);
        }

        //劇集資訊
        String episodeInfo = processEpisodeInfo();
        // Example: with episode text A and sync days B, the sync sentence is built from B, and the
        // episode format then joins A with it. When there are no sync days, only A is shown.
        String syncTime = processEpisodeSyncTime();
        if (!TextUtils.isEmpty(syncTime)) {
            String syncTimeText = String.format(getString(R.string.detail_video_info_online_episode_text), syncTime);
            episodeInfo = String.format(getString(R.string.detail_video_info_episode_metadata_text), episodeInfo, syncTimeText);
        }
        mEpisodeInfo.setText(episodeInfo);

        // The award and introduction headers are included layouts that share the id titleView.
        // Each one is therefore looked up inside its own container.
        TextView awardTitle = (TextView) mAwardTitleLayout.findViewById(R.id.titleView);
        awardTitle.setText(getString(R.string.detail_video_info_award_title_text));

        // The award header follows processAwardText, which returns true only when the record has
        // at least one award.
        if (processAwardText()) {
            mAwardTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mAwardTitleLayout.setVisibility(View.GONE);
        }

        // The introduction header and text are set on every redraw, even when the introduction is
        // empty.
        TextView instTitle = (TextView) mInstTitleLayout.findViewById(R.id.titleView);
        instTitle.setText(getString(R.string.detail_video_info_introduction_title_text));
        String introduction = mVideoContent.getIntroduction();
        mIntroduction.setText(introduction);

        processArtistText();

        // [注意]每次都必須先清空內容，再重新新增動態元件，否則會發生內容重複的問題
        mFlowLayout.removeAllViews();

        // Content tags are added first and categories second. Both are inserted by index, which
        // decides their final order.
        ArrayList<ContentTag> tagList = mVideoContent.getContentTagList();
        if (tagList != null) {
            int tagCount = tagList.size();
            for (int i = 0; i < tagCount; i++) {
                ContentTag object = tagList.get(i);
                final CloudTextView cloudTextView = new CloudTextView(getActivity(), object.getName());
                // Tapping a tag or category opens SearchActivity with the chip's own text as the
                // keyword, using request code 900, and then clears the app-wide content queue.
                cloudTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), SearchActivity.class);
                            intent.putExtra("keyword", cloudTextView.getText().toString());
                            getActivity().startActivityForResult(intent, 900);
                            AppController.getInstance().getQueue().clear();
                        }
                    }
                });
                // Inserted at index i rather than appended. The tags therefore keep their own
                // order while the layout is still empty.
                mFlowLayout.addView(cloudTextView, i);
            }
        }

        ArrayList<Category> categroyList = mVideoContent.getCategoryList();
        if (categroyList != null) {
            int categroyCount = categroyList.size();
            for (int i = 0; i < categroyCount; i++) {
                Category object = categroyList.get(i);
                final CloudTextView cloudTextView = new CloudTextView(getActivity(), object.getName());
                cloudTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), SearchActivity.class);
                            intent.putExtra("keyword", cloudTextView.getText().toString());
                            getActivity().startActivityForResult(intent, 900);
                            AppController.getInstance().getQueue().clear();
                        }
                    }
                });
                // Categories are also inserted from index 0. Example: tags A, B give A, B;
                // category C at 0 gives C, A, B; category D at 1 gives C, D, A, B. So the
                // categories end up ahead of the tags.
                mFlowLayout.addView(cloudTextView, i);
            }
        }

        // Five stars with half-star steps allow ratings from 0.0 to 5.0 in steps of 0.5. The bar
        // starts at mFridayScore, which a later mark/get answer may overwrite.
        mRatingBar.setMax(100);
        mRatingBar.setNumStars(5);
        mRatingBar.setStepSize(0.5f);
        mRatingBar.setRating((float) mFridayScore);

        // When AppConfiguration.isCdn() is true, the bar is display-only and touches do not change
        // it.
        if (AppConfiguration.isCdn()) {
            mRatingBar.setIsIndicator(true);
        } else {
            mRatingBar.setIsIndicator(false);
        }

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean fromUser) {
                // Only user touches are handled. The setRating calls below also fire this
                // listener, with fromUser false, so resetting the bar does not start another
                // request.
                if (fromUser == true) {
                    // A guest cannot rate. The bar goes back to mFridayScore and the host gets
                    // login code 4.
                    if (!"member".equals(SharedPreferencesGetter.getScope())) {
                        ratingBar.setRating((float) mFridayScore);
                        if (mFragmentCallback != null) {
                            mFragmentCallback.sendMessage(createMessage(4, null));
                        }

                        return;
                    }

                    // A drag to zero is refused. The bar snaps back, and the host gets code 2 with
                    // the minimum-rating message and KEY_B_ENABLE false. Example: a value of 0.0
                    // is refused, and 0.5 is sent.
                    if (v < 0.5) {
                        ratingBar.setRating((float) mFridayScore);

                        if (mFragmentCallback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putString("KEY_S_MESSAGE", getString(R.string.click_stars_to_rate_minimum));
                            bundle.putBoolean(KEY_B_ENABLE, false);

                            mFragmentCallback.sendMessage(createMessage(2, bundle));
                        }
                    } else {
                        // An accepted rating updates mFridayScore before the request is sent, so a
                        // later refusal restores the new value. Mark type 1 sends the handler to
                        // the double overload of requestMemberMarkApi.
                        mFridayScore = v;

                        int contentId = mVideoContent.getContentId();
                        int contentType = mVideoContent.getContentType();
                        Bundle bundle = new Bundle();
                        bundle.putInt(KEY_I_CONTENT_ID, contentId);
                        bundle.putInt(KEY_I_CONTENT_TYPE, contentType);
                        bundle.putInt(KEY_I_MARK_TYPE, 1);
                        bundle.putDouble(KEY_D_ACTION, mFridayScore);

                        sendMessage(MSG_REQUEST_MEMBER_MARK_API, bundle);
                    }
                }
            }
        });

        // Scrolls back to the top and opens the app bar, so a title loaded from the recommend row
        // starts at its header.
        mScrollView.scrollTo(0, 0);
        mAppBarLayout.setExpanded(true);

        // A pending action stored on the shared queue runs once and is then reset to -1. Action 0
        // acts as a tap on the poster, 1 and 2 start playback with continue-watching on, and 3
        // posts the rating prompt. Other values are left untouched.
        VideoContentQueue mQueue = AppController.getInstance().getQueue();
        int action = mQueue.getDetailAction();
        switch (action) {
            case 0:
                onClick(mInfoPosterView);
                mQueue.setDetailAction(-1);
                break;
            case 1:
            case 2:
                // The media info comes from the first final-play entry when one exists, otherwise
                // from the first episode. When there is neither, the record's own media info is
                // used as it is.
                ArrayList<FinalPlay> finalPlayList = mVideoContent.getFinalPlaysList();
                MediaInfo mediaInfo = mVideoContent.toMediaInfo();

                if (finalPlayList != null && finalPlayList.size() != 0) {
                    FinalPlay finalPlay = finalPlayList.get(0);
                    String finalPlayDuration = finalPlay.getDuration();
                    String episodeName = finalPlay.getEpisodeName();
                    int streamingId = finalPlay.getStreamingId();
                    int streamingType = finalPlay.getStreamingType();

                    mediaInfo.setStreamingId(streamingId);
                    mediaInfo.setStreamingType(streamingType);
                    mediaInfo.setDuration(finalPlayDuration);
                    mediaInfo.setEpisodeName(episodeName);
                } else {
                    ArrayList<Episode> episodeList = mVideoContent.getEpisodeList();
                    if (episodeList != null && episodeList.size() != 0) {
                        mediaInfo.updateEpisodeInfo(episodeList.get(0));
                    }
                }

                checkDownloader(true, mediaInfo);
                mQueue.setDetailAction(-1);
                break;
            case 3:
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(MSG_UI_UPDATE_REMIND_RATING);
                }
                mQueue.setDetailAction(-1);
                break;
            default:
                break;
        }

        // Detection is turned on again at every redraw, so the related list of the newly shown
        // title is logged once. onOverHalfHorizontalRow turns it off after logging.
        if (mRecommendRow != null) {
            mRecommendRow.setDetectEnable(true);
        }

        // The download icon shows only when all of these hold: Utils.isDownloadDisableIcon is
        // false for this id, isDbCrash is false, the record is not empty, the payment tags are not
        // free, the tags match isNormalContent or isPiliContent, and getIsWhite is false. Any
        // other case hides it. The free check comes first, so free content stays hidden even if it
        // is also normal.
        ArrayList<String> paymentTagList = mVideoContent.getPaymentTagList();
        if (Utils.isDownloadDisableIcon(mVideoContent.getContentId())) {
            mBtnDownload.setVisibility(View.GONE);
        } else {
            if (AppConfiguration.isDbCrash()) {
                mBtnDownload.setVisibility(View.GONE);
            } else if (mVideoContent != null && !mVideoContent.isEmpty()) {
                // 免費內容不提供下載，直接隱藏該icon
                if (TagFactory.isFreeContent(paymentTagList)) {
                    mBtnDownload.setVisibility(View.GONE);
                } else if (TagFactory.isNormalContent(paymentTagList) || TagFactory.isPiliContent(paymentTagList)) {
                    if (SharedPreferencesGetter.getIsWhite()) {
                        mBtnDownload.setVisibility(View.GONE);
                    } else {
                        mBtnDownload.setVisibility(View.VISIBLE);
                    }
                } else {
                    mBtnDownload.setVisibility(View.GONE);
                }
            } else {
                mBtnDownload.setVisibility(View.GONE);
            }
        }

        // Multi-view wins over 4K when both tags are present. onClick checks in the same order to
        // pick the matching dialog.
        if (TagFactory.isMultiViewContent(mVideoContent.getPropertyTagList())) {
            mPlayInfoButton.setOnClickListener(this);
            mPlayInfoButton.setText(getString(R.string.multi_view_info_text));
            mPlayInfoLayout.setVisibility(View.VISIBLE);
        } else if (TagFactory.is4KContent(mVideoContent.getPropertyTagList())) {
            mPlayInfoButton.setOnClickListener(this);
            mPlayInfoButton.setText(getString(R.string.four_k_info_text));
            mPlayInfoLayout.setVisibility(View.VISIBLE);
        } else {
            mPlayInfoButton.setOnClickListener(null);
            mPlayInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 更新預告片。<br>
     */
    private void updateTrailerView() {
        // Runs after each trailer/list answer, success or failure. An empty list hides the row.
        if (getContext() == null) {
            return;
        }

        if (mTrailerList == null || mTrailerList.size() == 0) {
            mTrailerRow.setVisibility(View.GONE);
        } else {
            mTrailerRow.setVisibility(View.VISIBLE);
        }

        String title = getString(R.string.detail_row_title_trailer);
        // Example: a count of 7 gives the title suffix "(7)", and counts of 99 or more, such as
        // 120, give "(99+)".
        String count = mTrailerCount < 99 ? String.valueOf(mTrailerCount) : "99+";
        title += "(" + count + ")";
        mTrailerRow.setTitle(title, "");
        mTrailerRow.setData(mTrailerList);
        // The listener reads mTrailerList at the moment of the tap, so it uses whatever list the
        // last answer left.
        mTrailerRow.setOnViewItemClickListener(new AdapterOnItemClickListener() {
            @Override
            public void onItemClick(int rowPos, int itemPos) {
                VideoPoster videoPoster = mTrailerList.get(itemPos);
                playTrailerVideo(videoPoster, itemPos, false);
            }

            @Override
            public void onPartiallyLoading() {

            }
        });

        // Also sets the poster prompt. For a record where isEmpty is true, the prompt offers the
        // trailer, or no action at all when there are no trailers. For other records it shows
        // watch progress from the first final-play entry.
        if (mVideoContent != null) {
            if (mVideoContent.isEmpty()) {
                if (mTrailerList.size() == 0) {
                    mInfoPosterView.setText("");
                    mInfoPosterView.setOnClickListener(null);
                } else {
                    mInfoPosterView.setText(getString(R.string.detail_poster_reminding_text_play_trailer));
                }

                mInfoPosterView.setProgress(0);
            } else {
                mInfoPosterView.showPlayDescLayout();

                ArrayList<FinalPlay> finalPlayList = mVideoContent.getFinalPlaysList();
                if (finalPlayList == null || finalPlayList.size() == 0) {
                    //找不到正片URL
                    mInfoPosterView.setText(getString(R.string.detail_poster_reminding_text_play));
                    mInfoPosterView.setProgress(0);
                } else {
                    FinalPlay finalPlay = finalPlayList.get(0);
                    // Example: duration 3000 with stop time 1500 gives 100 * 1500 / 3000 = 50.
                    // Duration 3000 with stop time 2950 leaves 50, which is under 60, so progress
                    // is 100 and the prompt goes back to plain play. Multiplying by 100 first
                    // keeps integer division from rounding small ratios to 0. When the stop time
                    // is non-zero, any duration that reaches the division is above 60.
                    int stopTime = Integer.parseInt(finalPlay.getStopTime());
                    int duration = Integer.parseInt(finalPlay.getDuration());
                    int progressValue = 0;

                    if (stopTime == 0) {
                        //還沒看過,reset reminding UI
                        mInfoPosterView.setText(getString(R.string.detail_poster_reminding_text_play));
                    } else {
                        if ((duration - stopTime) < 60) {
                            progressValue = 100;
                        } else {
                            progressValue = (100 * stopTime) / duration;
                        }

                        if (progressValue == 100) {
                            //已經播到最後一秒
                            mInfoPosterView.setText(getString(R.string.detail_poster_reminding_text_play));
                        } else {
                            mInfoPosterView.setText(getString(R.string.detail_poster_reminding_text_play_continue));
                        }
                    }

                    mInfoPosterView.setProgress(progressValue);
                }
            }
        }

        // The more button is attached only when the server total is larger than the four items
        // requested.
        if (mTrailerCount > ROW_MAX_COUNT_TRAILER) {
            mTrailerRow.setMoreButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DetailTrailerActivityIntent trailerActivityIntent = new DetailTrailerActivityIntent(0, mVideoContent);
                    trailerActivityIntent.go(getContext());
                }
            });
        }
    }

    /**
     * 更新精彩片段。<br>
     */
    private void updateScenesView() {
        // Uses the same layout rules as the trailer row. Taps play with isScenes true, and the
        // poster prompt is left alone.
        if (getContext() == null) {
            return;
        }

        if (mScenesList == null || mScenesList.size() == 0) {
            mScenesRow.setVisibility(View.GONE);
        } else {
            mScenesRow.setVisibility(View.VISIBLE);
        }

        String title = getString(R.string.detail_row_title_high_light);
        String count = mScenesCount < 99 ? String.valueOf(mScenesCount) : "99+";
        title += "(" + count + ")";
        mScenesRow.setTitle(title, "");
        mScenesRow.setData(mScenesList);
        mScenesRow.setOnViewItemClickListener(new AdapterOnItemClickListener() {
            @Override
            public void onItemClick(int rowPos, int itemPos) {
                VideoPoster videoPoster = mScenesList.get(itemPos);
                playTrailerVideo(videoPoster, itemPos, true);
            }

            @Override
            public void onPartiallyLoading() {

            }
        });

        // Like the trailer row, the more button appears only when the scenes total is larger than
        // ROW_MAX_COUNT_SCENES.
        if (mScenesCount > ROW_MAX_COUNT_SCENES) {
            mScenesRow.setMoreButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DetailTrailerActivityIntent trailerActivityIntent = new DetailTrailerActivityIntent(1, mVideoContent);
                    trailerActivityIntent.go(getContext());
                }
            });
        }
    }

    /**
     * 更新劇照。<br>
     */
    private void updateStillsView() {
        // The stills row has the same visibility and title rules as the other rows, but its taps
        // open the stills screen instead of playing anything.
        if (getContext() == null) {
            return;
        }

        if (mStillsList == null || mStillsList.size() == 0) {
            mStillsRow.setVisibility(View.GONE);
        } else {
            mStillsRow.setVisibility(View.VISIBLE);
        }

        String title = getString(R.string.detail_row_title_poster);
        String count = mStillsCount < 99 ? String.valueOf(mStillsCount) : "99+";
        title += "(" + count + ")";
        mStillsRow.setTitle(title, "");
        mStillsRow.setData(mStillsList);
        // A tap opens the stills screen at the tapped index, while the more button below opens it
        // at index 0.
        mStillsRow.setOnViewItemClickListener(new AdapterOnItemClickListener() {
            @Override
            public void onItemClick(int rowPos, int itemPos) {
                DetailStillsActivityIntent stillsActivityIntent = new DetailStillsActivityIntent(mVideoContent.getContentId(), mVideoContent.getContentType(), itemPos);
                stillsActivityIntent.go(getContext());
            }

            @Override
            public void onPartiallyLoading() {

            }
        });

        if (mStillsCount > ROW_MAX_COUNT_STILLS) {
            mStillsRow.setMoreButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DetailStillsActivityIntent stillsActivityIntent = new DetailStillsActivityIntent(mVideoContent.getContentId(), mVideoContent.getContentType(), 0);
                    stillsActivityIntent.go(getContext());
                }
            });
        }
    }

    /**
     * 更新推薦影片。<br>
     */
    private void updateRecommendView() {
        // Redraws the recommend row from the related list already inside the record. No request is
        // made for it.
        if (getContext() == null || mVideoContent == null) {
            return;
        }

        final ArrayList<VideoPoster> recommendedList = mVideoContent.getRelatedList();

        if (recommendedList == null || recommendedList.size() == 0) {
            mRecommendRow.setVisibility(View.GONE);
        } else {
            mRecommendRow.setVisibility(View.VISIBLE);
        }

        // mRecommendList is refilled from the record's related list, while setData below receives
        // the record's own list.
        mRecommendList.clear();
        if (recommendedList != null) {
            mRecommendList.addAll(recommendedList);
        }

        mRecommendRow.setTitle(getRecommendRowTitle(mVideoContent.getContentType()), "");
        mRecommendRow.setData(recommendedList);
        mRecommendRow.setOnViewItemClickListener(new AdapterOnItemClickListener() {
            @Override
            public void onItemClick(int rowPos, int itemPos) {
                // Guards taps against an empty list, which can happen if the row still draws cells
                // after the record changed.
                if (recommendedList == null || recommendedList.size() == 0) {
                    return;
                }

                VideoPoster videoPoster = recommendedList.get(itemPos);
                int videoId = videoPoster.getContentId();
                int videoType = videoPoster.getContentType();
                // The next content/get carries the current record's recommend id.
                String recommendId = String.valueOf(mVideoContent.getRecommendId());

                Bundle bundle = new Bundle();
                bundle.putInt(KEY_I_CONTENT_ID, videoId);
                bundle.putInt(KEY_I_CONTENT_TYPE, videoType);
                bundle.putString(KEY_S_RECOMMEND_ID, recommendId);
                bundle.putInt(KEY_I_OFFSET, 0);
                bundle.putInt(KEY_I_LENGTH, REQUEST_EPISODE_FIRST_COUNT);
                // Clearing the event page id means the next load, and any later played log for the
                // new title, carry no event page.
                mEventPageId = "";
                // Reloads this same fragment with another title instead of opening a new screen.
                // The success path then redraws everything and requests the rows again.
                sendMessage(MSG_REQUEST_CONTENT_GET_API, bundle);
            }

            @Override
            public void onPartiallyLoading() {

            }
        });
    }

    /**
     * 發送Message至UI或API Thread。<br>
     *
     * @param what  MSG_x，參考 {@link #MSG_REQUEST_CONTENT_GET_API}、{@link #MSG_REQUEST_MEMBER_MARK_API}。
     * @param bundle key:KEY_x, 參考 {@link #KEY_I_CONTENT_ID}、{@link #KEY_I_CONTENT_TYPE}、{@link #KEY_S_RECOMMEND_ID}。
     * @param delayMillis 延遲毫秒數。
     */
    public void sendMessage(int what, Bundle bundle, int delayMillis) {
        // Silently drops the message once onDestroy has nulled the handler.
        if (messageHandler != null) {
            Message msgObj = createMessage(what, bundle);
            messageHandler.sendMessageDelayed(msgObj, delayMillis);
        }
    }

    /**
     * Zero-delay form, used for almost every post in this class.
     */
    public void sendMessage(int what, Bundle bundle) {
        sendMessage(what, bundle, 0);
    }

    /**
     * 用來建立要發送的 message。<br>
     *
     * @param what 該message的Message code。
     * @param data 該message所要傳送資料。
     * @return Android Message。
     */
    private Message createMessage(int what, Bundle data) {
        // Used both for this fragment's handler and for host messages to FragmentCallback. The
        // data may be null, and a later Message.getData then returns a new empty Bundle.
        Message msgObj = new Message();
        msgObj.what = what;
        msgObj.setData(data);
        return msgObj;
    }

    /**
     * 如果沒有同步播出，將會回傳空字串""。
     * 整理被選取天數字面，請先將字串用","切割，並用中文字頓號"、"組合。<br>
     *
     * @return 同步播出天數。
     */
    private String processEpisodeSyncTime() {
        if (mVideoContent == null) {
            return "";
        }

        // An empty or null broadcast time returns "" without splitting.
        String days = mVideoContent.getBroadcastTime();
        if (!TextUtils.isEmpty(days)) {
            // Example: "1,3" splits into two tokens. Each becomes a day label through
            // Utils.translateNumToDay, and the labels are joined with 、. A token that is not a
            // number throws, is logged, and clears the text built so far.
            String[] splitDays = days.split(",");
            int daysCount = splitDays.length;

            // Splitting a non-empty string gives no tokens only when it holds nothing but commas,
            // such as ",,", because trailing empty strings are dropped.
            if (daysCount == 0) {
                return "";
            }

            days = "";
            // The first token starts the text, and each later non-empty label is joined to it with
            // 、.
            for (int i = 0; i < daysCount; i++) {
                try {
                    int dayNum = Integer.parseInt(splitDays[i]);
                    String dayStr = Utils.translateNumToDay(getContext(), dayNum);

                    if (!TextUtils.isEmpty(dayStr)) {
                        if (i == 0) {
                            days = dayStr;
                        } else {
                            days += ("、" + dayStr);
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Parser days error. Exception = " + e.toString());
                    days = "";
                }
            }
        } else {
            days = "";
        }

        return days;
    }

    /**
     * 總集數，更新至第X集。<br>
     *
     * @return 總集數，更新至第X集。
     */
    private String processEpisodeInfo() {
        if (mVideoContent == null) {
            return "";
        }

        String episodeInfo = "";
        String mTotalEpisode = mVideoContent.getTotalEpisode();
        String mNewestEpisode = mVideoContent.getNewestEpisode();

        // A total that is missing or cannot be parsed leaves totalEpisode at 0, which selects the
        // update-only text below.
        int totalEpisode = 0;
        try {
            totalEpisode = Integer.parseInt(mTotalEpisode);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Parser total episode error. Exception = " + e.toString());
        }

        // Content tagged as synchronized always shows only the update text, whatever its total.
        boolean isSynchornizeContent = TagFactory.isSynchornizeContent(mVideoContent.getPropertyTagList());

        String totalEpisodeString = String.format(getString(R.string.detail_video_info_total_episode_text), totalEpisode);
        String updateEpisodeString = String.format(getString(R.string.detail_video_info_update_episode_String_text), mNewestEpisode);

        // Examples with total "20": synchronized content, or a total of 0, shows only the update
        // text. Newest "12" shows the total, a dash, then the update text. Newest "20" shows only
        // the total. A newest value that is not numeric also shows the total, a dash and the
        // update text.
        if (isSynchornizeContent || totalEpisode == 0) {
            episodeInfo = updateEpisodeString;
        } else if (!Utils.isNumeric(mNewestEpisode)) {
            episodeInfo = totalEpisodeString + " - " + updateEpisodeString;
        } else {
            try {
                if (Integer.parseInt(mNewestEpisode) < totalEpisode) {
                    episodeInfo = totalEpisodeString + " - " + updateEpisodeString;
                } else {
                    episodeInfo = totalEpisodeString;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Parser newest episode error. Exception = " + e.toString());

                episodeInfo = totalEpisodeString + " - " + updateEpisodeString;
            }
        }

        return episodeInfo;
    }

    /**
     * Groups the flat artist list through ArtistFactory and adds one titled ArtistLayout per
     * group, in the order the factory returns them. The container is emptied first, so a redraw
     * does not stack copies.
     */
    private void processArtistText() {
        if (mVideoContent == null || mArtistGroupLayout == null) {
            return;
        }

        // [注意]每次都必須先清空內容，再重新新增動態元件，否則會發生內容重複的問題
        mArtistGroupLayout.removeAllViews();
        ArrayList<Artist> artistList = mVideoContent.getArtistList();
        if (artistList != null) {
            ArrayList<ArtistGroup> artistGroupList = ArtistFactory.transferArrayListToArtistGroup(artistList);
            int count = artistGroupList.size();

            for (int i = 0; i < count; i++) {
                ArtistGroup artistGroup = artistGroupList.get(i);
                ArtistLayout artistLayout = new ArtistLayout(getActivity());
                artistLayout.setTitle(artistGroup.getName());
                artistLayout.addContentTextView(artistGroup.getArtistArrayList());

                mArtistGroupLayout.addView(artistLayout);
            }
        }
    }

    /**
     * Each award becomes one line made of main name, year and detail name with no separator
     * between them, then a newline. Example: "X", "Y" and "Z" give the line "XYZ". An empty list
     * hides the text and returns false. A null list returns false and leaves the text as it was.
     */
    private boolean processAwardText() {
        if (mVideoContent == null) {
            return false;
        }

        boolean isAvailable = false;
        ArrayList<Award> awardList = mVideoContent.getAwardsList();

        if (awardList != null) {
            StringBuilder awardTextBuilder = new StringBuilder();
            int count = awardList.size();

            for (int i = 0; i < count; i++) {
                Award object = awardList.get(i);
                String mainName = object.getMainName();
                String detailName = object.getDetailName();
                String year = object.getYear();

                awardTextBuilder.append(mainName).append(year).append(detailName).append("\n");
            }

            if (awardTextBuilder.toString().isEmpty()) {
                isAvailable = false;
                mAwardContent.setVisibility(View.GONE);
            } else {
                isAvailable = true;
                mAwardContent.setText(awardTextBuilder);
                mAwardContent.setVisibility(View.VISIBLE);
            }
        }

        return isAvailable;
    }

    /**
     * Builds one titled ArtistLayout that lists the labels for the record's payment tags. With no
     * tags it returns early.
     */
    private void processPaymentTag() {
        //付費Tag
        if (mVideoContent == null || mPaymentTagGroupLayout == null) {
            return;
        }

        ArrayList<String> payTagList = mVideoContent.getPaymentTagList();
        if (payTagList == null || payTagList.size() == 0) {
            return;
        }

        int count = payTagList.size();
        mPaymentTagGroupLayout.removeAllViews();

        ArrayList<String> titleList = new ArrayList<>();

        // Free content lists only the label mapped from code 0, plus the one from code 4 when
        // isESTContent is true. None of its raw tags is listed.
        boolean is_free = TagFactory.isFreeContent(payTagList);
        if (is_free) {
            String str = TagFactory.mappingPaymentTagString(getContext(), 0, 1);
            if (!TextUtils.isEmpty(str)) {
                titleList.add(str);
            }

            if (TagFactory.isESTContent(payTagList)) {
                str = TagFactory.mappingPaymentTagString(getContext(), 4, 1);
                if (!TextUtils.isEmpty(str)) {
                    titleList.add(str);
                }
            }

            if (titleList == null || titleList.size() == 0) {
                return;
            }

            ArtistLayout artistLayout = new ArtistLayout(getContext());
            artistLayout.setTitle(getString(R.string.payment_tag_title));
            artistLayout.addContentView(titleList);
            mPaymentTagGroupLayout.addView(artistLayout);
        } else {
            // Otherwise each tag is parsed as an int and mapped directly. A tag that is not a
            // number is logged and skipped.
            for (int i = 0; i < count; i++) {
                String value = payTagList.get(i);
                int tagValue = 0;

                try {
                    tagValue = Integer.parseInt(value);
                } catch (Exception e) {
                    Log.e(TAG, "Parser payment tag error. Exception = " + e.toString());
                    continue;
                }

                // Tag 2 adds its own label only when the content is not normal, because is_free is
                // always false on this branch. It then always adds the label for code 3. Example:
                // tags ["2"] on non-normal content list the labels for 2 then 3; on normal content
                // they list only 3.
                if (tagValue == 2) {
                    boolean is_normal = TagFactory.isNormalContent(payTagList);
                    if (!is_normal && !is_free) {
                        String str = TagFactory.mappingPaymentTagString(getContext(), tagValue, 1);
                        if (!TextUtils.isEmpty(str)) {
                            titleList.add(str);
                        }
                    }

                    tagValue = 3;
                    String str = TagFactory.mappingPaymentTagString(getContext(), tagValue, 1);
                    if (!TextUtils.isEmpty(str)) {
                        titleList.add(str);
                    }
                } else {
                    String str = TagFactory.mappingPaymentTagString(getContext(), tagValue, 1);
                    if (!TextUtils.isEmpty(str)) {
                        titleList.add(str);
                    }
                }
            }

            // When no tag maps to a non-empty label, no layout is added.
            if (titleList == null || titleList.size() == 0) {
                return;
            }

            ArtistLayout artistLayout = new ArtistLayout(getContext());
            artistLayout.setTitle(getString(R.string.payment_tag_title));
            artistLayout.addContentView(titleList);

            mPaymentTagGroupLayout.addView(artistLayout);
        }
    }

    /**
     * Adds one PropertyTag view per property tag into mTagLayout, which updateContentView has
     * already emptied.
     */
    private void processPropertyTag() {
        //屬性Tag
        if (mVideoContent == null || mTagLayout == null) {
            return;
        }

        ArrayList<String> mPropertyTag = mVideoContent.getPropertyTagList();
        boolean isEmpty = mVideoContent.isEmpty();
        String mUpdateEpisode = mVideoContent.getNewestEpisode();
        String mMemid = mVideoContent.getEffectiveDateTime();

        if (mPropertyTag == null) {
            return;
        }

        int tagCount = mPropertyTag.size();

        for (int i = 0; i < tagCount; i++) {
            String value = mPropertyTag.get(i);
            // A tag that fails to parse is logged and still drawn, as code 0.
            int filed = 0;
            try {
                filed = Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Parser property tag error. Exception = " + e.toString());
            }

            // Each tag view gets a 10 dp right margin. TagFactory also receives isEmpty, the
            // newest episode and the effective date of the record.
            PropertyTag tag = TagFactory.createPropertyTag(getContext(), filed, isEmpty, mUpdateEpisode, mMemid);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.rightMargin = Utils.dpToPx(getContext(), 10);
            tag.setLayoutParams(params);
            mTagLayout.addView(tag);
        }

        // The row is hidden when no tag views were added, which includes an empty tag list.
        if (mTagLayout.getChildCount() == 0) {
            mTagLayout.setVisibility(View.GONE);
        } else {
            mTagLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a booking request or a collection mark request, depending on the record, and updates
     * the local record and the host at once.
     */
    private void processCollectionClick(CheckBox v) {
        if (mVideoContent == null) {
            return;
        }

        // By the time onClick runs, the CheckBox has already toggled, so isChecked is the new
        // state. Checked sends action 1, and unchecked sends 0.
        int action = ((CheckBox) v).isChecked() ? 1 : 0;
        int contentId = mVideoContent.getContentId();
        int contentTyple = mVideoContent.getContentType();

        // A record where isEmpty is true is booked through content/booking. Other records are
        // marked through member/mark with mark type 3, which the handler sends to the int
        // overload.
        if (mVideoContent.isEmpty()) {
            // 無內容之影片，進行預約操作
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_I_CONTENT_ID, contentId);
            bundle.putInt(KEY_I_CONTENT_TYPE, contentTyple);
            bundle.putInt(KEY_I_ACTION, action);
            sendMessage(MSG_REQUEST_CONTENT_BOOKING_API, bundle);

            // The local record changes at once, before the server answers. A successful answer
            // then sets the checkbox again through MSG_UI_UPDATE_COLLECTION_VIEW.
            mVideoContent.setBook(((CheckBox) v).isChecked());
        } else {
            // 有內容之影片，進行收藏操作
            Bundle bundle = new Bundle();
            bundle.putInt(KEY_I_CONTENT_ID, contentId);
            bundle.putInt(KEY_I_CONTENT_TYPE, contentTyple);
            bundle.putInt(KEY_I_MARK_TYPE, 3);
            bundle.putInt(KEY_I_ACTION, action);
            sendMessage(MSG_REQUEST_MEMBER_MARK_API, bundle);

            mVideoContent.setWant(action);
        }

        // The host receives the changed record with code 3 and source id 0, the same form the
        // content/get success path uses.
        if (mFragmentCallback != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(KEY_O_VIDEO_CONTENT, mVideoContent);
            bundle.putInt(KEY_I_SRC_ID, 0);

            mFragmentCallback.sendMessage(createMessage(3, bundle));
        }
    }

    private void createDefaultRowLayout() {
        // All four rows share one left margin taken from resources. Each row's init call receives
        // its own placeholder list.
        int leftMargin = getResources().getDimensionPixelSize(R.dimen.detail_bottom_content_layout_margin_left);
        // 預告片。
        mTrailerRow.init(8, leftMargin, mTrailerList);
        mTrailerRow.setTitle(getString(R.string.detail_row_title_trailer), "");

        // 精彩片段。
        mScenesRow.init(10, leftMargin, mScenesList);
        mScenesRow.setTitle(getString(R.string.detail_row_title_high_light), "");

        // 劇照海報。
        mStillsRow.init(9, leftMargin, mStillsList);
        mStillsRow.setTitle(getString(R.string.detail_row_title_poster), "");

        // The recommend row uses a horizontal poster height and turns on detection. Its scroll
        // callback below logs the related list.
        mRecommendRow.init(18, leftMargin, mRecommendList);
        mRecommendRow.setTitle(getString(R.string.detail_row_title_recommend), "");
        mRecommendRow.setImageHeightInHorizontalRowItem((int) getResources().getDimension(R.dimen.horizontal_row_horizontal_poster_height));
        mRecommendRow.setDetectEnable(true);

        mRecommendRow.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onStateChanged(RecyclerView rcvView, int moveState) {

            }

            @Override
            public void onOneTimePartiallyLoading() {

            }

            // When the row reports onOverHalfHorizontalRow, detection is turned off first, so the
            // list is logged only once per redraw.
            @Override
            public void onOverHalfHorizontalRow() {
                if (mVideoContent == null) {
                    return;
                }

                mRecommendRow.setDetectEnable(false);

                int contentId = mVideoContent.getContentId();
                int contentType = mVideoContent.getContentType();
                String recommendId = mVideoContent.getRecommendId();
                String srcRecommendId = mVideoContent.getSrcRecommendId();

                // Joins the related ids with semicolons. Example: ids 11, 22 and 33 give
                // "11;22;33". With a null list, nothing is logged.
                StringBuilder recommendStrBuilder = new StringBuilder();

                ArrayList<VideoPoster> recommendList = mVideoContent.getRelatedList();
                if (recommendList != null) {
                    int count = recommendList.size();

                    for (int i = 0; i < count; i++) {
                        VideoPoster object = recommendList.get(i);
                        String id = String.valueOf(object.getContentId());

                        if (i == 0) {
                            recommendStrBuilder.append(id);
                        } else {
                            recommendStrBuilder.append(";");
                            recommendStrBuilder.append(id);
                        }
                    }

                    requestLogRecommendListApi(contentId, contentType, recommendId, srcRecommendId, recommendStrBuilder.toString());
                }
            }

            @Override
            public void onHorizontalRowItemVisible(int rowPosition, int itemPosition) {

            }
        });
    }

    /**
     * Picks the row title by content type, 1 to 4. Any other type gets the generic recommend
     * title.
     */
    private String getRecommendRowTitle(int contentType) {
        String title = "";
        switch (contentType) {
            // Movie recommend
            case 1:
                title = getString(R.string.detail_row_title_movie_recommend);
                break;
            // Drama recommend
            case 2:
                title = getString(R.string.detail_row_title_drama_recommend);
                break;
            // Anim recommend
            case 3:
                title = getString(R.string.detail_row_title_anim_recommend);
                break;
            // Show recommend
            case 4:
                title = getString(R.string.detail_row_title_show_recommend);
                break;
            default:
                title = getString(R.string.detail_row_title_recommend);
                break;
        }

        return title;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Repeats the load in onCreateView for a fragment that becomes visible after its view
        // exists. isViewCreated ensures nothing is posted before the views are bound.
        if (isVisibleToUser && isViewCreated && !isCache) {
            //只有進來這個 Fragment 時做 API 的 request
            // 如果是其他detail傳入的物件，表示不需要進行api呼叫取得
            if (mVideoContent == null) {
                Bundle bundle = new Bundle();
                bundle.putInt(KEY_I_CONTENT_ID, mContentId);
                bundle.putInt(KEY_I_CONTENT_TYPE, mContentType);
                bundle.putString(KEY_S_RECOMMEND_ID, mRecommendId);
                bundle.putInt(KEY_I_OFFSET, 0);
                bundle.putInt(KEY_I_LENGTH, REQUEST_EPISODE_FIRST_COUNT);

                if (!TextUtils.isEmpty(mEventPageId)) {
                    bundle.putString(KEY_S_EVENT_PAGE_ID, mEventPageId);
                }

                sendMessage(MSG_REQUEST_CONTENT_GET_API, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable(KEY_O_VIDEO_CONTENT, mVideoContent);
                sendMessage(MSG_UI_VIDEO_CONTENT_UPDATED, bundle);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The scope is read once per click. Only the value "member" counts as logged in, in each
        // case below.
        String scope = SharedPreferencesGetter.getScope();
        switch (v.getId()) {
            // A guest is sent to login with host code 4, and the box is unchecked again, undoing
            // the toggle the click already made.
            case R.id.btnCollection:
                if (!"member".equals(scope)) {
                    if (mFragmentCallback != null) {
                        mFragmentCallback.sendMessage(createMessage(4, null));
                    }

                    mBtnCollection.setChecked(false);
                } else {
                    processCollectionClick((CheckBox) v);
                }
                break;
            // Members open DownloadGridActivity with the whole record as the videoContent extra.
            // Guests get login code 4.
            case R.id.btnDownload:
                if ("member".equals(scope)) {
                    if (mVideoContent != null) {
                        Intent autoSubsribe = new Intent(getActivity(), DownloadGridActivity.class);
                        autoSubsribe.putExtra("videoContent", mVideoContent);

                        if (getActivity() != null) {
                            getActivity().startActivity(autoSubsribe);
                        }
                    }
                } else {
                    if (mFragmentCallback != null) {
                        mFragmentCallback.sendMessage(createMessage(4, null));
                    }
                }

                break;
            // Toggles the share panel. MSG_UI_UPDATE_SHARE_DONE closes it again after a share
            // finishes.
            case R.id.btnShare:
                if (mShareLayout.getVisibility() == View.VISIBLE) {
                    mShareLayout.setVisibility(View.GONE);
                } else {
                    mShareLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Opens the info dialog that matches the tag which made the button visible, checking
            // multi-view before 4K.
            case R.id.btn_play_info:
                if (TagFactory.isMultiViewContent(mVideoContent.getPropertyTagList())) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setDialogCancelable(false).setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm)).setMessageText(getString(R.string.multi_view_info_dialog_content)).setTitleText(getString(R.string.multi_view_info_dialog_title)).setTextAlignLeft().setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).show(getFragmentManager(), FDialog.class.getSimpleName());
                } else if (TagFactory.is4KContent(mVideoContent.getPropertyTagList())) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setDialogCancelable(false).setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm)).setMessageText(getString(R.string.four_k_info_dialog_content)).setTitleText(getString(R.string.four_k_info_dialog_title)).setTextAlignLeft().setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).show(getFragmentManager(), FDialog.class.getSimpleName());
                }
                break;
            case R.id.infoPosterView:
                if (mVideoContent == null) {
                    return;
                }

                // The play is logged before any check, so it is recorded even when login or adult
                // lock stops playback later.
                requestLogRecommendPlayedApi(mVideoContent.getContentId(), mVideoContent.getContentType(), mVideoContent.getRecommendId(), mVideoContent.getSrcRecommendId(), mEventPageId);

                // selectTarget picks what to play from the final-play and episode lists before the
                // cast check reads the streaming id.
                MediaInfo mediaInfo = mVideoContent.toMediaInfo();
                mediaInfo.selectTarget(mVideoContent.getFinalPlaysList(), mVideoContent.getEpisodeList());

                // If the cast session is already playing this streaming id, the remote control
                // screen opens instead of starting playback again.
                if (AppController.getInstance().getCastManager().isCastPlayingSameVideo(mediaInfo.getStreamingId())) {
                    Intent intent = new Intent(getActivity(), CastRemoteActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    // A record where isEmpty is true plays its first trailer. isTrailerLoaded is
                    // needed because the list holds four placeholders until trailer/list answers.
                    if (mVideoContent.isEmpty() && isTrailerLoaded && mTrailerList.size() != 0) {
                        playTrailerVideo(mTrailerList.get(0), 0, false);
                    } else {
                        playNormalVideo(mediaInfo);
                    }
                }

                break;
        }
    }

    public void playNormalVideo(final MediaInfo mediaInfo) {
        if (mediaInfo == null) {
            return;
        }

        // The media info is logged at error level before any check runs.
        Log.e(TAG, mediaInfo.toString());

        // 未登入者觀看非預告片（試看影片）時要求登入
        if (!AppConfiguration.isDbCrash() && !"member".equals(SharedPreferencesGetter.getScope()) && !mediaInfo.isPreview()) {
            // A guest may play only previews. Unless isDbCrash is true, any other play asks the
            // host, with code 4, to log in. The message is chosen by payment tag: free, normal,
            // PPV, or the normal text for anything else.
            String message;
            if (TagFactory.isFreeContent(mediaInfo.getPaymentTagList())) {
                message = getString(R.string.free_login_to_watching);
            } else if (TagFactory.isNormalContent(mediaInfo.getPaymentTagList())) {
                message = getString(R.string.login_to_watching);
            } else if (TagFactory.isPpvContent(mediaInfo.getPaymentTagList())) {
                message = getString(R.string.ppv_login_to_watching);
            } else {
                message = getString(R.string.login_to_watching);
            }

            Bundle bundle = new Bundle();
            bundle.putString("KEY_S_MESSAGE", message);
            mFragmentCallback.sendMessage(createMessage(4, bundle));
        } else {
            // AdultLockPermission gets the record's adult and rated-R flags and the preview flag.
            // Each of its three callbacks that lets playback go ahead ends in checkDownloader with
            // continue-watching on.
            new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), mediaInfo.isPreview()) {
                @Override
                public void onPermissionSuccess() {
                    checkDownloader(true, mediaInfo);
                }

                @Override
                public void onAdultLock(String msg) {
                    // 跳出成人鎖警告
                    EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(msg)
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new EditDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(EditDialog dialog) {
                                    // Playback continues only when the typed text equals the
                                    // stored adult-lock password. A mismatch shows a tip and keeps
                                    // the dialog open for another try.
                                    String inputStr = dialog.getEditToString();
                                    String passStr = SharedPreferencesGetter.getAdultLockPassWord();
                                    if (inputStr.equals(passStr)) {
                                        dialog.dismiss();
                                        checkDownloader(true, mediaInfo);
                                    } else {
                                        dialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(EditDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(EditDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(getFragmentManager(), EditDialog.TAG);
                }

                @Override
                public void onRatedR(String msg) {
                    // 彈出R18認證警告
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(msg)
                            .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    // Confirming the rated-R warning is enough, since no password
                                    // is asked.
                                    dialog.dismiss();
                                    checkDownloader(true, mediaInfo);
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(getFragmentManager(), FDialog.class.getSimpleName());
                }
            };
        }
    }

    public void playTrailerVideo(VideoPoster posterObj, int position, boolean isScenes) {
        // Media info for a trailer or highlight uses the poster's own ids and streaming data. The
        // parent record's id and type become the group, the item is marked as a preview, and its
        // index in the row is stored as the trailer position.
        final MediaInfo mediaInfo = new MediaInfo.Builder()
                .setContentGroupId(mVideoContent.getContentId())
                .setContentGroupType(mVideoContent.getContentType())
                .setContentId(posterObj.getContentId())
                .setContentType(posterObj.getContentType())
                .setStreamingId(posterObj.getStreamingId())
                .setStreamingType(posterObj.getStreamingType())
                .setImageUrl(posterObj.getImageUrl())
                .setChineseName(posterObj.getName())
                .setDuration(posterObj.getDuration())
                .setTrailerPosition(position)
                .setEnableChromecast(true)
                .setIsPreview(true)
                .setIsScenes(isScenes)
                .build();

        // Previews still pass the adult and rated-R checks, with the preview flag true.
        new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), true) {
            @Override
            public void onPermissionSuccess() {
                // Here checkDownloader gets isContinue false, so trailers and highlights always
                // start from the beginning.
                checkDownloader(false, mediaInfo);
            }

            @Override
            public void onAdultLock(String msg) {
                // 跳出成人鎖警告
                EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(msg)
                        .setNegativeButtonText(getString(R.string.alert_cancel))
                        .setPositiveButtonText(getString(R.string.alert_confirm))
                        .setDialogEventListener(new EditDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(EditDialog dialog) {
                                String inputStr = dialog.getEditToString();
                                String passStr = SharedPreferencesGetter.getAdultLockPassWord();
                                if (inputStr.equals(passStr)) {
                                    dialog.dismiss();
                                    checkDownloader(false, mediaInfo);
                                } else {
                                    dialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(EditDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onMoreActionButtonClick(EditDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .show(getFragmentManager(), EditDialog.TAG);
            }

            @Override
            public void onRatedR(String msg) {
                // 彈出R18認證警告
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setMessageText(msg)
                        .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                        .setNegativeButtonText(getString(R.string.alert_cancel))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                checkDownloader(false, mediaInfo);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .show(getFragmentManager(), FDialog.class.getSimpleName());
            }
        };
    }

    /**
     * When isContinue is true and the media info asks for a reminder, the user chooses between
     * continuing and replaying. Every other case plays from the start.
     */
    public void playVideo(boolean isContinue, final MediaInfo mediaInfo) {
        if (isContinue) {
            if (mediaInfo.isNeedReminding()) {
                // 繼續或重新觀看提醒
                FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                        .setTitleText(mediaInfo.getChineseName())
                        .setMessageText(getString(R.string.continue_play_reminding_text))
                        .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                        .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();

                                playVideoContinue(mediaInfo);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoFromStart(mediaInfo);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .show(getFragmentManager(), FDialog.class.getSimpleName());
            } else {
                playVideoFromStart(mediaInfo);
            }
        } else {
            playVideoFromStart(mediaInfo);
        }
    }

    public void playVideoFromStart(MediaInfo mediaInfo) {
        // The first PlayVideoIntent flag is false here and true in playVideoContinue, which is
        // otherwise the same. isStopDownload carries the choice made in checkDownloader.
        new PlayVideoIntent(false, false, getContext(), mediaInfo, isStopDownload) {
            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList, int seed) {

            }

            // 播放重新來過
            @Override
            public void onUpdateMediaTokenSuccess(final Intent intent) {
                // With a cast session connected, the player intent's start index and media list
                // pick the item to send. Casting starts at getVideoPositionSec converted to
                // milliseconds, for example 90 gives 90000.
                if (AppController.getInstance().getCastManager().isConnected()) {
                    int seedIndex = intent.getIntExtra("KEY_I_START_INDEX", 0);
                    ArrayList<MediaInfo> mediaInfoList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
                    MediaInfo mediaInfo = mediaInfoList.get(seedIndex);

                    // Media without casting enabled can only play on the device. Confirming the
                    // dialog stops casting and starts the local player with the same intent.
                    if (mediaInfo.isEnableChromecast()) {
                        AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, mediaInfo.getVideoPositionSec() * 1000, true);
                    } else {
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setNegativeButtonText(getString(R.string.alert_cancel)).setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                AppController.getInstance().getCastManager().stopCasting();
                                getActivity().startActivityForResult(intent, 100);
                                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getFragmentManager(), FDialog.class.getSimpleName());
                    }
                } else {
                    // Without casting, the player activity starts with request code 100 and a
                    // slide from the right.
                    getActivity().startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }

            @Override
            public void onUpdateMediaTokenError(APIResponse response) {
                if (response == null) {
                    return;
                }

                // Error code 2240 carries a packageList. Each entry becomes a PPVPackage, and the
                // package list screen opens for this record with request code 600. A response
                // without that array does nothing.
                if (response.getCode() == 2240) {
                    // 進入付費頁面
                    if (response != null && response.getJsonData() != null) {
                        JSONArray packageList = response.getJsonData().optJSONArray("packageList");
                        if (packageList != null) {
                            int size = packageList.length();
                            ArrayList<PPVPackage> pkgList = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                pkgList.add(new PPVPackage(packageList.optJSONObject(i)));
                            }
                            Intent intent = PackageListActivity.buildIntent(getActivity(), pkgList, mVideoContent.getContentId());
                            if (getActivity() != null) {
                                getActivity().startActivityForResult(intent, 600);
                            }
                        }
                    }
                } else if (response.getCode() == 1005) {
                    // 進入Inner Browser
                    if (getActivity() != null && mediaInfo != null) {
                        // For code 1005, the record's web page opens in InnerBrowser, titled with
                        // the media name, but only when Utils returns a non-empty URL.
                        String url = Utils.getDetailWebViewURL(mediaInfo.getContentGroupType(), mediaInfo.getContentGroupId());
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(getActivity(), InnerBrowser.class);
                            intent.putExtra("INNER_BROWSER_URL", url);
                            intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                            getActivity().startActivity(intent);
                        }
                    }
                } else {
                    // Any other error code shows the server's message in a one-button dialog.
                    String message = response.getMessage();
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(message).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).show(getFragmentManager(), FDialog.class.getSimpleName());
                }
            }

            @Override
            public void onLocalVideoPlay(Intent intent) {

            }
        };
    }

    public void playVideoContinue(MediaInfo mediaInfo) {
        // Follows playVideoFromStart step for step, with the first PlayVideoIntent flag true. A
        // change to token success or error handling has to be made in both methods.
        new PlayVideoIntent(true, false, getContext(), mediaInfo, isStopDownload) {
            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfoList, int seed) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(final Intent intent) {
                // The cast and local branches match playVideoFromStart, so resumed playback uses
                // the same request code 100 and the same slide.
                if (AppController.getInstance().getCastManager().isConnected()) {
                    int seedIndex = intent.getIntExtra("KEY_I_START_INDEX", 0);
                    ArrayList<MediaInfo> mediaInfoList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
                    MediaInfo mediaInfo = mediaInfoList.get(seedIndex);

                    if (mediaInfo.isEnableChromecast()) {
                        AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, mediaInfo.getVideoPositionSec() * 1000, true);
                    } else {
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setNegativeButtonText(getString(R.string.alert_cancel)).setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                AppController.getInstance().getCastManager().stopCasting();
                                getActivity().startActivityForResult(intent, 100);
                                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        }).show(getFragmentManager(), FDialog.class.getSimpleName());
                    }
                } else {
                    getActivity().startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }

            @Override
            public void onUpdateMediaTokenError(APIResponse response) {
                if (response == null) {
                    return;
                }

                // The payment and web-page branches for codes 2240 and 1005 are the same as in
                // playVideoFromStart.
                if (response.getCode() == 2240) {
                    // 進入付費頁面
                    if (response != null && response.getJsonData() != null) {
                        JSONArray packageList = response.getJsonData().optJSONArray("packageList");
                        if (packageList != null) {
                            int size = packageList.length();
                            ArrayList<PPVPackage> pkgList = new ArrayList<PPVPackage>();
                            for (int i = 0; i < size; i++) {
                                pkgList.add(new PPVPackage(packageList.optJSONObject(i)));
                            }

                            Intent intent = PackageListActivity.buildIntent(getActivity(), pkgList, mVideoContent.getContentId());
                            if (getActivity() != null) {
                                getActivity().startActivityForResult(intent, 600);
                            }
                        }
                    }
                } else if (response.getCode() == 1005) {
                    // 進入Inner Browser
                    if (getActivity() != null && mediaInfo != null) {
                        String url = Utils.getDetailWebViewURL(mediaInfo.getContentGroupType(), mediaInfo.getContentGroupId());
                        if (!TextUtils.isEmpty(url)) {
                            Intent intent = new Intent(getActivity(), InnerBrowser.class);
                            intent.putExtra("INNER_BROWSER_URL", url);
                            intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());
                            getActivity().startActivity(intent);
                        }
                    }
                } else {
                    String message = response.getMessage();
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(message).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).show(getFragmentManager(), FDialog.class.getSimpleName());
                }
            }

            @Override
            public void onLocalVideoPlay(Intent intent) {

            }
        };
    }

    /**
     * 提供進入該activity的預設顯示畫面。<br>
     */
    private void createDefaultItem() {
        // isTrailerLoaded is reset because the trailer list holds placeholders again, so a poster
        // tap cannot play a placeholder.
        mTrailerList = new ArrayList<>();
        isTrailerLoaded = false;
        mScenesList = new ArrayList<>();
        mStillsList = new ArrayList<>();
        mRecommendList = new ArrayList<>();

        // Four placeholders per row, built from null JSON, let the rows draw empty cells before
        // data arrives. Four equals each ROW_MAX_COUNT constant.
        for (int i = 0; i < 4; i++) {
            mTrailerList.add(new VideoPoster(null));
            mScenesList.add(new VideoPoster(null));
            mStillsList.add(new ImageItem(null));
            mRecommendList.add(new VideoPoster(null));
        }
    }

    /**
     * 請求內容相關資訊<br>
     *
     * @param contentId   影片ID，
     * @param contentType 影片紀錄類型，
     */
    private void requestContentInfo(int contentId, int contentType) {
        // The recommend row needs no request. It is redrawn from the related list already inside
        // mVideoContent, so this message is posted first.
        sendMessage(MSG_UI_UPDATE_RECOMMEND_VIEW, null);

        // One Bundle is filled and posted four times, with the length and category keys changed
        // between posts. All three row limits are 4.
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_I_CONTENT_ID, contentId);
        bundle.putInt(KEY_I_CONTENT_TYPE, contentType);
        bundle.putInt(KEY_I_OFFSET, 0);
        bundle.putInt(KEY_I_LENGTH, ROW_MAX_COUNT_TRAILER);
        sendMessage(MSG_REQUEST_TRAILER_LIST_API, bundle);

        bundle.putInt(KEY_I_LENGTH, ROW_MAX_COUNT_SCENES);
        sendMessage(MSG_REQUEST_SCENES_LIST_API, bundle);

        bundle.putInt(KEY_I_LENGTH, ROW_MAX_COUNT_STILLS);
        // Category 2 is sent for the stills. Without this key, the handler would use 1.
        bundle.putInt(KEY_I_CATEGORY_TYPE, 2);
        sendMessage(MSG_REQUEST_IMAGE_LIST_API, bundle);
        sendMessage(MSG_REQUEST_MARK_GET, bundle);
    }

    /**
     * Request api:content/get。<br>
     *
     * @param contentId   影片ID。
     * @param contentType 影片類型。
     * @param recommendId 來源推薦影片ID。
     * @param eventId     活動頁面ID。
     * @param offset      集數起始編號。
     * @param length      本次取得集數數量。
     */
    private void requestContentGetApi(int contentId, int contentType, String recommendId, String eventId, int offset, int length) {
        APIParams params = new APIParams();

        // Chooses among three parameter forms: no event page and no recommend id, recommend id
        // only, or both. The handler supplies "-1" when no recommend id was posted, so the
        // shortest form is used only for an explicit empty string.
        if (TextUtils.isEmpty(eventId)) {
            if (TextUtils.isEmpty(recommendId)) {
                params.setContentGetParam(contentId, contentType, offset, length);
            } else {
                params.setContentGetParam(contentId, contentType, recommendId, offset, length);
            }
        } else {
            params.setContentGetParam(contentId, contentType, recommendId, eventId, offset, length);
        }

        // The APIManager subclass is created and not kept. The callbacks below do all the work on
        // the answer.
        APIManager apiManager = new APIManager(getContext(), 1, "content/get", params) {
            @Override
            public void onSuccess(APIResponse response) {
                // Each malformed answer, whether a null response, null data or a missing content
                // key, is turned into a JSONException so that one catch handles it.
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }

                    // 解析並轉換Json資料進選取的Detail物件中
                    JSONObject jsonDataToObj = response.getJsonData();
                    if (jsonDataToObj == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if (!jsonDataToObj.has("content")) {
                        throw new JSONException("Can't found Json Object key(content).");
                    }

                    JSONObject infoObj = jsonDataToObj.optJSONObject("content");

                    // Replaces the record, then posts the row requests. The redraw is posted after
                    // them, so it is handled after those requests start.
                    mVideoContent = new VideoContent(infoObj);

                    requestContentInfo(mVideoContent.getContentId(), mVideoContent.getContentType());

                    if (mFragmentCallback != null) {
                        mFragmentCallback.sendMessage(createMessage(1, null));

                        // 更新宿主 Activity 內之 VideoContent 物件
                        Bundle bundle = new Bundle();
                        bundle.putParcelable(KEY_O_VIDEO_CONTENT, mVideoContent);
                        bundle.putInt(KEY_I_SRC_ID, 0);
                        mFragmentCallback.sendMessage(createMessage(3, bundle));
                    }
                    // The record is pushed onto the app-wide queue, which updateContentView reads
                    // for a pending detail action.
                    AppController.getInstance().getQueue().push(mVideoContent);
                    sendMessage(MSG_UI_UPDATE_CONTENT_VIEW, null);
                    // Set last, so a parse failure above leaves isCache false and a later
                    // visibility change loads again.
                    isCache = true;
                } catch (JSONException e) {
                    // A parse failure still sends host code 1, then shows the fixed retry dialog.
                    if (mFragmentCallback != null) {
                        mFragmentCallback.sendMessage(createMessage(1, null));
                    }

                    sendMessage(MSG_UI_SHOW_DIALOG_RESPONSE_PARSER_ERR, null);
                    Log.e(TAG, "process API(content/get) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                // A null error response posts nothing, so no dialog appears.
                if (response != null) {
                    Log.e(TAG, "process API(content/get) response occur a exception. Message  = " + response.getMessage());
                    Bundle bundle = new Bundle();
                    bundle.putInt(KEY_I_CODE, response.getCode());
                    bundle.putInt(KEY_I_STATUS, response.getStatus());
                    bundle.putString(KEY_S_ERR_MESSAGE, response.getMessage());
                    sendMessage(MSG_UI_SHOW_DIALOG_RESPONSE_ERROR, bundle);
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Request api:trailer/list。<br>
     *
     * @param contentId   影片ID。
     * @param contentType 影片類型。
     * @param offset      集數起始編號。
     * @param length      本次取得集數數量。
     */
    private void requestTrailerListApi(int contentId, int contentType, int offset, int length) {
        APIParams params = new APIParams().setTrailerListParams(contentId, contentType, offset, length);
        APIManager apiManager = new APIManager(getContext(), 1, "trailer/list", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jsonData = response.getJsonData();
                    if (jsonData == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if (!jsonData.has("trailerList")) {
                        throw new JSONException("Can't found Json Object key(trailerList).");
                    }

                    // The count is the server total for the row, and optInt gives 0 when it is
                    // missing.
                    mTrailerCount = jsonData.optInt("count");

                    // 預告片
                    JSONArray trailerArray = jsonData.getJSONArray("trailerList");
                    int trailerArraySize = trailerArray.length();

                    // Clearing before refilling also removes the placeholders. Entries that are
                    // not JSON objects are skipped.
                    if (mTrailerList == null) {
                        mTrailerList = new ArrayList<>();
                    } else {
                        mTrailerList.clear();
                    }

                    for (int i = 0; i < trailerArraySize; i++) {
                        if (trailerArray.get(i) != null && trailerArray.get(i) instanceof JSONObject) {
                            JSONObject object = (JSONObject) trailerArray.get(i);
                            VideoPoster videoPoster = new VideoPoster(object);
                            mTrailerList.add(videoPoster);
                        }
                    }

                    // Only a successful parse marks the trailers as loaded. The failure paths
                    // below clear the list and still redraw, so the row hides instead of keeping
                    // placeholders.
                    isTrailerLoaded = true;
                    sendMessage(MSG_UI_UPDATE_TRAILER_VIEW, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(trailer/list) response occur a exception. Exception  = " + e.toString());

                    if (mTrailerList != null) {
                        mTrailerList.clear();
                    }

                    sendMessage(MSG_UI_UPDATE_TRAILER_VIEW, null);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(trailer/list) response occur a error. Error  = " + response.toString());

                if (mTrailerList != null) {
                    mTrailerList.clear();
                }

                sendMessage(MSG_UI_UPDATE_TRAILER_VIEW, null);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Request api:scenes/list。<br>
     *
     * @param contentId   影片ID。
     * @param contentType 影片類型。
     * @param offset      集數起始編號。
     * @param length      本次取得集數數量。
     */
    private void requestScenesListApi(int contentId, int contentType, int offset, int length) {
        APIParams params = new APIParams().setScenesListParam(contentId, contentType, offset, length);
        APIManager apiManager = new APIManager(getContext(), 1, "scenes/list", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jsonData = response.getJsonData();
                    if (jsonData == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if (!jsonData.has("scenesList")) {
                        throw new JSONException("Can't found Json Object key(scenesList).");
                    }

                    // Same parsing as trailer/list, using the scenesList key. No loaded flag is
                    // kept for scenes.
                    mScenesCount = jsonData.optInt("count");

                    // 精彩片段
                    JSONArray scenesArray = jsonData.getJSONArray("scenesList");
                    int scenesArraySize = scenesArray.length();

                    if (mScenesList == null) {
                        mScenesList = new ArrayList<>();
                    } else {
                        mScenesList.clear();
                    }

                    for (int i = 0; i < scenesArraySize; i++) {
                        if (scenesArray.get(i) != null && scenesArray.get(i) instanceof JSONObject) {
                            JSONObject object = (JSONObject) scenesArray.get(i);
                            VideoPoster videoPoster = new VideoPoster(object);
                            mScenesList.add(videoPoster);
                        }
                    }

                    sendMessage(MSG_UI_UPDATE_SCENES_VIEW, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(scenes/list) response occur a exception. Exception  = " + e.toString());
                    if (mScenesList != null) {
                        mScenesList.clear();
                    }

                    sendMessage(MSG_UI_UPDATE_SCENES_VIEW, null);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(scenes/list) response occur a error. Error  = " + response.toString());
                if (mScenesList != null) {
                    mScenesList.clear();
                }

                sendMessage(MSG_UI_UPDATE_SCENES_VIEW, null);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Request api:image/list。<br>
     *
     * @param contentId   影片ID。
     * @param contentType 影片類型。
     * @param offset      集數起始編號。
     * @param length      本次取得集數數量。
     * @param categoryId  圖片類型。
     */
    private void requestImageListApi(int contentId, int contentType, int offset, int length, int categoryId) {
        APIParams params = new APIParams().setImageListParams(contentId, contentType, offset, length, categoryId);
        APIManager apiManager = new APIManager(getContext(), 1, "image/list", params) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "process API(image/list) response success.");
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jsonData = response.getJsonData();
                    if (jsonData == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if (!jsonData.has("imageList")) {
                        throw new JSONException("Can't found Json Object key(imageList).");
                    }

                    // The placeholders are removed here. When imageList is missing, the throw
                    // above skips this and the catch clears the list instead.
                    if (mStillsList == null) {
                        mStillsList = new ArrayList<>();
                    } else {
                        mStillsList.clear();
                    }

                    mStillsCount = jsonData.optInt("count");

                    // 所有的圖片放在同一個清單中
                    JSONArray imageArray = jsonData.getJSONArray("imageList");
                    int arraySize = imageArray.length();

                    // Each entry is one episode holding several images. The images are flattened
                    // into one list, and each keeps its episode name. Example: entries with 3 and
                    // 2 images give 5 stills.
                    for (int i = 0; i < arraySize; i++) {
                        if (imageArray.get(i) != null && imageArray.get(i) instanceof JSONObject) {
                            JSONObject object = (JSONObject) imageArray.get(i);
                            String episodeName = object.optString("episode");

                            // getJSONArray throws when imageUrlList is missing, which drops the
                            // whole answer and clears the list.
                            JSONArray videoPosterArray = object.getJSONArray("imageUrlList");
                            int posterArraySize = videoPosterArray.length();

                            for (int k = 0; k < posterArraySize; k++) {
                                if (videoPosterArray.get(k) != null && videoPosterArray.get(k) instanceof JSONObject) {
                                    JSONObject record = (JSONObject) videoPosterArray.get(k);
                                    ImageItem stillRowItem = new ImageItem(record);
                                    stillRowItem.setEpisode(episodeName);
                                    mStillsList.add(stillRowItem);
                                }
                            }
                        }
                    }

                    sendMessage(MSG_UI_UPDATE_STILLS_VIEW, null);
                } catch (JSONException e) {
                    Log.e(TAG, "process API(image/list) response occur a exception. Exception  = " + e.toString());
                    if (mStillsList != null) {
                        mStillsList.clear();
                    }

                    sendMessage(MSG_UI_UPDATE_STILLS_VIEW, null);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(image/list) response occur a error. Error  = " + response.toString());
                if (mStillsList != null) {
                    mStillsList.clear();
                }

                sendMessage(MSG_UI_UPDATE_STILLS_VIEW, null);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Request api:member/mark。<br>
     *
     * @param contentId   影片ID。
     * @param contentType 影片類型。
     * @param markType    動作類別。
     * @param action      動作。
     */
    private void requestMemberMarkApi(int contentId, int contentType, final int markType, final double action) {
        // Rating path. On success it only sends the host code 2 with the success message and
        // KEY_B_ENABLE true. A failure is only logged.
        APIParams params = new APIParams().setMemberMarkParam(contentId, contentType, markType, action);
        APIManager apiManager = new APIManager(getActivity(), 1, "member/mark", params) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "process API(member/mark) response success.");

                if (mFragmentCallback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_S_MESSAGE", getString(R.string.click_stars_to_rate_success));
                    bundle.putBoolean(KEY_B_ENABLE, true);
                    mFragmentCallback.sendMessage(createMessage(2, bundle));
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(member/mark) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Request api:member/mark。<br>
     *
     * @param contentId   影片ID。
     * @param contentType 影片類型。
     * @param markType    動作類別。
     * @param action      動作。
     */
    private void requestMemberMarkApi(int contentId, int contentType, final int markType, final int action) {
        // Collection path for mark types other than 1. The answer also sets the checkbox.
        APIParams params = new APIParams().setMemberMarkParam(contentId, contentType, markType, action);
        APIManager apiManager = new APIManager(getActivity(), 1, "member/mark", params) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "process API(member/mark) response success.");

                if (mFragmentCallback != null) {
                    Bundle bundle = new Bundle();
                    String status;
                    boolean mark;

                    // Action 1 means the box was checked: the host gets the added message and
                    // analytics collect() runs. Any other action gets the cancel message.
                    if (action == 1) {
                        status = getString(R.string.want_notify_view_text);
                        mark = true;

                        if (AppController.getInstance().getFirebaseAnalytics() != null) {
                            AppController.getInstance().getFirebaseAnalytics().collect();
                        }
                    } else {
                        status = getString(R.string.cancel_want_notify_view_text);
                        mark = false;
                    }

                    bundle.putString("KEY_S_MESSAGE", status);
                    bundle.putBoolean(KEY_B_ENABLE, mark);
                    mFragmentCallback.sendMessage(createMessage(2, bundle));

                    // A separate Bundle posts the final state to MSG_UI_UPDATE_COLLECTION_VIEW,
                    // which sets the checkbox to match. This happens only while the host callback
                    // is attached.
                    Bundle b = new Bundle();
                    b.putBoolean(KEY_B_ENABLE, mark);
                    sendMessage(MSG_UI_UPDATE_COLLECTION_VIEW, b);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(member/mark) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Request api:content/booking。<br>
     *
     * @param contentId   影片ID。
     * @param contentType 影片類型。
     * @param action      動作。
     */
    private void requestContentBookingApi(int contentId, int contentType, final int action) {
        // Booking path for records where isEmpty is true.
        APIParams params = new APIParams().setContentBookingParam(contentId, contentType, action);
        APIManager apiManager = new APIManager(getContext(), 1, "content/booking", params) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "process API(content/booking) response success.");

                if (mFragmentCallback != null) {
                    Bundle bundle = new Bundle();
                    String status;
                    boolean mark;

                    // Mirrors the int member/mark answer: action 1 shows the booked message and
                    // checks the box, and anything else shows the cancel message. No analytics
                    // call is made here.
                    if (action == 1) {
                        status = getString(R.string.booking_notify_view_text);
                        mark = true;
                    } else {
                        status = getString(R.string.cancel_booking_notify_view_text);
                        mark = false;
                    }

                    bundle.putString("KEY_S_MESSAGE", status);
                    bundle.putBoolean(KEY_B_ENABLE, mark);
                    mFragmentCallback.sendMessage(createMessage(2, bundle));

                    Bundle b = new Bundle();
                    b.putBoolean(KEY_B_ENABLE, mark);
                    sendMessage(MSG_UI_UPDATE_COLLECTION_VIEW, b);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(content/booking) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Logs a play of this record with its recommend ids and event page id. The result is only
     * written to the log.
     */
    private void requestLogRecommendPlayedApi(int contentId, int contentType, String recommendId, String srcRecommendId, String eventPageId) {
        APIParams params = new APIParams().setLogRecommendPlayedParams(contentId, contentType, recommendId, srcRecommendId, eventPageId);
        APIManager apiManager = new APIManager(getContext(), 1, "recommend/logplayed", params) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "process API(recommend/logplayed) response success.");
            }

            @Override
            public void onError(APIResponse response) {
                if (response != null) {
                    Log.e(TAG, "process API(recommend/logplayed) response occur a error. Error  = " + response.toString());
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Logs the semicolon-joined related ids built in createDefaultRowLayout. The result is only
     * written to the log.
     */
    private void requestLogRecommendListApi(int contentId, int contentType, String recommendId, String srcRecommendId, String recommendList) {
        APIParams params = new APIParams().setLogRecommendListParams(contentId, contentType, recommendId, srcRecommendId, recommendList);
        APIManager apiManager = new APIManager(getContext(), 1, "recommend/logrecommendlist", params) {
            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "process API(recommend/logrecommendlist) response success.");
            }

            @Override
            public void onError(APIResponse response) {
                if (response != null) {
                    Log.e(TAG, "process API(recommend/logrecommendlist) response occur a error. Error  = " + response.toString());
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    private void requestMarkGetApi(int contentId, int contentType) {
        // Reads the stored mark with mark type 1, the same type the rating bar sends.
        APIParams params = new APIParams().setMarkGetParam(contentId, contentType, 1);
        APIManager apiManager = new APIManager(getContext(), 1, "mark/get", params) {
            @Override
            public void onSuccess(APIResponse response) {
                if (response == null) {
                    return;
                }

                JSONObject dataObj = response.getJsonData();
                if (dataObj == null) {
                    return;
                }

                // Missing data returns early and leaves mFridayScore unchanged.
                mFridayScore = dataObj.optDouble("value");
                Log.e(TAG, "process API(mark/get) response success.");
            }

            // An error resets the score to 0.
            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(mark/get) response occur a error. Error  = " + response.toString());
                mFridayScore = 0D;
            }

            // Runs after both success and error, so the bar always shows the latest mFridayScore
            // once the request ends.
            @Override
            public void onFinish(APIResponse response) {
                if (mRatingBar != null) {
                    mRatingBar.setRating((float) mFridayScore);
                }
            }
        };
    }

    /**
     * A Handler created without a Looper binds to the thread that constructs the fragment. Every
     * case below runs on that thread, so the API callbacks can post here instead of touching views
     * themselves.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msgObj) {
            // getData never returns null: a message posted with null data gets a new empty Bundle.
            // The null checks below therefore always pass, and missing keys fall back to their
            // defaults.
            Bundle bundle = msgObj.getData();

            switch (msgObj.what) {
                case MSG_REQUEST_CONTENT_GET_API:
                    if (bundle != null) {
                        int contentId = bundle.getInt(KEY_I_CONTENT_ID, 0);
                        int contentType = bundle.getInt(KEY_I_CONTENT_TYPE, 0);
                        String recommendId = bundle.getString(KEY_S_RECOMMEND_ID, "-1");
                        String eventPageId = bundle.getString(KEY_S_EVENT_PAGE_ID, "");
                        int offset = bundle.getInt(KEY_I_OFFSET, 0);
                        int length = bundle.getInt(KEY_I_LENGTH, REQUEST_EPISODE_FIRST_COUNT);
                        requestContentGetApi(contentId, contentType, recommendId, eventPageId, offset, length);
                    }
                    break;
                case MSG_REQUEST_TRAILER_LIST_API:
                    if (bundle != null) {
                        int contentId = bundle.getInt(KEY_I_CONTENT_ID, 0);
                        int contentType = bundle.getInt(KEY_I_CONTENT_TYPE, 0);
                        int offset = bundle.getInt(KEY_I_OFFSET, 0);
                        int length = bundle.getInt(KEY_I_LENGTH, ROW_MAX_COUNT_TRAILER);
                        requestTrailerListApi(contentId, contentType, offset, length);
                    }
                    break;
                case MSG_REQUEST_SCENES_LIST_API:
                    if (bundle != null) {
                        int contentId = bundle.getInt(KEY_I_CONTENT_ID, 0);
                        int contentType = bundle.getInt(KEY_I_CONTENT_TYPE, 0);
                        int offset = bundle.getInt(KEY_I_OFFSET, 0);
                        int length = bundle.getInt(KEY_I_LENGTH, ROW_MAX_COUNT_SCENES);
                        requestScenesListApi(contentId, contentType, offset, length);
                    }
                    break;
                // Mark type 1 carries a double rating. Any other type carries an int action, which
                // picks the overload.
                case MSG_REQUEST_MEMBER_MARK_API:
                    int markType;
                    if (bundle != null) {
                        int contentId = bundle.getInt(KEY_I_CONTENT_ID, 0);
                        int contentType = bundle.getInt(KEY_I_CONTENT_TYPE, 0);
                        markType = bundle.getInt(KEY_I_MARK_TYPE);
                        if (markType == 1) {
                            double action = bundle.getDouble(KEY_D_ACTION);
                            requestMemberMarkApi(contentId, contentType, markType, action);
                        } else {
                            int action = bundle.getInt(KEY_I_ACTION);
                            requestMemberMarkApi(contentId, contentType, markType, action);
                        }
                    }
                    break;
                case MSG_REQUEST_IMAGE_LIST_API:
                    if (bundle != null) {
                        int contentId = bundle.getInt(KEY_I_CONTENT_ID, 0);
                        int contentType = bundle.getInt(KEY_I_CONTENT_TYPE, 0);
                        int offset = bundle.getInt(KEY_I_OFFSET, 0);
                        int length = bundle.getInt(KEY_I_LENGTH, ROW_MAX_COUNT_STILLS);
                        int categoryId = bundle.getInt(KEY_I_CATEGORY_TYPE, 1);
                        requestImageListApi(contentId, contentType, offset, length, categoryId);
                    }
                    break;
                case MSG_REQUEST_CONTENT_BOOKING_API:
                    if (bundle != null) {
                        int contentId = bundle.getInt(KEY_I_CONTENT_ID, 0);
                        int contentType = bundle.getInt(KEY_I_CONTENT_TYPE, 0);
                        int action = bundle.getInt(KEY_I_ACTION);
                        requestContentBookingApi(contentId, contentType, action);
                    }
                    break;
                // When AppConfiguration.isCdn() is true, no request is made and the bar is set to
                // zero.
                case MSG_REQUEST_MARK_GET:
                    if (AppConfiguration.isCdn()) {
                        if (mRatingBar != null) {
                            mRatingBar.setRating(0F);
                        }
                    } else {
                        int contentId = bundle.getInt(KEY_I_CONTENT_ID, 0);
                        int contentType = bundle.getInt(KEY_I_CONTENT_TYPE, 0);
                        requestMarkGetApi(contentId, contentType);
                    }
                    break;
                case MSG_UI_UPDATE_CONTENT_VIEW:
                    updateContentView();
                    break;
                case MSG_UI_UPDATE_TRAILER_VIEW:
                    updateTrailerView();
                    break;
                case MSG_UI_UPDATE_SCENES_VIEW:
                    updateScenesView();
                    break;
                case MSG_UI_UPDATE_STILLS_VIEW:
                    updateStillsView();
                    break;
                case MSG_UI_UPDATE_RECOMMEND_VIEW:
                    updateRecommendView();
                    break;
                case MSG_UI_UPDATE_COLLECTION_VIEW:
                    if (bundle != null) {
                        boolean enable = bundle.getBoolean(KEY_B_ENABLE);
                        if (mBtnCollection != null) {
                            mBtnCollection.setChecked(enable);
                        }
                    }
                    break;
                // Installs a record handed in through the arguments. It starts the same row
                // requests and redraw as a content/get success, but does not set isCache.
                case MSG_UI_VIDEO_CONTENT_UPDATED:
                    VideoContent module = bundle.getParcelable(KEY_O_VIDEO_CONTENT);
                    if (module != null) {
                        mVideoContent = module;
                        requestContentInfo(mVideoContent.getContentId(), mVideoContent.getContentType());
                        // Inside the Handler this call resolves to Handler.sendMessage, so it
                        // posts straight to this handler rather than through the fragment's
                        // null-checked method.
                        sendMessage(createMessage(MSG_UI_UPDATE_CONTENT_VIEW, null));
                    }
                    break;
                // Shows the server's error message. Confirming also sends the redraw code to the
                // host.
                case MSG_UI_SHOW_DIALOG_RESPONSE_ERROR:
                    if (bundle != null) {
                        int code = bundle.getInt(KEY_I_CODE);
                        int status = bundle.getInt(KEY_I_STATUS);
                        String str = bundle.getString(KEY_S_ERR_MESSAGE);

                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(str)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();

                                        if (mFragmentCallback != null) {
                                            mFragmentCallback.sendMessage(createMessage(MSG_UI_UPDATE_CONTENT_VIEW, null));
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                })
                                .show(getFragmentManager(), FDialog.class.getSimpleName());
                    }
                    break;
                // Shows a fixed retry text instead of the server message, and confirming also
                // sends the redraw code to the host.
                case MSG_UI_SHOW_DIALOG_RESPONSE_PARSER_ERR:
                    if (bundle != null) {
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                .setMessageText(getString(R.string.tv_login_network_error_retry))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();

                                        if (mFragmentCallback != null) {
                                            mFragmentCallback.sendMessage(createMessage(MSG_UI_UPDATE_CONTENT_VIEW, null));
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog dialog) {

                                    }

                                    @Override
                                    public void onDismiss() {

                                    }
                                })
                                .show(getFragmentManager(), FDialog.class.getSimpleName());
                    }
                    break;
                // Shows the error only when the share callback asked for a dialog. The share panel
                // closes in every case.
                case MSG_UI_UPDATE_SHARE_DONE:
                    if (bundle != null) {
                        boolean isNeedDialog = bundle.getBoolean(KEY_B_IS_NEED_DIALOG);
                        String err_message = bundle.getString(KEY_S_ERR_MESSAGE);

                        if (isNeedDialog) {
                            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                    .setMessageText(err_message)
                                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                    .setDialogEventListener(new FDialog.DialogEventListener() {
                                        @Override
                                        public void onPositiveButtonClick(FDialog dialog) {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(FDialog dialog) {

                                        }

                                        @Override
                                        public void onMoreActionButtonClick(FDialog dialog) {

                                        }

                                        @Override
                                        public void onDismiss() {

                                        }
                                    })
                                    .show(getFragmentManager(), FDialog.class.getSimpleName());
                        }

                        if (mShareLayout != null) {
                            mShareLayout.setVisibility(View.GONE);
                        }
                    }
                    break;
                case MSG_UI_UPDATE_REMIND_RATING:
                    if (Utils.isNeedRemindRating(true) && Utils.isNeedCountUserWatchTime(true)) {
                        FRemindRatingDialog.newInstance(FRemindRatingDialog.STYLE_POSITIVE_BUTTON | FRemindRatingDialog.STYLE_NEGATIVE_BUTTON)
                                .setTitleText(getString(R.string.do_you_like_friday))
                                .setMessageText(getString(R.string.go_to_google_store_now))
                                .setDialogCancelable(false)
                                .setPositiveButtonText(getString(R.string.go_to_rating))
                                .setNegativeButtonText(getString(R.string.action_cancel))
                                .setCheckBoxText(getString(R.string.already_rating))
                                .setDialogEventListener(new FRemindRatingDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FRemindRatingDialog dialog, boolean isChecked) {
                                        dialog.dismiss();

                                        // The activity is checked because the dialog can outlive
                                        // the fragment's attachment.
                                        Activity activity = getActivity();

                                        if (activity != null) {
                                            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                                            try {
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                Log.e(TAG, "Can't found google play service.");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FRemindRatingDialog dialog, boolean isChecked) {
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FRemindRatingDialog dialog, boolean isChecked) {

                                    }

                                    @Override
                                    public void onDismiss(boolean isChecked) {
                                        SharedPreferencesSetter.setCheckRemindRating(isChecked);
                                    }
                                })
                                .show(getFragmentManager(), FRemindRatingDialog.class.getSimpleName());
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 移除 Recycler View 滾動事件監聽。<br>
     */
    private void removeRecycleListener() {
        // Called from onDestroy to remove scroll listeners from all five rows. Each row is
        // null-checked because onDestroy can run when no view was ever created.
        if (mStillsRow != null) {
            mStillsRow.removeOnScrollListener();
        }

        if (mRecommendRow != null) {
            mRecommendRow.removeOnScrollListener();
        }

        if (mScenesRow != null) {
            mScenesRow.removeOnScrollListener();
        }

        if (mTrailerRow != null) {
            mTrailerRow.removeOnScrollListener();
        }

        if (mSeriesMovieRow != null) {
            mSeriesMovieRow.removeOnScrollListener();
        }
    }

    /**
     * The common gate for every playback path: full titles, trailers, highlights and queued
     * actions all arrive here.
     */
    public void checkDownloader(final boolean isContinue, final MediaInfo mediaInfo) {
        // 播放影片之前，先檢查下載工具是否啟動，如果啟動，進行確認提示Dialog
        boolean isRunning = AppController.getInstance().getDownloadManager().isQueueRunning();
        // While the download queue runs, the user chooses. Keep downloading plays at once with
        // isStopDownload false. Pause sets it true, shows a notice, and plays only when that
        // notice is dismissed.
        if (isRunning) {
            if (getActivity() != null) {
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(getString(R.string.download_stop_reminding_text)).setPositiveButtonText(getString(R.string.keep_downloading)).setNegativeButtonText(getString(R.string.pause_download)).setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        isStopDownload = false;
                        dialog.dismiss();
                        playVideo(isContinue, mediaInfo);
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        isStopDownload = true;
                        dialog.dismiss();
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(getString(R.string.download_play_streaming_reminding_text)).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }

                            @Override
                            public void onDismiss() {
                                playVideo(isContinue, mediaInfo);
                            }
                        }).show(getFragmentManager(), FDialog.class.getSimpleName());
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                }).show(getFragmentManager(), FDialog.class.getSimpleName());
            }
        } else {
            // With no queue running, the flag is reset, so an earlier pause choice is not reused.
            isStopDownload = false;
            playVideo(isContinue, mediaInfo);
        }
    }
}
