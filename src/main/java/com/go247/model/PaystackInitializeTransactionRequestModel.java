/*
 * Request body that carries the user id for starting a Paystack transaction.
 */
package com.go247.model;

public class PaystackInitializeTransactionRequestModel {
    private String userId;

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
