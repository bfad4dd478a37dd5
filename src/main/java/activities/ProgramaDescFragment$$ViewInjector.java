/*
 * Binds the expandable list view from the inflated layout into ProgramaDescFragment and clears it
 * on reset; if the view is missing, findRequiredView fails and names the field.
 */
package activities;

import android.view.View;

import butterknife.ButterKnife;

import valviro.com.R;

public class ProgramaDescFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProgramaDescFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.expandableList, "field 'expandableListView'");
    target.expandableListView = (android.widget.ExpandableListView) view;
  }

  public static void reset(ProgramaDescFragment target) {
    target.expandableListView = null;
  }
}
