package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import containers.Operadora;
import valviro.com.GuiaTvApp;
import valviro.com.GuiaTvTestBase;

public class SplashScreenTest extends GuiaTvTestBase {

    @Test
    public void primeiraExecucaoPedeAOperadora() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(splash.isFinishing());
        final CanaisActivity canais = abrirProxima(splash);
        esperar(() -> {
            DialogFragment d = (DialogFragment) canais.getSupportFragmentManager().findFragmentByTag("operadora_picker");
            return d != null && d.getView() != null
                    && ((ListView) d.getView().findViewById(valviro.com.R.id.listView)).getCount() > 1;
        });
    }

    @Test
    public void comOperadoraEscolhidaAbreAgora() {
        Operadora operadora = new Operadora();
        operadora.setId(3);
        operadora.setNome("Operadora Sul");
        GuiaTvApp.saveCanaisInternet(operadora, "[]");
        app().loadSharedPreferences();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        WhatsNowActivity agora = abrirProxima(splash);
        assertNotNull(agora.getSupportActionBar());
        assertEquals("agora", GuiaTvApp.getFirstScreenName());
    }
}
