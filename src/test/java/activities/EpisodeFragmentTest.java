/*
 * Tests the episode page reached from a series' page. ProgramaActivityPlus opens on a series, the
 * first season is picked through SeasonsFragment, and the pager of the resulting EpisodesActivity
 * moves to the first episode. One test sets a reminder with a row's alarm icon and cancels it,
 * checking both the scheduled alarms and the database. The other adds a showing on an unknown
 * channel to the adapter and rebinds a used row to it. The icone helper lays the list out by hand
 * so that its rows exist as child views.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import adapters.ViewPagerAdapterEpisodes;
import containers.Horario;
import containers.entities.Episode;
import utils.SeasonsRepository;
import valviro.com.GuiaTvTestBase;
import valviro.com.Lembretes;
import valviro.com.R;

/** Job 11 on an episode page: a series' season, an episode's showing, its reminder set and cancelled. */
public class EpisodeFragmentTest extends GuiaTvTestBase {

    @Test
    public void lembreteDeUmEpisodio() throws Exception {
        Intent intent = new Intent(app(), ProgramaActivityPlus.class);
        intent.putExtra("programa_obj", Lembretes.programa("Hospital Central", "series")); // as the lists open it
        final ProgramaActivityPlus pagina = Robolectric.buildActivity(ProgramaActivityPlus.class, intent).setup().get();
        // The season click needs the series' seasons data, so the test waits until the repository
        // holds it.
        esperar(() -> SeasonsRepository.getSeasonsData("70001") != null);
        for (Fragment f : pagina.getSupportFragmentManager().getFragments())
            if (f instanceof SeasonsFragment) ((SeasonsFragment) f).onItemClick(null, null, 0, 0); // season 1
        final EpisodesActivity episodios = abrirProxima(pagina);

        // The wait needs more than one row, because adapter position 0 is the Episode itself and
        // the showings (Horario) follow from position 1.
        final EpisodeFragment[] ef = new EpisodeFragment[1];
        episodios.viewPager.setCurrentItem(1); // page 0 is the season's cover, 1 its first episode
        // the page shown, whose fragment EpisodesActivity.onClickSetAlarm hands the click to
        esperar(() -> (ef[0] = ((ViewPagerAdapterEpisodes) episodios.viewPager.getAdapter())
                .getRegisteredFragment(episodios.viewPager.getCurrentItem())) != null
                && ef[0].horariosListView != null && ef[0].horariosListView.getCount() > 1);
        // The icon's tag is fields joined by "|": the first is the showing's index, so adding 1
        // turns it into an adapter position (tag "3|…" means item 4); the second is the alarm
        // status.
        View icone = icone(ef[0].horariosListView, 1);
        Horario horario = (Horario) ef[0].ha.getItem(Integer.parseInt(((String) icone.getTag()).split("\\|")[0]) + 1);
        icone.performClick();

        assertEquals(1, Lembretes.alarmes("id_alarme").size());
        // The alarm must fire ten minutes before the showing, compared in whole minutes: a showing
        // at 20:30 gives a trigger at 20:20.
        assertEquals((horario.getFullDate().getTime() - 10 * 60000) / 60000, Lembretes.alarmes("id_alarme").get(0).triggerAtTime / 60000);
        assertEquals(1, app().getDB().getListAlarms().getCount());
        // Once set, the row's status becomes 0, and its tag must end with "|0|1".
        icone = icone(ef[0].horariosListView, 0);
        assertTrue(((String) icone.getTag()).endsWith("|0|1"));
        icone.performClick();
        // Cancelling must remove both the scheduled alarm and the database row.
        assertTrue(Lembretes.alarmes("id_alarme").isEmpty());
        assertEquals(0, app().getDB().getListAlarms().getCount());
    }

    /** A showing on a channel the app doesn't know, in a reused row, shows nothing of the earlier showing. */
    @Test
    public void horarioNumCanalDesconhecido() throws Exception {
        Intent intent = new Intent(app(), ProgramaActivityPlus.class);
        intent.putExtra("programa_obj", Lembretes.programa("Hospital Central", "series"));
        final ProgramaActivityPlus pagina = Robolectric.buildActivity(ProgramaActivityPlus.class, intent).setup().get();
        esperar(() -> SeasonsRepository.getSeasonsData("70001") != null);
        for (Fragment f : pagina.getSupportFragmentManager().getFragments())
            if (f instanceof SeasonsFragment) ((SeasonsFragment) f).onItemClick(null, null, 0, 0);
        final EpisodesActivity episodios = abrirProxima(pagina);
        episodios.viewPager.setCurrentItem(1);
        final EpisodeFragment[] ef = new EpisodeFragment[1];
        esperar(() -> (ef[0] = ((ViewPagerAdapterEpisodes) episodios.viewPager.getAdapter()).getRegisteredFragment(1)) != null
                && ef[0].horariosListView != null && ef[0].horariosListView.getCount() > 1);

        // The new showing copies the time of a known one but uses channel "999";
        // notifyDataSetChanged makes the adapter count include it, and the test treats it as the
        // last item.
        Horario conhecido = (Horario) ef[0].ha.getItem(1);
        ((Episode) ef[0].ha.getItem(0)).getHorarios().add(new Horario("999", conhecido.getFullDate()));
        ef[0].ha.notifyDataSetChanged();
        // A fresh view for row 1 records the known showing's text; rebinding that same view to the
        // last position copies the way ListView reuses rows.
        View linha = ef[0].ha.getView(1, null, ef[0].horariosListView);
        String antes = ((TextView) linha.findViewById(R.id.bottomtext)).getText().toString();
        ef[0].ha.getView(ef[0].ha.getCount() - 1, linha, ef[0].horariosListView); // as the list reuses rows
        // The test passes if the reused row is hidden or its text has changed; it fails only when
        // it still shows the earlier showing.
        assertFalse("a linha ainda mostra " + antes, linha.getVisibility() == View.VISIBLE
                && antes.equals(((TextView) linha.findViewById(R.id.bottomtext)).getText().toString()));
    }

    /** The alarm icon of the first row with the given status (0 set, 1 none), after the list is redrawn. */
    private static View icone(ListView lista, int status) {
        // Measuring and laying the list out at 480×3000 makes it create its child rows; before
        // layout getChildCount stays at 0. Only the rows on screen are searched, and an
        // AssertionError follows if none matches.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 3000);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View icone = lista.getChildAt(i).findViewById(R.id.iconalarm);
            if (icone != null && icone.getTag() != null && ((String) icone.getTag()).split("\\|")[1].equals(String.valueOf(status)))
                return icone;
        }
        throw new AssertionError("nenhuma linha com alarme " + status);
    }
}
