/*
 * Binds FavoritosFragment's list and empty views from its inflated view. reset sets both back to
 * null, so the fragment holds no views after its view is destroyed.
 */
package activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import valviro.com.R;

public class FavoritosFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final activities.FavoritosFragment target, Object source) {
    View view;
    // findRequiredView throws if the layout has no R.id.listView; the empty view may be absent.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findOptionalView(source, R.id.empty);
    target.emptyView = view;
  }

  public static void reset(activities.FavoritosFragment target) {
    target.listView = null;
    target.emptyView = null;
  }
}
