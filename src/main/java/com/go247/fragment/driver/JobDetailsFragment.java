/*
 * Shows the job details screen by passing the menu_job_details string to the base class's
 * inflateHeaderScreen, and adds nothing of its own.
 */
package com.go247.fragment.driver;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.go247.R;
import com.go247.ui.AbstractFragment;

public class JobDetailsFragment extends AbstractFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateHeaderScreen(inflater, container, R.string.menu_job_details);
    }
}
