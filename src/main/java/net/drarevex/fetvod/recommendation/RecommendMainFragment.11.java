package net.drarevex.fetvod.recommendation;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.object.ADItem;
import net.drarevex.fetvod.object.CabinetItem;
import net.drarevex.fetvod.object.FixedCabinetItem;
import net.drarevex.fetvod.object.PlayListItem;
import net.drarevex.fetvod.object.RecommendPoster;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.object.WordCloudItem;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.e2etracking.E2EModelMetadata;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.listener.LiveStreamTimeOutListener;
import net.drarevex.fetvod.ui.listener.OnFragmentNotification;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home recommendation screen. Each section loads through its own API request, and the result is
 * handed to a handler as an empty message. The codes used here are 1 for cabinets, 2 for the word
 * cloud, 4 for banners and 16 for fixed cabinets.
 */
public class RecommendMainFragment extends Fragment {
    private ArrayList<ADItem> adItemList;
    private HorizontalRowView adRowLayout;
    private ArrayList<CabinetItem> cabinetItemList;
    private ArrayList<FixedCabinetItem> fixedCabinetItemList;
    private ArrayList<PlayListItem> historyItemList;
    private String mActorRecommendId;
    private LinearLayout mAdViewLayoutBottom;
    private String mCategoryRecommendId;
    private int mLatestCount;
    private E2EModelMetadata mModelMetadata;
    private int mMostViewCount;
    private MultiViewInfo mMultiViewInfo;
    private OnFragmentNotification mOnFragmentNotification;
    private int mPersonalRecommendCount;
    private ArrayList<VideoPoster> mostViewItemList;
    private ArrayList<VideoPoster> personalRecommendItemList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ArrayList<WordCloudItem> wordCloudItemList;
    /**
     * Passed unchanged into every playback runnable built in playVideoContinue, playVideoFromStart
     * and playVideoFromUserProgress.
     */
    private boolean isStopDownload = false;

    // Static accessors used by the fragment's inner classes.
    public static LinearLayout getAdViewLayoutBottom(RecommendMainFragment fragment) {
        return fragment.mAdViewLayoutBottom;
    }

    public static int getLatestCount(RecommendMainFragment fragment) {
        return fragment.mLatestCount;
    }

    /**
     * The setters return the value they stored, so a caller can assign and use it in one
     * expression.
     */
    public static E2EModelMetadata setModelMetadata(RecommendMainFragment fragment, E2EModelMetadata mModelMetadata) {
        fragment.mModelMetadata = mModelMetadata;
        return mModelMetadata;
    }

    public static HorizontalRowView getAdRowLayout(RecommendMainFragment fragment) {
        return fragment.adRowLayout;
    }

    public static int setLatestCount(RecommendMainFragment fragment, int mLatestCount) {
        fragment.mLatestCount = mLatestCount;
        return mLatestCount;
    }

    public static String getCategoryRecommendId(RecommendMainFragment fragment) {
        return fragment.mCategoryRecommendId;
    }

    /**
     * Forwards all arguments unchanged. Argument order must match requestContentGetApi, because
     * several parameters share a type and a swap would still compile.
     */
    public static void callRequestContentGetApi(RecommendMainFragment fragment, int getApi, int listNum, String labelCode,
            String api2_Id, int dataKind, int tempCount, PlayListItem playListItem) {
        fragment.requestContentGetApi(getApi, listNum, labelCode, api2_Id, dataKind, tempCount, playListItem);
    }

    public static void callRequestNewGetApi(RecommendMainFragment fragment, int apiType, int count, boolean isRefresh,
            boolean isSecond) {
        fragment.requestNewGetApi(apiType, count, isRefresh, isSecond);
    }

    public static String setCategoryRecommendId(RecommendMainFragment fragment, String mCategoryRecommendId) {
        fragment.mCategoryRecommendId = mCategoryRecommendId;
        return mCategoryRecommendId;
    }

    public static void callPlayMultiViewVideo(RecommendMainFragment fragment, PlayListItem item) {
        fragment.playMultiViewVideo(item);
    }

    /**
     * A zero delay still defers the request to a later pass of the message loop, after the current
     * callback returns. This lets a caller start several requests in a row without any of them
     * running inside the caller.
     */
    private void request4KCounterGetApi(int apiType, int count, boolean isRefresh, int index, boolean isSecond) {
        // The Handler binds to the looper of the calling thread, so these request methods must be
        // called from a thread that has one, normally the main thread.
        new Handler().postDelayed(new RecommendMainFragment$57(this, isRefresh, apiType, count, index, isSecond), 0L);
    }

    private void requestActorRecommendItemListApi(int apiType, int count, boolean isRefresh) {
        new Handler().postDelayed(new RecommendMainFragment$50(this, apiType, count, isRefresh), 0L);
    }

    /**
     * Loads the banner row. Any failure leaves adItemList empty and sends message 4, so the banner
     * row is always told to refresh, even when there is no data.
     */
    private void requestBannerListApi() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Building the APIManager subclass is what issues the request. No reference is
                // kept, so the request can't be cancelled from here.
                new APIManager(RecommendMainFragment.this.getContext(), 1, "banner/list",
                        new APIParams().setBannerListParam()) {
                    @Override
                    public void onError(APIResponse response) {
                        // The list may still be null if the request finishes before the list is
                        // created.
                        if (RecommendMainFragment.getAdItemList(RecommendMainFragment.this) != null) {
                            RecommendMainFragment.getAdItemList(RecommendMainFragment.this).clear();
                        }
                        // The handler may be absent after the view is torn down. Sending then is
                        // skipped rather than throwing.
                        if (RecommendMainFragment.getHandler(RecommendMainFragment.this) != null) {
                            RecommendMainFragment.getHandler(RecommendMainFragment.this).sendEmptyMessage(4);
                        }
                        // onError is not wrapped in a try block. A null response here would throw
                        // before the log line runs.
                        Log.e("RecommendMainFragment", "API(banner/list) Response failure : " + response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            // A missing response, body or key is turned into an exception. Every
                            // malformed reply then takes the same catch path as a parse failure,
                            // which clears the list and notifies the handler.
                            if (response == null) {
                                throw new Exception("Response is null.");
                            }
                            JSONObject jsonData = response.getJsonData();
                            if (jsonData == null) {
                                throw new Exception("Json Object is null.");
                            }
                            if (!jsonData.has("bannerList")) {
                                throw new Exception("Can't found Json Object key(bannerList).");
                            }
                            // Only called once the bannerList key is known to exist. Any exception
                            // it raises also clears the list and notifies the handler.
                            RecommendMainFragment.this.processBannerListApiResponse(jsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (RecommendMainFragment.getAdItemList(RecommendMainFragment.this) != null) {
                                RecommendMainFragment.getAdItemList(RecommendMainFragment.this).clear();
                            }
                            if (RecommendMainFragment.getHandler(RecommendMainFragment.this) != null) {
                                RecommendMainFragment.getHandler(RecommendMainFragment.this).sendEmptyMessage(4);
                            }
                            Log.e("RecommendMainFragment",
                                    "process API(banner/list) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    // onFinish reports the bit for this request, 2097152 (1 << 21), to
                    // finishApiRequest after both the success and the error path. Each request
                    // type needs its own distinct bit.
                    @Override
                    public void onFinish(APIResponse response) {
                        RecommendMainFragment.finishApiRequest(RecommendMainFragment.this, 2097152);
                    }
                };
            }
        }, 0L);
    }

    /**
     * Loads the cabinet section. Failures clear cabinetItemList and send message 1. Completion is
     * reported with bit 65536 (1 << 16).
     */
    private void requestCabinetMemberListApi() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(RecommendMainFragment.this.getContext(), 1, "cabinet/memberlist",
                        new APIParams().setCabinetMemberListParams()) {
                    @Override
                    public void onError(APIResponse response) {
                        if (RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this) != null) {
                            RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this).clear();
                        }
                        if (RecommendMainFragment.getHandler(RecommendMainFragment.this) != null) {
                            RecommendMainFragment.getHandler(RecommendMainFragment.this).sendEmptyMessage(1);
                        }
                        Log.e("RecommendMainFragment",
                                "API(cabinet/memberlist) response failure : " + response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null) {
                                throw new Exception("Response is null.");
                            }
                            JSONObject jsonData = response.getJsonData();
                            if (jsonData == null) {
                                throw new Exception("Json Object is null.");
                            }
                            // The reply must carry cabinetListDetail, or it is treated as a
                            // failure.
                            if (!jsonData.has("cabinetListDetail")) {
                                throw new Exception("Can't found Json Object key(cabinetListDetail).");
                            }
                            RecommendMainFragment.this.processCabinetMemberListApiResponse(jsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this) != null) {
                                RecommendMainFragment.getCabinetItemList(RecommendMainFragment.this).clear();
                            }
                            if (RecommendMainFragment.getHandler(RecommendMainFragment.this) != null) {
                                RecommendMainFragment.getHandler(RecommendMainFragment.this).sendEmptyMessage(1);
                            }
                            Log.e("RecommendMainFragment",
                                    "process API(cabinet/memberlist) response occur a exception. Exception  = "
                                    + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                        RecommendMainFragment.finishApiRequest(RecommendMainFragment.this, 65536);
                    }
                };
            }
        }, 0L);
    }

    private void requestCategoryRecommendListApi(int apiType, int count, String recommendId, boolean isRefresh) {
        new Handler().postDelayed(new RecommendMainFragment$46(this, apiType, count, recommendId, isRefresh), 0L);
    }

    private void requestComingSoonListApi(int apiType, int count, boolean isRefresh, boolean isSecond) {
        new Handler().postDelayed(new RecommendMainFragment$53(this, apiType, count, isRefresh, isSecond), 0L);
    }

    /**
     * Loads the fixed-cabinet section. Failures clear fixedCabinetItemList and send message 16.
     * Completion is reported with bit 32 (1 << 5).
     */
    private void requestFixedCabinetGetApi() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new APIManager(RecommendMainFragment.this.getContext(), 1, "fixedCabinet/get",
                        new APIParams().setFixedCabinetGetParams(-1, -1, -1)) {
                    @Override
                    public void onError(APIResponse response) {
                        if (RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this) != null) {
                            RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).clear();
                        }
                        if (RecommendMainFragment.getHandler(RecommendMainFragment.this) != null) {
                            RecommendMainFragment.getHandler(RecommendMainFragment.this).sendEmptyMessage(16);
                        }
                        Log.e("RecommendMainFragment",
                                "API(fixedCabinet/get) response failure : " + response.getMessage());
                    }

                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null) {
                                throw new Exception("Response is null.");
                            }
                            JSONObject jsonData = response.getJsonData();
                            if (jsonData == null) {
                                throw new Exception("Json Object is null.");
                            }
                            if (!jsonData.has("fixedCabinetList")) {
                                throw new Exception("Can't found Json Object key(fixedCabinetList).");
                            }
                            RecommendMainFragment.this.processFixedCabinetGetApiResponse(jsonData);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this) != null) {
                                RecommendMainFragment.getFixedCabinetItemList(RecommendMainFragment.this).clear();
                            }
                            if (RecommendMainFragment.getHandler(RecommendMainFragment.this) != null) {
                                RecommendMainFragment.getHandler(RecommendMainFragment.this).sendEmptyMessage(16);
                            }
                            Log.e("RecommendMainFragment",
                                    "process API(fixedCabinet/get) response occur a exception. Exception  = "
                                    + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                        RecommendMainFragment.finishApiRequest(RecommendMainFragment.this, 32);
                    }
                };
            }
        }, 0L);
    }

    private void requestMostViewListApi(int apiType, int count, boolean isRefresh, boolean isSecond) {
        new Handler().postDelayed(new RecommendMainFragment$48(this, apiType, count, isRefresh, isSecond), 0L);
    }

    private void requestNewGetApi(int apiType, int count, boolean isRefresh, boolean isSecond) {
        new Handler().postDelayed(new RecommendMainFragment$47(this, apiType, count, isRefresh, isSecond), 0L);
    }

    private void requestPlayListApi(int apiType, int count, boolean isRefresh) {
        new Handler().postDelayed(new RecommendMainFragment$49(this, apiType, count, isRefresh), 0L);
    }

    private void requestReviewListApi(int apiType, int count, boolean isRefresh) {
        new Handler().postDelayed(new RecommendMainFragment$56(this, apiType, count, isRefresh), 0L);
    }

    private void requestUserRecommendListApi(int apiType, int count, String recommendId, boolean isRefresh) {
        new Handler().postDelayed(new RecommendMainFragment$45(this, apiType, count, recommendId, isRefresh), 0L);
    }

    /**
     * Loads the word cloud for the platform stored in shared preferences. Failures clear
     * wordCloudItemList and send message 2. Completion is reported with bit 1048576 (1 << 20).
     */
    private void requestWordCloudApi() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read when the deferred runnable runs, not when the request is scheduled.
                String platform = SharedPreferencesGetter.getPlatform();
                new APIManager(RecommendMainFragment.this.getContext(), 1, "wordCloud/list",
                        new APIParams().setWordCloudListParams(platform)) {
                    @Override
                    public void onError(APIResponse response) {
                        if (RecommendMainFragment.getWordCloudItemList(RecommendMainFragment.this) != null) {
                            RecommendMainFragment.getWordCloudItemList(RecommendMainFragment.this).clear();
                        }
                        if (RecommendMainFragment.getHandler(RecommendMainFragment.this) != null) {
                            RecommendMainFragment.getHandler(RecommendMainFragment.this).sendEmptyMessage(2);
                        }
                        Log.e("RecommendMainFragment",
                                "API(wordCloud/list) Response failure : " + response.getMessage());
                    }

                    // Unlike the other loaders, this one catches only JSONException. A runtime
                    // exception from processWordCloudListApiResponse leaves the list and handler
                    // untouched and escapes the callback.
                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            if (response == null) {
                                // Thrown as JSONException so these checks are caught by the
                                // narrower catch below.
                                throw new JSONException("Response is null.");
                            }
                            JSONObject jsonData = response.getJsonData();
                            if (jsonData == null) {
                                throw new JSONException("Json Object is null.");
                            }
                            if (!jsonData.has("wordCloudList")) {
                                throw new JSONException("Can't found Json Object key(wordCloudList).");
                            }
                            RecommendMainFragment.this.processWordCloudListApiResponse(jsonData);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (RecommendMainFragment.getWordCloudItemList(RecommendMainFragment.this) != null) {
                                RecommendMainFragment.getWordCloudItemList(RecommendMainFragment.this).clear();
                            }
                            if (RecommendMainFragment.getHandler(RecommendMainFragment.this) != null) {
                                RecommendMainFragment.getHandler(RecommendMainFragment.this).sendEmptyMessage(2);
                            }
                            Log.e("RecommendMainFragment",
                                    "process API(wordCloud/list) response occur a exception. Exception  = "
                                    + e.toString());
                        }
                    }

                    @Override
                    public void onFinish(APIResponse response) {
                        RecommendMainFragment.finishApiRequest(RecommendMainFragment.this, 1048576);
                    }
                };
            }
        }, 0L);
    }

    public static ArrayList getMostViewItemList(RecommendMainFragment fragment) {
        return fragment.mostViewItemList;
    }

    public static ArrayList getHistoryItemList(RecommendMainFragment fragment) {
        return fragment.historyItemList;
    }

    public static MultiViewInfo getMultiViewInfo(RecommendMainFragment fragment) {
        return fragment.mMultiViewInfo;
    }

    /**
     * Waits 500 ms, so the scroll happens after the content has had time to lay out.
     */
    private void scrollToTop() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The scroll is skipped while a second-stage load is in progress, so a later load
                // does not jump the user back to the top. It is also skipped if the scroll view no
                // longer exists.
                if (RecommendMainFragment.getScrollViewLayout(RecommendMainFragment.this) != null
                        && !RecommendMainFragment.getSecondlyLoading(RecommendMainFragment.this)) {
                    RecommendMainFragment.getScrollViewLayout(RecommendMainFragment.this).fullScroll(View.FOCUS_UP);
                }
            }
        }, 500L);
    }

    public static int getMostViewCount(RecommendMainFragment fragment) {
        return fragment.mMostViewCount;
    }

    public static ArrayList getWordCloudItemList(RecommendMainFragment fragment) {
        return fragment.wordCloudItemList;
    }

    public static MultiViewInfo setMultiViewInfo(RecommendMainFragment fragment, MultiViewInfo mMultiViewInfo) {
        fragment.mMultiViewInfo = mMultiViewInfo;
        return mMultiViewInfo;
    }

    public static int setMostViewCount(RecommendMainFragment fragment, int mMostViewCount) {
        fragment.mMostViewCount = mMostViewCount;
        return mMostViewCount;
    }

    public static String getActorRecommendId(RecommendMainFragment fragment) {
        return fragment.mActorRecommendId;
    }

    /**
     * Forwards to updateSortOfFinalPlayList with the same item and list.
     */
    public static void callUpdateSortOfFinalPlayList(RecommendMainFragment fragment, PlayListItem logPlayListItem,
            ArrayList finalPlayList) {
        fragment.updateSortOfFinalPlayList(logPlayListItem, finalPlayList);
    }

    public static void callRequestMostViewListApi(RecommendMainFragment fragment, int apiType, int count,
            boolean isRefresh, boolean isSecond) {
        fragment.requestMostViewListApi(apiType, count, isRefresh, isSecond);
    }

    public static String setActorRecommendId(RecommendMainFragment fragment, String mActorRecommendId) {
        fragment.mActorRecommendId = mActorRecommendId;
        return mActorRecommendId;
    }

    public static void callRequestUserRecommendLogList(RecommendMainFragment fragment, String uuid, String api2_id) {
        fragment.requestUserRecommendLogList(uuid, api2_id);
    }

    public static SwipeRefreshLayout getSwipeRefreshLayout(RecommendMainFragment fragment) {
        return fragment.swipeRefreshLayout;
    }

    public static ArrayList getCabinetItemList(RecommendMainFragment fragment) {
        return fragment.cabinetItemList;
    }

    public static void callRequestCategoryRecommendLogList(RecommendMainFragment fragment, String label,
            String api2_id) {
        fragment.requestCategoryRecommendLogList(label, api2_id);
    }

    public static ArrayList getPersonalRecommendItemList(RecommendMainFragment fragment) {
        return fragment.personalRecommendItemList;
    }

    public static ArrayList getFixedCabinetItemList(RecommendMainFragment fragment) {
        return fragment.fixedCabinetItemList;
    }

    public static void callRequestActorRecommendLogList(RecommendMainFragment fragment, String videoId,
            String api2_id) {
        fragment.requestActorRecommendLogList(videoId, api2_id);
    }

    public static int getPersonalRecommendCount(RecommendMainFragment fragment) {
        return fragment.mPersonalRecommendCount;
    }

    public static void callShowBannerLayout(RecommendMainFragment fragment, int visible) {
        fragment.showBannerLayout(visible);
    }

    /**
     * Returns the result of isDirectlyRemindLogin unchanged.
     */
    public static boolean callIsDirectlyRemindLogin(RecommendMainFragment fragment) {
        return fragment.isDirectlyRemindLogin();
    }

    public static int setPersonalRecommendCount(RecommendMainFragment fragment, int mPersonalRecommendCount) {
        fragment.mPersonalRecommendCount = mPersonalRecommendCount;
        return mPersonalRecommendCount;
    }

    public static ArrayList getAdItemList(RecommendMainFragment fragment) {
        return fragment.adItemList;
    }

    public static LiveStreamTimeOutListener getTimeOutListener(RecommendMainFragment fragment) {
        return fragment.timeOutListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The third argument is false, so the Fragment framework attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.recommend_main, container, false);
    }

    /**
     * Continue playback. The first boolean flag is true here and false in playVideoFromStart; that
     * flag is the only difference between the two. mediaInfo is passed twice to the constructor.
     */
    public void playVideoContinue(MediaInfo mediaInfo) {
        new RecommendMainFragment$61(this, true, false, getContext(), mediaInfo, isStopDownload, mediaInfo);
    }

    public void playVideoFromStart(MediaInfo mediaInfo) {
        new RecommendMainFragment$60(this, false, false, getContext(), mediaInfo, isStopDownload, mediaInfo);
    }

    /**
     * The streaming flag is passed both as the first constructor flag and again as the last
     * argument. mVideoProgressDB is also passed twice.
     */
    public void playVideoFromUserProgress(MultiViewInfo mVideoProgressDB, boolean streaming) {
        new RecommendMainFragment$71(this, streaming, false, getContext(), mVideoProgressDB, mVideoProgressDB, streaming);
    }

    /**
     * Intentionally ignores the bundle. Callers may call it, but it changes no state.
     */
    public void setData(Bundle bundle) {}

    /**
     * Stores the listener and replaces any earlier one. Passing null clears it.
     */
    public void setOnFragmentNotification(OnFragmentNotification onFragmentNotification) {
        mOnFragmentNotification = onFragmentNotification;
    }

    /**
     * Callback for taps on a recommendation poster. It receives the poster data and the view that
     * was tapped.
     */
    public interface OnRecommendItemClickListener {
        void onItemClick(RecommendPoster recommendPoster, View view);
    }
}
