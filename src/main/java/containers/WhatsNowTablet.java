/*
 * Extends WhatsNow for a window of duracao hours from the given date and hour. It walks the
 * programs from the one on air and gives each a weight, its share of the window in minutes. The
 * weights of all entries sum to at most 1. minutesDiff does the minute arithmetic. Any exception
 * is logged and gives null.
 */
package containers;

import android.util.Log;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import utils.MyDateUtils;
import utils.Utils;

public class WhatsNowTablet extends WhatsNow {

    public static WhatsNowTablet getWhatsNowFromProgramacao(String idChannel, String data, String hora, ArrayList<Programa> programacao, int duracao) {
        if (programacao == null) {
            return null;
        }

        try {
            WhatsNowTablet wn = new WhatsNowTablet();
            wn.setChannelId(idChannel);

            Date agora = MyDateUtils.getFullDateFromStr(String.format("%s %s", data, hora));
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.HOUR, duracao);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.getTime();

            int i = 0;

            while ((i < programacao.size()) && ! programacao.get(i).getHorarioFullDate().after(agora) ) {
                i++;
            }
            // Steps back to the last program that started at or before agora. If none has started,
            // it begins at index 0.
            i--;
            if (i < 0) {
                i = 0;
            }

            Programa prog;
            Date progStart;

            // The window is in minutes, so duracao 2 gives 120.
            int totalTime = duracao * 60;
            int time = 0;
            while ((time < totalTime) && (i < programacao.size())) {
                prog = programacao.get(i);
                wn.programacao.add(String.format("%s", prog.getNome()));
                wn.horarios.add(String.format("%s - ", prog.getHorario().getHora()));
                progStart = prog.getHorarioFullDate();
                int weight;

                // A program's weight is the number of minutes until the next start. The last
                // program in the list takes whatever time is left in the window.
                if (i + 1 < programacao.size()) {
                    Programa nextProg = programacao.get(i + 1);
                    weight = minutesDiff(nextProg.getHorarioFullDate(), prog.getHorarioFullDate());
                } else {
                    weight = totalTime - time;
                }

                // Check if this it's the first programacao on tablet list
                if (progStart.before(agora)) {
                    // Remove the elapsed time on this programacao
                    float elapsedTime = minutesDiff(agora, prog.getHorarioFullDate());
                    // The program on air loses the minutes it has already run. If it starts at
                    // 10:00, the next at 11:00 and agora is 10:20, the weight is 60 - 20 = 40.
                    weight -= elapsedTime;
                }
                // If is the last programacao on list remove overlapped time about the end time
                if (weight > (totalTime - time)) {
                    // The weight is clamped to the time left in the window. In a 120-minute
                    // window, 40 then 60 leaves 20, so a 90-minute program gets 20, and the shares
                    // are 0.33, 0.5 and 0.17.
                    weight = totalTime - time;
                }


                float p = (float) weight / (float) totalTime;
                time += weight;
                wn.pesos.add(p);
                wn.programas.add(prog);

                i++;
            }

            wn.setInitialized(true);
            return wn;
        } catch (Exception e) {
            Log.e("WhatsNow.getWhatsNowFromProgramacao", Utils.getExceptionMessage(e));
            return null;
        }

    }

    /**
     * Each time is truncated to whole minutes before subtracting, so 10:00:59 to 10:01:00 counts
     * as 1. A null argument gives 0.
     */
    public static int minutesDiff(Date laterDate, Date earlierDate)
    {
        if (earlierDate == null || laterDate == null) return 0;
        else return (int)((laterDate.getTime() / 60000) - (earlierDate.getTime() / 60000));
    }
}
