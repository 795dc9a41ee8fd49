/*
 * Listener for the one-button playback error dialog: confirming only dismisses the dialog, and
 * every other callback here does nothing.
 */
package net.drarevex.fetvod.member.main;

import net.drarevex.fetvod.ui.dialog.FDialog;

class PlayFromStartErrorListener implements FDialog.DialogEventListener {
  final PlayFromStartIntent owner;

  public void onDismiss() {
  }

  public void onPositiveButtonClick(FDialog dialog) {
    dialog.dismiss();
  }

  public void onNegativeButtonClick(FDialog dialog) {
  }

  PlayFromStartErrorListener(PlayFromStartIntent owner) {
    this.owner = owner;
  }

  public void onMoreActionButtonClick(FDialog pDialog) {
  }

}
