/*
 * Relays a fired appointment alarm to AppointmentAlarmServices, copying only the appointment id
 * extra across under the same resource key.
 */
package personal.medication.diary.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import personal.medication.diary.android.R;

public class AppointmentAlarmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intentService = new Intent(context, AppointmentAlarmServices.class);
        String appointmentId = intent.getStringExtra(context.getString(R.string.bundle_appointment_id));
        intentService.putExtra(context.getString(R.string.bundle_appointment_id), appointmentId);
        // From Android O, a background start must use startForegroundService; the service then
        // calls startForeground in its onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intentService);
        } else {
            context.startService(intentService);
        }
    }
}
