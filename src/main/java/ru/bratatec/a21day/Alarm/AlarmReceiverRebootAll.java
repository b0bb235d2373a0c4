/*
 * Only starts ServiceAlarmRebootAllIntent, which registers the daily repeating alarm; the contents
 * of the incoming intent are ignored.
 */
package ru.bratatec.a21day.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiverRebootAll extends BroadcastReceiver {

    public AlarmReceiverRebootAll() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ServiceAlarmRebootAllIntent.class));
    }
}
