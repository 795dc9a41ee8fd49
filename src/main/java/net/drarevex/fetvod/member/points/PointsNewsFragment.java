/*
 * Lists member events in a tab, loaded 21 at a time from "bonusPoint/getMemberEventList", with a
 * banner ad above the list for users who are not paying members. onCreateView finds the ad
 * container. onActivityCreated finds the list and the empty-state text, and loads the first page
 * if the tab is already visible. setUserVisibleHint rebuilds the adapter, resets paging and
 * reloads whenever the tab becomes visible, and hides the list when the tab is hidden. Scrolling
 * near the end raises offset and requests the next page. Each reply is appended to the adapter
 * that was current when the request was made. Tapping a row opens PointsNewsInfoActivity with that
 * row's id and name.
 */
package net.drarevex.fetvod.member.points;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.PointsNewsList;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.tool.AdBannerFactory;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class PointsNewsFragment extends Fragment {
    public final static String TAG = PointsNewsFragment.class.getSimpleName();

    private TextView txtNoItem;
    /**
     * offset is the end index of the rows requested so far. Each request sends offset - 21 and 21,
     * so the first sends 0 and 21 and the next sends 21 and 21.
     */
    private int offset = 21;
    /**
     * Holds the last visibility hint, so onActivityCreated can still load when the hint arrives
     * before the views are found.
     */
    public boolean visibleToUser = false;

    private LinearLayout adViewLayout;
    private AdView mAdView;

    private static final String ADS_BANNER_ID = "YOUR_AD_UNIT_ID";

    /**
     * The ad is placed only while its tag is true, meaning no load failure has been reported. The
     * tag must already be set, which setAdView does before this is called.
     */
    private void addAdView(AdView adView, int position) {
        if (adView == null) return;

        if (adViewLayout != null) {

            if ((Boolean) adView.getTag()) {
                // The view is removed before being added again because addView throws if the view
                // still has a parent. This lets the same ad be re-inserted at the given position.
                adViewLayout.removeView(adView);
                adViewLayout.addView(adView, position);
            }
        }
    }

    private void setAdView() {
        if (getContext() == null) return;

        mAdView = AdBannerFactory.createAdView(getContext(), ADS_BANNER_ID, AdSize.BANNER, new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failure flips the tag to false. The delayed check in setAdView then hides the
                // container if the failure came within 5 seconds.
                mAdView.setTag(false);
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });

        // The tag starts true before loading, so only a reported failure can turn it false.
        mAdView.setTag(true);

        AdBannerFactory.loadAd(mAdView);

        Handler handler = new Handler(Looper.getMainLooper());
        // After 5000 ms the container is shown if no failure has been reported and hidden
        // otherwise. A failure that arrives later only stops addAdView from placing the ad again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mAdView == null) return;

                if ((Boolean) mAdView.getTag()) {
                    adViewLayout.setVisibility(View.VISIBLE);
                } else {
                    adViewLayout.setVisibility(View.GONE);
                }
            }
        },5000);


    }

    /**
     * Empties the adapter, hides both views and sets offset back to 21 so paging restarts at row
     * 0. The txtNoItem check means the views have been found, and callers run setList first, so
     * adapter exists.
     */
    private void init() {
        if (this.txtNoItem != null) {
            this.txtNoItem.setVisibility(View.INVISIBLE);
            this.list.setVisibility(View.INVISIBLE);

            this.adapter.clearArray();
            adapter.notifyDataSetChanged();

            this.offset = 21;
        }
    }

    /**
     * Rows are only appended through setArray or emptied through clearArray. Because getItem
     * returns null and getItemId returns 0, the click handler reads rows through
     * getArrayItemByIndex.
     */
    public class MyAdapter extends BaseAdapter {
        public ArrayList<PointsNewsList> item;

        private MyAdapter() {
            item = new ArrayList<PointsNewsList>();
        }


        public void setArray(PointsNewsList item) {
            this.item.add(item);
        }

        public void clearArray() {
            this.item.clear();
        }

        public PointsNewsList getArrayItemByIndex(int index) {
            return this.item.get(index);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return this.item.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder viewHolder;

            // Recycled rows reuse the Holder stored in the view tag, so findViewById runs only
            // once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_points_news_item, null);
                viewHolder = new Holder();

                viewHolder.nameView = (TextView) convertView.findViewById(R.id.txtName);
                viewHolder.eventWordView = (TextView) convertView.findViewById(R.id.txtEventWord);
                viewHolder.timeView = (TextView) convertView.findViewById(R.id.txtTime);
                viewHolder.tagButton = (Button) convertView.findViewById(R.id.btnTag);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) convertView.getTag();
            }

            // The row's zero-based position is put into the content description format.
            convertView.setContentDescription(String.format(getString(R.string.pointNewsCell_x), position));
            viewHolder.nameView.setText(item.get(position).name);
            viewHolder.eventWordView.setText(item.get(position).eventWord);
            // The announcement period line is "公告期間:" followed by start~end.
            final String eventPeriod = "公告期間:"+item.get(position).startDate +"~"+ item.get(position).endDate;
            viewHolder.timeView.setText(eventPeriod);

            // The button is made visible first because a recycled row may have been hidden by a
            // previous case.
            viewHolder.tagButton.setVisibility(View.VISIBLE);
            // The tag code picks the badge. Codes 1 and 2 use the highlight background, 3 to 5 use
            // the general background, and 0 shows tagInfo, hidden when it is blank after trim. Any
            // other code hides the button.
            switch (item.get(position).tag) {
                case 0:
                    viewHolder.tagButton.setBackgroundResource(R.drawable.ic_infotype_other);
                    viewHolder.tagButton.setText(item.get(position).tagInfo);
                    if(item.get(position).tagInfo.trim().length() == 0){
                        viewHolder.tagButton.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 1:
                    viewHolder.tagButton.setBackgroundResource(R.drawable.ic_infotype_highlight);
                    viewHolder.tagButton.setText("會員權益");
                    break;
                case 2:
                    viewHolder.tagButton.setBackgroundResource(R.drawable.ic_infotype_highlight);
                    viewHolder.tagButton.setText("中獎通知");
                    break;
                case 3:
                    viewHolder.tagButton.setBackgroundResource(R.drawable.ic_infotype_general);
                    viewHolder.tagButton.setText("兌點活動");
                    break;
                case 4:
                    viewHolder.tagButton.setBackgroundResource(R.drawable.ic_infotype_general);
                    viewHolder.tagButton.setText("會員活動");
                    break;
                case 5:
                    viewHolder.tagButton.setBackgroundResource(R.drawable.ic_infotype_general);
                    viewHolder.tagButton.setText("活動預告");
                    break;
                default:
                    viewHolder.tagButton.setVisibility(View.INVISIBLE);
                    break;
            }
            return convertView;
        }

        public class Holder {
            public TextView nameView;
            public TextView eventWordView;
            public TextView timeView;
            public Button tagButton;
        }
    }

    public MyAdapter adapter;
    private ListView list;

    private void setList() {
        // Each call makes a new adapter. onSuccess compares this instance against the one captured
        // at request time to drop replies meant for an older list.
        this.adapter = new MyAdapter();
        this.list.setAdapter((MyAdapter) adapter);

        this.list.setOnItemClickListener(new ListView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), PointsNewsInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", adapter.getArrayItemByIndex(position).id);
                bundle.putString("name", adapter.getArrayItemByIndex(position).name);
                intent.putExtras(bundle);
                startActivity(intent);

                if (AppController.getInstance().getFirebaseAnalytics() != null) {
                    AppController.getInstance().getFirebaseAnalytics().pointsNews();
                }
            }
        });

        this.list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Nothing loads while the first row is at the top, such as during the initial
                // layout.
                if (firstVisibleItem == 0)
                    return;
                if (offset == 0)
                    return;
                // Example: with offset 21, first visible row 15 and 6 rows visible, 15 + 6 = 21 >=
                // 21, so offset becomes 42 and rows 21 onward are requested. Raising offset before
                // the request stops the frequent onScroll calls from requesting the same page
                // again.
                if (firstVisibleItem + visibleItemCount >= offset) {

                    offset += 21;
                    getPointsNews();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //Set list
        this.list = (ListView) getActivity().findViewById(R.id.list_points_news);
        this.txtNoItem = (TextView) getActivity().findViewById(R.id.txtNoItem_news);

        // Covers the case where the tab was already visible before the views existed, because
        // setUserVisibleHint skipped loading then.
        if (visibleToUser) {
            setList();

            init();
            getPointsNews();
        }

        // Paying members get no ad and a hidden container. Everyone else gets an ad inserted at
        // index 0 and a visible container, which the delayed check may hide later.
        if (AppConfiguration.isMember()) {
            if (AppConfiguration.isPayUser()) {
                adViewLayout.setVisibility(View.GONE);
            } else {
                setAdView();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_points_news, container, false);

        // adViewLayout is found here because onActivityCreated and the ad methods use it.
        adViewLayout = view.findViewById(R.id.adViewLayout);

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        visibleToUser = isVisibleToUser;
        if (isVisibleToUser) {
            // The loading runs only once the views exist. If the fragment gets the hint earlier,
            // onActivityCreated loads instead using visibleToUser.
            if (this.txtNoItem != null && getView() != null) {
                setList();

                init();
                getPointsNews();
            }
        } else {
            if (this.txtNoItem != null) {
                // Leaving the tab hides both views. Returning rebuilds the adapter and reloads
                // from the start.
                this.txtNoItem.setVisibility(View.INVISIBLE);
                this.list.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 取得會員活動列表
     */
    private void getPointsNews() {
        // The adapter in use when the request is sent is captured here, so the reply can tell
        // whether setList has replaced it since.
        final MyAdapter requestAdapter = adapter;
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusPoint/getMemberEventList", new APIParams().setPointNewsParam(offset - 21, 21)) {

            @Override
            public void onSuccess(APIResponse apiResponse) {
                // A page asked for before the tab built a new adapter belongs to the old list.
                if (requestAdapter != adapter)
                    return;
                try {
                    JSONArray data = new JSONArray(apiResponse.getJsonData().getString("memberEventList"));

                    // The list is shown and the empty text hidden as soon as one row has been
                    // added.
                    for (int i = 0; i < data.length(); i++) {
                        PointsNewsList pointsNewsList = new PointsNewsList(data.getJSONObject(i));
                        adapter.setArray(pointsNewsList);
                        adapter.notifyDataSetChanged();

                        txtNoItem.setVisibility(View.INVISIBLE);
                        list.setVisibility(View.VISIBLE);
                    }
                    // An empty page shows the empty-state text only when nothing has been loaded
                    // at all. An empty later page leaves the existing rows visible.
                    if (data.length() == 0) {
                        if (adapter == null || adapter.getCount() == 0) {
                            txtNoItem.setVisibility(View.VISIBLE);
                            list.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException e) {

                    // A parse failure follows the same rule: the empty-state text appears only
                    // when the adapter holds no rows.
                    if (adapter == null || adapter.getCount() == 0) {
                        txtNoItem.setVisibility(View.VISIBLE);
                        list.setVisibility(View.INVISIBLE);
                    }
                    Log.e(TAG, "JSONException = " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(APIResponse apiResponse) {

            }

            @Override
            public void onError(APIResponse apiResponse) {
                Log.i(TAG, "onError statusCode = " + apiResponse.getStatus());
                Log.i(TAG, "onError message = " + apiResponse.getMessage());
                Log.i(TAG, "onError code = " + apiResponse.getCode());

                // Other error statuses are only logged, with no dialog.
                if (apiResponse.getStatus() == APIConstant.REQUEST_ERROR_SYSTEM_FAIL) {
                    FDialog dialog = FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText("目前網路連線不穩定，請稍後再試。")
                            .setPositiveButtonText(AppController.getInstance().getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog fDialog) {
                                    fDialog.dismiss();
                                }

                                @Override
                                public void onNegativeButtonClick(FDialog fDialog) {

                                }

                                @Override
                                public void onDismiss() {

                                }

                                @Override
                                public void onMoreActionButtonClick(FDialog fDialog) {

                                }
                            });
                    // Uses getFragmentManager(), which returns null after the fragment is
                    // detached; FDialog then only logs, so a late 500 error shows no dialog.
                    dialog.show(getFragmentManager(), "FDialog");
                }
            }
        };
    }
}
