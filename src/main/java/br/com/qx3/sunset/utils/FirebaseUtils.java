/*
 * Gets the Realtime Database root for the FirebaseApp registered under the app's package name, and
 * reads localized text out of database snapshots. Localized nodes keep strings under language-code
 * children, so a value is read from "name/<lang>". The single-value reader tries the device
 * language, then "en", then "pt", and finally the node itself if it is a plain string. The list
 * reader tries the device language, then "pt", then the raw child value. The path constants end
 * with, or are joined by, "/".
 */
package br.com.qx3.sunset.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUtils {

    public static final String FIREBASE_SEPARATOR = "/";

    public static final String FIREBASE_CONTENT_ABOUT = "contentDataAbout/";

    public static final String FIREBASE_LIKES = "contentDataLikes";
    public static final String FIREBASE_COMMENTS = "contentDataComments";

    public static final String FIREBASE_MENU = "menu/";
    public static final String FIREBASE_MENU_GROUPS = "groups";

    public static final String FIREBASE_EVENTS = "events/";

    private static FirebaseApp getFirebaseApp(Context context) {
        // getInstance by name throws IllegalStateException unless a FirebaseApp with the package
        // name was initialized earlier.
        return FirebaseApp.getInstance(context.getPackageName());
    }

    public static DatabaseReference getFirebase(Context context) {
        return FirebaseDatabase.getInstance(getFirebaseApp(context)).getReference();
    }

    /**
     * Returns the value of the first name/flag child with text, tried in flags order, or null. A
     * leaf that is not a string fails the cast.
     */
    private static String getDataSnapshotText(DataSnapshot dsName, String name, String[] flags) {

        for (String flag : flags) {

            // Builds a child path such as "title/en" for name "title" and flag "en".
            DataSnapshot dsNameFlag = dsName.child(formatterChildName(name, flag));

            if (dsNameFlag.exists() && !TextUtils.isEmpty((String) dsNameFlag.getValue())) {
                return (String) dsNameFlag.getValue();
            }
        }

        return null;
    }

    public static String getDataSnapshotText(Context context, DataSnapshot dataSnapshot, String name) {

        String value;

        if (dataSnapshot.child(name).exists()) {

            String deviceLang = SystemUtils.getDeviceLanguage();
            // For a device language of "es", lookups go title/es, title/en, title/pt; the first
            // non-empty string wins.
            String[] flags = {deviceLang, "en", "pt"};

            value = getDataSnapshotText(dataSnapshot, name, flags);

            if (TextUtils.isEmpty(value)) {

                // A node holding only other language children is a map, not a String, so the
                // instanceof check returns null instead of a failing cast.
                if (dataSnapshot.child(name).getValue() instanceof String) {
                    value = (String) dataSnapshot.child(name).getValue();

                } else {
                    value = null;
                }
            }

        } else {
            value = null;
        }

        return value;
    }

    private static String formatterChildName(String name, String flag) {
        StringBuilder childName = new StringBuilder();

        childName.append(name);
        childName.append(FirebaseUtils.FIREBASE_SEPARATOR);
        childName.append(flag);

        return childName.toString();
    }

    public static List<String> getDataSnapshotListText(Context context, DataSnapshot dataSnapshot, String name) {

        List<String> listString = new ArrayList<>();

        try {
            DataSnapshot dsNode = dataSnapshot.child(name);

            if (dsNode.exists()) {
                String deviceLang = SystemUtils.getDeviceLanguage();

                for (DataSnapshot ds : dsNode.getChildren()) {

                    String item = null;

                    if (ds.exists()) {
                        DataSnapshot dsLang = ds.child(deviceLang);

                        if (dsLang.exists()) {
                            // These casts throw on a non-string value; the catch below then ends
                            // the loop and returns the items gathered so far.
                            item = (String) dsLang.getValue();

                        } else {
                            DataSnapshot dsPt = ds.child("pt");

                            if (dsPt.exists()) {
                                item = (String) dsPt.getValue();

                            } else {
                                // A child with neither language node is taken as a plain value;
                                // "en" is not tried here, unlike the single-value reader.
                                item = (String) ds.getValue();
                            }
                        }
                    }

                    if (!TextUtils.isEmpty(item)) {
                        listString.add(item);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return listString;
    }

}
