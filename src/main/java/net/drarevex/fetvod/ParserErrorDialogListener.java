/*
 * Handles the one-button parse-error dialog built by ParserErrorRunnable. The positive button
 * dismisses the dialog and calls the runnable's MainActivity gotoDetailPage with -1 and the stored
 * flag. The other callbacks do nothing.
 */
package net.drarevex.fetvod;

import net.drarevex.fetvod.ui.dialog.FDialog;

class ParserErrorDialogListener implements FDialog.DialogEventListener {

    private final ParserErrorRunnable runnable;

    public ParserErrorDialogListener(ParserErrorRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onPositiveButtonClick(FDialog dialog) {
        dialog.dismiss();
        runnable.mainActivity.gotoDetailPage(-1, runnable.flag);
    }

    @Override
    public void onNegativeButtonClick(FDialog dialog) {

    }

    @Override
    public void onMoreActionButtonClick(FDialog dialog) {

    }

    @Override
    public void onDismiss() {

    }
}
