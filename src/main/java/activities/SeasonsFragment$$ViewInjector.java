/*
 * Binds SeasonsFragment's views for ButterKnife: inject looks up the required grid by id and
 * stores it in gridView, and reset sets that field back to null.
 */
package activities;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import valviro.com.R;

public class SeasonsFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final activities.SeasonsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = (GridView) view;
  }

  public static void reset(activities.SeasonsFragment target) {
    target.gridView = null;
  }
}
