/*
 * Checks the reminder alarms: the first run of main schedules four one-shot alarms aimed at
 * AlarmReceiver, firing one posts a notification that opens the splash screen, and a boot
 * broadcast rebuilds the alarms from the entries Notifications keeps. Both tests read the shadow
 * alarm manager through scheduled(), which turns each alarm into a string so the sets from before
 * and after a reboot can be compared by value. The boot test reaches Notifications' private static
 * alarmEntries by reflection. It relies on that field's name and on it holding a list of
 * pipe-separated strings whose second field the test treats as the trigger time.
 */
package com.bridemex.drivingtest;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bridemex.drivingtest.notifications.AlarmReceiver;
import com.bridemex.drivingtest.notifications.Notifications;
import com.bridemex.dttnzfreemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class NotificationsTest
{
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's own AlarmManager, so getScheduledAlarms and fireAlarm see exactly what
     * the app scheduled through that service.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    /** Each alarm as "request code|time|text", so alarms can be compared as a set. */
    private Set<String> scheduled()
    {
        Set<String> entries = new HashSet<>();
        // Request code, trigger time and text together identify an alarm; two alarms equal in all
        // three collapse into one entry, so the size checks also prove the alarms differ.
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms())
            entries.add(shadowOf(alarm.operation).getRequestCode() + "|" + alarm.triggerAtTime + "|" + text(alarm));
        return entries;
    }

    private static String text(ScheduledAlarm alarm)
    {
        // Reads the reminder message the app stored on the alarm's intent under this extra key;
        // gives null if the key is absent.
        return shadowOf(alarm.operation).getSavedIntent().getStringExtra("com.bridemex.dttnzfreemium.NOTIFICATION_TEXT");
    }

    /** Job 10: main schedules the reminders (days 2, 7, 14, 21 at 18:00) and a due alarm posts its notification. */
    @Test
    public void mainSchedulesRemindersAndAnAlarmPostsOne() throws Exception
    {
        // The first launch of main is where the four reminders get scheduled.
        main screen = AppTestSupport.startFirstRun();
        List<ScheduledAlarm> scheduled = new ArrayList<>(alarms.getScheduledAlarms());
        assertEquals(4, scheduled.size());
        // A null comparator sorts by natural order, which for Robolectric's ScheduledAlarm is the
        // trigger time, so index i lines up with days[i].
        scheduled.sort(null);
        int[] days = {2, 7, 14, 21};
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < days.length; i++)
        {
            // Expected time is today plus the day offset at 18:00:00 by the test's own clock; for
            // example, day 2 from a Monday is Wednesday 18:00.
            Calendar expected = Calendar.getInstance();
            expected.add(Calendar.DATE, days[i]);
            expected.set(Calendar.HOUR_OF_DAY, 18);
            expected.set(Calendar.MINUTE, 0);
            expected.set(Calendar.SECOND, 0);
            ScheduledAlarm alarm = scheduled.get(i);
            // Milliseconds keep whatever Calendar.getInstance() gave and are never zeroed, so a
            // 999 ms tolerance covers them.
            assertEquals(expected.getTimeInMillis(), alarm.triggerAtTime, 999);
            assertEquals(AlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
            texts.add(text(alarm));
        }
        assertEquals("each reminder has its own message", 4, texts.size());

        ScheduledAlarm first = scheduled.get(0);
        // fireAlarm sends the alarm's PendingIntent; idling lets AlarmReceiver run and post before
        // the notification manager is read.
        alarms.fireAlarm(first);
        AppTestSupport.idle();
        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(screen.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text(first), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(SplashActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Job 10 and the rule of Notifications' serialize/restore: after a reboot (alarms gone, a new
     * process that reads the entries from storage) they bring the same alarms back, less those already past; the next resume of main cancels
     * those by their restored ids and schedules a fresh set, so they never pile up.
     */
    @Test
    public void bootRestoresTheStoredAlarms() throws Exception
    {
        AppTestSupport.startFirstRun();
        Set<String> before = scheduled();
        assertEquals(4, before.size());

        // Cancelling every alarm and setting the static alarmEntries to null mimics a reboot: the
        // alarms are gone, and the next read of the entries has to come from storage rather than
        // memory.
        for (ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms()))
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        Field entries = Notifications.class.getDeclaredField("alarmEntries");
        entries.setAccessible(true);
        entries.set(null, null);
        // Equality with before shows that request codes, trigger times and texts all come back
        // unchanged after the boot broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.idle();
        assertEquals(before, scheduled());

        // An entry whose one-shot time has passed fired before the reboot, so a second reboot leaves it out.
        for (ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms()))
            ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        // After the boot, alarmEntries holds the restored strings again; the first one's time
        // field is moved one second into the past, as if it had already fired.
        @SuppressWarnings("unchecked")
        ArrayList<String> stored = (ArrayList<String>) entries.get(null);
        String[] fired = stored.get(0).split("\\|");
        fired[1] = String.valueOf(System.currentTimeMillis() - 1000);
        stored.set(0, String.join("|", fired));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppTestSupport.idle();
        Set<String> later = scheduled();
        // Three of the four come back and each matches an alarm from before, so only the past
        // entry was dropped.
        assertEquals(3, later.size());
        assertTrue(before.containsAll(later));

        AppTestSupport.launch(main.class);
        Set<String> after = scheduled();
        assertEquals(4, after.size());
        // retainAll keeps only alarms identical to an old one; an empty result together with a
        // count of four shows that the old set was replaced, not added to.
        after.retainAll(before);
        assertTrue("restored alarms still pending: " + after, after.isEmpty());
    }
}
