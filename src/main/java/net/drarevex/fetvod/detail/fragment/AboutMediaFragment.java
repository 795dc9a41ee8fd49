/*
 * Shows a media item's trailers, highlight scenes and poster images as three horizontal rows, each
 * filled from its own JSON endpoint. updateContent, called from onCreateView and from update,
 * bumps a generation counter, clears the completion bits, resets the three lists and fires the
 * trailer, scenes and image requests together. Each request's callbacks first drop any reply whose
 * captured generation is stale, then parse into the matching list and redraw that row through its
 * update*View method. Each onFinish sets one bit in mCheckApiCompleted; once all three bits are
 * set and every list is empty, the registered listener gets onNoDataEvent. Trailer and scene taps
 * go to that listener, while poster taps and "more" buttons open other screens directly.
 */
package net.drarevex.fetvod.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ImageItem;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.intent.DetailStillsActivityIntent;
import net.drarevex.fetvod.tool.intent.DetailTrailerActivityIntent;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutMediaFragment extends Fragment {

    public final static String TAG = "AboutMediaFragment";

    /**
     * The trailer and scene parsers stop adding items once their list reaches these caps, so each
     * of those rows holds at most four entries while its title still shows the server's full
     * count; ROW_MAX_COUNT simply takes the scenes value.
     */
    public static final int ROW_MAX_COUNT_TRAILER = 4;
    public static final int ROW_MAX_COUNT_SCENES = 4;
    public static final int ROW_MAX_COUNT_STILLS = 4;
    public static final int ROW_MAX_COUNT = ROW_MAX_COUNT_SCENES;
    /**
     * Argument keys read back in onCreate: the video content is stored as a Parcelable, offset and
     * count as ints.
     */
    public static final String KEY_O_VIDEO_CONTENT = "KEY_I_VIDEO_CONTENT";
    public static final String KEY_I_OFFSET = "KEY_I_OFFSET";
    public static final String KEY_I_COUNT = "KEY_I_COUNT";

    /**
     * Union of the three completion bits below: 0x01 | 0x02 | 0x04 = 7, so mCheckApiCompleted
     * masked with it equals 7 only after the trailer, scenes and image requests have all finished.
     */
    private static final int FLAG_API_COMPLETED = 7;
    private static final int FLAG_TRAILER_API_COMPLETED = 0x01;
    private static final int FLAG_SCENES_API_COMPLETED = 0x02;
    private static final int FLAG_POSTER_IMAGE_API_COMPLETED = 0x04;

    public interface OnAboutMediaEventListener {
        void onTrailerVideoClick(VideoPoster videoPoster, int position);
        void onSceneVideoClick(VideoPoster videoPoster, int position);
        void onNoDataEvent();
    }

    private VideoContent mVideoContent;
    private int mOffset;
    private int mCount;
    private OnAboutMediaEventListener mOnAboutMediaEventListener;
    private ArrayList<VideoPoster> mTrailerList;
    private ArrayList<VideoPoster> mScenesList;
    private ArrayList<ImageItem> mPosterImageList;
    /**
     * Totals taken from each endpoint's "count" field, used in row titles and to decide whether a
     * "more" button is shown; they can exceed the list sizes, which the parsers cap.
     */
    private int mSceneCount;
    private int mPosterImageCount;
    private int mTrailerCount;

    /**
     * Bit set of finished requests, reset to 0 by updateContent. mRequestGeneration is incremented
     * on each updateContent, so callbacks from an earlier load, which captured the old value,
     * return without touching any state.
     */
    private int mCheckApiCompleted;
    private int mRequestGeneration;

    private LinearLayout mContentLayout;
    private HorizontalRowView mTrailerRow;
    private HorizontalRowView mScenesRow;
    private HorizontalRowView mPosterImagesRow;

    /**
     * Called from every onFinish, so the check can only pass on whichever request finishes last,
     * and only if nothing at all was found.
     */
    private void checkApiData() {
        if(isNoApiData()) {
            if(mOnAboutMediaEventListener != null) {
                mOnAboutMediaEventListener.onNoDataEvent();
            }
        }
    }

    /**
     * True only when all three flags are set and every list is null or empty. Example: trailers
     * and scenes finished with 0 items each but images still pending gives a mask of 0x03, so this
     * stays false until the image request finishes.
     */
    private boolean isNoApiData() {
        if((mCheckApiCompleted & FLAG_API_COMPLETED ) == FLAG_API_COMPLETED
            && (mTrailerList == null || mTrailerList.size() == 0)
            && (mScenesList == null || mScenesList.size() == 0)
            && (mPosterImageList == null || mPosterImageList.size() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the fragment with only the content; onCreate then falls back to offset 0 and count 4.
     */
    public static AboutMediaFragment newInstance(VideoContent videoContent){
        Bundle args = new Bundle();
        AboutMediaFragment fragment = new AboutMediaFragment();
        args.putParcelable(KEY_O_VIDEO_CONTENT, videoContent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Variant that also stores the offset and count passed on to all three list requests as their
     * from and size values.
     */
    public static AboutMediaFragment newInstance(VideoContent videoContent, int offset, int count){
        Bundle args = new Bundle();
        AboutMediaFragment fragment = new AboutMediaFragment();
        args.putParcelable(KEY_O_VIDEO_CONTENT, videoContent);
        args.putInt(KEY_I_OFFSET, offset);
        args.putInt(KEY_I_COUNT, count);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the poster images. The generation is captured now, so a reply arriving after a newer
     * updateContent is ignored in all three callbacks.
     */
    private void requestImageListApi(int episodeId, int sort, int from, int size, int type) {
        final int generation = mRequestGeneration;
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "image/list",
                new APIParams().setImageListParams(episodeId, sort, from, size, type)) {
            @Override
            public void onSuccess(APIResponse response) {
                if(generation != mRequestGeneration) {
                    return;
                }
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jsonData = response.getJsonData();

                    if (jsonData == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if (!jsonData.has("imageList")) {
                        throw new JSONException("Can't found Json Object key(imageList).");
                    }

                    // Clearing an existing list means a reply replaces earlier images rather than
                    // appending to them.
                    if(mPosterImageList == null) {
                        mPosterImageList = new ArrayList<>();
                    } else {
                        mPosterImageList.clear();
                    }

                    // optInt yields 0 if "count" is absent, which then shows "(0)" in the title
                    // and no "more" button.
                    mPosterImageCount = jsonData.optInt("count");

                    // The reply nests images by episode: each object in imageList carries an
                    // "episode" string and an "imageUrlList" array, and every object in that array
                    // becomes one ImageItem tagged with that episode. Entries that aren't JSON
                    // objects are skipped, a missing imageUrlList throws into the catch below, and
                    // unlike the trailer and scene parsers no cap is applied.
                    JSONArray episodeArray = jsonData.getJSONArray("imageList");
                    int episodeCount = episodeArray.length();
                    for(int i = 0; i < episodeCount; i++) {
                        if(episodeArray.get(i) != null && episodeArray.get(i) instanceof JSONObject) {
                            JSONObject episodeObject = (JSONObject) episodeArray.get(i);
                            String episode = episodeObject.optString("episode");

                            JSONArray imageUrlListArray = episodeObject.getJSONArray("imageUrlList");
                            int imageUrlListCount = imageUrlListArray.length();
                            for(int j = 0; j < imageUrlListCount; j++) {
                                if(imageUrlListArray.get(j) != null && imageUrlListArray.get(j) instanceof JSONObject) {
                                    JSONObject imageUrlObject = (JSONObject) imageUrlListArray.get(j);

                                    ImageItem imageItem = new ImageItem(imageUrlObject);
                                    imageItem.setEpisode(episode);

                                    mPosterImageList.add(imageItem);
                                }
                            }
                        }
                    }

                    updatePosterImageView();

                } catch (JSONException e) {
                    // On any parse failure the partly built list is emptied and the row redrawn,
                    // so the row hides instead of showing a half-built set.
                    Log.e(TAG, "process API(image/list) response occur a exception. Exception  = " + e.toString());

                    if(mPosterImageList != null) {
                        mPosterImageList.clear();
                    }

                    updatePosterImageView();
                }
            }

            @Override
            public void onError(APIResponse response) {
                if(generation != mRequestGeneration) {
                    return;
                }
                // Same outcome as a parse failure: empty list, hidden row.
                Log.e(TAG, "process API(image/list) response occur a error. Error  = " + response.toString());

                if(mPosterImageList != null) {
                    mPosterImageList.clear();
                }

                updatePosterImageView();
            }

            @Override
            public void onFinish(APIResponse response) {
                if(generation != mRequestGeneration) {
                    return;
                }
                // The completion bit is set here rather than in onSuccess or onError, so it is
                // recorded whichever of those ran; checkApiData then sees the updated mask.
                mCheckApiCompleted |= FLAG_POSTER_IMAGE_API_COMPLETED;
                checkApiData();
            }
        };
    }

    /**
     * Loads highlight scenes with the same generation guard, parse and failure handling as the
     * image request.
     */
    private void requestScenesListApi(int episodeId, int sort, int from, int size) {
        final int generation = mRequestGeneration;
        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "scenes/list",
                new APIParams().setScenesListParam(episodeId, sort, from, size)) {
            @Override
            public void onSuccess(APIResponse response) {
                if(generation != mRequestGeneration) {
                    return;
                }
                try {
                    if(response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jsonData = response.getJsonData();

                    if(jsonData == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if(!jsonData.has("scenesList")) {
                        throw new JSONException("Can't found Json Object key(scenesList).");
                    }

                    mSceneCount = jsonData.optInt("count");

                    JSONArray scenesArray = jsonData.getJSONArray("scenesList");

                    int count = scenesArray.length();

                    if(mScenesList == null) {
                        mScenesList = new ArrayList<>();
                    } else {
                        mScenesList.clear();
                    }

                    // Stops once ROW_MAX_COUNT_SCENES items are added: with 10 scene objects in
                    // the reply only the first four are kept, while mSceneCount still holds the
                    // server's count of 10.
                    for(int i = 0; i < count && mScenesList.size() < ROW_MAX_COUNT_SCENES; i++) {
                        if(scenesArray.get(i) != null && scenesArray.get(i) instanceof JSONObject) {
                            JSONObject scenesObj = (JSONObject) scenesArray.get(i);
                            VideoPoster poster = new VideoPoster(scenesObj);
                            mScenesList.add(poster);
                        }
                    }

                    updateScenesView();

                } catch (JSONException e) {
                    e.printStackTrace();

                    Log.e(TAG, "process API(scenes/list) response occur a exception. Exception  = " + e.toString());

                    if(mScenesList != null) {
                        mScenesList.clear();
                    }

                    updateScenesView();
                }
            }

            @Override
            public void onError(APIResponse response) {
                if(generation != mRequestGeneration) {
                    return;
                }
                Log.e(TAG, "process API(scenes/list) response occur a error. Error  = " + response.toString());

                if(mScenesList != null) {
                    mScenesList.clear();
                }

                updateScenesView();
            }

            @Override
            public void onFinish(APIResponse response) {
                if(generation != mRequestGeneration) {
                    return;
                }
                mCheckApiCompleted |= FLAG_SCENES_API_COMPLETED;
                checkApiData();
            }
        };
    }

    /**
     * Loads trailers with the same guard and parse pattern, with the list capped at
     * ROW_MAX_COUNT_TRAILER.
     */
    private void requestTrailerListApi(int episodeId, int sort, int from, int size) {
        final int generation = mRequestGeneration;
        new APIManager(getContext(),
                APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "trailer/list",
                new APIParams().setTrailerListParams(episodeId, sort, from, size)) {
            @Override
            public void onSuccess(APIResponse response) {
                if(generation != mRequestGeneration) {
                    return;
                }
                try {
                    if(response == null) {
                        throw new JSONException("Response is null.");
                    }

                    JSONObject jsonData = response.getJsonData();

                    if(jsonData == null) {
                        throw new JSONException("Json Object is null.");
                    }

                    if(!jsonData.has("trailerList")) {
                        throw new JSONException("Can't found Json Object key(trailerList).");
                    }

                    mTrailerCount = jsonData.optInt("count");

                    JSONArray poster = jsonData.getJSONArray("trailerList");
                    int count = poster.length();
                    if(mTrailerList == null) {
                        mTrailerList = new ArrayList<>();
                    } else {
                        mTrailerList.clear();
                    }

                    for(int i = 0; i < count && mTrailerList.size() < ROW_MAX_COUNT_TRAILER; i++) {
                        if(poster.get(i) != null && poster.get(i) instanceof JSONObject) {
                            JSONObject trailerObj = (JSONObject) poster.get(i);
                            VideoPoster videoPoster = new VideoPoster(trailerObj);
                            mTrailerList.add(videoPoster);
                        }
                    }

                    updateTrailerView();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "process API(trailer/list) response occur a exception. Exception  = " + e.toString());

                    if(mTrailerList != null) {
                        mTrailerList.clear();
                    }

                    updateTrailerView();
                }
            }

            @Override
            public void onError(APIResponse response) {
                if(generation != mRequestGeneration) {
                    return;
                }
                Log.e(TAG, "process API(trailer/list) response occur a error. Error  = " + response.toString());

                if(mTrailerList != null) {
                    mTrailerList.clear();
                }

                updateTrailerView();
            }

            @Override
            public void onFinish(APIResponse response) {
                if(generation != mRequestGeneration) {
                    return;
                }
                mCheckApiCompleted |= FLAG_TRAILER_API_COMPLETED;
                checkApiData();
            }
        };
    }

    /**
     * Does nothing without content. Resetting the mask and bumping the generation must come before
     * the requests, so that old callbacks are ignored and the no-data check waits for all three
     * new replies.
     */
    private void updateContent() {
        if(mVideoContent == null) {
            return;
        }

        mCheckApiCompleted = 0;
        mRequestGeneration++;

        // contentId and contentType fill the first two request arguments, named episodeId and sort
        // in the request methods, and offset and count fill from and size.
        int contentId = mVideoContent.getContentId();
        int contentType = mVideoContent.getContentType();
        int offset = mOffset;
        int count = mCount;

        // Trailer video data
        mTrailerList = new ArrayList<>();
        // Each list is replaced with a fresh empty one before its request, so until replies arrive
        // isNoApiData treats that kind as empty and no earlier content lingers.
        requestTrailerListApi(contentId, contentType, offset, count);

        // Scenes video data
        mScenesList = new ArrayList<>();
        requestScenesListApi(contentId, contentType, offset, count);

        // Image data
        mPosterImageList = new ArrayList<>();
        requestImageListApi(contentId, contentType, offset, count, 2);
    }

    /**
     * Redraws the poster row from mPosterImageList. Returns early when there is no context or the
     * view isn't created yet, as when update runs before onCreateView; the data is then only drawn
     * by a later load such as the one onCreateView starts.
     */
    private void updatePosterImageView(){

        if ( getContext() == null ) {
            return;
        }

        if ( mPosterImagesRow == null ) {
            return;
        }

        // Visibility follows the list, but the row is still initialised, titled and given its data
        // even when hidden.
        if(mPosterImageList != null && mPosterImageList.size() != 0) {
            mPosterImagesRow.setVisibility(View.VISIBLE);
        } else {
            mPosterImagesRow.setVisibility(View.GONE);
        }

        mPosterImagesRow.init(9, 0, mPosterImageList);
        // Title is the label plus the reported total as text: a count of 42 shows "(42)", while 99
        // or more shows "(99+)" because the test is strictly below 99.
        mPosterImagesRow.setTitle(
            getString(R.string.detail_row_title_poster) +
                "(" +
                ((mPosterImageCount < 99) ? String.valueOf(mPosterImageCount) :"99+") +
                ")",
            "");

        mPosterImagesRow.setData(mPosterImageList);
        // position2 is passed as the starting index into the stills screen.
        mPosterImagesRow.setOnViewItemClickListener(new AdapterOnItemClickListener() {
            @Override
            public void onItemClick( int position1, int position2) {
                new DetailStillsActivityIntent(mVideoContent.getContentId(), mVideoContent.getContentType(), position2).go(getContext());
            }

            @Override
            public void onPartiallyLoading(){

            }
        });

        // The "more" button is added only when the server reports more than four images, and it
        // opens the stills screen at index 0; its text stays empty if the context is gone.
        if(mPosterImageCount > 4){
            String text = "";
            if ( getContext() != null ) {
                text = getString(R.string.imageMoreBtn);
            }
            mPosterImagesRow.setMoreButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new DetailStillsActivityIntent(mVideoContent.getContentId(), mVideoContent.getContentType(), 0).go(getContext());
                }
            }, text);
        }
    }

    /**
     * Redraws the scenes row with the same guards and title format as the poster row.
     */
    private void updateScenesView() {

        if ( getContext() == null ) {
            return;
        }

        if ( mScenesRow == null ) {
            return;
        }

        if(mScenesList != null && mScenesList.size() != 0) {
            mScenesRow.setVisibility(View.VISIBLE);
        } else {
            mScenesRow.setVisibility(View.GONE);
        }

        mScenesRow.init(10, 0, mScenesList);
        mScenesRow.setTitle(
            getString(R.string.detail_row_title_high_light) +
                "(" +
                ((mSceneCount < 99) ? String.valueOf(mSceneCount) : "99+") +
                ")",
            "");
        mScenesRow.setData(mScenesList);
        mScenesRow.setOnViewItemClickListener(new AdapterOnItemClickListener() {
            @Override
            public void onItemClick( int position1, int position2) {

                // Taps are dropped when no listener is set or position2 falls outside the current
                // list, which can happen if a newer load cleared the list after the row was drawn.
                if(mOnAboutMediaEventListener == null) {
                    return;
                }

                if(mScenesList == null) {
                    return;
                }

                if(mScenesList.size() <= position2) {
                    return;
                }

                VideoPoster poster = mScenesList.get(position2);

                mOnAboutMediaEventListener.onSceneVideoClick(poster, position2);

            }

            @Override
            public void onPartiallyLoading(){

            }
        });
        // Shown only when the reported total exceeds the scene cap, for example a count of 5
        // against the cap of 4.
        if(mSceneCount > ROW_MAX_COUNT_SCENES){
            String text = "";
            if ( getContext() != null ) {
                text = getString(R.string.scenesMoreBtn);
            }
            mScenesRow.setMoreButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1 opens the scenes list
                    new DetailTrailerActivityIntent(1, mVideoContent).go(getContext());
                }
            }, text);
        }
    }

    /**
     * Redraws the trailer row. Unlike the other rows it also requires isAdded, and it posts the
     * work to the main looper so the row changes on the main thread in a later loop; the runnable
     * checks isAdded again because the fragment may be detached by then.
     */
    private void updateTrailerView() {

        if ( !isAdded() || getContext() == null ) {
            return;
        }

        if ( mTrailerRow == null ) {
            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ( !isAdded() ) {
                    return;
                }
                // Init, title, data and click listener are set only when trailers exist; an empty
                // list just hides the row.
                if(mTrailerList!=null && mTrailerList.size() != 0) {
                    mTrailerRow.setVisibility(View.VISIBLE);
                    mTrailerRow.init(8, 0, mTrailerList);
                    mTrailerRow.setTitle(
                        getString(R.string.detail_row_title_trailer) +
                            "(" +
                            ((mTrailerCount < 99) ? String.valueOf(mTrailerCount) : "99+") +
                            ")",
                        "");
                    mTrailerRow.setData(mTrailerList);
                    mTrailerRow.setOnViewItemClickListener(new AdapterOnItemClickListener() {
                        @Override
                        public void onItemClick( int position1, int position2) {

                            if(mOnAboutMediaEventListener == null) {
                                return;
                            }

                            if(mTrailerList == null) {
                                return;
                            }

                            if(mTrailerList.size() <= position2) {
                                return;
                            }

                            VideoPoster poster = mTrailerList.get(position2);

                            mOnAboutMediaEventListener.onTrailerVideoClick(poster, position2);

                        }

                        @Override
                        public void onPartiallyLoading(){

                        }
                    });
                    // No "more" button when the content is play-limited and the device uses sDRM
                    if(mTrailerCount > ROW_MAX_COUNT_TRAILER && !(mVideoContent.getPlayLimitation() == 1 && SharedPreferencesGetter.issDrm() == 1)){
                        // Reached, for example, with a reported count of 6 on content whose play
                        // limitation isn't 1, or where issDrm isn't 1; the button text stays empty
                        // if the context is gone.
                        String text = "";
                        if ( getContext() != null ) {
                            text = getString(R.string.trailerMoreBtn);
                        }
                        mTrailerRow.setMoreButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 0 opens the trailer list
                                new DetailTrailerActivityIntent(0, mVideoContent).go(getContext());
                            }
                        }, text);
                    }
                } else {
                    mTrailerRow.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Without arguments or missing keys, mVideoContent stays null so updateContent does nothing,
     * the offset defaults to 0 and the count to 4, matching the row caps.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();

        if (args != null) {
            mVideoContent = args.getParcelable(KEY_O_VIDEO_CONTENT);
            mOffset = args.getInt(KEY_I_OFFSET, 0);
            mCount = args.getInt(KEY_I_COUNT, 4);
        }
    }

    /**
     * The three rows are bound before updateContent runs, because each update*View method returns
     * early while its row is still null.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.about_media_fragment_layout, container, false);

        mContentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
        mTrailerRow = (HorizontalRowView) view.findViewById(R.id.trailerRowView);
        mScenesRow = (HorizontalRowView) view.findViewById(R.id.sceneRowView);
        mPosterImagesRow = (HorizontalRowView) view.findViewById(R.id.posterImageRowView);

        updateContent();

        return view;
    }

    /**
     * Replaces the content and starts a new load; replies still pending for the previous content
     * are discarded through the generation counter.
     */
    public void update(VideoContent videoContent) {
        mVideoContent = videoContent;
        updateContent();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The listener receives trailer and scene taps and the no-data event; with none set, those
     * events are dropped.
     */
    public void setOnAboutMediaEventListener(OnAboutMediaEventListener listener) {
        mOnAboutMediaEventListener = listener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

}
