/*
 * Runs as a started service that asks the GPS provider for fixes at
 * DRIVER_LOCATION_UPDATE_INTERVAL. It posts each fix's latitude and longitude to the server
 * through a new ApiCallAsyncTask. One listener object both receives the fixes and takes the
 * server's reply, which is only logged. Updates stop when the service is destroyed.
 */
package com.go247.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.go247.networking.ApiCallAsyncTask;
import com.go247.networking.ApiCallAsyncTaskDelegate;
import com.go247.networking.AsyncTaskForRequest;
import com.go247.utils.AppConstants;
import com.go247.utils.Logger;

/**
 * While the driver is on duty: a GPS fix every DRIVER_LOCATION_UPDATE_INTERVAL, each sent to the
 * server.
 */
public class LocationTracker extends Service implements AppConstants {
    private LocationManager locationManager;
    private final LocationListener locationListener = new DriverLocationListener();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // The interval is the minimum time in milliseconds and the distance is 0, so only time
            // limits updates. A repeated start registers the same listener again, which
            // LocationManager treats as replacing the earlier request.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, DRIVER_LOCATION_UPDATE_INTERVAL, 0, locationListener);
        } catch (SecurityException e) {
            // Without the location permission there are no updates; the activity asks for it.
            Logger.debug("Location permission missing: " + e.getMessage());
        }
        // START_STICKY has the system restart the service after it is killed. The intent is not
        // read here, so a restart with a null intent still requests updates.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // This is null if onStartCommand never ran.
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started; binding to it gets no interface.
        return null;
    }

    private class DriverLocationListener implements LocationListener, ApiCallAsyncTaskDelegate {
        @Override
        public void onLocationChanged(Location location) {
            ApiCallAsyncTask locationTask = AsyncTaskForRequest.updateDriverLocationApiTask(LocationTracker.this,
                    location.getLatitude(), location.getLongitude(), this);
            locationTask.execute(locationTask);
        }

        @Override
        public void apiCallResult(String response) {
            Logger.debug("Driver location response : " + response);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
