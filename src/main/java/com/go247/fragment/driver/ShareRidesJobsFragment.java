/*
 * Shows the share rides screen with its header and a text view, which setLocationPermissionDriver
 * hands to the base class's showDriverPosition.
 */
package com.go247.fragment.driver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.go247.R;
import com.go247.ui.AbstractFragment;

/**
 * The share ride in progress, with the driver's position.
 */
public class ShareRidesJobsFragment extends AbstractFragment {
    public TextView mapCurrentBooking;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_rides_jobs, container, false);
        initUI(view);
        txtHeader.setText(R.string.share_rides);
        mapCurrentBooking = (TextView) view.findViewById(R.id.txt_driver_position);
        return view;
    }

    /**
     * Before onCreateView, mapCurrentBooking is still null, and showDriverPosition receives that
     * null.
     */
    public void setLocationPermissionDriver() {
        showDriverPosition(mapCurrentBooking);
    }
}
