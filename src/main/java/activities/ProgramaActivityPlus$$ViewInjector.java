/*
 * Binds the program screen's views into its fields after the base activity's own bindings. The
 * pager and seasons container are looked up as optional and may stay null, while the progress bar
 * lookup is required; reset clears the same fields after resetting the base ones.
 */
package activities;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ProgressBar;

import baseclasses.BaseActivity$$ViewInjector;

import butterknife.ButterKnife;

import valviro.com.R;

public class ProgramaActivityPlus$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final activities.ProgramaActivityPlus target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findOptionalView(source, R.id.viewpager);
    target.m_pager = (ViewPager) view;
    view = finder.findOptionalView(source, R.id.seasonsView);
    target.seasonsView = view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
  }

  public static void reset(activities.ProgramaActivityPlus target) {
    BaseActivity$$ViewInjector.reset(target);
    target.m_pager = null;
    target.seasonsView = null;
    target.progressBar = null;
  }
}
