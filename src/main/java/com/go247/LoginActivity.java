package com.go247;

import android.app.Activity;

/**
 * Where a cleared session leads; the login form itself is not part of this code.
 */
public class LoginActivity extends Activity {
}
