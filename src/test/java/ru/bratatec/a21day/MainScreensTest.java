/*
 * Robolectric tests of the splash, the goal list in MainActivity and the screens opened from it:
 * add, settings, about, other apps, privacy policy and the names list in MenuActivity. The list is
 * filled by a loader that queries on a worker thread, so waitForLoad polls the main looper until a
 * new cursor reaches the adapter; most helpers end with it or with idle() so later reads see
 * settled views. Database rows are checked through AlarmDatabase directly, alarms through
 * ShadowAlarmManager's list of scheduled alarms, and started screens by popping intents from the
 * activity's shadow. saveGoal reproduces the add flow, including the time picker when a reminder
 * is wanted, and returns the add screen so the intent it started can be followed.
 */
package ru.bratatec.a21day;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.bratatec.a21day.AboutApp.AboutAppFragment;
import ru.bratatec.a21day.AboutApp.OtherApp;
import ru.bratatec.a21day.Add.AddActivity;
import ru.bratatec.a21day.Alarm.AlarmReceiver;
import ru.bratatec.a21day.Alarm.AlarmReceiverAll;
import ru.bratatec.a21day.DisableAds.DisableAdsActivity;
import ru.bratatec.a21day.SelectTheme.SelectThemeActivity;
import ru.bratatec.a21day.SupportProject.SupportActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash, the goal list and the screens it opens: add, settings, about, other apps, names list. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    /**
     * The application context shares preferences and the database with the activities under test,
     * so values written here are the ones they read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void splashOpensMainAfterThreeSeconds() {
        StartAppActivity splash = Robolectric.buildActivity(StartAppActivity.class).setup().get();
        // 2900 ms into the delay nothing has started; the next 100 ms reach 3000 ms, when
        // MainActivity is started and the splash finishes.
        idleFor(2900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idleFor(100);
        assertStarted(MainActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    // With the splash turned off in settings
    @Test
    public void splashOffOpensMainAtOnce() {
        // commit() writes before the splash is created; create() alone is enough, since the start
        // already happens there.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("STARTAPP", false).commit();
        StartAppActivity splash = Robolectric.buildActivity(StartAppActivity.class).create().get();
        assertStarted(MainActivity.class, shadowOf(splash).getNextStartedActivity());
    }

    // The goal list, and its new count after Back from the progress screen
    @Test
    public void firstStartListsMyGoalOnce() {
        MainActivity main = startMain();
        // The first start inserts the default goal "My goal" with day 0.
        assertEquals(Arrays.asList("My goal|0"), rows(main));
        main.finish();

        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = again.get().findViewById(R.id.lvData);
        waitForLoad(list, null);
        // A second start finds the goal already present and adds no copy.
        assertEquals(Arrays.asList("My goal|0"), rows(again.get()));

        again.pause().stop();
        AlarmDatabase db = new AlarmDatabase(context);
        db.open();
        // The progress row is changed behind the paused list; the second argument becomes the day
        // the list shows, 2.
        db.updateProgress(Long.parseLong(lastRow("_id")), 2, "1/03/2024", "9:00", "", "2/21", "");
        db.close();
        // The current cursor is kept so waitForLoad can wait for a different one after the
        // restart.
        Cursor old = ((CursorAdapter) list.getAdapter()).getCursor();
        // restart() must come before start() and resume(); the list reloads on this return path,
        // which is what Back from the progress screen goes through.
        again.restart().start().resume();
        waitForLoad(list, old);
        assertEquals(Arrays.asList("My goal|2"), rows(again.get()));
    }

    @Test
    public void addGoalWithReminder() {
        // 23:59 is the last minute of the day, chosen to lie ahead of the current time so today's
        // one-shot reminder is set.
        AddActivity add = saveGoal(startMain(), "Run", "Every morning", "30", 23, 59);
        assertEquals("23:59", ((TextView) add.findViewById(R.id.textViewTime)).getText().toString());

        // The add screen starts MainActivity after saving; that intent is checked and opened.
        MainActivity list = startMain(shadowOf(add).getNextStartedActivity());
        assertEquals(Arrays.asList("My goal|0", "Run|0"), rows(list));
        assertEquals("Every morning", lastRow("comment"));
        assertEquals("30", lastRow("dayConstant"));
        // alarmInfo is "1" with a reminder on and "0" without one.
        assertEquals("1", lastRow("alarmInfo"));

        // The one-shot reminder is a broadcast to AlarmReceiver whose intent carries the goal's
        // row id and name.
        Intent reminder = shadowOf(alarmFor(AlarmReceiver.class).operation).getSavedIntent();
        assertEquals(Long.parseLong(lastRow("_id")), reminder.getLongExtra("id", -1));
        assertEquals("Run", reminder.getStringExtra("name"));
        // AlarmReceiverAll repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarmFor(AlarmReceiverAll.class).interval);
    }

    // The days field left empty, no reminder
    @Test
    public void addGoalWithoutDaysCounts21() {
        // Hour -1 makes saveGoal skip the reminder steps.
        AddActivity add = saveGoal(startMain(), "Read", "", "", -1, 0);
        assertEquals("Read", lastRow("name"));
        // An empty days field is stored as 21.
        assertEquals("21", lastRow("dayConstant"));
        assertEquals("0", lastRow("alarmInfo"));
        assertNull(alarmFor(AlarmReceiver.class));
        assertStarted(MainActivity.class, shadowOf(add).getNextStartedActivity());
    }

    // A time already past this hour waits for the daily alarm, as one of an earlier hour does
    @Test
    public void addGoalWithPastReminderSetsOnlyTheDailyAlarm() {
        Calendar now = Calendar.getInstance();
        // One minute before now, e.g. 14:36 at 14:37; at minute 0 it uses the current minute,
        // 14:00.
        saveGoal(startMain(), "Run", "", "", now.get(Calendar.HOUR_OF_DAY), Math.max(0, now.get(Calendar.MINUTE) - 1));
        assertEquals("1", lastRow("alarmInfo"));
        assertNull(alarmFor(AlarmReceiver.class));
        assertNotNull(alarmFor(AlarmReceiverAll.class));
    }

    @Test
    public void deleteFromListCancelsItsAlarm() {
        AddActivity add = saveGoal(startMain(), "Run", "", "", 23, 59);
        MainActivity main = startMain(shadowOf(add).getNextStartedActivity());
        assertNotNull(alarmFor(AlarmReceiver.class));

        ListView list = main.findViewById(R.id.lvData);
        // Row 0 is "My goal", so row 1 is the new goal; a long click opens its context menu, shown
        // after 100 ms of looper time.
        list.getChildAt(1).performLongClick();
        idleFor(100);
        AlertDialog contextMenu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.delete_record),
                contextMenu.getListView().getAdapter().getItem(0).toString());
        Cursor before = ((CursorAdapter) list.getAdapter()).getCursor();
        // Item 0 is the delete entry checked above.
        contextMenu.getListView().performItemClick(null, 0, 0);
        waitForLoad(list, before);

        assertEquals(Arrays.asList("My goal|0"), rows(main));
        assertEquals(context.getString(R.string.entry_del), ShadowToast.getTextOfLatestToast());
        assertNull(alarmFor(AlarmReceiver.class));
    }

    @Test
    public void settingsShowSixPrefsAndDayChangeReopensMain() {
        MainActivity main = startMain();
        // A RoboMenuItem calls the handler directly, without building the options menu.
        main.onOptionsItemSelected(new RoboMenuItem(R.id.info));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertStarted(SettingsPref.class, intent);
        ActivityController<SettingsPref> controller = Robolectric.buildActivity(SettingsPref.class, intent).setup();
        SettingsPref settings = controller.get();
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each preference row view is built from the adapter and its title read.
            View item = adapter.getView(i, null, list);
            titles.add(((TextView) item.findViewById(android.R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("First day of the week", "24-hour format", "Splash screen",
                "Reminder type", "Vibration", "Sound"), titles);

        // Row 0 is the first day of the week; it opens a choice dialog.
        list.performItemClick(adapter.getView(0, null, list), 0, adapter.getItemId(0));
        idleFor(100);
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing item 1 stores "2": the stored value is the index plus one.
        days.getListView().performItemClick(null, 1, 1);
        idleFor(100);
        assertFalse(days.isShowing());
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(context).getString("ONE_DAY", null));
        settings.onBackPressed();
        controller.pause().stop().destroy();
        // Because a preference changed, the settings screen starts MainActivity by the time it is
        // destroyed.
        assertStarted(MainActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    // Leaving unchanged stays put; a change of hour format reopens MainActivity
    @Test
    public void settingsReopenMainOnlyAfterAChange() {
        ActivityController<SettingsPref> unchanged = Robolectric.buildActivity(SettingsPref.class).setup();
        unchanged.pause().stop().destroy();
        // No change, so leaving starts nothing.
        assertNull(shadowOf(unchanged.get()).getNextStartedActivity());

        ActivityController<SettingsPref> controller = Robolectric.buildActivity(SettingsPref.class).setup();
        ListView list = controller.get().getListView();
        // Row 1 toggles the 24-hour format; reading false against a default of true shows false
        // was stored.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, list.getAdapter().getItemId(1));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("hour24h", true));
        controller.pause().stop().destroy();
        assertStarted(MainActivity.class, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void aboutDialogShowsTextsAndOkCloses() {
        MainActivity main = startMain();
        selectDrawerItem(main, R.id.about_app);
        // The about dialog is a fragment tagged "basic", not a separate activity.
        AboutAppFragment about = (AboutAppFragment) main.getSupportFragmentManager().findFragmentByTag("basic");
        assertNotNull(about);
        View v = about.getView();
        assertEquals(context.getString(R.string.about_app), text(v, R.id.textViewFrag1));
        assertEquals(context.getString(R.string.about_app_text), text(v, R.id.textViewFrag2));
        assertEquals(context.getString(R.string.linkApp), text(v, R.id.textViewFrag3));
        assertEquals(context.getString(R.string.about_app_thanks), text(v, R.id.textViewFrag4));
        assertEquals("OK", text(v, R.id.buttonFrag1));
        assertTrue(about.getDialog().isShowing());

        v.findViewById(R.id.buttonFrag1).performClick();
        idle();
        // OK dismisses the dialog; the fragment is gone once the looper runs the removal.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("basic"));
    }

    @Test
    public void otherAppsOpensWithItsTitle() {
        MainActivity main = startMain();
        selectDrawerItem(main, R.id.other_app);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertStarted(OtherApp.class, intent);
        OtherApp other = Robolectric.buildActivity(OtherApp.class, intent).setup().get();
        Toolbar toolbar = other.findViewById(R.id.toolbar);
        assertEquals("Other apps", toolbar.getTitle().toString());
    }

    @Test
    public void privacyPolicyOpensItsAddress() {
        MainActivity main = startMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.privacy_policy));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The privacy item opens its page with ACTION_VIEW.
        assertEquals("http://policy.example/21days-privacy-policy/", intent.getDataString());
    }

    @Test
    public void namesListShowsGoalsAfterItsLoader() {
        AlarmDatabase db = new AlarmDatabase(context);
        db.open();
        db.insertRecord("Run", "", 0, 21, 0, 0, "1/01/2024", 0, "1/01/2024", "9:00", "9:00", "", "0/0");
        db.insertRecord("Read", "", 0, 21, 0, 0, "1/01/2024", 0, "1/01/2024", "9:00", "9:00", "", "0/0");
        db.close();

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ListView list = menu.findViewById(R.id.lvData);
        // Before the loader's query comes back, the adapter is empty.
        assertEquals(0, list.getAdapter().getCount());
        waitForLoad(list, null);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Run", text(list.getAdapter().getView(0, null, list), R.id.label1));
        assertEquals("Read", text(list.getAdapter().getView(1, null, list), R.id.label1));

        // Deletes the first row, "Run"; the saved cursor lets waitForLoad wait for the requery.
        list.getChildAt(0).performLongClick();
        idleFor(100);
        AlertDialog contextMenu = (AlertDialog) ShadowDialog.getLatestDialog();
        Cursor before = ((CursorAdapter) list.getAdapter()).getCursor();
        contextMenu.getListView().performItemClick(null, 0, 0);
        waitForLoad(list, before);
        assertEquals(1, list.getAdapter().getCount());
        // The database agrees with the list: only "Read" remains.
        assertEquals("Read", lastRow("name"));
        assertEquals("Read", text(list.getAdapter().getView(0, null, list), R.id.label1));
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = startMain();
        // items and screens are parallel arrays, paired by index.
        int[] items = {R.id.settings, R.id.suppor_project, R.id.other_app, R.id.theme, R.id.disableAds};
        Class<?>[] screens = {SettingsPref.class, SupportActivity.class, OtherApp.class,
                SelectThemeActivity.class, DisableAdsActivity.class};
        for (int i = 0; i < items.length; i++) {
            selectDrawerItem(main, items[i]);
            // Popping the intent leaves the next check only the screen just started.
            assertStarted(screens[i], shadowOf(main).getNextStartedActivity());
        }
        // The about item shows a fragment instead of starting a screen.
        selectDrawerItem(main, R.id.about_app);
        Fragment about = main.getSupportFragmentManager().findFragmentByTag("basic");
        assertTrue(about instanceof AboutAppFragment);
    }

    @Test
    public void backClosesOpenDrawerFirst() {
        MainActivity main = startMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        // The drawer only slides while it is drawn, so frames() is needed for it to finish opening
        // or closing.
        frames(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first Back only closes the open drawer; the second finishes the activity.
        main.onBackPressed();
        frames(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private MainActivity startMain() {
        return startMain(new Intent(context, MainActivity.class));
    }

    private MainActivity startMain(Intent intent) {
        // Guards that the intent, often one popped from another screen, really targets
        // MainActivity.
        assertStarted(MainActivity.class, intent);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Returns only after the first cursor reaches the list, so rows can be read at once.
        waitForLoad((ListView) main.findViewById(R.id.lvData), null);
        return main;
    }

    /** Opens the add screen from the list's FAB, fills it and saves; with a reminder unless hour is -1. */
    private AddActivity saveGoal(MainActivity main, String name, String comment, String days, int hour, int minute) {
        // The FAB starts the add screen; its intent is popped and built as the real one.
        main.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertStarted(AddActivity.class, intent);
        AddActivity add = Robolectric.buildActivity(AddActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.editTextCel)).setText(name);
        ((EditText) add.findViewById(R.id.editTextComment)).setText(comment);
        ((EditText) add.findViewById(R.id.editTextDay)).setText(days);
        if (hour >= 0) {
            // The checkbox turns the reminder on; tapping the time text then opens a
            // TimePickerDialog, shown after 100 ms.
            add.findViewById(R.id.checkBoxTime).performClick();
            add.findViewById(R.id.textViewTime).performClick();
            idleFor(100);
            TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateTime(hour, minute);
            // The positive button writes the picked time into the form; 100 ms more lets that run.
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idleFor(100);
        }
        add.findViewById(R.id.buttonAdd).performClick();
        // Runs the work posted by saving, such as starting MainActivity.
        idle();
        return add;
    }

    private void selectDrawerItem(MainActivity main, int id) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Acts as a tap on the item; idle() then runs posted work such as fragment commits.
        nav.getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** "name|day" of each list row as the list shows it. */
    private static List<String> rows(MainActivity main) {
        ListView list = main.findViewById(R.id.lvData);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // label1 holds the name and label2 the day count.
            rows.add(text(row, R.id.label1) + "|" + text(row, R.id.label2));
        }
        return rows;
    }

    /** The loaders query on a worker thread; idle the main looper until a cursor other than old arrives. */
    private static void waitForLoad(ListView list, Cursor old) {
        CursorAdapter adapter = (CursorAdapter) list.getAdapter();
        // A 10-second wall-clock deadline, since the worker thread runs outside the looper's
        // clock.
        long end = System.currentTimeMillis() + 10000;
        while (adapter.getCursor() == old && System.currentTimeMillis() < end) {
            idle();
            // Idling delivers a finished query; yielding gives the worker thread time to finish
            // one.
            Thread.yield();
        }
        // After the new cursor arrives, 100 ms more lets follow-up posts such as list layout run.
        idleFor(100);
        // Fails if no new cursor arrived in 10 seconds; with old null this is the first load.
        assertTrue(adapter.getCursor() != old);
    }

    private String lastRow(String column) {
        AlarmDatabase db = new AlarmDatabase(context);
        db.open();
        Cursor c = db.getAllRecords();
        // Relies on getAllRecords returning the newest goal last.
        assertTrue(c.moveToLast());
        String value = c.getString(c.getColumnIndex(column));
        db.close();
        return value;
    }

    private ShadowAlarmManager.ScheduledAlarm alarmFor(Class<?> receiver) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelled alarms leave this list, so a null result shows a cancel as well as no alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            ShadowPendingIntent pi = shadowOf(alarm.operation);
            // Only broadcasts to the given receiver count; the first match is returned, null if
            // none.
            if (pi.isBroadcast() && pi.getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
                return alarm;
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        assertNotNull(intent);
        // Compares only the class name of the target component.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Half a second of frames: the drawer slides as it is drawn, and nothing here draws by itself. */
    private static void frames(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // A bitmap the size of the decor view gives the views a canvas to draw into.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 30 frames of 16 ms, 480 ms in all; each draw moves the drawer's slide forward.
        for (int i = 0; i < 30; i++) {
            idleFor(16);
            root.draw(canvas);
        }
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(long ms) {
        // Moves the looper clock forward by ms and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }
}
