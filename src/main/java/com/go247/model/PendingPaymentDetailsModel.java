/*
 * Read-only details of a trip that awaits payment. It holds the tour and user tour ids, both
 * addresses, the final amount collected, a date and time as a long, and a photo URL read through
 * getdPhotoUrl.
 */
package com.go247.model;

public class PendingPaymentDetailsModel {
    private String tourId;
    private String userTourId;
    private String sourceAddress;
    private String destinationAddress;
    private double finalAmountCollected;
    private long dateTime;
    private String dPhotoUrl;

    public String getTourId() {
        return tourId;
    }

    public String getUserTourId() {
        return userTourId;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public double getFinalAmountCollected() {
        return finalAmountCollected;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getdPhotoUrl() {
        return dPhotoUrl;
    }
}
