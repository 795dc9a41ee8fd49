/*
 * Shows a curated topic screen: it reads a content id and title from the fragment arguments or
 * saved state, requests the topic from the "topicEvent/get" API, and flattens the reply into one
 * mixed list of Header rows and VideoPoster cells for a grid. Results cross to the UI through
 * mUIHandler messages. The content message binds the adapter and then starts a "wordCloud/list"
 * request, whose worker thread posts a footer message that appends a Footer row. This order
 * matters because the footer step needs the adapter that the content step creates. Share results
 * and API failures also reach the screen as handler messages carrying Bundle extras.
 */
package net.drarevex.fetvod.curate;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.object.WordCloudItem;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.CloudItemOnClickParser;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.cloudText.CloudTextLayout;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.listener.OnPosterItemClickListener;
import net.drarevex.fetvod.ui.listener.OnShareButtonClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the whole screen state in fields shared between API callbacks, one worker thread and the
 * main-thread handler, so any field touched off the main thread must be read with that in mind.
 */
public class CurateListFragment extends Fragment
{
    /**
     * Bundle keys used by the share listeners and sendMessageApiFailure to pass data to
     * handleMessage.
     */
    private static final String KEY_B_IS_NEED_DIALOG = "KEY_B_IS_NEED_DIALOG";
    private static final String KEY_S_ERROR_MESSAGE = "KEY_S_ERROR_MESSAGE";
    /**
     * Column count on phones; the span lookup also uses 3 as the full-row width for non-poster
     * rows, so the two must agree.
     */
    private static final int POSTER_ITEM_ROW_COUNT = 3;
    /**
     * Message codes for mUIHandler; CONTENT and HEADER share one case, and FOOTER only has effect
     * after that case has created mCurateAdapter.
     */
    private static final int MSG_UPDATE_CURATE_CONTENT      = 0;
    private static final int MSG_UPDATE_CURATE_HEADER       = 1;
    private static final int MSG_UPDATE_CURATE_FOOTER       = 2;
    private static final int MSG_UPDATE_UI_SHARE_DONE       = 3;
    private static final int MSG_UI_UPDATE_API_REQUEST_FAILURE = -1;

    public static final String TAG = "CurateListFragment";

    /**
     * Sent as the topic id in the topicEvent/get request and passed to both share listeners; it
     * stays 0 if neither arguments nor saved state supply it.
     */
    private int mContentId;
    /**
     * Starts as the title from the arguments and is replaced by the response "title" in
     * processResponseFromApi, so onSaveInstanceState may store the server title.
     */
    private String mTitle;
    private String mDescription;
    /**
     * Rows in display order: Header, VideoPoster and Footer objects; getSpanSize indexes it
     * directly by adapter position, so the adapter must present items in this same order.
     */
    private ArrayList<Object> mDataList = new ArrayList<>();
    private CurateRecyclerAdapter mCurateAdapter;
    private RecyclerView mMainRecyclerView;
    private CurateMainPosterLayout mInfoPosterView;
    private String mImageUrl; //Theme image url
    private RelativeLayout mShareLayout;
    /**
     * Word cloud items for the footer; the worker thread points this field at a new list instead
     * of filling the old one.
     */
    private ArrayList<WordCloudItem> mWordCloudItemList;
    private FActionBar mActionBar;

    /**
     * Title of the group being parsed; it names that group's Header and is stamped on each of its
     * posters as the row title.
     */
    private String mHeaderTitle;

    private int  mWant;
    private String mSOETitle;
    private String mSOEDesc;
    private String mSOEKeyword;

    /**
     * Creates a fragment for the given curate content.
     *@param contentId  detail id
     *@param detailPageTitleName title name
     * */
    public static CurateListFragment newInstance(final int contentId, final String detailPageTitleName) {
        // The two argument keys must match the keys read back in onCreate and written in
        // onSaveInstanceState.
        final CurateListFragment fragment =  new CurateListFragment();
        final Bundle bundle = new Bundle();
        bundle.putInt("DetailContentId", contentId);
        bundle.putString("DetailPageTitleName", detailPageTitleName);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is a field initializer, so it already exists here; removing its callbacks
        // drops any messages still queued before loading starts.
        if (mUIHandler != null)
            mUIHandler.removeCallbacksAndMessages(null);

        // Saved state wins over arguments on recreation; with neither, mContentId stays 0 and
        // mTitle stays null.
        if (savedInstanceState == null)
        {
            if (getArguments() != null) {
                Bundle bundle = getArguments();
                mContentId = bundle.getInt("DetailContentId");
                mTitle = bundle.getString("DetailPageTitleName");
            }

        } else {
            mContentId = savedInstanceState.getInt("DetailContentId");
            mTitle = savedInstanceState.getString("DetailPageTitleName");
        }
    }

    @Override
    @Nullable
    public View onCreateView (final LayoutInflater inflater, @Nullable final ViewGroup container,
                              final Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.detail_curate_list_layout, container, false);
        mMainRecyclerView = view.findViewById(R.id.mainListLayout);
        mInfoPosterView = view.findViewById(R.id.infoPosterView);
        mActionBar = view.findViewById(R.id.actionBar);
        mShareLayout = view.findViewById(R.id.shareLayout);

        // Uses the title from the arguments, because the response title has not arrived yet when
        // the view is built.
        setActionBar(mTitle);

        // Example: a phone gives 3 columns, so three posters fit per row; an sw600 device gives 5.
        int spanCount = POSTER_ITEM_ROW_COUNT;
        if (Utils.isDeviceSW600(getContext()))
            spanCount = 5;//Max 5 columns in tablet mode (SW600)

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        mMainRecyclerView.setLayoutManager(gridLayoutManager);

        //Spacing between posters
        RecyclerSpacesItemDecoration recyclerSpacesItemDecoration = new RecyclerSpacesItemDecoration(this.getResources()
                .getDimensionPixelSize(R.dimen.category_item_vertical_poster_spacing),
                true);
        mMainRecyclerView.addItemDecoration(recyclerSpacesItemDecoration);

        // Posters take one column, while every other row type takes the full width (3 or 5,
        // matching spanCount), so each Header or Footer starts and fills its own row; a span size
        // larger than spanCount would be rejected by GridLayoutManager.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
        {
            @Override
            public int getSpanSize(int position)
            {
                if (mDataList.get(position) instanceof VideoPoster)
                    return 1;
                else if (mDataList.get(position) instanceof Header)
                {
                    if (Utils.isDeviceSW600(getContext()))
                        return 5;
                    else
                        return 3;
                }
                else if (mDataList.get(position) instanceof Footer)
                {
                    if (Utils.isDeviceSW600(getContext()))
                        return 5;
                    else
                        return 3;
                }
                else
                {
                    if (Utils.isDeviceSW600(getContext()))
                        return 5;
                    else
                        return 3;
                }
            }
        });

        // onCreateView can run again for the same fragment instance, and parsing only appends, so
        // clearing first keeps rows from a previous load from being duplicated.
        mDataList.clear();
        // The request runs on every view creation, and the reply rebuilds the adapter through
        // MSG_UPDATE_CURATE_CONTENT.
        queryContentFromApi();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops queued messages and nulls the handler; every later sender checks for null, so late
        // API or thread results are discarded instead of touching dead views.
        if (mUIHandler != null)
            mUIHandler.removeCallbacksAndMessages(null);

        mUIHandler = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Uses the same keys as newInstance so onCreate can restore from either source the same
        // way.
        outState.putInt("DetailContentId",mContentId);
        outState.putString("DetailPageTitleName",mTitle);
    }

    /**
     * Runs inside the topicEvent/get success callback. Example: two groups, the first with two
     * posters and the second with one, give [Header(description, A), P, P, Header(null, B), P];
     * each P has row title A or B.
     */
    private void processResponseFromApi(JSONObject jsonObject)
    {
        try
        {
            if (mDataList == null)
                mDataList = new ArrayList<>();

            mTitle = jsonObject.optString("title");
            mDescription = jsonObject.optString("description");
            mImageUrl = jsonObject.optString("themeImageUrl");
            mWant = jsonObject.optInt("want");

            // A missing group list is turned into an exception, so the catch below posts the
            // failure dialog instead of showing an empty grid.
            if (!jsonObject.has("contentGroupList"))
                throw new JSONException("Can't found Json Object key(contentGroupList).");
            JSONArray jsonArray = jsonObject.getJSONArray("contentGroupList");
            int responseDataLength = jsonArray.length();

            // Logs the full response body at error level on every successful load.
            Log.e(TAG, "jsonObject(topicEvent/get) = " + jsonObject.toString());

            // Example: an empty contentGroupList with a non-empty description gives a single
            // Header holding only the description; with no description the list stays empty but
            // the content message is still sent.
            if (responseDataLength == 0 && !TextUtils.isEmpty(mDescription))//No groups: header with description only
            {
                Header header = new Header();
                header.setContent(mDescription);
                mDataList.add(header);
            }

            for (int index = 0; index < responseDataLength; index++)
            {
                // Entries that are not JSON objects are skipped without error, so group indexes in
                // the list and in the JSON can differ.
                if (jsonArray.get(index) != null && jsonArray.get(index) instanceof JSONObject)
                {
                    //Get group data
                    JSONObject groupData = (JSONObject) jsonArray.get(index);
                    //Add title data of group
                    mHeaderTitle = groupData.optString("title");

                    Header header = new Header();
                    //The first group header carries the description
                    if(index == 0)
                    {
                        header.setContent(mDescription);
                    }
                    header.setTitle(mHeaderTitle);

                    mDataList.add(header);

                    //Get the contentList array of group
                    if (!groupData.has("contentList"))
                        throw new JSONException("Can't found Json Object key(contentList).");

                    ArrayList<VideoPoster> videoPosterList = new ArrayList<>();
                    JSONArray groupDataJSONArray = groupData.getJSONArray("contentList");
                    for (int i = 0, contentDataLength = groupDataJSONArray.length(); i < contentDataLength; i++)
                    {
                        if (groupDataJSONArray.get(i) != null &&
                                groupDataJSONArray.get(i) instanceof JSONObject) {

                            JSONObject obj = (JSONObject) groupDataJSONArray.get(i);
                            VideoPoster data = new VideoPoster(obj);
                            // Every poster built here gets this tag as its description in place of
                            // the one parsed from JSON.
                            data.setDescription("EMPTY_DESCRIPTION_TAG");//Mark the poster description with a defined tag
                            data.setRowTitle(mHeaderTitle); //Set the corresponding group title(Header name) on each poster item
                            mDataList.add(data);
                        }
                    }
                }
            }

            //Notify the UI handler to show the content
            if (mUIHandler == null)
                throw new JSONException("UI Handler is null.");

            mUIHandler.sendEmptyMessage(MSG_UPDATE_CURATE_CONTENT);

        }catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "process API(topicEvent/get) response occur a exception. Exception  = " + e.toString());
            sendMessageApiFailure(e.toString());
        }
    }

    /**
     * Replies come back through the onSuccess and onError overrides of this anonymous APIManager
     * subclass.
     */
    private void queryContentFromApi()
    {
        //Send the topicEvent/get request
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "topicEvent/get", new APIParams().setTopicEventGegParams(mContentId)) {
            @Override
            public void onSuccess(APIResponse response) {

                try
                {
                    // Here a null response or body is only logged; no failure message is posted,
                    // so the grid simply stays empty.
                    if (response == null)
                        throw new JSONException("Response is null.");

                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null)
                        throw new JSONException("Json Object is null.");

                    processResponseFromApi(jsonObject);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    Log.e(TAG, "process API(topicEvent/get) response occur a exception. Exception  = " + e.toString());
                }
            }

            @Override
            public void onError(APIResponse response) {
                // Posts the failure message, whose dialog button sends the user back out of this
                // screen.
                Log.e(TAG, "API(topicEvent/get)Response failure : " + response.getMessage());
                sendMessageApiFailure(response.getMessage());
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Called from the content case of mUIHandler each time the adapter is rebuilt, so each content
     * load fetches the word cloud again.
     */
    private void queryWordCloudFromApi() {
        // clean the data list so word cloud items don't repeat in the list
        if (mWordCloudItemList == null)
            mWordCloudItemList = new ArrayList<>();
        else
            mWordCloudItemList.clear();

        // This Handler is created on the calling thread, which is the main thread via
        // handleMessage, so the request starts after the current message has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The stored platform value is sent as the media category filter for the word
                // cloud.
                String mediaCategory =  SharedPreferencesGetter.getPlatform();
                new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "wordCloud/list", new APIParams().setWordCloudListParams(mediaCategory)) {
                    @Override
                    public void onSuccess(APIResponse response) {

                        try {

                            if (response == null)
                                throw new JSONException("Response is null.");

                            JSONObject jsonObject = response.getJsonData();
                            if (jsonObject == null)
                                throw new JSONException("Json Object is null.");
                            // Checked here so a reply without the key is logged and dropped before
                            // a worker thread is started.
                            if (!jsonObject.has("wordCloudList"))
                                throw new JSONException("Can't found Json Object key(wordCloudList).");

                            processWordCloudListApiResponse(jsonObject);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e(TAG, "process API(wordCloud/list) response occur a exception. Exception  = " + e.toString());
                        }
                    }

                    @Override
                    public void onError(APIResponse response) {
                        // Word cloud failures are only logged; the topic content stays usable and
                        // no footer is added.
                        Log.e(TAG, "API(wordCloud/list) Response failure : " + response.getMessage());
                    }

                    @Override
                    public void onFinish(APIResponse response) {

                    }
                };
            }
        }, 0);
    }

    /**
     * Parses the word cloud on a new background thread, then hands back to the main thread only
     * through MSG_UPDATE_CURATE_FOOTER; an empty array throws, is logged, and no footer is added.
     */
    public void processWordCloudListApiResponse(final JSONObject jsonObject) {

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    JSONArray jsonArray = jsonObject.getJSONArray("wordCloudList");
                    int responseDataLength = jsonArray.length();

                    if (responseDataLength == 0)
                        throw new JSONException("Response data length is zero.");

                    // Items are collected into a new list on this worker thread and the field is
                    // pointed at it once filled, so a list already held by a Footer is not changed
                    // here; an empty wordCloudList throws before this point and leaves the list as
                    // cleared in queryWordCloudFromApi.
                    ArrayList<WordCloudItem> wordCloudItemList = new ArrayList<>();

                    for (int index = 0; index < responseDataLength; index++) {
                        // Non-object entries are skipped, so the footer may hold fewer items than
                        // the array length.
                        if (jsonArray.get(index) != null &&
                                jsonArray.get(index) instanceof JSONObject) {
                            JSONObject obj = (JSONObject) jsonArray.get(index);
                            wordCloudItemList.add(new WordCloudItem(obj));
                        }
                    }
                    mWordCloudItemList = wordCloudItemList;

                    // onDestroy may have nulled the handler while this thread ran; the exception
                    // is caught below and the result is dropped.
                    if (mUIHandler == null)
                        throw new JSONException("UI Handler is null.");
                    mUIHandler.sendEmptyMessage(MSG_UPDATE_CURATE_FOOTER);

                } catch (JSONException e) {
                    Log.e(TAG, "process API(wordCloud/list) response occur a exception. Exception  = " + e.toString());
                }
            }
        }).start();
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * fragment, which is where every message below is handled and where views are touched.
     */
    @SuppressLint("HandlerLeak")
    private Handler mUIHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();

            switch (msg.what)
            {
                // Builds a new adapter over mDataList each time, sets the banner image and title
                // from the response, and then starts the word cloud request.
                case MSG_UPDATE_CURATE_CONTENT:
                case MSG_UPDATE_CURATE_HEADER:

                    mCurateAdapter = new CurateRecyclerAdapter(getActivity(), mDataList);
                    mMainRecyclerView.setAdapter(mCurateAdapter);

                    //add IntroduceData
                    mInfoPosterView.setPoster(mImageUrl);
                    mInfoPosterView.setTitle(mTitle);

                    //Add curateAdapter OnClickListener
                    mCurateAdapter.setOnPosterItemClickListener(new OnPosterItemClickListener() {
                        @Override
                        public void onPosterItemClick(View view, int position, VideoPoster videoPosterData) {
                            //Open the DetailActivity
                            new DetailActivityIntent(videoPosterData.getChineseName(),
                                    videoPosterData.getContentId(),
                                    videoPosterData.getContentType())
                                    .go(getContext());
                        }

                        @Override
                        public void onReviewItemClick(View view, int position) {
                            //Do nothing
                        }
                    });

                    // Started only after mCurateAdapter exists, because the footer case returns
                    // early without an adapter.
                    queryWordCloudFromApi();

                    break;

                case MSG_UPDATE_CURATE_FOOTER:

                    // Returns without adding a footer when there is no adapter or no word cloud
                    // items, so a short or failed word cloud leaves the list unchanged.
                    if (mDataList == null || mWordCloudItemList == null || mWordCloudItemList.size() == 0 ||
                            mCurateAdapter == null)
                        return;

                    // Appended last so it renders after all posters, and the span lookup gives it
                    // the full row width.
                    mDataList.add(new Footer(mWordCloudItemList));

                    mCurateAdapter.setOnCloudItemClickListener(new CloudTextLayout.OnWordCloudItemClickListener() { //Word cloud on click action
                        @Override
                        public void onItemClick(final WordCloudItem wordCloudItem) {
                            // Each word cloud tap is handed to CloudItemOnClickParser, which
                            // receives the tapped item and the context.
                            CloudItemOnClickParser cloudItemOnClickParser = new CloudItemOnClickParser(wordCloudItem);
                            cloudItemOnClickParser.go(getContext());
                        }
                    });
                    // The row was added after the adapter was built over mDataList, so the adapter
                    // is told to refresh.
                    mCurateAdapter.notifyDataSetChanged();

                    break;

                case MSG_UPDATE_UI_SHARE_DONE:

                    // A share result shows a dialog only when the listener asked for one; the
                    // share panel is hidden in either case.
                    if (bundle != null)
                    {
                        boolean isNeedDialog = bundle.getBoolean(KEY_B_IS_NEED_DIALOG);
                        String errorMessage = bundle.getString(KEY_S_ERROR_MESSAGE);
                        if (isNeedDialog)
                        {
                            FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                    .setMessageText(errorMessage)
                                    .setPositiveButtonText(getString(R.string.alert_confirm))
                                    .setDialogEventListener(new FDialog.DialogEventListener()
                                    {
                                        @Override
                                        public void onPositiveButtonClick(FDialog dialog)
                                        {
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onNegativeButtonClick(FDialog dialog)
                                        {
                                            //empty
                                        }

                                        @Override
                                        public void onMoreActionButtonClick(FDialog dialog)
                                        {
                                            //empty
                                        }

                                        @Override
                                        public void onDismiss()
                                        {
                                            //empty
                                        }

                                    })
                                    .show(getChildFragmentManager(), "FDialog");
                        }

                        /* Hide the share layout when share done */
                        if (mShareLayout != null)
                        {
                            mShareLayout.setVisibility(View.GONE);
                        }
                    }

                    return;

                // An API failure shows a one-button dialog whose confirm action presses back,
                // closing this screen.
                case MSG_UI_UPDATE_API_REQUEST_FAILURE:
                    if (bundle == null)
                        return;
                    String message = bundle.getString(KEY_S_ERROR_MESSAGE);

                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                            .setMessageText(message)
                            .setPageViewContentDesc(getContext().getString(R.string.alert_view))//a11y description
                            .setPositiveContentDesc(getContext().getString(R.string.confirmBtn))//a11y description
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(final FDialog dialog) {
                                    // The activity may be gone by the time the dialog button is
                                    // pressed.
                                    if (getActivity() != null)
                                        getActivity().onBackPressed();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {
                                    //empty
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {
                                    //empty
                                }

                                @Override
                                public void onDismiss() {
                                    //empty
                                }
                            }).show(getFragmentManager(), "FDialog");
                    return;

                default:
                    break;
            }
        }
    };

    /**
     * Posts the failure message for the handler; the dialog text comes from the network-retry
     * string resource, and nothing is posted once onDestroy has nulled the handler.
     */
    private void sendMessageApiFailure(String errorMessage) {

        if (mUIHandler == null)
            return;

        Message message = new Message();
        message.what = MSG_UI_UPDATE_API_REQUEST_FAILURE;

        Bundle bundle = new Bundle();
        bundle.putString(KEY_S_ERROR_MESSAGE, getString(R.string.tv_login_network_error_retry));
        message.setData(bundle);

        mUIHandler.sendMessage(message);
    }

    /**
     * Called from onCreateView before any data loads; it sets up back handling and the share panel
     * toggle that reads mTitle, mDescription and mContentId only when tapped.
     */
    private void setActionBar(String title)
    {
        mActionBar.setType(FActionBar.UI_TYPE_CURATE);
        mActionBar.setTitle(title);
        // The title is set and then its view hidden, so the curate action bar shows no text title.
        if (mActionBar.getTitleView() != null)
            mActionBar.getTitleView().setVisibility(View.GONE);

        //Add Cast btn
        mActionBar.addCastButton(1);

        mActionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null)
                    getActivity().onBackPressed();
            }
        });

        mActionBar.getShareIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mShareLayout == null)
                    return;

                // Each share-icon tap flips the panel between shown and hidden.
                if (mShareLayout.getVisibility() == View.GONE)
                    mShareLayout.setVisibility(View.VISIBLE);
                else
                    mShareLayout.setVisibility(View.GONE);

                // Moves the panel above the list in its parent so it is drawn on top.
                mShareLayout.bringToFront();

                // Both listeners are rebuilt on every tap, so they carry the title and description
                // current at tap time, which are the response values once the load has finished.
                TextView fbShareBtn = mShareLayout.findViewById(R.id.shareFacebook);
                TextView otherShareBtn = mShareLayout.findViewById(R.id.shareOther);

                // The two listeners differ only in their boolean argument; both report back the
                // same way.
                OnShareButtonClickListener fbShareHandler = new OnShareButtonClickListener(getContext(),
                        6, mContentId, true)
                {
                    @Override
                    public void OnFinished(boolean isNeedDialog, String message) {

                        if (mUIHandler != null) {
                            Message msg = new Message();
                            msg.what = MSG_UPDATE_UI_SHARE_DONE;

                            Bundle bundle = new Bundle();
                            bundle.putString(KEY_S_ERROR_MESSAGE, message);
                            bundle.putBoolean(KEY_B_IS_NEED_DIALOG, isNeedDialog);
                            msg.setData(bundle);

                            mUIHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void OnNeedLoginEvent() {
                        showRemindingDialog();
                    }
                };
                fbShareHandler.setShareContent(mTitle, mDescription);
                fbShareBtn.setOnClickListener(fbShareHandler);

                OnShareButtonClickListener otherShareHandler = new OnShareButtonClickListener(getContext(),
                        6, mContentId, false)
                {
                    @Override
                    public void OnFinished(boolean isNeedDialog, String message) {

                        if (mUIHandler != null) {
                            Message msg = new Message();
                            msg.what = MSG_UPDATE_UI_SHARE_DONE;

                            Bundle bundle = new Bundle();
                            bundle.putString(KEY_S_ERROR_MESSAGE, message);
                            bundle.putBoolean(KEY_B_IS_NEED_DIALOG, isNeedDialog);
                            msg.setData(bundle);

                            mUIHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void OnNeedLoginEvent() {
                        showRemindingDialog();
                    }
                };
                otherShareHandler.setShareContent(mTitle, mDescription);
                otherShareBtn.setOnClickListener(otherShareHandler);
            }
        });
    }

    /**
     * Shows nothing when the fragment is detached; the positive button starts login from the
     * activity, so the REQUEST_LOGIN result goes to the activity rather than to this fragment.
     */
    private void showRemindingDialog()
    {
        final Context context = getContext();
        // The cast runs before the null check; a null activity casts to null and is caught by the
        // check below.
        final AppCompatActivity activity = (AppCompatActivity)getActivity();
        if (context == null)
            return;

        if (activity == null)
            return;

        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText(getString(R.string.click_reminding_login))
                .setPositiveButtonText(getString(R.string.login_or_register))
                .setNegativeButtonText(getString(R.string.friday_dialog_cancel))
                .setDialogEventListener(new FDialog.DialogEventListener()
                {
                    @Override
                    public void onPositiveButtonClick(FDialog dialog)
                    {
                        dialog.dismiss();

                        final LoginIntent loginIntent = new LoginIntent(activity, LoginIntent.TARGET_MENU);
                        activity.startActivityForResult(loginIntent, AppConstant.REQUEST_LOGIN);
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog dialog)
                    {
                        dialog.dismiss();
                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog dialog)
                    {
                        //Do nothing
                    }

                    @Override
                    public void onDismiss()
                    {
                        //Do nothing
                    }
                })
                .show(getFragmentManager(), "FDialog");
    }

    /**
     * List row for a group heading: title is the group name and content the topic description; the
     * description-only header has a null title, and headers after the first have null content.
     */
    public class Header
    {
        private String content;
        private String title;

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Last list row, wrapping the word cloud items; it keeps the list it was given, and
     * mWordCloudItemList is later replaced by a new list rather than refilled.
     */
    public class Footer
    {
        private ArrayList<WordCloudItem> wordCloudItemList;

        public Footer(ArrayList<WordCloudItem> wordCloudItemList) {
            this.wordCloudItemList = wordCloudItemList;
        }

        /**
         * Returns null when no list was given; otherwise the list's own bounds rules apply to
         * index.
         */
        public WordCloudItem get(int index) {
            if (wordCloudItemList == null)
                return null;

            return wordCloudItemList.get(index);
        }

        public ArrayList<WordCloudItem> getWordCloudItemList() {
            return wordCloudItemList;
        }
    }
}
