/*
 * Opens the about screen through the drawer's Info entry and checks the app name and version text
 * it shows.
 */
package activities;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import valviro.com.GuiaTvTestBase;
import valviro.com.R;

public class AboutDialogTest extends GuiaTvTestBase {

    @Test
    public void infoMostraNomeEVersao() {
        // The drawer's "Info" entry starts the class ActivityUtils names for it.
        Intent info = new Intent(app(), ActivityUtils.getClass("Info"));
        // setup() runs create, start and resume, so the views are filled before the asserts.
        AboutDialog sobre = Robolectric.buildActivity(AboutDialog.class, info).setup().get();
        assertEquals("Guia TV", ((TextView) sobre.findViewById(R.id.aboutAppName)).getText().toString());
        // The version the manifest declares.
        assertEquals("Versão 4.0.2", ((TextView) sobre.findViewById(R.id.aboutVersion)).getText().toString());
    }
}
