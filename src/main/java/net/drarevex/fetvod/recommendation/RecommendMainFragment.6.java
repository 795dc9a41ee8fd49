package net.drarevex.fetvod.recommendation;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.ADItem;
import net.drarevex.fetvod.object.CabinetItem;
import net.drarevex.fetvod.object.FixedCabinetItem;
import net.drarevex.fetvod.object.PlayListItem;
import net.drarevex.fetvod.object.RecommendPoster;
import net.drarevex.fetvod.object.ReviewItem;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;
import net.drarevex.fetvod.tool.intent.ReviewActivityIntent;
import net.drarevex.fetvod.ui.cloudText.CloudTextLayout;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.voplayer.player.EventPlayer;
import org.json.JSONObject;

/**
 * Home recommendation screen. It builds a fixed set of horizontal rows (recommend, latest, most
 * viewed, personal, category, history, actor, ad, review, coming soon, word cloud, cabinets). Each
 * row is bound to one of the lists below, and each list grows page by page as the row scrolls.
 */
public class RecommendMainFragment extends Fragment {

    public int contentType;
    private HorizontalRowView categoryRecommendRowLayout;
    private HorizontalRowView specialRecommendRowLayout;
    private ConstraintLayout viewpagerMainLayout;
    private EventPlayer eventPlayer;
    private LinearLayout cabinetLayout;
    private ArrayList<CabinetItem> cabinetItemList;
    // 由API取得的資料
    private ArrayList<RecommendPoster> recommendPosterList;
    private ArrayList<VideoPoster> latestPosterList;
    private ArrayList<VideoPoster> mostViewItemList;
    private ArrayList<VideoPoster> personalRecommendItemList;
    private ArrayList<VideoPoster> categoryRecommendItemList;

    private ArrayList<VideoPoster> comingSoonPosterList;
    private ArrayList<ReviewItem> reviewItemList;
    private ArrayList<PlayListItem> historyItemList;


    private HorizontalRowView recommendRowLayout;
    private HorizontalRowView latestRowLayout;
    private HorizontalRowView mostViewRowLayout;
    private HorizontalRowView historyRowLayout;
    private HorizontalRowView adRowLayout;
    private HorizontalRowView comingSoonRowLayout;
    private HorizontalRowView movieReviewRow;

    private ArrayList<ADItem> adItemList;
    private CloudTextLayout wordCloudRowLayout;


    private boolean isFirstLoading = false;
    private ArrayList<VideoPoster> actorRecommendItemList;
    private HorizontalRowView recommendByActorRowLayout;

    // 新-首頁推薦項目
    public SparseArray<ArrayList<VideoPoster>> posterListsByKey = new SparseArray<>();
    private LinearLayout fixedCabinetLayout;
    private ArrayList<FixedCabinetItem> fixedCabinetItemList;

    //======================================================================================================================================================
    // CREATE DEFAULT
    //======================================================================================================================================================

    public void createCabinetDefaultItem() {

        // Three placeholder cabinets. Each index 0..2 gets a poster list in posterListsByKey, so
        // later data for cabinet i goes to key i.
        cabinetItemList = new ArrayList<>();
        cabinetItemList.add(new CabinetItem());
        cabinetItemList.add(new CabinetItem());
        cabinetItemList.add(new CabinetItem());
        for (int i = 0; i < cabinetItemList.size(); i++) {
            // The row view gets this exact list object. Filling it later changes what the row
            // shows, so replacing it with a new list would leave the row on the placeholders.
            posterListsByKey.put(i, new ArrayList<>());
            // Five empty posters per cabinet, so the row shows skeleton items before any data
            // arrives.
            for (int j = 0 ; j < 5; j++) {
                posterListsByKey.get(i).add(new VideoPoster((JSONObject) null));
            }

            HorizontalRowView horizontalRowView = new HorizontalRowView(getContext());
            horizontalRowView.init(7, contentType, posterListsByKey.get(i));
            horizontalRowView.setTitle(getString(R.string.row_title_cabinet), "");
            horizontalRowView.setIndex(i);
            // Inserting at index i keeps the cabinets in key order inside cabinetLayout.
            cabinetLayout.addView(horizontalRowView , i);
        }
    }

    /**
     * Binds every row view to its list and sets its paging and more-button behaviour. Data loading
     * starts only when the fragment is visible.
     */
    public void createDefaultLayout() {

        // Must run first. The init calls below hand each row the lists that this creates.
        createDefaultRowItem();

        // 推薦
        recommendRowLayout.init(21, contentType, recommendPosterList);
        recommendRowLayout.setMoreButtonListener(moreListIntent("", -1, 0, 0));

        // 最新上架
        latestRowLayout.init(14, contentType, latestPosterList);
        latestRowLayout.setTitle(getString(R.string.row_title_latest), "");
        latestRowLayout.setMoreButtonListener(moreListIntent(getString(R.string.row_title_latest), -1, 1, 0), 1);
        latestRowLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {}
            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {}
            @Override
            public void onOneTimePartiallyLoading() {

                if (latestPosterList == null) return; // 防呆，以免出現nullPointException

                // A count at or below the loaded size means there is no next page. Otherwise the
                // request asks for the items from the current size up to 15. For example, 5 loaded
                // gives offset 5 and count 10.
                if (latestCount <= latestPosterList.size()) return; // 防呆，已經沒有下一頁
                // 補足到15筆
                forwardRequestNewGetApi(latestPosterList.size(),
                        15-latestPosterList.size(),
                        false, false);
            }
            @Override
            public void onOverHalfHorizontalRow() {}
        });

        // 觀看次數
        mostViewRowLayout.init(30, contentType, mostViewItemList);
        mostViewRowLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {}
            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {}
            @Override
            public void onOneTimePartiallyLoading() {

                if (mostViewItemList == null) return; // 防呆，以免出現nullPointException
                // Same top-up-to-15 rule as the latest row, using mostViewCount as the total.
                if (mostViewCount <= mostViewItemList.size()) return; // 防呆，已經沒有下一頁
                forwardRequestMostViewListApi(mostViewItemList.size(),
                        15-mostViewItemList.size(),
                        false, false);
            }
            @Override
            public void onOverHalfHorizontalRow() {}
        });

        // 人生電影推薦 :: 為您推薦
        String row211Title = getString(R.string.row_title_special_recommend_ui);
        String row212Title = getString(R.string.row_second_title_special_recommend_ui);
        specialRecommendRowLayout.init(17, contentType, personalRecommendItemList);
        specialRecommendRowLayout.setTitle(row211Title, row212Title);
        specialRecommendRowLayout.setMoreButtonListener(moreListIntent(row211Title + " " + row212Title, -1, 5, 0), 1);
        specialRecommendRowLayout.setImageHeightInHorizontalRowItem((int)getResources().getDimension(R.dimen.horizontal_row_vertical_poster_height));
        specialRecommendRowLayout.setImageWidthInHorizontalRowItem((int)getResources().getDimension(R.dimen.horizontal_row_vertical_poster_width));
        specialRecommendRowLayout.setNavigationBarHeight((int) getResources().getDimension(R.dimen.navigation_bar_height));
        specialRecommendRowLayout.setDetectEnable(true);
        specialRecommendRowLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {

                // 為您推薦 (人生電影)
                if (logRecommendList == null) return; // 防呆
                // The size is checked before adding, so one call can still push the list past 15.
                if (logRecommendList.size() == 15) return; // 防呆，已取得15筆就不再記錄

                // Every position in the visible window is recorded, including ones seen before.
                // The HashSet pass below then removes the repeats.
                for (int i = firstVisibleItemPosition ; i <= lastVisibleItemPosition ; i++) {
                    logRecommendList.add(i);
                }

                // After the HashSet pass the order follows set iteration, not the order in which
                // items became visible.
                HashSet<Integer> newList = new HashSet<>(logRecommendList);
                logRecommendList.clear();
                logRecommendList.addAll(newList);

                for (int i = 0; i < logRecommendList.size() ; i++) {
                    Log.e("RecommendMainFragment", "=== mLogRecommendList ("+i+") = "+logRecommendList.get(i));
                }
            }
            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) { }
            @Override
            public void onOneTimePartiallyLoading() {

                if (personalRecommendItemList == null) return; // 防呆，以免出現nullPointException
                // Pages are requested with the stored UID. The same top-up-to-15 rule applies,
                // bounded by personalRecommendCount.
                if (personalRecommendCount <= personalRecommendItemList.size()) return; // 防呆，已經沒有下一頁

                String tempUID = SharedPreferencesGetter.getUID();
                requestUserRecommendList(personalRecommendItemList.size(),
                        15-personalRecommendItemList.size(), tempUID, false);
            }
            @Override
            public void onOverHalfHorizontalRow() {
                /* 為您推薦 特別處理 */
                specialRecommendRowLayout.setDetectEnable(false);
                specialRecommendRowLayout.detectHorizontalRowItemVisible();
            }
        });

        // 為您推薦 (類別推薦)
        String row21Title = getString(R.string.row_title_category_recommend_ui);
        categoryRecommendRowLayout.init(28, contentType, categoryRecommendItemList);
        categoryRecommendRowLayout.setTitle(row21Title, "");
        categoryRecommendRowLayout.setMoreButtonListener(moreListIntent(row21Title, -1, 12, 0));
        categoryRecommendRowLayout.setImageHeightInHorizontalRowItem((int)getResources().getDimension(R.dimen.horizontal_row_vertical_poster_height));
        categoryRecommendRowLayout.setImageWidthInHorizontalRowItem((int)getResources().getDimension(R.dimen.horizontal_row_vertical_poster_width));
        categoryRecommendRowLayout.setNavigationBarHeight((int) getResources().getDimension(R.dimen.navigation_bar_height));
        categoryRecommendRowLayout.setDetectEnable(true);
        categoryRecommendRowLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {

                // 為您推薦 (類別推薦)
                if (logCategoryRecommendList == null) return; // 防呆
                // Same 15-entry cap and dedupe as the personal row, kept in a separate log list.
                if (logCategoryRecommendList.size() == 15) return; // 防呆，已取得15筆就不再記錄

                for (int i = firstVisibleItemPosition ; i <= lastVisibleItemPosition ; i++) {
                    logCategoryRecommendList.add(i);
                }

                HashSet<Integer> newList = new HashSet<>(logCategoryRecommendList);
                logCategoryRecommendList.clear();
                logCategoryRecommendList.addAll(newList);

                for (int i = 0; i < logCategoryRecommendList.size() ; i++) {
                    Log.e("RecommendMainFragment", "=== mLogCategoryRecommendList ("+i+") = "+logCategoryRecommendList.get(i));
                }

            }
            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {}
            @Override
            public void onOneTimePartiallyLoading() {

                if (categoryRecommendItemList == null) return;
                // The category row pages with the UID and stops once categoryRecommendCount items
                // are loaded.
                if (categoryRecommendCount <= categoryRecommendItemList.size()) return;

                String tempUID = SharedPreferencesGetter.getUID();
                invokeRequestCategoryRecommendListApi(categoryRecommendItemList.size(),
                        15-categoryRecommendItemList.size(),
                        tempUID, false);
            }
            @Override
            public void onOverHalfHorizontalRow() {
                /* 為您推薦 特別處理 */
                categoryRecommendRowLayout.setDetectEnable(false);
                categoryRecommendRowLayout.detectHorizontalRowItemVisible();
            }
        });

        // 曾看片單
        historyRowLayout.init(15, contentType, historyItemList);
        historyRowLayout.setTitle(getString(R.string.member_title_watched_recommend), "");
        historyRowLayout.setMoreButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more button goes straight to the member detail screen instead of a generic
                // list. The click is logged only when analytics is available.
                new MemberDetailActivityIntent(41, 14).go(getContext());
                if (AppController.getInstance().getFirebaseAnalytics() != null)
                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.member_title_watched_recommend));
            }
        }, 1);

        // 因演員推薦
        recommendByActorRowLayout.init(31, contentType, actorRecommendItemList);
        recommendByActorRowLayout.setDetectEnable(true);
        recommendByActorRowLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {

                // 因演員推薦
                if (logActorRecommendList == null) return; // 防呆
                // Same visibility logging as the other recommendation rows, without the debug
                // output.
                if (logActorRecommendList.size() == 15) return; // 防呆，已取得15筆就不再記錄

                for (int i = firstVisibleItemPosition ; i <= lastVisibleItemPosition ; i++) {
                    logActorRecommendList.add(i);
                }

                HashSet<Integer> newList = new HashSet<>(logActorRecommendList);
                logActorRecommendList.clear();
                logActorRecommendList.addAll(newList);

            }

            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onOneTimePartiallyLoading() {
                if (actorRecommendItemList == null) return; // 防呆，以免出現nullPointException
                // The actor row tops up to 15 and is bounded by actorRecommendCount.
                if (actorRecommendCount <= actorRecommendItemList.size()) return; // 防呆，已經沒有下一頁
                invokeRequestActorRecommendItemListApi(actorRecommendItemList.size(),
                        15-actorRecommendItemList.size(),
                        false);
            }

            @Override
            public void onOverHalfHorizontalRow() {
                /* 為您推薦 特別處理 */
                recommendByActorRowLayout.setDetectEnable(false);
                recommendByActorRowLayout.detectHorizontalRowItemVisible();
            }
        });


        // 廣告
        adRowLayout.init(3, contentType, adItemList);

        // 影評
        movieReviewRow.init(13, contentType, reviewItemList);
        movieReviewRow.setTitle(getString(R.string.row_title_movie_review), "");
        // CDN 版本沒有影評的進入點

        if (!AppConfiguration.isCdn()) {
            movieReviewRow.setMoreButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ReviewActivityIntent moreButtonClickIntent = new ReviewActivityIntent(getString(R.string.row_title_movie_review), -1, -1);
                    moreButtonClickIntent.go(getContext());
                    if (AppController.getInstance().getFirebaseAnalytics() != null)
                        AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_movie_review));
                }
            }, 1);
        }

        movieReviewRow.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {}
            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {}
            @Override
            public void onOneTimePartiallyLoading() {

                if (reviewItemList == null) return; // 防呆，以免出現nullPointException
                if (reviewCount <= reviewItemList.size()) return; // 防呆，已經沒有下一頁
                // Reviews top up to 10 items, not 15 like the other rows.
                requestReviewListApi(reviewItemList.size(),
                        10-reviewItemList.size(),
                        false);
            }
            @Override
            public void onOverHalfHorizontalRow() {}
        });

        // 即將上映
        comingSoonRowLayout.init(4, contentType, comingSoonPosterList);
        comingSoonRowLayout.setTitle(getString(R.string.row_title_upcoming), "");
        comingSoonRowLayout.setMoreButtonListener(moreListIntent(getString(R.string.row_title_upcoming), -1, 3, 0), 1);
        comingSoonRowLayout.setOnScrollListener(new HorizontalRowView.OnScrollCallback() {
            @Override
            public void onHorizontalRowItemVisible(int firstVisibleItemPosition, int lastVisibleItemPosition) {}
            @Override
            public void onStateChanged(RecyclerView recyclerView, int newState) {}
            @Override
            public void onOneTimePartiallyLoading() {

                if (comingSoonPosterList == null) return; // 防呆，以免出現nullPointException
                // Coming soon uses the same top-up-to-15 paging, bounded by comingSoonCount.
                if (comingSoonCount <= comingSoonPosterList.size()) return; // 防呆，已經沒有下一頁
                invokeRequestComingSoonListApi(
                        comingSoonPosterList.size(),
                        15 - comingSoonPosterList.size(),
                        false, false);
            }
            @Override
            public void onOverHalfHorizontalRow() {}
        });

        // 雲字
        wordCloudRowLayout.init();

        // For event types 3 and 5, the event player takes the place of the view pager at the top
        // of the screen.
        if (AppConfiguration.getEventType() == 3 || AppConfiguration.getEventType() == 5) {

            eventPlayer.setVisibility(View.VISIBLE);
            eventPlayer.initUI();
            viewpagerMainLayout.setVisibility(View.GONE);
        }

        // Only the visible page starts loading. With no token yet, message 20 is posted to retry
        // after 200 ms instead of calling the APIs without a token.
        if (getUserVisibleHint()) {
            if (TextUtils.isEmpty(SharedPreferencesGetter.getToken())) {
                if (mUIHandler != null) mUIHandler.sendEmptyMessageDelayed(20, 200L);
            } else {
                createLayoutWithData();
            }
        }

    }

    /**
     * 首頁固定櫃
     */
    public void createFixedCabinetDefaultItem() {

        fixedCabinetItemList = new ArrayList<>();
        // Three fixed cabinets, each seeded with five empty posters. The row is bound to the
        // item's own list, so filling that list updates the row.
        for (int i = 0; i < 3; i++) {

            FixedCabinetItem fixedCabinetItem = new FixedCabinetItem();
            ArrayList<VideoPoster> items = new ArrayList<>();
            for (int j = 0 ; j < 5; j++) items.add(new VideoPoster());
            fixedCabinetItem.setFixedCabinetList(items);
            fixedCabinetItemList.add(fixedCabinetItem);

            HorizontalRowView horizontalRowView = new HorizontalRowView(getContext());
            horizontalRowView.init(26, contentType, fixedCabinetItem.getFixedCabinetList());
            horizontalRowView.setTitle(getString(R.string.row_title_fixed_cabinet), "");
            horizontalRowView.setIndex(i);
            // Inserting at index i keeps the fixed cabinets in creation order.
            fixedCabinetLayout.addView(horizontalRowView , i);
        }
    }



    /**
     * The first call runs the full set of requests. Later calls refresh only the personal rows.
     */
    public void createLayoutWithData() {

        if (!isFirstLoading) {
            requestApiFirstLoading();
            // Set after the requests are started, so only the first call does the full load.
            isFirstLoading = true;
        } else {
            updatePersonalRow();
        }

    }

    public void notifyScreenChangeToEventPlayer(int screenOrientation) {

        // Ignored when no event player is attached. Orientation changes then have no effect.
        if (eventPlayer == null) return;

        // The decor view is passed so the player can lay itself out over the whole window on
        // rotation.
        ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
        eventPlayer.notifyScreenChange(decorView, screenOrientation);
    }



}
