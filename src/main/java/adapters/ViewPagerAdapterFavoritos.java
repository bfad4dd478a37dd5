/*
 * Supplies each page of a GtvbrViewPagerAdapter with a FavoritosFragment built from the favorites
 * type fixed at construction and the page position.
 */
package adapters;

import activities.FavoritosFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class ViewPagerAdapterFavoritos extends GtvbrViewPagerAdapter<FavoritosFragment> {

    private String favoritosType;

    public ViewPagerAdapterFavoritos(FragmentManager fm, String favoritosType) {
        super(fm);
        this.favoritosType = favoritosType;
    }

    @Override
    public Fragment getItem(int position) {

        return FavoritosFragment.newInstance(favoritosType, position);

    }



}
