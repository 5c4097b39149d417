/*
 * Reply to starting a Paystack transaction: a type, an access code and an amount, all read-only.
 */
package com.go247.model;

public class PaystackInitializeTransactionResponseModel {
    private String type;
    private String access_code;
    private double amount;

    public String getType() {
        return type;
    }

    public String getAccess_code() {
        return access_code;
    }

    public double getAmount() {
        return amount;
    }
}
