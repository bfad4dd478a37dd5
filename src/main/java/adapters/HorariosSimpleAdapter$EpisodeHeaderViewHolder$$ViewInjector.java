/*
 * Binds the four header fields of an EpisodeHeaderViewHolder from a source view by resource id,
 * and clears them again. inject asks the finder for each required view and casts it to the field's
 * type; reset sets all four fields to null so the holder no longer refers to those views.
 */
package adapters;

import android.view.View;

import butterknife.ButterKnife;

import customviews.CheckableImageButton;
import customviews.FontTextView;
import customviews.GtvbrImageView;

import valviro.com.R;

public class HorariosSimpleAdapter$EpisodeHeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HorariosSimpleAdapter.EpisodeHeaderViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.descricao, "field 'description'");
    target.description = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.screen, "field 'screen'");
    target.screen = (GtvbrImageView) view;
    view = finder.findRequiredView(source, R.id.seenButton, "field 'seen'");
    target.seen = (CheckableImageButton) view;
  }

  public static void reset(HorariosSimpleAdapter.EpisodeHeaderViewHolder target) {
    target.title = null;
    target.description = null;
    target.screen = null;
    target.seen = null;
  }
}
