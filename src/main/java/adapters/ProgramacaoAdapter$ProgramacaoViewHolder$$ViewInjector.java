/*
 * Binds every view field of a ProgramacaoAdapter row holder to the matching view in that row by
 * id, and clears those fields again. inject looks up each id inside source and casts the result to
 * the field's declared type, so a layout id whose view has a different class fails at the cast.
 * reset sets each field back to null so the holder stops referencing the row's views.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import customviews.FontTextView;

import valviro.com.R;

public class ProgramacaoAdapter$ProgramacaoViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProgramacaoAdapter.ProgramacaoViewHolder target, Object source) {
    View view;
    // findRequiredView gets the field description so that a missing id fails the injection with a
    // message naming the field, rather than leaving a null field behind.
    view = finder.findRequiredView(source, R.id.hourtext, "field 'textTime'");
    target.textTime = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.toptext, "field 'textTop'");
    target.textTop = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.type, "field 'textBottom'");
    target.textBottom = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.episodio, "field 'textEpisodio'");
    target.textEpisodio = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.nomeoriginal, "field 'textNomeEpisodio'");
    target.textNomeEpisodio = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.imageViewStarRating, "field 'ratingStar'");
    target.ratingStar = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rating_text, "field 'ratingText'");
    target.ratingText = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.rating_text_t, "field 'ratingTotalText'");
    target.ratingTotalText = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progress'");
    target.progress = (ProgressBar) view;
  }

  /**
   * reset clears the same nine fields that inject assigns.
   */
  public static void reset(ProgramacaoAdapter.ProgramacaoViewHolder target) {
    target.textTime = null;
    target.textTop = null;
    target.textBottom = null;
    target.textEpisodio = null;
    target.textNomeEpisodio = null;
    target.ratingStar = null;
    target.ratingText = null;
    target.ratingTotalText = null;
    target.progress = null;
  }
}
