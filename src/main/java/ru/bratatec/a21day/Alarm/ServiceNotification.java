/*
 * Posts a notification for a fired alarm, titled with the alarm name, whose tap opens
 * PerformanceActivity for that alarm id. The VIBRATE and RINGTONE preferences, both defaulting to
 * true, decide whether a vibration pattern and the default notification sound are attached.
 */
package ru.bratatec.a21day.Alarm;

import android.app.IntentService;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.app.NotificationCompat;

import ru.bratatec.a21day.Performance.PerformanceActivity;
import ru.bratatec.a21day.R;

public class ServiceNotification extends IntentService {

    public ServiceNotification() {
        super("ServiceNotification");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        boolean vibro = sharedPref.getBoolean("VIBRATE", true);
        boolean ringt = sharedPref.getBoolean("RINGTONE", true);

        long[] pattern;

        if (vibro) {
            // Android reads the pattern as an initial delay followed by alternating on and off
            // times in milliseconds. Here it waits 3 s, then vibrates 500 ms and pauses 1 s three
            // times, about 7.5 s in all.
            pattern = new long[7];
            pattern[0] = 3000;
            pattern[1] = 500;
            pattern[2] = 1000;
            pattern[3] = 500;
            pattern[4] = 1000;
            pattern[5] = 500;
            pattern[6] = 1000;
        } else {
            // An empty pattern gives no vibration.
            pattern = new long[0];
        }

        Uri ringUri = null;
        if (ringt) {
            ringUri = Settings.System.DEFAULT_NOTIFICATION_URI;
        } else {
            // A null sound Uri means no sound is set on the notification.
            ringUri = null;
        }

        long alarmId = intent.getLongExtra("id", 0);
        String name = intent.getStringExtra("name");

        Intent intentToStartPerformanceActivity = new Intent(getApplicationContext(), PerformanceActivity.class);
        intentToStartPerformanceActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentToStartPerformanceActivity.putExtra("id", alarmId);
        // The alarmId request code gives each alarm its own PendingIntent, and FLAG_UPDATE_CURRENT
        // makes a reused one carry the latest id extra.
        PendingIntent pendingIntentPerformanceActivity = PendingIntent.getActivity(getApplicationContext(), (int) alarmId, intentToStartPerformanceActivity, PendingIntent.FLAG_UPDATE_CURRENT);

        //Уведомление будильника
        Notification notification = new NotificationCompat.Builder(getApplicationContext())
                .setSmallIcon(R.drawable.ic_21_w_min)
                .setTicker("21 день")
                .setContentTitle(name)
                .setContentText(getApplicationContext().getString(R.string.open))
                .setContentIntent(pendingIntentPerformanceActivity)
                .setAutoCancel(true)
                .setVibrate(pattern)//Кастомная вибрация
                .setLights(0xffff00ff, 1, 0)//Мигание индикатора
                .setShowWhen(true)
                .setSound(ringUri)
                .build();

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(getApplicationContext());
        // Using the alarm id as the notification id means a repeat firing for the same alarm
        // replaces its earlier notification instead of adding another. setAutoCancel removes the
        // notification once it is tapped.
        notificationManager.notify((int) alarmId, notification);

    }
}
