package ru.bratatec.a21day.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//Данный бродкаст ресивер запускает сервис, который активирует все активные будильники (вызывается ежедневно в 00_00).
public class AlarmReceiverAll extends BroadcastReceiver {

    /**
     * Starts ServiceAlarmAllIntent on every broadcast; the intent contents are ignored.
     */
    public AlarmReceiverAll() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, ServiceAlarmAllIntent.class));
    }
}
