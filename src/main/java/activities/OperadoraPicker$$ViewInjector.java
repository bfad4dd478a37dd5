/*
 * Fills OperadoraPicker's view fields from the given source. The list view is required, so the
 * finder raises an error when it is missing. The no-internet text may be absent and is then left
 * null. reset clears both fields.
 */
package activities;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import valviro.com.R;

public class OperadoraPicker$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final OperadoraPicker target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = (ListView) view;
    view = finder.findOptionalView(source, R.id.noInternetText);
    target.noInternetBar = (TextView) view;
  }

  public static void reset(OperadoraPicker target) {
    target.mListView = null;
    target.noInternetBar = null;
  }
}
