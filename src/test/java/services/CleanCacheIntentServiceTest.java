/*
 * Checks that closing the app's last open screen starts CleanCacheIntentService and writes the
 * in-memory settings to the default preferences, and that this happens at most once a day. The
 * test seeds both cache tables with rows for today and for five days back. It then stacks screens
 * with Robolectric controllers and watches the shadow application's queue of started services and
 * the last_purge_date key. Finally it runs the service by hand and checks that only the old rows
 * are gone.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import activities.CustomNumberDialog;
import activities.ListAlarmsActivity;
import activities.SplashScreen;
import activities.WhatsNowActivity;
import containers.Operadora;
import utils.DbAdapter;
import utils.MyDateUtils;
import valviro.com.GuiaTvApp;
import valviro.com.GuiaTvTestBase;

public class CleanCacheIntentServiceTest extends GuiaTvTestBase {

    @Test
    public void fecharAUltimaTelaLimpaOCacheESalvaAsConfiguracoesUmaVezPorDia() {
        DbAdapter db = app().getDB();
        String hoje = MyDateUtils.getDateOnlyStrFromDate(MyDateUtils.getHoje());
        // Five days in milliseconds, so this date-only string differs from today's.
        String antiga = MyDateUtils.getDateOnlyStrFromDate(new Date(System.currentTimeMillis() - 5 * 86400000L));
        db.insertProgramacaoOnCache("globo", antiga, "[]");
        db.insertProgramacaoOnCache("globo", hoje, "[]");
        db.insertDestaqueOnCache(antiga, "filme", "[]");
        db.insertDestaqueOnCache(hoje, "filme", "[]");
        // Kept in memory only until the daily save.
        GuiaTvApp.addBusca("novela");
        app().addCustomNumber("globo", "5");

        Operadora operadora = new Operadora();
        operadora.setId(3);
        GuiaTvApp.saveCanaisInternet(operadora, "[]");
        app().loadSharedPreferences();
        shadowOf(app()).clearStartedServices(); // the start's notification service
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ActivityController<WhatsNowActivity> agora = Robolectric.buildActivity(WhatsNowActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup();
        // Another screen opens over "Agora": closing "Agora" leaves one open, so nothing runs.
        agora.pause();
        ActivityController<ListAlarmsActivity> alarmes = Robolectric.buildActivity(ListAlarmsActivity.class).setup();
        // Agora stops only after ListAlarmsActivity is set up, in Android's order, so a screen is
        // still open when Agora stops.
        agora.stop();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // No service and no purge date yet; the close of the last screen below must produce both.
        assertNull(shadowOf(app()).getNextStartedService());
        assertFalse(prefs.contains("last_purge_date"));
        // The custom-number dialog over it, paused and resumed (the notification shade), then closed.
        alarmes.pause();
        Robolectric.buildActivity(CustomNumberDialog.class).setup().pause().resume().pause().stop();
        alarmes.resume();

        // The last screen closes: the cleanup starts and the in-memory settings are saved.
        alarmes.pause().stop();
        Intent limpeza = shadowOf(app()).getNextStartedService();
        assertEquals(CleanCacheIntentService.class.getName(), limpeza.getComponent().getClassName());
        // last_purge_date now holds today's date-only string, which is what stops the second close
        // at the end from starting the cleanup again.
        assertEquals(hoje, prefs.getString("last_purge_date", ""));
        assertEquals("novela", prefs.getString("ultimas_buscas", ""));
        assertEquals("globo,5", prefs.getString("customs", ""));

        // create() only runs onCreate, and onHandleIntent is then called directly, so the cleanup
        // runs on the test thread before the checks.
        CleanCacheIntentService servico = Robolectric.buildIntentService(CleanCacheIntentService.class, limpeza).create().get();
        servico.onHandleIntent(limpeza);
        // Old rows go from both tables while today's stay, so the cleanup selects rows by date
        // alone.
        assertFalse(db.programacaoAlreadyOnCache("globo", antiga));
        assertTrue(db.programacaoAlreadyOnCache("globo", hoje));
        assertFalse(db.destaqueAlreadyOnCache(antiga, "filme"));
        assertTrue(db.destaqueAlreadyOnCache(hoje, "filme"));

        // Only once a day.
        alarmes.restart().resume().pause().stop();
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
