/*
 * Tests the operator picker, a DialogFragment tagged "operadora_picker" that is shown over
 * CanaisActivity. abrirSeletor starts the splash on a first run and waits until the picker's list
 * has an adapter and items. The tests then pick an operator, dismiss the picker with no choice
 * while offline, or open it from the menu while ListingsServer is stopped. They check the stored
 * id_operadora_escolhida, the channel numbers and display info held by ProgramacaoRepository, and
 * where the forced flow sends the user.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import containers.Operadora;
import listings.ListingsServer;
import utils.ProgramacaoRepository;
import valviro.com.GuiaTvApp;
import valviro.com.GuiaTvTestBase;
import valviro.com.R;

public class OperadoraPickerTest extends GuiaTvTestBase {

    /** Splash on a first run opens Canais with the picker forced; waits for its list. */
    private DialogFragment abrirSeletor(final CanaisActivity[] canais) throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The CanaisActivity is passed back through the one-element array so the tests can reach
        // it as well as the picker.
        canais[0] = abrirProxima(splash);
        final DialogFragment[] seletor = new DialogFragment[1];
        esperar(() -> {
            seletor[0] = (DialogFragment) canais[0].getSupportFragmentManager().findFragmentByTag("operadora_picker");
            // The fragment is looked up again on every check because it may be added after the
            // first one. getView stays null until the fragment's view is created.
            return seletor[0] != null && seletor[0].getView() != null && lista(seletor[0]).getCount() > 0
                    && lista(seletor[0]).getAdapter() != null;
        });
        return seletor[0];
    }

    /**
     * Assumes the picker's view exists; callers only use it after getView has returned non-null.
     */
    private static ListView lista(DialogFragment seletor) {
        return (ListView) seletor.getView().findViewById(R.id.listView);
    }

    /** Job 18: choose the operator on the first run; channel numbers follow its line-up. */
    @Test
    public void operadoraEscolhidaNumeraOsCanais() throws Exception {
        CanaisActivity[] canais = new CanaisActivity[1];
        DialogFragment seletor = abrirSeletor(canais);
        ListView lista = lista(seletor);
        // "Nenhuma" first, then the server's operators by name.
        assertEquals(5, lista.getCount());
        assertEquals("Nenhuma", ((Operadora) lista.getItemAtPosition(0)).getNome());
        assertEquals("Cabo Centro", ((Operadora) lista.getItemAtPosition(2)).getNome());

        lista.performItemClick(lista.getChildAt(2), 2, 2);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        esperar(() -> canais[0].isFinishing());
        // The default of -10 tells a missing key apart from both Cabo Centro's stored id 1 and the
        // -1 stored for Nenhuma.
        assertEquals(1, prefs.getInt("id_operadora_escolhida", -10));
        // Channel 103 now carries Cabo Centro's number 40, and its display info shows the operator
        // with that number in brackets.
        assertEquals("40", ProgramacaoRepository.getCanalFromCodigo("103").getNumero_operadora_escolhida());
        assertTrue(ProgramacaoRepository.getCanalFromCodigo("103").getDisplayInfo().contains("Cabo Centro (40)"));
        // The forced flow goes home, which is now "Agora".
        assertEquals(WhatsNowActivity.class.getName(), shadowOf(canais[0]).getNextStartedActivity().getComponent().getClassName());
        assertEquals("agora", GuiaTvApp.getFirstScreenName());

        // Reloading the channel table keeps the line-up's numbers (the picker's operators list
        // is not taken for the line-up).
        ProgramacaoRepository.loadChannels();
        assertEquals("40", ProgramacaoRepository.getCanalFromCodigo("103").getNumero_operadora_escolhida());
        // Channel 112 is a second check that the reload kept the line-up's number for it too, 90.
        assertEquals("90", ProgramacaoRepository.getCanalFromCodigo("112").getNumero_operadora_escolhida());
    }

    /** Offline the picker says so; closing it without a choice saves "Nenhuma" and goes home. */
    @Test
    public void semConexaoESemEscolha() throws Exception {
        // A null active network makes the device look offline to the picker.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CanaisActivity[] canais = new CanaisActivity[1];
        DialogFragment seletor = abrirSeletor(canais);
        assertEquals(View.VISIBLE, seletor.getView().findViewById(R.id.noInternetText).getVisibility());

        // Dismissing the picker without a click is the no-choice path.
        seletor.dismiss();
        esperar(() -> canais[0].isFinishing());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        assertEquals(-1, prefs.getInt("id_operadora_escolhida", -10));
        assertEquals("agora", GuiaTvApp.getFirstScreenName());
        // With no operator chosen, the display info has no bracketed operator number.
        assertFalse(ProgramacaoRepository.getCanalFromCodigo("103").getDisplayInfo().contains("("));
    }

    /** From the Canais menu: a list the server could not give is asked for again on the next resume. */
    @Test
    public void listaBaixadaDeNovoSeOServidorFalhou() throws Exception {
        // Clearing the cached operator list makes the picker fetch it again.
        ProgramacaoRepository.setListOperadoras(null);
        final CanaisActivity canais = Robolectric.buildActivity(CanaisActivity.class,
                new Intent(app(), ActivityUtils.getClass("canais"))).setup().get();
        // The test waits for isGmt_fix_sugested first, so the activity's start-up has settled
        // before the server goes down.
        esperar(() -> GuiaTvApp.isGmt_fix_sugested());
        final DialogFragment[] seletor = new DialogFragment[1];
        // start().stop() leaves the server down while the menu opens the picker. The finally block
        // restarts it even if an assertion fails, so later steps have a server.
        ListingsServer.start().stop();
        try {
            canais.onOptionsItemSelected(new RoboMenuItem(R.id.operadora));
            esperar(() -> {
                seletor[0] = (DialogFragment) canais.getSupportFragmentManager().findFragmentByTag("operadora_picker");
                return seletor[0] != null && seletor[0].getView() != null && lista(seletor[0]).getAdapter() != null;
            });
            // When the download fails, only one entry is listed.
            assertEquals(1, lista(seletor[0]).getCount());
        } finally {
            ListingsServer.start();
        }
        // voltarPara brings the activity back through resume, when the failed list is asked for
        // again; the same picker must then show all five entries.
        voltarPara(canais);
        esperar(() -> lista(seletor[0]).getCount() == 5);
    }
}
