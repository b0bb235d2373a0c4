/*
 * Reads every alarm row from AlarmDatabase on the IntentService worker thread. For each row whose
 * alarmInfo column is 1, it registers one AlarmManager alarm that fires AlarmReceiver with the
 * row's id and name. The trigger is today's date at the row's mHour and mMinute, and it is not
 * compared with the current time, so every active row is scheduled. A preference flag is written
 * first, then the cursor is walked once, and the cursor and database are closed at the end. The
 * fields only hold per-row scratch values within a single onHandleIntent call.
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

import java.util.Calendar;

import ru.bratatec.a21day.AlarmDatabase;

public class ServiceAlarmAllIntent extends IntentService {

    AlarmDatabase database;
    Cursor cursor;

    int idIndex;
    int nameIndex;
    int commentIndex;
    int dayIndex;
    int dayConstantIndex;
    int dateIndex;
    int timeIndex;
    int statIndex;
    int hourIndex;
    int minuteIndex;
    int alarmInfoIndex;

    int hour;
    int minute;
    String name;

    AlarmManager alarmManager;
    PendingIntent alarmIntent;
    long alarmId;

    int alarmInfoValue;

    public ServiceAlarmAllIntent() {
        super("ServiceAlarmAllIntent");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        //Установка флага counterAdAlarm в SharedPreferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = sharedPref.edit();
        ed.putBoolean("counterAdAlarm", true);
        // commit writes synchronously, so the flag is stored before any alarm is scheduled.
        ed.commit();

        alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        database = new AlarmDatabase(this);
        database.open();
        cursor = database.getAllRecords();


        // An empty table skips the loop entirely, and the cursor and database are still closed
        // below.
        if (cursor.moveToFirst()) {
            // Column positions are looked up once and reused for every row, since they depend only
            // on the query's columns.
            idIndex = cursor.getColumnIndex("_id");
            nameIndex = cursor.getColumnIndex("name");
            commentIndex = cursor.getColumnIndex("comment");
            dayIndex = cursor.getColumnIndex("day");
            dayConstantIndex = cursor.getColumnIndex("dayConstant");
            dateIndex = cursor.getColumnIndex("date");
            timeIndex = cursor.getColumnIndex("time");
            statIndex = cursor.getColumnIndex("stat");
            hourIndex = cursor.getColumnIndex("mHour");
            minuteIndex = cursor.getColumnIndex("mMinute");
            alarmInfoIndex = cursor.getColumnIndex("alarmInfo");

            do {
                alarmInfoValue = cursor.getInt(alarmInfoIndex);

                // Only rows with alarmInfo exactly 1 are scheduled; any other value leaves
                // whatever alarm that id already has untouched.
                if (alarmInfoValue == 1) {
                    alarmId = cursor.getLong(idIndex);
                    name = cursor.getString(nameIndex);
                    hour = cursor.getInt(hourIndex);
                    minute = cursor.getInt(minuteIndex);
                    Calendar calendar = Calendar.getInstance();
                    // Only the hour and minute are set, so the date stays today and the seconds
                    // and milliseconds keep the current clock's values. For a row with mHour 7 and
                    // mMinute 30 handled at 00:00:12, the trigger is 07:30:12 today.
                    calendar.set(Calendar.HOUR_OF_DAY, cursor.getInt(hourIndex));
                    calendar.set(Calendar.MINUTE, cursor.getInt(minuteIndex));

                    Intent intentToAlarmReceiver = new Intent(getApplicationContext(), AlarmReceiver.class);
                    intentToAlarmReceiver.putExtra("id", alarmId);
                    intentToAlarmReceiver.putExtra("name", name);

                    // Using the row id as the request code gives each alarm its own PendingIntent.
                    // Scheduling the same id again replaces the earlier alarm rather than adding a
                    // second one, and FLAG_UPDATE_CURRENT refreshes the name extra.
                    alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), (int) alarmId, intentToAlarmReceiver, PendingIntent.FLAG_UPDATE_CURRENT);

                    // Picks the most precise wake-up call available: set before KitKat, setExact
                    // up to Marshmallow, and setExactAndAllowWhileIdle from Marshmallow on, so the
                    // alarm can fire while the device is idle.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmIntent);
                    }
                }

            } while (cursor.moveToNext());
        }

        cursor.close();
        database.close();

    }

}
