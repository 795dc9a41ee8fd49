package net.drarevex.fetvod.member.main;

import net.drarevex.fetvod.ui.dialog.FDialog;
import net.drarevex.fetvod.ui.packageList.FreeTVODDialog;

class PlayFromStartFreeTvodDismissListener implements FDialog.DialogEventListener {
  final PlayFromStartFreeTvodListener this$2;
  private final FreeTVODDialog val$freeTVODDialog;

  public void onDismiss() {
  }

  /**
   * Closes the error dialog and then the FreeTVOD dialog under it, so a failed purchase backs out
   * of both.
   */
  public void onPositiveButtonClick(FDialog dialog) {
    dialog.dismiss();
    this.val$freeTVODDialog.dismiss();
  }

  public void onNegativeButtonClick(FDialog dialog) {
  }

  PlayFromStartFreeTvodDismissListener(PlayFromStartFreeTvodListener this$2, FreeTVODDialog val$freeTVODDialog) {
    this.this$2 = this$2;
    this.val$freeTVODDialog = val$freeTVODDialog;
  }

  public void onMoreActionButtonClick(FDialog pDialog) {
  }

}
