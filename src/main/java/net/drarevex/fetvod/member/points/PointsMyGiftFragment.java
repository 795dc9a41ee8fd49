/*
 * Shows the member's gifts as a paged, filterable list fetched from the
 * bonusUsePresent/presentList endpoint, 21 rows per page. Views are looked up in
 * onActivityCreated. Whenever the fragment is or becomes visible with its views ready, setList
 * builds a fresh adapter, init resets filters, paging and the list, and getPointsMyGift requests
 * the first page. The filter buttons and the scroll listener share the offset, filterType and
 * requestSeq fields, and init bumps requestSeq so that onSuccess drops responses to older
 * requests. Tapping a row opens PointsMyGiftInfoActivity, and tapping a usable row's button asks
 * for confirmation before opening the member detail screen with that gift's serial.
 */
package net.drarevex.fetvod.member.points;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.PointsMyGiftList;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.tool.ImageLoader.ImageLoader;
import net.drarevex.fetvod.tool.intent.MemberDetailActivityIntent;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class PointsMyGiftFragment extends Fragment implements View.OnClickListener{

    public static final String TAG = PointsMyGiftFragment.class.getSimpleName();
    public ImageView menuImage1,menuImage2,menuImage3,menuImage4;
    public Button menuButton1 ,menuButton2,menuButton3,menuButton4;
    private ListView list;
    private TextView txtNoItem;
    /**
     * Id of the filter button currently selected, or 0 when none. onClick compares against it to
     * detect a second tap on the same button. setList clears it, but init does not.
     */
    public int selectedMenuId = 0;
    /**
     * offset is one past the last row index the latest page request covers: a request asks for
     * rows offset-21 through offset-1, so 21 fetches rows 0-20 and 42 fetches rows 21-41.
     * filterType 0 means unfiltered, and filter buttons 1-4 set it to 1-4.
     */
    private int offset = 21,
                filterType = 0;
    /**
     * Generation counter for list loads. init increments it and each request captures the value at
     * send time, so a response that arrives after a filter change or a re-show no longer matches
     * and is ignored.
     */
    private int requestSeq = 0;

    public MyAdapter adapter;
    /**
     * Mirrors the last setUserVisibleHint value so onActivityCreated can start loading if the
     * fragment was already visible before its views existed.
     */
    public boolean visibleToUser = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_points_mygift, container, false);
    }



    /**
     * Resets the screen to its unfiltered first-page state: all filter images and buttons
     * unselected, list and empty text hidden, adapter emptied, offset back to 21 and filterType to
     * 0. It uses the adapter created by setList, so callers run setList first.
     */
    private void init(){


        // Returns before onActivityCreated has looked up the views, since every later step touches
        // them.
        if (menuImage1 == null)
            return;

        menuImage1.setImageResource(R.drawable.btn_filter_nor);
        menuImage2.setImageResource(R.drawable.btn_filter_nor);
        menuImage3.setImageResource(R.drawable.btn_filter_nor);
        menuImage4.setImageResource(R.drawable.btn_filter_nor);


        menuButton1.setSelected(false);
        menuButton2.setSelected(false);
        menuButton3.setSelected(false);
        menuButton4.setSelected(false);


        txtNoItem.setVisibility(View.INVISIBLE);
        list.setVisibility(View.INVISIBLE);

        adapter.clearArray();
        adapter.notifyDataSetChanged();

        offset = 21;
        filterType = 0;
        // Invalidates any request still in flight for the previous filter or page.
        requestSeq++;



    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visibleToUser = isVisibleToUser;
        if (isVisibleToUser)
        {
            /**
             * onActivityCreated 否則找不到元件
             */

            if (txtNoItem != null && getView() != null)
            {
                // setList must run before init because it creates the adapter that init clears; on
                // the first call adapter is still null.
                setList();

                init();

                getPointsMyGift();
            }
        }
        else
        {
            // txtNoItem is assigned together with list in onActivityCreated, so this check also
            // covers list.
            if (txtNoItem != null)
            {
                txtNoItem.setVisibility(View.INVISIBLE);
                list.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // 獲取元件

        list = (ListView)getActivity().findViewById(R.id.list_points_mygift);
        txtNoItem =(TextView)getActivity().findViewById(R.id.txtNoItem_mygift);


        menuButton1 = (Button) getActivity().findViewById(R.id.btnMyGiftMenu1);
        menuButton2 = (Button) getActivity().findViewById(R.id.btnMyGiftMenu2);
        menuButton3 = (Button) getActivity().findViewById(R.id.btnMyGiftMenu3);
        menuButton4 = (Button) getActivity().findViewById(R.id.btnMyGiftMenu4);

        // Each filter button gets an accessibility description built from giftFilterBtn_x with its
        // index 0-3.
        menuButton1.setContentDescription(String.format(getString(R.string.giftFilterBtn_x), 0));
        menuButton2.setContentDescription(String.format(getString(R.string.giftFilterBtn_x), 1));
        menuButton3.setContentDescription(String.format(getString(R.string.giftFilterBtn_x), 2));
        menuButton4.setContentDescription(String.format(getString(R.string.giftFilterBtn_x), 3));

        menuButton1.setOnClickListener(this);
        menuButton2.setOnClickListener(this);
        menuButton3.setOnClickListener(this);
        menuButton4.setOnClickListener(this);

        menuImage1 = (ImageView) getActivity().findViewById(R.id.imgMyGiftMenu1);
        menuImage2 = (ImageView) getActivity().findViewById(R.id.imgMyGiftMenu2);
        menuImage3 = (ImageView) getActivity().findViewById(R.id.imgMyGiftMenu3);
        menuImage4 = (ImageView) getActivity().findViewById(R.id.imgMyGiftMenu4);

        // Covers the case where setUserVisibleHint(true) arrived before the views existed and so
        // skipped loading.
        if (visibleToUser)
        {
            setList();

            init();

            getPointsMyGift();

        }
    }

    @Override
    public void onClick(View v) {
        // init clears every button's selection and resets filterType and offset before the tapped
        // button is marked. As a result only one filter shows as selected, and paging restarts at
        // rows 0-20.
        init();
        v.setSelected(true);
        switch (v.getId()) {
            case R.id.btnMyGiftMenu1:
                //已使用或已過期的項目，再點一次原按鈕，還要呼叫API刷新panel
                if (selectedMenuId == v.getId()) {
                    filterType = 0;
                    v.setSelected(false);
                    selectedMenuId = 0;
                } else {
                    menuImage1.setImageResource(R.drawable.btn_filter_pressed);

                    filterType = 1;

                    selectedMenuId = v.getId();

                }
                // Runs in both branches, so every tap reloads the first page with the new filter.
                getPointsMyGift();
                break;
            case R.id.btnMyGiftMenu2:
                //已使用或已過期的項目，再點一次原按鈕，還要呼叫API刷新panel

                if (selectedMenuId == v.getId()) {
                    filterType = 0;
                    v.setSelected(false);
                    selectedMenuId = 0;

                } else {
                    menuImage2.setImageResource(R.drawable.btn_filter_pressed);

                    filterType = 2;


                    selectedMenuId = v.getId();
                }
                getPointsMyGift();
                break;
            case R.id.btnMyGiftMenu3:
                //已使用或已過期的項目，再點一次原按鈕，還要呼叫API刷新panel

                if (selectedMenuId == v.getId()) {
                    filterType = 0;
                    v.setSelected(false);
                    selectedMenuId = 0;

                } else {
                    menuImage3.setImageResource(R.drawable.btn_filter_pressed);

                    filterType = 3;


                    selectedMenuId = v.getId();
                }
                getPointsMyGift();
                break;
            case R.id.btnMyGiftMenu4:
                //已使用或已過期的項目，再點一次原按鈕，還要呼叫API刷新panel

                if (selectedMenuId == v.getId()) {
                    filterType = 0;
                    v.setSelected(false);
                    selectedMenuId = 0;

                } else {
                    menuImage4.setImageResource(R.drawable.btn_filter_pressed);

                    filterType = 4;


                    selectedMenuId = v.getId();
                }
                getPointsMyGift();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a fresh adapter and installs the row click and paging scroll listeners. It also
     * clears selectedMenuId.
     */
    private void setList(){

        selectedMenuId = 0;


        adapter = new MyAdapter();
        list.setAdapter(adapter);


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

               // Passes the row's bonusUseId as id, its id as detailId and its name, each read
               // from the adapter by list position.
               Intent intent = new Intent(getActivity() , PointsMyGiftInfoActivity.class);

                Bundle bundle = new Bundle();


                bundle.putString("id",adapter.getArrayItemByIndex(position).bonusUseId);
               bundle.putString("detailId",adapter.getArrayItemByIndex(position).id);
               bundle.putString("name",adapter.getArrayItemByIndex(position).name);


                intent.putExtras(bundle);

                startActivity(intent);


            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Paging waits until the list has been scrolled off its first row; while
                // firstVisibleItem is 0, no further page loads.
                if (firstVisibleItem == 0)
                    return;
                // A zero offset stops paging.
                if (offset == 0)
                    return;
                // Loads the next page once the last visible row reaches the end of the requested
                // range. With offset 21 and rows 15-20 visible (15+6=21), offset becomes 42 and
                // rows 21-41 are requested. Because offset grows before the response arrives,
                // later scroll events need to reach row 42 before asking again.
                if (firstVisibleItem + visibleItemCount >= offset)
                {
                    offset += 21;
                    getPointsMyGift();
                }
            }
        });
    }

    private void getPointsMyGift()
    {
        // Asks for 21 rows starting at offset-21, using the current filterType.
        APIParams params = new APIParams().setPointMyGiftParam(offset - 21, 21, filterType);
        // Captures the generation so onSuccess can tell whether init ran since this request was
        // sent.
        final int seq = requestSeq;

        new APIManager(getActivity(), APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusUsePresent/presentList", params)
        {


            @Override
            public void onError(APIResponse mAPIResponse) {
                Log.i(TAG, "onError statusCode = " + mAPIResponse.getStatus());
                Log.i(TAG, "onError message = " + mAPIResponse.getMessage());
                Log.i(TAG, "onError code = " + mAPIResponse.getCode());

                // Only a system-failure status shows the network alert; every other error is only
                // logged.
                if (mAPIResponse.getStatus() == APIConstant.REQUEST_ERROR_SYSTEM_FAIL)
                {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText("目前網路連線不穩定，請稍後再試。")
                            .setPositiveButtonText(AppController.getInstance().getString(R.string.alert_confirm))
                            .setDialogEventListener(new FDialog.DialogEventListener() {
                                @Override
                                public void onPositiveButtonClick(FDialog fdialog) {
                                    fdialog.dismiss();


                                }
                                @Override
                                public void onNegativeButtonClick(FDialog fdialog) {

                                }
                                @Override
                                public void onMoreActionButtonClick(FDialog fdialog) {

                                }
                                @Override
                                public void onDismiss() {

                                }
                            })
                            .show(PointsMyGiftFragment.this.getFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onSuccess(APIResponse mAPIResponse) {

                // Drops responses for an older generation, so rows from a previous filter or load
                // are never appended to the current list.
                if (seq != PointsMyGiftFragment.this.requestSeq)
                    return;

                try {

                    // presentList is read as a string and parsed into an array; a missing key or a
                    // malformed value goes to the catch block.
                    JSONArray itemJson = new JSONArray(mAPIResponse.getJsonData().getString("presentList"));

                    for (int i = 0; i < itemJson.length(); i++) {
                        PointsMyGiftList pointsMyGiftList = new PointsMyGiftList(itemJson.getJSONObject(i));
                        // Rows are appended and the list is refreshed after each one, so
                        // successive pages accumulate in the order their responses arrive.
                        PointsMyGiftFragment.this.adapter.setArray(pointsMyGiftList);

                        PointsMyGiftFragment.this.adapter.notifyDataSetChanged();

                        getTxtNoItem(PointsMyGiftFragment.this).setVisibility(View.INVISIBLE);
                        getList(PointsMyGiftFragment.this).setVisibility(View.VISIBLE);

                    }

                    // An empty page shows the no-item text only when nothing was loaded earlier;
                    // an empty later page leaves the existing rows visible.
                    if (itemJson.length() == 0) {
                        MyAdapter adapter = PointsMyGiftFragment.this.adapter;
                        if (adapter == null || adapter.getCount() == 0) {
                            getTxtNoItem(PointsMyGiftFragment.this).setVisibility(View.VISIBLE);
                            getList(PointsMyGiftFragment.this).setVisibility(View.INVISIBLE);
                        }
                    }
                }
                catch (JSONException e) {
                    // A parse failure is treated like an empty result: the empty text appears only
                    // if no rows exist yet.
                    MyAdapter adapter = PointsMyGiftFragment.this.adapter;
                    if (adapter == null || adapter.getCount() == 0) {
                        getTxtNoItem(PointsMyGiftFragment.this).setVisibility(View.VISIBLE);
                        getList(PointsMyGiftFragment.this).setVisibility(View.INVISIBLE);
                    }

                    Log.e(TAG, "JSONException = " + e.toString());

                    e.printStackTrace();
                }
            }

            @Override
            public void onFinish(APIResponse mAPIResponse) {}
        };
    }


    /**
     * Asks the user to confirm using the gift with this serial, and the dialog cannot be cancelled
     * without choosing a button. Confirming opens the member detail screen through
     * MemberDetailActivityIntent with the serial and then closes the dialog.
     */
    public void showDialog(String serial){


        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON | FDialog.STYLE_NEGATIVE_BUTTON)
                .setMessageText("確定使用嗎？\n"+"按下確定後\n"+"您將前往序號兌換頁")
                .setPositiveButtonText(getString(R.string.friday_dialog_confirm))
                .setNegativeButtonText(getString(R.string.alert_cancel))
                .setDialogCancelable(false)
                .setDialogEventListener(new FDialog.DialogEventListener() {
                    @Override
                    public void onPositiveButtonClick(FDialog fdialog) {

                        new MemberDetailActivityIntent(
                                15,
                                16,
                                serial
                        ).go(getActivity());

                        fdialog.dismiss();
                    }

                    @Override
                    public void onNegativeButtonClick(FDialog fdialog) {
                        //閉視窗
                        fdialog.dismiss();


                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onMoreActionButtonClick(FDialog fdialog) {

                    }


                })
                .show(getFragmentManager(), "FDialog");
    }

    /**
     * Holds the loaded gift rows in items and renders them. getItem returns null and getItemId
     * returns 0, so the fragment reads rows through getArrayItemByIndex instead.
     */
    public class MyAdapter extends BaseAdapter {
        public ArrayList<PointsMyGiftList> items = new ArrayList<>();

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            Holder holder;

            // Inflates a row and caches its child views in a Holder only when there is no recycled
            // view; recycled rows reuse the Holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_points_mygift_item, null);

                holder = new Holder();
                holder.txtPresentName = (TextView) convertView.findViewById(R.id.txtPresentName);
                holder.txtSerial = (TextView) convertView.findViewById(R.id.txtSerial);
                holder.txtDate = (TextView) convertView.findViewById(R.id.txtDate);
                holder.imgShow = (ImageView) convertView.findViewById(R.id.imgShow);
                holder.imgTag = (ImageView) convertView.findViewById((R.id.imgTag));
                holder.btnGiftUse = (Button)convertView.findViewById((R.id.btnGiftUse));
                holder.llPointsMyGift = (LinearLayout)convertView.findViewById(R.id.llpointsmygift) ;
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();

            }
            // The content description uses the row position, formatted with giftCell_x.
            convertView.setContentDescription(String.format(getString(R.string.giftCell_x), position));
            holder.txtPresentName.setText(items.get(position).name);
            holder.txtSerial.setText(String.format("序號:%s", items.get(position).serial));
            holder.txtDate.setText(String.format("%s-%s", items.get(position).startDate, items.get(position).endDate));

            ImageLoader.load(getActivity(),
                    holder.imgShow,
                    items.get(position).smallImageUrl,
                    R.drawable.default_vertical_drawable,
                    R.drawable.default_vertical_drawable);


            // The listener is replaced on every bind, so a recycled row opens the dialog for its
            // current item's serial rather than the one it showed before.
            holder.btnGiftUse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDialog(items.get(position).serial);
                }
            });

            // recycled rows may still have the button hidden from a previous item
            holder.btnGiftUse.setVisibility(View.VISIBLE);
            // tag picks the row state. 0 and 1 are usable, and 1 also shows the tag image. 2
            // (expired) and 3 (used) are greyed, with llPointsMyGift at alpha 0.5 and the button
            // unclickable. Any other value shows an unclickable 未使用 label.
            switch (items.get(position).tag) {
                case 0:
                    holder.imgTag.setVisibility(View.INVISIBLE);
                    holder.btnGiftUse.setClickable(true);
                    holder.btnGiftUse.setText("使用");
                    holder.btnGiftUse.setTextColor(Color.WHITE);
                    holder.btnGiftUse.setBackgroundResource(R.drawable.alert_dialog_positive_button_background);

                    holder.llPointsMyGift.setAlpha(0f);
                    // A usable item with serialType 1 gets no use button at all.
                    if(items.get(position).serialType == 1){
                        holder.btnGiftUse.setVisibility(View.GONE);
                    }


                    break;
                case 1:
                    holder.imgTag.setVisibility(View.VISIBLE);
                    holder.btnGiftUse.setClickable(true);
                    holder.btnGiftUse.setText("使用");
                    holder.btnGiftUse.setTextColor(Color.WHITE);
                    holder.btnGiftUse.setBackgroundResource(R.drawable.alert_dialog_positive_button_background);

                    holder.llPointsMyGift.setAlpha(0f);
                    if(items.get(position).serialType == 1){
                        holder.btnGiftUse.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    holder.imgTag.setVisibility(View.INVISIBLE);
                    holder.btnGiftUse.setClickable(false);
                    holder.btnGiftUse.setText("已過期");
                    holder.btnGiftUse.setTextColor(Color.parseColor("#b9b9b9"));
                    holder.btnGiftUse.setBackgroundResource(R.color.transparent);

                    holder.llPointsMyGift.setAlpha(0.5f);
                    break;
                case 3:
                    holder.imgTag.setVisibility(View.INVISIBLE);
                    holder.btnGiftUse.setClickable(false);
                    holder.btnGiftUse.setText("已使用");
                    holder.btnGiftUse.setTextColor(Color.parseColor("#b9b9b9"));
                    holder.btnGiftUse.setBackgroundResource(R.color.transparent);

                    holder.llPointsMyGift.setAlpha(0.5f);
                    break;
                default:
                    holder.imgTag.setVisibility(View.INVISIBLE);
                    holder.btnGiftUse.setClickable(false);
                    holder.btnGiftUse.setText("未使用");
                    holder.btnGiftUse.setTextColor(Color.parseColor("#b9b9b9"));
                    holder.btnGiftUse.setBackgroundResource(R.color.transparent);

                    holder.llPointsMyGift.setAlpha(0f);
                    break;
            }
            return convertView;
        }

        /**
         * View lookups for one row, stored as the row view's tag so findViewById runs only when a
         * row is inflated.
         */
        public class Holder {
            public TextView txtPresentName;
            public TextView txtSerial;
            public TextView txtDate;
            public ImageView imgShow;
            public ImageView imgTag;
            public Button btnGiftUse;
            public LinearLayout llPointsMyGift;


        }
        /**
         * Throws IndexOutOfBoundsException for a position outside the loaded rows.
         */
        public PointsMyGiftList getArrayItemByIndex(int position )
        {
            return  items.get(position);
        }

        public void clearArray()
        {
            items.clear();
        }

        /**
         * Appends one item rather than replacing the list; clearArray empties it.
         */
        public void setArray(PointsMyGiftList items) {
            this.items.add(items);
        }
    }

    /**
     * Static accessors to the fragment's private fields; getTxtNoItem and getList are used by the
     * onSuccess callback.
     */
    public static TextView getTxtNoItem(PointsMyGiftFragment fragment) {
        return fragment.txtNoItem;
    }

    public static ListView getList(PointsMyGiftFragment fragment) {
        return fragment.list;
    }

    public static int getOffset(PointsMyGiftFragment fragment) {
        return fragment.offset;
    }

    /**
     * Adds to offset and returns the new value. Adding 21 moves the next request one page further,
     * as the scroll listener does.
     */
    public static int addToOffset(PointsMyGiftFragment fragment, int offset) {
        return fragment.offset += offset;
    }

    /**
     * Requests the page selected by the current offset and filterType without resetting the list,
     * so the returned rows are appended to what is shown.
     */
    public static void reloadPointsMyGift(PointsMyGiftFragment fragment) {
        fragment.getPointsMyGift();
    }
}
