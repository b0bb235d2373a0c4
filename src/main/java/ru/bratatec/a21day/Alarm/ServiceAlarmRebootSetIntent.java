/*
 * Re-registers alarms for AlarmDatabase rows whose alarmInfo is 1 and whose mHour:mMinute is still
 * ahead of the current time today. Each alarm fires AlarmReceiver with the row's id and name.
 * onHandleIntent writes a preference flag, captures the current hour and minute once, walks the
 * cursor, and passes each qualifying row to scheduleAlarm. scheduleAlarm builds the PendingIntent
 * and picks the AlarmManager call by platform version. onHandleIntent must assign alarmManager
 * before scheduleAlarm runs, because scheduleAlarm reads that field.
 */
package ru.bratatec.a21day.Alarm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;

import ru.bratatec.a21day.AlarmDatabase;

public class ServiceAlarmRebootSetIntent extends IntentService {

    AlarmDatabase database;
    Cursor cursor;

    AlarmManager alarmManager;
    PendingIntent alarmIntent;

    int idIndex;
    int nameIndex;
    int timeIndex;
    int statIndex;
    int hourIndex;
    int minuteIndex;
    int alarmInfoIndex;

    int hour;
    int minute;
    String name;

    int currentHour;
    int currentMinute;

    long alarmId;

    int alarmInfoValue;

    public ServiceAlarmRebootSetIntent() {
        super("ServiceAlarmRebootSetIntent");
    }

    /**
     * Builds the AlarmReceiver broadcast keyed by the alarm id, so scheduling an id twice replaces
     * its earlier alarm. It sets the alarm for today at hour:minute, keeping the current seconds.
     */
    public void scheduleAlarm(int hour, int minute, long alarmId, String name, Intent intent) {
        Intent intentToAlarmReceiverBoot = new Intent(getApplicationContext(), AlarmReceiver.class);
        intentToAlarmReceiverBoot.putExtra("id", alarmId);
        intentToAlarmReceiverBoot.putExtra("name", name);
        alarmIntent = PendingIntent.getBroadcast(this, (int) alarmId, intentToAlarmReceiverBoot, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        // Uses the same version choice as the daily service: plain set before KitKat, exact alarms
        // from KitKat, and idle-allowed exact alarms from Marshmallow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Установка флага counterAdAlarm в SharedPreferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = sharedPref.edit();
        ed.putBoolean("counterAdAlarm", true);
        ed.commit();

        Calendar now = Calendar.getInstance();
        // Captured once before the loop, so every row is compared against the same moment even if
        // the loop crosses a minute boundary.
        currentHour = now.get(Calendar.HOUR_OF_DAY);
        currentMinute = now.get(Calendar.MINUTE);

        alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        database = new AlarmDatabase(this);
        database.open();
        cursor = database.getAllRecords();

        // With no rows only a log line is written, and the cursor and database are closed either
        // way.
        if (cursor.moveToFirst()) {
            idIndex = cursor.getColumnIndex("_id");
            nameIndex = cursor.getColumnIndex("name");
            timeIndex = cursor.getColumnIndex("time");
            statIndex = cursor.getColumnIndex("stat");
            hourIndex = cursor.getColumnIndex("mHour");
            minuteIndex = cursor.getColumnIndex("mMinute");
            alarmInfoIndex = cursor.getColumnIndex("alarmInfo");

            do {
                alarmInfoValue = cursor.getInt(alarmInfoIndex);
                // Read for every row, active or not, although only active rows use them.
                hour = cursor.getInt(hourIndex);
                minute = cursor.getInt(minuteIndex);
                name = cursor.getString(nameIndex);

                if (alarmInfoValue == 1) {
                    // Worked example at 14:30. A 14:45 alarm passes the first test and is
                    // scheduled. Alarms at 14:30 or 14:10 reach continue and are skipped. A 16:00
                    // alarm passes the hour check and is scheduled. A 09:00 alarm matches no
                    // branch, so nothing is set for it.
                    alarmId = cursor.getLong(idIndex);

                    //Ставим только будильники, время которых сегодня ещё не прошло
                    if (hour == currentHour && minute > currentMinute) {
                        scheduleAlarm(hour, minute, alarmId, name, intent);

                    } else if (hour == currentHour && currentMinute >= minute) {
                        // In a do-while, continue jumps to the moveToNext condition, so the loop
                        // still advances to the next row.
                        continue;
                    } else if (hour >= currentHour) {
                        // An hour equal to currentHour was handled above, so only strictly later
                        // hours reach scheduleAlarm here.
                        if (hour > currentHour) {
                            scheduleAlarm(hour, minute, alarmId, name, intent);
                        }
                    }

                } else {
                    Log.d("mLog", "Будильник не нужен");
                }


            } while (cursor.moveToNext());

        } else {
            Log.d("mLog", "0 rows");
        }

        cursor.close();
        database.close();

    }

}
