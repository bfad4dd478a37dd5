/*
 * Binds the layout views of a WhatsNowViewHolderCell to its fields by resource id through
 * ButterKnife's Finder, and clears them again in reset. Each required lookup fails with the given
 * field description if the id is absent from source. The progress bar lookup yields null instead,
 * which is why the cell checks progressBar for null before using it.
 */
package containers;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import valviro.com.R;

public class WhatsNowViewHolderCell$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WhatsNowViewHolderCell target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hour, "field 'textHour'");
    target.textHour = (TextView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'text'");
    target.text = (TextView) view;
    view = finder.findRequiredView(source, R.id.episodio, "field 'textEpisodio'");
    target.textEpisodio = (TextView) view;
    view = finder.findRequiredView(source, R.id.details, "field 'textDetails'");
    target.textDetails = (TextView) view;
    view = finder.findRequiredView(source, R.id.imageViewStarRating, "field 'ratingStar'");
    target.ratingStar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rating_text, "field 'textRating'");
    target.textRating = (TextView) view;
    view = finder.findRequiredView(source, R.id.rating_text_t, "field 'textRatingTotal'");
    target.textRatingTotal = (TextView) view;
    view = finder.findOptionalView(source, R.id.progressBar);
    target.progressBar = (ProgressBar) view;
  }

  /**
   * Drops all view references so the target no longer holds the views. The cell must be injected
   * again before its fields are used.
   */
  public static void reset(WhatsNowViewHolderCell target) {
    target.textHour = null;
    target.text = null;
    target.textEpisodio = null;
    target.textDetails = null;
    target.ratingStar = null;
    target.textRating = null;
    target.textRatingTotal = null;
    target.progressBar = null;
  }
}
