/*
 * Checks that when GmtFixThread gets no answer from the listings server, it leaves the offset and
 * both flags as they were. Horario then shows times unchanged even with use_gmt_fix set. The class
 * uses the plain Robolectric runner instead of GuiaTvTestBase, so ListingsServer is never started.
 * The class hooks move the JVM default zone to GMT-2 and put the previous one back afterwards.
 */
package valviro.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.PreferenceManager;

import java.util.TimeZone;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import containers.Horario;

/** The phone is at GMT-2 and the listings server cannot be reached (it is not started here). */
@RunWith(RobolectricTestRunner.class)
public class GmtFixSemServidorTest {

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
    public void semRespostaDoServidorOsHorariosNaoMudam() {
        GuiaTvApp app = (GuiaTvApp) RuntimeEnvironment.getApplication();
        // As at every start; the answer is missing, so the fix is neither switched on nor used up.
        app.new GmtFixThread().run();
        assertEquals(-30, GuiaTvApp.getOficial_gmt());
        assertFalse(GuiaTvApp.isUse_gmt_fix());
        assertFalse(GuiaTvApp.isGmt_fix_sugested());

        // The fix switched on earlier (or in Configurações) shifts nothing by an unknown offset.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(GuiaTvApp.SETTINGS_USE_GTM_FIX, true).commit();
        // This reloads the flag just committed, so Horario sees use_gmt_fix on; with no server
        // offset learned, the times stay as given.
        app.loadSharedPreferences();
        Horario horario = new Horario();
        horario.setData("2024-01-10");
        horario.setHora("23:30");
        assertEquals("23:30", horario.getHora());
        assertEquals("2024-01-10", horario.getData());
    }
}
