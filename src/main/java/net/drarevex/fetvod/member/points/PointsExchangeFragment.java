/*
 * Shows a pageable list of point-exchange gifts, lets the user narrow it to one of four point
 * ranges, and shows a banner ad to users who are not paying members. Lifecycle and visibility
 * callbacks build the adapter, reset state and fire the first request. Scrolling near the end
 * raises offset by one page of 21 and requests the next page, whose rows are appended to
 * MyAdapter. offset, minPoint, maxPoint and requestSeq are shared by the click, scroll and network
 * callbacks; init() resets them all, so setList() must run before init(), and a fetch follows.
 * Tapping a row opens PointsExchangeInfoActivity with that gift's id and name.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.PointsExchangeList;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.tool.AdBannerFactory;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 積分兌换fragment
 */
public class PointsExchangeFragment extends Fragment implements View.OnClickListener {
    public static final String TAG = PointsExchangeFragment.class.getSimpleName();

    private static final String ADS_BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public Button filterButton1;
    public Button filterButton2;
    public Button filterButton3;
    public Button filterButton4;

    public ImageView filterIcon1;
    public ImageView filterIcon2;
    public ImageView filterIcon3;
    public ImageView filterIcon4;

    /**
     * Resource id of the filter button now applied, or 0 when no range filter is active; a second
     * tap on the same button is detected by comparing against this value.
     */
    public int selectedFilterId = 0;

    public ListView pointsList;
    public MyAdapter adapter;

    private TextView txtNoItem;
    /**
     * Mirrors the last setUserVisibleHint value; onActivityCreated only loads the list when it is
     * true.
     */
    public boolean isUserVisible = false;

    /**
     * One past the last row index requested so far, in pages of 21. A request asks for 21 rows
     * starting at offset-21, so the starting value 21 fetches rows 0 to 20 and 42 fetches rows 21
     * to 41.
     */
    private int offset = 21;
    /**
     * Generation counter advanced by init(). Each request captures it and drops its success
     * response if it has changed since, so a page from an earlier filter is not appended to a new
     * list.
     */
    private int requestSeq = 0;

    /**
     * Point range sent with each list request; 0 for both is the unfiltered state set by init()
     * and by toggling a filter off.
     */
    public int minPoint = 0;
    public int maxPoint = 0;

    private LinearLayout adViewLayout;
    private AdView mAdView;

    public PointsExchangeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 載入layout
        View view = inflater.inflate(R.layout.fragment_points_exchange, container, false);
        adViewLayout = view.findViewById(R.id.adViewLayout);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity, not the fragment's own view, so these ids must
        // be in the activity's hierarchy by the time onActivityCreated runs.
        pointsList = getActivity().findViewById(R.id.list_points_exchange);
        txtNoItem = getActivity().findViewById(R.id.txtNoItem_exchange);
        //filter buttons
        filterButton1 = getActivity().findViewById(R.id.btnExchangeMenu1);
        // Each button's content description is formatted with its zero-based index, 0 to 3.
        filterButton1.setContentDescription(String.format(getString(R.string.bonusFilterBtn_x), 0));
        filterButton2 = getActivity().findViewById(R.id.btnExchangeMenu2);
        filterButton2.setContentDescription(String.format(getString(R.string.bonusFilterBtn_x), 1));
        filterButton3 = getActivity().findViewById(R.id.btnExchangeMenu3);
        filterButton3.setContentDescription(String.format(getString(R.string.bonusFilterBtn_x), 2));
        filterButton4 = getActivity().findViewById(R.id.btnExchangeMenu4);
        filterButton4.setContentDescription(String.format(getString(R.string.bonusFilterBtn_x), 3));
        //filter icons
        filterIcon1 = getActivity().findViewById(R.id.imgExchangeMenu1);
        filterIcon2 = getActivity().findViewById(R.id.imgExchangeMenu2);
        filterIcon3 = getActivity().findViewById(R.id.imgExchangeMenu3);
        filterIcon4 = getActivity().findViewById(R.id.imgExchangeMenu4);
        //listener
        filterButton1.setOnClickListener(this);
        filterButton2.setOnClickListener(this);
        filterButton3.setOnClickListener(this);
        filterButton4.setOnClickListener(this);
        //load list
        if (isUserVisible) {
            setList();
            init();
            getPointsExchange();
        }

        // Paying members get no banner; everyone else, non-members included, gets one inserted at
        // index 0 of adViewLayout.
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
    public void onClick(View v) {
        // init() first clears every icon and selection, empties the list and resets offset, range
        // and requestSeq, so each tap starts again from the first page; the tapped button is then
        // marked selected.
        init();
        v.setSelected(true);

        switch (v.getId()) {
            //1-100
            case R.id.btnExchangeMenu1:
                // A second tap on the active filter clears it: the range returns to 0/0, the
                // button is deselected and the unfiltered list is fetched.
                if (selectedFilterId == v.getId()) {
                    minPoint = 0;
                    maxPoint = 0;

                    v.setSelected(false);
                    selectedFilterId = 0;
                } else {
                    minPoint = 1;
                    maxPoint = 100;

                    selectedFilterId = v.getId();
                    filterIcon1.setImageResource(R.drawable.btn_filter_pressed);
                }

                getPointsExchange();
                break;
            //101-500
            case R.id.btnExchangeMenu2:
                if (selectedFilterId == v.getId()) {
                    minPoint = 0;
                    maxPoint = 0;

                    v.setSelected(false);
                    selectedFilterId = 0;
                } else {
                    minPoint = 101;
                    maxPoint = 500;

                    selectedFilterId = v.getId();
                    filterIcon2.setImageResource(R.drawable.btn_filter_pressed);
                }

                getPointsExchange();
                break;
            //501-1000
            case R.id.btnExchangeMenu3:
                if (selectedFilterId == v.getId()) {
                    minPoint = 0;
                    maxPoint = 0;

                    v.setSelected(false);
                    selectedFilterId = 0;
                } else {
                    minPoint = 501;
                    maxPoint = 1000;

                    selectedFilterId = v.getId();
                    filterIcon3.setImageResource(R.drawable.btn_filter_pressed);
                }

                getPointsExchange();
                break;
            //more than 1000
            case R.id.btnExchangeMenu4:
                if (selectedFilterId == v.getId()) {
                    minPoint = 0;
                    maxPoint = 0;

                    v.setSelected(false);
                    selectedFilterId = 0;
                } else {
                    // Only a lower bound is set here; maxPoint stays 0, the same value that means
                    // no filter.
                    minPoint = 1001;
                    maxPoint = 0;

                    selectedFilterId = v.getId();
                    filterIcon4.setImageResource(R.drawable.btn_filter_pressed);
                }

                getPointsExchange();
                break;
            default:
                break;
        }
    }

    /**
     * Sends one request for 21 rows starting at offset-21 within the current point range. offset
     * and requestSeq are copied into finals at call time so the callbacks can tell whether a newer
     * request or a reset has happened since.
     */
    private void getPointsExchange() {
        final int requestOffset = offset;
        final int seq = requestSeq;
        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT,
                "bonusUsePresent/list", new APIParams().
                setPointExchangeParam(offset - 21, 21, minPoint, maxPoint)) {
            @Override
            public void onSuccess(APIResponse response) {
                // The response belongs to a request made before the last init(), so it is ignored.
                if (seq != requestSeq)
                    return;
                try {
                    // The list arrives as a string field holding a JSON array. Each element
                    // becomes a PointsExchangeList appended to the adapter, and any element makes
                    // the list visible and hides the empty message.
                    JSONArray jsonArray = new JSONArray(response.getJsonData().getString("bonusUsePresentList"));

                    for (int i = 0; i < jsonArray.length(); i++) {
                        PointsExchangeList item = new PointsExchangeList(jsonArray.getJSONObject(i));

                        adapter.setArray(item);
                        adapter.notifyDataSetChanged();
                        txtNoItem.setVisibility(View.INVISIBLE);
                        pointsList.setVisibility(View.VISIBLE);
                    }

                    // An empty page shows the empty message only when nothing is loaded yet, so
                    // reaching the end of a long list keeps the earlier rows on screen.
                    if (jsonArray.length() == 0) {
                        if (adapter == null || adapter.getCount() == 0) {
                            txtNoItem.setVisibility(View.VISIBLE);
                            pointsList.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    // A malformed response is handled like an empty page: the empty message
                    // appears only if no rows were loaded before.
                    if (adapter == null || adapter.getCount() == 0) {
                        txtNoItem.setVisibility(View.VISIBLE);
                        pointsList.setVisibility(View.INVISIBLE);
                    }
                    Log.e(TAG, "JSONException = " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIResponse response) {
                // Error details are only logged. In the rollback below, a request sent with offset
                // 42 that fails while offset is still 42 sets it back to 21. The first page (21)
                // is never rolled back, and if offset has already moved on to 63 it is kept.
                Log.i(TAG, "onError statusCode = " + response.getStatus());
                Log.i(TAG, "onError message = " + response.getMessage());
                Log.i(TAG, "onError code = " + response.getCode());

                // A failed next page gives its step back, so scrolling to the end can request it again.
                if (offset == requestOffset && requestOffset > 21)
                    offset -= 21;

                // Only a 500 status shows a notice, with one button that just dismisses it; other
                // error statuses are only logged.
                if (response.getStatus() == HttpsURLConnection.HTTP_INTERNAL_ERROR) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText("目前網路連線不穩定，請稍後再試。")
                            .setPositiveButtonText(AppController.getInstance().getString(R.string.alert_confirm))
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
                            })
                            .show(getFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Resets the filter UI and paging to a clean first page: icons unpressed, buttons unselected,
     * list and empty message hidden until the next response, adapter emptied, offset back to 21,
     * range to 0/0, and requestSeq advanced so in-flight responses are dropped. Does nothing until
     * onActivityCreated has found the views, checked through filterIcon1.
     */
    private void init() {
        if (filterIcon1 != null) {
            filterIcon1.setImageResource(R.drawable.btn_filter_nor);
            filterIcon2.setImageResource(R.drawable.btn_filter_nor);
            filterIcon3.setImageResource(R.drawable.btn_filter_nor);
            filterIcon4.setImageResource(R.drawable.btn_filter_nor);
            filterButton1.setSelected(false);
            filterButton2.setSelected(false);
            filterButton3.setSelected(false);
            filterButton4.setSelected(false);
            txtNoItem.setVisibility(View.INVISIBLE);
            pointsList.setVisibility(View.INVISIBLE);
            // The adapter must already exist here, which is why refresh() and onActivityCreated
            // run setList() before init().
            adapter.clearArray();
            adapter.notifyDataSetChanged();

            offset = 21;
            minPoint = 0;
            maxPoint = 0;
            requestSeq++;
        }
    }

    /**
     * Builds a banner and starts loading it. The view's tag holds its load state: true until
     * onAdFailedToLoad sets it to false. Without a context nothing is built and mAdView keeps its
     * previous value.
     */
    private void setAdView() {
        if (getContext() == null)
            return;

        mAdView = AdBannerFactory.createAdView(getContext(), ADS_BANNER_ID, AdSize.BANNER, new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mAdView.setTag(false);
            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdImpression() {

            }
        });
        // The tag is set to true before loading so that addAdView, called right after, inserts the
        // banner while the load is still pending.
        mAdView.setTag(true);

        AdBannerFactory.loadAd(mAdView);
        // Five seconds later, on the main thread, the layout is hidden if the load has failed by
        // then and shown otherwise.
        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdView == null)
                            return;

                        if ((Boolean) mAdView.getTag())
                            adViewLayout.setVisibility(View.VISIBLE);
                        else
                            adViewLayout.setVisibility(View.GONE);
                    }
                }, 5000);
    }

    /**
     * Inserts the banner at index only while its tag is true. Removing it first lets a repeated
     * call move the view instead of adding it a second time, since adding a view that already has
     * a parent throws IllegalStateException.
     */
    private void addAdView(AdView adView, int index) {
        if (adView == null)
            return;

        if (adViewLayout != null && (Boolean) adView.getTag()) {
            adViewLayout.removeView(adView);
            adViewLayout.addView(adView, index);
        }
    }

    /**
     * Creates a fresh adapter on each call and wires row clicks and paging to it; rows held by the
     * previous adapter are dropped with it.
     */
    private void setList() {
        adapter = new MyAdapter();
        pointsList.setAdapter(adapter);
        pointsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), PointsExchangeInfoActivity.class);
                Bundle bundle = new Bundle();

                // Rows are read through getArrayItemByIndex because getItem always returns null.
                bundle.putString("id", adapter.getArrayItemByIndex(position).id);
                bundle.putString("name", adapter.getArrayItemByIndex(position).presentName);
                intent.putExtras(bundle);

                startActivity(intent);

                // The analytics event is sent only when the app holds an analytics instance.
                if (AppController.getInstance().getFirebaseAnalytics() != null)
                    AppController.getInstance().getFirebaseAnalytics().pointsExchange(null);
            }
        });
        pointsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page once the last visible row reaches offset, the row count
                // requested so far; firstVisibleItem != 0 keeps the first layout pass from
                // starting it. Example: with offset 21 and rows 15 to 20 visible, 15 + 6 = 21 >=
                // 21, so offset becomes 42 and rows 21 to 41 are requested. Because offset rises
                // at once, 21 >= 42 then fails and the same position does not request again.
                boolean loadMore =
                        firstVisibleItem != 0 && offset != 0 && firstVisibleItem + visibleItemCount >= offset;

                if (loadMore) {
                    offset += 21;
                    getPointsExchange();
                }
            }
        });
    }

    /**
     * Rebuilds the adapter, resets state and fetches page one. A null txtNoItem means the views
     * are not bound yet, and nothing happens.
     */
    public void refresh() {
        if (txtNoItem != null) {
            setList();
            init();
            getPointsExchange();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;

        // Becoming visible reloads from scratch once the view exists; becoming hidden hides both
        // the list and the empty message.
        if (isVisibleToUser) {
            if (txtNoItem != null && this.getView() != null)
                refresh();
        } else {
            if (txtNoItem != null) {
                txtNoItem.setVisibility(View.INVISIBLE);
                pointsList.setVisibility(View.INVISIBLE);
            }
        }
    }

    public class MyAdapter extends BaseAdapter {
        /**
         * Loaded gifts in request order: setArray appends one at a time and clearArray removes
         * them all together.
         */
        public ArrayList<PointsExchangeList> items = new ArrayList<>();

        private MyAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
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
            // Reuses the recycled row's Holder when convertView is given; new rows are inflated
            // and their view lookups cached in a new Holder.
            final Holder holder;
            View v = convertView;

            if (convertView == null) {
                v = LayoutInflater.from(getContext()).inflate(R.layout.listview_points_exchange_item, null);

                holder = new Holder();
                holder.presentNameText = v.findViewById(R.id.txtPresentName);
                holder.requestPointText = v.findViewById(R.id.txtRequestPoint);
                holder.countRemainText = v.findViewById(R.id.txtCountRemain);
                holder.tagButton1 = v.findViewById(R.id.btnTag);
                holder.tagButton2 = v.findViewById(R.id.btnTag2);
                holder.smallImage = (ImageView) v.findViewById(R.id.imgShow);
                holder.maskView = v.findViewById(R.id.mask);
                v.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Each row's content description carries its list position.
            v.setContentDescription(String.format(getString(R.string.bonusGetCell_x), position));

            holder.presentNameText.setText(items.get(position).presentName);
            holder.requestPointText.setText(items.get(position).requestPoint + " 點");
            holder.countRemainText.setText(items.get(position).countRemain);

            ImageLoader.load(getActivity(), holder.smallImage, items.get(position).smallImageUrl,
                    R.drawable.default_vertical_drawable, R.drawable.default_vertical_drawable);

            // Tags and mask are reset on every bind, since a recycled row still shows the previous
            // item's tags.
            holder.tagButton1.setVisibility(View.INVISIBLE);
            holder.tagButton2.setVisibility(View.INVISIBLE);
            holder.maskView.setVisibility(View.GONE);

            // tag is a comma list of which only the first two entries are used, driving tagButton1
            // and tagButton2. A blank entry counts as 0 and leaves its button hidden. Example:
            // "3,1" shows the type 3 label and the mask on button 1 and the type 1 label on button
            // 2; "" splits into one blank entry and shows neither.
            String[] tempArray = items.get(position).tag.split(",");

            for (int i = 0; i < tempArray.length; i++) {
                int tagType = 0;

                if (tempArray[i].trim().length() > 0)
                    tagType = Integer.valueOf(tempArray[i].trim());

                if (i == 0) {
                    switch (tagType) {
                        case 1:
                            holder.tagButton1.setBackgroundResource(R.drawable.ic_infotype_highlight);
                            holder.tagButton1.setText("搶手貨");
                            holder.tagButton1.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder.tagButton1.setBackgroundResource(R.drawable.ic_infotype_limit);
                            holder.tagButton1.setText("限時兌換");
                            holder.tagButton1.setVisibility(View.VISIBLE);
                            break;
                        // Type 3 is the only type that also shows maskView over the row.
                        case 3:
                            holder.tagButton1.setBackgroundResource(R.drawable.ic_infotype_not_available);
                            holder.tagButton1.setText("已兌畢");
                            holder.tagButton1.setVisibility(View.VISIBLE);
                            holder.maskView.setVisibility(View.VISIBLE);
                            break;
                        default:
                            holder.tagButton1.setVisibility(View.INVISIBLE);
                            break;
                    }
                } else if (i == 1) {
                    switch (tagType) {
                        case 1:
                            holder.tagButton2.setBackgroundResource(R.drawable.ic_infotype_highlight);
                            holder.tagButton2.setText("搶手貨");
                            holder.tagButton2.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            holder.tagButton2.setBackgroundResource(R.drawable.ic_infotype_limit);
                            holder.tagButton2.setText("限時兌換");
                            holder.tagButton2.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            holder.tagButton2.setBackgroundResource(R.drawable.ic_infotype_not_available);
                            holder.tagButton2.setText("已兌畢");
                            holder.tagButton2.setVisibility(View.VISIBLE);
                            holder.maskView.setVisibility(View.VISIBLE);
                            break;
                        default:
                            holder.tagButton2.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            }

            return v;
        }

        /**
         * set items array
         *
         * @param pointsList
         */
        public void setArray(PointsExchangeList pointsList) {
            // Appends a single item rather than replacing the list; callers use clearArray before
            // loading a new list.
            items.add(pointsList);
        }

        /**
         * clear array
         */
        public void clearArray() {
            items.clear();
        }

        public PointsExchangeList getArrayItemByIndex(int index) {
            return items.get(index);
        }

        public class Holder {
            public TextView presentNameText;
            public TextView requestPointText;
            public TextView countRemainText;
            public Button tagButton1;
            public Button tagButton2;
            public ImageView smallImage;
            public View maskView;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
