package personal.medication.diary.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import personal.medication.diary.android.R;

/**
 * Relays a refill alarm to RefillReminderServices with the medication id and, when set, the alarm
 * type.
 */
public class RefillAlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentService = new Intent(context, RefillReminderServices.class);
        String medicationId = intent.getStringExtra(context.getString(R.string.bundle_medication_id));
        String alarmType = intent.getStringExtra(context.getString(R.string.bundle_alarm_type));
        intentService.putExtra(context.getString(R.string.bundle_medication_id), medicationId);
        intentService.putExtra(context.getString(R.string.bundle_alarm_type), alarmType);
        // Oreo and later require a foreground start from the background.
        // RefillReminderServices.onCreate then calls startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intentService);
        } else {
            context.startService(intentService);
        }
    }
}
