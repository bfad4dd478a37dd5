package interfaces;

/**
 * Receives a selected item as channel, program and start time strings.
 */
public interface WhatsNowItemSelectedInterface {
    public void onWhatsNowSelected(String siglaCanalStr, String idProgramaStr, String startTimeStr);

    public int getNumHoras();

}
