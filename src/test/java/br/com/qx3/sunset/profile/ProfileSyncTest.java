/*
 * Tests the profile services and helpers against the in-process server and local storage. A fetch
 * stores one profile and keeps following its node. A send writes the signed-in user's profile, and
 * loadProfiles hands every convertible profile to a callback. updateLegacyProfile goes through a
 * REST call; when it is refused, the profile is kept as a pending update that later fetches do not
 * overwrite.
 */
package br.com.qx3.sunset.profile;

import android.app.Application;
import android.content.Intent;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.service.firebase.profile.FirebaseGetProfiles;
import br.com.qx3.sunset.service.firebase.profile.FirebaseServiceGetProfile;
import br.com.qx3.sunset.service.firebase.profile.FirebaseServiceSendProfile;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.utils.ProfileUtils;

import com.google.firebase.database.DatabaseServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.AndroidHost;

import static org.junit.Assert.*;

public class ProfileSyncTest extends AppTest {

    /**
     * Profiles sit per tenant, each under its user id, with no event level.
     */
    private static final String PROFILES = "profiles/YOUR_TENANT_ID/";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ControllerProfile profiles = new ControllerProfile(app);
    private final ControllerUser users = new ControllerUser(app);


    private void getProfile(String userId) throws Exception {
        // Settling lets the service fetch, store and broadcast before the test reads.
        app.startService(new Intent(app, FirebaseServiceGetProfile.class).putExtra("PARAM_USER_ID", userId));
        AndroidHost.settle();
    }

    /** Waits for the callback that Retrofit posts to the main looper. */
    private String update(Profile profile) throws Exception {
        final List<String> result = new ArrayList<>();
        ProfileUtils.updateLegacyProfile(app, profile, new ProfileUtils.UpdateResult() {
            public void success() { result.add("success"); }

            public void fail() { result.add("fail"); }
        });
        // Up to 100 settles are tried; the assertion then requires exactly one callback, so a
        // missing or doubled result fails.
        for (int i = 0; i < 100 && result.isEmpty(); i++) AndroidHost.settle();
        assertEquals(1, result.size());
        return result.get(0);
    }

    /**
     * A profile of the signed-in user with only the name set.
     */
    private Profile maria(String name) {
        Profile profile = new Profile();
        profile.userId = "u-maria";
        profile.name = name;
        return profile;
    }

    @Test
    public void getOneStoresItJoiningTypesAndFollowsChanges() throws Exception {
        // The refresh action ends with the user id, so each fetch is heard on its own.
        listen("REFRESH_PROFILEu-joao");
        listen("REFRESH_PROFILEu-nobody");
        getProfile("u-joao");
        getProfile("u-nobody");
        Profile joao = profiles.getProfile("u-joao");
        // The server's type list is stored joined by commas, and an absent about stays null.
        assertEquals(Arrays.asList("João Souza", "SPEAKER,PARTICIPANT", "Speakers", null),
                Arrays.asList(joao.name, joao.types, joao.groupName, joao.about));
        // A missing user stores nothing and broadcasts false.
        assertNull(profiles.getProfile("u-nobody"));
        assertEquals(Arrays.asList("REFRESH_PROFILEu-joao true", "REFRESH_PROFILEu-nobody false"), heard);

        // The change reaches local storage without another start and adds a third broadcast.
        FirebaseUtils.getFirebase(app).child(PROFILES + "u-joao/company").setValue("Acme Devices");
        AndroidHost.settle();
        assertEquals("Acme Devices", profiles.getProfile("u-joao").company);
        assertEquals(3, heard.size());
    }

    @Test
    public void sendMineWritesItUnderMyIdStoresItAndBroadcasts() throws Exception {
        listen("REFRESH_SEND_PROFILE");
        Profile mine = maria("Maria S.");
        mine.types = "SPEAKER,PARTICIPANT";
        app.startService(new Intent(app, FirebaseServiceSendProfile.class).putExtra("PARAM_PROFILE", mine));
        AndroidHost.settle();
        assertEquals("Maria S.", DatabaseServer.read(app, PROFILES + "u-maria/name").getValue());
        // The comma-separated types go to the server as a list under type.
        assertEquals(Arrays.asList("SPEAKER", "PARTICIPANT"), DatabaseServer.read(app, PROFILES + "u-maria/type").getValue());
        assertEquals("Maria S.", profiles.getMyProfile().name);
        assertEquals(Arrays.asList("REFRESH_SEND_PROFILE"), heard);
        getProfile("u-maria");
        // The fetch brings back an about text that the sent profile lacked, so the send left the
        // server's other fields in place.
        assertEquals(Arrays.asList("Maria S.", "Mobile developer."), Arrays.asList(profiles.getMyProfile().name, profiles.getMyProfile().about));
    }

    @Test
    public void loadAllKeysThemByUserSkipsOnesThatDoNotConvertAndGivesNoneWithoutTheTenant() throws Exception {
        // A number where a name string belongs stops this profile from converting.
        FirebaseUtils.getFirebase(app).child(PROFILES + "u-bad/name").setValue(42);
        final MenuItem menuItem = new MenuItem();
        final List<HashMap<String, Profile>> loaded = new ArrayList<>();
        FirebaseGetProfiles.resultProfiles result = new FirebaseGetProfiles.resultProfiles() {
            public void loadedProfiles(MenuItem item, HashMap<String, Profile> all) {
                // The callback receives the very menu item passed to loadProfiles.
                assertSame(menuItem, item);
                loaded.add(all);
            }
        };
        FirebaseGetProfiles.loadProfiles(app, menuItem, result);
        AndroidHost.settle();
        assertEquals(1, loaded.size());
        // The bad profile is skipped, leaving two keyed by user id.
        assertEquals(2, loaded.get(0).size());
        assertEquals("Maria Silva", loaded.get(0).get("u-maria").name);
        assertEquals("SPEAKER,PARTICIPANT", loaded.get(0).get("u-joao").types);

        // Removing the tenant's whole node still gives one callback, with an empty map.
        FirebaseUtils.getFirebase(app).child(PROFILES).setValue(null);
        FirebaseGetProfiles.loadProfiles(app, menuItem, result);
        AndroidHost.settle();
        assertEquals(2, loaded.size());
        assertTrue(loaded.get(1).isEmpty());
    }

    @Test
    public void anAcceptedUpdateReachesTheBackendAndClearsThePendingFlag() throws Exception {
        // An accepted update is written to the server and stored locally, leaving no pending
        // update.
        assertEquals("success", update(maria("Maria Silva Costa")));
        assertEquals("Maria Silva Costa", DatabaseServer.read(app, PROFILES + "u-maria/name").getValue());
        assertNull(profiles.getMyProfilePendingUpdate());
        assertEquals("Maria Silva Costa", profiles.getMyProfile().name);
    }

    @Test
    public void aRefusedUpdateStaysPendingAndOnlyAForcedSaveReplacesIt() throws Exception {
        // The empty name is refused: the server keeps the old name, and the refused profile is
        // held as pending.
        assertEquals("fail", update(maria("")));
        assertEquals("Maria Silva", DatabaseServer.read(app, PROFILES + "u-maria/name").getValue());
        assertEquals("", profiles.getMyProfilePendingUpdate().name);

        getProfile("u-maria");
        // The fetch does not overwrite the pending profile, and no second row appears.
        assertEquals("", profiles.getMyProfile().name);
        assertEquals(1, Profile.count(Profile.class, null, null));

        // Saving with true replaces the pending profile in the same single row.
        profiles.saveProfile(maria("Maria Silva"), true);
        assertEquals("Maria Silva", profiles.getMyProfile().name);
        assertEquals(1, Profile.count(Profile.class, null, null));

        User me = users.getUser();
        me.token = "revoked";
        // With the stored token changed, the update fails, and the newest refused profile replaces
        // the pending one.
        users.saveUser(me);
        assertEquals("fail", update(maria("Maria Costa")));
        assertEquals("Maria Costa", profiles.getMyProfilePendingUpdate().name);
    }
}
