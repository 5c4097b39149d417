package com.go247.utils;

import android.content.Context;

import com.go247.model.AppSettingsModel;

/**
 * Each check builds a new AppPreferenceManager and reads the stored settings again on every call.
 */
public class PaymentGatewayUtils {

    public static Boolean isCCAvenueAsPaymentProvider(Context context){
        AppPreferenceManager appPreferenceManager = new AppPreferenceManager(context);
        AppSettingsModel modelSettings=CommonUtils.getSettingsApiModel(appPreferenceManager.getAppSettingsData());
        int paymentGatewayId = modelSettings.getPaymentGatewayId();
        int paymentTriggerById = modelSettings.getPaymentTriggerById();
        // CCAvenue needs both trigger id 2 and gateway id 2. Any other combination gives false.
        if(paymentTriggerById == 2){
            if(paymentGatewayId == 2){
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
        // Stripe needs trigger id 1 and gateway id 1.
        if(paymentTriggerById == 1){
            if(paymentGatewayId == 1){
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
        // Paystack needs trigger id 1 and gateway id 4. For example, trigger 1 with gateway 1
        // selects Stripe, not Paystack.
        if(paymentTriggerById == 1){
            if(paymentGatewayId == 4){
                return true;
            }
        }
        else {
            return false;
        }
        return false;
    }
}
