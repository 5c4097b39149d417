/*
 * Hosts the driver dashboard as three tabs, daily, weekly and monthly, each a child fragment in a
 * ViewPager that the TabLayout follows, with a year spinner in the shared header. Picking a year
 * stores it through appPreferenceManager, rebuilds the pager with new page fragments and returns
 * to the tab that was showing. The pager gets its adapter only in that selection handler, so the
 * tabs are first filled when the spinner reports a selection.
 */
package com.go247.fragment.driver;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.go247.R;
import com.go247.adapter.DashboardViewPagerAdapter;
import com.go247.ui.AbstractFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DashboardTabFragment extends AbstractFragment {

    private DashboardViewPagerAdapter adapter;

    private Toolbar toolbar;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Follows the tab: position 0 is daily, 1 is weekly and any other position is monthly.
     */
    private String summaryType;
    /**
     * Page index read when a year is picked, used to restore the same tab after the pages are
     * rebuilt.
     */
    private int currentItem;
    String selectedYear;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_dashboard_tab, container, false);
        initView(v);
        setSpinnerYearAdapter();
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps summaryType in step with the page swiped to; the year handler recomputes
                // it from the pager's current item.
                if (position == 0) {
                    summaryType = "DAY";

                } else if (position == 1) {
                    summaryType = "WEEK";

                } else {
                    summaryType = "MONTH";

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        return v;
    }

    public void initView(View view) {
        super.initUI(view);
        txtHeader.setVisibility(View.VISIBLE);
        spnYear.setVisibility(View.VISIBLE);
        txtHeader.setText(getResources().getString(R.string.menu_dashboard));
        viewPager = (ViewPager) view.findViewById(R.id.vp_dashboard);
        tabLayout = (TabLayout) view.findViewById(R.id.tl_dashboard);
        tabLayout.setupWithViewPager(viewPager);
        spnYear.setOnItemSelectedListener(new SelectionYearOnClickListener());
    }

    /**
     * Builds a fresh adapter on the child fragment manager with new daily, weekly and monthly
     * fragments in that order, which is the order the position checks rely on.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new DashboardViewPagerAdapter(getChildFragmentManager());
        adapter.addFragment(new DashboardDailyFragment(), getResources().getString(R.string.daily));
        adapter.addFragment(new DashboardWeeklyFragment(), getResources().getString(R.string.weekly));
        adapter.addFragment(new DashboardMonthlyFragment(), getResources().getString(R.string.monthly));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void setSpinnerYearAdapter() {
        ArrayList<String> years = new ArrayList<String>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The current year is stored before the list is built, so the stored year matches position
        // 0, which is selected below.
        appPreferenceManager.setSelectedYear(String.valueOf(thisYear));
        for (int i = STARTING_YEAR; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }
        Collections.reverse(years);
        // The closed spinner uses this app's layout, and the dropdown rows use the platform
        // layout.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.dashboard_spinner_year, years);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnYear.setAdapter(adapter);
        spnYear.setSelection(0);
    }

    public class SelectionYearOnClickListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The current page is read before setupViewPager replaces the adapter, so the tab that
            // was open can be restored.
            currentItem = viewPager.getCurrentItem();
            if(currentItem == 0) {
                summaryType="DAY";

            } else if (currentItem == 1) {
                summaryType="WEEK";
            } else {
                summaryType="MONTH";
            }

            // Each branch stores the chosen year, reads it back into selectedYear, rebuilds the
            // pages and shows the tab that was open. The weekly and monthly branches set the page
            // after the new adapter is in place.
            if (summaryType.trim().equalsIgnoreCase("DAY")) {
                appPreferenceManager.setSelectedYear(spnYear.getSelectedItem().toString());
                selectedYear=appPreferenceManager.getSelectedYear();
                viewPager.setCurrentItem(0);
                setupViewPager(viewPager);
                adapter.notifyDataSetChanged();

            } else if (summaryType.trim().equalsIgnoreCase("WEEK")) {
                appPreferenceManager.setSelectedYear(spnYear.getSelectedItem().toString());
                selectedYear=appPreferenceManager.getSelectedYear();
                setupViewPager(viewPager);
                viewPager.setCurrentItem(1);
                adapter.notifyDataSetChanged();

            } else if (summaryType.trim().equalsIgnoreCase("MONTH")) {
                appPreferenceManager.setSelectedYear(spnYear.getSelectedItem().toString());
                selectedYear=appPreferenceManager.getSelectedYear();
                setupViewPager(viewPager);
                viewPager.setCurrentItem(2);
                adapter.notifyDataSetChanged();

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}
