package interfaces;

/**
 * Receives a selected item as channel, date and hour strings.
 */
public interface WhatsNowItemSelectedInterface {
    public void onWhatsNowSelected(String canal, String data, String hora);

    public int getNumHoras();

}
