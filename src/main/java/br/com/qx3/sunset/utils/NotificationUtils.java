/*
 * Posts a message notification that opens the home when tapped. On Android O and later it first
 * registers the "messages" channel under the app's name. Registering a channel that already exists
 * does not create a second one. It then builds a pending intent to ViewHome and posts the
 * notification with the event id as its tag.
 */
package br.com.qx3.sunset.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import br.com.qx3.sunset.R;
import br.com.qx3.sunset.view.fragment.home.ViewHome;

public class NotificationUtils {

    private static final String CHANNEL_ID = "messages";
    /**
     * The same id for every message. With the event id as the tag, a new message for an event
     * replaces that event's earlier one, while different events keep separate notifications.
     */
    private static final int NOTIFICATION_ID = 1;

    /**
     * Shows the message; a tap opens the home. Each event keeps one notification, the newest.
     */
    public static void openNotification(Context context, String eventId, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }

        Intent intent = new Intent(context, ViewHome.class);
        // NEW_TASK lets a context that is not an activity start the screen; CLEAR_TOP brings an
        // existing home to the front instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE exists only from API 23. UPDATE_CURRENT with request code 0 makes every
        // notification reuse one pending intent.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, flags);

        // Auto-cancel removes the notification once it is tapped; the big-text style shows long
        // messages in full when expanded.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        notificationManager.notify(eventId, NOTIFICATION_ID, builder.build());
    }
}
