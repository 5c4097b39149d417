package com.go247.utils;

public class AlertDialogMessage {

    public interface AlertDialogListener {
        void onAlertDialogOkButtonListener();
    }

    /**
     * Closes an alert this class left open before a new message arrives. No alert of this class is
     * opened in this code, so there is none to close.
     */
    public static void cancelPreviousAlertDialog() {
    }
}
