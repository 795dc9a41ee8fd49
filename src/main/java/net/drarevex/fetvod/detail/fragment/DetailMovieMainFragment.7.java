package net.drarevex.fetvod.detail.fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.download.DownloadGridActivity;
import net.drarevex.fetvod.member.download.DownloadManagerActivity;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.payment.PurchaseDetailActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdBannerFactory;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.DetailDownloadIcon;
import net.drarevex.fetvod.ui.FlexibleTabLayout;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.SelectDialog;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();

    private VideoContent    mVideoContent;

    private ConstraintLayout mCollectionLayout;
    private CheckBox         mCollectionBtn;

    private ConstraintLayout mBookingLayout;
    private CheckBox         mBookingBtn;

    private DetailDownloadIcon   mDownloadBtn;
    private TextView             mDownloadText;

    private AdultLockPermission mAutoPlayAdultPermission;
    private String mEventPageId;

    private FlexibleTabLayout mTabLayout;
    private ViewPager         mViewPager;
    private boolean           isDefaultTabClick = true;

    private AdView  mAdView;

    /**
     * This starts autoplay. If the adult lock permission is already granted, it posts message 60
     * after delayTime ms. If not, it stores the delay and the flag on the permission object and
     * runs the permission check instead. The method does nothing when the permission object is
     * null.
     */
    private void sendAutoPlayMessage(int delayTime, boolean isIgnoreDecideMediaInfo) {

        if (null == mAutoPlayAdultPermission) {
            return;
        }

        if (mAutoPlayAdultPermission.isGrantPermission()) {
            // When checkChromecastStatus() returns true, no autoplay message is posted.
            if (checkChromecastStatus()) return;
            if (null != messageHandler) {
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("KEY_I_DELAY_TIME", delayTime);
                msg.what = 60;
                msg.setData(b);
                messageHandler.sendMessageDelayed(msg, delayTime);
            }
        } else {
            // isIgnoreDecideMediaInfo is only used on this path. The granted path ignores it.
            mAutoPlayAdultPermission.setPlayStreamingDelay(delayTime);
            mAutoPlayAdultPermission.setIgnoreDecideMediaInfo(isIgnoreDecideMediaInfo);
            // The check is based on the content's adult category and R rating.
            mAutoPlayAdultPermission.check(mVideoContent.isAdultCategory(), mVideoContent.isRatedR(), false);
        }
    }

    /**
     * This logs a recommended play with the content's recommend ids and the event page id. It is
     * skipped when there is no content.
     */
    private void sendBigDataRequest() {

        if (null == mVideoContent) {
            return;
        }

        requestLogRecommendPlayedApi(
                mVideoContent.getContentId(),
                mVideoContent.getContentType(),
                mVideoContent.getRecommendId(),
                mVideoContent.getSrcRecommendId(),
                mEventPageId);
    }

    /**
     * This posts message 8 with the streaming id and content type after delayTime ms. Nothing is
     * sent while messageHandler is null.
     */
    private void sendTrailStreamingGetMessage(int contentId, int contentType, int delayTime) {

        if (null == messageHandler) {
            return;
        }

        Message msg = new Message();
        Bundle b = new Bundle();

        msg.what = 8;
        b.putInt("KEY_I_STREAMING_ID", contentId);
        b.putInt("KEY_I_CONTENT_TYPE", contentType);
        msg.setData(b);
        messageHandler.sendMessageDelayed(msg, delayTime);
    }

    private void setAdView() {

        if(null == getContext() ){
            return;
        }

        mAdView = AdBannerFactory.createAdView(
                getContext(),
                "ca-app-pub-0000000000000000/0000000000",
                AdSize.BANNER,
                new AdListener() {


                    @Override
                    public void onAdClicked() {
                        // Code to be executed when the user clicks on an ad.
                    }

                    @Override
                    public void onAdClosed() {
                        // Code to be executed when the user is about to return
                        // to the app after tapping on an ad.
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Code to be executed when an ad request fails.

                        getAdView(DetailMovieMainFragment.this).setTag(false);
                    }

                    @Override
                    public void onAdImpression() {
                        // Code to be executed when an impression is recorded
                        // for an ad.
                    }

                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }

                    @Override
                    public void onAdOpened() {
                        // Code to be executed when an ad opens an overlay that
                        // covers the screen.
                    }
                });

        // The tag is set to true before loadAd. A failure callback that fires during or after the
        // load can then flip it to false without being overwritten.
        mAdView.setTag(true);
        AdBannerFactory.loadAd(mAdView);

        Handler handler = new Handler(Looper.getMainLooper());
        // After 5000 ms the banner layout is shown or hidden according to the tag. If the ad has
        // neither loaded nor failed by then, the tag is still true and the layout is shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == getAdView(DetailMovieMainFragment.this)){
                    return;
                }

                // The tag is the success flag: it is true when the ad is created and false after
                // onAdFailedToLoad.
                if (((Boolean) getAdView(DetailMovieMainFragment.this).getTag())){
                    getAdViewLayout(DetailMovieMainFragment.this).setVisibility(View.VISIBLE);
                }else {
                    getAdViewLayout(DetailMovieMainFragment.this).setVisibility(View.GONE);
                }
            }
        }, 5000);
    }


    /**
     * The text, accessibility description and checked state are kept together. The method does
     * nothing before the button exists.
     */
    private void setBookingButtonChecked(boolean isBooking) {

        if (null == mBookingBtn) {
            return;
        }

        if (isBooking) {
            mBookingBtn.setText(getString(R.string.detail_booking_on));
            mBookingBtn.setContentDescription(getString(R.string.bookingBtnOn));
        } else {
            mBookingBtn.setText(getString(R.string.detail_booking_off));
            mBookingBtn.setContentDescription(getString(R.string.bookingBtnOff));
        }
        mBookingBtn.setChecked(isBooking);
    }

    private void setBookingButtonVisible(int visible) {

        if (null == mBookingLayout) {
            return;
        }

        mBookingLayout.setVisibility(visible);
    }

    /**
     * Like the booking button, but the collection texts are used while the booking descriptions
     * are reused.
     */
    private void setCollectionButtonChecked(boolean isCollection) {

        if (null == mCollectionBtn) {
            return;
        }

        if (isCollection) {
            mCollectionBtn.setText(getString(R.string.detail_collection_on));
            mCollectionBtn.setContentDescription(getString(R.string.bookingBtnOn));
        } else {
            mCollectionBtn.setText(getString(R.string.detail_collection_text));
            mCollectionBtn.setContentDescription(getString(R.string.bookingBtnOff));
        }
        mCollectionBtn.setChecked(isCollection);
    }

    private void setCollectionButtonVisible(int visible) {

        if (null == mCollectionLayout) {
            return;
        }

        mCollectionLayout.setVisibility(visible);
    }

    private void setCommentCount() {

        if (null == mVideoContent) {
            return;
        }

        // This requests the comment list from offset 0 with a size of 10 to get the comment count.
        requestVideoCommentListApi(
                mVideoContent.getContentId(),
                mVideoContent.getContentType(),
                0,
                10);
    }

    /**
     * Content type 1, or empty content, hides the first tab and opens the second page. All other
     * content opens the first page.
     */
    private void setDefaultTab() {

        if (null != mTabLayout &&
                (mVideoContent.getContentType() == 1 || mVideoContent.isEmpty())) {
            mTabLayout.getTabAt(0).view.setVisibility(View.GONE);

            if (null != mViewPager) {
                mViewPager.setCurrentItem(1);
            }
        } else {

            if (null != mViewPager) {
                mViewPager.setCurrentItem(0);
            }
        }

        // This is cleared after the default tab is chosen, so later tab changes are not treated as
        // the default selection.
        isDefaultTabClick = false;
    }

    private void setDownloadButtonClick() {

        // Tapping the text forwards to the icon, so both views run the same download handler.
        mDownloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 會觸發下載事件
                if (null != getDownloadBtn(DetailMovieMainFragment.this)) {
                    getDownloadBtn(DetailMovieMainFragment.this).performClick();
                }
            }
        });

        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Users outside member scope get message 4 sent to the fragment callback, and no
                // download happens.
                if (!isMemberScopeOf(DetailMovieMainFragment.this)) {
                    if (null != getFragmentCallback(DetailMovieMainFragment.this)) {
                        getFragmentCallback(DetailMovieMainFragment.this)
                                .sendMessage(callCreateMessage(DetailMovieMainFragment.this, 4, null));
                    }
                } else {
                    if (null == getVideoContent(DetailMovieMainFragment.this)) {
                        return;
                    }

                    // Content type 1 downloads a single item from this page. Other types open
                    // DownloadGridActivity to choose items.
                    if (getVideoContent(DetailMovieMainFragment.this).getContentType() == 1){
                        // 點選下載事件
                        if (getDownloadBtn(DetailMovieMainFragment.this).getIconDownloadState().getValue() == 0) {
                            // 看是否可以下載

                            if (null == getVideoContent(DetailMovieMainFragment.this)) {
                                return;
                            }


                            // The DRM device identifier is sent with the request so the server can
                            // check the device.
                            String deviceId = SharedPreferencesGetter.getDRMUniqueIdentifier();
                            new APIManager(getActivity(), 1,
                                    "download/get",
                                    new APIParams().setDownloadGetParams(
                                            getVideoContent(DetailMovieMainFragment.this).getStreamingId(),
                                            getVideoContent(DetailMovieMainFragment.this).getStreamingType(),
                                            getVideoContent(DetailMovieMainFragment.this).getContentType(),
                                            deviceId)
                            ) {
                                @Override
                                public void onError(APIResponse response) {

                                    // The fragment may be detached when the response arrives.
                                    // Showing a dialog needs the activity and string resources.
                                    if (DetailMovieMainFragment.this.getActivity() == null) {
                                        return;
                                    }

                                    int resultCode = response.getCode();
                                    String message = response.getMessage();
                                    String title = "";


                                    // Every branch replaces the server's message with a local
                                    // string, so response.getMessage() is never what the user
                                    // sees. Only 1005 and 1015 set a title; all other codes leave
                                    // it empty. Codes 1003, 1007, 2038 and 2223 are listed beside
                                    // default and get the same "system busy" text as any unknown
                                    // code.
                                    switch (resultCode) {
                                        case 1005:
                                            title = DetailMovieMainFragment.this.getString(R.string.download_purchase_title);
                                            message = DetailMovieMainFragment.this.getString(R.string.download_purchase_msg);
                                            break;
                                        case 1006:
                                            message = DetailMovieMainFragment.this.getString(R.string.download_api_err_ip_invalid_text);
                                            break;
                                        case 1003:
                                        case 1007:
                                        case 2038:
                                        case 2223:
                                        default:
                                            message = DetailMovieMainFragment.this.getString(R.string.download_api_err_system_busy_text);
                                            break;
                                        case 2017:
                                        case 2161:
                                        case 2162:
                                        case 2300:
                                            message = DetailMovieMainFragment.this.getString(R.string.download_api_err_content_invalid_text);
                                            break;
                                        case 1015:
                                            title = DetailMovieMainFragment.this.getString(R.string.can_not_download);
                                            message = DetailMovieMainFragment.this.getString(R.string.download_purchase_msg_est);
                                            break;
                                    }

                                    boolean isPurchase = (resultCode == 1015)
                                            || (resultCode == 1005);

                                    // Only result codes 1015 and 1005 count as purchase cases.
                                    // They get a different dialog type, and their positive button
                                    // leads on to a purchase screen. Every other code gets a plain
                                    // notice dialog.
                                    int showDialogType = isPurchase ? 393216 : 131072;
                                    JSONObject data = response.getOriginalJsonData();
                                    int isSuspend = -1;

                                    if (data != null) {
                                        if (data.has("isSuspend")) {
                                            isSuspend = data.optInt("isSuspend");
                                        }
                                    }

                                    // This is an effectively final copy of isSuspend, so the
                                    // dialog listener below can capture it. It stays -1 when the
                                    // error body is null or has no "isSuspend" key.
                                    int finalIsSuspend = isSuspend;

                                    // The play limit flag is read once, when the error arrives,
                                    // and the dialog listener uses that value later.
                                    boolean isPlayLimit = getVideoContent(DetailMovieMainFragment.this).isPlayLimit();

                                    FDialog.newInstance(showDialogType)
                                            .setTitleText(title)
                                            .setMessageText(message)
                                            .setPositiveButtonText(DetailMovieMainFragment.this.getString(R.string.friday_dialog_confirm))
                                            .setNegativeButtonText(DetailMovieMainFragment.this.getString(R.string.friday_dialog_cancel))
                                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                                @Override
                                                public void onNegativeButtonClick(FDialog dialog) {
                                                    dialog.dismiss();
                                                }

                                                @Override
                                                public void onPositiveButtonClick(FDialog dialog) {

                                                    // Non-purchase dialogs skip this block, so their
                                                    // positive button only dismisses the dialog and
                                                    // resets the download icon.
                                                    if (isPurchase) {
                                                        String url = Utils.getDetailWebViewURL(
                                                                getVideoContent(DetailMovieMainFragment.this).getContentType(),
                                                                getVideoContent(DetailMovieMainFragment.this).getContentId());

                                                        if (TextUtils.isEmpty(url)) {
                                                            dialog.dismiss();
                                                        }

                                                        // With the in-app billing flag set, the purchase
                                                        // goes through PurchaseDetailActivity. Otherwise it
                                                        // opens the detail web page in InnerBrowser.
                                                        if (AppConfiguration.isGoogleIABFlag()) {
                                                            Intent intent = new Intent(DetailMovieMainFragment.this.getActivity(), PurchaseDetailActivity.class);
                                                            intent.putExtra("KEY_I_CONTENT_ID", 0);
                                                            intent.putExtra("KEY_I_IS_SUSPEND", finalIsSuspend);
                                                            intent.putExtra("KEY_S_CHINESE_NAME", getVideoContent(DetailMovieMainFragment.this).getChineseName());
                                                            intent.putExtra("KEY_I_IS_PLAY_LIMIT", isPlayLimit);

                                                            if (DetailMovieMainFragment.this.getActivity() != null) {
                                                                DetailMovieMainFragment.this.startActivity(intent);
                                                            }
                                                        } else {
                                                            Intent intent = new Intent(DetailMovieMainFragment.this.getActivity(), InnerBrowser.class);

                                                            intent.putExtra("INNER_BROWSER_URL", url);
                                                            intent.putExtra("INNER_BROWSER_TITLE", getVideoContent(DetailMovieMainFragment.this).getChineseName());

                                                            if (DetailMovieMainFragment.this.getActivity() != null) {
                                                                DetailMovieMainFragment.this.startActivity(intent);
                                                            }
                                                        }
                                                    }
                                                    dialog.dismiss();

                                                    // After any positive click the download button is
                                                    // unchecked, so a failed request leaves the icon in
                                                    // its idle state.
                                                    getDownloadBtn(DetailMovieMainFragment.this).setChecked(false);

                                                }

                                                @Override
                                                public void onDismiss() {

                                                }

                                                @Override
                                                public void onMoreActionButtonClick(FDialog dialog) {

                                                }
                                            })
                                            .show(DetailMovieMainFragment.this.getFragmentManager(), "FDialog");
                                }

                                @Override
                                public void onSuccess(APIResponse response) {

                                    // This returns early for the same reason, and also when the
                                    // response is null.
                                    if (DetailMovieMainFragment.this.getActivity() == null || response == null) {
                                        return;
                                    }

                                    JSONObject jsonObject = response.getJsonData();

                                    // The content can be gone by the time the response arrives,
                                    // and a missing JSON body leaves nothing to build a download
                                    // from.
                                    if (null == getVideoContent(DetailMovieMainFragment.this) || null == jsonObject) {
                                        return;
                                    }

                                    final DownloadInfo downloadInfo = new DownloadInfo(jsonObject);

                                    downloadInfo.setContentId(getVideoContent(DetailMovieMainFragment.this).getContentId());
                                    // The group id is set to the content id itself, so this movie
                                    // forms its own download group.
                                    downloadInfo.setContentGroupId(getVideoContent(DetailMovieMainFragment.this).getContentId());
                                    downloadInfo.setContentType(getVideoContent(DetailMovieMainFragment.this).getContentType());
                                    downloadInfo.setStreamingId(getVideoContent(DetailMovieMainFragment.this).getStreamingId());
                                    downloadInfo.setStreamingType(getVideoContent(DetailMovieMainFragment.this).getStreamingType());
                                    downloadInfo.setChineseName(getVideoContent(DetailMovieMainFragment.this).getChineseName());
                                    downloadInfo.setEnglishName(getVideoContent(DetailMovieMainFragment.this).getEnglishName());
                                    downloadInfo.setDuration(getVideoContent(DetailMovieMainFragment.this).getDuration());
                                    downloadInfo.setIsRLevel(getVideoContent(DetailMovieMainFragment.this).isRatedR());
                                    downloadInfo.setIsLust(getVideoContent(DetailMovieMainFragment.this).isAdultCategory());
                                    downloadInfo.setMirrorEnable(getVideoContent(DetailMovieMainFragment.this).getMirrorEnable());
                                    downloadInfo.setPaymentTagArray(getVideoContent(DetailMovieMainFragment.this).getPaymentTagList());
                                    downloadInfo.setImageUrl(ImageLoader.getImgUrl(getVideoContent(DetailMovieMainFragment.this).getStillImageUrl(), 1));

                                    // The DRM type follows the app's DRM configuration: 8 when
                                    // iswDrm() is true, 4 otherwise.
                                    if (AppConfiguration.iswDrm()) {
                                        downloadInfo.setDrmType(8);
                                    }else {
                                        downloadInfo.setDrmType(4);
                                    }

                                    final JSONArray jsonArray = jsonObject.optJSONArray("trackList");

                                    final int count = jsonArray.length();


                                    // When there are zero or one tracks, the task is added right
                                    // away with no audio name or code set. The language picker
                                    // appears only when there are two or more tracks.
                                    if (count <= 1) {
                                        DownloadManager dlm = AppController.getInstance().getDownloadManager();

                                        if (dlm != null) {
                                            dlm.addTask(downloadInfo);
                                        }
                                    } else {
                                        // The labels are built in trackList order, so the position
                                        // from the dialog indexes the same JSON array when the
                                        // audio code is read below.
                                        String[] array = new String[count];

                                        for (int i = 0; i < count; i++) {
                                            array[i] = jsonArray.optJSONObject(i).optString("chineseName");
                                        }

                                        SelectDialog.newInstance(16777216)
                                                .setMessageText(DetailMovieMainFragment.this.getString(R.string.download_select_language_title))
                                                .setRadioArray(array)
                                                .setDialogCancelable(true)
                                                .setEventListener(new SelectDialog.DialogEventListener() {
                                                    @Override
                                                    public void onItemSelected(SelectDialog dialog, String item, int position, boolean isSelected) {

                                                        // The audio code comes from the track's
                                                        // "englishName", and the shown label from its
                                                        // "chineseName".
                                                        String audioCode = jsonArray.optJSONObject(position).optString("englishName");

                                                        downloadInfo.setAudioName(item);
                                                        downloadInfo.setAudioCode(audioCode);

                                                        DownloadManager dlm = AppController.getInstance().getDownloadManager();

                                                        if (dlm != null) {
                                                            dlm.addTask(downloadInfo);
                                                        }

                                                        dialog.dismiss();
                                                    }

                                                    @Override
                                                    public void onDismiss() {

                                                    }
                                                })
                                                .show(DetailMovieMainFragment.this.getFragmentManager(), SelectDialog.TAG);
                                    }
                                }

                                @Override
                                public void onFinish(APIResponse response) {

                                }
                            };



                        } else {
                            // The detail page player is closed and the poster shown before leaving
                            // for another screen.
                            if (null != getDetailPagePlayer(DetailMovieMainFragment.this)) {
                                // 移除正在播放的 player
                                getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                                getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                            }
                            // The Firebase ad event is handled before this page is left.
                            handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                            Intent intent = new Intent(getContext(), DownloadManagerActivity.class);
                            intent.putExtra("targetStreamingId", getVideoContent(DetailMovieMainFragment.this).getStreamingId());

                            if (getActivity() != null) {
                                getActivity().startActivity(intent);
                            }
                        }
                    } else {
                        // This does the same cleanup as the branch above before opening the grid
                        // screen.
                        if (null != getDetailPagePlayer(DetailMovieMainFragment.this)) {
                            // 移除正在播放的 player
                            getDetailPagePlayer(DetailMovieMainFragment.this).closePlayer();
                            getDetailPagePlayer(DetailMovieMainFragment.this).showPosterViewLayout();
                        }
                        handleFirebaseAdEventOnFinish(DetailMovieMainFragment.this);
                        Intent intent = new Intent(getActivity(), DownloadGridActivity.class);
                        intent.putExtra("videoContent", getVideoContent(DetailMovieMainFragment.this));

                        if (getActivity() != null) {
                            getActivity().startActivity(intent);
                        }
                    }
                }

                // The click is logged for every tap, including non-member taps and taps that
                // returned early above.
                FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();

                if (firebaseAnalytics != null) {
                    firebaseAnalytics.onDetailPageClick(
                            "\u4e0b\u8f09",
                            getVideoContent(DetailMovieMainFragment.this).getChineseName(),
                            getVideoContent(DetailMovieMainFragment.this).getContentType(),
                            getVideoContent(DetailMovieMainFragment.this).isEmpty());
                }
            }
        });

        mDownloadBtn.setContentDescription(getString(R.string.downloadBtn));
    }

}
