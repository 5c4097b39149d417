package com.go247.fragment.driver;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.go247.R;
import com.go247.adapter.DashboardSummaryAdapter;
import com.go247.model.DashboardModel;
import com.go247.model.DashboardSummaryModel;
import com.go247.networking.ApiCallAsyncTask;
import com.go247.networking.ApiCallAsyncTaskDelegate;
import com.go247.networking.AsyncTaskForRequest;
import com.go247.ui.AbstractFragment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DashboardWeeklyFragment extends AbstractFragment {
    private View view;
    private Activity activity;
    private ListView lvSummary;
    private TextView txtNoData;

    private String summaryType,selectedYear,summaryTitleDateFormat;
    private int start = 0;
    private boolean loadMore = true;
    private int listPosition = 0;
    private int length = 10;

    private DashboardSummaryAdapter dashboardSummaryAdapter;
    private ArrayList<DashboardSummaryModel> dashboardSummaryListModel;
    /**
     * The reply awaited for the last request; a reply to an earlier one, sent before the list was
     * reset, is dropped.
     */
    private DashboardSummaryApiCallResult awaitedApiCallResult;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_summary_dashboard, null);
        activity = getActivity();
        dashboardSummaryListModel = new ArrayList<>();

        initView(view);


        //set Summary type
        summaryType="WEEK";

        setListeners();
        DashboardSummary();


        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void initView(View view){
        super.initUI(view);
        lvSummary = (ListView) view.findViewById(R.id.lv_summary);
        txtNoData = (TextView) view.findViewById(R.id.txt_no_data);

        txtHeader.setText(getResources().getString(R.string.menu_dashboard));
        ibtnRight.setVisibility(View.GONE);
        ibtnRefresh.setVisibility(View.GONE);
        spnYear.setVisibility(View.VISIBLE);

        selectedYear=appPreferenceManager.getSelectedYear();
    }

    private void setListeners() {
        lvSummary.setOnScrollListener(new SummaryListScrollListener());
        spnYear.setOnItemSelectedListener(new SelectionYearOnClickListener());
    }

    /**
     * Sets the type and title format, then clears paging so the request starts at offset 0.
     */
    private void DashboardSummary() {
        summaryType = "WEEK";
        summaryTitleDateFormat="MMMM dst, yyyy ";
        resetSummaryList();
        getDashboardSummaryDetailsApi();
    }

    /**
     * Newest year first, so selection 0 is the current year. In 2018 the list is 2018, 2017, 2016.
     */
    private void setSpinnerYearAdapter() {
        // years from 2016 to current year
        ArrayList<String> years = new ArrayList<>();
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = STARTING_YEAR; i <= thisYear; i++) {
            years.add(Integer.toString(i));
        }
        Collections.reverse(years); // year are to be listed in reverse order

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_dropdown_item, years);
        spnYear.setAdapter(adapter);
        spnYear.setSelection(0);
    }

    private void hideViews(boolean isData) {
        // Passing true shows the no-data text and also resets the paging state.
        if (isData) {
            resetSummaryList();
            txtNoData.setVisibility(View.VISIBLE);
            lvSummary.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.GONE);
            lvSummary.setVisibility(View.VISIBLE);
        }
    }

    private void getDashboardSummaryDetailsApi() {
        ApiCallAsyncTask apiCallAsyncTask = AsyncTaskForRequest.getDashboardSummaryApiTask(start,length,summaryType,selectedYear,activity, awaitedApiCallResult = new DashboardSummaryApiCallResult());
        apiCallAsyncTask.execute(apiCallAsyncTask);
    }

    /**
     * Called after every page with the whole accumulated list, not just the new rows.
     */
    private void setAdapter() {
        dashboardSummaryAdapter = new DashboardSummaryAdapter(activity, dashboardSummaryListModel,summaryTitleDateFormat);
        lvSummary.setAdapter(dashboardSummaryAdapter);
        lvSummary.setSelection(listPosition);
    }


    private void resetSummaryList() {
        start = 0;
        loadMore = true;
        listPosition = 0;
        if (dashboardSummaryListModel != null) {
            dashboardSummaryListModel.clear();
        }
    }

    public void setSpinnerYearHeight(){
        try {
            // Reads Spinner's private popup by reflection. The cast only succeeds in dropdown
            // mode, and any failure leaves the height unchanged.
            Field popup = Spinner.class.getDeclaredField("mPopup");
            popup.setAccessible(true);
            android.widget.ListPopupWindow popupWindow = (android.widget.ListPopupWindow) popup.get(spnYear);
            // ListPopupWindow height is in pixels.
            popupWindow.setHeight(500);
        }
        catch (NoClassDefFoundError e) {
            // silently fail...
        }
        catch (ClassCastException e) {
        }
        catch (NoSuchFieldException e) {
        }
        catch (IllegalAccessException e) {
        }
    }

    private class DashboardSummaryApiCallResult implements ApiCallAsyncTaskDelegate{
        @Override
        public void apiCallResult(String dashboardSummaryDetailsResponse) {
            if (dashboardSummaryDetailsResponse != null && this == awaitedApiCallResult) {
                // A server HTML page is treated as a failure. The list and paging state are left
                // as they were.
                if (dashboardSummaryDetailsResponse.contains("<!DOCTYPE html>")) {
                    displayToastMessage(activity.getResources().getString(R.string.something_went_wrong));
                } else {
                    DashboardModel dashboardModelList = responseParser.getDriverDashboardModel(dashboardSummaryDetailsResponse);
                    ArrayList<DashboardSummaryModel> tempModels = dashboardModelList.getDashboardSummary();
                    // A null summary ends paging without changing what is shown.
                    if (tempModels == null) {
                        loadMore = false;
                    } else {
                        // Only an empty first page shows the no-data text. An empty later page
                        // leaves the list visible.
                        if (tempModels.size() == 0 && start == 0)
                            hideViews(true);
                        else
                            hideViews(false);
                        dashboardSummaryListModel.addAll(tempModels);
                        setAdapter();
                        loadMore = true;
                    }
                }
            }
        }
    }


    public class SelectionYearOnClickListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Any year selection restarts the weekly summary from the first page.
            if(summaryType.trim().equalsIgnoreCase("WEEK")){
                selectedYear = spnYear.getSelectedItem().toString();
                DashboardSummary();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) { }
    }

    private class SummaryListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) { }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Fires once the last visible row is at or one row short of the end. For example,
            // first=5, visible=5, total=10 gives 11 > 10.
            if ((firstVisibleItem + 1 + visibleItemCount) > totalItemCount) {
                // A page counts as full only if it added at least 10 rows beyond start, matching
                // length. For example, start=10 and size=20 fetches again, but start=10 and
                // size=17 stops. Clearing loadMore blocks further requests from later onScroll
                // calls until the requested page arrives.
                if (dashboardSummaryListModel != null && loadMore && (dashboardSummaryListModel.size() - start) > 9) {
                    // setAdapter builds a new adapter, which jumps the list to the top, so this
                    // row is restored after the next page arrives.
                    listPosition = firstVisibleItem + 1;
                    // The offset for the next page is the number of rows already held.
                    start = dashboardSummaryListModel.size();
                    getDashboardSummaryDetailsApi();
                    loadMore = false;
                }
            }
        }
    }
}
