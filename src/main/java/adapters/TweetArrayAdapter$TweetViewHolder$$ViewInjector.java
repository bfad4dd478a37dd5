/*
 * Binds the five child views of a tweet row to a TweetArrayAdapter.TweetViewHolder by resource id,
 * and clears those bindings again.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import customviews.FontTextView;

import valviro.com.R;

public class TweetArrayAdapter$TweetViewHolder$$ViewInjector {
  /**
   * Each lookup uses ButterKnife's findRequiredView, which fails with the given field description
   * if the id is absent from source. Each cast assumes the layout uses a FontTextView or ImageView
   * for that id.
   */
  public static void inject(ButterKnife.Finder finder, final TweetArrayAdapter.TweetViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.screen_name, "field 'screenname'");
    target.screenname = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.message, "field 'message'");
    target.message = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.time, "field 'tempo'");
    target.tempo = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.avatar, "field 'image'");
    target.image = (ImageView) view;
  }

  /**
   * Sets all five bound fields back to null. After this, the holder keeps no references to the
   * row's views.
   */
  public static void reset(TweetArrayAdapter.TweetViewHolder target) {
    target.username = null;
    target.screenname = null;
    target.message = null;
    target.tempo = null;
    target.image = null;
  }
}
