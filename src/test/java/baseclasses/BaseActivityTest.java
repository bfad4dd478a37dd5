/*
 * One test walks Agora's drawer: each row opens its screen, and screens that name themselves mark
 * their own row. It starts from a saved operadora with an empty line-up and goes through the
 * splash screen into Agora.
 */
package baseclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import activities.ActivityUtils;
import activities.SplashScreen;
import activities.WhatsNowActivity;
import containers.Operadora;
import valviro.com.GuiaTvApp;
import valviro.com.GuiaTvTestBase;
import valviro.com.R;

public class BaseActivityTest extends GuiaTvTestBase {

    @Test
    public void cadaItemDoMenuLateralAbreSuaTela() {
        Operadora operadora = new Operadora();
        operadora.setId(3);
        operadora.setNome("Operadora Sul");
        // The empty line-up "[]" lets the app start with no channel data.
        GuiaTvApp.saveCanaisInternet(operadora, "[]");
        app().loadSharedPreferences();
        WhatsNowActivity agora = abrirProxima(Robolectric.buildActivity(SplashScreen.class).setup().get());

        String[] opcoes = agora.getResources().getStringArray(R.array.options);
        ListView menu = (ListView) agora.findViewById(R.id.left_drawer);
        // The drawer has one row per entry of the options array.
        assertEquals(opcoes.length, menu.getCount());
        // The current screen's row is marked.
        assertEquals(0, menu.getCheckedItemPosition());
        for (int i = 0; i < opcoes.length; i++) {
            // The row view is built from the adapter so that the click has a real view.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            Intent aberta = shadowOf(agora).getNextStartedActivity();
            if (i == 0) {
                // Row 0 is Agora itself, so a tap on it starts nothing.
                assertNull("Agora não se abre de novo", aberta);
                continue;
            }
            assertNotNull(opcoes[i], aberta);
            // ActivityUtils.getClass maps an option's text to its activity class, and the started
            // intent must name that class.
            assertEquals(opcoes[i], ActivityUtils.getClass(opcoes[i]).getName(), aberta.getComponent().getClassName());
            // The opened screen is built from the intent that was started; idling the looper lets
            // its drawer fill before it is read.
            Activity tela = Robolectric.buildActivity(ActivityUtils.getClass(opcoes[i]).asSubclass(Activity.class), aberta).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            ListView menuDaTela = (ListView) tela.findViewById(R.id.left_drawer);
            // Screens that name themselves (getMyName) mark their row in their own drawer.
            if (tela instanceof BaseActivity && !((BaseActivity) tela).getMyName().isEmpty()) {
                assertEquals(opcoes[i], i, menuDaTela.getCheckedItemPosition());
            }
        }
    }
}
