/*
 * Checks two ways stored data changes the app: the tenant's feature flags read through
 * ControllerTenant, and the text colours that layouts take once the event service has stored the
 * event.
 */
package br.com.qx3.sunset.event;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.tenant.ControllerTenant;
import br.com.qx3.sunset.model.tenant.Tenant;
import br.com.qx3.sunset.service.firebase.event.FirebaseServiceEvent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AndroidHost;

import static org.junit.Assert.assertEquals;

public class TenantAndColoursTest extends AppTest {

    private static String flags(ControllerTenant c) {
        // Register, social login, first-access profile, hide about-app, in that order, so one
        // string compares all four.
        return Arrays.asList(c.hasRegister(), c.hasLoginSocial(), c.showProfileFirstAccess(), c.hideAboutApp()).toString();
    }

    @Test
    public void tenantFlagsDefaultThenComeFromTheOneStoredTenant() {
        ControllerTenant controller = new ControllerTenant(Robolectric.buildActivity(Activity.class).get());
        // With no tenant stored, the controller gives these defaults.
        assertEquals("[true, true, true, false]", flags(controller));
        Tenant tenant = new Tenant();
        tenant.hasRegister = tenant.hasSocialLogin = tenant.showProfileFirstAccess = false;
        tenant.hideAboutApp = true;
        controller.saveTenant(tenant);
        assertEquals("[false, false, false, true]", flags(controller));
        // Saving null keeps the tenant already stored.
        controller.saveTenant(null);
        assertEquals("[false, false, false, true]", flags(controller));
        Tenant other = new Tenant();
        other.hasSocialLogin = false;
        // The fields left unset on a new Tenant read back as the defaults, and it replaces the
        // earlier tenant instead of adding a row.
        controller.saveTenant(other);
        assertEquals("[true, false, true, false]", flags(controller));
        assertEquals(1, Tenant.listAll(Tenant.class).size());
    }

    private static String colours(Activity activity) {
        // New views are inflated on each call, so each reading shows the colours in force at that
        // moment.
        View item = LayoutInflater.from(activity).inflate(R.layout.programming_item, null);
        View profile = LayoutInflater.from(activity).inflate(R.layout.activity_view_profile, null);
        TextView title = item.findViewById(R.id.txt_programming_title);
        TextView office = profile.findViewById(R.id.txt_profile_office);
        // Masking with 0xFFFFFF drops the alpha byte, so 0xFF37474F prints as #37474F.
        return String.format("#%06X #%06X #%06X", 0xFFFFFF & title.getCurrentTextColor(),
                0xFFFFFF & ((TextView) profile.findViewById(R.id.txt_profile_name)).getCurrentTextColor(), 0xFFFFFF & office.getCurrentTextColor());
    }

    @Test
    public void eventTextTakesTheEventsColoursOnceStoredAndTheAppsBefore() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Before the event service runs, the app's own colours apply.
        assertEquals("#37474F #37474F #FF8F00", colours(activity));
        activity.startService(new Intent(activity, FirebaseServiceEvent.class));
        AndroidHost.settle();
        assertEquals("#1565C0 #1565C0 #EF6C00", colours(activity));
    }
}
