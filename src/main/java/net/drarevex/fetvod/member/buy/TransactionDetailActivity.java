/*
 * Shows the detail of one transaction. It reads the id, type, quotas and payment text from the
 * launching Intent, requests "transactionRecordDetail/list" for that id, parses the returned list
 * into TransactionRecordDetail items and shows them through the inner adapter. onCreate runs
 * getBundle before the request because the request needs transactionId, and runs initUI before it
 * because onSuccess writes into those views. The payment section appears only for
 * TYPE_TRANSACTION, and its account-edit button appears only when login v2 is off.
 */
package net.drarevex.fetvod.member.buy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.AppConfiguration;
import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.account.AccountEditActivity;
import net.drarevex.fetvod.object.TransactionRecordDetail;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.FActionBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDetailActivity extends BaseActivity {

    public static final String TAG = TransactionDetailActivity.class.getName();
    /**
     * The only effect of type in this class is that TYPE_TRANSACTION shows the payment section in
     * setData.
     */
    public static final int TYPE_REDEEM = 0;
    public static final int TYPE_TRANSACTION = 1;

    /**
     * The launching Intent must use these extra names. A missing int extra reads as 0 and a
     * missing string extra reads as null.
     */
    public static final String INTENT_TYPE = "type";
    public static final String INTENT_TRANSACTION_ID = "transactionId";
    public static final String INTENT_USE_QUOTA = "useQuota";
    public static final String INTENT_LEAVE_QUOTA = "leaveQuota";
    public static final String INTENT_PAYMENT_TYPE = "paymentType";


    private FActionBar actionBar;
    private TransactionDetailAdapter adapter;
    private TextView titleView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView sliceNumView;
    private TextView paymentStyleView;
    private TextView examineTitleView;
    private RecyclerView recyclerView;
    private LinearLayout transactionLayout;
    private Button btnExamine;

    private int type;
    private int transactionId;
    private int useQuota;
    private int leaveQuota;
    private String paymentType; // 付款資訊

    private void getBundle() {
        // getExtras gives null when the Intent carries no extras, so the launching code must
        // always supply them.
        Bundle bundles = getIntent().getExtras();
        transactionId = bundles.getInt(INTENT_TRANSACTION_ID);
        type = bundles.getInt(INTENT_TYPE);
        useQuota = bundles.getInt(INTENT_USE_QUOTA);
        leaveQuota = bundles.getInt(INTENT_LEAVE_QUOTA);
        paymentType = bundles.getString(INTENT_PAYMENT_TYPE);
    }

    private void initUI() {
        titleView = findViewById(R.id.titleView);
        startTimeView = findViewById(R.id.startTimeView);
        endTimeView = findViewById(R.id.endTimeView);
        sliceNumView = findViewById(R.id.sliceNumView);
        recyclerView = findViewById(R.id.recyclerView);
        transactionLayout = findViewById(R.id.transactionLayout);
        btnExamine = findViewById(R.id.btnExamine);
        examineTitleView = findViewById(R.id.title_examine);
        paymentStyleView = findViewById(R.id.paymentStyleView);

    }

    private void setActionBar() {
        actionBar = findViewById(R.id.actionBar);
        actionBar.setType(FActionBar.UI_TYPE_BACK);
        actionBar.setTitle(getString(R.string.transaction_detail));
        // The back icon finishes with the same slide-out animation as onBackPressed.
        actionBar.getBackIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_detail);
        // Entry slides in from the right, and both exit paths slide out to the right.
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

        getBundle();
        setActionBar();
        initUI();

        getTransactionDetailListData();
    }

    public void setData(ArrayList<TransactionRecordDetail> data) {
        // The quota line uses the values from the Intent, not the API response.
        sliceNumView.setText(getString(R.string.redeem_be_exchange_can_exchange_value, useQuota, leaveQuota));
        adapter = new TransactionDetailAdapter(this, data);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // For TYPE_REDEEM the payment layout keeps its layout-file visibility, and payment text is
        // not set.
        if (type == TYPE_TRANSACTION) {
            transactionLayout.setVisibility(View.VISIBLE);

            if (AppConfiguration.isLoginV2()) {
                examineTitleView.setVisibility(View.GONE);
                btnExamine.setVisibility(View.GONE);
            } else {
                // 開啟查詢按鈕功能
                examineTitleView.setVisibility(View.VISIBLE);
                btnExamine.setVisibility(View.VISIBLE);
                btnExamine.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getBaseContext(), AccountEditActivity.class);
                        startActivity(intent);
                    }
                });
            }

            paymentStyleView.setText(paymentType);
        }
    }

    private void getTransactionDetailListData() {
        new APIManager(this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "transactionRecordDetail/list", new APIParams().setTransactionRecordDetailParam(transactionId)) {

            @Override
            public void onSuccess(APIResponse response) {
                // Without transactionRecordList the method returns early: setData never runs, so
                // the list has no adapter and the dates stay unset.
                if (!response.getJsonData().has("transactionRecordList")) {
                    return;
                }
                ArrayList<TransactionRecordDetail> transactionRecordDetails = new ArrayList<>();
                // optString returns an empty string for a missing key, which the length checks
                // below catch.
                String start_date = response.getJsonData().optString("startDate");
                String end_date = response.getJsonData().optString("endDate");
                JSONArray array = response.getJsonData().optJSONArray("transactionRecordList");
                int i, arrayLength = array.length();
                for (i = 0; i < arrayLength; i++) {
                    try {
                        // An element that is not a JSONObject is logged and skipped, and the loop
                        // continues. Each added detail receives the top-level dates before they
                        // are shortened below.
                        if (array.get(i) != null) {
                            if (array.get(i) instanceof JSONObject) {
                                transactionRecordDetails.add(new TransactionRecordDetail((JSONObject) array.get(i)));
                                transactionRecordDetails.get(transactionRecordDetails.size() - 1).setPackageStartDate(start_date);
                                transactionRecordDetails.get(transactionRecordDetails.size() - 1).setPackageEndDate(end_date);
                            } else {
                                throw new JSONException("transactionRecordList/is not a JSONObject , so it cannot be cast to JSONObject.");
                            }
                        } else {
                            throw new JSONException("transactionRecordList/list is null");
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "transactionRecordList/parser error. exception = " + e.toString());
                        e.printStackTrace();
                    }
                }

                // 去除日期字串末尾六個字元
                if (start_date != null && end_date != null && !(start_date.length() == 0) && !(end_date.length() == 0)) {
                    // The last six characters are cut. For example, a 16-character value keeps its
                    // first 10 characters. The shortened values go only to the header views, not
                    // to the detail items.
                    start_date = start_date.substring(0, start_date.length() - 6);
                    end_date = end_date.substring(0, end_date.length() - 6);
                    startTimeView.setText(start_date);
                    endTimeView.setText(end_date);
                }
                // Runs even when the dates were empty, so the list is still shown without header
                // dates.
                setData(transactionRecordDetails);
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
     * Non-static inner adapter that binds each detail's name, start date and end date. The list it
     * holds is the one built in onSuccess.
     */
    public class TransactionDetailAdapter extends RecyclerView.Adapter<TransactionDetailAdapter.ViewHolder> {

        private ArrayList<TransactionRecordDetail> data;
        private Context context;

        public TransactionDetailAdapter(Context context, ArrayList<TransactionRecordDetail> data) {
            this.data = data;
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_detail_item, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // startDate and endDate are the item's own fields, separate from the package dates set
            // during parsing.
            holder.nameView.setText(data.get(position).name);
            holder.startTimeView.setText(data.get(position).startDate);
            holder.endTimeView.setText(data.get(position).endDate);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView startTimeView;
            public TextView endTimeView;
            public TextView nameView;

            public ViewHolder(View itemView) {
                super(itemView);
                startTimeView = itemView.findViewById(R.id.startTimeView);
                endTimeView = itemView.findViewById(R.id.endTimeView);
                nameView = itemView.findViewById(R.id.nameView);
            }
        }

        @Override
        public int getItemCount() {
            // The size reflects only the elements that parsed as JSONObjects.
            return data.size();
        }
    }
}
