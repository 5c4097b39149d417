package com.go247.permissions;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

/**
 * The app's permission request codes and their permissions.
 */
public class PermissionUtil {

    public String getPermissionName(int requestCode) {
        switch (requestCode) {
            case 106:
                return Manifest.permission.READ_PHONE_STATE;
            case 108:
                return Manifest.permission.CALL_PHONE;
            case 113:
                return Manifest.permission.ACCESS_FINE_LOCATION;
            default:
                return null;
        }
    }

    public void checkSelfPermission(Activity activity, String permissionName, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permissionName}, requestCode);
    }
}
