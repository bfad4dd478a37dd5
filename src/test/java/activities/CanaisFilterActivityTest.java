package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import containers.Canal;
import containers.Operadora;
import utils.ProgramacaoRepository;
import valviro.com.GuiaTvTestBase;
import valviro.com.R;

public class CanaisFilterActivityTest extends GuiaTvTestBase {

    /** "Filtro de canais" from the drawer, showing its "Todos" page with every channel. */
    private ActivityController<CanaisFilterActivity> abrirFiltro(final ListView[] lista) throws Exception {
        Intent gaveta = new Intent(app(), ActivityUtils.getClass("filtro de canais"));
        final ActivityController<CanaisFilterActivity> c = Robolectric.buildActivity(CanaisFilterActivity.class, gaveta).setup();
        // getListView(0) can be null until the page exists, hence the null check before children
        // are read.
        esperar(() -> (lista[0] = c.get().m_vpAdapter.getListView(0)) != null && lista[0].getChildCount() > 0);
        assertEquals(16, lista[0].getCount());
        return c;
    }

    /**
     * A TreeSet keeps codes sorted, so comparisons ignore list order; a getEscolhido value above 0
     * counts as starred.
     */
    private static TreeSet<String> escolhidos(AbsListView lista) {
        TreeSet<String> codigos = new TreeSet<>();
        for (int i = 0; i < lista.getCount(); i++) {
            Canal c = (Canal) lista.getItemAtPosition(i);
            if (c.getEscolhido() > 0) codigos.add(c.getCodigo());
        }
        return codigos;
    }

    /** Job 19: star two channels; the choice is stored and "Agora" shows just those. */
    @Test
    public void canaisEscolhidosVaoParaAgora() throws Exception {
        ListView[] lista = new ListView[1];
        ActivityController<CanaisFilterActivity> filtro = abrirFiltro(lista);
        // Starting from none starred makes the two clicks below the whole choice.
        filtro.get().onOptionsItemSelected(new RoboMenuItem(R.id.deselectall));
        esperar(() -> true); // rows redrawn unstarred
        // The checkboxes of the first two drawn rows toggle their stars, and the expected codes
        // are read from the same positions.
        lista[0].getChildAt(0).findViewById(R.id.checkBoxSelected).performClick();
        lista[0].getChildAt(1).findViewById(R.id.checkBoxSelected).performClick();
        TreeSet<String> escolha = new TreeSet<>(Arrays.asList(((Canal) lista[0].getItemAtPosition(0)).getCodigo(),
                ((Canal) lista[0].getItemAtPosition(1)).getCodigo()));
        assertEquals(escolha, escolhidos(lista[0]));
        // Pausing and stopping the screen is what writes the favorites preference, which is read
        // back as comma-separated codes.
        filtro.pause().stop();
        String salvos = PreferenceManager.getDefaultSharedPreferences(app()).getString("favorites", "");
        assertEquals(escolha, new TreeSet<>(Arrays.asList(salvos.split(","))));

        // Agora is opened from the drawer after the preference has been written.
        final WhatsNowActivity agora = Robolectric.buildActivity(WhatsNowActivity.class,
                new Intent(app(), ActivityUtils.getClass("agora"))).setup().get();
        esperar(() -> agora.getMyListView() != null && agora.getMyListView().getCount() > 0);
        assertEquals(escolha, escolhidosNaLista(agora.getMyListView()));
    }

    private static TreeSet<String> escolhidosNaLista(AbsListView lista) {
        TreeSet<String> codigos = new TreeSet<>();
        // Unlike escolhidos, this takes every listed channel, since Agora lists only the chosen
        // ones.
        for (int i = 0; i < lista.getCount(); i++) codigos.add(((Canal) lista.getItemAtPosition(i)).getCodigo());
        return codigos;
    }

    /** All, none, by type (the dialog's "Todos" row toggles the rest) and by operator. */
    @Test
    public void todosNenhumPorTipoEPorOperadora() throws Exception {
        ListView[] lista = new ListView[1];
        CanaisFilterActivity filtro = abrirFiltro(lista).get();
        filtro.onOptionsItemSelected(new RoboMenuItem(R.id.selectall));
        assertEquals(16, escolhidos(lista[0]).size());
        filtro.onOptionsItemSelected(new RoboMenuItem(R.id.deselectall));
        assertEquals(0, escolhidos(lista[0]).size());

        // All channels are starred first, so the type result cannot come from the earlier
        // deselect.
        filtro.onOptionsItemSelected(new RoboMenuItem(R.id.selectall));
        filtro.onOptionsItemSelected(new RoboMenuItem(R.id.filterbytype));
        final AlertDialog tipos = (AlertDialog) ShadowDialog.getLatestDialog();
        final ListView linhas = tipos.getListView();
        // The dialog's rows are only drawn after it opens.
        esperar(() -> linhas.getChildCount() > 0);
        assertEquals(ProgramacaoRepository.getTiposCanais().size(), linhas.getCount());
        linhas.performItemClick(null, 0, 0); // "Todos" off: every type off
        assertFalse(linhas.isItemChecked(linhas.getCount() - 1));
        int filmes = ProgramacaoRepository.getTiposCanais().indexOf("Filmes");
        linhas.performItemClick(null, filmes, filmes);
        tipos.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> !tipos.isShowing());
        // Only Filmes is back on, so OK must leave exactly its channels 103, 104 and 201 starred.
        assertEquals(new TreeSet<>(Arrays.asList("103", "104", "201")), escolhidos(lista[0]));

        // The operator's line-up: Antena Norte has no 104, 201 or 202.
        Operadora antenaNorte = new Operadora();
        antenaNorte.setId(4);
        antenaNorte.setNome("Antena Norte");
        filtro.onFinishOperadoraPickerDialog(antenaNorte);
        // Waits until the repository shows 201 with number 0 and 204 with 37 for this operator.
        esperar(() -> "0".equals(ProgramacaoRepository.getCanalFromCodigo("201").getNumero_operadora_escolhida())
                && "37".equals(ProgramacaoRepository.getCanalFromCodigo("204").getNumero_operadora_escolhida()));
        // Filtering by provider stars only the listed channels the operator carries, so the
        // expected set is every code minus 104, 201 and 202.
        filtro.onOptionsItemSelected(new RoboMenuItem(R.id.filterbyprovider));
        TreeSet<String> semEles = new TreeSet<>();
        for (int i = 0; i < lista[0].getCount(); i++) semEles.add(((Canal) lista[0].getItemAtPosition(i)).getCodigo());
        semEles.removeAll(Arrays.asList("104", "201", "202"));
        assertEquals(semEles, escolhidos(lista[0]));
        // The provider dialog, every provider checked, keeps the same channels.
        filtro.onOptionsItemSelected(new RoboMenuItem(R.id.selectall));
        // selectall runs first, so the narrowed set must come from confirming the provider dialog.
        filtro.showDialog(CanaisFilterActivity.FILTER_BY_PROVIDER);
        final AlertDialog provedores = (AlertDialog) ShadowDialog.getLatestDialog();
        provedores.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> !provedores.isShowing());
        assertEquals(semEles, escolhidos(lista[0]));

        // None chosen: when the list is filled again, the screen warns.
        filtro.onOptionsItemSelected(new RoboMenuItem(R.id.deselectall));
        voltarPara(filtro);
        // The warning is read from the latest dialog's message view and must match
        // filter_no_items.
        TextView aviso = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(filtro.getString(R.string.filter_no_items), aviso.getText().toString());
    }

    /** A row drawn for a channel the operator lacks, reused for one it has, shows that number. */
    @Test
    public void linhaReusadaMostraONumeroDaOperadora() throws Exception {
        ListView[] lista = new ListView[1];
        CanaisFilterActivity filtro = abrirFiltro(lista).get();
        Operadora antenaNorte = new Operadora();
        antenaNorte.setId(4);
        antenaNorte.setNome("Antena Norte");
        filtro.onFinishOperadoraPickerDialog(antenaNorte);
        // The rows must be built only after 204 carries the operator number 37.
        esperar(() -> "37".equals(ProgramacaoRepository.getCanalFromCodigo("204").getNumero_operadora_escolhida()));
        // getView with a null convertView builds a fresh row for 201, which the operator lacks, so
        // its number line is GONE.
        View linha = lista[0].getAdapter().getView(posicao(lista[0], "201"), null, lista[0]);
        assertEquals(View.GONE, linha.findViewById(R.id.bottomtext).getVisibility());
        // The same row view is passed as convertView for 204; it must become visible again and
        // show the operator name and number.
        lista[0].getAdapter().getView(posicao(lista[0], "204"), linha, lista[0]); // as the list reuses rows
        TextView numero = (TextView) linha.findViewById(R.id.bottomtext);
        assertEquals(View.VISIBLE, numero.getVisibility());
        assertEquals("Antena Norte (37)", numero.getText().toString());
    }

    private static int posicao(ListView lista, String codigo) {
        for (int i = 0; i < lista.getCount(); i++)
            if (codigo.equals(((Canal) lista.getItemAtPosition(i)).getCodigo())) return i;
        // Fails with the code as the message when that channel is not listed.
        throw new AssertionError(codigo);
    }

    /** With no stored choice, the chosen channels come from the database table canais_favoritos. */
    @Test
    public void semPreferenciaUsaOsCanaisDoBanco() {
        // The table gets 104 and 202 while the in-memory choice is emptied, so loadChannels has
        // only the table to take the choice from.
        app().getDB().updateCanaisEscolhidos(new String[]{"104", "202"});
        app().setCanaisEscolhidos(new HashSet<String>());
        ProgramacaoRepository.loadChannels();
        TreeSet<String> codigos = new TreeSet<>();
        for (Canal c : ProgramacaoRepository.getCanais(false)) codigos.add(c.getCodigo());
        assertEquals(new TreeSet<>(Arrays.asList("104", "202")), codigos);
    }

    /** Job 20: a channel row asks for a custom number; a number another channel uses is refused. */
    @Test
    public void numeroProprioDoCanal() throws Exception {
        ListView[] lista = new ListView[1];
        ActivityController<CanaisFilterActivity> filtro = abrirFiltro(lista);
        // The first row's channel is kept for checking its custom number and its name in the later
        // conflict warning.
        Canal primeiro = (Canal) lista[0].getItemAtPosition(0);
        CustomNumberDialog dialogo = pedirNumero(filtro.get(), lista[0], 0);
        GridView teclas = (GridView) dialogo.findViewById(R.id.gridView);
        // Three clicks on grid position 6 build 777.
        for (int i = 0; i < 3; i++) teclas.performItemClick(null, 6, 6); // "7"
        assertEquals("777", ((TextView) dialogo.findViewById(R.id.textViewResult)).getText().toString());
        dialogo.findViewById(R.id.buttonOk).performClick();
        // OK finishes the dialog, and its result code and intent are then read from the shadow.
        assertTrue(dialogo.isFinishing());
        ShadowActivity sd = shadowOf(dialogo);
        assertEquals(Activity.RESULT_OK, sd.getResultCode());
        // receiveResult delivers the dialog's result to the filter screen under the request intent
        // kept in pedido.
        shadowOf(filtro.get()).receiveResult(pedido, Activity.RESULT_OK, sd.getResultIntent());
        assertEquals("777", ProgramacaoRepository.getCanalFromCodigo(primeiro.getCodigo()).getNumero_custom());
        // Pausing writes the customs preference, where a channel's entry is its code, a comma and
        // its number.
        filtro.pause();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app()).getString("customs", "")
                .contains(primeiro.getCodigo() + ",777"));
        // Resumed so that the second dialog starts from a running filter screen.
        filtro.resume();

        // Another channel can't take 777: a warning names the owner and OK is disabled.
        CustomNumberDialog outro = pedirNumero(filtro.get(), lista[0], 1);
        GridView teclas2 = (GridView) outro.findViewById(R.id.gridView);
        // The second channel types the same 777.
        for (int i = 0; i < 3; i++) teclas2.performItemClick(null, 6, 6);
        TextView aviso = (TextView) outro.findViewById(R.id.textNumberUsed);
        assertEquals(View.VISIBLE, aviso.getVisibility());
        assertTrue(aviso.getText().toString().contains(primeiro.getNome()));
        assertFalse(outro.findViewById(R.id.buttonOk).isEnabled());
        // Deleting one digit leaves 77, which no channel uses, so OK is enabled again and the
        // warning hidden.
        outro.findViewById(R.id.backspaceButton).performClick();
        assertTrue(outro.findViewById(R.id.buttonOk).isEnabled());
        assertEquals(View.INVISIBLE, aviso.getVisibility());
    }

    /**
     * Set by pedirNumero and used when the result is delivered in numeroProprioDoCanal.
     */
    private Intent pedido;

    private CustomNumberDialog pedirNumero(CanaisFilterActivity filtro, ListView lista, int pos) {
        // A row click starts CustomNumberDialog for a result, with the row's code as
        // CANAL_ESCOLHIDO.
        lista.performItemClick(lista.getChildAt(pos), pos, pos);
        pedido = shadowOf(filtro).getNextStartedActivityForResult().intent;
        assertEquals(CustomNumberDialog.class.getName(), pedido.getComponent().getClassName());
        assertEquals(((Canal) lista.getItemAtPosition(pos)).getCodigo(), pedido.getStringExtra("CANAL_ESCOLHIDO"));
        return Robolectric.buildActivity(CustomNumberDialog.class, pedido).setup().get();
    }
}
