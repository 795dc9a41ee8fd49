/*
 * Shows a paged list of points-collection events, an auto-rotating image banner carousel above it
 * and, unless the user is a paying member, an ad banner. When the fragment becomes visible, it
 * rebuilds the list adapter, resets paging and banner state, and requests the first page of events
 * and the set of banners from the server. Event rows are appended to MyAdapter, and the list's
 * scroll listener requests further pages of 21 by advancing offset. Banner results fill bannerList
 * and set length, which MyViewPagerAdapter reports as its page count and addBottomDots draws as
 * indicator dots. A Timer-driven RemindTask advances currentPage on the UI thread, and tapping a
 * row or banner opens PointsCollectInfoActivity with that item's id and name.
 */
package net.drarevex.fetvod.member.points;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.PointsCollectBannerList;
import net.drarevex.fetvod.object.PointsCollectList;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.tool.AdBannerFactory;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.utils.Utils;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class PointsCollectFragment extends Fragment {
    /**
     * Ad unit id handed to AdBannerFactory.createAdView in setAdView.
     */
    private static final String ADS_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String TAG = PointsCollectFragment.class.getSimpleName();

    private TextView txtNoItem;
    /**
     * Created by pageSwitcher each time the fragment becomes visible; cancelled and nulled on hide
     * and in onDestroy.
     */
    public Timer timer;
    private ListView list;
    public MyAdapter adapter;
    private LinearLayout adViewLayout;
    private ConstraintLayout llimageslide;

    /**
     * Passed to pageSwitcher and used by Timer.scheduleAtFixedRate as a period in milliseconds, so
     * the carousel moves every three seconds.
     */
    private final static int NEW_BANNER_ANIMATION_MILLIS = 3000;
    private ViewPager viewPager;
    private TextView[] dots;
    /**
     * Page count reported by MyViewPagerAdapter and number of dots drawn by addBottomDots; the
     * banner response overwrites it with the number of banners read so far.
     */
    private int length = 4;

    /**
     * Next carousel page RemindTask will show; also updated by page selection and reset to 0 on
     * hide and in init.
     */
    public int currentPage = 0;
    private LinearLayout dotsLayout;
    private MyViewPagerAdapter myViewPagerAdapter;

    /**
     * End index (exclusive) of the last requested event page: the request starts at offset - 21
     * and asks for 21 items, so 21 loads items 0 to 20 and 42 loads items 21 to 41.
     */
    private int offset = 21;
    /**
     * Number of banners in the last banner response; RemindTask wraps currentPage back to 0 once
     * it passes bannerCount - 1.
     */
    public int bannerCount = 0;
    public ArrayList<PointsCollectBannerList> bannerList = new ArrayList<>();
    public int bannerPosition = 0;
    /**
     * Mirrors setUserVisibleHint so onActivityCreated can load data when the fragment was already
     * visible before its views existed.
     */
    public boolean isVisibleToUser = false;

    private AdView mAdView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only adViewLayout is taken from the fragment's own view here; the other views are looked
        // up through the activity in onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_points_collect,container,false);
        adViewLayout = (LinearLayout)view.findViewById(R.id.adViewLayout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Resolved against the whole activity hierarchy, which by this point already contains the
        // view returned from onCreateView.
        list = (ListView)getActivity().findViewById(R.id.list_points_collect);
        txtNoItem = (TextView) getActivity().findViewById(R.id.txtNoItem_collect);

        llimageslide = (ConstraintLayout)getActivity().findViewById(R.id.llimageslide);
        viewPager = (ViewPager) getActivity().findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) getActivity().findViewById(R.id.layoutDots);

        // Applies the carousel's orientation-dependent margins on first creation;
        // onConfigurationChanged applies them again on rotation.
        setViewPagerMargin();

        // Covers a setUserVisibleHint(true) that arrived before the views existed, when its load
        // branch was skipped because txtNoItem was still null. setList must run before init,
        // because init clears the adapter it creates.
        if (isVisibleToUser) {
            setList();
            init();
            getPointsCollcet();
            getPointsCollcetBanner();
        }

        // Only paying members get the ad container hidden; non-members and non-paying members both
        // get a banner.
        if (AppConfiguration.isMember()) {
            if (AppConfiguration.isPayUser()) {
                adViewLayout.setVisibility(View.GONE);
            } else {
                setAdView();
                // addAdView inserts the view only while its tag is true, and setAdView has just
                // set it to true, so the banner goes in at index 0.
                addAdView(mAdView, 0);
                adViewLayout.setVisibility(View.VISIBLE);
            }
        } else {
            setAdView();
            addAdView(mAdView, 0);
            adViewLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setViewPagerMargin();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mAdView stays null when setAdView was skipped (paying member or no context) and after
        // onDestroyView.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Nulling the field makes the delayed visibility check in setAdView return early if it
        // fires after the view is gone.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops carousel ticks so RemindTask no longer posts work once the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    /**
     * Rebuilds the indicator as length ImageViews, with the selected drawable at index currentPage
     * and a 16dp right margin on each; the dots array only supplies the loop count. Any exception,
     * such as getActivity() returning null for a detached fragment, is swallowed and leaves the
     * dots as they were after removeAllViews.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[length];

        try {
            dotsLayout.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                ImageView dotImageView = new ImageView(getActivity());
                if( i == currentPage) {
                    dotImageView.setImageResource(R.drawable.ic_carousel_indicator_selected);
                }
                else {
                    dotImageView.setImageResource(R.drawable.ic_carousel_indicator_nor);
                }

                DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
                // Rounded pixels for 16dp, such as 32 px at density 2.0.
                int px16dp = convertDpToPx(16, displayMetrics);

                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(0, 0, px16dp, 0);
                dotImageView.setLayoutParams(param);
                dotsLayout.addView(dotImageView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Keeps bannerPosition and currentPage in step with the page the pager shows, whether it
     * changed by swipe or by RemindTask, and moves the selected dot.
     */
    public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            bannerPosition = position;
            currentPage = position;
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Requests one page of 21 events starting at offset - 21 and appends each to adapter. It runs
     * on each visibility load and from the scroll listener, so setList must have created the
     * adapter first.
     */
    private void getPointsCollcet(){
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusGetEvent/list", new APIParams().setPointCollectParam(offset - 21, 21)) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    // The event array is read as a string from the bonusGetEventList field and
                    // parsed again as a JSONArray.
                    JSONArray jsonArray = new JSONArray(response.getJsonData().getString("bonusGetEventList"));
                    for (int i = 0; i < jsonArray.length(); i++) {
                        PointsCollectList obj = new PointsCollectList(jsonArray.getJSONObject(i));
                        adapter.setArray(obj);
                        adapter.notifyDataSetChanged();

                        // A non-empty page shows the list and hides the empty-state text.
                        txtNoItem.setVisibility(View.INVISIBLE);
                        list.setVisibility(View.VISIBLE);
                    }

                    // An empty page shows the empty-state text only when nothing was loaded
                    // before, so an empty later page leaves earlier rows visible.
                    if (jsonArray.length() == 0) {
                        if (adapter == null || adapter.getCount() == 0) {
                            txtNoItem.setVisibility(View.VISIBLE);
                            list.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // A parse failure is handled like an empty result: the empty state appears
                    // only if no rows exist yet.
                    if (adapter == null || adapter.getCount() == 0) {
                        txtNoItem.setVisibility(View.VISIBLE);
                        list.setVisibility(View.INVISIBLE);
                    }

                    Log.e(TAG, "JSONException = " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.i(TAG, "onError statusCode = " + response.getStatus());
                Log.i(TAG, "onError message = " + response.getMessage());
                Log.i(TAG, "onError code = " + response.getCode());

                // Only the system-failure status shows a one-button dialog whose confirm button
                // dismisses it; other errors are only logged.
                if(response.getStatus() == APIConstant.REQUEST_ERROR_SYSTEM_FAIL) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText("目前網路連線不穩定，請稍後再試。")
                            .setPositiveButtonText(AppController.getInstance().getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onNegativeButtonClick(FDialog dialog) {

                                }

                                @Override
                                public void onPositiveButtonClick(FDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog dialog) {

                                }

                            }).show(getFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onFinish(APIResponse response) {}
        };
    }

    /**
     * Requests all banners with no parameters and appends each one to bannerList. For three
     * banners, setBannerList runs three times and length goes 1, 2, 3, so the pager ends with
     * three pages.
     */
    private void getPointsCollcetBanner() {
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusGetEvent/banner", null) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    JSONArray jsonArray = new JSONArray(response.getJsonData().getString("bonusGetEventList"));

                    // Set before the loop, so RemindTask wraps on the full count even while pages
                    // are still being added.
                    bannerCount = jsonArray.length();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        Log.i(TAG, "arr_pointsBannerList length = " + bannerList.size());
                        PointsCollectBannerList obj = new PointsCollectBannerList(jsonArray.getJSONObject(i));

                        bannerList.add(obj);

                        length = i + 1;

                        setBannerList();
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException = " + e.toString());
                    e.printStackTrace();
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

    /**
     * Redraws the dots with the first one selected and installs a new adapter, so the pager picks
     * up the current length.
     */
    private void setBannerList() {
        addBottomDots(0);

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(onPageChangeListener);

        viewPager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Rounds the float from applyDimension; for example, 16dp at density 1.5 gives 24.
     */
    private int convertDpToPx(int dp, DisplayMetrics displayMetrics) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    /**
     * Installs a fresh, empty adapter. A row tap opens the detail screen with that row's id and
     * name and logs an analytics event when analytics is available. The scroll listener drives
     * paging.
     */
    private void setList() {
        adapter = new MyAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), PointsCollectInfoActivity.class);
                Bundle data = new Bundle();
                data.putString("id", adapter.getArrayItemByIndex(i).id);
                data.putString("name", adapter.getArrayItemByIndex(i).name);
                intent.putExtras(data);
                startActivity(intent);

                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().pointsCollection();
                }
            }
        });

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int first, int visibleItem, int total) {
                // No page is requested while the first row is at the top. For example, with offset
                // 21 and 21 rows loaded, first 10 and 11 visible rows give 21 >= 21, so offset
                // becomes 42 and items 21 to 41 are requested. Offset grows before the response
                // arrives, so further scroll events don't fire again until first + visible reaches
                // 42.
                if (first != 0 && offset != 0) {
                    if ((first + visibleItem) >= offset) {
                        offset += 21;
                        getPointsCollcet();
                    }
                }
            }
        });
    }

    /**
     * The tag holds the Boolean load state set in setAdView. The view is removed before it is
     * added, because addView throws if the child already has a parent.
     */
    private void addAdView(AdView adView, int index) {
        if (adView == null) return;

        if (adViewLayout != null && (Boolean)adView.getTag() == true) {
            adViewLayout.removeView(adView);
            adViewLayout.addView(adView, index);
        }
    }

    /**
     * Creates the banner, tags it true and starts loading it; a load failure flips the tag to
     * false. Five seconds later, the container's visibility follows the tag.
     */
    private void setAdView() {
        Context context = getContext();
        if (context == null) return;

        AdListener adListener = new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdImpression() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // The delayed check in setAdView reads this false tag and hides the container.
                mAdView.setTag(false);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }
        };

        mAdView = AdBannerFactory.createAdView(context, ADS_BANNER_ID, AdSize.BANNER, adListener);
        mAdView.setTag(true);
        AdBannerFactory.loadAd(mAdView);

        // Posted on the main looper, so the visibility change runs on the UI thread; it does
        // nothing if onDestroyView has nulled mAdView in the meantime.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                if (mAdView == null) return;

                if ((Boolean) mAdView.getTag() == true) {
                    adViewLayout.setVisibility(View.VISIBLE);
                } else {
                    adViewLayout.setVisibility(View.GONE);
                }
            }
        }, 5000);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        this.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            if (txtNoItem != null && getView() != null) {
                setList();
                init();

                getPointsCollcet();
                getPointsCollcetBanner();
            }

            // Each show creates a new Timer; the hide branch cancels the previous one.
            pageSwitcher(NEW_BANNER_ANIMATION_MILLIS);
        }
        else {
            if(txtNoItem != null) {
                txtNoItem.setVisibility(View.INVISIBLE);
                list.setVisibility(View.INVISIBLE);
            }

            currentPage = 0;

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }

    /**
     * Resets the list, banners, currentPage and offset so loading starts again from the first
     * page; it does nothing until the views exist. It uses adapter, so setList must run first.
     */
    private void init() {
        if(txtNoItem != null) {
            txtNoItem.setVisibility(View.INVISIBLE);
            list.setVisibility(View.INVISIBLE);

            adapter.clearArray();
            bannerList.clear();
            currentPage = 0;
            adapter.notifyDataSetChanged();
            offset = 21;
        }
    }

    /**
     * The first tick runs at once (delay 0), then one runs every seconds milliseconds.
     */
    public void pageSwitcher(int seconds) {
        timer = new Timer();
        timer.scheduleAtFixedRate(new RemindTask(),0,seconds);
    }

    public class RemindTask extends TimerTask {
        @Override
        public void run() {
            try {
                // TimerTask runs on the timer's own thread, so view calls are posted to the UI
                // thread. A tick that races onDestroy's cancel can find getActivity() null; the
                // resulting exception is caught below.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // With bannerCount 3, pages 0, 1 and 2 are shown, then 3 > 2 wraps to 0.
                        // With bannerCount 0 the bound is -1, so every tick shows page 0.
                        if (currentPage > bannerCount-1) {
                            currentPage = 0;
                        }

                        Log.i(TAG, "page = " + currentPage);

                        if (viewPager != null) {
                            viewPager.setCurrentItem(currentPage);
                        }

                        // setCurrentItem fires onPageSelected when the page changes, which sets
                        // currentPage to the shown page; this increment then points it at the
                        // following page.
                        currentPage++;
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    public class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        /**
         * The ImageView itself is returned as the page key, which is why isViewFromObject compares
         * by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            try {
                // Loads bigImageUrl with the same placeholder for loading and failure. While
                // length still holds its starting value of 4, position can exceed bannerList; that
                // exception is logged and the page is added without an image.
                ImageLoader.load(getActivity(), imageView, bannerList.get(position).bigImageUrl, R.drawable.default_horizontal_drawable, R.drawable.default_horizontal_drawable);
            } catch (Exception e) {
                Log.e(TAG, "PicassoView e = " + e.toString());
            }

            ((ViewPager) container).addView(imageView, 0);

            // bannerList is read by position when the tap happens, and a failure to build or start
            // the intent is only logged.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getActivity(), PointsCollectInfoActivity.class);
                        Bundle data = new Bundle();
                        data.putString("id", bannerList.get(position).id);
                        data.putString("name", bannerList.get(position).name);
                        intent.putExtras(data);
                        startActivity(intent);

                        if (AppController.getInstance().getFirebaseAnalytics() != null) {
                            AppController.getInstance().getFirebaseAnalytics().pointsCollection();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "imageView setOnClickListener e = " + e.toString());
                    }
                }
            });

            return imageView;
        }

        @Override
        public int getCount() {
            // Reports length rather than bannerList.size(); the two agree once the banner response
            // has been fully read.
            return length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            // Removes the page view that instantiateItem added and returned.
            container.removeView(view);
        }
    }

    /**
     * Does nothing when Utils.isVerticalDisplay() is true. Otherwise portrait clears the carousel
     * margins and landscape adds 250dp on the left and right. The cast requires llimageslide's
     * parent to be a RelativeLayout.
     */
    public void setViewPagerMargin() {
        if (Utils.isVerticalDisplay()) return;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) llimageslide.getLayoutParams();
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            params.setMargins(0,0,0,0);
        }else{
            // + --- 放大案往左右出血 --- +
            params.setMargins( Utils.dpToPx(getActivity(), 250) , Utils.dpToPx(getActivity(), 0), Utils.dpToPx(getActivity(), 250), Utils.dpToPx(getActivity(), 0));
            // - --- 放大案往左右出血 --- -
        }

        llimageslide.setLayoutParams(params);
    }

    /**
     * Backed by dataList, which grows through setArray. getItem returns null and every id is 0, so
     * row lookups go through getArrayItemByIndex.
     */
    public class MyAdapter extends BaseAdapter {
        public ArrayList<PointsCollectList> dataList = new ArrayList<>();

        private MyAdapter() {
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder = null;

            // A new row is inflated and its child views are cached in a Holder tag; recycled rows
            // reuse that holder.
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_points_collect_item,null);
                holder = new Holder();

                holder.txtName = (TextView) convertView.findViewById(R.id.txtName);
                holder.txtEventWord = (TextView) convertView.findViewById(R.id.txtEventWord);
                holder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
                holder.btnTag = (Button) convertView.findViewById(R.id.btnTag);
                holder.imgShow = (ImageView) convertView.findViewById(R.id.imgShow);

                convertView.setTag(holder);
            }
            else {
                holder = (Holder)convertView.getTag();
            }

            // The accessibility description includes the row's position index.
            convertView.setContentDescription(String.format(getString(R.string.pointBonusGetCell_x), position));
            holder.btnTag.setVisibility(View.INVISIBLE);

            holder.txtName.setText(dataList.get(position).name);
            holder.txtEventWord.setText(dataList.get(position).eventWord);

            String startDate = dataList.get(position).startDate;
            String endDate = dataList.get(position).endDate;
            // Start and end dates are joined with a hyphen into one line.
            String dateTime = String.format("%s-%s", startDate, endDate);
            holder.txtTime.setText(dateTime);

            ImageLoader.load(getActivity(), holder.imgShow, dataList.get(position).smallImageUrl, R.drawable.default_horizontal_drawable, R.drawable.default_horizontal_drawable);

            // Tag 1 shows a highlighted NEW badge and tag 2 a general badge with a countdown
            // label; any other value hides the badge.
            switch (dataList.get(position).tag) {
                case 1:
                    holder.btnTag.setBackgroundResource(R.drawable.ic_infotype_highlight);
                    holder.btnTag.setText("NEW");
                    holder.btnTag.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.btnTag.setBackgroundResource(R.drawable.ic_infotype_general);
                    holder.btnTag.setText("倒數計時");
                    holder.btnTag.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.btnTag.setVisibility(View.INVISIBLE);
                    break;
            }

            return convertView;
        }

        public class Holder {
            public TextView txtName;
            public TextView txtEventWord;
            public TextView txtTime;
            public Button btnTag;
            public ImageView imgShow;
        }

        /**
         * Appends only; callers must call notifyDataSetChanged themselves.
         */
        public void setArray(PointsCollectList object) {
            dataList.add(object);
        }

        public void clearArray() {
            dataList.clear();
        }

        public PointsCollectList getArrayItemByIndex(int i) {
            return dataList.get(i);
        }
    }
}
