/*
 * Binds an EpisodeSimpleHolder's fields to the views of an episode row by id. The seen button is
 * looked up as optional, while the number, title and on-air views are required. reset nulls all
 * four fields.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import customviews.CheckableImageButton;
import customviews.FontTextView;

import valviro.com.R;

public class SeasonCoverAdapter$EpisodeSimpleHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SeasonCoverAdapter.EpisodeSimpleHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.number, "field 'numeroEpisodio'");
    target.numeroEpisodio = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.episodio, "field 'episodio'");
    target.episodio = (FontTextView) view;
    // The optional lookup leaves seen null when the layout has no seenButton, which is why
    // SeasonCoverAdapter checks holder.seen for null.
    view = finder.findOptionalView(source, R.id.seenButton);
    target.seen = (CheckableImageButton) view;
    view = finder.findRequiredView(source, R.id.onairButton, "field 'onAir'");
    target.onAir = (ImageView) view;
  }

  public static void reset(SeasonCoverAdapter.EpisodeSimpleHolder target) {
    target.numeroEpisodio = null;
    target.episodio = null;
    target.seen = null;
    target.onAir = null;
  }
}
