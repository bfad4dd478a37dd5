/*
 * One test covers reminders across a reboot: a stored alarm is wiped from AlarmManager, the boot
 * broadcast starts AlarmRegisterService, and the service sets it again with the same id and time.
 * It then checks that deleting by the id found from the showing's key cancels the alarm and its
 * database row. Lembretes returns the scheduled alarms that carry a given extra.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import containers.Programa;
import containers.entities.Alarme;
import utils.MyDateUtils;
import valviro.com.GuiaTvTestBase;
import valviro.com.Lembretes;

/** Job 14: after boot the stored reminders are scheduled again under their stored ids (seam 11). */
public class BootReceiverTest extends GuiaTvTestBase {

    @Test
    public void depoisDoBootOsLembretesVoltamEPodemSerCancelados() throws Exception {
        Calendar amanha = Calendar.getInstance();
        amanha.add(Calendar.DAY_OF_MONTH, 1);
        // Tomorrow's date keeps the 20:00 showing in the future whenever the test runs.
        String data = MyDateUtils.getDateOnlyStrFromDate(amanha.getTime());
        Programa p = Lembretes.programa("Planeta Distante", "filme");
        Alarme.addAlarm(new Alarme(7, "Canal Filmes 1", p.getNome(), data, "20:00", p));
        // The trigger time set before the reboot is kept to compare with the one set again
        // afterwards.
        long horario = Lembretes.alarmes("id_alarme").get(0).triggerAtTime;

        // the phone restarts: AlarmManager holds nothing, the Alarmes table is kept
        ShadowAlarmManager.reset();
        // Clearing the started services makes the next one come from the boot broadcast.
        shadowOf(app()).clearStartedServices();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent servico = shadowOf(app()).getNextStartedService();
        assertEquals(AlarmRegisterService.class.getName(), servico.getComponent().getClassName());
        // The service is created and its onHandleIntent is called directly with the started
        // intent, so the work runs now and on this thread.
        Robolectric.buildIntentService(AlarmRegisterService.class, servico).create().get().onHandleIntent(servico);

        assertEquals(1, Lembretes.alarmes("id_alarme").size());
        // Times are compared in whole minutes, so small differences in when the alarm is set again
        // do not fail the test. For example, 1,200,000 ms and 1,259,999 ms both give 20.
        assertEquals(horario / 60000, Lembretes.alarmes("id_alarme").get(0).triggerAtTime / 60000);
        // The alarm set again carries the stored id 7 in its intent.
        assertEquals(7, shadowOf(Lembretes.alarmes("id_alarme").get(0).operation).getSavedIntent().getIntExtra("id_alarme", 0));
        assertEquals(1, Lembretes.alarmes("createNotificacoes").size());

        // the schedule list cancels by the id it finds for the showing
        long id = Alarme.getAlarmeIdFromKey(Alarme.getAlarmeChave("Canal Filmes 1", "Planeta Distante", data, "20:00"));
        assertEquals(7, id);
        // One delete call clears both the scheduled alarm and the stored row.
        Alarme.deleteAlarm((int) id);
        assertTrue(Lembretes.alarmes("id_alarme").isEmpty());
        assertEquals(0, app().getDB().getListAlarms().getCount());
    }
}
