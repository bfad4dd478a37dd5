/*
 * Tests reminders set from a programme page's list of showings. abrirHorarios opens
 * ProgramaActivityPlus on its second page and waits for the HorariosFragment list. iconeAlarme
 * forces a layout and returns the first alarm icon whose tag has the wanted status in its third
 * '|'-separated field. desenho renders an icon into a 48x48 bitmap so that icon states can be
 * compared pixel by pixel. The tests click icons, then check the scheduled AlarmManager alarms,
 * the toast and the database's alarm rows, also after a simulated process restart.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import containers.Horario;
import containers.entities.Alarme;
import valviro.com.GuiaTvTestBase;
import valviro.com.Lembretes;
import valviro.com.R;

/**
 * Job 11 (a reminder from the "Horários" tab) and seam 13 (the reminder is still marked after a
 * restart). Icons are compared as drawn, so real pixels are drawn.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HorariosFragmentTest extends GuiaTvTestBase {

    @Test
    public void lembreteCriadoECanceladoNaAbaHorarios() throws Exception {
        HorariosFragment horarios = abrirHorarios("Planeta Distante");
        View icone = iconeAlarme(horarios, 1);
        Bitmap semLembrete = desenho(icone);
        // The no-reminder icon must differ from the share icon in the same row; otherwise the
        // later pixel comparisons could not tell the icons apart.
        assertFalse(semLembrete.sameAs(desenho(((View) icone.getParent()).findViewById(R.id.iconshare))));
        // The showing is read from the icon's tag before the click, because its date is needed to
        // check the alarm's trigger time.
        Horario horario = horarios.getHorarioString((String) icone.getTag());
        icone.performClick();

        List<ScheduledAlarm> alarmes = Lembretes.alarmes("id_alarme");
        assertEquals(1, alarmes.size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarmes.get(0).type);
        // ten minutes (minutos_alarme) before the showing
        assertEquals((horario.getFullDate().getTime() - 10 * 60000) / 60000, alarmes.get(0).triggerAtTime / 60000);
        Intent broadcast = shadowOf(alarmes.get(0).operation).getSavedIntent();
        // This reminder id is the same one the row's tag must end with later, as "|0|1".
        assertEquals(1, broadcast.getIntExtra("id_alarme", 0));
        assertTrue(broadcast.getStringExtra("programa").contains("Planeta Distante"));
        assertEquals("Alarme para o programa Planeta Distante criado", ShadowToast.getTextOfLatestToast());
        assertEquals(1, app().getDB().getListAlarms().getCount());

        // the same row now offers to cancel reminder 1
        icone = iconeAlarme(horarios, 0);
        // Tag fields are separated by '|': a third field of 0 means a reminder is set, and the
        // last field is the reminder's id, here 1.
        assertTrue(((String) icone.getTag()).endsWith("|0|1"));
        Bitmap comLembrete = desenho(icone);
        assertFalse(comLembrete.sameAs(semLembrete));
        assertFalse(comLembrete.sameAs(desenho(((View) icone.getParent()).findViewById(R.id.iconshare))));
        icone.performClick();
        assertTrue(Lembretes.alarmes("id_alarme").isEmpty());
        assertEquals(0, app().getDB().getListAlarms().getCount());
        // After the cancel, the first unset icon must draw exactly as before, so its tint has been
        // restored too.
        assertTrue(desenho(iconeAlarme(horarios, 1)).sameAs(semLembrete));
    }

    /** The icon's picture as the screen draws it, tint included. */
    private static Bitmap desenho(View icone) {
        // A fixed 48x48 ARGB_8888 canvas makes bitmaps of different icons comparable with sameAs,
        // which only matches bitmaps of equal size and config.
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Drawable d = ((ImageView) icone).getDrawable();
        d.setBounds(0, 0, 48, 48);
        d.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void depoisDeReiniciarOLembreteContinuaMarcado() throws Exception {
        HorariosFragment horarios = abrirHorarios("Cartas ao Mar");
        iconeAlarme(horarios, 1).performClick();
        assertEquals(1, Lembretes.alarmes("id_alarme").size());

        // A new process: the static maps of the reminders start empty, then the application starts.
        for (String nome : new String[]{"mapaAlarmesSetadosToId", "mapaIdToAlarmesSetados"}) {
            Field f = Alarme.class.getDeclaredField(nome);
            f.setAccessible(true);
            ((Map<?, ?>) f.get(null)).clear();
        }
        // initialized is reset along with the maps, which puts Alarme back in its not-yet-loaded
        // state. The marked icon afterwards can then only come from what was stored.
        Field iniciado = Alarme.class.getDeclaredField("initialized");
        iniciado.setAccessible(true);
        iniciado.set(null, false);
        // Parse is shut down before onCreate runs the application's start-up again, as a new
        // process would.
        encerrarParse();
        app().onCreate();

        horarios = abrirHorarios("Cartas ao Mar");
        View icone = iconeAlarme(horarios, 0);
        // The restored row must show reminder 1 as set, and clicking it must cancel both the
        // scheduled alarm and the database row.
        assertTrue(((String) icone.getTag()).endsWith("|0|1"));
        icone.performClick();
        assertTrue(Lembretes.alarmes("id_alarme").isEmpty());
        assertEquals(0, app().getDB().getListAlarms().getCount());
    }

    /** The programme page as the G+ link and the search open it (name + category), on its "Horários" tab. */
    private HorariosFragment abrirHorarios(String nome) throws Exception {
        Intent intent = new Intent(app(), ProgramaActivityPlus.class);
        intent.putExtra("nomeProgramaEscolhido", nome);
        intent.putExtra("categoriaProgramaEscolhido", "filme");
        final ProgramaActivityPlus pagina = Robolectric.buildActivity(ProgramaActivityPlus.class, intent).setup().get();
        // For this film, pager page 1 is the Horários tab. The fragment is looked up afterwards
        // because the pager creates it.
        pagina.m_pager.setCurrentItem(1);
        // A one-element array lets the lambda store the fragment it finds, since a lambda can only
        // capture effectively final locals.
        final HorariosFragment[] h = new HorariosFragment[1];
        esperar(() -> {
            for (Fragment f : pagina.getSupportFragmentManager().getFragments())
                if (f instanceof HorariosFragment) h[0] = (HorariosFragment) f;
            // The fragment is searched again on every check because it may not be attached yet.
            // More than two child views means the list has rows for iconeAlarme to search.
            return h[0] != null && h[0].expandableListView != null && h[0].expandableListView.getChildCount() > 2;
        });
        return h[0];
    }

    /** The alarm icon of the first row showing the given status (0 set, 1 none), after the list is redrawn. */
    private static View iconeAlarme(HorariosFragment horarios, int status) {
        ExpandableListView lista = horarios.expandableListView;
        // An explicit measure and layout at 480x1600 rebuild the visible child views from the
        // adapter, so the icons and tags reflect the latest click.
        lista.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 480, 1600);
        for (int i = 0; i < lista.getChildCount(); i++) {
            View icone = lista.getChildAt(i).findViewById(R.id.iconalarm);
            // The status is compared as text, "0" or "1". A tag with fewer than three fields would
            // throw ArrayIndexOutOfBoundsException.
            if (icone != null && icone.getTag() != null && ((String) icone.getTag()).split("\\|")[2].equals(String.valueOf(status)))
                return icone;
        }
        // assertNotNull on a literal null always fails, with a message naming the missing status;
        // the return is there only for the compiler.
        assertNotNull("nenhuma linha com alarme " + status, null);
        return null;
    }
}
