/*
 * Checks which payment gateway the stored app settings select. Each method reads the settings text
 * from AppPreferenceManager again on every call and parses it with
 * CommonUtils.getSettingsApiModel. It returns true only when both the payment-trigger id and the
 * gateway id match. CCAvenue requires a passenger trigger, while Stripe and Paystack each require
 * a driver trigger. Any other combination returns false.
 */
package com.go247.utils;

import android.content.Context;

import com.go247.model.AppSettingsModel;

public class PaymentGatewayUtils {

    public static Boolean isCCAvenueAsPaymentProvider(Context context){
        AppPreferenceManager appPreferenceManager = new AppPreferenceManager(context);
        AppSettingsModel modelSettings=CommonUtils.getSettingsApiModel(appPreferenceManager.getAppSettingsData());
        int paymentGatewayId = modelSettings.getPaymentGatewayId();
        int paymentTriggerById = modelSettings.getPaymentTriggerById();
        // Both the else branch and the final return give false, so the result is simply trigger ==
        // passenger && gateway == CCAvenue.
        if(paymentTriggerById == AppConstants.PAYMENT_TRIGGER_BY_PASSENGER){
            if(paymentGatewayId == AppConstants.PAYMENT_GATEWAY_ID_CCAVENUE){
                return true;
            }
        }
        else {
            return false;
        }
        return false;
    }

    public static Boolean isStripeAsPaymentProvider(Context context){
        AppPreferenceManager appPreferenceManager = new AppPreferenceManager(context);
        AppSettingsModel modelSettings=CommonUtils.getSettingsApiModel(appPreferenceManager.getAppSettingsData());
        int paymentGatewayId = modelSettings.getPaymentGatewayId();
        int paymentTriggerById = modelSettings.getPaymentTriggerById();
        // For example, a driver trigger with the Stripe id returns true. The Stripe id with a
        // passenger trigger returns false from the else branch.
        if(paymentTriggerById == AppConstants.PAYMENT_TRIGGER_BY_DRIVER){
            if(paymentGatewayId == AppConstants.PAYMENT_GATEWAY_ID_STRIPE){
                return true;
            }
        }
        else {
            return false;
        }
        return false;
    }

    public static Boolean isPaystackAsPaymentProvider(Context context){
        AppPreferenceManager appPreferenceManager = new AppPreferenceManager(context);
        AppSettingsModel modelSettings=CommonUtils.getSettingsApiModel(appPreferenceManager.getAppSettingsData());
        int paymentGatewayId = modelSettings.getPaymentGatewayId();
        int paymentTriggerById = modelSettings.getPaymentTriggerById();
        // This uses the same driver trigger as Stripe, so the gateway id alone decides between the
        // two.
        if(paymentTriggerById == AppConstants.PAYMENT_TRIGGER_BY_DRIVER){
            if(paymentGatewayId == AppConstants.PAYMENT_GATEWAY_ID_PAYSTACK){
                return true;
            }
        }
        else {
            return false;
        }
        return false;
    }
}
