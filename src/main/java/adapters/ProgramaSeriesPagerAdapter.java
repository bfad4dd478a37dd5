/*
 * Supplies four pages for a series, with SeasonsFragment added second. Only that page receives the
 * Programa passed to the constructor.
 */
package adapters;

import activities.FeedListFragment;
import activities.HorariosFragment;
import activities.ProgramaDescFragment;
import activities.SeasonsFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import containers.Programa;

public class ProgramaSeriesPagerAdapter extends FragmentPagerAdapter {
	private final String[] titles = { "Sinopse", "Temporadas", "Horários", "Social"};
    private Programa programa;

	public ProgramaSeriesPagerAdapter(FragmentManager fm, Programa programa) {
		super(fm);
        this.programa = programa;
	}
 
	/**
	 * Makes a new fragment per call; only SeasonsFragment gets the program, and any position past
	 * 2 gives the feed.
	 */
	@Override
	public Fragment getItem(int position) {
		return position == 0? new ProgramaDescFragment():
                position == 1? SeasonsFragment.newInstance(programa):
                position == 2? new HorariosFragment():
                new FeedListFragment();
	}
 
	@Override
	public int getCount() {
		return titles.length;
	}
 
	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}	
}
