/*
 * An Android IntentService that, at most once per day, refreshes the stored air times of every
 * watchlist entry from a listings web service, then posts one notification counting the entries
 * that air today. Callers start it through startActionGetNotifications, and onHandleIntent runs on
 * the service's worker thread and dispatches by intent action. onCreate injects trackerUtils
 * before any intent is handled. Today's date string is compared with the value read through
 * getPreferencesValue under LAST_NOTIFICATION_RUN and written back through persistData only at the
 * end, which limits the work to one completed run per day.
 */
package services;

import activities.FavoritosActivity;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.jakewharton.notificationcompat2.NotificationCompat2;

import containers.Horario;
import containers.entities.Favorito;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import utils.DbAdapter;
import utils.GsonUtils;
import utils.MyDateUtils;
import utils.NetworkUtils;
import utils.TrackerUtils;
import utils.Utils;

public class NotificationsIntentService extends IntentService {
    private static final String ACTION_GET_NOTIFICATIONS = "services.action.notifications";
    private static final String ACTION_BAZ = "services.action.BAZ";

    private static final String EXTRA_PARAM1 = "services.extra.PARAM1";
    private static final String EXTRA_PARAM2 = "services.extra.PARAM2";
    /**
     * Preference key holding the date string of the last run that finished without an exception.
     */
    private static final String LAST_NOTIFICATION_RUN = "last_notification_run";

    @Inject
    TrackerUtils trackerUtils;

    @Override
    public void onCreate() {
        // Injection happens here, before any intent is handled, because
        // handleActionGetNotifications uses trackerUtils.
        super.onCreate();
        ((GuiaTvApp)getApplication()).inject(this);
    }

    /**
     * Starts this service to fetch today's notifications. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionGetNotifications(Context context) {
        Intent intent = new Intent(context, NotificationsIntentService.class);
        intent.setAction(ACTION_GET_NOTIFICATIONS);
        context.startService(intent);
    }

    /**
     * Starts this service to perform action Baz with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionBaz(Context context, String param1, String param2) {
        Intent intent = new Intent(context, NotificationsIntentService.class);
        intent.setAction(ACTION_BAZ);
        intent.putExtra(EXTRA_PARAM1, param1);
        intent.putExtra(EXTRA_PARAM2, param2);
        context.startService(intent);
    }

    public NotificationsIntentService() {
        super("NotificationsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an unknown action is ignored.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_GET_NOTIFICATIONS.equals(action)) {
                handleActionGetNotifications();
            } else if (ACTION_BAZ.equals(action)) {
                final String param1 = intent.getStringExtra(EXTRA_PARAM1);
                final String param2 = intent.getStringExtra(EXTRA_PARAM2);
                handleActionBaz(param1, param2);
            }
        }
    }

    /**
     * Refreshes the stored schedules of the watchlist once a day and posts a
     * notification when any of them airs today.
     */
    private synchronized void handleActionGetNotifications() {
        // Any exception, from the network or the database, is logged and swallowed.
        // LAST_NOTIFICATION_RUN is written only as the last step, so a failed run is retried by
        // the next start that day.
        try {
            String hojeStr = MyDateUtils.getDateOnlyStrFromDate(MyDateUtils.getHoje());
            List<Horario> horarios = new ArrayList<Horario>();
            GuiaTvApp guiaTvApp = (GuiaTvApp) getApplication();
            String lastUpdate = guiaTvApp.getPreferencesValue(LAST_NOTIFICATION_RUN);
            // If the stored value already equals today's string, the method returns at once, so
            // repeated starts on the same day do no network or database work.
            if (hojeStr.equals(lastUpdate)) {
                return;
            }

            DbAdapter tDbHelper = ((GuiaTvApp) this.getApplicationContext()).getDB();
            HashSet<String> conjuntosCanaisEscolhidos = guiaTvApp.getCanaisEscolhidos();
            // The array is sized exactly to the set, so toArray fills it in place; an empty
            // selection passes an empty array.
            String[] ids= new String[conjuntosCanaisEscolhidos.size()];
            tDbHelper.updateCanaisEscolhidos(conjuntosCanaisEscolhidos.toArray(ids));

            String query = Favorito.getAllWatchlist();
            Cursor cursor = tDbHelper.getFavoritosFromQueryCursor(query);
            NetworkUtils nu = new NetworkUtils();
            while (cursor.moveToNext())
            {
                int idProgramaLocal = cursor.getInt(cursor.getColumnIndex(Favorito.FAVORITO_ID));
                String imdb = cursor.getString(cursor.getColumnIndex(Favorito.ID_IMDB));
                String tmdb = cursor.getString(cursor.getColumnIndex(Favorito.ID_TMDB));
                String tvdb = cursor.getString(cursor.getColumnIndex(Favorito.ID_TVDB));
                String tipo = cursor.getString(cursor.getColumnIndex(Favorito.TIPO));
                String idquery = "";
                // Series are looked up by their tvdb id and films by their tmdb id. Any other
                // tipo, or a missing id, leaves idquery empty, and the row is skipped.
                if (tipo.equals("series"))
                {
                    if (tvdb != null && !tvdb.isEmpty())
                    {
                        idquery = tvdb;
                    }
                }
                else if (tipo.equals("filme"))
                {
                    if (tmdb != null && !tmdb.isEmpty())
                    {
                        idquery = tmdb;
                    }
                }

                if (!idquery.isEmpty())
                {
                    String url = String.format("http://api.listings.example/queryhorarios?id=%s&categoria=%s&%s", idquery, tipo, GuiaTvApp.getExtraParameters());
                    String jsonData = nu.getStrFromUrl(url);
                    List<Horario> horariosFromJson = GsonUtils.getHorariosFromJson(jsonData);
                    // A null parse result keeps the rows already stored for this entry. Otherwise
                    // those rows are deleted first, so the insert replaces them rather than
                    // appending to them.
                    if (horariosFromJson != null)
                    {
                        tDbHelper.getDeleteTodasNotificacoes(idProgramaLocal);
                        boolean retInsert = tDbHelper.addNotificacoes(idProgramaLocal, horariosFromJson);
                        Log.i("Guia_TV_BR", String.format("%s : %d (%s)",idquery, horariosFromJson.size(), (retInsert?"OK":"NOK")));
                    }
                }

            }
            cursor.close();

            // The favourites-only setting is passed through to the query. For example, 3 rows give
            // the text "Hoje vai passar na tv 3 programas que você gosta".
            Cursor cursorNotificacoesHoje = tDbHelper.getNotificacoesHoje(hojeStr, guiaTvApp.getShowNotificationForFavoritosOnly());
            // When nothing airs today, no notification or analytics event is sent, but the day is
            // still marked as done below.
            if (cursorNotificacoesHoje.getCount() > 0)
            {
                showNotification("Não perca",  String.format("Hoje vai passar na tv %d programas que você gosta", cursorNotificacoesHoje.getCount()));
                // Analytics
                trackerUtils.trackEvent(
                        "Service Action",
                        "notification_event_posted",
                        "posted",
                        1L
                );
            }
            cursorNotificacoesHoje.close();

            GuiaTvApp.persistData(LAST_NOTIFICATION_RUN, hojeStr);

        } catch (Exception exp) {
            Log.e("Guia_TV_BR", "Notification service exception:" + Utils.getExceptionMessage(exp));
        }
    }

        /**
         * The big-text style lets the expanded notification show the whole body. The fixed id 0
         * makes each new post replace the previous one.
         */
        private void showNotification(String title, String body) {
        Notification notification = new NotificationCompat2.BigTextStyle(getSimple(title, body))
                .bigText(body).build();
        getNotificationManager().notify(0, notification);
    }

    private NotificationCompat2.Builder getSimple(CharSequence title, CharSequence body) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Uses the default notification sound and low priority, with auto-cancel so a tap both
        // opens the favourites screen and dismisses the notification.
        return new NotificationCompat2.Builder(this)
                .setSmallIcon(R.drawable.icontv)
                .setContentTitle(title)
                .setSound(uri)
                .setPriority(NotificationCompat2.PRIORITY_LOW)
                .setAutoCancel(true)
                .setContentText(body)
                .setContentIntent(getPendingIntent());

    }

    public PendingIntent getPendingIntent() {
        // Tapping opens FavoritosActivity with an extra asking it to show notifications, and
        // SINGLE_TOP reuses that activity if it is already on top. Request code 0 with
        // FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its extras.
        Intent notifyIntent = new Intent(Intent.ACTION_MAIN);
        notifyIntent.setClass(getApplicationContext(), FavoritosActivity.class);
        notifyIntent.putExtra("notification_click_action", "showNotificacoes");
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(this, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public NotificationManager getNotificationManager() {
        return (NotificationManager) this
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Handle action Baz in the provided background thread with the provided
     * parameters.
     */
    private void handleActionBaz(String param1, String param2) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
