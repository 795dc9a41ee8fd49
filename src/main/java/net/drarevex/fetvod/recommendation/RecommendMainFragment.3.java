package net.drarevex.fetvod.recommendation;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import androidx.fragment.app.Fragment;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.object.ADItem;
import net.drarevex.fetvod.object.PlayListItem;
import net.drarevex.fetvod.object.RecommendPoster;
import net.drarevex.fetvod.object.ReviewItem;
import net.drarevex.fetvod.object.SpecialEventIndexInfo;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.object.WordCloudItem;
import net.drarevex.fetvod.service.eventDetect.DetectListener;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.listener.LiveStreamTimeOutListener;
import net.drarevex.fetvod.ui.listener.OnFragmentNotification;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.ui.packageList.PackageTicketFragment;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import org.json.JSONObject;

public class RecommendMainFragment extends Fragment {
    public static final String TAG = "RecommendMainFragment";

    private ArrayList<RecommendPoster> recommendPosterList; // recommend/get
    private ArrayList<VideoPoster> latestPosterList; // new/get
    private ArrayList<VideoPoster> comingSoonPosterList; // comingSoon/list
    private ArrayList<VideoPoster> fourKCounterItemList; // 4kCounter/get
    private ArrayList<WordCloudItem> wordCloudItemList; // wordCloud/list
    private ArrayList<VideoPoster> categoryRecommendItemList; // categoryRecommend/List
    private ArrayList<VideoPoster> mostViewItemList; // mostView/List
    private ArrayList<VideoPoster> actorRecommendItemList; // actorRecommend/List
    private ArrayList<PlayListItem> historyItemList; // play/list
    private ArrayList<VideoPoster> personalRecommendItemList; // userRecommend/List
    private ArrayList<ReviewItem> reviewItemList; // review/list
    private ArrayList<ADItem> adItemList; // banner/list
    private SpecialEventIndexInfo specialEventIndexInfo;

    private HorizontalRowView specialRecommendRowLayout; // userRecommend/List
    private HorizontalRowView historyRowLayout; // play/list
    private HorizontalRowView categoryRecommendRowLayout; // categoryRecommend/List
    private HorizontalRowView recommendByActorRowLayout; // actorRecommend/List

    private LinearLayout mAdViewLayoutTop;
    private LinearLayout mAdViewLayoutBottom;
    private AdView mAdViewTop;
    private AdView mAdViewBottom;

    private DetectListener detectListener;

    private MediaInfo mMediaInfo;
    private MultiViewInfo mMultiViewInfo;
    private VideoContent mVideoContent;

    private OnFragmentNotification mOnFragmentNotification;

    // Bit mask of completed API requests
    private long mMonitorApiCompleted = 65408L;

    /**
     * Fires the completion callback once every required API bit is set, then resets the mask so
     * the next round of requests can be tracked. The mask starts at 65408 (0xFF80), so only the
     * low seven bits (1, 2, 4, 8, 16, 32, 64) change per request; setting all seven gives 65535.
     * Synchronized because request callbacks, such as the recommend/get thread, may report from
     * threads other than the UI thread.
     */
    private synchronized void checkMonitorStatus() {
        if ("member".equals(SharedPreferencesGetter.getScope())) {
            // Members must complete all seven tracked requests: 65408 + 1 + 2 + 4 + 8 + 16 + 32 +
            // 64 = 65535.
            if (mMonitorApiCompleted == 65535L) {
                if (mOnFragmentNotification != null) {
                    mOnFragmentNotification.onFragmentApiCompleted();
                }

                // Reset to the starting value so a repeated load does not see bits left over from
                // the previous round.
                mMonitorApiCompleted = 65408L;
            }

        } else {
            // Non-members need every tracked bit except 4 and 8, so 65535 - 4 - 8 = 65523. Bit 4
            // is the one userRecommend/List reports and bit 8 the one play/list reports. If either
            // bit is already set, the mask goes past 65523 and this branch never fires.
            if (mMonitorApiCompleted == 65523L) {
                if (mOnFragmentNotification != null) {
                    mOnFragmentNotification.onFragmentApiCompleted();
                }

                mMonitorApiCompleted = 65408L;
            }
        }
    }

    /**
     * Fills each row with placeholder entries built from a null JSONObject, so the rows have
     * something to lay out before any API answers. Each list gets five entries, except
     * recommend/get, which gets one.
     */
    private void createDefaultRowItem() {
        recommendPosterList = new ArrayList<>(); // recommend/get
        latestPosterList = new ArrayList<>(); // new/get
        comingSoonPosterList = new ArrayList<>(); // comingSoon/list
        adItemList = new ArrayList<>(); // banner/list
        reviewItemList = new ArrayList<>(); // review/list
        historyItemList = new ArrayList<>(); // play/list
        personalRecommendItemList = new ArrayList<>(); // userRecommend/List
        categoryRecommendItemList = new ArrayList<>(); // categoryRecommend/List
        mostViewItemList = new ArrayList<>(); // mostView/List
        actorRecommendItemList = new ArrayList<>(); // actorRecommend/List

        // recommend/get
        RecommendPoster defaultRecommendPoster = new RecommendPoster((JSONObject)null);
        // The single recommend/get placeholder uses content type 6; the other placeholders keep
        // their defaults.
        defaultRecommendPoster.setContentType(6);
        recommendPosterList.add(defaultRecommendPoster);

        for (int index = 0; index < 5; index++) {
            // new/get
            VideoPoster latestPoster = new VideoPoster((JSONObject) null);
            latestPosterList.add(latestPoster);

            // comingSoon/list
            VideoPoster comingSoonPoster = new VideoPoster((JSONObject) null);
            comingSoonPosterList.add(comingSoonPoster);

            // banner/list
            ADItem adItem = new ADItem((JSONObject) null);
            adItemList.add(adItem);

            // review/list
            ReviewItem reviewItem = new ReviewItem((JSONObject) null);
            reviewItemList.add(reviewItem);

            // play/list
            PlayListItem historyItem = new PlayListItem((JSONObject) null);
            historyItemList.add(historyItem);

            // userRecommend/List
            VideoPoster personalRecommendItem = new VideoPoster((JSONObject) null);
            personalRecommendItemList.add(personalRecommendItem);

            // categoryRecommend/List
            VideoPoster categoryRecommendItem = new VideoPoster((JSONObject) null);
            categoryRecommendItemList.add(categoryRecommendItem);

            // mostView/List
            VideoPoster mostViewItem = new VideoPoster((JSONObject) null);
            mostViewItemList.add(mostViewItem);

            // actorRecommend/List
            VideoPoster actorRecommendItem = new VideoPoster((JSONObject) null);
            actorRecommendItemList.add(actorRecommendItem);
        }

        // cabinetMember/list
        createCabinetDefaultItem();

        // fixedCabinet/get
        createFixedCabinetDefaultItem();
    }

    // new/get
    private void getLatestData(int offset, int chunk, boolean vigilance) {
        Log.e(TAG, "Request new/get (API)");
        requestNewGetApi(offset, chunk, false, vigilance);
    }

    // comingSoon/list
    private void getComingSoonData(int offset, int chunk, boolean vigilance) {
        Log.e(TAG, "Request comingSoon/list (API)");
        requestComingSoonListApi(offset, chunk, false, vigilance);
    }

    // banner/list
    private void getAdData() {
        Log.e(TAG, "Request banner/list (API)");
        requestBannerListApi();
    }

    // 影評 review/list
    private void getMovieReviewData(int offset, int chunk, boolean vigilance) {
        Log.e(TAG, "Request review/list (API)");
        requestReviewListApi(offset, chunk, vigilance);
    }

    // play/list
    private void getHistoryData(int offset, int chunk, boolean vigilance) {
        // In CDN mode play/list is never requested. The row is hidden and bit 8 is still recorded,
        // so the completion mask can still reach its target.
        if (AppConfiguration.isCdn()) {
            if (historyRowLayout != null) {
                historyRowLayout.setVisibility(View.GONE);
            }

            recordApiStatus(8);
        } else {
            Log.e(TAG, "Request play/list (API)");
            requestPlayListApi(offset, chunk, vigilance);
        }
    }

    // 更多精彩電影 userRecommend/List
    private void getPersonalRecommendData(int offset, int chunk, boolean vigilance) {
        // In CDN mode userRecommend/List is skipped, and bit 4 is recorded directly so the
        // completion check is not left waiting for it.
        if (AppConfiguration.isCdn()) {
            if (specialRecommendRowLayout != null) {
                specialRecommendRowLayout.setVisibility(View.GONE);
            }

            recordApiStatus(4);
        } else {
            String uid = SharedPreferencesGetter.getUID();

            Log.e(TAG, "Request userRecommend/List (API)");
            requestUserRecommendListApi(offset, chunk, uid, vigilance);
        }
    }

    // 4K精彩推薦 4kCounter/get
    private void get4KCounterData(int offset, int chunk, boolean vigilance) {
        // Reuses the existing list when there is one, so every holder of that reference sees it
        // empty before the new 4kCounter/get results arrive.
        if (fourKCounterItemList == null) {
            fourKCounterItemList = new ArrayList<>();

        } else {
            fourKCounterItemList.clear();
        }

        Log.e(TAG, "Request 4kCounter/get (API)");
        request4KCounterGetApi(offset, chunk, false, 0, vigilance);
    }

    // recommend/get
    private void getRecommendData() {
        // recommend/get is issued from a new background thread, so its result and its status
        // report may arrive off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "Request recommend/get (API)");
                invokeRequestRecommendGetApi(RecommendMainFragment.this, 0, 10, false);
            }
        }).start();
    }

    // 推薦分類 categoryRecommend/List
    private void getCategoryRecommendData(int offset, int chunk, boolean vigilance) {
        // In CDN mode this row is only hidden; no bit is recorded here.
        if (AppConfiguration.isCdn()) {
            if (categoryRecommendRowLayout != null) {
                categoryRecommendRowLayout.setVisibility(View.GONE);
            }

        } else {
            String uid = SharedPreferencesGetter.getUID();

            Log.e(TAG, "Request categoryRecommend/List (API)");
            requestCategoryRecommendListApi(offset, chunk, uid, vigilance);
        }
    }

    // 本週熱門 mostView/List
    private void getMostViewData(int offset, int chunk, boolean vigilance) {
        Log.e(TAG, "Request mostView/List (API)");
        requestMostViewListApi(offset, chunk, false, vigilance);
    }

    // 相同演員 actorRecommend/List
    private void getActorRecommendData(int offset, int chunk, boolean vigilance) {
        // In CDN mode actorRecommend/List is skipped, and bit 64 is recorded so the member and
        // non-member completion targets can still be reached.
        if (AppConfiguration.isCdn()) {
            if (recommendByActorRowLayout != null) {
                recommendByActorRowLayout.setVisibility(View.GONE);
            }

            recordApiStatus(64);
        } else {
            Log.e(TAG, "Request actorRecommend/List (API)");
            requestActorRecommendItemListApi(offset, chunk, vigilance);
        }
    }

    // fixedCabinet/get
    private void getFixedCabinetData() {
        Log.e(TAG, "Request fixedCabinet/get (API)");
        requestFixedCabinetGetApi();
    }

    // wordCloud/list
    private void getWordCloudData() {
        // Cleared in place for the same reason as the 4K list: existing references to it see it
        // empty before wordCloud/list refills it.
        if (wordCloudItemList == null) {
            wordCloudItemList = new ArrayList<>();

        } else {
            wordCloudItemList.clear();
        }

        Log.e(TAG, "Request wordCloud/list (API)");
        requestWordCloudApi();
    }

    // cabinetMember/list
    private void getCabinetData() {
        Log.e(TAG, "Request cabinetMember/list (API)");
        requestCabinetMemberListApi();
    }

    private void goPackageListFlow(ArrayList<PPVPackage> ppvPackageList, String ppvCode, final int redeemFrom) {
        // Without the video content there is no content ID or name to pass to the package flow, so
        // a parser-error dialog is shown instead.
        if (mVideoContent == null) {
            FDialog.newInstance(131072)
                    .setMessageText(getString(R.string.api_response_parser_error))
                    .setPositiveButtonText(getString(R.string.alert_confirm))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) {}

                        @Override
                        public void onDismiss() {}

                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) {}
                    }).show(getFragmentManager(), "FDialog");

        } else {
            int contentId = mVideoContent.getContentId();
            String chineseName = mVideoContent.getChineseName();
            // The ticket fragment needs a BaseActivity host, so nothing is shown once the fragment
            // is detached.
            if (getActivity() != null) {
                PackageTicketFragment.newInstance()
                        .setRedeemListener(new PackageTicketFragment.RedeemListener() {
                            @Override
                            public void onSuccess(boolean result) {
                                // Playback resumes only when the redeem actually succeeded. A
                                // false result leaves the user where they were.
                                if (result) {
                                    invokePackageFlowDone(RecommendMainFragment.this, redeemFrom);
                                }
                            }
                        }).show((BaseActivity) getActivity(), ppvPackageList, contentId, chineseName, ppvCode, mVideoContent.isPlayLimit());
            }
        }
    }

    // Resumes playback after the package flow, depending on where it started from
    private void packageFlowDone(int redeemFrom) {
        // redeemFrom selects how playback resumes: 2 continues from the saved media info, 3 and 4
        // resume from user progress with false and true respectively, and any other value restarts
        // from the beginning.
        switch (redeemFrom) {
            case 2:
                if (mMediaInfo != null) {
                    playVideoContinue(mMediaInfo);
                }
                break;

            case 3:
                if (mMultiViewInfo != null) {
                    playVideoFromUserProgress(mMultiViewInfo, false);
                }
                break;

            case 4:
                if (mMultiViewInfo != null) {
                    playVideoFromUserProgress(mMultiViewInfo, true);
                }
                break;

            default:
                if (mMediaInfo != null) {
                    playVideoFromStart(mMediaInfo);
                }
                break;
        }
    }

    @SuppressWarnings("unused")
    private boolean isDirectlyRemindLogin() {
        // True only for non-members whose remind-login time, derived from the event's login
        // minutes, evaluates to -2. This reads specialEventIndexInfo without a null check, so that
        // field must already be set.
        return !"member".equals(SharedPreferencesGetter.getScope()) &&
                ((Utils.getRemindLoginTimeMilliSec(specialEventIndexInfo.getLoginMin()) == -2) ? true : false);
    }

    // side: -1 both, 1 top, 2 bottom
    private void hideBannerLayout(int side) {
        // Each side hides both its container and its AdView and pauses the ad. This only happens
        // when both views exist. Any value other than -1, 1 or 2 does nothing.
        switch (side) {
            case -1:
                if ((mAdViewLayoutTop != null) && (mAdViewTop != null)) {
                    mAdViewLayoutTop.setVisibility(View.GONE);
                    mAdViewTop.setVisibility(View.GONE);
                    mAdViewTop.pause();
                }

                if ((mAdViewLayoutBottom != null) && (mAdViewBottom != null)) {
                    mAdViewLayoutBottom.setVisibility(View.GONE);
                    mAdViewBottom.setVisibility(View.GONE);
                    mAdViewBottom.pause();
                }
                break;

            case 1:
                if ((mAdViewLayoutTop != null) && (mAdViewTop != null)) {
                    mAdViewLayoutTop.setVisibility(View.GONE);
                    mAdViewTop.setVisibility(View.GONE);
                    mAdViewTop.pause();
                }
                break;

            case 2:
                if ((mAdViewLayoutBottom != null) && (mAdViewBottom != null)) {
                    mAdViewLayoutBottom.setVisibility(View.GONE);
                    mAdViewBottom.setVisibility(View.GONE);
                    mAdViewBottom.pause();
                }
                break;
        }
    }

    /**
     * Built lazily and cached, so every registration gets the same listener instance.
     */
    private DetectListener getDetectListener() {
        if (detectListener != null) {
            return detectListener;
        }

        detectListener = new DetectListener() {
            @Override
            public void onUpdateChannelPLayer(boolean isDownload, String httPlayerUrl, String rtmpPlayerUrl, String fetFMLiveUrl) {
                // NOP
            }

            @Override
            public void onUpdateIndexPlayer(boolean isUpdate, String httPlayUrl, String rtmpPlayUrl, String mp4PlayUrl) {
                // Every callback first checks for an event player. Later calls look it up again
                // instead of holding a reference, and this early return covers the case where it
                // is not available.
                if (getEventPlayer(RecommendMainFragment.this) == null) {
                    return;
                }

                else if (TextUtils.isEmpty(mp4PlayUrl)) {
                    if (TextUtils.isEmpty(httPlayUrl)) {
                        getEventPlayer(RecommendMainFragment.this).setPosterView(true);

                    } else {
                        getEventPlayer(RecommendMainFragment.this).updatePlayerUrl(1, httPlayUrl, rtmpPlayUrl);
                        getEventPlayer(RecommendMainFragment.this).hideCastButton();

                        // The scroll-view touch listener is set only on the HTTP/RTMP path.
                        invokeSetScrollViewTouchListener(RecommendMainFragment.this);
                    }

                } else {
                    getEventPlayer(RecommendMainFragment.this).updatePlayerUrl(2, mp4PlayUrl, "");
                }
            }

            @Override
            public void onAPIError(boolean isDownload, int playerType, String sn) {
                if (getEventPlayer(RecommendMainFragment.this) != null) {
                    getEventPlayer(RecommendMainFragment.this).setPosterView(true);
                }
            }
        };

        return detectListener;
    }

    private void playMultiViewVideo(PlayListItem playListItem) {
        // mVideoContent must be non-null here; there is no guard before it is dereferenced.
        mMultiViewInfo = mVideoContent.toMultiViewInfo();
        mMultiViewInfo.updatePlayListtem(playListItem);

        // The permission check runs for members, for previews, or when the DB-crash flag is set.
        // For any other user this method only updates mMultiViewInfo and does not start playback.
        if (AppConfiguration.isDbCrash() || "member".equals(SharedPreferencesGetter.getScope())
                || mMultiViewInfo.isPreview()) {
            new AdultLockPermission(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), mMultiViewInfo.isPreview()) {
                @Override
                public void onAdultLock(String tips) {
                    EditDialog.newInstance(196608)
                            .setMessageText(tips)
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new EditDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(EditDialog editDialog) {
                                    // The typed value must exactly match the stored adult-lock
                                    // password. On a mismatch the dialog stays open and shows a
                                    // tip, so the user can retry.
                                    if (editDialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                        editDialog.dismiss();
                                        // Playback reads the multi-view info through the accessor
                                        // at click time, not from a value captured when the dialog
                                        // opened.
                                        invokeCheckDownloader(RecommendMainFragment.this, true, getMultiViewInfo(RecommendMainFragment.this));

                                    } else {
                                        editDialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                                    }
                                }

                                @Override
                                public void onNegativeButtonClick(EditDialog editDialog) {
                                    editDialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {}

                                @Override
                                public void onMoreActionButtonClick(EditDialog editDialog) {}
                            }).show(getFragmentManager(), EditDialog.TAG);
                }

                @Override
                public void onRatedR(String tips) {
                    FDialog.newInstance(393216)
                            .setMessageText(tips)
                            .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPageViewContentDesc(getString(R.string.alert_view))
                            .setPositiveContentDesc(getString(R.string.confirmBtn))
                            .setMessageTextContentDesc(getString(R.string.alert_text))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                    // Confirming the rated-R notice is enough to proceed; unlike
                                    // the adult lock, no password is asked for.
                                    invokeCheckDownloader(RecommendMainFragment.this, true, getMultiViewInfo(RecommendMainFragment.this));
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onDismiss() {}

                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) {}
                            }).show(getFragmentManager(), "FDialog");
                }

                @Override
                public void onPermissionSuccess() {
                    invokeCheckDownloader(RecommendMainFragment.this, true, getMultiViewInfo(RecommendMainFragment.this));
                }
            };
        }
    }

    private LiveStreamTimeOutListener timeOutListener = new LiveStreamTimeOutListener() {
        @Override
        public void onRemindLoginMinutesTimeOut() {
            // When the remind-login time runs out, the player is stopped before the login prompt
            // is shown, so playback cannot continue behind the prompt.
            if (getEventPlayer(RecommendMainFragment.this) == null) {
                return;
            }

            getEventPlayer(RecommendMainFragment.this).stopPlayer();
            getEventPlayer(RecommendMainFragment.this).showRemindLoginLayout();

            // Leaves full screen so the remind-login layout is visible.
            if (getEventPlayer(RecommendMainFragment.this).isFullScreen()) {
                getEventPlayer(RecommendMainFragment.this).requestScreenChanged(true);
            }
        }
    };
}
