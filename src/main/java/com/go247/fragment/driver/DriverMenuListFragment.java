/*
 * Builds the driver's side menu from the driver_menu_items string array, marks one row as chosen
 * and passes each chosen position to the MenuSelectedListener given at construction. Taps and
 * outside calls both go through setMenuItem, which keeps the checked row, selectedItem and the
 * listener in step. A broadcast receiver is registered with the view and removed with it. Each
 * broadcast it gets rewrites the notification row's label with a badge count.
 */
package com.go247.fragment.driver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.go247.R;
import com.go247.listeners.MenuSelectedListener;
import com.go247.utils.AppConstants;
import com.go247.utils.AppPreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The driver's menu: the name, then a row a screen (0 jobs, 1 dashboard, 2 job details,
 * 3 notifications, 4 support, 5 settings). A tap hands the row to the listener.
 */
public class DriverMenuListFragment extends Fragment implements AppConstants {
    private final MenuSelectedListener menuSelectedListener;
    /**
     * The row to check when the view is built; setMenuItem keeps it current so a rebuilt view
     * checks the last choice.
     */
    private int selectedItem;
    private TextView txtUserName;
    private ListView lvMenu;
    /**
     * Unbadged labels, never changed after loading, so setNotificationCount starts from the plain
     * text rather than from a label that already has a badge.
     */
    private String[] menuItems;
    private ArrayAdapter<String> menuAdapter;
    private final BroadcastReceiver badgeCountBroadcastReceiver = new BadgeCountBroadcastReceiver();

    public DriverMenuListFragment(MenuSelectedListener menuSelectedListener, int selectedItem) {
        this.menuSelectedListener = menuSelectedListener;
        this.selectedItem = selectedItem;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_driver_menu_list, container, false);
        txtUserName = (TextView) view.findViewById(R.id.txt_user_name);
        lvMenu = (ListView) view.findViewById(R.id.lv_menu);
        menuItems = getResources().getStringArray(R.array.driver_menu_items);
        // The adapter gets its own ArrayList because the list from Arrays.asList has a fixed size,
        // and the remove and insert in setNotificationCount would throw on it.
        menuAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1,
                new ArrayList<>(Arrays.asList(menuItems)));
        lvMenu.setAdapter(menuAdapter);
        lvMenu.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lvMenu.setItemChecked(selectedItem, true);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                setMenuItem(position);
            }
        });
        setProfileData();
        // It is registered on the application context here and unregistered in onDestroyView, so
        // each created view holds one registration that is paired with one removal.
        getActivity().getApplicationContext().registerReceiver(badgeCountBroadcastReceiver, new IntentFilter(BADGE_COUNT_BROADCAST));
        return view;
    }

    @Override
    public void onDestroyView() {
        getActivity().getApplicationContext().unregisterReceiver(badgeCountBroadcastReceiver);
        super.onDestroyView();
    }

    /**
     * Selects a row as a tap on it would.
     */
    public void setMenuItem(int position) {
        selectedItem = position;
        // Before onCreateView there is no list, but the position is still stored for it and the
        // listener is still told.
        if (lvMenu != null) {
            lvMenu.setItemChecked(position, true);
        }
        menuSelectedListener.onMenuSelected(position);
    }

    public void setProfileData() {
        // Does nothing until the view exists; otherwise it rewrites the name from the stored first
        // and last name, joined by one space.
        if (txtUserName != null) {
            AppPreferenceManager appPreferenceManager = new AppPreferenceManager(getActivity());
            txtUserName.setText(appPreferenceManager.getFirstName() + " " + appPreferenceManager.getLastName());
        }
    }

    /**
     * Shows the count beside the notifications row; 0 shows none.
     */
    public void setNotificationCount(int count) {
        if (menuAdapter != null) {
            String label = menuItems[NOTIFICATION_COUNT_DRIVER_POSITION];
            // Replaces the row at NOTIFICATION_COUNT_DRIVER_POSITION by removing it and inserting
            // at the same index, so every other row keeps its place. A count of 0 or less puts
            // back the plain label.
            menuAdapter.remove(menuAdapter.getItem(NOTIFICATION_COUNT_DRIVER_POSITION));
            menuAdapter.insert(count > 0 ? getString(R.string.menu_badge_format, label, count) : label,
                    NOTIFICATION_COUNT_DRIVER_POSITION);
        }
    }

    private class BadgeCountBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the BADGE_COUNT extra reads as 0 and so clears the badge.
            setNotificationCount(intent.getIntExtra(BADGE_COUNT, 0));
        }
    }
}
