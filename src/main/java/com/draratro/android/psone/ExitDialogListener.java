/*
 * Turns a click on any button of the dialog it is attached to into closeActivity, passing the
 * dialog id it was built with.
 */
package com.draratro.android.psone;

import android.content.DialogInterface;

// The dialog's button closes the viewer.
class ExitDialogListener implements DialogInterface.OnClickListener {
    private final ManualActivity activity;
    private final int dialogId;

    ExitDialogListener(ManualActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index in which is ignored.
        activity.closeActivity(dialogId);
    }
}
