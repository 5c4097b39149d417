/*
 * Constant text labels for app events: passenger and driver sign-ups, screens being opened, a
 * completed booking, trip ratings, and trips being accepted, started, ended or cancelled. As
 * interface fields they are implicitly public, static and final, so callers read them as
 * FlurryConstants.NAME or implement the interface to use them unqualified. Every value starts with
 * the "Android- " prefix.
 */
package com.go247.utils;

public interface FlurryConstants {

    String PASSENGER_SIGN_UP = "Android- New com.taxijet.passenger signed up";
    String DRIVER_SIGN_UP = "Android- New com.taxijet.driver signed up";
    /**
     * The six screen labels share one shape, "Android- <screen> com.taxijet.fragment opened.",
     * ending in a full stop. The booking, rating and trip labels below have no such shared
     * wording.
     */
    String BOOKING_HISTORY_FRAGMENT = "Android- Booking history com.taxijet.fragment opened." ;
    String BOOK_A_CAR_FRAGMENT = "Android- Book a car com.taxijet.fragment opened." ;
    String CURRENT_JOB_FRAGMENT = "Android- Current job com.taxijet.fragment opened.";
    String JOB_HISTORY_FRAGMENT = "Android- Job history com.taxijet.fragment opened." ;
    String NOTIFICATION_FRAGMENT = "Android- Notifcations com.taxijet.fragment opened." ;
    String SETTINGS_FRAGMENT = "Android- Settings com.taxijet.fragment opened." ;
    String CAR_BOOKED_SUCCESSFULLY = "Android- Successful Booking Details";
    String DRIVER_RATES_PASSENGER = "Android- Driver's ratings for the trip.";
    String PASSENGER_RATES_TRIP = "Android- Passenger's ratings for the trip.";
    String TRIP_ACCEPTED_BY_DRIVER_SUCCESSFULLY = "Android- Trip accepted by com.taxijet.driver.";
    String TRIP_CANCELLED_BY_DRIVER_SUCCESSFULLY = "Android- Trip ended by com.taxijet.driver.";
    String TRIP_CANCELLED_BY_PASSENGER = "Android- Trip cancelled by com.taxijet.passenger.";
    String DRIVER_CANCELS_TRIP_IN_PASSENGERS_ABSENCE = "Android- Passenger rates trip.";
    String TRIP_CANCELLED_IN_PASSENGER_ABSENCE = "Android- Trip cancelled in com.taxijet.passenger's absence";
    String TRIP_ENDED_BY_DRIVER_SUCCESSFULLY = "Android- Trip ended by com.taxijet.driver." ;
    String TRIP_STARTED_BY_DRIVER_SUCCESSFULLY = "Android- Trip started by com.taxijet.driver." ;


}
