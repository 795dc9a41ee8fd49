/*
 * Turns a list of sticker sets into a RecyclerView grid that shows one set at a time. showSet
 * copies the chosen set's map into two parallel lists, keys and urls, so index i of both names the
 * same sticker. Binding reads the url at a position, and a click reports the adapter position,
 * which the caller turns back into the sticker's key with getStickerKey. The set list comes only
 * from the constructor and is dropped by release.
 */
package io.privobex.android.sdk.messaging.ui.sticker.panel;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import io.privobex.android.sdk.authentication.internal.Utils;
import io.privobex.android.sdk.messaging.Sticker;
import io.privobex.android.sdk.messaging.ui.R;
import io.privobex.android.sdk.messaging.ui.sticker.panel.listener.StickerItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The stickers of one set of a chatroom at a time, as a grid of images. A sticker is sent as its
 * key, so the adapter keeps the keys beside the image addresses.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {

    private List<Sticker> stickers;
    /**
     * Same length and order as urls, in the map's iteration order; getItemCount counts this list.
     */
    private final List<String> keys = new ArrayList<>();
    private final List<String> urls = new ArrayList<>();
    private StickerItemClickListener itemClickListener;

    public StickerAdapter(List<Sticker> stickers) {
        this.stickers = stickers;
        showSet(0);
    }

    /**
     * Shows the stickers of the set at the given index of the list.
     */
    public void showSet(int index) {
        // Both lists are cleared first, so a null list, an out-of-range index or a set with no
        // stickers leaves an empty grid; e.g. showSet(3) on two sets shows nothing.
        keys.clear();
        urls.clear();
        if (stickers != null && index >= 0 && index < stickers.size()
                && stickers.get(index).mStickers != null) {
            for (Map.Entry<String, String> entry : stickers.get(index).mStickers.entrySet()) {
                keys.add(entry.getKey());
                urls.add(entry.getValue());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reads the list directly, so a position outside the shown set throws
     * IndexOutOfBoundsException.
     */
    public String getStickerKey(int position) {
        return keys.get(position);
    }

    public void setItemClickListener(StickerItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Drops the stickers and the listener once the input view that made the adapter is gone.
     */
    public void release() {
        // After this the grid has no items and clicks go nowhere; a later showSet also shows
        // nothing, since only the constructor supplies a set list.
        stickers = null;
        itemClickListener = null;
        keys.clear();
        urls.clear();
    }

    @NonNull
    @Override
    public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Square cell twice the sticker icon size, e.g. a 32px icon size gives 64 by 64.
        int size = parent.getResources().getDimensionPixelSize(R.dimen.sticker_icon_size) * 2;
        imageView.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        return new StickerHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull final StickerHolder holder, int position) {
        ImageView imageView = (ImageView) holder.itemView;
        // The default image goes on first, so a recycled cell never shows the previous sticker
        // while Glide loads, and it stays when the url is null.
        imageView.setImageResource(R.drawable.sticker_default);
        String url = urls.get(position);
        if (url != null) {
            Glide.with(imageView.getContext()).load(Utils.getGlideUrl(url))
                    .placeholder(R.drawable.sticker_default).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than the bound one, because the data
                // may have changed since binding; NO_POSITION means the holder is no longer laid
                // out.
                int adapterPosition = holder.getAdapterPosition();
                if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(holder, v, adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    static class StickerHolder extends RecyclerView.ViewHolder {
        StickerHolder(View itemView) {
            super(itemView);
        }
    }
}
