package com.go247.ui;

import android.app.Activity;
import android.graphics.Typeface;

public class ActivityHelperImpl implements ActivityHelper {
    private final Activity activity;

    public ActivityHelperImpl(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Typeface createTypeFace(String assetName) {
        return Typeface.createFromAsset(activity.getAssets(), assetName);
    }
}
