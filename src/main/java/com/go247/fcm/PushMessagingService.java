/*
 * Returns the drawable resource id for the notification icon.
 */
package com.go247.fcm;

import com.go247.R;

public class PushMessagingService {

    public static int getNotificationIcon() {
        return R.drawable.ic_notification;
    }
}
