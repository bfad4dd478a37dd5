/*
 * Drives the settings screen the way a user does. tocar finds a preference's row in the ListView
 * by its key and clicks it; escolher then picks an option by its label from the AlertDialog that a
 * list preference opens. After each change the single test checks that GuiaTvApp's getters return
 * the new value at once, with no restart. It also checks that the chosen first screen and the
 * chosen theme take effect.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import valviro.com.GuiaTvApp;
import valviro.com.GuiaTvTestBase;

public class GuiaTvPreferencesActivityTest extends GuiaTvTestBase {

    private GuiaTvPreferencesActivity configuracoes;

    /** Taps the setting's row, as the user does; a list setting then shows its choices. */
    private void tocar(String chave) {
        ListView lista = (ListView) configuracoes.findViewById(android.R.id.list);
        ListAdapter adapter = lista.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (chave.equals(((Preference) adapter.getItem(i)).getKey())) {
                lista.performItemClick(adapter.getView(i, null, lista), i, adapter.getItemId(i));
                // Idling the main looper lets the work the click posts, such as showing the list
                // dialog, run before the caller looks for it.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Getting here means no row carries that key, so the test fails and the message names the
        // key.
        throw new AssertionError("sem " + chave);
    }

    /**
     * Depends on tocar having just opened a dialog, because getLatestAlertDialog returns the most
     * recent one. Options are matched with contentEquals because the dialog's items are
     * CharSequences, not Strings.
     */
    private void escolher(String chave, String opcao) {
        tocar(chave);
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] opcoes = shadowOf(dialogo).getItems();
        for (int i = 0; i < opcoes.length; i++) {
            if (opcao.contentEquals(opcoes[i])) {
                shadowOf(dialogo).clickOnItem(i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("sem " + opcao);
    }

    @Test
    public void mudarConfiguracoesValeNaHora() {
        Intent abrir = new Intent(app(), ActivityUtils.getClass("Configurações"));
        configuracoes = Robolectric.buildActivity(GuiaTvPreferencesActivity.class, abrir).setup().get();

        escolher(GuiaTvApp.SETTINGS_MINUTOS_ALARME, "30 minutos");
        assertEquals(30, GuiaTvApp.getMinutesAlarme());

        escolher(GuiaTvApp.SETTINGS_NUM_PROGRAMAS_AGORA, "1 programa");
        assertEquals(1, GuiaTvApp.getNumProgramasAgora());

        // use_alarm_sound is a checkbox, so one tap toggles it without a dialog: sound goes off
        // while vibration stays on.
        tocar("use_alarm_sound");
        assertFalse(GuiaTvApp.useAlarmSound());
        assertTrue(GuiaTvApp.useAlarmVibration());

        // The first screen once an operadora is chosen.
        escolher("first_screen", "Busca");
        containers.Operadora operadora = new containers.Operadora();
        operadora.setId(3);
        GuiaTvApp.saveCanaisInternet(operadora, "[]");
        // Reloading the preferences lets getStartActivityIntent see both the first_screen choice
        // and the saved operadora. Without an operadora the start intent would not follow the
        // first_screen setting.
        app().loadSharedPreferences();
        assertEquals(SearchActivitySimple.class.getName(),
                ActivityUtils.getStartActivityIntent(app()).getComponent().getClassName());

        // Dark is the theme before any choice, and choosing "Claro" must switch isDarkTheme at
        // once.
        assertTrue(app().isDarkTheme());
        escolher(GuiaTvApp.SETTINGS_THEME, "Claro");
        assertFalse(app().isDarkTheme());
    }
}
