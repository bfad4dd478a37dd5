/*
 * Opens the channel list screen from the drawer and checks that its pager has one tab per channel
 * type from ProgramacaoRepository. It then checks that the Filmes tab lists only the chosen
 * channel of that type. Tapping that row must start ProgramacaoActivity with the channel code and
 * the tab's type as extras.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import adapters.ViewPagerAdapterCanais;
import containers.Canal;
import utils.ProgramacaoRepository;
import valviro.com.GuiaTvTestBase;
import valviro.com.R;

public class CanaisActivityTest extends GuiaTvTestBase {

    /** Job 7: the drawer's "canais" lists the chosen channels by type; a row opens its schedule. */
    @Test
    public void canaisPorTipoAbremAProgramacao() throws Exception {
        Intent gaveta = new Intent(app(), ActivityUtils.getClass("canais"));
        final CanaisActivity canais = Robolectric.buildActivity(CanaisActivity.class, gaveta).setup().get();
        ViewPager pager = (ViewPager) canais.findViewById(R.id.viewpager);
        PagerAdapter abas = pager.getAdapter();
        // Tab count and titles follow getTiposCanais, so the position of Filmes is looked up
        // rather than fixed.
        assertEquals(ProgramacaoRepository.getTiposCanais().size(), abas.getCount());
        assertEquals("Todos", abas.getPageTitle(0));
        assertEquals("Canais HD", abas.getPageTitle(1));
        int filmes = ProgramacaoRepository.getTiposCanais().indexOf("Filmes");
        assertEquals("Filmes", abas.getPageTitle(filmes));

        pager.setCurrentItem(filmes);
        final ListView lista = ((ViewPagerAdapterCanais) abas).getListView(filmes);
        // The condition given to esperar is that the Filmes list has drawn at least one row; it is
        // filled after setup returns.
        esperar(() -> lista.getChildCount() > 0);
        // Only chosen channels of the type (on a first run the suggested ones): Canal Filmes 1.
        assertEquals(1, lista.getCount());
        Canal canal = (Canal) lista.getItemAtPosition(0);
        assertEquals("103", canal.getCodigo());
        assertEquals("Canal Filmes 1", ((TextView) lista.getChildAt(0).findViewById(R.id.toptext)).getText().toString());

        // The click passes position 0 and id 0, and the started intent is read from the activity's
        // shadow.
        lista.performItemClick(lista.getChildAt(0), 0, 0);
        Intent aberta = shadowOf(canais).getNextStartedActivity();
        assertEquals(ProgramacaoActivity.class.getName(), aberta.getComponent().getClassName());
        assertEquals("103", aberta.getStringExtra("canalEscolhido"));
        assertEquals("Filmes", aberta.getStringExtra("categoria_canais_escolhida"));
    }
}
