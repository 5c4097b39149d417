package com.go247.networking;

import android.app.Activity;
import android.content.Context;

import com.go247.model.AddCardDetailsRequestModel;
import com.go247.model.CardDetailsModel;
import com.go247.model.DeleteCardRequestModel;
import com.go247.model.PaystackInitializeTransactionRequestModel;
import com.go247.utils.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's requests to its server, each as a task ready to execute.
 */
public class AsyncTaskForRequest implements AppConstants {

    public static ApiCallAsyncTask getDashboardSummaryApiTask(int start, int length, String type, String year,
                                                              Activity activity, ApiCallAsyncTaskDelegate delegate) {
        String path = "dashboard/summary?start=" + start + "&length=" + length + "&type=" + type + "&year=" + year;
        return new ApiCallAsyncTask(activity, path, GET_METHOD, null, delegate);
    }

    public static ApiCallAsyncTask callPrebookingApiTask(Activity activity, ApiCallAsyncTaskDelegate delegate) {
        return new ApiCallAsyncTask(activity, "prebooking", GET_METHOD, null, delegate);
    }

    public static ApiCallAsyncTask addCardDetailsToServerApiTask(CardDetailsModel cardDetailsModel, Activity activity,
                                                                 ApiCallAsyncTaskDelegate delegate) {
        return new ApiCallAsyncTask(activity, "card/add", POST_METHOD, cardDetailsModel, delegate);
    }

    public static ApiCallAsyncTask deleteCard(DeleteCardRequestModel deleteCardRequestModel, Activity activity,
                                              ApiCallAsyncTaskDelegate delegate) {
        return new ApiCallAsyncTask(activity, "card/delete", POST_METHOD, deleteCardRequestModel, delegate);
    }

    public static ApiCallAsyncTask initializeCardTransaction(PaystackInitializeTransactionRequestModel requestModel,
                                                             Activity activity, ApiCallAsyncTaskDelegate delegate) {
        return new ApiCallAsyncTask(activity, "transaction/initialize", POST_METHOD, requestModel, delegate);
    }

    public static ApiCallAsyncTask verifyCardTransaction(AddCardDetailsRequestModel requestModel, Activity activity,
                                                         ApiCallAsyncTaskDelegate delegate) {
        return new ApiCallAsyncTask(activity, "transaction/verify", POST_METHOD, requestModel, delegate);
    }

    public static ApiCallAsyncTask getCCAVENUERSAKey(Activity activity, ApiCallAsyncTaskDelegate delegate, String tourId) {
        return new ApiCallAsyncTask(activity, "ccavenue/rsa?tourId=" + tourId, GET_METHOD, null, delegate);
    }

    public static ApiCallAsyncTask registerDeviceApiTask(Context context, String deviceToken, ApiCallAsyncTaskDelegate delegate) {
        Map<String, String> device = new HashMap<>();
        device.put("deviceToken", deviceToken);
        device.put("deviceType", ANDROID);
        return new ApiCallAsyncTask(context, "device/register", POST_METHOD, device, delegate);
    }

    public static ApiCallAsyncTask getBadgeCountApiTask(Context context, ApiCallAsyncTaskDelegate delegate) {
        return new ApiCallAsyncTask(context, "notifications/badge", GET_METHOD, null, delegate);
    }

    public static ApiCallAsyncTask updateDriverLocationApiTask(Context context, double latitude, double longitude,
                                                               ApiCallAsyncTaskDelegate delegate) {
        Map<String, Double> location = new HashMap<>();
        location.put(LATITUDE, latitude);
        location.put(LONGITUDE, longitude);
        return new ApiCallAsyncTask(context, "driver/location", POST_METHOD, location, delegate);
    }

    public static ApiCallAsyncTask getCurrentJobApiTask(Activity activity, ApiCallAsyncTaskDelegate delegate) {
        return new ApiCallAsyncTask(activity, "job/current", GET_METHOD, null, delegate);
    }

    public static ApiCallAsyncTask getJobHistoryApiTask(Activity activity, ApiCallAsyncTaskDelegate delegate) {
        return new ApiCallAsyncTask(activity, "job/history", GET_METHOD, null, delegate);
    }
}
