/*
 * Single-method callback through which a touched image is reported.
 */
package com.go247.utils;

public interface OnImageTouchedListener {
    public abstract void onImageTouched();
}
