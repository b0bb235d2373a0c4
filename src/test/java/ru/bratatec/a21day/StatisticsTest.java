/*
 * Robolectric tests of a goal's statistics screen. Each test saves one 21-day goal with a 7:05
 * reminder and opens Statistics with its id. It then reads the two pager pages, a text summary and
 * a month calendar grid, by the tag FragmentPagerAdapter gives each fragment. The grid's first
 * seven cells are weekday headers, so searches start after them. Pending main-looper work is run
 * after each launch so the fragments and dialogs are attached before they are read.
 */
package ru.bratatec.a21day;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import ru.bratatec.a21day.Performance.PerformanceActivity;
import ru.bratatec.a21day.Statistics.CommentDialog;
import ru.bratatec.a21day.Statistics.Statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The statistics screen of a goal: its texts, the calendar of its log, and the edit entries there. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    /**
     * Application context for the database, preferences and intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void statisticsShowGoalAndMarkToday() {
        long id = addGoal();
        PerformanceActivity perf = Robolectric.buildActivity(PerformanceActivity.class,
                new Intent(context, PerformanceActivity.class).putExtra("id", id)).setup().get();
        // Two presses give progress "2/21" and two log entries dated today.
        perf.findViewById(R.id.buttonAdd).performClick();
        perf.findViewById(R.id.buttonAdd).performClick();
        // The menu item and the stat text both open Statistics for this goal; only the second
        // intent is launched.
        perf.onOptionsItemSelected(new RoboMenuItem(R.id.buttonStat));
        assertStatistics(shadowOf(perf).getNextStartedActivity(), id);
        perf.findViewById(R.id.textViewStat).performClick();
        Statistics stat = start(shadowOf(perf).getNextStartedActivity(), id);

        TabLayout tabs = stat.findViewById(R.id.tablayout);
        assertEquals("Statistics", tabs.getTabAt(0).getText().toString());
        assertEquals("Calendar", tabs.getTabAt(1).getText().toString());
        View page = page(stat, 0).getView();
        // Reminder time, name and comment come straight from the row that addGoal saved.
        assertEquals("7:05", text(page, R.id.textViewAlarm));
        assertEquals("Run", text(page, R.id.textViewCel));
        assertEquals("Every morning", text(page, R.id.textViewCom));
        assertEquals("21", text(page, R.id.textViewDayConst));
        assertEquals("2/21", text(page, R.id.textViewProgress));
        assertEquals("1/03/2024", text(page, R.id.textViewDateConst));
        // today() uses the same day/month/year form as the saved dates, such as "1/03/2024".
        assertEquals(today(), text(page, R.id.textViewDate));
        assertTrue(text(page, R.id.textViewStat).startsWith("Created: 1/03/2024 - 7:05\n\n" + today() + " - "));

        View calendar = page(stat, 1).getView();
        GridView grid = calendar.findViewById(R.id.gridView);
        // Today's day of month as text, such as "7", found among the cells after the header row.
        int pos = position(grid, String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        View cell = grid.getAdapter().getView(pos, null, grid);
        // A day that has entries is drawn with the day_calendar1 background.
        assertEquals(R.drawable.day_calendar1, shadowOf(cell.getBackground()).getCreatedFromResId());
        grid.performItemClick(cell, pos, pos);
        idle();
        // Clicking the day shows a CommentDialog added under the tag "basic".
        CommentDialog dialog = (CommentDialog) stat.getSupportFragmentManager().findFragmentByTag("basic");
        assertEquals("Entries: 2", text(dialog.getView(), R.id.textViewDialogCount));
        // Splitting on " Completed " gives n+1 pieces for n entries: 3 pieces here, so 2 entries.
        assertEquals(2, text(dialog.getView(), R.id.textViewDialogText).split(" Completed ").length - 1);

        // The right arrow moves the grid to the next month.
        calendar.findViewById(R.id.imageButtonArrowsR).performClick();
        Calendar next = Calendar.getInstance();
        // Set to day 1 first, then one month is added.
        next.set(Calendar.DAY_OF_MONTH, 1);
        next.add(Calendar.MONTH, 1);
        // The label is the month name and year in English, such as "April 2024".
        assertEquals(new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(next.getTime()),
                text(calendar, R.id.TextViewYear));
    }

    // The first weekday of the calendar follows ONE_DAY
    @Test
    public void calendarStartsWeekOnChosenDay() {
        long id = addGoal();
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7.
        int dow = first.get(Calendar.DAY_OF_WEEK);
        String[] heads = {"Sun", "Mon", "Sat"};
        // Blank cells before day 1 for a Sunday, Monday or Saturday start: a month beginning on
        // Sunday (dow 1) gives 0, 6 and 1.
        int[] blanks = {dow - 1, (dow + 5) % 7, dow % 7};
        for (int i = 0; i < 3; i++) {
            // ONE_DAY is "1", "2" or "3", matching the heads and blanks arrays at the same index.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("ONE_DAY", String.valueOf(i + 1)).commit();
            Statistics stat = start(new Intent(context, Statistics.class).putExtra("id", id), id);
            GridView grid = page(stat, 1).getView().findViewById(R.id.gridView);
            assertEquals(heads[i], grid.getAdapter().getItem(0));
            // Day 1 sits after the 7 header cells and the blanks, for example at cell 13 for a
            // Monday start when the month begins on Sunday.
            assertEquals(7 + blanks[i], position(grid, "1"));
        }
    }

    // The statistics menu and the calendar's button open the editor for the goal
    @Test
    public void editFromStatistics() {
        long id = addGoal();
        Statistics stat = start(new Intent(context, Statistics.class).putExtra("id", id), id);
        stat.onOptionsItemSelected(new RoboMenuItem(R.id.buttonEdit));
        assertEdit(shadowOf(stat).getNextStartedActivity(), id);
        // The calendar page's own edit button must open the same editor as the menu item.
        page(stat, 1).getView().findViewById(R.id.buttonEdit2).performClick();
        assertEdit(shadowOf(stat).getNextStartedActivity(), id);
    }

    private static void assertEdit(Intent intent, long id) {
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getLongExtra("id", -1));
    }

    private static void assertStatistics(Intent intent, long id) {
        assertEquals(Statistics.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getLongExtra("id", -1));
    }

    private static Statistics start(Intent intent, long id) {
        assertStatistics(intent, id);
        // The launch intent is checked first, so a wrong target fails before the activity is
        // built.
        Statistics stat = Robolectric.buildActivity(Statistics.class, intent).setup().get();
        idle();
        return stat;
    }

    /** The pager's page, added under the tag FragmentPagerAdapter gives it. */
    private static Fragment page(Statistics stat, int position) {
        // The tag has the form "android:switcher:<container id>:<position>".
        return stat.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    /** The first grid cell at or after the header row holding the text. */
    private static int position(GridView grid, String text) {
        ListAdapter adapter = grid.getAdapter();
        // Starts at 7 to skip the weekday header row.
        for (int i = 7; i < adapter.getCount(); i++) {
            if (text.equals(adapter.getItem(i))) return i;
        }
        // Fails the test when the grid has no such cell.
        throw new AssertionError("no cell " + text);
    }

    /** A goal of 21 days with a reminder at 7:05, saved as AddActivity saves it. */
    private long addGoal() {
        AlarmDatabase db = new AlarmDatabase(context);
        db.open();
        db.insertRecord("Run", "Every morning", 0, 21, 7, 5, "1/03/2024", 1, "1/03/2024", "7:05", "7:05",
                "Created: 1/03/2024 - 7:05\n\n", "0/21");
        Cursor c = db.getAllRecords();
        // The database is fresh in each test, so its first row is the goal just saved.
        assertTrue(c.moveToFirst());
        long id = c.getLong(c.getColumnIndex("_id"));
        c.close();
        db.close();
        return id;
    }

    private static String today() {
        Calendar now = Calendar.getInstance();
        // The day is not padded and the month has two digits, for example "5/03/2024".
        return String.format("%d/%02d/%d", now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.YEAR));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs pending main-looper tasks such as fragment transactions and showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
