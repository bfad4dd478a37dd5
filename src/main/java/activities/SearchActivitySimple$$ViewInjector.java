/*
 * Binds SearchActivitySimple's views, first running BaseActivity's injector for inherited fields
 * and then looking up the required progress bar; reset clears both in the same order.
 */
package activities;

import android.view.View;
import android.widget.ProgressBar;

import baseclasses.BaseActivity$$ViewInjector;

import butterknife.ButterKnife;

import valviro.com.R;

public class SearchActivitySimple$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final activities.SearchActivitySimple target, Object source) {
    BaseActivity$$ViewInjector.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
  }

  public static void reset(activities.SearchActivitySimple target) {
    BaseActivity$$ViewInjector.reset(target);

    target.progressBar = null;
  }
}
