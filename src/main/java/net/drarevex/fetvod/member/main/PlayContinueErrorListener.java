/*
 * Listener for the one-button playback error dialog: confirming only dismisses the dialog, and
 * every other callback does nothing.
 */
package net.drarevex.fetvod.member.main;

import net.drarevex.fetvod.ui.dialog.FDialog;

class PlayContinueErrorListener implements FDialog.DialogEventListener {
  final PlayContinueIntent owner;

  public void onDismiss() {
  }

  public void onPositiveButtonClick(FDialog dialog) {
    dialog.dismiss();
  }

  public void onNegativeButtonClick(FDialog dialog) {
  }

  PlayContinueErrorListener(PlayContinueIntent owner) {
    this.owner = owner;
  }

  public void onMoreActionButtonClick(FDialog pDialog) {
  }

}
