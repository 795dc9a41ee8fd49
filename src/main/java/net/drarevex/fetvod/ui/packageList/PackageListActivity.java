/*
 * Shows the PPV packages handed in through the launching Intent, each with a confirm button that
 * redeems that package for one content id. buildIntent writes the list and the id, and onCreate
 * builds the list only when both come back. A tap disables the button and posts a
 * monthlyPPV/redeem request built from the package code, the content id and the row's apply record
 * id. On success the activity sets result code 601 and closes; on failure it shows the server
 * message and re-enables the button when that dialog goes away.
 */
package net.drarevex.fetvod.ui.packageList;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.BaseActivity;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.APIManager;
import net.drarevex.fetvod.service.api.object.APIParams;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.FActionBar;
import net.drarevex.fetvod.ui.dialog.FDialog;

public class PackageListActivity extends BaseActivity {

    //package type
    //月租型PPV
    private static final int TYPE_MONTHLY_PPV = 1;
    //序號型PPV
    private static final int TYPE_SERIAL_NUMBER_PPV = 2;

    /**
     * Extra keys shared by buildIntent and onCreate; both sides must use the same names for the
     * round trip to work.
     */
    private static final String KEY_I_CONTENT_ID = "KEY_I_CONTENT_ID";
    private static final String KEY_PACKAGE_LIST_DATA = "KEY_PACKAGE_LIST_DATA";

    /**
     * The list is read back with getParcelableArrayListExtra, which requires PPVPackage to be
     * Parcelable. A contentId of -1 is treated as missing by onCreate, so callers must pass a real
     * id.
     */
    public static Intent buildIntent(Context context, ArrayList<PPVPackage> dataList, int contentId) {
        final Intent intent = new Intent(context, PackageListActivity.class);
        intent.putExtra(KEY_PACKAGE_LIST_DATA, dataList);
        intent.putExtra(KEY_I_CONTENT_ID, contentId);
        return intent;
    }

    /**
     * One row per package; the single contentId given at construction goes into every row's redeem
     * request.
     */
    public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.ViewHolder> {

        /**
         * Each view field may be missing from the layout, which is why setContent checks every one
         * for null before use.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private TextView nameView, expiredTitleView;
            private TextView deadlineView;
            private TextView leaveQuotaView;
            private Button confirm;
            private View lineView;

            public ViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.nameView);

                //有效期限 → 上面是Title，下面才是時間
                expiredTitleView = (TextView) itemView.findViewById(R.id.expiredTitleView);
                deadlineView = (TextView) itemView.findViewById(R.id.deadlineView);

                //剩餘票數
                leaveQuotaView = (TextView) itemView.findViewById(R.id.leaveQuotaView);

                confirm = (Button) itemView.findViewById(R.id.confirmRedeem);

                //左側的線
                lineView = (View) itemView.findViewById(R.id.lineView);
            }

            /**
             * The title above the date range depends on type: 1 gives the monthly text, and any
             * other value, including 2, gives the serial-number text.
             */
            private void setContent(String name, int leaveQuota, String deadline, int type) {
                if (nameView != null) {
                    nameView.setText(name);
                }
                if (leaveQuotaView != null) {
                    leaveQuotaView.setText(String.format(getString(R.string.remain_ticket), leaveQuota));
                }
                if (deadlineView != null) {
                    deadlineView.setText(deadline);
                }
                if (expiredTitleView != null) {
                    if (type == TYPE_MONTHLY_PPV) {
                        expiredTitleView.setText(getString(R.string.valid_date_monthly_ppv));
                    } else if (type == TYPE_SERIAL_NUMBER_PPV) {
                        expiredTitleView.setText(getString(R.string.valid_date_serial_number_ppv));
                    } else {
                        expiredTitleView.setText(getString(R.string.valid_date_serial_number_ppv));
                    }
                }
            }

            /**
             * A fresh listener is set on every bind, so a recycled row always redeems the package
             * it currently shows.
             */
            private void setClickEvent(String packageCode, int applyRecodeID) {
                if (confirm == null)
                    return;

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling the button first keeps repeat taps from sending the same
                        // redeem again while a request is pending.
                        confirm.setEnabled(false);
                        new APIManager(PackageListActivity.this, APIManager.API_REQUEST_TYPE_JSON_OBJECT, "monthlyPPV/redeem"
                                , new APIParams().setMonthlyPPVRedeemParam(packageCode, contentId, applyRecodeID)) {
                            @Override
                            public void onError(APIResponse errorResponse) {
                                FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                                        .setMessageText(errorResponse.getMessage())
                                        .setPositiveButtonText(PackageListActivity.this.getString(R.string.alert_confirm))
                                        .setDialogEventListener(new FDialog.DialogEventListener() {
                                            @Override
                                            public void onDismiss() {
                                                // Dismissal is the only place the button comes back;
                                                // the positive button also reaches this path because
                                                // it dismisses the dialog.
                                                confirm.setEnabled(true);
                                            }

                                            @Override
                                            public void onMoreActionButtonClick(FDialog dialog) {

                                            }

                                            @Override
                                            public void onPositiveButtonClick(FDialog dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onNegativeButtonClick(FDialog dialog) {

                                            }
                                        }).show(PackageListActivity.this.getSupportFragmentManager(), "FDialog");

                            }

                            @Override
                            public void onSuccess(APIResponse results) {
                                // Result code 601 signals a completed redeem to the launching
                                // activity, and onBackPressed closes this screen with the exit
                                // animation.
                                PackageListActivity.this.setResult(601);
                                PackageListActivity.this.onBackPressed();
                            }

                            @Override
                            public void onFinish(APIResponse apiResponse) {

                            }
                        };
                    }
                });
            }


            /**
             * Only the second character of the code matters. For example, "PS01" has 'S' at index
             * 1 and gets the first color, "PM01" gets the second, and codes that are empty or one
             * character long leave the line's color unchanged.
             */
            private void setLineViewColor(String packageCode) {
                if (!TextUtils.isEmpty(packageCode)) {
                    if (packageCode.length() >= 2) {
                        if ("S".equals(packageCode.substring(1, 2))) {
                            lineView.setBackgroundColor(getResources().getColor(R.color.redeem_recode_main_item_e5a232));
                        } else {
                            lineView.setBackgroundColor(getResources().getColor(R.color.redeem_recode_main_item_1b62b4));
                        }
                    }
                }
            }

            //set view data
            public static void bindContent(ViewHolder holder, String name, int leaveQuota, String deadline, int type) {
                holder.setContent(name, leaveQuota, deadline, type);
            }

            public static void bindLineViewColor(ViewHolder holder, String packageCode) {
                holder.setLineViewColor(packageCode);
            }

            public static void bindClickEvent(ViewHolder holder, String packageCode, int redeemRecodeId) {
                holder.setClickEvent(packageCode, redeemRecodeId);
            }

            public static Button getConfirm(ViewHolder holder) {
                return holder.confirm;
            }
        }

        private ArrayList<PPVPackage> dataList;
        private int contentId;

        public PackageAdapter(ArrayList<PPVPackage> dataList, int contentId) {
            this.dataList = dataList;
            this.contentId = contentId;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
            // A null entry leaves the row exactly as it was from earlier binds.
            if (this.dataList.get(i) == null)
                return;

            final PPVPackage data = dataList.get(i);
            // The deadline text joins start and end, for example "2020/01/01 ~ 2020/01/31" for
            // those two values.
            ViewHolder.bindContent(viewHolder, data.getPackageName(), data.getQuota(), data.getStartDateTime() + " ~ " + data.getEndDateTime(), data.getType());
            ViewHolder.bindLineViewColor(viewHolder, data.getPackageCode());
            ViewHolder.bindClickEvent(viewHolder, data.getPackageCode(), data.getApplyRecordId());
        }

        @NonNull
        @Override
        public PackageAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            final View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.package_list_item, viewGroup, false);

            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return this.dataList == null ? 0 : this.dataList.size();

        }

        /**
         * Static accessor for the content id the adapter was built with.
         */
        public static int getContentId(PackageAdapter adapter) {
            return adapter.contentId;
        }
    }

    /**
     * Returns silently if the layout has no list view, leaving the screen empty.
     */
    private void setRecyclerView(ArrayList<PPVPackage> packageList, int contentId) {
        final RecyclerView recyclerView = findViewById(R.id.contentView);
        if (recyclerView == null)
            return;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        PackageAdapter adapter = new PackageAdapter(packageList, contentId);
        recyclerView.setAdapter(adapter);
    }

    private void setActionBar() {
        FActionBar actionBar = findViewById(R.id.actionBar);
        // The close icon runs the same back path as the system back key, so both give the same
        // exit animation.
        actionBar.setTitle(getString(R.string.choose_package));
        actionBar.setType(FActionBar.UI_TYPE_MEMBER_CLOSE);

        actionBar.getCloseIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after super so the slide-out pairs with the slide-in set in onCreate.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        setContentView(R.layout.activity_package_list);
        setActionBar();
        if (getIntent() != null) {
            ArrayList<PPVPackage> dataList = getIntent().getParcelableArrayListExtra(KEY_PACKAGE_LIST_DATA);
            // -1 acts as the missing marker; if either extra is absent the list is simply not
            // built.
            int contentId = getIntent().getIntExtra(KEY_I_CONTENT_ID, -1);
            if (dataList != null && contentId != -1) {
                setRecyclerView(dataList, contentId);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
