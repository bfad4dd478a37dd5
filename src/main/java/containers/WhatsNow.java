/*
 * Builds a short "on now" list for a channel from its program list. The list must be ordered by
 * start time. The result holds the program on air, the next one and, if present, the one after.
 * Each has a name, an "HH - " time and its Programa, and the three parallel lists share indexes.
 * The factory returns null for a null list, or when no program starts after the reference time.
 * pesos stays empty here; WhatsNowTablet fills it.
 */
package containers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import utils.MyDateUtils;

public class WhatsNow {

    private boolean initialized = false;
    protected ArrayList<String> programacao ;
    protected ArrayList<String> horarios ;
    protected ArrayList<Programa> programas;
    protected ArrayList<Float> pesos;
    protected int elapsedTime;
    protected String channelId;

    public WhatsNow(){
        initialized = false ;
        // Stays -1 unless the factory computes it from the current program's Horario.
        elapsedTime = -1;
        channelId = "0";

        programacao = new ArrayList<>();
        horarios = new ArrayList<>();
        programas = new ArrayList<>();
        pesos = new ArrayList<>();

    }

    public static WhatsNow getWhatsNowFromProgramacao(String idChannel, String data, String hora, ArrayList<Programa>programacao, int duracao) {
        if (programacao == null) {
            return null;
        }

        WhatsNow wn = new WhatsNow();
        wn.setChannelId(idChannel);

        // The reference time is the later of the given date and hour and the device clock. A
        // request for 10:00 made at 11:30 uses 11:30.
        Date agora = MyDateUtils.getFullDateFromStr(String.format("%s %s", data, hora));
        Calendar calendar = Calendar.getInstance();
        Date agoraReal = calendar.getTime();
        if (agoraReal.after(agora)) {
            agora = agoraReal;
        }

        int i = 0;

        // i stops at the first program that starts strictly after agora. With starts at 10:00,
        // 11:00 and 12:00 and agora at 11:30, i is 2 and the 11:00 program is current.
        while ((i < programacao.size()) && ! programacao.get(i).getHorarioFullDate().after(agora) ) {
            i++;
        }
        // If every program has already started, nothing follows the current one and null is
        // returned.
        if (i >= programacao.size()) {
            return null;
        }

        Programa prog;


        // The program before i is the one on air. If even the first program starts after agora, it
        // is shown as current and i moves past it; with no program after it, the result is null.
        if (i > 0) {
            prog = programacao.get(i - 1);
        } else {
            prog = programacao.get(i++);
        }
        if (i >= programacao.size()) {
            return null;
        }
        Horario horarioTemp = prog.getHorario();
        Horario horarioAnterior = horarioTemp;

        wn.programacao.add(String.format("%s", prog.getNome()));
        wn.horarios.add(String.format("%s - ", horarioTemp.getHora()));
        wn.programas.add(prog);

        Programa programaSeguinte = programacao.get(i);

        long diferenca;
        if (horarioAnterior != null) {
            diferenca = programaSeguinte.getHorario().getFullDate().getTime() - horarioAnterior.getFullDate().getTime();
            // The elapsed time is delegated to MyDateUtils, which works from the current program's
            // Horario.
            wn.elapsedTime = MyDateUtils.getElapsedTime(horarioAnterior);
        }

        wn.programacao.add(String.format("%s", programaSeguinte.getNome()));
        wn.horarios.add(String.format("%s - ", programaSeguinte.getHorario().getHora()));
        wn.programas.add(programaSeguinte);

        // The third entry is added only when the list has one more program.
        if (i + 1 < programacao.size()) {
            Programa programaDepois = programacao.get(i + 1);
            wn.programacao.add(String.format("%s", programaDepois.getNome()));
            wn.horarios.add(String.format("%s - ", programaDepois.getHorario().getHora()));
            wn.programas.add(programaDepois);
        }

        wn.setInitialized(true);
        return wn;

    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public ArrayList<String> getProgramacao() {
        return programacao;
    }
    public ArrayList<Programa> getProgramacaoData() {
        return programas;
    }

    public void setProgramacao(ArrayList<String> programacao) {
        this.programacao = programacao;
    }

    public ArrayList<String> getHorarios() {
        return horarios;
    }
    public ArrayList<Float> getPesos() {
        return pesos;
    }
}
