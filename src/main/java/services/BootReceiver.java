/*
 * Receiver that starts AlarmRegisterService on every broadcast delivered to it, without checking
 * the action, so stored alarms are re-registered in the background.
 */
package services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Guia_TV_BR",
                "AlarmRegisterService invoked, starting DealService in background");
        Intent service = new Intent(context, AlarmRegisterService.class);
        context.startService(service);
    }
}
