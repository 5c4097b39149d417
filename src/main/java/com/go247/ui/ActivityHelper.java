package com.go247.ui;

import android.graphics.Typeface;

public interface ActivityHelper {
    Typeface createTypeFace(String assetName);
}
