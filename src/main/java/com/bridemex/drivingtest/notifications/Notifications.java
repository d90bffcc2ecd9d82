/*
 * Schedules reminder notifications through AlarmManager and keeps a copy of each scheduled alarm
 * in shared preferences, so that alarms can be cancelled or rebuilt later. scheduleAll clears
 * every stored alarm and then, if notifications are enabled, books one random practice message and
 * one alarm per reminder message, each firing AlarmReceiver at the configured hour. The stored
 * state is an alarm count, one serialized entry per index and the next free alarm id. It is
 * mirrored in the static alarmEntries list, which loadAlarms fills once per process. As a boot
 * receiver it reads those entries back and reschedules them, because the system drops alarms on
 * reboot.
 */
package com.bridemex.drivingtest.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bridemex.drivingtest.Settings;
import com.bridemex.dttnzfreemium.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public class Notifications extends BroadcastReceiver {

    /**
     * Next id to hand out; 0 means it has not yet been read from preferences, which nextId and
     * loadAlarms resolve.
     */
    private static int nextAlarmId = 0;
    /**
     * In-memory copy of the stored entries; it stays null until loadAlarms runs, and after that
     * scheduleAlarm and clearAlarms keep it in step with the preferences.
     */
    private static ArrayList<String> alarmEntries = null;
    /**
     * One of these is picked at random for the single practice alarm that scheduleAll books.
     */
    static final String practiceMessages[] = {
            "\ud83d\udcdd\ud83d\udcaaDo you dare to take a practice test?",
            "Try to do a themed test. It\u2019ll only take a few minutes! \u23f3\ud83d\ude00",
            "Are you preparing for the test?\ud83c\udfc5Take a look at your statistics now \ud83d\udcc8\ud83d\udcca",
            "Now\u2019s a good time to take a test \ud83d\udd51\ud83d\udcdd",
            "Make the most of dead time \u2620\ufe0f by taking a test \u2611\ufe0f",
            "Revise the questions that have most tripped you up \ud83d\udc40\u274c",
            "Improve your pass rate by taking a test now \ud83d\udcc8\ud83d\ude45\u200d",
            "\u26a0\ufe0f Let\u2019s go! You\u2019ve got your phone in your hand. Stop playing\ud83d\udd79\ud83d\udc7e and... get studying!\ud83d\udcda",
            "\ud83d\ude0e\ud83c\udfd6\ud83d\ude97\ud83c\udfcd\ud83d\ude9b\ud83d\ude8cI can already see you driving to the beach\u2026 and you? Where do you see yourself? Let\u2019s take a test \ud83d\udc4d",
            "Your friend\u2019s already got a car \ud83d\ude2c\ud83d\ude98. Don\u2019t you want one too?\ud83d\ude29\ud83d\udef4Let\u2019s study!",
            "\ud83d\udeaa\ud83d\ude00Knock, knock! Who\u2019s there? Let\u2019s take a test \ud83d\udcdd",
            "It\u2019s time to get your license! \ud83d\udee3\ud83d\ude97 Shall we try a practice test?"
    };

    /**
     * Each entry is used once per scheduleAll run, in shuffled order, one per long interval.
     */
    static final String reminderMessages[] = {
            "\u26a0\ufe0f The App is gathering dust... \ud83d\udca4\ud83d\udca4\ud83d\udca4 Don\u2019t be lazy, get studying\ud83d\udc69\u200d\ud83d\udcbb\ud83d\udc68\u200d\ud83d\udcbb!",
            "It\u2019s been a while since you opened the App \ud83d\ude15. Do you want to try a themed test?\ud83d\ude80\ud83d\udcdd",
            "Do you want to get your license or not\ud83e\udd14? Be consistent and very soon you\u2019ll see the results.\ud83c\udfc5\ud83d\ude97"
    };

    /**
     * restoreAlarm and clearAlarms split on '|' and read fields by position, so this order (id,
     * time in millis, interval, text, title) must stay in step with them.
     */
    private static String serialize(int id, long date, long interval, String text, String title) {
        return id + "|" + date + "|" + interval + "|" + text + "|" + title;
    }

    /**
     * Entries live under ALARM_0, ALARM_1 and so on, up to ALARM_COUNT minus one.
     */
    private static String alarmKey(int i) {
        return "ALARM_" + i;
    }

    public static boolean isEnabled() {
        return Settings.isLocalNotifyEnabled();
    }

    private static void cancelAlarm(Context context, int id) {
        String action = "com.bridemex.dttnzfreemium.ACTION_DISPLAY_NOTIFICATION";
        Intent broadcastIntent = new Intent(action);
        broadcastIntent.setClass(context, AlarmReceiver.class);

        // Rebuilds an intent with the same action, target class and request code as scheduleAlarm;
        // PendingIntent matching ignores extras, so this finds the alarm that was set without
        // knowing its text.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, broadcastIntent, 0);
        AlarmManager alarmManager = getAlarmManager(context);
        alarmManager.cancel(pendingIntent);
    }

    private static void loadAlarms(Context context) {
        // Only the first call reads preferences; later calls reuse the list.
        if (alarmEntries == null) {
            alarmEntries = new ArrayList<>();

            SharedPreferences prefs = getPrefs(context);

            // Keeps the current value as the default, so an id already advanced in memory is not
            // reset when nothing is stored.
            nextAlarmId = prefs.getInt("NEXT_ALARM_ID", nextAlarmId);

            int numAlarms = prefs.getInt("ALARM_COUNT", 0);
            for(int i = 0; i < numAlarms; i++) {
                String entry = prefs.getString(alarmKey(i), null);

                alarmEntries.add(entry);
            }
        }
    }

    public static void clearAlarms(Context context) {
        loadAlarms(context);

        for(String alarm : alarmEntries) {
            // The alarm id is the first '|' field of each entry.
            int alarmId = Integer.parseInt(alarm.split("\\|")[0]);

            cancelAlarm(context, alarmId);
        }

        alarmEntries.clear();

        SharedPreferences prefs = getPrefs(context);

        // Read next alarm id, so we can find free ids to schedule alarms
        nextAlarmId = prefs.getInt("NEXT_ALARM_ID", 0);

        // clear previous values, keeping the next alarm id
        SharedPreferences.Editor editor = prefs.edit().clear();
        // When no id was stored, nothing is written back and nextId starts again from 1; otherwise
        // the counter survives the clear, so new alarms get ids above the old ones.
        if(nextAlarmId != 0) {
            editor.putInt("NEXT_ALARM_ID", nextAlarmId);
        }
        editor.apply();
    }

    /**
     * Sets the alarm and, when persist is true, appends it to both the stored entries and the
     * cached list.
     */
    private static void scheduleAlarm(Context context, int id, Date date, long interval, String text, String title, boolean persist) {
        loadAlarms(context);

        String intentAction = "com.bridemex.dttnzfreemium.ACTION_DISPLAY_NOTIFICATION";
        Intent broadcastIntent = new Intent(intentAction);
        broadcastIntent.setClass(context, AlarmReceiver.class);
        broadcastIntent.putExtra("com.bridemex.dttnzfreemium.NOTIFICATION_TEXT", text);
        broadcastIntent.putExtra("com.bridemex.dttnzfreemium.NOTIFICATION_ACTION", title);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, broadcastIntent, 0);
        AlarmManager alarmManager = getAlarmManager(context);

        // A non-zero interval gives a repeating alarm whose firing time the system may shift to
        // batch wakeups, while zero gives a one-shot alarm; RTC_WAKEUP uses wall-clock time and
        // wakes the device.
        if(interval != 0) {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, date.getTime(), interval, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
        }

        if (persist) {
            String entry = serialize(id, date.getTime(), interval, text, title);

            SharedPreferences prefs = getPrefs(context);
            // The new key index is the list size before adding: with two stored entries the entry
            // goes to ALARM_2 and ALARM_COUNT becomes 3, which is why the list add comes after
            // this write.
            prefs.edit()
                    .putInt("ALARM_COUNT", alarmEntries.size() + 1)
                    .putString(alarmKey(alarmEntries.size()), entry)
                    .apply();

            alarmEntries.add(entry);
        }
    }

    /**
     * Parses a stored entry back into its fields and schedules it again.
     */
    private static void restoreAlarm(Context context, String entry, boolean persist) {
        String parts[] = entry.split("\\|");
        int id = Integer.parseInt(parts[0]);
        Date date = new Date(Long.parseLong(parts[1]));
        long interval = Long.parseLong(parts[2]);
        String text = parts[3];
        String title = parts[4];
        // A one-shot alarm whose time has passed already fired before the reboot.
        if (interval == 0 && date.getTime() < System.currentTimeMillis())
            return;
        // Boot passes persist false, so the restored alarm is not stored a second time.
        scheduleAlarm(context, id, date, interval, text, title, persist);
    }

    /** Schedule a notification alarm for the given day at given hour
     */
    public static void scheduleNotification(Context context, Date date, long interval, String text, String title) {
        int id = nextId(context);
        scheduleAlarm(context, id, date, interval, text, title, true);
    }

    private static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Hands out ids starting at 1 and stores the following id right away; if 5 is stored, this
     * returns 5 and stores 6.
     */
    private static int nextId(Context context) {
        if (nextAlarmId == 0) {
            nextAlarmId = getPrefs(context).getInt("NEXT_ALARM_ID", 1);
            // A stored 0 is treated as 1, keeping 0 unused as an id.
            if (nextAlarmId == 0)
                nextAlarmId = 1;
        }

        int id = (nextAlarmId++);

        getPrefs(context)
                .edit()
                .putInt("NEXT_ALARM_ID", nextAlarmId)
                .apply();

        return id;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("ALARMS", Context.MODE_PRIVATE);
    }

    private static void scheduleRandom(Context context, int day, String[] messages) {
        scheduleRandomAt(context, day, messages, -1);
    }

    private static void scheduleRandomAt(Context context, int day, String[] messages, int idx) {
        // An idx of -1 picks a random message index from 0 to length minus one; any other idx is
        // used as given.
        if(idx == -1) {
            idx = (int)(Math.random() * messages.length);
        }

        // The alarm falls the given number of days from now at the notify hour, with minutes and
        // seconds zero; for day 3 and hour 18 that is 18:00:00 three days ahead.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, day);
        setTime(calendar, Settings.getTimeNotify(), 0, 0);
        // Interval 0 makes each of these a one-shot alarm.
        scheduleNotification(context, calendar.getTime(), 0, messages[idx], context.getString(R.string.app_name));
    }

    public static void scheduleAll(Context context) {

        // drop previously scheduled alarms before scheduling new ones
        clearAlarms(context);

        // The check comes after the clear, so turning notifications off also removes alarms
        // already set.
        if (!isEnabled())
            return;

        scheduleRandom(context, Settings.getNotifyOrdinaryFrequency(), practiceMessages);

        // one reminder per interval, in shuffled order
        String shuffledItems[] = shuffle(reminderMessages);
        for(int i = 0; i < reminderMessages.length; i++) {
            // Reminder i fires after (i + 1) long intervals and uses shuffled item i; with three
            // reminders and an interval of 7 days they fall on days 7, 14 and 21, each with a
            // different message.
            scheduleRandomAt(context, Settings.getNotifyLargeFrequency() * (i + 1), shuffledItems, i);
        }
    }

    private static void setTime(Calendar calendar, int hour, int minute, int second) {
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
    }

    /**
     * Copies the items into a list and repeatedly removes a random one, giving a permutation with
     * each item exactly once and leaving the input array as it was.
     */
    private static String[] shuffle(String[] items) {
        ArrayList<String> list = new ArrayList<>(Arrays.asList(items));

        String shuffled[] = new String[items.length];

        for(int i = 0; i < shuffled.length; i++) {
            int idx = (int)(Math.random() * list.size());
            shuffled[i] = list.get(idx);

            list.remove(idx);
        }

        return shuffled;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only boot broadcasts are handled; in a fresh process the cache is empty, so loadAlarms
        // reads the entries from preferences.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            loadAlarms(context);
            for(String entry : alarmEntries) {
                restoreAlarm(context, entry, false);
            }
        }
    }
}
