/*
 * Pages through one season of a programme. Page 0 is a season cover and each following page is an
 * episode. The constructor loads that season's episode list from SeasonsRepository using the
 * programme's tvdb id and the season number. getCount, getPageTitle and getItem all read that list
 * with a shift of one for the cover. getItem records each fragment it creates in
 * registeredFragments, which getRegisteredFragment reads and clearAll empties.
 */
package adapters;

import activities.EpisodeFragment;
import activities.SeasonCoverFragment;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import containers.Programa;
import containers.entities.Episode;

import java.util.ArrayList;
import java.util.HashMap;

import utils.SeasonsRepository;

public class ViewPagerAdapterEpisodes extends
        FragmentStatePagerAdapter {

    @SuppressWarnings("unused")
    private String mWhatsGoodType;
    private SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    private HashMap<String, ArrayList<Programa>> mapaTipoProgramas = new HashMap<String, ArrayList<Programa>>();
    private Parcelable mListState = null;
    private int selectedPage = 0;
    protected String[] titles = {"Carregando"};

    private ArrayList<Episode> episodes;
    private FragmentManager fragmentManager;
    private Programa programa;
    private int seasonNumber;

    public ViewPagerAdapterEpisodes(FragmentManager fm, Context context, Programa pPrograma, int seasonNumber) {
        super(fm);
        fragmentManager = fm;
        // Fetches the entry for seasonNumber from the programme's season data and keeps its
        // episode list. The page count is fixed from this list.
        episodes = (ArrayList<Episode>) SeasonsRepository.getSeasonsData(pPrograma.getTvdb_id()).get(seasonNumber).getEpisodios();
        programa = pPrograma;
        this.seasonNumber = seasonNumber;

    }
    @Override
    public Fragment getItem(int position) {
        EpisodeFragment wglf;
        // The cover takes position 0, so episode pages pass position-1. For example, with 5
        // episodes there are 6 pages, and page 3 shows episode index 2.
        if(position == 0){
            wglf = SeasonCoverFragment.newInstance(programa, seasonNumber, position);
        }else{
            wglf = EpisodeFragment.newInstance(programa, seasonNumber, position-1);
        }
        if (position == selectedPage) {
        }
        registeredFragments.put(position, wglf);
        return wglf;
    }

    @Override
    public int getCount() {
        return episodes.size()+1;
    }

    @Override
    public String getPageTitle(int position) {
        // Page 0 is titled "Capa". Other pages use the episode's short display name, with the same
        // one-page shift.
        return position == 0?"Capa" :episodes.get(position-1).getGuiSimple();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container,position,object);
    }

    public EpisodeFragment getRegisteredFragment(int position) {
        return (EpisodeFragment) registeredFragments.get(position);
    }

    /**
     * Stores a list state and the index of the page to treat as selected.
     */
    public void setListState(Parcelable pListState, int pSelectedpage) {
        mListState = pListState;
        selectedPage = pSelectedpage;
    }

    /**
     * Drops the adapter's references only. The fragment manager still holds its own fragments.
     */
    public void clearAll() {
        registeredFragments.clear();

    }

}
