/*
 * Exercises the annotation services against the in-process database server. Each test starts a
 * service with one intent extra and lets it run to completion. It then compares the server's
 * nodes, the locally stored Annotation rows and the broadcasts recorded by listen. Some tests also
 * write server data directly, to show that the get services keep following changes after their
 * first answer.
 */
package br.com.qx3.sunset.annotation;

import android.app.Application;
import android.content.Intent;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.controller.annotation.ControllerAnnotation;
import br.com.qx3.sunset.model.annotation.Annotation;
import br.com.qx3.sunset.service.firebase.annotation.FirebaseServiceGetAnnotation;
import br.com.qx3.sunset.service.firebase.annotation.FirebaseServiceGetMyAnnotations;
import br.com.qx3.sunset.service.firebase.annotation.FirebaseServiceSendAnnotation;
import br.com.qx3.sunset.utils.FirebaseUtils;

import com.google.firebase.database.DatabaseServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.AndroidHost;

import static org.junit.Assert.*;

public class AnnotationTest extends AppTest {

    /**
     * Root of the signed-in user's annotations for the selected event; appending a parent id gives
     * the node of one annotation.
     */
    private static final String MINE = "annotations/YOUR_TENANT_ID/sunset2027/u-maria/";
    private final Application app = RuntimeEnvironment.getApplication();


    /**
     * Its parentName differs from the one onServer writes, so a stored row shows which side it
     * came from.
     */
    private static Annotation note(String parentId, String text) {
        Annotation annotation = new Annotation();
        annotation.parentId = parentId;
        annotation.text = text;
        annotation.parentName = "Opening keynote";
        annotation.parentType = "PROGRAMMING";
        return annotation;
    }

    /**
     * Writes straight to the server, bypassing the services, so only a listener can bring this
     * node into local storage.
     */
    private void onServer(String parentId, String text) {
        Map<String, Object> value = new HashMap<>();
        value.put("text", text);
        value.put("parentName", "Cloud without tears");
        FirebaseUtils.getFirebase(app).child(MINE + parentId).setValue(value);
    }

    private void start(Class<?> service, String extra, java.io.Serializable value) throws Exception {
        // Settling after each start lets one service finish before the next begins, so broadcasts
        // arrive in start order.
        app.startService(new Intent(app, service).putExtra(extra, value));
        AndroidHost.settle();
    }

    /** The stored notes as parentId=text, in parentId order. */
    private static List<String> stored() {
        List<String> rows = new ArrayList<>();
        // The fifth argument orders by the parent_id column, so for example cloud comes before
        // opening.
        for (Annotation annotation : Annotation.find(Annotation.class, null, null, null, "parent_id", null)) {
            rows.add(annotation.parentId + "=" + annotation.text);
        }
        return rows;
    }

    @Test
    public void sendWritesUnderEventAndUserAndKeepsOneRowPerParent() throws Exception {
        listen("REFRESH_SEND_ANNOTATION");
        start(FirebaseServiceSendAnnotation.class, "PARAM_ANNOTATION", note("opening", "Ask about slides"));
        // The same parent id again must overwrite both the server node and the local row rather
        // than add one.
        start(FirebaseServiceSendAnnotation.class, "PARAM_ANNOTATION", note("opening", "Slides are shared"));
        assertEquals("Slides are shared", DatabaseServer.read(app, MINE + "opening/text").getValue());
        assertEquals("Opening keynote", DatabaseServer.read(app, MINE + "opening/parentName").getValue());
        assertEquals(Arrays.asList("opening=Slides are shared"), stored());
        assertEquals(Arrays.asList("REFRESH_SEND_ANNOTATION", "REFRESH_SEND_ANNOTATION"), heard);
    }

    @Test
    public void getOneStoresItOrReportsThatThereIsNone() throws Exception {
        listen("REFRESH_GET_ANNOTATION");
        onServer("cloud", "Try it at home");
        start(FirebaseServiceGetAnnotation.class, "PARAM_ANNOTATION_PARENT_ID", "cloud");
        // No lunch node exists, so this fetch stores nothing and broadcasts false.
        start(FirebaseServiceGetAnnotation.class, "PARAM_ANNOTATION_PARENT_ID", "lunch");
        start(FirebaseServiceGetAnnotation.class, "PARAM_ANNOTATION_PARENT_ID", "cloud");
        assertEquals(Arrays.asList("cloud=Try it at home"), stored());
        // The server's parentName, not note's, shows the row came from the fetch.
        assertEquals("Cloud without tears", Annotation.listAll(Annotation.class).get(0).parentName);
        // The local row must go without another start, and a fourth, false, broadcast follows.
        FirebaseUtils.getFirebase(app).child(MINE + "cloud").setValue(null);
        AndroidHost.settle();
        assertTrue(stored().isEmpty());
        assertEquals(Arrays.asList("REFRESH_GET_ANNOTATION true", "REFRESH_GET_ANNOTATION false", "REFRESH_GET_ANNOTATION true", "REFRESH_GET_ANNOTATION false"), heard);
    }

    @Test
    public void getMineReplacesTheStoredNotesAndNoneOnTheServerLeavesNone() throws Exception {
        listen("REFRESH_GET_MY_ANNOTATIONS");
        new ControllerAnnotation(app).saveAnnotation(note("closing", "Old"));
        // A null menu item is accepted; with nothing under the user's node, the locally saved
        // closing row is dropped.
        start(FirebaseServiceGetMyAnnotations.class, "PARAM_MENU_ITEM", null);
        start(FirebaseServiceGetMyAnnotations.class, "PARAM_MENU_ITEM", null);
        assertTrue(stored().isEmpty());

        onServer("opening", "First");
        onServer("cloud", "Second");
        AndroidHost.settle();
        // Both server writes arrive through the listener.
        assertEquals(Arrays.asList("cloud=Second", "opening=First"), stored());
        FirebaseUtils.getFirebase(app).child(MINE).setValue(null);
        AndroidHost.settle();
        assertTrue(stored().isEmpty());
        // Only the number of broadcasts is checked, not their order or flags.
        assertEquals(5, heard.size());
    }
}
