/*
 * Opens profile screens the way the app does, through ProfileUtils and ExhibitorUtils. It catches
 * the activity intent they start and builds that activity from it. The tests then check the name
 * and office lines, the contact rows, and the intents that tapping a contact or the add-contact
 * button starts. The signed-in user's profile and another user's profile open different screen
 * classes, and an exhibitor's screen lists each of its phones.
 */
package br.com.qx3.sunset.profile;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract.Intents.Insert;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.R;
import br.com.qx3.sunset.model.menu.MenuItem;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.service.firebase.exhibitor.FirebaseServiceExhibitor;
import br.com.qx3.sunset.utils.ExhibitorUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewMyProfile;
import br.com.qx3.sunset.view.fragment.profile.participant.ViewParticipantProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.AndroidHost;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ProfileScreenTest extends AppTest {

    private FragmentActivity host;

    @Before
    public void openHost() {
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private Activity openProfile(String userId) throws Exception {
        // Only the id is set, so everything else the screen shows comes from stored data.
        Profile profile = new Profile();
        profile.userId = userId;
        ProfileUtils.actionOpenProfile(host, profile);
        return startedScreen();
    }

    /** Builds the screen that the host started, as Android would, and lets its services run. */
    private Activity startedScreen() throws Exception {
        // Robolectric records started intents instead of launching them, so the screen is built
        // here from the intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The class is loaded from the name in the intent, so either profile screen class can come
        // back.
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        AndroidHost.settle();
        return screen;
    }

    public static List<String> contacts(Activity screen) {
        LinearLayout rows = screen.findViewById(R.id.lnt_profile_contacts);
        List<String> contacts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Each row's title and description are joined by a space, giving a label followed by
            // its value.
            contacts.add(((TextView) rows.getChildAt(i).findViewById(R.id.txt_contact_title)).getText() + " "
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.txt_contact_description)).getText());
        }
        return contacts;
    }

    private static Intent tapContact(Activity screen, int row) {
        ((LinearLayout) screen.findViewById(R.id.lnt_profile_contacts)).getChildAt(row).performClick();
        // The intent is read from the screen, not the host, because the screen starts it.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Intent tapAddContact(Activity screen) {
        screen.findViewById(R.id.btn_profile_add_contact).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void opensMineOrAnothersProfileWithItsContactsAndAddsItToTheDevice() throws Exception {
        Activity mine = openProfile("u-maria");
        // The id matches the signed-in user from AppTest, so the own-profile screen opens.
        assertEquals(ViewMyProfile.class, mine.getClass());
        assertEquals("Maria Silva", ((TextView) mine.findViewById(R.id.txt_profile_name)).getText().toString());
        assertEquals("Developer - Sunset Labs", ((TextView) mine.findViewById(R.id.txt_profile_office)).getText().toString());
        assertEquals(Arrays.asList("Email maria.silva@example.com", "Phone +55 21 99999-0001"), contacts(mine));
        // Row 1 is the phone row; the scheme-specific part of its dial intent's data is the bare
        // number.
        Intent dial = tapContact(mine, 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("+55 21 99999-0001", dial.getData().getSchemeSpecificPart());
        // The add-contact button fills an insert intent with the profile's name, phone and
        // company.
        Intent add = tapAddContact(mine);
        assertEquals(Insert.ACTION, add.getAction());
        assertEquals("Maria Silva", add.getStringExtra(Insert.NAME));
        assertEquals("+55 21 99999-0001", add.getStringExtra(Insert.PHONE));
        assertEquals("Sunset Labs", add.getStringExtra(Insert.COMPANY));

        Activity joao = openProfile("u-joao");
        // Any other id opens the participant screen.
        assertEquals(ViewParticipantProfile.class, joao.getClass());
        assertEquals("João Souza", ((TextView) joao.findViewById(R.id.txt_profile_name)).getText().toString());
        assertEquals(Arrays.asList("Email joao.souza@example.com"), contacts(joao));
        // Opened with the id alone, the title follows the stored profile.
        assertEquals("João Souza", ((AppCompatActivity) joao).getSupportActionBar().getTitle());
        // The email row starts a send intent with the address in the EXTRA_EMAIL array.
        Intent email = tapContact(joao, 0);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[]{"joao.souza@example.com"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void aProfileWithAPhonesListShowsEachPhoneAndFillsTheContactsPhoneSlots() throws Exception {
        MenuItem expo = new MenuItem();
        expo.eventId = "sunset2027";
        expo.contentData = expo.contentId = "contentDataExhibitors/YOUR_TENANT_ID/sunset2027/expo";
        // The exhibitors must be stored first, since the exhibitor screen is opened by id alone.
        host.startService(new Intent(host, FirebaseServiceExhibitor.class).putExtra("PARAM_MENU_ITEM", expo));
        AndroidHost.settle();
        ExhibitorUtils.actionOpenExhibitor(host, "acme");
        Activity acme = startedScreen();

        assertEquals(Arrays.asList("Site https://acme.example.com", "Email hello@acme.example.com",
                "Sales +55 21 3000-2000", "Support +55 21 3000-2001"), contacts(acme));
        Intent site = tapContact(acme, 0);
        // The site row opens its address with a view intent.
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://acme.example.com", site.getDataString());
        Intent add = tapAddContact(acme);
        // Insert.ACTION is the same string as Intent.ACTION_INSERT.
        assertEquals(Intent.ACTION_INSERT, add.getAction());
        // The first listed phone fills the primary slot with its label as the type; the second
        // fills the secondary slot.
        assertEquals("+55 21 3000-2000", add.getStringExtra(Insert.PHONE));
        assertEquals("Sales", add.getStringExtra(Insert.PHONE_TYPE));
        assertEquals("+55 21 3000-2001", add.getStringExtra(Insert.SECONDARY_PHONE));
        assertEquals("Support", add.getStringExtra(Insert.SECONDARY_PHONE_TYPE));

        // Without a phones list, the single phone stands in for it.
        ExhibitorUtils.actionOpenExhibitor(host, "nimbus");
        Activity nimbus = startedScreen();
        // The single phone takes the Phone title.
        assertEquals(Arrays.asList("Phone +55 21 3000-3000"), contacts(nimbus));
        assertEquals("+55 21 3000-3000", tapAddContact(nimbus).getStringExtra(Insert.PHONE));
    }
}
