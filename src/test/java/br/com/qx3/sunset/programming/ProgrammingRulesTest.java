/*
 * Checks the rules of ControllerPrograming without going through the views. It covers which
 * session is current, which day is preselected, and how a loaded agenda marks scheduled sessions
 * and drops malformed ones or those a profile may not see. loadAgenda starts
 * FirebaseServiceProgramming with an agenda MenuItem and settles. Only then does it read the
 * sessions back through the controller, so data written to Firebase earlier in a test is part of
 * the result.
 */
package br.com.qx3.sunset.programming;

import android.app.Application;
import android.content.Intent;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.controller.programming.ControllerPrograming;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.programming.Programming;
import br.com.qx3.sunset.model.programming.ProgrammingFilterDay;
import br.com.qx3.sunset.service.firebase.programming.FirebaseServiceProgramming;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.AndroidHost;

import static br.com.qx3.sunset.programming.AgendaTest.AGENDA;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProgrammingRulesTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every test; it is built on the same application the service writes through.
     */
    private final ControllerPrograming controllerPrograming = new ControllerPrograming(app);

    private List<Programming> loadAgenda() throws Exception {
        MenuItem agenda = new MenuItem();
        agenda.eventId = "sunset2027";
        agenda.contentData = "contentDataProgramming/YOUR_TENANT_ID/sunset2027/agenda";
        // The content id is the agenda node itself, the parent of the items under AGENDA.
        agenda.contentId = agenda.contentData;
        // The menu item goes to the service under the extra key "PARAM_MENU_ITEM".
        app.startService(new Intent(app, FirebaseServiceProgramming.class).putExtra("PARAM_MENU_ITEM", agenda));
        AndroidHost.settle();
        // Read only after the settle, so the controller sees what the service stored.
        return controllerPrograming.getPrograming(agenda, false, null, null, false);
    }

    /**
     * A whole minute, as dates in the data are.
     */
    private static String minutesFromNow(int minutes) {
        Calendar calendar = Calendar.getInstance();
        // The seconds are cleared before the shift, so at 10:15:42 a call with -1 gives 10:14:00
        // and a call with 0 gives 10:15:00.
        calendar.set(Calendar.SECOND, 0);
        calendar.add(Calendar.MINUTE, minutes);
        return DateUtils.convertDateTimeToString(calendar.getTimeInMillis());
    }

    @Test
    public void aSessionIsCurrentStrictlyBetweenItsStartAndEnd() {
        Programming session = new Programming();
        session.startDate = minutesFromNow(-1);
        session.endDate = minutesFromNow(1);
        // Start one minute ago and end one minute ahead enclose now, so the session is current.
        assertTrue(controllerPrograming.currentItem(session));
        // An end of the current whole minute is not after now, because now is past the start of
        // that minute, so the session is no longer current.
        session.endDate = minutesFromNow(0);
        assertFalse(controllerPrograming.currentItem(session));
        // A missing end date yields false rather than an error.
        session.endDate = null;
        assertFalse(controllerPrograming.currentItem(session));
    }

    @Test
    public void theCurrentDayIsTheFirstNotPastElseTheLast() {
        // A day already gone, next to one formatted from now with DateUtils.formatDate.
        ProgrammingFilterDay past = new ProgrammingFilterDay(app, "2020-01-01");
        ProgrammingFilterDay today = new ProgrammingFilterDay(app, DateUtils.formatDate(app, minutesFromNow(0)));
        // In past, today, past the first day that is not past is index 1.
        assertEquals(1, controllerPrograming.getCurrentProgrammingDay(Arrays.asList(past, today, past)));
        // When every day is past, the last index is returned, here 1; an empty list gives -1.
        assertEquals(1, controllerPrograming.getCurrentProgrammingDay(Arrays.asList(past, past)));
        assertEquals(-1, controllerPrograming.getCurrentProgrammingDay(new ArrayList<ProgrammingFilterDay>()));
    }

    @Test
    public void sessionsAreScheduledWhateverTheCaseOfTheQueueAndAMalformedOneIsLeftOut() throws Exception {
        // The queue names the user in upper case, yet "cloud" is still marked scheduled for
        // u-maria.
        FirebaseUtils.getFirebase(app).child(AGENDA + "cloud/queue").setValue(Collections.singletonList("U-MARIA"));
        // A string where a boolean is expected makes the closing session malformed, so it is
        // missing from the loaded titles.
        FirebaseUtils.getFirebase(app).child(AGENDA + "closing/hasQuestion").setValue("yes");

        List<String> scheduled = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        for (Programming session : loadAgenda()) {
            titles.add(session.title);
            if (session.scheduled) {
                scheduled.add(session.programmingId);
            }
        }
        assertEquals(Arrays.asList("Opening keynote", "Cloud without tears", "Mobile apps that last"), titles);
        assertEquals(Collections.singletonList("cloud"), scheduled);
    }

    @Test
    public void aRoomWithProfilesShowsItsSessionsToAUserOfOneOfThemWhateverTheCase() throws Exception {
        Profile me = new Profile();
        me.userId = "u-maria";
        // Types are a comma-separated list, and one of them gives access to the speakers' room.
        me.types = "guest,speaker";
        // The profile is saved before loading, so the room filter applied while loading uses it.
        new ControllerProfile(app).saveProfile(me, true);

        List<String> titles = new ArrayList<>();
        for (Programming session : loadAgenda()) {
            titles.add(session.title);
        }
        assertTrue(titles.contains("Speakers lunch"));
    }
}
