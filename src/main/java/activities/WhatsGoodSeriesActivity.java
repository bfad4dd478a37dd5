/*
 * Supplies the "series" type and this screen's title to the WhatsGoodActivity base.
 */
package activities;

public class WhatsGoodSeriesActivity extends WhatsGoodActivity implements CanaisFragment.OnCategorySelectedListener{

	@Override
	protected String getTipoWhatsGood() {
		return "series";
	}

	@Override
	protected String getMyName() {
		return "Séries em Destaque";
	}
}
