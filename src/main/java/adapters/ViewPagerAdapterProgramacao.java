/*
 * Drives a ViewPager of daily schedules. The page dates come from MyDateUtils.getListOfDates
 * starting today with 15, and each page is a ProgramacaoFragment for the current channel and its
 * date. getItem registers each new fragment. setCanal walks the registered ones to switch channel
 * in place, and destroyItem drops them.
 */
package adapters;

import activities.ProgramacaoFragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.SparseArray;
import android.view.ViewGroup;

import containers.Canal;

import java.util.ArrayList;
import java.util.Date;

import utils.MyDateUtils;

public class ViewPagerAdapterProgramacao  extends GtvbrViewPagerAdapter<ProgramacaoFragment>{


    public static final String DATE_STR = "data";
    public static final String HOUR_STR = "hora";
    /**
     * Position-to-fragment map filled by getItem and cleared per position in destroyItem.
     */
    SparseArray<ProgramacaoFragment> registeredFragments = new SparseArray<>();
    protected ArrayList<Date> titles = null;
    private Canal mCanal;



    public ViewPagerAdapterProgramacao(FragmentManager fm, Context context) {
        super(fm);
        titles = MyDateUtils.getListOfDates(MyDateUtils.getHoje(), 15);
    }

    /**
     * Fragments built later get the new channel through getItem. Fragments already registered are
     * retargeted here, each keeping its own date and position.
     */
    public void setCanal(Canal canal) {
        mCanal = canal;
        for (int i=0; i < getCount(); i++) {
            ProgramacaoFragment pf = registeredFragments.get(i);
            if (pf != null) {
                Date d = pf.getDate();
                int pos = pf.getPosition();
                pf.setCanal(canal, d, pos);
            }

        }

    }

    @Override
    public Fragment getItem(int position) {
        ProgramacaoFragment fragRet = ProgramacaoFragment.newInstance(mCanal, titles.get( position), position);
        registeredFragments.put(position, fragRet);
        return fragRet;

    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public String getPageTitle(int position) {
        // The tab shows only the date part of the page's Date, formatted by MyDateUtils.
        return MyDateUtils.getDateOnlyDisplayDateFromDate(titles.get(position));
    }


    public Date getTitleAsDate(int position) {
        return titles.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Delete reference to fragment
        registeredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    public ProgramacaoFragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }

}
