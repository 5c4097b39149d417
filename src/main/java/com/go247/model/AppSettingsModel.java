/*
 * Read-only app settings: payment gateway and trigger ids that stay 0 when unset, a currency
 * symbol that starts empty, and a Paystack key.
 */
package com.go247.model;

public class AppSettingsModel {
    private int paymentGatewayId;
    private int paymentTriggerById;
    private String currencySymbol = "";
    private String paystackPkKey;

    public int getPaymentGatewayId() {
        return paymentGatewayId;
    }

    public int getPaymentTriggerById() {
        return paymentTriggerById;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getPaystackPkKey() {
        return paystackPkKey;
    }
}
