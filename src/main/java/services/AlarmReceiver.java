/*
 * Broadcast receiver that handles two kinds of alarm broadcasts, told apart by whether the extras
 * carry a "createNotificacoes" string. If the string is present, notifications are fetched through
 * NotificationsIntentService when connected; otherwise the connectivity receiver is enabled. If it
 * is absent, the program alarm's message, id and program string are forwarded to AlarmActivity.
 */
package services;

import activities.AlarmActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {

            Bundle bundle = intent.getExtras();

            String tipo = bundle.getString("createNotificacoes");
            if (tipo != null) {
                if(ConnectivityReceiver.isConnected(context)) {
                    NotificationsIntentService.startActionGetNotifications(context);
                } else {
                    ConnectivityReceiver.enableReceiver(context);
                }
            } else {
                String message = bundle.getString("programa");
                String programaStr = bundle.getString("programaStr");
                // getInt yields 0 when "id_alarme" is absent.
                int idAlarm = bundle.getInt("id_alarme");

                Intent i = new Intent(context, AlarmActivity.class);
                i.putExtra("alarm_message", message);
                i.putExtra("id_alarme", idAlarm);
                i.putExtra("programaStr",programaStr);
                // NEW_TASK is required to start an activity from a receiver's non-Activity
                // context; EXCLUDE_FROM_RECENTS keeps the alarm screen out of the recents list.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(i);
            }

        } catch (Exception e) {
            // Any exception is caught here, including a null extras Bundle, so the receiver does
            // not crash; the user sees only a short toast.
            Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }
}
