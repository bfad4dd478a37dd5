/*
 * Sets the fragment's gridView from the view with id R.id.gridView in source, which must be
 * present for inject to succeed, and reset sets it back to null.
 */
package activities;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import valviro.com.R;

public class WhatsGoodListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, WhatsGoodListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = (GridView) view;
  }

  public static void reset(WhatsGoodListFragment target) {
    target.gridView = null;
  }
}
