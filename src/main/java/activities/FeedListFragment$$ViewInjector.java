/*
 * Fills FeedListFragment's list and empty-text fields from its inflated view. Both are required,
 * so inject throws when the layout lacks either id. reset sets both to null when the fragment's
 * view is destroyed.
 */
package activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valviro.com.R;

/**
 * View injector for {@link FeedListFragment}.
 */
public class FeedListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FeedListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = (ListView) view;
    view = finder.findRequiredView(source, R.id.empty, "field 'emptyView'");
    target.emptyView = (TextView) view;
  }

  public static void reset(FeedListFragment target) {
    target.listView = null;
    target.emptyView = null;
  }
}
