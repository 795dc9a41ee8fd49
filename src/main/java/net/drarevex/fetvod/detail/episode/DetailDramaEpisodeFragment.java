/*
 * Shows a series' episode list in a detail screen, keeps a booking-notification switch in step
 * with the content, and starts playback of a tapped episode. Every UI refresh and API call is
 * posted through mHandler, so work runs in posting order and stops once onDestroy clears and nulls
 * it. Further pages of episodes come from content/get and are appended to mEpisodeList. The host
 * activity hears of changes through FragmentCallback as numbered messages. A tap passes a
 * member-scope check, adult or rating checks and an optional download-pause prompt before
 * PlayVideoIntent, whose token errors may open a package flow that retries playback after
 * redemption.
 */
package net.drarevex.fetvod.detail.episode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.object.Episode;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdultLockPermission;
import net.drarevex.fetvod.tool.TagFactory;
import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.dialog.EditDialog;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.PPVPackage;
import net.drarevex.fetvod.ui.packageList.PackageTicketFragment;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Create it through newInstance so the content is kept in the arguments bundle. The host activity
 * must implement FragmentCallback, because onAttach casts the context to it.
 */
public class DetailDramaEpisodeFragment extends Fragment {
    public static final String TAG = DetailDramaEpisodeFragment.class.getSimpleName();

    /**
     * Default page length used when a get-content request bundle has no KEY_I_LENGTH. The
     * on-demand path always supplies its own length.
     */
    private static final int API_REQUEST_FIRST_COUNT = 40;
    /**
     * Page size for each on-demand fetch. With 40 episodes loaded, the next request asks for
     * offset 40 and length 20, which covers episodes 40 to 59.
     */
    private static final int API_REQUEST_PARTIALLY_COUNT = 20;
    /**
     * Passed to the adapter on every list refresh. The adapter decides from it when to call
     * onPartiallyLoading.
     */
    private static final int API_REQUEST_PARTIALLY_RULE = 0;

    /**
     * Codes handled by mHandler. MSG_UI_VIDEO_CONTENT_UPDATED is public so the host can push a
     * fresh VideoContent. The two request codes carry their arguments in the message bundle under
     * the keys below.
     */
    public static final int MSG_UI_UPDATE_CONTENT = 10;
    public static final int MSG_UI_VIDEO_CONTENT_UPDATED = 99;
    public static final int MSG_REQUEST_CONTENT_GET_API = 0;
    public static final int MSG_REQUEST_CONTENT_BOOKING_API = 1;

    public static final String KEY_O_VIDEO_CONTENT = "KEY_O_VIDEO_CONTENT";
    public static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    public static final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";
    public static final String KEY_S_RECOMMEND_ID = "KEY_S_RECOMMEND_ID";
    public static final String KEY_S_EVENT_PAGE_ID = "KEY_S_EVENT_PAGE_ID";
    public static final String KEY_I_OFFSET = "KEY_I_OFFSET";
    public static final String KEY_I_LENGTH = "KEY_I_LENGTH";
    public static final String KEY_I_ACTION = "KEY_I_ACTION";
    public static final String KEY_I_SRC_ID = "KEY_I_SRC_ID";

    /**
     * Set in onAttach and cleared in onDetach. Messages to the host go through it with numeric
     * codes built by createMessage.
     */
    private FragmentCallback mFragmentCallback;
    private VideoContent mVideoContent;
    private RecyclerView mEpisodeRecycleView;
    /**
     * Created on the first list refresh and reused afterwards, so its display mode outlives a
     * re-created view.
     */
    DetailEpisodeAdapter mEpisodeAdapter;

    private TextView mEpisodeCountDesc;
    private TextView mNoticeText;
    private ImageView mDisplayModeView;
    private TextView mSortText;
    private ImageView mSortImageView;
    private RelativeLayout mSortLayout;
    private SwitchCompat mNoticeSwitch;
    /**
     * Episodes currently shown. The list is taken from mVideoContent on each refresh and extended
     * in place by successful page fetches.
     */
    ArrayList<Episode> mEpisodeList;
    /**
     * Media chosen in playNormalVideo. It is kept so packageFlowDone can retry playback of the
     * same item after a package is redeemed.
     */
    private MediaInfo mTargetMediaInfo;

    private int mApiRequestTotalCount = 0;
    private boolean isOnAttach = false;
    private boolean isViewCreated = false;
    private boolean isCache = false;
    /**
     * Set once a page fetch returns no episodes. From then on onPartiallyLoading sends no more
     * requests for this fragment instance.
     */
    private boolean isErrorEpisode = false;

    /**
     * Chosen in checkDownloader just before playVideo runs, and passed into each PlayVideoIntent
     * constructor. It is true when the user asked to pause the download queue.
     */
    private boolean isStopDownload = false;

    /**
     * Stores the content as a Parcelable argument, which onCreate reads back. Passing null leaves
     * mVideoContent null, and onCreateView then posts no update, so nothing is filled in.
     */
    public static DetailDramaEpisodeFragment newInstance(VideoContent videoContent) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_O_VIDEO_CONTENT, videoContent);
        DetailDramaEpisodeFragment fragment = new DetailDramaEpisodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read again whenever the system re-creates the fragment, so the content
        // is restored without any saved-state code.
        if(getArguments() != null) {
            mVideoContent = getArguments().getParcelable(KEY_O_VIDEO_CONTENT);
        }
        // Drops any messages queued before onCreate, for example by a sendMessage call made right
        // after construction.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isOnAttach = true;
        // Throws ClassCastException if the host does not implement FragmentCallback.
        mFragmentCallback = (FragmentCallback) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling the callback lets late API results skip host messages after the fragment leaves
        // its activity.
        isOnAttach = false;
        mFragmentCallback = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears queued messages and nulls the handler. sendMessage checks for null, so later
        // calls, including those from API callbacks that finish late, are dropped.
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_drama_episode_layout, container, false);
        initView(view);
        if(mVideoContent != null) {
            // Posted rather than called directly, so updateContent runs only after onCreateView
            // has returned the view. The update is skipped when no content arrived.
            sendMessage(MSG_UI_UPDATE_CONTENT, null);
        }
        isViewCreated = true;
        return view;
    }

    /**
     * Overridden with an empty body, so the visibility hint is not passed on to the base Fragment.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }


    /**
     * Binds the views. The display-mode toggle and the sort row are hidden here, and no code in
     * this class makes them visible again.
     */
    private void initView(View view) {
        mEpisodeCountDesc = view.findViewById(R.id.txtEpisodeCountDesc);
        mNoticeText = view.findViewById(R.id.txtNotice);
        mDisplayModeView = view.findViewById(R.id.changeMode);
        mDisplayModeView.setVisibility(View.GONE);
        mSortText = view.findViewById(R.id.txtSort);
        mSortImageView = view.findViewById(R.id.imgSort);
        mSortLayout = view.findViewById(R.id.sortLayout);
        mSortLayout.setVisibility(View.GONE);
        mNoticeSwitch = view.findViewById(R.id.switchNotice);
        mEpisodeRecycleView = view.findViewById(R.id.detailDramaListLayout);
    }

    /**
     * Redraws the header, the booking switch and the list from mVideoContent. Runs via
     * MSG_UI_UPDATE_CONTENT or MSG_UI_VIDEO_CONTENT_UPDATED, and again after each successful page
     * fetch. Returns early when there is no context (detached) or no content.
     */
    private void updateContent() {
        if(getContext() == null || mVideoContent == null) {
            return;
        }

        // Code 1 goes to the host on every refresh, before any view is touched.
        if(mFragmentCallback != null) {
            mFragmentCallback.sendMessage(createMessage(1, null));
        }
        // The listener is removed before setChecked below, so restoring the saved booking state
        // cannot fire mNoticeSwitchListener and send a booking request. It is attached again only
        // when booking is offered.
        if (mNoticeSwitch != null) {
            mNoticeSwitch.setOnCheckedChangeListener(null);
        }
        String episodeInfoText = processEpisodeInfo();
        mEpisodeCountDesc.setText(episodeInfoText);
        mSortLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // 短劇列表 切換顯示模式(1:一排一個, 2: 一排五個)
        mDisplayModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle sets a new GridLayoutManager, because the span count (5 for mode 2,
                // 1 for mode 1) follows the mode. notifyDataSetChanged rebinds rows for the new
                // mode, and the icon is swapped along with it.
                if(mEpisodeAdapter.getDisplayMode() == 1) {
                    mEpisodeAdapter.setDisplayMode(2);
                    //  一排五個
                    final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
                    mEpisodeRecycleView.setLayoutManager(gridLayoutManager);
                    mEpisodeAdapter.notifyDataSetChanged();
                    mDisplayModeView.setImageResource(R.drawable.list);
                }
                else {
                    mEpisodeAdapter.setDisplayMode(1);
                    //  一排一個
                    final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
                    mEpisodeRecycleView.setLayoutManager(gridLayoutManager);
                    mEpisodeAdapter.notifyDataSetChanged();
                    mDisplayModeView.setImageResource(R.drawable.grid_icon);
                }
            }
        });

        //  詳細表格Cdn 與 暫不開放Notify功能
        if (AppConfiguration.isCdn()) {
            mNoticeSwitch.setVisibility(View.GONE);
            mNoticeText.setVisibility(View.GONE);
        }
        else {
            // Outside CDN mode the switch appears only for bookable content, and its checked state
            // matches isBook().
            if (!mVideoContent.isCanBook()) {
                mNoticeSwitch.setVisibility(View.GONE);
                mNoticeText.setVisibility(View.GONE);
            } else {
                mNoticeSwitch.setVisibility(View.VISIBLE);
                mNoticeText.setVisibility(View.VISIBLE);
                if (mVideoContent.isBook()) {
                    mNoticeSwitch.setChecked(true);
                } else {
                    mNoticeSwitch.setChecked(false);
                }

                mNoticeSwitch.setOnCheckedChangeListener(mNoticeSwitchListener);
            }
        }

        // Runs after the booking views are set, so the list is rebuilt whether or not booking is
        // shown.
        setPlayListLayoutData();
    }

    /**
     * Builds the header text from the total and newest episode strings. For non-synchronized
     * content with total "20": newest "12" gives the total text, " - " and the newest text; newest
     * "20" or higher gives the total text alone; a non-numeric newest gives both texts.
     * Synchronized content, or a total that parses to 0, shows only the newest text.
     */
    private String processEpisodeInfo() {
        String result = "";
        if(mVideoContent == null) {
            return result;
        }

        String totalEpisodeStr = mVideoContent.getTotalEpisode();
        String newestEpisodeStr = mVideoContent.getNewestEpisode();
        int totalEpisode = 0;
        // A null or non-numeric total lands in the catch and leaves totalEpisode at 0, which later
        // selects the newest-only text.
        try {
            totalEpisode = Integer.parseInt(totalEpisodeStr);
        }
        catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Parser total episode error. Exception = " + e.toString());
        }
        boolean isSynchornize = TagFactory.isSynchornizeContent(mVideoContent.getPropertyTagList());
        // Both texts are formatted up front, whichever branch below uses them.
        String episodeTotalText = String.format(getString(R.string.detail_video_info_total_episode_text), totalEpisode);
        String episodeNewestText = String.format(getString(R.string.detail_video_info_update_episode_String_text), newestEpisodeStr);
        if(!isSynchornize && totalEpisode != 0) {
            if (Utils.isNumeric(newestEpisodeStr)) {
                try {
                    int lastEpisode = Integer.parseInt(newestEpisodeStr);
                    if (lastEpisode >= totalEpisode) {
                        result = episodeTotalText;
                    }
                    else {
                        result = episodeTotalText + " - " + episodeNewestText;
                    }
                }
                catch (Exception e) {
                    // If parsing still fails after the isNumeric check, the combined text is used,
                    // the same as for a non-numeric value.
                    e.printStackTrace();
                    Log.e(TAG, "Parser newest episode error. Exception = " + e.toString());
                    result = episodeTotalText + " - " + episodeNewestText;
                }
            }
            else {
                result = episodeTotalText + " - " + episodeNewestText;
            }

        }
        else {
            result = episodeNewestText;
        }

        return result;
    }

    // 更新影集列表
    private void setPlayListLayoutData() {

        // Reassigned from mVideoContent on each refresh, so content pushed by the host through
        // MSG_UI_VIDEO_CONTENT_UPDATED replaces the shown list here.
        mEpisodeList = mVideoContent.getEpisodeList();

        if (mEpisodeAdapter == null) {
            mEpisodeAdapter = new DetailEpisodeAdapter(
                    getContext(),
                    mEpisodeList,
                    2,
                    mVideoContent.getStillImageUrl());
            mEpisodeAdapter.setOnEpisodeClickListener(new DetailEpisodeAdapter.OnEpisodeItemEventListener() {
                @Override
                public void onEpisodeClick(Episode episode, int position) {
					// Sets the tapped episode's play status to 1 and redraws only that row before
					// deciding how to play it.
					episode.setPlayStatus(1);
					mEpisodeAdapter.notifyItemChanged(position);
                    //  在Chromecast 播放狀態 -> 播放中
                    if (AppController.getInstance().getCastManager().isCastPlayingSameVideo(episode.getStreamingId())) {
                        // When the cast device already plays this episode's stream, the
                        // remote-control screen opens instead of playback restarting.
                        Intent intent = new Intent(getActivity(), CastRemoteActivity.class);
                        getActivity().startActivity(intent);
                    }
                    //  Normal播放狀態 -> Intent 播放畫面
                    else {
                        // Any other case goes through the member, adult-lock and download checks
                        // in playNormalVideo.
                        playNormalVideo(episode);
                    }
                }

                @Override
                public void onPartiallyLoading() {
                    // Fetches the next page unless in CDN mode or an earlier fetch came back
                    // empty. The offset is the number of episodes already loaded. The recommend id
                    // is always sent as a string, and the event page id is added only when it is
                    // non-empty.
                    if (!AppConfiguration.isCdn() && !isErrorEpisode) {
                        Bundle bundle = new Bundle();
                        bundle.putInt(KEY_I_CONTENT_ID, mVideoContent.getContentId());
                        bundle.putInt(KEY_I_CONTENT_TYPE, mVideoContent.getContentType());
                        bundle.putString(KEY_S_RECOMMEND_ID, String.valueOf(mVideoContent.getSrcRecommendId()));
                        if (!TextUtils.isEmpty(mVideoContent.getSrcEventPageId())) {
                            bundle.putString(KEY_S_EVENT_PAGE_ID, mVideoContent.getSrcEventPageId());
                        }
                        bundle.putInt(KEY_I_OFFSET, mEpisodeList.size());
                        bundle.putInt(KEY_I_LENGTH, API_REQUEST_PARTIALLY_COUNT);

                        // Posted through the handler rather than calling requestContentGetApi
                        // directly, so the request is dropped once the fragment is destroyed.
                        sendMessage(MSG_REQUEST_CONTENT_GET_API, bundle);
                    }

                }
            });

            // Five columns, to match display mode 2 given to the adapter above.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 5);
            mEpisodeRecycleView.setLayoutManager(gridLayoutManager);
            mEpisodeRecycleView.setAdapter(mEpisodeAdapter);
            mEpisodeRecycleView.setHasFixedSize(true);
        } else {
            mEpisodeAdapter.setDataList(mEpisodeList);
            mEpisodeAdapter.notifyDataSetChanged();
            // Reattaches only when the RecyclerView holds a different adapter or none, such as a
            // new view from onCreateView while the adapter field survived. The span count follows
            // the current mode: 1 for mode 1, otherwise 5.
            if (mEpisodeRecycleView.getAdapter() != mEpisodeAdapter) {
                mEpisodeRecycleView.setLayoutManager(new GridLayoutManager(getActivity(), mEpisodeAdapter.getDisplayMode() == 1 ? 1 : 5));
                mEpisodeRecycleView.setAdapter(mEpisodeAdapter);
                mEpisodeRecycleView.setHasFixedSize(true);
            }
        }
        // Applied on every refresh, whether the adapter was just created or reused.
        mEpisodeAdapter.setPartiallyLoadingRule(API_REQUEST_PARTIALLY_RULE);
    }


    /**
     * Calls content/get for one page of episodes and appends them. The parameter form depends on
     * which ids are present: an event page id sends every id; otherwise a non-empty recommend id
     * is added; otherwise only id, type, offset and length are sent. The APIManager is constructed
     * and not kept, and its overridden callbacks receive the result.
     */
    private void requestContentGetApi(int contentId, int contentType, String recommendId, String eventPageId, int offset, int length) {
        APIParams apiParams = new APIParams();
        if(TextUtils.isEmpty(eventPageId)) {
            if(TextUtils.isEmpty(recommendId)) {
                apiParams.setContentGetParam(contentId, contentType, offset, length);
            }
            else {
                apiParams.setContentGetParam(contentId, contentType, recommendId, offset, length);
            }
        }
        else {
            apiParams.setContentGetParam(contentId, contentType, recommendId, eventPageId, offset, length);
        }
        new APIManager(getContext(), 1, "content/get", apiParams) {
            @Override
            public void onFinish(APIResponse response) {
            }

            @Override
            public void onSuccess(APIResponse response) {
                try {
                    // A null response, missing JSON or a missing content key each become a
                    // JSONException. They then share the catch path below, which sends code 1 to
                    // the host and logs the error.
                    if(response == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject responseObj = response.getJsonData();
                    if(responseObj == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if(!responseObj.has("content")) {
                        throw new JSONException("Can't found Json Object key(content).");
                    }
                    JSONObject contentObj = responseObj.optJSONObject("content");
                    VideoContent videoContent = new VideoContent(contentObj);
                    ArrayList<Episode> episodeList = videoContent.getEpisodeList();
                    // An empty page sets isErrorEpisode, which stops every later on-demand fetch.
                    // Nothing else is reported.
                    if(episodeList == null || episodeList.size() == 0) {
                        isErrorEpisode = true;
                    }
                    else {
                        // New episodes are appended to the shown list. Then the host gets code 1
                        // and code 3 carrying mVideoContent with source id 1, and a list refresh
                        // is posted.
                        mEpisodeList.addAll(episodeList);
                        isCache = true;

                        // 更新緩存內容
                        if(mFragmentCallback != null) {
                            mFragmentCallback.sendMessage(createMessage(1, null));

                            Bundle bundle = new Bundle();
                            bundle.putParcelable(DetailDramaEpisodeFragment.KEY_O_VIDEO_CONTENT, mVideoContent);
                            bundle.putInt(KEY_I_SRC_ID, 1);
                            mFragmentCallback.sendMessage(createMessage(3, bundle));
                        }
                        sendMessage(MSG_UI_UPDATE_CONTENT, null);
                    }
                }
                catch (JSONException e) {
                    if(mFragmentCallback != null) {
                        mFragmentCallback.sendMessage(createMessage(1, null));
                    }
                    Log.e(TAG, "process API(content/get) response occur a exception. " +
                            "Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                if(response != null) {
                    Log.e(TAG, "process API(content/get) response occur a exception. " +
                            "Message  = " + response.getMessage());
                }
            }
        };
    }

    /**
     * Calls content/booking with action 1 when the switch was turned on and 0 when it was turned
     * off. On success the host receives code 2 with a message and KEY_B_ENABLE, which is true for
     * action 1 and false for any other value. Errors are only logged, and the switch keeps its new
     * state.
     */
    private void requestContentBookingApi(int contentId, int contentType, int action) {
        APIParams apiParams = new APIParams();
        apiParams.setContentBookingParam(contentId, contentType, action);
        new APIManager(getContext(), 1, "content/booking", apiParams) {
            @Override
            public void onFinish(APIResponse response) {
            }

            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "process API(content/booking) response success.");
                if(mFragmentCallback != null) {
                    Bundle bundle = new Bundle();
                    boolean enable = false;
                    String message;
                    if(action == 1) {
                        enable = true;
                        message = getString(R.string.booking_notify_view_text);
                    }
                    else {
                        message = getString(R.string.cancel_booking_notify_view_text);
                    }
                    bundle.putString("KEY_S_MESSAGE", message);
                    bundle.putBoolean("KEY_B_ENABLE", enable);
                    mFragmentCallback.sendMessage(createMessage(2, bundle));
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(content/booking) response occur a error. " +
                        "Error  = " + response.toString());
            }
        }; 
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. Every UI refresh and API call in this class goes through it, so each runs in
     * posting order and none runs after onDestroy nulls the field.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message.getData() returns an empty Bundle when none was set, so missing keys fall
            // back to the defaults below, such as length 40 and recommend id "-1".
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case MSG_UI_UPDATE_CONTENT:
                    updateContent();
                    break;
                // Replaces the content only when the bundle carries one. A null value leaves the
                // current content and view unchanged.
                case MSG_UI_VIDEO_CONTENT_UPDATED: {
                    VideoContent videoContent = bundle.getParcelable(KEY_O_VIDEO_CONTENT);
                    if(videoContent != null) {
                        mVideoContent = videoContent;
                        updateContent();
                    }
                } break;
                case MSG_REQUEST_CONTENT_GET_API: {
                    if(bundle != null) {
                        int contentId = bundle.getInt(KEY_I_CONTENT_ID, 0);
                        int contentType = bundle.getInt(KEY_I_CONTENT_TYPE, 0);
                        String recommendId = bundle.getString(KEY_S_RECOMMEND_ID, "-1");
                        String eventPageId = bundle.getString(KEY_S_EVENT_PAGE_ID, "");
                        int offset = bundle.getInt(KEY_I_OFFSET, 0);
                        int length = bundle.getInt(KEY_I_LENGTH, API_REQUEST_FIRST_COUNT);
                        requestContentGetApi(contentId, contentType, recommendId, eventPageId, offset, length);
                    }
                } break;
                case MSG_REQUEST_CONTENT_BOOKING_API: {
                    if(bundle != null) {
                        int contentId = bundle.getInt(KEY_I_CONTENT_ID, 0);
                        int contentType = bundle.getInt(KEY_I_CONTENT_TYPE, 0);
                        // KEY_I_ACTION has no explicit default, so a missing value reads as 0.
                        int action = bundle.getInt(KEY_I_ACTION);
                        requestContentBookingApi(contentId, contentType, action);
                    }
                } break;
            }
        }
    };

    /**
     * Posts a message after timeMs milliseconds. Does nothing once onDestroy has nulled the
     * handler.
     */
    public void sendMessage(int what, Bundle bundle, int timeMs) {
        if(mHandler != null) {
            Message msg = createMessage(what, bundle);
            mHandler.sendMessageDelayed(msg, timeMs);
        }
    }

    public void sendMessage(int what, Bundle bundle) {
        sendMessage(what, bundle, 0);
    }

    /**
     * Builds a new Message for both the local handler and the host callback. A null bundle is
     * allowed and leaves the data unset.
     */
    private Message createMessage(int what, Bundle bundle) {
        Message message = new Message();
        message.what = what;
        message.setData(bundle);
        return message;
    }

    /**
     * Attached by updateContent only after the saved state is set, so restoring that state never
     * reaches here. Non-members cause code 4 to be sent to the host and the switch to be flipped
     * back, but only while a host is attached. For members, a booking request with action 1 or 0
     * is posted, mVideoContent's booked flag is updated at once without waiting for the API, and
     * the host gets code 3 with the content and source id 1.
     */
    CompoundButton.OnCheckedChangeListener mNoticeSwitchListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String csu = SharedPreferencesGetter.getScope();

            if (!"member".equals(csu)) {
                if (mFragmentCallback != null) {
                    mFragmentCallback.sendMessage(createMessage(4, null));
                    mNoticeSwitch.setChecked(!isChecked);
                }
            } else {
                if(mVideoContent != null) {
                    int action = 0;
                    if(isChecked) {
                        action = 1;
                    }
                    int contentId = mVideoContent.getContentId();
                    int contentType = mVideoContent.getContentType();
                    Bundle bundle = new Bundle();
                    bundle.putInt(KEY_I_CONTENT_ID, contentId);
                    bundle.putInt(KEY_I_CONTENT_TYPE, contentType);
                    bundle.putInt(KEY_I_ACTION, action);
                    sendMessage(MSG_REQUEST_CONTENT_BOOKING_API, bundle);
                    mVideoContent.setBook(isChecked);
                    if(mFragmentCallback != null) {
                        Bundle bundle2 = new Bundle();
                        bundle2.putParcelable(DetailDramaEpisodeFragment.KEY_O_VIDEO_CONTENT, mVideoContent);
                        bundle2.putInt(KEY_I_SRC_ID, 1);
                        mFragmentCallback.sendMessage(createMessage(3, bundle2));
                    }
                }
            }
        }
    };


    /**
     * Builds mTargetMediaInfo from the content and the tapped episode, then picks a path. Playback
     * checks proceed when AppConfiguration.isDbCrash() is true, the scope is "member", or the
     * media is a preview. In every other case a sign-in message goes to the host as code 4.
     */
    public void playNormalVideo(Episode episode) {

        mTargetMediaInfo = mVideoContent.toMediaInfo();
        Log.e(TAG, "onEpisodeClick , name = " + episode.getEpisodeName());
        mTargetMediaInfo.updateEpisodeInfo(episode);
        Log.e(TAG, mTargetMediaInfo.toString());

        if (AppConfiguration.isDbCrash()
                || "member".equals(SharedPreferencesGetter.getScope())
                || mTargetMediaInfo.isPreview()) {

            // ADULT LOCK / RATED R
            new AdultLockPermission(
                    mVideoContent.isAdultCategory(),
                    mVideoContent.isRatedR(),
                    mTargetMediaInfo.isPreview()) {
                // AppConfiguration-independent checks follow: AdultLockPermission picks one of
                // these three callbacks from the adult, rated-R and preview flags passed in. Each
                // route that allows playback ends in checkDownloader with the same
                // mTargetMediaInfo.
                @Override
                public void onPermissionSuccess() {
                    checkDownloader(mTargetMediaInfo);
                }

                @Override
                public void onAdultLock(String password) {

                    // The string given to onAdultLock is shown as the dialog message. The typed
                    // text must equal the stored adult-lock password exactly. A wrong entry keeps
                    // the dialog open and shows a tip instead of dismissing it.
                    EditDialog.newInstance(EditDialog.STYLE_POSITIVE_BUTTON | EditDialog.STYLE_NEGATIVE_BUTTON).setMessageText(password)
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setPositiveButtonText(getString(R.string.alert_confirm))
                            .setDialogEventListener(new EditDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(EditDialog dialog) {
                                    if (dialog.getEditToString().equals(SharedPreferencesGetter.getAdultLockPassWord())) {
                                        dialog.dismiss();
                                        checkDownloader(mTargetMediaInfo);
                                    } else {
                                        dialog.setTipMsgTextView(getString(R.string.adult_lock_wrong_password));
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
                            }).show(getFragmentManager(), EditDialog.TAG);
                }

                @Override
                public void onRatedR(String message) {
                    // Rated-R content needs one confirmation. Cancelling only closes the dialog,
                    // and nothing plays.
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(message).setPositiveButtonText(getString(R.string.adult_lock_confirm))
                            .setNegativeButtonText(getString(R.string.alert_cancel))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                    checkDownloader(mTargetMediaInfo);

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
                            }).show(getFragmentManager(), "FDialog");

                }
            };

        } else {

            // Chooses the sign-in text from the payment tags, checked in the order free, normal,
            // PPV. Content with none of these tags falls back to the normal text.
            String notLoginMessage;
            if(TagFactory.isFreeContent(mTargetMediaInfo.getPaymentTagList())) {
                notLoginMessage = getString(R.string.free_login_to_watching);
            } else if(TagFactory.isNormalContent(mTargetMediaInfo.getPaymentTagList())) {
                notLoginMessage = getString(R.string.login_to_watching);
            } else if(TagFactory.isPpvContent(mTargetMediaInfo.getPaymentTagList())) {
                notLoginMessage = getString(R.string.ppv_login_to_watching);
            } else {
                notLoginMessage = getString(R.string.login_to_watching);
            }

            Bundle bundle = new Bundle();
            bundle.putString("KEY_S_MESSAGE", notLoginMessage);
            // Sent to the host as code 4 with the text under KEY_S_MESSAGE. The switch listener
            // sends the same code without a bundle.
            mFragmentCallback.sendMessage(createMessage(4, bundle));

        }

    }

    /**
     * Starts token-checked playback through PlayVideoIntent, passing continueInqry and
     * isStopDownload. The remindContinueDialog override lets the user resume (playVideoContinue)
     * or restart (playVideoFromStart). A token error with code 2240 enters the package flow tagged
     * 0, so a redemption calls this method again.
     */
    public void playVideo(final boolean continueInqry, final MediaInfo mediaInfo) {
        new PlayVideoIntent(continueInqry, getContext(), mediaInfo, isStopDownload) {
            @Override
            public void remindContinueDialog() {
                FDialog.newInstance(FDialog.STYLE_CANCEL_ON_TOUCH_OUTSIDE | FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setTitleText(mediaInfo.getChineseName()).setMessageText(getString(R.string.continue_play_reminding_text))
                        .setPositiveButtonText(getString(R.string.continue_play_continue_play_text)).setNegativeButtonText(getString(R.string.continue_play_replay_text))
                        .setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoContinue(mediaInfo);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                playVideoFromStart(mediaInfo);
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

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {
            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfos, int startIndex) {
            }

            @Override
            public void onUpdateMediaTokenSuccess(Intent intent) {

                // With a connected cast session, the item at KEY_I_START_INDEX (0 if absent) in
                // the intent's KEY_O_MEDIA_INFO list is cast. It starts at its saved position
                // converted to milliseconds, so 90 seconds becomes 90000.
                if (AppController.getInstance().getCastManager().isConnected()) {
                    int currentPosition = intent.getIntExtra("KEY_I_START_INDEX", 0);
                    ArrayList<MediaInfo> mediaInfoList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
                    MediaInfo mediaInfo = mediaInfoList.get(currentPosition);

                    //  判斷片子是否可以Cast
                    if (mediaInfo.isEnableChromecast()) {
                        AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, mediaInfo.getVideoPositionSec() * 1000, true);
                    }

                    else {
                        // For media that may not be cast, confirming stops casting and starts the
                        // prepared local player intent instead. Cancelling leaves the cast session
                        // as it was.
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local)).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setNegativeButtonText(getString(R.string.alert_cancel)).setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                dialog.dismiss();
                                AppController.getInstance().getCastManager().stopCasting();
                                // Started from the activity, so the result for request code 100
                                // goes to the activity's onActivityResult, not to this fragment's.
                                getActivity().startActivityForResult(intent, 100);
                                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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
                        }).show(getFragmentManager(), "FDialog");

                    }

                }

                else {
                    // With no cast session, the player intent opens directly with a slide-in
                    // transition.
                    getActivity().startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            }

            @Override
            public void onUpdateMediaTokenError(APIResponse response) {
                if (response != null) {
                    // Code 2240 with a packageList array builds PPVPackage objects and opens the
                    // package flow. Without that array nothing is shown. optString gives an empty
                    // string when endDateTime is absent.
                    if(response.getCode() == 2240) {
                        // 單片式包月、系列短劇 判斷
                        if(response != null && response.getJsonData() != null) {
                            JSONArray packageListArray = response.getJsonData().optJSONArray("packageList");
                            if(packageListArray != null) {
                                ArrayList<PPVPackage> packageList = new ArrayList<>();
                                for (int i = 0; i < packageListArray.length(); i++) {
                                    PPVPackage ppvPackage = new PPVPackage(packageListArray.optJSONObject(i));
                                    packageList.add(ppvPackage);
                                }
                                String endDateTime = response.getJsonData().optString("endDateTime");
                                goPackageListFlow(packageList, endDateTime, 0);
                            }
                        }
                    }
                    else if (response.getCode() == 1005) {
                        if(getActivity() != null && mediaInfo != null) {
                            String url = Utils.getDetailWebViewURL(mediaInfo.getContentGroupType(), mediaInfo.getContentGroupId());
                            if(!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(getActivity(), InnerBrowser.class);
                                intent.putExtra("INNER_BROWSER_URL", url);
                                intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());

                                getActivity().startActivity(intent);
                            }
                        }
                    }
                    else {
                        // Any other code shows the server message in a single-button dialog. A
                        // null response shows nothing at all.
                        String message = response.getMessage();
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(message)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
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
                                }).show(getFragmentManager(), "FDialog");
                    }
                }

            }

            @Override
            public void onLocalVideoPlay(Intent intent) {

            }
        };
    }

    // 從頭開始觀看
    public void playVideoFromStart(MediaInfo mediaInfo) {
        // Handles results the same way as playVideo, but is built with the first flag false and an
        // empty remindContinueDialog, so no resume prompt appears. A redemption after code 2240
        // comes back to this method through comeFrom 1.
        new PlayVideoIntent(false, false, getContext(), mediaInfo, isStopDownload) {
            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {
            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfos, int startIndex) {
            }

            @Override
            public void onUpdateMediaTokenSuccess(Intent intent) {
                if (AppController.getInstance().getCastManager().isConnected()) {
                    // The local mediaInfo hides the method parameter, so the cast start position
                    // comes from the intent's list entry.
                    int currentPosition = intent.getIntExtra("KEY_I_START_INDEX", 0);
                    ArrayList<MediaInfo> mediaInfoList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
                    MediaInfo mediaInfo = mediaInfoList.get(currentPosition);

                    if (mediaInfo.isEnableChromecast()) {
                        AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, mediaInfo.getVideoPositionSec() * 1000, true);
                    }

                    else {
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                        AppController.getInstance().getCastManager().stopCasting();
                                        getActivity().startActivityForResult(intent, 100);
                                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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

                }
                else {
                    getActivity().startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }


            }

            @Override
            public void onUpdateMediaTokenError(APIResponse response) {
                if (response != null) {
                    if(response.getCode() == 2240) {
                        // 單片式包月、系列短劇 判斷
                        if(response != null && response.getJsonData() != null) {
                            JSONArray packageListArray = response.getJsonData().optJSONArray("packageList");
                            if(packageListArray != null) {
                                ArrayList<PPVPackage> packageList = new ArrayList<>();
                                for (int i = 0; i < packageListArray.length(); i++) {
                                    PPVPackage ppvPackage = new PPVPackage(packageListArray.optJSONObject(i));
                                    packageList.add(ppvPackage);
                                }
                                String endDateTime = response.getJsonData().optString("endDateTime");
                                // Tag 1 makes packageFlowDone restart from the beginning after
                                // redemption.
                                goPackageListFlow(packageList, endDateTime, 1);
                            }
                        }
                    }
                    else if (response.getCode() == 1005) {
                        if(getActivity() != null && mediaInfo != null) {
                            String url = Utils.getDetailWebViewURL(mediaInfo.getContentGroupType(), mediaInfo.getContentGroupId());
                            if(!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(getActivity(), InnerBrowser.class);
                                intent.putExtra("INNER_BROWSER_URL", url);
                                intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());

                                getActivity().startActivity(intent);
                            }
                        }
                    }
                    else {
                        String message = response.getMessage();
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(message)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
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
                                }).show(getFragmentManager(), "FDialog");
                    }
                }
            }

            @Override
            public void onLocalVideoPlay(Intent intent) {

            }
        };
    }

    // 繼續播放
    public void playVideoContinue(MediaInfo mediaInfo) {
        // Same as playVideoFromStart except that the first flag is true. A 2240 redemption comes
        // back here through comeFrom 2.
        new PlayVideoIntent(true, false, getContext(), mediaInfo, isStopDownload) {
            @Override
            public void remindContinueDialog() {

            }

            @Override
            public void onUpdateMediaTokenSuccess(MediaInfo mediaInfo) {
            }

            @Override
            public void onUpdateMediaTokenSuccess(ArrayList<MediaInfo> mediaInfos, int startIndex) {

            }

            @Override
            public void onUpdateMediaTokenSuccess(Intent intent) {
                //   判斷Chromecast 與否
                if (AppController.getInstance().getCastManager().isConnected()) {
                    int currentPosition = intent.getIntExtra("KEY_I_START_INDEX", 0);
                    ArrayList<MediaInfo> mediaInfoList = intent.getParcelableArrayListExtra("KEY_O_MEDIA_INFO");
                    MediaInfo mediaInfo = mediaInfoList.get(currentPosition);

                    //  檢查片子是否可以TV播放
                    if (mediaInfo.isEnableChromecast()) {
                        //  繼續播放 Position > 0 從該秒數開始(sec * 1000)
                        AppController.getInstance().getCastManager().loadRemoteMedia(mediaInfo, mediaInfo.getVideoPositionSec() * 1000, true);
                    } else {
                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(getString(R.string.chrome_cast_no_authorized_play_at_local))
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setNegativeButtonText(getString(R.string.alert_cancel))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
                                        dialog.dismiss();
                                        AppController.getInstance().getCastManager().stopCasting();
                                        getActivity().startActivityForResult(intent, 100);
                                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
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

                } else {
                    getActivity().startActivityForResult(intent, 100);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                }
            }

            @Override
            public void onUpdateMediaTokenError(APIResponse response) {
                if (response != null) {
                    if (response.getCode() == 2240) {
                        if(response != null && response.getJsonData() != null) {
                            JSONArray packageListArray = response.getJsonData().optJSONArray("packageList");
                            if(packageListArray != null) {
                                ArrayList<PPVPackage> packageList = new ArrayList<>();
                                for (int i = 0; i < packageListArray.length(); i++) {
                                    PPVPackage ppvPackage = new PPVPackage(packageListArray.optJSONObject(i));
                                    packageList.add(ppvPackage);
                                }
                                String endDateTime = response.getJsonData().optString("endDateTime");
                                // Tag 2 sends the retry after redemption back to
                                // playVideoContinue.
                                goPackageListFlow(packageList, endDateTime, 2);
                            }
                        }
                    }
                    else if (response.getCode() == 1005) {
                        if(getActivity() != null && mediaInfo != null) {
                            String url = Utils.getDetailWebViewURL(mediaInfo.getContentGroupType(), mediaInfo.getContentGroupId());
                            if(!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(getActivity(), InnerBrowser.class);
                                intent.putExtra("INNER_BROWSER_URL", url);
                                intent.putExtra("INNER_BROWSER_TITLE", mediaInfo.getChineseName());

                                getActivity().startActivity(intent);
                            }
                        }
                    }

                    else {
                        String message = response.getMessage();

                        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(message)
                                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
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
                                }).show(getFragmentManager(), "FDialog");
                    }
                }
            }

            @Override
            public void onLocalVideoPlay(Intent intent) {
                
            }
        };
    }

    //  判斷Download狀態, 是否跳出提醒或直接進行播放動作
    public void checkDownloader(MediaInfo mediaInfo) {

        // While the download queue is running, the user chooses between keeping the downloads and
        // pausing them, and the choice is stored in isStopDownload before playVideo reads it. If
        // the fragment has no activity at that moment, nothing happens and no playback starts.
        if(AppController.getInstance().getDownloadManager().isQueueRunning()) {

            if(getActivity() != null) {
                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON).setMessageText(getString(R.string.download_stop_reminding_text)).
                        setPositiveButtonText(getString(R.string.keep_downloading)).
                        setNegativeButtonText(getString(R.string.pause_download)).
                        setDialogEventListener(new FDialog.DialogEventListener() {
                            @Override
                            public void onPositiveButtonClick(FDialog dialog) {
                                // Keep downloading: playback starts at once with isStopDownload
                                // false.
                                isStopDownload = false;
                                dialog.dismiss();
                                playVideo(true, mediaInfo);
                            }

                            @Override
                            public void onNegativeButtonClick(FDialog dialog) {
                                // Pause: isStopDownload is set to true first, then a notice is
                                // shown. Playback starts from the notice's onDismiss callback
                                // rather than from its button.
                                isStopDownload = true;
                                dialog.dismiss();
                                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(getString(R.string.download_play_streaming_reminding_text)).setPositiveButtonText(getString(R.string.friday_dialog_confirm)).setDialogEventListener(new FDialog.DialogEventListener() {
                                    @Override
                                    public void onPositiveButtonClick(FDialog dialog) {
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
                                        playVideo(true, mediaInfo);

                                    }
                                }).show(getFragmentManager(), "FDialog");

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

        } else {
            // Queue idle: the flag is reset so an earlier pause choice does not carry into this
            // playback.
            isStopDownload = false;
            playVideo(true, mediaInfo);
        }

    }

    //  PPV購買流程
    private void goPackageListFlow(ArrayList<PPVPackage> packageList, String endDateTime, final int comeFrom) {
        // Without content there is no id or name for the sheet, so a parser-error dialog is shown
        // instead.
        if(mVideoContent == null) {
            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(getString(R.string.api_response_parser_error)).
                    setPositiveButtonText(getString(R.string.alert_confirm)).
                    setDialogEventListener(new FDialog.DialogEventListener() {
                @Override
                public void onPositiveButtonClick(FDialog dialog) {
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
            })
                    .show(getFragmentManager(), "FDialog");
        }
        else {
            int contentId = mVideoContent.getContentId();
            String originName = mVideoContent.getChineseName();
            if(getActivity() != null) {
                PackageTicketFragment packageTicketFragment = PackageTicketFragment.newInstance().setRedeemListener(new PackageTicketFragment.RedeemListener() {
                    @Override
                    public void onSuccess(boolean isRedeemed) {
                        if (isRedeemed) {
                            packageFlowDone(comeFrom);
                        }
                    }
                });
                // The activity is cast to BaseActivity, so the sheet can open only when the host
                // is one.
                packageTicketFragment.show((BaseActivity) getActivity(), packageList, contentId, originName, endDateTime);
            }
        }
    }

    /**
     * Retries playback of mTargetMediaInfo through the method that matches comeFrom. A value of 0,
     * or any value other than 1 and 2, uses playVideo with the resume prompt. Nothing happens if
     * no target was built.
     */
    private void packageFlowDone(int comeFrom) {
        switch (comeFrom) {
            case 1:
                if(mTargetMediaInfo != null) {
                    playVideoFromStart(mTargetMediaInfo);
                }
                break;
            case 2:
                if(mTargetMediaInfo != null) {
                    playVideoContinue(mTargetMediaInfo);
                }
                break;
            default:
                if(mTargetMediaInfo != null) {
                    playVideo(true, mTargetMediaInfo);
                }
                break;
        }
    }

}
