/*
 * Builds intents without starting them: viewing a URL, composing a plain-text email, opening the
 * dialer with a number, and inserting a device contact filled from a profile.
 */
package br.com.qx3.sunset.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import br.com.qx3.sunset.model.profile.Profile;

public class IntentUtils {

    public static Intent getIntentUrl(String url) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Uri.parse does no validation, so a malformed URL only fails when the intent is started.
        intent.setData(Uri.parse(url));
        return intent;
    }

    public static Intent getIntentEmail(String email) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // EXTRA_EMAIL expects an array of recipients, so the single address is wrapped.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        return intent;
    }

    public static Intent getIntentPhone(String phone) {
        // Uri.fromParts encodes the number, so characters such as '#' stay part of it.
        return new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null));
    }


    public static Intent getIntentAddContactDevice(Profile profile) {
        Intent intent = new Intent(Intent.ACTION_INSERT);

        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

        intent.putExtra(ContactsContract.Intents.Insert.NAME, profile.name);
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, profile.email);
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, profile.company);
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, profile.profession);

        intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);

        // Only the first three phones are used, matching the primary, secondary and tertiary
        // slots; further entries are ignored, and a null or empty list adds no phone. Each entry's
        // title is passed as its phone type.
        if (profile.phones != null && profile.phones.size() > 0) {

            intent.putExtra(ContactsContract.Intents.Insert.PHONE, profile.phones.get(0).phone);
            intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, profile.phones.get(0).title);

            if (profile.phones.size() > 1) {

                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, profile.phones.get(1).phone);
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, profile.phones.get(1).title);
            }

            if (profile.phones.size() > 2) {

                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, profile.phones.get(2).phone);
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, profile.phones.get(2).title);
            }
        }

        return intent;
    }

}
