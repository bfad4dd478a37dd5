/*
 * Drives a ViewPager of channel-category tabs, with one CanaisFragment per title. Titles start as
 * a single placeholder page until setTitle replaces them. When instantiateItem first builds a
 * page, it hands that fragment the filter, widget, sort and channel-filter values stored by the
 * setters, plus the category at the same index of ProgramacaoRepository.getTiposCanais(). A
 * fragment stays in registeredFragments from instantiation until destroyItem. That lets
 * getListView, getRegisteredFragment and notifyChildrenFragmentsDataSetChanged reach the pages
 * that are currently alive.
 */
package adapters;

import activities.CanaisFragment;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import utils.ProgramacaoRepository;

public class ViewPagerAdapterCanais extends FragmentPagerAdapter {
    /**
     * One placeholder title, so getCount reports a single page before setTitle is called.
     */
    private String[] titles = {"Carregando"};
    /**
     * Maps a page position to its configured fragment. Entries are added in instantiateItem and
     * removed in destroyItem.
     */
    SparseArray<CanaisFragment> registeredFragments = new SparseArray<CanaisFragment>();
    private boolean forFilter = false;
    private boolean forWidgetConfiguration = false;
    private int miSortOrder = 0;
    private int miFilterChannels = 0;

    public ViewPagerAdapterCanais(FragmentManager fm, Context context) {
        super(fm);
    }

    public void setForFilter(boolean forFilter) {
        this.forFilter = forFilter;
    }

    public void setForWidgetConfiguration(boolean forWidgetConfiguration) {
        this.forWidgetConfiguration = forWidgetConfiguration;
    }

    /**
     * Copies the list into a new array, so getCount and getPageTitle follow this list from now on.
     * The caller must still notify the pager of the change.
     */
    public void setTitle(List<String> listtitles) {
        titles = new String[listtitles.size()];
        for (int i=0; i < titles.length; i++) {
            titles[i] = listtitles.get(i);
        }

    }

    public void setSortOrder(int sortOrder) {
        miSortOrder = sortOrder;
    }

    public void setFilterChannels(int filterChannels) {
        miFilterChannels = filterChannels;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * Returns null when no fragment is registered for the position, or when reading its list view
     * throws.
     */
    public ListView getListView(int position) {
        try {
            CanaisFragment cf = registeredFragments.get(position);
            if (cf != null) {
                return cf.getListView();
            }
        } catch (Exception e) {
            // Não deve chegar aqui.
        }
        return null;
    }

    /**
     * The View-based update hooks and the state methods are overridden as empty. saveState returns
     * null, so this adapter stores no pager state.
     */
    @Override
    public void finishUpdate(View view) {

    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View view) {

    }

    /**
     * Returns an unconfigured fragment. instantiateItem applies the category and settings once the
     * superclass has placed it.
     */
    @Override
    public Fragment getItem(int position) {
        return new CanaisFragment();
    }

    /**
     * A registered fragment is returned as is, so setter changes made after it was built do not
     * reach it. Otherwise the superclass finds or creates the fragment, and it is configured with
     * the category at this position. The getTiposCanais() list therefore needs an entry for every
     * page index.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (registeredFragments.get(position) != null) {
            return registeredFragments.get(position);
        } else {
            CanaisFragment fragment = (CanaisFragment) super.instantiateItem(container, position);
            if (fragment != null) {
                String categoria = ProgramacaoRepository.getTiposCanais().get(position);
                fragment.setForFilter(forFilter, forWidgetConfiguration);
                fragment.setSortOrder(miSortOrder);
                fragment.setFilterChannels(miFilterChannels);
                fragment.setCategory(categoria, position);
                registeredFragments.put(position, fragment);
            }
            return fragment;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Delete reference to fragment
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public CanaisFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

    /**
     * Only fragments still registered are refreshed. Pages that were destroyed pick up new data
     * when they are instantiated again.
     */
    public void notifyChildrenFragmentsDataSetChanged() {
        for (int i = 0; i < registeredFragments.size(); i++) {
            CanaisFragment cf = registeredFragments.valueAt(i);
            cf.updateDataset();
        }

    }

}
