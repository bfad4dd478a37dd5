/*
 * Looks up the required view with id listView in source and stores it in
 * EpisodeFragment.horariosListView; reset sets the field back to null when the view is destroyed.
 */
package activities;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import valviro.com.R;

/**
 * View injector for {@link EpisodeFragment} and its subclasses.
 */
public class EpisodeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final EpisodeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listView, "field 'horariosListView'");
    target.horariosListView = (ListView) view;
  }

  public static void reset(EpisodeFragment target) {
    target.horariosListView = null;
  }
}
