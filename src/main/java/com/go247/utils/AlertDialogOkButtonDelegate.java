/*
 * Callback with one no-argument method, invoked when an alert dialog's OK button is pressed.
 */
package com.go247.utils;

public interface AlertDialogOkButtonDelegate {

    void alertDialogOkButtonDelegate();

}
