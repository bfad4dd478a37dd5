/*
 * IntentService that performs database writes on a worker thread, chosen by the "database_action"
 * string extra. Two static starters build intents: one carries favourite channel ids, the other a
 * Programa whose episodes were seen. onHandleIntent reads the optional Programa, then dispatches
 * to DbAdapter for seen episodes, favourite add or update, favourite delete, or chosen channels;
 * unknown or absent actions do nothing.
 */
package services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import containers.Programa;

import valviro.com.GuiaTvApp;

import utils.DbAdapter;
import utils.SeasonsRepository;

public class DatabaseIntentService extends IntentService {
    /**
     * Extra key of the channel id array.
     */
    private static final String EXTRA_CANAIS_FAVORITOS = "services.dados.canais.favoritos";

    public DatabaseIntentService() {
        super("Database update Service");
    }

    public static void startActionSaveCanaisFavoritos(Context context, String[] idsCanaisFavoritos) {
        Intent intent = new Intent(context, DatabaseIntentService.class);
        // The intent action is set as well as the extra, but onHandleIntent dispatches only on the
        // "database_action" extra.
        intent.setAction("updatecanaisfavoritos");
        intent.putExtra(EXTRA_CANAIS_FAVORITOS, idsCanaisFavoritos);
        intent.putExtra("database_action", "updatecanaisfavoritos");
        context.startService(intent);
    }

    public static void startActionSaveEpisodesSeen(Context context, Programa mPrograma) {
        Intent intent = new Intent(context, DatabaseIntentService.class);
        // Programa travels as a Parcelable, which onHandleIntent reads back with getParcelable.
        intent.putExtra("programa_obj", mPrograma);
        intent.putExtra("database_action", "updateseasonseen");
        context.startService(intent);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Runs the database operation named by the "database_action" extra.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        Log.i("Guia_TV_BR",
                "DealService invoked, checking for new deals (will notify if present)");

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Read for every action; the channel action carries no Programa, and its branch does
            // not use it.
            Programa mPrograma = bundle.getParcelable("programa_obj");
            String dbAction = bundle.getString("database_action");

            if (dbAction != null) {
                DbAdapter tDbHelper = ((GuiaTvApp) getApplicationContext()).getDB();
                if (dbAction.equals("updateseasonseen")) {
                    // Both calls use the same tvdb id taken from the passed Programa.
                    SeasonsRepository.getSeasonSeen(mPrograma.getTvdb_id());
                    tDbHelper.updateEpisodesSeen(mPrograma.getTvdb_id());
                } else if (dbAction.equals("updatefavorito")) {
                    // Intents with the favourite actions are built outside this class and must
                    // carry "programa_obj" for these calls.
                    tDbHelper.addOrUpdateFavorito(mPrograma);
                } else if (dbAction.equals("deletefavorito")) {
                    tDbHelper.deleteFavorite(mPrograma);
                } else if (dbAction.equals("updatecanaisfavoritos")) {
                    // Reads the array that startActionSaveCanaisFavoritos stored under the same
                    // key.
                    String[] cahnnelsIds = bundle.getStringArray(EXTRA_CANAIS_FAVORITOS);
                    tDbHelper.updateCanaisEscolhidos(cahnnelsIds);
                }
            }
        }
    }
}
