/*
 * Runs the search tab: it shows popular keywords, recent search history, a ranking row of popular
 * titles, a banner ad, and a search field that suggests keywords as the user types. onCreateView
 * binds every view first, then each set* method fills one section, several of them by sending an
 * API request whose callback updates the views later. Suggestions live in an AutoKeywordFragment
 * child fragment, created on the first non-empty reply and then updated in place; add and remove
 * commits are pushed back 1000 ms while MainActivity reports it is saving instance state.
 * Submitting the field or tapping a popular keyword opens SearchActivity and stores the keyword,
 * which onResume shows again in the history list. The flags skipFocusChange and
 * canOpenAutoKeyword, written by the focus listener, decide whether typing sends suggestion
 * requests at all.
 */
package net.drarevex.fetvod.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.Arrays;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.MainActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.VideoPoster;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;
import net.drarevex.fetvod.sp.SharedPreferencesSetter;
import net.drarevex.fetvod.tool.AdBannerFactory;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.LiveChannelIntent;
import net.drarevex.fetvod.ui.ArtistCategoryLayout;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.RecyclerSpacesItemDecoration;
import net.drarevex.fetvod.ui.horizontalRowView.HorizontalRowView;
import net.drarevex.fetvod.ui.horizontalRowView.Listener.AdapterOnItemClickListener;
import net.drarevex.fetvod.ui.searchText.SearchButtonView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {

    private static final String TAG = "SearchFragment";

    private static final int SEARCH_HISTORY_LIMIT_SIZE = 8;

    private LinearLayout bannerAdsLayout;
    private ConstraintLayout recentSearchLayoutView;
    public TextView clearSearchHistoryView;
    public LinearLayout hotSearchLayout;
    public RecyclerView recentSearchRecyclerView;

    private HorizontalRowView hotRankingRowLayout;
    private ArtistCategoryLayout hotKeywordCloudTextLayout;

    private static final int TOP_SEARCH_LIMIT_SIZE = 8;

    /**
     * Used twice: as the limit sent with the mostView/list request, and as the cap on items
     * appended in processKoreanListApiResponse, so any extra entries in a reply are dropped.
     */
    private static final int ROW_HOT_RANKING_MAX_COUNT = 15;

    private ImageView searchIcon;
    private ImageView closeBtn;
    private FActionBar mActionBar;

    private EditText searchInput;
    /**
     * Stays false until the search field sees its first focus change; while false, typing sends no
     * suggestion request and late suggestion replies are discarded.
     */
    private boolean canOpenAutoKeyword = false;

    private static final String SEARCH_RESULT_FRAGMENT_TAG = "searchResultMainFragment";
    private static final String AUTO_KEYWORD_FRAGMENT_TAG = "autoKeywordFragment";

    private AdView adView;

    private static final String ADS_BANNER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * The suggestion fragment this screen last created. isFragmentExist looks the fragment up by
     * tag, but updates and removals go through this reference and are skipped when it is null.
     */
    private AutoKeywordFragment autoKeywordFragment;

    /**
     * Extra key under which goSearchActivity passes the typed or tapped keyword to SearchActivity.
     */
    public static final String KEY_KEYWORD = "keyword";

    /**
     * Filled by the keyword/list reply; while it is still empty, setUserVisibleHint sends that
     * request again each time the tab becomes visible.
     */
    private ArrayList<String> hotKeywordList = new ArrayList<>();
    /**
     * Built by setHotRankingRow and handed to hotRankingRowLayout.init; successful mostView/list
     * replies append to this same list and failures clear it, so the row and this field share one
     * list object.
     */
    private ArrayList<VideoPoster> hotRankingItemList;
    /**
     * While true, the next focus event of the search field is consumed rather than treated as the
     * user tapping the field.
     */
    public boolean skipFocusChange = true;

    /**
     * The host must be a MainActivity, since the cast throws for any other activity. When it
     * reports saving state, the add runs 1000 ms later on the main looper; otherwise it is
     * committed at once.
     */
    private void addFragment(AutoKeywordFragment toAddFragment, int containerViewId, String tag) {
        FragmentActivity activity = getActivity();
        
        if(activity == null) {
            return;
        }

        if(((MainActivity)activity).isSavingInstanceState()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    executeAddFragment(toAddFragment, containerViewId, tag);
                }
            }, 1000L);
        } else {
            executeAddFragment(toAddFragment, containerViewId, tag);
        }
    }

    /**
     * Removes each child SearchFragment or AutoKeywordFragment synchronously; a
     * SearchResultMainFragment is also removed and the child back stack is popped once for it.
     */
    private void cleanFragment() {
        if(getChildFragmentManager() != null) {

            if(getChildFragmentManager().getFragments().size() > 0) {
                for (Fragment fragment : getChildFragmentManager().getFragments()) {
                    if(fragment instanceof SearchFragment || fragment instanceof AutoKeywordFragment)            {
                        getChildFragmentManager().beginTransaction().remove(fragment).commitNow();
                    } else if(fragment instanceof SearchResultMainFragment) {
                        getChildFragmentManager().beginTransaction().remove(fragment).commitNow();
                        getChildFragmentManager().popBackStack();
                    }
                }
            }
        }
    }

    /**
     * commitNowAllowingStateLoss runs the transaction synchronously, so isFragmentExist finds the
     * new tag as soon as this returns, and it does not throw when called after state has been
     * saved.
     */
    private void executeAddFragment(AutoKeywordFragment toAddFragment, int containerViewId, String tag) {
        if(getChildFragmentManager() != null) {
            if(getChildFragmentManager().beginTransaction() != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction().add(containerViewId, toAddFragment, tag);
                if(fragmentTransaction != null) {
                    fragmentTransaction.commitNowAllowingStateLoss();
                }
            }
        }


    }

    /**
     * Same synchronous, state-loss-tolerant commit as executeAddFragment, used here for removal.
     */
    private void executeRemoveFragment(AutoKeywordFragment fragment) {
        if(getChildFragmentManager() != null) {
            if(getChildFragmentManager().beginTransaction() != null) {
                FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction().remove(fragment);
                if(fragmentTransaction != null) {
                    fragmentTransaction.commitNowAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Passes its arguments on by position: groupId becomes skipCount, index becomes limit, and
     * forceUpdate becomes isGetList, with isMore fixed at false. setHotRankingRow calls it with 0,
     * 15 and true, giving a request that skips 0 items and asks for 15.
     */
    private void getKoreanData(int groupId, int index, boolean forceUpdate) {
        requestKoreanListApi(groupId, index,false, forceUpdate);
    }

    /**
     * Does nothing when the fragment is detached or the keyword is empty. Otherwise it starts
     * SearchActivity and then hands the keyword to the history store, which onResume reads back
     * through setSearchHistory.
     */
    private void goSearchActivity(String keyword) {
        if (getContext() == null)
            return;

        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra(KEY_KEYWORD, keyword);
        getContext().startActivity(intent);

        SharedPreferencesSetter.setSearchHistory(keyword);

    }

    private boolean isFragmentExist(String tag) {
        return getChildFragmentManager().findFragmentByTag(tag) != null;
    }

    /**
     * Returns quietly while the views are not yet bound, because API callbacks can arrive at any
     * point in the fragment's life.
     */
    private void hideHotKeywordLayout() {
        if (hotSearchLayout == null || hotKeywordCloudTextLayout == null)
            return;
        hotSearchLayout.setVisibility(View.GONE);
        hotKeywordCloudTextLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a new banner through AdBannerFactory, loads it, and attaches it to bannerAdsLayout,
     * which is also made visible. The view's tag holds a Boolean: false from creation, switched to
     * true if loading fails.
     */
    private void loadAdView() {
        if (getContext() == null)
            return;

        adView = AdBannerFactory.createAdView(getContext(), ADS_BANNER_ID, AdSize.BANNER, new AdListener() {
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
                adView.setTag(true);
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

        // Set before loadAd so the tag already holds false by the time any load callback can run.
        adView.setTag(false);

        AdBannerFactory.loadAd(adView);

        bannerAdsLayout.addView(adView);
        bannerAdsLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Same deferral rule as addFragment: while MainActivity is saving state, the removal runs 1000
     * ms later; otherwise it is committed immediately.
     */
    private void removeFragment(final AutoKeywordFragment toRemoveFragment) {
        FragmentActivity activity = getActivity();

        if(activity == null) {
            return;
        }

        if(activity != null) {
            if(((MainActivity)activity).isSavingInstanceState()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        executeRemoveFragment(toRemoveFragment);
                    }
                }, 1000L);
            } else {
                executeRemoveFragment(toRemoveFragment);
            }
        }
    }

    /**
     * Picks the event or regular bar style from AppConfiguration.getEventType(), titles the bar
     * with the search menu string, hides the logo, adds the cast button and lets the live icon
     * open the live channel.
     */
    private void setActionBar() {
        if(mActionBar == null)
            return;

        if(AppConfiguration.getEventType() == 4 ||
                AppConfiguration.getEventType() == 5)
        {
            mActionBar.setType(FActionBar.UI_TYPE_ON_EVENT);
        } else
        {
            mActionBar.setType(FActionBar.UI_TYPE_REGULAR);
        }

        mActionBar.setTitle(getString(R.string.main_menu_search));
        mActionBar.setActionLogoVisible(View.GONE);

        setCastButton();

        LiveChannelIntent.openOnClick(mActionBar.getLiveIcon(), this);
    }

    /**
     * Only a member who is also a paying user gets the banner hidden; a non-member and a member
     * who does not pay both get an ad loaded.
     */
    private void setAdBanner() {
        if(AppConfiguration.isMember()) {
            if(AppConfiguration.isPayUser()) {
                bannerAdsLayout.setVisibility(View.GONE);
            } else {
                loadAdView();
            }
        } else {
            loadAdView();
        }
    }
    
    /**
     * Asks for at most TOP_SEARCH_LIMIT_SIZE (8) suggestions for the typed word. The reply is
     * ignored when canOpenAutoKeyword is false at the moment it arrives, or when the field no
     * longer holds the word.
     */
    private void setAutoKeywordFragment(String word) {
        // The request asks for suggestions beginning at offset 0, limited to
        // TOP_SEARCH_LIMIT_SIZE.
        new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT,  "keyword/search", new APIParams().setKeywordSearchParam(word, 0, TOP_SEARCH_LIMIT_SIZE)) {
            @Override
            public void onSuccess(APIResponse response) {
                if(response.getJsonData() == null)
                    return;

                // Discards stale replies. For example, if the user types "ab" and then "abc", a
                // reply for "ab" that arrives when the field already holds "abc" fails the equals
                // check and is dropped.
                if(!canOpenAutoKeyword || !word.equals(searchInput.getText().toString()))
                    return;

                JSONArray keywordArr = response.getJsonData().optJSONArray("keywordList");

                // An empty suggestion list removes any suggestion fragment already on screen, so
                // suggestions for an earlier word do not stay up.
                if(keywordArr == null || keywordArr.length() == 0) {

                    if (!isFragmentExist(AUTO_KEYWORD_FRAGMENT_TAG)) {
                        //do nothing
                    } else {
                        if (autoKeywordFragment != null) {
                            removeFragment(autoKeywordFragment);
                        }
                    }

                } else {
                    ArrayList<String> keywords = new ArrayList<>();
                    for(int i = 0; i < keywordArr.length(); i++)
                        keywords.add(keywordArr.optString(i));

                    // The first non-empty reply creates the fragment inside
                    // searchContentContainer; later replies only swap its keyword list through
                    // setKeyword.
                    if (!isFragmentExist(AUTO_KEYWORD_FRAGMENT_TAG)) {
                        autoKeywordFragment = AutoKeywordFragment.newInstance(keywords);

                        if(getChildFragmentManager() != null)
                            addFragment(autoKeywordFragment, R.id.searchContentContainer, AUTO_KEYWORD_FRAGMENT_TAG);

                    } else {
                        if (autoKeywordFragment != null) {
                            autoKeywordFragment.setKeyword(keywords);
                        }
                    }
                }
            }

            @Override
            public void onError(APIResponse response) {

            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    private void setCastButton() {
        if(mActionBar != null)
            mActionBar.addCastButton(0);
    }

    /**
     * Each reply replaces the contents of hotKeywordList. setUserVisibleHint repeats this request
     * only while the list is still empty, so a loaded list is not filled twice.
     */
    private void setHotSearchSection() {
        // Uses the activity as the request context; the reply's "hotList" array becomes the
        // keyword cloud.
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT,  "keyword/list", new APIParams().setKeywordListParam()) {
            @Override
            public void onSuccess(APIResponse response) {
                if(response.getJsonData() == null) {
                    hideHotKeywordLayout();
                    return;
                }

                JSONArray keywordArr = response.getJsonData().optJSONArray("hotList");

                if(keywordArr == null || keywordArr.length() == 0) {
                    hideHotKeywordLayout();
                    return;
                }

                // Cleared before filling, so a repeated reply replaces the list instead of
                // appending to it.
                hotKeywordList.clear();
                for(int i = 0; i < keywordArr.length(); i++)
                    hotKeywordList.add(keywordArr.optString(i));

                updateHotSearchLayout();
                showHotKeywordLayout();
            }

            @Override
            public void onError(APIResponse response) {
                hideHotKeywordLayout();
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Starts the row with a fresh empty list and the row margin from resources, then asks for the
     * first ROW_HOT_RANKING_MAX_COUNT items; the reply fills that same list.
     */
    private void setHotRankingRow() {
        hotRankingItemList = new ArrayList<>();
        int marginLeft = getResources().getDimensionPixelSize(R.dimen.recommend_page_row_marginLeft);
        hotRankingRowLayout.init(27, marginLeft , hotRankingItemList);

        getKoreanData(0, ROW_HOT_RANKING_MAX_COUNT, true);
    }

    /**
     * Hides the section when stored history is null or empty; otherwise it shows the entries
     * through a new KeywordTextAdapter of type 2. It runs in onCreateView and again in every
     * onResume.
     */
    private void setSearchHistory() {
        String[] searchHistory = SharedPreferencesGetter.getSearchHistory();
        ArrayList<String> recentSearchList = searchHistory == null ? null : new ArrayList<>(Arrays.asList(searchHistory));
        if(recentSearchList == null) {
            recentSearchLayoutView.setVisibility(View.GONE);
        } else {
            if(recentSearchList.size() == 0) {
                recentSearchLayoutView.setVisibility(View.GONE);
            } else {
                KeywordTextAdapter mKeywordTextAdapter = new KeywordTextAdapter(getActivity(), recentSearchList);
                mKeywordTextAdapter.setType(2);
                recentSearchRecyclerView.setAdapter(mKeywordTextAdapter);
                recentSearchLayoutView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Wires the focus, editor-action and text listeners that drive the search icon, hint, keyboard
     * and suggestions, then drops focus from the field.
     */
    private void setSearchInput(View view) {
        searchInput = view.findViewById(R.id.editText);
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {


                // The first focus event is consumed: it clears the flag, enables suggestions and
                // drops focus. If the field held focus, that clearFocus fires a second event,
                // which lands in the lost-focus branch below.
                if(skipFocusChange) {
                    skipFocusChange = false;

                    canOpenAutoKeyword = true;
                    searchInput.clearFocus();
                    return;

                } else {

                    // Gaining focus hides the hint and the search icon and enables suggestions.
                    if(hasFocus) {
                        searchInput.setHint("");
                        searchIcon.setVisibility(View.GONE);
                        canOpenAutoKeyword = true;
                    } else {
                        // Losing focus restores the hint, shows the icon only when the field is
                        // empty, and hides the keyboard.
                        searchInput.setHint(R.string.hint);
                        if(searchInput.getText().toString().equals("")) {
                            searchIcon.setVisibility(View.VISIBLE);
                        }
                        closeKeyBroad();
                    }
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled here. An empty field just shows the
                // icon again; non-empty text opens the search. Returning false leaves the event
                // unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchInput.clearFocus();

                    if(searchInput.getText().toString().equals("")) {
                        searchIcon.setVisibility(View.VISIBLE);
                    } else {
                        goSearchActivity(searchInput.getText().toString());
                    }
                }

                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Because of this early return, the removal branch below runs only for non-empty
                // text entered while canOpenAutoKeyword is false.
                if(TextUtils.isEmpty(s))
                    return;

                if(s.length() > 0 && canOpenAutoKeyword) {
                    setAutoKeywordFragment(s.toString());
                } else {
                    if(isFragmentExist(AUTO_KEYWORD_FRAGMENT_TAG)) {
                        if(autoKeywordFragment != null) {
                            removeFragment(autoKeywordFragment);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.clearFocus();
    }

    private void showHotKeywordLayout() {
        if (hotSearchLayout == null || hotKeywordCloudTextLayout == null)
            return;
        hotSearchLayout.setVisibility(View.VISIBLE);
        hotKeywordCloudTextLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the row when the list is null or empty, then pushes the data and sets the click
     * listener again on each call. The listener reads hotRankingItemList at click time by item
     * index, opens the detail screen, and logs the click when Firebase analytics is available.
     */
    private void updateHotRankingRow() {
        if(hotRankingItemList == null || hotRankingItemList.size() == 0) {
            hotRankingRowLayout.setVisibility(View.GONE);
        } else {
            hotRankingRowLayout.setVisibility(View.VISIBLE);
        }

        hotRankingRowLayout.setData(hotRankingItemList);

        hotRankingRowLayout.setOnViewItemClickListener(new AdapterOnItemClickListener() {
            @Override
            public void onItemClick(int rowIndex, int itemIndex) {
                VideoPoster videoPoster = hotRankingItemList.get(itemIndex);
                new DetailActivityIntent(videoPoster.getChineseName(), videoPoster.getContentId(), videoPoster.getContentType()).go(getContext());
                if(AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().clickRecommendList(getString(R.string.row_title_popularity_ranking), videoPoster.getChineseName());
                }
            }

            @Override
            public void onPartiallyLoading() {

            }
        });
    }

    /**
     * Does nothing for a null or empty list, which happens while keyword/list has not answered yet
     * or failed.
     */
    private void updateHotSearchLayout() {
        if (hotKeywordList == null)
            return;

        if (hotKeywordList.size() == 0)
            return;

        // A cloud already filled by an earlier reply is not filled again.
        if (!hotKeywordCloudTextLayout.checkEmpty())
            return;

        hotKeywordCloudTextLayout.setContentSpacing(10);

        hotKeywordCloudTextLayout.setTitleViewVisible(View.GONE);
        hotKeywordCloudTextLayout.setOnItemClickListener(new SearchButtonView.OnViewClickListener() {
            @Override
            public void onItemClick(View view, String item, int type) {
                goSearchActivity(item);
            }
        });
        hotKeywordCloudTextLayout.addStringView(hotKeywordList);
    }

    /**
     * Drops focus first, which runs the focus listener, then hides the soft keyboard. It needs an
     * attached fragment, because getContext() is dereferenced.
     */
    public void closeKeyBroad() {
        searchInput.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null)
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
    }

    /**
     * Views are bound before the set* calls at the end, because those methods and their callbacks
     * use them. The banner area stays hidden until setAdBanner decides to load an ad.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.search_fragment, container, false);

        hotSearchLayout = view.findViewById(R.id.hotSearchView);
        recentSearchRecyclerView = view.findViewById(R.id.recentSearchRecyclerView);
        recentSearchLayoutView = view.findViewById(R.id.recentSearchLayoutView);
        bannerAdsLayout = view.findViewById(R.id.bannerAdsLayout);
        bannerAdsLayout.setVisibility(View.GONE);

        hotRankingRowLayout = view.findViewById(R.id.hotRankingRow);
        hotKeywordCloudTextLayout = view.findViewById(R.id.wordCloudRow);
        clearSearchHistoryView = view.findViewById(R.id.clearSearchHistory);

        mActionBar = view.findViewById(R.id.actionBar);

        //set recycler
        RecyclerSpacesItemDecoration itemDecoration = new RecyclerSpacesItemDecoration(getContext(), 0, 15, 0, 15, 1, false);
        recentSearchRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recentSearchRecyclerView.addItemDecoration(itemDecoration);

        // Clearing history swaps in an adapter with no list, passes an empty string to
        // SharedPreferencesSetter.setSearchHistory, and hides the section.
        clearSearchHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recentSearchRecyclerView != null) {
                    KeywordTextAdapter adapter = new KeywordTextAdapter(getActivity(), null);
                    recentSearchRecyclerView.setAdapter(adapter);
                    SharedPreferencesSetter.setSearchHistory("");
                    recentSearchLayoutView.setVisibility(View.GONE);
                }
            }
        });

        searchIcon = view.findViewById(R.id.searchIconView);

        closeBtn = view.findViewById(R.id.searchbarRemoveView);

        // With an empty field, the button only drops focus and shows the icon. With text, it first
        // shows the icon and closes the keyboard when the field is not focused, then clears the
        // text in both cases.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(searchInput.getText().toString().equals("")) {
                    searchInput.clearFocus();
                    searchIcon.setVisibility(View.VISIBLE);
                } else {
                    if(!searchInput.isFocused()) {
                        searchIcon.setVisibility(View.VISIBLE);
                        closeKeyBroad();
                    }
                    searchInput.setText("");
                }
            }
        });

        // Sections are started in this order; each request-driven section fills itself in whenever
        // its reply arrives.
        setActionBar();
        setSearchInput(view);
        setHotSearchSection();
        setSearchHistory();
        setAdBanner();
        setHotRankingRow();
        return view;
    }

    /**
     * Reloads history so keywords saved by goSearchActivity show up on return, and removes any
     * suggestion fragment left over from before the screen was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        setSearchHistory();

        if(isFragmentExist(AUTO_KEYWORD_FRAGMENT_TAG)) {
            if(autoKeywordFragment != null) {
                removeFragment(autoKeywordFragment);
            }
        }
    }

    /**
     * Destroys the banner before the view hierarchy is torn down.
     */
    @Override
    public void onDestroyView() {
        if(adView != null) {
            adView.destroy();
        }
        super.onDestroyView();
    }

    /**
     * When the tab becomes visible, it re-requests popular keywords while none are loaded, creates
     * a banner if none exists, and starts the navigation bar's sleep timer when the center type is
     * 1. When the tab is hidden, it drops focus from the search field.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser) {
            if(hotKeywordList != null && hotKeywordList.size() == 0) {
                setHotSearchSection();
            }

            if(adView == null) {
                setAdBanner();
            }

            if(getActivity() != null && getActivity() instanceof MainActivity) {
                MainActivity activity = (MainActivity)getActivity();

                if(activity != null) {
                    if(activity.getNavigationBarCenterType() == 1) {
                        activity.getNavigationBar().startAIImageSleepTimer();
                    }
                }
            }
        } else {
            if(searchInput != null) {
                searchInput.clearFocus();
            }
        }
    }

    /**
     * new Handler() is bound to the calling thread's looper, so even with a delay of 0 the request
     * is sent on a later pass of that loop rather than inside this call.
     */
    private void requestKoreanListApi(final int skipCount, final int limit, final boolean isMore, final boolean isGetList) {
        Handler mHandler = new Handler();

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                new APIManager(getContext(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "mostView/list", new APIParams().setMostViewListParam(skipCount, limit, isMore)) {
                    @Override
                    public void onSuccess(APIResponse response) {
                        try {
                            // A missing response, missing JSON data or missing "contentList" key
                            // each throws, so the catch clears the list and updateHotRankingRow
                            // hides the row.
                            if (response == null) {
                                throw new Exception("Response is null.");
                            }
                            JSONObject responseJsonObj = response.getJsonData();
                            if (responseJsonObj == null) {
                                throw new Exception("Json Object is null.");
                            }

                            if (responseJsonObj.has("contentList") == false) {
                                throw new Exception("Can't found Json Object key(contentList).");
                            }

                            // The row title comes from the reply's "name" field and falls back to
                            // the popularity-ranking string.
                            String rowTitle = responseJsonObj.optString("name", getString(R.string.row_title_popularity_ranking));
                            hotRankingRowLayout.setTitle(rowTitle, "");

                            processKoreanListApiResponse(responseJsonObj);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            if(hotRankingItemList != null ) {
                                hotRankingItemList.clear();
                            }
                            updateHotRankingRow();
                            Log.e(TAG, "process API(mostView/list) response occur a exception. Exception  = " + ex.toString());
                        }

                    }

                    @Override
                    public void onError(APIResponse response) {
                        if(hotRankingItemList != null ) {
                            hotRankingItemList.clear();
                        }
                        updateHotRankingRow();
                        Log.e(TAG, "API(mostView/list) Response failure : " + response.getMessage());
                    }

                    @Override
                    public void onFinish(@Nullable APIResponse response) {

                    }
                };

            }
        }, 0);
    }

    /**
     * Runs on the main looper and appends each JSONObject entry of "contentList" to
     * hotRankingItemList, stopping at index ROW_HOT_RANKING_MAX_COUNT. Non-object entries are
     * skipped but still count toward that cap: with 20 entries where entry 3 is a string, indices
     * 0 to 14 are checked and 14 posters are added.
     */
    public void processKoreanListApiResponse(@NonNull final JSONObject contentJson) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Returns when setHotRankingRow has not created the list yet.
                    if(hotRankingItemList == null ) {
                        return;
                    }
                    JSONArray contentList = contentJson.getJSONArray("contentList");
                    int length = contentList.length();

                    if(length == 0) {
                        // An empty array is turned into a JSONException, so it takes the same
                        // clear-and-hide path as malformed data.
                        throw new JSONException("Response data length is zero.");
                    }

                    for(int i = 0; i < length; i++) {
                        if (i >= ROW_HOT_RANKING_MAX_COUNT) {
                            break;
                        }
                        if (contentList.get(i) != null && contentList.get(i) instanceof JSONObject) {
                            hotRankingItemList.add(new VideoPoster((JSONObject) contentList.get(i)));
                        }
                    }

                    updateHotRankingRow();

                } catch (JSONException ex) {
                    if(hotRankingItemList != null ) {
                        hotRankingItemList.clear();
                    }
                    updateHotRankingRow();
                    Log.e(TAG, "process API(mostView/list) response occur a exception. Exception  = " + ex.toString());
                }
            }
        });
    }
}
