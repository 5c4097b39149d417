/*
 * Gathers the app's shared constants as interface fields, which Java makes implicitly public,
 * static and final. These include display labels and messages, keys for passing values, broadcast
 * action strings, request and result codes, status strings, payment identifiers, date patterns and
 * numeric thresholds. Nothing here computes anything. Each value matters only where other code
 * compares against it or looks it up, so editing a value changes every such match at once. Several
 * groups reuse the same numbers or texts, so a raw value alone does not tell which group it came
 * from.
 */
package com.go247.utils;

public interface AppConstants {

    /**
     * Display texts for the login types, which differ from the lowercase role identifiers further
     * down; for example, BUSINESS_OWNER reads "Corporate Login" while BUSINESS_OWNER_ROLE is
     * "business owner".
     */
    String PASSENGER_LOGIN = "Customer Login";

    String DRIVER_LOGIN = "Driver Login";
    String BUSINESS_OWNER = "Corporate Login";
    String OPERATOR = "Operator Login";

    /**
     * Four distinct int codes, 0 through 3, one for each HTTP verb named.
     */
    int GET_METHOD = 0;
    int POST_METHOD = 1;
    int PUT_METHOD = 2;
    int DELETE_METHOD = 3;

    String FONT_TYPE_HELVETICA_NEUE_LT_PRO_47_LIGHT_CONDENSED = "HelveticaNeueLTProCom47LightCondensed.ttf";

    String FONT_TYPE_SEMI_BOLD = "Roboto-Medium.ttf";
    String FONT_TYPE_REGULAR = "Roboto-Regular.ttf";
    String FONT_TYPE_BOLD = "Roboto-Bold.ttf";

    /**
     * User-facing error texts, shown as written.
     */
    String INTERNET_CONNECTION_SLOW = "Internet connection is slow, please try again.";
    String UNKNOW_ERROR = "Unknown error! Please try again.";

    String LOGIN_TYPE = "LOGIN_TYPE";


    String DISTANCE_TYPE_KM = "km";
    /**
     * EXTERNAL_DIR carries a leading slash and DRIVER_PROFILE_DIR does not, so only the latter
     * needs a separator when it is appended to a path.
     */
    String EXTERNAL_DIR = "/taxo";
    String DRIVER_PROFILE_DIR = "driver_profile";

    /**
     * All seven are Strings declared in one statement. In these SimpleDateFormat-style patterns,
     * hh is the 12-hour hour and aa the AM/PM marker, so a time of 2:05 PM renders as "02:05 PM".
     * DATE_FORMAT puts a newline before the time so it wraps to a second line;
     * DATE_FORMAT_TIME_WITHOUT_NEXT_LINE uses a space instead. A file named ".nomedia" in a
     * directory tells Android's media scanner to skip that directory.
     */
    String DATE_FORMAT = "MM/dd/yyyy,\nhh:mm aa",
            DAILY_DATE_FORMAT = "MMMM d, yyyy ",
            WEEKLY_DATE_FORMAT = "MMMM dst, yyyy ",
            MONTHLY_DATE_FORMAT = "MMMM, yyyy ",
            SHORT_DATE_FORMAT = "hh:mm aa",
            DATE_FORMAT_TIME_WITHOUT_NEXT_LINE = "MM/dd/yyyy, hh:mm aa",

            NOMEDIA_FILE = ".nomedia";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds in a day.
     */
    long ONE_DAY_MILLISECONDS = 86400000L;

    //Device Type
    String ANDROID = "android";

    String PLACE_COUNTRY = "IFndia";

    //Role
    String OPERATOR_ROLE = "operator";
    /**
     * Role identifiers are compared as exact lowercase text, including the space in "business
     * owner".
     */
    String BUSINESS_OWNER_ROLE = "business owner";

    String IS_FROM_FARE_CALCULATOR = "IS_FROM_FARE_CALCULATOR";
    String IS_FROM_INVOICE = "IS_FROM_INVOICE";
    String  TRIP_STATUS ="trip_status";

    String END_TRIP_RESPONSE = "END_TRIP_RESPONSE";
    String END_TRIP_JSON = "END_TRIP_JSON";
    String  CANCEL_JOB_BROADCAST="com.go247.rider.CancelJobBroadcast";
    /**
     * These activity codes are distinct from one another (9090, 9191, 9292, …), so a returned code
     * identifies a single flow.
     */
    int PAYMENT_PROCESS_RESULT = 9090;
    int ADD_CARD_RESULT = 9191;

    String CARD_PAYMENT_SUCESSFULL = "card_payment_sucessfull";
    String  STRIPE_PUBLISHABLE_KEY="STRIPE_PUBLISHABLE_KEY";

    /**
     * Gateway IDs are 1, 2 and 4; the value 3 is unassigned here.
     */
    int PAYMENT_GATEWAY_ID_STRIPE=1;
    int PAYMENT_GATEWAY_ID_CCAVENUE=2;
    int PAYMENT_GATEWAY_ID_PAYSTACK=4;
    String CCAVENUE_REDIRECT_URL="redirectUrl";
    String CCAVENUE_MERCHANT_ID="119131";
    String PAYSTACK_PUBLISHABLE_KEY="PAYSTACK_PUBLISHABLE_KEY";

    /**
     * Payment method codes 1 to 3 overlap numerically with the gateway IDs; for example,
     * PAYMENT_CASH and PAYMENT_GATEWAY_ID_STRIPE are both 1, so the two sets must not be mixed.
     */
    int PAYMENT_CASH=1,PAYMENT_CARD=2,PAYMENT_WALLET=3;
    /**
     * Transaction status texts are matched case-sensitively. "Success" is the same text as
     * DRIVER_RECHARGE_STATUS_SUCCESS.
     */
    String TRANSACTION_STATUS_SUCESSFULL="Success";
    String TRANSACTION_STATUS_FAILED="Failed";
    String TRANSACTION_STATUS_DECLINED="Declined";
    String TRANSACTION_STATUS_PENDING="Pending";

    String DRIVER_ONLINE="You are now online.";
    String DRIVER_OFFLINE="You are now offline.";

    /**
     * Both app versions are float values, compared numerically rather than as text.
     */
    float PASSENGER_APP_VERSION = 1f,DRIVER_APP_VERSION = 1f;
    String LOCATION_TIME = "location_time";
    int MAX_PHONE_NUMBER = 6;

    int RATE_TRIP_PROCESS = 9292;

    /**
     * ABORTED is capitalised while EXPIRED is lowercase; a String equals check on these is
     * case-sensitive. EXPIRED holds the same text as STATUS_EXPIRED.
     */
    String ABORTED = "Aborted";
    String EXPIRED = "expired";
    int RESULT_GET_DESTINATION = 1234,RESULT_GET_DESTINATION_FARE_CALCULATOR = 1235;

    /**
     * Broadcast action strings share the "com.go247.rider." prefix; DRIVER_DELETE_BROADCAST
     * further down does not.
     */
    String PASSENGER_PROFILE_UPDATE_BROADCAST="com.go247.rider.UserProfieUpdateBroadcastReceiver";
    int RIDE_LATER_BOOKING = 8080;
    String TRIP_INVOICE_DATA="TRIP_INVOICE_DATA";

    String BADGE_COUNT = "badge_count";
    String BADGE_COUNT_BROADCAST="com.go247.rider.BadgeCountBroadcast";


    String CREDIT_UPDATE_BROADCAST="com.go247.rider.CreditUpdateBrodcast";
    int CUSTOM_KEYBOARD_NUMBER_INPUT = 5453;
    String TAG_CREDITS="CreditsCall";
    String DEFAULT_COUNTRY_CODE="+234";
    String CASH_NOT_RECEIVED = "CASH_NOT_RECEIVED";
    String CASH_COLLECTED = "CASH_COLLECTED";

    String TELECALLER_SUPPORT_CONTACT="+911234567890";
    String SCREEN_NAME = "SCREEN_NAME";
    /**
     * Trip status texts must match exactly, including spaces and the ampersand in "arrived &
     * waiting".
     */
    String STATUS_NEW = "new";
    String STATUS_ASSIGNED = "assigned";
    String STATUS_ACCEPTED = "accepted";
    String STATUS_CANCELLED_BY_PASSENGER = "cancelled by passenger";
    String STATUS_CANCELLED_BY_DRIVER = "cancelled by driver";
    String STATUS_PENDING = "pending";
    String STATUS_IN_PROGRESS= "inprogress";
    String STATUS_ENDED= "ended";
    String STATUS_STARTED= "started";
    String STATUS_WAITING= "arrived & waiting";
    String STATUS_PASSENGER_UNAVALIABLE= "passenger unavailable";
    String STATUS_EXPIRED = "expired";



    /**
     * Ride-later statuses carry an "rl-" prefix, which keeps them apart from the plain trip
     * statuses above.
     */
    String RL_NEW="rl-new", RL_ASSIGNED="rl-assigned", RL_ACCEPTED="rl-accepted", RL_REASSIGNED="rl-reassigned";
    String USER_TOUR_ID = "userTourId";
    String TOUR_ID = "tourId";
    String USER_TOUR_JSON = "userTourJson";
    String BEARING = "BEARING";
    String LOCALE_CODE="localeCode";
    String ARABIC_LOCALE_CONSTANT="ar";

    int WALLET_POSITION = 4;
    String PICKUP_LATITUDE = "pickup_latitude";
    String PICKUP_LONGITUDE = "pickup_longitude";
    String PICKUP_PLACE = "pickup_place";
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    String ADDRESS = "ADDRESS";

    /**
     * Default coordinates in decimal degrees, latitude first.
     */
    double DEFAULT_LATTITUDE = 17.38408;
    double DEFAULT_LONGITUDE = 78.483589;


    String TRIP_DATE_TIME = "tripDateTime";
    String NEW_SHARE_RIDES_JOB_NOTIFICATION = "NEW_SHARE_RIDES_JOB_NOTIFICATION";
    double DESIRED_SPEED_FOR_FARE = 11.0;
    String SHARE_RIDES_MODEL ="SHARE_RIDES_MODEL";
    String MESSAGE_TO_DISPLAY = "message_to_display";
    String SHARE_RIDES_BOOKING_BROADCAST="com.go247.rider.ShareRidesBookingBroadcast";
    String ADVANCE_BOOKING_BROADCAST="com.go247.rider.AdvanceBookingBroadcast";
    String NEW_RIDE_LATER_JOB_NOTIFICATION = "NEW_RIDE_LATER_JOB_NOTIFICATION";
    String ADD = "ADD";
    String UPDATE = "UPDATE";
    int RESULT_BOOKING_SUCCESS = 4328;
    int RESULT_PICK_UP_SUCCESS = 4420,RESULT_DESTINATION_SUCCESS = 4421;

    /**
     * If this is read in milliseconds, as PASSENGER_LOCATION_UPDATE_INTERVAL is, 20000 is 20
     * seconds.
     */
    int DRIVER_LOCATION_UPDATE_INTERVAL = 20000;
    /**
     * If read in milliseconds, 190000 is 3 minutes 10 seconds.
     */
    long REQUEST_EXPIRE_TIMER = 190000;
    String REQUEST_PROCESS_BROADCAST="com.go247.rider.RequestProcessBroadcastReceiver";
    String CURRENT_BOOKING="CURRENT_BOOKING";
    String PASSENGER_CURRENT_BOOKING_BROADCAST="com.go247.rider.PassengerCurrentBookingBrodcast";
    String PASSENGER_CURRENT_BOOKING_JSON="PASSENGER_CURRENT_BOOKING_JSON";

    int NOTIFICATION_COUNT_DRIVER_POSITION = 3,NOTIFICATION_COUNT_PASSENGER_POSITION = 6;
    String GET_IT_TO_ME_PACKAGE_NAME = "com.getittome.customer";

    String MY_BOOKING_HISTORY="MY_BOOKING_HISTORY";

    /**
     * Location filters: 25000 for the idle GPS check, 20 for accuracy, 70 for maximum speed. 0.028
     * km equals 28 metres.
     */
    public static final int GPS_UPDATED_AT_IDLE_THRESHOLD = 25000;
    public static final int VALID_ACCURACY_THRESHOLD = 20;
    public static final int VALID_MAX_SPEED_THRESHOLD = 70;
    public static final double VALID_DISTANCE_THRESHOLD = 0.028; //in KM
    String LOCATION_BROADCAST="com.go247.rider.LocationBroadcast";

    String GPS_STATUS_TRACKING_BROADCAST="com.go247.rider.GpsStatusTrackingBroadcast";
    String GPS_STATUS_CHANGE_BROADCAST="com.go247.rider.GpsStatusChangingBroadcast";




    /**
     * The minimum top-up is held as the String "50", so it must be parsed before any numeric
     * comparison.
     */
    String TOP_UP_MIN_AMOUNT = "50";

    String DRIVER_RECHARGE_STATUS_SUCCESS = "Success";
    String DRIVER_RECHARGE_STATUS_FAILED = "Failed";
    String DRIVER_RECHARGE_STATUS_ALL = "All",
            CAR_TYPE_ID = "CAR_TYPE_ID";



    String NEW_JOB_BROADCAST="com.go247.rider.NewJobBroadCast";
    /**
     * DRIVER and PASSENGER are Strings ("6" and "5"), not ints, so they match only textual values.
     */
    String DRIVER = "6";
    String PASSENGER = "5";

    String DRIVER_VALID_LOCATION_BROADCAST = "com.go247.rider.DriverValidLocationBroadcast";
    String DRIVER_ONLINE_BROADCAST = "com.go247.rider.DriverOnlineBroadcast";
    String ACCURACY = "ACCURACY";



    String IS_JOB_STARTED = "IS_JOB_STARTED";
    String IS_JOB_ENDED = "IS_JOB_ENDED";
    String IS_TO_NOTIFICATION = "IS_TO_NOTIFICATION";
    String IS_DESTINATION = "IS_DESTINATION";


    // NotificationTypes
    String NEW_JOB_NOTIFICATION = "NEW_JOB_NOTIFICATION";
    String CANCEL_JOB_BY_PASSENGER_NOTIFICATION = "CANCEL_JOB_BY_PASSENGER_NOTIFICATION";
    /**
     * PAYMENT_UPDATE is a String, whereas the similarly named MOOV_MONEY_PAYMENT_UPDATE is an int;
     * the two cannot be compared with each other.
     */
    String PAYMENT_UPDATE = "0124";
    int MOOV_MONEY_PAYMENT_UPDATE = 4321;





    //Internet Error
    String COMMUNICATION_PROBLEM = "Communication problem, please try after sometime.";
    String SERVER_EXCEPTION = "Something went wrong. Please try after sometime.";
    String NETWORK_ERROR = "Network error! Please try after some time.";

    //success
    String SUCCESS_MSG = "SUCCESS";
    String ERROR_MSG = "ERROR-BUSSINESS";

    //Micellaneous

    String IS_PASSENGER = "IS_PASSENGER";

    /**
     * Help topic codes run 1 to 10 without gaps: passenger topics take 1 to 6 and driver topics 7
     * to 10.
     */
    int HELP_PASS_GETTING_STATED =1,
            HELP_PASS_FARE_CALC = 2,
            HELP_PASS_CURRENT_BOOKING = 3,
            HELP_PASS_BOOKING_HISTORY = 4,
            HELP_PASS_CANCELLATION = 5,
            HELP_PASS_NOTIF_SETTING = 6,
            HELP_DRIVER_GETTING_STATED = 7,
            HELP_DRIVER_CURRENT_BOOKING = 8,
            HELP_DRIVER_JOB_HISTORY = 9,
            HELP_DRIVER_NOTIF_SETTING = 10;

    long PASSENGER_LOCATION_UPDATE_INTERVAL = 60000; //in milliseconds

    String SIGN_UP = "Sign Up";

    String REGISTRATION = "Registration";

    int STARTING_YEAR = 2016;

    int PASSWORD_LENGHT = 5;

    int LOW_CREDIT_UPDATE  = 22222;
    String SUMMARY_DAILY="DAY";
    String SUMMARY_MONTHLY="MONTH";
    String SUMMARY_WEEKLY="WEEK";




    int MINIMUM_IMAGE_COUNT_TO_UPLOAD = 3;
    int MINIMUM_RETRY_TO_UPLOAD = 6;
    int CACHING_COUNT = 5;


    /**
     * Vehicle types are the Strings "1" to "5", not numbers.
     */
    String VEHICLE_TYPE_ONE = "1";
    String VEHICLE_TYPE_TWO = "2";
    String VEHICLE_TYPE_THREE = "3";
    String VEHICLE_TYPE_FOUR = "4";
    String VEHICLE_TYPE_FIVE = "5";


    String FCM_TOKEN_VALUE = "fcmTokenValue";
    String FCM_TOKEN_REFRESH = "fcmTokenRefresh";


    String D_LNG = "D_LNG";
    String D_LAT = "D_LAT";
    String S_LNG = "S_LNG";
    String S_LAT = "S_LAT";
    String CONTACT_ADDED = "CONTACT_ADDED";
    String PROFILE_IMAGE = "profile_image";
    String HAS_BEARING = "HAS_BEARING";
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1020;
    String HELP_TYPE = "HELP_TYPE";
    String SOCKET_STATUS_BROADCAST="com.go247.rider.SocketStatusBroadcast";
    String SOCKET_STATUS = "SOCKET_BROADCAST_STATUS";
    String FCM_TAG="PushToken";
    String PASSENGER_FIRST_NAME = "PASSENGER_FIRST_NAME";
    String PASSENGER_LAST_NAME = "PASSENGER_LAST_NAME";
    String NO_INVOICE_MSG="No invoice generated as you have cancelled this trip.";
    String TRIP_EXPIRED="This trip was expired.";
    String GALLERY_IMAGE_ARRAY = "GALLERY_IMAGE_ARRAY";
    String PENDING_PAYMENT = "pending payment";
    int PENDING_PAYMENT_STATUS_CODE = 202;
    String WALLET_RECHARGE_RESPONSE_MODEL = "walletRechargeResponseModel";

    String REFUND_POLICY = "REFUND_POLICY";

    String IS_FOREGROUND_NOTIFICATION="IS_FOREGROUND_NOTIFICATION";
    String ABOUT_US = "ABOUT_US";
    String PRIVACY_POLICY = "PRIVACY_POLICY";
    String TERMS_AND_CONDITION = "TERMS_AND_CONDITION";





    /**
     * Shows who started a payment: 1 for the driver, 2 for the passenger.
     */
    int PAYMENT_TRIGGER_BY_DRIVER = 1;
    int PAYMENT_TRIGGER_BY_PASSENGER = 2;

    String SYMBOL_PLUS = "+",SYMBOL_MINUS = "-";
    String FARE_BREAKDOWN="FareBreakdown";
    String PENDING_PAYMENT_RESPONSE_DETAILS = "PENDING_PAYMENT_RESPONSE_DETAILS";
    String CARD = "CARD";
    String CREATE_ORDER_MODEL = "CREATE_ORDER_MODEL";


    String IS_ONLINE = "IS_ONLINE";
    String IS_OFFLINE = "IS_OFFLINE";



    /**
     * Ints in one statement. The three codes (12345, 12333, 12346) are distinct.
     * EMERGENCY_CONTACT_MAX_COUNT caps contacts at 2, and EMERGENCY_CONTACT_MENU_INDEX is a menu
     * position.
     */
    int CODE_DONE = 12345 ,CODE_DELETE = 12333,CONTACT_SUCCESS = 12346,
            EMERGENCY_CONTACT_MAX_COUNT = 2,EMERGENCY_CONTACT_MENU_INDEX = 3;

    String CURRENT_EMERGENCY_CONTACT_COUNT = "EMERGENCY_CONTACT_COUNT";



    int NOTIFICATION_PHOTOSTORY_UPLOADED = 555;

    String DRIVER_DELETE_BROADCAST = "DRIVER_DELETE_BROADCAST";

    /**
     * Request code distinct from PLACE_AUTOCOMPLETE_REQUEST_CODE (1020) and the other result
     * codes.
     */
    int FAV_LOCATION_REQUEST_CODE = 1121;
    String TOUR_MODEL = "TOUR_MODEL";
}
