package ru.bratatec.a21day;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import ru.bratatec.a21day.Alarm.AlarmReceiver;
import ru.bratatec.a21day.Alarm.AlarmReceiverAll;
import ru.bratatec.a21day.Performance.PerformanceActivity;

/**
 * Edits the goal of the "id" extra on the add screen's layout. Saving keeps the row's day, stat and
 * dateConstant, sets or cancels its reminder and returns to its progress screen.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    EditText celEdit, commentEdit, dayEdit;
    TextView timeText;
    Button saveButton;
    CheckBox timeCheckBox;

    SharedPreferences prefs;
    AlarmDatabase database;
    AlarmManager alarmManager;

    long rowId;
    // Reminder time; the picker opens at it
    int hour, minute, day;
    String stat, dateConstant;

    // "HH:MM", as the time picker writes it
    public String timeLabel(int h, int m) {
        return (h < 10 ? "0" + h : String.valueOf(h)) + ":" + (m < 10 ? "0" + m : String.valueOf(m));
    }

    public void showTimePicker() {
        // Формат 12-24 часа из настроек
        boolean is24HourView = prefs.getBoolean("hour24h", true);
        TimePickerDialog tpd = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
                timeText.setText(timeLabel(hourOfDay, minutes));
                hour = hourOfDay;
                minute = minutes;
            }
        }, hour, minute, is24HourView);
        tpd.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), tpd);
        tpd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), tpd);
        tpd.show();
    }

    // Daily rescheduling from the coming midnight, as AddActivity sets it
    public void scheduleDailyAlarm() {
        PendingIntent allAlarmIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(getApplicationContext(), AlarmReceiverAll.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 24); // 24 - полночь следующих суток
        calendar.set(Calendar.MINUTE, 0);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, allAlarmIntent);
    }

    @Override
    public void onClick(View v) {
        String name = celEdit.getText().toString();
        String comment = commentEdit.getText().toString();
        String days = dayEdit.getText().toString();
        int dayConstant = days.equals("") ? 21 : Integer.valueOf(days);
        // The reminder counts only when the box is ticked and a time was picked
        boolean alarmOn = timeCheckBox.isChecked()
                && !timeText.getText().toString().equals(getString(R.string.time_edit));

        database.updateRecord(rowId, name, comment, day, dayConstant, hour, minute, alarmOn ? 1 : 0, stat, dateConstant);

        // Same request code and receiver as when the reminder was set, so this replaces or cancels it
        Intent alarmIntent = new Intent(getApplicationContext(), AlarmReceiver.class);
        alarmIntent.putExtra("id", rowId);
        alarmIntent.putExtra("name", name);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) rowId, alarmIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendarAM = Calendar.getInstance();
        int nowHour = calendarAM.get(Calendar.HOUR_OF_DAY);
        // Today's alarm only while its time is still ahead, else the old one is cancelled; the
        // daily alarm covers the next days
        if (alarmOn && (hour > nowHour || (hour == nowHour && minute > calendarAM.get(Calendar.MINUTE)))) {
            calendarAM.set(Calendar.HOUR_OF_DAY, hour);
            calendarAM.set(Calendar.MINUTE, minute);
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendarAM.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
        if (alarmOn) {
            scheduleDailyAlarm();
        }

        Intent intent = new Intent(this, PerformanceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("id", rowId);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        String theme = prefs.getString("THEME", "AppTheme");

        // Style and toolbar colour per theme, as in AddActivity
        ThemeResources themeRes = ThemeResources.of(theme);
        setTheme(themeRes.style);
        setContentView(R.layout.activity_add);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setBackgroundResource(themeRes.color);

        celEdit = (EditText) findViewById(R.id.editTextCel);
        commentEdit = (EditText) findViewById(R.id.editTextComment);
        dayEdit = (EditText) findViewById(R.id.editTextDay);
        timeText = (TextView) findViewById(R.id.textViewTime);
        timeCheckBox = (CheckBox) findViewById(R.id.checkBoxTime);
        saveButton = (Button) findViewById(R.id.buttonAdd);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Поля из записи БД
        rowId = getIntent().getLongExtra("id", 0);
        database = new AlarmDatabase(this);
        database.open();
        boolean alarmOn = false;
        Cursor cursor = database.getRecord(rowId);
        if (cursor.moveToFirst()) {
            celEdit.setText(cursor.getString(cursor.getColumnIndex("name")));
            commentEdit.setText(cursor.getString(cursor.getColumnIndex("comment")));
            dayEdit.setText(cursor.getString(cursor.getColumnIndex("dayConstant")));
            day = cursor.getInt(cursor.getColumnIndex("day"));
            hour = cursor.getInt(cursor.getColumnIndex("mHour"));
            minute = cursor.getInt(cursor.getColumnIndex("mMinute"));
            stat = cursor.getString(cursor.getColumnIndex("stat"));
            dateConstant = cursor.getString(cursor.getColumnIndex("dateConstant"));
            alarmOn = cursor.getInt(cursor.getColumnIndex("alarmInfo")) == 1;
        }
        cursor.close();

        timeCheckBox.setChecked(alarmOn);
        if (alarmOn) {
            timeText.setText(timeLabel(hour, minute));
            timeText.setEnabled(true);
        } else {
            timeText.setText(R.string.time_off);
            timeText.setEnabled(false);
        }

        // Включение и выключение выбора времени напоминания
        timeCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timeCheckBox.isChecked()) {
                    timeText.setText(R.string.time_edit);
                    timeText.setEnabled(true);
                } else {
                    timeText.setText(R.string.time_off);
                    timeText.setEnabled(false);
                }
            }
        });
        timeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimePicker();
            }
        });
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        database.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
