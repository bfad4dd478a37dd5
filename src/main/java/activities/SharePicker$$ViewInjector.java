/*
 * Assigns the list view of the dialog content to SharePicker.mListView during inject, and clears
 * it in reset, which SharePicker calls from onDestroyView.
 */
package activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import valviro.com.R;

/**
 * Binds the dialog's list of share options for ButterKnife.
 */
public class SharePicker$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SharePicker target, Object source) {
    View view;
    // Throws if the layout has no listView.
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = (ListView) view;
  }

  public static void reset(SharePicker target) {
    target.mListView = null;
  }
}
