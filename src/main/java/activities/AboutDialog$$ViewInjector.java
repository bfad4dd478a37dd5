/*
 * Looks up the two text views of the about layout and stores them in AboutDialog's fields, and
 * reset sets them back to null. findRequiredView throws when either id is missing, so both views
 * must be in the layout.
 */
package activities;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import valviro.com.R;

/**
 * View injector for {@link AboutDialog}.
 */
public class AboutDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AboutDialog target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.aboutAppName, "field 'appNameView'");
    target.appNameView = (TextView) view;
    view = finder.findRequiredView(source, R.id.aboutVersion, "field 'versionView'");
    target.versionView = (TextView) view;
  }

  public static void reset(AboutDialog target) {
    target.appNameView = null;
    target.versionView = null;
  }
}
