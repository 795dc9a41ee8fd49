package net.drarevex.fetvod.member.est.detail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.download.DownloadManagerActivity;
import net.drarevex.fetvod.object.Artist;
import net.drarevex.fetvod.object.ArtistGroup;
import net.drarevex.fetvod.object.Award;
import net.drarevex.fetvod.object.Category;
import net.drarevex.fetvod.object.ContentTag;
import net.drarevex.fetvod.object.FinalPlay;
import net.drarevex.fetvod.object.ImageItem;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.search.SearchActivity;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.ArtistFactory;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.intent.DetailStillsActivityIntent;
import net.drarevex.fetvod.tool.intent.DetailTrailerActivityIntent;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.ArtistLayout;
import net.drarevex.fetvod.ui.DetailGradientProgressbar;
import net.drarevex.fetvod.ui.DetailPropertyTag;
import net.drarevex.fetvod.ui.DownloadIcon;
import net.drarevex.fetvod.ui.FlowLayout;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.dialog.SelectDialog;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;
import net.drarevex.fetvod.voplayer.downloader.DownloadManager;
import net.drarevex.fetvod.voplayer.object.DownloadInfo;
import net.drarevex.fetvod.voplayer.object.DownloadState;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Depends on videoContent being set from the arguments before the view is built; most setters
 * return early without it, but initRowLayout reads it directly.
 */
public class ESTDetailFragment extends Fragment {

    private static final String TAG = ESTDetailFragment.class.getSimpleName();
    /**
     * Bundle key shared by newInstance, which stores the VideoContent parcelable, and onCreate,
     * which reads it back.
     */
    private static final String KEY_VIDEO_CONTENT = "videoContent";

    /**
     * Bundle keys that callers of sendMessage use for the payload of MSG_UPDATE_PLAY_ICON and
     * MSG_UPDATE_DOWNLOAD_ICON; handleMessage reads the same keys.
     */
    public static final String KEY_FINAL_PLAY_LIST = "finalPlayList";
    public static final String KEY_DOWNLOAD_INFO = "downloadInfo";

    /**
     * Used in four places that must agree: the page size sent to all three list APIs, the number
     * of default entries per row, the cap on how many parsed items a row list keeps, and the count
     * above which a row gets a more button.
     */
    private static final int ROW_ITEM_MAX_COUNT = 4;

    /**
     * Message codes for messageHandler; the three row codes are sent by the API onFinish
     * callbacks, while the download and play codes are meant for sendMessage.
     */
    public static final int MSG_UPDATE_TRAILER_ROW = 1;
    public static final int MSG_UPDATE_SCENE_ROW = 2;
    public static final int MSG_UPDATE_POSTER_ROW = 3;
    public static final int MSG_UPDATE_DOWNLOAD_ICON = 4;
    public static final int MSG_UPDATE_PLAY_ICON = 5;

    /**
     * The single source of data for every section; playVideo, videoPosterToMediaInfo and the click
     * listeners all read it when they run, not when they are created.
     */
    private VideoContent videoContent;

    private ImageView mainImage;
    private DownloadIcon downloadIcon;
    private DetailGradientProgressbar playIcon;
    private HorizontalRowView rowScene;
    private HorizontalRowView rowPoster;
    private LinearLayout tagList;

    private TextView txtPlayIcon;
    private TextView chineseNameView;
    private TextView englishNameView;
    private TextView boxOfficeView;
    private TextView movieLevel;
    private TextView metaDataView;

    private TextView shortIntroductionView;

    private LinearLayout artistGroupLayout;

    private TextView plotContentView;

    private LinearLayout awardTitleLayout;
    private TextView awardTitleView;
    private TextView awardContentView;

    private LinearLayout mPaymentTagGroupLayout; //付費標籤的佈局

    private RelativeLayout playTrailerLayout;

    private ArrayList<VideoPoster> trailerList; //預告片物件array
    private ArrayList<VideoPoster> sceneList; //精采看點物件array
    private ArrayList<ImageItem> posterList; //宣傳海報物件array

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.detail_est, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All views are looked up before any setter runs, because setMainLayout, initRowLayout and
        // setContentLayout write to these fields directly.
        mainImage = view.findViewById(R.id.main_image);
        downloadIcon = view.findViewById(R.id.download_icon);

        playIcon = view.findViewById(R.id.play_icon);
        txtPlayIcon = view.findViewById(R.id.txt_play_icon);
        rowScene = view.findViewById(R.id.row_scene);
        rowPoster = view.findViewById(R.id.row_poster);

        tagList = view.findViewById(R.id.tag_list);
        chineseNameView = view.findViewById(R.id.chinese_name_txt);
        englishNameView = view.findViewById(R.id.english_name_txt);
        boxOfficeView = view.findViewById(R.id.box_office_txt);
        metaDataView = view.findViewById(R.id.metadata_txt);
        shortIntroductionView = view.findViewById(R.id.short_introduction_txt);
        artistGroupLayout = view.findViewById(R.id.artist_group_layout);
        plotContentView = view.findViewById(R.id.content_plot);
        awardTitleLayout = view.findViewById(R.id.title_award);
        // The title text view is searched only inside awardTitleLayout, so another view with the
        // id titleView elsewhere in the layout is never picked up.
        awardTitleView = awardTitleLayout.findViewById(R.id.titleView);
        awardContentView = view.findViewById(R.id.content_award);

        mPaymentTagGroupLayout = view.findViewById(R.id.paymentTagGroupLayout);

        playTrailerLayout = view.findViewById(R.id.playTrailerLayout);

        movieLevel = view.findViewById(R.id.movieLevel);

        // mFlowLayout and tagTitle are declared near the tag-building methods at the end of the
        // class but must be bound here, before setContentLayout hides them.
        mFlowLayout = view.findViewById(R.id.flowStrLayout);
        tagTitle = view.findViewById(R.id.tagTitle);

        // Order matters: setMainLayout wires the play and download icons, initRowLayout needs the
        // row views bound and starts the network requests, and setContentLayout fills the text
        // sections that do not wait on any request.
        setMainLayout();
        initRowLayout();
        setContentLayout();
    }

    /**
     * 初始化預告片、精采看點、精采畫面三個列表的預設值
     */
    private void initDefaultRow() {
        // Each list receives ROW_ITEM_MAX_COUNT entries built from null JSON so the rows have
        // something to draw before the API answers; the request callbacks later clear these same
        // list objects and refill them.
        trailerList = new ArrayList<VideoPoster>();
        sceneList = new ArrayList<VideoPoster>();
        posterList = new ArrayList<ImageItem>();

        for (int index = 0; index < ROW_ITEM_MAX_COUNT; index++) {
            trailerList.add(new VideoPoster((JSONObject) null));
            sceneList.add(new VideoPoster((JSONObject) null));
            posterList.add(new ImageItem(null));
        }

        // The same start padding is given to both rows so their items line up with the content
        // margin used by the rest of the page.
        int paddingStartDP = getResources().getDimensionPixelSize(R.dimen.detail_bottom_content_layout_margin_left);
        // 精采片段、精采畫面
        rowScene.init(10, paddingStartDP, sceneList);
        rowScene.setTitle(getString(R.string.detail_row_title_high_light), "");
        // 宣傳海報
        rowPoster.init(9, paddingStartDP, posterList);
        rowPoster.setTitle(getString(R.string.detail_row_title_poster), "");

    }

    /**
     * Expects videoContent to be non-null, since its content type and id are read here without a
     * check; the three requests run independently and finish in any order.
     */
    private void initRowLayout() {
        // 初始化預告片、精采片段、精采畫面 三個列表的預設值
        initDefaultRow();

        // 透過API取回預告片、精采片段、精采畫面列表的內容
        requestTrailerAPI(videoContent.getContentType(), videoContent.getContentId());
        requestSceneAPI(videoContent.getContentType(), videoContent.getContentId());
        requestImageAPI(videoContent.getContentType(), videoContent.getContentId());
    }

    /**
     * 傳入VideoContent物件的參數取建立ESTDetailFragment
     *
     * @param videoContent VideoContent物件
     * @return ESTDetailFragment 物件
     */
    public static ESTDetailFragment newInstance(VideoContent videoContent) {
        // The VideoContent travels as a Parcelable in the arguments bundle, so the fragment can be
        // recreated by the system and still read it in onCreate.
        Bundle bundle = new Bundle();
        ESTDetailFragment fragment = new ESTDetailFragment();
        bundle.putParcelable(KEY_VIDEO_CONTENT, videoContent);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When there are no arguments videoContent stays null, and most of the layout methods then
        // return early and leave their views as inflated.
        if (getArguments() != null) {
            videoContent = getArguments().getParcelable(KEY_VIDEO_CONTENT);
        }
    }

    /**
     * 檢查是否是成人帳號需要做鎖碼
     * 先做R級的鎖碼，L級則必須加上輸入密碼的驗證
     *
     * @param mediaInfo 媒體資料
     */
    private void checkAdultLock(final MediaInfo mediaInfo) {
        // First step of the play chain; every allowed path ends in checkDownloader with the same
        // mediaInfo, and a null videoContent stops the chain before anything is shown.
        if (videoContent == null) {
            return;
        }
        // The anonymous subclass supplies the three outcomes: onAdultLock asks for the adult-lock
        // password, onRatedR asks for a plain confirmation, and onPermissionSuccess goes straight
        // on; the decision uses the content's adult and rated flags and whether mediaInfo is a
        // preview.
        AdultLockPermission checkPermission = new AdultLockPermission(videoContent.isAdultCategory(), videoContent.isRatedR(), mediaInfo.isPreview()) {

            @Override
            public void onAdultLock(String msg) {
                //L級 需要鎖碼 驗證成功後才可播放
                EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON).setMessageText(msg)
                    .setNegativeButtonText(getString(R.string.alert_cancel))
                    .setPositiveButtonText(getString(R.string.alert_confirm))
                    .setDialogEventListener(new EditDialog.DialogEventListener() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onMoreActionButtonClick(EditDialog fDialog) {

                        }

                        @Override
                        public void onPositiveButtonClick(EditDialog fDialog) {
                            // The typed text is compared with the password stored in shared
                            // preferences; only an exact match closes the dialog and continues to
                            // checkDownloader.
                            if (fDialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                fDialog.dismiss();
                                checkDownloader(mediaInfo);
                            } else {
                                // On a mismatch the dialog stays open with a wrong-password hint,
                                // so the user can try again or cancel.
                                fDialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
                            }
                        }

                        @Override
                        public void onNegativeButtonClick(EditDialog fDialog) {
                            // Cancelling ends the chain; nothing is played.
                            fDialog.dismiss();
                        }
                    }).show(getFragmentManager(), EditDialog.TAG);
            }

            @Override
            public void onRatedR(String msg) {
                // R級要顯示提醒 確認後才可播放
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(msg)
                    .setPositiveButtonText(getString(R.string.adult_lock_confirm))
                    .setNegativeButtonText(getString(R.string.alert_cancel))
                    .setPageViewContentDesc(getString(R.string.alert_view))
                    .setPositiveContentDesc(getString(R.string.confirmBtn))
                    .setMessageTextContentDesc(getString(R.string.alert_text))
                    .setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onDismiss() {

                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) {
                        }

                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            // Confirming the rated notice continues the same chain as an unlocked
                            // title.
                            fDialog.dismiss();
                            checkDownloader(mediaInfo);
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                        }
                    }).show(getFragmentManager(), "FDialog");
            }

            @Override
            public void onPermissionSuccess() {
                // No lock or notice applies, so the chain continues immediately.
                checkDownloader(mediaInfo);
            }
        };

    }

    /**
     * 偵測是否需要出提醒續播的dialog
     *
     * @param mediaInfo 媒體資料
     * @param mIsDown   是否為下載content
     */
    private void checkContinuePlay(final MediaInfo mediaInfo, final boolean mIsDown) {
        // A null mediaInfo or a preview (trailers and highlights are built with isPreview true)
        // skips the resume question and starts from the beginning; playVideo then does nothing for
        // a null mediaInfo.
        boolean isValidMediaInfo = (mediaInfo != null && mediaInfo.isPreview() == false);
        if (isValidMediaInfo == false) {
            playVideo(mediaInfo, false, mIsDown);
            return;
        }

        // Only a full video whose mediaInfo says a reminder is needed gets the continue-or-replay
        // dialog; touching outside closes it, and since onDismiss is empty, nothing plays in that
        // case.
        if (mediaInfo.isNeedReminding()) {
            FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setTitleText(mediaInfo.getChineseName())
                .setMessageText(getString(R.string.continue_play_reminding_text))
                .setPositiveButtonText(getString(R.string.continue_play_continue_play_text))
                .setNegativeButtonText(getString(R.string.continue_play_replay_text))
                .setPageViewContentDesc(getString(R.string.alert_view))
                .setPositiveContentDesc(getString(R.string.playContinueBtn))
                .setNegativeContentDesc(getString(R.string.playResetBtn))
                .setMessageTextContentDesc(getString(R.string.alert_text))
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog fDialog) {

                    }

                    @Override
                    public void onPositiveButtonClick(FDialog fDialog) {
                        fDialog.dismiss();
                        // Continue passes needResume true; replay below passes false, and both
                        // keep the mIsDown flag chosen in checkDownloader.
                        playVideo(mediaInfo, true, mIsDown);
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog fDialog) {
                        fDialog.dismiss();
                        playVideo(mediaInfo, false, mIsDown);
                    }
                }).show(getFragmentManager(), "FDialog");

        } else {
            // No saved position to offer, so playback starts from the start.
            playVideo(mediaInfo, false, mIsDown);
        }
    }

    /**
     * Last step of the play chain; needResume and needDown come from checkContinuePlay and
     * checkDownloader, and the call does nothing unless both mediaInfo and videoContent are
     * present.
     */
    private void playVideo(MediaInfo mediaInfo, boolean needResume, boolean needDown) {
        if (mediaInfo != null && videoContent != null) {
            // Marks the media as EST before it is handed to PlayVideoIntent, which is created for
            // its side effects and reports back through the overridden callbacks below.
            mediaInfo.setEst(true);

            //播放影片
            PlayVideoIntent playVideoIntent = new PlayVideoIntent(needResume, false, getContext(), mediaInfo, needDown, true) {
                @Override
                public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {
                }

                @Override
                public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfo, int startIndex) {
                }

                @Override
                public void onLocalVideoPlay(Intent intent) {
                }

                @Override
                public void onUpdateMediaTokenError(APIResponse response) {
                    // Without a response there is no message to show, so the failure is dropped
                    // silently.
                    if (response == null) {
                        return;
                    }
                    String msg = response.getMessage();

                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(msg)
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onMoreActionButtonClick(FDialog fDialog) {

                            }

                            @Override
                            public void onPositiveButtonClick(FDialog fDialog) {
                                fDialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog fDialog) {

                            }
                        }).show(getFragmentManager(), "FDialog");
                }

                @Override
                public void remindContinueDialog() {

                }

                @Override
                public void onUpdateMediaTokenSuccess(final Intent intent) {
                    // When a cast session is connected, the token result is played on the remote
                    // device instead of starting the local player activity.
                    if (AppController.getInstance().getCastManager().isConnected()) {
                        // The intent carries the whole play list and the index to start from; the
                        // item at that index is the one loaded remotely or rejected.
                        int startIndex = intent.getIntExtra("KEY_I_START_INDEX", 0);
                        ArrayList<MediaInfo> playList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
                        final MediaInfo currentMediaInfo = playList.get(startIndex);
                        if (currentMediaInfo.isEnableChromecast()) {
                            // Positions are stored in seconds and loadRemoteMedia receives
                            // milliseconds, so a saved position of 90 seconds becomes 90000.
                            AppController.getInstance().getCastManager()
                                .loadRemoteMedia(currentMediaInfo, currentMediaInfo.getVideoPositionSec() * 1000, true);
                        } else {
                            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onDismiss() {

                                    }

                                    @Override
                                    public void onMoreActionButtonClick(FDialog fDialog) {

                                    }

                                    @Override
                                    public void onPositiveButtonClick(FDialog fDialog) {
                                        fDialog.dismiss();
                                        // Choosing local playback first stops casting, then opens
                                        // the player with the same intent; a detached fragment
                                        // skips the launch but casting is still stopped.
                                        AppController.getInstance().getCastManager().stopCasting();
                                        if (getActivity() != null) {
                                            getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
                                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                        }
                                    }

                                    @Override
                                    public void onNegativeButtonClick(FDialog fDialog) {
                                        fDialog.dismiss();
                                    }
                                }).show(getFragmentManager(), "FDialog");
                        }

                    } else {
                        // Not casting: launch the player for a result with the slide-in
                        // transition, only while the fragment is attached to an activity.
                        if (getActivity() != null) {
                            getActivity().startActivityForResult(intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
                            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        }
                    }
                }
            };

        }
    }

    /**
     * Turns a trailer or highlight item into a playable MediaInfo grouped under the current video:
     * group id and type come from videoContent, stream and display fields from the item, and
     * position records where the item sits in its list.
     */
    private MediaInfo videoPosterToMediaInfo(VideoPoster videoPoster, int position, boolean isScenes) {
        if (videoContent == null) {
            return null;
        }
        // isPreview true makes checkContinuePlay skip the resume question and is also passed into
        // the adult-lock check; isScenes separates highlights from trailers for the player.
        MediaInfo mediaInfo = new MediaInfo.Builder().setContentGroupId(videoContent.getContentId())
                .setContentGroupType(videoContent.getContentType())
                .setContentId(videoPoster.getContentId())
                .setContentType(videoPoster.getContentType())
                .setStreamingId(videoPoster.getStreamingId())
                .setStreamingType(videoPoster.getStreamingType())
                .setImageUrl(videoPoster.getImageUrl())
                .setChineseName(videoPoster.getName())
                .setDuration(videoPoster.getDuration())
                .setTrailerPosition(position)
                .setEnableChromecast(true)
                .setIsPreview(true)
                .setIsScenes(isScenes)
                .setMirrorEnable(videoContent.getMirrorEnable())
                .build();

        return mediaInfo;
    }

    /**
     * Fills the header area; returns early without touching the icons when there is no
     * videoContent.
     */
    private void setMainLayout() {
        if (videoContent == null) {
            return;
        }

        // Loads the still image into the header; the play and download icons are wired right after
        // so they exist before any row request finishes.
        ImageLoader.load(getActivity(), 6, mainImage, videoContent.getStillImageUrl());
        setPlayIcon();
        setDownloadIcon();
    }

    /**
     * Fills every text section that needs only videoContent; none of these wait for the row APIs.
     */
    private void setContentLayout() {
        if (videoContent == null) {
            return;
        }

        setPropertyTagList();
        setPaymentTagList();

        chineseNameView.setText(videoContent.getChineseName());
        englishNameView.setText(videoContent.getEnglishName());

        setBoxOfficeView();
        processYearAreaDurationLevel();

        // An empty short introduction hides the view instead of leaving a blank gap.
        if (TextUtils.isEmpty(videoContent.getShotIndrotuction())) {
            shortIntroductionView.setVisibility(View.GONE);
        } else {
            shortIntroductionView.setText(videoContent.getShotIndrotuction());
        }

        setArtistGroupLayout();

        plotContentView.setText(videoContent.getIntroduction());

        // The content and category tag area is always hidden here; processTag is the method that
        // fills and shows it.
        tagTitle.setVisibility(View.GONE);
        mFlowLayout.setVisibility(View.GONE);

        setAwardLayout();
    }

    /**
     * Adds one DetailPropertyTag view per entry of the property tag list, each built by TagFactory
     * from the tag number and the video's availability fields.
     */
    private void setPropertyTagList() {
        if (videoContent == null) {
            return;
        }
        if (tagList == null) {
            return;
        }
        ArrayList<String> propertyTagList = videoContent.getPropertyTagList();
        boolean isEmpty = videoContent.isEmpty();
        String newestEpisode = videoContent.getNewestEpisode();
        String effectiveDateTime = videoContent.getEffectiveDateTime();
        String expireDate = videoContent.getExpireDate();

        if (propertyTagList == null) {
            return;
        }
        // Each entry is a numeric string; the tag view is created even when parsing fails.
        int tagArraySize = propertyTagList.size();
        for (int index = 0; index < tagArraySize; index++) {
            int propertyTag = 0;
            // A non-numeric entry is logged and left as 0, and TagFactory still receives 0 for
            // that position.
            try {
                String propertyTagText = propertyTagList.get(index);
                propertyTag = Integer.parseInt(propertyTagText);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "Parser property tag error. Exception = " + e.toString());
            }
            // isEmpty, newest episode and the effective and expire dates are passed with every
            // tag, so TagFactory can fill in text that depends on them.
            DetailPropertyTag tagView = TagFactory.createDetailPropertyTag(getContext(), propertyTag, isEmpty, newestEpisode, effectiveDateTime, expireDate);

            // Tags 6 and 7 are the only clickable ones; each opens a non-cancelable one-button
            // dialog with its own title and left-aligned text.
            if (propertyTag == 6) {
                tagView.setTagOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setDialogCancelable(false)
                            .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm))
                            .setMessageText(getString(R.string.four_k_info_dialog_content))
                            .setTitleText(getString(R.string.four_k_info_dialog_title))
                            .setTextAlignLeft()
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) {

                                }

                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {

                                }
                            }).show(getFragmentManager(), "FDialog");
                    }
                });
            } else if (propertyTag == 7) {
                tagView.setTagOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setDialogCancelable(false)
                            .setPositiveButtonText(getString(R.string.chrome_cast_intro_confirm))
                            .setMessageText(getString(R.string.multi_view_info_dialog_content))
                            .setTitleText(getString(R.string.multi_view_info_dialog_title))
                            .setTextAlignLeft()
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) {

                                }

                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {

                                }
                            }).show(getFragmentManager(), "FDialog");
                    }
                });
            }

            // A fresh LayoutParams per tag gives every tag a 10 dp right margin, converted to
            // pixels for the current screen density.
            LinearLayout.LayoutParams linearLayoutParams1 = new
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutParams1.rightMargin = Utils.dpToPx(getContext(),10);

            tagView.setLayoutParams(linearLayoutParams1);
            tagList.addView(tagView);
        }
        // The whole row is hidden when no tag views were added, for example when the list was
        // empty.
        if (tagList.getChildCount() == 0) {
            tagList.setVisibility(View.GONE);
        } else {
            tagList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 付費屬性列表，依照優先順序建立付費屬性列表，僅需要包含付費標籤，但有免費標籤就優先顯示。
     */
    private void setPaymentTagList() {
        // Reads the payment tag list, turns each tag into display text through TagFactory, and
        // shows the texts together in one ArtistLayout under the payment title; a null or empty
        // list leaves the group layout untouched.
        if (videoContent == null) {
            return;
        }
        if (mPaymentTagGroupLayout == null) {
            return;
        }
        ArrayList<String> paymentTagList = videoContent.getPaymentTagList();
        if (paymentTagList == null) {
            return;
        }
        int tagArraySize = paymentTagList.size();
        // An empty list returns before removeAllViews, so any existing children of the group
        // layout stay.
        if (tagArraySize == 0) {
            return;
        }
        String tagString = null;
        // Cleared before adding, so calling this method again does not stack a second
        // ArtistLayout.
        mPaymentTagGroupLayout.removeAllViews();
        ArrayList<String> arrayList = new ArrayList<String>(); //存放所有付費標籤的ArrayList
        // Free content takes a separate path that shows only the free text and, when present, the
        // EST text, then returns without looking at the other tags.
        boolean isFreeContent = TagFactory.isFreeContent(paymentTagList);

        // Example: a free title that is also EST shows two texts, TagFactory's strings for 0 and
        // 4, in that order.
        if (isFreeContent) {
            // 加入免費標籤
            tagString = TagFactory.mappingPaymentTagString(getContext(), 0, 1);
            if (!TextUtils.isEmpty(tagString)) {
                arrayList.add(tagString);
            }
            // 加入EST標籤
            if (TagFactory.isESTContent(paymentTagList)) {
                // The EST text is added only when TagFactory also finds EST among the tags.
                tagString = TagFactory.mappingPaymentTagString(getContext(), 4, 1);
                if (!TextUtils.isEmpty(tagString)) {
                    arrayList.add(tagString);
                }
            }

            if (arrayList.size() != 0) {
                //將ArrayList內的標籤顯示於對應的付費層ArtistLayout
                ArtistLayout artistLayout = new ArtistLayout(getContext());
                artistLayout.setTitle(getString(R.string.payment_tag_title));
                artistLayout.addContentView(arrayList);
                mPaymentTagGroupLayout.addView(artistLayout);
            }
            // Skips the general loop, so no other payment tag is listed for free content.
            return;
        }

        // Reached only for non-free content; tags are handled in list order, and the order of
        // arrayList is the order shown.
        for (int index = 0; index < tagArraySize; index++) {
            int paymentTag = 0;
            try {
                String paymentTagText = paymentTagList.get(index);
                paymentTag = Integer.parseInt(paymentTagText);
            } catch (Exception e) {
                Log.e(TAG, "Parser payment tag error. Exception = " + e.toString());
                // Unlike the property tags, an unparseable payment tag is skipped entirely.
                continue;
            }

            tagString = "";

            // Tag 2 expands into up to two texts; every other number maps one-to-one through
            // TagFactory.
            switch (paymentTag) {
                case 2: {

                    // isFreeContent is always false on this path, so the test effectively depends
                    // only on isNormalContent; for normal content the text for 2 is left out.
                    if (!TagFactory.isNormalContent(paymentTagList) && !isFreeContent) {
                        tagString = TagFactory.mappingPaymentTagString(getContext(), paymentTag, 1);
                        if (!TextUtils.isEmpty(tagString)) {
                            arrayList.add(tagString);
                        }
                    }

                    // The text for tag 3 follows every tag 2, even when the text for 2 itself was
                    // skipped. Example: tags 2 and 5 on non-normal content give the texts for 2, 3
                    // and 5.
                    tagString = TagFactory.mappingPaymentTagString(getContext(), 3, 1);
                    if (!TextUtils.isEmpty(tagString)) {
                        arrayList.add(tagString);
                    }
                }
                break;

                // Empty strings returned by TagFactory are dropped so no blank chip appears.
                default: {
                    // 其餘不變
                    tagString = TagFactory.mappingPaymentTagString(getContext(), paymentTag, 1);
                    if (!TextUtils.isEmpty(tagString)) {
                        arrayList.add(tagString);
                    }
                }
                break;
            }
        }

        // The ArtistLayout is created only when at least one text survived; otherwise the group
        // stays empty.
        if (arrayList.size() != 0) {
            //將ArrayList內的標籤顯示於對應的付費層ArtistLayout
            ArtistLayout artistLayout = new ArtistLayout(getContext());
            artistLayout.setTitle(getString(R.string.payment_tag_title));
            artistLayout.addContentView(arrayList);
            mPaymentTagGroupLayout.addView(artistLayout);
        }
    }

    /**
     * Shows Taiwan and global box office figures in one line, choosing the format by which of the
     * two strings are non-empty.
     */
    private void setBoxOfficeView() {
        if (videoContent == null) {
            return;
        }
        if (boxOfficeView == null) {
            return;
        }
        String twBoxOffice = videoContent.getTwBoxOffice();
        String globalBoxOffice = videoContent.getGlobalBoxOffice();

        // Neither figure hides the view; only the global figure uses the global format, only the
        // Taiwan one uses the Taiwan format.
        if (TextUtils.isEmpty(twBoxOffice)) {
            if (TextUtils.isEmpty(globalBoxOffice)) {
                boxOfficeView.setVisibility(View.GONE);
            } else {
                boxOfficeView.setText(getString(R.string.detail_video_info_global_box_office_text, globalBoxOffice));
            }
        } else {
            if (TextUtils.isEmpty(globalBoxOffice)) {
                boxOfficeView.setText(getString(R.string.detail_video_info_tw_box_office_text, twBoxOffice));
            } else {
                String twBoxOfficeText = getString(R.string.detail_video_info_tw_box_office_text, twBoxOffice);
                String globalBoxOfficeText = getString(R.string.detail_video_info_global_box_office_text, globalBoxOffice);
                String boxOfficeText = getString(R.string.detail_video_info_box_office_text);
                // Both present: each figure is formatted on its own and the two results are
                // inserted into the combined format, Taiwan text first and global text second.
                boxOfficeText = String.format(boxOfficeText, twBoxOfficeText, globalBoxOfficeText);

                boxOfficeView.setText(boxOfficeText);
            }
        }
    }

    /**
     * 處理 影片分級 影片年分 地區 時長的顯示
     */
    private void processYearAreaDurationLevel() {
        // Needs videoContent and both target views; any missing one leaves both views as inflated.
        if (videoContent == null) {
            return;
        }
        if (movieLevel == null) {
            return;
        }
        if (metaDataView == null) {
            return;
        }

        String year = videoContent.getYear();
        String area = videoContent.getArea();
        String duration = videoContent.getDuration();
        // The rating is turned into display text by Utils and shown apart from the year, area and
        // duration line.
        String rate = Utils.translateVideoRating(getContext(),videoContent.getRating());
        String metaData = "";

        int contentType = videoContent.getContentType();
        // Content type 1 uses the detail_video_info_metadata_text format, every other type uses
        // the drama variant; both take year, area and duration in that order.
        if (contentType == 1) {
            metaData = String.format(getString(R.string.detail_video_info_metadata_text), year, area, duration);
        } else {
            metaData = String.format(getString(R.string.detail_video_info_drama_metadata_text), year, area, duration);
        }

        movieLevel.setText(rate);
        metaDataView.setText(metaData);
    }

    /**
     * Groups the artist list through ArtistFactory and adds one titled ArtistLayout per group, in
     * the order the factory returns them; a null or empty list hides the section.
     */
    private void setArtistGroupLayout() {
        if (videoContent == null) {
            return;
        }
        ArrayList<Artist> artistList = videoContent.getArtistList();
        if (artistList == null || artistList.size() == 0) {
            artistGroupLayout.setVisibility(View.GONE);
            return;
        }

        // Views are only appended, so this relies on being called once per created view.
        ArrayList<ArtistGroup> artistGroupList = ArtistFactory.transferArrayListToArtistGroup(artistList);
        int artistGroupSize = artistGroupList.size();
        ArtistLayout artistLayout = null;
        for (int groupIndex = 0; groupIndex < artistGroupSize; groupIndex++) {
            ArtistGroup artistGroup = artistGroupList.get(groupIndex);
            artistLayout = new ArtistLayout(getContext());
            artistLayout.setTitle(artistGroup.getName());
            artistLayout.addContentTextView(artistGroup.getArtistArrayList());
            artistGroupLayout.addView(artistLayout);
        }
    }

    /**
     * Joins all awards into one multi-line text under a fixed title, or hides both title and text
     * when the list is null or empty.
     */
    private void setAwardLayout() {
        if (videoContent == null) {
            return;
        }
        ArrayList<Award> awardsList = videoContent.getAwardsList();
        if (awardsList == null || awardsList.size() == 0) {
            awardTitleLayout.setVisibility(View.GONE);
            awardContentView.setVisibility(View.GONE);
        } else {
            int awardsListSize = awardsList.size();
            StringBuilder awardsStringBuilder = new StringBuilder();
            for (int index = 0; index < awardsListSize; index++) {
                Award award = awardsList.get(index);
                String mainName = award.getMainName();
                String detailName = award.getDetailName();
                String year = award.getYear();

                // Each line is main name, year and detail name joined with no separator, then a
                // newline; main name A, year 2001 and detail B give "A2001B\n".
                awardsStringBuilder.append(mainName);
                awardsStringBuilder.append(year);
                awardsStringBuilder.append(detailName);
                awardsStringBuilder.append("\n");
            }
            // Every award adds at least the newline, so this check can hide the section only when
            // the list itself had no entries.
            if (awardsStringBuilder.toString().isEmpty()) {
                awardTitleLayout.setVisibility(View.GONE);
                awardContentView.setVisibility(View.GONE);
            } else {
                awardTitleView.setText(getString(R.string.detail_video_info_award_title_text));
                awardContentView.setText(awardsStringBuilder);
            }
        }
    }

    /**
     * Decides whether the download icon is shown and what it does; called when the view is created
     * and again on every onResume, which re-reads the state from the download manager and replaces
     * the click listener.
     */
    private void setDownloadIcon() {
        if (videoContent == null || videoContent.isEmpty()) {
            downloadIcon.setVisibility(View.GONE);
            return;
        }
        // The icon is hidden when AppConfiguration reports the database as crashed, and the next
        // check hides it when the stored getIsWhite flag is set.
        if (AppConfiguration.isDbCrash()) {
            downloadIcon.setVisibility(View.GONE);
            return;
        }
        if (SharedPreferencesGetter.getIsWhite()) {
            downloadIcon.setVisibility(View.GONE);
            return;
        } else {
            downloadIcon.setVisibility(View.VISIBLE);
        }

        //更新DownloadIcon圖示
        //檢查本地端的下載佇列中有沒有目前這個影片
        DownloadInfo downloadInfo = AppController.getInstance().getDownloadManager().find(videoContent.getContentType(), videoContent.getContentId());
        // An item that is not in the download queue gets a new DownloadState, so the icon starts
        // from that object's default value.
        downloadIcon.init(3, downloadInfo == null ? new DownloadState() : downloadInfo.getDownloadState());
        downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // State value 0 starts a new download request; any other value means the item is
                // already known to the download manager, so the tap opens the manager screen
                // instead.
                if (downloadIcon.getIconDownloadState().getValue() == 0) {
                    if (videoContent == null) {
                        return;
                    }
                    // The stored DRM identifier is sent with the streaming id, streaming type and
                    // content type so the server can return download details for this device.
                    String drmUuid = SharedPreferencesGetter.getDRMUniqueIdentifier();
                    new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "download/get",
                        new APIParams().setDownloadGetParams(videoContent.getStreamingId(), videoContent.getStreamingType(),
                            videoContent.getContentType(), drmUuid, true)) {
                        @Override
                        public void onError(APIResponse apiResponse) {
                            if (getActivity() == null) {
                                return;
                            }
                            // The server code selects the dialog text; codes not listed fall
                            // through to the system busy message, the same as 1003, 1007, 2038 and
                            // 2223.
                            int errCode = apiResponse.getCode();
                            String msg = apiResponse.getMessage();
                            String dialogTitle = "";
                            String dialogMsg;

                            // 2017, 2161, 2162 and 2300 share the content-invalid text, 1006 the
                            // IP text, and 1005 and 1015 each get a title plus a purchase message.
                            switch (errCode) {
                                case 2017:
                                case 2161:
                                case 2162:
                                case 2300:
                                    dialogMsg = getString(R.string.download_api_err_content_invalid_text);
                                    break;
                                case 1006:
                                    dialogMsg = getString(R.string.download_api_err_ip_invalid_text);
                                    break;
                                case 1005:
                                    dialogTitle = getString(R.string.download_purchase_title);
                                    dialogMsg = getString(R.string.download_purchase_msg);
                                    break;
                                case 1015:
                                    dialogTitle = getString(R.string.can_not_download);
                                    dialogMsg = getString(R.string.download_purchase_msg_est);
                                    break;
                                case 1003:
                                case 1007:
                                case 2038:
                                case 2223:
                                default:
                                    dialogMsg = getString(R.string.download_api_err_system_busy_text);
                                    break;
                            }

                            // Only the two purchase-related codes give the positive button a real
                            // action; the other codes just close the dialog.
                            final boolean isNotPurchase = errCode == 1005 || errCode == 1015;

                            // The purchase case uses a different FDialog style value than the
                            // other errors, while the title, message and both button texts are set
                            // the same way.
                            FDialog.newInstance(isNotPurchase ? 393216 : 131072).setTitleText(dialogTitle).setMessageText(dialogMsg)
                                    .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                    .setNegativeButtonText(getString(R.string.friday_dialog_cancel)).setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) {

                                }

                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    // For a purchase error the positive button opens the video's
                                    // detail web page in InnerBrowser with the Chinese name as
                                    // title; an empty URL only closes the dialog.
                                    if (isNotPurchase) {
                                        String url = Utils.getDetailWebViewURL(videoContent.getContentType(), videoContent.getContentId());
                                        if (TextUtils.isEmpty(url)) {
                                            fDialog.dismiss();
                                            return;
                                        }
                                        Intent intent = new Intent(getActivity(), InnerBrowser.class);
                                        intent.putExtra("INNER_BROWSER_URL", url);
                                        intent.putExtra("INNER_BROWSER_TITLE", videoContent.getChineseName());
                                        if (getActivity() != null){
                                            startActivity(intent);
                                        }
                                    }
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                }
                            }).show(getFragmentManager(), "FDialog");
                        }

                        @Override
                        public void onSuccess(APIResponse apiResponse) {
                            // Results that arrive after the fragment has left its activity, or
                            // that carry no JSON, are ignored, so no task is added.
                            if (getActivity() == null) {
                                return;
                            }
                            if (apiResponse == null) {
                                return;
                            }
                            JSONObject json = apiResponse.getJsonData();
                            if (videoContent == null || json == null) {
                                return;
                            }

                            // The server JSON seeds the DownloadInfo, and the identifying and
                            // display fields are then copied from videoContent so the download
                            // manager can list and play the item offline.
                            final DownloadInfo downloadInfo = new DownloadInfo(json);
                            downloadInfo.setContentId(videoContent.getContentId());
                            // The group id is set to the content id itself, so the item is filed
                            // under its own id.
                            downloadInfo.setContentGroupId(videoContent.getContentId());
                            downloadInfo.setContentType(videoContent.getContentType());
                            downloadInfo.setStreamingId(videoContent.getStreamingId());
                            downloadInfo.setStreamingType(videoContent.getStreamingType());
                            downloadInfo.setChineseName(videoContent.getChineseName());
                            downloadInfo.setEnglishName(videoContent.getEnglishName());
                            downloadInfo.setDuration(videoContent.getDuration());
                            downloadInfo.setIsRLevel(videoContent.isRatedR());
                            downloadInfo.setIsLust(videoContent.isAdultCategory());
                            downloadInfo.setMirrorEnable(videoContent.getMirrorEnable());
                            downloadInfo.setPaymentTagArray(videoContent.getPaymentTagList());
                            downloadInfo.setImageUrl(ImageLoader.getImgUrl(videoContent.getStillImageUrl(), ImageLoader.HORIZONTAL_POSTER));

                            // The DRM type stored on the download depends on the iswDrm
                            // configuration flag: 8 when it is set, 4 otherwise.
                            if (AppConfiguration.iswDrm()) {
                                downloadInfo.setDrmType(8);
                            } else {
                                downloadInfo.setDrmType(4);
                            }

                            // A missing trackList counts as zero tracks.
                            final JSONArray trackList = json.optJSONArray("trackList");
                            int trackListLength = trackList == null ? 0 : trackList.length();
                            // With zero or one audio track the task is queued at once; with more,
                            // the user must first pick a language.
                            if (trackListLength <= 1) {
                                DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                                if (downloadManager != null) {
                                    downloadManager.addTask(downloadInfo);
                                }
                            } else {
                                // The dialog labels come from each track's chineseName, kept in
                                // the same order as trackList so a selected position maps back to
                                // the same track.
                                String[] audioNameArray = new String[trackListLength];
                                for (int audioIndex = 0; audioIndex < trackListLength; audioIndex++) {
                                    JSONObject audioInfo = trackList.optJSONObject(audioIndex);
                                    audioNameArray[audioIndex] = audioInfo.optString("chineseName");
                                }
                                // 選擇下載語言的Dialog
                                SelectDialog.newInstance(SelectDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE).setMessageText(getString(R.string.download_select_language_title))
                                    .setRadioArray(audioNameArray).setDialogCancelable(true).setEventListener(new SelectDialog.DialogEventListener() {
                                        @Override
                                        public void onDismiss() {

                                        }

                                        @Override
                                        public void onItemSelected(SelectDialog fDialog, String element, int position, boolean isChecked) {
                                            // The chosen position indexes trackList again to read
                                            // the englishName as the audio code, while the
                                            // displayed label becomes the audio name; closing the
                                            // dialog without choosing queues nothing.
                                            JSONObject audioInfo = trackList.optJSONObject(position);
                                            String audioCode = audioInfo.optString("englishName");
                                            downloadInfo.setAudioName(element);
                                            downloadInfo.setAudioCode(audioCode);

                                            DownloadManager downloadManager = AppController.getInstance().getDownloadManager();
                                            if (downloadManager != null) {
                                                downloadManager.addTask(downloadInfo);
                                            }

                                            fDialog.dismiss();
                                        }
                                    }).show(getFragmentManager(), SelectDialog.TAG);
                            }
                        }

                        @Override
                        public void onFinish(APIResponse apiResponse) {
                        }
                    };
                } else {

                    // The manager screen receives the streaming id so it can point at this item.
                    Intent intent = new Intent(getContext(), DownloadManagerActivity.class);
                    intent.putExtra("targetStreamingId", videoContent.getStreamingId());
                    if (getActivity() != null) {
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Sets the play icon's progress from the stored last-play list and its label from isEmpty,
     * then attaches the click handler that picks what to play.
     */
    private void setPlayIcon() {
        if (videoContent == null) {
            return;
        }
        // update final plays -> update progress
        updatePlayIconProgress(videoContent.getFinalPlaysList());

        // 更新 播放 預告片圖示
        txtPlayIcon.setText(getString(videoContent.isEmpty() ? R.string.est_play_trailer : R.string.est_play_video));
        // The label was chosen above: isEmpty selects the trailer text, otherwise the play-video
        // text; the click branches below use the same flag.
        if (playIcon != null) {
            playIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Built on every tap from the current videoContent, so later updates to the
                    // final plays list through the handler are included.
                    final MediaInfo targetMediaInfo = videoContent.toMediaInfo();
                    targetMediaInfo.updateFinalPlayList(videoContent.getFinalPlaysList());

                    // If the cast device is already playing this streaming id, the tap opens the
                    // remote control screen instead of starting playback again.
                    if (AppController.getInstance().getCastManager().isCastPlayingSameVideo(videoContent.getStreamingId())) {
                        Intent intent = new Intent(getActivity(), CastRemoteActivity.class);
                        if (getActivity() != null) {
                            getActivity().startActivity(intent);
                        }
                    } else if (videoContent.isEmpty()) {
                        //播放先取trailer
                        if (trailerList != null && trailerList.size() > 0) {
                            // Plays the first trailer; until the trailer request finishes,
                            // trailerList still holds the default entries from initDefaultRow.
                            VideoPoster currentVideoPoster = trailerList.get(0);
                            final MediaInfo mediaInfo = videoPosterToMediaInfo(currentVideoPoster, 0, false);
                            if (mediaInfo == null) {
                                return;
                            }
                            //檢查是否是成人帳號需要做鎖碼
                            checkAdultLock(mediaInfo);
                        }
                    } else {
                        //檢查是否是成人帳號需要做鎖碼
                        checkAdultLock(targetMediaInfo);
                    }
                }
            });
        }
    }

    /**
     * Turns the first FinalPlay entry into a 0 to 100 progress value for the play icon and stores
     * the list back on videoContent; called when the view is created and for MSG_UPDATE_PLAY_ICON.
     */
    private void updatePlayIconProgress(ArrayList<FinalPlay> finalPlayList) {
        int progress = 0;
        if (finalPlayList != null && finalPlayList.size() != 0) {
            FinalPlay finalPlay = finalPlayList.get(0);
            // Both values arrive as strings and are parsed with Integer.parseInt, so they must
            // hold plain integers.
            int stopTime = Integer.parseInt(finalPlay.getStopTime());
            int duration = Integer.parseInt(finalPlay.getDuration());
            if (stopTime == 0) {
                progress = 0;
            } else {
                if (duration - stopTime < 60) {
                    //當未播的時間（Duration 減播到的時間 stopTime）小於60秒時，進度帶100
                    progress = 100;
                } else {
                    // Example: duration 5400 and stopTime 1800 leave 3600 unplayed, so progress is
                    // 180000 / 5400 = 33; with stopTime 5370 only 30 remain and the branch above
                    // gives 100.
                    progress = (stopTime * 100) / duration;
                }
            }
        }

        // A null or empty list gives progress 0, and the icon is still updated and started.
        playIcon.updateProgress(progress);
        playIcon.start();

        //把已收到的finalPlays存到VideoContent上
        if (videoContent != null) {
            // Saved so later play taps build their MediaInfo with the newest positions.
            videoContent.setFinalPlaysList(finalPlayList);
        }
    }

    /**
     * Runs for MSG_UPDATE_TRAILER_ROW after the trailer request finishes; the trailer button is
     * shown only when the list holds at least one item.
     */
    private void setPlayTrailerIcon() {
        if (playTrailerLayout == null) {
            return;
        }
        if (trailerList == null || trailerList.size() == 0) {
            playTrailerLayout.setVisibility(View.GONE);
        } else {
            playTrailerLayout.setVisibility(View.VISIBLE);
            playTrailerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (trailerList == null) {
                        return;
                    }
                    // A single trailer plays directly through the play chain; two or more open the
                    // trailer list screen at index 0.
                    if (trailerList.size() == 1) {
                        //直接播放
                        VideoPoster currentVideoPoster = trailerList.get(0);
                        if (trailerList != null) {
                            final MediaInfo mediaInfo = videoPosterToMediaInfo(currentVideoPoster, 0, false);
                            if (mediaInfo == null) {
                                return;
                            }

                            //檢查是否是成人帳號需要做鎖碼
                            checkAdultLock(mediaInfo);
                        }
                    } else {
                        // The trailer list screen receives the whole VideoContent and loads its
                        // own items.
                        DetailTrailerActivityIntent intent = new DetailTrailerActivityIntent(0, videoContent);
                        intent.go(getContext());
                    }
                }
            });

        }
    }

    /**
     * Runs for MSG_UPDATE_SCENE_ROW; pushes the refilled sceneList to the row, titles it with the
     * server count and wires item clicks to the play chain.
     */
    private void updateSceneRow() {
        if (sceneList == null || sceneList.size() == 0) {
            rowScene.setVisibility(View.GONE);
        }

        String title = getString(R.string.detail_row_title_high_light);
        // The count comes from the server, not from the list size: 150 gives "(99+)" and 12 gives
        // "(12)".
        title = sceneCount > 99 ? title + "(99+)" : title + "(" + sceneCount + ")";
        rowScene.setTitle(title, "");
        rowScene.setData(sceneList);
        rowScene.setOnViewItemClickListener(new AdapterOnItemClickListener() {

            @Override
            public void onPartiallyLoading() {

            }

            @Override
            public void onItemClick(int groupPosition, int position) {
                if (sceneList != null) {
                    //直接播放
                    VideoPoster currentVideoPoster = sceneList.get(groupPosition);
                    // groupPosition selects the item in sceneList, and position is stored as its
                    // trailer position; isScenes true marks it as a highlight.
                    final MediaInfo mediaInfo = videoPosterToMediaInfo(currentVideoPoster, position, true);
                    if (mediaInfo == null) {
                        return;
                    }

                    //檢查是否是成人帳號需要做鎖碼
                    checkAdultLock(mediaInfo);
                }
            }
        });
        // The more button is set only when the server reports more items than the row keeps, for
        // example 5 or more against ROW_ITEM_MAX_COUNT of 4.
        if (sceneCount > ROW_ITEM_MAX_COUNT) {
            rowScene.setMoreButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the list screen at index 1, which this class uses for the highlight
                    // list, in EST mode.
                    DetailTrailerActivityIntent intent = new DetailTrailerActivityIntent(1, videoContent);
                    intent.setEST(true);
                    intent.go(getContext());
                }
            });
        }
    }

    /**
     * Runs for MSG_UPDATE_POSTER_ROW; same title rule as the highlight row, and item taps open the
     * stills screen at the tapped position.
     */
    private void updatePosterRow() {
        if (posterList == null || posterList.size() == 0) {
            rowPoster.setVisibility(View.GONE);
        }

        String title = getString(R.string.detail_row_title_poster);
        // posterCount is the server's image count, so the title can exceed the four items actually
        // shown.
        title = posterCount > 99 ? title + "(99+)" : title + "(" + posterCount + ")";
        rowPoster.setTitle(title, "");
        rowPoster.setData(posterList);
        rowPoster.setOnViewItemClickListener(new AdapterOnItemClickListener() {

            @Override
            public void onPartiallyLoading() {

            }

            @Override
            public void onItemClick(int groupPosition, int position) {
                if (videoContent != null) {
                    // The stills screen receives the content id, type and tapped position, and
                    // loads the images itself in EST mode.
                    DetailStillsActivityIntent intent = new DetailStillsActivityIntent(videoContent.getContentId(), videoContent.getContentType(), position);
                    intent.setEST(true);
                    intent.go(getContext());
                }
            }
        });
        // As for highlights, the more button appears only when the server count exceeds
        // ROW_ITEM_MAX_COUNT and opens the stills screen at position 0.
        if (posterCount > ROW_ITEM_MAX_COUNT) {
            rowPoster.setMoreButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailStillsActivityIntent intent = new DetailStillsActivityIntent(videoContent.getContentId(), videoContent.getContentType(), 0);
                    intent.setEST(true);
                    intent.go(getContext());
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the download icon each time the page returns to the foreground, for example
        // after leaving the download manager screen.
        setDownloadIcon();
    }

    // API回傳的物件總數，用來顯示列表標題的 (數量)
    public int trailerCount = 0;
    /**
     * sceneCount and posterCount also decide whether the highlight and poster rows get a more
     * button.
     */
    public int sceneCount = 0;
    public int posterCount = 0;

    /**
     * 透過API取回 預告片 列表的內容
     *
     * @param contentType 影視種類
     * @param contentId   影視ID
     */
    private void requestTrailerAPI(final int contentType, final int contentId) {
        // Asks for the first ROW_ITEM_MAX_COUNT trailers; onSuccess or onError updates
        // trailerList, and onFinish then posts MSG_UPDATE_TRAILER_ROW.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "trailer/list",
            new APIParams().setTrailerListParams(contentId, contentType, 0, ROW_ITEM_MAX_COUNT, true)) {
            @Override
            public void onError(APIResponse apiResponse) {
                // A failed request clears the default entries, so the trailer button is hidden
                // once the message arrives.
                if (trailerList != null) {
                    trailerList.clear();
                }
            }

            @Override
            public void onSuccess(APIResponse apiResponse) {
                if (apiResponse == null || apiResponse.getJsonData() == null) {
                    if (trailerList != null) {
                        trailerList.clear();
                    }
                } else {

                    // The existing list object is reused and cleared rather than replaced.
                    if (trailerList == null) {
                        trailerList = new ArrayList<VideoPoster>();
                    } else {
                        trailerList.clear();
                    }

                    JSONObject jsonObject = apiResponse.getJsonData();
                    if (jsonObject.has("trailerList")) {
                        JSONArray jsonArray = null;
                        int length = 0;
                        JSONObject videoContentObject = null;
                        // The server's total is stored before parsing, so the title can show more
                        // items than the list keeps.
                        trailerCount = jsonObject.optInt("count");

                        jsonArray = jsonObject.optJSONArray("trailerList");
                        length = jsonArray.length();
                        for (int index = 0; index < length; index++) {
                            try {
                                // Stops after ROW_ITEM_MAX_COUNT items even if the server sent
                                // more.
                                if (trailerList.size() >= ROW_ITEM_MAX_COUNT) {
                                    break;
                                }
                                videoContentObject = jsonArray.getJSONObject(index);

                                VideoPoster videoContent = new VideoPoster(videoContentObject);
                                trailerList.add(videoContent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed entry empties everything collected so far, but the
                                // loop goes on, so later valid entries can still be added.
                                if (trailerList != null) {
                                    trailerList.clear();
                                }
                            }
                        }
                    } else {
                        if (trailerList != null) {
                            trailerList.clear();
                        }
                    }
                }
            }

            @Override
            public void onFinish(APIResponse apiResponse) {
                // Posting to the handler moves the view update onto the handler's thread instead
                // of updating views from the API callback.
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(MSG_UPDATE_TRAILER_ROW);
                }
            }
        };
    }

    /**
     * 透過API取回 精采片段 列表的內容
     *
     * @param contentType 影視種類
     * @param contentId   影視ID
     */
    private void requestSceneAPI(int contentType, int contentId) {
        // Same pattern as the trailer request for the highlight list: clear, parse up to
        // ROW_ITEM_MAX_COUNT items, then post MSG_UPDATE_SCENE_ROW.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "scenes/list",
            new APIParams().setScenesListParam(contentId, contentType, 0, ROW_ITEM_MAX_COUNT, true)) {
            @Override
            public void onError(APIResponse apiResponse) {
                if (sceneList != null) {
                    sceneList.clear();
                }
            }

            @Override
            public void onSuccess(APIResponse apiResponse) {
                if (apiResponse == null || apiResponse.getJsonData() == null) {
                    if (sceneList != null) {
                        sceneList.clear();
                    }
                } else {
                    if (sceneList == null) {
                        sceneList = new ArrayList<VideoPoster>();
                    } else {
                        sceneList.clear();
                    }

                    JSONObject jsonObject = apiResponse.getJsonData();
                    if (jsonObject.has("scenesList")) {
                        JSONArray jsonArray = null;
                        int length = 0;
                        JSONObject videoContentObject = null;
                        sceneCount = jsonObject.optInt("count");

                        jsonArray = jsonObject.optJSONArray("scenesList");
                        length = jsonArray.length();
                        // The cap sits in the loop condition here instead of in a break, with the
                        // same result of at most ROW_ITEM_MAX_COUNT items.
                        for (int index = 0; index < length && sceneList.size() < ROW_ITEM_MAX_COUNT; index++) {
                            try {
                                videoContentObject = jsonArray.getJSONObject(index);

                                VideoPoster videoContent = new VideoPoster(videoContentObject);
                                sceneList.add(videoContent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // As with trailers, a bad entry clears the list while the loop
                                // continues with the next one.
                                if (sceneList != null) {
                                    sceneList.clear();
                                }
                            }
                        }
                    } else {
                        if (sceneList != null) {
                            sceneList.clear();
                        }
                    }
                }
            }

            @Override
            public void onFinish(APIResponse apiResponse) {
                // Always posts, even after an error, so the row is redrawn with whatever sceneList
                // holds.
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(MSG_UPDATE_SCENE_ROW);
                }
            }
        };
    }

    /**
     * 透過API取回 宣傳海報 列表的內容
     *
     * @param contentType 影視種類
     * @param contentId   影視ID
     */
    private void requestImageAPI(int contentType, int contentId) {
        // Requests images for the poster row; the extra argument 2 is passed through
        // setImageListParams, and onFinish posts MSG_UPDATE_POSTER_ROW.
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "image/list",
            new APIParams().setImageListParams(contentId, contentType, 0, ROW_ITEM_MAX_COUNT, 2, true)) {
            @Override
            public void onError(APIResponse apiResponse) {
                if (posterList != null) {
                    posterList.clear();
                }
            }

            @Override
            public void onSuccess(APIResponse apiResponse) {
                if (apiResponse == null || apiResponse.getJsonData() == null) {
                    if (posterList != null) {
                        posterList.clear();
                    }
                } else {
                    if (posterList == null) {
                        posterList = new ArrayList<ImageItem>();
                    } else {
                        posterList.clear();
                    }

                    JSONObject jsonObject = apiResponse.getJsonData();
                    if (jsonObject.has("imageList")) {
                        JSONArray jsonArray = null;
                        int length = 0;
                        JSONObject imageItemObject = null;
                        // The count is the number of image entries reported by the server, while
                        // the list below is filled from the URL lists nested in them.
                        posterCount = jsonObject.optInt("count");

                        jsonArray = jsonObject.optJSONArray("imageList");
                        length = jsonArray.length();
                        for (int index = 0; index < length; index++) {
                            try {
                                imageItemObject = jsonArray.getJSONObject(index);
                                // Each image entry can carry several URLs, and every URL object
                                // becomes its own ImageItem.
                                if (imageItemObject.has("imageUrlList")) {
                                    JSONArray imgUrlArray = imageItemObject.getJSONArray("imageUrlList");
                                    int imgUrlLen = imgUrlArray.length();
                                    // The cap applies across all entries: once four items are
                                    // collected, later URLs and entries add nothing.
                                    for (int i = 0; i < imgUrlLen && posterList.size() < ROW_ITEM_MAX_COUNT; i++) {
                                        JSONObject obj = imgUrlArray.getJSONObject(i);
                                        ImageItem imageItem = new ImageItem(obj);
                                        posterList.add(imageItem);
                                    }
                                } else {
                                    // An entry without imageUrlList empties the items gathered so
                                    // far; later entries can still add new ones.
                                    posterList.clear();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (posterList != null) {
                                    posterList.clear();
                                }
                            }
                        }
                    } else {
                        if (posterList != null) {
                            posterList.clear();
                        }
                    }
                }
            }

            @Override
            public void onFinish(APIResponse apiResponse) {
                if (messageHandler != null) {
                    messageHandler.sendEmptyMessage(MSG_UPDATE_POSTER_ROW);
                }
            }
        };
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs the
     * fragment, and handleMessage updates views there.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the download and play-icon messages carry data; the row messages are sent
            // empty.
            Bundle data = msg.getData();
            switch (msg.what) {
                case MSG_UPDATE_DOWNLOAD_ICON: {
                    // A missing or null parcelable reaches updateDownloadIcon as null and is
                    // ignored there.
                    DownloadInfo downloadInfo = (DownloadInfo) data.getParcelable(KEY_DOWNLOAD_INFO);
                    updateDownloadIcon(downloadInfo);
                }
                break;
                case MSG_UPDATE_PLAY_ICON: {
                    // The list replaces the one stored on videoContent, so later play taps use it.
                    ArrayList<FinalPlay> finalPlayList = data.getParcelableArrayList(KEY_FINAL_PLAY_LIST);
                    updatePlayIconProgress(finalPlayList);
                }
                break;
                case MSG_UPDATE_SCENE_ROW:
                    updateSceneRow();
                    break;
                case MSG_UPDATE_POSTER_ROW:
                    updatePosterRow();
                    break;
                case MSG_UPDATE_TRAILER_ROW:
                    // The trailer message redraws only the trailer button, because the trailer
                    // list has no row of its own on this page.
                    setPlayTrailerIcon();
                    break;
            }
        }
    };

    /**
     * 將訊息送到 messageHandler 處理
     *
     * @param what Message.what 的值
     * @param data 訊息攜帶的資料
     */
    public void sendMessage(int what, Bundle data) {
        // Wraps what and data in a Message for messageHandler; callers put a DownloadInfo under
        // KEY_DOWNLOAD_INFO or a FinalPlay list under KEY_FINAL_PLAY_LIST to match handleMessage.
        if (messageHandler != null) {
            Message message = new Message();
            message.what = what;
            message.setData(data);
            messageHandler.sendMessage(message);
        }
    }

    /**
     * 更新 downloadIcon的下載狀態
     *
     * @param downloadInfo 新的下載狀態
     */
    private void updateDownloadIcon(DownloadInfo downloadInfo) {
        // Any null along the way leaves the icon showing its last state.
        if (downloadInfo == null) {
            //沒有downloadInfo，不需更新狀態
            return;
        }
        if (downloadIcon == null) {
            return;
        }
        if (downloadInfo.getDownloadState() == null) {
            return;
        }
        downloadIcon.setDownloadState(downloadInfo.getDownloadState());
    }

    /**
     * 播放前需要檢查現在還有沒有正在下載的影片，
     * 依照dialog選擇的選項決定播放的方式
     *
     * @param mediaInfo 媒體資料
     */
    public void checkDownloader(final MediaInfo mediaInfo) {
        // Step between the adult check and the resume check; when the download queue is running
        // the user chooses whether downloads continue, otherwise playback continues with mIsDown
        // false.
        if (AppController.getInstance().getDownloadManager().isQueueRunning()) {
            if (getActivity() == null) {
                return;
            }
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(getString(R.string.download_stop_reminding_text))
                .setPositiveButtonText(getString(R.string.keep_downloading))
                .setNegativeButtonText(getString(R.string.pause_download)).setDialogEventListener(new FDialog.DialogEventListener() {
                @Override
                public void onDismiss() {

                }

                @Override
                public void onMoreActionButtonClick(FDialog fDialog) {

                }

                // Keep downloading continues the chain with mIsDown false.
                @Override
                public void onPositiveButtonClick(FDialog fDialog) {
                    fDialog.dismiss();
                    checkContinuePlay(mediaInfo, false);
                }

                @Override
                public void onNegativeButtonClick(FDialog fDialog) {
                    fDialog.dismiss();
                    // Pause download shows a one-button notice; the chain resumes from that
                    // notice's onDismiss, not from its button.
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(getString(R.string.download_play_streaming_reminding_text))
                        .setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                        @Override
                        public void onDismiss() {
                            // Continuing from onDismiss means closing the notice in any way still
                            // starts playback with mIsDown true.
                            checkContinuePlay(mediaInfo, true);
                        }

                        @Override
                        public void onMoreActionButtonClick(FDialog fDialog) {

                        }

                        @Override
                        public void onPositiveButtonClick(FDialog fDialog) {
                            fDialog.dismiss();
                        }

                        @Override
                        public void onNegativeButtonClick(FDialog fDialog) {

                        }
                    }).show(getFragmentManager(), "FDialog");
                }
            }).show(getFragmentManager(), "FDialog");
        } else {
            // No active downloads, so the user is not asked.
            checkContinuePlay(mediaInfo, false);
        }
    }

    //=========================標籤製作=======================

    private TextView tagTitle;

    private FlowLayout mFlowLayout;

    /**
     * Rebuilds the flow layout from content tags first and category tags second, then shows the
     * section and its title only when at least one view was added.
     */
    private void processTag() {
        if (mFlowLayout == null || videoContent == null || tagTitle == null) {
            return;
        }
        mFlowLayout.removeAllViews();

        mFlowLayout.setSpancing(5);
        //内容标签
        processContentTag();
        //分类标签
        processCategoryTag();

        // Title and tags are shown or hidden together.
        if (mFlowLayout.getChildCount() == 0) {
            mFlowLayout.setVisibility(View.GONE);
            tagTitle.setVisibility(View.GONE);
        }else {
            mFlowLayout.setVisibility(View.VISIBLE);
            tagTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Appends one underlined, clickable label per category; a slash separator goes before every
     * label except the first view in the layout, including labels added by processContentTag.
     */
    private void processCategoryTag() {
        if (videoContent == null) {
            return;
        }
        final ArrayList<Category> categoryList = videoContent.getCategoryList();

        if (categoryList != null) {
            int categoryListSize = categoryList.size();
            for (int index = 0; index < categoryListSize; index++) {
                final Category category = categoryList.get(index);

                // Checking the child count rather than the loop index keeps a separator between
                // the last content tag and the first category.
                if (mFlowLayout.getChildCount() != 0) {
                    TextView textView = new TextView(getContext());
                    textView.setText("/");
                    LinearLayout.LayoutParams linearLayoutParams = new
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(linearLayoutParams);
                    textView.setTextColor(getContext().getResources().getColor(R.color.text_b9b9b9));
                    textView.setTextSize(14);
                    textView.setMaxLines(1);

                    mFlowLayout.addView(textView);
                }

                final TextView categoryView = new TextView(getContext());
                categoryView.setText(category.getName());
                // The underline flag is added to the existing paint flags so the other text
                // settings stay as they are.
                categoryView.setPaintFlags(categoryView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                LinearLayout.LayoutParams linearLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                categoryView.setLayoutParams(linearLayoutParams);
                categoryView.setTextColor(getContext().getResources().getColor(R.color.text_b9b9b9));
                categoryView.setTextSize(14);
                categoryView.setMaxLines(1);
                categoryView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            Intent datailCategoryIntent = new Intent(getActivity(), SearchActivity.class);
                            // The label's own text is the search keyword, so a category called
                            // Action opens a search for "Action".
                            datailCategoryIntent.putExtra("keyword", categoryView.getText().toString());
                            getActivity().startActivityForResult(datailCategoryIntent, AppConstant.REQUEST_SEARCH);
                            // The app's shared request queue is cleared after the search screen is
                            // started.
                            AppController.getInstance().getQueue().clear();
                        }
                    }
                });
                mFlowLayout.addView(categoryView);
            }
        }
    }

    /**
     * 制作内容标签
     */
    private void processContentTag() {
        // Same building rules as processCategoryTag for the content tags; it runs first, so its
        // labels come before the categories.
        if (videoContent == null) {
            return;
        }
        final ArrayList<ContentTag> contentTagList = videoContent.getContentTagList();

        if (contentTagList != null) {
            int contentTagListSize = contentTagList.size();
            for (int index = 0; index < contentTagListSize; index++) {
                final ContentTag contentTag = contentTagList.get(index);

                // The first content tag gets no separator because the flow layout was emptied by
                // processTag just before.
                if (mFlowLayout.getChildCount() != 0) {
                    TextView textView = new TextView(getContext());
                    textView.setText("/");
                    LinearLayout.LayoutParams linearLayoutParams = new
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    textView.setLayoutParams(linearLayoutParams);
                    textView.setTextColor(getContext().getResources().getColor(R.color.text_b9b9b9));
                    textView.setTextSize(14);
                    textView.setMaxLines(1);

                    mFlowLayout.addView(textView);
                }

                final TextView contentView = new TextView(getContext());
                contentView.setText(contentTag.getName());
                contentView.setPaintFlags(contentView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                LinearLayout.LayoutParams linearLayoutParams =
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                contentView.setLayoutParams(linearLayoutParams);
                contentView.setTextColor(getContext().getResources().getColor(R.color.text_b9b9b9));
                contentView.setTextSize(14);
                contentView.setMaxLines(1);

                contentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (getActivity() != null) {
                            Intent datailContentIntent = new Intent(getActivity(), SearchActivity.class);
                            datailContentIntent.putExtra("keyword", contentView.getText().toString());
                            getActivity().startActivityForResult(datailContentIntent, AppConstant.REQUEST_SEARCH);
                            AppController.getInstance().getQueue().clear();
                        }
                    }
                });

                mFlowLayout.addView(contentView);
            }
        }

    }
}
