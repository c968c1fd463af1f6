package com.draratro.android.psone;

import android.content.DialogInterface;
import android.view.KeyEvent;

// The Back key closes the viewer from the dialog; other keys go on to the dialog.
class BackKeyListener implements DialogInterface.OnKeyListener {
    private final ManualActivity activity;
    private final int dialogId;

    BackKeyListener(ManualActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.closeActivity(dialogId);
            return true;
        }
        return false;
    }
}
