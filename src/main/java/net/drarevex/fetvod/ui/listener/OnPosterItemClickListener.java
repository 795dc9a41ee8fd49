package net.drarevex.fetvod.ui.listener;

import android.view.View;

import net.drarevex.fetvod.object.VideoPoster;

/**
 * click event listener for poster and review items
 * */

public interface OnPosterItemClickListener {

    /**
     * rowIndex identifies the row the poster belongs to.
     */
    void onPosterItemClick(View view, int rowIndex, VideoPoster poster);
    void onReviewItemClick(View view, int rowIndex);
}
