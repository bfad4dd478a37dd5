/*
 * Drives the channel widget from placement to taps under Robolectric. A widget is created on the
 * shadow AppWidgetManager, the configuration activity picks channel 103, and UpdateWidgetService
 * is then built and started by hand to fill the cell, whose text is checked against FILMES_1. Taps
 * on the logo and on the programme are read back as started activities. Later widgets are bound
 * with addWidgetSetting instead of the configuration screen, and further service passes fill
 * several widgets at once. The app's saved channels, widget settings and started-service and
 * started-activity queues carry through the single test, so its steps must run in this order.
 */
package activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAppWidgetManager;

import containers.Canal;
import containers.Operadora;
import containers.Programa;
import services.GuiaAppWidgetProvider;
import services.UpdateWidgetService;
import valviro.com.GuiaTvApp;
import valviro.com.GuiaTvTestBase;
import valviro.com.R;

/** Job 27: the home-screen widget: choose its channel, see what is on, tap through. */
public class CanalWidgetConfigurationTest extends GuiaTvTestBase {

    /** Canal Filmes 1 (103) in stubs/listings/listings.json: a film every two hours. */
    private static final String[] FILMES_1 = {"A Longa Estrada", "Noite de Tempestade", "O Último Verão", "Risos em Família",
            "Planeta Distante", "Caçada no Porto", "Cartas ao Mar", "A Casa da Colina", "A Longa Estrada", "O Último Verão",
            "Planeta Distante", "Cartas ao Mar"};

    @Test
    public void configuraCanalMostraOQuePassaEAbreCanalOuPrograma() throws Exception {
        // Saves operator 3 with an empty JSON array as its internet channels and reloads
        // preferences, so the app starts from this operator.
        Operadora operadora = new Operadora();
        operadora.setId(3);
        operadora.setNome("Fibra TV");
        GuiaTvApp.saveCanaisInternet(operadora, "[]");
        app().loadSharedPreferences();
        esperar(GuiaTvApp::isGmt_fix_sugested); // the start has asked the server for its offset

        // the launcher places the widget: the provider asks the service to fill it
        shadowOf(app()).clearStartedServices();
        // The started-service queue is cleared just before this, so the next started service is
        // the provider's request and not one left over from the app's start.
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        int id = widgets.createWidget(GuiaAppWidgetProvider.class, R.layout.widget_cell);
        Intent atualizar = shadowOf(app()).getNextStartedService();
        assertEquals(UpdateWidgetService.class.getName(), atualizar.getComponent().getClassName());
        // The request must carry exactly the new widget's id, in an int array.
        assertArrayEquals(new int[]{id}, atualizar.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));

        // then opens the configuration, where the user picks Canal Filmes 1
        Intent configurar = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
        // The widget id travels as EXTRA_APPWIDGET_ID, and the chosen channel is later read back
        // under this same id through getWidgetCanalCodigo.
        configurar.setClass(app(), CanalWidgetConfiguration.class);
        configurar.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        final CanalWidgetConfiguration config = Robolectric.buildActivity(CanalWidgetConfiguration.class, configurar).setup().get();
        // One-element arrays let the polling lambda hand back the list and row it found; -1 means
        // channel 103 has not been found yet, so the wait keeps polling until a CanaisFragment has
        // a view, an adapter and a row for 103.
        final ListView[] lista = new ListView[1];
        final int[] posicao = {-1};
        esperar(() -> {
            for (Fragment f : config.getSupportFragmentManager().getFragments())
                if (f instanceof CanaisFragment && f.getView() != null && ((CanaisFragment) f).getListView().getAdapter() != null)
                    for (int i = 0; i < ((CanaisFragment) f).getListView().getCount(); i++)
                        if ("103".equals(((Canal) ((CanaisFragment) f).getListView().getItemAtPosition(i)).getCodigo())) {
                            lista[0] = ((CanaisFragment) f).getListView();
                            posicao[0] = i;
                        }
            return posicao[0] >= 0;
        });
        // Only the found position is given, with a null view; the pick must finish the activity
        // with RESULT_OK and store "103" for this widget.
        lista[0].performItemClick(null, posicao[0], 0);
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals("103", GuiaTvApp.getWidgetCanalCodigo(id));

        // The pick starts the update service again for this widget; Robolectric only records
        // started services, so the test builds and runs it itself with that same intent.
        Intent servico = shadowOf(app()).getNextStartedService();
        assertArrayEquals(new int[]{id}, servico.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS));
        // Flags are 0 and the start id is 1; later passes use start ids 2 and 3.
        Robolectric.buildService(UpdateWidgetService.class, servico).create().startCommand(0, 1);
        // what is on now on the server's clock (GMT-3); the app shifts times to the phone's (job 29)
        final String agora = FILMES_1[Calendar.getInstance(TimeZone.getTimeZone("GMT-03:00")).get(Calendar.HOUR_OF_DAY) / 2];
        esperar(() -> agora.equals(((TextView) widgets.getViewFor(id).findViewById(R.id.name)).getText().toString()));
        View celula = widgets.getViewFor(id);
        // The hour field must begin with HH:MM, whatever follows it.
        assertTrue(((TextView) celula.findViewById(R.id.hour)).getText().toString().matches("\\d\\d:\\d\\d.*"));

        // the logo opens the channel's schedule, the programme its page
        shadowOf(app()).clearNextStartedActivities();
        // Idling the main looper lets the work posted by the click run before the started activity
        // is read.
        celula.findViewById(R.id.iconinterno).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent canal = shadowOf(app()).getNextStartedActivity();
        assertEquals(ProgramacaoActivity.class.getName(), canal.getComponent().getClassName());
        // The schedule screen receives the channel code under "canalEscolhido".
        assertEquals("103", canal.getStringExtra("canalEscolhido"));
        celula.findViewById(R.id.whatsNowView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent programa = shadowOf(app()).getNextStartedActivity();
        assertEquals(ProgramaActivityPlus.class.getName(), programa.getComponent().getClassName());
        // The programme page gets a Programa parcel under "programa_obj", and its name must match
        // the one shown in the cell.
        assertEquals(agora, ((Programa) programa.getParcelableExtra("programa_obj")).getNome());

        // a second widget, on Canal Filmes 2: each widget's programme opens its own page
        final int id2 = widgets.createWidget(GuiaAppWidgetProvider.class, R.layout.widget_cell);
        // Binds channel 104 straight into the widget settings, skipping the configuration screen;
        // a single service pass then fills both widgets.
        GuiaTvApp.addWidgetSetting(id2, "104");
        Robolectric.buildService(UpdateWidgetService.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id, id2}))
                .create().startCommand(0, 2);
        esperar(() -> ((TextView) widgets.getViewFor(id2).findViewById(R.id.name)).getText().length() > 0);
        String agora2 = ((TextView) widgets.getViewFor(id2).findViewById(R.id.name)).getText().toString();
        // Both taps are checked after the shared pass, so filling the second widget must not
        // change what the first widget's tap opens.
        assertEquals(agora, abrirProgramaDo(widgets.getViewFor(id)));
        assertEquals(agora2, abrirProgramaDo(widgets.getViewFor(id2)));

        // two more, on Canal Infantil 2 (its logo not loaded yet) and Canal Filmes 1, filled in one
        // pass: the first one's logo arrives after both and leaves its own programme on it
        final int id3 = widgets.createWidget(GuiaAppWidgetProvider.class, R.layout.widget_cell);
        final int id4 = widgets.createWidget(GuiaAppWidgetProvider.class, R.layout.widget_cell);
        GuiaTvApp.addWidgetSetting(id3, "111");
        GuiaTvApp.addWidgetSetting(id4, "103");
        // The drawable is kept from before the update, so the wait can notice the logo by its
        // identity changing.
        final Drawable semLogo = ((ImageView) widgets.getViewFor(id3).findViewById(R.id.iconinterno)).getDrawable();
        Robolectric.buildService(UpdateWidgetService.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id3, id4}))
                .create().startCommand(0, 3);
        esperar(() -> {
            // Each poll moves the main looper on by 200 ms, so deliveries queued for that interval
            // get their turn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // Picasso hands over its loads every 200 ms
            return ((ImageView) widgets.getViewFor(id3).findViewById(R.id.iconinterno)).getDrawable() != semLogo;
        });
        String agora3 = ((TextView) widgets.getViewFor(id3).findViewById(R.id.name)).getText().toString();
        // Which of the three programmes is on depends on the current time, so any of them is
        // accepted, and the failure message shows the actual name.
        assertTrue(agora3, Arrays.asList("Turma do Quintal", "Aventuras no Espaço", "Desenhos da Tarde").contains(agora3));
        assertEquals(agora3, abrirProgramaDo(widgets.getViewFor(id3)));
    }

    /** Taps the widget's programme: the name of the programme whose page opens. */
    private String abrirProgramaDo(View celula) {
        // Each call takes one entry from the started-activity queue, so earlier starts must
        // already have been read or the wrong programme is returned.
        celula.findViewById(R.id.whatsNowView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((Programa) shadowOf(app()).getNextStartedActivity().getParcelableExtra("programa_obj")).getNome();
    }
}
