/*
 * Checks, with the phone at GMT-2 and the listings server at GMT-3, that the thread GuiaTvApp
 * starts learns the server offset, turns use_gmt_fix on and saves it to preferences. Horario then
 * shifts times into the phone's zone. It also checks that switching the flag off afterwards
 * survives a new run of the thread. The class hooks change the JVM default zone and restore it.
 */
package valviro.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import containers.Horario;

/** The phone is at GMT-2; the listings data file (and so the server) is at GMT-3. */
public class GmtFixThreadTest extends GuiaTvTestBase {

    private static TimeZone fusoOriginal;

    @BeforeClass
    public static void telefoneEmGmtMenos2() {
        fusoOriginal = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-02:00"));
    }

    @AfterClass
    public static void restaurarFuso() {
        TimeZone.setDefault(fusoOriginal);
    }

    @Test
    public void horariosSeguemOFusoDoServidor() throws Exception {
        // GuiaTvApp.onCreate started GmtFixThread; it asks the server for its offset.
        esperar(GuiaTvApp::isGmt_fix_sugested);
        assertEquals(-3, GuiaTvApp.getOficial_gmt());
        assertTrue(GuiaTvApp.isUse_gmt_fix());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        assertTrue(prefs.getBoolean(GuiaTvApp.SETTINGS_USE_GTM_FIX, false));

        // 23:30 at GMT-3 is 00:30 of the next day at GMT-2.
        Horario horario = new Horario();
        horario.setData("2024-01-10");
        horario.setHora("23:30");
        assertEquals("00:30", horario.getHora());
        assertEquals("2024-01-11", horario.getData());

        // Once suggested, a fix the user switched off in Configurações stays off on later starts.
        prefs.edit().putBoolean(GuiaTvApp.SETTINGS_USE_GTM_FIX, false).commit();
        app().loadSharedPreferences();
        // run() executes on the test thread, so its result is visible at the next line.
        app().new GmtFixThread().run();
        assertFalse(GuiaTvApp.isUse_gmt_fix());
        assertEquals("23:30", horario.getHora());
    }
}
