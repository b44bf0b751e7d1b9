/*
 * Tests of adding sessions to and removing them from the user's own schedule. Each change is
 * checked in three places: the queue list on the session item in the backend, the u-maria node
 * under contentDataCalendar, and local state read through ControllerPrograming and
 * ControllerMySchedule. tapSchedule clicks the schedule button of the first row and settles, and
 * on day 10 that row is the opening keynote. The last test follows the same change into the My
 * schedule screen opened from the More tab.
 */
package br.com.qx3.sunset.programming;

import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.my_schedule.ControllerMySchedule;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.my_schedule.MyScheduleProgramming;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.menu.ViewMenuContent;
import br.com.qx3.sunset.view.fragment.programming.questions.ViewProgrammingQuestionsActivity;

import com.google.firebase.database.DatabaseServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.AndroidHost;

import static br.com.qx3.sunset.programming.AgendaTest.AGENDA;
import static br.com.qx3.sunset.programming.AgendaTest.launchHome;
import static br.com.qx3.sunset.programming.AgendaTest.row;
import static br.com.qx3.sunset.programming.AgendaTest.tab;
import static br.com.qx3.sunset.programming.AgendaTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScheduleTest extends AppTest {

    private static boolean inQueue(String item) {
        Object queue = DatabaseServer.read(RuntimeEnvironment.getApplication(), AGENDA + item + "/queue").getValue();
        // A missing queue reads as null and counts as not queued; otherwise it is read as a list
        // and searched for u-maria.
        return queue != null && ((List<?>) queue).contains("u-maria");
    }

    private static boolean inCalendar(String item) {
        // Only whether the calendar node exists is checked, not its content.
        return DatabaseServer.read(RuntimeEnvironment.getApplication(), "contentDataCalendar/YOUR_TENANT_ID/sunset2027/u-maria/" + item).exists();
    }

    private static List<String> mySchedule(Fragment agenda) {
        List<String> ids = new ArrayList<>();
        // Uses the same MenuItem the agenda fragment was given as its "PARAM_MENU_ITEM" argument,
        // and asks for entries of type "PROGRAMMING".
        MenuItem menuItem = (MenuItem) agenda.getArguments().getSerializable("PARAM_MENU_ITEM");
        for (MyScheduleProgramming item : new ControllerMySchedule(agenda.getContext()).getMySchedule(menuItem, null, null, "PROGRAMMING")) {
            ids.add(item.programmingId);
        }
        return ids;
    }

    private static void tapSchedule(Fragment agenda) throws Exception {
        row(agenda, 0).findViewById(R.id.btn_programming_schedule).performClick();
        // Settles so the backend call and the redraw have finished before anything is checked.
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
        // After an accepted call the session is scheduled and no longer pending.
        assertFalse(opening.pendingSchedule);
        assertTrue(mySchedule(agenda).contains("opening"));
        // A fresh row shows the remove label, so the button toggles with the scheduled state.
        assertEquals("Remove from my schedule", ((TextView) row(agenda, 0).findViewById(R.id.btn_programming_schedule)).getText());

        // A second tap on the same row reverses the change everywhere.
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
        // With the backend stopped, the schedule call fails.
        backend.stop();

        tapSchedule(agenda);
        // A later change of the agenda does not overwrite the pending row with the server's copy.
        FirebaseUtils.getFirebase(agenda.getContext()).child(AGENDA + "closing/description").setValue("Farewell");
        AndroidHost.settle();

        // The queue on the server is unchanged, but locally the session stays scheduled and marked
        // pending, with one pending entry in My schedule.
        assertFalse(inQueue("opening"));
        Programming opening = new ControllerPrograming(agenda.getContext()).getProgramingItem("opening");
        assertTrue(opening.pendingSchedule);
        assertTrue(opening.scheduled);
        assertEquals(1, new ControllerMySchedule(agenda.getContext()).getMySchedulePending().size());
    }

    @Test
    public void aSessionAddedInTheAgendaIsListedInMyScheduleUnderItsDayAndCanBeRemovedThere() throws Exception {
        // The controller is kept so the home can be paused and later restarted around the My
        // schedule screen.
        ActivityController<ViewHome> home = Robolectric.buildActivity(ViewHome.class).setup();
        AndroidHost.settle();
        Fragment agenda = tab(home.get(), 0);
        AgendaTest.chooseDay(agenda, "10");
        tapSchedule(agenda);

        // My schedule, the last row of the More tab, opens over the home.
        ListView more = tab(home.get(), 4).getView().findViewById(R.id.list_view);
        // My schedule is the last entry of the More list.
        shadowOf(more).performItemClick(more.getCount() - 1);
        // The home is paused and stopped as the new screen covers it.
        home.pause().stop();
        // The My schedule screen is built from the intent recorded by the click.
        ViewMenuContent screen = Robolectric.buildActivity(ViewMenuContent.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AndroidHost.settle();
        Fragment mine = screen.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        assertEquals(Arrays.asList("Opening keynote", "Cloud without tears", "Hands-on: first app"), titles(mine));
        // Switching day changes the rows shown in My schedule as in the agenda.
        AgendaTest.chooseDay(mine, "11");
        assertEquals(Arrays.asList("Closing"), titles(mine));
        AgendaTest.chooseDay(mine, "10");

        // Only the Main stage: the workshop has no room.
        screen.findViewById(R.id.icon_filter).performClick();
        AndroidHost.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks room 0 and confirms, so only sessions in that room stay listed.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(0), 0, 0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AndroidHost.settle();
        assertEquals(Arrays.asList("Opening keynote", "Cloud without tears"), titles(mine));
        // Rows in My schedule also offer sending and reading questions.
        assertEquals(View.VISIBLE, row(mine, 0).findViewById(R.id.btn_programming_send_question).getVisibility());
        row(mine, 0).findViewById(R.id.btn_programming_see_questions).performClick();
        assertEquals(ViewProgrammingQuestionsActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Removing from My schedule drops the row at once and deletes the calendar entry.
        row(mine, 0).findViewById(R.id.btn_programming_schedule).performClick();
        AndroidHost.settle();
        assertEquals(Arrays.asList("Cloud without tears"), titles(mine));
        assertFalse(inCalendar("opening"));
        screen.finish();
        // Back on the home, the agenda row of the opening session shows the add label again.
        home.restart().resume();
        AndroidHost.settle();
        assertEquals("Add to my schedule", ((TextView) row(agenda, 0).findViewById(R.id.btn_programming_schedule)).getText());
    }
}
