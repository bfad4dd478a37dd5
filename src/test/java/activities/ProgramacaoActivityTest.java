/*
 * Robolectric tests of the channel schedule screen. They cover opening it from the channel list,
 * paging by date, the title's "(hoje)" marker, the refresh item reloading a stale cached day, a
 * showing's season and episode field, and the return to the channel list for an unknown channel
 * code. abrirPeloCanal walks the real navigation from CanaisActivity. conferirDia is the shared
 * check that a page has finished loading and that every row airs on that page's date. The data
 * comes from the server fixture and from the app database reached through app().
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import adapters.ViewPagerAdapterProgramacao;
import containers.Canal;
import containers.Horario;
import containers.Programa;
import containers.Programacao;
import utils.MyDateUtils;
import utils.ProgramacaoRepository;
import valviro.com.GuiaTvTestBase;
import valviro.com.R;

public class ProgramacaoActivityTest extends GuiaTvTestBase {

    /** The drawer's "Canais", then a tap on the channel's row of its "Todos" page. */
    private ProgramacaoActivity abrirPeloCanal(String codigo) throws Exception {
        // Builds CanaisActivity from the same intent the drawer uses for "canais", fully set up so
        // that its pager adapter and first list exist.
        final CanaisActivity canais = Robolectric.buildActivity(CanaisActivity.class,
                new Intent(app(), ActivityUtils.getClass("canais"))).setup().get();
        final ListView todos = canais.m_vpAdapter.getListView(0);
        // The channel rows arrive asynchronously, so the search waits for them; before that the
        // loop would find no children and click nothing.
        esperar(() -> todos.getChildCount() > 0);
        // Only rows already laid out as children are searched. The same i serves as child index
        // and adapter position, which matches while the list shows its first row at the top, as a
        // freshly opened list does.
        for (int i = 0; i < todos.getChildCount(); i++)
            if (((Canal) todos.getItemAtPosition(i)).getCodigo().equals(codigo))
                todos.performItemClick(todos.getChildAt(i), i, i);
        // The click starts the schedule screen through an intent, and abrirProxima turns that
        // started activity into the ProgramacaoActivity the test works on.
        return abrirProxima(canais);
    }

    /**
     * Returns null until the fragment at pos is registered and has a view, so callers can poll a
     * page the pager hasn't created yet without a NullPointerException.
     */
    private static ListView pagina(ViewPagerAdapterProgramacao paginas, int pos) {
        ProgramacaoFragment f = paginas.getRegisteredFragment(pos);
        return f == null || f.getView() == null ? null : f.getListView();
    }

    /** Waits for the page's rows and checks each one airs on the page's date. */
    private static void conferirDia(final ViewPagerAdapterProgramacao paginas, final int pos) throws Exception {
        // The check needs the page, its adapter, and the fragment's task no longer running; the
        // task flag keeps it from passing while a load is still in progress.
        esperar(() -> pagina(paginas, pos) != null && pagina(paginas, pos).getAdapter() != null
                && !paginas.getRegisteredFragment(pos).isTaskRunning());
        ListView lista = pagina(paginas, pos);
        // The expected date is the page's own title date, formatted the same way Horario.getData
        // returns it, so each row is checked by string equality.
        String data = MyDateUtils.getDateOnlyStrFromDate(paginas.getTitleAsDate(pos));
        // Canal Filmes 1 has 12 showings a day on the server.
        assertEquals(12, lista.getCount());
        // Every row must match, so a page that mixed in showings from a neighbouring date fails
        // here.
        for (int i = 0; i < lista.getCount(); i++)
            assertEquals(data, ((Programa) lista.getItemAtPosition(i)).getHorario().getData());
    }

    /** Job 8: a channel's schedule, a page per date from yesterday; the refresh item reloads. */
    @Test
    public void programacaoDiaADiaEAtualizar() throws Exception {
        final ProgramacaoActivity programacao = abrirPeloCanal("103");
        ViewPager pager = (ViewPager) programacao.findViewById(R.id.viewpager);
        ViewPagerAdapterProgramacao paginas = (ViewPagerAdapterProgramacao) pager.getAdapter();
        // There are 15 date pages and the screen opens on page 1: page 0 is yesterday, so page 1
        // is today.
        assertEquals(15, paginas.getCount());
        assertEquals(1, pager.getCurrentItem());
        conferirDia(paginas, 1);
        TextView titulo = (TextView) programacao.findViewById(R.id.nomecanal);
        // The title is the channel name, a newline, and the weekday of the page's date; " (hoje)"
        // is added only on today's page.
        assertEquals("Canal Filmes 1\n" + MyDateUtils.getDayOfTheWeekStrFromDate(paginas.getTitleAsDate(1)) + " (hoje)",
                titulo.getText().toString());

        pager.setCurrentItem(2);
        conferirDia(paginas, 2);
        // After moving to tomorrow's page the "(hoje)" suffix must be gone, which shows the title
        // follows the selected page.
        assertFalse(titulo.getText().toString().contains("(hoje)"));

        // A stale cached day is fetched again by the refresh item (index 1 of the menu).
        String amanha = MyDateUtils.getDateOnlyStrFromDate(paginas.getTitleAsDate(2));
        // Writing "[]" makes tomorrow's cached day empty; the length check at the end tells the
        // refreshed data apart from this value.
        app().getDB().insertProgramacaoOnCache("103", amanha, "[]");
        // The toolbar's menu is filled after setup, so the test waits for at least two items
        // before taking the one at index 1.
        esperar(() -> ((Toolbar) programacao.findViewById(R.id.action_bar)).getMenu().size() > 1);
        MenuItem atualizar = ((Toolbar) programacao.findViewById(R.id.action_bar)).getMenu().getItem(1);
        assertEquals(R.id.refresh, atualizar.getItemId());
        assertTrue(programacao.onOptionsItemSelected(atualizar));
        conferirDia(paginas, 2);
        // "[]" has length 2, so a longer string means the refresh fetched the day again and wrote
        // it back to the cache.
        assertTrue(app().getDB().getProgramacaoStrFromDB("103", amanha).length() > 2);
    }

    /** A showing's fifth field "2.5" is season 2, episode 5: "(T02E05)" before the episode's name. */
    @Test
    public void horarioComTemporadaEEpisodio() {
        // The channel table is loaded before the showing is parsed, because the showing's first
        // field is the channel code "105".
        ProgramacaoRepository.loadChannels();
        // The fields are separated by "&&"; the fifth, "2.5", is the one under test.
        Horario h = Horario.getHorarioFromString("105&&2024-05-01&&20:00&&01:00&&2.5&&Diagnóstico", "&&");
        assertEquals("(T02E05) Diagnóstico", h.getFullNomeEpisodio());
        // Index 1 of getTemporadaEpisodioNumber is the episode, 5 here, which the full name shows
        // zero-padded as E05.
        assertEquals(5, h.getTemporadaEpisodioNumber()[1]);
    }

    /** A listing whose type is just "Filme" has no subtype to strip. */
    @Test
    public void tipoSoFilmeSemSubtipo() {
        Programacao p = new Programacao();
        p.setTipo("Filme");
        // getSubTipo returns a bare "Filme" whole, since there is nothing after the type to
        // remove.
        assertEquals("Filme", p.getSubTipo());
    }

    /** A channel code the app doesn't know sends the screen home. */
    @Test
    public void canalDesconhecidoVoltaParaOInicio() {
        Intent intent = new Intent(app(), ProgramacaoActivity.class);
        intent.putExtra("canalEscolhido", "999");
        // Only create() is driven, because the unknown code finishes the screen during onCreate.
        ProgramacaoActivity programacao = Robolectric.buildActivity(ProgramacaoActivity.class, intent).create().get();
        assertTrue(programacao.isFinishing());
        assertEquals(CanaisActivity.class.getName(), shadowOf(programacao).getNextStartedActivity().getComponent().getClassName());

        // The same code in a new intent to a screen already showing a channel.
        Intent aberta = new Intent(app(), ProgramacaoActivity.class);
        aberta.putExtra("canalEscolhido", "103");
        ActivityController<ProgramacaoActivity> c = Robolectric.buildActivity(ProgramacaoActivity.class, aberta).setup();
        // pause() followed by newIntent() delivers the intent to the instance that already exists,
        // so the unknown code must also be handled there, finishing a screen that already shows
        // channel 103.
        c.pause().newIntent(intent);
        assertTrue(c.get().isFinishing());
        assertEquals(CanaisActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
