/*
 * Binds the views of FavoritosActivity. It first runs BaseActivity's injector, then finds the
 * required viewpager, indicator and spinner views in source and casts them to ViewPager,
 * SlidingTabLayout and Spinner.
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
 * View injector for {@link FavoritosActivity} and its subclasses.
 */
public class FavoritosActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FavoritosActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
    target.mViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (SlidingTabLayout) view;
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = (Spinner) view;
  }

  public static void reset(FavoritosActivity target) {
    // Mirrors inject: base class fields are reset first, then the three fields of this class are
    // set to null.
    BaseActivity$$ViewInjector.reset(target);

    target.mViewPager = null;
    target.indicator = null;
    target.spinner = null;
  }
}
