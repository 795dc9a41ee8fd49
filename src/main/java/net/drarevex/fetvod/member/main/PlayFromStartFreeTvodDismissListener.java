/*
 * Handles the message dialog shown after a failed package purchase. Confirming dismisses that
 * message and then the FreeTVODDialog passed in, so both dialogs close together. The remaining
 * callbacks do nothing.
 */
package net.drarevex.fetvod.member.main;

import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

class PlayFromStartFreeTvodDismissListener implements FDialog.DialogEventListener {
  final PlayFromStartFreeTvodListener owner;
  private final FreeTVODDialog freeTvodDialog;

  public void onDismiss() {
  }

  public void onPositiveButtonClick(FDialog dialog) {
    dialog.dismiss();
    this.freeTvodDialog.dismiss();
  }

  public void onNegativeButtonClick(FDialog dialog) {
  }

  PlayFromStartFreeTvodDismissListener(PlayFromStartFreeTvodListener owner, FreeTVODDialog freeTvodDialog) {
    this.owner = owner;
    this.freeTvodDialog = freeTvodDialog;
  }

  public void onMoreActionButtonClick(FDialog pDialog) {
  }

}
