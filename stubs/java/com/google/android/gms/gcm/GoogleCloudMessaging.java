/*
 * Stand-in for Google Cloud Messaging in Play services (a device service, not rebuilt here):
 * registering hands out a new registration id, and a received intent is read as the service
 * would read it.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    public static final String MESSAGE_TYPE_MESSAGE = "gcm";

    /**
     * The device's current registration, null when it has none.
     */
    static String registrationId;

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        registrationId = "gcm-" + senderIds[0] + "-" + UUID.randomUUID();
        return registrationId;
    }

    public void unregister() throws IOException {
        registrationId = null;
    }

    public void close() {
        // The stand-in holds no connection to release.
    }

    /**
     * The intent's "message_type" extra; a message without one is a data message.
     */
    public String getMessageType(Intent intent) {
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }
}
