/*
 * Robolectric tests that drive the app's alarm chain from the broadcast to its visible result.
 * Each test saves a goal row through AlarmDatabase and sends the broadcast an alarm would deliver.
 * It then takes the service intent the receiver started and runs that IntentService's
 * onHandleIntent on the test thread. Last, it checks what the service left behind: a started
 * activity, a posted notification, scheduled alarms or a preference counter. The default time zone
 * is shifted before each test and restored after it. The helpers share the application and its
 * shadow, and broadcast has to run before handle because handle needs the intent that broadcast
 * returns.
 */
package ru.bratatec.a21day;

import android.app.AlarmManager;
import android.app.Application;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import ru.bratatec.a21day.Alarm.AlarmReceiver;
import ru.bratatec.a21day.Alarm.AlarmReceiverAll;
import ru.bratatec.a21day.Alarm.ServiceAlarmAllIntent;
import ru.bratatec.a21day.Alarm.ServiceAlarmRebootAllIntent;
import ru.bratatec.a21day.Alarm.ServiceAlarmRebootSetIntent;
import ru.bratatec.a21day.Alarm.ServiceDistributor;
import ru.bratatec.a21day.Alarm.ServiceNotification;
import ru.bratatec.a21day.Complete.CompletedActivity;
import ru.bratatec.a21day.Performance.AlarmReceiverPerformanceAD;
import ru.bratatec.a21day.Performance.PerformanceActivity;
import ru.bratatec.a21day.Performance.ServiceAlarmPerformanceAD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders, daily rescheduling, rescheduling after a reboot and the progress
 * screen's ad alarm, each fired by the broadcast the app's alarms deliver.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Application used for the database, preferences and system services; setUp sets it again for
     * each test.
     */
    private Application app;
    /**
     * Records the activities and services the app starts; broadcast empties its service queue
     * before each send.
     */
    private ShadowApplication shadowApp;
    /**
     * Default zone from before setUp, kept so tearDown can put it back and later test classes see
     * the usual default.
     */
    private TimeZone savedZone;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        // The app reads the real clock through Calendar.getInstance(): a zone where it is now
        // between 12:00 and 13:00 keeps every reminder time below clear of midnight.
        savedZone = TimeZone.getDefault();
        // Uses the UTC hour, not the local one, so the offset computed next does not depend on the
        // machine's zone.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Offset is 12 - utcHour, printed with a sign and two digits: at 20:xx UTC it is -8,
        // giving "GMT-08:00", where local time is 12:xx; the offsets run from +12 down to -11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failed one, so the shifted zone never leaks out.
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void reminderOpensCompletedScreenThenProgress() throws Exception {
        // The alarm flag is 1 and the time is 14:30, which is still ahead of the local 12:xx that
        // setUp arranges.
        long id = addGoal("Run", 1, 14, 30);

        // Sending the broadcast first shows that AlarmReceiver hands the work to
        // ServiceDistributor.
        Intent service = broadcast(alarmIntent(id, "Run"), ServiceDistributor.class);
        // With default preferences the distributor opens a screen instead of posting a
        // notification.
        handle(ServiceDistributor.class, service);

        Intent completed = shadowApp.getNextStartedActivity();
        assertEquals(CompletedActivity.class.getName(), completed.getComponent().getClassName());
        // setup() runs create, start and resume, so the name taken from the intent is already in
        // the view.
        CompletedActivity screen = Robolectric.buildActivity(CompletedActivity.class, completed).setup().get();
        assertEquals("Run", ((TextView) screen.findViewById(R.id.textViewNAME)).getText().toString());

        screen.findViewById(R.id.buttonOpen).performClick();
        // The open button must carry the same goal id on to the progress screen.
        Intent progress = shadowOf(screen).getNextStartedActivity();
        assertEquals(PerformanceActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals(id, progress.getLongExtra("id", -1));
    }

    @Test
    public void reminderAsNotificationFollowsPrefs() throws Exception {
        long id = addGoal("Read", 1, 14, 30);
        // With "notifi2" the distributor starts ServiceNotification instead of opening a screen,
        // as the notify helper checks.
        prefs().putString("TYPE_NOTIFI", "notifi2").commit();

        Notification notification = notify(id, "Read");
        assertEquals("Read", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // Under default preferences vibration is on, so the pattern holds 7 entries and the
        // default notification sound is set.
        assertEquals(7, notification.vibrate.length);
        assertEquals(Settings.System.DEFAULT_NOTIFICATION_URI, notification.sound);
        // The tap action is an activity PendingIntent that opens progress for this goal.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(PerformanceActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getLongExtra("id", -1));

        // With vibration and sound turned off the repeat replaces it silently.
        prefs().putBoolean("VIBRATE", false).putBoolean("RINGTONE", false).commit();
        // The second notify posts under the same goal id as the first.
        notification = notify(id, "Read");
        // One notification in total shows that the repeat replaced the first one instead of adding
        // another.
        assertEquals(1, shadowOf(notificationManager()).getAllNotifications().size());
        assertArrayEquals(new long[0], notification.vibrate);
        assertNull(notification.sound);
    }

    @Test
    public void dailyAlarmSetsTodaysReminders() throws Exception {
        // Only this goal has the alarm flag set, so it alone should get a reminder.
        long withReminder = addGoal("Swim", 1, 14, 30);
        // Flag 0: the daily pass must skip this goal even though its time, 15:00, is still ahead
        // today.
        addGoal("Walk", 0, 15, 0);

        // The daily alarm reaches AlarmReceiverAll, which starts ServiceAlarmAllIntent.
        Intent service = broadcast(new Intent(app, AlarmReceiverAll.class), ServiceAlarmAllIntent.class);
        handle(ServiceAlarmAllIntent.class, service);

        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // The reminder is for today at 14:30 local time and targets AlarmReceiver with the goal's
        // id and name.
        assertReminder(alarms.get(0), withReminder, "Swim", 14, 30);
    }

    @Test
    public void rebootSetsDailyAlarmAndRemindersStillAhead() throws Exception {
        // Both goals have reminders, but only 14:30 is still ahead of the local 12:xx.
        long later = addGoal("Later", 1, 14, 30);
        addGoal("Earlier", 1, 10, 15);

        // The boot broadcast is sent without a component, so it reaches every receiver that is
        // registered for it.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // Keyed by class name because the order in which the two services start is not checked.
        Map<String, Intent> started = new HashMap<>();
        // Drains the whole queue, so the set check below fails if any third service was started.
        for (Intent i = shadowApp.getNextStartedService(); i != null; i = shadowApp.getNextStartedService()) {
            started.put(i.getComponent().getClassName(), i);
        }
        assertEquals(new HashSet<>(Arrays.asList(ServiceAlarmRebootAllIntent.class.getName(),
                ServiceAlarmRebootSetIntent.class.getName())), started.keySet());

        handle(ServiceAlarmRebootAllIntent.class, started.get(ServiceAlarmRebootAllIntent.class.getName()));
        // getNextScheduledAlarm also takes the daily alarm off the list, so the later count sees
        // only reminders.
        ShadowAlarmManager.ScheduledAlarm daily = shadowOf(alarmManager()).getNextScheduledAlarm();
        assertEquals(AlarmReceiverAll.class.getName(),
                shadowOf(daily.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        // Tomorrow by date; only its day of year is compared, together with a 00:00 trigger time.
        Calendar midnight = Calendar.getInstance();
        midnight.add(Calendar.DAY_OF_MONTH, 1);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.getTriggerAtMs());
        assertEquals(midnight.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));

        handle(ServiceAlarmRebootSetIntent.class, started.get(ServiceAlarmRebootSetIntent.class.getName()));
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf(alarmManager()).getScheduledAlarms();
        // The 10:15 goal is left out because its time already passed today in the shifted zone.
        assertEquals(1, alarms.size());
        assertReminder(alarms.get(0), later, "Later", 14, 30);
    }

    @Test
    public void performanceAdAlarmMakesNextPressAskForAd() throws Exception {
        // A goal with no reminder, used only to open the progress screen.
        long id = addGoal("Jog", 0, 0, 0);
        PerformanceActivity screen = Robolectric.buildActivity(PerformanceActivity.class,
                new Intent(app, PerformanceActivity.class).putExtra("id", id)).setup().get();
        screen.findViewById(R.id.buttonAdd).performClick();
        // The first press of the add button stores 1 in counterAd_perf.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("counterAd_perf", 0));

        Intent service = broadcast(new Intent(app, AlarmReceiverPerformanceAD.class), ServiceAlarmPerformanceAD.class);
        handle(ServiceAlarmPerformanceAD.class, service);
        // The ad alarm raises the counter from 1 to 2 before the next press.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("counterAd_perf", 0));

        // Without the alarm this press would count 2; the interstitial request resets it to 1.
        screen.findViewById(R.id.buttonAdd).performClick();
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("counterAd_perf", 0));
    }

    // A goal row as MainActivity writes it; returns its id.
    private long addGoal(String name, int alarmInfo, int hour, int minute) {
        AlarmDatabase database = new AlarmDatabase(app);
        database.open();
        // Only the name, hour, minute and alarm flag vary; the dates, times, log text and progress
        // "0/21" are fixed.
        database.insertRecord(name, "", 0, 21, hour, minute, "1/01/2024", alarmInfo, "1/01/2024",
                "9:00", "9:00", "created\n\n", "0/21");
        Cursor cursor = database.getAllRecords();
        // Takes the last row as the one just inserted; the database is fresh in each Robolectric
        // test.
        cursor.moveToLast();
        long id = cursor.getLong(cursor.getColumnIndex("_id"));
        cursor.close();
        database.close();
        return id;
    }

    // The intent the reminder alarm delivers to AlarmReceiver, as AddActivity builds it.
    private Intent alarmIntent(long id, String name) {
        // AlarmReceiver gets the goal id and name as extras; assertReminder checks alarms for the
        // same two extras.
        return new Intent(app, AlarmReceiver.class).putExtra("id", id).putExtra("name", name);
    }

    // Sends the broadcast and returns the service intent its receiver started.
    private Intent broadcast(Intent intent, Class<?> expectedService) {
        // Billing binds its own service when a screen starts: only what the receiver starts counts.
        shadowApp.clearStartedServices();
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast, so the receiver has run before the
        // service queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowApp.getNextStartedService();
        // The first service started after the send must be the one expected, or the test fails.
        assertEquals(expectedService.getName(), started.getComponent().getClassName());
        return started;
    }

    // Runs the IntentService's work for the intent on this thread.
    private static <T extends IntentService> void handle(Class<T> type, Intent intent) throws Exception {
        // create() only, with no start command, so the service does not pass the intent to its own
        // worker thread.
        T service = Robolectric.buildService(type, intent).create().get();
        // onHandleIntent is protected, so it is looked up on IntentService and made accessible.
        Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        onHandleIntent.setAccessible(true);
        // Running it here means its alarms, activities and notifications exist as soon as invoke
        // returns.
        onHandleIntent.invoke(service, intent);
    }

    // Fires the reminder and runs the services it starts; returns the notification posted.
    private Notification notify(long id, String name) throws Exception {
        // First the distributor runs; under "notifi2" it starts ServiceNotification, which runs
        // next.
        handle(ServiceDistributor.class, broadcast(alarmIntent(id, name), ServiceDistributor.class));
        Intent notification = shadowApp.getNextStartedService();
        assertEquals(ServiceNotification.class.getName(), notification.getComponent().getClassName());
        handle(ServiceNotification.class, notification);
        // The notification is posted under the goal id cast to int, so a repeat for the same goal
        // replaces it.
        return shadowOf(notificationManager()).getNotification((int) id);
    }

    private void assertReminder(ShadowAlarmManager.ScheduledAlarm alarm, long id, String name, int hour, int minute) {
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        assertEquals(id, fired.getLongExtra("id", -1));
        assertEquals(name, fired.getStringExtra("name"));
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Trigger must fall on today's date at the given hour and minute in the shifted zone.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(minute, at.get(Calendar.MINUTE));
    }

    private SharedPreferences.Editor prefs() {
        // Returns a new editor on every call; each chain must end with commit to take effect.
        return PreferenceManager.getDefaultSharedPreferences(app).edit();
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
