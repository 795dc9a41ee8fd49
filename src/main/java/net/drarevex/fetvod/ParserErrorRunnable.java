/*
 * Shows a positive-button-only dialog on the given MainActivity with the API parse-error message.
 * The listener it attaches reads mainActivity and flag back from this object.
 */
package net.drarevex.fetvod;

import net.drarevex.fetvod.ui.dialog.FDialog;

class ParserErrorRunnable implements Runnable {

    /**
     * These fields are read directly by ParserErrorDialogListener when the confirm button is
     * tapped.
     */
    public final MainActivity mainActivity;
    public final boolean flag;

    public ParserErrorRunnable(MainActivity mainActivity, boolean flag) {
        this.mainActivity = mainActivity;
        this.flag = flag;
    }

    @Override
    public void run() {
        String errMsg = mainActivity.getString(R.string.api_response_parser_error);
        FDialog.newInstance(FDialog.STYLE_POSITIVE_BUTTON)
                .setMessageText(errMsg)
                .setPositiveButtonText(mainActivity.getString(R.string.friday_dialog_confirm))
                .setDialogEventListener(new ParserErrorDialogListener(this))
                .show(mainActivity.getSupportFragmentManager(), FDialog.class.getSimpleName());
    }
}
