package com.go247.networking;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.go247.utils.AppConstants;

/**
 * Asks the server for the driver's unread notifications and broadcasts their count.
 */
public class BadgeCountService extends Service implements AppConstants {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ApiCallAsyncTask badgeCountTask = AsyncTaskForRequest.getBadgeCountApiTask(this, new BadgeCountApiResult());
        badgeCountTask.execute(badgeCountTask);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class BadgeCountApiResult implements ApiCallAsyncTaskDelegate {
        @Override
        public void apiCallResult(String response) {
            Intent intent = new Intent(BADGE_COUNT_BROADCAST);
            intent.putExtra(BADGE_COUNT, new ResponseParser(BadgeCountService.this).getBadgeCount(response));
            sendBroadcast(intent);
            stopSelf();
        }
    }
}
