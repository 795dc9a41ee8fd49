/*
 * Shows a grid of still images for one content item, with a large preview, and pages the list in
 * from the image/list API. Every request and every view refresh goes through messageHandler.
 * onCreateView posts the first request of 100 images sorted by image, and the adapter's
 * partial-loading callback posts later pages. The API callbacks parse the JSON into the shared
 * mDataList, where String entries are episode headers that span a full row and ImageItem entries
 * are single cells. They then post MSG_UPDATE_CONTENT_VIEW, which refreshes the title count and
 * the adapter's loading rule. The handler is cleared in onCreate and onDestroy and set to null in
 * onDestroy, after which sendMessage does nothing.
 */
package net.drarevex.fetvod.detail.stills;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.detail.listener.FragmentCallback;
import net.drarevex.fetvod.object.ImageItem;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailStillsFragment extends Fragment {

    private String TAG = DetailStillsFragment.class.getSimpleName();

    // Image list request parameters
    private static final int API_REQUEST_FIRST_COUNT = 100;
    /**
     * Page size for every later load; the first load uses API_REQUEST_FIRST_COUNT, and both are
     * 100.
     */
    private static final int API_REQUEST_PARTIALLY_COUNT = 100;
    /**
     * Passed as the rule argument to the adapter's setPartiallyLoadingRule on every refresh.
     */
    private static final int API_REQUEST_PARTIALLY_RULE = 0;

    // Send Message receiver
    private FragmentCallback mFragmentCallback;
    // View flag for default layout.
    private boolean isOnAttach = false;
    private boolean isViewCreated = false;
    private boolean isCache = false;

    // Content
    private int mContentId;
    // Content Type
    private int mContentType;
    // Focus Index
    private int mImageIndex;
    // Is EST
    private boolean isEST = false;

    // Category type of the latest request
    private int mRequestType;
    // Number of episode headers loaded
    private int mEpisodeCount;
    // Total count reported by the API
    private int mResponseCount;
    // Number of episode headers and images added when sorting by episode
    private int mTotalItemCount;

    // When onItemClick refresh item icon, need to save per position.
    private int mPerClickPosition = -1;

    // Set when no more items are available.
    private boolean mEnough = false;
    // Title in actionbar
    private String mTitle;

    /** UI module */
    // Actionbar
    private FActionBar mActionBar;
    // Content view
    private RecyclerView stillRecyclerView;
    /**
     * Created in createDefaultLayout; updateContentView skips its whole refresh while this is
     * still null.
     */
    private DetailStillsGridAdapter mStillsAdapter;
    // Large preview image
    private ImageView mainStillsView;

    // Field for RecyclerView
    private ArrayList mDataList;

    /** Message Name */
    public static final int MSG_REQUEST_IMAGE_LIST_API = 1;
    /**
     * What codes read by messageHandler: 1 runs the image/list request described by the bundle's
     * KEY_I_* ints, and 2 refreshes the title and adapter from the current fields.
     */
    public static final int MSG_UPDATE_CONTENT_VIEW = 2;

    /** Bundle Key */
    public static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    public static final String KEY_I_CONTENT_TYPE = "KEY_I_CONTENT_TYPE";
    /**
     * Offset and length choose the page: the first request uses offset 0 and length 100.
     */
    public static final String KEY_I_OFFSET = "KEY_I_OFFSET";
    public static final String KEY_I_LENGTH = "KEY_I_LENGTH";
    public static final String KEY_I_CATEGORY_TYPE = "KEY_I_CATEGORY_TYPE";

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * fragment, so every queued request and refresh runs there, one at a time.
     */
    @SuppressLint("HandlerLeak")
    public Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            Bundle data = msg.getData();

            switch (msg.what) {
                default:
                    break;

                case MSG_REQUEST_IMAGE_LIST_API:

                    // Keys missing from the bundle read as 0, so an empty bundle would request
                    // content 0 at offset 0, length 0, category 0.
                    if (data != null) {
                        int contentId = data.getInt(KEY_I_CONTENT_ID);
                        int contentType = data.getInt(KEY_I_CONTENT_TYPE);
                        int offset = data.getInt(KEY_I_OFFSET);
                        int length = data.getInt(KEY_I_LENGTH);
                        int categoryType = data.getInt(KEY_I_CATEGORY_TYPE);
                        requestImageListApi(contentId, contentType, offset, length, categoryType);
                    }
                    break;

                case MSG_UPDATE_CONTENT_VIEW:
                    updateContentView();
                    break;
            }
        }
    };

    /**
     * Set content view to the recycler view. And add listeners.
     */
    private void createDefaultLayout() {

        // Must run after onCreateView creates mDataList, because getSpanSize and the click handler
        // both read it.
        mStillsAdapter = new DetailStillsGridAdapter(getActivity(), mDataList);

        // Three image cells per row; a header String takes all three.
        int spanCount = 3;

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span per entry: an ImageItem takes one cell and a String header fills the row.
                // For example, ["Ep1", img, img, img, img] lays out as a header row, then a row of
                // 3 images, then a row of 1.
                if (mDataList.get(position) instanceof ImageItem) {
                    return 1;
                } else if (mDataList.get(position) instanceof String) {
                    return spanCount;
                } else {
                    return -1;
                }
            }
        });

        stillRecyclerView.setLayoutManager(gridLayoutManager);

        // The same pixel spacing is applied between cells through the item decoration.
        int spacesDecoration = getResources().getDimensionPixelSize(R.dimen.category_item_vertical_poster_spacing);
        RecyclerView.ItemDecoration recyclerSpacesItemDecoration = new RecyclerSpacesItemDecoration(spacesDecoration, true);
        stillRecyclerView.addItemDecoration(recyclerSpacesItemDecoration);

        mStillsAdapter.setOnItemEventListener(new DetailStillsGridAdapter.OnItemEventListener() {

            @Override
            public void onItemClick(View view, int position) {

                // Ignores clicks that arrive after a failed response has emptied the list.
                if (mDataList == null || mDataList.size() == 0) {
                    return;
                }

                // Clicking the cell that is already selected changes nothing. Otherwise the
                // clicked image is marked selected and loaded large, and the previous one is
                // unmarked.
                if (mPerClickPosition != position) {

                    if (mDataList.get(position) instanceof ImageItem) {

                        ImageItem itemData = (ImageItem) mDataList.get(position);
                        itemData.setSelected(true);

                        mainStillsView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        ImageLoader.load(DetailStillsFragment.this.getContext(), ImageLoader.STILLS_BIG, mainStillsView, itemData.getImageUrl());

                        mStillsAdapter.notifyItemChanged(position);
                    }

                    // -1 means nothing is selected yet, so the first click has no previous cell to
                    // clear.
                    if (mPerClickPosition != -1) {

                        if (mDataList.get(mPerClickPosition) instanceof ImageItem) {

                            ImageItem itemData = (ImageItem) mDataList.get(mPerClickPosition);
                            itemData.setSelected(false);
                            mStillsAdapter.notifyItemChanged(mPerClickPosition);
                        }
                    }
                }

                // Recorded even when the clicked entry is a header; a later click then tries to
                // unmark that position, and the instanceof check skips it.
                mPerClickPosition = position;
            }

            @Override
            public void onPartiallyLoading() {

                // CDN loading only need the first request.
                if (AppConfiguration.isCdn()) {
                    return;
                }

                Bundle data = new Bundle();
                data.putInt(KEY_I_CONTENT_ID, mContentId);
                data.putInt(KEY_I_CONTENT_TYPE, mContentType);

                // Movies page by image: the offset is the number of entries already held, e.g. 100
                // after the first page. Other types page by episode: the offset is mEpisodeCount +
                // 1, e.g. 4 after three headers. mRequestType is set so that updateContentView
                // applies the matching rule.
                if (mContentType == AppConstant.CONTENT_TYPE_MOVIE) {

                    data.putInt(KEY_I_CATEGORY_TYPE, 2);
                    data.putInt(KEY_I_OFFSET, mDataList.size());
                    mRequestType = 2;

                } else {

                    data.putInt(KEY_I_CATEGORY_TYPE, 1);
                    data.putInt(KEY_I_OFFSET, (mEpisodeCount + 1));
                    mRequestType = 1;
                }

                data.putInt(KEY_I_LENGTH, API_REQUEST_PARTIALLY_COUNT);
                sendMessage(MSG_REQUEST_IMAGE_LIST_API, data);
            }
        });

        stillRecyclerView.setAdapter(mStillsAdapter);
    }

    /**
     * sendMessage passes a null bundle for MSG_UPDATE_CONTENT_VIEW, which the handler never reads.
     */
    private Message createMessage(int action, Bundle bundle) {

        Message msg = new Message();
        msg.what = action;
        msg.setData(bundle);

        return msg;
    }

    /**
     * Must run before setActionBar and createDefaultLayout, which use these views.
     */
    private void intiView(View view) {
        mActionBar = view.findViewById(R.id.action_bar);
        stillRecyclerView = view.findViewById(R.id.stillsRecyclerView);
        mainStillsView = view.findViewById(R.id.mainStillsView);
    }

    /**
     * onCreate reads these arguments back. The image index and EST flag use literal keys rather
     * than constants, so both places must spell them the same way.
     */
    public static DetailStillsFragment newInstance(int contentId, int contentType, int imageIndex, boolean isEST) {
        DetailStillsFragment fragment = new DetailStillsFragment();
        Bundle data = new Bundle();
        data.putInt(KEY_I_CONTENT_ID, contentId);
        data.putInt(KEY_I_CONTENT_TYPE, contentType);
        data.putInt("KEY_I_IMAGE_INDEX", imageIndex);
        data.putBoolean("KEY_B_IS_EST", isEST);

        fragment.setArguments(data);
        return fragment;
    }

    /**
     * Picks the parser from the category the request was sent with: 1 groups images by episode,
     * and any other value appends a flat image list.
     */
    private void processImageListResponse(JSONObject response, int requestType) {

        if (requestType == 1) {
            processSortByEpisode(response);
        } else {
            processSortByImage(response);
        }
    }

    /**
     * Adds an episode header followed by that episode's images.
     */
    private void processSortByEpisode(JSONObject response) {
        try {

            JSONArray imageList = response.getJSONArray("imageList");

            int imageListLength = imageList.length();
            // An empty page marks the list as complete, and the next refresh hands that to the
            // adapter through mEnough.
            if (imageListLength == 0) {
                mEnough = true;
            }

            // Image element index
            int imageIndex = 0;

            for (int i = 0; i < imageListLength; i++) {

                // A non-object entry also marks the list complete, but the rest of this page is
                // still read.
                if (imageList.get(i) == null || (!(imageList.get(i) instanceof JSONObject))) {
                    mEnough = true;
                    continue;
                }

                JSONObject itemElement = (JSONObject) imageList.get(i);

                // A missing episode field still adds a header entry to the list.
                String episodeName = itemElement.optString("episode");

                mDataList.add(episodeName);
                // mEpisodeCount feeds the next page's offset, and mTotalItemCount counts headers
                // plus images for the loading rule. For example, an episode with 4 images adds 1
                // to the first and 5 to the second.
                mEpisodeCount++;
                mTotalItemCount++;

                // getJSONArray throws if imageUrlList is absent, sending control to the catch,
                // which empties the whole list, earlier pages included.
                JSONArray imageUrlList = itemElement.getJSONArray("imageUrlList");
                int imageUrlListLength = imageUrlList.length();

                for (int j = 0; j < imageUrlListLength; j++) {

                    if (imageUrlList.get(j) == null || (!(imageUrlList.get(j) instanceof JSONObject))) {
                        continue;
                    }

                    JSONObject detailItemElement = (JSONObject) imageUrlList.get(j);

                    ImageItem item = new ImageItem(detailItemElement);
                    item.setEpisode(episodeName);
                    // imageIndex restarts at 0 on each call, so the indexes run through one page,
                    // across its episodes, not across the whole list.
                    item.setIndex(imageIndex);

                    mDataList.add(item);
                    imageIndex++;
                    mTotalItemCount++;
                }
            }

            sendMessage(MSG_UPDATE_CONTENT_VIEW, null);

        } catch (JSONException exception) {
            // Any parse error discards every loaded entry and still posts a refresh, so the grid
            // shows empty.
            Log.e(TAG, "process API(image/list) response occur a error. Error  = " + exception.toString());
            if (mDataList != null) {
                mDataList.clear();
            }
            sendMessage(MSG_UPDATE_CONTENT_VIEW, null);
        }
    }

    /**
     * Walks the response the same way as processSortByEpisode but adds only ImageItem entries,
     * never headers. It leaves mEnough, mEpisodeCount and mTotalItemCount untouched, while each
     * image still carries its episode name.
     */
    private void processSortByImage(JSONObject response) {
        try {

            JSONArray imageList = response.getJSONArray("imageList");

            int imageListLength = imageList.length();

            // Image element index
            int imageIndex = 0;

            for (int i = 0; i < imageListLength; i++) {

                if (imageList.get(i) == null || (!(imageList.get(i) instanceof JSONObject))) {
                    continue;
                }

                JSONObject itemElement = (JSONObject) imageList.get(i);

                String episodeName = itemElement.optString("episode");

                JSONArray imageUrlList = itemElement.getJSONArray("imageUrlList");
                int imageUrlListLength = imageUrlList.length();

                for (int j = 0; j < imageUrlListLength; j++) {

                    if (imageUrlList.get(j) == null || (!(imageUrlList.get(j) instanceof JSONObject))) {
                        continue;
                    }

                    JSONObject detailItemElement = (JSONObject) imageUrlList.get(j);

                    ImageItem item = new ImageItem(detailItemElement);
                    item.setEpisode(episodeName);
                    item.setIndex(imageIndex);

                    mDataList.add(item);
                    imageIndex++;
                }
            }

            sendMessage(MSG_UPDATE_CONTENT_VIEW, null);

        } catch (JSONException exception) {
            Log.e(TAG, "process API(image/list) response occur a error. Error  = " + exception.toString());
            if (mDataList != null) {
                mDataList.clear();
            }
            sendMessage(MSG_UPDATE_CONTENT_VIEW, null);
        }
    }

    /**
     * The callbacks close over offset and categoryType, so the response is parsed with the
     * category it was requested with.
     */
    private void requestImageListApi(final int contentId, final int contentType, final int offset, final int length, final int categoryType) {

        APIParams imageListParams = new APIParams().setImageListParams(contentId, contentType, offset, length, categoryType, isEST);
        APIManager imageListApiManager = new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "image/list", imageListParams) {

            @Override
            public void onError(APIResponse response) {
                Log.e(TAG, "process API(image/list) response occur a error. Error  = " + response.toString());
                // A failed first page (offset 0) clears the list, and a failed later page keeps
                // what was already loaded. In both cases the view is refreshed.
                if (mDataList != null && offset == 0) {
                    mDataList.clear();
                }
                sendMessage(MSG_UPDATE_CONTENT_VIEW, null);
            }

            @Override
            public void onSuccess(APIResponse response) {
                Log.e(TAG, "process API(image/list) response success.");

                try {

                    // A missing response, JSON body or imageList key is turned into a
                    // JSONException so all three share the catch below, which clears the list
                    // whatever the offset.
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject responseData = response.getJsonData();
                    if (responseData == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if (!responseData.has("imageList")) {
                        throw new JSONException("Can't found Json Object key(imageList).");
                    }

                    // The count field, or 0 when it is absent; it is shown in the title and is the
                    // paging limit for image-sorted loads.
                    mResponseCount = responseData.optInt("count");
                    processImageListResponse(responseData, categoryType);

                } catch (JSONException exception) {
                    Log.e(TAG, "process API(image/list) response occur a exception. Exception  = " + exception.toString());
                    if (mDataList != null) {
                        mDataList.clear();
                    }
                    sendMessage(MSG_UPDATE_CONTENT_VIEW, null);
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Sets the plain title; updateContentView later replaces it with the title plus the count.
     */
    private void setActionBar() {

        if (mActionBar == null) {
            return;
        }

        mTitle = getString(R.string.detail_row_title_poster);
        mActionBar.setTitle(mTitle);
        mActionBar.setType(FActionBar.UI_TYPE_STILLS);
        mActionBar.addCastButton(1);

        ImageView closeIcon = mActionBar.getCloseIcon();
        closeIcon.setContentDescription(getString(R.string.closeBtn));
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires the host to be DetailStillsMainActivity, because the cast fails on any
                // other activity.
                DetailStillsMainActivity mainActivity = (DetailStillsMainActivity) getActivity();
                if (mainActivity != null) {
                    mainActivity.onBackPressed();
                }
            }
        });
    }

    private void updateContentView() {

        // For example, a count of 42 gives the poster title followed by "(42)".
        mTitle = String.format("%s(%d)", getString(R.string.detail_row_title_poster), mResponseCount);
        mActionBar.setTitle(mTitle);

        if (mStillsAdapter != null) {

            // Reset an out-of-range image index.
            if (mImageIndex >= mDataList.size()) {
                // For example, index 7 with 5 entries loaded becomes 0. The reset is permanent and
                // is checked on every refresh, so it can happen before the page holding that image
                // arrives.
                mImageIndex = 0;
            }

            mStillsAdapter.setDefaultPosition(mImageIndex);
            // Image-sorted loads are limited by the server's count, and episode-sorted loads by
            // the headers plus images counted so far.
            if (mRequestType == 2) {
                mStillsAdapter.setPartiallyLoadingRule(mResponseCount, API_REQUEST_PARTIALLY_RULE, mRequestType, mEnough);
            } else {
                mStillsAdapter.setPartiallyLoadingRule(mTotalItemCount, API_REQUEST_PARTIALLY_RULE, mRequestType, mEnough);
            }

            mStillsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle state) {
        super.onCreate(state);

        Bundle args = getArguments();
        if (args != null) {
            mContentId = args.getInt(KEY_I_CONTENT_ID);
            mContentType = args.getInt(KEY_I_CONTENT_TYPE);
            mImageIndex = args.getInt("KEY_I_IMAGE_INDEX");
            isEST = args.getBoolean("KEY_B_IS_EST", false);
        }

        // Drops any messages already queued on this handler before onCreateView posts the first
        // request.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.detail_stills_fragment_layout, container, false);
        intiView(view);
        setActionBar();

        // The list must exist before createDefaultLayout reads it. After that, the first page
        // (offset 0, 100 items, category 2) is posted.
        mDataList = new ArrayList();

        createDefaultLayout();

        Bundle firstLoadingData = new Bundle();
        firstLoadingData.putInt(KEY_I_CONTENT_ID, mContentId);
        firstLoadingData.putInt(KEY_I_CONTENT_TYPE, mContentType);
        firstLoadingData.putInt(KEY_I_OFFSET, 0);
        firstLoadingData.putInt(KEY_I_LENGTH, API_REQUEST_FIRST_COUNT);
        firstLoadingData.putInt(KEY_I_CATEGORY_TYPE, 2);
        // Recorded so that updateContentView applies the image-sorted loading rule to this first
        // page.
        mRequestType = 2;
        sendMessage(MSG_REQUEST_IMAGE_LIST_API, firstLoadingData);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        isOnAttach = true;
        // The host context must implement FragmentCallback, or this cast throws; onDetach clears
        // the reference.
        mFragmentCallback = (FragmentCallback) context;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        // With the handler null, any later sendMessage, such as one from an API callback that
        // arrives after destruction, does nothing.
        messageHandler = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isOnAttach = false;
        mFragmentCallback = null;
    }

    /**
     * Posts through messageHandler after a delay of time milliseconds; the message is silently
     * dropped once onDestroy has set the handler to null.
     */
    public void sendMessage(int action, Bundle data, int time) {

        if (messageHandler == null) {
            return;
        }

        Message msg = createMessage(action, data);
        messageHandler.sendMessageDelayed(msg, time);
    }

    public void sendMessage(int action, Bundle data) {
        // Posts at once, with a delay of 0.
        sendMessage(action, data, 0);
    }
}
