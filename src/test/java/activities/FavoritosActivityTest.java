/*
 * Tests the favourites screen. Programmes are put into ProgramacaoRepository's favourite or seen
 * sets and saved to the database, then FavoritosActivity is opened through the class ActivityUtils
 * maps to "programas favoritos". The spinner picks a filter, and each filter shows two
 * FavoritosFragment pages, films (0) and series (1), found by their "favoritos_page" argument.
 * nomes turns a page's adapter into a printable list that the waits compare. A second test saves
 * under a comma-decimal locale and checks that rank and empty fields come back as saved.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;

import containers.Programa;
import utils.ProgramacaoRepository;
import valviro.com.GuiaTvTestBase;
import valviro.com.Lembretes;
import valviro.com.R;

/** Job 16: "Programas favoritos", its filters (spinner) and its films / series pages. */
public class FavoritosActivityTest extends GuiaTvTestBase {

    @Test
    public void filtrosEPaginasDeFilmesESeries() throws Exception {
        Programa filme = Lembretes.programa("Planeta Distante", "filme");
        ProgramacaoRepository.addFavorite(filme.getFavoriteKey());
        app().getDB().addOrUpdateFavorito(filme);
        Programa serie = Lembretes.programa("Hospital Central", "series");
        ProgramacaoRepository.addFavorite(serie.getFavoriteKey());
        app().getDB().addOrUpdateFavorito(serie);
        // Only this film goes into the seen set, so it must be missing from the default filter and
        // be the only entry under Vistos.
        Programa visto = Lembretes.programa("Cartas ao Mar", "filme");
        ProgramacaoRepository.addSeen(visto.getFavoriteKey());
        app().getDB().addOrUpdateFavorito(visto);

        final FavoritosActivity favoritos = Robolectric.buildActivity(FavoritosActivity.class,
                new Intent(app(), ActivityUtils.getClass("programas favoritos"))).setup().get();
        Spinner filtro = (Spinner) favoritos.findViewById(R.id.spinner);
        assertEquals(0, filtro.getSelectedItemPosition());
        // The default filter, position 0, must show the film and the series on separate pages,
        // without the seen film.
        esperar(() -> nomes(favoritos, 0).equals("[Planeta Distante]") && nomes(favoritos, 1).equals("[Hospital Central]"));

        filtro.setSelection(1); // Vistos
        // "[]" means the series page exists and is empty, which is different from "?", meaning the
        // page is not ready yet.
        esperar(() -> nomes(favoritos, 0).equals("[Cartas ao Mar]") && nomes(favoritos, 1).equals("[]"));

        // a programme opens its page
        ListView filmes = lista(favoritos, 0);
        filmes.performItemClick(null, 0, 0);
        Intent aberta = shadowOf(favoritos).getNextStartedActivity();
        assertEquals(ProgramaActivityPlus.class.getName(), aberta.getComponent().getClassName());
        assertEquals("Cartas ao Mar", ((Programa) aberta.getParcelableExtra("programa_obj")).getNome());

        // an empty filter shows the empty view, which leads to "Destaques"
        filtro.setSelection(4); // Biblioteca
        // The wait needs both the empty list and its empty view shown; a tap on that view must
        // open WhatsGoodActivity.
        esperar(() -> nomes(favoritos, 0).equals("[]") && lista(favoritos, 0).getEmptyView().getVisibility() == View.VISIBLE);
        lista(favoritos, 0).getEmptyView().performClick();
        assertEquals(WhatsGoodActivity.class.getName(), shadowOf(favoritos).getNextStartedActivity().getComponent().getClassName());
    }

    /** Saved with a decimal comma locale, read back with their rank; a missing cast or TVDB id stays empty. */
    @Test
    public void favoritosVoltamDoBancoComoForamSalvos() throws Exception {
        Locale padrao = Locale.getDefault();
        // Brazilian Portuguese writes decimals with a comma, so a rank of 8.1 appears as "8,1" in
        // that locale; the rank must still read back as 8.1 within 0.001.
        Locale.setDefault(new Locale("pt", "BR"));
        try {
            Programa filme = Lembretes.programa("Planeta Distante", "filme");
            ProgramacaoRepository.addFavorite(filme.getFavoriteKey());
            app().getDB().addOrUpdateFavorito(filme);
            Programa documentario = Lembretes.programa("Vida Selvagem", "documentario");
            ProgramacaoRepository.addFavorite(documentario.getFavoriteKey());
            app().getDB().addOrUpdateFavorito(documentario);

            final FavoritosActivity favoritos = Robolectric.buildActivity(FavoritosActivity.class,
                    new Intent(app(), ActivityUtils.getClass("programas favoritos"))).setup().get();
            esperar(() -> nomes(favoritos, 0).equals("[Planeta Distante]") && nomes(favoritos, 1).equals("[Vida Selvagem]"));
            Programa salvo = (Programa) lista(favoritos, 0).getAdapter().getItem(0);
            assertEquals(8.1, salvo.getRank(), 0.001);
            assertFalse(salvo.hasTvdbId());
            assertEquals("", ((Programa) lista(favoritos, 1).getAdapter().getItem(0)).getAtoresGui());
        } finally {
            // The default locale is restored in finally, so tests run after this one keep their
            // own locale even if an assertion fails.
            Locale.setDefault(padrao);
        }
    }

    /** The list of page 0 (films) or 1 (series) of the current filter, or null before it exists. */
    private static ListView lista(FavoritosActivity favoritos, int pagina) {
        // Only added fragments count, so a page left from an earlier filter is skipped; the method
        // returns null until the page is created.
        for (Fragment f : favoritos.getSupportFragmentManager().getFragments())
            if (f instanceof FavoritosFragment && f.isAdded() && f.getArguments().getInt("favoritos_page") == pagina)
                return ((FavoritosFragment) f).listView;
        return null;
    }

    private static String nomes(FavoritosActivity favoritos, int pagina) {
        ListView l = lista(favoritos, pagina);
        // "?" never equals a bracketed list, so a wait keeps polling while the page or its adapter
        // is missing.
        if (l == null || l.getAdapter() == null) return "?";
        List<String> ret = new ArrayList<>();
        for (int i = 0; i < l.getCount(); i++) ret.add(((Programa) l.getAdapter().getItem(i)).getNome());
        return ret.toString();
    }
}
