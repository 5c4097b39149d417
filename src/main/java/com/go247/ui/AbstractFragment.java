package com.go247.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.go247.R;
import com.go247.app.SlidingFragmentActivity;
import com.go247.networking.ResponseParser;
import com.go247.utils.AppConstants;
import com.go247.utils.AppPreferenceManager;
import com.go247.utils.Logger;

/**
 * A screen under the common header: its title, the year spinner and the header's buttons.
 */
public abstract class AbstractFragment extends Fragment implements AppConstants {
    protected AppPreferenceManager appPreferenceManager;
    protected ResponseParser responseParser;
    protected TextView txtHeader;
    protected Spinner spnYear;
    protected ImageButton ibtnRight, ibtnRefresh;
    protected Typeface typefaceRegularRound;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        appPreferenceManager = new AppPreferenceManager(context);
        responseParser = new ResponseParser(context);
        typefaceRegularRound = new ActivityHelperImpl((Activity) context).createTypeFace(FONT_TYPE_REGULAR);
    }

    public void initUI(View view) {
        txtHeader = (TextView) view.findViewById(R.id.txt_header);
        spnYear = (Spinner) view.findViewById(R.id.spn_year);
        ibtnRight = (ImageButton) view.findViewById(R.id.ibtn_right);
        ibtnRefresh = (ImageButton) view.findViewById(R.id.ibtn_refresh);
        // The header's menu button opens the sliding menu of the screen's host.
        view.findViewById(R.id.ibtn_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof SlidingFragmentActivity) {
                    ((SlidingFragmentActivity) getActivity()).getSlidingMenu().showMenu();
                }
            }
        });
    }

    /**
     * A screen that is only the common header with the given title.
     */
    protected View inflateHeaderScreen(LayoutInflater inflater, ViewGroup container, int titleResId) {
        View view = inflater.inflate(R.layout.fragment_header_screen, container, false);
        initUI(view);
        txtHeader.setText(titleResId);
        return view;
    }

    /**
     * Shows the driver's last known GPS position in the given view.
     */
    protected void showDriverPosition(TextView txtPosition) {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                txtPosition.setText(getString(R.string.driver_position_format, location.getLatitude(), location.getLongitude()));
            }
        } catch (SecurityException e) {
            Logger.debug("Location permission missing: " + e.getMessage());
        }
    }

    /**
     * A screen that is gone by the time a reply arrives shows nothing.
     */
    public void displayToastMessage(String message) {
        if (isAdded()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
