/*
 * Helpers shared by the reminder tests. One loads a programme from the listings server the way its
 * page does. The other filters the alarms AlarmManager holds by an extra of their saved intent.
 */
package valviro.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import containers.Programa;
import utils.NetworkUtils;

/** What the reminder tests share: a programme as the server gives it, and the alarms AlarmManager holds. */
public class Lembretes {

    /** The programme as its page loads it (querydadosextraV3 on the listings replacement). */
    public static Programa programa(String nome, String categoria) {
        Programa p = new Programa();
        p.setNome(nome);
        p.setCategoria(categoria);
        p.setIdTmdb("");
        String url = "http://app.listings.example/querydadosextraV3" + p.getUrlParametersForExtraData() + "&" + GuiaTvApp.getExtraParameters();
        // The Programa built above only supplies the query parameters; the one returned is parsed
        // from the server's JSON answer.
        return Programa.getProgramaFromJson(new NetworkUtils().getStrFromUrl(url));
    }

    /** The reminders of showings in AlarmManager (id_alarme extra), or with createNotificacoes the daily one. */
    public static List<ScheduledAlarm> alarmes(String extra) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<ScheduledAlarm> ret = new ArrayList<>();
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
            if (a.operation != null && shadowOf(a.operation).getSavedIntent().hasExtra(extra)) ret.add(a);
        return ret;
    }
}
