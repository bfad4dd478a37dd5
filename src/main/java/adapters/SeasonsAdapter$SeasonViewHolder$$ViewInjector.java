/*
 * Binds a SeasonsAdapter cell holder's cover image, season label, progress bar and episode count
 * text by id. All four views are required. reset nulls them all so the holder releases the cell's
 * views.
 */
package adapters;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import customviews.FontTextView;
import customviews.GtvbrImageView;

import valviro.com.R;

public class SeasonsAdapter$SeasonViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SeasonsAdapter.SeasonViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.thumb, "field 'thumb'");
    target.thumb = (GtvbrImageView) view;
    view = finder.findRequiredView(source, R.id.season, "field 'season'");
    target.season = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.numEpisodes, "field 'numEpisodes'");
    target.numEpisodes = (FontTextView) view;
  }

  /**
   * Clears the same four fields that inject assigns.
   */
  public static void reset(SeasonsAdapter.SeasonViewHolder target) {
    target.thumb = null;
    target.season = null;
    target.progressBar = null;
    target.numEpisodes = null;
  }
}
