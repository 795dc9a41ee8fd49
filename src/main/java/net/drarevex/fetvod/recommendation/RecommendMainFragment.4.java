package net.drarevex.fetvod.recommendation;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.PlayListItem;
import net.drarevex.fetvod.object.SpecialEventIndexInfo;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMainFragment extends Fragment {

    private ArrayList<VideoPoster> actorRecommendItemList;
    private HorizontalRowView adRowLayout;
    private ArrayList<HorizontalRowView> cabinetRowLayoutList;
    private ArrayList<VideoPoster> categoryRecommendItemList;
    private HorizontalRowView categoryRecommendRowLayout;
    private HorizontalRowView comingSoonRowLayout;
    private ArrayList<HorizontalRowView> fixedCabinetRowLayoutList;
    private HorizontalRowView fourKCounterLayout;
    private ArrayList<PlayListItem> historyItemList;
    private HorizontalRowView historyRowLayout;
    private HorizontalRowView inTheaterRow;
    private HorizontalRowView latestRowLayout;
    private HorizontalRowView movieReviewRow;
    private ArrayList<VideoPoster> personalRecommendItemList;
    private SpecialEventIndexInfo specialEventIndexInfo;
    private HorizontalRowView specialRecommendRowLayout;
    public SparseArray<ArrayList<VideoPoster>> posterListArray = new SparseArray<>();

    // User Log Recommend
    /** 推薦分類-包廂列表 */
    private ArrayList mLogCategoryRecommendList = new ArrayList();

    /** by艺人推荐列表 */
    private ArrayList mLogActorRecommendList = new ArrayList();

    /** API result id */
    private String mActorRecommendId;
    private String mCategoryRecommendId;


    /**
     * Monitor the api completed.
     */
    private long mMonitorApiCompleted = 0xff80;
    /**
     * 接近註冊登入時間結束的通知
     */
    private void postRemindLoginTimeOut() {
        // Signed-in members are never reminded to log in; only other scopes go on.
        if ("member".equals(SharedPreferencesGetter.getScope())) {
            return;
        }
        // -1 means no reminder applies; -2 means the time is already used up, so the listener
        // fires at once; any other value is the delay in milliseconds.
        int liveTotalTime = Utils.getRemindLoginTimeMilliSec(specialEventIndexInfo.getLoginMin());
        if (liveTotalTime == -1) {
            return;
        }

        if (liveTotalTime == -2) {
            // With -2 and no listener, the code falls through and still registers and posts the
            // timeout runnable, using the previously stored delay.
            if (timeOutListener != null) {
                timeOutListener.onRemindLoginMinutesTimeOut();
                return;
            }
        } else {
            AppController.getInstance().setRemindLoginTimeOut(liveTotalTime);
        }
        // The listener must be set before the runnable is posted so that it is in place when the
        // timeout fires.
        AppController.getInstance().setLiveStreamTimeOutListener(timeOutListener);
        AppController.getInstance().postTimeOutRunnable();
    }

    /**
     * Remove the event detector listener.
     */
    private void removeDetectListener() {
        if(AppController.getInstance().getEventDetector() != null){
            AppController.getInstance().getEventDetector().removeListener();
        }
    }

    /**
     * Remove Remind Login time up event listener
     */
    private void removeRemindLoginTimeOut() {
        // The listener is cleared before the runnable is removed, so a runnable that still runs
        // cannot call back into this fragment.
        AppController.getInstance().setLiveStreamTimeOutListener(null);
        AppController.getInstance().removeTimeOutRunnable();
    }

    /**
     * Monitor the api status.
     */
    private void recordApiStatus(int api) {
        // Each finished API sets its own bit in the mask; the initial 0xff80 already has bits 7 to
        // 15 set, so only the low bits 0 to 6 are left to be reported before the check can see
        // every API done. Passing the same bit twice leaves the mask unchanged.
        mMonitorApiCompleted |= api;
        checkMonitorStatus();
    }

    /**
     * Remove all of the Recycle on scroll listener
     */
    private void removeRecycleOnScrollListener(){
        if(specialRecommendRowLayout != null) specialRecommendRowLayout.removeOnScrollListener();
        if(categoryRecommendRowLayout != null) categoryRecommendRowLayout.removeOnScrollListener();
        if(latestRowLayout != null) latestRowLayout.removeOnScrollListener();
        if(historyRowLayout != null) historyRowLayout.removeOnScrollListener();
        if(adRowLayout != null) adRowLayout.removeOnScrollListener();
        if(comingSoonRowLayout != null) comingSoonRowLayout.removeOnScrollListener();
        if(inTheaterRow != null) inTheaterRow.removeOnScrollListener();
        if(movieReviewRow != null) movieReviewRow.removeOnScrollListener();
        if(fourKCounterLayout != null) fourKCounterLayout.removeOnScrollListener();

        // Both cabinet lists may be null before their data has loaded, and may contain null rows.
        if(cabinetRowLayoutList != null){
            for(int i = 0 ; i < cabinetRowLayoutList.size(); i++){
                HorizontalRowView temp = cabinetRowLayoutList.get(i);
                if(temp != null){
                    temp.removeOnScrollListener();
                }
            }
        }

        if(fixedCabinetRowLayoutList != null){
            for(int i = 0 ; i < fixedCabinetRowLayoutList.size(); i++){
                HorizontalRowView temp = fixedCabinetRowLayoutList.get(i);
                if(temp != null){
                    temp.removeOnScrollListener();
                }
            }
        }
    }

    /**
     * Request the first batch of row data; the second batch follows after a delay.
     */
    private void requestApiFirstLoading() {
        getRecommendData();
        // CDN builds ask for 15 items per row and others for 8; history always asks for 5 and
        // actor recommendations for 8.
        getLatestData(0, AppConfiguration.isCdn() ? 15 : 8, true);
        getMostViewData(0, AppConfiguration.isCdn() ? 15 : 8, true);
        String scope = SharedPreferencesGetter.getScope();
        // Member-only rows are requested here; for any other scope their lists are cleared instead
        // and messages 6, 8 and 15 are sent so those rows are redrawn empty.
        if (!TextUtils.isEmpty(scope) && "member".equals(scope)) {
            getHistoryData(0, 5, true);
            getPersonalRecommendData(0, AppConfiguration.isCdn() ? 15 : 8, true);
            getActorRecommendData(0, 8, true);
        } else {
            if (personalRecommendItemList != null) {
                personalRecommendItemList.clear();
            }
            if (categoryRecommendItemList != null) {
                categoryRecommendItemList.clear();
            }
            if (historyItemList != null) {
                historyItemList.clear();
            }
            if (mUIHandler != null) {
                mUIHandler.sendEmptyMessage(6);
                mUIHandler.sendEmptyMessage(8);
                mUIHandler.sendEmptyMessage(15);
            }
        }
        // The second batch starts 500 ms later, spreading requests out instead of sending them all
        // at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecommendMainFragment.invokeRequestApiSecondlyLoading(RecommendMainFragment.this);
            }
        }, 500L);
    }

    /**
     * Request the second batch of row data.
     */
    private void requestApiSecondlyLoading() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecommendMainFragment.invokeGetWordCloudData(RecommendMainFragment.this);
                RecommendMainFragment.invokeGetCabinetData(RecommendMainFragment.this);
                RecommendMainFragment.invokeGetComingSoonData(RecommendMainFragment.this, 0, AppConfiguration.isCdn() ? 15 : 8, true);
                RecommendMainFragment.invokeGetInTheaterData(RecommendMainFragment.this, 0, AppConfiguration.isCdn() ? 15 : 8, true);
                RecommendMainFragment.invokeGetMovieReviewData(RecommendMainFragment.this, 0, AppConfiguration.isCdn() ? 10 : 8, true);
                RecommendMainFragment.invokeGet4KCounterData(RecommendMainFragment.this, 0, AppConfiguration.isCdn() ? 15 : 8, true);
                // Ads are only loaded for guests and members without a paid plan
                if (AppConfiguration.isMember()) {
                    if (!AppConfiguration.isPayUser()) {
                        RecommendMainFragment.invokeGetAdData(RecommendMainFragment.this);
                        RecommendMainFragment.invokeGetRecommendAdData(RecommendMainFragment.this);
                    }
                } else {
                    RecommendMainFragment.invokeGetAdData(RecommendMainFragment.this);
                    RecommendMainFragment.invokeGetRecommendAdData(RecommendMainFragment.this);
                }
            }
        }, 0L);
        // Fixed cabinets are fetched another 500 ms after the rest of the second batch, which is
        // itself posted with a 0 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RecommendMainFragment.invokeGetFixedCabinetData(RecommendMainFragment.this);
            }
        }, 500L);
    }

    /**
     * 推薦分類-包廂列表
     *
     * @param startDate
     * @param endDate
     */
    private void requestCategoryRecommendLogList(String startDate, String endDate) {
        // The last parameter selects the log type: "06" is used for category recommendations, "09"
        // for actor recommendations and "02" for user recommendations.
        new APIManager(getContext(), 1, "userRecommend/logrecommendlist", new APIParams().setUserLogRecommendListParams(startDate, endDate, "06")) {

            @Override
            public void onSuccess(APIResponse response) {
                Log.e("RecommendMainFragment", "process API(userRecommend/logrecommendlist) response success.");
            }

            @Override
            public void onError(APIResponse response) {
                Log.e("RecommendMainFragment", "process API(recommend/logrecommendlist) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {
                // The log list is cleared in onFinish, so it is emptied whether the upload
                // succeeded or failed, and row detection is then turned back on.
                if (mLogCategoryRecommendList != null) {
                    mLogCategoryRecommendList.clear();
                }
                if (RecommendMainFragment.getCategoryRecommendRowLayout(RecommendMainFragment.this) != null) {
                    RecommendMainFragment.getCategoryRecommendRowLayout(RecommendMainFragment.this).setDetectEnable(true);
                }
            }
        };
    }

    /**
     * 推薦by艺人 列表
     *
     * @param startDate
     * @param endDate
     */
    private void requestActorRecommendLogList(String startDate, String endDate) {
        new APIManager(getContext(), 1, "userRecommend/logrecommendlist", new APIParams().setUserLogRecommendListParams(startDate, endDate, "09")) {

            @Override
            public void onSuccess(APIResponse response) {
                Log.e("RecommendMainFragment", "process API(userRecommend/logrecommendlist) response success.");
            }

            @Override
            public void onError(APIResponse response) {
                Log.e("RecommendMainFragment", "process API(recommend/logrecommendlist) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {
                if (mLogActorRecommendList != null) {
                    mLogActorRecommendList.clear();
                }
                if (RecommendMainFragment.getActorRecommendRowLayout(RecommendMainFragment.this) != null) {
                    RecommendMainFragment.getActorRecommendRowLayout(RecommendMainFragment.this).setDetectEnable(true);
                }
            }
        };
    }

    /**
     * User recommend log list
     *
     * @param startDate
     * @param endDate
     */
    private void requestUserRecommendLogList(String startDate, String endDate) {
        new APIManager(getContext(), 1, "userRecommend/logrecommendlist", new APIParams().setUserLogRecommendListParams(startDate, endDate, "02")) {

            @Override
            public void onSuccess(APIResponse response) {
                Log.e("RecommendMainFragment", "process API(userRecommend/logrecommendlist) response success.");
            }

            @Override
            public void onError(APIResponse response) {
                Log.e("RecommendMainFragment", "process API(recommend/logrecommendlist) response occur a error. Error  = " + response.toString());
            }

            @Override
            public void onFinish(APIResponse response) {
                if (RecommendMainFragment.getLogUserRecommendList(RecommendMainFragment.this) != null) {
                    RecommendMainFragment.getLogUserRecommendList(RecommendMainFragment.this).clear();
                }
                if (RecommendMainFragment.getUserRecommendRowLayout(RecommendMainFragment.this) != null) {
                    RecommendMainFragment.getUserRecommendRowLayout(RecommendMainFragment.this).setDetectEnable(true);
                }
            }
        };
    }


    /**
     * 推薦分類-包廂
     */
    private void sendLogCategoryRecommendContentId() {
        if (TextUtils.isEmpty(mCategoryRecommendId)) {
            return;
        }
        if(mLogCategoryRecommendList == null ||
                categoryRecommendItemList == null ||
                mLogCategoryRecommendList.size() == 0 ||
                categoryRecommendItemList.size() == 0){
            return;
        }
        // Builds "contentId:contentType" pairs joined by ";", for example "12:1;34:2" for two
        // logged posters.
        StringBuilder filter = new StringBuilder();
        int filterIndex;
        int size = mLogCategoryRecommendList.size();
        for (int i = 0; i < size; i++) {
            // The raw list holds boxed Integers; anything else in it fails this cast with a
            // ClassCastException.
            filterIndex = (int) mLogCategoryRecommendList.get(i);
            // Indexes from the log list are checked against the current poster list, because that
            // list may have been cleared or shrunk since the index was recorded; stale indexes are
            // skipped.
            if(categoryRecommendItemList.size() <= filterIndex || filterIndex < 0){
                continue;
            }
            VideoPoster poster = categoryRecommendItemList.get(filterIndex);
            // The separator depends on the loop counter, not on how many entries were written, so
            // when the first index is skipped the string starts with ";".
            if (i != 0) {
                filter.append(";");
            }
            filter.append(poster.getContentId());
            filter.append(":");
            filter.append(poster.getContentType());
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_S_RECOMMEND_ID", mCategoryRecommendId);
        bundle.putString("KEY_S_RECOMMEND_CONTENT_ID", filter.toString());

        Message message = new Message();
        message.setData(bundle);
        message.what = 24;
        if (mUIHandler != null) {
            mUIHandler.sendMessage(message);
        }

    }

    /**
     * 推薦by艺人
     */
    private void sendLogActorRecommendContentId() {
        if (TextUtils.isEmpty(mActorRecommendId)) {
            return;
        }
        if(mLogActorRecommendList == null ||
                actorRecommendItemList == null ||
                mLogActorRecommendList.size() == 0 ||
                actorRecommendItemList.size() == 0){
            return;
        }
        StringBuilder filter = new StringBuilder();
        int filterIndex;
        int size = mLogActorRecommendList.size();
        for (int i = 0; i < size; i++) {
            filterIndex = (int) mLogActorRecommendList.get(i);
            // Same bounds rule as the category list: out-of-range indexes are skipped, and a
            // skipped first index still leaves a leading ";".
            if(actorRecommendItemList.size() <= filterIndex || filterIndex < 0){
                continue;
            }
            VideoPoster poster = actorRecommendItemList.get(filterIndex);
            if (i != 0) {
                filter.append(";");
            }
            filter.append(poster.getContentId());
            filter.append(":");
            filter.append(poster.getContentType());
        }
        Bundle bundle = new Bundle();
        bundle.putString("KEY_S_RECOMMEND_ID", mActorRecommendId);
        bundle.putString("KEY_S_RECOMMEND_CONTENT_ID", filter.toString());

        Message message = new Message();
        message.setData(bundle);
        message.what = 25;
        if (mUIHandler != null) {
            mUIHandler.sendMessage(message);
        }

    }


    /**
     * Request the content by id.
     */
    private void requestContentGetApi(final int eventCategory , final int filterType, final String scope, final String filter, final int sort, final int limit, final PlayListItem pItem) {
        APIParams apiParams = new APIParams();
        // Chooses the parameter overload: the filter form only when a filter is given, the scope
        // form only when a scope is given without a filter, and neither otherwise.
        if(TextUtils.isEmpty(filter)) {
            if(TextUtils.isEmpty(scope)) {
                apiParams.setContentGetParam(eventCategory, filterType, sort, limit);
            }else {
                apiParams.setContentGetParam(eventCategory, filterType, scope, sort, limit);
            }
        } else {
            apiParams.setContentGetParam(eventCategory, filterType, scope, filter, sort, limit);
        }
        new APIManager(getContext(), 1, "content/get", apiParams) {

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonObject.has("content")) {
                        throw new JSONException("Can't found Json Object key(content).");
                    }
                    JSONObject contentObject = jsonObject.optJSONObject("content");
                    RecommendMainFragment.setVideoContent(RecommendMainFragment.this, new VideoContent(contentObject));

                    Bundle bundle = null;
                    // The bundle stays null when no play-list item is given; message 23 is sent
                    // either way once the content is stored.
                    if(pItem != null){
                        bundle = new Bundle();
                        bundle.putParcelable("KEY_O_PLAY_LIST_ITEM", pItem);
                    }
                    Message message = new Message();
                    message.what = 23;
                    message.setData(bundle);

                    if(mUIHandler != null){
                        mUIHandler.sendMessage(message);
                    }

                } catch (JSONException jsonError) {
                    Log.e("RecommendMainFragment", "process API(content/get) response occur a exception. Exception  = " + jsonError.toString());
                    // Parse failures show a generic parser-error dialog, while API errors show the
                    // server's message; an error with a null response is ignored without a dialog.
                    String eventMessage = RecommendMainFragment.this.getString(R.string.api_response_parser_error);
                    FDialog.newInstance(131072).setMessageText(eventMessage)
                            .setPositiveButtonText(RecommendMainFragment.this.getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onDismiss() {}

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {}

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {}

                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show(RecommendMainFragment.this.getFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onError(APIResponse response) {
                if (response == null) {
                    return;
                }
                Log.e("RecommendMainFragment", "process API(content/get) response occur a exception. Message  = " + response.getMessage());
                String eventMessage = response.getMessage();
                FDialog.newInstance(131072).setMessageText(eventMessage)
                        .setPositiveButtonText(RecommendMainFragment.this.getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onDismiss() {}

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {}

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {}

                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(RecommendMainFragment.this.getFragmentManager(), "FDialog");
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Request the recommend carousel data.
     */
    private void requestRecommendGetApi(int offset, int limit, boolean refresh) {
        new APIManager(getContext(), 1, "recommend/get", new APIParams().setRecommendGetParam(offset, limit, refresh)) {

            @Override
            public void onError(APIResponse response) {
                // On error the carousel is still initialised on the UI thread with whatever poster
                // list is already held, so the pager is never left uninitialised.
                Log.e("RecommendMainFragment", "API(recommend/get)Response failure : " + response.getMessage());
                if (RecommendMainFragment.getUIHandler(RecommendMainFragment.this) != null) {
                    RecommendMainFragment.getUIHandler(RecommendMainFragment.this).post(new Runnable() {
                        @Override
                        public void run() {
                            if (RecommendMainFragment.getRecommendViewPager(RecommendMainFragment.this) != null) {
                                RecommendMainFragment.getRecommendViewPager(RecommendMainFragment.this)
                                        .init(0, RecommendMainFragment.getRecommendPosterList(RecommendMainFragment.this), true, null);
                            }
                        }
                    });
                }
            }

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) {
                        // A plain Exception is thrown here, so the catch below has to catch
                        // Exception and not only JSONException.
                        throw new Exception("Json Object is null.");
                    }
                    if (!jsonObject.has("contentList")) {
                        throw new JSONException("Can't found Json Object key(contentList).");
                    }
                    RecommendMainFragment.this.processRecommendGetApiResponse(jsonObject);
                } catch (Exception jsonError) {
                    Log.e("RecommendMainFragment", "process API(recommend/get) response occur a exception. Exception  = " + jsonError.toString());
                }
            }

            @Override
            public void onFinish(APIResponse response) {
                // Reported from onFinish rather than onSuccess, so a failed or unparsable
                // recommend/get still counts as completed and cannot hold the completion mask
                // open.
                RecommendMainFragment.invokeRecordApiStatus(RecommendMainFragment.this, 1);
            }
        };
    }
}
