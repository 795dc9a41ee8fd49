package net.drarevex.fetvod.recommendation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.CabinetItem;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.FixedCabinetItem;
import net.drarevex.fetvod.object.PlayListItem;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdBannerFactory;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FScrollView;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

public class RecommendMainFragment extends Fragment {

    private boolean isFirstLoading = false;
    private boolean isSecondlyLoading = false;
    private FScrollView scrollViewLayout;

    public SparseArray<ArrayList<VideoPoster>> posterListsByKey = new SparseArray<>();

    private ArrayList mLogRecommendList = new ArrayList<>();

    private ArrayList<PlayListItem> historyItemList;
    private HorizontalRowView categoryRecommendRowLayout;
    private ArrayList<VideoPoster> categoryRecommendItemList;
    private HorizontalRowView specialRecommendRowLayout;
    private ArrayList<VideoPoster> personalRecommendItemList;
    private ArrayList<VideoPoster> actorRecommendItemList;
    private ArrayList<FixedCabinetItem> fixedCabinetItemList;
    private ArrayList<CabinetItem> cabinetItemList;

    private LinearLayout fixedCabinetLayout;
    private LinearLayout cabinetLayout;

    private Button recapButton;

    private LinearLayout mAdViewLayoutTop;
    private AdView mAdViewTop;
    private LinearLayout mAdViewLayoutBottom;
    private AdView mAdViewBottom;

    private ConstraintLayout mJoinPayUserLayout;
    private TextView mJoinPayUserTextView;

    private String mRecommendId;

    private void setScrollViewListener() {
        if(scrollViewLayout != null) {
            scrollViewLayout.setOnScrollEventListener(new FScrollView.OnScrollEventListener() {
                @Override
                public void onScrollEnd() {

                }

                @Override
                public void onScrollChanged(final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {

                    if (getContext() != null) {
                        // The cast assumes the host is always MainActivity; any other host throws
                        // ClassCastException here.
                        MainActivity currentActivity = (MainActivity) getActivity();
                        if (currentActivity != null) {
                            currentActivity.hideNotifyView();
                        }
                    }

                    // Each visible row is asked to check which posters are on screen on every
                    // scroll step; rows set to GONE are skipped so hidden rows do not report
                    // visibility.
                    if(getSpecialRecommendRowLayout(RecommendMainFragment.this) != null && getSpecialRecommendRowLayout(RecommendMainFragment.this).getVisibility() != View.GONE) {
                        getSpecialRecommendRowLayout(RecommendMainFragment.this).onDetectViewVisible();
                    }

                    if(getCategoryRecommendRowLayout(RecommendMainFragment.this) != null && getCategoryRecommendRowLayout(RecommendMainFragment.this).getVisibility() != View.GONE) {
                        getCategoryRecommendRowLayout(RecommendMainFragment.this).onDetectViewVisible();
                    }

                    // The second wave of requests is started once, on the first scroll event of
                    // any size; the flag is set after the call, so a re-entrant scroll during the
                    // call could start it twice.
                    if (!getSecondlyLoading(RecommendMainFragment.this)) {
                        invokeRequestApiSecondlyLoading(RecommendMainFragment.this);
                        setSecondlyLoading(RecommendMainFragment.this, true);
                    }
                }
            });
        }
    }


    private void updateSortOfFinalPlayList(PlayListItem history, ArrayList<FinalPlay> finalPlaysList) {

        if (finalPlaysList == null) {
            return;
        }

        if (history == null) {
            return;
        }

        ArrayList<FinalPlay> historyFinalPlays = history.getFinalPlaysList();
        if (historyFinalPlays == null) {
            return;
        }

        if (historyFinalPlays.size() == 0) {
            return;
        }


        FinalPlay target = historyFinalPlays.get(0);
        if (target == null) {
            return;
        }

        if (finalPlaysList.size() == 0) {
            return;
        }

        // Copies the sort value of the first entry of the given list onto the first entry of the
        // history item; any empty or null input leaves the history unchanged.
        FinalPlay restoreMaxSort = finalPlaysList.get(0);
        if (restoreMaxSort == null) {
            return;
        }

        target.setSort(restoreMaxSort.getSort());
    }

    private boolean isStopDownload = false;
    /**
     * When the download queue is running the user chooses between continuing and pausing before
     * playback; with no queue running playback starts at once with true and isStopDownload reset
     * to false.
     */
    public void checkDownloader(MediaInfo info) {

        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {

            if (getActivity() == null) {
                return;
            }


            FDialog fDialog = FDialog.newInstance(393216);
            fDialog.setMessageText(getString(R.string.download_stop_reminding_text));
            fDialog.setPositiveButtonText(getString(R.string.keep_downloading));
            fDialog.setNegativeButtonText(getString(R.string.pause_download));
            fDialog.setDialogEventListener(new FDialog.DialogEventListener() {
                @Override
                public void onPositiveEvent() {
                    // Keeping the download maps to true and pausing to false; the flag is what
                    // playVideo receives.
                    isStopDownload = true;
                    playVideo(isStopDownload, info);
                }

                @Override
                public void onNegativeEvent() {
                    isStopDownload = false;
                    playVideo(isStopDownload, info);
                }
            });
            // Shown only while the fragment still has an activity, checked above; otherwise the
            // request is dropped and no video is played.
            fDialog.show(getFragmentManager(), "FDialog");

        } else {
            isStopDownload = false;
            playVideo(true, info);
        }
    }

    private void sendLogPersonalRecommendContentId() {

        if(TextUtils.isEmpty(mRecommendId)) {
            return;
        }

        if(mLogRecommendList == null) {
            return;
        }

        if(personalRecommendItemList == null) {
            return;
        }

        if(mLogRecommendList.size() == 0) {
            return;
        }

        if(personalRecommendItemList.size() == 0) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();

        // Each entry is cast to int, so the raw list must hold only Integer indexes into
        // personalRecommendItemList; out-of-range indexes are skipped.
        final int size = mLogRecommendList.size();
        for(int i = 0; i < size; i++) {
            int loc = (int) mLogRecommendList.get(i);

            if (loc >= personalRecommendItemList.size()) {
                continue;
            }

            if (loc < 0) {
                continue;
            }


            VideoPoster videoPoster = personalRecommendItemList.get(loc);

            // The separator depends on the loop index, not on what was written, so a skipped first
            // entry yields a leading ";", e.g. indexes {9, 0, 1} with 3 items give ";a:t;b:t".
            if(i != 0) {
                stringBuilder.append(";");
            }

            stringBuilder.append(videoPoster.getContentId()).append(":").append(videoPoster.getContentType());
        }

        Bundle bundle = new Bundle();
        bundle.putString("KEY_S_RECOMMEND_ID", mRecommendId);
        bundle.putString("KEY_S_RECOMMEND_CONTENT_ID", stringBuilder.toString());
        Message message = new Message();
        message.setData(bundle);
        // Message 22 carries the recommend id and the "contentId:contentType" list to the UI
        // handler; nothing is sent when the handler is null.
        message.what = 22;
        if(mUIHandler != null) {
            mUIHandler.sendMessage(message);
        }
    }

    private void setAdViewTop() {

        if (getContext() == null) {
            return;
        }

        mAdViewTop = AdBannerFactory.createAdView(getContext(), "ca-app-pub-0000000000000000/0000000001", AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // The failure callback can run after the view was replaced by a later setAdViewTop
                // call, in which case it marks the newer view, not the one that failed.
                getAdViewTop(RecommendMainFragment.this).setTag(false);
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {

            }
        });

        // Must be set before loadAd: updateAdView and the delayed check cast getTag() to boolean,
        // so a null tag would throw on unboxing.
        mAdViewTop.setTag(true);

        AdBannerFactory.loadAd(mAdViewTop);

        mAdViewLayoutTop.removeAllViews();
        mAdViewLayoutTop.addView(mAdViewTop);

        // Show or hide the top banner once the ad has had time to load
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if(getAdViewLayoutTop(RecommendMainFragment.this) == null) {
                    return;
                }

                if(getAdViewTop(RecommendMainFragment.this) == null) {
                    return;
                }

                // The tag is set to true before loading and flipped to false only by
                // onAdFailedToLoad, so after the 5000 ms delay a still-loading or loaded ad counts
                // as shown and only a reported failure hides the banner.
                if((boolean)getAdViewTop(RecommendMainFragment.this).getTag()) {
                    forwardShowBannerLayout(RecommendMainFragment.this, 1);
                } else {
                    invokeHideBannerLayout(RecommendMainFragment.this, 1);
                }

            }
        }, 5000);
    }

    private void setAdViewBottom() {

        if (getContext() == null) {
            return;
        }

        if (mAdViewLayoutBottom == null) {
            return;
        }

        mAdViewBottom = AdBannerFactory.createAdView(getContext(), "ca-app-pub-0000000000000000/0000000002", AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                getAdViewBottom(RecommendMainFragment.this).setTag(false);
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdClicked() {

            }
        });

        // Checked only after createAdView, so the listener above can still reach getAdViewBottom;
        // if the factory returns null nothing is loaded or attached.
        if (mAdViewBottom == null) {
            return;
        }

        mAdViewBottom.setTag(true);

        AdBannerFactory.loadAd(mAdViewBottom);

        mAdViewLayoutBottom.removeAllViews();
        mAdViewLayoutBottom.addView(mAdViewBottom);

        // Show or hide the bottom banner once the ad has had time to load
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if(getAdViewLayoutBottom(RecommendMainFragment.this) == null) {
                    return;
                }

                if(getAdViewBottom(RecommendMainFragment.this) == null) {
                    return;
                }

                if((boolean)  getAdViewBottom(RecommendMainFragment.this).getTag()) {
                    getAdViewLayoutBottom(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                } else {
                    getAdViewLayoutBottom(RecommendMainFragment.this).setVisibility(View.GONE);
                }

            }
        }, 5000);

    }

    private void updatePersonalRow() {

        final String scope = SharedPreferencesGetter.getScope();
        // Anything other than the "member" scope counts as a guest: personal rows are emptied and
        // messages 6, 8 and 15 let the handler refresh them, with no network request.
        if(TextUtils.isEmpty(scope) || !"member".equals(scope)) {

            if(historyItemList != null) {
                historyItemList.clear();
            }

            if(personalRecommendItemList != null) {
                personalRecommendItemList.clear();
            }

            if(categoryRecommendItemList != null) {
                categoryRecommendItemList.clear();
            }

            if(actorRecommendItemList != null) {
                actorRecommendItemList.clear();
            }

            if(mUIHandler != null) {
                mUIHandler.sendEmptyMessage(6);
                mUIHandler.sendEmptyMessage(8);
                mUIHandler.sendEmptyMessage(15);
            }
        } else {

            if(historyItemList != null) {
                historyItemList.clear();
                // Lists are reloaded only if they already exist, so rows never created are not
                // fetched; the CDN setting raises the page size from 8 to 15.
                getHistoryData(0, 5, true);
            }

            if(personalRecommendItemList != null) {
                personalRecommendItemList.clear();
                if(specialRecommendRowLayout != null) {
                    // Cleared before the fetch so the row treats the new data as a fresh first
                    // load.
                    specialRecommendRowLayout.setOneTimePartialLoaded(false);
                }
                getPersonalRecommendData(0, AppConfiguration.isCdn() ? 15 : 8, true);
            }

            if(categoryRecommendItemList != null) {
                categoryRecommendItemList.clear();
                if(categoryRecommendRowLayout != null) {
                    categoryRecommendRowLayout.setOneTimePartialLoaded(false);
                }
                getCategoryRecommendData(0, AppConfiguration.isCdn() ? 15 : 8, true);
            }

            if(actorRecommendItemList != null) {
                actorRecommendItemList.clear();
                getActorRecommendData(0, 8, true);
            }
        }

        // Cabinets are rebuilt only after the matching loading stage has run; the poster cache
        // keyed by cabinet is cleared with them so stale posters do not reappear.
        if(cabinetItemList != null && isSecondlyLoading) {
            cabinetItemList.clear();
            posterListsByKey.clear();

            if (cabinetLayout != null) {
                cabinetLayout.removeAllViews();
            }
            createCabinetDefaultItem();
            getCabinetData();
        }

        if(fixedCabinetItemList != null && isFirstLoading) {
            fixedCabinetItemList.clear();
            if (fixedCabinetLayout != null) {
                fixedCabinetLayout.removeAllViews();
            }
            createFixedCabinetDefaultItem();
            getFixedCabinetData();
        }

    }

    private void setScrollViewTouchListener() {
        if (scrollViewLayout != null) {
            scrollViewLayout.setOnTouchEventListener(new FScrollView.OnTouchEventListener() {
                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    final int[] location = new int[2];
                    getEventPlayer(RecommendMainFragment.this).getLocationInWindow(location);
                    int y = location[1];
                    // A gesture that starts above the bottom of the event player, while the player
                    // is at least partly below the window top, is routed to the player until
                    // ACTION_UP; other touches return false and go to the scroll view.
                    if (ev.getY() < getEventPlayer(RecommendMainFragment.this).getY() + getEventPlayer(RecommendMainFragment.this).getMeasuredHeight() && y > 0) {
                        setPlayerTouched(RecommendMainFragment.this, true);
                    }
                    if (getPlayerTouched(RecommendMainFragment.this)) {
                        if (ev.getAction() == MotionEvent.ACTION_UP) {
                            setPlayerTouched(RecommendMainFragment.this, false);
                        }
                        return getEventPlayer(RecommendMainFragment.this).dispatchTouchEvent(ev);
                    } else {
                        return false;
                    }

                }
            });
        }
    }

    private void setGetPayUserLayout() {

        if(mJoinPayUserLayout == null) {
            return;
        }

        // Member type 2 hides the upgrade prompt; other members get the purchase screen or the
        // packages web page depending on the in-app billing flag, and guests are sent to fragment
        // 4.
        if(AppConfiguration.isMember() && AppConfiguration.getMemberType() == 2) {
            mJoinPayUserLayout.setVisibility(View.GONE);

        } else {

            mJoinPayUserLayout.setVisibility(View.VISIBLE);
            if(AppConfiguration.isMember()) {
                if(mJoinPayUserTextView != null) {
                    mJoinPayUserTextView.setText(R.string.get_pay_user_text2);
                }

                mJoinPayUserLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if(AppConfiguration.isGoogleIABFlag()){
                            Intent intent = new Intent(getActivity(), PurchaseDetailActivity.class);
                            intent.putExtra("KEY_I_CONTENT_ID", 0);
                            intent.putExtra("KEY_I_IS_SUSPEND", false);
                            getActivity().startActivity(intent);
                        }else{
                            Intent intent = new Intent(getActivity(), InnerBrowser.class);
                            intent.putExtra("INNER_BROWSER_URL", AppConfiguration.GET_OFFICIAL_WEBSITE() + "m/packages");
                            startActivity(intent);
                        }

                    }
                });
            } else {
                if (mJoinPayUserTextView != null) {
                    mJoinPayUserTextView.setText(R.string.get_pay_user_text);
                }
                mJoinPayUserLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (getActivity() instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) getActivity();
                            mainActivity.changeFragment(4, null);
                        }
                    }
                });
            }
        }


    }
    
    private void setRecapButtonVisible() {

        if (recapButton == null) {
            return;
        }

        // Devices with a smallest width of 600dp or more never show the recap button, whatever the
        // scope.
        if(Utils.isDeviceSW600(getContext())){
            recapButton.setVisibility(View.GONE);
        }else{
            String sScope = SharedPreferencesGetter.getScope();
            if(TextUtils.isEmpty(sScope) || !"member".equals(sScope)){
                recapButton.setVisibility(View.GONE);
            }else{
                recapButton.setVisibility(View.VISIBLE);
            }
        }


    }

    // -1 shows both banners, 1 the top one, 2 the bottom one
    private void showBannerLayout(int user) {

        switch (user) {

            case -1:

                if (mAdViewTop != null && mAdViewLayoutTop != null) {
                    mAdViewLayoutTop.setVisibility(View.VISIBLE);
                    mAdViewTop.setVisibility(View.VISIBLE);
                    mAdViewTop.resume();
                }

                if (mAdViewBottom != null && mAdViewLayoutBottom != null) {
                    mAdViewLayoutBottom.setVisibility(View.VISIBLE);
                    mAdViewBottom.setVisibility(View.VISIBLE);
                    mAdViewBottom.resume();
                }
                break;

            case 1:

                if (mAdViewTop != null && mAdViewLayoutTop != null) {
                    mAdViewLayoutTop.setVisibility(View.VISIBLE);
                    mAdViewTop.setVisibility(View.VISIBLE);
                    mAdViewTop.resume();
                }

                break;

            case 2:

                if (mAdViewBottom != null && mAdViewLayoutBottom != null) {
                    mAdViewLayoutBottom.setVisibility(View.VISIBLE);
                    mAdViewBottom.setVisibility(View.VISIBLE);
                    mAdViewBottom.resume();
                }
                break;
        }
    }

    private void updateAdView() {
        // The cast throws if the tag is null, so an existing view must have had its tag set by
        // setAdViewTop or setAdViewBottom.
        if (mAdViewTop != null && (boolean) mAdViewTop.getTag()) {
            showBannerLayout(1);
        } else {
            // A missing or failed top ad is recreated before the show call; the delayed check in
            // setAdViewTop may still hide it later if this load fails.
            setAdViewTop();
            showBannerLayout(1);
        }

        if (mAdViewBottom != null && (boolean) mAdViewBottom.getTag()) {
            showBannerLayout(2);
        } else {
            setAdViewBottom();
            showBannerLayout(2);
        }
    }

    private void showBanner() {
        // Only paying members skip ads; guests and non-paying members both get banners.
        if (AppConfiguration.isMember()) {
            if (AppConfiguration.isPayUser()) {
                hideBanner();
            } else {
                updateAdView();
            }
        } else {
            updateAdView();
        }
    }

    private void setDetectListener() {
        // The listener is registered only when detection is enabled and the controller has a
        // detector.
        if (AppConfiguration.isDetect() && AppController.getInstance().getEventDetector() != null) {
            AppController.getInstance().getEventDetector().setListener(getContext(), getDetectListener());
        }
    }
}
