/*
 * Pairs the pending payment details with the CCAvenue credentials; either is null when the reply
 * did not fill it.
 */
package com.go247.model;

public class PendingPaymentResponseModel {
    private PendingPaymentDetailsModel pendingPaymentDetails;
    private CCAvenueCredentialsModel ccAvenueDetails;

    public PendingPaymentDetailsModel getPendingPaymentDetails() {
        return pendingPaymentDetails;
    }

    public CCAvenueCredentialsModel getCcAvenueDetails() {
        return ccAvenueDetails;
    }
}
