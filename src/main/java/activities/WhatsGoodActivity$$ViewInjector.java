/*
 * Binds WhatsGoodActivity's views for ButterKnife, first calling the BaseActivity binder so
 * inherited fields are filled too. The spinner is required, so lookup fails without it; the empty
 * view, pager, tab strip and progress bar are optional and stay null when the layout lacks them.
 * The activity relies on that null pager to pick the two-pane layout. reset clears the inherited
 * fields first and then these five.
 */
package activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import baseclasses.BaseActivity$$ViewInjector;

import butterknife.ButterKnife;

import customviews.SlidingTabLayout;

import valviro.com.R;

public class WhatsGoodActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final activities.WhatsGoodActivity target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = (Spinner) view;
    view = finder.findOptionalView(source, R.id.emptyView);
    target.emptyView = (TextView) view;
    view = finder.findOptionalView(source, R.id.viewpager);
    target.mViewPager = (ViewPager) view;
    view = finder.findOptionalView(source, R.id.indicator);
    target.slidingTabLayout = (SlidingTabLayout) view;
    view = finder.findOptionalView(source, R.id.progressBar);
    target.progressBar = (ProgressBar) view;
  }

  public static void reset(activities.WhatsGoodActivity target) {
    BaseActivity$$ViewInjector.reset(target);

    target.spinner = null;
    target.emptyView = null;
    target.mViewPager = null;
    target.slidingTabLayout = null;
    target.progressBar = null;
  }
}
