/*
 * Binds each Message into a RecyclerView row that shows an unread marker, the message name, its
 * creation time and a selection checkbox. The inherited getModeType decides how a row behaves. In
 * mode 15 the checkbox is shown and row taps are ignored. In any other mode the checkbox is hidden
 * and taps go to the listener set through setOnItemClickListener. Selection is stored on the
 * Message itself through setIsSelect, so each bind restores it. Binding the last row calls
 * appendData when getHasData reports more data.
 */
package net.drarevex.fetvod.member.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.member.MemberRecordRecyclerAdapter;
import net.drarevex.fetvod.object.Message;

public abstract class MessageContentAdapter extends MemberRecordRecyclerAdapter<MessageContentAdapter.ViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied, so the caller's list is what gets bound. It may be null, and
     * getItemCount then reports zero items.
     */
    private ArrayList<Message> dataList;
    private OnItemClickListener onItemClickListener;

    public MessageContentAdapter(Context context, ArrayList dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public interface OnItemClickListener {
        void onClick(Message item, int itemIndex);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout mainLayout;
        public ImageView pointImage;
        public TextView contentText;
        public TextView dateText;
        public CheckBox checkBox;
        public View divider;

        /**
         * Looks up every child view once per holder, so binding never repeats findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            checkBox = (CheckBox) itemView.findViewById(R.id.btnSelect);
            dateText = (TextView) itemView.findViewById(R.id.dateView);
            contentText = (TextView) itemView.findViewById(R.id.contentView);
            pointImage = (ImageView) itemView.findViewById(R.id.pointView);
            mainLayout = (ConstraintLayout) itemView.findViewById(R.id.mainLayout);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    @Override
    public void onBindViewHolder(final @NonNull ViewHolder holder, final int position) {
        final ConstraintLayout mainLayout = holder.mainLayout;
        final CheckBox checkBox = holder.checkBox;
        final Message item = dataList.get(position);

        // The marker shows only while isRead is 0. Any other value hides it with INVISIBLE, which
        // still keeps its space in the layout.
        holder.pointImage.setVisibility(item.isRead != 0 ? View.INVISIBLE : View.VISIBLE);
        holder.contentText.setText(item.name);
        holder.dateText.setText(item.createDateTime);
        // The background must be set on every bind, because a recycled row keeps whatever
        // background its previous item left.
        holder.mainLayout.setBackgroundResource(item.getIsSelect() ?
                R.color.member_message_check_background_color : android.R.color.transparent
        );
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mode 15 is the checkbox selection mode
                if (getModeType() != 15) {
                    if (getItemClickListener()!= null)
                        getItemClickListener().onClick(item , position);
                }
            }
        });
        if (context != null) {
            // The accessibility label uses the zero-based adapter position, so the first row is
            // announced with 0.
            mainLayout.setContentDescription(
                    String.format(context.getString(R.string.messageCell_x),
                            Integer.valueOf(position)));
        }

        checkBox.setVisibility(getModeType() == 15 ? View.VISIBLE : View.GONE);
        boolean isCheck = item.getIsSelect();
        if (context != null) {
            if (isCheck) {
                holder.checkBox.setContentDescription(
                        String.format(context.getString(R.string.checkbox_on_x), position));
            }
            else {
                holder.checkBox.setContentDescription(
                        String.format(context.getString(R.string.checkbox_off_x), position));;
            }
        }
        // 避免Recycler view reuse, check box選取狀態粗錯
        checkBox.setChecked(item.getIsSelect());
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flip the model first and then drive the checkbox from it, so the Message and the
                // view agree even though the click has already toggled the box.
                item.setIsSelect(!item.getIsSelect());
                checkBox.setChecked(item.getIsSelect());
                boolean isCheck = checkBox.isChecked();
                if (context != null) {
                    if (isCheck) {
                        holder.checkBox.setContentDescription(
                                String.format(context.getString(R.string.checkbox_on_x), position));
                    }
                    else {
                        holder.checkBox.setContentDescription(
                                String.format(context.getString(R.string.checkbox_off_x), position));;
                    }
                }

                // Redraw the highlight here because the row is not rebound after a toggle.
                mainLayout.setBackgroundResource(item.getIsSelect() ?
                        R.color.member_message_check_background_color : android.R.color.transparent
                );

            }
        });

        // Only the final row hides its divider. For example, with 10 messages, position 9 has no
        // divider and, if getHasData is true, calls appendData to load more.
        holder.divider.setVisibility(position != dataList.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        if ((position == dataList.size() -1) && getHasData()) {
            appendData();
        }
    }

    @Override
    public @NonNull ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.member_message_content_item, parent, false);

        return new ViewHolder(view);
    }

    private OnItemClickListener getItemClickListener()
    {
        return onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0 ;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }
}
