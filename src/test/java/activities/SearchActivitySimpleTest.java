/*
 * Robolectric tests of the simple search screen. They cover channel and programme results, the
 * favourites-only filter, late pictures in recycled rows, an "&" inside the query, queries that
 * are too short or made offline, and recent-search suggestions served by a content provider.
 * abrirBusca reaches the screen the way a user would, through CanaisActivity's drawer. buscar
 * submits text through the action bar's SearchView and waits on the screen's sdt task. nomes
 * reduces the results to channel codes or programme names, so a list of results can be compared as
 * plain strings.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import containers.Canal;
import containers.Programa;
import valviro.com.GuiaTvApp;
import valviro.com.GuiaTvTestBase;
import valviro.com.R;

public class SearchActivitySimpleTest extends GuiaTvTestBase {

    /** Canais (which loads the channel table), then its drawer's "Busca". */
    private ActivityController<SearchActivitySimple> abrirBusca() throws Exception {
        // CanaisActivity is opened first because it loads the channel table, which the channel
        // results and the schedule screen depend on.
        CanaisActivity canais = Robolectric.buildActivity(CanaisActivity.class,
                new Intent(app(), ActivityUtils.getClass("canais"))).setup().get();
        ListView gaveta = (ListView) canais.findViewById(R.id.left_drawer);
        // The drawer position is looked up by its label in R.array.options, so the test still
        // finds "Busca" if the drawer entries are reordered.
        int busca = Arrays.asList(canais.getResources().getStringArray(R.array.options)).indexOf("Busca");
        // A null view is enough here; the item is picked by position.
        gaveta.performItemClick(null, busca, busca);
        Intent intent = shadowOf(canais).getNextStartedActivity();
        // The search screen is built from the intent the drawer actually started, so it receives
        // the same action and extras as in the app.
        ActivityController<SearchActivitySimple> c = Robolectric.buildActivity(SearchActivitySimple.class, intent).setup();
        // menu() is called once here so the options menu, including its SearchView, exists before
        // buscar looks it up.
        menu(c.get());
        return c;
    }

    /** Types the text in the action bar's SearchView and submits it; waits for the results. */
    private static ListView buscar(final SearchActivitySimple busca, String texto) throws Exception {
        ((SearchView) menu(busca).findItem(R.id.action_search).getActionView()).setQuery(texto, true);
        // Results are shown in this ListView; a later search replaces its adapter and rows in the
        // same view.
        final ListView lista = (ListView) busca.findViewById(R.id.simpleSearchList);
        // Both conditions are needed: after the first search an adapter is already set while a new
        // search is still running, and sdt's flag covers that case.
        esperar(() -> lista.getAdapter() != null && !busca.sdt.IsExecuting());
        return lista;
    }

    /**
     * Results mix Canal and Programa rows. Channels reduce to their code and programmes to their
     * name; a row of any other type fails the Programa cast.
     */
    private static List<String> nomes(ListView lista) {
        List<String> nomes = new ArrayList<>();
        for (int i = 0; i < lista.getCount(); i++) {
            Object o = lista.getItemAtPosition(i);
            nomes.add(o instanceof Canal ? ((Canal) o).getCodigo() : ((Programa) o).getNome());
        }
        return nomes;
    }

    /** Job 17: channels and programmes found by text open their schedule and their page. */
    @Test
    public void buscaCanaisEProgramas() throws Exception {
        SearchActivitySimple busca = abrirBusca().get();
        ListView lista = buscar(busca, "esportes");
        // "esportes" matches three channels, listed by code in result order, and no programmes.
        assertEquals(Arrays.asList("107", "108", "202"), nomes(lista));
        // No programme matched: a toast says so.
        assertEquals("Nenhum programa encontrado para \"ESPORTES\".", ShadowToast.getTextOfLatestToast());

        // Position 2 is channel 202. Clicking it opens that channel's schedule, whose title begins
        // with the channel's name and a newline.
        lista.performItemClick(null, 2, 2);
        ProgramacaoActivity programacao = abrirProxima(busca);
        String titulo = ((TextView) programacao.findViewById(R.id.nomecanal)).getText().toString();
        assertTrue(titulo, titulo.startsWith("Canal Esportes 3 HD\n"));

        lista = buscar(busca, "jornal");
        // The action bar shows the query as typed, in lower case, while the toast shows it in
        // upper case.
        assertEquals(Arrays.asList("Jornal da Manhã", "Jornal da Noite"), nomes(lista));
        assertEquals("jornal", busca.getSupportActionBar().getTitle());
        // Position 1 is "Jornal da Noite". Programme rows open ProgramaActivityPlus, with the
        // Programa passed as the parcelable extra "programa_obj".
        lista.performItemClick(null, 1, 1);
        Intent programa = shadowOf(busca).getNextStartedActivity();
        assertEquals(ProgramaActivityPlus.class.getName(), programa.getComponent().getClassName());
        assertEquals("Jornal da Noite", ((Programa) programa.getParcelableExtra("programa_obj")).getNome());

        // "Somente canais favoritos": Vida Selvagem is on Canal Documentários 1 only, not chosen.
        final ListView resultado = buscar(busca, "selvagem");
        assertEquals(Arrays.asList("Vida Selvagem"), nomes(resultado));
        // The filter refreshes the same result list in place, so the wait watches resultado. A
        // second toggle must bring "Vida Selvagem" back.
        menu(busca).performIdentifierAction(R.id.filter_channels, 0);
        esperar(() -> !busca.sdt.IsExecuting() && nomes(resultado).isEmpty());
        // While the filter is on, the second menu item's title switches to the "all channels"
        // label.
        assertEquals(busca.getString(R.string.destaques_todos), menu(busca).getItem(1).getTitle().toString());
        menu(busca).performIdentifierAction(R.id.filter_channels, 0);
        esperar(() -> !busca.sdt.IsExecuting() && nomes(resultado).equals(Arrays.asList("Vida Selvagem")));
    }

    /** A programme row reused for a programme without a picture gets no late picture of the earlier one. */
    @Test
    public void linhaReusadaSemImagem() throws Exception {
        SearchActivitySimple busca = abrirBusca().get();
        ListView lista = buscar(busca, "jornal");
        ListAdapter resultados = lista.getAdapter();
        ((Programa) resultados.getItem(1)).setThumbUrl("");
        Picasso.with(busca).invalidate(((Programa) resultados.getItem(0)).getThumbUrl()); // not loaded yet
        // Row 0 starts loading the first programme's picture, which isn't cached after the
        // invalidate above; this view is then reused for position 1 before that load completes.
        View linha = resultados.getView(0, null, lista); // Jornal da Manhã's picture starts loading
        resultados.getView(1, linha, lista); // as the list reuses rows
        // the same picture in another row; once it is there, a few more of Picasso's timed batches
        // hand over the first load too
        final ImageView outra = (ImageView) resultados.getView(0, null, lista).findViewById(R.id.thumb);
        // A one-element array holds the round count, because the lambda can only capture an
        // effectively final variable.
        final int[] voltas = {0};
        esperar(() -> {
            // Each poll advances the main looper by 250 ms, so Picasso's delayed batches are run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            // The test needs more than 25 rounds, which is over 6 seconds of looper time, and a
            // 64-pixel-wide bitmap in the fresh row, so that the stale load has had time to arrive
            // too.
            return ++voltas[0] > 25 && outra.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) outra.getDrawable()).getBitmap().getWidth() == 64;
        });
        Drawable desenho = ((ImageView) linha.findViewById(R.id.thumb)).getDrawable();
        // The reused row must still show the default picture, created from R.drawable.defaulttv,
        // and not the earlier programme's bitmap.
        assertEquals(R.drawable.defaulttv, shadowOf(desenho).getCreatedFromResId());
    }

    /** Text with "&" reaches the server whole: no programme has all of "jornal & manhã". */
    @Test
    public void buscaComEComercialEnviaOTextoInteiro() throws Exception {
        SearchActivitySimple busca = abrirBusca().get();
        // An empty result shows the "&" was not taken as a separator, and that the whole text
        // reached the server, where nothing matched all of it.
        assertEquals(new ArrayList<String>(), nomes(buscar(busca, "jornal & manhã")));
        assertEquals("Nenhum programa encontrado para \"JORNAL & MANHÃ\".", ShadowToast.getTextOfLatestToast());
    }

    /** Under 3 letters nothing is searched; offline a toast says so and nothing is searched. */
    @Test
    public void buscaCurtaOuSemConexao() throws Exception {
        SearchActivitySimple busca = abrirBusca().get();
        SearchView campo = (SearchView) menu(busca).findItem(R.id.action_search).getActionView();
        // Two letters are below the three-letter minimum. No adapter is set, and the text is not
        // stored among recent searches; getUltimasBuscas may be null when none are stored.
        campo.setQuery("ab", true);
        ListView lista = (ListView) busca.findViewById(R.id.simpleSearchList);
        assertNull(lista.getAdapter());
        String[] recentes = GuiaTvApp.getUltimasBuscas();
        assertTrue(recentes == null || !Arrays.asList(recentes).contains("ab"));

        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        campo.setQuery("vizinhos", true);
        assertEquals(busca.getString(R.string.no_internet_error_message), ShadowToast.getTextOfLatestToast());
        assertNull(lista.getAdapter());
    }

    /** Recent searches are offered as suggestions; a suggestion's click runs it again. */
    @Test
    public void sugestoesDeBuscasRecentes() throws Exception {
        ActivityController<SearchActivitySimple> c = abrirBusca();
        SearchActivitySimple busca = c.get();
        // The second menu item is the favourites toggle; the search item keeps its title.
        assertEquals("Busca", menu(busca).getItem(0).getTitle().toString());
        assertEquals(busca.getString(R.string.somente_favoritos), menu(busca).getItem(1).getTitle().toString());

        // Two searches are run in this order, so they are stored as recent searches.
        buscar(busca, "vizinhos");
        buscar(busca, "jornal");
        Uri sugestoes = Uri.parse("content://adapters.SearchProgramsProvider/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        // An upper-case "VIZ" finds "vizinhos", so suggestions match the argument regardless of
        // case. The row carries ACTION_VIEW and intent data that replays the search.
        Cursor cursor = busca.getContentResolver().query(sugestoes, null, " ?", new String[]{"VIZ"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("vizinhos", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        assertEquals(Intent.ACTION_VIEW, cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)));
        String dado = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA));
        cursor.close();
        // An empty argument lists all recent searches. The first row is "jornal", the later
        // search, so the newest comes first.
        cursor = busca.getContentResolver().query(sugestoes, null, " ?", new String[]{""}, null);
        cursor.moveToFirst();
        assertEquals("jornal", cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
        cursor.close();

        // The search dialog sends the suggestion to the running screen as ACTION_VIEW.
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(dado)));
        final ListView lista = (ListView) busca.findViewById(R.id.simpleSearchList);
        // The replayed search fills the same list and sets the action bar title to the query.
        esperar(() -> !busca.sdt.IsExecuting() && nomes(lista).contains("Vizinhos"));
        assertEquals("vizinhos", busca.getSupportActionBar().getTitle());
    }
}
