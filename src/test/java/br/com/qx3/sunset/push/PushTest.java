/*
 * Tests of push registration and push handling. register starts the registration service of
 * ControllerRegisterGCM from a throwaway activity and settles. The tests then compare the locally
 * stored id with the token stored under DEVICE. Incoming pushes arrive either as a RECEIVE
 * broadcast or as a direct start of GcmIntentService. Their effects are checked in Message rows,
 * heard broadcasts, the notification tagged with the event id, and the latest wake lock.
 */
package br.com.qx3.sunset.push;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import br.com.qx3.sunset.AppTest;
import br.com.qx3.sunset.controller.ControllerRegisterGCM;
import br.com.qx3.sunset.controller.user.ControllerUser;
import br.com.qx3.sunset.model.Message;
import br.com.qx3.sunset.model.user.User;
import br.com.qx3.sunset.service.GcmIntentService;
import br.com.qx3.sunset.utils.FirebaseUtils;
import br.com.qx3.sunset.view.fragment.home.ViewHome;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.database.DatabaseServer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import stubs.AndroidHost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTest {

    private static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    /**
     * Where the backend keeps the notification token of u-maria.
     */
    private static final String DEVICE = "devices/YOUR_TENANT_ID/u-maria/notificationToken";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ControllerRegisterGCM gcm = new ControllerRegisterGCM(app);


    private void register() throws Exception {
        gcm.startRegisterDeviceService(Robolectric.buildActivity(Activity.class).setup().get());
        AndroidHost.settle();
    }

    private Intent push(String title, String eventId) {
        // Every push carries the same message and date; title and eventId vary by test.
        return new Intent().putExtra("message", "Doors open at 9").putExtra("title", title)
                .putExtra("eventId", eventId).putExtra("notificationDate", "2027-03-10T08:00:00");
    }

    private Notification notification(String eventId) {
        // Notifications are looked up by tag equal to the event id, with id 1.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(eventId, 1);
    }

    @Test
    public void idIsStoredOnlyWhenTheBackendAcceptsAndAStoredIdSkipsRegistering() throws Exception {
        ControllerUser users = new ControllerUser(app);
        User maria = users.getUser();
        String token = maria.token;
        maria.token = "revoked";
        // A revoked user token makes the backend refuse, so no id is kept locally and nothing is
        // written at DEVICE.
        users.saveUser(maria);
        register();
        assertNull(gcm.getRegistrationId());
        assertFalse(DatabaseServer.read(app, DEVICE).exists());

        maria.token = token;
        // With the real token restored, registering stores the id and writes the same value at
        // DEVICE.
        users.saveUser(maria);
        register();
        String id = gcm.getRegistrationId();
        assertNotNull(id);
        assertEquals(id, DatabaseServer.read(app, DEVICE).getValue());

        // The devices node is wiped; since an id is already stored, registering again is skipped
        // and the node stays empty.
        FirebaseUtils.getFirebase(app).child("devices").setValue(null);
        register();
        assertEquals(id, gcm.getRegistrationId());
        assertFalse(DatabaseServer.read(app, DEVICE).exists());
    }

    @Test
    public void unregisterDropsTheDeviceRegistrationAndTheNextStartRegistersAgain() throws Exception {
        register();
        // The static registrationId field is read by reflection, hence the null receiver below.
        Field device = GoogleCloudMessaging.class.getDeclaredField("registrationId");
        device.setAccessible(true);
        assertEquals(gcm.getRegistrationId(), device.get(null));

        // Unregistering clears both the field and the stored id, and the next register fills them
        // again and rewrites DEVICE.
        gcm.unregister();
        AndroidHost.settle();
        assertNull(device.get(null));
        assertNull(gcm.getRegistrationId());
        register();
        assertNotNull(device.get(null));
        assertEquals(device.get(null), DatabaseServer.read(app, DEVICE).getValue());
    }

    @Test
    public void aPushBecomesAnUnreadMessageBroadcastsAndANotificationOpeningHome() throws Exception {
        listen("REFRESH_MESSAGES", "REFRESH_NEW_MESSAGES", "UPDATE_FEED");
        app.sendBroadcast(push("Welcome", "sunset2027").setAction(RECEIVE));
        AndroidHost.settle();

        List<Message> messages = Message.listAll(Message.class);
        Message message = messages.get(0);
        // The push is saved as one unread Message holding title, text, event and date as sent.
        assertEquals(Arrays.asList(1, "Welcome", "Doors open at 9", "sunset2027", "2027-03-10T08:00:00", false),
                Arrays.asList(messages.size(), message.title, message.description, message.eventId, message.date, message.read));
        // Only the two message broadcasts are heard; UPDATE_FEED is not sent for a plain push.
        assertEquals(Arrays.asList("REFRESH_MESSAGES", "REFRESH_NEW_MESSAGES"), heard);

        Notification shown = notification("sunset2027");
        assertEquals(Arrays.asList("Welcome", "Doors open at 9", ViewHome.class.getName()), Arrays.asList(shadowOf(shown).getContentTitle(),
                shadowOf(shown).getContentText(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName()));
        // The wake lock is released once handling ends.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void onlyDataMessagesCountPictureUpdatesTheFeedAppNameIsTheDefaultTitle() throws Exception {
        listen("REFRESH_MESSAGES", "UPDATE_FEED");
        // A message_type of deleted_messages is ignored: no row, broadcast or notification, and
        // the wake lock is still released.
        app.sendBroadcast(push("Ignored", "sunset2027").setAction(RECEIVE).putExtra("message_type", "deleted_messages"));
        AndroidHost.settle();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals(0, Message.count(Message.class, null, null));
        assertTrue(heard.isEmpty());
        assertNull(notification("sunset2027"));

        // A PICTURE push started directly with no title sends UPDATE_FEED before REFRESH_MESSAGES.
        app.startService(push(null, "winter2027").setClass(app, GcmIntentService.class).putExtra("customData", "PICTURE"));
        AndroidHost.settle();
        assertEquals(Arrays.asList("UPDATE_FEED", "REFRESH_MESSAGES"), heard);
        // The notification falls back to the app name as its title, while the saved message keeps
        // a null title.
        assertEquals("Sunset", shadowOf(notification("winter2027")).getContentTitle());
        assertNull(Message.listAll(Message.class).get(0).title);
    }
}
