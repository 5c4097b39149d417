/*
 * Base dialog that stores its texts and listeners at construction and binds them to a fixed layout
 * in onCreate. Subclasses may replace the protected listeners after calling super, as long as they
 * do so before the dialog is first shown, because onCreate reads the listeners only once.
 */
package com.go247.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.go247.R;

/**
 * A message with a left and a right button; their listeners decide whether the dialog closes.
 * A button without text is hidden.
 */
public class TwoButtonActionDialog extends Dialog {
    private final String leftText, rightText, message;
    protected View.OnClickListener leftListener, rightListener;

    public TwoButtonActionDialog(Activity activity, String leftText, String rightText, String message,
                                 View.OnClickListener leftListener, View.OnClickListener rightListener) {
        super(activity);
        this.leftText = leftText;
        this.rightText = rightText;
        this.message = message;
        this.leftListener = leftListener;
        this.rightListener = rightListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_two_button);
        ((TextView) findViewById(R.id.txt_dialog_message)).setText(message);
        setButton((Button) findViewById(R.id.btn_left), leftText, leftListener);
        setButton((Button) findViewById(R.id.btn_right), rightText, rightListener);
    }

    private void setButton(Button button, String text, View.OnClickListener listener) {
        // Only null hides a button; an empty string still shows it. A button that has text but a
        // null listener is shown and does nothing when clicked.
        if (text == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(text);
            button.setOnClickListener(listener);
        }
    }
}
