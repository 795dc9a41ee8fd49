package net.drarevex.fetvod.recommendation;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.DeviceOverActivity;
import net.drarevex.fetvod.member.LogoutWebViewActivity;
import net.drarevex.fetvod.member.recap.RecapActivity;
import net.drarevex.fetvod.object.PlayListItem;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.CircleIndicator;
import net.drarevex.fetvod.ui.FScrollView;
import net.drarevex.fetvod.ui.InfiniteViewPager;
import net.drarevex.fetvod.ui.cloudText.CloudTextLayout;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.listener.OnFragmentNotification;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.EventPlayer;

public class RecommendMainFragment extends Fragment {

    public static final String TAG = "RecommendMainFragment";

    private boolean isOnAttach = false;

    private ConstraintLayout viewpagerMainLayout;
    private InfiniteViewPager recommendViewPager;
    private CircleIndicator circleIndicator;
    private Button recommendMoreBtn, recapButton;
    private ConstraintLayout mJoinPayUserLayout;
    private TextView mJoinPayUserTextView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private FScrollView scrollViewLayout;

    private HorizontalRowView recommendRowLayout, latestRowLayout, mostViewRowLayout,
            specialRecommendRowLayout, categoryRecommendRowLayout, historyRowLayout,
            recommendByActorRowLayout, adRowLayout, movieReviewRow, comingSoonRowLayout, fourKCounterLayout;

    private LinearLayout recommendLayout, cabinetLayout, fixedCabinetLayout;
    private CloudTextLayout wordCloudRowLayout;
    private EventPlayer eventPlayer;
    private LinearLayout mAdViewLayoutTop, mAdViewLayoutBottom;
    private OnFragmentNotification mOnFragmentNotification;
    private boolean isViewCreated = false;
    private MediaInfo mMediaInfo;
    private VideoContent mVideoContent;
    private boolean isFirstLoading = false;
    private boolean isSecondlyLoading = false;
    public int contentType;

    @Override
    public void onActivityResult(int requestCode , int resultCode , Intent data) {
        super.onActivityResult(requestCode , resultCode , data);
        // Request 200 is the login flow and 400 is the device-limit flow. Result codes not listed
        // in either switch are ignored.
        if (requestCode == 200) {
            switch (resultCode) {
                case 202:
                    FDialog.newInstance(131072)
                            .setMessageText(getString(R.string.login_fail))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                // Dismissing the login-failure dialog always opens the logout web
                                // page. Pressing confirm dismisses the dialog, so it opens that
                                // page as well.
                                @Override
                                public void onDismiss() {
                                    Intent intent = new Intent(getActivity() ,
                                            LogoutWebViewActivity.class);
                                    startActivity(intent);
                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    RecommendMainFragment.handleLoginFailConfirm(RecommendMainFragment.this);
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }
                            })
                            .show(getFragmentManager() , "FDialog");
                    break;
                case 201:
                    removeRemindLoginTimeOut();
                    break;
                case 203:
                    // When there are too many devices the device screen is started with request
                    // 400, so its result comes back to the second branch of this method.
                    Intent intent = new Intent(getActivity() , DeviceOverActivity.class);
                    startActivityForResult(intent , 400);
                    break;
                case 204:
                    removeRemindLoginTimeOut();

                    // Any dialog still shown under the shared "FDialog" tag is removed first, so
                    // the agreement dialog shown below is the only one under that tag. commitNow
                    // applies the removal at once, before the new dialog is added.
                    if (getFragmentManager().findFragmentByTag("FDialog") != null) {
                        getFragmentManager().beginTransaction()
                                .remove(getFragmentManager().findFragmentByTag("FDialog"))
                                .commitNow();
                    }

                    FDialog.newInstance(393216)
                            .setMessageText(getString(R.string.user_agree_message))
                            .setPositiveButtonText(getString(R.string.user_agree_start))
                            .setNegativeButtonText(getString(R.string.user_agree_check))
                            .setDialogCancelable(false)
                            .setDialogEventListener(new FDialog.DialogEventListener() {

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    new APIManager(RecommendMainFragment.this.getContext() , 1 ,
                                            "service/agree" , null) {
                                        @Override
                                        public void onSuccess(APIResponse response) {

                                        }

                                        @Override
                                        public void onError(APIResponse response) {

                                        }

                                        // The dialog is dismissed and the agree handler runs in
                                        // onFinish, so they run on both success and error.
                                        @Override
                                        public void onFinish(APIResponse response) {
                                            dialog.dismiss();
                                            RecommendMainFragment.handleUserAgreeFinish(RecommendMainFragment.this);
                                        }
                                    };
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    // The terms page opens in an external viewer. The agreement
                                    // dialog cannot be cancelled, so it stays until the user
                                    // agrees.
                                    Uri webpage = Uri.parse(AppConfiguration.GET_PROVISION_URL());
                                    Intent intent = new Intent(Intent.ACTION_VIEW , webpage);
                                    startActivity(intent);
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }
                            })
                            .show(getFragmentManager() , "FDialog");
                    break;
                case 205:
                    postRemindLoginTimeOut();
                    break;
            }
        } else if (requestCode == 400) {
            switch (resultCode) {
                case 401:
                    removeRemindLoginTimeOut();
                    break;

                case 402:
                    // The reminder is posted again before the logout web page opens.
                    postRemindLoginTimeOut();
                    startActivity(new Intent(getActivity() ,LogoutWebViewActivity.class));
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isOnAttach = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Event types 3 and 5 are the only ones that use the event player. onKeyDown, onPause and
        // onResume check the same two values.
        if (AppConfiguration.getEventType() == 3 || AppConfiguration
                .getEventType() == 5) {
            if (eventPlayer != null) {
                // The orientation is read from the current resources, not from newConfig. Portrait
                // uses an even 18 dp on every side. Landscape uses 250 dp left and right and 25 dp
                // top and bottom, which narrows the player.
                if (getResources().getConfiguration().orientation == Configuration
                        .ORIENTATION_PORTRAIT) {
                    eventPlayer.setPlayerMargin(
                            Utils.dpToPx(getActivity() , 18) ,
                            Utils.dpToPx(getActivity() , 18) ,
                            Utils.dpToPx(getActivity() , 18) ,
                            Utils.dpToPx(getActivity() , 18));

                } else {
                    eventPlayer.setPlayerMargin(
                            Utils.dpToPx(getActivity() , 250) ,
                            Utils.dpToPx(getActivity() , 25) ,
                            Utils.dpToPx(getActivity() , 250) ,
                            Utils.dpToPx(getActivity() , 25));
                }
                ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
                // The player gets a screen change only when this page is visible and the device is
                // narrower than the sw600 class. On larger screens only the margins above change.
                if (getUserVisibleHint()) {
                    if (!Utils.isDeviceSW600(getActivity())) {
                        eventPlayer.notifyScreenChange(decorView , newConfig.orientation);
                    }
                }
            }
        }

        // The pager margins depend on orientation, so they are set again after each configuration
        // change once the pager exists.
        if (recommendViewPager != null) {
            setRecommendViewPagerMargin();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Messages or callbacks left on the UI handler from a previous instance are dropped before
        // this one starts.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pending UI callbacks are dropped and the handler is set to null, so delayed runnables
        // such as the refresh-spinner reset do not run after destroy.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
        mUIHandler = null;
        removeRecycleOnScrollListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // The notification listener is dropped on detach, so nothing calls into an activity that
        // is gone.
        isOnAttach = false;
        mOnFragmentNotification = null;
    }

    /**
     * Keys go to the event player only while it is of type 1 and its poster is hidden. In every
     * other case this returns false so the caller can handle the key.
     */
    public boolean onKeyDown(int keyCode , KeyEvent event) {
        if (AppConfiguration.getEventType() == 3 || AppConfiguration.getEventType() == 5) {
            if (eventPlayer != null) {
                if (eventPlayer.getPlayerType() == 1 && !eventPlayer.isPosterShown()) {
                    return eventPlayer.onKeyDown(keyCode , event);
                }
            }
        }

        return false;
    }

    @Override
    public void onPause() {

        // The recommended content ids are logged before super.onPause, while the fragment and its
        // views are still in their resumed state.
        sendLogRecommendContentId();
        super.onPause();

        if (isViewCreated) {

            if (getUserVisibleHint()) {
                if (recommendViewPager != null && recommendViewPager.getAdapter() != null) {
                    recommendViewPager.pauseAutoScroll();
                }
            }
        }

        if (AppConfiguration.isDetect()) {
            removeDetectListener();
        }

        if (AppConfiguration.getEventType() == 3 || AppConfiguration
                .getEventType() == 5) {
            if (eventPlayer != null) {
                eventPlayer.stopPlayer();
                eventPlayer.stopViewCounter();
            }
        }

        // A posted login-timeout reminder never outlives the pause. Result codes 205 and 402 post
        // it again.
        removeRemindLoginTimeOut();
    }

    @Override
    public void onResume() {

        // The two rows get a visibility check on every resume, even before the view flags below
        // are checked.
        if (specialRecommendRowLayout != null) {
            specialRecommendRowLayout.onDetectViewVisible();
        }

        if (categoryRecommendRowLayout != null) {
            categoryRecommendRowLayout.onDetectViewVisible();
        }

        // Every resume starts at the top of the page, including a return from another activity.
        scrollToTop();
        super.onResume();

        // Auto-scroll, detection, event data and analytics start only when the view exists and the
        // page is the one the user sees. A resume behind another tab starts none of them.
        if (isViewCreated) {
            if (getUserVisibleHint()) {
                if (recommendViewPager != null && recommendViewPager.getAdapter() != null) {
                    recommendViewPager.startAutoScroll();
                }

                if (AppConfiguration.isDetect()) {
                    setDetectListener();
                }

                if (AppConfiguration.getEventType() == 3 || AppConfiguration
                        .getEventType() == 5) {

                    final BaseActivity activity = (BaseActivity) getActivity();
                    // Event index data is fetched only when the activity is not relaunching the
                    // app. A null activity also skips the fetch.
                    if (activity != null && !activity.isReLaunchAPP()) {
                        getSpecialEventIndexData();
                    }
                }

                AppController.getInstance().getFirebaseAnalytics().viewRecommendPageEvent();

                setGetPayUserLayout();
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view , @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view , savedInstanceState);

        scrollViewLayout = view.findViewById(R.id.scrollLayout);

        recapButton = view.findViewById(R.id.recap_button);
        recapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppController.getInstance().getFirebaseAnalytics()
                        .onClickRecapEvent("click_\u9996\u9801\u5e74\u5ea6\u56de\u9867banner" ,"-1");
                // The context is cast to Activity before the null check, so a non-Activity context
                // fails here rather than being skipped.
                Activity activity = (Activity) getContext();
                Intent intent = new Intent(activity , RecapActivity.class);
                if (activity != null) {
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }
        });

        recommendLayout = (LinearLayout) view.findViewById(R.id.recommendFragment_layout);

        viewpagerMainLayout = (ConstraintLayout) view.findViewById(R.id.recommend_viewpager_main);
        recommendViewPager = (InfiniteViewPager) view.findViewById(R.id.recommendViewPager);
        circleIndicator = (CircleIndicator) view.findViewById(R.id.circleIndicator);

        recommendMoreBtn = (Button) view.findViewById(R.id.recommendViewPagerMoreBtn);
        recommendMoreBtn.setOnClickListener(
                moreListIntent(getString(R.string.row_title_hot) , -1 ,
                        0 ,
                        0));

        recommendRowLayout = (HorizontalRowView) view.findViewById(R.id.recommendRow);
        latestRowLayout = (HorizontalRowView) view.findViewById(R.id.latestRow);
        mostViewRowLayout = (HorizontalRowView) view.findViewById(R.id.mostViewRow);
        specialRecommendRowLayout = (HorizontalRowView) view.findViewById(R.id.specialRecommendRow);
        categoryRecommendRowLayout = (HorizontalRowView) view.findViewById(R.id.categoryRecommendRow);
        historyRowLayout = (HorizontalRowView) view.findViewById(R.id.historyRow);
        recommendByActorRowLayout = (HorizontalRowView) view.findViewById(R.id.recommendByActorRow);
        adRowLayout = (HorizontalRowView) view.findViewById(R.id.adRow);
        movieReviewRow = (HorizontalRowView) view.findViewById(R.id.movieReviewRow);
        comingSoonRowLayout = (HorizontalRowView) view.findViewById(R.id.bookingRow);
        cabinetLayout = (LinearLayout) view.findViewById(R.id.cabinetLayout);
        fixedCabinetLayout = (LinearLayout) view.findViewById(R.id.fixedCabinetLayout);

        wordCloudRowLayout = (CloudTextLayout) view.findViewById(R.id.wordCloudRow);

        eventPlayer = (EventPlayer) view.findViewById(R.id.event_player);
        // The player is looked up and its reminder and listener are set before any configuration
        // or resume callback uses it.
        eventPlayer.showReminder();
        eventPlayer.setEventPlayerListener(createDetailPagePlayerListener());

        mJoinPayUserLayout = (ConstraintLayout) view.findViewById(R.id.getPayUserLayout);
        mJoinPayUserTextView = (TextView) view.findViewById(R.id.getPayUserTextView);

        mAdViewLayoutTop = (LinearLayout) view.findViewById(R.id.adViewLayoutTop);
        mAdViewLayoutBottom = (LinearLayout) view.findViewById(R.id.adViewLayoutBottom);

        fourKCounterLayout = (HorizontalRowView) view.findViewById(R.id.fourKCounterRow);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color
                .action_bar_text_ffffff));
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(getResources().getColor(R.color
                .tag_blue));
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both loading flags are reset before the layouts are rebuilt, so a
                // pull-to-refresh runs the same load steps as a first view creation.
                RecommendMainFragment.setFirstLoading(RecommendMainFragment.this, false);
                RecommendMainFragment.setSecondlyLoading(RecommendMainFragment.this, false);
                createDefaultLayout();
                createLayoutWithData();

                // The spinner is cleared after a fixed 2000 ms, not when loading ends. If the
                // handler was already set to null in onDestroy, this call depends on what
                // getUIHandler returns.
                getUIHandler(RecommendMainFragment.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getSwipeRefreshLayout(RecommendMainFragment.this).setRefreshing(false);
                    }
                } , 2000L);
            }
        });

        // This field holds the row left margin in pixels, read from the resources.
        this.contentType = getResources().getDimensionPixelSize(R.dimen.recommend_page_row_marginLeft);
        isFirstLoading = false;
        isSecondlyLoading = false;
        // A failure while building the default layout is only printed. isViewCreated is still set
        // and the listeners below are still attached.
        try {
            createDefaultLayout();
        } catch (Exception e) {
            e.printStackTrace();
        }
        isViewCreated = true;

        setScrollViewListener();
        setGetPayUserLayout();
        setRecapButtonVisible();
    }

    /**
     * mVideoContent must be set before this is called. A null MediaInfo ends playback quietly, and
     * a null item keeps the default playlist entry.
     */
    public void playNormalVideo(PlayListItem item) {
        mMediaInfo = mVideoContent.toMediaInfo();
        if (mMediaInfo == null) {
            return;
        }
        if (item != null) {
            mMediaInfo.updatePlayListtem(item);
        }
        Log.e("RecommendMainFragment" ,mMediaInfo.toString());
        // The permission check runs only on a DB crash flag, a "member" scope or a preview. In
        // every other case this method starts nothing.
        if (AppConfiguration.isDbCrash() || "member".equals(SharedPreferencesGetter
                .getScope())
                || mMediaInfo.isPreview()) {
            new AdultLockPermission(mVideoContent.isAdultCategory() , mVideoContent.isRatedR() ,
                    mMediaInfo.isPreview()) {

                @Override
                public void onRatedR(String userName) {

                    FDialog.newInstance(393216)
                            .setMessageText(userName)
                            .setPositiveButtonText(
                                    RecommendMainFragment.this.getString(R.string.adult_lock_confirm))
                            .setNegativeButtonText(
                                    RecommendMainFragment.this.getString(R.string.alert_cancel))
                            .setPageViewContentDesc(RecommendMainFragment.this.getString(R.string.alert_view))
                            .setPositiveContentDesc(RecommendMainFragment.this.getString(R.string.confirmBtn))
                            .setMessageTextContentDesc(RecommendMainFragment.this.getString(R.string.alert_text))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    // The MediaInfo is read when the button is pressed, so a later
                                    // call to playNormalVideo changes what is checked.
                                    checkDownloader(getMediaInfo(RecommendMainFragment.this));
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }
                            }).show(RecommendMainFragment.this.getFragmentManager() , "FDialog");
                }

                @Override
                public void onAdultLock(String lockMessage) {

                    EditDialog.newInstance(
                            196608)
                            .setMessageText(lockMessage)
                            .setNegativeButtonText(
                                    RecommendMainFragment.this.getString(R.string.alert_cancel))
                            .setPositiveButtonText(
                                    RecommendMainFragment.this.getString(R.string.alert_confirm))
                            .setDialogEventListener(new EditDialog
                                    .DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(EditDialog dialog) {
                                    // The typed text must equal the stored adult-lock password
                                    // exactly. On a mismatch the dialog stays open and shows a
                                    // hint.
                                    if (dialog.getEditToString().equals(SharedPreferencesGetter
                                            .getAdultLockPassWord())) {
                                        dialog.dismiss();
                                        checkDownloader(getMediaInfo(RecommendMainFragment
                                                .this));
                                    } else {
                                        dialog.setTipMsgTextView(RecommendMainFragment.this.getString(R.string
                                                .adult_lock_wrong_password));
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
                            .show(RecommendMainFragment.this.getFragmentManager() , EditDialog.TAG);
                }

                @Override
                public void onPermissionSuccess() {
                    // When no lock applies, the download check starts at once without showing a
                    // dialog.
                    checkDownloader(getMediaInfo(RecommendMainFragment.this));
                }
            };
        }
    }
}
