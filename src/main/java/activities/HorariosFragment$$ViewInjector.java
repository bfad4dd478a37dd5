/*
 * Assigns the expandable list found in HorariosFragment's inflated view to its expandableListView
 * field.
 */
package activities;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import valviro.com.R;

/**
 * findRequiredView fails when R.id.expandableList is missing from the inflated layout. reset
 * clears the field.
 */
public class HorariosFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final activities.HorariosFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.expandableList, "field 'expandableListView'");
    // If a view with that id has another type, this cast throws ClassCastException.
    target.expandableListView = (ExpandableListView) view;
  }

  public static void reset(activities.HorariosFragment target) {
    target.expandableListView = null;
  }
}
