/*
 * Checks "seen" marks on seasons and episodes. From the series page's second tab, the first season
 * opens EpisodesActivity, whose pager holds a cover page followed by one page per episode. Marks
 * made on an episode page and on the cover are saved once the activity pauses and the pending
 * services run. The season's seen set is then read from the database.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import adapters.ViewPagerAdapterEpisodes;
import valviro.com.GuiaTvTestBase;
import valviro.com.R;

public class EpisodesActivityTest extends GuiaTvTestBase {

    /**
     * Moves the pager, then idles a second so the page's fragment is created and its list filled;
     * it returns null if the adapter has no fragment registered for that page.
     */
    static EpisodeFragment pagina(ViewPager pager, int n) {
        pager.setCurrentItem(n);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((ViewPagerAdapterEpisodes) pager.getAdapter()).getRegisteredFragment(n);
    }

    @Test
    public void temporadaEEpisodiosMarcadosComoVistos() throws Exception {
        ProgramaActivityPlus pa = ProgramaActivityPlusTest.abrirPrograma("Hospital Central").get();
        ProgramaActivityPlusTest.aba(pa, 1);
        SeasonsFragment temporadas = ProgramaActivityPlusTest.fragmento(pa, SeasonsFragment.class);
        assertEquals(2, temporadas.gridView.getCount());
        temporadas.gridView.performItemClick(null, 0, 0);
        ActivityController<EpisodesActivity> c = Robolectric.buildActivity(EpisodesActivity.class,
                shadowOf(pa).getNextStartedActivity()).setup();
        ViewPager pager = c.get().viewPager;
        // Five pages: the cover at 0, then one for each of the season's four episodes.
        assertEquals(5, pager.getAdapter().getCount());

        // the cover lists the episodes; a tap opens the episode's page
        ListView capa = pagina(pager, 0).horariosListView;
        // Cover row n leads to pager page n, since row 0 is the season header: row 2 opens episode
        // 2.
        capa.performItemClick(null, 2, 2);
        assertEquals(2, pager.getCurrentItem());
        ListView episodio = pagina(pager, 2).horariosListView;
        View cabecalho = episodio.getChildAt(0);
        assertEquals("Diagnóstico", ((TextView) cabecalho.findViewById(R.id.title)).getText().toString());
        // Marks episode 2, "Diagnóstico", as seen from its own page.
        cabecalho.findViewById(R.id.seenButton).performClick();
        // its showings: this screen has no share handler, so no share icon
        assertEquals(View.GONE, episodio.getChildAt(1).findViewById(R.id.iconshare).getVisibility());

        // back to the cover: the whole season seen, then episode 1 unseen again
        c.get().onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        capa = pagina(pager, 0).horariosListView;
        // The header's button on the cover marks the whole season; row 1, episode 1, is then
        // unmarked, which leaves {2, 3, 4}.
        capa.getChildAt(0).findViewById(R.id.seenButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View linha = capa.getChildAt(1);
        assertEquals("Primeiro Plantão", ((TextView) linha.findViewById(R.id.episodio)).getText().toString());
        linha.findViewById(R.id.seenButton).performClick();

        // The marks reach the database only after the pause and the queued services run; the map
        // is keyed by season number, here 1.
        c.pause();
        ProgramaActivityPlusTest.executarServicos();
        assertEquals(new HashSet<>(Arrays.asList(2, 3, 4)), app().getDB().getAllSeenEpisodes(pa.getPrograma()).get(1));
    }
}
