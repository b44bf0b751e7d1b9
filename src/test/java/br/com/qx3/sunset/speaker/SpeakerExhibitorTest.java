package br.com.qx3.sunset.speaker;

import android.app.Application;
import android.content.Intent;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.controller.follow.ControllerFollow;
import br.com.qx3.sunset.controller.speaker.ControllerSpeaker;
import br.com.qx3.sunset.model.exhibitor.Exhibitor;
import br.com.qx3.sunset.model.exhibitor.ExhibitorCategory;
import br.com.qx3.sunset.model.follow.Follow;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.ProfilePhone;
import br.com.qx3.sunset.model.speaker.Speaker;
import br.com.qx3.sunset.service.firebase.event.FirebaseServiceEvent;
import br.com.qx3.sunset.service.firebase.exhibitor.FirebaseServiceExhibitor;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.AndroidHost;

import static org.junit.Assert.assertEquals;

public class SpeakerExhibitorTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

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
        for (DataSnapshot snapshot : DatabaseServer.read(app, menuItem.contentData).getChildren()) {
            parsed.add(controller.parseSpeakerFromFirebase(menuItem.contentId, snapshot));
        }
        controller.saveSpeakers(menuItem.contentId, parsed);
        Follow follow = new Follow();
        follow.parentId = "bruno";
        new ControllerFollow(app).saveFollow(follow);

        List<String> rows = new ArrayList<>();
        for (Speaker s : controller.getSpeakers(menuItem)) {
            rows.add(s.speakerId + " " + s.name + " " + s.description + " " + s.favorite);
        }
        assertEquals("[ana Ana Costa CTO at Nimbus false, bruno Bruno Lima Mobile lead true]", rows.toString());
        Speaker ana = controller.getSpeaker("ana");
        assertEquals("ana.costa@example.com https://nimbus.example.com", ana.email + " " + ana.site);
        List<ProfilePhone> phones = ana.getProfilePhones();
        assertEquals("Office +55 21 3000-1000", phones.get(0).title + " " + phones.get(0).phone);
        assertEquals(1, phones.size());
    }

    @Test
    public void exhibitorCategoriesAndAssociatedExhibitors() throws Exception {
        MenuItem menuItem = item("contentDataExhibitors/YOUR_TENANT_ID/sunset2027/expo");
        app.startService(new Intent(app, FirebaseServiceExhibitor.class).putExtra("PARAM_MENU_ITEM", menuItem));
        AndroidHost.settle();

        ControllerExhibitor controller = new ControllerExhibitor(app);
        List<String> names = new ArrayList<>();
        for (ExhibitorCategory category : controller.getCategories(menuItem)) {
            names.add(category.categoryId + " " + category.name);
        }
        for (Exhibitor exhibitor : controller.getExhibitorsAssociated("tech", "acme")) {
            names.add(exhibitor.exhibitorId + " " + exhibitor.name);
        }
        assertEquals("[food Food and drinks, tech Technology, nimbus Nimbus Cloud]", names.toString());
    }

    private String flags() {
        ControllerSpeaker speaker = new ControllerSpeaker(app);
        ControllerExhibitor exhibitor = new ControllerExhibitor(app);
        return Arrays.asList(speaker.hideProfileInformation(), speaker.hideFollow(),
                exhibitor.hideProfileInformation(), exhibitor.hideFollow()).toString();
    }

    @Test
    public void hideFlagsFollowTheCurrentEventsConfig() throws Exception {
        assertEquals("[false, false, false, false]", flags());
        app.startService(new Intent(app, FirebaseServiceEvent.class));
        AndroidHost.settle();
        assertEquals("[false, true, false, false]", flags());

        FirebaseUtils.getFirebase(app).child("events/YOUR_TENANT_ID/sunset2027/config/exhibitor/hideProfileInformation").setValue(true);
        AndroidHost.settle();
        assertEquals("[false, true, true, false]", flags());
    }
}
