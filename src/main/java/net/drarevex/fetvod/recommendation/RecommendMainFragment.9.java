package net.drarevex.fetvod.recommendation;

import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.object.PlayListItem;
import net.drarevex.fetvod.object.RecommendPoster;
import net.drarevex.fetvod.object.ReviewItem;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.object.WordCloudItem;
import net.drarevex.fetvod.service.e2etracking.E2EModelMetadata;
import net.drarevex.fetvod.service.e2etracking.E2ERequestBody;
import net.drarevex.fetvod.service.e2etracking.E2ETrackingManager;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InfiniteViewPager;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.player.EventPlayer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMainFragment extends Fragment {

    private static final String TAG = RecommendMainFragment.class.getSimpleName();

    private static final int UI_HANDLER_REFRESH_WORD_CLOUD_LIST = 2;
    private static final int UI_HANDLER_REFRESH_REVIEW_LIST = 5;
    private static final int UI_HANDLER_REFRESH_PLAY_LIST = 6;
    private static final int UI_HANDLER_REFRESH_USER_RECOMMEND_LIST = 8;
    private static final int UI_HANDLER_REFRESH_RECOMMEND_GET_LIST = 9;
    private static final int UI_HANDLER_CHECK_GET_PAY_LAYOUT = 20;

    private static final int LATEST_MAX_SELECTED_NUMBER = 15;
    private static final int MOST_VIEW_MAX_SELECTED_NUMBER = 15;
    private static final int REVIEW_MAX_SELECTED_NUMBER = 10;
    private static final int HISTORY_MAX_SELECTED_NUMBER = 5;
    private static final int USER_RECOMMEND_MAX_SELECTED_NUMBER = 15;

    private InfiniteViewPager recommendViewPager;

    private EventPlayer eventPlayer;

    private boolean isViewCreated = false;
    private boolean isStopDownload = false;

    /**
     * Runs on a worker thread so parsing stays off the UI thread; the only UI signal is message 0
     * to the UI handler. Every path that reaches the handler sends that same message, on success
     * or failure, so the screen always gets a chance to redraw.
     */
    public void processLatestGetApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getLatestPosterList(RecommendMainFragment.this) == null) {
                        return;
                    }

                    // Once the list already holds 15 items, further responses are ignored rather
                    // than appended. This keeps repeated calls from stacking duplicate batches
                    // onto the row.
                    if (getLatestPosterList(RecommendMainFragment.this).size() >= LATEST_MAX_SELECTED_NUMBER) {
                        return;
                    }

                    setLatestCount(RecommendMainFragment.this, response.optInt("count"));
                    JSONArray contentList = response.getJSONArray("contentList");
                    int length = contentList.length();
                    // An empty contentList is treated like malformed data. The catch block then
                    // clears the list and still posts the refresh, so the row is redrawn empty
                    // instead of showing stale items.
                    if (length == 0) {
                        throw new JSONException("Response data length is zero.");
                    }
                    // At most 15 entries are read from one response. Entries that are not JSON
                    // objects are skipped, so fewer than 15 posters may be added.
                    for (int i = 0; i < length && i < LATEST_MAX_SELECTED_NUMBER; i++) {
                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            VideoPoster videoPoster = new VideoPoster((JSONObject) contentList.get(i));
                            getLatestPosterList(RecommendMainFragment.this).add(videoPoster);
                        }
                    }

                    // A missing handler is raised as JSONException to reuse the cleanup in the
                    // catch block. Because the handler is still null there, no refresh message is
                    // sent on this path.
                    if (getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    getUIHandler(RecommendMainFragment.this).sendEmptyMessage(0);
                } catch (JSONException e) {
                    // On any parse failure the partly filled list is discarded, so the UI never
                    // shows half a response.
                    if (getLatestPosterList(RecommendMainFragment.this) != null) {
                        getLatestPosterList(RecommendMainFragment.this).clear();
                    }

                    if (getUIHandler(RecommendMainFragment.this) != null) {
                        getUIHandler(RecommendMainFragment.this).sendEmptyMessage(0);
                    }
                    Log.e(TAG, "process API(new/get) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Same flow as processLatestGetApiResponse, applied to the most-viewed list with a cap of 15.
     * It signals the UI with message 10.
     */
    public void processMostViewListApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getMostViewItemList(RecommendMainFragment.this) == null) {
                        return;
                    }

                    if (getMostViewItemList(RecommendMainFragment.this).size() >= MOST_VIEW_MAX_SELECTED_NUMBER) {
                        return;
                    }

                    setMostViewCount(RecommendMainFragment.this, response.optInt("count"));
                    JSONArray contentList = response.getJSONArray("contentList");
                    int length = contentList.length();
                    if (length == 0) {
                        throw new JSONException("Response data length is zero.");
                    }
                    for (int i = 0; i < length && i < MOST_VIEW_MAX_SELECTED_NUMBER; i++) {
                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            getMostViewItemList(RecommendMainFragment.this).add(new VideoPoster((JSONObject) contentList.get(i)));
                        }
                    }

                    if (getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    getUIHandler(RecommendMainFragment.this).sendEmptyMessage(10);
                } catch (JSONException e) {
                    if (getMostViewItemList(RecommendMainFragment.this) != null) {
                        getMostViewItemList(RecommendMainFragment.this).clear();
                    }

                    if (getUIHandler(RecommendMainFragment.this) != null) {
                        getUIHandler(RecommendMainFragment.this).sendEmptyMessage(10);
                    }
                    Log.e(TAG, "process API(mostView/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Same flow for watch history, with a cap of 5. The items come from the "playList" array, and
     * no count is stored.
     */
    public void processPlayListApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getHistoryItemList(RecommendMainFragment.this) == null) {
                        return;
                    }

                    if (getHistoryItemList(RecommendMainFragment.this).size() >= HISTORY_MAX_SELECTED_NUMBER) {
                        return;
                    }

                    JSONArray playList = response.getJSONArray("playList");
                    int length = playList.length();
                    if (length == 0) {
                        throw new JSONException("Response data length is zero.");
                    }
                    for (int i = 0; i < length && i < HISTORY_MAX_SELECTED_NUMBER; i++) {
                        if (playList.get(i) != null && playList.get(i) instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) playList.get(i);
                            PlayListItem playListItem = new PlayListItem(jsonObject);
                            getHistoryItemList(RecommendMainFragment.this).add(playListItem);
                        }
                    }

                    if (getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    getUIHandler(RecommendMainFragment.this).sendEmptyMessage(UI_HANDLER_REFRESH_PLAY_LIST);
                } catch (JSONException e) {
                    if (getHistoryItemList(RecommendMainFragment.this) != null) {
                        getHistoryItemList(RecommendMainFragment.this).clear();
                    }

                    if (getUIHandler(RecommendMainFragment.this) != null) {
                        getUIHandler(RecommendMainFragment.this).sendEmptyMessage(UI_HANDLER_REFRESH_PLAY_LIST);
                    }
                    Log.e(TAG, "process API(play/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Unlike the other handlers, this one replaces the list instead of appending, and has no size
     * gate. It keeps at most 10 entries.
     */
    public void processRecommendGetApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray contentList = response.getJSONArray("contentList");
                    int length = contentList.length();
                    // length is never negative, so the list is cleared on every successful read of
                    // contentList, including an empty one.
                    if (length >= 0) {
                        getRecommendPosterList(RecommendMainFragment.this).clear();
                    }
                    for (int i = 0; i < length && i < 10; i++) {

                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            getRecommendPosterList(RecommendMainFragment.this).add(new RecommendPoster((JSONObject) contentList.get(i)));
                        }
                    }

                    if (getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    getUIHandler(RecommendMainFragment.this).sendEmptyMessage(UI_HANDLER_REFRESH_RECOMMEND_GET_LIST);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(recommend/get) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Same flow for reviews, with a cap of 10, read from "reviewList".
     */
    public void processReviewListApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getReviewItemList(RecommendMainFragment.this) == null) {
                        return;
                    }

                    if (getReviewItemList(RecommendMainFragment.this).size() >= REVIEW_MAX_SELECTED_NUMBER) {
                        return;
                    }

                    setReviewCount(RecommendMainFragment.this, response.optInt("count"));
                    JSONArray reviewList = response.getJSONArray("reviewList");
                    int length = reviewList.length();
                    if (length == 0) {
                        throw new JSONException("Response data length is zero.");
                    }
                    for (int i = 0; i < length && i < REVIEW_MAX_SELECTED_NUMBER; i++) {
                        if (reviewList.get(i) != null && reviewList.get(i) instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) reviewList.get(i);
                            getReviewItemList(RecommendMainFragment.this).add(new ReviewItem(jsonObject));
                        }
                    }

                    if (getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    getUIHandler(RecommendMainFragment.this).sendEmptyMessage(UI_HANDLER_REFRESH_REVIEW_LIST);
                } catch (JSONException e) {
                    if (getReviewItemList(RecommendMainFragment.this) != null) {
                        getReviewItemList(RecommendMainFragment.this).clear();
                    }

                    if (getUIHandler(RecommendMainFragment.this) != null) {
                        getUIHandler(RecommendMainFragment.this).sendEmptyMessage(UI_HANDLER_REFRESH_REVIEW_LIST);
                    }
                    Log.e(TAG, "process API(review/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Same flow for personal recommendations, with a cap of 15. It also stores recommendId and the
     * model metadata from the response.
     */
    public void processUserRecommendListApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getPersonalRecommendItemList(RecommendMainFragment.this) == null) {
                        return;
                    }

                    if (getPersonalRecommendItemList(RecommendMainFragment.this).size() >= USER_RECOMMEND_MAX_SELECTED_NUMBER) {
                        return;
                    }

                    setPersonalRecommendCount(RecommendMainFragment.this, response.optInt("count"));
                    setRecommendId(RecommendMainFragment.this, response.optString("recommendId"));
                    JSONArray contentList = response.getJSONArray("userRecommendList");
                    int length = contentList.length();
                    if (length == 0) {
                        throw new JSONException("Response data length is zero.");
                    }
                    for (int i = 0; i < length && i < USER_RECOMMEND_MAX_SELECTED_NUMBER; i++) {
                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            getPersonalRecommendItemList(RecommendMainFragment.this).add(new VideoPoster((JSONObject) contentList.get(i)));
                        }
                    }

                    // Tracking needs a Context, so when the fragment is detached the E2E event and
                    // the analytics call are skipped. The list is still filled and refreshed.
                    if (getContext() != null) {
                        setModelMetadata(RecommendMainFragment.this, new E2EModelMetadata(response.optJSONObject("model_metadata")));
                        // An "AI" mode sends an E2E screen-view event carrying the model metadata
                        // and reports "AI" to analytics. Any other mode reports only "default".
                        if (getModelMetadata(RecommendMainFragment.this).getMode().equals("AI")) {
                            E2ERequestBody e2eRequestBody = new E2ERequestBody()
                                    .setScreenView(SharedPreferencesGetter.getUID(), "friday_video_首頁", getModelMetadata(RecommendMainFragment.this).toJSONObject());
                            E2ETrackingManager.send(getContext(), e2eRequestBody);
                            if (AppController.getInstance().getFirebaseAnalytics() != null) {
                                AppController.getInstance().getFirebaseAnalytics().viewRecommendList(getString(R.string.row_title_special_recommend), "AI");
                            }
                        } else {
                            if (AppController.getInstance().getFirebaseAnalytics() != null) {
                                AppController.getInstance().getFirebaseAnalytics().viewRecommendList(getString(R.string.row_title_special_recommend), "default");
                            }
                        }
                    }

                    if (getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    getUIHandler(RecommendMainFragment.this).sendEmptyMessage(UI_HANDLER_REFRESH_USER_RECOMMEND_LIST);
                } catch (JSONException e) {
                    if (getPersonalRecommendItemList(RecommendMainFragment.this) != null) {
                        getPersonalRecommendItemList(RecommendMainFragment.this).clear();
                    }

                    if (getUIHandler(RecommendMainFragment.this) != null) {
                        getUIHandler(RecommendMainFragment.this).sendEmptyMessage(UI_HANDLER_REFRESH_USER_RECOMMEND_LIST);
                    }
                    Log.e(TAG, "process API(userRecommend/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * The word cloud has no item cap and no size gate. Each successful response replaces the whole
     * list.
     */
    public void processWordCloudListApiResponse(@NonNull final JSONObject response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (getWordCloudItemList(RecommendMainFragment.this) == null) {
                        return;
                    }

                    JSONArray wordCloudList = response.getJSONArray("wordCloudList");
                    int length = wordCloudList.length();
                    if (length == 0) {
                        throw new JSONException("Response data length is zero.");
                    }
                    // The list is cleared only after the empty check passes. An empty response
                    // still ends up cleared, through the catch block.
                    getWordCloudItemList(RecommendMainFragment.this).clear();
                    for (int i = 0; i < length; i++) {
                        if (wordCloudList.get(i) != null && wordCloudList.get(i) instanceof JSONObject) {
                            JSONObject jsonObject = (JSONObject) wordCloudList.get(i);
                            getWordCloudItemList(RecommendMainFragment.this).add(new WordCloudItem(jsonObject));
                        }
                    }

                    if (getUIHandler(RecommendMainFragment.this) == null) {
                        throw new JSONException("UI Handler is null.");
                    }
                    getUIHandler(RecommendMainFragment.this).sendEmptyMessage(UI_HANDLER_REFRESH_WORD_CLOUD_LIST);
                } catch (JSONException e) {
                    if (getWordCloudItemList(RecommendMainFragment.this) != null) {
                        getWordCloudItemList(RecommendMainFragment.this).clear();
                    }

                    if (getUIHandler(RecommendMainFragment.this) != null) {
                        getUIHandler(RecommendMainFragment.this).sendEmptyMessage(UI_HANDLER_REFRESH_WORD_CLOUD_LIST);
                    }
                    Log.e(TAG, "process API(wordCloud/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Flushes the recommendation content-id logs for the personal, category and actor rows in this
     * order. It is called when the page becomes hidden.
     */
    public void sendLogRecommendContentId() {
        sendLogPersonalRecommendContentId();
        sendLogCategoryRecommendContentId();
        sendLogActorRecommendContentId();
    }

    /**
     * Only applies outside vertical display mode. Portrait uses no margins; landscape adds 250dp
     * on the left and right of the pager.
     */
    public void setRecommendViewPagerMargin() {

        if (Utils.isVerticalDisplay()) {
            return;
        }
        // recommendViewPager must already be inflated and inside a ConstraintLayout, or the cast
        // and access fail.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) recommendViewPager.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.setMargins(0, 0, 0, 0);
        } else {
            layoutParams.setMargins(Utils.dpToPx(getActivity(), 250), Utils.dpToPx(getActivity(), 0),
                    Utils.dpToPx(getActivity(), 250), Utils.dpToPx(getActivity(), 0));
        }
        recommendViewPager.setLayoutParams(layoutParams);
    }

    /**
     * Drives page-level work from visibility. Work that needs views runs only after isViewCreated
     * is set; navigation bar, banner and recap updates run on every visible call.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (isViewCreated) {
                // With no token, only a check for the pay layout is posted, 200 ms later. With a
                // token, the layout is built from data straight away.
                if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) {
                    if (mUIHandler != null) {
                        mUIHandler.sendEmptyMessageDelayed(UI_HANDLER_CHECK_GET_PAY_LAYOUT, 200);
                    }
                } else {
                    createLayoutWithData();
                }
                // Auto-scroll starts only once an adapter is attached. The hidden branch pauses it
                // under the same condition, so the two stay paired.
                if (recommendViewPager != null && recommendViewPager.getAdapter() != null) {
                    recommendViewPager.startAutoScroll();
                }
                if (AppConfiguration.isDetect()) {
                    setDetectListener();
                }
                // Event types 3 and 5 load special event data here. On hide, the same types stop
                // the event player and its view counter.
                if(AppConfiguration.getEventType() == 3
                        || AppConfiguration.getEventType() == 5) {
                    getSpecialEventIndexData();
                }
                AppController.getInstance().getFirebaseAnalytics().viewRecommendPageEvent();
                setGetPayUserLayout();
            }

            if (getActivity() != null && getActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.updateNavigationBarStatus();
                    // Centre type 1 starts the AI image sleep timer each time the page becomes
                    // visible.
                    if (mainActivity.getNavigationBarCenterType() == 1) {
                        mainActivity.getNavigationBar().startAIImageSleepTimer();
                    }
                }

            }

            setGetPayUserLayout();
            showBanner();
            setRecapButtonVisible();

        } else {

            // Logs are sent on every hide, even before the view is created.
            sendLogRecommendContentId();

            if (isViewCreated) {
                if (recommendViewPager != null && recommendViewPager.getAdapter() != null) {
                    recommendViewPager.pauseAutoScroll();
                }
                if (AppConfiguration.isDetect()) {
                    removeDetectListener();
                }
                if (AppConfiguration.getEventType() == 3
                        || AppConfiguration.getEventType() == 5) {
                    if(eventPlayer!=null){
                        eventPlayer.stopPlayer();
                        eventPlayer.stopViewCounter();
                    }
                }
            }
            hideBanner();
        }
    }

    /**
     * If downloads are queued, the user chooses to keep or pause them before playback. Either
     * choice then continues to playVideo.
     */
    private void checkDownloader(final boolean checkReminding, final MultiViewInfo info) {
        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {

            if (getActivity() == null) {
                return;
            }
            FDialog.newInstance(393216).setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                            playVideo(checkReminding, info);
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                            // Records the pause choice. The download queue itself is not touched
                            // here.
                            isStopDownload = true;
                            playVideo(checkReminding, info);
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) {

                        }

                        @Override
                        public void onDismiss() {

                        }
                    }).show(getFragmentManager(), "FDialog");

        } else {
            // Resets the flag so a pause choice from an earlier playback does not carry over.
            isStopDownload = false;
            playVideo(checkReminding, info);
        }
    }

    /**
     * With checkReminding set and a saved position on info, the user chooses between resuming and
     * restarting. Otherwise playback starts with the resume flag false.
     */
    public void playVideo(final boolean checkReminding, final MultiViewInfo info) {

        if (checkReminding) {
            if (info.isNeedReminding()) {
                FDialog.newInstance(android.R.color.darker_gray).setTitleText(info.getChineseName())
                        .setMessageText(getString(R.string.continue_play_reminding_text))
                        .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                        .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                        .setPageViewContentDesc(getString(R.string.alert_view))
                        .setPositiveContentDesc(getString(R.string.playContinueBtn))
                        .setNegativeContentDesc(getString(R.string.playResetBtn))
                        .setMessageTextContentDesc(getString(R.string.alert_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                                // true asks playVideoFromUserProgress to resume from the user's
                                // saved progress; the replay button passes false.
                                playVideoFromUserProgress(info, true);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                                playVideoFromUserProgress(info, false);
                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog fDialog) {

                            }

                            @Override
                            public void onDismiss() {

                            }
                        })
                        .show(getFragmentManager(), "FDialog");
            } else {
                playVideoFromUserProgress(info, false);
            }
        } else {
            playVideoFromUserProgress(info, false);
        }
    }

    /**
     * Static bridge that forwards its arguments unchanged to the instance request method.
     */
    public static void callRequestUserRecommendListApi(RecommendMainFragment fragment, int i, int i1, String s, boolean z) {
        fragment.requestUserRecommendListApi(i, i1, s, z);
    }

}
