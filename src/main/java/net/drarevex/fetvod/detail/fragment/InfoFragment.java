/*
 * Shows the detail information for one video: its artists grouped into titled sections, its
 * content and category tags, its awards, a TV rating or movie box-office line, a short and a long
 * introduction, and an activity banner fetched from the "placement/activity" endpoint. The video
 * arrives in the arguments via newInstance, is read in onCreate, and is rendered by updateContent
 * once onCreateView has bound the views; update() swaps in a new video and renders again. Artist,
 * tag and banner clicks are forwarded to an optional OnInfoEventListener. mFridayActivityPlacement
 * is shared state: the API callbacks write it, and the banner view and the analytics calls read
 * it.
 */
package net.drarevex.fetvod.detail.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.Artist;
import net.drarevex.fetvod.object.ArtistGroup;
import net.drarevex.fetvod.object.Award;
import net.drarevex.fetvod.object.Category;
import net.drarevex.fetvod.object.ContentTag;
import net.drarevex.fetvod.object.FridayActivityPlacement;
import net.drarevex.fetvod.object.VideoContent;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.ArtistFactory;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.ui.ArtistCategoryLayout;
import net.drarevex.fetvod.ui.searchText.SearchButtonView;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoFragment extends Fragment {
    public static final String TAG = "InfoFragment";

    /**
     * Bundle key under which newInstance stores the parcelable VideoContent and onCreate reads it
     * back.
     */
    public static final String KEY_O_VIDEO_CONTENT = "KEY_O_VIDEO_CONTENT";

    /**
     * Optional receiver for click events; every use is null-checked, so clicks are ignored until
     * setOnInfoEventListener is called.
     */
    private OnInfoEventListener mOnInfoEventListener;
    private VideoContent mVideoContent;
    private LinearLayout mContentLayout;
    private LinearLayout mArtistLayout;
    private LinearLayout mAwardTitleLayout;
    private TextView mAwardContent;
    private ConstraintLayout mFridayActivityLayout;
    private TextView mRatingOnTv;
    private TextView mShortInstruction;
    private TextView mIntroduction;
    private TextView mBoxOffice;
    /**
     * Current banner data; null until the placement request or the CDN branch fills it, and an
     * empty placement URL means no banner is shown.
     */
    private FridayActivityPlacement mFridayActivityPlacement;
    private ImageView mImgActivity;
    private TextView mTxtActivity;

    public InfoFragment() {
    }

    /**
     * Passes the video through fragment arguments rather than a field, so onCreate can read it
     * again when the system recreates the fragment.
     */
    public static InfoFragment newInstance(VideoContent videoContent) {
        Bundle args = new Bundle();
        args.putParcelable(KEY_O_VIDEO_CONTENT, videoContent);
        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mVideoContent stays null and updateContent returns at once, leaving
        // the layout unfilled.
        if (getArguments() != null) {
            mVideoContent = getArguments().getParcelable(KEY_O_VIDEO_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.info_fragment_layout, container, false);
        mContentLayout = v.findViewById(R.id.contentLayout);
        mArtistLayout = v.findViewById(R.id.artistLayout);
        mAwardTitleLayout = v.findViewById(R.id.winnerTitle);
        mAwardContent = v.findViewById(R.id.winnerContent);
        mFridayActivityLayout = v.findViewById(R.id.friday_activity_layout);
        // The banner starts hidden and only becomes visible once updateFridayActivityView finds a
        // non-empty placement URL.
        mFridayActivityLayout.setVisibility(View.GONE);
        mImgActivity = v.findViewById(R.id.img_activity);
        mTxtActivity = v.findViewById(R.id.text_activity);
        mRatingOnTv = v.findViewById(R.id.txtRatingOnTv);
        mShortInstruction = v.findViewById(R.id.txtMovieTitle);
        mIntroduction = v.findViewById(R.id.plotContent);
        mBoxOffice = v.findViewById(R.id.txtBoxOffice);

        // Views are bound before this call because every process method returns early when its
        // view field is still null.
        updateContent();
        return v;
    }

    /**
     * May be called at any time; the view fields are null before onCreateView, and the view-based
     * steps then skip their work until the view exists.
     */
    public void update(VideoContent videoContent) {
        this.mVideoContent = videoContent;
        updateContent();
    }

    private void updateContent() {
        if (mVideoContent == null) return;

        if (mArtistLayout != null) {
            // Both the artist sections and the tag section are added into this same container, so
            // clearing it first keeps repeated updates from stacking duplicate sections.
            mArtistLayout.removeAllViews();
        }
        // Artists go in before tags, so the tag section always appears below the artist groups.
        processArtistInfo();
        processTag();
        processAwardInfo();
        // The banner request runs for every update, and its result arrives later through the
        // callbacks, independent of the synchronous steps that follow.
        requestPlacementActivityApi(mVideoContent.getContentId(), mVideoContent.getContentType());
        // Movies show box-office figures and everything else shows ratings, so only one of the two
        // lines is filled for a given video.
        if (mVideoContent.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) {
            // 電影
            processBoxOffice();
        } else {
            // 非電影
            processRatingOnTv();
        }
        processShortIntroduction();
        processIntroduction();
    }

    private void processArtistInfo() {
        if (mVideoContent == null) return;
        final ArrayList<Artist> artists = mVideoContent.getArtistList();
        if (artists == null) return;
        if (mArtistLayout == null) return;
        // Each group returned here becomes one titled section, and its list index is passed to
        // setIndex.
        ArrayList<ArtistGroup> groups = ArtistFactory.transferArrayListToArtistGroup(artists);
        int len = groups.size();

        for (int position = 0; position < len; position++) {
            ArtistGroup g = groups.get(position);
            ArtistCategoryLayout artistLayout = new ArtistCategoryLayout(getActivity());
            artistLayout.setIndex(position);
            artistLayout.setOnItemClickListener(new SearchButtonView.OnViewClickListener() {
                @Override
                public void onItemClick(View view, String keyword, int type) {
                    if (mOnInfoEventListener != null) {
                        mOnInfoEventListener.onArtistItemClick(view, keyword, type);
                    }
                }
            });

            artistLayout.setTitle(g.getName());
            artistLayout.addArtistView(g.getArtistArrayList());

            // A section is added only if checkEmpty() reports it has content, so groups without
            // visible artists leave no empty title behind.
            if (!artistLayout.checkEmpty()) {
                mArtistLayout.addView(artistLayout);
            }
        }
    }

    private void processTag() {
        if (mVideoContent == null || mArtistLayout == null) return;
        // One shared section holds both kinds of tags under a single title, and it is added only
        // if at least one tag view went in.
        ArtistCategoryLayout tagLayout = new ArtistCategoryLayout(getActivity());
        tagLayout.setTitle(getString(R.string.detail_tag_title));
        tagLayout.setOnItemClickListener(new SearchButtonView.OnViewClickListener() {
            @Override
            public void onItemClick(View view, String keyword, int type) {
                if (mOnInfoEventListener != null) {
                    mOnInfoEventListener.onTagItemClick(view, keyword, type);
                }
            }
        });

        // Content tags are added before category tags, which fixes their order inside the section.
        processContentTag(tagLayout);
        processCategoryTag(tagLayout);
        if (!tagLayout.checkEmpty()) {
            mArtistLayout.addView(tagLayout);
        }
        // resetTagCount is called after the add decision, so checkEmpty above sees the counts from
        // this pass.
        tagLayout.resetTagCount();
    }

    /**
     * Adds one category tag view per category in list order; a null list adds nothing.
     */
    private void processCategoryTag(ArtistCategoryLayout tagLayout) {
        if (mVideoContent == null) return;
        ArrayList<Category> categories = mVideoContent.getCategoryList();
        if (categories == null) return;

        final int len = categories.size();
        for (int i = 0; i < len; i++) {
            Category category = categories.get(i);
            tagLayout.addCategoryTagView(category);
        }
    }

    /**
     * Adds one content tag view per content tag in list order; a null list adds nothing.
     */
    private void processContentTag(ArtistCategoryLayout tagLayout) {
        if (mVideoContent == null) return;
        ArrayList<ContentTag> contentTags = mVideoContent.getContentTagList();
        if (contentTags == null) return;

        final int len = contentTags.size();
        for (int i = 0; i < len; i++) {
            ContentTag contentTag = contentTags.get(i);
            tagLayout.addContentTagView(contentTag);
        }
    }

    /**
     * The award block's visibility follows the result of processAwardText: shown only when award
     * text was built.
     */
    private void processAwardInfo() {
        if (mVideoContent == null) return;
        if (mAwardTitleLayout == null) return;
        // The title TextView is looked up inside the award title layout, so that layout must
        // contain a child with id titleView.
        TextView titleView = mAwardTitleLayout.findViewById(R.id.titleView);
        titleView.setText(getString(R.string.detail_video_info_award_title_text));
        if (processAwardText()) {
            mAwardTitleLayout.setVisibility(View.VISIBLE);
        } else {
            mAwardTitleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one line per award by joining main name, year and detail name with no separators,
     * e.g. values "A", "B", "C" give "ABC\n". Returns false and hides the text when the list is
     * null or empty.
     */
    private boolean processAwardText() {
        if (mVideoContent == null) return false;
        ArrayList<Award> awards = mVideoContent.getAwardsList();
        if (awards == null) return false;
        final int len = awards.size();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            Award award = awards.get(i);
            String mainName = award.getMainName();
            String detailName = award.getDetailName();
            String year = award.getYear();
            builder.append(mainName);
            builder.append(year);
            builder.append(detailName);
            builder.append("\n");
        }

        // Each award adds at least "\n", so the builder is empty only when the list had no
        // entries.
        if (builder.toString().isEmpty()) {
            mAwardContent.setVisibility(View.GONE);
            return false;
        }

        mAwardContent.setText(builder);
        mAwardContent.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Reports a banner event ("view" or "click") tagged with the service name, video name and
     * placement description; nothing is sent when analytics is unavailable or the placement URL is
     * empty.
     */
    private void processFridayActivityButtonAnalytics(String buttonStatus) {
        if (mVideoContent == null) return;
        if (mFridayActivityPlacement == null) return;
        String url = mFridayActivityPlacement.getPlacementUrl();
        int serviceType = mFridayActivityPlacement.getServiceType();
        String service;
        // Service types 1, 2 and 3 map to fixed service labels; any other value is reported under
        // the default label.
        switch (serviceType) {
            case 1:
                // 音樂
                service = "friDay音樂";
                break;
            case 2:
                // 遊戲
                service = "friDay雲遊戲";
                break;
            case 3:
                // 購物
                service = "friDay購物";
                break;
            default:
                service = "未知";
        }
        String name = mVideoContent.getChineseName();
        String label = mFridayActivityPlacement.getPlacementDescription();
        if (AppController.getInstance().getFirebaseAnalytics() != null && !TextUtils.isEmpty(url)) {
            AppController.getInstance().getFirebaseAnalytics()
                    .fridayActivityButtonAction(service, name, label, buttonStatus);
        }
    }

    /**
     * Chooses among four cases: both ratings empty hides the line; only one present shows that one
     * alone; both present are combined through the rating format string.
     */
    private void processRatingOnTv() {
        if (mRatingOnTv == null || mVideoContent == null) return;
        // Repeats the movie check made in updateContent, so the line is also hidden when this runs
        // for a movie.
        if (mVideoContent.getContentType() == AppConstant.CONTENT_TYPE_MOVIE) {
            // 電影
            mRatingOnTv.setVisibility(View.GONE);
            return;
        }

        boolean isTwRatingsEmpty = TextUtils.isEmpty(mVideoContent.getTwRatings());
        boolean isOrigRatingsEmpty = TextUtils.isEmpty(mVideoContent.getOrigRations());
        if (isTwRatingsEmpty && isOrigRatingsEmpty) {
            mRatingOnTv.setVisibility(View.GONE);
        } else if (isTwRatingsEmpty) {
            mRatingOnTv.setText(mVideoContent.getOrigRations());
            mRatingOnTv.setVisibility(View.VISIBLE);
        } else if (isOrigRatingsEmpty) {
            mRatingOnTv.setText(mVideoContent.getTwRatings());
            mRatingOnTv.setVisibility(View.VISIBLE);
        } else {
            mRatingOnTv.setText(
                    String.format(
                            getString(R.string.detail_video_info_rating_on_tv_text),
                            mVideoContent.getTwRatings(),
                            mVideoContent.getOrigRations()
                    )
            );
            mRatingOnTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the short introduction line when the text is null or empty, so no blank gap is left.
     */
    private void processShortIntroduction() {
        if (mVideoContent == null || mShortInstruction == null) return;
        if (TextUtils.isEmpty(mVideoContent.getShotIndrotuction())) {
            mShortInstruction.setVisibility(View.GONE);
        } else {
            mShortInstruction.setText(mVideoContent.getShotIndrotuction());
            mShortInstruction.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the plot text as given, without hiding the view when it is empty.
     */
    private void processIntroduction() {
        if (mVideoContent == null || mIntroduction == null) return;
        String introduction = mVideoContent.getIntroduction();
        mIntroduction.setText(introduction);
    }

    /**
     * Only reached from updateContent after its null check on mVideoContent, so the video is known
     * to be non-null here. Chooses among four cases: neither figure hides the line, one figure is
     * formatted alone, both are each formatted and then joined with the combined format string.
     */
    private void processBoxOffice() {
        if (mBoxOffice == null) return;
        String twBoxOffice = mVideoContent.getTwBoxOffice();
        String globalBoxOffice = mVideoContent.getGlobalBoxOffice();

        if (TextUtils.isEmpty(twBoxOffice)) {
            if (TextUtils.isEmpty(globalBoxOffice)) {
                // 兩個都無資料
                mBoxOffice.setVisibility(View.GONE);
            } else {
                // 國外賣座金額 tw = ""; global ！＝ ""
                mBoxOffice.setText(getString(R.string.detail_video_info_global_box_office_text, globalBoxOffice));
                mBoxOffice.setVisibility(View.VISIBLE);
            }
        } else {
            if (TextUtils.isEmpty(globalBoxOffice)) {
                // 國內賣座金額
                mBoxOffice.setText(getString(R.string.detail_video_info_tw_box_office_text, twBoxOffice));
                mBoxOffice.setVisibility(View.VISIBLE);
            } else {
                // 國內、外賣座金額
                String twBox = getString(R.string.detail_video_info_tw_box_office_text, twBoxOffice);
                String gBox = getString(R.string.detail_video_info_global_box_office_text, globalBoxOffice);
                mBoxOffice.setText(String.format(getString(R.string.detail_video_info_box_office_text), twBox, gBox));
                mBoxOffice.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Every path ends with mFridayActivityPlacement non-null; on failure or in CDN builds its URL
     * is empty, which updateFridayActivityView treats as "no banner".
     */
    private void requestPlacementActivityApi(int contentId, int contentType) {
        // CDN builds skip the placement request
        boolean isCdn = AppConfiguration.isCdn();
        if (isCdn) {
            // Reusing an existing placement and clearing only its URL keeps a banner from a
            // previous video from staying valid.
            if (mFridayActivityPlacement == null) {
                mFridayActivityPlacement = new FridayActivityPlacement();
            } else {
                mFridayActivityPlacement.setPlacementUrl("");
            }

            // The CDN branch does not call updateFridayActivityView, so the banner keeps whatever
            // visibility it already has, hidden from onCreateView.
            return;
        }

        APIParams apiParams = new APIParams().setPlacementActivityParams(contentId, contentType);

        // Nothing further is called on the created APIManager; results arrive only through the
        // overridden callbacks below.
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "placement/activity", apiParams) {

            @Override
            public void onSuccess(APIResponse response) {
                // Each missing piece (response, JSON body, "activity" key) is raised as a
                // JSONException so that one catch block handles all of them the same way.
                try {
                    if (response == null) {
                        throw new JSONException("Response is null.");
                    }
                    JSONObject jsonObject = response.getJsonData();
                    if (jsonObject == null) {
                        throw new JSONException("Json Object is null.");
                    }
                    if (!jsonObject.has("activity")) {
                        throw new JSONException("Can't found Json Object key(activity).");
                    }
                    jsonObject = jsonObject.optJSONObject("activity");
                    mFridayActivityPlacement = new FridayActivityPlacement(jsonObject);
                    // An empty description is replaced with the default string before the "view"
                    // event, so analytics and the banner text use the same label.
                    if (TextUtils.isEmpty(mFridayActivityPlacement.getPlacementDescription())) {
                        String defaultDescription = AppController.getInstance().getString(R.string.i_want_to_go);
                        mFridayActivityPlacement.setPlacementDescription(defaultDescription);
                    }
                    // The "view" event is sent before the banner is drawn; it is skipped when the
                    // URL is empty.
                    processFridayActivityButtonAnalytics("view");
                    updateFridayActivityView();
                } catch (JSONException e) {
                    Log.e(InfoFragment.TAG, "process API(placement/activity) response occur a exception. Exception" +
                                    "  = " + e.toString());
                    // Same reset as in the CDN and error paths, followed by a redraw so that a
                    // banner shown earlier is hidden.
                    if (mFridayActivityPlacement == null) {
                        mFridayActivityPlacement = new FridayActivityPlacement();
                    } else {
                        mFridayActivityPlacement.setPlacementUrl("");
                    }
                    updateFridayActivityView();
                }
            }

            @Override
            public void onError(APIResponse response) {
                // On a failed request the placement is reset to an empty URL and the banner is
                // redrawn, which hides it.
                if (mFridayActivityPlacement == null) {
                    mFridayActivityPlacement = new FridayActivityPlacement();
                } else {
                    mFridayActivityPlacement.setPlacementUrl("");
                }
                updateFridayActivityView();
            }

            @Override
            public void onFinish(APIResponse response) {
                // do nothing
            }
        };
    }

    /**
     * Returns without doing anything if the fragment has no context or the banner views are not
     * yet bound.
     */
    private void updateFridayActivityView() {
        Context context = getContext();
        if (context == null) return;
        if (mFridayActivityLayout == null || mTxtActivity == null || mImgActivity == null) return;
        // The view changes are posted to the main looper so they run on the UI thread whichever
        // thread called this method.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // This is read when the posted task runs, so it sees the latest placement even if
                // the field changed after posting.
                if (mFridayActivityPlacement == null) {
                    mFridayActivityLayout.setVisibility(View.GONE);
                    return;
                }
                String desc = mFridayActivityPlacement.getPlacementDescription();
                String url = mFridayActivityPlacement.getPlacementUrl();
                String imgUrl = mFridayActivityPlacement.getPlacementImageUrl();
                if (TextUtils.isEmpty(url)) {
                    mFridayActivityLayout.setVisibility(View.GONE);
                } else {
                    mFridayActivityLayout.setVisibility(View.VISIBLE);
                    // Falls back to the default label in case the placement was built without a
                    // description, as in the reset paths.
                    if (TextUtils.isEmpty(desc)) {
                        desc = getString(R.string.i_want_to_go);
                    }
                    mTxtActivity.setText(desc);

                    ImageLoader.loadFridayActivityImage(getContext(),
                            mImgActivity,
                            imgUrl);

                    // The click handler reads mFridayActivityPlacement when clicked, so it always
                    // reports the placement current at click time.
                    mFridayActivityLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            processFridayActivityButtonAnalytics("click");
                            if (mOnInfoEventListener != null) {
                                mOnInfoEventListener.onFridayPlacementActivityClick(v, mFridayActivityPlacement);
                            }
                        }
                    });
                }
            }
        });
    }

    public void setOnInfoEventListener(OnInfoEventListener onInfoEventListener) {
        this.mOnInfoEventListener = onInfoEventListener;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Callbacks for clicks in this view; the int argument is the type value the clicked item
     * reported.
     */
    public interface OnInfoEventListener {
        void onTagItemClick(View v, String keyword, int index);

        void onArtistItemClick(View v, String keyword, int index);

        void onFridayPlacementActivityClick(View v, FridayActivityPlacement placement);
    }
}
