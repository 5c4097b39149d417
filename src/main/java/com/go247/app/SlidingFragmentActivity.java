/*
 * Base activity that places each content layout inside a SlidingMenu and gives subclasses a
 * preference manager. onCreate creates the menu, so it must run before setContentView or
 * setBehindContentView. clearActivityStack finishes every activity held in ApplicationController's
 * shared static list.
 */
package com.go247.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.go247.R;
import com.go247.application.ApplicationController;
import com.go247.lib.SlidingMenu;
import com.go247.utils.AppPreferenceManager;

/**
 * A FragmentActivity whose content lives in a SlidingMenu, with a menu view behind it.
 */
public class SlidingFragmentActivity extends FragmentActivity {
    protected AppPreferenceManager appPreferenceManager;
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferenceManager = new AppPreferenceManager(this);
        slidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated with the menu as parent but not attached, so its root layout
        // params resolve against the menu; the menu then becomes the window content.
        slidingMenu.setContent(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
        super.setContentView(slidingMenu);
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, slidingMenu, false));
    }

    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    public void setStatusBar() {
        // The window only paints the status bar colour set on the next line while this flag is on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    /**
     * Finishes every activity in the app's stack and empties it.
     */
    public void clearActivityStack() {
        for (Activity activity : ApplicationController.activityStack) {
            activity.finish();
        }
        // The list is cleared after the loop rather than inside it, because removing entries
        // during a for-each loop makes the iterator throw.
        ApplicationController.activityStack.clear();
    }
}
