/*
 * Builds a one-button dialog on TwoButtonActionDialog: the null left text hides the left button.
 * The right listener is set after super returns, which works because the base class reads its
 * listeners only in onCreate.
 */
package com.go247.dialogs;

import android.app.Activity;
import android.view.View;

import com.go247.delegate.CommunicationInterface;

/**
 * A message with one button, which closes it and hands the tag on.
 */
public class CommonInfoDialog extends TwoButtonActionDialog {

    public CommonInfoDialog(Activity activity, String buttonText, String message, final String tag,
                            final CommunicationInterface communicationInterface) {
        super(activity, null, buttonText, message, null, null);
        rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                communicationInterface.setCommunication(tag);
            }
        };
    }
}
