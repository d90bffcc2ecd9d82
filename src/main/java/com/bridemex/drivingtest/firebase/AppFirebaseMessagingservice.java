/*
 * Turns incoming push messages that carry both a title and a body into a local notification, and
 * hands each new push token to the token cache and to AppsFlyer. Tapping the notification opens
 * the message's deeplink if its data has one, otherwise the app's launch intent.
 */
package com.bridemex.drivingtest.firebase;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.bridemex.drivingtest.notifications.AppNotifications;

public class AppFirebaseMessagingservice extends FirebaseMessagingService {

    public AppFirebaseMessagingservice() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Verificar si el mensaje contiene un payload de notificación.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Messages missing a notification payload, a title or a body post nothing here.
        if (notification != null && notification.getTitle() != null && notification.getBody() != null) {
            NotificationCompat.Builder builder = AppNotifications.getDefaultNotification();
            builder.setContentTitle(notification.getTitle());
            builder.setContentText(notification.getBody());
            builder.setAutoCancel(true);

            // Intent to open when the notification is tapped: the deeplink if present, else the app
            String deeplink = remoteMessage.getData().get("deeplink");
            if (deeplink != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(deeplink));
                PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, 0);
                builder.setContentIntent(pIntent);
            }
            else {
                builder.setContentIntent(AppNotifications.createLaunchIntent());
            }

            // The notification id is always 0, so each new message replaces the one still shown.
            NotificationManagerCompat.from(this).notify(0, builder.build());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The token is cached first so MessagingAnalytics.fetchToken can return it without a new
        // request; the same token then serves AppsFlyer as both uninstall-tracking token and
        // customer user id.
        MessagingAnalytics.storeToken(token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(), token);
        AppsFlyerLib.getInstance().setCustomerUserId(token);
    }
}
