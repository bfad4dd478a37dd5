/*
 * Binds and clears CanaisActivity's view fields for ButterKnife. inject first runs the
 * BaseActivity binding, then looks up the view pager and tab indicator as optional views, which
 * stay null in layouts without them; reset clears both in the same order.
 */
package activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import baseclasses.BaseActivity$$ViewInjector;

import butterknife.ButterKnife;

import customviews.SlidingTabLayout;

import valviro.com.R;

public class CanaisActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, CanaisActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);
    View view;
    view = finder.findOptionalView(source, R.id.viewpager);
    target.mViewPager = (ViewPager) view;
    view = finder.findOptionalView(source, R.id.indicator);
    target.indicator = (SlidingTabLayout) view;
  }

  public static void reset(CanaisActivity target) {
    BaseActivity$$ViewInjector.reset(target);
    target.mViewPager = null;
    target.indicator = null;
  }
}
