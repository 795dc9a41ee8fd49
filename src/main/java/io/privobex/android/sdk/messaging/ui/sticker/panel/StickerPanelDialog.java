/*
 * Builds a bottom sheet from the sticker sets and one shared StickerAdapter, both of which must be
 * set before the view is created. Each set gets a five-column RecyclerView page and a tab with its
 * main image. Only the page on show holds the adapter, which is reloaded with that page's set
 * whenever a page is selected. A sticker tap hands the key at that position to the
 * StickerSelectListener and closes the sheet.
 */
package io.privobex.android.sdk.messaging.ui.sticker.panel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.privobex.android.sdk.messaging.Sticker;
import io.privobex.android.sdk.messaging.ui.R;
import io.privobex.android.sdk.messaging.ui.sticker.panel.listener.StickerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with one tab for each sticker set of the chatroom. A tap on a sticker hands its
 * key to the listener and closes the sheet.
 */
public class StickerPanelDialog extends BottomSheetDialogFragment {

    public interface StickerSelectListener {
        /**
         * Receives the key of the tapped sticker, not its image address.
         */
        void onStickerMessage(String message);
    }

    private static final int COLUMNS = 5;

    private List<Sticker> stickers;
    private StickerAdapter adapter;
    private StickerSelectListener stickerSelectListener;

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public void setAdapter(StickerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setStickerSelectListener(StickerSelectListener stickerSelectListener) {
        this.stickerSelectListener = stickerSelectListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without stickers (a re-created sheet after a process restart) there is nothing to show.
        if (stickers == null || adapter == null) {
            dismissAllowingStateLoss();
            return null;
        }
        final StickerPicPager pager = new StickerPicPager(getContext());
        // Sheet height is ten sticker icon sizes, e.g. a 32px icon size gives 320px.
        int height = getResources().getDimensionPixelSize(R.dimen.sticker_icon_size) * 10;
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        final List<RecyclerView> pages = new ArrayList<>();
        // Pages are added in the same order as the sets, so a page index is also the set index
        // that showPage gives the adapter.
        for (Sticker set : stickers) {
            RecyclerView page = new RecyclerView(getContext());
            page.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
            pages.add(page);
            pager.setTabIcon(set.mMainImage, R.drawable.sticker_default, page);
        }
        adapter.setItemClickListener(new StickerItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.ViewHolder viewHolder, View view, int position) {
                if (stickerSelectListener != null) {
                    stickerSelectListener.onStickerMessage(adapter.getStickerKey(position));
                }
                // The sheet closes after every tap, even when no listener is set.
                dismiss();
            }
        });
        // One adapter serves the page on show: it moves to a page when that page is selected.
        pager.getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(pages, position);
            }
        });
        // The first set is shown directly rather than waiting for a page change, so it appears
        // even if selecting tab 0 changes no page; with no sets the sheet stays empty.
        if (!pages.isEmpty()) {
            showPage(pages, 0);
            pager.selectTab(0);
        }
        return pager;
    }

    /**
     * Detaches the adapter from every page before reloading it, because the adapter holds a single
     * set and can stand for only one page at a time; position must be a valid page index or
     * pages.get throws.
     */
    private void showPage(List<RecyclerView> pages, int position) {
        for (RecyclerView page : pages) {
            if (page.getAdapter() != null) {
                page.setAdapter(null);
            }
        }
        adapter.showSet(position);
        pages.get(position).setAdapter(adapter);
    }
}
