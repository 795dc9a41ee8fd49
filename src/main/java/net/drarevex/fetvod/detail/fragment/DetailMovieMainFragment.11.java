package net.drarevex.fetvod.detail.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.fridayinterface.MultiViewInfo;
import net.drarevex.fetvod.object.ContentTab;
import net.drarevex.fetvod.object.UserCommentObject;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.ui.FlexibleTabLayout;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.voplayer.object.MediaInfo;
import net.drarevex.fetvod.voplayer.player.DetailPagePlayer;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailMovieMainFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = DetailMovieMainFragment.class.getSimpleName();
    private int mContentId;
    private int mContentType;
    private String mRecommendId;
    private MultiViewInfo mMultiViewInfo;
    private FragmentCallback mFragmentCallback;
    private AdultLockPermission mAutoPlayAdultPermission;
    private int mSort;
    private TextView mCommentCountView;
    private ConstraintLayout mStarRatingLayout;
    private AppBarLayout appBar;
    private ViewPager mViewPager;
    private FlexibleTabLayout mTabLayout;
    private ArrayList<ContentTab> mTabList;
    private LinearLayout adViewLayout;
    private AdView mAdView;
    private UserCommentObject mUserCommentObject;
    private DetailPagePlayer.DetailPagerPlayerListener mDetailPagePlayerListener;
    private String mEventPageId;
    public boolean autoRotateEnabled;
    private boolean isCache = false;
    private boolean isStopDownload = false;
    private boolean isCheckDownloader = false;
    private boolean mIsAuto = false;
    public boolean isClickGuardActive = false;
    private int memberCommentApiStatus = 0;

    /**
     * Clears the click guard when run, so a Runnable can be posted with a delay to reopen clicks
     * after the guard is set.
     */
    public Runnable clickGuardResetTask = new Runnable() {
        @Override
        public void run() {
            isClickGuardActive = false;
        }
    };

    /**
     * Requests a fresh media token for auto play; the constructor starts the request. The
     * list-form success goes to processMediaToken, and the other success forms do nothing here.
     * isStopDownload is read at construction time, so later changes do not affect a request
     * already made.
     */
    private void autoPlayCheckContinuePlay(MediaInfo info) {
        new PlayVideoIntent(true, false, getContext(), info, isStopDownload) {
            @Override
            public void onUpdateMediaTokenSuccess(Intent intent) {
            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> arrayList, int index) {
                processMediaToken(info, arrayList, index);
            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo o_current_mediaInfo) {

            }

            @Override
            public void onUpdateMediaTokenError(APIResponse o_APIResponse) {
                // A null response ends handling silently: no dialog appears and the MediaInfo is
                // not updated.
                if (o_APIResponse == null) {
                    return;
                }

                JSONObject o_jsonObject = o_APIResponse.getOriginalJsonData();
                // -1 is stored when the original JSON is absent or has no "isSuspend" key. The
                // suspend flag is written onto the MediaInfo before any code-specific branch runs,
                // so every error path sees it.
                int i_isSuspend = -1;
                if (o_jsonObject != null && o_jsonObject.has("isSuspend")) {
                    i_isSuspend = o_jsonObject.optInt("isSuspend");
                }
                info.setSuspend(i_isSuspend);
                // A response with code 2240 carries a "packageList" array and an "endDateTime";
                // the packages are offered through the package-list flow instead of playing. If
                // either the JSON data or the array is missing, nothing is shown at all.
                if (o_APIResponse.getCode() == 2240) {
                    if (o_APIResponse.getJsonData() == null) {
                        return;
                    }
                    JSONArray o_jsonArray = o_APIResponse.getJsonData().optJSONArray("packageList");
                    if (o_jsonArray == null) {
                        return;
                    }
                    ArrayList<PPVPackage> mPPVPackageList = new ArrayList<>();
                    // Each array entry becomes a PPVPackage in array order. optJSONObject yields
                    // null for an entry that is not an object, and that null is passed to the
                    // PPVPackage constructor.
                    for (int i = 0; i < o_jsonArray.length(); i++) {
                        mPPVPackageList.add(new PPVPackage(o_jsonArray.optJSONObject(i)));
                    }
                    String s_endDateTime = o_APIResponse.getJsonData().optString("endDateTime");
                    goPackageListFlow(mPPVPackageList, s_endDateTime, 0);
                } else if (o_APIResponse.getCode() == 1005) {
                    if (getActivity() == null || info == null) {
                        return;
                    }
                    if (mFragmentCallback != null) {
                        Message o_message = new Message();
                        Bundle o_bundle = new Bundle();
                        o_message.what = 13;
                        o_bundle.putParcelable("KEY_O_MEDIA_INFO", info);
                        o_message.setData(o_bundle);
                        mFragmentCallback.sendMessage(o_message);
                    }
                } else {
                    final String result = o_APIResponse.getMessage();
                    FDialog.newInstance(131072)
                            .setMessageText(result)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(@NonNull FDialog fDialog) {
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(@NonNull FDialog fDialog) {

                                }

                                @Override
                                public void onMoreActionButtonClick(@NonNull FDialog fDialog) {

                                }

                                @Override
                                public void onDismiss() {
                                }
                            })
                            .show(getFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onLocalVideoPlay(Intent intent) {
            }

            @Override
            public void remindContinueDialog() {

            }
        };
    }

    /**
     * Auto play is allowed only while no cast session is connected, so playback is never started
     * locally while casting.
     */
    private boolean checkAutoPlayUserCondition() {
        return !AppController.getInstance().getCastManager().isConnected();
    }

    /**
     * Builds the permission object used before auto play. Each outcome either grants permission
     * and streams, or leaves playback stopped.
     */
    private void createAdultLockPermission() {
        mAutoPlayAdultPermission = new AdultLockPermission() {
            @Override
            public void onAdultLock(String msg) {
                EditDialog.newInstance(196608)
                        .setMessageText(msg)
                        .setNegativeButtonText(getString(R.string.alert_cancel))
                        .setPositiveButtonText(getString(R.string.alert_confirm))
                        .setDialogEventListener(new EditDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(@NonNull EditDialog editDialog) {
                                String str_input_password = editDialog.getEditToString();
                                // The input must equal the stored adult-lock password exactly. On
                                // a mismatch the dialog stays open with a tip message, so the user
                                // can retry.
                                if (str_input_password.equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                    getAutoPlayAdultPermission().setGrantPermission(true);
                                    // The delay and the ignore flag are read only after permission
                                    // is granted, so they reflect the state at the moment of
                                    // confirming.
                                    int i_startTime = getPlayStreamingDelay();
                                    boolean isIgnoreDecideMediaInfo = isIgnoreDecideMediaInfo();
                                    // Streaming starts only if the permission object asked to play
                                    // after the grant. Otherwise the grant is only recorded for
                                    // later.
                                    if (getAutoPlayAdultPermission().isPlayVideoAfterGrantPermission()) {
                                        startStreaming(i_startTime, isIgnoreDecideMediaInfo);
                                    }
                                    editDialog.dismiss();
                                } else {
                                    editDialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(@NonNull EditDialog editDialog) {
                                // Cancelling does not grant permission, and the video is not
                                // started.
                                editDialog.dismiss();
                            }

                            @Override
                            public void onMoreActionButtonClick(@NonNull EditDialog editDialog) {

                            }

                            @Override
                            public void onDismiss() {
                            }
                        })
                        .show(getFragmentManager(), EditDialog.TAG);
            }

            @Override
            public void onRatedR(String msg) {
                FDialog.newInstance(393216)
                        .setMessageText(msg)
                        .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                        .setNegativeButtonText(getString(R.string.alert_cancel))
                        .setPageViewContentDesc(getString(R.string.alert_view))
                        .setPositiveContentDesc(getString(R.string.confirmBtn))
                        .setMessageTextContentDesc(getString(R.string.alert_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(@NonNull FDialog fDialog) {
                                // The rating dialog is closed before permission is granted, so it
                                // does not stay on screen over playback.
                                fDialog.dismiss();
                                getAutoPlayAdultPermission().setGrantPermission(true);
                                int i_startTime = getPlayStreamingDelay();
                                boolean isIgnoreDecideMediaInfo = isIgnoreDecideMediaInfo();
                                // This is the same rule as the password path: play only when the
                                // permission requested playback after the grant.
                                if (getAutoPlayAdultPermission().isPlayVideoAfterGrantPermission()) {
                                    startStreaming(i_startTime, isIgnoreDecideMediaInfo);
                                }
                            }

                            @Override
                            public void onNegativeButtonClick(@NonNull FDialog fDialog) {
                                fDialog.dismiss();
                            }

                            @Override
                            public void onMoreActionButtonClick(@NonNull FDialog fDialog) {

                            }

                            @Override
                            public void onDismiss() {
                            }
                        }).show(getFragmentManager(), "FDialog");
            }

            // No prompt was needed, so streaming starts unconditionally, without the
            // play-after-grant check used by the dialog paths.
            @Override
            public void onPermissionSuccess() {
                int i_startTime = getPlayStreamingDelay();
                boolean isIgnoreDecideMediaInfo = isIgnoreDecideMediaInfo();
                startStreaming(i_startTime, isIgnoreDecideMediaInfo);
            }
        };
    }

}
