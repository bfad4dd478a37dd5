/*
 * An AsyncTask that fetches one channel's current programming off the main thread and gives it to
 * a list row. onPreExecute and onPostExecute raise and lower a counter shared in WhatsNowActivity,
 * and doInBackground runs the fetch. The result goes to the holder only if the holder still points
 * at this task.
 */
package tasks;

import activities.WhatsNowActivity;

import android.os.AsyncTask;
import android.util.Log;

import containers.WhatsNow;
import containers.WhatsNowViewHolder;

import java.lang.ref.WeakReference;

import utils.ProgramacaoRepository;
import utils.Utils;

/**
 * Downloads what is on a channel from a date and hour (params: canal, data, hora) and shows it in
 * the row holder that started it. The holder is weakly held, since rows are recycled.
 */
public class WhatsNowDownloaderTask extends AsyncTask<String, Void, WhatsNow> {

    private final String canal;
    private final WeakReference<WhatsNowViewHolder> holderReference;
    /**
     * numHoras and isForTablet go unchanged to ProgramacaoRepository.getWhatsNow. doInBackground
     * reads isForTablet, so setIsForTablet must be called before execute.
     */
    private final int numHoras;
    private boolean isForTablet = false;

    public WhatsNowDownloaderTask(String canal, WhatsNowViewHolder holder, int numHoras) {
        this.canal = canal;
        this.holderReference = new WeakReference<WhatsNowViewHolder>(holder);
        this.numHoras = numHoras;
    }

    public void setIsForTablet(boolean isForTablet) {
        this.isForTablet = isForTablet;
    }

    public String getCanal() {
        return canal;
    }

    @Override
    protected void onPreExecute() {
        WhatsNowActivity.WhatsNowThreadsController.addNumThreads();
    }

    @Override
    protected WhatsNow doInBackground(String... params) {
        try {
            // Params are read by position, so execute needs at least three strings; with fewer,
            // the exception is caught below and the result is null.
            return ProgramacaoRepository.getWhatsNow(params[0], params[1], params[2], isForTablet, numHoras, false);
        } catch (Exception e) {
            Log.e("WhatsNowDownloaderTask", Utils.getExceptionMessage(e));
            // A null result makes onPostExecute show the empty state rather than leave stale data
            // in the row.
            return null;
        }
    }

    /**
     * Not called for a cancelled task; the activity lowers the task count itself when it cancels.
     * The holder is filled only if this is still its task.
     */
    @Override
    protected void onPostExecute(WhatsNow wn) {
        WhatsNowActivity.WhatsNowThreadsController.decNumThreads();
        WhatsNowViewHolder holder = holderReference.get();
        // A recycled holder gets a new task. Comparing with this keeps a slow answer for an
        // earlier channel from overwriting the row.
        if (holder != null && holder.getWhatsNowDownloaderTask() == this) {
            if (wn != null)
                holder.setProgramacao(wn);
            else
                holder.setProgramacaoVazia();
        }
    }
}
