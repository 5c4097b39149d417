/*
 * Closes the dialog whose button was clicked by dismissing it, whichever button triggered the
 * click.
 */
package com.go247.utils;

import android.content.DialogInterface;

public class AlerDialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
