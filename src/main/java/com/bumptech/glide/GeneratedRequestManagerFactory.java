/*
 * Glide's RequestManagerRetriever uses this factory to create request managers. Every request
 * manager Glide builds through it is therefore a GlideRequestManager, with the same constructor
 * arguments.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.normedex.sdk.GlideRequestManager;

final class GeneratedRequestManagerFactory implements RequestManagerRetriever.RequestManagerFactory {
    public GeneratedRequestManagerFactory() {
    }

    @Override
    @NonNull
    public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        // Forwards all four Glide-supplied arguments unchanged to the subclass constructor.
        return new GlideRequestManager(glide, lifecycle, requestManagerTreeNode, context);
    }
}
