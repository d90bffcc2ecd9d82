/*
 * Builds notification builders on a shared high-importance channel, and the intent that opens the
 * app when a notification is tapped. A ChannelBuilder gathers the channel's id, name, color, sound
 * and importance. Its build method first makes sure the system channel exists on Android O and
 * later. It then returns a NotificationCompat builder carrying the icon, color and sound, and on
 * older versions it sets priority and lights directly. The static block configures the default
 * channel when the class is first loaded.
 */
package com.bridemex.drivingtest.notifications;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bridemex.drivingtest.DrivingApp;
import com.bridemex.drivingtest.main;
import com.bridemex.dttnzfreemium.R;

/**
 * Simplified notification generator
 */
@SuppressLint("InlinedApi")
public class AppNotifications {

    private static class ChannelBuilder
    {
        String id;
        int color;
        int importance;
        boolean sound;
        String name;
        int nameResId;

        /**
         * Color 0 means no light color; importance starts at the platform default until
         * setImportance changes it.
         */
        public ChannelBuilder(String id) {
            this.id = id;
            color = 0;
            importance = NotificationManager.IMPORTANCE_DEFAULT;
        }

        @TargetApi(Build.VERSION_CODES.O)
        private void createChannel() {
            // Channels exist only from Android O; on older versions the settings that build puts
            // on the notification itself stand in for them.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                return;

            Context context = DrivingApp.getInstance();
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null)
                return;

            // An existing channel with this id is reused as is; importance, lights and sound are
            // only applied when the channel is first created.
            NotificationChannel channel = notificationManager.getNotificationChannel(id);

            // A non-zero string resource id takes precedence over the plain name.
            String finalName = (nameResId != 0) ? context.getString(nameResId) : name;

            // if no channel let's make one
            if(channel == null) {
                channel = new NotificationChannel(id, finalName, importance);
                // Lights and the channel sound are set only inside this branch, so with color 0
                // the channel gets neither, even if sound is enabled.
                if(color != 0) {
                    channel.enableLights(true);
                    channel.setLightColor(color);

                    if(sound) {
                        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), Notification.AUDIO_ATTRIBUTES_DEFAULT);
                    }
                }
                notificationManager.createNotificationChannel(channel);
            }

            channel.setName(finalName);
        }

        public NotificationCompat.Builder build() {
            createChannel();

            DrivingApp context = DrivingApp.getInstance();

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, id);
            builder.setSmallIcon(R.drawable.ic_notification);

            builder.setColor(color);

            if(sound) {
                builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            }

            // Before O there are no channels, so priority and a light pattern of 500 ms on and
            // 2000 ms off are set on the notification itself.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                builder.setPriority(Notification.PRIORITY_HIGH);
                builder.setLights(color, 500, 2000);
            }

            return builder;
        }

        public ChannelBuilder setImportance(int importance) {
            this.importance = importance;
            return this;
        }

        public ChannelBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public ChannelBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ChannelBuilder setSound(boolean enable) {
            this.sound = enable;
            return this;
        }
    }

    public final static ChannelBuilder defaultChannel;
    public final static ChannelBuilder defaultChannelAlias;

    static {
        // Runs on first use of the class and needs the DrivingApp instance to exist already, since
        // it reads the notification color from its resources.
        defaultChannel = new ChannelBuilder("com.bridemex.dttnzfreemium.Test");
        defaultChannel.setName("Test");
        defaultChannel.setColor(DrivingApp.getInstance().getResources().getColor(R.color.notification_color));
        defaultChannel.setSound(true);
        defaultChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        // The alias points to the same object, so a change made through either name affects both.
        defaultChannelAlias = defaultChannel;
    }

    public static NotificationCompat.Builder getDefaultNotification() {
        return buildNotification(defaultChannelAlias);
    }

    public static NotificationCompat.Builder buildNotification(AppNotifications.ChannelBuilder channel) {
        return channel.build();
    }

    public static PendingIntent createLaunchIntent() {
        Context context = DrivingApp.getInstance();

        // Uses the package's launch intent when the package manager has one and clears its package
        // restriction; when none is found, the main activity class is targeted directly.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.bridemex.dttnzfreemium");
        if(intent != null) {
            intent.setPackage(null);
        } else {
            intent = new Intent(context, main.class);
        }

        // Request code 0 with equal intents yields the same PendingIntent on each call.
        return PendingIntent.getActivity(context, 0, intent, 0);
    }

}
