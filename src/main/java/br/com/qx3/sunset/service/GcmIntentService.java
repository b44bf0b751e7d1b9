/*
 * Handles an incoming push message on a worker thread. It stores the message as unread, asks open
 * screens to refresh through local broadcasts, and shows a system notification. A message whose
 * customData is Picture also triggers a feed refresh. Non-data intents and empty extras skip all
 * of this but still release the wake lock.
 */
package br.com.qx3.sunset.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.controller.message.ControllerMessage;
import br.com.qx3.sunset.model.Message;
import br.com.qx3.sunset.receiver.GcmBroadcastReceiver;
import br.com.qx3.sunset.utils.NotificationUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // Only the data-message type is processed below; any other GCM type goes straight to the
        // wake lock release.
        String messageType = gcm.getMessageType(intent);
        if (extras != null && !extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) { // has effect of unparcelling Bundle
            String description = extras.getString("message");
            String title = extras.getString("title");
            String eventId = extras.getString("eventId");
            String notificationDate = extras.getString("notificationDate");
            extras.keySet();
            if(extras.containsKey("customData")){
                String customData = extras.getString("customData");
                // The comparison ignores case, so picture or PICTURE also refresh the feed; a null
                // or empty value does not.
                if(!TextUtils.isEmpty(customData) && customData.equalsIgnoreCase("Picture")){
                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("UPDATE_FEED"));
                }
            }
            Message msg = new Message();
            msg.read = false;
            msg.title = title;
            msg.description = description;
            msg.eventId = eventId;
            msg.date = notificationDate;
            // Saving comes before the broadcasts, so receivers that reload the message list see
            // the new entry.
            ControllerMessage controllerMessage = new ControllerMessage(getApplicationContext());
            controllerMessage.saveMessage(msg);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("REFRESH_MESSAGES"));
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("REFRESH_NEW_MESSAGES"));
            sendNotification(eventId, title, description);
        }
        // Every message releases the wake lock that GcmBroadcastReceiver took.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String eventId, String title, String msg){
        // A null or empty title falls back to the app name, so the notification always has a
        // heading.
        NotificationUtils.openNotification(this, eventId, TextUtils.isEmpty(title) ? getString(R.string.app_name) : title, msg);
    }

}
