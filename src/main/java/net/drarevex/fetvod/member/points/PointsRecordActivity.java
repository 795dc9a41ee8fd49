/*
 * Lists a member's points history in pages of 21 rows and shows the point total and the upcoming
 * expiries. onCreate wires the views, builds the adapter in setList and resets state in init. It
 * then requests the summary ("bonusPoint/get") and the first history page
 * ("bonusPoint/getBonusHistory"). Scrolling to the end of the requested range raises offset by 21
 * and fetches the next page, and each successful page is appended to MyAdapter. The four filter
 * buttons reset the list through init, set the three history values and reload from the first
 * page, while historyRequestId lets callbacks from earlier requests drop their results.
 */
package net.drarevex.fetvod.member.points;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.PointsRecordHistoryList;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.service.api.setting.APIConstant;
import net.drarevex.fetvod.ui.dialog.FDialog;

import org.json.JSONArray;
import org.json.JSONException;

public class PointsRecordActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = PointsRecordActivity.class.getSimpleName();
    public ListView recordList;
    public MyAdapter adapter;
    private TextView txtNoItem, txtPointTotal, txtThisYear, txtNextYear;
    /**
     * The three history values are sent unchanged as request parameters. init sets all three to 0,
     * and onClick sets them per button: 1/0/0, 2/0/0, 1/2/3 and 2/2/3 for buttons one to four.
     */
    public int historyType = 0;
    public int historySubType = 0;
    public int historyFilterType = 0;
    /**
     * offset marks the end of the requested range: a request asks for 21 rows starting at offset -
     * 21, so 21 requests rows 0–20 and 42 requests rows 21–41.
     */
    private int offset = 21;
    /**
     * Increases on every reset so that responses to requests sent before it are ignored.
     */
    private int historyRequestId = 0;

    public Button filterButton1;
    public Button filterButton2;
    public Button filterButton3;
    public Button filterButton4;

    public ImageView filterImage1;
    public ImageView filterImage2;
    public ImageView filterImage3;
    public ImageView filterImage4;
    /**
     * Holds the view id of the active filter button, or 0 when none is active; init does not clear
     * it, which lets onClick recognise a second tap on the same button.
     */
    public int selectedFilterId = 0;
    /**
     * Resets the filter visuals, empties the list, returns offset to the first page and bumps
     * historyRequestId, but sends no request itself. The null check skips everything until
     * onCreate has found the views, and the adapter must already exist, so setList has to run
     * first.
     */
    private void init() {

        if (filterImage1 != null) {
            filterImage1.setImageResource(R.drawable.btn_filter_nor);
            filterImage2.setImageResource(R.drawable.btn_filter_nor);
            filterImage3.setImageResource(R.drawable.btn_filter_nor);
            filterImage4.setImageResource(R.drawable.btn_filter_nor);

            filterButton1.setSelected(false);
            filterButton2.setSelected(false);
            filterButton3.setSelected(false);
            filterButton4.setSelected(false);

            txtNoItem.setVisibility(View.INVISIBLE);
            recordList.setVisibility(View.INVISIBLE);
            adapter.clearArray();
            adapter.notifyDataSetChanged();
            offset = 21;
            // After this increment, every history callback still in flight sees a stale id and
            // returns without touching the list or offset.
            historyRequestId++;
            historyType = 0;
            historySubType = 0;
            historyFilterType = 0;

        }
    }

    /**
     * Creates the adapter and attaches the scroll listener that drives paging; selectedFilterId
     * starts at 0, meaning no filter is chosen.
     */
    private void setList() {
        selectedFilterId = 0;
        adapter = new MyAdapter();

        recordList.setAdapter(adapter);

        recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
        recordList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // request the next page of 21 once the end of the requested range is visible
                if (firstVisibleItem == 0 || PointsRecordActivity.this.offset == 0) {
                    // Nothing is requested while the top row is the first visible one, or while
                    // offset is 0.
                    ;
                }
                else if ((firstVisibleItem + visibleItemCount) >= PointsRecordActivity.this.offset) {

                    // Example: with offset 21, ten rows visible and the first visible row at 11,
                    // 11 + 10 >= 21, so offset becomes 42 and rows 21–41 are requested.
                    PointsRecordActivity.this.offset += 21;
                    getPointsRecordHistory();
                }
            }
        });
    }


    /**
     * Holds the loaded history rows in items, appended in response order by setArray and emptied
     * by clearArray; callers must call notifyDataSetChanged after changing it. getView reads rows
     * directly from items by position.
     */
    public class MyAdapter extends BaseAdapter {

        public ArrayList<PointsRecordHistoryList> items = new ArrayList<PointsRecordHistoryList>();

        private MyAdapter() {
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int item) {
            return null;
        }

        public long getItemId(int paramInt) {
            return 0;
        }

        public PointsRecordHistoryList getArrayItemByIndex(int idx) {
            return items.get(idx);
        }

        public void setArray(PointsRecordHistoryList item) {
            this.items.add(item);
        }

        public void clearArray() {this.items.clear();}


        /**
         * Reuses the Holder stored on convertView when a view is given, otherwise inflates the row
         * and stores its views in a new Holder set as the tag, so the view lookups run once per
         * inflated row.
         */
        public View getView(int position, View convertView, ViewGroup parent) {

            Holder holder = null;
            if (convertView == null) {

                convertView = LayoutInflater.from(PointsRecordActivity.this).inflate(R.layout.listview_points_record_item,
                        null);
                holder = new Holder();

                holder.pointDateTimeText = (TextView) convertView.findViewById(R.id.txtPointDateTime);
                holder.nameText = (TextView) convertView.findViewById(R.id.txtName);
                holder.dateText = (TextView) convertView.findViewById(R.id.txtDate);
                holder.pointText = (TextView) convertView.findViewById(R.id.txtPoint);

                convertView.setTag(holder);
            }
            else {

                holder = (Holder) convertView.getTag();
            }
            // The accessibility description is the row format string filled with the row position.
            convertView.setContentDescription(String.format(getString(R.string.pointRecordCell_x) , position));
            holder.nameText.setText(items.get(position).name);
            holder.pointText.setText(items.get(position).point);
            String temp = "";
            // Row tags 1 and 2 pick one of two fixed time labels around PointDateTime; any other
            // tag leaves the time text empty, which also clears text left over on a reused row.
            switch (items.get(position).tag) {
                case 1:
                    temp = String.format("集點時間 : %s", items.get(position).PointDateTime);
                    break;
                case 2:
                    temp = String.format("兌換時間 : %s", items.get(position).PointDateTime);
                    break;
                default:
                    break;
            }
            holder.pointDateTimeText.setText(temp);
            return convertView;
        }

        public class Holder {

            public TextView pointDateTimeText;
            public TextView nameText , dateText , pointText;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the slide used on entry so leaving looks like going back.
        overridePendingTransition(R.anim.in_from_left , R.anim.out_to_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_record);

        overridePendingTransition(R.anim.in_from_right , R.anim.out_to_left);

        recordList = (ListView) findViewById(R.id.list_points_record);
        txtNoItem = (TextView) findViewById(R.id.txtNoItem_record);
        txtPointTotal = (TextView) findViewById(R.id.txtPointTotal);
        txtThisYear = (TextView) findViewById(R.id.txtThisYear);
        txtNextYear = (TextView) findViewById(R.id.txtNextYear);

        txtPointTotal.setText("");
        txtThisYear.setText("");
        txtNextYear.setText("");

        filterButton1 = (Button) findViewById(R.id.btnPointsRecord1);
        // Each filter button's description is the shared format string filled with its index, 0 to
        // 3.
        filterButton1.setContentDescription(String.format(getString(R.string.recordFilterBtn_x) , 0));
        filterButton2 = (Button) findViewById(R.id.btnPointsRecord2);
        filterButton2.setContentDescription(String.format(getString(R.string.recordFilterBtn_x) , 1));
        filterButton3 = (Button) findViewById(R.id.btnPointsRecord3);
        filterButton3.setContentDescription(String.format(getString(R.string.recordFilterBtn_x) , 2));
        filterButton4 = (Button) findViewById(R.id.btnPointsRecord4);
        filterButton4.setContentDescription(String.format(getString(R.string.recordFilterBtn_x) , 3));


        // All four buttons share this activity's onClick, which tells them apart by view id.
        filterButton1.setOnClickListener(this);
        filterButton2.setOnClickListener(this);
        filterButton3.setOnClickListener(this);
        filterButton4.setOnClickListener(this);

        filterImage1 = (ImageView) findViewById(R.id.imgPointsRecord1);
        filterImage2 = (ImageView) findViewById(R.id.imgPointsRecord2);
        filterImage3 = (ImageView) findViewById(R.id.imgPointsRecord3);
        filterImage4 = (ImageView) findViewById(R.id.imgPointsRecord4);


        ImageButton btnBack = (ImageButton) findViewById(R.id.menu_back_btn);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Order matters: setList creates the adapter that init clears, and init bumps
        // historyRequestId before getPointsRecordHistory captures it, so the first page is not
        // discarded as stale.
        setList();
        init();
        getPointsRecordInfo();
        getPointsRecordHistory();

        // The analytics event is logged only when an analytics instance is available.
        if (AppController.getInstance().getFirebaseAnalytics() != null) {
            AppController.getInstance().getFirebaseAnalytics().pointsRecord();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fills the total and the expiry lines from one summary request sent without parameters.
     */
    private void getPointsRecordInfo() {
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusPoint/get", null) {
            @Override
            public void onSuccess(APIResponse response) {
                try {
                    String pointTotal = response.getJsonData().optString("pointTotal");

                    // memberPointInfo is read as a string and parsed as a JSON array; if it is
                    // missing or not an array, the JSONException skips every setText below,
                    // including the one for the total.
                    JSONArray dataArray = new JSONArray(response.getJsonData().getString("memberPointInfo"));

                    txtPointTotal.setText(pointTotal);


                    // Index 0 fills the this-year line and every later index overwrites the
                    // next-year line, so with three entries the third one is what stays shown.
                    for (int i = 0; i < dataArray.length(); i++) {
                        String point = dataArray.getJSONObject(i).optString("point");
                        String expireDate = dataArray.getJSONObject(i).optString("expireDate");

                        if (i == 0) {
                            txtThisYear.setText(String.format("今年 %s 到期點數: %s", expireDate, point));
                        }
                        else {
                            txtNextYear.setText(String.format("明年 %s 到期點數: %s", expireDate, point));
                        }
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException = " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIResponse response) {
                Log.i(TAG, "onError statusCode = " + response.getStatus());
                Log.i(TAG, "onError message = " + response.getMessage());
                Log.i(TAG, "onError code = " + response.getCode());

                // Only REQUEST_ERROR_SYSTEM_FAIL shows the dialog, which its positive button
                // dismisses; other errors are only logged.
                if (response.getStatus() == APIConstant.REQUEST_ERROR_SYSTEM_FAIL) {
                    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                            .setMessageText("目前網路連線不穩定，請稍後再試。")
                            .setPositiveButtonText(getString(R.string.alert_confirm))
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
                            }).show(getSupportFragmentManager(), "FDialog");
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    /**
     * Requests 21 rows starting at offset - 21 with the current filter values, and captures the
     * historyRequestId current at send time so the callbacks can detect a reset.
     */
    private void getPointsRecordHistory() {
        final int requestId = historyRequestId;
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "bonusPoint/getBonusHistory", new APIParams().
                setPointRecordHistoryParam(this.offset - 21, 21, historyType, historySubType, historyFilterType)) {
            @Override
            public void onSuccess(APIResponse response) {
                // A reset since sending means this page belongs to an older list or filter, so it
                // is dropped.
                if (requestId != historyRequestId) {
                    return;
                }
                try {
                    JSONArray dataArray = new JSONArray(response.getJsonData().getString("pointInfo"));

                    for (int i = 0; i < dataArray.length(); i++) {

                        // Each row is appended, and the list is shown as soon as one row arrives.
                        PointsRecordHistoryList eachItem = new PointsRecordHistoryList(dataArray.getJSONObject(i));

                        adapter.setArray(eachItem);
                        adapter.notifyDataSetChanged();

                        txtNoItem.setVisibility(View.INVISIBLE);
                        recordList.setVisibility(View.VISIBLE);
                    }

                    // The empty message appears only when this page is empty and nothing was
                    // loaded before; an empty later page keeps the rows already shown.
                    if (dataArray.length() == 0 && (adapter == null || adapter.getCount() == 0)) {

                        txtNoItem.setVisibility(View.VISIBLE);
                        recordList.setVisibility(View.INVISIBLE);
                    }

                } catch (JSONException e) {
                    // A parse failure shows the empty message only if no rows have been loaded
                    // yet.
                    if (adapter == null || adapter.getCount() == 0) {

                        txtNoItem.setVisibility(View.VISIBLE);
                        recordList.setVisibility(View.INVISIBLE);
                    }
                    Log.e(TAG, "JSONException = " + e.toString());
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(APIResponse response) {
                if (requestId != historyRequestId) {
                    return;
                }
                // A failed later page rolls offset back by 21 so scrolling can request the same
                // range again (for example, 42 back to 21). A failed first page (offset 21)
                // instead shows the empty message when the list has no rows.
                if (offset > 21) {
                    offset -= 21;
                }
                else if (adapter == null || adapter.getCount() == 0) {
                    txtNoItem.setVisibility(View.VISIBLE);
                    recordList.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFinish(APIResponse response) {

            }
        };
    }

    @Override
    public void onClick(View view) {
        init();
        view.setSelected(true);
        switch (view.getId()) {
            case R.id.btnPointsRecord1:
                // A second tap on the active button turns the filter off: the values go back to 0,
                // the button is unselected, selectedFilterId becomes 0, and the unfiltered list
                // reloads from the first page.
                if (selectedFilterId == view.getId()) {
                    historyType = 0;
                    historySubType = 0;
                    historyFilterType = 0;

                    view.setSelected(false);
                    selectedFilterId = 0; }
                else {
                    // 顯示集點
                    historyType = 1;
                    historySubType = 0;
                    historyFilterType = 0;

                    selectedFilterId = view.getId();
                    // Only the tapped button's image shows as pressed, since init set all four
                    // back to the normal image.
                    filterImage1.setImageResource(R.drawable.btn_filter_pressed);
                }
                getPointsRecordHistory();

                break;
            case R.id.btnPointsRecord2:
                if (selectedFilterId == view.getId()) {
                    historyType = 0;
                    historySubType = 0;
                    historyFilterType = 0;

                    view.setSelected(false);
                    selectedFilterId = 0;
                }
                else {
                    // 顯示兌點
                    historyType = 2;
                    historySubType = 0;
                    historyFilterType = 0;

                    selectedFilterId = view.getId();
                    // Same toggle as the first button; a first tap requests type 2 with the other
                    // two values at 0.
                    filterImage2.setImageResource(R.drawable.btn_filter_pressed);
                }
                getPointsRecordHistory();

                break;
            case R.id.btnPointsRecord3:
                if (selectedFilterId == view.getId()) {
                    historyType = 0;
                    historySubType = 0;
                    historyFilterType = 0;

                    view.setSelected(false);
                    selectedFilterId = 0;
                }
                else {
                    //  顯示：集點
                    historyType = 1;
                    historySubType = 2;
                    historyFilterType = 3;

                    selectedFilterId = view.getId();
                    // A first tap sends 1, 2 and 3 as the three history values.
                    filterImage3.setImageResource(R.drawable.btn_filter_pressed);
                }
                getPointsRecordHistory();
                break;
            case R.id.btnPointsRecord4:
                if (selectedFilterId == view.getId()) {
                    historyType = 0;
                    historySubType = 0;
                    historyFilterType = 0;

                    view.setSelected(false);

                    selectedFilterId = 0;

                }
                else {
                    //顯示：兌點
                    historyType = 2;
                    historySubType = 2;
                    historyFilterType = 3;

                    selectedFilterId = view.getId();
                    // A first tap sends 2, 2 and 3; a second tap reloads the unfiltered list as
                    // for the other buttons.
                    filterImage4.setImageResource(R.drawable.btn_filter_pressed);
                }
                getPointsRecordHistory();
                break;

            default:
                break;
        }
    }

}
