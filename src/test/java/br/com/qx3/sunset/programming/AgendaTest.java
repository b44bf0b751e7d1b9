/*
 * Robolectric tests of the agenda tab on the home screen. launchHome builds ViewHome and tab picks
 * a page from the pager of HomeFragment. The tests then read the sticky-header list and the day
 * strip of that page. The static helpers here (AGENDA, launchHome, tab, titles, row, days,
 * chooseDay) are also imported by the other test classes of the package. Session dates are written
 * to Firebase with setDates before the home is launched, so the screen is built from those dates.
 */
package br.com.qx3.sunset.programming;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.utils.DateUtils;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.view.fragment.home.HomeFragment;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.programming.detail.ViewProgrammingDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import stubs.AndroidHost;
import stubs.SignIn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AgendaTest extends AppTest {

    /**
     * Path prefix of the session items; a session id is appended, e.g. AGENDA + "opening" for the
     * opening session, and then a field such as "/startDate".
     */
    static final String AGENDA = "contentDataProgramming/YOUR_TENANT_ID/sunset2027/agenda/items/";

    public static ViewHome launchHome() throws Exception {
        ViewHome home = Robolectric.buildActivity(ViewHome.class).setup().get();
        // Runs after setup so that callers get a home whose pending work has been settled before
        // they read its views.
        AndroidHost.settle();
        return home;
    }

    public static Fragment tab(ViewHome home, int position) {
        HomeFragment homeFragment = (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragment_home);
        // The tests use page 0 as the agenda, 2 as the Ask tab and 4 as the More tab.
        return ((android.support.v4.app.FragmentPagerAdapter) homeFragment.viewPager.getAdapter()).getItem(position);
    }

    static StickyListHeadersListView list(Fragment tab) {
        return tab.getView().findViewById(R.id.list_view);
    }

    public static List<String> titles(Fragment tab) {
        List<String> titles = new ArrayList<>();
        // The adapter is checked for null on every pass, so a list with no adapter yet gives an
        // empty title list instead of failing.
        for (int i = 0; list(tab).getAdapter() != null && i < list(tab).getAdapter().getCount(); i++) {
            titles.add(((TextView) row(tab, i).findViewById(R.id.txt_programming_title)).getText().toString());
        }
        return titles;
    }

    static View row(Fragment tab, int position) {
        StickyListHeadersListView list = list(tab);
        // A new row view is built from the adapter with no recycled view, so any position can be
        // read whether or not it is laid out on screen.
        return list.getAdapter().getView(position, null, list.getWrappedList());
    }

    static void setDates(String item, Calendar start, Calendar end) {
        // Both dates are stored as strings made by DateUtils.convertDateTimeToString, under
        // "<item>/startDate" and "<item>/endDate".
        FirebaseUtils.getFirebase(RuntimeEnvironment.getApplication()).child(item + "/startDate").setValue(DateUtils.convertDateTimeToString(start.getTimeInMillis()));
        FirebaseUtils.getFirebase(RuntimeEnvironment.getApplication()).child(item + "/endDate").setValue(DateUtils.convertDateTimeToString(end.getTimeInMillis()));
    }

    static RecyclerView days(Fragment tab) {
        // The day strip is the first child of frame_content_days.
        return (RecyclerView) ((android.view.ViewGroup) tab.getView().findViewById(R.id.frame_content_days)).getChildAt(0);
    }

    static void chooseDay(Fragment tab, String dayOfMonth) throws Exception {
        RecyclerView days = days(tab);
        for (int i = 0; i < days.getChildCount(); i++) {
            // Every child whose day-of-month text equals the given string is clicked; if none
            // matches, nothing is clicked and only the settle runs.
            if (((TextView) days.getChildAt(i).findViewById(R.id.day_filter_item_day_of_month)).getText().equals(dayOfMonth)) {
                days.getChildAt(i).performClick();
            }
        }
        // Settles after the click so the list reflects the chosen day before callers read it.
        AndroidHost.settle();
    }

    @Test
    public void todayIsPreselectedWithItsCurrentSessionMarkedAndAnotherDayCanBeChosen() throws Exception {
        Calendar today = Calendar.getInstance();
        // Only the hour and minute are cleared, so today is 00:00 plus the current seconds.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        Calendar endOfToday = (Calendar) today.clone();
        // 24 * 60 - 1 = 1439 minutes puts the end at 23:59 of the same day, so the opening session
        // spans the moment the test runs.
        endOfToday.add(Calendar.MINUTE, 24 * 60 - 1);
        setDates(AGENDA + "opening", today, endOfToday);
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Closing starts and ends at the same instant on the next day, so it only fixes which day
        // it falls on.
        setDates(AGENDA + "closing", tomorrow, tomorrow);

        Fragment agenda = tab(launchHome(), 0);

        View selected = null;
        // Scans the whole strip; if several entries were selected, the last one found would be
        // kept.
        for (int i = 0; i < days(agenda).getChildCount(); i++) {
            View dayOfMonth = days(agenda).getChildAt(i).findViewById(R.id.day_filter_item_day_of_month);
            if (dayOfMonth.isSelected()) {
                selected = dayOfMonth;
            }
        }
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), ((TextView) selected).getText());
        assertEquals(4, days(agenda).getChildCount());
        assertEquals(Arrays.asList("Opening keynote"), titles(agenda));
        View header = list(agenda).getAdapter().getHeaderView(0, null, list(agenda).getWrappedList());
        // The first section header shows today's date in full format, from the same start string
        // given to setDates.
        assertEquals(DateUtils.formatDateFull(agenda.getContext(), DateUtils.convertDateTimeToString(today.getTimeInMillis())), ((TextView) header).getText());
        // The first row is marked as happening now because its start and end enclose the current
        // time.
        assertEquals("Happening now", ((TextView) row(agenda, 0).findViewById(R.id.txt_programming_observation)).getText());

        // Picking tomorrow's number replaces the list with that day's sessions.
        chooseDay(agenda, String.valueOf(tomorrow.get(Calendar.DAY_OF_MONTH)));
        assertEquals(Arrays.asList("Closing"), titles(agenda));
        assertEquals("In my schedule", ((TextView) row(agenda, 0).findViewById(R.id.txt_programming_observation)).getText());
    }

    @Test
    public void theRoomFilterOffersOnlyTheRoomsOfTheUsersProfileAndKeepsTheirSessions() throws Exception {
        ViewHome home = launchHome();
        Fragment agenda = tab(home, 0);
        chooseDay(agenda, "10");
        assertEquals(Arrays.asList("Opening keynote", "Cloud without tears"), titles(agenda));

        assertEquals(View.VISIBLE, home.findViewById(R.id.icon_filter).getVisibility());
        home.findViewById(R.id.icon_filter).performClick();
        AndroidHost.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // For the default user the room dialog lists a single room.
        assertEquals(1, dialog.getListView().getCount());
        assertEquals("Main stage", dialog.getListView().getItemAtPosition(0));
    }

    @Test
    public void aSpeakerSeesTheSpeakersRoomAndCanKeepOnlyItsSessions() throws Exception {
        // Signs in before the home is built, so the agenda is loaded for this user and shows the
        // extra session of the speakers' room.
        SignIn.signIn(RuntimeEnvironment.getApplication(), "u-joao");
        ViewHome home = launchHome();
        Fragment agenda = tab(home, 0);
        chooseDay(agenda, "10");
        assertEquals(Arrays.asList("Opening keynote", "Cloud without tears", "Speakers lunch"), titles(agenda));

        home.findViewById(R.id.icon_filter).performClick();
        AndroidHost.settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Speakers lounge", dialog.getListView().getItemAtPosition(1));
        // Item 1 is checked in the dialog and the positive button applies it, leaving only the
        // sessions in that room.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AndroidHost.settle();
        assertEquals(Arrays.asList("Speakers lunch"), titles(agenda));
        assertEquals(View.GONE, agenda.getView().findViewById(R.id.lnt_content_empty).getVisibility());

        // No session in that room on the next day: the old rows go and the empty view shows.
        chooseDay(agenda, "11");
        assertEquals(new ArrayList<String>(), titles(agenda));
        assertEquals(View.VISIBLE, agenda.getView().findViewById(R.id.lnt_content_empty).getVisibility());
    }

    @Test
    public void seeMoreOpensTheSessionWithItsDescriptionAndRooms() throws Exception {
        Fragment agenda = tab(launchHome(), 0);
        chooseDay(agenda, "10");
        // Row 1 on day 10 is "Cloud without tears", the second title listed on that day.
        row(agenda, 1).findViewById(R.id.btn_programming_see_more).performClick();

        // The detail activity is not started by Robolectric; its intent is taken from the
        // application and used to build the activity by hand.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ViewProgrammingDetailActivity.class.getName(), intent.getComponent().getClassName());
        ViewProgrammingDetailActivity detail = Robolectric.buildActivity(ViewProgrammingDetailActivity.class, intent).setup().get();
        assertEquals("Cloud without tears", ((TextView) detail.findViewById(R.id.txt_programming_title)).getText().toString());
        assertEquals("10:30 - 11:30", ((TextView) detail.findViewById(R.id.txt_programming_hour)).getText().toString());
        // The HTML description, with its full stop, rather than the plain one.
        assertEquals("Moving a legacy system step by step.", ((TextView) detail.findViewById(R.id.txt_programming_description)).getText().toString().trim());
        assertEquals("Main stage", ((TextView) ((android.view.ViewGroup) detail.findViewById(R.id.lnt_programming_plenaries)).getChildAt(0)).getText());
        assertEquals("Bruno Lima", ((TextView) ((android.view.ViewGroup) detail.findViewById(R.id.lnt_programming_speakers)).getChildAt(0)).getText());
    }
}
