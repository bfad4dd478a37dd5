/*
 * Finds the fan-art image in ImageScreen's content view and stores it in imageView, throwing when
 * the layout lacks it. reset sets the field back to null.
 */
package activities;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import valviro.com.R;

/**
 * View injector for {@link ImageScreen}.
 */
public class ImageScreen$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ImageScreen target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fanartImage, "field 'imageView'");
    target.imageView = (ImageView) view;
  }

  public static void reset(ImageScreen target) {
    target.imageView = null;
  }
}
