/*
 * IntentService that clears cached programming data through ProgramacaoRepository on a worker
 * thread and logs completion; the intent's contents are ignored.
 */
package services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import utils.ProgramacaoRepository;

public class CleanCacheIntentService extends IntentService {

    public CleanCacheIntentService() {
        super("PersistCacheIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        ProgramacaoRepository.cleanProgramacaoFromCache();

        Log.i("Guia_TV_BR", "cache programacao e destaques apgado!!!");
    }
}
