/*
 * Displays a list of transaction records as rows, choosing each row's colour bar, visible fields
 * and button actions from the record's landingType. Rows are recycled, so onBindViewHolder first
 * clears listeners and restores default visibility and constraints, and only then lets the switch
 * adjust the row for its type. Type 8 is the only case that changes the layout; it saves the
 * holder's original ConstraintSet so later binds of other types can restore it. When the last row
 * is bound while hasData is true, the abstract appendData is called so a subclass can fetch more
 * records; stopPartialLoading switches that on or off. A keyword-to-message map, filled in the
 * constructor, supplies a payment alert for type 2 rows whose name contains a keyword.
 */
package net.drarevex.fetvod.member.buy;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.category.CategoryFilterParser;
import net.drarevex.fetvod.member.est.detail.ESTDetailPageActivity;
import net.drarevex.fetvod.object.TransactionRecode;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.LightPackageActivityIntent;
import net.drarevex.fetvod.tool.intent.TransactionDetailActivityIntent;

/**
 * Abstract so that a subclass supplies appendData, the paging hook. The stored context resolves
 * strings, colours and resources, and is handed to click targets through the static getContext.
 */
public abstract class TransactionAdapter extends RecyclerView.Adapter<TransactionAdapter.ViewHolder> {
    private Context context;
    /**
     * Read by position; its size drives both getItemCount and the last-row check that triggers
     * appendData, so whoever changes it must notify the adapter.
     */
    private List<TransactionRecode> dataList;
    /**
     * Starts true, so the first bind of the last row asks for more data; it stays true until
     * stopPartialLoading(false).
     */
    private boolean hasData = true; // 向API加載商品資料用

    // 消費文字轉換
    private HashMap<String, String> industryMessage = new HashMap<>();

    /**
     * initIndustryMessage reads string resources, so it must run after context is assigned.
     */
    public TransactionAdapter(Context context, List<TransactionRecode> dataList) {
        this.context = context;
        this.dataList = dataList;
        initIndustryMessage();
    }

    // 是否出現特定關鍵字
    private String isInCheckIndustry(String data) {
        for (String s : industryMessage.keySet()) {
            if (data.contains(s)) {
                return s;
            }
        }
        return "";
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_main_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TransactionRecode data = dataList.get(position);
        holder.nameView.setText(data.name);
        holder.dateView.setText(context.getString(R.string.transaction_order_time_value, data.transactionDateTime));
        holder.leaveQuotaView.setText(context.getString(R.string.transaction_leave_quota_value, data.leaveQuota));
        holder.usedQuotaView.setText(context.getString(R.string.transaction_used_quota_value, data.usedQuota));
        // Concatenating with an empty string turns the id into text, so setText receives a String.
        holder.numberView.setText(data.transactionId + "");
        // 有付款資料顯示，沒有使用原金額
        if (data.payAmount >= 0 && !TextUtils.isEmpty(data.eventName)) {
            holder.priceView.setText(context.getString(R.string.transaction_price_unit_value, data.payAmount));
        } else {
            holder.priceView.setText(context.getString(R.string.transaction_price_unit_value, data.amount));
        }
        // 按鈕事件設定
        holder.btnSelectView.setOnClickListener(null);
        // A recycled holder still has the listeners of the record it showed before; without these
        // clears a click could act on that earlier record. Each case that needs a click sets its
        // listener again below.
        holder.btnDetailView.setOnClickListener(null);
        holder.mainView.setOnClickListener(null);
        // Only a type 8 row moves the select button; a holder that showed one gets its layout back.
        if (holder.originalConstraints != null) {
            holder.originalConstraints.applyTo(holder.constraintLayout);
        }
        // These defaults are restored on every bind because types 2 and 3 hide the date, price and
        // deadline, and type 2 shows the alert. A reused holder would otherwise keep that state
        // for a record of another type.
        holder.lineView.setVisibility(View.VISIBLE);
        holder.dateView.setVisibility(View.VISIBLE);
        holder.priceView.setVisibility(View.VISIBLE);
        holder.deadlineTitleView.setVisibility(View.VISIBLE);
        holder.deadlineView.setVisibility(View.VISIBLE);
        holder.paymentAlertTextView.setVisibility(View.GONE);
        // Each case sets the colour bar, the deadline text, the quota fields and the three
        // buttons. Types 1, 4 and 8 are the cases that give the row a working navigation action.
        switch (data.landingType) {
            case 1:
                holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.redeem_recode_main_item_1b62b4));
                holder.deadlineView.setText(data.startDateTime + " ~ " + data.endDateTime);
                holder.leaveQuotaView.setVisibility(View.GONE);
                holder.usedQuotaView.setVisibility(View.GONE);
                holder.btnSelectView.setVisibility(View.GONE);
                holder.btnDetailView.setVisibility(View.GONE);
                ViewHolder.getBtnCheckInfo(holder).setVisibility(View.VISIBLE);
                ViewHolder.getBtnCheckInfo(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The landing text is split at its first underscore, and both halves must
                        // parse as integers. For example, "12_345" opens content type 12, id 345,
                        // while "12_345_6" gives the id "345_6", which parseInt rejects. Landing
                        // text with no underscore makes the click do nothing.
                        if (data.landing.contains("_")) {
                            String type = data.landing.substring(0, data.landing.indexOf("_")); // 取第一個數字當ContentType
                            String id = data.landing.substring(data.landing.indexOf("_") + 1); // 取第二個數字當ContentId
                            new DetailActivityIntent("", Integer.parseInt(type), Integer.parseInt(id)).go(getContext(TransactionAdapter.this));
                        }
                    }
                });
                break;
            case 2:
                holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.redeem_recode_main_item_e5a232));
                holder.deadlineView.setText(data.startDateTime + " ~ " + data.endDateTime);
                holder.leaveQuotaView.setVisibility(View.GONE);
                holder.usedQuotaView.setVisibility(View.GONE);
                holder.btnSelectView.setVisibility(View.GONE);
                holder.btnDetailView.setVisibility(View.GONE);
                ViewHolder.getBtnCheckInfo(holder).setVisibility(View.GONE);
                // checkText is empty when the record name contains no keyword from
                // industryMessage.
                String checkText = isInCheckIndustry(data.name);

                // When a keyword matches, the date, price and deadline are replaced by the alert
                // message mapped to that keyword.
                if (!"".equals(checkText)) {
                    holder.dateView.setVisibility(View.GONE);
                    holder.priceView.setVisibility(View.GONE);
                    holder.deadlineTitleView.setVisibility(View.GONE);
                    holder.deadlineView.setVisibility(View.GONE);
                    holder.paymentAlertTextView.setText(industryMessage.get(checkText));
                    holder.paymentAlertTextView.setVisibility(View.VISIBLE);
                }

                holder.mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;
            case 3:
                holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.redeem_recode_main_item_1b62b4));
                holder.deadlineView.setText(data.startDateTime + " ~ " + data.endDateTime);
                // Type 3 shows both quota counts and both buttons. Type 6 uses the same visibility
                // settings.
                holder.leaveQuotaView.setVisibility(View.VISIBLE);
                holder.usedQuotaView.setVisibility(View.VISIBLE);
                holder.btnSelectView.setVisibility(View.VISIBLE);
                holder.btnDetailView.setVisibility(View.VISIBLE);
                ViewHolder.getBtnCheckInfo(holder).setVisibility(View.GONE);

                // This is the same keyword check as type 2, but here it only hides fields and
                // shows no alert text.
                if (!"".equals(isInCheckIndustry(data.name))) {
                    holder.dateView.setVisibility(View.GONE);
                    holder.priceView.setVisibility(View.GONE);
                    holder.deadlineTitleView.setVisibility(View.GONE);
                    holder.deadlineView.setVisibility(View.GONE);
                }

                holder.btnSelectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The analytics object may be null, in which case the click is not logged
                        // but navigation still runs.
                        FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.memberClickEvent("消費紀錄_前往選片");
                        }
                        // landingData is "4_" followed by the filter string the builder produces
                        // for content type 1 and the two plan ids. It is passed to JumpPageParser
                        // together with the value 12.
                        String landingData = "4_" + new CategoryFilterParser.Builder().setContentType(1).setPlanIds(AppConstant.PLAN_ID_PPV, AppConstant.PLAN_ID_TICKET).build();
                        new JumpPageParser(getContext(TransactionAdapter.this), "", 12, landingData).go();
                    }
                });
                holder.btnDetailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.memberClickEvent("消費紀錄_明細");
                        }
                        // TYPE_TRANSACTION makes the detail screen show its payment section. The
                        // quotas and payment type come from this record, not from the detail
                        // request.
                        new TransactionDetailActivityIntent(TransactionDetailActivity.TYPE_TRANSACTION, data.transactionId, data.paymentType, data.usedQuota, data.leaveQuota).go(getContext(TransactionAdapter.this));
                    }
                });
                break;
            case 4:
                holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.payment_tag_est));
                // Type 4 shows the permanent-watching text in place of a start-to-end range.
                holder.deadlineView.setText(context.getString(R.string.permanent_watching));
                holder.leaveQuotaView.setVisibility(View.GONE);
                holder.usedQuotaView.setVisibility(View.GONE);
                holder.btnSelectView.setVisibility(View.GONE);
                holder.btnDetailView.setVisibility(View.GONE);
                ViewHolder.getBtnCheckInfo(holder).setVisibility(View.VISIBLE);
                ViewHolder.getBtnCheckInfo(holder).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Landing is expected to hold at least two underscore-separated integers.
                        // For example, "7_99" gives contentType 7 and contentId 99. Text without
                        // an underscore yields a one-element array, and reading strings[1] then
                        // throws.
                        String[] strings = data.landing.split("_");
                        int contentType = Integer.parseInt(strings[0]);
                        int contentId = Integer.parseInt(strings[1]);
                        // Create a new Intent and redirection to EST Detail Page.
                        Intent i = ESTDetailPageActivity.buildIntent(getContext(TransactionAdapter.this), contentId, contentType);
                        if (getContext(TransactionAdapter.this) != null) {
                            getContext(TransactionAdapter.this).startActivity(i);
                        }
                    }
                });
                break;
            case 5:
                // Type 5 hides both quotas and all three buttons, and sets a main-row listener
                // whose click does nothing.
                holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.tag_multi_view_blue));
                holder.deadlineView.setText(data.startDateTime + " ~ " + data.endDateTime);
                holder.leaveQuotaView.setVisibility(View.GONE);
                holder.usedQuotaView.setVisibility(View.GONE);
                holder.btnSelectView.setVisibility(View.GONE);
                holder.btnDetailView.setVisibility(View.GONE);
                ViewHolder.getBtnCheckInfo(holder).setVisibility(View.GONE);
                holder.mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                break;
            case 6:
                // Type 6 keeps the type 3 visibility settings, but it skips the keyword check and
                // the analytics logging, and its select button's click does nothing.
                holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.tag_orange));
                holder.deadlineView.setText(data.startDateTime + " ~ " + data.endDateTime);
                holder.leaveQuotaView.setVisibility(View.VISIBLE);
                holder.usedQuotaView.setVisibility(View.VISIBLE);
                holder.btnSelectView.setVisibility(View.VISIBLE);
                holder.btnDetailView.setVisibility(View.VISIBLE);
                ViewHolder.getBtnCheckInfo(holder).setVisibility(View.GONE);
                holder.btnSelectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                holder.btnDetailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new TransactionDetailActivityIntent(TransactionDetailActivity.TYPE_TRANSACTION, data.transactionId, data.paymentType, data.usedQuota, data.leaveQuota).go(getContext(TransactionAdapter.this));
                    }
                });
                break;
            case 7:
                // Type 7 sets no listeners, so after the clears above none of its buttons react.
                holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.tag_purple));
                holder.deadlineView.setText(data.startDateTime + " ~ " + data.endDateTime);
                holder.leaveQuotaView.setVisibility(View.GONE);
                holder.usedQuotaView.setVisibility(View.GONE);
                holder.btnSelectView.setVisibility(View.GONE);
                holder.btnDetailView.setVisibility(View.GONE);
                ViewHolder.getBtnCheckInfo(holder).setVisibility(View.GONE);
                break;
            case 8:
                holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.redeem_recode_main_item_e5a232));
                holder.deadlineView.setText(data.startDateTime + " ~ " + data.endDateTime);
                holder.leaveQuotaView.setVisibility(View.GONE);
                holder.usedQuotaView.setVisibility(View.GONE);
                holder.btnSelectView.setVisibility(View.VISIBLE);
                holder.btnDetailView.setVisibility(View.GONE);
                ViewHolder.getBtnCheckInfo(holder).setVisibility(View.GONE);
                // The snapshot is taken only once per holder, before any change, so it holds the
                // layout as inflated. Each later bind reapplies it at the top of this method.
                if (holder.originalConstraints == null) {
                    holder.originalConstraints = new ConstraintSet();
                    holder.originalConstraints.clone(holder.constraintLayout);
                }
                // The new set is cloned from the current layout, so only the select button's start
                // constraint changes. The margin is 0.
                ConstraintSet set = new ConstraintSet();
                set.clone(holder.constraintLayout);
                // 按鈕起始邊對齊父佈局起始邊
                set.connect(holder.btnSelectView.getId(), ConstraintSet.START, holder.constraintLayout.getId(), ConstraintSet.START, 0);
                set.applyTo(holder.constraintLayout);
                holder.btnSelectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FridayFirebaseAnalytics firebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.memberClickEvent("消費紀錄_前往選片");
                        }
                        // The whole landing string is handed over unparsed, unlike types 1 and 4.
                        new LightPackageActivityIntent("", data.landing).go(TransactionAdapter.getContext(TransactionAdapter.this));
                    }
                });
                break;
            default:
                // Only this branch hides the colour line. Date, price and deadline stay visible.
                holder.lineView.setVisibility(View.GONE);
                holder.leaveQuotaView.setVisibility(View.GONE);
                holder.usedQuotaView.setVisibility(View.GONE);
                holder.btnSelectView.setVisibility(View.GONE);
                holder.btnDetailView.setVisibility(View.GONE);
                ViewHolder.getBtnCheckInfo(holder).setVisibility(View.GONE);
        }

        // 改抓取線上資料用判斷
        if (position == (dataList.size() - 1) && hasData) {
            // For example, with 20 records, binding position 19 calls appendData. Rebinding that
            // row, such as when scrolling back, calls it again until stopPartialLoading(false) is
            // called or the list grows.
            appendData();
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Non-static inner class. Each view is looked up once per inflated row, and the holder is then
     * reused across records.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainView;

        public TextView dateView;
        public TextView priceView;
        public TextView nameView;
        public TextView numberView;
        public TextView deadlineTitleView;
        public TextView deadlineView;
        public TextView paymentAlertTextView;
        public View lineView;

        public TextView usedQuotaView;
        public TextView leaveQuotaView;
        public Button btnSelectView;
        public Button btnDetailView;
        private Button btnCheckInfo; // 查詢商品
        /**
         * Null until the holder first shows a type 8 row, and kept for the holder's lifetime after
         * that.
         */
        private ConstraintSet originalConstraints;

        public ConstraintLayout constraintLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            constraintLayout = itemView.findViewById(R.id.constraintLayout);
            mainView = itemView.findViewById(R.id.mainView);
            dateView = itemView.findViewById(R.id.dateView);
            priceView = itemView.findViewById(R.id.priceView);
            nameView = itemView.findViewById(R.id.nameView);
            numberView = itemView.findViewById(R.id.numberView);
            deadlineTitleView = itemView.findViewById(R.id.title2);
            deadlineView = itemView.findViewById(R.id.deadlineView);
            paymentAlertTextView = itemView.findViewById(R.id.paymentAlertTextView);
            leaveQuotaView = itemView.findViewById(R.id.leaveQuotaView);
            lineView = itemView.findViewById(R.id.lineView);
            btnDetailView = itemView.findViewById(R.id.btnDetailView);
            btnSelectView = itemView.findViewById(R.id.btnSelectView);
            usedQuotaView = itemView.findViewById(R.id.usedQuotaView);
            btnCheckInfo = itemView.findViewById(R.id.btn_check_info);
        }

        /**
         * Static accessor used by onBindViewHolder to reach the private check-info button.
         */
        public static Button getBtnCheckInfo(ViewHolder holder) {
            return holder.btnCheckInfo;
        }
    }

    // 特定業者名稱對應的付款提示文字
    private void initIndustryMessage() {
        // The key is the localized industry name and the value is its payment message. Keyword
        // matching therefore compares record names against the text from the context's current
        // resources.
        industryMessage.put(context.getString(R.string.industry_home_plus), context.getString(R.string.transaction_home_plus_pay_message));
    }

    // 顯示到最後一筆時載入更多資料
    public abstract void appendData();

    /**
     * Lets the anonymous click listeners reach the adapter's context as TransactionAdapter.this.
     */
    public static Context getContext(TransactionAdapter adapter) {
        return adapter.context;
    }

    // 停止對後端資料最大量的查詢
    public void stopPartialLoading(boolean hasData) {
        // Passing false stops appendData calls from the last-row bind, and passing true resumes
        // them.
        this.hasData = hasData;
    }
}
