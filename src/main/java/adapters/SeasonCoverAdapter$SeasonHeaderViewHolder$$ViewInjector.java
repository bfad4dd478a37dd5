/*
 * Binds a season header holder's title, cover image, seen button and progress bar by id. All four
 * views are required, and each is cast to its field's type. reset clears them all.
 */
package adapters;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import customviews.CheckableImageButton;
import customviews.FontTextView;
import customviews.GtvbrImageView;

import valviro.com.R;

public class SeasonCoverAdapter$SeasonHeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SeasonCoverAdapter.SeasonHeaderViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.coverImage, "field 'screen'");
    target.screen = (GtvbrImageView) view;
    // Here seenButton is required, unlike in the episode row holder, where it is optional.
    view = finder.findRequiredView(source, R.id.seenButton, "field 'seen'");
    target.seen = (CheckableImageButton) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
  }

  public static void reset(SeasonCoverAdapter.SeasonHeaderViewHolder target) {
    target.title = null;
    target.screen = null;
    target.seen = null;
    target.progressBar = null;
  }
}
