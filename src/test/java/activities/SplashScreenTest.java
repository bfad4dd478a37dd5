/*
 * Tests of where the splash screen sends the user. On a first run it goes to CanaisActivity, which
 * shows the operator picker. With a saved operator it goes straight to WhatsNowActivity. A shared
 * programme link opens ProgramaActivityPlus, which fetches the programme's details. temTexto
 * searches the visible view tree recursively and is used to wait for text to appear on screen.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import containers.Operadora;
import containers.Programa;
import containers.ShareData;
import utils.SeasonsRepository;
import valviro.com.GuiaTvApp;
import valviro.com.GuiaTvTestBase;

public class SplashScreenTest extends GuiaTvTestBase {

    @Test
    public void primeiraExecucaoPedeAOperadora() throws Exception {
        // The splash starts the next screen and finishes itself within setup.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertTrue(splash.isFinishing());
        final CanaisActivity canais = abrirProxima(splash);
        final ListView[] lista = new ListView[1];
        // The operator picker is a dialog fragment filled asynchronously. The wait requires more
        // than one entry so that position 1 exists before it is picked.
        esperar(() -> {
            DialogFragment d = (DialogFragment) canais.getSupportFragmentManager().findFragmentByTag("operadora_picker");
            lista[0] = d != null && d.getView() != null ? (ListView) d.getView().findViewById(valviro.com.R.id.listView) : null;
            return lista[0] != null && lista[0].getCount() > 1;
        });
        // Picking an operadora saves it and its line-up, and the app goes on to "Agora".
        Operadora escolhida = (Operadora) lista[0].getItemAtPosition(1);
        // A real row view is passed to the click, for handlers that read the clicked view.
        lista[0].performItemClick(lista[0].getAdapter().getView(1, null, lista[0]), 1, 1);
        // After the pick, CanaisActivity finishes and starts WhatsNowActivity.
        esperar(canais::isFinishing);
        WhatsNowActivity agora = abrirProxima(canais);
        assertNotNull(agora.getSupportActionBar());
        // The default of -10 tells a missing preference apart from any saved operator id.
        assertEquals(escolhida.getId(), PreferenceManager.getDefaultSharedPreferences(app()).getInt("id_operadora_escolhida", -10));
        assertEquals("agora", GuiaTvApp.getFirstScreenName());
    }

    @Test
    public void comOperadoraEscolhidaAbreAgora() {
        Operadora operadora = new Operadora();
        operadora.setId(3);
        operadora.setNome("Operadora Sul");
        // An empty line-up "[]" is enough to save an operator. loadSharedPreferences makes the app
        // read it before the splash decides where to go.
        GuiaTvApp.saveCanaisInternet(operadora, "[]");
        app().loadSharedPreferences();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        WhatsNowActivity agora = abrirProxima(splash);
        assertNotNull(agora.getSupportActionBar());
        assertEquals("agora", GuiaTvApp.getFirstScreenName());
    }

    @Test
    public void linkDoFacebookAbreOPrograma() throws Exception {
        // The page the app shares for a programme (ShareData.getInternetPage), opened from the web.
        Programa compartilhado = new Programa();
        compartilhado.setNome("Hospital Central");
        compartilhado.setCategoria("series");
        ShareData share = new ShareData();
        share.programa = compartilhado;
        // The link is built by ShareData.getInternetPage from the programme's name and category,
        // in the same form the app shares it.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(share.getInternetPage()));
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, link).setup().get();
        assertTrue(splash.isFinishing());
        final ProgramaActivityPlus programa = abrirProxima(splash);
        assertTrue(!programa.isFinishing());
        // ProgramaActivityPlus fetches the programme's details from the server and shows them.
        esperar(() -> programa.getPrograma().isEnriched());
        assertEquals("Hospital Central", programa.getPrograma().getNome());
        // The description counts only once it is in a TextView that is shown.
        esperar(() -> temTexto(programa.getWindow().getDecorView(), "O dia a dia de médicos residentes"));
        // a series opened by name gets its seasons too
        esperar(() -> SeasonsRepository.getSeasonsData(programa.getPrograma().getTvdb_id()) != null);

        // A link without a category opens no programme: the app goes to its first screen.
        Intent semCategoria = new Intent(Intent.ACTION_VIEW, Uri.parse("http://tvguide-app.example/detalhes?nome=vizinhos"));
        splash = Robolectric.buildActivity(SplashScreen.class, semCategoria).setup().get();
        // Android calls no onResume after finish() in onCreate, so the page is only created.
        ProgramaActivityPlus vazio = Robolectric.buildActivity(ProgramaActivityPlus.class,
                shadowOf(splash).getNextStartedActivity()).create().get();
        assertTrue(vazio.isFinishing());
        assertEquals(CanaisActivity.class.getName(), shadowOf(vazio).getNextStartedActivity().getComponent().getClassName());
        // With no category, no programme is built, and the page finishes toward CanaisActivity.
        assertNull(vazio.getPrograma());
    }

    /**
     * Only TextViews that are shown are checked, while groups are searched child by child. The
     * first match returns true, and a tree with no match returns false.
     */
    static boolean temTexto(View v, String texto) {
        if (v instanceof TextView && v.isShown()) return ((TextView) v).getText().toString().contains(texto);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (temTexto(((ViewGroup) v).getChildAt(i), texto)) return true;
            }
        }
        return false;
    }
}
