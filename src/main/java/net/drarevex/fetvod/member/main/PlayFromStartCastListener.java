/*
 * Handles the two-button dialog shown when a cast session is connected but the chosen item may not
 * be cast. Confirm dismisses the dialog and stops casting. It then opens the player activity for
 * result with the stored intent and a slide transition, and pushes the fragment's current video
 * content onto the app queue. Cancel only dismisses.
 */
package net.drarevex.fetvod.member.main;

import android.content.Intent;

import net.drarevex.fetvod.AppConstant;
import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;

class PlayFromStartCastListener implements FDialog.DialogEventListener {
  final PlayFromStartIntent owner;
  private final Intent intent;

  public void onDismiss() {
  }

  public void onPositiveButtonClick(FDialog dialog) {
    dialog.dismiss();
    AppController.getInstance().getCastManager().stopCasting();
    this.owner.fragment.getActivity().startActivityForResult(this.intent, AppConstant.ACTIVITY_REQUEST_CODE_UI_PLAYER);
    this.owner.fragment.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    AppController.getInstance().getQueue().push(MemberMainFragment.getVideoContent(this.owner.fragment));
  }

  public void onNegativeButtonClick(FDialog dialog) {
    dialog.dismiss();
  }

  PlayFromStartCastListener(PlayFromStartIntent owner, Intent intent) {
    this.owner = owner;
    this.intent = intent;
  }

  public void onMoreActionButtonClick(FDialog pDialog) {
  }

}
