/*
 * Shows one points-earning event fetched by id, fills the texts and banner, and shows a mission
 * button when the event's mission fields qualify. The detail response sets the shared missionId
 * field. A tap on the button sends that id to "mission/status". The reply either shows a
 * mission-done dialog or opens GuideTourMissionActivity for a result. onActivityResult handles
 * results from the player and the guide tour. It rewrites the queued VideoContent's first final
 * play from the returned MediaInfo or MultiViewInfo, then opens the detail page, a purchase page
 * or browser, or an error dialog, depending on the close reason.
 */
package net.drarevex.fetvod.member.points;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.GuideTourMissionActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.MissionStatusItem;
import net.drarevex.fetvod.object.PointsCollectInfo;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：兌換點數
 */

public class PointsCollectInfoActivity extends BaseActivity {
    /**
     * Tag used for every log line written by this activity.
     */
    public static final String TAG = "PointsCollectInfoActivity";
    /**
     * These views stay blank until the detail response arrives, because onCreate clears them right
     * after lookup.
     */
    public TextView nameText, eventWordText, eventDateText, eventConditionText, eventCautionText;
    public Button tagButton, missionButton;
    public ImageView bannerImage;
    public ConstraintLayout missionButtonLayout;

    /**
     * Assigned only when the detail response qualifies for a mission, so it stays 0 until then.
     * Both the mission button and the status-list filter read this field.
     */
    public int missionId;

    @Override
    public void onBackPressed() {
        // super runs first and the transition is overridden afterwards, so the exit slides left to
        // right, mirroring the entry animation set in onCreate.
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_collect_info);
        // Entry animation slides in from the right; onBackPressed applies the reverse.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // init header view
        ImageButton backButton = findViewById(R.id.menu_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tagButton = findViewById(R.id.btnTag_collect);
        nameText = findViewById(R.id.txtName_collect);
        eventWordText = findViewById(R.id.txtEventWord_collect);
        eventDateText = findViewById(R.id.txtEventDate_collect);
        eventConditionText = findViewById(R.id.txtEventCondition_collect);
        eventCautionText = findViewById(R.id.txtEventCaution_collect);
        bannerImage = findViewById(R.id.imgShow_collect);
        // The banner background is made transparent and every text is emptied, so layout
        // placeholder content never shows while the request is pending.
        bannerImage.setBackgroundResource(R.color.transparent);
        tagButton.setVisibility(View.INVISIBLE);
        nameText.setText("");
        eventWordText.setText("");
        eventDateText.setText("");
        eventConditionText.setText("");
        eventCautionText.setText("");

        missionButtonLayout = findViewById(R.id.missionButtonLayout);
        missionButton = findViewById(R.id.missionButton);
        missionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends whatever missionId holds at tap time, which is 0 if the detail response
                // has not yet set it.
                requestMissionStatusApi(missionId);
                // The analytics event is skipped when no analytics instance exists.
                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().clickExecuteMissionButtonInBonus();
                }
            }
        });

        // The launching intent must carry extras with an "id" string. getExtras returns null when
        // there are none, and the next line would then throw.
        Bundle bundle = this.getIntent().getExtras();
        String id = bundle.getString("id");
        String name = bundle.getString("name");

        // The screen is filled asynchronously by the callbacks of this request.
        getPointsCollectInfo(id);
    }

    private void getPointsCollectInfo(String id) {
        // Builds a JSON-object request to "bonusGetEvent/detail" with the id. The result is
        // handled only through the overridden callbacks below.
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusGetEvent/detail", new APIParams().setPointCollectInfoParam(id)) {
            @Override
            public void onSuccess(APIResponse response) {
                PointsCollectInfo pointsCollectInfo = null;
                try {
                    // The array is held under "bonusGetEventDetail" as a string, so it is parsed a
                    // second time into a JSONArray.
                    JSONArray items = new JSONArray(response.getJsonData().getString("bonusGetEventDetail"));
                    // Only the first element is used. If the array is empty, getJSONObject(0)
                    // throws JSONException, the catch below logs it, and every view stays blank.
                    for (int i = 0; i < 1; i++) {
                        pointsCollectInfo = new PointsCollectInfo(items.getJSONObject(i));

                        String name = String.valueOf(pointsCollectInfo.name);
                        String startDate = String.valueOf(pointsCollectInfo.startDate);
                        String endDate = String.valueOf(pointsCollectInfo.endDate);
                        String eventWord = String.valueOf(pointsCollectInfo.eventWord);
                        String eventCondition = String.valueOf(pointsCollectInfo.eventCondition);
                        String eventCaution = String.valueOf(pointsCollectInfo.eventCaution);
                        String photoUrl = String.valueOf(pointsCollectInfo.bigImageUrl);

                        int tag = pointsCollectInfo.tag;
                        nameText.setText(name);
                        eventWordText.setText(eventWord);
                        // Start and end are joined with a hyphen, e.g. "A" and "B" become "A-B".
                        eventDateText.setText(String.format("%s-%s", startDate, endDate));
                        eventConditionText.setText(eventCondition);
                        eventCautionText.setText(eventCaution);
                        // The tag is made visible before the switch, so the switch only has to
                        // hide it for tag 0 or unknown values.
                        tagButton.setVisibility(View.VISIBLE);
                        // Uses the full screen width in pixels, not the view width. The banner
                        // height becomes a third of it, e.g. 1080 gives 360, and FIT_XY stretches
                        // the image into that 3:1 box.
                        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                        bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        bannerImage.getLayoutParams().height = width / 3;

                        // The same drawable serves as placeholder and as the image shown on load
                        // failure.
                        ImageLoader.load(PointsCollectInfoActivity.this,
                                bannerImage,
                                photoUrl,
                                R.drawable.default_horizontal_drawable,
                                R.drawable.default_horizontal_drawable);

                        // Tag 1 shows a highlighted "NEW" label and tag 2 a general countdown
                        // label. Every other value hides the label.
                        switch (tag) {
                            case 0:
                                tagButton.setVisibility(View.INVISIBLE);
                                break;
                            case 1:
                                tagButton.setBackgroundResource(R.drawable.ic_infotype_highlight);
                                tagButton.setText("NEW");
                                break;
                            case 2:
                                tagButton.setBackgroundResource(R.drawable.ic_infotype_general);
                                tagButton.setText("倒數計時");
                                break;
                            default:
                                tagButton.setVisibility(View.INVISIBLE);
                                break;
                        }
                    }

                    // Shows the mission button when missionId is 1, or when missionId is 2 and
                    // duration is 2. For example, duration 1 with missionId 2 hides it.
                    // pointsCollectInfo is always set here, because an empty array throws before
                    // this point.
                    if ((pointsCollectInfo != null && pointsCollectInfo.duration == 2 && pointsCollectInfo.missionId == 2) ||
                            pointsCollectInfo.missionId == 1) {
                        // missionId changes only on this branch; the hidden branch keeps its
                        // previous value.
                        missionId = pointsCollectInfo.missionId;
                        missionButtonLayout.setVisibility(View.VISIBLE);
                    } else {
                        missionButtonLayout.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    // A parse failure is only logged: no dialog appears and the mission layout
                    // keeps its current visibility.
                    Log.e(TAG, "JSONException = " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.i(TAG, "onError statusCode = " + response.getStatus());
                Log.i(TAG, "onError message = " + response.getMessage());
                Log.i(TAG, "onError code = " + response.getCode());
                // Only a system-fail status shows the unstable-network dialog; every other error
                // is only logged.
                if (response.getStatus() == APIConstant.REQUEST_ERROR_SYSTEM_FAIL) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText("目前網路連線不穩定，請稍後再試。")
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    // Confirming only closes the dialog; nothing is retried.
                                    dialog.dismiss();
                                }
                            }).show(getSupportFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    private void requestMissionStatusApi(final int mission) {
        // The request carries the mission parameter, but the match below compares entries against
        // the missionId field. These are equal when called from the mission button.
        new APIManager(this,
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "mission/status",
                new APIParams().setMissionStatusParams(mission)) {
            @Override
            public void onSuccess(APIResponse response) {

                // A null response is ignored silently, with neither navigation nor dialog.
                if (response == null) {
                    return;
                }

                try {
                    JSONObject jsonObject = response.getJsonData();

                    int tAllMissionCompleteCount = jsonObject.optInt("complete");
                    int tAllMissionCount = jsonObject.optInt("count");
                    ArrayList<MissionStatusItem> statusList = new ArrayList<>();

                    // Without "missionList" nothing happens at all, not even the error dialog.
                    if (jsonObject.has("missionList")) {
                        JSONArray missionArray = jsonObject.getJSONArray("missionList");
                        int length = missionArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject obj = missionArray.getJSONObject(i);
                            if (obj instanceof JSONObject) {
                                MissionStatusItem item = new MissionStatusItem(obj);
                                // The loop stops at the first entry whose id matches, so
                                // statusList holds zero or one item.
                                if (item.getMissionId() == missionId) {
                                    statusList.add(item);
                                    break;
                                }
                            }
                        }

                        // A missing match is raised as a JSONException so it reaches the same
                        // error dialog as malformed JSON.
                        if (statusList.size() == 0) {
                            throw new JSONException("Can't found the mission Id");
                        }

                        // A true status means the mission is already complete and only the done
                        // dialog is shown. Otherwise the guide tour opens with the single-item
                        // list, and its result returns under REQUEST_GUIDE_TOUR_MISSION.
                        if (statusList.get(0).isStatus()) {
                            showMissionDone();
                        } else {

                            Intent intent = new Intent(PointsCollectInfoActivity.this, GuideTourMissionActivity.class);
                            intent.putParcelableArrayListExtra("KEY_O_STATUS_LIST", statusList);
                            startActivityForResult(intent, AppConstant.REQUEST_GUIDE_TOUR_MISSION);
                        }
                    }

                } catch (JSONException e) {
                    Log.e(TAG, "process API(mission/status) response occur a exception. Exception  = " + e.toString());
                    showApiErrorDialog();
                }
            }

            @Override
            public void onError(APIResponse response) {
                // Stays empty when the response is null, so the log line still prints.
                String message = "";
                if (response != null) {
                    message = response.getMessage();
                }

                Log.e(TAG, "process API(mission/status) response occur a exception. Exception  = " + message);
                showApiErrorDialog();
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Generic retry dialog with accessibility descriptions for the page and button. Every
     * mission-status failure path uses it, and confirming only dismisses it.
     */
    private void showApiErrorDialog() {
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(getString(R.string.tv_login_network_error_retry))
                .setPageViewContentDesc(getString(R.string.alert_view))
                .setPositiveContentDesc(getString(R.string.confirmBtn))
                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(getSupportFragmentManager(), "FDialog");
    }

    /**
     * Records the mission-completed analytics event, when analytics exists, before telling the
     * user the mission is already done.
     */
    private void showMissionDone() {

        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().msgMissionCompletedInBonus();
        }

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(getString(R.string.mission_already_done))
                .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {
                        dialog.dismiss();
                    }
                }).show(getSupportFragmentManager(), "FDialog");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        switch (requestCode) {
            case AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER: {
                boolean isFromMultiViewPlayer = false;
                MediaInfo mediaInfo = null;
                MultiViewInfo multiViewInfo = null;
                boolean isStopDownload = false;
                // Starts at -1 so the check further down reads the value from the bundle,
                // defaulting to -1 when absent.
                int isSuspend = -1;
                int detailAction = -1;
                // vod type: 1 normal, 4 / 5 multi-view modes
                int technicalType = 1;
                int contentId = 0;
                int contentGroupType = -1;
                int contentGroupId = -1;
                String chineseName = "";
                // Defaults to "0" and is then filled with the player's duration string, which is
                // later written to the final play as its duration.
                String subTitle = "0";
                boolean isPreview = false;
                int stopTime = 0;
                String episodeName = "";
                int sort = 0;
                int streamingId = -1;
                int streamingType = -1;
                // Only multi-view results set this, and it is what the final play stores for them
                // instead of streamingId.
                int mainStreamingId = -1;

                if (data != null) {
                    // A missing close reason yields -1, which falls to the default branch of the
                    // switch below.
                    int reason = data.getIntExtra("KEY_I_CLOSE_REASON", -1);

                    /**
                     * 判斷是否為多視角，
                     * true的話就會產生MultiViewInfo object, false就產生MediaInfo object
                     */
                    Bundle bundle = data.getExtras();
                    // A null bundle counts as a normal player result, and the MediaInfo path then
                    // leaves every field at its default.
                    isFromMultiViewPlayer = (bundle != null && bundle.getBoolean("KEY_B_IS_MULTI_VIEW_PLAYER"));
                    if (isFromMultiViewPlayer) {
                        multiViewInfo = (bundle == null) ? null : (MultiViewInfo) bundle.getParcelable("KEY_O_MULTI_VIEW_INFO");

                        if (multiViewInfo != null) {
                            contentId = multiViewInfo.getContentId();
                            contentGroupId = multiViewInfo.getContentGroupId();
                            contentGroupType = multiViewInfo.getContentGroupType();
                            chineseName = multiViewInfo.getChineseName();
                            isPreview = (multiViewInfo.isPreview());
                            subTitle = multiViewInfo.getDuration();
                            episodeName = multiViewInfo.getEpisodeName();
                            stopTime = multiViewInfo.getVideoPositionSec();
                            streamingId = multiViewInfo.getStreamingId();
                            streamingType = multiViewInfo.getStreamingType();
                            // Mode 1 maps to vod type 4, mode 2 to 5, and any other mode to 1. For
                            // example, mode 2 gives technicalType 5.
                            technicalType = (multiViewInfo.getMultiViewMode() == 1) ?
                                    4 : (multiViewInfo.getMultiViewMode() == 2 ?
                                    5 : 1);
                            mainStreamingId = multiViewInfo.getMainStreamingId();
                        }
                    } else {
                        mediaInfo = (bundle == null) ? null : (MediaInfo) bundle.getParcelable("KEY_O_MEDIA_INFO");
                        technicalType = 1;

                        if (mediaInfo != null) {
                            contentId = mediaInfo.getContentId();
                            contentGroupId = mediaInfo.getContentGroupId();
                            contentGroupType = mediaInfo.getContentGroupType();
                            chineseName = mediaInfo.getChineseName();
                            isPreview = mediaInfo.isPreview();
                            subTitle = mediaInfo.getDuration();
                            episodeName = mediaInfo.getEpisodeName();
                            stopTime = mediaInfo.getVideoPositionSec();
                            streamingId = mediaInfo.getStreamingId();
                            streamingType = mediaInfo.getStreamingType();
                            // Only normal playback supplies sort; multi-view leaves it 0.
                            sort = mediaInfo.getSort();
                        }
                    }

                    // Decides later whether gotoDetailPage first asks about the paused download
                    // queue.
                    isStopDownload = (bundle != null && bundle.getBoolean("KEY_B_IS_STOP_DOWNLOAD"));

                    if (isSuspend == -1) {
                        isSuspend = bundle != null ? bundle.getInt("KEY_I_IS_SUSPEND", -1) : -1;
                    }

                    // Reasons 0, 3, 16 and 19 sync playback progress and then open the detail
                    // page. 6 and 7 open it with a fixed action, 18 opens purchase, and 5 and 8
                    // show an error first.
                    switch (reason) {
                        case 0:
                        case 3:
                        case 16:
                        case 19: {
                            //region sync mediaInfo to videoContent
                            VideoContent videoContent = AppController.getInstance().getQueue().get();
                            // Preview playback never overwrites the saved progress.
                            if (!isPreview && videoContent.getFinalPlaysList() != null) {
                                // Reuses the first final play, or makes one from null JSON when
                                // the list is empty. The list is then cleared and only this entry
                                // is added back, so it ends with exactly one item.
                                FinalPlay finalPlay = videoContent.getFinalPlaysList().size() != 0 ? videoContent.getFinalPlaysList().get(0) : new FinalPlay((JSONObject) null);
                                videoContent.getFinalPlaysList().clear();
                                finalPlay.setDuration(subTitle);
                                finalPlay.setEpisodeName(episodeName);
                                finalPlay.setStopTime(String.valueOf(stopTime));
                                // Multi-view records the main stream id so the detail page resumes
                                // that stream, not the last viewed angle.
                                if (isFromMultiViewPlayer) {
                                    finalPlay.setStreamingId(mainStreamingId);
                                } else {
                                    finalPlay.setStreamingId(streamingId);
                                }
                                finalPlay.setStreamingType(streamingType);
                                finalPlay.setVodType(technicalType);
                                finalPlay.setSort(sort);
                                videoContent.getFinalPlaysList().add(finalPlay);
                            }
                            //endregion

                            // 超過免費試看次數就會直接導向購買頁
                            if (reason == 3 ||
                                    reason == 0) {
                                // Only for reasons 0 and 3: action 3 is set when the stored flag
                                // says the viewing limit was reached. Otherwise detailAction stays
                                // -1.
                                if (SharedPreferencesGetter.getIsUserWatchingExceedTime()) //是否播到達次數
                                    detailAction = 3;
                            }
                            gotoDetailPage(detailAction, isStopDownload);
                            break;
                        }
                        case 6:
                            // Reason 6 always opens the detail page with action 0.
                            detailAction = 0;
                            gotoDetailPage(detailAction, isStopDownload);
                            break;
                        case 7: {
                            // Reason 7 uses action 4 for multi-view and 1 for normal playback.
                            if (isFromMultiViewPlayer) {
                                detailAction = 4;
                            } else {
                                detailAction = 1;
                            }
                            gotoDetailPage(detailAction, isStopDownload);
                            break;
                        }
                        case 18:
                            // Without both a group id and a group type no purchase page can be
                            // built, so nothing happens.
                            if (contentGroupId == -1 || contentGroupType == -1) {
                                break;
                            }
                            final String url = Utils.getDetailWebViewURL(contentGroupType, contentGroupId);
                            // The URL must be non-empty even on the in-app billing path, which
                            // does not use it.
                            if (!TextUtils.isEmpty(url)) {
                                // With the in-app billing flag, PurchaseDetailActivity receives
                                // the content id, suspend flag and title. Otherwise the web
                                // purchase URL opens in InnerBrowser with the title.
                                if (AppConfiguration.isGoogleIABFlag()) {
                                    Intent intent = new Intent(this, PurchaseDetailActivity.class);
                                    intent.putExtra("KEY_I_CONTENT_ID", contentId);
                                    intent.putExtra("KEY_I_IS_SUSPEND", isSuspend);
                                    intent.putExtra("KEY_S_CHINESE_NAME", chineseName);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(this, InnerBrowser.class);
                                    intent.putExtra("INNER_BROWSER_URL", url);
                                    intent.putExtra("INNER_BROWSER_TITLE", chineseName);
                                    startActivity(intent);
                                }
                            }
                            break;
                        case 5:
                        case 8: {
                            // Copied to a final local so the delayed Runnable can capture it.
                            final boolean finalIsStopDownload = isStopDownload;
                            // The dialog appears after 500 ms. Confirming it opens the detail page
                            // with action -1, keeping the download check.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    String message = getString(R.string.api_response_parser_error);

                                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                            .setMessageText(message)
                                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                                @Override
                                                public void onDismiss() {

                                                }

                                                @Override
                                                public void onMoreActionButtonClick(FDialog dialog) {

                                                }

                                                @Override
                                                public void onNegativeButtonClick(FDialog dialog) {

                                                }

                                                @Override
                                                public void onPositiveButtonClick(FDialog dialog) {
                                                    dialog.dismiss();
                                                    gotoDetailPage(-1, finalIsStopDownload);
                                                }
                                            }).show(getSupportFragmentManager(), "FDialog");
                                }
                            }, 500);
                            break;
                        }
                        default:
                            // Preview results of any other reason stay on this screen. Otherwise
                            // the detail page opens with detailAction still -1.
                            if (isPreview) {
                                break;
                            }
                            gotoDetailPage(detailAction, isStopDownload);
                            break;
                    }
                }
                break;
            }
            case AppConstant.REQUEST_GUIDE_TOUR_MISSION: {
                // Only a finished guide-tour video is handled, by running the player branch with
                // the same data. Every guide-tour result returns before super is called.
                if (resultCode == AppConstant.RESULT_GUIDE_TOUR_MISSION_VIDEO_FINISH) {
                    onActivityResult(AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER, resultCode, data);
                }
                return;
            }
            default:
                break;
        }
        // Reached for player results and unknown request codes, never for guide-tour results.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Stores detailAction on the shared queue and opens the detail page. When a download was
     * stopped, a non-cancelable dialog first asks whether to resume the download queue.
     */
    private void gotoDetailPage(final int detailAction, final boolean isStopDownload) {
        if (isStopDownload) {
            // Posting defers the dialog until the current message finishes, rather than showing it
            // during result handling.
            new Handler().post(new Runnable() {
                @Override
                public void run() {

                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                            .setMessageText(getString(R.string.download_resume_reminding_text))
                            .setPositiveButtonText(getString(R.string.keep_downloading))
                            .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                            .setDialogCancelable(false)
                            .setDialogEventListener(new FDialog.DialogEventListener() {

                                @Override
                                public void onDismiss() {
                                    // Navigation happens in onDismiss, not in the button handlers.
                                    // The buttons only decide whether the download queue resumes
                                    // or stops.
                                    AppController.getInstance().getQueue().setDetailAction(detailAction);
                                    new DetailActivityIntent().go(PointsCollectInfoActivity.this);
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    // Cancel stops the download queue before the dialog's
                                    // dismissal leads on to the detail page.
                                    AppController.getInstance().getDownloadManager().stopQueue();
                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    AppController.getInstance().getDownloadManager().resumeQueue();
                                }

                            })
                            .show(getSupportFragmentManager(), "FDialog");
                }
            });

        } else {
            // The action is set on the shared queue before the detail intent runs, the same order
            // as in the dialog path.
            AppController.getInstance().getQueue().setDetailAction(detailAction);

            new DetailActivityIntent().go(this);
        }
    }
}
