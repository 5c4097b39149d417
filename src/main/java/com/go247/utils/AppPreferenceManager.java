/*
 * Wraps an AppPreference store behind typed getters and setters, one pair per named key, so
 * callers read and write session, profile, card, trip, credit and fare-calculator values without
 * handling key strings themselves. Each getter passes a fixed default that is returned when its
 * key holds nothing; most strings default to the empty string, but a few use null, "true", "20" or
 * "0" instead. Both constructors obtain the store from AppPreference.getAppPreferences, and the
 * getters read that store on every call rather than from fields of this class. clearAllData wipes
 * the store while carrying over the app version, the registration id and the app-settings string,
 * and clearPreferencesFareCalculator blanks only the three pickup keys.
 */
package com.go247.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Silences unused-member warnings across the whole class, which covers constants and accessors
 * that nothing in this class calls.
 */
@SuppressWarnings("unused")
public class AppPreferenceManager {

    /**
     * Backing key-value store, assigned once in whichever constructor runs; every accessor below
     * delegates to it.
     */
    private final AppPreference appPreference;
    private String emergencyContactData;

    /**
     * Keys are plain strings, so any two constants with the same text address the same stored
     * value.
     */
    private static final String SOUND_LEVEL = "SOUND_LEVEL";

    private static final String CARD_TYPE = "CARD_TYPE";

    private static final String FORMATED_CARD_NUMBER = "FORMATED_CARD_NUMBER";

    private static final String EMERGENCY_CONTACT = "EMERGENCY_CONTACT";

    private static final String PHONE_CODE = "PHONE_CODE";

    private static final String PHOTO_URL = "PHOTO_URL";

    private static final String APP_SETTINGS_DATA = "APP_SETTINGS_DATA";
    private static final String SHARE_RIDES_REQUEST_STATUS = "SHARE_RIDES_REQUEST_STATUS";

    private static final String PICK_UP_LATITUDE_FARE_CALCULATOR = "PICK_UP_LATITUDE_FARE_CALCULATOR";

    private static final String PICK_UP_LONGITUDE_FARE_CALCULATOR = "PICK_UP_LONGITUDE_FARE_CALCULATOR";

    private static final String PICK_UP_ADDRESS = "PICK_UP_ADDRESS";
    private static final String PAYSTACK_PK_KEY = "PAYSTACK_PK_KEY";

    /**
     * user_data
     */
    private static final String USER_DATA = "USER_DATA";
    private static final String IS_FROM_FARE_CALCULATOR_PERMISSION = "IS_FROM_FARE_CALCULATOR_PERMISSION";

    /**
     * IS_CARD_AVAILABLE
     */
    private static final String IS_CARD_AVAILABLE = "IS_CARD_AVAILABLE";

    public float getSoundLevel() {
        // Returns 0.5 when no level has been saved; the setter stores whatever float it is given,
        // with no clamping to a range.
        return this.appPreference.getFloat(SOUND_LEVEL, 0.5f);
    }

    public void setSoundLevel(float soundLevel) {
        this.appPreference.putFloat(SOUND_LEVEL, soundLevel);
    }

    /**
     * session_key
     */
    private static final String SESSION_KEY = "SESSION_KEY";

    public String getSessionKey() {
        // A missing session key reads as "", not null, so emptiness rather than null is the sign
        // that nothing is stored.
        return this.appPreference.getString(SESSION_KEY, "");
    }

    public void setSessionKey(String session_key) {
        this.appPreference.putString(SESSION_KEY, session_key);
    }

    /**
     * credit_balance
     */
    private static final String CREDIT_BALANCE = "CREDIT_BALANCE";

    public String getCreditBalance() {
        // The balance is kept as text, so any arithmetic on it needs parsing by the caller.
        return this.appPreference.getString(CREDIT_BALANCE, "");
    }

    public void setCreditBalance(String credit_balance) {
        this.appPreference.putString(CREDIT_BALANCE, credit_balance);
    }

    /**
     * trip_distance
     */
    private static final String TRIP_DISTANCE = "TRIP_DISTANCE";

    public String getTripDistance() {
        return this.appPreference.getString(TRIP_DISTANCE, "");
    }

    public void setTripDistance(String trip_distance) {
        this.appPreference.putString(TRIP_DISTANCE, trip_distance);
    }


    public boolean getIsCardAvailable() {
        // Reads false until setIsCardAvailable stores a value, and reads false again after
        // clearAllData.
        return this.appPreference.getBoolean(IS_CARD_AVAILABLE, false);
    }

    public void setIsCardAvailable(boolean status) {
        this.appPreference.putBoolean(IS_CARD_AVAILABLE, status);
    }


    private static final String TOUR_ID = "TOUR_ID";

    public String getTourId() {
        // Tour id is a string defaulting to "", like the other id and profile fields here.
        return this.appPreference.getString(TOUR_ID, "");
    }

    public void setTourId(String tour_id) {
        this.appPreference.putString(TOUR_ID, tour_id);
    }


    /**
     * user_role
     */
    private static final String USER_ROLE = "USER_ROLE";

    public String getUserRole() {
        return this.appPreference.getString(USER_ROLE, "");
    }

    public void setUserRole(String user_role) {
        this.appPreference.putString(USER_ROLE, user_role);
    }

    /**
     * user_id
     */
    private static final String USER_ID = "USER_ID";

    public String getUserId() {
        return this.appPreference.getString(USER_ID, "");
    }

    public void setUserId(String user_id) {
        this.appPreference.putString(USER_ID, user_id);
    }

    /**
     * first_name
     */
    private static final String FIRST_NAME = "FIRST_NAME";

    public String getFirstName() {
        return this.appPreference.getString(FIRST_NAME, "");
    }

    public void setFirstName(String first_name) {
        this.appPreference.putString(FIRST_NAME, first_name);
    }

    /**
     * email
     */
    private static final String EMAIL = "EMAIL";

    public String getEmail() {
        return this.appPreference.getString(EMAIL, "");
    }

    public void setEmail(String email) {
        this.appPreference.putString(EMAIL, email);
    }
    /**
     * The selected year is stored as text rather than as an int.
     */
    private static final String SELECTED_YEAR = "SELECTED_YEAR";

    public void setSelectedYear(String selectedYear) {
        this.appPreference.putString(SELECTED_YEAR, selectedYear);
    }

    public String getSelectedYear() {
        return this.appPreference.getString(SELECTED_YEAR, "");
    }

    /**
     * last_name
     */
    private static final String LAST_NAME = "LAST_NAME";

    public String getLastName() {
        return this.appPreference.getString(LAST_NAME, "");
    }

    public void setLastName(String last_name) {
        this.appPreference.putString(LAST_NAME, last_name);
    }

    /**
     * mobile
     */
    private static final String MOBILE = "MOBILE";

    public String getMobile() {
        return this.appPreference.getString(MOBILE, "");
    }

    public void setMobile(String mobile) {
        this.appPreference.putString(MOBILE, mobile);
    }

    /**
     * credit_card_no
     */
    private static final String CREDIT_CARD_NO = "CREDIT_CARD_NO";

    public String getCreditCardNo() {
        // Holds the card number under CREDIT_CARD_NO, a key separate from the FORMATED_CARD_NUMBER
        // key used by getFormattedCardNumber.
        return this.appPreference.getString(CREDIT_CARD_NO, "");
    }

    public void setCreditCardNo(String credit_card_no) {
        this.appPreference.putString(CREDIT_CARD_NO, credit_card_no);
    }

    /**
     * Picked when the argument's static type is Activity; it hands the activity to the same
     * factory the Context overload uses.
     */
    public AppPreferenceManager(Activity activity) {
        appPreference = AppPreference.getAppPreferences(activity);
    }

    /**
     * Covers every other Context, such as a service or the application context.
     */
    public AppPreferenceManager(Context context) {
        appPreference = AppPreference.getAppPreferences(context);
    }

    /**
     * Clears all preferences but keeps the app version, the registration id and the app settings.
     */
    public void clearAllData() {
        // The kept values are read before the clear, since reading them afterwards would only
        // return the defaults.
        int appVersion = this.appPreference.getInt("appVersion", 0);
        String registrationId = this.appPreference.getString("registration_id", "");
        // Read here with a null default, whereas getAppSettingsData reads the same key with "" as
        // its default.
        String appSettings = this.appPreference.getString(APP_SETTINGS_DATA, null);


        // Drops every key, so session, profile, card, credit and fare-calculator values all fall
        // back to their getter defaults.
        this.appPreference.clearAllPreferences();

        // Written back even when it was absent before the clear, so a missing app version comes
        // back stored as 0 and a missing registration id as "".
        this.appPreference.putInt("appVersion", appVersion);
        this.appPreference.putString("registration_id", registrationId);
        this.appPreference.putString(APP_SETTINGS_DATA, appSettings);
    }

    /**
     * credit_details_data
     */
    private static final String CREDIT_DETAILS_DATA = "CREDIT_DETAILS_DATA";

    public String getCreditDetailsData() {
        // Like the car detail and car type strings below, this blob defaults to "" and is stored
        // exactly as given.
        return this.appPreference.getString(CREDIT_DETAILS_DATA, "");
    }

    public void setCreditDetailsData(String credit_details_data) {
        this.appPreference.putString(CREDIT_DETAILS_DATA, credit_details_data);
    }


    /**
     * car_details_data
     */
    private static final String CAR_DETAILS_DATA = "CAR_DETAILS_DATA";

    public String getCarDetailsData() {
        return this.appPreference.getString(CAR_DETAILS_DATA, "");
    }

    public void setCarDetailsData(String car_details_data) {
        this.appPreference.putString(CAR_DETAILS_DATA, car_details_data);
    }


    /**
     * car_type_data
     */
    private static final String CAR_TYPE_DATA = "CAR_TYPE_DATA";

    public String getCarTypeData() {
        return this.appPreference.getString(CAR_TYPE_DATA, "");
    }

    public void setCarTypeData(String car_type_data) {
        this.appPreference.putString(CAR_TYPE_DATA, car_type_data);
    }

    /**
     * NOTIFICATION_SENT
     */
    private static final String NOTIFICATION_SENT = "NOTIFICATION_SENT";

    public String getNotificationSent() {
        // Kept as text, and an unset value reads as the string "true", so a comparison against
        // "false" only matches after an explicit set.
        return this.appPreference.getString(NOTIFICATION_SENT, "true");
    }

    public void setNotificationSent(String notification_sent) {
        this.appPreference.putString(NOTIFICATION_SENT, notification_sent);
    }


    /**
     * DRIVER_ON_DUTY_STATUS
     */
    private static final String DRIVER_ON_DUTY_STATUS = "DRIVER_ON_DUTY_STATUS";

    public boolean getDriverOnDutyStatus() {
        // Off duty is assumed until a value is stored, and clearAllData restores that assumption.
        return this.appPreference.getBoolean(DRIVER_ON_DUTY_STATUS, false);
    }

    public void setDriverOnDutyStatus(boolean driver_on_duty_status) {
        this.appPreference.putBoolean(DRIVER_ON_DUTY_STATUS, driver_on_duty_status);
    }

    /********************************
     * CREDIT_UPDATE
     ********************************/
    private static final String IS_LOW_CREDIT_PROCESS = "IS_LOW_CREDIT_PROCESS";

    public boolean getIsLowCreditUpdate() {
        // The getter name differs from its key: this reads IS_LOW_CREDIT_PROCESS, a flag separate
        // from the IS_CREDIT_LOW flag behind getLowCreditStatus.
        return this.appPreference.getBoolean(IS_LOW_CREDIT_PROCESS, false);
    }

    public void setIsLowCreditUpdate(boolean is_low_credit_process) {
        this.appPreference.putBoolean(IS_LOW_CREDIT_PROCESS, is_low_credit_process);
    }

    /********************************
     * LOW_CREDIT_STATUS
     ********************************/
    private static final String IS_CREDIT_LOW = "IS_CREDIT_LOW";

    public boolean getLowCreditStatus() {
        // Reads IS_CREDIT_LOW and defaults to false when that key has never been written.
        return this.appPreference.getBoolean(IS_CREDIT_LOW, false);
    }

    public void setLowCreditStatus(boolean is_credit_low) {
        this.appPreference.putBoolean(IS_CREDIT_LOW, is_credit_low);
    }

    public void setUserData(String data) {
        this.appPreference.putString(USER_DATA, data);
    }

    public String getUserData() {
        // Returns null rather than "" when unset, unlike most string getters here, so a caller
        // must check for null before parsing the result.
        return appPreference.getString(USER_DATA, null);
    }


    private static final String USER_IMAGE_URL = "USER_IMAGE_URL";

    public void setUserImageUrl(String imageUrl) {
        this.appPreference.putString(USER_IMAGE_URL, imageUrl);
    }

    public String getUserImageUrl() {
        // Also defaults to null, so an absent image URL reads as null, not as "".
        return appPreference.getString(USER_IMAGE_URL, null);
    }


    private static final String TIP_VALUE = "TIP_VALUE";

    public String getTipValue() {
        // An unset tip reads as the text "20", so even the default amount arrives as a string that
        // needs parsing.
        return this.appPreference.getString(TIP_VALUE, "20");
    }

    public void setTipValue(String tip_value) {
        this.appPreference.putString(TIP_VALUE, tip_value);
    }

    private static final String NOTIFICATION_LIST_API_CALL_TIME = "NOTIFICATION_LIST_API_CALL_TIME";

    public Long getNotificationListApiCallTime() {
        // getLong returns a primitive that is boxed into Long here; an unset time reads as 0.
        return this.appPreference.getLong(NOTIFICATION_LIST_API_CALL_TIME, 0);
    }

    public void setNotificationListApiCallTime(long time) {
        this.appPreference.putLong(NOTIFICATION_LIST_API_CALL_TIME, time);
    }

    /***************************************************
     * Job History
     ***************************************************/

    private static final String JOB_HISTORY_LIST_API_CALL_TIME = "JOB_HISTORY_LIST_API_CALL_TIME";

    public Long getHistoryListApiCallTime() {
        // Same pattern as the notification timestamp, under its own key, with 0 when nothing has
        // been stored.
        return this.appPreference.getLong(JOB_HISTORY_LIST_API_CALL_TIME, 0);
    }

    public void setHistoryListApiCallTime(long time) {
        this.appPreference.putLong(JOB_HISTORY_LIST_API_CALL_TIME, time);
    }


    private static final String DRIVER_RIDE_COUNT = "PHOTO_URL";

    private static final String TOUR_HISTORY_AFTER_TIME = "TOUR_HISTORY_AFTER_TIME";

    public String getAfterTime() {
        // The default is the string "0", not "", so an unset value still parses as a number.
        return this.appPreference.getString(TOUR_HISTORY_AFTER_TIME, "0");
    }

    public void setAfterTime(String time) {
        this.appPreference.putString(TOUR_HISTORY_AFTER_TIME, time);
    }

    private static final String NEW_JOB_TIME = "NEW_JOB_TIME";

    public long getNewJobTime() {
        // Returns a primitive long, unlike the two list-call-time getters that box theirs, and
        // defaults to 0.
        return this.appPreference.getLong(NEW_JOB_TIME, 0);
    }

    public void setNewJobTime(long time) {
        this.appPreference.putLong(NEW_JOB_TIME, time);
    }


    public String getCardType() {
        return this.appPreference.getString(CARD_TYPE, "");
    }

    public void setCardType(String card_type) {
        this.appPreference.putString(CARD_TYPE, card_type);
    }


    public String getFormattedCardNumber() {
        // The key text spells FORMATED with one T, so any other code reading this value must use
        // that exact spelling.
        return this.appPreference.getString(FORMATED_CARD_NUMBER, "");
    }

    public void setFormattedCardNumber(String card_number) {
        this.appPreference.putString(FORMATED_CARD_NUMBER, card_number);
    }

    public String getEmergencyContactData() {
        // Emergency contacts are one stored string defaulting to "", read from the store rather
        // than from any field of this class.
        return this.appPreference.getString(EMERGENCY_CONTACT, "");
    }

    public void setEmergencyContactData(String emergency_contact_data) {
        this.appPreference.putString(EMERGENCY_CONTACT, emergency_contact_data);
    }

    public String getPhoneCode() {
        return this.appPreference.getString(PHONE_CODE, "");
    }

    public void setPhoneCode(String phone_code) {
        this.appPreference.putString(PHONE_CODE, phone_code);
    }


    public void setAppSettingsData(String app_credential) {
        // Writes the one key that clearAllData carries over, so a value stored here survives that
        // clear.
        this.appPreference.putString(APP_SETTINGS_DATA, app_credential);
    }

    public String getAppSettingsData() {
        return this.appPreference.getString(APP_SETTINGS_DATA, "");
    }


    public boolean getShareRidesRequestStatus() {
        // The share-ride request flag defaults to false when unset.
        return this.appPreference.getBoolean(SHARE_RIDES_REQUEST_STATUS, false);
    }

    public void setShareRidesRequestStatus(boolean share_ride_status) {
        this.appPreference.putBoolean(SHARE_RIDES_REQUEST_STATUS, share_ride_status);
    }

    public void setIsFromFareCalculatorPermission(boolean is_from_fare_calculator_permission) {
        this.appPreference.putBoolean(IS_FROM_FARE_CALCULATOR_PERMISSION, is_from_fare_calculator_permission);
    }

    public boolean getIsFromFareCalculatorPermission() {
        // Defaults to false, so the fare-calculator permission case applies only after it has been
        // set to true.
        return this.appPreference.getBoolean(IS_FROM_FARE_CALCULATOR_PERMISSION, false);
    }

    /**
     * This key is one of the three that clearPreferencesFareCalculator blanks together with the
     * two coordinates.
     */
    public void setPickUpAddress(String pick_up_address) {
        this.appPreference.putString(PICK_UP_ADDRESS, pick_up_address);
    }

    public String getPickUpAddress() {
        return this.appPreference.getString(PICK_UP_ADDRESS, "");
    }

    public void setPickUpLatitudeFareCalculator(String latitude) {
        // Coordinates are stored as strings, so a caller converts them to numbers after reading.
        this.appPreference.putString(PICK_UP_LATITUDE_FARE_CALCULATOR, latitude);
    }

    public String getPickUpLatitudeFareCalculator() {
        return this.appPreference.getString(PICK_UP_LATITUDE_FARE_CALCULATOR, "");
    }

    public void setPickUpLongitudeFareCalculator(String longitude) {
        this.appPreference.putString(PICK_UP_LONGITUDE_FARE_CALCULATOR, longitude);
    }

    public String getPickUpLongitudeFareCalculator() {
        return this.appPreference.getString(PICK_UP_LONGITUDE_FARE_CALCULATOR, "");
    }

    /**
     * Writes empty strings instead of removing the keys; the getters then return "", the same as
     * their defaults, so a cleared key and a never-set key look alike.
     */
    public void clearPreferencesFareCalculator() {
        this.appPreference.putString(PICK_UP_LATITUDE_FARE_CALCULATOR, "");
        this.appPreference.putString(PICK_UP_LONGITUDE_FARE_CALCULATOR, "");
        this.appPreference.putString(PICK_UP_ADDRESS, "");
    }

    public String getPaystackPkKey() {
        // Stored under its own key, with "" returned when nothing has been set.
        return this.appPreference.getString(PAYSTACK_PK_KEY, "");
    }

    public void setPaystackPkKey(String paystack_pk_key) {
        this.appPreference.putString(PAYSTACK_PK_KEY, paystack_pk_key);
    }
}
