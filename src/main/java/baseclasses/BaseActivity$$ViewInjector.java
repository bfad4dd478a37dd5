/*
 * Looks up the drawer layout and its side list in BaseActivity's content view and casts each to
 * its type. reset sets both fields back to null.
 */
package baseclasses;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import valviro.com.R;

/**
 * Binds the drawer views. Both are optional: layouts without a drawer leave them null.
 */
public class BaseActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final baseclasses.BaseActivity target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.drawer_layout);
    // findOptionalView gives null for a missing id, and the cast passes null through, so a layout
    // without a drawer does not throw here.
    target.mDrawerLayout = (DrawerLayout) view;
    view = finder.findOptionalView(source, R.id.left_drawer);
    target.mDrawerList = (ListView) view;
  }

  public static void reset(baseclasses.BaseActivity target) {
    target.mDrawerLayout = null;
    target.mDrawerList = null;
  }
}
