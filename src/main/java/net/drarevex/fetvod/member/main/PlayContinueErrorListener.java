package net.drarevex.fetvod.member.main;

import net.drarevex.fetvod.ui.dialog.FDialog;

class PlayContinueErrorListener implements FDialog.DialogEventListener {
  final PlayContinueIntent this$1;

  public void onDismiss() {
  }

  /**
   * Only the positive button closes the dialog; the other callbacks do nothing.
   */
  public void onPositiveButtonClick(FDialog dialog) {
    dialog.dismiss();
  }

  public void onNegativeButtonClick(FDialog dialog) {
  }

  PlayContinueErrorListener(PlayContinueIntent this$1) {
    this.this$1 = this$1;
  }

  public void onMoreActionButtonClick(FDialog pDialog) {
  }

}
