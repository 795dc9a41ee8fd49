package net.drarevex.fetvod.detail.fragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ad.FAdManager;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.object.ContentTab;
import net.drarevex.fetvod.object.UserCommentObject;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.CategoryTab;
import net.drarevex.fetvod.ui.DetailDownloadIcon;
import net.drarevex.fetvod.ui.FlexibleTabLayout;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.UserCommentDialog;
import net.drarevex.fetvod.voplayer.object.DownloadState;
import net.drarevex.fetvod.voplayer.player.DetailPagePlayer;

public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    /**
     * Whether the device's auto rotate setting was on at the last check
     */
    public boolean autoRotateEnabled;

    public class DetailPagerTabFragmentAdapter extends FragmentPagerAdapter {

        private DetailPagerTabFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows the tab layout rather than mTabList, so pages and tabs stay
            // one-to-one; with no tab layout the pager shows nothing.
            return DetailMovieMainFragment.getTabLayout(DetailMovieMainFragment.this) == null ? 0 :
                    DetailMovieMainFragment.getTabLayout(DetailMovieMainFragment.this).getTabCount();
        }

        @Override
        public Fragment getItem(int position) {
            return getTabFragment(position);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return super.getItemPosition(object);
        }
    }

    private DetailPagePlayer mDetailPagePlayer;

    private FragmentCallback mFragmentCallback;

    private UserCommentObject mUserCommentObject;

    private ArrayList<ContentTab> mTabList;

    private FlexibleTabLayout mTabLayout;

    private ViewPager mViewPager;

    private ConstraintLayout mShareLayout;

    private ConstraintLayout mDownloadLayout;
    private DetailDownloadIcon mDownloadBtn;
    private TextView mDownloadText;

    private ConstraintLayout mRatingLayout;
    private CheckBox mRatingBtn;

    private void setDownloadTextState(int visibility, DownloadState downloadState) {
        // All three views must be bound; before the view exists this is a no-op.
        if(mDownloadBtn == null || mDownloadText == null || mDownloadLayout == null) {
            return;
        }
        mDownloadLayout.setVisibility(visibility);
        // A null state still applies the visibility but leaves the text unchanged.
        if(downloadState == null) {
            return;
        }
        switch (downloadState.getIconState()){
            // State 0 keeps the current text color, unlike the other states, which all switch to
            // the same blue.
            case 0:
                mDownloadText.setText(getString(R.string.detail_download_none));
                break;
            case 1:
                mDownloadText.setText(getString(R.string.detail_download_completed));
                mDownloadText.setTextColor(Color.parseColor("#00A4DF"));
                break;
            case 768:
                mDownloadText.setText(getString(R.string.detail_download_downloading));
                mDownloadText.setTextColor(Color.parseColor("#00A4DF"));
                break;
            // Any icon state other than 0, 1 and 768 is shown as waiting.
            default:
                mDownloadText.setText(getString(R.string.detail_download_waiting));
                mDownloadText.setTextColor(Color.parseColor("#00A4DF"));
                break;
        }
    }

    private void setFAdManagerListener(FAdManager.AdManagerEventListener listener) {

        if (getFAdManager() == null) return;

        getFAdManager().setAdManagerEventListener(listener);
    }

    //依系統自動旋轉設定決定轉向
    private void setOrientationByDeviceRotateSetting() {

        if (getContext() == null) return;

        if (getContext().getResources() == null) return;

        /*
            判斷系統旋轉狀態是否允許
            若允許則根據sensor方向執行轉向
            若不允許則根據當前設備轉向執行為直向或橫向
         */
        if (autoRotateEnabled = Utils.isDeviceAutoRotate(getContext())) {

            Log.i(TAG, "setOrientationSensor 2");

            setOrientationSensor();

        } else if (getContext().getResources() != null &&
                getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            setOrientationSensorPortrait();

        } else {

            Log.i(TAG, "setOrientationSensorLandscape 2");

            setOrientationSensorLandscape();
        }
    }

    private void setOrientation(int requestOrientation) {

        if (getActivity() == null) return;

        getActivity().setRequestedOrientation(requestOrientation);
    }

    private void setRatingButtonChecked(boolean isChecked) {

        if (mRatingBtn == null) return;

        // The label always tracks the checked state, so callers change both through this method.
        if (isChecked) {

            mRatingBtn.setText(getString(R.string.user_comment_post_comment_already_text));

        } else {

            mRatingBtn.setText(getString(R.string.user_comment_post_comment_text));
        }

        mRatingBtn.setChecked(isChecked);
    }

    private void setRatingButtonVisible(int visibility) {

        // The layout and the button are shown or hidden together so the rating area never shows an
        // empty frame.
        if (mRatingLayout == null || mRatingBtn == null) return;

        mRatingLayout.setVisibility(visibility);

        mRatingBtn.setVisibility(visibility);
    }

    private void setShareButtonVisible(int visibility) {

        if (mShareLayout == null)
            return;

        mShareLayout.setVisibility(visibility);
    }

    private void setTabCommentCount(int count) {

        // Assumes the comment tab sits at index 3 in both the tab layout and mTabList; getTabAt
        // returns null if fewer tabs exist, and mTabList.get(3) throws, so this must only run
        // after createTabData has filled at least four tabs.
        TabLayout.Tab tab = mTabLayout.getTabAt(3);

        ContentTab contentTab = mTabList.get(3);

        String messageCount;

        // Counts of 100 or more collapse to one fixed label; smaller counts are formatted into the
        // string, for example 42 fills the less_than_hundred pattern with 42.
        if (count >= 100) {

            messageCount = getString(R.string.more_than_hundred);

        } else {

            messageCount = String.format(getString(R.string.less_than_hundred), count);
        }

        // The tab name is updated in the data object even when no custom view exists yet, so a
        // view created later by getCustomTabView picks up the new count.
        contentTab.tabName = getString(R.string.detail_tab_comment_text) + messageCount;

        // Tabs without a custom view keep the updated name only in mTabList; nothing is redrawn
        // here.
        if (tab.getCustomView() == null) return;

        CategoryTab categoryTab = (CategoryTab) tab.getCustomView();

        categoryTab.setTabData(contentTab);
    }

    private void setTabView(View view) {

        mTabLayout = view.findViewById(R.id.tabLayout);

        mTabList = new ArrayList<>();

        createTabData(mTabList);

        mTabLayout.setTabCallback(new FlexibleTabLayout.TabCallback() {
            @Override
            public View getCustomTabView(int index) {

                CategoryTab categoryTab = new CategoryTab(getContext(), R.layout.detail_page_tab);

                // A tab past the end of mTabList still gets an empty CategoryTab so the layout
                // never receives null.
                if (getTabList(DetailMovieMainFragment.this) == null ||
                        getTabList(DetailMovieMainFragment.this).size() <= index) return categoryTab;

                categoryTab.setTabData((ContentTab) getTabList(DetailMovieMainFragment.this).get(index));

                // Content descriptions follow the same fixed tab order as the analytics names;
                // indexes above 4 get none.
                switch (index) {
                    case 0:
                        //集數
                        categoryTab.setContentDescription(getString(R.string.episode_btn));
                        break;
                    case 1:
                        //影片資訊
                        categoryTab.setContentDescription(getString(R.string.film_info_btn));
                        break;
                    case 2:
                        //相關影片
                        categoryTab.setContentDescription(getString(R.string.related_video_btn));
                        break;
                    case 3:
                        //評論
                        categoryTab.setContentDescription(getString(R.string.comment_tab_btn));
                        break;
                    case 4:
                        //相關推薦
                        categoryTab.setContentDescription(getString(R.string.related_recommend_btn));
                        break;
                }

                return categoryTab;
            }

            @Override
            public int getTabTotalCount() {
                return (getTabList(DetailMovieMainFragment.this) == null) ? 0 : getTabList(DetailMovieMainFragment.this).size();
            }
        });

        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();

                // The bound uses the pager's current child count, so a tab whose page has not been
                // attached yet does not move the pager or log analytics.
                if (getViewPager(DetailMovieMainFragment.this) != null &&
                        getViewPager(DetailMovieMainFragment.this).getChildCount() > position &&
                        position >= 0) {

                    // Switching without animation avoids scrolling through intermediate pages.
                    getViewPager(DetailMovieMainFragment.this).setCurrentItem(position, false);

                    // A selection made by the default tab, not by the user, stops here so it is
                    // not logged as a tab click.
                    if(getDefaultTabClick(DetailMovieMainFragment.this)) return;

                    FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                    if (firebaseAnalytics != null){
                        String pageName = "";
                        // The analytics page names follow tab order 0 to 4 and must change
                        // together with createTabData and the content descriptions in
                        // getCustomTabView; other positions log an empty name.
                        switch (position){
                            case 0:
                                pageName = "tabClick_" + "集數";
                                break;
                            case 1:
                                pageName = "tabClick_" + "影片資訊";
                                break;
                            case 2:
                                pageName = "tabClick_" + "相關影音";
                                break;
                            case 3:
                                pageName = "tabClick_" + "評論";
                                break;
                            case 4:
                                pageName = "tabClick_" + "相關推薦";
                                break;
                        }
                        firebaseAnalytics.onDetailPageClick(pageName,
                                getVideoContent(DetailMovieMainFragment.this).getChineseName(),
                                getVideoContent(DetailMovieMainFragment.this).getContentType(),
                                getVideoContent(DetailMovieMainFragment.this).isEmpty()
                        );
                    }
                }

                // Collapsing the app bar runs for every selection, including the default one and
                // positions the pager rejected.
                if (getAppBar(DetailMovieMainFragment.this) != null) {

                    getAppBar(DetailMovieMainFragment.this).setExpanded(false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

                if (getAppBar(DetailMovieMainFragment.this) != null) {

                    getAppBar(DetailMovieMainFragment.this).setExpanded(false);
                }
            }
        };

        mTabLayout.init(onTabSelectedListener);
    }

    private void setViewPager(View view) {

        mViewPager = view.findViewById(R.id.view_pager);

        if (mViewPager == null || mTabLayout == null) return;

        // An adapter already present means the view was rebuilt for an existing pager, so pages
        // are refreshed instead of attaching a second adapter and listener.
        if (mViewPager.getAdapter() == null) {

            mViewPager.setAdapter(new DetailPagerTabFragmentAdapter(getChildFragmentManager()));

            // Keeps every page but the current one alive off screen, so switching tabs never
            // recreates a page; with one tab this is 0, which ViewPager raises to its minimum of
            // 1.
            mViewPager.setOffscreenPageLimit(mTabLayout.getTabCount() - 1);

            // Mirrors pager swipes back into the tab layout; tab clicks drive the pager from
            // onTabSelected, giving a two-way link.
            mViewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        } else {

            updateFragment();
        }
    }

    private void showApiRequestFailureDialog() {

        String content = getString(R.string.api_response_parser_error);

        FDialog.newInstance(131072)
                .setMessageText(content)
                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {

                        dialog.dismiss();
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .show(getChildFragmentManager(), "FDialog");
    }

    private void showCommentApiRequestFailureDialog() {

        String content = getString(R.string.msg_check_in_fail_service);

        FDialog.newInstance(131072)
                .setMessageText(content)
                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {

                        dialog.dismiss();
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog) {

                    }

                    @Override
                    public void onDismiss() {

                    }
                })
                .show(getChildFragmentManager(), "FDialog");
    }

    private void showCommentCompletedNotifyView() {

        if (mFragmentCallback == null) return;

        Bundle bundle = new Bundle();

        bundle.putString("KEY_S_MESSAGE", getString(R.string.user_comment_thanks_your_comment_text));

        // The type and the message code 2 are read by the receiver of mFragmentCallback; both
        // notify views share code 2 and differ only in their bundle keys.
        bundle.putInt("KEY_I_TYPE", 0x0002);

        mFragmentCallback.sendMessage(createMessage(2, bundle));
    }

    private void showCommentDialog() {

        if (mUserCommentObject == null) return;

        // Reading isPlaying assumes mDetailPagePlayer is set whenever a comment object exists; a
        // playing video marks the play list as finished before the dialog opens.
        if (!mUserCommentObject.hasFinalPlayList() && mDetailPagePlayer.isPlaying()) {

            mUserCommentObject.setHasFinalPlayList(true);
        }

        UserCommentDialog.newInstance(mUserCommentObject)
                .setDialogEventListener(new UserCommentDialog.UserCommentDialogEventListener() {
                    @Override
                    public void onCommit(UserCommentDialog dialog) {

                    }

                    @Override
                    public void onDialogSuccess(UserCommentDialog dialog, float score, boolean hasComment) {

                        dialog.dismiss();

                        //set rating button checked.
                        if (hasComment) {

                            applyRatingButtonChecked(DetailMovieMainFragment.this, false);

                        } else {

                            applyRatingButtonChecked(DetailMovieMainFragment.this, true);
                        }

                        // The score is stored before the star button is processed and the list
                        // reloaded, so both see the new value.
                        setFridayScore(DetailMovieMainFragment.this, score);

                        callProcessStarRatingButton(DetailMovieMainFragment.this);

                        showCommentCompletedNotify(DetailMovieMainFragment.this);

                        // The comment page is refreshed only when it and the video content both
                        // exist; the list reload below runs either way.
                        if (getCommentFragment(DetailMovieMainFragment.this) != null &&
                                getVideoContent(DetailMovieMainFragment.this) != null) {

                            getCommentFragment(DetailMovieMainFragment.this).update(
                                    getVideoContent(DetailMovieMainFragment.this).getContentId(),
                                    getVideoContent(DetailMovieMainFragment.this).getContentType()
                            );
                        }

                        loadCommentList(DetailMovieMainFragment.this);
                    }

                    @Override
                    public void onDialogFailure(UserCommentDialog dialog, int commentCode, String message) {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onCancel(UserCommentDialog dialog) {

                        dialog.dismiss();
                    }
                })
                .show(getChildFragmentManager(), UserCommentDialog.TAG);
    }

    private void showMemberMarkNotifyView() {

        if (mFragmentCallback == null) return;

        Bundle bundle = new Bundle();

        bundle.putString("KEY_S_MESSAGE", getString(R.string.click_stars_to_rate_success));

        // This notice sets an enable flag instead of a type, unlike
        // showCommentCompletedNotifyView.
        bundle.putBoolean("KEY_B_ENABLE", true);

        mFragmentCallback.sendMessage(createMessage(2, bundle));
    }

    private void showRemindTNPSDialog() {

        final Context context = getContext();
        final Activity activity = getActivity();

        if (context == null || activity == null) return;

        // The reminder block is set to -1 before the dialog shows, so it is recorded even if the
        // user never answers.
        SharedPreferencesSetter.setRemindTNPSBlock(-1);

        FDialog.newInstance(393216)
                .setMessageText(getString(R.string.dialog_tnps_content_text))
                .setPositiveButtonText(getString(R.string.dialog_tnps_btn_positive_text))
                .setNegativeButtonText(getString(R.string.dialog_tnps_btn_Negative_text))
                .setDialogCancelable(false)
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {

                        dialog.dismiss();

                        // The context and activity captured at the start are used so the browser
                        // opens even if the fragment detaches while the dialog is up.
                        Intent intent = new Intent(context, InnerBrowser.class);
                        intent.putExtra("INNER_BROWSER_URL", AppConfiguration
                                .GET_TNPS_URL(getLastWatchStreamingId()));
                        intent.putExtra("INNER_BROWSER_TITLE", context
                                .getString(R.string.web_view_tnps_title_text));
                        activity.startActivity(intent);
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
                .show(getFragmentManager(), "FDialog");
    }

    private void showRemindingCommentDialog() {

        FDialog.newInstance(393216)
                .setPageViewContentDesc(getString(R.string.score_success_view))
                .setNegativeContentDesc(getString(R.string.cancelBtn))
                .setPositiveContentDesc(getString(R.string.commentBtn))
                .setDialogCancelable(true)
                .setTitleText(getString(R.string.user_comment_score_success))
                .setMessageText(getString(R.string.user_comment_reminding_comment_text))
                .setNegativeButtonText(getString(R.string.user_comment_next_time_text))
                .setPositiveButtonText(getString(R.string.user_comment_post_comment_text))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog) {

                        dialog.dismiss();

                        // Dismissal comes first so the dialog closes even when there is no video
                        // content to comment on.
                        if (getVideoContent(DetailMovieMainFragment.this) == null) return;

                        requestUserComment(DetailMovieMainFragment.this);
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
                }).show(getChildFragmentManager(), "FDialog");
    }
}
