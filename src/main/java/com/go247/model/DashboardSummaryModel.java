/*
 * One dashboard entry: a date as a long, a trip count and earnings.
 */
package com.go247.model;

public class DashboardSummaryModel {
    private long date;
    private int tripCount;
    private double earnings;

    public long getDate() {
        return date;
    }

    public int getTripCount() {
        return tripCount;
    }

    public double getEarnings() {
        return earnings;
    }
}
