/*
 * Binds the views of a CanalViewHolder from a row view through ButterKnife: inject looks up each
 * view by id and casts it into its field, and reset clears them all.
 */
package containers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import customviews.CheckableImageButton;

import valviro.com.R;

public class CanalViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, CanalViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.toptext, "field 'textHigh'");
    target.textHigh = (TextView) view;
    // These three lookups are optional and leave the field null when the id is absent, while icon
    // and textHigh are required and fail through the finder.
    view = finder.findOptionalView(source, R.id.middletext);
    target.textMid = (TextView) view;
    view = finder.findOptionalView(source, R.id.bottomtext);
    target.textLow = (TextView) view;
    view = finder.findOptionalView(source, R.id.checkBoxSelected);
    target.checkbox = (CheckableImageButton) view;
  }

  public static void reset(CanalViewHolder target) {
    target.icon = null;
    target.textHigh = null;
    target.textMid = null;
    target.textLow = null;
    target.checkbox = null;
  }
}
