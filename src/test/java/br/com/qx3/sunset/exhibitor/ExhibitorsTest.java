/*
 * Drives the exhibitor list fragment inside a bare activity and reads its rows straight from the
 * adapter. The fragment loads exhibitors from the event's categories on the in-process server. The
 * tests change those categories, the search box and the favourite check boxes. They then check the
 * names shown, the user's follows both stored and on the server, and the profile screen a row
 * opens.
 */
package br.com.qx3.sunset.exhibitor;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.view.fragment.exhibitor.list.ExhibitorsListFragment;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewParticipantProfile;

import com.google.firebase.database.DatabaseServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ExhibitorsTest extends AppTest {

    /**
     * Each category holds its exhibitors under an exhibitors child, as TECH shows.
     */
    private static final String CATEGORIES = "contentDataExhibitors/YOUR_TENANT_ID/sunset2027/expo/categories/";
    private static final String TECH = CATEGORIES + "tech/exhibitors/";
    /**
     * The signed-in user's follows for the event, keyed by the followed id.
     */
    private static final String FOLLOWS = "follows/YOUR_TENANT_ID/sunset2027/u-maria/";

    private FragmentActivity activity;
    private ListView list;

    @Before
    public void openTheTab() throws Exception {
        MenuItem expo = new MenuItem();
        expo.eventId = "sunset2027";
        // Both fields point at the expo node that the fragment loads from.
        expo.contentData = expo.contentId = "contentDataExhibitors/YOUR_TENANT_ID/sunset2027/expo";
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment's view at once, so the list can be looked up on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ExhibitorsListFragment.newInstance(expo)).commitNow();
        list = activity.findViewById(R.id.list_view);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a new row from its current data; the row is
        // never attached to the list.
        return list.getAdapter().getView(position, null, list);
    }

    /** Names on screen, a favourite marked with a star. */
    private List<String> shown() throws Exception {
        // Lets pending loads and filter results land before the adapter is read.
        AndroidHost.settle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            boolean favourite = ((CheckBox) row(i).findViewById(R.id.chk_exhibitor_favorite)).isChecked();
            names.add(((TextView) row(i).findViewById(R.id.txt_exhibitor_name)).getText() + (favourite ? "*" : ""));
        }
        return names;
    }

    private List<String> search(String query) throws Exception {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, false);
        // The query is set without submitting, so the filter works on the text alone.
        return shown();
    }

    /** A pager pages a tab out and back by detaching it, which makes its view again. */
    @Test
    public void aTabPagedOutAndBackShowsItsRowsAgain() throws Exception {
        shown();
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching destroys the list view and attaching makes a new one, so the list must be
        // looked up again.
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        list = activity.findViewById(R.id.list_view);
        assertEquals(Arrays.asList("Acme Devices", "Café Sunset", "Nimbus Cloud"), shown());
    }

    @Test
    public void loadsSearchesFavouritesAndOpensAnExhibitor() throws Exception {
        assertEquals(Arrays.asList("Acme Devices", "Café Sunset", "Nimbus Cloud"), shown());
        // Matching ignores case, and only the nimbus row contains the text.
        assertEquals(Arrays.asList("Nimbus Cloud"), search("CLOUD"));

        // With the filter on, row 0 is the nimbus exhibitor.
        row(0).findViewById(R.id.chk_exhibitor_favorite).performClick();
        assertEquals(Arrays.asList("Nimbus Cloud*"), shown());
        assertEquals("Nimbus Cloud", new ControllerFollow(activity).getFollow("nimbus").parentName);
        // Following also writes a server node under the exhibitor id, typed as an exhibitor.
        assertEquals("EXHIBITOR", DatabaseServer.read(activity, FOLLOWS + "nimbus/parentType").getValue());
        // Clearing the query brings back every row, and the star stays.
        assertEquals(Arrays.asList("Acme Devices", "Café Sunset", "Nimbus Cloud*"), search(""));

        // In the full list nimbus is row 2; a second click unfollows it both locally and on the
        // server.
        row(2).findViewById(R.id.chk_exhibitor_favorite).performClick();
        assertEquals(Arrays.asList("Acme Devices", "Café Sunset", "Nimbus Cloud"), shown());
        assertNull(new ControllerFollow(activity).getFollow("nimbus"));
        assertFalse(DatabaseServer.read(activity, FOLLOWS + "nimbus").exists());

        // The row is not in the list, so this click reaches a listener on the row view itself,
        // which starts the participant profile screen with a Profile built from the exhibitor.
        row(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewParticipantProfile.class.getName(), started.getComponent().getClassName());
        Profile profile = (Profile) started.getSerializableExtra("PARAM_PROFILE_ITEM");
        assertEquals("nimbus", profile.userId);
        assertEquals("Nimbus Cloud", profile.name);
    }

    @Test
    public void aChangedCategoryReplacesItsExhibitorsAndACopyInTwoCategoriesShowsOnce() throws Exception {
        shown();
        Map<String, Object> cafe = new HashMap<>();
        cafe.put("name", "Café Sunset");
        cafe.put("desc", "Coffee all day");
        FirebaseUtils.getFirebase(activity).child(TECH + "cafe").setValue(cafe);
        // The cafe exhibitor already shows from another category; nimbus leaves tech.
        FirebaseUtils.getFirebase(activity).child(TECH + "nimbus").setValue(null);
        // The cafe shows once even though it now sits in two categories.
        assertEquals(Arrays.asList("Acme Devices", "Café Sunset"), shown());

        // A removed category takes its exhibitors along, but for one also in another category.
        FirebaseUtils.getFirebase(activity).child(CATEGORIES + "tech").setValue(null);
        assertEquals(Arrays.asList("Café Sunset"), shown());
        // With the last category gone, the list is empty and the empty-content view shows.
        FirebaseUtils.getFirebase(activity).child(CATEGORIES + "food").setValue(null);
        assertEquals(new ArrayList<String>(), shown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lnt_content_empty).getVisibility());
    }
}
