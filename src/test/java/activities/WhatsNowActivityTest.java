/*
 * Robolectric tests of the Agora screen, which shows what each chosen channel is airing, one page
 * per hour. abrirAgora prepares operadora 2's line-up, the chosen channels and fresh repository
 * caches, then follows the splash screen into Agora. paginaCarregada polls until a page's rows
 * have left the loading text, and the category tests also use it along with canais. The tests
 * cover taps into channel and programme screens, the offline and refresh path, and the sort and
 * HD/SD choice that Agora shares with Canais. They also check that a row without a schedule
 * ignores taps, and that WhatsNow gives no strip for a programme that has not started yet.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import containers.Canal;
import containers.Horario;
import containers.Operadora;
import containers.Programa;
import containers.WhatsNow;
import containers.WhatsNowViewHolder;
import listings.ListingsServer;
import utils.MyDateUtils;
import utils.NetworkUtils;
import utils.ProgramacaoRepository;
import valviro.com.GuiaTvApp;
import valviro.com.GuiaTvTestBase;
import valviro.com.R;

/** Jobs 3 ("Agora") and 21 (sort by name/number, HD/SD filter in Agora and Canais). */
public class WhatsNowActivityTest extends GuiaTvTestBase {

    /**
     * Starts the app as after an earlier run: operadora 2 chosen (its line-up as the server gives
     * it) and the given channels chosen in the filter (none: the app picks its suggested ones).
     */
    static WhatsNowActivity abrirAgora(GuiaTvApp app, String... canais) {
        // The operadora's line-up is the listings server's answer for id 2, so the channel numbers
        // used by the number sort later come from that response.
        Operadora operadora = new Operadora();
        operadora.setId(2);
        operadora.setNome("Satélite Brasil");
        GuiaTvApp.saveCanaisInternet(operadora, new NetworkUtils().getStrFromUrl("http://gtvbrapp.example/queryoperadoras?id=2"));
        // The chosen set is written before the preferences are reloaded and the repository reloads
        // its channels, so both of those steps see it.
        app.setCanaisEscolhidos(new HashSet<String>(Arrays.asList(canais)));
        app.loadSharedPreferences();
        ProgramacaoRepository.loadChannels();
        // Clearing the cache stops an hour page loaded by an earlier test from being shown instead
        // of a fresh download.
        ProgramacaoRepository.clearWhatsnowCache();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // abrirProxima follows the activity the splash screen started, and the return type types
        // it as Agora.
        return abrirProxima(splash);
    }

    /** The list of an hour page once every row shows its programmes. */
    static ListView paginaCarregada(final WhatsNowActivity agora, final int pagina) throws Exception {
        // esperar repeats this check until it returns true, so every early return false means "not
        // ready yet, poll again".
        esperar(() -> {
            WhatsNowListFragment f = agora.getWhatsNowListFragment(pagina);
            if (f == null || f.getView() == null || f.getListView().getChildCount() == 0) return false;
            for (int i = 0; i < f.getListView().getChildCount(); i++) {
                // A single row whose top cell still shows the loading text makes the whole page
                // count as not loaded.
                if (celula(f.getListView().getChildAt(i), R.id.whatsNowViewTop, R.id.name).equals(agora.getString(R.string.whatsnowcarregando))) return false;
            }
            return true;
        });
        // The fragment is fetched again here because it may not have existed when the wait began.
        return agora.getWhatsNowListFragment(pagina).getListView();
    }

    /**
     * Finds the cell (top or mid part of the row) first and then the text inside it, because each
     * cell reuses the same text ids such as name and hour.
     */
    static String celula(View linha, int celula, int texto) {
        return ((TextView) linha.findViewById(celula).findViewById(texto)).getText().toString();
    }

    /**
     * Reads the adapter rather than the visible children, so it also covers rows that are not laid
     * out; items that are not a Canal are skipped.
     */
    static List<String> canais(ListView lista) {
        List<String> nomes = new ArrayList<String>();
        Adapter a = lista.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof Canal) nomes.add(((Canal) a.getItem(i)).getNome());
        }
        return nomes;
    }

    private static int minutos(String hora) {
        // Expects "HH:mm" text. For example, "21:35" gives 21*60 + 35 = 1295 minutes.
        return Integer.parseInt(hora.substring(0, 2)) * 60 + Integer.parseInt(hora.substring(3, 5));
    }

    /** Every row: its first programme started by the given time and its next one starts after it. */
    private static void noArAs(ListView lista, int agora) {
        // Only laid-out children are checked, and each is labelled with the adapter name at the
        // same index, so row i must be adapter item i.
        for (int i = 0; i < lista.getChildCount(); i++) {
            int inicio = minutos(celula(lista.getChildAt(i), R.id.whatsNowViewTop, R.id.hour));
            int seguinte = minutos(celula(lista.getChildAt(i), R.id.whatsNowViewMid, R.id.hour));
            // Both offsets are taken modulo a day so shows that cross midnight still pass. With a
            // start of 23:30 (1410), a next show at 00:30 (30) and now at 00:10 (10), the offsets
            // are 40 and 60, and 40 < 60 holds. A time equal to the next start fails because the
            // check is strict.
            assertTrue(canais(lista).get(i), (agora - inicio + 1440) % 1440 < (seguinte - inicio + 1440) % 1440);
        }
    }

    @Test
    public void agoraMostraOQuePassaEmCadaCanalHoraAHora() throws Exception {
        WhatsNowActivity agora = abrirAgora(app());
        ListView lista = paginaCarregada(agora, 0);
        // With no channel chosen, the suggested channels are listed in name order.
        assertEquals(Arrays.asList("Canal Aberto 1", "Canal Aberto 2", "Canal Esportes 1", "Canal Filmes 1",
                "Canal Infantil 1", "Canal Notícias 1", "Canal Séries 1", "Canal Variedades 1"), canais(lista));
        Calendar c = Calendar.getInstance();
        noArAs(lista, c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
        // One pager page per hour of the day.
        assertEquals(24, agora.m_pager.getAdapter().getCount());

        agora.m_pager.setCurrentItem(1);
        ListView proximaHora = paginaCarregada(agora, 1);
        // the progress of the downloads leaves each row's elapsed-time bar as it is
        for (int i = 0; i < lista.getChildCount(); i++)
            assertEquals(View.VISIBLE, lista.getChildAt(i).findViewById(R.id.whatsNowViewTop).findViewById(R.id.progressBar).getVisibility());
        // The next page is checked at the top of its hour, with minutes set to 0. For example, at
        // 14:37 the check uses 15:00, which is 900 minutes.
        c.add(Calendar.HOUR_OF_DAY, 1);
        noArAs(proximaHora, c.get(Calendar.HOUR_OF_DAY) * 60);

        // Tapping a row opens that channel's schedule; the first row by name is channel 101.
        proximaHora.performItemClick(proximaHora.getChildAt(0), 0, 0);
        Intent canal = shadowOf(agora).getNextStartedActivity();
        assertEquals(ProgramacaoActivity.class.getName(), canal.getComponent().getClassName());
        assertEquals("101", canal.getStringExtra("canalEscolhido"));
        // The date comes from the calendar after the hour was added, so a check made after 23:00
        // expects the next day.
        assertEquals(MyDateUtils.getDateOnlyStrFromDate(c.getTime()), canal.getStringExtra("dataEscolhida"));
        assertEquals(String.format("%02d:00", c.get(Calendar.HOUR_OF_DAY)), canal.getStringExtra("horaEscolhida"));

        // Tapping the mid cell opens the page of the programme that this cell names.
        View programa = proximaHora.getChildAt(1).findViewById(R.id.whatsNowViewMid);
        programa.performClick();
        Intent pagina = shadowOf(agora).getNextStartedActivity();
        assertEquals(ProgramaActivityPlus.class.getName(), pagina.getComponent().getClassName());
        assertEquals(celula(proximaHora.getChildAt(1), R.id.whatsNowViewMid, R.id.name),
                ((Programa) pagina.getParcelableExtra("programa_obj")).getNome());
    }

    @Test
    public void semConexaoOCanalFicaIndisponivelEAtualizarORecarrega() throws Exception {
        // The connection drops once the app has its server's GMT offset.
        esperar(() -> GuiaTvApp.isGmt_fix_sugested());
        // Starting and then stopping the server leaves downloads with nothing to reach; the
        // finally block restarts it even if an assertion fails, so the refresh below and later
        // tests have a server.
        ListingsServer.start().stop();
        WhatsNowActivity agora;
        try {
            agora = abrirAgora(app(), "111");
            ListView lista = paginaCarregada(agora, 0);
            // Only channel 111 is chosen, so row 0 is its row, and it shows the unavailable text
            // in its top cell.
            assertEquals(agora.getString(R.string.programacao_indisponivel), celula(lista.getChildAt(0), R.id.whatsNowViewTop, R.id.name));
        } finally {
            ListingsServer.start();
        }
        // The refresh runs after the server is back, so the row must now hold a real programme
        // name.
        agora.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        ListView lista = paginaCarregada(agora, 0);
        String programa = celula(lista.getChildAt(0), R.id.whatsNowViewTop, R.id.name);
        // Both an empty name and the unavailable text count as a failed reload.
        assertFalse(programa.isEmpty() || programa.equals(agora.getString(R.string.programacao_indisponivel)));
    }

    @Test
    public void ordemPorNomeOuNumeroEFiltroHdSdEmAgoraECanais() throws Exception {
        // The default order is by name, and 201 is listed even though this line-up lacks it.
        WhatsNowActivity agora = abrirAgora(app(), "101", "104", "106", "201");
        assertEquals(Arrays.asList("Canal Aberto 1", "Canal Filmes 2", "Canal Filmes 3 HD", "Canal Séries 2"), canais(paginaCarregada(agora, 0)));
        // Numbers of operadora 2: 104 is 341, 106 is 351, 101 is 504; it does not carry 201.
        agora.onOptionsItemSelected(new RoboMenuItem(R.id.sort_by_channel));
        // The order is 341, 351, 504 from the numbers above, and the one channel without a number
        // in this line-up, Canal Filmes 3 HD, comes last.
        assertEquals(Arrays.asList("Canal Filmes 2", "Canal Séries 2", "Canal Aberto 1", "Canal Filmes 3 HD"), canais(paginaCarregada(agora, 0)));
        // The filter keeps the number sort; HD removes Canal Aberto 1, and SD then keeps only that
        // channel, so the two filters split these four channels.
        agora.onOptionsItemSelected(new RoboMenuItem(R.id.show_hd_only));
        assertEquals(Arrays.asList("Canal Filmes 2", "Canal Séries 2", "Canal Filmes 3 HD"), canais(paginaCarregada(agora, 0)));
        agora.onOptionsItemSelected(new RoboMenuItem(R.id.show_sd_only));
        assertEquals(Arrays.asList("Canal Aberto 1"), canais(paginaCarregada(agora, 0)));

        // Canais (drawer) opens with the same choice, and its own menu changes it for both.
        ((ListView) agora.findViewById(R.id.left_drawer)).performItemClick(null, 6, 6);
        final CanaisActivity canaisTela = abrirProxima(agora);
        // Canais opens with the SD filter that was chosen in Agora.
        assertEquals(Arrays.asList("Canal Aberto 1"), canais(listaCanais(canaisTela)));
        canaisTela.onOptionsItemSelected(new RoboMenuItem(R.id.show_all_favorite));
        canaisTela.onOptionsItemSelected(new RoboMenuItem(R.id.sort_by_name));
        assertEquals(Arrays.asList("Canal Aberto 1", "Canal Filmes 2", "Canal Filmes 3 HD", "Canal Séries 2"), canais(listaCanais(canaisTela)));
        // These actions go through the created menu, so its check marks can be asserted
        // afterwards.
        Menu menu = menu(canaisTela);
        menu.performIdentifierAction(R.id.show_hd_only, 0);
        menu.performIdentifierAction(R.id.sort_by_channel, 0);
        assertEquals(Arrays.asList("Canal Filmes 2", "Canal Séries 2", "Canal Filmes 3 HD"), canais(listaCanais(canaisTela)));
        assertTrue(menu.findItem(R.id.show_hd_only).isChecked()); // sort and filter keep a check each

        ((ListView) canaisTela.findViewById(R.id.left_drawer)).performItemClick(null, 0, 0);
        final WhatsNowActivity outraVez = abrirProxima(canaisTela);
        assertEquals(Arrays.asList("Canal Filmes 2", "Canal Séries 2", "Canal Filmes 3 HD"), canais(paginaCarregada(outraVez, 0)));
        // its hours came from the cache: refresh is offered all the same
        esperar(() -> menu(outraVez).findItem(R.id.refresh).isVisible());
        menu = menu(outraVez);
        // The choice is changed from the second Agora, and the back steps below check that the
        // earlier screens pick it up.
        menu.performIdentifierAction(R.id.show_all_favorite, 0);
        menu.performIdentifierAction(R.id.sort_by_name, 0);
        assertTrue(menu.findItem(R.id.show_all_favorite).isChecked());

        // Back twice: Canais, then the first Agora, list the choice saved since
        List<String> porNome = Arrays.asList("Canal Aberto 1", "Canal Filmes 2", "Canal Filmes 3 HD", "Canal Séries 2");
        // voltarPara returns to the earlier screen, which must list the choice saved since it was
        // left.
        voltarPara(canaisTela);
        assertEquals(porNome, canais(listaCanais(canaisTela)));
        voltarPara(agora);
        assertEquals(porNome, canais(paginaCarregada(agora, 0)));
    }

    /** A row bound again with no schedule ignores a tap on a cell it still shows. */
    @Test
    public void linhaSemProgramacaoIgnoraToque() throws Exception {
        WhatsNowActivity agora = abrirAgora(app(), "101");
        View linha = paginaCarregada(agora, 0).getChildAt(0);
        ((WhatsNowViewHolder) linha.getTag()).setProgramacao(null);
        linha.findViewById(R.id.whatsNowViewMid).performClick();
        // A null result means the tap started no activity.
        assertNull(shadowOf(agora).getNextStartedActivity());
    }

    /** A schedule whose only programme starts later gives no strip, as one with nothing after now. */
    @Test
    public void unicoProgramaAindaPorComecarNaoDaFaixa() {
        Calendar c = Calendar.getInstance();
        // Two hours ahead, so the only showing is after now; near midnight it falls on the next
        // day, which is still after now.
        c.add(Calendar.HOUR_OF_DAY, 2);
        Programa p = new Programa();
        p.setNome("Jornal da Noite");
        p.addHorario(new Horario("109", c.getTime()));
        Date agora = new Date();
        assertNull(WhatsNow.getWhatsNowFromProgramacao("109", MyDateUtils.getDateOnlyStrFromDate(agora),
                MyDateUtils.getHourOnlyStrFromDate(agora), new ArrayList<Programa>(Arrays.asList(p)), 1));
    }

    private static ListView listaCanais(CanaisActivity canais) {
        // Running the main looper lets the page fragment attach; "android:switcher:<pager
        // id>:<page>" is the tag FragmentPagerAdapter gives its pages.
        shadowOf(Looper.getMainLooper()).idle();
        return ((CanaisFragment) canais.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":0")).getListView();
    }
}
