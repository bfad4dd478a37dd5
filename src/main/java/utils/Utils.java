/*
 * Static helpers used across screens: exception text for logs, accent stripping, the channel
 * badges on list rows, and scheduling the daily notification alarm. Each BadgeView pair needs
 * initializeChannelBadgers once and then showBadges on every bind.
 */
package utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;

import com.readystatesoftware.viewbadger.BadgeView;

import containers.Canal;

import java.text.Normalizer;
import java.util.Calendar;

import services.AlarmReceiver;

public class Utils {

    /**
     * Request code of the daily notification alarm. Program alarms use their ids, which start
     * at 1, so 0 does not collide with them.
     */
    private static final int NOTIFICATION_ALARM_REQUEST_CODE = 0;
    /**
     * Hour of day, in the device's local time zone, when the daily alarm first fires.
     */
    private static final int NOTIFICATION_ALARM_HOUR = 8;

    /**
     * Never null: the message, or the class name when there is none.
     */
    public static String getExceptionMessage(Exception e) {
        // Otherwise the result is always ClassName: message, such as "java.io.IOException:
        // timeout", or "java.io.IOException: " with a trailing space when there is no message. A
        // null exception gives the empty string.
        if (e == null)
            return "";
        return String.format("%s: %s", e.getClass().getName(), e.getMessage() != null ? e.getMessage() : "");
    }

    /**
     * Strips accents, e.g. "São Paulo" gives "Sao Paulo". Case is kept.
     */
    public static String removeAccents(String s) {
        if (s == null)
            return "";
        // NFD splits an accented letter into its base letter and a combining mark, and the regex
        // drops every non-ASCII character. So "ç" becomes "c", and other non-ASCII symbols
        // disappear entirely.
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * Both badges sit on the channel icon: the provider number at the bottom right, "HD" at the
     * top right.
     */
    public static void initializeChannelBadgers(Context context, BadgeView badgeIcon, BadgeView badgeHd) {
        badgeIcon.setBadgePosition(BadgeView.POSITION_BOTTOM_RIGHT);
        badgeIcon.setBadgeBackgroundColor(Color.parseColor("#1565C0"));
        badgeIcon.setTextColor(Color.WHITE);
        // The size is in sp, so the badge text follows the user's font scale.
        badgeIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

        badgeHd.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
        badgeHd.setBadgeBackgroundColor(Color.parseColor("#C62828"));
        badgeHd.setTextColor(Color.WHITE);
        badgeHd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badgeHd.setText("HD");
    }

    /**
     * Rows are recycled, so each badge is shown or hidden on every bind. The number badge shows
     * only when showNumero is set and the channel has a number for the provider.
     */
    public static void showBadges(Canal canal, BadgeView badgeIcon, BadgeView badgeHd, boolean showNumero) {
        String numero = canal.getNumeroFromProvider();
        // An empty string and "0" both count as no number, so a channel the provider lacks shows
        // no number badge.
        if (showNumero && numero != null && !numero.equals("") && !numero.equals("0")) {
            badgeIcon.setText(numero);
            badgeIcon.show();
        } else {
            badgeIcon.hide();
        }

        if (canal.isEhHD()) {
            badgeHd.show();
        } else {
            badgeHd.hide();
        }
    }

    /**
     * Schedules once a day the broadcast that AlarmReceiver turns into NotificationsIntentService.
     * Does nothing when that alarm is already set.
     */
    public static void setNotificationRecurringAlarm(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("createNotificacoes", "1");

        // FLAG_NO_CREATE only looks up an existing PendingIntent and returns null when there is
        // none. Matching uses the request code and the intent's component, action and data, not
        // its extras, so a second call finds the first alarm and returns.
        PendingIntent existing = PendingIntent.getBroadcast(context, NOTIFICATION_ALARM_REQUEST_CODE, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (existing != null)
            return;

        PendingIntent sender = PendingIntent.getBroadcast(context, NOTIFICATION_ALARM_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, NOTIFICATION_ALARM_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // If today's 08:00 has already passed, the first trigger moves to tomorrow. A call at
        // 09:30 first fires at 08:00 the next day; a call at 07:00 fires at 08:00 the same day.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis())
            calendar.add(Calendar.DAY_OF_MONTH, 1);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device. Inexact repetition lets the system batch the wake-up, so
        // delivery can drift from 08:00.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                AlarmManager.INTERVAL_DAY, sender);
    }
}
