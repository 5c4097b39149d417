/*
 * One share ride: pickup and drop addresses and the passenger's name, all read-only.
 */
package com.go247.model;

public class ShareRideTourModel {
    private String sourceAddress;
    private String destinationAddress;
    private String passengerName;

    public String getSourceAddress() {
        return sourceAddress;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public String getPassengerName() {
        return passengerName;
    }
}
