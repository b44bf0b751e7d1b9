/*
 * Covers the personal schedule. The menu and calendar for event sunset2027 are loaded through the
 * Firebase services, ControllerMySchedule lists the scheduled programming rows, and
 * MyScheduleProgrammingAdapter draws them. load must run before a test reads agenda, mySchedule or
 * loaded; it takes the first menu item as the agenda and the last as the my-schedule item. Writes
 * made through database play the backend's part, and shown settles before listing so that the
 * listeners have copied them. Local adds and cancels not yet sent stay pending and win over each
 * sync, while synced entries follow the database.
 */
package br.com.qx3.sunset.schedule;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.adapter.my_schedule.MyScheduleProgrammingAdapter;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.controller.programming.ControllerPlenary;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;
import br.com.qx3.sunset.model.plenary.Plenary;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.service.firebase.menu.FirebaseServiceMenu;
import br.com.qx3.sunset.service.firebase.my_schedule.FirebaseServiceMySchedule;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DatabaseServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.AndroidHost;

import static org.junit.Assert.assertEquals;

public class MyScheduleTest extends AppTest {

    /**
     * Common prefix of the event's programming content; content names and item ids are appended to
     * it.
     */
    private static final String EVENT = "contentDataProgramming/YOUR_TENANT_ID/sunset2027/";

    private final Application app = RuntimeEnvironment.getApplication();
    private final ControllerMySchedule controller = new ControllerMySchedule(app);
    private final DatabaseReference database = FirebaseUtils.getFirebase(app);
    /**
     * First and last entries of the event menu, set by load.
     */
    private MenuItem agenda;
    private MenuItem mySchedule;
    /**
     * Counts loadedFinish calls; it keeps rising on later syncs, not only during the first load.
     */
    private int loaded;

    private void load() throws Exception {
        app.startService(new Intent(app, FirebaseServiceMenu.class).putExtra("PARAM_EVENT_ID", "sunset2027"));
        AndroidHost.settle();
        List<MenuItem> menu = new ControllerMenu(app).getMenuItems("sunset2027");
        agenda = menu.get(0);
        // The my-schedule entry is taken to be the last menu item.
        mySchedule = menu.get(menu.size() - 1);
        new FirebaseServiceMySchedule(app).loadMySchedule(mySchedule, new FirebaseServiceMySchedule.LoadedService() {
            @Override
            public void loadedFinish() {
                loaded++;
            }
        });
        AndroidHost.settle();
    }

    /** What the backend writes when Maria schedules the item from another device. */
    private void scheduleElsewhere(String content, String item) {
        // Two writes: the queue under the content item, then the calendar entry keyed by item id
        // under u-maria.
        database.child(EVENT + content + "/items/" + item + "/queue").setValue(Arrays.asList("u-maria"));
        Map<String, Object> entry = new HashMap<>();
        entry.put("type", "PROGRAMMING");
        entry.put("contentId", EVENT + content);
        database.child("contentDataCalendar/YOUR_TENANT_ID/sunset2027/u-maria/" + item).setValue(entry);
    }

    /** The agenda item as the agenda list holds it. */
    private Programming item(String id) {
        return new ControllerPrograming(app).parseProgramming(agenda, DatabaseServer.read(app, EVENT + "agenda/items/" + id), null);
    }

    private List<String> shown(List<Plenary> plenaries, String day) throws Exception {
        // Settles first so that writes made just before are picked up by the listeners.
        AndroidHost.settle();
        List<String> ids = new ArrayList<>();
        for (MyScheduleProgramming row : controller.getMySchedule(agenda, plenaries, day, "PROGRAMMING")) {
            ids.add(row.programmingId);
        }
        return ids;
    }

    @Test
    public void theCalendarIsCopiedWithItsRoomsAndListedAsScheduledRowsUntilItIsEmptied() throws Exception {
        load();
        // A single load ends with three loadedFinish calls; the fourth comes after the calendar is
        // emptied.
        assertEquals(3, loaded);
        // The copied calendar brings one room with it, read through the my-schedule item.
        assertEquals(1, new ControllerPlenary(app).getPlenaries(mySchedule).size());
        List<MyScheduleProgramming> rows = controller.getMySchedule(mySchedule, null, null, "PROGRAMMING");
        assertEquals("cloud", rows.get(0).programmingId);

        // The workshop (row 1) is happening now.
        MyScheduleProgrammingAdapter adapter = new MyScheduleProgrammingAdapter(app, rows, new ArrayList<>(Arrays.asList(1)), null);
        // Drawing row 0 gives its title, the scheduled mark, the remove label and its first room.
        View row = adapter.getView(0, null, new FrameLayout(app));
        assertEquals("Cloud without tears", ((TextView) row.findViewById(R.id.txt_programming_title)).getText().toString());
        assertEquals("In my schedule", ((TextView) row.findViewById(R.id.txt_programming_observation)).getText().toString());
        assertEquals("Remove from my schedule", ((TextView) row.findViewById(R.id.btn_programming_schedule)).getText().toString());
        assertEquals("Main stage", ((TextView) ((LinearLayout) row.findViewById(R.id.lnt_programming_plenaries)).getChildAt(0)).getText().toString());

        // A row drawn before its item was removed no longer reaches the click listener (null here),
        // and the mark moves with its row.
        row = adapter.getView(2, null, new FrameLayout(app));
        // Removing item 0 shifts the remaining rows, while the view drawn before still holds its
        // old button.
        adapter.removeItem(0);
        // Clicking that stale button must not change the adapter, so the count stays at 2.
        row.findViewById(R.id.btn_programming_schedule).performClick();
        assertEquals(2, adapter.getCount());
        // The marked workshop moved from index 1 to 0 and keeps its Happening now label.
        assertEquals("Happening now", ((TextView) adapter.getView(0, null, new FrameLayout(app)).findViewById(R.id.txt_programming_observation)).getText().toString());

        // Clearing the whole user calendar empties the list and triggers one more loadedFinish.
        database.child("contentDataCalendar/YOUR_TENANT_ID/sunset2027/u-maria").setValue(null);
        assertEquals(new ArrayList<String>(), shown(null, null));
        assertEquals(4, loaded);
    }

    @Test
    public void changesNotYetSentSurviveEverySyncWhileSentOnesFollowTheDatabase() throws Exception {
        load();
        // A local add and a local cancel, neither sent yet, both stay pending.
        controller.addScheduleProgrammingItem(item("opening"));
        controller.cancelScheduleProgrammingItem(item("cloud"));
        // opening shows and cloud is gone while their changes are pending.
        assertEquals(Arrays.asList("opening", "kotlin", "closing"), shown(null, null));

        // The calendar still holds cloud: the sync must not bring back the cancel not yet sent.
        scheduleElsewhere("agenda", "mobile");
        // mobile arrives by sync, while cloud stays cancelled.
        assertEquals(Arrays.asList("opening", "kotlin", "mobile", "closing"), shown(null, null));

        // Removing a synced entry from the database removes its row.
        database.child("contentDataCalendar/YOUR_TENANT_ID/sunset2027/u-maria/mobile").setValue(null);
        assertEquals(Arrays.asList("opening", "kotlin", "closing"), shown(null, null));
        // The two unsent changes are still pending after both syncs.
        assertEquals(2, controller.getMySchedulePending().size());
    }

    @Test
    public void roomAndDayFiltersKeepOnlyMatchingRows() throws Exception {
        // Written before load, so the copied calendar already includes mobile.
        scheduleElsewhere("agenda", "mobile");
        load();
        assertEquals(Arrays.asList("cloud", "kotlin", "mobile", "closing"), shown(null, null));
        // Filtering by the main room drops kotlin, which is not in that room.
        assertEquals(Arrays.asList("cloud", "mobile", "closing"), shown(Arrays.asList(new Plenary(null, "main", "Main stage", null, null)), null));
        // A room that none of the rows use gives an empty list.
        assertEquals(new ArrayList<String>(), shown(Arrays.asList(new Plenary(null, "vip", "Speakers lounge", null, null)), null));

        // Distinct days of the scheduled rows; there are two here.
        List<String> days = controller.getDays(agenda, "PROGRAMMING");
        assertEquals(2, days.size());
        // The second day holds only mobile and closing.
        assertEquals(Arrays.asList("mobile", "closing"), shown(null, days.get(1)));
        controller.cancelScheduleProgrammingItem(item("mobile"));
        controller.cancelScheduleProgrammingItem(item("closing"));
        // Cancelling both second-day rows leaves one day.
        assertEquals(1, controller.getDays(agenda, "PROGRAMMING").size());
    }
}
