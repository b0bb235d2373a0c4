/*
 * Only starts ServiceAlarmRebootSetIntent, which reschedules the active alarms still due today;
 * the contents of the incoming intent are ignored.
 */
package ru.bratatec.a21day.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiverRebootSet extends BroadcastReceiver {

    public AlarmReceiverRebootSet() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ServiceAlarmRebootSetIntent.class));
    }
}
