package net.drarevex.fetvod.recommendation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ADItem;
import net.drarevex.fetvod.object.CabinetItem;
import net.drarevex.fetvod.object.FixedCabinetItem;
import net.drarevex.fetvod.object.PlayListItem;
import net.drarevex.fetvod.object.RecommendPoster;
import net.drarevex.fetvod.object.ReviewItem;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.object.WordCloudItem;
import net.drarevex.fetvod.player.MultiViewActivity;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.castComponents.remoteControl.CastRemoteActivity;
import net.drarevex.fetvod.service.e2etracking.E2ERequestBody;
import net.drarevex.fetvod.service.e2etracking.E2ETrackingManager;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.AdBannerOnClickParser;
import net.drarevex.fetvod.tool.CloudItemOnClickParser;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.tool.intent.CurateActivityIntent;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.LiveChannelIntent;
import net.drarevex.fetvod.tool.intent.LoginIntent;
import net.drarevex.fetvod.tool.intent.ReviewActivityIntent;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.InnerBrowser;
import net.drarevex.fetvod.ui.cloudText.CloudTextLayout;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;
import org.json.JSONObject;

public class RecommendMainFragment extends Fragment
{

    /**
     * Poster lists keyed by cabinet row position, 0 to 7. The cabinet rows read their data and
     * handle taps through this map. It is emptied when no cabinets arrive.
     */
    public SparseArray<ArrayList<VideoPoster>> posterListsByKey = new SparseArray<>();
    public int contentType;

    /**
     * Handler bound to the thread that creates the fragment, normally the main thread, so every
     * case may touch views directly. Each message code fills one home-page section. Most cases
     * start the same way: if the fragment is not attached, the same code is re-posted after 1000
     * ms and the case stops. The data is then applied once attachment is reported. The retry
     * repeats every second until attached, and stops only if the handler getter returns null.
     */
    @SuppressLint("HandlerLeak") private Handler mUIHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle = msg.getData();
            switch (msg.what)
            {
                case 0:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(0, 1000);
                        }
                        break;
                    }

                    // An empty or missing list hides the row rather than leaving an empty strip.
                    if (getLatestPosterList(RecommendMainFragment.this) == null || getLatestPosterList(RecommendMainFragment.this).size() == 0)
                    {
                        getLatestRowLayout(RecommendMainFragment.this).setVisibility(View.GONE);
                        break;
                    }

                    // Lists of 15 or more items mark the row for one-time partial loading; shorter
                    // lists are shown complete.
                    if (getLatestPosterList(RecommendMainFragment.this).size() >= 15)
                    {
                        getLatestRowLayout(RecommendMainFragment.this).setOneTimePartialLoaded(true);
                    }

                    getLatestRowLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                    getLatestRowLayout(RecommendMainFragment.this).setData(getLatestPosterList(RecommendMainFragment.this));
                    getLatestRowLayout(RecommendMainFragment.this).setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            VideoPoster videoPoster = (VideoPoster) getLatestPosterList(RecommendMainFragment.this).get(index2);
                            DetailActivityIntent intent = new DetailActivityIntent(videoPoster.getChineseName(), videoPoster.getContentId(), videoPoster.getContentType());
                            intent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_latest), videoPoster.getChineseName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case 1:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(1, 1000);
                        }
                        break;
                    }

                    // An empty cabinet list removes all cabinet rows, if the layout exists.
                    if (getCabinetItemList(RecommendMainFragment.this) == null || getCabinetItemList(RecommendMainFragment.this).size() == 0)
                    {
                        // An empty cabinet list drops every cached row and poster list, so a later
                        // non-empty pass rebuilds all rows from scratch.
                        posterListsByKey.clear();

                        if (getCabinetLayout(RecommendMainFragment.this) != null)
                        {
                            getCabinetLayout(RecommendMainFragment.this).removeAllViews();
                        }
                        break;
                    }
                    int childCount = getCabinetLayout(RecommendMainFragment.this).getChildCount();
                    int arrayListSize = getCabinetItemList(RecommendMainFragment.this).size();
                    // Surplus rows are removed from the last child down to the new size. Going
                    // backwards keeps the indices of the remaining children valid while views are
                    // removed.
                    if (childCount > arrayListSize)
                    {
                        for (int i = childCount - 1; i >= arrayListSize; i--)
                        {
                            View view = getCabinetLayout(RecommendMainFragment.this).getChildAt(i);

                            if (view != null)
                            {
                                view.setVisibility(View.GONE);
                            }

                            getCabinetLayout(RecommendMainFragment.this).removeView(view);
                        }
                    }

                    // The row list is rebuilt from scratch each pass. It then holds exactly the
                    // rows filled below, in display order.
                    setCabinetRowLayoutList(RecommendMainFragment.this, new ArrayList<HorizontalRowView>());
                    // At most 8 cabinet rows are built, whatever the list size. With 12 cabinets
                    // only the first 8 appear.
                    int max = Math.min(arrayListSize, 8);
                    HorizontalRowView horizontalRowView = null;
                    for (int index1 = 0; index1 < max; index1++)
                    {
                        // A missing child at this position means a new row is appended. Rows are
                        // added in order, so the current child count equals index1 here. Both the
                        // data key and the row index therefore match the cabinet position.
                        if (getCabinetLayout(RecommendMainFragment.this).getChildCount() <= index1)
                        {
                            horizontalRowView = new HorizontalRowView(getContext());
                            horizontalRowView.init(7, contentType, posterListsByKey.get(getCabinetLayout(RecommendMainFragment.this).getChildCount()));
                            horizontalRowView.setIndex(getCabinetLayout(RecommendMainFragment.this).getChildCount());

                            CabinetItem cabinetItem = (CabinetItem) getCabinetItemList(RecommendMainFragment.this).get(index1);

                            if (cabinetItem != null)
                            {
                                horizontalRowView.setMoreButtonListener(forwardMoreListIntent(RecommendMainFragment.this, cabinetItem.getName(), cabinetItem.getCabinetId(), 2, 0), index1);
                            }

                            getCabinetLayout(RecommendMainFragment.this).addView(horizontalRowView, getCabinetLayout(RecommendMainFragment.this).getChildCount());
                        } else
                        {
                            // An existing child is reused in place. Its index, data, and "more"
                            // target are reset from the cabinet at the same position.
                            horizontalRowView = (HorizontalRowView) getCabinetLayout(RecommendMainFragment.this).getChildAt(index1);
                            horizontalRowView.setIndex(index1);
                            horizontalRowView.setData(posterListsByKey.get(index1));

                            CabinetItem cabinetItem = (CabinetItem) getCabinetItemList(RecommendMainFragment.this).get(index1);

                            if (cabinetItem != null)
                            {
                                horizontalRowView.setMoreButtonListener(forwardMoreListIntent(RecommendMainFragment.this, cabinetItem.getName(), cabinetItem.getCabinetId(), 2, 0), index1);
                            }

                        }

                        // The cabinet is read again without a null check. The title needs a
                        // non-null entry even though the two branches above tolerate null.
                        CabinetItem cabinetItem = (CabinetItem) getCabinetItemList(RecommendMainFragment.this).get(index1);
                        horizontalRowView.setTitle(cabinetItem.getName(), "");
                        horizontalRowView.setOnViewItemClickListener(new AdapterOnItemClickListener()
                        {
                            // The index1 here is the row index passed in by the view, not the loop
                            // variable it shadows. It keys both posterListsByKey and the cabinet
                            // list, so both must still be in row order when the tap happens.
                            @Override
                            public void onItemClick(int index1, int index2)
                            {
                                VideoPoster videoPoster = posterListsByKey.get(index1).get(index2);
                                DetailActivityIntent intent = new DetailActivityIntent(videoPoster.getChineseName(), videoPoster.getContentId(), videoPoster.getContentType());
                                intent.go(getContext());

                                if (AppController.getInstance().getFirebaseAnalytics() != null)
                                {
                                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(((CabinetItem) getCabinetItemList(RecommendMainFragment.this).get(index1)).getName(), videoPoster.getChineseName());
                                }
                            }

                            @Override
                            public void onPartiallyLoading()
                            {

                            }
                        });
                        getCabinetRowLayoutList(RecommendMainFragment.this).add(horizontalRowView);
                    }

                    break;
                case 2:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(2, 1000);
                        }
                        break;
                    }

                    // Without the word cloud layout the case ends quietly; no retry is scheduled.
                    if (getWordCloudRowLayout(RecommendMainFragment.this) == null)
                    {
                        break;
                    }

                    if (getWordCloudItemList(RecommendMainFragment.this) == null || getWordCloudItemList(RecommendMainFragment.this).size() == 0)
                    {
                        getWordCloudRowLayout(RecommendMainFragment.this).setVisibility(View.GONE);
                        break;
                    }

                    getWordCloudRowLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                    // Items are added to the cloud; existing words are not cleared here.
                    getWordCloudRowLayout(RecommendMainFragment.this).addItem(getWordCloudItemList(RecommendMainFragment.this));
                    getWordCloudRowLayout(RecommendMainFragment.this).setOnWordCloudItemClickListener(new CloudTextLayout.OnWordCloudItemClickListener()
                    {

                        @Override
                        public void onItemClick(WordCloudItem wordCloudItem)
                        {
                            Log.e("RecommendMainFragment", "wordCloudItem.getName() = " + wordCloudItem.getName());
                            Log.e("RecommendMainFragment", "wordCloudItem.getLinkType() = " + wordCloudItem.getLinkType());
                            Log.e("RecommendMainFragment", "wordCloudItem.getLinkValue() = " + wordCloudItem.getLinkValue());

                            CloudItemOnClickParser parser = new CloudItemOnClickParser(wordCloudItem);
                            parser.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                String name = wordCloudItem.getName();
                                // The cloud word is placed into a formatted analytics title,
                                // reported under the cloud row title.
                                String analyticsTitle = String.format(getString(R.string.word_cloud_name_title), name);
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_cloud), analyticsTitle);
                            }

                        }
                    });
                    break;
                case 3:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(3, 1000);
                        }

                        break;
                    }

                    if (getComingSoonPosterList(RecommendMainFragment.this) == null || getComingSoonPosterList(RecommendMainFragment.this).size() == 0)
                    {
                        getComingSoonRowLayout(RecommendMainFragment.this).setVisibility(View.GONE);
                        break;
                    }

                    // Same 15-item partial-loading threshold as the latest row.
                    if (getComingSoonPosterList(RecommendMainFragment.this).size() >= 15)
                    {
                        getComingSoonRowLayout(RecommendMainFragment.this).setOneTimePartialLoaded(true);
                    }
                    getComingSoonRowLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                    getComingSoonRowLayout(RecommendMainFragment.this).setData(getComingSoonPosterList(RecommendMainFragment.this));
                    getComingSoonRowLayout(RecommendMainFragment.this).setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            VideoPoster videoPoster = (VideoPoster) getComingSoonPosterList(RecommendMainFragment.this).get(index2);
                            DetailActivityIntent intent = new DetailActivityIntent(videoPoster.getChineseName(), videoPoster.getContentId(), videoPoster.getContentType());
                            intent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_upcoming), videoPoster.getChineseName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case 4:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(4, 1000);
                        }
                        break;
                    }

                    if (getAdItemList(RecommendMainFragment.this) == null || getAdItemList(RecommendMainFragment.this).size() == 0)
                    {
                        getAdRowLayout(RecommendMainFragment.this).setVisibility(View.GONE);
                        break;
                    }

                    getAdRowLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                    getAdRowLayout(RecommendMainFragment.this).setData(getAdItemList(RecommendMainFragment.this));
                    getAdRowLayout(RecommendMainFragment.this).setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            ADItem item = (ADItem) getAdItemList(RecommendMainFragment.this).get(index2);
                            AdBannerOnClickParser parser = new AdBannerOnClickParser(item);
                            parser.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                // A null ad item still reports analytics with an empty banner
                                // name.
                                String banner_name = (item == null) ? ("") : (item.getName());
                                String analyticsTitle = String.format(getString(R.string.banner_name_title), banner_name);
                                // Ad clicks are reported under the cloud row title string.
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_cloud), analyticsTitle);
                            }
                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case 5:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(5, 1000);
                        }
                        break;
                    }

                    if (getReviewItemList(RecommendMainFragment.this) == null || getReviewItemList(RecommendMainFragment.this).size() == 0)
                    {
                        getMovieReviewRow(RecommendMainFragment.this).setVisibility(View.GONE);
                        break;
                    }

                    // Reviews use a lower threshold of 10 items for partial loading.
                    if (getReviewItemList(RecommendMainFragment.this).size() >= 10)
                    {
                        getMovieReviewRow(RecommendMainFragment.this).setOneTimePartialLoaded(true);
                    }

                    getMovieReviewRow(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                    getMovieReviewRow(RecommendMainFragment.this).setData(getReviewItemList(RecommendMainFragment.this));
                    getMovieReviewRow(RecommendMainFragment.this).setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            ReviewItem reviewItem = (ReviewItem) getReviewItemList(RecommendMainFragment.this).get(index2);
                            String reviewName = reviewItem.getName();
                            int reviewId = reviewItem.getReviewId();
                            int reviewerId = reviewItem.getReviewerId();
                            ReviewActivityIntent reviewActivityIntent = new ReviewActivityIntent(reviewName, reviewId, reviewerId);
                            reviewActivityIntent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_movie_review), reviewItem.getName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case 6:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(6, 1000);
                        }
                        break;
                    }

                    // No history also hides the actor row. That row is shown again here whenever
                    // history exists, even before actor data arrives in code 17.
                    if (getHistoryItemList(RecommendMainFragment.this) == null || getHistoryItemList(RecommendMainFragment.this).size() == 0)
                    {
                        getHistoryRowLayout(RecommendMainFragment.this).setVisibility(View.GONE);
                        getRecommendByActorRowLayout(RecommendMainFragment.this).setVisibility(View.GONE);
                        break;
                    }

                    getHistoryRowLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                    getRecommendByActorRowLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);

                    // The notify view appears only when an activity exists, no bonus reminder is
                    // pending, the history is non-empty, and continue-play is not set. The inner
                    // checks repeat conditions already met above.
                    if (getActivity() != null)
                    {
                        if(!Utils.isNeedRemindBonus())
                        {
                            if (getHistoryItemList(RecommendMainFragment.this) != null)
                            {
                                if (getHistoryItemList(RecommendMainFragment.this).size() > 0)
                                {
                                    if (!SharedPreferencesGetter.getIsContinuePlay())
                                    {
                                        MainActivity mainActivity = ((MainActivity) getActivity());
                                        if (mainActivity != null)
                                        {
                                            mainActivity.showNotifyView();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    getHistoryRowLayout(RecommendMainFragment.this).setData(getHistoryItemList(RecommendMainFragment.this));
                    getHistoryRowLayout(RecommendMainFragment.this).setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            // The history list is read again at tap time, so a list emptied after
                            // binding makes the tap do nothing.
                            if (getHistoryItemList(RecommendMainFragment.this) == null)
                            {
                                return;
                            }

                            if (getHistoryItemList(RecommendMainFragment.this).size() == 0)
                            {
                                return;
                            }

                            PlayListItem playListItem = (PlayListItem) getHistoryItemList(RecommendMainFragment.this).get(index2);
                            int contentId = playListItem.getContentId();
                            int contentType = playListItem.getContentType();

                            // When the cast device is already playing this stream, the cast remote
                            // opens instead of the detail page.
                            if (AppController.getInstance().getCastManager().isCastPlayingSameVideo(playListItem.getStreamingId()))
                            {
                                if (getActivity() != null)
                                {
                                    Intent intent = new Intent(getActivity(), CastRemoteActivity.class);
                                    getActivity().startActivity(intent);
                                }
                            } else
                            {
                                // The title is left empty; only id and type identify the content.
                                new DetailActivityIntent("", contentId, contentType).go(getContext());
                            }

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.member_title_watched_recommend), playListItem.getChineseName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case 8:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(8, 1000);
                        }
                        break;
                    }

                    if (getPersonalRecommendItemList(RecommendMainFragment.this) == null || getPersonalRecommendItemList(RecommendMainFragment.this).size() == 0)
                    {
                        getSpecialRecommendRowLayout(RecommendMainFragment.this).setVisibility(View.GONE);
                        break;
                    }
                    // Same 15-item threshold for the personal row.
                    if (getPersonalRecommendItemList(RecommendMainFragment.this).size() >= 15)
                    {
                        getSpecialRecommendRowLayout(RecommendMainFragment.this).setOneTimePartialLoaded(true);
                    }

                    getSpecialRecommendRowLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                    getSpecialRecommendRowLayout(RecommendMainFragment.this).setData(getPersonalRecommendItemList(RecommendMainFragment.this));
                    getSpecialRecommendRowLayout(RecommendMainFragment.this).setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            if (getPersonalRecommendItemList(RecommendMainFragment.this).size() == 0)
                            {
                                return;
                            }

                            VideoPoster videoPoster = (VideoPoster) getPersonalRecommendItemList(RecommendMainFragment.this).get(index2);

                            int contentId = videoPoster.getContentId();
                            int contentType = videoPoster.getContentType();
                            String title = videoPoster.getChineseName();
                            String recommendId = getRecommendId(RecommendMainFragment.this);
                            // Content source "02" tags details opened from the personal
                            // recommendation row, together with its recommend id.
                            String contentSource = "02";

                            DetailActivityIntent detailActivityIntent = new DetailActivityIntent(title, contentId, contentType, recommendId, contentSource);
                            detailActivityIntent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                String recommendResponseMode;

                                // The analytics mode is "AI" only when metadata exists and its
                                // mode is exactly "AI". Missing metadata counts as "default".
                                if (getModelMetadata(RecommendMainFragment.this) != null && getModelMetadata(RecommendMainFragment.this).getMode().equals("AI"))
                                {
                                    recommendResponseMode = "AI";
                                } else
                                {
                                    recommendResponseMode = "default";
                                }

                                AppController.getInstance().getFirebaseAnalytics().clickUserRecommendList(getString(R.string.row_title_special_recommend), videoPoster.getChineseName(), recommendResponseMode);
                            }

                            // The end-to-end click event is sent only for the "AI" mode. Default
                            // recommendations are tracked by analytics alone.
                            if (getModelMetadata(RecommendMainFragment.this) != null)
                            {
                                if (getModelMetadata(RecommendMainFragment.this).getMode().equals("AI"))
                                {
                                    // Product ids are cleared from the metadata before it is
                                    // serialised into the tracking body, so the click event
                                    // carries the metadata without them. The clearing changes the
                                    // shared metadata object itself.
                                    getModelMetadata(RecommendMainFragment.this).clearProdIds();
                                    E2ERequestBody e2ERequestBody = new E2ERequestBody().setClick(SharedPreferencesGetter.getUID(), "friday_video_首頁", getModelMetadata(RecommendMainFragment.this).toJSONObject(), videoPoster.getContentType(), videoPoster.getContentId());
                                    E2ETrackingManager.send(getContext(), e2ERequestBody);
                                }
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });

                    break;
                case 9:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(9, 1000);
                        }
                        break;
                    }

                    // Event types 3 and 5 show hot content as a horizontal row and hide the pager.
                    // Every other type uses the pager.
                    if (AppConfiguration.getEventType() == 3 || AppConfiguration.getEventType() == 5)
                    {
                        getViewpagerMainLayout(RecommendMainFragment.this).setVisibility(View.GONE);

                        if (getRecommendPosterList(RecommendMainFragment.this) == null || getRecommendPosterList(RecommendMainFragment.this).size() == 0)
                        {
                            getRecommendRowLayout(RecommendMainFragment.this).setVisibility(View.GONE);
                            break;
                        }

                        getRecommendRowLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                        getRecommendRowLayout(RecommendMainFragment.this).setData(getRecommendPosterList(RecommendMainFragment.this));
                        getRecommendRowLayout(RecommendMainFragment.this).setOnViewItemClickListener(new AdapterOnItemClickListener()
                        {
                            @Override
                            public void onItemClick(int index1, int index2)
                            {
                                RecommendPoster poster = (RecommendPoster) getRecommendPosterList(RecommendMainFragment.this).get(index2);

                                if (AppController.getInstance().getFirebaseAnalytics() != null)
                                {
                                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_hot), poster.getChineseName());
                                }

                                switch (poster.getContentType())
                                {
                                    // Types 1 to 4 all open the detail page, 5 opens a curated
                                    // page, 6 opens a URL, 8 a live channel, and 9 a jump page.
                                    // Other types ignore the tap.
                                    case 1:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case 2:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case 3:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case 4:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case 5:
                                        new CurateActivityIntent(poster.getChineseName(), poster.getContentId()).go(getContext());
                                        break;
                                    case 6:
                                        String url = poster.getUrl();
                                        // A URL opens either in the in-app browser with the poster
                                        // name as title, or through the system view action chosen
                                        // by the platform.
                                        if (poster.isInnerBrowser())
                                        {
                                            Intent innerBrowserIntent = new Intent(getContext(), InnerBrowser.class);
                                            innerBrowserIntent.putExtra("INNER_BROWSER_URL", url);
                                            innerBrowserIntent.putExtra("INNER_BROWSER_TITLE", poster.getChineseName());
                                            startActivity(innerBrowserIntent);
                                        } else
                                        {
                                            Uri browserUrl = Uri.parse(url);
                                            Intent implicitlyIntent = new Intent(Intent.ACTION_VIEW, browserUrl);
                                            startActivity(implicitlyIntent);
                                        }
                                        break;
                                    case 8:
                                        int newsPackageId = poster.getChannelId();
                                        // Channel ids of 0 or less do nothing on tap.
                                        if (newsPackageId > 0)
                                        {
                                            // The live-channel request result arrives through
                                            // these callbacks. An error response shows a dialog
                                            // whose only action is to dismiss. A null error is
                                            // ignored.
                                            new LiveChannelIntent(getActivity(), newsPackageId) {
                                                @Override
                                                public void onIntentError(APIResponse errorResponse) {
                                                    if (errorResponse != null) {
                                                        FDialog.newInstance(131072)
                                                                .setMessageText(errorResponse.getMessage())
                                                                .setPositiveButtonText(getString(R.string.alert_confirm))
                                                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                                                    @Override
                                                                    public void onDismiss() {

                                                                    }

                                                                    @Override
                                                                    public void onMoreActionButtonClick(FDialog dialog) {

                                                                    }

                                                                    @Override
                                                                    public void onNegativeButtonClick(FDialog dialog) {

                                                                    }

                                                                    @Override
                                                                    public void onPositiveButtonClick(FDialog dialog) {
                                                                        dialog.dismiss();
                                                                    }
                                                                })
                                                                .show(getChildFragmentManager(), "FDialog");
                                                    }
                                                }

                                                @Override
                                                public void onIntentSuccess(Intent intent) {
                                                    // The channel intent starts only if the fragment
                                                    // still has an activity and an intent was produced.
                                                    if (getActivity() != null && intent != null) {
                                                        getActivity().startActivity(intent);
                                                    }
                                                }
                                            };
                                        }
                                        break;
                                    case 9:
                                        // Builds the jump target name. A channel number of -1
                                        // yields just "2"; any other value is appended after an
                                        // underscore, e.g. 37 gives "2_37".
                                        String lineTVName = (poster.getChannelNumId() == -1) ? String.valueOf(2) : String.format("%d_%d", 2, poster.getChannelNumId());
                                        JumpPageParser jumpPageParser = new JumpPageParser(getContext(), "", 12, lineTVName);
                                        jumpPageParser.go();
                                        break;
                                    default:
                                        break;
                                }
                            }

                            @Override
                            public void onPartiallyLoading()
                            {

                            }
                        });

                    } else
                    {
                        getViewpagerMainLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                        setRecommendViewPagerMargin();

                        // Without a pager, the handler returns before any hot content is bound.
                        if (getRecommendViewPager(RecommendMainFragment.this) == null)
                        {
                            Log.e("RecommendMainFragment", "View pager is null. ");
                            return;
                        }

                        // An empty hot list is never shown as blank. One placeholder poster of
                        // content type 6 is appended to the shared list itself, and the pager is
                        // set up without an indicator. The list is no longer empty on the next
                        // pass, so this branch runs once per list instance.
                        if (getRecommendPosterList(RecommendMainFragment.this).size() == 0)
                        {
                            RecommendPoster recommendPoster = new RecommendPoster((JSONObject) null);
                            recommendPoster.setContentType(6);
                            getRecommendPosterList(RecommendMainFragment.this).add(recommendPoster);
                            getRecommendViewPager(RecommendMainFragment.this).init(0, getRecommendPosterList(RecommendMainFragment.this), true, null);
                            break;
                        }
                        getCircleIndicator(RecommendMainFragment.this).init(getRecommendPosterList(RecommendMainFragment.this).size(), getRecommendViewPager(RecommendMainFragment.this), false);
                        getRecommendViewPager(RecommendMainFragment.this).init(0, getRecommendPosterList(RecommendMainFragment.this), true, getCircleIndicator(RecommendMainFragment.this));

                        final OnRecommendItemClickListener itemClickListener = new OnRecommendItemClickListener()
                        {
                            @Override
                            public void onItemClick(RecommendPoster poster, View view)
                            {
                                if (AppController.getInstance().getFirebaseAnalytics() != null)
                                {
                                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_hot), poster.getChineseName());
                                }

                                switch (poster.getContentType())
                                {
                                    case 1:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case 2:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case 3:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case 4:
                                        new DetailActivityIntent(poster.getChineseName(), poster.getContentId(), poster.getContentType()).go(getContext());
                                        break;
                                    case 5:
                                        new CurateActivityIntent(poster.getChineseName(), poster.getContentId()).go(getContext());
                                        break;
                                    case 6:
                                        String url = poster.getUrl();

                                        if (poster.isInnerBrowser())
                                        {
                                            Intent innerBrowserIntent = new Intent(getContext(), InnerBrowser.class);
                                            innerBrowserIntent.putExtra("INNER_BROWSER_URL", url);
                                            innerBrowserIntent.putExtra("INNER_BROWSER_TITLE", poster.getChineseName());
                                            startActivity(innerBrowserIntent);
                                        } else
                                        {
                                            Uri browserUrl = Uri.parse(url);
                                            Intent implicitlyIntent = new Intent(Intent.ACTION_VIEW, browserUrl);
                                            startActivity(implicitlyIntent);
                                        }

                                        break;
                                    case 8:
                                        int newsPackageId = poster.getChannelId();
                                        if (newsPackageId > 0)
                                        {
                                            new LiveChannelIntent(getActivity(), newsPackageId) {
                                                @Override
                                                public void onIntentError(APIResponse errorResponse) {
                                                    if (errorResponse != null) {
                                                        FDialog.newInstance(131072)
                                                                .setMessageText(errorResponse.getMessage())
                                                                .setPositiveButtonText(getString(R.string.alert_confirm))
                                                                .setDialogEventListener(new FDialog.DialogEventListener() {
                                                                    @Override
                                                                    public void onDismiss() {

                                                                    }

                                                                    @Override
                                                                    public void onMoreActionButtonClick(FDialog dialog) {

                                                                    }

                                                                    @Override
                                                                    public void onNegativeButtonClick(FDialog dialog) {

                                                                    }

                                                                    @Override
                                                                    public void onPositiveButtonClick(FDialog dialog) {
                                                                        dialog.dismiss();
                                                                    }
                                                                })
                                                                .show(getChildFragmentManager(), "FDialog");
                                                    }
                                                }

                                                @Override
                                                public void onIntentSuccess(Intent intent) {
                                                    if (getActivity() != null && intent != null){
                                                        getActivity().startActivity(intent);
                                                    }
                                                }
                                            };
                                        }
                                        break;
                                    case 9:
                                        // Same name rule as the row variant: -1 gives "2",
                                        // otherwise "2_<channel number>".
                                        String lineTVName = (poster.getChannelNumId() == -1) ? String.valueOf(2) : String.format("%d_%d", 2, poster.getChannelNumId());
                                        JumpPageParser jumpPageParser = new JumpPageParser(getContext(), "", 12, lineTVName);
                                        jumpPageParser.go();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        };

                        getRecommendViewPager(RecommendMainFragment.this).setOnItemClickListener(itemClickListener);

                        getViewpagerMainLayout(RecommendMainFragment.this).setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                int currentIndex = getRecommendViewPager(RecommendMainFragment.this).getCurrentItem();
                                // The pager pages through the posters cyclically, so its current
                                // item can exceed the list size. The remainder maps it back to a
                                // list index, e.g. item 23 with 5 posters gives index 3. This
                                // requires a non-empty list, which the placeholder branch above
                                // guarantees.
                                int realSize = currentIndex % getRecommendPosterList(RecommendMainFragment.this).size();

                                // A tap on the surrounding layout is routed through the same
                                // listener as a tap on the pager. The poster comes from the cyclic
                                // index and the view from the child at that index.
                                itemClickListener.onItemClick((RecommendPoster) getRecommendPosterList(RecommendMainFragment.this).get(realSize), getRecommendViewPager(RecommendMainFragment.this).getChildAt(realSize));
                            }
                        });

                        if (getRecommendViewPager(RecommendMainFragment.this) != null)
                        {
                            // Starts the cyclic pager on a page several laps in, so the user can
                            // swipe backwards immediately. With 5 posters it starts at item 20,
                            // which maps to poster 0.
                            getRecommendViewPager(RecommendMainFragment.this).setCurrentItem(getRecommendPosterList(RecommendMainFragment.this).size() * 4);
                        }
                    }

                    break;
                case 10:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(10, 1000);
                        }
                        break;
                    }

                    if (getMostViewItemList(RecommendMainFragment.this) == null || getMostViewItemList(RecommendMainFragment.this).size() == 0)
                    {
                        getMostViewRowLayout(RecommendMainFragment.this).setVisibility(View.GONE);
                        break;
                    }
                    // Same 15-item threshold for the most-viewed row.
                    if (getMostViewItemList(RecommendMainFragment.this).size() >= 15)
                    {
                        getMostViewRowLayout(RecommendMainFragment.this).setOneTimePartialLoaded(true);
                    }

                    getMostViewRowLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                    getMostViewRowLayout(RecommendMainFragment.this).setData(getMostViewItemList(RecommendMainFragment.this));
                    getMostViewRowLayout(RecommendMainFragment.this).setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            VideoPoster videoPoster = (VideoPoster) getMostViewItemList(RecommendMainFragment.this).get(index2);
                            DetailActivityIntent detailActivityIntent = new DetailActivityIntent(videoPoster.getChineseName(), videoPoster.getContentId(), videoPoster.getContentType());
                            detailActivityIntent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_popularity_ranking), videoPoster.getChineseName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case 11:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(11, 1000);
                        }
                        break;
                    }

                    // Missing player or event info ends the case without retry.
                    if (getEventPlayer(RecommendMainFragment.this) == null || getSpecialEventIndexInfo(RecommendMainFragment.this) == null)
                    {
                        return;
                    }

                    if(getRecommendRowLayout(RecommendMainFragment.this) != null)
                    {
                        if(getSpecialEventIndexInfo(RecommendMainFragment.this) != null)
                        {
                            // The row takes the event cabinet name as its title, and its "more"
                            // button opens the list with cabinet id -1.
                            getRecommendRowLayout(RecommendMainFragment.this).setTitle(getSpecialEventIndexInfo(RecommendMainFragment.this).getEventCabinetName(), "");
                            getRecommendRowLayout(RecommendMainFragment.this).setMoreButtonListener(forwardMoreListIntent(RecommendMainFragment.this, getSpecialEventIndexInfo(RecommendMainFragment.this).getEventCabinetName(), -1, 0, 0));
                        }
                    }

                    getEventPlayer(RecommendMainFragment.this).setBackground(getSpecialEventIndexInfo(RecommendMainFragment.this).getBackgroundImageUrl());
                    getEventPlayer(RecommendMainFragment.this).setShowViewCount(getSpecialEventIndexInfo(RecommendMainFragment.this).isShowViewCount());
                    getEventPlayer(RecommendMainFragment.this).setMarketingButton(getSpecialEventIndexInfo(RecommendMainFragment.this).getMarketingButtonList());
                    getEventPlayer(RecommendMainFragment.this).setPlayerHasBorder();
                    // Portrait uses an 18 dp margin on all sides; landscape uses 250 dp left and
                    // right and 25 dp top and bottom.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        getEventPlayer(RecommendMainFragment.this).setPlayerMargin(Utils.dpToPx(getActivity(), 18),Utils.dpToPx(getActivity(), 18),Utils.dpToPx(getActivity(), 18),Utils.dpToPx(getActivity(), 18));
                    }else
                    {
                        getEventPlayer(RecommendMainFragment.this).setPlayerMargin(Utils.dpToPx(getActivity(), 250),Utils.dpToPx(getActivity(), 25),Utils.dpToPx(getActivity(), 250),Utils.dpToPx(getActivity(), 25));
                    }
                    getEventPlayer(RecommendMainFragment.this).hideCastButton();
                    getEventPlayer(RecommendMainFragment.this).setEventName(getSpecialEventIndexInfo(RecommendMainFragment.this).getEventName());

                    // A player type of -1 means the event player is not ready yet. Code 12 is
                    // posted after 1000 ms and repeats the remaining setup without the attach
                    // check or the earlier decoration steps, which stay applied from this pass.
                    if (getEventPlayer(RecommendMainFragment.this).getPlayerType() == -1)
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(12, 1000);
                        }

                        return;
                    }

                    // When the login-reminder timeout has already passed, only the poster image is
                    // loaded and the timeout listener is told. Streaming info is never set in that
                    // case. Without a listener nothing is shown at all.
                    boolean userRemindLoginTimeOut = forwardIsDirectlyRemindLogin(RecommendMainFragment.this);

                    if (userRemindLoginTimeOut)
                    {
                        if (getTimeOutListener(RecommendMainFragment.this) != null)
                        {
                            getEventPlayer(RecommendMainFragment.this).loadPosterImage(getSpecialEventIndexInfo(RecommendMainFragment.this).getImageUrl());
                            getTimeOutListener(RecommendMainFragment.this).onRemindLoginMinutesTimeOut();
                        }

                        return;
                    }

                    getEventPlayer(RecommendMainFragment.this).setPlayerInfo(getSpecialEventIndexInfo(RecommendMainFragment.this).getSourceFrom(), getSpecialEventIndexInfo(RecommendMainFragment.this).getStreamingUrl(), getSpecialEventIndexInfo(RecommendMainFragment.this).getStreamingDashUrl(), getSpecialEventIndexInfo(RecommendMainFragment.this).getImageUrl());

                    // Source 1 gets the login flow: scroll touch handling, a poster button that
                    // opens login, and a scheduled reminder timeout. Other sources only get the
                    // player info.
                    if (getSpecialEventIndexInfo(RecommendMainFragment.this).getSourceFrom() == 1)
                    {
                        invokeSetScrollViewTouchListener(RecommendMainFragment.this);

                        getEventPlayer(RecommendMainFragment.this).setPosterButtonListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                LoginIntent intent = new LoginIntent(getActivity(), 1);
                                // Request code 200 identifies the login result when it comes back
                                // to this fragment.
                                startActivityForResult(intent, 200);
                            }
                        });

                        getEventPlayer(RecommendMainFragment.this).hideRemindLoginLayout();
                        invokePostRemindLoginTimeOut(RecommendMainFragment.this);
                    }

                    break;
                case 12:
                    // Code 12 is only posted by code 11 after the player reported type -1. It
                    // therefore skips the attach check, but still needs both the player and the
                    // event info.
                    if (getEventPlayer(RecommendMainFragment.this) == null || getSpecialEventIndexInfo(RecommendMainFragment.this) == null)
                    {
                        return;
                    }

                    // Mirrors the tail of code 11. Keep both in step when changing the login or
                    // streaming setup.
                    userRemindLoginTimeOut = forwardIsDirectlyRemindLogin(RecommendMainFragment.this);

                    if (userRemindLoginTimeOut)
                    {
                        if (getTimeOutListener(RecommendMainFragment.this) != null)
                        {
                            getEventPlayer(RecommendMainFragment.this).loadPosterImage(getSpecialEventIndexInfo(RecommendMainFragment.this).getImageUrl());
                            getTimeOutListener(RecommendMainFragment.this).onRemindLoginMinutesTimeOut();
                        }

                        return;
                    }

                    getEventPlayer(RecommendMainFragment.this).setPlayerInfo(getSpecialEventIndexInfo(RecommendMainFragment.this).getSourceFrom(), getSpecialEventIndexInfo(RecommendMainFragment.this).getStreamingUrl(), getSpecialEventIndexInfo(RecommendMainFragment.this).getStreamingDashUrl(), getSpecialEventIndexInfo(RecommendMainFragment.this).getImageUrl());

                    if (getSpecialEventIndexInfo(RecommendMainFragment.this).getSourceFrom() == 1)
                    {
                        invokeSetScrollViewTouchListener(RecommendMainFragment.this);

                        getEventPlayer(RecommendMainFragment.this).setPosterButtonListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                LoginIntent intent = new LoginIntent(getActivity(), 1);
                                startActivityForResult(intent, 200);
                            }
                        });

                        getEventPlayer(RecommendMainFragment.this).hideRemindLoginLayout();
                        invokePostRemindLoginTimeOut(RecommendMainFragment.this);
                    }

                    break;
                case 13:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(13, 1000);
                        }
                        break;
                    }

                    if (getFourKCounterItemList(RecommendMainFragment.this) == null || getFourKCounterItemList(RecommendMainFragment.this).size() == 0)
                    {
                        getFourKCounterLayout(RecommendMainFragment.this).setVisibility(View.GONE);
                        break;
                    }

                    // 15 or more items turn on partial loading, which drives the request in
                    // onOneTimePartiallyLoading below.
                    if (getFourKCounterItemList(RecommendMainFragment.this).size() >= 15)
                    {
                        getFourKCounterLayout(RecommendMainFragment.this).setOneTimePartialLoaded(true);
                    }

                    getFourKCounterLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                    // Image type 1 selects layout 24; every other value, including 0, selects 25.
                    int imageType = (getM4KCounterImageType(RecommendMainFragment.this) == 1) ? 24 : 25;
                    getFourKCounterLayout(RecommendMainFragment.this).init(imageType, contentType, getFourKCounterItemList(RecommendMainFragment.this));

                    getFourKCounterLayout(RecommendMainFragment.this).setData(getFourKCounterItemList(RecommendMainFragment.this));

                    final String title;

                    // An empty or null custom title falls back to the default 4K title string. The
                    // same title is reused for the "more" page and analytics.
                    if (TextUtils.isEmpty(getM4KCounterTitle(RecommendMainFragment.this)))
                    {
                        title = getString(R.string.four_k_counter_default_title);
                    } else
                    {
                        title = getM4KCounterTitle(RecommendMainFragment.this);
                    }

                    getFourKCounterLayout(RecommendMainFragment.this).setTitle(title, "");

                    // The "more" page source follows the same split: image type 1 gives 0,
                    // anything else gives 1.
                    int pageSource = (getM4KCounterImageType(RecommendMainFragment.this) == 1) ? 0 : 1;
                    getFourKCounterLayout(RecommendMainFragment.this).setMoreButtonListener(forwardMoreListIntent(RecommendMainFragment.this, title, 0, 11, pageSource), 1);
                    getFourKCounterLayout(RecommendMainFragment.this).setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int i, int j)
                        {
                            VideoPoster videoPoster = (VideoPoster) getFourKCounterItemList(RecommendMainFragment.this).get(j);

                            DetailActivityIntent detailActivityIntent = new DetailActivityIntent(videoPoster.getChineseName(), videoPoster.getContentId(), videoPoster.getContentType());
                            detailActivityIntent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(title, videoPoster.getChineseName());
                            }
                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });

                    getFourKCounterLayout(RecommendMainFragment.this).setOnScrollListener(new HorizontalRowView.OnScrollCallback()
                    {
                        @Override
                        public void onStateChanged(RecyclerView recyclerView, int newState)
                        {

                        }

                        @Override
                        public void onHorizontalRowItemVisible(int lastDx, int currentDx)
                        {

                        }

                        @Override
                        public void onOverHalfHorizontalRow()
                        {

                        }

                        @Override
                        public void onOneTimePartiallyLoading()
                        {

                            // The list may be gone by the time the row reaches its end, so a null
                            // list skips the request.
                            if (getFourKCounterItemList(RecommendMainFragment.this) == null)
                            {
                                return;
                            }

                            // More 4K items are requested only while the server-reported total
                            // exceeds what is already held. Once the held count reaches the total,
                            // scrolling to the end does nothing.
                            if (getM4KCounterCount(RecommendMainFragment.this) <= getFourKCounterItemList(RecommendMainFragment.this).size())
                            {
                                return;
                            }

                            // The next page starts right after the held items and asks for enough
                            // to reach 15 in all. With 10 held, offset is 10 and limit is 5.
                            int offset = getFourKCounterItemList(RecommendMainFragment.this).size();
                            int limit = 15 - getFourKCounterItemList(RecommendMainFragment.this).size();

                            invokeRequest4KCounterGetApi(RecommendMainFragment.this, offset, limit, false, 0, false);
                        }
                    });

                    break;
                case 14:
                    // Multi-view launch needs the multi-view info; without it nothing starts and
                    // nothing is queued.
                    if (getMultiViewInfo(RecommendMainFragment.this) == null)
                    {
                        return;
                    }

                    Intent intent;
                    intent = new Intent(getContext(), MultiViewActivity.class);
                    // CLEAR_TOP makes an existing multi-view activity in the task come to front,
                    // dropping activities above it instead of stacking a second copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("KEY_O_MULTI_VIEW_INFO", getMultiViewInfo(RecommendMainFragment.this));
                    intent.putExtra("KEY_B_IS_STOP_DOWNLOAD", getStopDownload(RecommendMainFragment.this));
                    intent.putExtra("KEY_O_MULTI_VIEW_CONFIG", getPlayConfig(RecommendMainFragment.this));

                    Activity activity = getActivity();

                    if (activity != null)
                    {
                        // Request code 201 identifies the multi-view result. The activity only
                        // starts when the fragment still has an activity.
                        activity.startActivityForResult(intent, 201);
                        activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    }

                    // The video content is pushed to the app queue even when no activity was
                    // available to start the player.
                    AppController.getInstance().getQueue().push(getVideoContent(RecommendMainFragment.this));
                    break;
                case 15:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(15, 1000);
                        }

                        break;
                    }

                    if (getCategoryRecommendItemList(RecommendMainFragment.this) == null || getCategoryRecommendItemList(RecommendMainFragment.this).size() == 0)
                    {
                        getCategoryRecommendRowLayout(RecommendMainFragment.this).setVisibility(View.GONE);
                        break;
                    }
                    // Same 15-item threshold for the category row.
                    if (getCategoryRecommendItemList(RecommendMainFragment.this).size() >= 15)
                    {
                        getCategoryRecommendRowLayout(RecommendMainFragment.this).setOneTimePartialLoaded(true);
                    }

                    getCategoryRecommendRowLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                    getCategoryRecommendRowLayout(RecommendMainFragment.this).setData(getCategoryRecommendItemList(RecommendMainFragment.this));
                    getCategoryRecommendRowLayout(RecommendMainFragment.this).setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            if (getCategoryRecommendItemList(RecommendMainFragment.this).size() == 0)
                            {
                                return;
                            }

                            VideoPoster videoPoster = (VideoPoster) getCategoryRecommendItemList(RecommendMainFragment.this).get(index2);

                            int contentId = videoPoster.getContentId();
                            int contentType = videoPoster.getContentType();
                            String title = videoPoster.getChineseName();
                            String recommendId = getCategoryRecommendId(RecommendMainFragment.this);
                            // Content source "06" tags details opened from the category
                            // recommendation row.
                            String contentSource = "06";

                            DetailActivityIntent detailActivityIntent = new DetailActivityIntent(title, contentId, contentType, recommendId, contentSource);
                            detailActivityIntent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickCategoryRecommendList(getString(R.string.row_title_category_recommend), videoPoster.getChineseName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });
                    break;
                case 16:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(16, 1000);
                        }
                        break;
                    }

                    // With no fixed cabinets, a non-null list is emptied and all fixed rows are
                    // removed from the layout.
                    if (getFixedCabinetItemList(RecommendMainFragment.this) == null || getFixedCabinetItemList(RecommendMainFragment.this).size() == 0)
                    {
                        if (getFixedCabinetItemList(RecommendMainFragment.this) != null)
                        {
                            getFixedCabinetItemList(RecommendMainFragment.this).clear();
                        }

                        if (getFixedCabinetLayout(RecommendMainFragment.this) != null)
                        {
                            getFixedCabinetLayout(RecommendMainFragment.this).removeAllViews();
                        }
                        break;
                    }

                    int currentChildCount = getFixedCabinetLayout(RecommendMainFragment.this).getChildCount();
                    int listSize = getFixedCabinetItemList(RecommendMainFragment.this).size();
                    if (currentChildCount > listSize)
                    {
                        for (int i = currentChildCount - 1; i >= listSize; i--)
                        {
                            View view = getFixedCabinetLayout(RecommendMainFragment.this).getChildAt(i);

                            if (view != null)
                            {
                                view.setVisibility(View.GONE);
                            }

                            getFixedCabinetLayout(RecommendMainFragment.this).removeView(view);
                        }
                    }

                    setFixedCabinetRowLayoutList(RecommendMainFragment.this, new ArrayList<HorizontalRowView>());

                    // At most 3 fixed cabinets are shown. The second min has no effect beyond the
                    // first, since listSize is already the list size.
                    int listSize3 = Math.min(listSize, 3);
                    listSize3 = Math.min(listSize3, getFixedCabinetItemList(RecommendMainFragment.this).size());
                    HorizontalRowView tempView = null;

                    for (int i = 0; i < listSize3; i++)
                    {
                        FixedCabinetItem item = (FixedCabinetItem) getFixedCabinetItemList(RecommendMainFragment.this).get(i);
                        tempView = (HorizontalRowView) getFixedCabinetLayout(RecommendMainFragment.this).getChildAt(i);

                        // Fixed rows are never created here, only filled. The loop stops at the
                        // first position without an existing child, so fewer than 3 rows may be
                        // shown.
                        if (tempView == null)
                        {
                            break;
                        }

                        tempView.setIndex(i);
                        tempView.setData(item.getFixedCabinetList());
                        tempView.setMoreButtonListener(forwardMoreListIntent(RecommendMainFragment.this, item.getName(), item.getFixedCabinetId(), 13, 0), i);
                        tempView.setTitle(item.getName(), "");
                        tempView.setOnViewItemClickListener(new AdapterOnItemClickListener()
                        {
                            @Override
                            public void onItemClick(int index1, int index2)
                            {
                                // index1 is the row index from the view and is used to look up the
                                // fixed cabinet again when the tap happens. The list must still be
                                // in row order at that time.
                                FixedCabinetItem fixedCabinetItem = (FixedCabinetItem) getFixedCabinetItemList(RecommendMainFragment.this).get(index1);
                                VideoPoster videoPoster = (VideoPoster) fixedCabinetItem.getFixedCabinetList().get(index2);
                                DetailActivityIntent detailActivityIntent = new DetailActivityIntent(videoPoster.getChineseName(), videoPoster.getContentId(), videoPoster.getContentType());
                                detailActivityIntent.go(getContext());

                                if (AppController.getInstance().getFirebaseAnalytics() != null)
                                {
                                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(((FixedCabinetItem) getFixedCabinetItemList(RecommendMainFragment.this).get(index1)).getName(), videoPoster.getChineseName());
                                }
                            }

                            @Override
                            public void onPartiallyLoading()
                            {

                            }
                        });
                        getFixedCabinetRowLayoutList(RecommendMainFragment.this).add(tempView);
                    }

                    break;

                case 17:
                    if (!getOnAttach(RecommendMainFragment.this))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(17, 1000);
                        }
                        break;
                    }

                    if (getActorRecommendItemList(RecommendMainFragment.this) == null || getActorRecommendItemList(RecommendMainFragment.this).size() == 0)
                    {
                        getRecommendByActorRowLayout(RecommendMainFragment.this).setVisibility(View.GONE);
                        break;
                    }
                    // Same 15-item threshold for the actor row.
                    if (getActorRecommendItemList(RecommendMainFragment.this).size() >= 15)
                    {
                        getRecommendByActorRowLayout(RecommendMainFragment.this).setOneTimePartialLoaded(true);
                    }

                    getRecommendByActorRowLayout(RecommendMainFragment.this).setVisibility(View.VISIBLE);
                    getRecommendByActorRowLayout(RecommendMainFragment.this).setData(getActorRecommendItemList(RecommendMainFragment.this));
                    getRecommendByActorRowLayout(RecommendMainFragment.this).setOnViewItemClickListener(new AdapterOnItemClickListener()
                    {
                        @Override
                        public void onItemClick(int index1, int index2)
                        {
                            VideoPoster videoPoster = (VideoPoster) getActorRecommendItemList(RecommendMainFragment.this).get(index2);

                            int contentId = videoPoster.getContentId();
                            int contentType = videoPoster.getContentType();
                            String title = videoPoster.getChineseName();
                            String recommendId = getActorRecommendId(RecommendMainFragment.this);
                            // Content source "09" tags details opened from the actor
                            // recommendation row.
                            String contentSource = "09";

                            DetailActivityIntent detailActivityIntent = new DetailActivityIntent(title, contentId, contentType, recommendId, contentSource);
                            detailActivityIntent.go(getContext());

                            if (AppController.getInstance().getFirebaseAnalytics() != null)
                            {
                                AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_actor_firebase), videoPoster.getChineseName());
                            }

                        }

                        @Override
                        public void onPartiallyLoading()
                        {

                        }
                    });

                    // Visibility detection is switched on for the actor row.
                    getRecommendByActorRowLayout(RecommendMainFragment.this).setDetectEnable(true);

                    // Detection runs 500 ms later so the row has laid out its newly bound items
                    // before visibility is measured.
                    postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            getRecommendByActorRowLayout(RecommendMainFragment.this).detectHorizontalRowItemVisible();
                        }
                    }, 500);

                    break;
                case 20:
                    // Layout creation waits for a stored token and polls every 200 ms until one
                    // exists. If the handler getter returns null, polling stops and the layout is
                    // never created.
                    if (TextUtils.isEmpty(SharedPreferencesGetter.getToken()))
                    {
                        if (getUIHandler(RecommendMainFragment.this) != null)
                        {
                            getUIHandler(RecommendMainFragment.this).sendEmptyMessageDelayed(20, 200);
                        }
                    } else
                    {
                        createLayoutWithData();
                    }

                    break;
                case 21:
                    // Codes 21, 22, 24 and 25 carry their arguments in the message bundle and do
                    // nothing without one.
                    if (bundle == null)
                    {
                        return;
                    }

                    int contentId2 = bundle.getInt("KEY_I_CONTENT_ID");
                    int contentType2 = bundle.getInt("KEY_I_CONTENT_TYPE");
                    String recommendId2 = bundle.getString("KEY_S_RECOMMEND_ID");
                    PlayListItem playListItem = bundle.getParcelable("KEY_O_PLAY_LIST_ITEM");
                    // Content request built from the bundle ids, with an empty extra string, 0,
                    // and 100 passed through unchanged.
                    forwardRequestContentGetApi(RecommendMainFragment.this, contentId2, contentType2, recommendId2, "", 0, 100, playListItem);

                    break;
                case 22:
                    if (bundle == null)
                    {
                        return;
                    }

                    String recommendId3 = bundle.getString("KEY_S_RECOMMEND_ID");
                    String recommendContentId3 = bundle.getString("KEY_S_RECOMMEND_CONTENT_ID");

                    forwardRequestUserRecommendLogList(RecommendMainFragment.this, recommendId3, recommendContentId3);

                    break;
                case 23:
                    // Playback decisions need loaded video content; without it the message is
                    // dropped.
                    if (getVideoContent(RecommendMainFragment.this) == null)
                    {
                        return;
                    }

                    PlayListItem playListItem3;
                    if (bundle != null)
                    {
                        playListItem3 = bundle.getParcelable("KEY_O_PLAY_LIST_ITEM");
                    } else
                    {
                        playListItem3 = null;
                    }

                    boolean mIsMultiView = SharedPreferencesGetter.getIsMultiView();
                    boolean isWhiteList = SharedPreferencesGetter.getIsWhite();
                    boolean isMultiViewContent = getVideoContent(RecommendMainFragment.this).isMultiView();

                    // The multi-view player is used only when the content supports it, the
                    // multi-view setting is on, and the user is not on the white list. Otherwise
                    // the normal player runs.
                    if (isMultiViewContent && mIsMultiView && !isWhiteList)
                    {
                        // Clears the media info before starting multi-view, so normal-player state
                        // is not carried over.
                        setMediaInfo(RecommendMainFragment.this, null);
                        forwardPlayMultiViewVideo(RecommendMainFragment.this, playListItem3);
                    } else
                    {
                        // The opposite path clears the multi-view info. The final play list is
                        // then re-sorted around the chosen item before normal playback, which may
                        // be null when no bundle came with the message.
                        setMultiViewInfo(RecommendMainFragment.this, null);
                        forwardUpdateSortOfFinalPlayList(RecommendMainFragment.this, playListItem3, getVideoContent(RecommendMainFragment.this).getFinalPlaysList());
                        playNormalVideo(playListItem3);
                    }
                    break;
                case 24:
                    if (bundle == null)
                    {
                        return;
                    }

                    recommendId3 = bundle.getString("KEY_S_RECOMMEND_ID");
                    recommendContentId3 = bundle.getString("KEY_S_RECOMMEND_CONTENT_ID");

                    forwardRequestCategoryRecommendLogList(RecommendMainFragment.this, recommendId3, recommendContentId3);
                    break;
                case 25:
                    if (bundle == null)
                    {
                        return;
                    }

                    recommendId3 = bundle.getString("KEY_S_RECOMMEND_ID");
                    recommendContentId3 = bundle.getString("KEY_S_RECOMMEND_CONTENT_ID");

                    forwardRequestActorRecommendLogList(RecommendMainFragment.this, recommendId3, recommendContentId3);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Callback for taps on hot content in the pager, giving the tapped poster and its view.
     */
    public interface OnRecommendItemClickListener
    {
        void onItemClick(RecommendPoster poster, View view);
    }

}
