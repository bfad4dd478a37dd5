/*
 * Shows a full-screen alarm for a programme: it wakes the device, plays the alarm sound and/or
 * vibrates according to the GuiaTvApp preferences, and can post a notification that leads to the
 * programme. onCreate reads the message, the programme's database string and the alarm id from the
 * intent. onResume then wakes the phone, starts sound and vibration and posts the notification,
 * and onPause deletes the alarm record, releases everything and cancels the pending timer. The
 * player, vibrator, keyguard lock and wake lock are static, so they outlive any single instance,
 * and stopPlayer nulls each one after releasing it. A 60-second timer stops the alarm if the
 * screen is not left sooner.
 */
package activities;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.Log;
import android.widget.TextView;

import com.jakewharton.notificationcompat2.NotificationCompat2;

import containers.Programa;
import containers.entities.Alarme;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.io.IOException;

public class AlarmActivity extends Activity
{
    /**
     * Static, so these outlive the instance that created them; startPlayer and wakeupPhone test
     * them for null so they do not start a second sound, vibration or lock while one is active.
     */
    private static MediaPlayer player;
    private static Vibrator vibrator;
    private static KeyguardManager.KeyguardLock lock;
    private static PowerManager.WakeLock wl;
    /**
     * Id of the Alarme record that onPause deletes; it is 0 when the intent has no id_alarme
     * extra.
     */
    private int idAlarm = 0;
    /**
     * startPlayer replaces this Handler, and onPause clears its callbacks so the 60-second stop
     * does not fire after the screen is left.
     */
    private Handler handlerTimer = new Handler();
    private String mPrograma;
    private String mProgramaStr;

    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.alarm_dialog);

            Intent intent = getIntent();
                // mPrograma is the text shown on screen and in the notification, while
                // mProgramaStr is a serialized Programa that getPendingIntent parses to build the
                // notification's target.
                mPrograma = intent.getStringExtra("alarm_message");
                mProgramaStr = intent.getStringExtra("programaStr");
                idAlarm =  intent.getIntExtra("id_alarme", 0);


            if (mProgramaStr != null && mProgramaStr.length() > 3)
            {
                Programa.getProgramaFromDatabaseString(mProgramaStr);
            }
            
            TextView tv =(TextView) findViewById(R.id.programa);
            tv.setText(mPrograma);


}


    /**
     * Starts sound and vibration unless they are already running, each only when its preference is
     * on. If no sound can be made (playAlarmSound throws, or returns null at alarm volume 0),
     * vibration still starts. If neither starts, stopPlayer runs at once and also releases the
     * locks taken by wakeupPhone; otherwise both stop after 60000 ms.
     */
    private void startPlayer()
    {
        if (player == null) Log.v("Guia_TV_BR", "oncreate NAO startando o player");
        else Log.v("Guia_TV_BR", "oncreate startando o player");
        
        try {
                if (vibrator == null);       
                {
                        if (player == null && GuiaTvApp.useAlarmSound())
                        {
                            try {
                                player = playAlarmSound(this);
                                if (player != null) player.start();
                            } catch (Exception e) {
                                // A sound that fails to load leaves no player, and the
                                // vibration below still starts.
                                e.printStackTrace();
                            }
                        }
                        if (vibrator == null && GuiaTvApp.useAlarmVibration())
                        {
                            // Start without a delay
                            // Vibrate for 5000 milliseconds
                            // Pause for 3000 milliseconds
                            long[] pattern = { 0, 5000, 3000 };
                            vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
                            // A repeat index of 0 restarts the pattern from its first entry, so
                            // vibration goes on until stopPlayer calls cancel().
                            vibrator.vibrate(pattern ,0);
                        }
                }
        } catch (Exception e) {
                e.printStackTrace();
        }
        if (player == null && vibrator == null)
        {
            stopPlayer();
        }
        else
        {
            // This new Handler replaces the field, so the instance whose callbacks onPause removes
            // is the one holding this timer.
            handlerTimer = new Handler();
            handlerTimer.postDelayed(new Runnable(){
                public void run() {
                        Log.v("Guia_TV_BR", "handler stopando o player");
                        stopPlayer();
                }
            }, 60000);
        }
   }

    /**
     * Uses notification id 0, so a later alarm replaces an earlier notification that is still
     * shown; the big-text style expands to the full mPrograma text.
     */
    private void showNotification(String aviso)
    {
        Notification notification = new NotificationCompat2.BigTextStyle( getSimple(mPrograma))
        .bigText(mPrograma).build();
        getNotificationManager().notify(0, notification);
    }
    
    /**
     * The notification is low priority, uses the default notification sound, is cancelled when
     * tapped, and on a tap fires getPendingIntent.
     */
    private NotificationCompat2.Builder getSimple(CharSequence textoAlarme)
    {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        return new NotificationCompat2.Builder(this)
            .setSmallIcon(R.drawable.icontv)
            .setContentTitle("Alarme de programação")
            .setSound(uri)
            .setPriority(Notification.PRIORITY_LOW)
            .setAutoCancel(true)
            .setContentText(textoAlarme)
            .setContentIntent(getPendingIntent());
    }
    
    /**
     * Opens ProgramaActivityPlus with the parsed programme, passed both as an object and as its
     * database string, when mPrograma and a non-empty mProgramaStr both exist; otherwise it opens
     * WhatsNowActivity. Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent, and
     * the latest alarm overwrites its extras.
     */
    public PendingIntent getPendingIntent()
    {

        Intent notifyIntent  =  new Intent(Intent.ACTION_MAIN);
                if (mPrograma != null && mProgramaStr != null && !mProgramaStr.equals(""))
                {
                    notifyIntent.setClass(getApplicationContext(), ProgramaActivityPlus.class);
                    Programa programa = Programa.getProgramaFromDatabaseString(mProgramaStr);
                    notifyIntent.putExtra("programa_obj", programa);
                    notifyIntent.putExtra("programa_db_str", programa.toDatabaseString());
                    notifyIntent.addFlags( Intent.FLAG_ACTIVITY_SINGLE_TOP );

                }
                else
                {
                    notifyIntent.setClass(getApplicationContext(), WhatsNowActivity.class);
                }

        return PendingIntent.getActivity(this, 0,
            notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    public NotificationManager getNotificationManager()
    {
        return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        
        // The device is woken before sound starts, so the screen is on while the alarm plays; the
        // notification is posted only when its preference is on and there is a message.
        wakeupPhone();
        startPlayer();
        if (GuiaTvApp.useAlarmNotification())
        {
            if (mPrograma != null)
            {
                showNotification(mPrograma);
            }
        }
        Log.v("Guia_TV_BR", "onresume do alarm");
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
        
        // Leaving the screen in any way counts as dismissing the alarm: the record is deleted,
        // sound, vibration and locks are released, and the pending 60-second stop is cancelled.
        Alarme.deleteAlarm(idAlarm);
        Log.v("Guia_TV_BR", "on pause do alarm");
        stopPlayer();
        handlerTimer.removeCallbacksAndMessages(null);
    }
    
    /**
     * Holding either lock marks an alarm as already active, so wakeupPhone does not take a second
     * pair.
     */
    private boolean isAlreadyPlaying()
    {
            return lock != null || wl != null;
    }
    
    /**
     * Disables the keyguard and takes a wake lock that turns the screen on dimmed. Both are kept
     * in static fields and are released only by stopPlayer.
     */
    private void wakeupPhone() {
            if (!isAlreadyPlaying())
            {
		// Turn on the screen
		KeyguardManager km = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
		lock = km.newKeyguardLock("My Tag");
		lock.disableKeyguard();
	 
		PowerManager pm;
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		SystemClock.uptimeMillis();
		wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		wl.acquire();
            }
    }

    /**
     * Releases each resource only if it is held and then nulls it, so a later call from the timer,
     * onPause or startPlayer's fallback does nothing more.
     */
    private void stopPlayer() {
        Log.v("Guia_TV_BR", "stopando player");
            if (player != null)
            {        
                player.stop();
                player.release();
                player = null;
            }

            if (vibrator != null)
            {
                vibrator.cancel();
                vibrator=null;
            }

            if (lock != null)
            {
                lock.reenableKeyguard();
                lock = null;
            }

            if (wl != null)
            {
                wl.release();
                wl = null;
            }
    }
    
    

    /**
     * Takes the default alarm URI, falling back to the notification sound and then the ringtone.
     * It returns a prepared, looping player on the alarm stream, or null when the alarm volume is
     * 0. Errors from setDataSource or prepare reach startPlayer's catch.
     */
    private MediaPlayer playAlarmSound(Context context)
                    throws IllegalArgumentException, SecurityException, IllegalStateException,
                    IOException {

            Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);

            // Fall back on the notification sound if no alarm sound is set.
            if (alert == null) {
                    alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    if (alert == null) {
                            // If we can't have a notification, try any ringtone.
                            alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                    }
            }
            MediaPlayer mMediaPlayer = new MediaPlayer();

            try {
                    mMediaPlayer.setDataSource(context, alert);
            } catch (IOException | RuntimeException e) {
                    // The sound cannot be opened: the new player is released before the error goes on.
                    mMediaPlayer.release();
                    throw e;
            }
            final AudioManager audioManager = (AudioManager) context
                            .getSystemService(Context.AUDIO_SERVICE);
            // Respect Alarm streams setting
            int volumen = audioManager.getStreamVolume(
                            AudioManager.STREAM_ALARM);
            // With alarm volume 0 there is no sound: the player is released and none is returned.
            if (volumen != 0) {
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
                    mMediaPlayer.setLooping(true);
                    mMediaPlayer.prepare();
            } else {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
            }
            return mMediaPlayer;
    }
}
