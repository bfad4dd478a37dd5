/*
 * Tests the daily alarm that posts a "Não perca" notification for watch-listed programmes airing
 * today on the chosen channels. Each case puts a programme on the watch list and fires the daily
 * alarm that Lembretes.alarmes finds in AlarmManager. It then idles the main looper so the
 * receiver queues NotificationsIntentService, and runs that service by hand. The first case
 * follows the notification's tap into FavoritosActivity; the second checks the channel filter, the
 * once-a-day rule and the offline path through ConnectivityReceiver.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;

import activities.FavoritosActivity;
import containers.Programa;
import utils.ProgramacaoRepository;
import valviro.com.GuiaTvTestBase;
import valviro.com.Lembretes;
import valviro.com.R;

/** Job 15: the daily "não perca" notification for watch-listed programmes airing today, and its tap (seam 8). */
public class NotificationsIntentServiceTest extends GuiaTvTestBase {

    @Test
    public void alarmeDiarioAvisaEOToqueAbreAsNotificacoes() throws Exception {
        // The first case needs a notification, so the programme airs today on 103; the second case
        // shows that on 101 alone it posts nothing.
        app().setCanaisEscolhidos(new HashSet<>(Arrays.asList("103")));
        queroVer("Planeta Distante");

        dispararAlarmeDiario();
        Notification n = shadowOf(notificacoes()).getNotification(0);
        assertEquals("Não perca", shadowOf(n).getContentTitle());
        assertEquals("Hoje vai passar na tv 1 programas que você gosta", shadowOf(n).getContentText());

        // getSavedIntent gives the Intent inside the PendingIntent, so building FavoritosActivity
        // with it replays the tap.
        Intent toque = shadowOf(n.contentIntent).getSavedIntent();
        final FavoritosActivity favoritos = Robolectric.buildActivity(FavoritosActivity.class, toque).setup().get();
        assertEquals(3, ((Spinner) favoritos.findViewById(R.id.spinner)).getSelectedItemPosition());
        // The list fills after a background load, so the condition tolerates a missing view or
        // adapter until it appears.
        esperar(() -> {
            ListView filmes = (ListView) favoritos.findViewById(R.id.listView);
            return filmes != null && filmes.getAdapter() != null && filmes.getCount() == 1
                    && "Planeta Distante".equals(((Programa) filmes.getAdapter().getItem(0)).getNome());
        });
    }

    @Test
    public void soCanaisEscolhidosUmaVezPorDiaESemConexaoEsperaARede() throws Exception {
        // airing today only on channels not chosen: no notification
        app().setCanaisEscolhidos(new HashSet<>(Arrays.asList("101")));
        queroVer("Planeta Distante");
        dispararAlarmeDiario();
        assertTrue(shadowOf(notificacoes()).getAllNotifications().isEmpty());

        // the same day a second run does nothing, even with the channel now chosen
        app().setCanaisEscolhidos(new HashSet<>(Arrays.asList("103")));
        // The service already ran today, so this second run posts nothing even though 103 is now
        // chosen.
        dispararAlarmeDiario();
        assertTrue(shadowOf(notificacoes()).getAllNotifications().isEmpty());

        // offline the alarm waits for the network through ConnectivityReceiver
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo rede = cm.getActiveNetworkInfo();
        // A null active network makes the phone look offline; rede keeps the old value so it can
        // be restored below.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Cleared first, so the null check below sees only what this alarm started.
        shadowOf(app()).clearStartedServices();
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).fireAlarm(Lembretes.alarmes("createNotificacoes").get(0));
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the alarm starts no service; instead it enables ConnectivityReceiver, as the
        // next check shows.
        assertNull(shadowOf(app()).getNextStartedService());
        ComponentName receptor = new ComponentName(app(), ConnectivityReceiver.class);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app().getPackageManager().getComponentEnabledSetting(receptor));
        // Android delivers CONNECTIVITY_CHANGE to a manifest receiver only below target 24
        assertTrue(app().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.N);
        shadowOf(cm).setActiveNetworkInfo(rede);
        // onReceive is called directly with CONNECTIVITY_ACTION. With the network back, the
        // receiver starts the service and disables itself, and a disabled manifest receiver gets
        // no further broadcasts.
        new ConnectivityReceiver().onReceive(app(), new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertEquals(NotificationsIntentService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app().getPackageManager().getComponentEnabledSetting(receptor));
    }

    /** Puts the programme on the watch list as its page does (repository flag, then the Favoritos row). */
    private void queroVer(String nome) {
        Programa p = Lembretes.programa(nome, "filme");
        ProgramacaoRepository.addWatchList(p.getFavoriteKey());
        app().getDB().addOrUpdateFavorito(p);
    }

    /** The daily alarm set at start fires; the service AlarmReceiver starts then runs. */
    private void dispararAlarmeDiario() {
        // Clearing first means getNextStartedService below returns the service this alarm started.
        shadowOf(app()).clearStartedServices();
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // get(0) throws IndexOutOfBoundsException if the app start scheduled no alarm with the
        // createNotificacoes extra.
        shadowOf(am).fireAlarm(Lembretes.alarmes("createNotificacoes").get(0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent servico = shadowOf(app()).getNextStartedService();
        assertEquals(NotificationsIntentService.class.getName(), servico.getComponent().getClassName());
        // onHandleIntent runs on the test thread, so the notification is posted before this helper
        // returns.
        Robolectric.buildIntentService(NotificationsIntentService.class, servico).create().get().onHandleIntent(servico);
    }

    private NotificationManager notificacoes() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
