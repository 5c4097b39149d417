/*
 * A read-only job: addresses, passenger name and mobile, a time as a long, and a fare.
 * JobHistoryListFragment formats the time with DateUtils and the fare to two places, and does not
 * read the passenger fields.
 */
package com.go247.model;

public class TourDetailModel {
    private String sourceAddress;
    private String destinationAddress;
    private String passengerName;
    private String passengerMobile;
    private long dateTime;
    private double fare;

    public String getSourceAddress() {
        return sourceAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public String getPassengerName() {
        return passengerName;
    }

    public String getPassengerMobile() {
        return passengerMobile;
    }

    public long getDateTime() {
        return dateTime;
    }

    public double getFare() {
        return fare;
    }
}
