/*
 * Drives RequestScheduleReservation against the backend's schedule/reservation endpoint. It checks
 * what reaches the result callback and what ends up in the local Schedule and ScheduleUser tables.
 * reserve builds the request for one ScheduleId with a local option and title, and stored
 * summarises the saved workshop-seats schedule with its user ids. Covered cases are a place
 * reserved and a full schedule. With queue false the full schedule triggers overbooking, yet it is
 * still saved; with queue true the server's error is passed on. A result without a schedule id
 * becomes an error and nothing is saved.
 */
package br.com.qx3.sunset.request;

import android.app.Activity;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.controller.scheduling.ControllerSchedule;
import br.com.qx3.sunset.model.scheduling.Schedule;
import br.com.qx3.sunset.model.scheduling.ScheduleUser;
import br.com.qx3.sunset.service.request.RequestScheduleReservation;
import br.com.qx3.sunset.service.result.ResultScheduleReservation;
import br.com.qx3.sunset.utils.ApiUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class ScheduleReservationTest extends AppTest {

    private final List<String> out = new ArrayList<>();

    /**
     * Each callback appends one string; overbooking includes the schedule's count and limit so the
     * assertion shows how full it was.
     */
    private final ResultScheduleReservation result = new ResultScheduleReservation() {
        public void finishSave(int code) { out.add("saved " + code); }
        public void overbooking(Schedule s) { out.add("overbooking " + s.scheduleId + " " + s.userCount + "/" + s.scheduleLimit); }
        public void noConnection() { out.add("noConnection"); }
        public void unauthorized() { out.add("unauthorized"); }
        public void onError(String m) { out.add("error " + m); }
    };

    private void reserve(String scheduleId, boolean queue) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Schedule schedule = new Schedule();
        // These fields are set only on the local schedule, not sent as pairs; stored shows they
        // are kept on the saved row.
        schedule.scheduleOptionId = "option-1";
        schedule.parentTitle = "Hands-on: first app";
        new RequestScheduleReservation(activity, "Loading", Collections.singletonList(new BasicNameValuePair("ScheduleId", scheduleId)),
                result, schedule, queue).execute(ApiUtils.getApiPath(activity) + "schedule/reservation");
        AndroidHost.settle();
        // The dialog is dismissed, not cancelled: cancelling would finish the screen.
        assertFalse(activity.isFinishing());
    }

    private String stored() {
        // get(0) needs one saved workshop-seats row; the call throws if none was stored.
        Schedule s = Schedule.find(Schedule.class, "schedule_id = ?", "workshop-seats").get(0);
        List<String> users = new ArrayList<>();
        for (ScheduleUser u : ScheduleUser.find(ScheduleUser.class, "schedule_id = ?", "workshop-seats")) {
            users.add(u.userId);
        }
        // Format: option id, title, userCount/scheduleLimit, then the ids of the saved schedule
        // users.
        return s.scheduleOptionId + " " + s.parentTitle + " " + s.userCount + "/" + s.scheduleLimit + " " + users;
    }

    @Test
    public void aPlaceIsReservedAndTheScheduleSaved() throws Exception {
        reserve("workshop-seats", false);
        assertEquals("[saved 15]", out.toString());
        assertEquals("option-1 Hands-on: first app 2/2 [u-joao, u-maria]", stored());
    }

    @Test
    public void aFullScheduleIsOverbookedUnlessQueueingAndStillSaved() throws Exception {
        // Adds u-ana to the remote schedule before reserving, so that the schedule is full when
        // the reservation runs.
        FirebaseUtils.getFirebase(RuntimeEnvironment.getApplication()).child("schedules/YOUR_TENANT_ID/workshop-seats/users/u-ana").setValue("Ana");
        AndroidHost.settle();
        reserve("workshop-seats", false);
        // Even when overbooked, the schedule as the server holds it, including u-ana, is saved
        // locally.
        assertEquals("option-1 Hands-on: first app 2/2 [u-ana, u-joao]", stored());
        reserve("workshop-seats", true);
        // Only two entries: the first run's overbooking, then the queued run's error with the
        // server's message.
        assertEquals("[overbooking workshop-seats 2/2, error No places left]", out.toString());
    }

    @Test
    public void aResultWithoutScheduleIdIsAnErrorWithTheServersMessage() throws Exception {
        reserve("no-such-schedule", false);
        assertEquals("[error Unknown schedule]", out.toString());
        // Nothing is saved when the result carries no schedule id.
        assertEquals(0, Schedule.listAll(Schedule.class).size());
        // parseSchedule likewise returns null for a JSON object whose ScheduleId is null.
        assertNull(new ControllerSchedule(RuntimeEnvironment.getApplication()).parseSchedule("option-1", "t", new JSONObject("{\"ScheduleId\":null}")));
    }
}
