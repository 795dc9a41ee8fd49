/*
 * Receives the outcome of the FreeTVODDialog opened by PlayFromStartIntent. On success the dialog
 * closes and playback is retried through playVideoFromStart with the owner's mMediaInfo. On
 * failure with a response, its message appears in a one-button dialog whose confirm also closes
 * the purchase dialog. A null response leaves the purchase dialog open with no message.
 */
package net.drarevex.fetvod.member.main;

import net.drarevex.fetvod.R;
import net.drarevex.fetvod.service.api.object.APIResponse;
import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

class PlayFromStartFreeTvodListener implements FreeTVODDialog.EventListener {
  final PlayFromStartIntent owner;

  public void onPackageBuySuccess(FreeTVODDialog dialog) {
    dialog.dismiss();
    this.owner.fragment.playVideoFromStart(this.owner.mMediaInfo);
  }

  public void onPackageBuyFail(FreeTVODDialog dialog, APIResponse response) {
    if (response == null) {
      return;
    }
    FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON).setMessageText(response.getMessage()).setPositiveButtonText(this.owner.fragment.getString(R.string.friday_dialog_confirm)).setDialogEventListener(new PlayFromStartFreeTvodDismissListener(this, dialog)).show(this.owner.fragment.getFragmentManager(), "FDialog");
  }

  PlayFromStartFreeTvodListener(PlayFromStartIntent owner) {
    this.owner = owner;
  }
}
