/*
 * Callbacks for taps on a comment's content or critic view, and for partial loading.
 */
package net.drarevex.fetvod.ui.listener;

import android.view.View;

public interface OnCommentItemClickListener {

    void onContentItemClick(View view, int index);
    void onCriticItemClick(View view, int index);
    void onPartiallyLoading();
}
