package com.go247.permissions;

import android.app.Activity;
import android.view.View;

import com.go247.R;
import com.go247.dialogs.TwoButtonActionDialog;

/**
 * Tells why a permission is needed: Allow and Cancel go to the caller's listeners.
 */
public class PermissionDialog extends TwoButtonActionDialog {

    public PermissionDialog(Activity activity, String message, View.OnClickListener allowListener,
                            View.OnClickListener cancelListener) {
        super(activity, activity.getString(R.string.cancel), activity.getString(R.string.allow), message,
                cancelListener, allowListener);
    }
}
