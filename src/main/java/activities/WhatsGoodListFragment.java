/*
 * Shows a grid of Programa items for one type and category, loaded through ProgramacaoRepository
 * and sorted by rank or by program name, as the host's sortByRank answers. newInstance puts
 * section number, name, type and a saved grid state into the arguments, and onCreateView copies
 * them into fields after binding the grid. onResume and setProgramas then call showList, which
 * fills the shared list, sorts it and attaches a new adapter. onPause keeps the grid's scroll
 * state so the next showList can restore it. A tapped cell opens ProgramaActivityPlus with its
 * item.
 */
package activities;

import adapters.WhatsGoodAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import containers.Programa;

import valviro.com.R;

import interfaces.BaseActivityInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utils.ProgramacaoRepository;

public class WhatsGoodListFragment extends Fragment implements AdapterView.OnItemClickListener{
	/**
	 * Bound in onCreateView and nulled by the injector's reset, so it is null before the view
	 * exists; every use checks for that.
	 */
	@InjectView(R.id.gridView) GridView gridView;
	/**
	 * The one list instance given to each adapter; it is cleared and refilled in place, never
	 * replaced.
	 */
	List<Programa> mProgramaList = new ArrayList<Programa>();
	/**
	 * Set by setProgramas so that showList empties the list and queries the repository again.
	 */
	private boolean dirty;
	private String mCategory;
	private int mCategoryPage;
	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_SECTION_NAME = "section_name";
	private static final String ARG_WHATSGOOD_TIPO = "whatsgood_tipo";
	private String mTipoWhatsGood;
	WhatsGoodAdapter mListAdapter;
	private TextView emptyView;
	private boolean isInitialized = false;
	/**
	 * Comes from the "lista_state" argument or from onPause, and showList reapplies it each time
	 * the grid is shown.
	 */
	public Parcelable mListState = null;
	/**
	 * Set in onAttach; showList calls its sortByRank whenever a category is set, so that needs the
	 * fragment attached.
	 */
	WhatsGoodFragmentInterface mBaseActivity = null;

	/**
	 * The arguments are only read back in onCreateView, so the fields stay unset until the view is
	 * created; the grid state goes under the literal key "lista_state".
	 */
	public static WhatsGoodListFragment newInstance(int sectionNumber, String sectionName,String tipoWhatsGood, Parcelable listState) {
		WhatsGoodListFragment fragment = new WhatsGoodListFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		args.putString(ARG_SECTION_NAME, sectionName);
		args.putString(ARG_WHATSGOOD_TIPO, tipoWhatsGood);
		args.putParcelable("lista_state", listState);
		fragment.setArguments(args);
		return fragment;

	}
	
	/**
	 * Index of the first visible cell, or 0 while no grid is bound.
	 */
	public int getSelectedPos(){
		if (gridView != null){
			return gridView.getFirstVisiblePosition();
		}else{
			return(0);
		}
	}

	public boolean isInitialized() {
		return isInitialized;
	}	

	public WhatsGoodListFragment() {
	}

	/**
	 * Switches an existing fragment to other content and shows it at once; with no grid yet, the
	 * list is still loaded and sorted and gets attached on a later showList.
	 */
	public void setProgramas(String tipoWhatsGood, int page, String catPage) {
		mCategoryPage = page;
		mCategory = catPage;
		mTipoWhatsGood = tipoWhatsGood;
		dirty = true;
		showList();
	}

	/**
	 * The cast makes a host without WhatsGoodFragmentInterface fail here with ClassCastException
	 * rather than later inside showList.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try
	    {
			mBaseActivity = (WhatsGoodFragmentInterface) activity;
	    }
		
	    catch (ClassCastException e)
	    {
	        throw new ClassCastException(activity.toString()
	                + " must implement BaseActivityInterface");
	    }
	}
	
	@Override
	public void onResume(){
		super.onResume();
		showList();
	}
	
	/**
	 * Does nothing but log while mCategory is null. Example: with dirty unset and 12 items already
	 * held, no repository call is made and the 12 are only re-sorted and rebound.
	 */
	protected void showList(){
		if (mCategory != null) {
			if (dirty) {
				mProgramaList.clear();
			}
			if (mProgramaList.size() == 0){
				// A null result leaves the list empty, so the next showList queries again.
				ArrayList<Programa> programasWhatsGood = ProgramacaoRepository.getProgramasWhatsGood(mTipoWhatsGood, mCategory);
				if (programasWhatsGood != null) {
					mProgramaList.addAll(programasWhatsGood);
				}
			}
			
			if (mProgramaList != null) {
				// The order is asked of the host on every display, so a changed choice applies
				// without reloading.
				if (mBaseActivity.sortByRank()) {
					Collections.sort(mProgramaList, Programa.comparatorSortByRank);
				} else {
					Collections.sort(mProgramaList, Programa.comparatorSorterByProgramName);
				}
			}
			
			if (getActivity() != null){
				// The flag is true only for the type "esporte"; with no activity the previous
				// adapter stays in mListAdapter.
				mListAdapter = new WhatsGoodAdapter(getActivity(), R.layout.cell_whatsgood, mProgramaList,"esporte".equals(mTipoWhatsGood));
			}
			
			if (emptyView != null) {
				emptyView.setVisibility(View.GONE);
			}
			
			if (gridView != null) {
				gridView.setVisibility(View.VISIBLE);
				gridView.setAdapter(mListAdapter);
				gridView.setOnItemClickListener(this);
				// The saved state is applied after the new adapter is set, on every display.
				if (mListState != null){
					gridView.onRestoreInstanceState(mListState);
				}
			}
		}
		Log.i("Guia_TV_BR","viewpageradapterwhatsgood (3): mostrei a lista");
	}
	
	/**
	 * Gives mListAdapter a first value over the current list before any showList; it is not
	 * attached to the grid here.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (mProgramaList != null) {
			mListAdapter = new WhatsGoodAdapter(getActivity(), R.layout.cell_whatsgood, mProgramaList, "esporte".equals(mTipoWhatsGood));
		}
	}
	

	/**
	 * Keeps the scroll state so the showList run from onResume brings the grid back to it.
	 */
	@Override
	public void onPause(){
		super.onPause();
		if (gridView != null){
			mListState  = gridView.onSaveInstanceState();
		}
	}
	
	/**
	 * Argument values overwrite any that setProgramas stored before the view existed;
	 * isInitialized then tells the host the view is built.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflar layout
		View v = inflater.inflate(R.layout.whatsgoodfragment_grid, container, false);
		ButterKnife.inject(this,v);

		// Obter argumentos
		Bundle arguments = getArguments();
		if (arguments != null) {
			mCategoryPage = arguments.getInt(ARG_SECTION_NUMBER);
			mCategory = arguments.getString(ARG_SECTION_NAME);
			mTipoWhatsGood = arguments.getString(ARG_WHATSGOOD_TIPO);
			mListState = arguments.getParcelable("lista_state");
		}
		isInitialized = true;
		return v;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is passed whole as the "programa_obj" extra, so Programa must be storable
			// in an Intent.
			Programa prog = (Programa)parent.getAdapter().getItem(position);
			if (position < 0)
				return;
			else {
				if (prog != null) {
					Intent intent = new Intent(getActivity(), ProgramaActivityPlus.class);
					intent.putExtra("programa_obj",prog);
					getActivity().startActivity(intent);
				}
		}
	}
	
	public void onEmptyClick(View v) {
	}
	
	/**
	 * Prefers the kept state and only snapshots the live grid when none exists; that snapshot is
	 * then returned until onPause replaces it.
	 */
	public Parcelable getSelectState(){
		if (mListState == null){
			if (gridView != null){
				mListState  = gridView.onSaveInstanceState();
			}
		}
		return(mListState);
	}
	public GridView getGridView(){
		return(gridView);
	}
	
	/**
	 * Host contract: sortByRank true gives rank order, false gives program-name order.
	 */
	public interface WhatsGoodFragmentInterface extends BaseActivityInterface {
		public boolean sortByRank();
	}
}
