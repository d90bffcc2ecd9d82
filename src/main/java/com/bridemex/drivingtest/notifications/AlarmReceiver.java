/*
 * Turns an alarm broadcast into a visible notification: it reads the text, title and id extras
 * from the intent, builds a big-text notification on the default channel that opens the app when
 * tapped and goes away afterwards, and posts it.
 */
package com.bridemex.drivingtest.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * Broadcast receiver that displays notifications.
 */

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String text = intent.getStringExtra("com.bridemex.dttnzfreemium.NOTIFICATION_TEXT");
        String title = intent.getStringExtra("com.bridemex.dttnzfreemium.NOTIFICATION_ACTION");
        // Defaults to 0 when the intent carries no id extra.
        int notificationId = intent.getIntExtra("com.bridemex.dttnzfreemium.NOTIFICATION_ID", 0);

        NotificationCompat.Builder builder = AppNotifications.getDefaultNotification();
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setContentIntent(AppNotifications.createLaunchIntent());

        builder.setAutoCancel(true);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(text);
        builder.setStyle(style);

        // Title and id together form the notification key, so a later alarm with the same title
        // and id replaces the shown notification instead of adding another.
        NotificationManagerCompat.from(context).notify(title, notificationId, builder.build());
    }
}
