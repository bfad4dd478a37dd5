/*
 * Base pager adapter for fragment pages whose count and titles come from a string array. The array
 * starts with a single placeholder title and is replaced through setTitle. Subclasses supply the
 * fragments and can use the protected map of registered fragments; destroyItem drops a page's
 * entry, and clearAll empties the map. setListState stores a saved list state and selected page
 * for subclasses to read.
 */
package adapters;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import containers.Programa;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class GtvbrViewPagerAdapter<T extends Fragment> extends FragmentStatePagerAdapter  {
	   /**
	    * Maps page position to fragment; entries are removed here when a page is destroyed and all
	    * cleared by clearAll.
	    */
	   protected SparseArray<T> registeredFragments = new SparseArray<T>();
	   private HashMap<String, ArrayList<Programa>> mapaTipoProgramas = new HashMap<String, ArrayList<Programa>>();
	   private FragmentManager fragmentManager;
	   protected Parcelable mListState = null;
	   protected int selectedPage = 0;
	   
	   /**
	    * Gives the pager exactly one page until setTitle replaces the array; the ViewPager sees a
	    * new count only after notifyDataSetChanged.
	    */
	   protected String[] titles = new String[] { "Carregando" };
	   
		public void setTitle(String[] listtitles) {
		    this.titles = listtitles;

		}
	   public GtvbrViewPagerAdapter(FragmentManager fm) {
	       super(fm);
	       fragmentManager=fm;
	   }

	   @Override
	   public int getCount() {
	       return titles.length;
	   }

	   @Override
	   public CharSequence getPageTitle(int position) {
	       return titles[position];
	   }
	   
	   @Override
	   public abstract  Fragment getItem(int position);
	   
	   @Override
	   public void destroyItem(ViewGroup container, int position, Object object) {
	       // The entry is removed before the superclass destroys the fragment, so a lookup by this
	       // position no longer finds it.
	       registeredFragments.remove(position);
	       super.destroyItem(container, position, object);
	   }
	   

		/**
		 * Stores the values only; nothing in this class reads them back.
		 */
		public void setListState(Parcelable mListState, int selectedPage) {
			this.mListState = mListState;
			this.selectedPage = selectedPage;
		}

	    public void clearAll(){
	    	registeredFragments.clear();
	    }
}
