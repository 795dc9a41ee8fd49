package net.drarevex.fetvod.member.main;

import android.content.Intent;

import net.drarevex.fetvod.AppController;
import net.drarevex.fetvod.R;
import net.drarevex.fetvod.ui.dialog.FDialog;

class PlayFromStartCastListener implements FDialog.DialogEventListener {
  final PlayFromStartIntent this$1;
  private final Intent val$intent;

  public void onDismiss() {
  }

  public void onPositiveButtonClick(FDialog dialog) {
    dialog.dismiss();
    // Casting is stopped before the local player starts, so the video does not play on both
    // screens.
    AppController.getInstance().getCastManager().stopCasting();
    // Request code 100 matches the local-play path in PlayFromStartIntent, so the result is
    // handled the same way either way.
    this.this$1.this$0.getActivity().startActivityForResult(this.val$intent, 100);
    this.this$1.this$0.getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    // The content goes on the queue only after the player activity has been started.
    AppController.getInstance().getQueue().push(MemberMainFragment.getVideoContent(this.this$1.this$0));
  }

  public void onNegativeButtonClick(FDialog dialog) {
    dialog.dismiss();
  }

  PlayFromStartCastListener(PlayFromStartIntent this$1, Intent val$intent) {
    this.this$1 = this$1;
    this.val$intent = val$intent;
  }

  public void onMoreActionButtonClick(FDialog pDialog) {
  }

}
