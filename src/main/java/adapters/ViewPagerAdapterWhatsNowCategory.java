/*
 * Drives a ViewPager of category lists for a given time. setTitle supplies the category array, and
 * instantiateItem gives each WhatsNowCategoryListFragment the category at its position. Tab titles
 * come from Constantes.categoriasProgramacaoGui at the same index, not from the array passed to
 * setTitle. registeredFragments tracks placed pages until destroyItem, for getListView and
 * getRegisteredFragment.
 */
package adapters;

import activities.WhatsNowCategoryListFragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ListView;

import utils.Constantes;

public class ViewPagerAdapterWhatsNowCategory extends
        FragmentPagerAdapter {


    public static final String DATE_STR = "data";
    public static final String HOUR_STR = "hora";
    SparseArray<WhatsNowCategoryListFragment> registeredFragments = new SparseArray<WhatsNowCategoryListFragment>();
    /**
     * Null until setTitle is called. getCount and instantiateItem index this array, so it must be
     * set before the pager asks for pages.
     */
    protected String[] titles = null;
    private String mDate = "";
    private String mHora = "";


    public ViewPagerAdapterWhatsNowCategory(FragmentManager fm, Context context) {
        super(fm);

    }

    public void setTitle(String[] pCategorias) {
        titles =  pCategorias ;
    }

    public void setDate(String sDate, String sHour) {
        mDate = sDate;
        mHora = sHour;
    }

    @Override
    public Fragment getItem(int position) {
        return new WhatsNowCategoryListFragment();

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The category is reapplied every time the superclass returns a fragment, whether that
        // fragment is new or reused.
        WhatsNowCategoryListFragment fragRet = (WhatsNowCategoryListFragment) super.instantiateItem(container, position);

        if (fragRet != null) {
            fragRet.setCategory(titles[position], position);
        }
        registeredFragments.put(position, fragRet);


        return fragRet;

    }


    public ListView getListView(int position) {
        WhatsNowCategoryListFragment frag = getRegisteredFragment(position);
        // Returns a list only once the fragment is registered, marked initialized and has its
        // activity created. Otherwise it returns null.
        return frag != null && frag.isInitialized() && frag.isActivityCreated()?frag.getListView():null;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes the constant label array by position, so that array needs at least as many
        // entries as titles.
        return Constantes.categoriasProgramacaoGui[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Delete reference to fragment
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public WhatsNowCategoryListFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

}
