/*
 * Binds redeem records into RecyclerView rows, choosing each row's accent colour, visible fields
 * and click targets from the record's landingType. The adapter reads the list it was given by
 * reference, so records the owner adds to that same list appear after a notifyDataSetChanged.
 * Binding the last row calls the abstract appendData hook while hasData is true. The owner turns
 * that hook off with stopPartialLoading(false) once a page comes back short.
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
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.buy.ppvQList.PPVQListActivity;
import net.drarevex.fetvod.object.RedeemRecode;
import net.drarevex.fetvod.service.fcm.analytics.FridayFirebaseAnalytics;
import net.drarevex.fetvod.tool.JumpPageParser;
import net.drarevex.fetvod.tool.intent.DetailActivityIntent;
import net.drarevex.fetvod.tool.intent.LightPackageActivityIntent;
import net.drarevex.fetvod.tool.intent.TransactionDetailActivityIntent;

/**
 * Abstract only because of appendData, so every instance is a subclass that supplies the load-more
 * request.
 */
public abstract class RedeemRecodeAdapter extends RecyclerView.Adapter<RedeemRecodeAdapter.ViewHolder> {



    /**
     * Used for strings, colours and starting activities from click handlers. A null context would
     * fail at the first getString in onBindViewHolder.
     */
    private Context context = null;
    /**
     * Kept by reference, not copied, which lets the fragment append pages to the same list.
     */
    private List<RedeemRecode> dataList;
    /**
     * Starts true so the first bind of the last row can ask for another page.
     */
    private boolean hasData = true;

    public RedeemRecodeAdapter(Context context,List<RedeemRecode> dataList){
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Swaps the list and redraws every row. It does not touch hasData, so after a short page
     * load-more stays off until stopPartialLoading(true) is called.
     */
    public void setData(List<RedeemRecode> datas) {
        this.dataList = datas;
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row. Every id must exist in
     * redeem_recode_main_item, or the field is null and binding fails.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        public LinearLayout mainView;
        public TextView dateView;
        public TextView activityNameView;
        public TextView nameView;
        public TextView numberView;
        public TextView numberTitleView;
        public TextView deadlineView;
        public TextView leaveQuotaView;
        public TextView usedQuotaView;
        public TextView activityTitleView;

        public View lineView;

        public Button btnSelectView;
        public Button btnDetailView;

        public ViewHolder(View itemView) {
            super(itemView);
            mainView = (LinearLayout) itemView.findViewById(R.id.mainView);
            dateView = (TextView) itemView.findViewById(R.id.dateView);
            nameView = (TextView) itemView.findViewById(R.id.nameView);
            numberView = (TextView) itemView.findViewById(R.id.numberView);
            numberTitleView = (TextView) itemView.findViewById(R.id.numberTitleView);
            deadlineView = (TextView) itemView.findViewById(R.id.deadlineView);
            leaveQuotaView = (TextView) itemView.findViewById(R.id.leaveQuotaView);
            lineView = itemView.findViewById(R.id.lineView);
            btnDetailView = (Button) itemView.findViewById(R.id.btnDetailView);
            btnSelectView = (Button) itemView.findViewById(R.id.btnSelectView);
            usedQuotaView = (TextView)itemView.findViewById(R.id.usedQuotaView);
            activityTitleView = (TextView)itemView.findViewById(R.id.activityTitleView);
            activityNameView= (TextView)itemView.findViewById(R.id.activityNameView);
        }
    }

    @Override
    @NonNull
    public RedeemRecodeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only for layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.redeem_recode_main_item, parent, false);
        return new RedeemRecodeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RedeemRecodeAdapter.ViewHolder holder, final int position) {

        // The position is always below getItemCount(), which reads the size of this same list.
        final RedeemRecode data = dataList.get(position);
        holder.nameView.setText(data.name);
        holder.dateView.setText(context.getString(R.string.redeem_exchange_time)+ " "+data.redeemDateTime);
        holder.deadlineView.setText(data.startDateTime + " ~ " + data.endDateTime);
        // A first value that is replaced below when the name carries a "/" part.
        holder.numberView.setText(String.valueOf(data.transactionId));
        holder.leaveQuotaView.setText(context.getString(R.string.redeem_leave_quota_value, data.leaveQuota));
        holder.usedQuotaView.setText(context.getString(R.string.redeem_used_quota_value, data.usedQuota));

        // Clears listeners left from a recycled row. Cases 1 and 2 then set their own mainView
        // listener; other types leave the row without one.
        holder.mainView.setOnClickListener(null);
        holder.btnSelectView.setOnClickListener(null);
        holder.btnDetailView.setOnClickListener(null);

        // TextUtils.isEmpty is true for both null and "", and either one hides the label together
        // with its value.
        if(TextUtils.isEmpty(data.activityName)){
            holder.activityNameView.setVisibility(View.GONE);
            holder.activityTitleView.setVisibility(View.GONE);
        }else{
            holder.activityNameView.setText(data.activityName);
            holder.activityNameView.setVisibility(View.VISIBLE);
            holder.activityTitleView.setVisibility(View.VISIBLE);
        }
        try {
            // Example: "Pack/AB12" gives ["Pack", "AB12"], so the row shows "Pack" with "AB12" as
            // its number in place of transactionId. "Pack/" splits to ["Pack"] because trailing
            // empty strings are dropped, so the number is hidden but its space is kept. A null
            // name throws here and goes to the catch.
            String[] strs = data.name.split("/");
            if(strs.length>1) {
                holder.nameView.setText(strs[0]);
                holder.numberView.setText(strs[1]);
                holder.numberView.setVisibility(View.VISIBLE);
                holder.numberTitleView.setVisibility(View.VISIBLE);
            }else{
                holder.nameView.setText(data.name);
                holder.numberView.setVisibility(View.INVISIBLE);
                holder.numberTitleView.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            holder.nameView.setText(data.name);
            holder.numberView.setVisibility(View.GONE);
        }
        // Types 2 and 8 share one accent colour, type 7 uses purple, and every other type falls
        // back to the third colour.
        if (data.landingType == 2) {
            holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.redeem_recode_main_item_e5a232));
        }else if(data.landingType == 7){
            holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.tag_purple));
        }else if(data.landingType == 8){
            holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.redeem_recode_main_item_e5a232));
        }else {
            holder.lineView.setBackgroundColor(context.getResources().getColor(R.color.redeem_recode_main_item_1b62b4));
        }
        // Layout and click behaviour by landingType. Only type 3 shows the quota counts and both
        // buttons. Types not listed here hide the quota counts and both buttons.
        switch (data.landingType) {
            case 1:
                holder.leaveQuotaView.setVisibility(View.GONE);
                holder.usedQuotaView.setVisibility(View.GONE);

                holder.btnSelectView.setVisibility(View.GONE);
                holder.btnDetailView.setVisibility(View.GONE);

                holder.mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Example: landing "123_4" gives vodId 123 and typeId 4, split at the
                        // first underscore. A landing without "_" makes the tap do nothing. Both
                        // parts must parse as ints.
                        if (data.landing.contains("_")) {
                            int vodId = Integer.parseInt(data.landing.substring(0, data.landing.indexOf("_")));
                            int typeId = Integer.parseInt(data.landing.substring(data.landing.indexOf("_") + 1));
                            DetailActivityIntent intent = new DetailActivityIntent("", vodId, typeId);
                            intent.go(context);
                        }
                    }
                });
                break;
            case 2:
                holder.leaveQuotaView.setVisibility(View.GONE);
                holder.usedQuotaView.setVisibility(View.GONE);

                holder.btnSelectView.setVisibility(View.GONE);
                holder.btnDetailView.setVisibility(View.GONE);

                holder.mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Always opens the same target with fixed arguments; nothing from the
                        // record is passed.
                        JumpPageParser jumpPageParser = new JumpPageParser(context, "", 12, String.valueOf(1));
                        jumpPageParser.go();
                    }
                });
                break;
            case 3:
                holder.leaveQuotaView.setVisibility(View.VISIBLE);
                holder.usedQuotaView.setVisibility(View.VISIBLE);
                holder.btnSelectView.setVisibility(View.VISIBLE);
                holder.btnDetailView.setVisibility(View.VISIBLE);

                holder.btnSelectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The analytics event is sent only when an instance exists; navigation
                        // goes ahead either way.
                        FridayFirebaseAnalytics fridayFirebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                        if (fridayFirebaseAnalytics != null) {
                            fridayFirebaseAnalytics.memberClickEvent("序號兌換紀錄_前往選片");
                        }
                        // serialActivityId from this record picks which list the next screen
                        // opens.
                        Intent intent = PPVQListActivity.buildIntent(context,data.serialActivityId);
                        if(context != null)
                            context.startActivity(intent);
                    }
                });

                holder.btnDetailView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FridayFirebaseAnalytics fridayFirebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                        if (fridayFirebaseAnalytics != null) {
                            fridayFirebaseAnalytics.memberClickEvent("序號兌換紀錄_兌換明細");
                        }
                        // Quota values are captured from the record at bind time, so they match
                        // what the row shows.
                        TransactionDetailActivityIntent intent = new TransactionDetailActivityIntent(0, data.transactionId, "", data.usedQuota, data.leaveQuota);
                        intent.go(context);
                    }
                });
                break;
            case 7:
                holder.leaveQuotaView.setVisibility(View.GONE);
                holder.usedQuotaView.setVisibility(View.GONE);

                holder.btnSelectView.setVisibility(View.GONE);
                holder.btnDetailView.setVisibility(View.GONE);

                holder.mainView.setOnClickListener(null);
                break;
            // Type 8 shows only btnSelectView.
            case 8:
                // The quota counts stay hidden, unlike type 3.
                holder.btnSelectView.setVisibility(View.VISIBLE);
                holder.btnDetailView.setVisibility(View.GONE);
                holder.leaveQuotaView.setVisibility(View.GONE);
                holder.usedQuotaView.setVisibility(View.GONE);

                holder.mainView.setOnClickListener(null);

                holder.btnSelectView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FridayFirebaseAnalytics fridayFirebaseAnalytics = AppController.getInstance().getFirebaseAnalytics();
                        if (fridayFirebaseAnalytics != null) {
                            fridayFirebaseAnalytics.memberClickEvent("序號兌換紀錄_前往選片");
                        }

                        // landing is passed on unparsed, unlike type 1, which splits it.
                        LightPackageActivityIntent intent = new LightPackageActivityIntent("",data.landing);
                        intent.go(context);
                    }
                });
                break;
            default:
                holder.leaveQuotaView.setVisibility(View.GONE);
                holder.usedQuotaView.setVisibility(View.GONE);
                holder.btnSelectView.setVisibility(View.GONE);
                holder.btnDetailView.setVisibility(View.GONE);
        }
        // Binding the last row works as the load-more trigger. Repeated binds of that row, for
        // example after notifyDataSetChanged, call appendData() again before offset moves on; the
        // fragment sends nothing while its page request is on its way.
        if (position == dataList.size() - 1) {
            // Set to false after a short page, so the end of the list stops asking for more.
            if (hasData)
                appendData();
        }

    }

    @Override
    public int getItemCount() {
        // With an empty list no row is bound, so appendData is never called from here. The first
        // page has to be requested by the owner.
        return dataList.size();
    }

    /**
     * The argument becomes hasData directly: false turns load-more off, and true turns it back on.
     */
    public void stopPartialLoading(boolean loadMore) {
        hasData = loadMore;
    }

    /**
     * Called from inside onBindViewHolder. The fragment's version only starts a network request,
     * so the list changes later in a callback and not during binding.
     */
    public abstract void appendData();

}
