/*
 * A manifest receiver that stays disabled until enableReceiver turns it on. Each connectivity
 * broadcast then checks for a live network, and the first one that finds it starts the
 * notifications fetch and disables the component again. Later network changes are ignored until
 * the receiver is enabled once more.
 */
package services;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Enabled by AlarmReceiver when the daily notification alarm finds no connection. On the next
 * connectivity change with a connection it fetches the notifications and disables itself again.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A change to no connection, such as losing Wi-Fi, leaves the receiver enabled, so it
        // keeps waiting for the next broadcast.
        if (isConnected(context)) {
            NotificationsIntentService.startActionGetNotifications(context);
            setReceiverState(context, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
        }
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network gives null and counts as not connected, and so does a network that
        // exists but is still connecting.
        return info != null && info.isConnected();
    }

    public static void enableReceiver(Context context) {
        setReceiverState(context, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    private static void setReceiverState(Context context, int state) {
        ComponentName receiver = new ComponentName(context, ConnectivityReceiver.class);
        // DONT_KILL_APP keeps the process alive while the component state changes, and the setting
        // persists after the app restarts.
        context.getPackageManager().setComponentEnabledSetting(receiver, state, PackageManager.DONT_KILL_APP);
    }
}
