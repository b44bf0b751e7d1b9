/*
 * Covers speakers and exhibitors. ControllerSpeaker parses and saves speaker snapshots, and
 * ControllerExhibitor serves the categories and associated exhibitors loaded by
 * FirebaseServiceExhibitor. The home screen's tabs list both and open a participant profile. Small
 * helpers read the screen: rows turns a tab's list into names with a toggle mark, open clicks a
 * row and builds the started profile activity, and shown combines both into one string. flags
 * shows the hide flags stay false until the home screen has loaded the event, then follow each
 * config write once it settles.
 */
package br.com.qx3.sunset.speaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.controller.speaker.ControllerSpeaker;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.model.exhibitor.ExhibitorCategory;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.ProfilePhone;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.profile.ProfileScreenTest;
import br.com.qx3.sunset.programming.AgendaTest;
import br.com.qx3.sunset.service.firebase.exhibitor.FirebaseServiceExhibitor;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.view.fragment.home.ViewHome;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewParticipantProfile;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.AndroidHost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SpeakerExhibitorTest extends AppTest {

    /**
     * Prefix of the event's config; the speaker and exhibitor hide flags are written under it.
     */
    private static final String CONFIG = "events/YOUR_TENANT_ID/sunset2027/config/";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Both fields get the same path: the tests read snapshots by contentData and save or look up
     * by contentId.
     */
    private static MenuItem item(String contentData) {
        MenuItem menuItem = new MenuItem();
        menuItem.contentData = menuItem.contentId = contentData;
        return menuItem;
    }

    @Test
    public void speakersAreParsedSavedAndReadWithPhonesAndFavourites() throws Exception {
        MenuItem menuItem = item("contentDataSpeakers/YOUR_TENANT_ID/sunset2027/speakers");
        ControllerSpeaker controller = new ControllerSpeaker(app);
        List<Speaker> parsed = new ArrayList<>();
        // Each child of the speakers node is parsed on its own into a Speaker.
        for (DataSnapshot snapshot : DatabaseServer.read(app, menuItem.contentData).getChildren()) {
            parsed.add(controller.parseSpeakerFromFirebase(menuItem.contentId, snapshot));
        }
        controller.saveSpeakers(menuItem.contentId, parsed);
        // A follow whose parentId is bruno is what makes Bruno come back as a favourite when
        // speakers are read.
        Follow follow = new Follow();
        follow.parentId = "bruno";
        new ControllerFollow(app).saveFollow(follow);

        List<String> rows = new ArrayList<>();
        for (Speaker s : controller.getSpeakers(menuItem)) {
            rows.add(s.speakerId + " " + s.name + " " + s.description + " " + s.favorite);
        }
        // favorite is true only for the followed speaker.
        assertEquals("[ana Ana Costa CTO at Nimbus false, bruno Bruno Lima Mobile lead true]", rows.toString());
        Speaker ana = controller.getSpeaker("ana");
        assertEquals("ana.costa@example.com https://nimbus.example.com", ana.email + " " + ana.site);
        // Ana's phones come back as one entry with its title and number.
        List<ProfilePhone> phones = ana.getProfilePhones();
        assertEquals("Office +55 21 3000-1000", phones.get(0).title + " " + phones.get(0).phone);
        assertEquals(1, phones.size());
    }

    @Test
    public void exhibitorCategoriesAndAssociatedExhibitors() throws Exception {
        MenuItem menuItem = item("contentDataExhibitors/YOUR_TENANT_ID/sunset2027/expo");
        // The menu item goes to the service as an intent extra; after settling, the categories and
        // exhibitors are stored locally.
        app.startService(new Intent(app, FirebaseServiceExhibitor.class).putExtra("PARAM_MENU_ITEM", menuItem));
        AndroidHost.settle();

        ControllerExhibitor controller = new ControllerExhibitor(app);
        List<String> names = new ArrayList<>();
        for (ExhibitorCategory category : controller.getCategories(menuItem)) {
            names.add(category.categoryId + " " + category.name);
        }
        // Exhibitors linked to category tech and exhibitor acme; nimbus is the only one returned.
        for (Exhibitor exhibitor : controller.getExhibitorsAssociated("tech", "acme")) {
            names.add(exhibitor.exhibitorId + " " + exhibitor.name);
        }
        assertEquals("[food Food and drinks, tech Technology, nimbus Nimbus Cloud]", names.toString());
    }

    private String flags() {
        ControllerSpeaker speaker = new ControllerSpeaker(app);
        ControllerExhibitor exhibitor = new ControllerExhibitor(app);
        // Order: speaker hideProfileInformation, speaker hideFollow, exhibitor
        // hideProfileInformation, exhibitor hideFollow.
        return Arrays.asList(speaker.hideProfileInformation(), speaker.hideFollow(),
                exhibitor.hideProfileInformation(), exhibitor.hideFollow()).toString();
    }

    private static View row(Fragment tab, int position) {
        ListView list = tab.getView().findViewById(R.id.list_view);
        // Builds a fresh row view from the adapter instead of reusing the one on screen, so it
        // reflects the current data and flags.
        return list.getAdapter().getView(position, null, list);
    }

    /** The tab's rows: a name, then * for a favourite, o for one to follow, nothing without a toggle. */
    private static List<String> rows(Fragment tab) {
        List<String> rows = new ArrayList<>();
        // Each row is drawn twice, once for the toggle and once for the name.
        for (int i = 0; i < ((ListView) tab.getView().findViewById(R.id.list_view)).getCount(); i++) {
            CheckBox toggle = row(tab, i).findViewById(R.id.chk_exhibitor_favorite);
            rows.add(((TextView) row(tab, i).findViewById(R.id.txt_exhibitor_name)).getText()
                    + (toggle.getVisibility() == View.GONE ? "" : toggle.isChecked() ? " *" : " o"));
        }
        return rows;
    }

    private static Activity open(ViewHome home, int tab, int position) throws Exception {
        row(AgendaTest.tab(home, tab), position).performClick();
        // The row click only records the started intent; the profile activity is then built from
        // it and set up here.
        Activity profile = Robolectric.buildActivity(ViewParticipantProfile.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AndroidHost.settle();
        return profile;
    }

    /** The tab's first row, then o or - for the contacts and their button in the profile it opens. */
    private static String shown(ViewHome home, int tab) throws Exception {
        // Opens the first row's profile and reads its contact section and add-contact button.
        Activity profile = open(home, tab, 0);
        return rows(AgendaTest.tab(home, tab)).get(0)
                + (profile.findViewById(R.id.lnt_profile_contacts).getVisibility() == View.GONE ? " -" : " o")
                + (profile.findViewById(R.id.btn_profile_add_contact).getVisibility() == View.GONE ? "-" : "o");
    }

    @Test
    public void theSpeakersTabListsFollowsAndOpensASpeakerWithItsSessions() throws Exception {
        // Explicitly false before launch, so the speakers tab shows follow toggles; the event
        // config otherwise hides them.
        FirebaseUtils.getFirebase(app).child(CONFIG + "speaker/hideFollow").setValue(false);
        ViewHome home = AgendaTest.launchHome();
        Fragment speakers = AgendaTest.tab(home, 1);
        assertEquals("[Ana Costa o, Bruno Lima o]", rows(speakers).toString());
        // Clicking Bruno's toggle follows him, and the follow is written under the user with
        // parentType SPEAKER.
        row(speakers, 1).findViewById(R.id.chk_exhibitor_favorite).performClick();
        AndroidHost.settle();
        assertEquals("[Ana Costa o, Bruno Lima *]", rows(speakers).toString());
        assertEquals("SPEAKER", DatabaseServer.read(app, "follows/YOUR_TENANT_ID/sunset2027/u-maria/bruno/parentType").getValue());

        // Index 1 opens Bruno's profile, which lists his contacts and, in its programming
        // fragment, his three sessions.
        FragmentActivity bruno = (FragmentActivity) open(home, 1, 1);
        assertEquals(Arrays.asList("Email bruno.lima@example.com", "Mobile +55 21 98888-0002"), ProfileScreenTest.contacts(bruno));
        assertEquals(Arrays.asList("Cloud without tears", "Hands-on: first app", "Mobile apps that last"),
                AgendaTest.titles(bruno.getSupportFragmentManager().findFragmentById(R.id.frame_profile_programming)));
    }

    @Test
    public void hideFlagsFollowTheCurrentEventsConfig() throws Exception {
        // Before the home screen loads the event, every flag reads false.
        assertEquals("[false, false, false, false]", flags());
        ViewHome home = AgendaTest.launchHome();
        // After launch, the event config hides the speaker follow only.
        assertEquals("[false, true, false, false]", flags());
        // The speaker row has no toggle mark because follow is hidden, the exhibitor row shows o,
        // and both profiles show contacts and the add button.
        assertEquals("Ana Costa oo Acme Devices o oo", shown(home, 1) + " " + shown(home, 3));

        FirebaseUtils.getFirebase(app).child(CONFIG + "exhibitor/hideProfileInformation").setValue(true);
        AndroidHost.settle();
        assertEquals("[false, true, true, false]", flags());
        // Hiding exhibitor profile information hides both the contacts and the add-contact button
        // in Acme's profile, and leaves its list row unchanged.
        assertEquals("Ana Costa oo Acme Devices o --", shown(home, 1) + " " + shown(home, 3));

        FirebaseUtils.getFirebase(app).child(CONFIG + "speaker/hideProfileInformation").setValue(true);
        FirebaseUtils.getFirebase(app).child(CONFIG + "speaker/hideFollow").setValue(false);
        FirebaseUtils.getFirebase(app).child(CONFIG + "exhibitor/hideFollow").setValue(true);
        AndroidHost.settle();
        // Now the speaker row gains a follow toggle and loses its profile contacts, while the
        // exhibitor row loses its toggle.
        assertEquals("Ana Costa o -- Acme Devices --", shown(home, 1) + " " + shown(home, 3));
    }
}
