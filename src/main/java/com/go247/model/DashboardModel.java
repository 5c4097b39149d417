/*
 * Wraps the list of dashboard summaries, which is null when nothing filled it.
 */
package com.go247.model;

import java.util.ArrayList;

public class DashboardModel {
    private ArrayList<DashboardSummaryModel> dashboardSummary;

    public ArrayList<DashboardSummaryModel> getDashboardSummary() {
        return dashboardSummary;
    }
}
