/*
 * Checks the home screen against the event menu in the database. tabs reads each tab title as the
 * TabLayout shows it. One test compares the titles and colour with the full menu, another trims
 * the menu groups before and after launch and reads the stored menu through ControllerMenu, and
 * the last follows More rows into ViewMenuContent and its filter dialog.
 */
package br.com.qx3.sunset.view;

import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.menu.ControllerMenu;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.menu.ViewMenuContent;

import com.google.firebase.database.DatabaseReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.AndroidHost;

import static br.com.qx3.sunset.programming.AgendaTest.launchHome;
import static br.com.qx3.sunset.programming.AgendaTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {

    /**
     * Menu groups of the event sunset2027, the same id later passed to getMenuItems; child paths
     * such as g1/items/agenda are appended to it.
     */
    private static final String GROUPS = "menu/YOUR_TENANT_ID/sunset2027/groups/";

    /**
     * Position counts from zero; a position past the last tab gives a null child and so a
     * NullPointerException.
     */
    private static TextView tabText(ViewHome home, int position) {
        // The first title that the tab's view holds, as the screen shows it.
        return ((ViewGroup) ((ViewGroup) home.findViewById(R.id.tab_layout)).getChildAt(0)).getChildAt(position).findViewById(R.id.tab_text_item);
    }

    private static List<String> tabs(ViewHome home) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < ((TabLayout) home.findViewById(R.id.tab_layout)).getTabCount(); i++) {
            titles.add(tabText(home, i).getText().toString());
        }
        return titles;
    }

    @Test
    public void tabsComeFromTheEventMenuUpToTheLimitPlusMoreInTheEventsColour() throws Exception {
        ViewHome home = launchHome();
        // About has no screen here, Staff desk is hidden, and Workshops would pass the limit.
        assertEquals(Arrays.asList("Agenda", "Speakers", "Ask", "Exhibitors", "More"), tabs(home));
        assertEquals("Sunset Summit 2027", home.getTitle());
        // The menu arrives before the event: the tabs take its colour once it is stored.
        assertEquals(Color.parseColor("#1565C0"), tabText(home, 0).getCurrentTextColor());
    }

    @Test
    public void aSmallMenuGetsItsTabsAndEachChangeStoresExactlyTheDatabasesItems() throws Exception {
        DatabaseReference groups = FirebaseUtils.getFirebase(RuntimeEnvironment.getApplication()).child(GROUPS);
        // These edits come before launchHome, so the first screen already sees the menu without
        // g2, speakers and exhibitors.
        groups.child("g2").setValue(null);
        groups.child("g1/items/speakers").setValue(null);
        groups.child("g1/items/exhibitors").setValue(null);
        Map<String, Object> description = new HashMap<>();
        description.put("en", "Day by day");
        description.put("pt", "Dia a dia");
        groups.child("g1/items/agenda/description").setValue(description);
        // Two item tabs remain, and More still closes the row even for so small a menu.
        assertEquals(Arrays.asList("Agenda", "Ask", "More"), tabs(launchHome()));

        // Removed while the home runs; settle lets the change through before the stored menu is
        // read back.
        groups.child("g1/items/questions").setValue(null);
        AndroidHost.settle();
        List<MenuItem> items = new ControllerMenu(RuntimeEnvironment.getApplication()).getMenuItems("sunset2027");
        assertEquals(1, items.size());
        // The stored description is the en text of the map written above, not the pt one.
        assertEquals("Day by day", items.get(0).description);
    }

    @Test
    public void aMoreRowOpensItsItemsScreenWithTheRoomsFilterOrNothing() throws Exception {
        // Kept as a controller, unlike launchHome's result, so the home can be paused and stopped
        // later.
        ActivityController<ViewHome> home = Robolectric.buildActivity(ViewHome.class).setup();
        AndroidHost.settle();
        // Tab 4 is More, the fifth tab in the first test; its rows are clicked by position.
        ListView more = tab(home.get(), 4).getView().findViewById(R.id.list_view);
        // About has no screen here.
        shadowOf(more).performItemClick(5);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Row 0 opens Agenda, and the intent it starts is kept to build that screen.
        shadowOf(more).performItemClick(0);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The home leaves the foreground first, as when the new screen covers it, so only that
        // screen should answer the filter click.
        home.pause().stop();
        ViewMenuContent agenda = Robolectric.buildActivity(ViewMenuContent.class, intent).setup().get();
        AndroidHost.settle();
        assertEquals("Agenda", ((Toolbar) agenda.findViewById(R.id.toolbar)).getTitle());
        agenda.findViewById(R.id.icon_filter).performClick();
        AndroidHost.settle();
        // The home's agenda under this screen opens none.
        assertNull(tab(home.get(), 0).getChildFragmentManager().findFragmentByTag("dialogFilter"));
        // The dialog comes from the agenda screen, and its first choice is the room Main stage.
        assertEquals("Main stage", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getItemAtPosition(0));
    }
}
