/*
 * Shows a member's devices as rows in a RecyclerView, each with an icon, name, model, type and
 * last-login time. The icon is picked by matching deviceName against fixed labels. Each row has a
 * pen button and a cancel text. Clicks on either are passed, with the row position, to listeners
 * set through setOnPenClickListener and setOnCancelClickListener. The cancel text is hidden on the
 * row whose deviceId equals the UDID from shared preferences. setDataList swaps the whole list and
 * rebinds every row.
 */
package net.drarevex.fetvod.member.device;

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
import net.drarevex.fetvod.object.Device;
import net.drarevex.fetvod.sp.SharedPreferencesGetter;

public class MemberDeviceAdapter extends RecyclerView.Adapter<MemberDeviceAdapter.ViewHolder> {

    /**
     * Labels compared with Device.deviceName in setImageByDevice. A String switch uses equals, so
     * the names sent by the server must match exactly, case included.
     */
    private static final String DEVICE_PC_WEB = "PC/MAC";
    private static final String DEVICE_I_PAD = "IPad";
    private static final String DEVICE_I_PHONE = "IPhone";
    private static final String DEVICE_ANDROID_TABLET = "Android Tablet";
    private static final String DEVICE_ANDROID_PHONE = "Android Phone";
    private static final String DEVICE_TV_BOX = "TV_Model1";
    private static final String DEVICE_MOBILE_WEB = "Mobile Web";
    private static final String DEVICE_HMD = "HMD";

    /**
     * Holds the caller's list by reference, so changes the owner makes to that same list appear at
     * the next rebind.
     */
    private ArrayList<Device> dataList;
    /**
     * Either listener may be null; a click is then ignored.
     */
    private OnDeviceClickListener penClickListener;
    private OnDeviceClickListener cancelClickListener;
    /**
     * Used for string resources while binding; setButton checks it for null before building the
     * content description.
     */
    private Context context;

    public MemberDeviceAdapter(Context context, ArrayList<Device> deviceList) {

        this.dataList = deviceList;
        this.context = context;
    }

    /**
     * notifyDataSetChanged rebinds every visible row with no diffing, so positions captured in
     * click listeners are refreshed too.
     */
    public void setDataList(ArrayList<Device> deviceList) {

        this.dataList = deviceList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row root's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.member_device_main_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Listeners are set again on every bind because holders are recycled, and each one must
        // carry this bind's position.
        setButton(holder, position);


        //TODO 此處命名匹配呼叫API方法，若後續有變更可須注意
        holder.setImageByDevice(dataList.get(position).deviceName);
        holder.nameText.setText(dataList.get(position).deviceName);
        // Model and last login are a localized prefix followed by the raw value; with a prefix of
        // "Model: " and deviceModel "X1", the text is "Model: X1".
        holder.modelText.setText(context.getString(R.string.device_model_number) + dataList.get(position).deviceModel);
        // The type column shows deviceName again, the same value as the name column.
        holder.typeText.setText(dataList.get(position).deviceName);
        holder.lastLoginText.setText(context.getString(R.string.device_last_login) + dataList.get(position).loginDateTime);

        //如果裝置ID為當前裝置則不顯示取消
        holder.cancelText.setVisibility((dataList.get(position).deviceId).equals(SharedPreferencesGetter.getUDID()) ?
                View.GONE : View.VISIBLE);
    }

    /**
     * Each click passes the position captured at this bind, not the holder's position at click
     * time.
     */
    private void setButton(ViewHolder holder, int position) {
        holder.penButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (penClickListener != null) {
                    penClickListener.onClick(position);
                }
            }
        });

        if (context != null) {
            // The format argument is the zero-based position, so the third row gets its
            // cancel-button description formatted with 2.
            String concatStr = String.format(context.getString(R.string.cancel_device_cell_cancel_btn_x), position);
            holder.cancelText.setContentDescription(concatStr);
        }

        holder.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cancelClickListener != null) {
                    cancelClickListener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null, or the size call throws.
        return dataList.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public Device getItem(int position) {
        return dataList.get(position);
    }

    /**
     * Looks up the row's views once per created holder, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public ImageView penButton;
        public TextView nameText;
        public TextView modelText;
        public TextView  typeText;
        public TextView lastLoginText;
        public TextView cancelText;

        public ViewHolder(final View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.deviceImageView);
            penButton = itemView.findViewById(R.id.btnPen);
            nameText = itemView.findViewById(R.id.deviceName);
            typeText = itemView.findViewById(R.id.deviceTypeView);
            lastLoginText = itemView.findViewById(R.id.lastLoginTimeView);
            modelText = itemView.findViewById(R.id.deviceModelView);
            cancelText = itemView.findViewById(R.id.cancelView);
        }

        /**
         * Tablets share the tablet icon; phones and mobile web share the phone icon; an unknown
         * name also falls back to the phone icon. A null name throws NullPointerException from the
         * String switch.
         */
        private void setImageByDevice(String name) {

            switch (name) {
                case DEVICE_PC_WEB:
                    imageView.setImageResource(R.drawable.pc);
                    break;
                case DEVICE_I_PAD:
                case DEVICE_ANDROID_TABLET:
                    imageView.setImageResource(R.drawable.ipad_icon);
                    break;
                case DEVICE_I_PHONE:
                case DEVICE_ANDROID_PHONE:
                case DEVICE_MOBILE_WEB:
                    imageView.setImageResource(R.drawable.phone_icon);
                    break;
                case DEVICE_TV_BOX:
                    imageView.setImageResource(R.drawable.tv);
                    break;
                case DEVICE_HMD:
                    imageView.setImageResource(R.drawable.hmd);
                    break;
                default:
                    imageView.setImageResource(R.drawable.phone_icon);
                    break;
            }
        }
    }

    /**
     * Receives the bound adapter position of the row that was clicked.
     */
    public interface OnDeviceClickListener {

        void onClick(int pos);
    }

    public void setOnCancelClickListener(OnDeviceClickListener listener) {

        cancelClickListener = listener;
    }

    public void setOnPenClickListener(OnDeviceClickListener listener) {

        penClickListener = listener;
    }
}
