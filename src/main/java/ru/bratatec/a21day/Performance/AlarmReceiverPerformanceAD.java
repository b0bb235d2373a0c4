/*
 * Starts ServiceAlarmPerformanceAD whenever this receiver gets a broadcast; the received intent
 * and its extras are not passed on to the service.
 */
package ru.bratatec.a21day.Performance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiverPerformanceAD extends BroadcastReceiver{

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ServiceAlarmPerformanceAD.class));

    }
}
