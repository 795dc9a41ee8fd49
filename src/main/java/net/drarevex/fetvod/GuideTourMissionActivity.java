/*
 * Runs the onboarding guide-tour screen. It walks the missions passed in through the intent and
 * shows a category-tag picker or a short poster list for the first unfinished one. It then reports
 * completion to the server and moves on, opens a title's detail page, or closes with a result.
 * Network callbacks never touch views; they store data in fields and post message ids to
 * mUiHandler, which builds adapters, reveals layouts and shows dialogs. statusItemArrayList is the
 * shared progress record: each skip, back press, confirm or listed API failure marks a mission
 * done before checkMissionApi reruns, so it picks a later mission or returns false and the page
 * finishes.
 */
package net.drarevex.fetvod;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.object.MissionCategory;
import net.drarevex.fetvod.object.MissionStatusItem;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 導覽教學任務頁面
 */
public class GuideTourMissionActivity extends BaseActivity {
    public final static String TAG = GuideTourMissionActivity.class.getSimpleName();

    /**
     * These ids are matched both against MissionStatusItem.getMissionId() in the incoming list and
     * against the missionId returned by mission/complete, so they must equal the server's values;
     * the category mission uses 2 and the cabinet mission uses 1.
     */
    public final static int GUIDE_TOUR_MISSION1_ID = 2; // 類別標籤
    public final static int GUIDE_TOUR_MISSION2_ID = 1; // 儲藏櫃

    /**
     * Message.what values dispatched by mUiHandler; background callbacks send only these ids plus
     * a Bundle, and all view work happens in handleMessage.
     */
    public final int MSG_REQUEST_ON_BOARDING_CABINET_GET_API = 0; // 請求儲藏櫃 API Message id
    public final int MSG_UPDATE_ON_BOARDING_VIEW = 1; // 更新任務小精靈View Message id
    public final int MSG_API_REQUEST_FAILURE = 2; // api失敗
    public final int MSG_REQUEST_CONTENT_GET_API = 3; // 請求 content/get API Message id
    public final int MSG_CONTENT_GET_API_COMPLETED = 4; // content/get API 完成 Message id
    public final int MSG_REQUEST_MISSION_COMPLETE_API = 5; // 請求 任務完成(通知server任務完成) API Message id
    public final int MSG_MISSION_ALREADY_DONE = 6; // 任務已完成
    public final int MSG_MISSION_PLAY_VIDEO = 7; // 播放影片任務
    public final int MSG_REQUEST_ON_BOARDING_CATEGORY_TAG_LIST = 8; // 請求類別標籤列表 API Message id
    public final int MSG_UPDATE_ON_BOARDING_CATEGORY_TAG_VIEW = 9; // 更新類別標籤 View Message id
    public final int MSG_MISSION1_FINISHED = 10; // 任務完成
    public final int MSG_GO_DETAIL_INFO_PAGE_AND_PLAY_VIDEO = 11; // 前往影片資訊頁並且播放影片

    /**
     * Extra key written in onActivityResult when the player returns; it carries the request code,
     * not the result code.
     */
    public final static String MISSION_VIDEO_PLAY_RESULT_CODE = "MISSION_VIDEO_PLAY_RESULT_CODE";
    /**
     * Bundle keys shared by the senders and the handler; the I, S and O infixes match int, String
     * and object payloads, and readers fall back to 0, "-1" or "" when a key is absent.
     */
    public final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID"; // MSG_REQUEST_MISSION_COMPLETE_API *使用
    public final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";
    public final String KEY_S_RECOMMEND_ID = "KEY_S_RECOMMEND_ID";
    public final String KEY_S_USER_DATA = "KEY_S_USER_DATA";
    public final String KEY_I_MISSION_ID = "KEY_I_MISSION_ID";
    public final String KEY_I_POINT = "KEY_I_POINT";
    /**
     * Intent extra holding a parcelable ArrayList of MissionStatusItem, read once in onCreate; a
     * missing extra leaves statusItemArrayList null.
     */
    public final static String KEY_O_STATUS_LIST = "KEY_O_STATUS_LIST";

    private ConstraintLayout mMission1Layout;
    private RecyclerView mCategoryRecycleView;
    private Button mBtnCategorySkip;
    private Button mBtnCategoryConfirm;
    private TextView mTxtCategoryTitleView1;
    private TextView mTxtCategoryTitleView2;

    /**
     * Number of categories currently ticked; the click handler raises or lowers it from each
     * item's state before the flip, and the confirm button is enabled only while it is at least 3.
     */
    private int mSelectedCount = 0;

    private ConstraintLayout mMission2Layout;
    private TextView mMissionTitleView;
    private RecyclerView mPosterRecycleView;
    private Button mBtnSkip;

    /**
     * Progress list whose status flags are flipped in place by setMission1Status and
     * setMission2Status; checkMissionApi reads the same objects to choose the next mission.
     */
    private ArrayList<MissionStatusItem> statusItemArrayList;

    private String mName;
    private int mOnBoradingItemCount;
    private String mOnBoardingMessage;
    /**
     * Same list object the poster adapter holds, so the cabinet response clears and refills it
     * instead of replacing it, and notifyDataSetChanged is enough to show new rows.
     */
    private ArrayList<VideoPoster> videoPosters;
    private ArrayList<MissionCategory> missionCategoryArrayList;

    private CategoryItemAdapter mCategoryItemAdapter;
    private HorizontalPosterAdapter mHorizontalPosterAdapter;

    /**
     * Filled by the content/get response and read by goPlayStreamingFlow, playNormalVideo and
     * playVideo.
     */
    private VideoContent mVideoContent;
    private MediaInfo mTargetMediaInfo;

    /**
     * Launch intent stored by setMissionParamsToIntent after it is tagged as mission playback.
     */
    private Intent targetIntent;

    /**
     * Whether the user chose to pause downloads before streaming; passed into every
     * PlayVideoIntent built here.
     */
    private boolean isStopDownload;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, here the
     * main thread, so handleMessage may touch views; onDestroy clears and nulls it, and every
     * sender checks getUiHandler for null so late network callbacks are dropped.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_REQUEST_ON_BOARDING_CABINET_GET_API:
                    // Same first-page arguments as checkMissionApi uses: offset 0, page size 24,
                    // from 0; the response keeps at most three posters.
                    requestCabinetGet(GuideTourMissionActivity.this, 0, 24, 0);
                    break;
                case MSG_UPDATE_ON_BOARDING_VIEW:
                    // The first cabinet response builds the adapter, listener and layout manager
                    // and reveals the mission 2 layout; later responses only refresh, because the
                    // adapter already shares the refilled videoPosters list.
                    if (getHorizontalPosterAdapter(GuideTourMissionActivity.this) == null) {
                        setHorizontalPosterAdapter(GuideTourMissionActivity.this, new HorizontalPosterAdapter(GuideTourMissionActivity.this, getVideoPosters(GuideTourMissionActivity.this)));
                        getHorizontalPosterAdapter(GuideTourMissionActivity.this).setOnItemClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (getVideoPosters(GuideTourMissionActivity.this) == null || getVideoPosters(GuideTourMissionActivity.this).size() == 0 || v == null) {
                                    return;
                                }
                                // The tag is the row position that onBindViewHolder stored on the
                                // play icon.
                                int position = (int) v.getTag();
                                VideoPoster poster = (VideoPoster) getVideoPosters(GuideTourMissionActivity.this).get(position);
                                Log.e(TAG, " click item (" + poster.getChineseName() + ")");
                                int contentId = poster.getContentId();
                                int contentType = poster.getContentType();
                                // Tapping a poster does not play it; it reports mission 2 complete
                                // with that poster's content id and type and recommend id "-1",
                                // and the server reply drives navigation through
                                // MSG_MISSION_PLAY_VIDEO.
                                Message msg = new Message();
                                msg.what = MSG_REQUEST_MISSION_COMPLETE_API;
                                Bundle bundle = new Bundle();
                                bundle.putInt(KEY_I_CONTENT_ID, contentId);
                                bundle.putInt(KEY_I_CONTENT_TYPE, contentType);
                                bundle.putString(KEY_S_RECOMMEND_ID, "-1");
                                bundle.putInt(KEY_I_MISSION_ID, GUIDE_TOUR_MISSION2_ID);
                                msg.setData(bundle);
                                if (getUiHandler(GuideTourMissionActivity.this) != null) {
                                    getUiHandler(GuideTourMissionActivity.this).sendMessage(msg);
                                }
                                // Analytics event 4 for a poster tap; the same event takes 0 when
                                // the page is shown and 1 on skip.
                                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                                    AppController.getInstance().getFirebaseAnalytics().actionMission2Page(4);
                                }
                            }
                        });
                        LinearLayoutManager layoutManager = new LinearLayoutManager(GuideTourMissionActivity.this);
                        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                        getPosterRecyclerView(GuideTourMissionActivity.this).setLayoutManager(layoutManager);
                        getPosterRecyclerView(GuideTourMissionActivity.this).setAdapter(getHorizontalPosterAdapter(GuideTourMissionActivity.this));
                        revealMission2Layout(GuideTourMissionActivity.this);
                    } else {
                        getHorizontalPosterAdapter(GuideTourMissionActivity.this).notifyDataSetChanged();
                    }
                    // Runs on every cabinet response, so the title always shows the latest
                    // onboardingMessage.
                    getMissionTitleView(GuideTourMissionActivity.this).setText(getOnBoardingMessage(GuideTourMissionActivity.this));
                    break;
                case MSG_API_REQUEST_FAILURE:
                    showApiError(GuideTourMissionActivity.this);
                    break;
                case MSG_REQUEST_CONTENT_GET_API:
                    // Absent keys give content id 0, type 0 and recommend id "-1".
                    int contentId = bundle.getInt(KEY_I_CONTENT_ID, 0);
                    int contentType = bundle.getInt(KEY_I_CONTENT_TYPE, 0);
                    String recommendId = bundle.getString(KEY_S_RECOMMEND_ID, "-1");
                    requestContent(GuideTourMissionActivity.this, contentId, contentType, recommendId);
                    break;
                case MSG_CONTENT_GET_API_COMPLETED:
                    startStreamingFlow(GuideTourMissionActivity.this);
                    break;
                case MSG_REQUEST_MISSION_COMPLETE_API:
                    int contentId3 = bundle.getInt(KEY_I_CONTENT_ID, 0);
                    int contentType3 = bundle.getInt(KEY_I_CONTENT_TYPE, 0);
                    String recommendId2 = bundle.getString(KEY_S_RECOMMEND_ID, "-1");   // default value -1
                    int missionId = bundle.getInt(KEY_I_MISSION_ID, 0);
                    String userData = "";
                    // Only the category mission carries user data (the JSON of ticked categories);
                    // for mission 2 an empty string is sent.
                    if (missionId == GUIDE_TOUR_MISSION1_ID) {
                        userData = bundle.getString(KEY_S_USER_DATA, "");
                    }
                    completeMission(GuideTourMissionActivity.this, contentId3, contentType3, recommendId2, missionId, userData);
                    break;
                case MSG_MISSION_ALREADY_DONE:
                    showMissionDoneDialog(GuideTourMissionActivity.this);
                    break;
                case MSG_MISSION_PLAY_VIDEO:
                    if (bundle != null) {
                        // Mission 2 is marked done before leaving; the detail page opens with
                        // FLAG_ACTIVITY_CLEAR_TOP and this page finishes, so the tour is not
                        // resumed from here.
                        updateMission2Status(GuideTourMissionActivity.this, true);
                        int contentId2 = bundle.getInt(KEY_I_CONTENT_ID, 0);
                        int contentType2 = bundle.getInt(KEY_I_CONTENT_TYPE, 0);
                        String recommendId1 = bundle.getString(KEY_S_RECOMMEND_ID, "-1");
                        int missionId2 = bundle.getInt(KEY_I_MISSION_ID, 0);
                        // Go Detail Info Page
                        DetailActivityIntent intent = new DetailActivityIntent("", contentId2, contentType2, recommendId1, "");
                        intent.setFlag(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.go(GuideTourMissionActivity.this);
                        finish();
                    }
                    break;
                case MSG_REQUEST_ON_BOARDING_CATEGORY_TAG_LIST:
                    requestCategoryTagList(GuideTourMissionActivity.this);
                    break;
                case MSG_UPDATE_ON_BOARDING_CATEGORY_TAG_VIEW:
                    // The first category response builds a two-column grid with a 5dp spacing
                    // decoration; the decoration is added only here, since adding it on every
                    // refresh would stack extra spacing.
                    if (getCategoryItemAdapter(GuideTourMissionActivity.this) == null) {
                        setCategoryItemAdapter(GuideTourMissionActivity.this, new CategoryItemAdapter(GuideTourMissionActivity.this, getMissionCategories(GuideTourMissionActivity.this)));
                        GridLayoutManager layoutManager = new GridLayoutManager(GuideTourMissionActivity.this, 2);
                        RecyclerSpacesItemDecoration spacesItemDecoration = new RecyclerSpacesItemDecoration(Utils.dpToPx(GuideTourMissionActivity.this, 5), true);
                        getCategoryRecyclerView(GuideTourMissionActivity.this).addItemDecoration(spacesItemDecoration);
                        getCategoryRecyclerView(GuideTourMissionActivity.this).setLayoutManager(layoutManager);
                        getCategoryRecyclerView(GuideTourMissionActivity.this).setAdapter(getCategoryItemAdapter(GuideTourMissionActivity.this));
                    } else {
                        getCategoryItemAdapter(GuideTourMissionActivity.this).notifyDataSetChanged();
                    }
                    getCategoryTitleView2(GuideTourMissionActivity.this).setText(getOnBoardingMessage(GuideTourMissionActivity.this));
                    // Unlike the poster path, the mission 1 layout is revealed on every category
                    // update, not just the first.
                    revealMission1Layout(GuideTourMissionActivity.this);
                    break;
                case MSG_MISSION1_FINISHED:
                    // The server's point value, -1 if missing, is substituted into the
                    // mission_category_message format string; a reply with point 50 puts 50 into
                    // that text.
                    int point = bundle.getInt(KEY_I_POINT, -1);
                    String string = String.format(getString(R.string.mission_category_message), point);
                    showMission1FinishedDialog(GuideTourMissionActivity.this, string);
                    break;
            }
        }
    };

    /**
     * Scans the list in order and acts on the first entry whose status is false and whose id is a
     * known mission: it starts that mission's request and returns true. Entries with other ids are
     * passed over. Example: [{id 2, done}, {id 1, not done}] skips the first and requests the
     * cabinet, returning true; if every entry is done, or the list is null, it returns false and
     * callers finish the page.
     */
    private boolean checkMissionApi(ArrayList<MissionStatusItem> statusItemArrayList) {
        if (statusItemArrayList == null) return false;

        int count = statusItemArrayList.size();

        boolean isCallApi = false;

        for (int i = 0; i < count; i++) {
            int mId = statusItemArrayList.get(i).getMissionId();
            boolean status = statusItemArrayList.get(i).isStatus();

            // Check mission is status
            if (!status) {
                /** 呼叫API取得任務小精靈儲藏櫃內容*/
                if (mId == GUIDE_TOUR_MISSION2_ID) {
                    requestOnBoardingCabinetGetApi(0, 24, 0);
                    isCallApi = true;
                    break;
                }
                /** 呼叫API取得任務小精靈查詢類別標籤列表*/
                else if (mId == GUIDE_TOUR_MISSION1_ID) {
                    requestOnBoardingCategoryTagListApi();
                    isCallApi = true;
                    break;
                }
            }
        }

        return isCallApi;
    }

    /**
     * Linear scan that stops at the first entry with the given mission id; returns null when the
     * list is null or empty.
     */
    private MissionStatusItem findMissionStatus(int missionId) {
        MissionStatusItem statusItem = null;
        if (statusItemArrayList == null) {
            return statusItem;
        }
        int size = statusItemArrayList.size();
        for (int i = 0; i < size; i++) {
            statusItem = statusItemArrayList.get(i);
            if (missionId == statusItem.getMissionId()) {
                break;
            }
        }
        return statusItem;
    }

    /**
     * Null-tolerant; the change is made on the shared list object, so the next checkMissionApi
     * call sees it.
     */
    private void setMissionStatus(MissionStatusItem statusItem, boolean status) {
        if (statusItem == null) return;

        statusItem.setStatus(status);
    }

    private void setMission1Status(boolean status) {
        MissionStatusItem statusItem = findMissionStatus(GUIDE_TOUR_MISSION1_ID);
        setMissionStatus(statusItem, status);
    }

    private void setMission2Status(boolean status) {
        MissionStatusItem statusItem = findMissionStatus(GUIDE_TOUR_MISSION2_ID);
        setMissionStatus(statusItem, status);
    }

    private void requestContentGetApi(int contentId, int contentType, String recommendId) {
        APIParams params = new APIParams();

        if (TextUtils.isEmpty("")) {
            // An empty recommend id selects the two-argument content/get form.
            if (TextUtils.isEmpty(recommendId)) {
                params.setContentGetParam(contentId, contentType);
            } else {
                params.setContentGetParam(contentId, contentType, recommendId);
            }
        } else {
            params.setContentGetParam(contentId, contentType, recommendId, "");
        }

        APIManager apiManager = new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "content/get", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    // A missing response, JSON body or "content" key is turned into a
                    // JSONException, so each parse failure ends in the same
                    // MSG_API_REQUEST_FAILURE dialog.
                    if (response == null) throw new JSONException("Response is null.");
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) throw new JSONException("Json Object is null.");
                    if (!jsonObject.has("content"))
                        throw new JSONException("Can't found Json Object key(content).");
                    JSONObject dataObject = jsonObject.optJSONObject("content");
                    // The content is stored before the completion message is posted, because
                    // goPlayStreamingFlow reads mVideoContent and returns at once if it is null.
                    setVideoContent(GuideTourMissionActivity.this, new VideoContent(dataObject));

                    if (getUiHandler(GuideTourMissionActivity.this) != null)
                        getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_CONTENT_GET_API_COMPLETED);

                } catch (JSONException e) {
                    Log.e(TAG, "process API(content/get) response occur a exception. Exception  = " + e.toString());
                    if (getUiHandler(GuideTourMissionActivity.this) != null)
                        getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_API_REQUEST_FAILURE);
                }
            }

            @Override
            public void onError(APIResponse response) {
                // A null error response is ignored, so no error dialog appears in that case.
                if (response == null) return;

                Log.e(TAG, "process API(content/get) response occur a exception. Message  = " + response.getMessage());
                if (getUiHandler(GuideTourMissionActivity.this) != null)
                    getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_API_REQUEST_FAILURE);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Reports a finished mission; the content id, type and recommend id are only carried through
     * to the detail page opened after a mission 2 reply. onSuccess branches on the missionId the
     * server returns, which shadows the parameter; onError uses the parameter.
     */
    private void requestMissionComplete(int contentId, int contentType, String recommendId, int missionId, String userData) {
        APIParams params = new APIParams().setMissionCompleteParams(missionId, userData);

        APIManager requestManager = new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "mission/complete", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null) throw new JSONException("Response is null ( mission/complete)");
                    JSONObject dataObject = response.getJsonData();
                    // 確認哪個任務完成
                    int missionId = dataObject.optInt("missionId");
                    int points = dataObject.optInt("point");

                    // Server missionId 1 posts MSG_MISSION_PLAY_VIDEO with the captured content
                    // fields; 2 posts MSG_MISSION1_FINISHED with the points; any other value
                    // becomes a JSONException and the error dialog.
                    if (missionId == GUIDE_TOUR_MISSION2_ID) {
                        if (getUiHandler(GuideTourMissionActivity.this) != null) {
                            Message msg = new Message();
                            msg.what = MSG_MISSION_PLAY_VIDEO;
                            Bundle bundle = new Bundle();
                            bundle.putInt(KEY_I_CONTENT_ID, contentId);
                            bundle.putInt(KEY_I_CONTENT_TYPE, contentType);
                            bundle.putString(KEY_S_RECOMMEND_ID, recommendId);
                            msg.setData(bundle);
                            getUiHandler(GuideTourMissionActivity.this).sendMessage(msg);
                        }
                    } else if (missionId == GUIDE_TOUR_MISSION1_ID) {
                        if (getUiHandler(GuideTourMissionActivity.this) != null) {
                            Message msg = new Message();
                            msg.what = MSG_MISSION1_FINISHED;
                            Bundle bundle = new Bundle();
                            bundle.putInt(KEY_I_POINT, points);
                            msg.setData(bundle);
                            getUiHandler(GuideTourMissionActivity.this).sendMessage(msg);
                        }
                    } else {
                        throw new JSONException("Response data error (mission/complete)");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "process API(mission/complete) response occur a exception. Exception  = " + e.toString());
                    if (getUiHandler(GuideTourMissionActivity.this) != null)
                        getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_API_REQUEST_FAILURE);
                }
            }

            @Override
            public void onError(APIResponse response) {
                // Message and code default to "" and 0, so a null response takes the generic
                // failure branch.
                String msg = "";
                int code = 0;
                if (response != null) {
                    msg = response.getMessage();
                    code = response.getCode();
                }

                Log.e(TAG, "process API(mission/complete) response occur a exception. message =  " + msg + ", code = " + code);

                // 2802: 任務已完成
                if (code == 2802) {
                    Log.e(TAG, "process API(mission/complete) response occur a exception.   = " + msg);
                    // For an already-done mission 2 the status is marked so the dialog's recheck
                    // moves on; mission 1 was already marked by the confirm button before the
                    // request.
                    if (missionId == GUIDE_TOUR_MISSION2_ID)
                        updateMission2Status(GuideTourMissionActivity.this, true);
                    if (getUiHandler(GuideTourMissionActivity.this) != null)
                        getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_MISSION_ALREADY_DONE);
                } else {
                    Log.e(TAG, "process API(mission/complete) response occur a exception. Exception  = " + msg);
                    if (getUiHandler(GuideTourMissionActivity.this) != null)
                        getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_API_REQUEST_FAILURE);
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Loads the cabinet posters for mission 2 and stores the name, count and onboardingMessage
     * fields from the response.
     */
    private void requestOnBoardingCabinetGetApi(int pageOffset, int pageSize, int from) {
        APIParams params = new APIParams().setOnBoardingCabinetGetParams(pageOffset, pageSize, from);
        APIManager apiManager = new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "onboardingCabinet/get", params) {
            @Override
            public void onSuccess(APIResponse response) {

                try {
                    if (response == null)
                        throw new JSONException(" Response is null ( onboardingCabinet/get)");
                    JSONObject jsonObject = response.getJsonData();
                    setMissionName(GuideTourMissionActivity.this, jsonObject.optString("name"));
                    setOnBoardingItemCount(GuideTourMissionActivity.this, jsonObject.optInt("count"));
                    setOnBoardingMessage(GuideTourMissionActivity.this, jsonObject.optString("onboardingMessage"));

                    // The existing list is cleared rather than replaced so the poster adapter,
                    // which holds the same reference, stays in sync.
                    if (getVideoPosters(GuideTourMissionActivity.this) == null) {
                        setVideoPosters(GuideTourMissionActivity.this, new ArrayList<VideoPoster>());
                    } else {
                        getVideoPosters(GuideTourMissionActivity.this).clear();
                    }

                    if (jsonObject.has("cabinetList")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("cabinetList");
                        int size = jsonArray.length();
                        // At most three posters are kept: a list of 5 yields 3, a list of 2 yields
                        // 2; null entries are skipped.
                        if (size >= 3) {
                            size = 3;
                        }

                        for (int i = 0; i < size; i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            if (json != null) {
                                VideoPoster poster = new VideoPoster(json);
                                getVideoPosters(GuideTourMissionActivity.this).add(poster);
                            }
                        }
                        // The view update is posted only when "cabinetList" exists; without that
                        // key neither an update nor a failure message is sent.
                        if (getUiHandler(GuideTourMissionActivity.this) != null)
                            getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_UPDATE_ON_BOARDING_VIEW);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "API exception = " + e.toString());
                    if (getUiHandler(GuideTourMissionActivity.this) != null)
                        getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_API_REQUEST_FAILURE);
                    // Marking mission 2 done on failure lets the error dialog's recheck go to the
                    // next mission or finish instead of repeating this request.
                    updateMission2Status(GuideTourMissionActivity.this, true);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "API(onboardingCabinet/get)Response failure : " + response.getMessage());
                if (getUiHandler(GuideTourMissionActivity.this) != null)
                    getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_API_REQUEST_FAILURE);
                updateMission2Status(GuideTourMissionActivity.this, true);
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Loads the category tags for mission 1 into missionCategoryArrayList and stores
     * onboardingMessage for the second title view.
     */
    private void requestOnBoardingCategoryTagListApi() {
        APIParams params = new APIParams().setOnboardingCategoryTagListParams();
        APIManager apiManager = new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "onboardingCategoryTag/list", params) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    if (response == null)
                        throw new JSONException(" Response is null ( onboardingCategoryTag/list)");
                    JSONObject jsonObject = response.getJsonData();
                    setOnBoardingMessage(GuideTourMissionActivity.this, jsonObject.optString("onboardingMessage"));

                    // Clearing instead of replacing keeps the category adapter's shared reference
                    // valid.
                    if (getMissionCategories(GuideTourMissionActivity.this) == null) {
                        setMissionCategories(GuideTourMissionActivity.this, new ArrayList<MissionCategory>());
                    } else {
                        getMissionCategories(GuideTourMissionActivity.this).clear();
                    }

                    if (jsonObject.has("categoryList")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("categoryList");
                        int size = jsonArray.length();
                        // Caps the grid at 30 categories; null entries are skipped.
                        if (size > 30) size = 30;

                        for (int i = 0; i < size; i++) {
                            JSONObject json = jsonArray.getJSONObject(i);
                            if (json != null) {
                                MissionCategory categoryItem = new MissionCategory(json);
                                getMissionCategories(GuideTourMissionActivity.this).add(categoryItem);
                            }
                        }
                        if (getUiHandler(GuideTourMissionActivity.this) != null)
                            getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_UPDATE_ON_BOARDING_CATEGORY_TAG_VIEW);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "API exception = " + e.toString());
                    if (getUiHandler(GuideTourMissionActivity.this) != null) {
                        getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_API_REQUEST_FAILURE);
                        // Mission 1 is marked done only while the handler exists, so the error
                        // dialog's recheck can move past it.
                        updateMission1Status(GuideTourMissionActivity.this, true);
                    }
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "API(onboardingCategoryTag/list)Response failure : " + response.getMessage());
                if (getUiHandler(GuideTourMissionActivity.this) != null) {
                    getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_API_REQUEST_FAILURE);
                    updateMission1Status(GuideTourMissionActivity.this, true);
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Builds the mission 1 payload from ticked categories and queues a mission/complete request.
     * Returns quietly when the handler or list is null or the list is empty. The payload looks
     * like {"userData":[{"type":..,"categoryId":..,"contentType":..},...]}, one object per ticked
     * item in list order.
     */
    private void sendMission1UserData() {
        if (mUiHandler != null && missionCategoryArrayList != null) {
            int size = missionCategoryArrayList.size();
            if (size == 0) return;

            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            JSONObject categoryJSON;
            MissionCategory categoryItem;

            String categoryName = "";

            try {
                for (int i = 0; i < size; i++) {
                    categoryItem = missionCategoryArrayList.get(i);
                    if (categoryItem.isChecked()) {
                        categoryJSON = new JSONObject();
                        categoryJSON.put("type", categoryItem.getType());
                        categoryJSON.put("categoryId", categoryItem.getCategoryId());
                        categoryJSON.put("contentType", categoryItem.getContentType());
                        jsonArray.put(categoryJSON);
                        // Names are joined with a trailing ';' for analytics: ticking A and B
                        // gives "A;B;"; with nothing ticked no event is sent.
                        categoryName += categoryItem.getName() + ';';
                    }
                }

                if (!TextUtils.isEmpty(categoryName)) {
                    if (AppController.getInstance().getFirebaseAnalytics() != null) {
                        AppController.getInstance().getFirebaseAnalytics().clickMission1Confirm(categoryName);
                    }
                }

                jsonObject.put("userData", jsonArray);
            } catch (JSONException e) {

            }
            // No content keys are added, so the handler passes its defaults (0, 0, "-1") along
            // with mission id 2 and this JSON string.
            String userData = jsonObject.toString();
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.what = MSG_REQUEST_MISSION_COMPLETE_API;
            bundle.putInt(KEY_I_MISSION_ID, GUIDE_TOUR_MISSION1_ID);
            bundle.putString(KEY_S_USER_DATA, userData);
            msg.setData(bundle);
            mUiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops any messages queued on the handler before the views are bound.
        if (mUiHandler != null) mUiHandler.removeCallbacksAndMessages(null);
        setContentView(R.layout.activity_guide_tour_mission);
        mMission2Layout = (ConstraintLayout) findViewById(R.id.mission2Layout);
        mMissionTitleView = (TextView) findViewById(R.id.txtMissionTitle);
        mPosterRecycleView = (RecyclerView) findViewById(R.id.posterRecycleView);
        mBtnSkip = (Button) findViewById(R.id.btnSkip);
        // Skip on mission 2 marks it done, then starts the next unfinished mission or finishes
        // with RESULT_GUIDE_TOUR_MISSION_FINISH.
        mBtnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().actionMission2Page(1);
                }
                updateMission2Status(GuideTourMissionActivity.this, true);
                if (!checkMissionStatus(GuideTourMissionActivity.this, statusItemArrayList)) {
                    finishWithResult(GuideTourMissionActivity.this);
                }
            }
        });
        mMission1Layout = (ConstraintLayout) findViewById(R.id.mission1Layout);
        mCategoryRecycleView = (RecyclerView) findViewById(R.id.categoryRecycleView);
        mBtnCategorySkip = (Button) findViewById(R.id.btnCategorySkip);
        mBtnCategoryConfirm = (Button) findViewById(R.id.btnCategoryConfirm);
        mTxtCategoryTitleView1 = (TextView) findViewById(R.id.txtCategoryTitleView1);
        mTxtCategoryTitleView2 = (TextView) findViewById(R.id.txtCategoryTitleView2);

        // Skip on mission 1 follows the same mark-then-recheck order; the analytics event is sent
        // after that call.
        mBtnCategorySkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateMission1Status(GuideTourMissionActivity.this, true);
                if (!checkMissionStatus(GuideTourMissionActivity.this, statusItemArrayList)) {
                    finishWithResult(GuideTourMissionActivity.this);
                }

                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().actionMission1Page(1);
                }
            }
        });
        // Starts disabled because mSelectedCount starts at 0; the category click handler enables
        // it once three are ticked.
        setCategoryConfirmButtonEnable(false);
        mBtnCategoryConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marked done before sending, so when the finished dialog rechecks, mission 1 is
                // skipped.
                updateMission1Status(GuideTourMissionActivity.this, true);
                submitMission1Data(GuideTourMissionActivity.this);
            }
        });

        // The status list may be null; then checkMissionApi returns false, no request starts and
        // onCreate does not finish the page.
        Intent intent = getIntent();
        if (intent != null) {
            statusItemArrayList = getIntent().getParcelableArrayListExtra(KEY_O_STATUS_LIST);
        }

        checkMissionApi(statusItemArrayList);
    }

    /**
     * Back marks whichever mission layout is visible as done and reruns the mission check; super
     * is not called, so the page closes only through finishWithResult once no unfinished mission
     * remains.
     */
    @Override
    public void onBackPressed() {
        if (mMission1Layout.getVisibility() == View.VISIBLE) {
            updateMission1Status(GuideTourMissionActivity.this, true);
        } else if (mMission2Layout.getVisibility() == View.VISIBLE) {
            updateMission2Status(GuideTourMissionActivity.this, true);
        }

        if (!checkMissionApi(statusItemArrayList)) {
            finishWithResult(GuideTourMissionActivity.this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the handler is nulled, every callback's getUiHandler check sees null and sends
        // nothing.
        if (mUiHandler != null) mUiHandler.removeCallbacksAndMessages(null);
        mUiHandler = null;
    }

    /**
     * Shows one mission layout and hides the other; the null guard covers calls before the views
     * are bound.
     */
    private void showMission1Layout() {
        if (mMission1Layout == null || mMission2Layout == null) return;
        mMission1Layout.setVisibility(View.VISIBLE);
        mMission2Layout.setVisibility(View.GONE);

        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().actionMission1Page(0);
        }
    }

    private void showMission2Layout() {
        if (mMission1Layout == null || mMission2Layout == null) return;

        mMission2Layout.setVisibility(View.VISIBLE);
        mMission1Layout.setVisibility(View.GONE);
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().actionMission2Page(0);
        }
    }

    /**
     * Non-cancelable error dialog; its only button reruns the mission check and finishes if
     * nothing is left, so callers that mark the failing mission done first move on rather than
     * retry it.
     */
    private void showApiErrorDialog() {
        FDialog.DialogEventListener listener = new FDialog.DialogEventListener() {
            @Override
            public void onPositiveButtonClick(FDialog dialog) {
                if (!checkMissionStatus(GuideTourMissionActivity.this, statusItemArrayList))
                    finishWithResult(GuideTourMissionActivity.this);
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
        };

        FDialog generalDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
        generalDialog.setMessageText(getString(R.string.tv_login_network_error_retry))
                .setDialogCancelable(false)
                .setPageViewContentDesc(getString(R.string.alert_view))
                .setPositiveContentDesc(getString(R.string.confirmBtn))
                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(listener).show(getSupportFragmentManager(), "FDialog");
    }

    /**
     * Shows the points message after mission 1 completes; the button goes to the next mission or
     * finishes.
     */
    private void showMission1Finished(String message) {
        FDialog.DialogEventListener listener = new FDialog.DialogEventListener() {
            @Override
            public void onPositiveButtonClick(FDialog dialog) {
                if (!checkMissionStatus(GuideTourMissionActivity.this, statusItemArrayList))
                    finishWithResult(GuideTourMissionActivity.this);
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
        };

        FDialog generalDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
        generalDialog.setMessageText(message)
                .setDialogCancelable(false)
                .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm))
                .setDialogEventListener(listener).show(getSupportFragmentManager(), "FDialog");
    }

    /**
     * Shown for error code 2802; the button goes to the next mission or finishes.
     */
    private void showMissionDone() {
        FDialog.DialogEventListener listener = new FDialog.DialogEventListener() {
            @Override
            public void onPositiveButtonClick(FDialog dialog) {
                if (!checkMissionStatus(GuideTourMissionActivity.this, statusItemArrayList))
                    finishWithResult(GuideTourMissionActivity.this);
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
        };

        FDialog generalDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
        generalDialog.setDialogCancelable(false)
                .setMessageText(getString(R.string.mission_already_done))
                .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm))
                .setDialogEventListener(listener).show(getSupportFragmentManager(), "FDialog");
    }

    /**
     * Keeps the enabled state and text colour together: white when enabled, grey when disabled.
     */
    private void setCategoryConfirmButtonEnable(boolean isEnable) {
        if (mBtnCategoryConfirm == null) return;
        mBtnCategoryConfirm.setEnabled(isEnable);
        if (isEnable) {
            mBtnCategoryConfirm.setTextColor(Color.parseColor("#ffffff"));
        } else {
            mBtnCategoryConfirm.setTextColor(Color.parseColor("#B9B9B9"));
        }
    }

    /**
     * 標記影片由任務播放，並請求任務2完成 API
     * @param intent
     */
    private void setMissionParamsToIntent(final Intent intent) {
        if (intent == null) return;

        // Extra flag telling the player that the video was started from the mission.
        intent.putExtra("KEY_B_IS_PLAY_VIDEO_FROM_MISSION", true);
        targetIntent = intent;

        // Only the mission id goes in the bundle, so the handler uses its defaults for content id
        // (0), type (0) and recommend id ("-1").
        if (mUiHandler != null) {
            Message msg = new Message();
            Bundle bundle = new Bundle();
            msg.what = MSG_REQUEST_MISSION_COMPLETE_API;
            bundle.putInt(KEY_I_MISSION_ID, GUIDE_TOUR_MISSION2_ID);
            msg.setData(bundle);
            mUiHandler.sendMessage(msg);
        }
    }

    /**
     * Vertical list of up to three cabinet posters; only the play icon is clickable, and it
     * carries its row position as a tag for the activity's listener.
     */
    public class HorizontalPosterAdapter extends RecyclerView.Adapter<HorizontalPosterAdapter.ViewHolder> {
        private ArrayList<VideoPoster> mData;
        private Context mContext;
        private View.OnClickListener mOnClickListener;

        /**
         * Holds the list reference as given, so the activity's in-place edits show up after
         * notifyDataSetChanged.
         */
        public HorizontalPosterAdapter(Context context, ArrayList<VideoPoster> data) {
            this.mContext = context;
            this.mData = data;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public ImageView posterImage;
            public ImageView playIcon;
            public TextView nameText;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                posterImage = (ImageView) itemView.findViewById(R.id.imgPosterView);
                playIcon = (ImageView) itemView.findViewById(R.id.imgPlayIcon);
                nameText = (TextView) itemView.findViewById(R.id.txtNameView);
            }
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.mission_poster_layout, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // A null list gives getItemCount 0, so this guard is reached only if the list is
            // swapped to null between count and bind.
            if (mData == null) return;

            VideoPoster poster = mData.get(position);
            holder.nameText.setText(poster.getChineseName());
            ImageLoader.load(mContext, ImageLoader.MISSION_THEME, holder.posterImage, poster.getThemeImageUrl());
            // Tag and listener are set on each bind because recycled views may now show a
            // different position.
            holder.playIcon.setTag(position);
            holder.playIcon.setOnClickListener(mOnClickListener);
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        /**
         * Replaces the reference only; the caller must notify the adapter afterwards.
         */
        public void setDataList(ArrayList dataList) {
            this.mData = dataList;
        }

        public void setOnItemClickListener(View.OnClickListener listener) {
            this.mOnClickListener = listener;
        }
    }

    /**
     * Two-column grid of selectable categories; selection state lives in each MissionCategory, and
     * the activity's mSelectedCount tracks how many are ticked.
     */
    public class CategoryItemAdapter extends RecyclerView.Adapter<CategoryItemAdapter.ViewHolder> {
        private ArrayList<MissionCategory> mData;
        private Context mContext;

        public CategoryItemAdapter(Context context, ArrayList<MissionCategory> data) {
            this.mContext = context;
            this.mData = data;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public RelativeLayout layout;
            public ImageView posterImage;
            public ImageView checkIcon;
            public TextView nameText;
            /**
             * Mirrors the last value given to setCheck.
             */
            public boolean checked;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                layout = (RelativeLayout) itemView.findViewById(R.id.missionCategoryLayout);
                posterImage = (ImageView) itemView.findViewById(R.id.imgPosterView);
                checkIcon = (ImageView) itemView.findViewById(R.id.imgChecked);
                nameText = (TextView) itemView.findViewById(R.id.txtNameView);
            }

            public void setName(String name) {
                if (nameText == null) return;
                nameText.setText(name);
            }

            public void setPosterImage(String imageUrl) {
                if (posterImage == null)
                    return;

                ImageLoader.load(getAdapterContext(CategoryItemAdapter.this), ImageLoader.MISSION_CATEGORY, posterImage, imageUrl);
            }

            public void setOnClickListener(View.OnClickListener listener) {
                if (layout == null) return;
                layout.setOnClickListener(listener);
            }

            public void setViewPosition(int position) {
                if (layout == null) return;
                layout.setTag(position);
            }

            /**
             * Returns 0 when the layout view is missing; otherwise the position stored by
             * setViewPosition.
             */
            public int getViewPosition() {
                if (layout == null) return 0;
                return (int) layout.getTag();
            }

            /**
             * Ticked items show the check icon, 0.5 alpha and a selected border; unticked ones
             * hide the icon and get full alpha and a transparent background. Returns early if any
             * view is missing.
             */
            public void setCheck(boolean isChecked) {
                if (checkIcon == null || layout == null || posterImage == null)
                    return;

                this.checked = isChecked;
                if (checked) {
                    checkIcon.setVisibility(View.VISIBLE);
                    layout.setAlpha(0.5f);
                    posterImage.setBackground(getResources().getDrawable(R.drawable.mission_category_selected_border_bg));
                } else {
                    checkIcon.setVisibility(View.GONE);
                    layout.setAlpha(1f);
                    posterImage.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
            }
        }

        @NonNull
        @Override
        public CategoryItemAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.mission_category_layout, parent, false);
            return new CategoryItemAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull CategoryItemAdapter.ViewHolder holder, int position) {
            if (mData == null) return;

            MissionCategory poster = mData.get(position);
            holder.setName(poster.getName());
            holder.setPosterImage(poster.getImageS());
            holder.setViewPosition(position);
            holder.setCheck(poster.isChecked());
            // A new listener is made on each bind; it reads the position from the tag and checks
            // it against the current list size, rather than trusting a captured index.
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int viewPosition = (int) v.getTag();
                    if (getAdapterData(CategoryItemAdapter.this) == null)
                        return;
                    if (viewPosition >= getAdapterData(CategoryItemAdapter.this).size())
                        return;
                    MissionCategory categoryItem = (MissionCategory) getAdapterData(CategoryItemAdapter.this).get(viewPosition);
                    boolean checkStatus = categoryItem.isChecked();
                    if (checkStatus) {
                        // The count moves from the item's state before the flip. With 2 ticked,
                        // ticking a third gives 3 and enables confirm; unticking one then gives 2
                        // and disables it.
                        decrementSelectedCount(GuideTourMissionActivity.this);
                    } else {
                        incrementSelectedCount(GuideTourMissionActivity.this);
                    }

                    // 至少選擇三個類別才能確認
                    if (getSelectedCount(GuideTourMissionActivity.this) >= 3) {
                        updateCategoryConfirmButton(GuideTourMissionActivity.this, true);
                    } else {
                        updateCategoryConfirmButton(GuideTourMissionActivity.this, false);
                    }
                    // Flips the item after the count update, then redraws every row so the check
                    // marks match the data.
                    categoryItem.setChecked(!checkStatus);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mData == null ? 0 : mData.size();
        }

        public void setDataList(ArrayList dataList) {
            this.mData = dataList;
        }

        /**
         * Accessors that take the adapter as an argument so inner listeners can reach its private
         * data and context.
         */
        public ArrayList getAdapterData(CategoryItemAdapter categoryItemAdapter) {
            return categoryItemAdapter.mData;
        }

        public Context getAdapterContext(CategoryItemAdapter categoryItemAdapter) {
            return categoryItemAdapter.mContext;
        }
    }

    /**
     * Static forwarders below give anonymous listeners and callbacks a single way to reach private
     * members; each one reads, writes or calls exactly one member of the given activity.
     */
    public static void requestCategoryTagList(GuideTourMissionActivity activity) {
        activity.requestOnBoardingCategoryTagListApi();
    }

    /**
     * Ends the tour with RESULT_GUIDE_TOUR_MISSION_FINISH via onResult.
     */
    public static void finishWithResult(GuideTourMissionActivity activity) {
        activity.onResult();
    }

    public static CategoryItemAdapter getCategoryItemAdapter(GuideTourMissionActivity activity) {
        return activity.mCategoryItemAdapter;
    }

    public static CategoryItemAdapter setCategoryItemAdapter(GuideTourMissionActivity activity, CategoryItemAdapter adapter) {
        activity.mCategoryItemAdapter = adapter;
        return adapter;
    }

    public static RecyclerView getCategoryRecyclerView(GuideTourMissionActivity activity) {
        return activity.mCategoryRecycleView;
    }

    public static TextView getCategoryTitleView2(GuideTourMissionActivity activity) {
        return activity.mTxtCategoryTitleView2;
    }

    public static void revealMission1Layout(GuideTourMissionActivity activity) {
        activity.showMission1Layout();
    }

    public static void showMission1FinishedDialog(GuideTourMissionActivity activity, String message) {
        activity.showMission1Finished(message);
    }

    public static void updateMission1Status(GuideTourMissionActivity activity, boolean status) {
        activity.setMission1Status(status);
    }

    public static void submitMission1Data(GuideTourMissionActivity activity) {
        activity.sendMission1UserData();
    }

    public static Handler getUiHandler(GuideTourMissionActivity activity) {
        return activity.mUiHandler;
    }

    public static String setMissionName(GuideTourMissionActivity activity, String name) {
        activity.mName = name;
        return name;
    }

    public static int setOnBoardingItemCount(GuideTourMissionActivity activity, int count) {
        activity.mOnBoradingItemCount = count;
        return count;
    }

    public static String getOnBoardingMessage(GuideTourMissionActivity activity) {
        return activity.mOnBoardingMessage;
    }

    public static String setOnBoardingMessage(GuideTourMissionActivity activity, String message) {
        activity.mOnBoardingMessage = message;
        return message;
    }

    public static void updateMission2Status(GuideTourMissionActivity activity, boolean status) {
        activity.setMission2Status(status);
    }

    public static ArrayList getStatusItemArrayList(GuideTourMissionActivity activity) {
        return activity.statusItemArrayList;
    }

    public static ArrayList getVideoPosters(GuideTourMissionActivity activity) {
        return activity.videoPosters;
    }

    public static ArrayList setVideoPosters(GuideTourMissionActivity activity, ArrayList list) {
        activity.videoPosters = list;
        return list;
    }

    public static VideoContent setVideoContent(GuideTourMissionActivity activity, VideoContent videoContent) {
        activity.mVideoContent = videoContent;
        return videoContent;
    }

    public static ArrayList getMissionCategories(GuideTourMissionActivity activity) {
        return activity.missionCategoryArrayList;
    }

    public static ArrayList setMissionCategories(GuideTourMissionActivity activity, ArrayList list) {
        activity.missionCategoryArrayList = list;
        return list;
    }

    public static boolean setStopDownload(GuideTourMissionActivity activity, boolean stopDownload) {
        activity.isStopDownload = stopDownload;
        return stopDownload;
    }

    public static void applyMissionParamsToIntent(GuideTourMissionActivity activity, Intent intent) {
        activity.setMissionParamsToIntent(intent);
    }

    public static int getSelectedCount(GuideTourMissionActivity activity) {
        return activity.mSelectedCount;
    }

    /**
     * Postfix operators return the value before the change (count 2 returns 2 and leaves 3);
     * callers ignore the return value and read getSelectedCount.
     */
    public static int incrementSelectedCount(GuideTourMissionActivity activity) {
        return activity.mSelectedCount++;
    }

    public static int decrementSelectedCount(GuideTourMissionActivity activity) {
        return activity.mSelectedCount--;
    }

    public static void updateCategoryConfirmButton(GuideTourMissionActivity activity, boolean isEnable) {
        activity.setCategoryConfirmButtonEnable(isEnable);
    }

    public static void requestCabinetGet(GuideTourMissionActivity activity, int offset, int size, int from) {
        activity.requestOnBoardingCabinetGetApi(offset, size, from);
    }

    /**
     * True means a request for the next unfinished mission was started and the page stays open;
     * false tells callers to finish.
     */
    public static boolean checkMissionStatus(GuideTourMissionActivity activity, ArrayList<MissionStatusItem> statusList) {
        return activity.checkMissionApi(statusList);
    }

    public static HorizontalPosterAdapter getHorizontalPosterAdapter(GuideTourMissionActivity activity) {
        return activity.mHorizontalPosterAdapter;
    }

    public static HorizontalPosterAdapter setHorizontalPosterAdapter(GuideTourMissionActivity activity, HorizontalPosterAdapter adapter) {
        activity.mHorizontalPosterAdapter = adapter;
        return adapter;
    }

    public static RecyclerView getPosterRecyclerView(GuideTourMissionActivity activity) {
        return activity.mPosterRecycleView;
    }

    public static void revealMission2Layout(GuideTourMissionActivity activity) {
        activity.showMission2Layout();
    }

    public static TextView getMissionTitleView(GuideTourMissionActivity activity) {
        return activity.mMissionTitleView;
    }

    public static void showApiError(GuideTourMissionActivity activity) {
        activity.showApiErrorDialog();
    }

    public static void requestContent(GuideTourMissionActivity activity, int contentId, int contentType, String recommendId) {
        activity.requestContentGetApi(contentId, contentType, recommendId);
    }

    public static void startStreamingFlow(GuideTourMissionActivity activity) {
        activity.goPlayStreamingFlow();
    }

    public static void completeMission(GuideTourMissionActivity activity, int contentId, int contentType, String recommendId, int missionId, String userData) {
        activity.requestMissionComplete(contentId, contentType, recommendId, missionId, userData);
    }

    public static void showMissionDoneDialog(GuideTourMissionActivity activity) {
        activity.showMissionDone();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from the player, the request code is copied into the returned intent under
        // MISSION_VIDEO_PLAY_RESULT_CODE and the page finishes with
        // RESULT_GUIDE_TOUR_MISSION_VIDEO_FINISH.
        if (requestCode == AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER) {
            data.putExtra(MISSION_VIDEO_PLAY_RESULT_CODE, requestCode);
            setResult(AppConstant.RESULT_GUIDE_TOUR_MISSION_VIDEO_FINISH, data);
            finish();
        }

        // super still runs for every request code, including after finish.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 結束頁面並回傳結果
     */
    private void onResult() {
        // Uses a code distinct from the video-finish result and an empty intent, so the caller can
        // tell a completed tour from a finished video.
        setResult(AppConstant.RESULT_GUIDE_TOUR_MISSION_FINISH, new Intent());
        finish();
    }

    /**
     * Does nothing without content; movie goes to the movie flow; drama, animation and variety
     * share the episode flow; any other content type is ignored.
     */
    private void goPlayStreamingFlow() {
        if (mVideoContent == null) return;
        switch (mVideoContent.getContentType()) {
            case AppConstant.CONTENT_TYPE_MOVIE:
                goPlayStreamingFlowByMovie();
                break;
            case AppConstant.CONTENT_TYPE_DRAMA:
            case AppConstant.CONTENT_TYPE_ANIMATE:
            case AppConstant.CONTENT_TYPE_VARIETY_SHOW:
                goPlayStreamingFlowByDrama();
                break;
        }
    }

    /**
     * Play movie video, or open the cast remote if the same video is casting.
     */
    private void goPlayStreamingFlowByMovie() {
        // Movies build one MediaInfo with the final play list and compare the content's own
        // streaming id with the cast session.
        mTargetMediaInfo = mVideoContent.toMediaInfo();
        mTargetMediaInfo.updateFinalPlayList(mVideoContent.getFinalPlaysList());

        if (AppController.getInstance().getCastManager().isCastPlayingSameVideo(mVideoContent.getStreamingId())) {
            Intent intent = new Intent(this, CastRemoteActivity.class);
            // If the cast device already plays this video the remote screen opens instead, and
            // return skips local playback.
            startActivity(intent);
            return;
        }
        playNormalVideo(mTargetMediaInfo);
    }

    /**
     * Play drama video, or open the cast remote if the same video is casting.
     */
    private void goPlayStreamingFlowByDrama() {
        // Episodic content picks its target from the final plays list and the episode list, and
        // the cast comparison uses the selected target's streaming id.
        mTargetMediaInfo = mVideoContent.toMediaInfo();
        mTargetMediaInfo.selectTarget(mVideoContent.getFinalPlaysList(), mVideoContent.getEpisodeList(), -1);

        if (AppController.getInstance().getCastManager().isCastPlayingSameVideo(mTargetMediaInfo.getStreamingId())) {
            Intent intent = new Intent(this, CastRemoteActivity.class);
            startActivity(intent);
            return;
        }
        playNormalVideo(mTargetMediaInfo);
    }

    public void playNormalVideo(final MediaInfo info) {
        if (info == null) return;

        Log.e(TAG, info.toString());
        // Playback continues only if the crash flag is set, the stored scope is "member", or the
        // item is a preview; otherwise the network-error dialog is shown. Each permission outcome
        // that proceeds calls checkDownloader(true, info).
        if (AppConfiguration.isDbCrash() || "member".equals(SharedPreferencesGetter.getScope()) || info.isPreview()) {
            new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), info.isPreview()) {
                @Override
                public void onAdultLock(String message) {
                    EditDialog.DialogEventListener listener = new EditDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(EditDialog dialog) {
                            String s = dialog.getEditToString();
                            // The typed text is compared with the stored adult-lock password; a
                            // mismatch keeps the dialog open and shows the wrong-password tip.
                            if (s.equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                dialog.dismiss();
                                checkDownloader(true, info);
                            } else {
                                dialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(EditDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onMoreActionButtonClick(EditDialog dialog) {

                        }
                    };

                    EditDialog editDialog = EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON);
                    editDialog.setMessageText(message)
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(listener).show(getSupportFragmentManager(), EditDialog.TAG);
                }

                @Override
                public void onRatedR(String message) {
                    FDialog.DialogEventListener listener = new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            // Rated-R content needs only a confirmation; cancel dismisses without
                            // playing.
                            dialog.dismiss();
                            checkDownloader(true, info);
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }
                    };

                    FDialog generalDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                    generalDialog.setMessageText(message)
                            .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPageViewContentDesc(getString(R.string.alert_view))
                            .setPositiveContentDesc(getString(R.string.confirmBtn))
                            .setMessageTextContentDesc(getString(R.string.alert_text))
                            .setDialogEventListener(listener).show(getSupportFragmentManager(), "FDialog");
                }

                @Override
                public void onPermissionSuccess() {
                    checkDownloader(true, info);
                }
            };
        } else {
            if (mUiHandler != null) mUiHandler.sendEmptyMessage(MSG_API_REQUEST_FAILURE);
        }
    }

    /**
     * If the download queue is running, asks whether to keep downloading. Keep clears
     * isStopDownload and plays at once. Pause sets it and shows a reminder, and playback starts
     * from that reminder's onDismiss, which runs when the reminder closes. With no running queue
     * the flag is cleared and playback starts directly.
     */
    public void checkDownloader(final boolean isNeedReminding, final MediaInfo info) {
        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {
            FDialog.DialogEventListener listener = new FDialog.DialogEventListener() {
                @Override
                public void onPositiveButtonClick(FDialog dialog) {
                    setStopDownload(GuideTourMissionActivity.this, false);
                    dialog.dismiss();
                    playVideo(isNeedReminding, info);
                }

                @Override
                public void onNegativeButtonClick(FDialog dialog) {
                    setStopDownload(GuideTourMissionActivity.this, true);
                    dialog.dismiss();
                    FDialog.DialogEventListener listener = new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog dialog) {

                        }

                        @Override
                        public void onDismiss() {
                            playVideo(isNeedReminding, info);
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog dialog) {

                        }
                    };

                    FDialog generalDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON);
                    generalDialog.setMessageText(getString(R.string.download_play_streaming_reminding_text))
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(listener).show(getSupportFragmentManager(), "FDialog");
                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onMoreActionButtonClick(FDialog dialog) {

                }
            };

            FDialog generalDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
            generalDialog.setMessageText(getString(R.string.download_stop_reminding_text))
                    .setPositiveButtonText(getString(R.string.keep_downloading))
                    .setNegativeButtonText(getString(R.string.pause_download))
                    .setDialogEventListener(listener).show(getSupportFragmentManager(), "FDialog");
        } else {
            isStopDownload = false;
            playVideo(isNeedReminding, info);
        }
    }

    public void playVideo(boolean isNeedReminding, MediaInfo info) {
        if (info == null) return;

        // The content is pushed to the app queue before any resume prompt, so it is queued even if
        // the user cancels later.
        AppController.getInstance().getQueue().push(mVideoContent);
        if (isNeedReminding) {
            // Movies decide resume locally through MediaInfo.isNeedReminding; other types defer to
            // PlayVideoIntent, which may call remindContinueDialog. Without reminding, play starts
            // from the beginning.
            if (info.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) {
                checkMovieWatchProgress(info);
            } else {
                checkDramaEpisodeWatchProgress(info);
            }
        } else {
            playVideoFromStart(info);
        }
    }

    /**
     * Episodic resume check: remindContinueDialog offers continue (playVideoContinue) or restart
     * (playVideoFromStart); closing the dialog any other way runs the empty onDismiss, so nothing
     * plays.
     */
    public void checkDramaEpisodeWatchProgress(final MediaInfo info) {
        new PlayVideoIntent(true, GuideTourMissionActivity.this, info, isStopDownload) {
            @Override
            public void remindContinueDialog() {
                FDialog.DialogEventListener dialogEventListener = new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        playVideoContinue(info);
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {
                        dialog.dismiss();
                        playVideoFromStart(info);
                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }
                };

                FDialog generalDialog = FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                generalDialog.setTitleText(info.getChineseName())
                        .setMessageText(getString(R.string.continue_play_reminding_text))
                        .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                        .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                        .setPageViewContentDesc(getString(R.string.alert_view))
                        .setPositiveContentDesc(getString(R.string.playContinueBtn))
                        .setNegativeContentDesc(getString(R.string.playResetBtn))
                        .setMessageTextContentDesc(getString(R.string.alert_text))
                        .setDialogEventListener(dialogEventListener).show(getSupportFragmentManager(), "FDialog");
            }

            @Override
            public void onLocalVideoPlay(Intent intent) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(Intent intent) {
                // With a cast session, the item at KEY_I_START_INDEX (0 if absent) in
                // KEY_O_MEDIA_INFO is loaded on the cast device at its saved position converted to
                // milliseconds (90 seconds becomes 90000); if casting is not allowed for it, the
                // user may stop casting and play locally.
                if (AppController.getInstance().getCastManager().isConnected()) {
                    int episodeIndex = intent.getIntExtra("KEY_I_START_INDEX", 0);
                    ArrayList<MediaInfo> mediaInfoArrayList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
                    MediaInfo info = mediaInfoArrayList.get(episodeIndex);
                    if (((MediaInfo) info).isEnableChromecast()) {
                        AppController.getInstance().getCastManager().loadRemoteMedia((MediaInfo) info, ((MediaInfo) info).getVideoPositionSec() * 1000, true);
                    } else {
                        FDialog.DialogEventListener listener = new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                AppController.getInstance().getCastManager().stopCasting();
                                setMissionParamsToIntent(intent);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }
                        };

                        FDialog generalDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                        generalDialog.setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setDialogEventListener(listener).show(getSupportFragmentManager(), "FDialog");
                    }
                } else {
                    // Without a cast session, the launch intent is tagged as mission playback and
                    // mission 2 completion is requested.
                    setMissionParamsToIntent(intent);
                }
            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo info) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> list, int index) {

            }

            // A token refresh failure shows the same network-error dialog as API failures.
            @Override
            public void onUpdateMediaTokenError(APIResponse response) {
                if (getUiHandler(GuideTourMissionActivity.this) != null)
                    getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_API_REQUEST_FAILURE);
            }
        };
    }

    /**
     * Resume playback: the handling after the token refresh matches
     * checkDramaEpisodeWatchProgress; this path has no prompt, so remindContinueDialog is empty.
     */
    public void playVideoContinue(MediaInfo info) {
        new PlayVideoIntent(true, false, GuideTourMissionActivity.this, info, isStopDownload) {
            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onLocalVideoPlay(Intent intent) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(Intent intent) {
                if (AppController.getInstance().getCastManager().isConnected()) {
                    int episodeIndex = intent.getIntExtra("KEY_I_START_INDEX", 0);
                    ArrayList<MediaInfo> mediaInfoArrayList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
                    MediaInfo info = mediaInfoArrayList.get(episodeIndex);
                    if (((MediaInfo) info).isEnableChromecast()) {
                        AppController.getInstance().getCastManager().loadRemoteMedia((MediaInfo) info, ((MediaInfo) info).getVideoPositionSec() * 1000, true);
                    } else {
                        FDialog.DialogEventListener listener = new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                AppController.getInstance().getCastManager().stopCasting();
                                setMissionParamsToIntent(intent);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }
                        };

                        FDialog generalDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                        generalDialog.setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setDialogEventListener(listener).show(getSupportFragmentManager(), "FDialog");
                    }
                } else {
                    setMissionParamsToIntent(intent);
                }
            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> list, int index) {

            }

            @Override
            public void onUpdateMediaTokenError(APIResponse response) {
                if (getUiHandler(GuideTourMissionActivity.this) != null)
                    getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_API_REQUEST_FAILURE);
            }
        };
    }

    /**
     * Restart playback: same cast and mission handling as playVideoContinue, built with different
     * PlayVideoIntent flags.
     */
    public void playVideoFromStart(MediaInfo info) {
        new PlayVideoIntent(false, false, GuideTourMissionActivity.this, info, isStopDownload) {
            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onLocalVideoPlay(Intent intent) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(Intent intent) {
                if (AppController.getInstance().getCastManager().isConnected()) {
                    int episodeIndex = intent.getIntExtra("KEY_I_START_INDEX", 0);
                    ArrayList<MediaInfo> mediaInfoArrayList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
                    MediaInfo info = mediaInfoArrayList.get(episodeIndex);
                    if (((MediaInfo) info).isEnableChromecast()) {
                        AppController.getInstance().getCastManager().loadRemoteMedia((MediaInfo) info, ((MediaInfo) info).getVideoPositionSec() * 1000, true);
                    } else {
                        FDialog.DialogEventListener listener = new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                AppController.getInstance().getCastManager().stopCasting();
                                setMissionParamsToIntent(intent);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog dialog) {

                            }
                        };

                        FDialog generalDialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
                        generalDialog.setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setDialogEventListener(listener).show(getSupportFragmentManager(), "FDialog");
                    }
                } else {
                    setMissionParamsToIntent(intent);
                }
            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> list, int index) {

            }

            @Override
            public void onUpdateMediaTokenError(APIResponse response) {
                if (getUiHandler(GuideTourMissionActivity.this) != null)
                    getUiHandler(GuideTourMissionActivity.this).sendEmptyMessage(MSG_API_REQUEST_FAILURE);
            }
        };
    }

    /**
     * Movies ask continue or restart only when the MediaInfo says a reminder is needed; otherwise
     * they play from the start, and dismissing the dialog without a button starts nothing.
     */
    public void checkMovieWatchProgress(final MediaInfo info) {
        if (info.isNeedReminding()) {
            FDialog.DialogEventListener dialogEventListener = new FDialog.DialogEventListener() {
                @Override
                public void onPositiveButtonClick(FDialog dialog) {
                    dialog.dismiss();
                    playVideoContinue(info);
                }

                @Override
                public void onNegativeButtonClick(FDialog dialog) {
                    dialog.dismiss();
                    playVideoFromStart(info);
                }

                @Override
                public void onDismiss() {

                }

                @Override
                public void onMoreActionButtonClick(FDialog dialog) {

                }
            };

            FDialog generalDialog = FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON);
            generalDialog.setTitleText(info.getChineseName())
                    .setMessageText(getString(R.string.continue_play_reminding_text))
                    .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                    .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                    .setPageViewContentDesc(getString(R.string.alert_view))
                    .setPositiveContentDesc(getString(R.string.playContinueBtn))
                    .setNegativeContentDesc(getString(R.string.playResetBtn))
                    .setMessageTextContentDesc(getString(R.string.alert_text))
                    .setDialogEventListener(dialogEventListener).show(getSupportFragmentManager(), "FDialog");
        } else {
            playVideoFromStart(info);
        }
    }
}
