package br.com.qx3.sunset.programming;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.AndroidHost;

import static br.com.qx3.sunset.programming.AgendaTest.AGENDA;
import static br.com.qx3.sunset.programming.AgendaTest.launchHome;
import static br.com.qx3.sunset.programming.AgendaTest.row;
import static br.com.qx3.sunset.programming.AgendaTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ScheduleTest extends AppTest {

    private static boolean inQueue(String item) {
        Object queue = DatabaseServer.read(RuntimeEnvironment.getApplication(), AGENDA + item + "/queue").getValue();
        return queue != null && ((List<?>) queue).contains("u-maria");
    }

    private static boolean inCalendar(String item) {
        return DatabaseServer.read(RuntimeEnvironment.getApplication(), "contentDataCalendar/YOUR_TENANT_ID/sunset2027/u-maria/" + item).exists();
    }

    private static List<String> mySchedule(Fragment agenda) {
        List<String> ids = new ArrayList<>();
        MenuItem menuItem = (MenuItem) agenda.getArguments().getSerializable("PARAM_MENU_ITEM");
        for (MyScheduleProgramming item : new ControllerMySchedule(agenda.getContext()).getMySchedule(menuItem, null, null, "PROGRAMMING")) {
            ids.add(item.programmingId);
        }
        return ids;
    }

    private static void tapSchedule(Fragment agenda) throws Exception {
        row(agenda, 0).findViewById(R.id.btn_programming_schedule).performClick();
        AndroidHost.settle();
    }

    @Test
    public void aSessionAddedAndRemovedChangesMyScheduleAndTheBackendsQueue() throws Exception {
        Fragment agenda = tab(launchHome(), 0);
        AgendaTest.chooseDay(agenda, "10");
        ControllerPrograming controllerPrograming = new ControllerPrograming(agenda.getContext());

        tapSchedule(agenda);
        assertTrue(inQueue("opening"));
        assertTrue(inCalendar("opening"));
        Programming opening = controllerPrograming.getProgramingItem("opening");
        assertTrue(opening.scheduled);
        assertFalse(opening.pendingSchedule);
        assertTrue(mySchedule(agenda).contains("opening"));
        assertEquals("Remove from my schedule", ((TextView) row(agenda, 0).findViewById(R.id.btn_programming_schedule)).getText());

        tapSchedule(agenda);
        assertFalse(inQueue("opening"));
        assertFalse(inCalendar("opening"));
        assertFalse(controllerPrograming.getProgramingItem("opening").scheduled);
        assertFalse(mySchedule(agenda).contains("opening"));
    }

    @Test
    public void aFailedCallLeavesTheChangePendingThroughLaterUpdates() throws Exception {
        Fragment agenda = tab(launchHome(), 0);
        AgendaTest.chooseDay(agenda, "10");
        backend.stop();

        tapSchedule(agenda);
        // A later change of the agenda does not overwrite the pending row with the server's copy.
        FirebaseUtils.getFirebase(agenda.getContext()).child(AGENDA + "closing/description").setValue("Farewell");
        AndroidHost.settle();

        assertFalse(inQueue("opening"));
        Programming opening = new ControllerPrograming(agenda.getContext()).getProgramingItem("opening");
        assertTrue(opening.pendingSchedule);
        assertTrue(opening.scheduled);
        assertEquals(1, new ControllerMySchedule(agenda.getContext()).getMySchedulePending().size());
    }
}
