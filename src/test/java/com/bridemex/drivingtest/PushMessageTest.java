/*
 * Feeds messages and tokens straight into the app's messaging service, then reads the shadow
 * notification manager to see what was posted. Each test instance builds its own service; posted
 * returns every notification the app has posted, and opened gives the intent a tap on a
 * notification would send.
 */
package com.bridemex.drivingtest;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bridemex.drivingtest.firebase.AppFirebaseMessagingservice;
import com.bridemex.drivingtest.firebase.MessagingAnalytics;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class PushMessageTest
{
    /**
     * create() runs the service's onCreate, so it is ready to receive a message as soon as the
     * test starts.
     */
    private final AppFirebaseMessagingservice service = Robolectric.buildService(AppFirebaseMessagingservice.class).create().get();

    private static List<Notification> posted()
    {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent opened(Notification notification)
    {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Job 11: a message with title and body posts a notification that opens the app. */
    @Test
    public void aMessageWithTitleAndBodyPostsANotification()
    {
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), new RemoteMessage.Notification("New questions", "Try them now")));

        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("New questions", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try them now", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), opened(notification).getComponent().getClassName());
    }

    /** The branches of onMessageReceived: no body posts nothing; a deeplink is what the notification opens. */
    @Test
    public void aMessageWithoutBodyIsDroppedAndADeeplinkIsOpened()
    {
        // A title with a null body makes onMessageReceived return without posting anything.
        service.onMessageReceived(new RemoteMessage(Collections.emptyMap(), new RemoteMessage.Notification("Title only", null)));
        assertTrue(posted().isEmpty());

        // With a deeplink key in the data map, the content intent becomes a VIEW of that URI
        // instead of the splash screen.
        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("deeplink", "https://example.com/offer"),
                new RemoteMessage.Notification("Offer", "Half price")));
        assertEquals(1, posted().size());
        Intent link = opened(posted().get(0));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/offer", link.getDataString());
    }

    /** Job 11: a new token is kept and served to the app without another request. */
    @Test
    public void aNewTokenIsStored()
    {
        service.onNewToken("token-from-push-service");
        // The one-element array lets the lambda store the token where the test can read it; the
        // check right after the call expects the callback to run before fetchToken returns once a
        // token is stored.
        String[] served = new String[1];
        MessagingAnalytics.fetchToken(token -> served[0] = token);
        assertEquals("token-from-push-service", served[0]);
    }
}
