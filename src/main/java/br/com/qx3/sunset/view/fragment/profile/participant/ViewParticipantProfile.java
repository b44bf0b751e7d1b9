/*
 * Shows a profile and keeps it current: onCreate reads it through getProfile, renders it with
 * setContent and starts FirebaseServiceGetProfile for its userId. While the screen is started, a
 * local broadcast named REFRESH_PROFILE plus that userId makes the receiver reload the stored copy
 * and render again. The views, listeners and contact rows all read the profile field, so after a
 * refresh they act on the new copy. Subclasses may override getProfile, which runs after
 * controllerProfile is built. The profile type from the intent decides whether contacts are hidden
 * and whether the speaker's sessions fragment is added.
 */
package br.com.qx3.sunset.view.fragment.profile.participant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.exhibitor.ControllerExhibitor;
import br.com.qx3.sunset.controller.profile.ControllerProfile;
import br.com.qx3.sunset.controller.speaker.ControllerSpeaker;
import br.com.qx3.sunset.model.profile.Profile;
import br.com.qx3.sunset.model.profile.ProfileContact;
import br.com.qx3.sunset.model.profile.ProfilePhone;
import br.com.qx3.sunset.service.firebase.profile.FirebaseServiceGetProfile;
import br.com.qx3.sunset.utils.IntentUtils;
import br.com.qx3.sunset.utils.ProfileUtils;
import br.com.qx3.sunset.view.BaseActivity;
import br.com.qx3.sunset.view.fragment.programming.list.ProgramingListSpeakerFragment;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile in PARAM_PROFILE_ITEM: picture, name, office, about and contacts, each contact opened
 * in the app that handles it, and a button that adds the profile to the device's contacts. The
 * stored copy replaces it whenever FirebaseServiceGetProfile refreshes it. PARAM_PROFILE_TYPE marks
 * an exhibitor or a speaker: the event's flag of that type may hide the contacts and the button,
 * and a speaker's sessions are listed below.
 */
public class ViewParticipantProfile extends BaseActivity {

    /**
     * Protected and built before getProfile runs, so an overriding getProfile can read stored
     * profiles through it.
     */
    protected ControllerProfile controllerProfile;
    /**
     * The profile on screen; the receiver replaces it only with a non-null stored copy.
     */
    private Profile profile;

    private BroadcastReceiver receiverProfile = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Looked up by the userId of the profile now shown; when nothing is stored yet the
            // shown profile stays and nothing is redrawn.
            Profile stored = controllerProfile.getProfile(profile.userId);
            if (stored != null) {
                profile = stored;
                setContent();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);
        // Must come before getProfile, because ViewMyProfile's override reads through
        // controllerProfile.
        controllerProfile = new ControllerProfile(this);
        profile = getProfile();
        // The toolbar gets the name now; setContent sets the title again, so a refreshed name
        // shows too.
        initToolbar(profile.name);

        findViewById(R.id.btn_profile_add_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at click time against the current profile: with a phones list a device
                // intent built from the profile is started, otherwise ProfileUtils adds the
                // contact itself.
                if (hasPhones()) {
                    startActivity(IntentUtils.getIntentAddContactDevice(profile));
                } else {
                    ProfileUtils.addContactDevice(ViewParticipantProfile.this, profile);
                }
            }
        });
        setContent();

        // The speaker's sessions take the lower half of the screen.
        if (getProfileType() == Profile.PROFILE_TYPE.SPEAKER && savedInstanceState == null) {
            // Only on first creation: after recreation the fragment manager restores the fragment
            // in the frame, and replacing it again would rebuild it.
            findViewById(R.id.frame_profile_programming).setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_profile_programming, ProgramingListSpeakerFragment.newInstance(profile.userId)).commit();
        }

        // The fresh copy is expected back through receiverProfile as a REFRESH_PROFILE broadcast
        // for this userId, not as a return value.
        Intent intent = new Intent(this, FirebaseServiceGetProfile.class);
        intent.putExtra("PARAM_USER_ID", profile.userId);
        startService(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The action carries the userId, so only refreshes of this profile reach the receiver;
        // because it is removed in onStop, broadcasts sent while stopped are not delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiverProfile, new IntentFilter("REFRESH_PROFILE" + profile.userId));
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiverProfile);
    }

    protected Profile getProfile() {
        // The caller must put a profile under PARAM_PROFILE_ITEM; onCreate reads its name and
        // userId straight away.
        return (Profile) getIntent().getSerializableExtra("PARAM_PROFILE_ITEM");
    }

    /**
     * EXHIBITOR or SPEAKER for those profiles, null for a participant.
     */
    private Profile.PROFILE_TYPE getProfileType() {
        return (Profile.PROFILE_TYPE) getIntent().getSerializableExtra("PARAM_PROFILE_TYPE");
    }

    /**
     * The event's flag of the profile's type. A participant's information is always shown.
     */
    private boolean hideProfileInformation() {
        // Each call reads the flag through a new controller, so every render picks up the current
        // value.
        if (getProfileType() == Profile.PROFILE_TYPE.SPEAKER) {
            return new ControllerSpeaker(this).hideProfileInformation();
        } else if (getProfileType() == Profile.PROFILE_TYPE.EXHIBITOR) {
            return new ControllerExhibitor(this).hideProfileInformation();
        }
        return false;
    }

    private void setContent() {
        getSupportActionBar().setTitle(profile.name);
        ProfileUtils.setPictureView(this, ImageLoader.getInstance(), null, (ImageView) findViewById(R.id.img_profile_picture), profile.userId, profile.name);
        ((TextView) findViewById(R.id.txt_profile_name)).setText(profile.name);
        ((TextView) findViewById(R.id.txt_profile_office)).setText(profile.getOfficeDescription());
        ((TextView) findViewById(R.id.txt_profile_about)).setText(profile.about);

        // One visibility for both the add-contact button and the contacts block, recomputed on
        // every render.
        int information = hideProfileInformation() ? View.GONE : View.VISIBLE;
        findViewById(R.id.btn_profile_add_contact).setVisibility(information);
        LinearLayout lntContacts = findViewById(R.id.lnt_profile_contacts);
        lntContacts.setVisibility(information);
        // setContent runs again on each refresh, so the old rows are removed first; without this
        // the contacts would be listed twice.
        lntContacts.removeAllViews();
        for (final ProfileContact contact : getContacts()) {
            // Inflated with the list as parent for its layout parameters but not attached; addView
            // below attaches it.
            View row = LayoutInflater.from(this).inflate(R.layout.profile_contact_item, lntContacts, false);
            ((TextView) row.findViewById(R.id.txt_contact_icon)).setText(Html.fromHtml(contact.icon));
            ((TextView) row.findViewById(R.id.txt_contact_title)).setText(contact.title);
            ((TextView) row.findViewById(R.id.txt_contact_description)).setText(contact.description);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The contact is captured per row, so each row opens its own value.
                    openContact(contact);
                }
            });
            lntContacts.addView(row);
        }
    }

    /**
     * The site, the email and the phones: those of the phones list when it has any, else the
     * single phone.
     */
    private List<ProfileContact> getContacts() {
        // Rows come out in a fixed order: site, email, then phones; a null or empty site or email
        // adds nothing.
        List<ProfileContact> contacts = new ArrayList<>();
        if (!TextUtils.isEmpty(profile.site)) {
            contacts.add(new ProfileContact(getString(R.string.lbl_site), profile.site, getString(R.string.icon_site), ProfileContact.ContactType.SITE));
        }
        if (!TextUtils.isEmpty(profile.email)) {
            contacts.add(new ProfileContact(getString(R.string.lbl_email), profile.email, getString(R.string.icon_email), ProfileContact.ContactType.EMAIL));
        }
        // Example: empty site, an email and a phones list of two give three rows, the email and
        // then both phones under their own titles; profile.phone is ignored even when set.
        if (hasPhones()) {
            for (ProfilePhone phone : profile.phones) {
                contacts.add(new ProfileContact(phone.title, phone.phone, getString(R.string.icon_phone), ProfileContact.ContactType.PHONE));
            }
        } else if (!TextUtils.isEmpty(profile.phone)) {
            contacts.add(new ProfileContact(getString(R.string.lbl_phone), profile.phone, getString(R.string.icon_phone), ProfileContact.ContactType.PHONE));
        }
        return contacts;
    }

    /**
     * An exhibitor or a speaker without phones of its own has an empty list.
     */
    private boolean hasPhones() {
        // A null list counts as empty, so callers can use this before touching profile.phones.
        return profile.phones != null && !profile.phones.isEmpty();
    }

    private void openContact(ProfileContact contact) {
        // The row's description is what gets opened, as a URL, an email address or a number
        // according to the contact's type.
        switch (contact.contactType) {
            case SITE:
                startActivity(IntentUtils.getIntentUrl(contact.description));
                break;
            case EMAIL:
                startActivity(IntentUtils.getIntentEmail(contact.description));
                break;
            case PHONE:
                startActivity(IntentUtils.getIntentPhone(contact.description));
                break;
        }
    }
}
