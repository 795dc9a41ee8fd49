/*
 * Shows a bottom sheet listing actions on one chat message: pin, unpin or delete. The caller sets
 * an operation mode, the message and a listener before showing the sheet. The mode stores indices
 * into three parallel tables of icons, labels and view ids, and OperationAdapter turns those
 * indices into rows. A tap dispatches on the row's view id to the listener and then closes the
 * sheet, which cannot be swiped away and uses the screen height as its peek height.
 */
package io.privobex.android.sdk.messaging.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.privobex.android.sdk.messaging.Message;

public class MessageOperationDialog extends BottomSheetDialogFragment {

    /**
     * Entries at the same index describe one operation: index 0 pins, 1 unpins and 2 deletes, and
     * pin and unpin share one icon. These three arrays must keep the same length and order.
     */
    private static final int icons[] = {
            R.drawable.ic_pin_message,
            R.drawable.ic_pin_message,
            R.drawable.ic_delete
    };
    private static final int labels[] = {
            R.string.pin_message,
            R.string.unpin_message,
            R.string.delete_message
    };
    private static final int ids[] = {
            R.id.pin_message,
            R.id.unpin_message,
            R.id.delete_message
    };

    /**
     * Indices into icons, labels and ids for the rows shown, in display order.
     */
    private int[] operations;
    private OperationListener listener;
    private Message message;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            // Dispatch reads the view id that OperationAdapter gave the row, not the list
            // position.
            int viewId = view.getId();
            if (viewId == R.id.pin_message) {
                listener.onPin(message);
            } else if (viewId == R.id.unpin_message) {
                // Unpinning passes no message, unlike pin and delete.
                listener.onUnpin();
            } else if (viewId == R.id.delete_message) {
                listener.onDelete(message);
            }
            // The sheet closes after any tap, including one whose id matches none of the three.
            dismiss();
        }
    };

    // mode 0: pin and delete, mode 1: delete only, mode 2: unpin only
    public void setOperationMode(int mode) {
        // For example, mode 0 stores {0, 2}, which renders a pin row and then a delete row. Any
        // other mode than 0, 1 or 2 throws IllegalArgumentException and leaves operations as it
        // was.
        switch (mode) {
            case 0:
                operations = new int[] {0, 2};
                break;
            case 1:
                operations = new int[] {2};
                break;
            case 2:
                operations = new int[] {1};
                break;
            default:
                throw new IllegalArgumentException();
        }
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public void setListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The operations, listener and message are not kept across recreation, so a recreated
        // sheet shows no rows and closes.
        if (savedInstanceState != null) {
            if (operations == null) {
                operations = new int[0];
            }
            dismiss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getContext(), R.layout.message_operation_dialog, null);
        dialog.setContentView(contentView);
        // operations must already be set by setOperationMode, or by onCreate on recreation,
        // because the adapter reads its length.
        OperationAdapter adapter = new OperationAdapter(getContext(), operations);
        ListView listView = MessageViewUtils.findView(contentView, android.R.id.list);
        listView.setDivider(null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(itemClickListener);
        // non-hideable sheet with the screen height as peek height
        View parent = (View) contentView.getParent();
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) parent.getLayoutParams();
        BottomSheetBehavior behavior = (BottomSheetBehavior) params.getBehavior();
        behavior.setHideable(false);
        behavior.setPeekHeight(getScreenHeight());
        return dialog;
    }

    private int getScreenHeight() {
        // Reads the default display's metrics and returns their height in pixels.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * These return the shared static arrays themselves, so writing into a returned array changes
     * the rows of every dialog.
     */
    public static int[] getIds() {
        return ids;
    }

    /**
     * Reads the given dialog's private listener field.
     */
    public static OperationListener getListener(MessageOperationDialog messageOperationDialog) {
        return messageOperationDialog.listener;
    }

    public static Message getMessage(MessageOperationDialog messageOperationDialog) {
        return messageOperationDialog.message;
    }

    public static int[] getIcons() {
        return icons;
    }

    public static int[] getLabels() {
        return labels;
    }

    public interface OperationListener {
        void onPin(Message message);
        void onUnpin();
        void onDelete(Message message);
    }

    /**
     * Supplies rows from the operations indices rather than from ArrayAdapter's own item list,
     * which is why getCount and getView are overridden.
     */
    public static class OperationAdapter extends ArrayAdapter {

        private LayoutInflater inflater;
        private int[] operations;

        private OperationAdapter(@NonNull Context context, int[] operations) {
            super(context, R.layout.message_operation_item);
            this.operations = operations;
        }

        @Override
        public int getCount() {
            return operations.length;
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // Maps the row position to an operation index; for example, position 1 in mode 0 gives
            // index 2, the delete row.
            int operationIndex = operations[position];
            View view = convertView;
            OperationViewHolder holder;
            if (view == null) {
                // The inflater is created from the parent's context on first use and reused for
                // later rows.
                if (inflater == null) {
                    inflater = LayoutInflater.from(parent.getContext());
                }
                view = inflater.inflate(R.layout.message_operation_item, parent, false);
                view.setId(ids[operationIndex]);
                holder = new OperationViewHolder();
                OperationViewHolder.setIcon(holder, MessageViewUtils.findView(view, android.R.id.icon));
                OperationViewHolder.setTitle(holder, MessageViewUtils.findView(view, android.R.id.title));
                // The holder stored in the tag lets a recycled row skip the view lookups.
                view.setTag(holder);
            } else {
                holder = (OperationViewHolder) view.getTag();
            }

            // Icon and label are set on every call, for new and recycled rows alike.
            OperationViewHolder.getIcon(holder).setImageResource(icons[operationIndex]);
            OperationViewHolder.getTitle(holder).setText(parent.getContext().getResources().getString(labels[operationIndex]));
            return view;
        }

        /**
         * Caches one row's icon and title views. Its fields are reached only through the static
         * accessors, and its private constructor keeps construction within MessageOperationDialog.
         */
        public static class OperationViewHolder {

            private ImageView icon;
            private TextView title;

            private OperationViewHolder() {}

            public static ImageView getIcon(OperationViewHolder holder) {
                return holder.icon;
            }

            public static ImageView setIcon(OperationViewHolder holder, ImageView icon) {
                holder.icon = icon;
                return icon;
            }

            public static TextView setTitle(OperationViewHolder holder, TextView title) {
                holder.title = title;
                return title;
            }

            public static TextView getTitle(OperationViewHolder holder) {
                return holder.title;
            }
        }
    }
}
