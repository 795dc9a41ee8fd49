/*
 * A reusable list adapter for PPV packages that keeps exactly one row marked as selected and
 * reports taps to a subclass. Each bind compares the row position with currentIndex to decide the
 * highlight, and remembers the holder that shows the selected row. A tap clears that remembered
 * holder, selects the tapped one, stores its position and then calls onItemSelected. Subclasses
 * must supply onItemSelected; the selection starts at index 0.
 */
package net.drarevex.fetvod.ui.packageList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;

abstract class PackageItemAdapter extends RecyclerView.Adapter<PackageItemAdapter.ViewHolder> {

    /**
     * Finds each child view once per inflated row, so later binds only set text and visibility
     * instead of searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private TextView leaveQuotaView;
        private TextView endDateView;
        private ImageView iconView;
        private View infoBg;
        private View iconBg;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.title_view);
            leaveQuotaView = itemView.findViewById(R.id.leave_quota_view);
            endDateView = itemView.findViewById(R.id.end_date);
            iconView = itemView.findViewById(R.id.icon);
            infoBg = itemView.findViewById(R.id.info_bg);
            iconBg = itemView.findViewById(R.id.icon_bg);
        }

        /**
         * Quota and end date are turned into strings with String.valueOf and then placed into the
         * formatted string resources, using the context held by the enclosing adapter.
         */
        private void setInfo(PPVPackage ppvp) {
            nameView.setText(ppvp.getPackageName());
            leaveQuotaView.setText(String.format(context.getString(R.string.leave_quota), String.valueOf(ppvp.getQuota())));
            endDateView.setText(String.format(context.getString(R.string.package_end_date), String.valueOf(ppvp.getEndDateTime())));
        }

        /**
         * Selection shows in two places: the row's selected state, which selector backgrounds can
         * react to, and the icon, which is GONE when unselected so it takes no space.
         */
        private void setSelected(boolean selected) {
            if (selected) {
                itemView.setSelected(true);
                iconView.setVisibility(View.VISIBLE);
            } else {
                itemView.setSelected(false);
                iconView.setVisibility(View.GONE);
            }
        }

        public static void updateSelection(ViewHolder viewHolder, boolean selected) {
            viewHolder.setSelected(selected);
        }

        public static void bindInfo(ViewHolder viewHolder, PPVPackage ppvp) {
            viewHolder.setInfo(ppvp);
        }
    }

    private ArrayList<PPVPackage> arrayList;
    private Context context;
    /**
     * Defaults to 0, so the first row is shown as selected before any tap.
     */
    private int currentIndex = 0;
    /**
     * Holder currently showing the selected row; set during bind and on each tap, and cleared
     * visually on the next tap.
     */
    private ViewHolder currentHolder;

    public PackageItemAdapter(Context context, ArrayList<PPVPackage> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.package_list_item_2, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        // Every bind sets the highlight explicitly, so a recycled holder never keeps another row's
        // state. For example, with currentIndex 2, rows 0 and 1 bind unselected and row 2 binds
        // selected and becomes currentHolder.
        if (position == currentIndex) {
            ViewHolder.updateSelection(viewHolder, true);
            currentHolder = viewHolder;
        } else {
            ViewHolder.updateSelection(viewHolder, false);
        }

        ViewHolder.bindInfo(viewHolder, arrayList.get(position));

        // item click listener, 變更焦點
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 前一個選取的更新為無選取
                ViewHolder.updateSelection(currentHolder, false);
                // 目前點選的更新為選取並存入currentHolder
                ViewHolder.updateSelection(viewHolder, true);
                // Position here is the value captured when this row was bound, and it becomes the
                // new currentIndex below.
                currentHolder = viewHolder;

                // 紀錄選取的item index
                currentIndex = position;

                // 回調選取 package
                onItemSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so nothing is drawn.
        return arrayList == null ? 0 : arrayList.size();
    }

    /**
     * Called with the tapped row's index after its highlight has already been updated.
     */
    public abstract void onItemSelected(int index);
}
