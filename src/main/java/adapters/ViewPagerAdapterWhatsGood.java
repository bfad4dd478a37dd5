/*
 * Supplies WhatsGoodListFragment pages built from the inherited titles and the type given at
 * construction. When a page is destroyed, its selection state is saved per position and passed
 * back into newInstance when that position is rebuilt.
 */
package adapters;

import activities.WhatsGoodListFragment;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

public class ViewPagerAdapterWhatsGood extends
        GtvbrViewPagerAdapter<WhatsGoodListFragment> {

    private String mWhatsGoodType;
    /**
     * Selection state by page position, written in destroyItem. It is null for a position that has
     * never been destroyed, and that null is what getItem then passes on.
     */
    private SparseArray<Parcelable> fragmentsListState = new SparseArray<Parcelable>();


    public ViewPagerAdapterWhatsGood(FragmentManager fm, Context context,
                                     String tipoWhatsGood) {
        super(fm);
        mWhatsGoodType = tipoWhatsGood;


    }

    @Override
    public Fragment getItem(int position) {
        WhatsGoodListFragment wglf = WhatsGoodListFragment.newInstance(position, titles[position], mWhatsGoodType, fragmentsListState.get(position));
        registeredFragments.put(position, wglf);
        return wglf;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Reads the fragment before the superclass destroys it, so its state can be captured while
        // it still exists.
        WhatsGoodListFragment item = registeredFragments.get(position);
        if (item != null) {
            fragmentsListState.put(position,item.getSelectState());
        }
        super.destroyItem(container,position,object);
    }



}
