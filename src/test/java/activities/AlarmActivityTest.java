/*
 * Robolectric tests of the reminder path. dispararLembrete stores an Alarme, fires its alarm
 * through the shadow AlarmManager and runs the main looper so that AlarmReceiver starts
 * AlarmActivity. It then builds that activity from the started intent. Tests check the activity's
 * static player by reflection, along with the shadow vibrator and notification manager. They cover
 * default preferences, sound, vibration and notification turned off, and a muted or failing alarm
 * sound. Pausing is what ends a reminder, so each test pauses before it builds another activity.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import containers.Programa;
import containers.entities.Alarme;
import services.AlarmReceiver;
import utils.MyDateUtils;
import valviro.com.GuiaTvApp;
import valviro.com.GuiaTvTestBase;
import valviro.com.Lembretes;
import valviro.com.R;

/** Job 12: the reminder fires; the alarm screen sounds, vibrates and notifies as the preferences say. */
public class AlarmActivityTest extends GuiaTvTestBase {

    /**
     * Runs before each test. MediaInfo(60000, 0) gives the default alarm sound a 60-second
     * duration and no preparation delay.
     */
    @Before
    public void somDoAparelho() {
        // the phone's default alarm sound, which the shadow player must know to play
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        // and its alarm volume up
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
    }

    @Test
    public void lembreteAbreATelaComSomVibracaoENotificacao() throws Exception {
        ActivityController<AlarmActivity> c = dispararLembrete();
        AlarmActivity tela = c.get();
        // startsWith is used because the text continues after the channel name.
        assertTrue(((TextView) tela.findViewById(R.id.programa)).getText().toString()
                .startsWith("O programa Planeta Distante irá comecar em 10 minutos, no canal Canal Filmes 1"));
        assertTrue(player().isPlaying());
        assertTrue(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

        Notification n = shadowOf(notificacoes()).getNotification(0);
        assertEquals("Alarme de programação", shadowOf(n).getContentTitle());
        assertTrue(shadowOf(n).getContentText().toString().contains("Planeta Distante"));
        // The notification's tap intent is read back from the shadow PendingIntent to check its
        // target activity and the program it carries.
        Intent toque = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ProgramaActivityPlus.class.getName(), toque.getComponent().getClassName());
        assertEquals("Planeta Distante", ((Programa) toque.getParcelableExtra("programa_obj")).getNome());

        // leaving the screen ends the reminder
        c.pause();
        // player is static, so null here shows that pausing cleared the shared reference.
        assertNull(player());
        assertFalse(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        // By now the database holds no alarms, so the fired reminder is not left stored.
        assertEquals(0, app().getDB().getListAlarms().getCount());
    }

    @Test
    public void semSomVibracaoNemNotificacaoQuandoDesligadosEErroSemExtras() throws Exception {
        // commit writes at once, and loadSharedPreferences makes the app read the switches again
        // before the reminder fires.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("use_alarm_sound", false)
                .putBoolean("use_alarm_vibration", false).putBoolean("use_alarm_notification", false).commit();
        app().loadSharedPreferences();
        ActivityController<AlarmActivity> c = dispararLembrete();
        assertNull(player());
        assertFalse(shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        assertTrue(shadowOf(notificacoes()).getAllNotifications().isEmpty());
        c.pause();

        // a broadcast without extras only shows the error toast
        new AlarmReceiver().onReceive(app(), new Intent(app(), AlarmReceiver.class));
        // Null here also depends on dispararLembrete having already consumed the earlier started
        // activity.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("There was an error somewhere, but we still received an alarm", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeZeroOuSomQueFalhaAindaVibra() throws Exception {
        Vibrator vibrador = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
        // the alarm volume is zero: no sound, so no player is kept
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        ActivityController<AlarmActivity> c = dispararLembrete();
        // Vibration does not depend on the sound, so it still runs at volume zero.
        assertNull(player());
        assertTrue(shadowOf(vibrador).isVibrating());
        c.pause();

        // the phone's alarm sound cannot be opened
        ShadowMediaPlayer.addException(DataSource.toDataSource(app(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
                new IOException("sem som"));
        // A fresh activity from the same intent sounds the reminder again without scheduling a new
        // alarm.
        c = Robolectric.buildActivity(AlarmActivity.class, c.get().getIntent()).setup();
        assertNull(player());
        assertTrue(shadowOf(vibrador).isVibrating());
        c.pause();
    }

    /** Sets a reminder for tomorrow 20:00, lets AlarmManager fire it and opens what AlarmReceiver starts. */
    private ActivityController<AlarmActivity> dispararLembrete() {
        // Using tomorrow keeps 20:00 ahead of the current time, whatever time the test runs.
        Calendar amanha = Calendar.getInstance();
        amanha.add(Calendar.DAY_OF_MONTH, 1);
        Programa p = Lembretes.programa("Planeta Distante", "filme");
        Alarme.addAlarm(new Alarme(GuiaTvApp.getNextAlarmId(), "Canal Filmes 1", p.getNome(),
                MyDateUtils.getDateOnlyStrFromDate(amanha.getTime()), "20:00", p));
        // get(0) throws if Lembretes reports no scheduled alarm for id_alarme, so the test fails
        // before firing.
        ScheduledAlarm alarme = Lembretes.alarmes("id_alarme").get(0);
        AlarmManager am = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        shadowOf(am).fireAlarm(alarme);
        // Running the pending main-looper work is what lets AlarmReceiver start the activity
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent proxima = shadowOf(app()).getNextStartedActivity();
        assertNotNull(proxima);
        assertEquals(AlarmActivity.class.getName(), proxima.getComponent().getClassName());
        return Robolectric.buildActivity(AlarmActivity.class, proxima).setup();
    }

    private NotificationManager notificacoes() {
        return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * player is a private static field of AlarmActivity, so it is read by reflection with a null
     * instance.
     */
    private static MediaPlayer player() throws Exception {
        Field f = AlarmActivity.class.getDeclaredField("player");
        f.setAccessible(true);
        return (MediaPlayer) f.get(null);
    }
}
