/*
 * Runs when an alarm fires and routes it by the TYPE_NOTIFI preference. "notifi2" starts
 * ServiceNotification with the alarm id and name. "notifi1", a missing setting or any other value
 * opens CompletedActivity with only the id.
 */
package ru.bratatec.a21day.Alarm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.bratatec.a21day.Complete.CompletedActivity;

//Данный сервис решает по настройке TYPE_NOTIFI, что показать при срабатывании будильника: CompletedActivity или уведомление
public class ServiceDistributor extends IntentService {

    public ServiceDistributor() {
        super("ServiceDistributor");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to "notifi1" when unset, which leads to the same CompletedActivity path as the
        // default branch.
        String type = sharedPref.getString("TYPE_NOTIFI", "notifi1");

        // An id missing from the intent arrives as 0 and is passed on as 0.
        long alarmId = intent.getLongExtra("id", 0);
        String name = intent.getStringExtra("name");

        switch (type) {
            case "notifi1":
                Intent serviceIntent = new Intent(getApplicationContext(), CompletedActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // context rather than from an activity.
                serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                serviceIntent.putExtra("id", alarmId);
                getApplicationContext().startActivity(serviceIntent);
                break;

            case "notifi2":
                Intent notificationIntent = new Intent(getApplicationContext(), ServiceNotification.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                notificationIntent.putExtra("id", alarmId);
                // Only this branch forwards the name, which ServiceNotification uses as the
                // notification title.
                notificationIntent.putExtra("name", name);
                getApplicationContext().startService(notificationIntent);
                break;

            default:
                Intent serviceIntentDef = new Intent(getApplicationContext(), CompletedActivity.class);
                serviceIntentDef.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                serviceIntentDef.putExtra("id", alarmId);
                getApplicationContext().startActivity(serviceIntentDef);
                break;
        }
    }
    
}
