/*
 * Checks how FirebaseUtils picks localized text from a database node. Each test writes a small
 * tree under x, reads it back as one snapshot, sets the default locale and compares the texts
 * returned for each child name. restoreLocale then puts back the locale that was current before
 * the test.
 */
package br.com.qx3.sunset.utils;

import android.app.Application;

import br.com.qx3.sunset.AppTest;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.DatabaseServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class LocalizedTextTest extends AppTest {

    /**
     * Taken when the test object is built, before any test changes the default, so restoreLocale
     * can return to it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /**
     * Takes paths and values in pairs, so ("a/en", "Hi") writes Hi at x/a/en; an odd count fails
     * on the missing value.
     */
    private DataSnapshot node(Object... pathValues) {
        DatabaseReference db = FirebaseUtils.getFirebase(app).child("x");
        for (int i = 0; i < pathValues.length; i += 2) {
            db.child((String) pathValues[i]).setValue(pathValues[i + 1]);
        }
        return DatabaseServer.read(app, "x");
    }

    private List<String> texts(DataSnapshot x, String... names) {
        List<String> texts = new ArrayList<>();
        for (String name : names) {
            texts.add(FirebaseUtils.getDataSnapshotText(app, x, name));
        }
        return texts;
    }

    @Test
    public void textTriesTheDeviceLanguageThenEnglishThenPortugueseThenAPlainString() {
        DataSnapshot x = node("all/de", "Hallo", "all/en", "Hi", "all/pt", "Oi", "pt/pt", "Olá", "plain", "Hey", "es/es", "Hola", "number", 5L, "blank/en", "", "blank/pt", "Agenda");
        Locale.setDefault(Locale.GERMAN);
        // In German, all picks de and pt falls back to its only pt text. es has no de, en or pt
        // text, so it gives null, as do the number and the missing node.
        assertEquals(Arrays.asList("Hallo", "Olá", "Hey", null, null, null), texts(x, "all", "pt", "plain", "es", "number", "none"));
        Locale.setDefault(Locale.FRENCH);
        // An empty translation counts as missing.
        assertEquals(Arrays.asList("Hi", "Olá", "Agenda"), texts(x, "all", "pt", "blank"));
    }

    @Test
    public void listTextTriesTheDeviceLanguageThenPortugueseThenAPlainStringAndDropsEmptyItems() {
        DataSnapshot x = node("l/0/en", "A", "l/0/pt", "B", "l/1", "C", "l/2", "", "l/3/de", "D", "l/4/fr", "E");
        Locale.setDefault(Locale.GERMAN);
        // l/0 gives B, not A, so lists skip English. l/2 is empty and l/4 has only fr, so both
        // drop out; a missing node gives an empty list, not null.
        assertEquals(Arrays.asList("B", "C", "D"), FirebaseUtils.getDataSnapshotListText(app, x, "l"));
        assertEquals(new ArrayList<String>(), FirebaseUtils.getDataSnapshotListText(app, x, "none"));
    }
}
