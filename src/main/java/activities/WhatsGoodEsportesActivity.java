package activities;

/**
 * Same as its immediate parent, but always shows the sports
 * tipo whats good and has its own name
 */
public class WhatsGoodEsportesActivity extends WhatsGoodActivity
    implements CanaisFragment.OnCategorySelectedListener
{
    /**
     * Ignores the spinner choice; every load here uses "esporte".
     */
    @Override protected String getTipoWhatsGood() {
        return "esporte";
    }
    @Override protected String getMyName() {
        return "Esportes em Destaque";
    }

}
