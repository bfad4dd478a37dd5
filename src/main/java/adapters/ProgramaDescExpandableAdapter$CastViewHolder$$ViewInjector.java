/*
 * Copies three views from a cast row into a CastViewHolder by resource id, and clears them again;
 * ButterKnife.inject in the holder's constructor leads to inject.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import customviews.FontTextView;

import valviro.com.R;

public class ProgramaDescExpandableAdapter$CastViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final adapters.ProgramaDescExpandableAdapter.CastViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageViewPicture, "field 'imageCast'");
    target.imageCast = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textViewNome, "field 'textNome'");
    target.textNome = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.textViewCharacter, "field 'textCharacter'");
    target.textCharacter = (FontTextView) view;
  }

  /**
   * Nulls every bound field so the holder keeps no references to the row's views.
   */
  public static void reset(adapters.ProgramaDescExpandableAdapter.CastViewHolder target) {
    target.imageCast = null;
    target.textNome = null;
    target.textCharacter = null;
  }
}
