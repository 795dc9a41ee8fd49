/*
 * Builds the main info tab of a title's detail page: an episode grid, the download, collection and
 * share controls, an EST purchase button, trailer and play-progress state on the poster, the
 * scenes, stills and related-title rows, and a promotional activity banner. Most update and
 * process methods read mVideoContent and the list fields, return early when a view or the data is
 * absent, and then switch visibility and text. Requests to load a title go out as Message objects
 * through sendMessage to mMessageHandler: what 0 carries a content id, type and recommend id, and
 * what 99 carries an already loaded VideoContent. createDefaultRowLayout binds the three
 * horizontal rows to the list fields and picks their sizes from fragmentType.
 */
package net.drarevex.fetvod.detail.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.episode.DetailEpisodeAdapter;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.FridayActivityPlacement;
import net.drarevex.fetvod.object.ImageItem;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.intent.DetailStillsActivityIntent;
import net.drarevex.fetvod.tool.intent.DetailTrailerActivityIntent;
import net.drarevex.fetvod.ui.DetailPosterLayout;
import net.drarevex.fetvod.ui.DownloadIcon;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;
import net.drarevex.fetvod.voplayer.object.DownloadState;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {
    /**
     * Log tag for this class, used by the episode-click and play-progress error logs.
     */
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    /**
     * Read only in setUserVisibleHint, where it blocks any load request until it is true.
     */
    private boolean isViewCreated = false;
    /**
     * When true, setUserVisibleHint sends no message at all, whether or not content is loaded.
     */
    private boolean isCache = false;

    /**
     * Content id and type sent with a what 0 load request when no VideoContent is held yet.
     */
    private int mContentId;
    private String mRecommendId;

    private int mContentType;
    /**
     * Added to the load request only when non-empty; cleared when a related title is opened.
     */
    private String mEventPageId;

    /**
     * Chooses the recommend row layout: values 2, 3 and 4 get the horizontal poster height and
     * size 18, any other value gets the vertical height and size 14.
     */
    private int fragmentType;
    /**
     * Totals shown in the row titles and compared with 4 to decide the "more" button; they are
     * kept apart from the list sizes, so a title can show a count larger than the items loaded.
     */
    private int mStillsCount;
    private int mScenesCount;

    private VideoContent mVideoContent;

    /**
     * Bound to the recommend row in createDefaultRowLayout and emptied and refilled in
     * updateRecommendView, so it must be allocated before either runs.
     */
    private ArrayList<VideoPoster> mRecommendList;
    private ArrayList<ImageItem> mStillsList;
    private ArrayList<VideoPoster> mScenesList;
    /**
     * Only its size is read here; while it is null, updateTrailerView returns without changing the
     * trailer layout.
     */
    private ArrayList<VideoPoster> mTrailerList;
    private ArrayList<Episode> mEpisodeArrayList;

    /**
     * Created once on the first non-empty episode list and reused afterwards through setDataList.
     */
    private DetailEpisodeAdapter mEpisodeAdapter;
    private DetailPosterLayout mInfoPosterView;
    private DownloadIcon mBtnDownload;
    private TextView mTxtDownload;
    private CheckBox mBtnCollection;
    private TextView mTxtCollection;
    private ImageView mBtnShare;
    private TextView mTxtShare;
    private HorizontalRowView mStillsRow;
    private HorizontalRowView mRecommendRow;
    private HorizontalRowView mScenesRow;
    private Button mBtnESTPurchase;

    private ConstraintLayout mEpisodeLayout;
    private RecyclerView mEpisodeRecycleView;
    private LinearLayout mEpisodeTitle;

    private Button mBtnActivity;
    private ImageView mImgActivity,mIconActivity;
    private ConstraintLayout mFridayActivityLayout;

    private FridayActivityPlacement mFridayActivityPlacement;

    /**
     * Holds the MediaInfo built for the last episode clicked that was not already being cast.
     */
    private MediaInfo mTargetMediaInfo;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isViewCreated) {
                if (!isCache) {     // 不是快取
                    if (mVideoContent == null) {
                        Bundle fromBundle = new Bundle();
                        fromBundle.putInt("KEY_I_CONTENT_ID", mContentId);
                        fromBundle.putInt("KEY_I_CONTENT_TYPE", mContentType);
                        fromBundle.putString("KEY_S_RECOMMEND_ID", mRecommendId);
                        if (!TextUtils.isEmpty(mEventPageId)) {
                            fromBundle.putString("KEY_S_EVENT_PAGE_ID", mEventPageId);
                        }
                        this.sendMessage(0, fromBundle);
                    } else {
                        // 呼叫主畫面更新畫面
                        Bundle fromBundle = new Bundle();
                        fromBundle.putParcelable("KEY_O_VIDEO_CONTENT", mVideoContent);
                        this.sendMessage(99, fromBundle);
                    }
                }
            }
        }
    }

    /**
     * Shows the episode grid only for content types other than 1 that have at least one episode;
     * the first such call builds the adapter and the 5-column grid, and later calls just swap the
     * data into the existing adapter.
     */
    private void processEpisodeLayout() {
        if (mVideoContent == null || mEpisodeLayout == null || mEpisodeTitle == null) {
            return;
        }

        if (mVideoContent.getContentType() == 1) {
            mEpisodeLayout.setVisibility(View.GONE);
        } else {
            mEpisodeLayout.setVisibility(View.VISIBLE);
            mEpisodeArrayList = mVideoContent.getEpisodeList();
            if (mEpisodeArrayList == null || mEpisodeArrayList.size() == 0) {
                mEpisodeLayout.setVisibility(View.GONE);
            } else {
                mEpisodeLayout.setVisibility(View.VISIBLE);
                processEpisodeTitle();

                if (mEpisodeAdapter == null) {
                    // The adapter is built with the fixed value 2 and the still image URL, and
                    // setDisplay10ItemOnly limits it to a short list.
                    mEpisodeAdapter = new DetailEpisodeAdapter(getContext(), mEpisodeArrayList, 2, mVideoContent.getStillImageUrl());
                    mEpisodeAdapter.setDisplay10ItemOnly(true);
                    mEpisodeAdapter.setOnEpisodeClickListener(
                            new DetailEpisodeAdapter.OnEpisodeItemEventListener() {
                        @Override
                        public void onEpisodeClick(Episode episode, int position) {
                            // The clicked episode is marked with play status 1 and only its own
                            // cell is redrawn, so the grid updates without a full refresh.
                            episode.setPlayStatus(1);
                            mEpisodeAdapter.notifyItemChanged(position);
                            // 判斷目前是否已在投放同一部片
                            // true : 推去使用者介面
                            // false : 要進行播放
                            if (AppController.getInstance().getCastManager().isCastPlayingSameVideo(episode.getStreamingId())) {
                                Intent castIntent = new Intent(DetailMovieMainFragment.this.getActivity(), CastRemoteActivity.class);
                                DetailMovieMainFragment.this.getActivity().startActivity(castIntent);

                            } else {
                                // A fresh MediaInfo comes from the whole content and is then
                                // narrowed to the clicked episode before playNormalVideo receives
                                // it.
                                mTargetMediaInfo = mVideoContent.toMediaInfo();
                                Log.e(TAG, "onEpisodeClick , name = " + episode.getEpisodeName());
                                mTargetMediaInfo.updateEpisodeInfo(episode);

                                Log.e(TAG, mTargetMediaInfo.toString());

                                playNormalVideo(mTargetMediaInfo);
                            }
                        }

                        @Override
                        public void onPartiallyLoading() {

                        }
                    });
                    // Set up only together with a new adapter, so the layout manager and fixed
                    // size are applied once per fragment.
                    GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
                    mEpisodeRecycleView.setLayoutManager(layoutManager);
                    mEpisodeRecycleView.setAdapter(mEpisodeAdapter);
                    mEpisodeRecycleView.setHasFixedSize(true);

                } else {
                    mEpisodeAdapter.setDataList(mEpisodeArrayList);
                    mEpisodeAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    /**
     * Sends one analytics event for the activity button, made of a service-type label, the Chinese
     * title, the button text and the screen id passed in as fetId.
     */
    private void processFridayActivityButtonAnalytics(String fetId) {
        if(mVideoContent == null || mFridayActivityPlacement == null){
            return;
        }
        String url = mFridayActivityPlacement.getPlacementUrl();
        int serviceType = mFridayActivityPlacement.getServiceType();
        String title = mVideoContent.getChineseName();
        String button = mFridayActivityPlacement.getPlacementDescription() ;
        String currentScreen = fetId;

        String fridayType;
        // Service types 1, 2 and 3 each map to their own fixed label; any other value gets the
        // default label.
        switch (serviceType){
            case 1:
                fridayType = "friDay\u97f3\u6a02";
                break;
            case 2:
                fridayType=  "friDay\u96f2\u904a\u6232";
                break;
            case 3:
                fridayType=  "friDay\u8cfc\u7269";
                break;
            default:
                fridayType = "\u672a\u77e5";
        }

        //如果 FIREBASE 沒有啟用，或者 URL 空的，就不送出
        if(AppController.getInstance().getFirebaseAnalytics() != null && !TextUtils.isEmpty(url)){
            AppController.getInstance().getFirebaseAnalytics().fridayActivityButtonAction(fridayType, title, button, currentScreen);
        }
    }


    /**
     * visible is applied to the button and its label together; a null state leaves the label text
     * unchanged.
     */
    private void setDownloadTextState(int visible, DownloadState state) {
        if (mBtnDownload == null || mTxtDownload == null) {
            return;
        }

        mBtnDownload.setVisibility(visible);
        mTxtDownload.setVisibility(visible);

        if (state != null) {
            // Icon states 0, 1 and 768 each pick their own string resource; any other value, for
            // example 2, shows the waiting text.
            switch (state.getIconState()) {
                case 0:
                    mTxtDownload.setText(getString(R.string.detail_download_none));
                    break;
                case 1:
                    mTxtDownload.setText(getString(R.string.detail_download_completed));
                    break;
                case 768:
                    mTxtDownload.setText(getString(R.string.detail_download_downloading));
                    break;
                default:
                    mTxtDownload.setText(getString(R.string.detail_download_waiting));
                    break;
            }
        }
    }

    private void setCollectionIcon(boolean isChecked) {
        // Passing -1 makes the two-argument form skip the visibility change, because it applies
        // visibility only for values of 0 or more, and View.VISIBLE, INVISIBLE and GONE are all
        // non-negative.
        setCollectionIcon(-1, isChecked);
    }

    /**
     * 設定圖示到畫面上
     *
     * @param visible     控制是否需要顯示
     * @param isCollected 控制圖示狀態
     */
    private void setCollectionIcon(int visible, boolean isCollected) {
        if (mBtnCollection == null || mTxtCollection == null || mVideoContent == null)
            return;

        if (visible >= 0) {
            mBtnCollection.setVisibility(visible);
            mTxtCollection.setVisibility(visible);
        }

        // When the content is empty, the booking strings are used instead of the collection
        // strings, for both the on and the off state.
        if (isCollected) {
            mBtnCollection.setChecked(true);
            if (mVideoContent.isEmpty()) {
                mTxtCollection.setText(getString(R.string.detail_booking_on));
            } else {
                mTxtCollection.setText(getString(R.string.detail_collection_on));
            }
        } else {
            mBtnCollection.setChecked(false);
            if (mVideoContent.isEmpty()) {
                mTxtCollection.setText(getString(R.string.detail_booking_off));
            } else {
                mTxtCollection.setText(getString(R.string.detail_collection_off));
            }
        }
    }

    private void setShareIcon(int visible) {
        if (mBtnShare == null || mTxtShare == null) {
            return;
        }
        mBtnShare.setVisibility(visible);
        mTxtShare.setVisibility(visible);
    }

    // 只有電影、內容不為空，且屬於 EST 內容時，才呈現購買按鈕
    private void processEstButton() {
        if (mVideoContent == null || mBtnESTPurchase == null) {
            return;
        }
        // On the hide paths the click listener is also set to null, so a button that was shown for
        // earlier content stops sending clicks to this fragment.
        if (mVideoContent.getContentType() == 1) {
            if(mVideoContent.isEmpty() || !TagFactory.isESTContent(mVideoContent.getPaymentTagList())){
                mBtnESTPurchase.setVisibility(View.GONE);
                mBtnESTPurchase.setOnClickListener(null);
            }else{
                mBtnESTPurchase.setVisibility(View.VISIBLE);
                mBtnESTPurchase.setOnClickListener(this);
            }
        } else {
            mBtnESTPurchase.setVisibility(View.GONE);
            mBtnESTPurchase.setOnClickListener(null);
        }

    }

    // 根據 trailer list 內容，決定是否呈現「預告片」
    private void updateTrailerView() {
        // A null trailer list counts as "no decision" and leaves the poster untouched, while an
        // empty list hides the trailer layout.
        if (getContext() == null || mVideoContent == null || mTrailerList == null || mInfoPosterView == null)
            return;
        // 判斷目前是否有可以播放的預告片資訊
        if (mTrailerList.size() == 0) {
            mInfoPosterView.hidePlayTrailerLayout();
        } else {
            mInfoPosterView.showPlayTrailerLayout();
        }
    }

    // 設定精剪內容
    private void updateScenesView() {
        if (getContext() == null)
            return;

        // The row is hidden when there are no items, but its title, data and listeners are still
        // set below, so it is ready if it is shown later.
        if (mScenesList == null || mScenesList.size() == 0) {
            mScenesRow.setVisibility(View.GONE);
        } else {
            mScenesRow.setVisibility(View.VISIBLE);
        }

        String rowTitle = getString(R.string.detail_row_title_high_light);
        // The count shown is capped: 98 shows "98", while 99 and anything larger show "99+",
        // because the test is strictly less than 99.
        String subTitle = (mScenesCount < 99) ? String.valueOf(mScenesCount) : "99+";
        mScenesRow.setTitle(rowTitle + "(" + subTitle + ")", "");
        mScenesRow.setData(mScenesList);

        mScenesRow.setOnViewItemClickListener(new AdapterOnItemClickListener() {
            @Override
            public void onItemClick(int rowIndex, int itemIndex) {
                // itemIndex indexes mScenesList directly, so it relies on the row showing that
                // same list in the same order.
                VideoPoster poster = mScenesList.get(itemIndex);
                playTrailerVideo(poster, itemIndex, true);
            }

            @Override
            public void onPartiallyLoading() {

            }
        });

        // 剛好等於的時候，沒有「更多」按鈕
        if (mScenesCount > 4) {
            mScenesRow.setMoreButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailTrailerActivityIntent intent = new DetailTrailerActivityIntent(1, mVideoContent);
                    intent.go(getContext());

                }
            });
        }
    }

    // 根據 final play 內容，設定「播放按鈕」上的進度條，與說明字串
    // 1. 如果停止時間是 0，代表尚未播放過
    // 2. 停止時間與影片長度相差不到 60 秒時，判定為播完了。
    private void updatePlayIcon() {
        // With no final-play record or a stop time of 0, the bar shows 0; otherwise a gap of less
        // than 60 between duration and stop time counts as finished.
        if (getContext() == null || mVideoContent == null || mInfoPosterView == null)
            return;

        // 一、未擁有時，隱藏播放說明
        if (mVideoContent.isEmpty()) {
            mInfoPosterView.hidePlayDescLayout();
        } else {
            // 顯示「播放說明」
            mInfoPosterView.showPlayDescLayout();

            // 二、表示已擁有時，進一步判斷 finalPlayList 是否有資料
            ArrayList<FinalPlay> finalPlaysList = mVideoContent.getFinalPlaysList();

            // 1. 當 finalPlayList 沒有資料時，固定用播放按鈕
            if (finalPlaysList == null || finalPlaysList.size() == 0) {
                mInfoPosterView.setText(getString(R.string.detail_poster_reminding_text_play));
                mInfoPosterView.setProgress(0);
            } else {
                // 2. 當有資料時，就要依據來源進行判斷
                // 防呆設計：先行初始化參數
                int currentTime = 0;
                int duration = 0;
                int progress = 0;
                // Only the first final-play entry is used, even when the list holds more than one.
                FinalPlay finalPlay = finalPlaysList.get(0);

                // A stop time or duration that fails to parse stays 0, so a bad stop time falls
                // into the never-played branch.
                try {
                    currentTime = Integer.parseInt(finalPlay.getStopTime());
                    duration = Integer.parseInt(finalPlay.getDuration());
                } catch (Exception e) {
                    Log.e(TAG, "stopTime or Duration parser error.");
                }

                if (currentTime == 0) {
                    // 2.1 目前停止時間為 0，表示還沒播放過
                    mInfoPosterView.setText(getString(R.string.detail_poster_reminding_text_play));
                } else {
                    // 2.2 已經播過，要進一步判斷是否播完

                    // 只要影片長度，與停止時間相差在 60 秒內，都設成播畢。

                    if ((duration - currentTime) < 60) {
                        // When duration failed to parse but stop time did not, the gap is negative
                        // and this branch is taken, so the division below never runs with a
                        // duration of 0.
                        progress = 100;
                    } else {
                        progress = currentTime * 100 / duration;
                    }

                    if (progress == 100) {
                        mInfoPosterView.setText(getString(R.string.detail_poster_reminding_text_play));
                    } else {
                        mInfoPosterView.setText(getString(R.string.detail_poster_reminding_text_play_continue));
                    }
                }

                mInfoPosterView.setProgress(progress);
            }

        }
    }

    // 劇照
    private void updateStillsView() {
        if (getContext() == null)
            return;

        if (mStillsList == null || mStillsList.size() == 0) {
            mStillsRow.setVisibility(View.GONE);
        } else {
            mStillsRow.setVisibility(View.VISIBLE);
        }

        String rowTitle = getString(R.string.detail_row_title_poster);
        // Same capping as the scenes row: any count of 99 or more shows as "99+".
        String subTitle = (mStillsCount < 99) ? String.valueOf(mStillsCount) : "99+";
        mStillsRow.setTitle(rowTitle + "(" + subTitle + ")", "");
        mStillsRow.setData(mStillsList);
        mStillsRow.setOnViewItemClickListener(new AdapterOnItemClickListener() {
            @Override
            public void onItemClick(int rowIndex, int itemIndex) {
                // A tapped still opens the stills screen at that item's index, while the "more"
                // button opens it at index 0.
                DetailStillsActivityIntent intent = new DetailStillsActivityIntent(
                        mVideoContent.getContentId(),
                        mVideoContent.getContentType(), itemIndex);
                intent.go(getContext());
            }

            @Override
            public void onPartiallyLoading() {

            }
        });

        // 剛好等於的時候，沒有「更多」按鈕
        if (mStillsCount > 4) {
            mStillsRow.setMoreButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailStillsActivityIntent intent = new DetailStillsActivityIntent(
                            mVideoContent.getContentId(),
                            mVideoContent.getContentType(), 0);
                    intent.go(getContext());
                }
            });
        }
    }

    // 如果「相關影片」沒有資料，隱藏此row
    private void updateRecommendView() {
        if (getContext() == null || mVideoContent == null)
            return;

        // Final so the click listener below reads the same list object that was given to the row,
        // even if the content changes later.
        final ArrayList<VideoPoster> relatedList = mVideoContent.getRelatedList();

        if (relatedList == null || relatedList.size() == 0) {
            mRecommendRow.setVisibility(View.GONE);
            // mRecommendList is cleared and refilled instead of replaced, because the row was
            // bound to this same list object in createDefaultRowLayout.
            mRecommendList.clear();

        } else {
            mRecommendRow.setVisibility(View.VISIBLE);

            mRecommendList.clear();
            mRecommendList.addAll(relatedList);
        }

        mRecommendRow.setTitle(getRecommendRowTitle(mVideoContent.getContentType()), "");
        mRecommendRow.setData(relatedList);

        mRecommendRow.setOnViewItemClickListener(new AdapterOnItemClickListener() {
            @Override
            public void onItemClick(int rowIndex, int itemIndex) {
                // Guard for taps that reach the listener while the related list is null or empty,
                // which would otherwise fail on get.
                if(relatedList == null || relatedList.size() == 0){
                    return;
                }
                VideoPoster poster = relatedList.get(itemIndex);
                int recommendContentId = poster.getContentId();
                int recommendContentType = poster.getContentType();
                // The recommend id of the current content, not of the tapped poster, goes with the
                // request for the related title.
                String recommendId = String.valueOf(mVideoContent.getRecommendId());
                Bundle recommendBundle = new Bundle();
                recommendBundle.putInt("KEY_I_CONTENT_ID", recommendContentId);
                recommendBundle.putInt("KEY_I_CONTENT_TYPE", recommendContentType);
                recommendBundle.putString("KEY_S_RECOMMEND_ID", recommendId);
                // Cleared before the load request so that later visibility-triggered reloads no
                // longer attach the event page id of the previous title.
                mEventPageId = "";
                sendMessage(0, recommendBundle);
            }

            @Override
            public void onPartiallyLoading() {

            }
        });
    }

    private void updateFridayActivityView() {
        // Every banner view must exist; if one is missing, nothing changes, not even visibility.
        if (getContext() == null || mFridayActivityLayout ==null|| mBtnActivity == null|| mImgActivity == null || mIconActivity == null) {
            return;
        }

        if (mFridayActivityPlacement == null) {
            // 不顯示 friday 活動
            mFridayActivityLayout.setVisibility(View.GONE);
        } else {
            String fridayActivityText = mFridayActivityPlacement.getPlacementDescription();
            String fridayActivityUrl = mFridayActivityPlacement.getPlacementUrl();
            String fridayActivityImgUrl = mFridayActivityPlacement.getPlacementImageUrl();

            // A placement with no URL is treated as absent, so the banner shows only when a target
            // URL exists.
            if (TextUtils.isEmpty(fridayActivityUrl)) {
                // 不顯示 friday 活動
                mFridayActivityLayout.setVisibility(View.GONE);
            } else {

                mFridayActivityLayout.setVisibility(View.VISIBLE);

                // An empty description falls back to a string resource, so the button never shows
                // blank text.
                if (TextUtils.isEmpty(fridayActivityText)) {
                    fridayActivityText = getString(R.string.i_want_to_go);
                }
                mBtnActivity.setText(fridayActivityText);
                ImageLoader.loadFridayActivityImage(getContext(), mImgActivity,fridayActivityImgUrl);

                // 設定點擊事件
                mBtnActivity.setOnClickListener(mFridayActivityBtnClickListener);
                mIconActivity.setOnClickListener(mFridayActivityBtnClickListener);
                mImgActivity.setOnClickListener(mFridayActivityBtnClickListener);
            }
        }

    }

    // --- Handler

    public void sendMessage(int what, Bundle b, int delay) {
        // Does nothing while mMessageHandler is null, so a message sent before the handler is set
        // is dropped and not queued; delay is in milliseconds.
        if (mMessageHandler != null) {
            Message message = createMessage(what, b);
            mMessageHandler.sendMessageDelayed(message, delay);
        }
    }

    public void sendMessage(int what, Bundle b) {
        sendMessage(what, b, 0);
    }

    /**
     * Builds a new Message rather than taking one from the pool, with the bundle attached as its
     * data.
     */
    private Message createMessage(int what, Bundle data) {
        Message message = new Message();
        message.what = what;
        message.setData(data);
        return message;
    }

    // 建立各個 row Layout，並帶入預設資料
    private void createDefaultRowLayout() {
        // All three rows share the same left margin, taken from one dimension resource.
        int marginStart = getResources().getDimensionPixelSize(R.dimen.detail_bottom_content_layout_margin_left);
        // 精剪內容
        mScenesRow.init(10, marginStart, mScenesList);
        mScenesRow.setTitle(getString(R.string.detail_row_title_high_light), "");

        // 劇照
        mStillsRow.init(9, marginStart, mStillsList);
        mStillsRow.setTitle(getString(R.string.detail_row_title_poster), "");

        int horizontalBoxCount;
        int imageHeight;

        // SERIES , VARIETY , ANIMATION
        switch (fragmentType) {
            case 2:
            case 3:
            case 4:

                horizontalBoxCount = 18;
                imageHeight = (int)getResources().getDimension(R.dimen.horizontal_row_horizontal_poster_height);
                break;
            default:
                horizontalBoxCount = 14;
                imageHeight = (int)getResources().getDimension(R.dimen.horizontal_row_vertical_poster_height);
                break;
        }

        // 相關推薦
        mRecommendRow.init(horizontalBoxCount, marginStart, mRecommendList);
        mRecommendRow.setTitle(getString(R.string.detail_row_title_recommend), "");        // 「相關影片」
        // The image height follows the same fragmentType choice, so types 2 to 4 use horizontal
        // posters and the rest use vertical ones.
        mRecommendRow.setImageHeightInHorizontalRowItem(imageHeight);

        // Detection is turned on here and off inside the callback, so the log request below is
        // sent at most once for each time this method enables it.
        mRecommendRow.setDetectEnable(true);
        mRecommendRow.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onOverHalfHorizontalRow() {
                if (mVideoContent != null) {

                    // 這裡要先停止觸發這個方法，否則不會停！
                    mRecommendRow.setDetectEnable(false);


                    int contentId = mVideoContent.getContentId();
                    int ccontentType = mVideoContent.getContentType();
                    String recommendId = mVideoContent.getRecommendId();
                    String srcRecommendId = mVideoContent.getSrcRecommendId();
                    // The related ids are joined with semicolons and no trailing separator: ids
                    // 12, 34 and 56 become "12;34;56", and an empty list sends an empty string.
                    StringBuilder sb = new StringBuilder();
                    ArrayList<VideoPoster> relatedList = mVideoContent.getRelatedList();

                    // With a null related list nothing is logged, yet detection stays off, so no
                    // later scroll in this row will trigger the log.
                    if (relatedList != null) {
                        int size = relatedList.size();

                        String relatedContentId;
                        VideoPoster item;
                        for (int i = 0; i < size; i++) {

                            item = relatedList.get(i);
                            relatedContentId = String.valueOf(item.getContentId());
                            if(i==0){
                                sb.append(relatedContentId);
                            }else{
                                sb.append(";").append(relatedContentId);
                            }

                        }

                        requestLogRecommendListApi(contentId, ccontentType, recommendId, srcRecommendId, sb.toString());

                    }
                }
            }

            @Override
            public void onOneTimePartiallyLoading() {

            }

            @Override
            public void onHorizontalRowItemVisible(int row, int item) {

            }

            @Override
            public void onStateChanged(RecyclerView baseRecyclerView, int state) {

            }
        });

    }

    /**
     * Content types 1 to 4 each pick a type-specific row title; any other type falls back to the
     * generic title used in createDefaultRowLayout.
     */
    private String getRecommendRowTitle(int contentType) {
        String title;
        switch (contentType) {
            case 1:
                title = getString(R.string.detail_row_title_movie_recommend);
                break;
            case 2:
                title = getString(R.string.detail_row_title_drama_recommend);
                break;
            case 3:
                title = getString(R.string.detail_row_title_anim_recommend);
                break;
            case 4:
                title = getString(R.string.detail_row_title_show_recommend);
                break;
            default:
                title = getString(R.string.detail_row_title_recommend);
                break;
        }
        return title;
    }


}
