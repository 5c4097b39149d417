package com.go247.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.go247.AppTestSupport;
import com.go247.R;
import com.go247.fragment.driver.CurrentJobsFragment;
import com.go247.location.LocationTracker;
import com.go247.networking.BadgeCountService;
import com.go247.socket.SocketHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DriverMenuActivityTest extends AppTestSupport {

    private DriverMenuActivity start() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<DriverMenuActivity> controller = Robolectric.buildActivity(DriverMenuActivity.class).setup();
        return controller.get();
    }

    @Test
    public void startRegistersConnectsAndShowsTheCurrentJobUnderTheMenu() {
        loginDriver().setDriverOnDutyStatus(true);
        DriverMenuActivity activity = start();

        waitFor("device token at the server", () -> server.getUser("D1").has("deviceType"));
        assertEquals("push-token-D1", server.getUser("D1").get("deviceToken").getAsString());
        waitFor("socket registered", () -> SocketHelper.getInstance(app).isRegistedred());
        Intent service1 = shadowOf(app).getNextStartedService();
        Intent service2 = shadowOf(app).getNextStartedService();
        assertEquals(BadgeCountService.class.getName(), service1.getComponent().getClassName());
        assertEquals(LocationTracker.class.getName(), service2.getComponent().getClassName());

        CurrentJobsFragment jobs = (CurrentJobsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitFor("current job", () -> jobs.tourDetailModel != null);
        assertEquals("Yaba Market", ((TextView) jobs.getView().findViewById(R.id.txt_pickup_value)).getText().toString());

        ListView menu = (ListView) activity.findViewById(R.id.lv_menu);
        assertEquals(6, menu.getAdapter().getCount());
        assertEquals("Ade Bello", ((TextView) activity.findViewById(R.id.txt_user_name)).getText().toString());
        // Robolectric records started services; the host runs this one as the system would.
        Robolectric.buildService(BadgeCountService.class, service1).create().startCommand(0, 1);
        waitFor("badge", () -> "Notifications (2)".equals(menu.getAdapter().getItem(3)));
    }
}
