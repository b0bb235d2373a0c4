/*
 * Registers a repeating RTC_WAKEUP alarm that broadcasts to AlarmReceiverAll once a day, starting
 * at the next midnight.
 */
package ru.bratatec.a21day.Alarm;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import java.util.Calendar;

public class ServiceAlarmRebootAllIntent extends IntentService {

    AlarmManager alarmManager;
    PendingIntent alarmIntent;


    public ServiceAlarmRebootAllIntent() {
        super("ServiceAlarmRebootAllIntent");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        Log.d("mLog", "Сервис сработал ");

        alarmManager = (AlarmManager) this.getSystemService(ALARM_SERVICE);

        Calendar calendar = Calendar.getInstance();
        // The lenient Calendar accepts HOUR_OF_DAY 24 and rolls it into the next day. At 15:40:05
        // today the result is 00:00:05 tomorrow, because the seconds and milliseconds are kept.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);

        Intent intentToReceiverAll = new Intent(getApplicationContext(), AlarmReceiverAll.class);
        // A fixed request code of 0 means a later run replaces this same repeating alarm instead
        // of stacking another.
        alarmIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intentToReceiverAll, PendingIntent.FLAG_UPDATE_CURRENT);

        // From KitKat on setRepeating is used, and earlier versions use setInexactRepeating; both
        // use a one-day interval.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
        } else {
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);
        }
    }
}
