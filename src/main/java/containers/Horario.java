package containers;

import android.util.Log;

import valviro.com.GuiaTvApp;

import java.io.Serializable;
import java.util.Comparator;
import java.util.Date;

import utils.MyDateUtils;
import utils.ProgramacaoRepository;

/**
 * One broadcast slot of a channel. Date and hour are kept raw; the getters without "Raw" shift
 * them when the GMT fix is on.
 */
public class Horario implements Serializable {

    /**
     * Orders by getFullDate(), so with the GMT fix enabled the sort uses the shifted date and
     * hour.
     */
    public static Comparator<Horario> comparatorSortByHorario = new Comparator<Horario>() {

        /**
         * compara 2 programas.
         * @param   lhs
         * @param   rhs
         */
        @Override
        public int compare(Horario lhs, Horario rhs) {

            return lhs.getFullDate().compareTo(rhs.getFullDate());

        }

    };

    private static final long serialVersionUID = 1L;

    private static final String SEASON_EPISODE_STR = "(T%02dE%02d)";

    private String canal, data, hora;
    private String duracao = "";
    private long numMinutes = -1;
    private String episodio = "";
    private String episodioGui = null;
    private String nome_episodio = "";
    private String sinopse = "";

    /**
     * Milliseconds in one hour: 60 * 60 * 1000.
     */
    private int hourMultiplier = 3600000;

    /**
     * cria um objeto Horario a partir de uma string.
     * @return um objeto horario ou null
     */
    public static Horario getHorarioFromString(String dado, String separator) {
        Horario horario = null;
        // split() takes a regex, so a separator such as "|" must be passed escaped.
        String[] temp = dado.split(separator);

        // allows Horario with no episode information
        if ((temp.length > 2) && (ProgramacaoRepository.getCanalFromCodigo(temp[0]) != null)) {
            horario = new Horario();
            horario.canal = temp[0];
            horario.data = temp[1];
            horario.hora = temp[2];
            if (temp.length > 3) {
                horario.duracao = temp[3];
            }
            if (temp.length > 4) {
                horario.episodio = temp[4];
            }
            if (temp.length > 5) {
                horario.nome_episodio = temp[5];
            }
            if (temp.length > 6) {
                horario.sinopse = temp[6];
            }
            // A field at index 7, when present, overrides the episode name taken from index 5.
            if (temp.length > 7) {
                horario.nome_episodio = temp[7];
            }
        }

        return horario;
    }

    /**
     * recebe a string episodio e devolve a string formatada do episodio.
     * @param  pepisodio string do dado episodio
     * @return formatacao do episodio
     */
    public static String getEpisodioFromString(String pepisodio) {
        String res = "";

        if (pepisodio == null) {
            res = "";
        } else {
            // Splits on a literal dot: "3.12" gives "Temporada 3 Episodio 12", "3" gives
            // "Temporada 3 ".
            String[] tokens = pepisodio.split("\\.");
            if ((tokens.length > 0) && (tokens[0].length() > 0)) {
                res = String.format("Temporada %s ", tokens[0]);
            }
            if ((tokens.length > 1) && (tokens[1].length() > 0)) {
                res += String.format("Episodio %s", tokens[1]);
            }
        }

        return res;
    }

    public Horario() {

    }

    /**
     * create a Horario based on channel and full data string.
     * @param codCanal programming channel code
     */
    public Horario(String codCanal, String data) {
        this.canal = codCanal;
        // The first 10 characters are the date, character 10 is skipped as a separator, and the
        // rest is the hour. Shorter input throws StringIndexOutOfBoundsException.
        this.data = data.substring(0, 10);
        this.hora = data.substring(11);
    }

    /**
     * create a Horario from a full Date.
     * @param codCanal programming channel code
     * @param data     date
     */
    public Horario(String codCanal, Date data) {
        this.canal = codCanal;
        this.data = MyDateUtils.getDateOnlyStrFromDate(data);
        this.hora = MyDateUtils.getHourOnlyStrFromDate(data);
    }

    /** getters. */
    public String getCanal() {
        return canal;
    }

    /**
     * setter.
     * @param canal sets this property the hour belongs to
     */
    public void setCanal(String canal) {
        this.canal = canal;
    }

    /** getters. */
    public String getDataRaw() {

        return data;
    }

    /** getters. */
    public String getData() {
        // timezone correction here
        if (GuiaTvApp.isUse_gmt_fix()) {

            return getFixedData();

        }

        return data;
    }

    /**
     * set duration in custom minutes.
     * @param pMinutes value in minutes
     */
    public void setDuration(long pMinutes) {

        this.numMinutes = pMinutes;

    }

    /**
     * get minutes from Hourly string (hh:mm) duracao variable.
     */
    public long getDuration() {

        long l = 0;

        // A positive value from setDuration() wins over the parsed duracao string.
        if (this.numMinutes > 0) {

            l = this.numMinutes;

        } else {

            try {

                // Strings shorter than 5 characters (e.g. "1:30") give 0.
                if ((this.duracao != "") && (this.duracao.length() > 4)) {

                    String[] tokens = this.duracao.split(":");

                    // "02:15" gives 2 * 60 + 15 = 135 minutes.
                    long lhora = Integer.parseInt(tokens[0]) * 60L;
                    long lminutos = Integer.parseInt(tokens[1]);

                    l = lhora + lminutos;

                }

            } catch (Exception e) {
                // malformed duration: keep 0
            }

        }

        return l;

    }

    /** getters. */
    public String getEpisodio() {
        return episodio;
    }

    /** getters. */
    public String getEpisodioGui() {
        // Built once and cached; episodio is assigned only in getHorarioFromString, so the cache
        // cannot go stale.
        if (this.episodioGui == null) {
            this.episodioGui = episodio;

            String[] tokens = episodio.split("\\.");
            // "2.5" gives "Temp 2 Ep 5" and ".5" gives "Ep 5". Without a dot the raw value is
            // kept.
            if (tokens.length > 1) {
                if ((tokens[0].length() > 0) && (tokens[1].length() > 0)) {
                    this.episodioGui = getTempEpString(tokens[0], tokens[1]);
                } else if ((tokens[0].length() == 0) && (tokens[1].length() > 0)) {
                    // second token is the episode number, first one is blank
                    this.episodioGui = getEpString(tokens[1]);

                } else {
                    this.episodioGui = getEpString(tokens[0]);
                }
            }
        }
        return this.episodioGui;
    }

    /**
     * return int array with episode and season as ints.
     * table[0] -> season number
     * table[1] -> episode number
     * @return episode and season as ints. table[0] -> season number table[1] ->
     *         episode number
     */
    public int[] getTemporadaEpisodioNumber() {
        // -1 means no season defined
        int[] ret = {-1, 0};

        try {

            if (episodio != null) {
                String[] tokens = episodio.split("\\.");

                // If the season parses but the episode does not, ret[0] stays set and ret[1] stays
                // 0.
                if (tokens.length > 1) {
                    ret[0] = Integer.parseInt(tokens[0]);
                    ret[1] = Integer.parseInt(tokens[1]);
                }
            }

        } catch (Exception e) {

            Log.i("Guia_TV_BR", "no episode data");

        }

        return ret;
    }

    private String getEpString(String episodio) {
        return String.format("Ep %s", episodio);
    }

    private String getTempEpString(String temporada, String episodio) {
        return String.format("Temp %s %s", temporada, getEpString(episodio));
    }

    /**
     * format information this episode.
     * @return formatted episode string.
     */
    private String getGuiSimple() {

        int[] temporadaEpisodioNumber = getTemporadaEpisodioNumber();

        // Season 2, episode 5 gives "(T02E05)"; no season gives "".
        return temporadaEpisodioNumber[0] >= 0 ? String.format(SEASON_EPISODE_STR, temporadaEpisodioNumber[0], temporadaEpisodioNumber[1]) : "";

    }

    /** getters. */
    public String getNomeEpisodio() {
        return nome_episodio;
    }

    /**
     * get season and episode plus episode name.
     */
    public String getFullNomeEpisodio() {
        String nomeEpisodio = getNomeEpisodio();
        String episodioResume = getGuiSimple();
        // trim() drops the space left over when the season code or the name is empty.
        return String.format("%s %s", episodioResume, nomeEpisodio).trim();
    }

    /** getters. */
    public String getSinopse() {
        return sinopse;
    }

    /**
     * get fulldate of this Horario item.
     * @return full date with date + hour
     */
    public Date getFullDate() {

        // Uses the corrected date and hour when the GMT fix is on.
        return MyDateUtils.getFullDateFromStr(String.format("%s %s", getData(), getHora()));

    }

    /**
     * setter.
     * @param data set horario date
     */
    public void setData(String data) {

        this.data = data;

    }

    /** getters. */
    public String getHoraRaw() {
        return hora;
    }

    /** getters. */
    public String getHora() {
        // timezone correction here
        if (GuiaTvApp.isUse_gmt_fix()) {

            return getFixedHora();

        }

        return hora;
    }

    /**
     * get a fixed version of the program's date and hour correct it with cellphone
     * configuration (gmt + dst).
     * @return Date object with fixed date and hour, correct to cellphone
     *         preferences.
     */
    private Date getFixedDate() {

        // Reads the raw fields; calling getData()/getHora() here would recurse back into this
        // method.
        Date tempDate = MyDateUtils.getFullDateFromStr(String.format("%s %s", data, hora));
        // Official -3 and phone 0 give gmtDiff -3, so 3 hours are added: 20:00 becomes 23:00.
        // While the server's offset is unknown (-30) nothing is shifted.
        int gmtDiff = GuiaTvApp.getOficial_gmt() == -30 ? 0 : GuiaTvApp.getOficial_gmt() - GuiaTvApp.getCellphone_gmt();
        long time = tempDate.getTime() - (hourMultiplier * gmtDiff);

        tempDate.setTime(time);

        return tempDate;

    }

    /**
     * get a fixed version of the program's date on string format correct it with
     * cellphone configuration (gmt + dst).
     * @return date string from a object with fixed date and hour.
     */
    private String getFixedData() {

        return MyDateUtils.getDateOnlyStrFromDate(getFixedDate());

    }

    /**
     * get a fixed version of the program's hour on string format correct it with
     * cellphone configuration (gmt + dst).
     * @return hour string from a object with fixed date and hour.
     */
    private String getFixedHora() {

        return MyDateUtils.getHourOnlyStrFromDate(getFixedDate());

    }

    /**
     * setter.
     * @param hora set horario hour
     */
    public void setHora(String hora) {

        this.hora = hora;

    }

    @Override
    public String toString() {
        // Prints the raw, uncorrected date and hour.
        return String.format("%s %s %s", canal, data, hora);
    }

    public boolean isValid() {
        // Checks only the date part; the hour is not validated.
        return MyDateUtils.isValidWCache(data);
    }

}
