package net.drarevex.fetvod.detail.fragment;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.UserCommentObject;
import net.drarevex.fetvod.object.UserFeedbackObject;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.DetailPropertyTag;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.StarRatingDialog;
import net.drarevex.fetvod.ui.dialog.UserFeedbackDialog;
import net.drarevex.fetvod.ui.listener.OnShareButtonClickListener;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import org.json.JSONObject;

public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    // 電影介紹欄
    private TextView mLevel;
    private TextView mMetadata;
    private CheckBox mShareBtn;
    private CheckBox mRatingBtn;
    private LinearLayout mTagLayout;

    // 大顆評分星星
    private CheckBox mStarView;
    // 大顆評分已評論人數
    private TextView mCommentCountView;
    // 大顆評分
    private ConstraintLayout mStarRatingLayout;

    // 好感度
    private ConstraintLayout mRecommendRateLayout;
    private TextView mRecommendRateValue;

    // 影片資訊
    private VideoContent mVideoContent;

    // 當前大顆評分
    private double mFridayScore = 0;

    // 用戶評論內容資訊
    private UserCommentObject mUserCommentObject;

    /**
     * 處理詳情頁屬性標籤
     */
    private void processPropertyTag() {
        if (mVideoContent == null) {
            return;
        }

        if (mTagLayout == null) {
            return;
        }

        // 初始化變數
        ArrayList<String> propList = mVideoContent.getPropertyTagList();
        boolean isEmpty = mVideoContent.isEmpty();
        String episodes = mVideoContent.getNewestEpisode();
        String onlineTime = mVideoContent.getEffectiveDateTime();
        String offlineTime = mVideoContent.getExpireDate();

        if (propList != null) {
            int sizeOfPropList = propList.size();
            for (int cursor = 0; cursor < sizeOfPropList; cursor++) {
                String propNum = propList.get(cursor);

                // Parse property number
                int numOfProp = 0;
                try {
                    numOfProp = Integer.parseInt(propNum);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Parser property tag error. Exception = " + e.toString());
                }

                // Create Tag
                DetailPropertyTag detailPropertyTag = TagFactory.createDetailPropertyTag(getContext(), numOfProp, isEmpty, episodes, onlineTime, offlineTime);

                // 處理 Tag 點擊事件
                switch (numOfProp) {
                    case 6:
                        // 4K
                        detailPropertyTag.setTagOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FDialog fDialog = FDialog.newInstance(131072)
                                        .setDialogCancelable(false)
                                        .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm)).setMessageText(getString(R.string.four_k_info_dialog_content))
                                        .setTitleText(getString(R.string.four_k_info_dialog_title))
                                        .setTextAlignLeft()
                                        .setDialogEventListener(new FDialog.DialogEventListener() {
                                            @Override
                                            public void onNegativeButtonClick(FDialog fDialog) {

                                            }

                                            @Override
                                            public void onPositiveButtonClick(FDialog fDialog) {
                                                fDialog.dismiss();
                                            }

                                            @Override
                                            public void onMoreActionButtonClick(FDialog fDialog) {

                                            }

                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                                fDialog.show(getFragmentManager(), "FDialog");

                            }
                        });
                        break;
                    case 7:
                        // Multi-View
                        detailPropertyTag.setTagOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FDialog fDialog = FDialog.newInstance(131072)
                                        .setDialogCancelable(false)
                                        .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm)).setMessageText(getString(R.string.multi_view_info_dialog_content))
                                        .setTitleText(getString(R.string.multi_view_info_dialog_title))
                                        .setTextAlignLeft()
                                        .setDialogEventListener(new FDialog.DialogEventListener() {
                                            @Override
                                            public void onNegativeButtonClick(FDialog fDialog) {

                                            }

                                            @Override
                                            public void onPositiveButtonClick(FDialog fDialog) {
                                                fDialog.dismiss();
                                            }

                                            @Override
                                            public void onMoreActionButtonClick(FDialog fDialog) {

                                            }

                                            @Override
                                            public void onDismiss() {

                                            }
                                        });
                                fDialog.show(getFragmentManager(), "FDialog");
                            }
                        });
                        break;
                }

                LinearLayout.LayoutParams linearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.rightMargin = Utils.dpToPx(getContext(), 10);
                detailPropertyTag.setLayoutParams(linearLayout);
                mTagLayout.addView(detailPropertyTag);
            }

            if (mTagLayout.getChildCount() == 0) {
                mTagLayout.setVisibility(View.GONE);
            } else {
                mTagLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    private void processRatingButton(long commentId) {
        if (!isAdded()) {
            return;
        }

        if (mVideoContent == null) {
            return;
        }

        if (mRatingBtn == null) {
            return;
        }

        if (AppConfiguration.isCdn()) {
            // 針對 CDN 不顯示
            setRatingButtonVisible(View.GONE);
            return;
        }

        if (mVideoContent.isEmpty()) {
            setRatingButtonVisible(View.GONE);
        } else {
            setRatingButtonVisible(View.VISIBLE);
            if (commentId != -1 && (mUserCommentObject == null || !TextUtils.isEmpty(mUserCommentObject.getUserCommentText()))) {
                setRatingButtonChecked(true);
            } else {
                setRatingButtonChecked(false);
            }

            mRatingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMemberScopeOf(DetailMovieMainFragment.this)) {
                        if (getRatingBtn(DetailMovieMainFragment.this).isChecked()) {
                            getRatingBtn(DetailMovieMainFragment.this).setChecked(false);
                        } else {
                            getRatingBtn(DetailMovieMainFragment.this).setChecked(true);
                        }

                        requestUserComment(DetailMovieMainFragment.this);

                        FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.onDetailPageClick("發表評論",
                                    getVideoContent(DetailMovieMainFragment.this).getChineseName(),
                                    getVideoContent(DetailMovieMainFragment.this).getContentType(),
                                    getVideoContent(DetailMovieMainFragment.this).isEmpty());
                        }
                    } else {
                        if (getFragmentCallback(DetailMovieMainFragment.this) != null) {
                            getFragmentCallback(DetailMovieMainFragment.this).sendMessage(callCreateMessage(DetailMovieMainFragment.this, 4, null));
                        }
                        getRatingBtn(DetailMovieMainFragment.this).setChecked(false);
                    }
                }
            });
        }
    }

    private void processRecommendRate() {
        if (mVideoContent == null) {
            return;
        }

        if (mRecommendRateValue == null) {
            return;
        }

        if (mVideoContent.isEmpty()) {
            mRecommendRateLayout.setVisibility(View.GONE);
        } else {
            mRecommendRateLayout.setVisibility(View.VISIBLE);
        }
        String rate = String.valueOf(((int) (mVideoContent.getFridayScore() * 20 / 1.0)));
        mRecommendRateValue.setText(rate + "%");
    }

    private void processShareButton() {
        if (mShareBtn == null) {
            return;
        }

        if (mVideoContent == null) {
            return;
        }

        if (!mVideoContent.isEmpty()) {
            setShareButtonVisible(View.VISIBLE);
        }

        mShareBtn.setContentDescription(getString(R.string.shareBtn));
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMemberScopeOf(DetailMovieMainFragment.this)) {
                    if (getVideoContent(DetailMovieMainFragment.this) == null) {
                        return;
                    }

                    OnShareButtonClickListener shareBtnListener = new OnShareButtonClickListener(getContext(),
                            getVideoContent(DetailMovieMainFragment.this).getContentType(),
                            getVideoContent(DetailMovieMainFragment.this).getContentId(), false) {
                        @Override
                        public void OnFinished(boolean isValid, String message) {
                            if (getFragmentCallback(DetailMovieMainFragment.this) != null) {
                                getFragmentCallback(DetailMovieMainFragment.this).sendMessage(callCreateMessage(DetailMovieMainFragment.this, 14, null));
                            }
                        }

                        @Override
                        public void OnNeedLoginEvent() {

                        }
                    };

                    shareBtnListener.setShareContent(getVideoContent(DetailMovieMainFragment.this).getChineseName(), getVideoContent(DetailMovieMainFragment.this).getIntroduction());
                    shareBtnListener.onClick(view);
                } else {
                    if (getFragmentCallback(DetailMovieMainFragment.this) != null) {
                        getFragmentCallback(DetailMovieMainFragment.this).sendMessage(callCreateMessage(DetailMovieMainFragment.this, 4, null));
                    }
                }

                FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.onDetailPageClick("分享",
                            getVideoContent(DetailMovieMainFragment.this).getChineseName(),
                            getVideoContent(DetailMovieMainFragment.this).getContentType(),
                            getVideoContent(DetailMovieMainFragment.this).isEmpty());
                }

                getShareBtn(DetailMovieMainFragment.this).setChecked(false);
            }
        });
    }

    private void processStarRating() {
        if (mVideoContent == null) {
            return;
        }

        if (mStarRatingLayout == null || mCommentCountView == null || mStarView == null) {
            return;
        }

        if (AppConfiguration.isCdn()) {
            // 針對 CDN 不顯示
            mStarRatingLayout.setVisibility(View.GONE);
            mStarRatingLayout.setBackground(null);
            mCommentCountView.setVisibility(View.GONE);
            mStarView.setVisibility(View.GONE);
            return;
        }

        if (mVideoContent.isEmpty()) {
            mStarRatingLayout.setVisibility(View.GONE);
            mStarRatingLayout.setBackground(null);
            mCommentCountView.setVisibility(View.GONE);
            mStarView.setVisibility(View.GONE);
        } else {
            mStarRatingLayout.setVisibility(View.VISIBLE);
            mStarRatingLayout.setBackground(getResources().getDrawable(R.drawable.detail_start_rating_bg));
            mCommentCountView.setVisibility(View.VISIBLE);
            mStarView.setVisibility(View.VISIBLE);
            mStarView.setContentDescription(getString(R.string.fridayScoreBtn));
            mStarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppConfiguration.isMember()) {
                        processStarRatingOf(DetailMovieMainFragment.this);
                    } else {
                        if (getFragmentCallback(DetailMovieMainFragment.this) != null) {
                            getFragmentCallback(DetailMovieMainFragment.this).sendMessage(callCreateMessage(DetailMovieMainFragment.this, 4, null));
                        }
                    }

                    FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.onDetailPageClick("大顆評分",
                                getVideoContent(DetailMovieMainFragment.this).getChineseName(),
                                getVideoContent(DetailMovieMainFragment.this).getContentType(),
                                getVideoContent(DetailMovieMainFragment.this).isEmpty());
                    }
                }
            });

            String rate = String.valueOf(mVideoContent.getFridayScore());
            int commentCount = mVideoContent.getScoreCount();
            mStarView.setText(rate);
            mCommentCountView.setText(String.format(getString(R.string.detail_rate_number), commentCount));
        }
    }

    private void processStarRatingButton() {
        if (mStarView == null) {
            return;
        }

        if (mFridayScore == 0) {
            mStarView.setChecked(false);
        } else {
            mStarView.setChecked(true);
        }
    }

    private void processStarRatingOnClick() {
        StarRatingDialog starRatingDialog = StarRatingDialog.newInstance(mFridayScore);
        starRatingDialog.setDialogEventListener(new StarRatingDialog.DialogEventListener() {
            @Override
            public void onClickSubmit(Dialog dialog, double fridayScore, boolean isRecommendFriend) {
                if (fridayScore < 0.5) {
                    dialog.dismiss();
                    return;
                }

                // 設定目前評分
                setFridayScore(DetailMovieMainFragment.this, fridayScore);

                int contentId = getVideoContent(DetailMovieMainFragment.this).getContentId();
                int contentType = getVideoContent(DetailMovieMainFragment.this).getContentType();
                Bundle bundle = new Bundle();
                bundle.putInt("KEY_I_CONTENT_ID", contentId);
                bundle.putInt("KEY_I_CONTENT_TYPE", contentType);
                bundle.putInt("KEY_I_MARK_TYPE", 1);
                bundle.putDouble("KEY_D_ACTION", mFridayScore);
                sendMessage(4, bundle);

                if (isRecommendFriend) {
                    dialog.dismiss();
                    triggerShowRemindingCommentDialog(DetailMovieMainFragment.this);
                } else {
                    dialog.dismiss();
                    triggerShowMemberMarkNotifyView(DetailMovieMainFragment.this);
                }
            }

            @Override
            public void onRatingBarChanged(float rating) {

            }

            @Override
            public void onClickClose(Dialog dialog) {
                callProcessStarRatingButton(DetailMovieMainFragment.this);
                dialog.dismiss();
            }

            @Override
            public void onDismiss(double fridayScore) {
            }
        });

        starRatingDialog.setAutoDismissMillSec(-1);
        starRatingDialog.setCanceledOnTouchOutside(true);
        starRatingDialog.setCancelable(true);
        starRatingDialog.show(getFragmentManager(), "StarRatingDialog");
    }

    private void processUserFeedbackEvent(int contentId, MediaInfo mediaInfo) {
        UserFeedbackDialog userFeedbackDialog = UserFeedbackDialog.newInstance();
        userFeedbackDialog.setDialogEventListener(new UserFeedbackDialog.DialogEventListener() {

            @Override
            public void onClickConfirm(Dialog dialog, int feedbackType, String feedbackMsg) {
                DetailPagePlayer detailPagePlayer = getDetailPagePlayer(DetailMovieMainFragment.this);
                if (detailPagePlayer == null) {
                    return;
                }

                UserFeedbackObject userFeedbackObject = detailPagePlayer.getUserFeedbackObject();
                userFeedbackObject.setFeedbackType(String.valueOf(feedbackType));
                userFeedbackObject.setFeedbackMsg(feedbackMsg);
            }

            @Override
            public void onClickClose(Dialog dialog) {
            }

            @Override
            public void onDismiss() {
                callProcessGoogleScriptPlayerErrorEvent(DetailMovieMainFragment.this);
                triggerAliyunErrorProcessing(DetailMovieMainFragment.this);
                setErrorDialogShow(DetailMovieMainFragment.this, false);

                if (getDetailPagePlayer(DetailMovieMainFragment.this) != null) {
                    getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                }
            }
        });
        userFeedbackDialog.show(getChildFragmentManager(), "UserFeedbackDialog");
    }

    private void processYearAreaDurationLevel() {
        String year = mVideoContent.getYear();
        String area = mVideoContent.getArea();
        String duration = mVideoContent.getDuration();
        String rating = Utils.translateVideoRating(getContext(), mVideoContent.getRating());

        String formatString = null;
        if (mVideoContent.getContentType() == 1) {
            formatString = getString(R.string.detail_video_info_metadata_text);
        } else {
            formatString = getString(R.string.detail_video_info_drama_metadata_text);
        }

        String metadata = String.format(formatString, year, area, duration);
        mLevel.setText(rating);
        mMetadata.setText(metadata);
    }

    private void removeAutoPlay() {
        if (messageHandler != null) {
            messageHandler.removeMessages(60);
        }
    }

    private void removeTrailStreamingGetMessage() {
        if (messageHandler == null) {
            return;
        }

        messageHandler.removeMessages(8);
    }

    private void requestCDSMemberCommentApi(int contentId, int contentType, double fridayScore) {
        String uid = SharedPreferencesGetter.getCToken();
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded;");
        headers.put("Authorization", uid);

        new APIManager(getActivity(), 5, "https://member-service.example/memberComment/get",
                new APIParams().setCDSMemberCommentParam(contentId, contentType), 3, true, 60000, headers) {
            @Override
            public void onFinish(APIResponse response) {

            }

            @Override
            public void onSuccess(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "response = " + response.getJsonData().toString());

                int status = response.getStatus();
                switch (status) {
                    case 200:
                        break;
                    default:
                        return;
                }

                try {
                    // get data
                    JSONObject data = response.getJsonData();
                    if (data == null) {
                        throw new Exception("Json Object is null.");
                    }

                    long commentId = data.optLong("commentId");

                    String textContent = "";
                    boolean isSpoiler = false;

                    if (commentId != -1) {
                        textContent = data.optString("textContent", "");
                        isSpoiler = data.optBoolean("isSpoiler", false);
                    }

                    APIParams apiParams = new APIParams().setUpdateCDSMemberCommentParam(contentId, contentType,
                            getVideoContent(DetailMovieMainFragment.this).getChineseName(), getVideoContent(DetailMovieMainFragment.this).getImageUrl(), fridayScore,
                            commentId, textContent, isSpoiler);
                    callRequestUpdateCDSMemberCommentApi(DetailMovieMainFragment.this, apiParams);
                } catch (Exception e) {
                    Log.e(DetailMovieMainFragment.TAG, "API(memberComment/get) Response failure : " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "process API(memberComment/get) response occur a error. Error  = " + response.toString());
            }
        };
    }

    private void requestContentBookingApi(int contentId, int contentType, int action) {
        new APIManager(getContext(), 1, "content/booking", new APIParams().setContentBookingParam(contentId, contentType, action)) {
            @Override
            public void onFinish(APIResponse response) {

            }

            @Override
            public void onSuccess(APIResponse response) {
                String tag = DetailMovieMainFragment.TAG;

                if (getFragmentCallback(DetailMovieMainFragment.this) != null) {
                    // 標記狀態
                    boolean isBooking = (action == 1) ? true : false;

                    // 發送提醒訊息
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_S_MESSAGE", (isBooking) ? getString(R.string.booking_notify_view_text) : getString(R.string.cancel_booking_notify_view_text));
                    bundle.putBoolean("KEY_B_ENABLE", isBooking);
                    bundle.putInt("KEY_I_TYPE", 1);
                    getFragmentCallback(DetailMovieMainFragment.this).sendMessage(callCreateMessage(DetailMovieMainFragment.this, 2, bundle));

                    Bundle bookingStatusBundle = new Bundle();
                    bookingStatusBundle.putBoolean("KEY_B_ENABLE", isBooking);
                    sendMessage(18, bookingStatusBundle);
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(DetailMovieMainFragment.TAG, "process API(content/booking) response occur a error. Error  = " + response.toString());
            }
        };
    }
}
