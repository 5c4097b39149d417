package com.go247.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

/**
 * Spinner rows of plain text; the selected item is the text itself.
 */
public class CountryCodeAdapterAlternate extends ArrayAdapter<String> {

    public CountryCodeAdapterAlternate(Activity activity, String[] items) {
        super(activity, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
