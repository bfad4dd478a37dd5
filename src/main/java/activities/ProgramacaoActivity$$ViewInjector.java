/*
 * Binds ProgramacaoActivity's views after injecting the base class's own views, and reset clears
 * both sets. The indicator and the view pager are required, so injection fails on a layout without
 * them. The name text, flipper and icon are optional and stay null when absent, which the activity
 * checks before use.
 */
package activities;

import android.view.View;
import android.widget.ViewFlipper;

import baseclasses.BaseActivity$$ViewInjector;

import butterknife.ButterKnife;

import valviro.com.R;

public class ProgramacaoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProgramacaoActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.nomecanal);
    target.mNomeCanalTextView = (android.widget.TextView) view;
    view = finder.findOptionalView(source, R.id.flipper);
    target.mFlipper = (ViewFlipper) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (customviews.SlidingTabLayout) view;
    view = finder.findOptionalView(source, R.id.icon);
    target.icon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = (android.support.v4.view.ViewPager) view;
  }

  /**
   * Base class views are cleared first, then this class's fields.
   */
  public static void reset(ProgramacaoActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    target.indicator = null;
    target.viewPager = null;
    target.icon = null;
    target.mNomeCanalTextView = null;
    target.mFlipper = null;
  }
}
