package activities;

import valviro.com.GuiaTvApp;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Window;

import valviro.com.R;

import javax.inject.Inject;

import utils.TrackerUtils;

public class SplashScreen extends ActionBarActivity {
    @Inject
    public TrackerUtils trackerUtils;

    /**
     * Each extra is added only when its query parameter was present, so ProgramaActivityPlus gets
     * any subset of the three.
     */
    private Intent parseDeepLink(String idPrograma, String nome, String categoria) {

        Intent route = new Intent();
        //open the program screen targeted by the deep link
        route.setClass(getApplicationContext(), ProgramaActivityPlus.class);
        if (idPrograma != null) {
            route.putExtra("idProgramaEscolhido", idPrograma);
        }
        if (nome != null) {
            route.putExtra("nomeProgramaEscolhido", nome);
        }
        if (categoria != null) {
            route.putExtra("categoriaProgramaEscolhido", categoria);
        }
        return route;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //this class only shows the splash screen of the app and
        //decides which activity should be loaded next.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        super.onCreate(savedInstanceState);
        GuiaTvApp.from(this).inject(this);
        // Window features must be requested before content is set, so requestWindowFeature stays
        // above this call.
        setContentView(R.layout.mainsplash);

        // Data is present only when launched through a link. Both branches start one activity and
        // then finish this one, so the splash never stays on the back stack.
        Uri targetUrl = getIntent().getData();
        if (targetUrl != null) {
            Log.i("Guia_TV_BR", "Incoming deep link from facebook: " +
                    targetUrl);
            String nome = targetUrl.getQueryParameter("nome");
            String categoria = targetUrl.getQueryParameter("categoria");
            String idPrograma = targetUrl.getQueryParameter("id");
            //recreate program object to go to the program activity
            Intent deepLinkedIntent = parseDeepLink(idPrograma, nome, categoria);
            // The event label is nome, which is null when the link lacks that parameter.
            trackerUtils.trackEvent("Share_Event_Open",
                    "Facebook",
                    nome,
                    1L);
            startActivity(deepLinkedIntent);
        } else {
            startActivity(ActivityUtils.
                    getStartActivityIntent(this));
        }

        //activity should finish itself as it won't be necessary anymore
        finish();
    }
}
