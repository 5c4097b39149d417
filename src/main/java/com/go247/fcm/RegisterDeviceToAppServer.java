/*
 * Reads the stored push token through GcmUtils and hands it to a prepared API task, with this
 * object as the delegate for the reply. The reply is only logged, so the caller learns nothing
 * about success or failure.
 */
package com.go247.fcm;

import android.content.Context;

import com.go247.networking.ApiCallAsyncTask;
import com.go247.networking.ApiCallAsyncTaskDelegate;
import com.go247.networking.AsyncTaskForRequest;
import com.go247.utils.Logger;

/**
 * Sends the device's push token and type to the server.
 */
public class RegisterDeviceToAppServer implements ApiCallAsyncTaskDelegate {
    private final Context context;

    public RegisterDeviceToAppServer(Context context) {
        this.context = context;
    }

    public void startRegisteringDevice() {
        // When no token is stored, the empty default string is sent.
        String deviceToken = GcmUtils.getInstance(context).getRegIdFromPref();
        ApiCallAsyncTask registerTask = AsyncTaskForRequest.registerDeviceApiTask(context, deviceToken, this);
        registerTask.execute(registerTask);
    }

    @Override
    public void apiCallResult(String response) {
        Logger.debug("Register device response : " + response);
    }
}
