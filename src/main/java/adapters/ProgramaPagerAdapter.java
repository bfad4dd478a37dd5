/*
 * Supplies three fixed pages for one program: ProgramaDescFragment, HorariosFragment and
 * FeedListFragment, titled by the matching entries of titles.
 */
package adapters;

import activities.FeedListFragment;
import activities.HorariosFragment;
import activities.ProgramaDescFragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ProgramaPagerAdapter extends FragmentPagerAdapter {
	private final String[] titles = { "Sinopse", "Horários", "Social"};
 
	public ProgramaPagerAdapter(FragmentManager fm) {
		super(fm);
	}
 
	/**
	 * Creates a fresh fragment per call; any position past 1 gives the feed, so getCount must stay
	 * in step with this chain.
	 */
	@Override
	public Fragment getItem(int position) {
		return position == 0? new ProgramaDescFragment():
                position == 1? new HorariosFragment():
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
