/*
 * Gives BaseActivity its title and the layout that holds preferences_container. On first creation
 * it places a new GuiaTvPreferencesFragment there through the platform fragment manager, which a
 * framework PreferenceFragment requires.
 */
package activities;

import android.os.Bundle;

import baseclasses.BaseActivity;

import valviro.com.R;

/**
 * The "configurações" screen: hosts GuiaTvPreferencesFragment.
 */
public class GuiaTvPreferencesActivity extends BaseActivity {

    @Override
    protected String getMyName() {
        return "Configurações";
    }

    @Override
    protected int getMainLayoutid() {
        return R.layout.main_activity_with_drawer_preferences;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the framework restores the fragment itself.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(R.id.preferences_container, new GuiaTvPreferencesFragment())
                    .commit();
        }
    }
}
