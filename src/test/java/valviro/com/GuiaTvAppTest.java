/*
 * Checks what GuiaTvApp.onCreate leaves on a fresh start: an open database with no chosen
 * channels, an execution count of 1 in the default preferences, and canais as the first screen.
 */
package valviro.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuiaTvAppTest {

    @Test
    public void onCreateAbreOBancoECarregaAsPreferencias() {
        GuiaTvApp app = (GuiaTvApp) RuntimeEnvironment.getApplication();
        assertTrue(app.getDB().fetchCanaisEscolhidos().isEmpty());
        // loadSharedPreferences counts this start, and no operadora is chosen yet.
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt(GuiaTvApp.SETTINGS_NUM_EXECUTIONS, 0));
        assertEquals("canais", GuiaTvApp.getFirstScreenName());
    }
}
