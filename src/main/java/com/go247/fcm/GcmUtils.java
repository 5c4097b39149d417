package com.go247.fcm;

import android.content.Context;

import com.go247.utils.AppPreference;

/**
 * The device's push token, as the push service's registration stored it.
 */
public class GcmUtils {
    /**
     * One of the three keys AppPreferenceManager.clearAllData keeps.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    private final Context context;

    private GcmUtils(Context context) {
        this.context = context;
    }

    public static GcmUtils getInstance(Context context) {
        return new GcmUtils(context);
    }

    public String getRegIdFromPref() {
        return AppPreference.getAppPreferences(context).getString(PROPERTY_REG_ID, "");
    }
}
