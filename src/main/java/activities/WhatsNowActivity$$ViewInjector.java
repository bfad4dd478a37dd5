/*
 * Runs the BaseActivity injector first, then binds the pager and tab strip fields of
 * WhatsNowActivity; both ids must be present in source. reset clears the base fields first and
 * then nulls these two.
 */
package activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import baseclasses.BaseActivity$$ViewInjector;

import butterknife.ButterKnife;

import customviews.SlidingTabLayout;

import valviro.com.R;

public class WhatsNowActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, WhatsNowActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.viewpager, "field 'm_pager'");
    target.m_pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (SlidingTabLayout) view;
  }

  public static void reset(WhatsNowActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    target.m_pager = null;
    target.indicator = null;
  }
}
