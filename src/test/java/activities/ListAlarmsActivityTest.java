/*
 * Exercises the alarms list end to end. A reminder for tomorrow at 22:00 is added directly through
 * Alarme.addAlarm, and an operadora is saved so the splash screen leads to WhatsNowActivity. The
 * drawer entry found by its label in R.array.options then opens ListAlarmsActivity. The test
 * checks the row's texts and that tapping the row starts the programme page with the Programa as a
 * parcelable extra. It also checks the delete control: the negative button keeps the reminder, and
 * the positive one removes it, its scheduled alarm and its database row.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import containers.Operadora;
import containers.Programa;
import containers.entities.Alarme;
import utils.MyDateUtils;
import valviro.com.GuiaTvApp;
import valviro.com.GuiaTvTestBase;
import valviro.com.Lembretes;
import valviro.com.R;

/** Job 13: "Alarmes" lists the reminders, opens a programme, cancels one after confirmation. */
public class ListAlarmsActivityTest extends GuiaTvTestBase {

    @Test
    public void listaAbreECancelaComConfirmacao() throws Exception {
        // Using tomorrow's date keeps the 22:00 reminder in the future whatever time the test
        // runs.
        Calendar amanha = Calendar.getInstance();
        amanha.add(Calendar.DAY_OF_MONTH, 1);
        Programa p = Lembretes.programa("Cartas ao Mar", "filme");
        // getNextAlarmId supplies the reminder's id. The date goes in as the date-only string
        // MyDateUtils makes, and the time goes in separately.
        Alarme.addAlarm(new Alarme(GuiaTvApp.getNextAlarmId(), "Canal Filmes 1", p.getNome(),
                MyDateUtils.getDateOnlyStrFromDate(amanha.getTime()), "22:00", p));

        // the app's start, then the drawer entry "Alarmes"
        Operadora operadora = new Operadora();
        operadora.setId(3);
        operadora.setNome("Fibra TV");
        // Without a saved operadora, a first run would send the splash to the operator picker, as
        // OperadoraPickerTest shows, instead of to WhatsNowActivity.
        GuiaTvApp.saveCanaisInternet(operadora, "[]");
        app().loadSharedPreferences();
        WhatsNowActivity agora = abrirProxima(Robolectric.buildActivity(SplashScreen.class).setup().get());
        ListView gaveta = (ListView) agora.findViewById(R.id.left_drawer);
        // The drawer position is looked up by the label "Alarmes", so reordering R.array.options
        // does not break the test. indexOf gives -1 if the label is missing.
        gaveta.performItemClick(null, Arrays.asList(app().getResources().getStringArray(R.array.options)).indexOf("Alarmes"), 0);
        ListAlarmsActivity alarmes = abrirProxima(agora);
        ListView lista = (ListView) alarmes.findViewById(R.id.listView);
        // measure(0, 0) passes UNSPECIFIED specs; the layout that follows creates the row views
        // that getChildAt reads.
        lista.measure(0, 0);
        lista.layout(0, 0, 480, 800);
        View linha = lista.getChildAt(0);
        assertEquals("Cartas ao Mar", ((TextView) linha.findViewById(R.id.toptext)).getText().toString());
        // Only the end of the bottom text is fixed, because the date in front of the time depends
        // on the day the test runs.
        assertTrue(((TextView) linha.findViewById(R.id.bottomtext)).getText().toString().endsWith("22:00"));
        assertEquals("Canal Filmes 1", ((TextView) linha.findViewById(R.id.channel)).getText().toString());

        // a row opens its programme
        lista.performItemClick(linha, 0, lista.getItemIdAtPosition(0));
        Intent aberta = shadowOf(alarmes).getNextStartedActivity();
        assertEquals(ProgramaActivityPlus.class.getName(), aberta.getComponent().getClassName());
        assertEquals("Cartas ao Mar", ((Programa) aberta.getParcelableExtra("programa_obj")).getNome());

        // "no" keeps the reminder, "yes" cancels it
        linha.findViewById(R.id.linearLayoutDelete).performClick();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Deseja realmente cancelar este alarme?", shadowOf(dialogo).getMessage().toString());
        dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After "no", the dialog is gone but the list and the scheduled alarm are untouched.
        assertTrue(!dialogo.isShowing());
        assertEquals(1, lista.getCount());
        assertEquals(1, Lembretes.alarmes("id_alarme").size());

        // The same row view is reused; it is still valid because "no" did not change the list.
        linha.findViewById(R.id.linearLayoutDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lista.getCount());
        assertTrue(Lembretes.alarmes("id_alarme").isEmpty());
        assertEquals(0, app().getDB().getListAlarms().getCount());
        // With no reminders left, the empty view is shown.
        assertEquals(View.VISIBLE, alarmes.findViewById(R.id.empty).getVisibility());
    }
}
