/*
 * Collects an extra toll amount in a dialog and hands it back through a callback. The constructor
 * stores the activity, the callback and a message string. onCreate sets a window without a title,
 * inflates the layout, labels the currency from saved app settings and wires the two buttons.
 * Submit hides the keyboard, parses the typed amount into dToll and passes it with the stored
 * message to setAdditionalCharges, without dismissing the dialog itself; cancel just dismisses.
 */
package com.go247.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.go247.R;
import com.go247.application.ApplicationController;
import com.go247.delegate.AdditionalChargesInterface;
import com.go247.utils.AppPreferenceManager;
import com.go247.utils.CommonUtils;

public class ExtraChargesDialog extends Dialog {
    private Activity activity;
    private TextView txtCurrencyToll;
    private LinearLayout lnToll;
    private Button btnSubmit;
    private EditText etToll;
    private ImageButton ibtnCancel;
    /**
     * Holds the last parsed amount and is rewritten on every submit before the callback reads it.
     */
    private double dToll = 0;
    private AdditionalChargesInterface additionalChargesInterface;
    private String message;
    private AppPreferenceManager appPreferenceManager;

    public ExtraChargesDialog(@NonNull Activity context, AdditionalChargesInterface additionalChargesInterface, String message) {
        super(context);
        this.activity = context;
        this.additionalChargesInterface = additionalChargesInterface;
        this.message = message;
        this.appPreferenceManager = new AppPreferenceManager(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this call precedes
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_extra_charges);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // initUi must run before setListner, because the listeners are attached to the views it
        // looks up.
        initUi();
        setListner();

    }

    private void setListner() {
        btnSubmit.setOnClickListener(new OnSubmitClickListner());
        ibtnCancel.setOnClickListener(new OncancelClickListner());
    }

    private void initUi() {
        txtCurrencyToll = (TextView) findViewById(R.id.txt_currency_toll);
        lnToll = (LinearLayout) findViewById(R.id.ln_toll);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        etToll = (EditText) findViewById(R.id.et_toll);
        ibtnCancel = (ImageButton) findViewById(R.id.ibtn_cancel_dialog);
        // The currency symbol comes from settings data stored in preferences, which is parsed
        // again each time the dialog is created.
        txtCurrencyToll.setText(CommonUtils.getSettingsApiModel(appPreferenceManager.getAppSettingsData()).getCurrencySymbol());
    }

    private class OncancelClickListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            dismiss();
        }
    }

    private class OnSubmitClickListner implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // getCurrentFocus can return null when no view has focus, and the catch swallows that
            // failure so the amount is still read and sent.
            try {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception e) {

            }
            // The parse must run before the callback, so the callback receives the current text
            // rather than the previous value.
            getAdditionalCharges();
            additionalChargesInterface.setAdditionalCharges(dToll, message);

        }
    }

    private void getAdditionalCharges() {
        String sToll = etToll.getText().toString();
        // How empty or non-numeric text maps to a number is decided by stringToDouble, not here.
        dToll = ApplicationController.stringToDouble(sToll);
    }
}
