/*
 * IntentService that, on a worker thread, reads every stored alarm row from the app database. It
 * rebuilds each Alarme with its deserialized Programa, passes it to Alarme.addAlarm, and then sets
 * the recurring notification alarm.
 */
package services;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import containers.Programa;
import containers.entities.Alarme;

import valviro.com.GuiaTvApp;

import utils.DbAdapter;
import utils.Utils;

public class AlarmRegisterService extends IntentService {

    public AlarmRegisterService() {
        super("Alarm Register Service");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Re-registers every stored alarm and schedules the recurring notification alarm.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        Log.i("Guia_TV_BR",
                "DealService invoked, checking for new deals (will notify if present)");

        Cursor cur = null;
        try {
            DbAdapter tDbHelper = ((GuiaTvApp)getApplicationContext()).getDB();
            cur = tDbHelper.getListAlarms();
            Log.i("Guia_TV_BR", String.format("numero de registros %d", cur.getCount()));
            // On an empty cursor moveToFirst leaves it after the last row, so the loop body runs
            // zero times.
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                int idAlarme = cur.getInt(cur.getColumnIndex("_id"));
                String canal = cur.getString(cur.getColumnIndex("canal"));
                String nome = cur.getString(cur.getColumnIndex("nome"));
                String data = cur.getString(cur.getColumnIndex("data"));
                String hora = cur.getString(cur.getColumnIndex("hora"));
                String sPrograma = cur.getString(cur.getColumnIndex("programa"));

                // The "programa" column holds a serialized Programa that is rebuilt here before
                // the Alarme is created.
                Programa mPrograma = Programa.getProgramaFromDatabaseString(sPrograma);

                Alarme alarme = new Alarme(idAlarme, canal, nome, data, hora, mPrograma);
                Log.i("Guia_TV_BR", alarme.toString());
                Alarme.addAlarm(alarme);
                cur.moveToNext();
            }
        } finally {
            // Closing in finally releases the cursor even if a row fails to parse; that exception
            // still propagates and skips the step below.
            if( cur != null)
            cur.close();
        }

        // Runs only after every alarm row was processed without an exception.
        Utils.setNotificationRecurringAlarm(this);
    }
}
