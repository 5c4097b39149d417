/*
 * Inflates the advance-job layout, lets the base initUI bind the shared header, sets the title and
 * keeps the no-data text view. showNoDataMessage needs onCreateView to have run first.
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
 * Ride-later jobs; with none, the no-data text.
 */
public class AdvanceJobListFragment extends AbstractFragment {
    private TextView txtNoData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advance_job_list, container, false);
        initUI(view);
        txtHeader.setText(R.string.advance_jobs);
        txtNoData = (TextView) view.findViewById(R.id.txt_no_data);
        return view;
    }

    public void showNoDataMessage(int count) {
        // Any non-zero count, including a negative one, hides the text.
        txtNoData.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }
}
