package ru.bratatec.a21day.Performance;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

// Ставит счетчик рекламы в 2, чтобы следующее нажатие "+" показало полноэкранную рекламу
public class ServiceAlarmPerformanceAD extends IntentService {

    public ServiceAlarmPerformanceAD() {
        super("ServiceAlarmPerformanceAD");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("counterAd_perf", 2);
        editor.commit();
    }
}
