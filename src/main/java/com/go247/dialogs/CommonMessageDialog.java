package com.go247.dialogs;

import android.app.Activity;
import android.view.View;

import com.go247.delegate.CommunicationInterface;

/**
 * A question: the left button only closes it, the right one closes it and hands the tag on.
 */
public class CommonMessageDialog extends TwoButtonActionDialog {

    public CommonMessageDialog(Activity activity, String leftText, String rightText, String message,
                               final String tag, final CommunicationInterface communicationInterface) {
        super(activity, leftText, rightText, message, null, null);
        leftListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        rightListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                communicationInterface.setCommunication(tag);
            }
        };
    }
}
