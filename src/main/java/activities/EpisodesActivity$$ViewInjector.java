/*
 * Binds the views of EpisodesActivity. It first runs BaseActivity's injector for the inherited
 * fields, then finds the required viewpager, indicator and spinner views in source and casts them
 * to ViewPager, SlidingTabLayout and Spinner.
 */
package activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Spinner;

import baseclasses.BaseActivity$$ViewInjector;

import butterknife.ButterKnife;

import customviews.SlidingTabLayout;

import valviro.com.R;

/**
 * View injector for {@link EpisodesActivity} and its subclasses.
 */
public class EpisodesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EpisodesActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'slidingTabLayout'");
    target.slidingTabLayout = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = (Spinner) view;
  }

  public static void reset(EpisodesActivity target) {
    // Undoes inject in the same order: base class fields first, then the three fields of this
    // class set to null.
    BaseActivity$$ViewInjector.reset(target);

    target.viewPager = null;
    target.slidingTabLayout = null;
    target.spinner = null;
  }
}
