/*
 * Binds each CancelReason to a row with a label and a checkbox. Each checkbox starts from its
 * item's isSelected. Ticking or unticking writes the new state back into that same object in the
 * list passed in, then tells the listener, so the owner of the list can read the current choices
 * without asking the adapter.
 */
package net.drarevex.fetvod.member.cancelPackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.object.CancelReason;

public class CancelPackageAdapter extends RecyclerView.Adapter<CancelPackageAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Held by reference, not copied, so isSelected changes made here are seen by whoever passed
     * the list in.
     */
    private ArrayList<CancelReason> mDataList;
    /**
     * Called on every tick or untick, after the item's isSelected has been updated.
     */
    private OnCheckboxCheckedListener checkboxCheckedListener;

    public CancelPackageAdapter(Context mContext, ArrayList<CancelReason> mDataList,
                                OnCheckboxCheckedListener checkboxCheckedListener){
        this.mContext = mContext;
        this.mDataList = mDataList;
        this.checkboxCheckedListener = checkboxCheckedListener;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.member_cancel_package_checkbox_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {



        CancelReason wrapper = mDataList.get(position);

        holder.textView.setText(wrapper.reasonDesc);
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick toggles the box and fires its change listener, so a tap on the text
                // updates isSelected and notifies the listener just like a tap on the box.
                holder.checkBox.performClick();//這句話超重要
            }
        });
        holder.checkBox.setChecked(wrapper.isSelected);

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The item is updated before the callback, so a listener that scans the list
                // already sees this change. The position passed on is the one captured when the
                // row was bound.
                wrapper.isSelected = isChecked;
                checkboxCheckedListener.onCheckboxChecked(position, isChecked);
            }
        });

    }


    @Override
    public int getItemCount() {
        // The list must be non-null; the activity creates this adapter only after building the
        // list.
        return mDataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;
        private CheckBox checkBox;
        public ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.textView);
            checkBox = view.findViewById(R.id.checkBox);
        }
    }
    public interface OnCheckboxCheckedListener {
        void onCheckboxChecked(int position, boolean isChecked);
    }



}
