/*
 * Shows the booking screen with its header text and lets the map child fragment in map_container
 * be removed on demand.
 */
package com.go247.fragment.passenger;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.go247.R;
import com.go247.ui.AbstractFragment;

/**
 * The rider's booking screen, whose map is a child fragment in its map container.
 */
public class BookACarFragment extends AbstractFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_a_car, container, false);
        initUI(view);
        txtHeader.setText(R.string.book_a_car);
        return view;
    }

    public void removeMapFragment() {
        Fragment mapFragment = getChildFragmentManager().findFragmentById(R.id.map_container);
        if (mapFragment != null) {
            // commitAllowingStateLoss lets the removal run even after the state is saved, where
            // commit would throw. When no map is present there is nothing to do.
            getChildFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
        }
    }
}
