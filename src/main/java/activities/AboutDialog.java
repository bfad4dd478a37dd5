/*
 * Activity that shows a title-less box with the app name from resources and the version text
 * GuiaTvApp reports, formatted as "Versão %s".
 */
package activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import valviro.com.GuiaTvApp;
import valviro.com.R;

/**
 * The "info" box: the app name and its version.
 */
public class AboutDialog extends Activity {

    @InjectView(R.id.aboutAppName) TextView appNameView;
    @InjectView(R.id.aboutVersion) TextView versionView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature cannot be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_dialog);
        // inject looks the views up in the content view, so it must follow setContentView; before
        // it both fields are null and the setText calls below would fail.
        ButterKnife.inject(this);

        appNameView.setText(getString(R.string.app_name));
        versionView.setText(String.format("Versão %s", GuiaTvApp.getAppVersion()));
    }
}
