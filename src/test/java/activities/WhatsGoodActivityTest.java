/*
 * Tests of the highlights screen WhatsGoodActivity, reached from WhatsNowActivity's drawer. They
 * cover rank and name ordering, per-category tabs, the type spinner's contrast in the light theme,
 * refreshing a stale cache, switching type during an update, sports while offline, and the
 * repository's per-day highlights. grade polls the grid of the WhatsGoodListFragment on screen and
 * collects its Programas. fundo and brilho give a rough measure of contrast.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import containers.Programa;
import listings.ListingsServer;
import utils.MyDateUtils;
import utils.ProgramacaoRepository;
import valviro.com.GuiaTvApp;
import valviro.com.GuiaTvTestBase;
import valviro.com.R;

/** Job 5: "Destaques" and its series and sports entries. */
public class WhatsGoodActivityTest extends GuiaTvTestBase {

    /**
     * Drawer positions used here: 2 opens the film highlights, 4 sports and 3 series.
     */
    private WhatsGoodActivity abrirPelaGaveta(int entrada) {
        WhatsNowActivity agora = WhatsNowActivityTest.abrirAgora(app());
        ((ListView) agora.findViewById(R.id.left_drawer)).performItemClick(null, entrada, entrada);
        return abrirProxima(agora);
    }

    /** The programmes of the tab shown, once its grid is filled. */
    private static List<Programa> grade(final WhatsGoodActivity tela) throws Exception {
        final List<Programa> programas = new ArrayList<Programa>();
        // The list is cleared on every poll, so rows from a partial earlier read are never kept.
        // An empty tab never satisfies the wait.
        esperar(() -> {
            programas.clear();
            // getFragments can be null before any fragment has been added.
            if (tela.getSupportFragmentManager().getFragments() == null) return false;
            for (Fragment f : tela.getSupportFragmentManager().getFragments()) {
                // Only the fragment with the user-visible hint, which is the tab on screen, is
                // read.
                if (f instanceof WhatsGoodListFragment && f.getUserVisibleHint() && ((WhatsGoodListFragment) f).getGridView() != null) {
                    ListAdapter a = ((WhatsGoodListFragment) f).getGridView().getAdapter();
                    for (int i = 0; a != null && i < a.getCount(); i++) programas.add((Programa) a.getItem(i));
                }
            }
            return !programas.isEmpty();
        });
        return programas;
    }

    /** The colour behind a view: the nearest plain background among it and its parents. */
    private static int fundo(View v) {
        while (!(v.getBackground() instanceof ColorDrawable)) v = (View) v.getParent();
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    private static int brilho(int cor) {
        // The average of the three channels runs from 0 to 255; for example, white gives 255 and
        // black gives 0.
        return (Color.red(cor) + Color.green(cor) + Color.blue(cor)) / 3;
    }

    private static ViewPager abas(WhatsGoodActivity tela) {
        return (ViewPager) tela.findViewById(R.id.viewpager);
    }

    @Test
    public void destaquesPorCategoriaOrdemEAtualizar() throws Exception {
        // The theme is saved before the screen opens, so the screen uses "Claro".
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString(GuiaTvApp.SETTINGS_THEME, "Claro").commit();
        final WhatsGoodActivity tela = abrirPelaGaveta(2);
        List<Programa> todos = grade(tela);
        // in the light theme the type spinner's text stands out from what is behind it
        TextView tipo = (TextView) ((Spinner) tela.findViewById(R.id.spinner)).getSelectedView();
        // The text and its background must differ in brightness by more than 100 on the 0–255
        // scale.
        assertTrue(Math.abs(brilho(tipo.getCurrentTextColor()) - brilho(fundo(tipo))) > 100);
        // The default order is by rank, from highest to lowest.
        for (int i = 1; i < todos.size(); i++) assertTrue(todos.get(i - 1).getRank() >= todos.get(i).getRank());
        for (Programa p : todos) assertTrue(p.getCategoria().equalsIgnoreCase("filme"));

        // Tab 1 is a category tab, and each of its programmes has that tab's title as its master
        // category.
        abas(tela).setCurrentItem(1);
        String categoria = abas(tela).getAdapter().getPageTitle(1).toString();
        for (Programa p : grade(tela)) assertEquals(categoria, p.getMaster_categoria());

        // Sorting by name returns the pager to tab 0, with the same programmes in ascending name
        // order.
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.sortorder));
        esperar(() -> abas(tela).getCurrentItem() == 0);
        List<Programa> porNome = grade(tela);
        assertEquals(todos.size(), porNome.size());
        for (int i = 1; i < porNome.size(); i++) assertTrue(porNome.get(i - 1).getNome().compareTo(porNome.get(i).getNome()) <= 0);

        GridView grid = null;
        for (Fragment f : tela.getSupportFragmentManager().getFragments())
            if (f instanceof WhatsGoodListFragment && f.getUserVisibleHint()) grid = ((WhatsGoodListFragment) f).getGridView();
        // Position 0 of the grid on screen is the first programme by name, and it is passed as
        // "programa_obj".
        grid.performItemClick(null, 0, 0);
        Intent programa = shadowOf(tela).getNextStartedActivity();
        assertEquals(ProgramaActivityPlus.class.getName(), programa.getComponent().getClassName());
        assertEquals(porNome.get(0).getNome(), ((Programa) programa.getParcelableExtra("programa_obj")).getNome());

        String hoje = MyDateUtils.getDateOnlyStrFromDate(MyDateUtils.getHoje());
        // Today's film highlights are cached as "[]". After the update, the cache is longer than 2
        // and the grid is back to its full size.
        app().getDB().insertDestaqueOnCache(hoje, "filme", "[]");
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.update));
        esperar(() -> app().getDB().getDestaquesStrFromDB(hoje, "filme").length() > 2);
        assertEquals(todos.size(), grade(tela).size());
    }

    /** A programme whose type is just "Filme" has no subtype to strip: it is grouped under "Filme". */
    @Test
    public void tipoSoFilmeAgrupaComoFilme() {
        Programa p = new Programa();
        p.setTipo("Filme");
        // A bare "Filme" type is grouped under "Filme".
        assertEquals("Filme", p.getMaster_categoria());
    }

    @Test
    public void seriesEscolhidasDuranteUmaAtualizacao() throws Exception {
        final WhatsGoodActivity tela = abrirPelaGaveta(2);
        grade(tela);
        // The current adapter is kept so the test can see when the series replace it.
        final Object filmes = abas(tela).getAdapter();
        tela.onOptionsItemSelected(new RoboMenuItem(R.id.update));
        // series picked while the films are still downloading
        Spinner tipo = (Spinner) tela.findViewById(R.id.spinner);
        // The listener is called directly with position 1 while the update runs. No "already in
        // progress" toast may appear, and the series must load.
        tipo.getOnItemSelectedListener().onItemSelected(tipo, null, 1, 1);
        assertFalse(ShadowToast.showedToast("Atualização já em andamento"));
        esperar(() -> abas(tela).getAdapter() != filmes);
        for (Programa p : grade(tela)) assertTrue(p.getCategoria().equalsIgnoreCase("series"));
    }

    /** Today's films, tomorrow's, then today's again from memory: the categories hold today's. */
    @Test
    public void categoriasSeguemODiaPedido() throws Exception {
        String hoje = MyDateUtils.getDateOnlyStrFromDate(MyDateUtils.getHoje());
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 1);
        ArrayList<Programa> deHoje = ProgramacaoRepository.getWhatsGood(hoje, false, false, "filme");
        ProgramacaoRepository.getWhatsGood(MyDateUtils.getDateOnlyStrFromDate(c.getTime()), false, false, "filme");
        assertEquals(deHoje, ProgramacaoRepository.getWhatsGood(hoje, false, false, "filme"));
        assertEquals(deHoje, ProgramacaoRepository.getProgramasWhatsGood("filme", "Todos"));
    }

    @Test
    public void esportesSemConexaoDepoisAtualizadoESeriesEmDestaque() throws Exception {
        // The connection drops once the app has its server's GMT offset.
        esperar(() -> GuiaTvApp.isGmt_fix_sugested());
        // start().stop() leaves the fixture server down; the finally block restarts it even if an
        // assertion fails, so later steps have a server.
        ListingsServer.start().stop();
        final WhatsGoodActivity esportes;
        try {
            esportes = abrirPelaGaveta(4);
            esperar(() -> abas(esportes).getAdapter() != null);
            assertEquals(1, abas(esportes).getAdapter().getCount());
            assertEquals("Todos", abas(esportes).getAdapter().getPageTitle(0).toString());
        } finally {
            ListingsServer.start();
        }
        // The update runs with the server back, and it fills the grid with sports programmes.
        esportes.onOptionsItemSelected(new RoboMenuItem(R.id.update));
        for (Programa p : grade(esportes)) assertTrue(p.getCategoria().equalsIgnoreCase("esporte"));

        ((ListView) esportes.findViewById(R.id.left_drawer)).performItemClick(null, 3, 3);
        WhatsGoodActivity series = abrirProxima(esportes);
        for (Programa p : grade(series)) assertTrue(p.getCategoria().equalsIgnoreCase("series"));
    }
}
