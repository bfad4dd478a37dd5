/*
 * Preference fragment that inflates the settings XML, then fills each list preference's labels and
 * stored values in code. Every change to one of its own keys is applied straight to GuiaTvApp. The
 * listener is registered in onResume and removed in onPause, so changes made while the screen is
 * hidden are not applied here. A theme change goes to setSelectedTheme and recreates the activity.
 * Any alarm switch rebuilds a three-flag array. Every other key makes the app reread its
 * preferences.
 */
package activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;

import containers.Canal;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Settings over the keys GuiaTvApp.loadSharedPreferences reads. Every change is loaded back into
 * GuiaTvApp at once, so it applies without restarting the app.
 */
public class GuiaTvPreferencesFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        // Labels and stored values pair by position, so choosing "Claro" stores "Light". Each pair
        // of arrays must have the same length.
        setEntries(GuiaTvApp.SETTINGS_THEME, new String[]{"Escuro", "Claro"}, new String[]{"Dark", "Light"});
        setEntries(GuiaTvApp.SETTINGS_MINUTOS_ALARME,
                new String[]{"5 minutos", "10 minutos", "15 minutos", "30 minutos", "60 minutos"},
                new String[]{"5", "10", "15", "30", "60"});
        setEntries(GuiaTvApp.SETTINGS_NUM_PROGRAMAS_AGORA,
                new String[]{"1 programa", "2 programas", "3 programas"}, new String[]{"1", "2", "3"});

        // -1 is no provider; any other value indexes Canal.PROVIDERS.
        String[] provedores = new String[Canal.PROVIDERS.length + 1];
        String[] indices = new String[Canal.PROVIDERS.length + 1];
        provedores[0] = "Nenhuma";
        indices[0] = "-1";
        for (int i = 0; i < Canal.PROVIDERS.length; i++) {
            provedores[i + 1] = Canal.PROVIDERS[i];
            indices[i + 1] = String.valueOf(i);
        }
        setEntries(GuiaTvApp.SETTINGS_OPERADORA_INDICE, provedores, indices);

        // The first screen is any drawer screen that ActivityUtils opens, except the about box
        // and this one. Values are lower case, like the default "agora".
        ArrayList<String> telas = new ArrayList<String>();
        ArrayList<String> nomes = new ArrayList<String>();
        for (String tela : getResources().getStringArray(R.array.options)) {
            // Options whose class comes back null are left out, as are the about box and this
            // settings screen.
            Class<?> classe = ActivityUtils.getClass(tela);
            if (classe != null && classe != AboutDialog.class && classe != GuiaTvPreferencesActivity.class) {
                telas.add(tela);
                // Locale.ROOT keeps the stored value the same whatever the device language.
                nomes.add(tela.toLowerCase(Locale.ROOT));
            }
        }
        setEntries("first_screen", telas.toArray(new String[telas.size()]), nomes.toArray(new String[nomes.size()]));
    }

    /**
     * The key must be declared in R.xml.preferences as a ListPreference; otherwise findPreference
     * gives null or the cast fails, and the calls below throw.
     */
    private void setEntries(String key, String[] entries, String[] values) {
        ListPreference preference = (ListPreference) findPreference(key);
        preference.setEntries(entries);
        preference.setEntryValues(values);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Keys written elsewhere (counters, caches) are not settings of this screen.
        if (key == null || findPreference(key) == null || getActivity() == null) {
            return;
        }
        GuiaTvApp app = (GuiaTvApp) getActivity().getApplication();
        if (GuiaTvApp.SETTINGS_THEME.equals(key)) {
            // When the key has no value, "Dark" is used.
            app.setSelectedTheme(prefs.getString(key, "Dark"));
            // The theme is set in onCreate, so the screen is built again to show it.
            getActivity().recreate();
        } else if (key.startsWith("use_alarm_")) {
            // Any one of the three switches rebuilds all three flags, in the order sound,
            // vibration, notification. A switch with no stored value counts as on.
            GuiaTvApp.setAlarmType(new boolean[]{
                    prefs.getBoolean("use_alarm_sound", true),
                    prefs.getBoolean("use_alarm_vibration", true),
                    prefs.getBoolean("use_alarm_notification", true)});
        } else {
            // The app rereads all its preferences for every other key, such as the provider index
            // or the first screen.
            app.loadSharedPreferences();
        }
    }
}
