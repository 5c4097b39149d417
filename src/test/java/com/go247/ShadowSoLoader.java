package com.go247;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no native-library folder for SoLoader to read; its test mode stands for it, so
 * that Fresco starts as the app starts it.
 */
@Implements(value = SoLoader.class, isInAndroidSdk = false)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
        SoLoader.setInTestMode();
    }
}
