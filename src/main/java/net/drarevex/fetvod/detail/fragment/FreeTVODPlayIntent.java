package net.drarevex.fetvod.detail.fragment;

import android.content.Context;

import net.drarevex.fetvod.tool.intent.PlayVideoIntent;
import net.drarevex.fetvod.voplayer.object.MediaInfo;

/**
 * Play request of the detail page whose free-TVOD purchase, cast refusal and notice dialogs are
 * answered by FreeTVODBuyListener, FreeTVODCastDialogListener and FreeTVODEmptyDialogListener.
 */
abstract class FreeTVODPlayIntent extends PlayVideoIntent {

    final DetailMovieMainFragment fragment;
    final MediaInfo mediaInfo;

    FreeTVODPlayIntent(DetailMovieMainFragment fragment, boolean continuePlay, boolean fromHistory, Context context, MediaInfo mediaInfo, boolean shortStreaming,
                       String userUuid, MediaInfo movieDetails) {
        super(continuePlay, fromHistory, context, mediaInfo, shortStreaming, userUuid);
        this.fragment = fragment;
        this.mediaInfo = movieDetails;
    }
}
