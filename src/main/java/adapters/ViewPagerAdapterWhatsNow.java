/*
 * Drives a ViewPager of time slots. The constructor asks MyDateUtils for the slot dates at the
 * given step, turns them into hour strings, and builds the tab labels: on a tablet each label is a
 * range to the next slot, otherwise it is the hour plus an offset. Each time instantiateItem
 * places a page, it pushes the page's hour, date, tablet flag, downloader, listener, sort order
 * and channel filter into the WhatsNowListFragment and then calls updateDate. The listener and
 * downloader should therefore be set before pages are placed. registeredFragments holds the placed
 * pages until destroyItem, for getListView and getRegisteredFragment.
 */
package adapters;

import activities.WhatsNowListFragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ListView;

import valviro.com.GuiaTvApp;

import interfaces.WhatsNowDownloaderInterface;
import interfaces.WhatsNowItemSelectedInterface;

import java.util.ArrayList;
import java.util.Date;

import utils.MyDateUtils;

public class ViewPagerAdapterWhatsNow extends FragmentPagerAdapter {


    public static final String DATE_STR = "data";
    public static final String HOUR_STR = "hora";
    private SparseArray<WhatsNowListFragment> registeredFragments = new SparseArray<WhatsNowListFragment>();
    protected ArrayList<String> titles = new ArrayList<String>();
    protected ArrayList<String> titlesLabels = new ArrayList<String>();
    protected ArrayList<Date> titlesDates = new ArrayList<Date>();
    /**
     * Null until the matching setter is called. A fragment receives whatever value is current when
     * its page is instantiated.
     */
    private WhatsNowItemSelectedInterface listener = null;
    private WhatsNowDownloaderInterface mDownloader = null;
    private boolean isForTablet = false;
    protected boolean sortByName = true;
    protected int iFilterChannels = 0;


    public ViewPagerAdapterWhatsNow(FragmentManager fm, Context context, boolean isForTablet, int step, boolean sortByName, int filterChannels, GuiaTvApp mainApp) {
        super(fm);

        this.isForTablet = isForTablet;
        this.sortByName = sortByName;
        this.iFilterChannels = filterChannels;

        titlesDates = MyDateUtils.getListOfHours(step, mainApp);
        // Stays empty for the first slot, so only later slots carry an offset.
        String complemento = "";

        for (int j =0; j < titlesDates.size(); j++) {
            titles.add(MyDateUtils.getFullHourOnlyStrFromDate(titlesDates.get(j)));
        }

        // Example with step 2 and hour strings A, B, C: the phone labels are A, B (+2h) and C
        // (+4h), and the tablet labels are A - B, B - C and C - ....
        for (int i=0; i< titlesDates.size(); i++) {

            if (i!=0) {
                complemento = String.format(" (+%dh)",i*step);
            }
            if (isForTablet) {
                if (i+1 < titles.size()) {
                    titlesLabels.add(String.format("%s - %s",titles.get(i), titles.get(i+1)));
                } else {
                    titlesLabels.add(String.format("%s - ...",titles.get(i)));
                }
            } else {
                titlesLabels.add(String.format("%s%s",titles.get(i), complemento));
            }


        }

    }

    public void setWhatsNowItemSelectedListener(WhatsNowItemSelectedInterface pListener) {
        listener = pListener;
    }

    public void setWhatsNowDownloader(WhatsNowDownloaderInterface pDownloader) {
        mDownloader = pDownloader;
    }

    @Override
    public Fragment getItem(int position) {
        return new WhatsNowListFragment();

    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass returns the existing fragment for this position or creates one through
        // getItem. Either way, every setting below is applied again and the fragment is marked
        // initialized before updateDate runs.
        WhatsNowListFragment fragRet = (WhatsNowListFragment) super.instantiateItem(container, position);
        if (fragRet != null) {


            fragRet.setPage(position);
            fragRet.setHour(titles.get(position));
            fragRet.setDate(getDateForPage(position));
            fragRet.setIsForTablet(isForTablet);
            fragRet.setDownlaoder(mDownloader);
            fragRet.setItemSelectedInterface(listener);
            fragRet.setOrderByName(sortByName);
            fragRet.setFilterChannels(iFilterChannels);
            fragRet.setInitialized(true);
            fragRet.updateDate();

        }
        registeredFragments.put(position, fragRet);


        return fragRet;

    }

    /**
     * Returns the adapter's own lists, not copies, so changes made by callers also change the
     * pages and titles.
     */
    public ArrayList<Date> getDatesFromPages() {
        return titlesDates;
    }

    public ArrayList<String> getHoursFromPages() {
        return titles;
    }

    /**
     * Returns an empty string for a page past the end of the date list.
     */
    public String getDateForPage(int pagina) {
        return pagina< titlesDates.size()? MyDateUtils.getDateOnlyStrFromDate(titlesDates.get(pagina)):"";
    }

    public String getHourForPage(int position) {
        return position < titles.size()? titles.get(position) :"";
    }

    public ListView getListView(int position) {
        WhatsNowListFragment wnlf = getRegisteredFragment(position);
        return wnlf != null?wnlf.getListView():null;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public String getPageTitle(int position) {
        return position<titlesLabels.size()?titlesLabels.get( position):"";
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Delete reference to fragment
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public WhatsNowListFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

}
