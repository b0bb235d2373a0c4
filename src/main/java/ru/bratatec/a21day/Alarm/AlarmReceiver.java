/*
 * Forwards an alarm broadcast to ServiceDistributor, copying the id and name extras so that
 * service can decide how to present the alarm.
 */
package ru.bratatec.a21day.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver {

    public AlarmReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing id extra arrives as 0, and a missing name stays null; both are passed on
        // unchanged.
        long alarmId = intent.getLongExtra("id", 0);
        String name = intent.getStringExtra("name");

        Intent serviceIntent = new Intent(context, ServiceDistributor.class);
        serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        serviceIntent.putExtra("id", alarmId);
        serviceIntent.putExtra("name", name);

        context.startService(serviceIntent);
    }
}
