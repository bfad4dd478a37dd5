/*
 * Refreshes home-screen widgets that each show what is on now on one chosen channel.
 * onStartCommand reads the widget ids from the starting intent and hands them to an AsyncTask,
 * which looks up each widget's channel and current programme in the background. onPostExecute then
 * calls updateData on the main thread to draw each widget, wire its click targets and set an alarm
 * that restarts this service for that widget once the programme ends. The startId and allWidgetIds
 * fields carry values from the latest start to the task and to updateData.
 */
package services;

import activities.ProgramaActivityPlus;
import activities.ProgramacaoActivity;
import activities.WhatsNowActivity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.RemoteViews;

import com.squareup.picasso.Picasso;

import containers.Canal;
import containers.Horario;
import containers.Programa;
import containers.WhatsNow;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.util.Calendar;
import java.util.Date;

import utils.MyDateUtils;
import utils.ProgramacaoRepository;

public class UpdateWidgetService extends Service {
    private static final String LOG="Guia_TV_BR";

    /**
     * Id of the latest start; each task copies it when it is constructed.
     */
    private int startId;
    /**
     * Ids of the latest start; updateData puts them in an intent extra.
     */
    private int[] allWidgetIds;

    public UpdateWidgetService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG, "Called");
        this.startId = startId;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        // Under START_STICKY the system may restart the service with a null intent. With no widget
        // ids to refresh, the service stops and returns START_NOT_STICKY.
        if (intent == null)
        {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // AppWidgetManager.EXTRA_APPWIDGET_IDS is also what setNextUpdate uses, so an alarm-triggered
        // start carries only its own widget id. updateData reads this field later, so it holds the
        // ids from the most recent start.
        allWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        ComponentName thisWidget = new ComponentName(getApplicationContext(), GuiaAppWidgetProvider.class);
        // Only logged, for comparison with the ids the intent carried.
        int[] directWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        Log.w(LOG, "From Intent" + String.valueOf(allWidgetIds.length));
        Log.w(LOG, "Direct" + String.valueOf(directWidgetIds.length));

        // Runs on the main thread before the task starts.
        ProgramacaoRepository.getCanais(true);

        UpdateProgramacaoWidgetAsyncTask upwat = new UpdateProgramacaoWidgetAsyncTask();
        // The array is wrapped because execute takes varargs of int[]; doInBackground reads
        // element 0.
        upwat.execute(new int[][]{allWidgetIds});
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service, so binding is not supported.
        return null;
    }

    public class UpdateProgramacaoWidgetAsyncTask extends AsyncTask<int[], Void, SparseArray<WhatsNow> > {

        private Canal canal;
        // The start this task serves: stopSelf with it stops the service only when no later start
        // is still waiting for its own task. Alarms set in updateData outlive the service.
        private final int taskStartId = startId;

        @Override
        protected SparseArray<WhatsNow> doInBackground(int[]... allWidgetIds) {
            int[] tAllWidgetIds = allWidgetIds[0];

            // One instant is read once and split into date and hour strings, so every widget in
            // this batch is matched against the same time.
            Date hoje = MyDateUtils.getHoje();
            String hora = MyDateUtils.getHourOnlyStrFromDate(hoje);
            String data = MyDateUtils.getDateOnlyStrFromDate(hoje);
            SparseArray<WhatsNow> ret = new SparseArray<WhatsNow>();

            for(int widgetId : tAllWidgetIds) {
                GuiaTvApp application = (GuiaTvApp) getApplication();
                String codigoCanal = GuiaTvApp.getWidgetCanalCodigo(widgetId);
                Canal canal = ProgramacaoRepository.getCanalFromCodigo(codigoCanal);
                // Widgets whose channel is unknown, or that have no current programme, are left
                // out of the result, so updateData neither redraws them nor schedules their next
                // alarm.
                if (canal != null)
                {
                    WhatsNow wn = ProgramacaoRepository.getWhatsNow(canal.getCodigo(), data, hora, false, 1, true);
                    if (wn != null) {
                        ret.put(widgetId, wn);
                    }
                }
            }
            return ret;
        }

        @Override
        protected void onPostExecute(SparseArray<WhatsNow> whatsNows) {
            updateData(whatsNows);
            stopSelf(taskStartId);
        }
    }

    /**
     * With a non-empty image name, Picasso fetches the channel icon from the image server in the
     * background and pushes it into the widget with that id, showing defaulttv on error. An empty
     * name sets defaulttv at once.
     */
    public static void SetImage(Canal canal, Context context, RemoteViews views, int resourceId, int widgetId) {
        if (!canal.getImagem().equals("")) {
            String tUrl = String.format("http://images.listings.example/icones/canais/%s.png", canal.getImagem());
            Picasso picasso = Picasso.with(context);
            picasso.load(tUrl).error(R.drawable.defaulttv).into(views, R.id.iconinterno, new int[]{widgetId});
        }
        else
        {
            views.setImageViewResource(R.id.iconinterno, R.drawable.defaulttv);
        }
    }

    private void updateData(SparseArray<WhatsNow> whatsNows) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        // The SparseArray is walked by index, and keyAt gives the widget id, so only widgets with
        // data are visited.
        for(int i=0;i<whatsNows.size();i++)
        {
            // Each widget gets its own RemoteViews, which its icon, loaded later, updates again.
            RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.widget_cell);
            int widgetId = whatsNows.keyAt(i);
            WhatsNow wn = whatsNows.get(widgetId);
            Canal canal = ProgramacaoRepository.getCanalFromCodigo(wn.getChannelId());

            populateProgramaData(remoteViews, widgetId, wn, canal);

            Intent widgetStartIntent = new Intent(getApplicationContext(), GuiaAppWidgetProvider.class);
            widgetStartIntent.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            widgetStartIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);

            // The first programme in the WhatsNow result is the one that is shown, timed and
            // linked below.
            setNextUpdate(widgetId, wn.getProgramacaoData().get(0).getHorario());
            PendingIntent pendingIntent;
            // The icon opens the channel's listings, and the rest of the cell opens the programme
            // shown.
            pendingIntent = getClickPendingIntent(canal.getCodigo());
            remoteViews.setOnClickPendingIntent(R.id.iconinterno, pendingIntent);
            pendingIntent = getClickOnProgramaIntent(wn.getProgramacaoData().get(0), widgetId);
            remoteViews.setOnClickPendingIntent(R.id.whatsNowView, pendingIntent);

            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }

    private PendingIntent getClickPendingIntent(String canalCodigo) {
        Intent notifyIntent = new Intent(Intent.ACTION_MAIN);
        if (canalCodigo != null) {
            notifyIntent.setClass(getApplicationContext(), ProgramacaoActivity.class);
            notifyIntent.putExtra("canalEscolhido", canalCodigo);
            notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        } else {
            notifyIntent.setClass(getApplicationContext(), WhatsNowActivity.class);
        }
        // The channel code serves as the request code, so each channel keeps its own
        // PendingIntent. The code must be numeric, because parseInt throws NumberFormatException
        // otherwise. A null code opens WhatsNowActivity with request code 0.
        int requestCode = canalCodigo != null ? Integer.parseInt(canalCodigo) : 0;
        return PendingIntent.getActivity(this, requestCode, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent getClickOnProgramaIntent(Programa programa, int widgetId)
    {
        // Copies the air-time details onto the programme object so they travel with it in the
        // programa_obj extra.
        programa.setEpisodio(programa.getHorario().getEpisodio());
        programa.setSinopse(programa.getHorario().getSinopse());
        programa.setSinopse(programa.getHorario().getSinopse());
        // Set last, so the programme screen gets the episode name with its number.
        programa.setEpisodio(programa.getHorario().getNomeEpisodio()+"\n"+programa.getHorario().getEpisodio());
        Intent notifyIntent = new Intent(Intent.ACTION_MAIN);
        notifyIntent.setClass(getApplicationContext(), ProgramaActivityPlus.class);
        notifyIntent.putExtra("programa_obj", programa);
        // The widget id is the request code, so each widget keeps its own programme.
        return PendingIntent.getActivity(this, widgetId, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private void setNextUpdate(int idWidget, Horario horario) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Calendar TIME = Calendar.getInstance();
        TIME.set(Calendar.MINUTE, 0);
        TIME.set(Calendar.SECOND, 0);
        TIME.set(Calendar.MILLISECOND, 0);

        // Converts the duration from minutes to milliseconds and adds a 5-second margin, in long
        // arithmetic. For example, a 30-minute programme starting at 20:00 gives 1,805,000 ms, so
        // the alarm fires at 20:30:05.
        long numMilisecs = (horario.getDuration()*60L*1000L)+(5L*1000L);
        Date dtInicio = horario.getFullDate();

        Intent intent = new Intent(this, UpdateWidgetService.class);
        intent.putExtra("shouldUpdateImage", false);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{idWidget});

        // The widget id is the request code, and FLAG_CANCEL_CURRENT cancels any earlier
        // PendingIntent for it, so each widget has only one pending refresh alarm.
        PendingIntent pendingIntent = PendingIntent.getService(this,
                idWidget, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Schedule the next refresh a few seconds after the current programme ends
        alarmManager.set(AlarmManager.RTC, dtInicio.getTime() + numMilisecs, pendingIntent);


    }

    private void populateProgramaData(RemoteViews remoteViews, int widgetId, WhatsNow wn, Canal canal) {
        Programa prog = wn.getProgramacaoData().get(0);

        // Here where you update your widget.
        if (prog != null) {
            remoteViews.setTextViewText(R.id.hour, wn.getHorarios().get(0));
            remoteViews.setTextViewText(R.id.name, prog.getNome());
            SetImage(canal, this, remoteViews,R.id.iconinterno, widgetId);

            // Hides the loading indicator once the data is drawn.
            remoteViews.setViewVisibility(R.id.progressBar, View.GONE);

            int rankVisibility;
            double rank = prog.getRank();
            // A rank of exactly 0 hides the star, the rating text and its label together; any
            // other value shows all three.
            if (rank == 0)
                rankVisibility = View.GONE;
            else
                rankVisibility = View.VISIBLE;


            remoteViews.setTextViewText(R.id.rating_text, prog.getRankTextForWhatsNow());
            remoteViews.setViewVisibility(R.id.imageViewStarRating,rankVisibility);
            remoteViews.setViewVisibility(R.id.rating_text,rankVisibility);
            remoteViews.setViewVisibility(R.id.rating_text_t,rankVisibility);

            // Only the series branch uses this first air time, for its episode label.
            Horario thorario = prog.getHorarioListForCategory().get(0);

            // Films show their original name and type, and series show their episode label and
            // type. Anything else shows its type in the episode slot and hides the details line.
            if (prog.isFilme())
            {
                populateDataOrHide(remoteViews, R.id.episodio, prog.getNome_original());
                populateDataOrHide(remoteViews, R.id.details, prog.getGuiTipo());
            }
            else if (prog.isSerie())
            {
                populateDataOrHide(remoteViews, R.id.episodio, thorario.getEpisodioGui());
                populateDataOrHide(remoteViews,R.id.details, prog.getGuiTipo());
            }
            else
            {
                populateDataOrHide(remoteViews,R.id.episodio, prog.getGuiTipo());
                populateDataOrHide(remoteViews,R.id.details, "");
            }

        } else {
            // Without a programme, the hour is cleared and the unavailable message replaces the
            // name.
            remoteViews.setTextViewText(R.id.hour, "");
            remoteViews.setTextViewText(R.id.name, getString(R.string.programacao_indisponivel));
        }
    }

    private void populateDataOrHide(RemoteViews remoteViews, int res, String data) {
        // An empty string hides the view. Otherwise VISIBLE is set explicitly before the text,
        // rather than relying on the layout default.
        if (data.equals(""))
            remoteViews.setViewVisibility(res, View.GONE);
        else
        {
            remoteViews.setViewVisibility(res, View.VISIBLE);
            remoteViews.setTextViewText(res, data);
        }
    }
}
