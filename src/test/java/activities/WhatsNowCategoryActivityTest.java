/*
 * Robolectric tests of "Agora por categorias", which lists a category's programmes in hour
 * sections. More hours are added by tapping the last row until a maximum is reached.
 * abrirCategorias opens the screen from Agora's drawer with a cleared category cache, and secoes
 * polls the page's SectionListAdapter until enough hours have loaded. The tests cover taps on a
 * programme or a channel icon, the all-channels toggle and four sorts that leave Agora's order
 * alone, and empty sections while offline followed by a refresh. They also cover a category page
 * opened for the first time.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;

import adapters.SectionListAdapter;
import containers.Canal;
import containers.Programa;
import listings.ListingsServer;
import utils.ProgramacaoRepository;
import valviro.com.GuiaTvApp;
import valviro.com.GuiaTvTestBase;
import valviro.com.R;

/** Job 4: "Agora por categorias". */
public class WhatsNowCategoryActivityTest extends GuiaTvTestBase {

    /**
     * The codes the app picks when no channel is chosen; programmes shown in chosen-channels mode
     * must come from these channels.
     */
    private static final List<String> SUGERIDOS = Arrays.asList("101", "102", "103", "105", "107", "109", "110", "203");

    /** Agora por categorias from the drawer of Agora, no channel chosen (the suggested ones). */
    private WhatsNowCategoryActivity abrirCategorias() {
        WhatsNowActivity agora = WhatsNowActivityTest.abrirAgora(app());
        // The cache is cleared after Agora is up, so the category screen loads its hours fresh.
        ProgramacaoRepository.clearWhatsnowCategoryCache();
        ((ListView) agora.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        return abrirProxima(agora);
    }

    private static ListView lista(WhatsNowCategoryActivity tela, int pagina) {
        // Looks up the pager page by the tag FragmentPagerAdapter gives it.
        return ((WhatsNowCategoryListFragment) tela.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + pagina)).getListView();
    }

    /** The hour sections shown (header to its rows), once at least n hours are listed and loaded. */
    private static Map<String, List<Object>> secoes(final WhatsNowCategoryActivity tela, final int pagina, final int n) throws Exception {
        // A LinkedHashMap keeps the section order, so its keys can be compared as a list of hours.
        final Map<String, List<Object>> secoes = new LinkedHashMap<String, List<Object>>();
        esperar(() -> {
            // Each poll moves the main looper ahead 10 ms so that posted loads and list updates
            // can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // The map is rebuilt on every poll, so a half-loaded earlier read never remains.
            secoes.clear();
            ListView lv = lista(tela, pagina);
            if (lv == null || lv.getAdapter() == null) return false;
            Adapter a = lv.getAdapter();
            // Once a footer is added, the list wraps its adapter in HeaderViewListAdapter, so the
            // sections are read from the wrapped adapter.
            SectionListAdapter s = (SectionListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
            for (Map.Entry<String, Adapter> e : s.sections.entrySet()) {
                List<Object> linhas = new ArrayList<Object>();
                for (int i = 0; i < e.getValue().getCount(); i++) linhas.add(e.getValue().getItem(i));
                secoes.put(e.getKey(), linhas);
            }
            // The footer only appears once loading has finished, so it serves as the loaded
            // signal.
            return secoes.size() >= n && lv.getFooterViewsCount() > 0;
        });
        return secoes;
    }

    private static String hora(int mais) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.HOUR_OF_DAY, mais);
        // Only the hour is kept and minutes are dropped. For example, at 23:40 hora(1) gives
        // "00:00".
        return String.format("%02d:00", c.get(Calendar.HOUR_OF_DAY));
    }

    private static Canal canal(Object programa) {
        // A programme's channel is the channel of its first category showing.
        return ProgramacaoRepository.getCanalFromCodigo(((Programa) programa).getHorarioListForCategory().get(0).getCanal());
    }

    private static void menu(WhatsNowCategoryActivity tela, int id) {
        // A new menu on each call lets the screen set its items from its current state before the
        // item is selected.
        Menu menu = new RoboMenu(tela);
        tela.onCreateOptionsMenu(menu);
        tela.onOptionsItemSelected(menu.findItem(id));
    }

    @Test
    public void filmesDaHoraEAProximaHoraComUmToque() throws Exception {
        WhatsNowCategoryActivity tela = abrirCategorias();
        Map<String, List<Object>> secoes = secoes(tela, 0, 2);
        assertEquals(Arrays.asList(hora(0), hora(1)), new ArrayList<String>(secoes.keySet()));
        for (List<Object> linhas : secoes.values()) {
            for (Object p : linhas) {
                // Page 0 lists films only.
                assertEquals("filme", ((Programa) p).programaOriginal.getCategoria());
                assertTrue(SUGERIDOS.contains(canal(p).getCodigo()));
            }
        }
        assertFalse(secoes.get(hora(0)).isEmpty());

        ListView lv = lista(tela, 0);
        // The last position is the "more" row; one tap adds an hour.
        lv.performItemClick(null, lv.getCount() - 1, 0);
        assertEquals(Arrays.asList(hora(0), hora(1), hora(2)), new ArrayList<String>(secoes(tela, 0, 3).keySet()));

        Programa primeiro = (Programa) secoes.get(hora(0)).get(0);
        // Position 0 is the first hour's header, so position 1 is that hour's first programme.
        lv.performItemClick(null, 1, 1);
        Intent programa = shadowOf(tela).getNextStartedActivity();
        assertEquals(ProgramaActivityPlus.class.getName(), programa.getComponent().getClassName());
        assertEquals(primeiro.getNome(), ((Programa) programa.getParcelableExtra("programa_obj")).getNome());

        // The channel icon in the same row opens that channel's schedule instead.
        lv.getChildAt(1).findViewById(R.id.icon).performClick();
        Intent canal = shadowOf(tela).getNextStartedActivity();
        assertEquals(ProgramacaoActivity.class.getName(), canal.getComponent().getClassName());
        assertEquals(canal(primeiro).getCodigo(), canal.getStringExtra("canalEscolhido"));
    }

    @Test
    public void comOMaximoDeHorasAUltimaLinhaAbreOPrograma() throws Exception {
        WhatsNowCategoryActivity tela = abrirCategorias();
        secoes(tela, 0, 2);
        final ListView lv = lista(tela, 0);
        // This starts from two hours. With a maximum of 5, the loop taps for 3 and 4, and the tap
        // below brings the list to 5.
        for (int n = 3; n < app().getMaxNumCategoryNextHours(); n++) {
            lv.performItemClick(null, lv.getCount() - 1, 0);
            secoes(tela, 0, n);
        }
        lv.performItemClick(null, lv.getCount() - 1, 0);
        // the most hours listed: no "more" row is left
        esperar(() -> lv.getAdapter() instanceof SectionListAdapter
                && ((SectionListAdapter) lv.getAdapter()).sections.size() == app().getMaxNumCategoryNextHours());
        // At the maximum the last position holds a programme, and tapping it opens that programme.
        Programa ultimo = (Programa) lv.getAdapter().getItem(lv.getCount() - 1);
        lv.performItemClick(null, lv.getCount() - 1, 0);
        Intent programa = shadowOf(tela).getNextStartedActivity();
        assertTrue(programa != null && ProgramaActivityPlus.class.getName().equals(programa.getComponent().getClassName()));
        assertEquals(ultimo.getNome(), ((Programa) programa.getParcelableExtra("programa_obj")).getNome());
    }

    @Test
    public void todosOsCanaisEAsQuatroOrdensSemMudarAOrdemDeAgora() throws Exception {
        WhatsNowCategoryActivity tela = abrirCategorias();
        secoes(tela, 0, 2);
        // The toggle switches to all channels, so at least one programme must come from a channel
        // that was not suggested.
        menu(tela, R.id.filter_channels);
        List<Object> linhas = secoes(tela, 0, 2).get(hora(0));
        boolean outroCanal = false;
        for (Object p : linhas) outroCanal |= !SUGERIDOS.contains(canal(p).getCodigo());
        assertTrue("Todos Canais mostra canais não escolhidos", outroCanal);

        menu(tela, R.id.sort_by_name);
        linhas = secoes(tela, 0, 2).get(hora(0));
        // Each sort is checked on adjacent pairs: names ascending, numbers ascending, start times
        // never going back, rank descending.
        for (int i = 1; i < linhas.size(); i++) assertTrue(canal(linhas.get(i - 1)).getNomeCanalForSorting().compareTo(canal(linhas.get(i)).getNomeCanalForSorting()) <= 0);
        menu(tela, R.id.sort_by_channel);
        linhas = secoes(tela, 0, 2).get(hora(0));
        for (int i = 1; i < linhas.size(); i++) assertTrue(canal(linhas.get(i - 1)).getNumeroForSort() <= canal(linhas.get(i)).getNumeroForSort());
        menu(tela, R.id.sort_by_time);
        linhas = secoes(tela, 0, 2).get(hora(0));
        for (int i = 1; i < linhas.size(); i++) assertFalse(((Programa) linhas.get(i - 1)).getHorarioFullDate().after(((Programa) linhas.get(i)).getHorarioFullDate()));
        menu(tela, R.id.sort_by_rank);
        linhas = secoes(tela, 0, 2).get(hora(0));
        for (int i = 1; i < linhas.size(); i++) assertTrue(((Programa) linhas.get(i - 1)).getRank() >= ((Programa) linhas.get(i)).getRank());

        // Pausing stores the screen's settings: its sort is read through getChannelsSortV2, apart
        // from the sort Agora reads through getChannelsSort.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(tela);
        assertEquals(3, GuiaTvApp.getChannelsSortV2());
        assertFalse(GuiaTvApp.getShowFavoritesOnly());
        // Agora keeps its own order (by name).
        ((ListView) tela.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        WhatsNowActivity agora = abrirProxima(tela);
        assertEquals(0, app().getChannelsSort());
        assertEquals(Arrays.asList("Canal Aberto 1", "Canal Aberto 2", "Canal Esportes 1", "Canal Filmes 1",
                "Canal Infantil 1", "Canal Notícias 1", "Canal Séries 1", "Canal Variedades 1"),
                WhatsNowActivityTest.canais(WhatsNowActivityTest.paginaCarregada(agora, 0)));

        // Opened again, the toggle's first tap goes back to the chosen channels.
        ((ListView) agora.findViewById(R.id.left_drawer)).performItemClick(null, 1, 1);
        WhatsNowCategoryActivity outraVez = abrirProxima(agora);
        menu(outraVez, R.id.filter_channels);
        assertTrue(outraVez.getShowFavoritesOnly());
    }

    @Test
    public void semConexaoVazioEUmaCategoriaVistaPelaPrimeiraVez() throws Exception {
        WhatsNowCategoryActivity tela;
        // The connection drops once the app has its server's GMT offset.
        esperar(() -> GuiaTvApp.isGmt_fix_sugested());
        // Starting and then stopping the server makes downloads fail; the finally block restarts
        // it for the refresh and for later tests.
        ListingsServer.start().stop();
        try {
            tela = abrirCategorias();
            // The empty text is formatted with the category name.
            String vazio = tela.getString(R.string.whatsnowcategoryempty, "filme");
            // Offline, every hour section holds only that empty text.
            for (List<Object> linhas : secoes(tela, 0, 2).values()) assertEquals(Arrays.<Object>asList(vazio), linhas);
        } finally {
            ListingsServer.start();
        }
        menu(tela, R.id.refresh);
        // secoes is called with n of 1 so it returns as soon as the first reloaded hour arrives,
        // before the second.
        assertTrue(secoes(tela, 0, 1).get(hora(0)).get(0) instanceof Programa);
        // the next hour follows it, loaded again too
        Map<String, List<Object>> atualizadas = secoes(tela, 0, 2);
        assertEquals(Arrays.asList(hora(0), hora(1)), new ArrayList<String>(atualizadas.keySet()));
        assertTrue(atualizadas.get(hora(1)).get(0) instanceof Programa);

        // Documentários, first shown now: nothing on the chosen channels, then all channels.
        ((ViewPager) tela.findViewById(R.id.viewpager)).setCurrentItem(4);
        Map<String, List<Object>> secoes = secoes(tela, 4, 2);
        assertEquals(Arrays.asList(hora(0), hora(1)), new ArrayList<String>(secoes.keySet()));
        assertEquals(Arrays.<Object>asList(tela.getString(R.string.whatsnowcategoryempty, "documentario")), secoes.get(hora(0)));
        menu(tela, R.id.filter_channels);
        // In all-channels mode, the first programme of the hour comes from channel 112.
        assertEquals("112", canal(secoes(tela, 4, 2).get(hora(0)).get(0)).getCodigo());
    }
}
