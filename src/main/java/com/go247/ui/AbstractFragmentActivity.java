package com.go247.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.go247.R;
import com.go247.networking.ResponseParser;
import com.go247.utils.AppConstants;
import com.go247.utils.AppPreferenceManager;

/**
 * A rider screen under the common header: title, notification count and a back button.
 */
public abstract class AbstractFragmentActivity extends FragmentActivity implements AppConstants {
    protected AppPreferenceManager appPreferenceManager;
    protected ResponseParser responseParser;
    protected TextView txtHeader, txtNotificationCount;
    protected ImageButton ibtnLeft;
    protected Typeface typefaceSemiBold;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPreferenceManager = new AppPreferenceManager(this);
        responseParser = new ResponseParser(this);
        typefaceSemiBold = new ActivityHelperImpl(this).createTypeFace(FONT_TYPE_SEMI_BOLD);
    }

    public void initUI() {
        txtHeader = (TextView) findViewById(R.id.txt_header);
        txtNotificationCount = (TextView) findViewById(R.id.txt_notification_count);
        ibtnLeft = (ImageButton) findViewById(R.id.ibtn_left);
        ibtnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_bar_color));
    }

    public void displayToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void displayLongToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void goToActivity(Activity activity, Class<?> activityClass, Bundle bundle) {
        Intent intent = new Intent(activity, activityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Masks all but the last four digits: "1234567890123456" gives "xxxx xxxx xxxx 3456".
     */
    public String getFormattedCardNo(String cardNumber) {
        if (cardNumber != null && cardNumber.length() >= 4) {
            return "xxxx xxxx xxxx " + cardNumber.substring(cardNumber.length() - 4);
        }
        return cardNumber;
    }
}
