/*
 * Relays a vaccine alarm broadcast to VaccineAlarmServices, copying the vaccine id extra under the
 * same resource-named key.
 */
package personal.medication.diary.android.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import personal.medication.diary.android.R;

public class VaccineAlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, VaccineAlarmServices.class);
        String mStringAlarmId = intent
                .getStringExtra(context
                        .getString(R.string.bundle_vaccine_id));
        service.putExtra(context.getString(R.string.bundle_vaccine_id), mStringAlarmId);

        // From Android 8.0 a background receiver has to use startForegroundService, which obliges
        // the started service to call startForeground promptly; older releases use startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(service);
        }else {
            context.startService(service);
        }
    }
}
