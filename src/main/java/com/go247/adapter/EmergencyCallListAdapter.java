/*
 * Binds contacts into the platform two-line list item, showing the contact name in text1 and the
 * number in text2.
 */
package com.go247.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.go247.model.ContactModel;

import java.util.ArrayList;

/**
 * A row a contact: name over number.
 */
public class EmergencyCallListAdapter extends ArrayAdapter<ContactModel> {

    public EmergencyCallListAdapter(Activity activity, ArrayList<ContactModel> contactList) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1, contactList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Calling super first reuses convertView when one is given and fills text1 with toString,
        // which is then overwritten.
        View row = super.getView(position, convertView, parent);
        ContactModel contactModel = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(contactModel.getContactName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(contactModel.getContactNumber());
        return row;
    }
}
