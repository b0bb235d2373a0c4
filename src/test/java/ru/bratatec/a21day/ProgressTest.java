/*
 * Robolectric tests of a goal's progress screen, PerformanceActivity: the "+" button and its
 * percentage, the comment dialog, editing through EditActivity with its reminder, and deletion.
 * Most tests insert one goal straight into AlarmDatabase with addGoal and open it by row id;
 * openProgress instead goes through MainActivity's list, whose first start adds "My goal". row and
 * rowId read the first row of the table, so each test works with a single goal. Reminders are
 * checked through ShadowAlarmManager, and dialogs through the fragment tagged "basic" or the
 * latest shown dialog.
 */
package ru.bratatec.a21day;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPendingIntent;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import ru.bratatec.a21day.Alarm.AlarmReceiver;
import ru.bratatec.a21day.Performance.CommentDialogFragment;
import ru.bratatec.a21day.Performance.PerformanceActivity;
import ru.bratatec.a21day.SelectTheme.PerformanceActivitySelectTheme;
import ru.bratatec.a21day.Statistics.Statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The progress screen of a goal: "+", comments, editing and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class ProgressTest {

    /**
     * The application context shares the database and alarm service with the activities under
     * test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void plusCountsAndLogs() {
        PerformanceActivity perf = openProgress();
        assertEquals("My goal", text(perf, R.id.textViewNAME));
        assertEquals("0", text(perf, R.id.textViewDAY));
        assertEquals("0%", text(perf, R.id.textViewPROC));
        assertEquals("Completed 0/21", text(perf, R.id.textViewProgress));
        assertEquals("No description", text(perf, R.id.textViewDesc));
        // The stored last-edit text starts with today's date in the same form today() builds.
        assertTrue(text(perf, R.id.textViewData).startsWith("Last edit:\n" + today() + " - "));

        plus(perf);
        plus(perf);
        assertEquals("2", text(perf, R.id.textViewDAY));
        // 2 of 21 is 9.52%, shown as 10%, so the percentage is rounded, not cut off.
        assertEquals("10%", text(perf, R.id.textViewPROC));
        assertEquals("Completed 2/21", text(perf, R.id.textViewProgress));
        assertEquals("2", row("day"));
        assertEquals("2/21", row("progress"));
        // Log entries are separated by blank lines: the entry before the first "+" and one per
        // "+", 3 in all.
        String[] log = row("stat").split("\n\n");
        assertEquals(3, log.length);
        // Each entry is the date, then the time with an unpadded hour, then the running count.
        assertTrue(log[1], log[1].matches(today() + " - \\d+:\\d\\d Completed 1 times\\."));
        assertTrue(log[2], log[2].matches(today() + " - \\d+:\\d\\d Completed 2 times\\."));
    }

    @Test
    public void commentGoesWithNextPlus() {
        PerformanceActivity perf = progress(addGoal());
        comment(perf, "Felt good");
        // A typed comment waits in the comment row until the next "+".
        assertEquals("Felt good", text(perf, R.id.textViewAddCom));
        plus(perf);
        assertTrue(text(perf, R.id.textViewData).endsWith("\n\nLast comment:\nFelt good"));
        // After a "+" takes the comment, the row goes back to its prompt text.
        assertEquals(context.getString(R.string.new_comm_perf), text(perf, R.id.textViewAddCom));
        // The log entry for that "+" carries the comment under "Your comment:" and ends with the
        // blank-line separator.
        assertTrue(row("stat").endsWith(" Completed 1 times.\nYour comment: Felt good\n\n"));
        assertEquals("Felt good", row("lastCom"));

        comment(perf, "  ");
        // A comment of only spaces is not kept; the prompt stays.
        assertEquals(context.getString(R.string.new_comm_perf), text(perf, R.id.textViewAddCom));

        // Enter adds no line break, which would split the log entry that the calendar reads
        comment(perf, "Line one\n\nok");
        plus(perf);
        assertEquals("Line oneok", row("lastCom"));
        // No assertion follows: the Statistics screen building from this log without failing is
        // the check.
        Robolectric.buildActivity(Statistics.class,
                new Intent(context, Statistics.class).putExtra("id", rowId())).setup();
    }

    // The theme preview uses the same dialog
    @Test
    public void commentOnThemePreview() {
        // The preview takes its theme from the "THEME" extra.
        PerformanceActivitySelectTheme preview = Robolectric.buildActivity(PerformanceActivitySelectTheme.class,
                new Intent(context, PerformanceActivitySelectTheme.class).putExtra("THEME", "blue")).setup().get();
        comment(preview, "Preview");
        assertEquals("Preview", text(preview, R.id.textViewAddCom));
        plus(preview);
        assertTrue(text(preview, R.id.textViewData).endsWith("\n\nLast comment:\nPreview"));
    }

    @Test
    public void editGoalAndItsReminder() {
        long id = addGoal();
        PerformanceActivity perf = progress(id);
        plus(perf);
        perf.onOptionsItemSelected(new RoboMenuItem(R.id.buttonEdit));
        EditActivity edit = startEdit(shadowOf(perf).getNextStartedActivity(), id);
        assertEquals("Run", ((EditText) edit.findViewById(R.id.editTextCel)).getText().toString());
        assertEquals("Every morning", ((EditText) edit.findViewById(R.id.editTextComment)).getText().toString());
        assertEquals("21", ((EditText) edit.findViewById(R.id.editTextDay)).getText().toString());
        // With alarmInfo 0 the time field shows that the reminder is off.
        assertEquals("Reminder off", text(edit, R.id.textViewTime));

        ((EditText) edit.findViewById(R.id.editTextCel)).setText("Swim");
        ((EditText) edit.findViewById(R.id.editTextDay)).setText("30");
        edit.findViewById(R.id.checkBoxTime).performClick();
        edit.findViewById(R.id.textViewTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(23, 59);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving writes the new name, day count and reminder, then returns to the progress screen.
        edit.findViewById(R.id.buttonAdd).performClick();
        idle();
        Intent back = shadowOf(edit).getNextStartedActivity();
        assertEquals(PerformanceActivity.class.getName(), back.getComponent().getClassName());
        perf = Robolectric.buildActivity(PerformanceActivity.class, back).setup().get();
        assertEquals("Swim", text(perf, R.id.textViewNAME));
        // The one "+" made earlier is kept against the new total: 1/30.
        assertEquals("Completed 1/30", text(perf, R.id.textViewProgress));
        ShadowAlarmManager.ScheduledAlarm reminder = reminder();
        assertNotNull(reminder);
        // The reminder carries the same row id and the new name.
        assertEquals(id, shadowOf(reminder.operation).getSavedIntent().getLongExtra("id", -1));
        assertEquals("Swim", shadowOf(reminder.operation).getSavedIntent().getStringExtra("name"));

        perf.onOptionsItemSelected(new RoboMenuItem(R.id.buttonEdit));
        edit = startEdit(shadowOf(perf).getNextStartedActivity(), id);
        // The second edit shows the saved time.
        assertEquals("23:59", text(edit, R.id.textViewTime));
        // Clicking the checkbox again turns the reminder off; saving cancels the alarm and stores
        // alarmInfo 0.
        edit.findViewById(R.id.checkBoxTime).performClick();
        edit.findViewById(R.id.buttonAdd).performClick();
        idle();
        assertNull(reminder());
        assertEquals("0", row("alarmInfo"));

        // a time already past this hour leaves today without an alarm; the daily alarm sets it
        edit = startEdit(new Intent(context, EditActivity.class).putExtra("id", id), id);
        edit.findViewById(R.id.checkBoxTime).performClick();
        edit.findViewById(R.id.textViewTime).performClick();
        picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        Calendar now = Calendar.getInstance();
        // One minute before now, e.g. 14:36 at 14:37; at minute 0 it uses the current minute.
        picker.updateTime(now.get(Calendar.HOUR_OF_DAY), Math.max(0, now.get(Calendar.MINUTE) - 1));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        edit.findViewById(R.id.buttonAdd).performClick();
        idle();
        assertNull(reminder());
        // The reminder counts as on (alarmInfo 1), but no one-shot alarm is set for today.
        assertEquals("1", row("alarmInfo"));
    }

    @Test
    public void deleteAsksThenDeletes() {
        long id = addGoal();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // PendingIntent matching ignores extras, so the request code (the id cast to int) and the
        // receiver class are what deletion's cancel has to match.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 60000, PendingIntent.getBroadcast(context,
                (int) id, new Intent(context, AlarmReceiver.class).putExtra("id", id), PendingIntent.FLAG_UPDATE_CURRENT));
        PerformanceActivity perf = progress(id);

        DeleteDialogFragment dialog = askDelete(perf);
        // Cancel only closes the dialog; the row stays.
        dialog.getView().findViewById(R.id.buttonCancel).performClick();
        idle();
        assertNull(perf.getSupportFragmentManager().findFragmentByTag("basic"));
        assertEquals("Run", row("name"));

        askDelete(perf).getView().findViewById(R.id.buttonOk).performClick();
        idle();
        // OK removes the row, cancels the reminder, returns to MainActivity and shows a toast.
        assertEquals(0, count());
        assertNull(reminder());
        Intent intent = shadowOf(perf).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Entry deleted", ShadowToast.getTextOfLatestToast());
    }

    private DeleteDialogFragment askDelete(PerformanceActivity perf) {
        // The delete item shows a DeleteDialogFragment tagged "basic" once the looper commits it.
        perf.onOptionsItemSelected(new RoboMenuItem(R.id.buttonDel));
        idle();
        DeleteDialogFragment dialog = (DeleteDialogFragment) perf.getSupportFragmentManager().findFragmentByTag("basic");
        assertTrue(dialog.getDialog().isShowing());
        assertEquals("Delete?", ((TextView) dialog.getView().findViewById(R.id.textViewDel)).getText().toString());
        return dialog;
    }

    private EditActivity startEdit(Intent intent, long id) {
        // Checks the intent targets EditActivity and carries the goal's id.
        assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getLongExtra("id", -1));
        return Robolectric.buildActivity(EditActivity.class, intent).setup().get();
    }

    /** A goal of 21 days without a reminder, saved as AddActivity saves it. */
    private long addGoal() {
        AlarmDatabase db = new AlarmDatabase(context);
        db.open();
        db.insertRecord("Run", "Every morning", 0, 21, 0, 0, "1/03/2024", 0, "1/03/2024", "9:00", "9:00",
                "Created: 1/03/2024 - 9:00\n\n", "0/21");
        db.close();
        // Reads the first row, so the table must hold only this goal.
        return rowId();
    }

    private PerformanceActivity progress(long id) {
        return Robolectric.buildActivity(PerformanceActivity.class,
                new Intent(context, PerformanceActivity.class).putExtra("id", id)).setup().get();
    }

    /** The goal's reminder, scheduled to AlarmReceiver. */
    private ShadowAlarmManager.ScheduledAlarm reminder() {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            ShadowPendingIntent pi = shadowOf(alarm.operation);
            // Unlike alarmFor in the list tests, any alarm aimed at AlarmReceiver counts,
            // broadcast or not.
            if (pi.getSavedIntent().getComponent().getClassName().equals(AlarmReceiver.class.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Starts the goal list (its first start adds "My goal") and taps the goal. */
    private PerformanceActivity openProgress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lvData);
        // The list loads on a worker thread; this waits up to 10 seconds of wall-clock time for
        // its first row.
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            idle();
            Thread.yield();
        }
        View item = list.getAdapter().getView(0, null, list);
        // Tapping row 0 starts the progress screen with that goal's row id as "id".
        list.performItemClick(item, 0, list.getAdapter().getItemId(0));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PerformanceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(rowId(), intent.getLongExtra("id", -1));
        return Robolectric.buildActivity(PerformanceActivity.class, intent).setup().get();
    }

    private void plus(Activity activity) {
        activity.findViewById(R.id.buttonAdd).performClick();
        // Runs work posted by the tap before the next check.
        idle();
    }

    /** Taps the comment row, types the text, pressing Enter at each line break, and presses OK. */
    private void comment(AppCompatActivity activity, String text) {
        activity.findViewById(R.id.RLayoutAddCom).performClick();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("basic");
        assertTrue(dialog instanceof CommentDialogFragment);
        EditText field = dialog.getView().findViewById(R.id.editTextAddCom);
        // Limit -1 keeps empty strings, so "Line one\n\nok" gives three parts and Enter is pressed
        // twice.
        String[] lines = text.split("\n", -1);
        field.setText(lines[0]);
        for (int i = 1; i < lines.length; i++) {
            // The cursor is moved to the end so Enter acts where the next line is appended.
            field.setSelection(field.length());
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            field.append(lines[i]);
        }
        dialog.getView().findViewById(R.id.buttonOk).performClick();
        idle();
        // OK must close the dialog, leaving no "basic" fragment.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("basic"));
    }

    private int count() {
        AlarmDatabase db = new AlarmDatabase(context);
        db.open();
        Cursor c = db.getAllRecords();
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    private long rowId() {
        return Long.parseLong(row("_id"));
    }

    /** A column of the only goal row. */
    private String row(String column) {
        AlarmDatabase db = new AlarmDatabase(context);
        db.open();
        Cursor c = db.getAllRecords();
        try {
            assertTrue(c.moveToFirst());
            return c.getString(c.getColumnIndex(column));
        } finally {
            // Closed in finally, so a failed assertion still releases the cursor and database.
            c.close();
            db.close();
        }
    }

    /** Today as the log writes it: d/MM/yyyy. */
    private static String today() {
        Calendar now = Calendar.getInstance();
        // Month is 0-based in Calendar, hence +1; the day is unpadded and the month two digits,
        // e.g. "5/03/" then the year.
        return String.format("%d/%02d/%d", now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.YEAR));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Runs all tasks already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
