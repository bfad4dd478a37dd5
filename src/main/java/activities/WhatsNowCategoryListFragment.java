/*
 * Shows the programmes of one category that are on air over a run of hours, with one list section
 * per hour, and loads further hours on demand. The list is built only once setCategory has run and
 * the view exists. setSectionAdapter then rebuilds a SectionListAdapter from horasDisponiveis,
 * starting at the hour the host selects. prepareAndSetListAdapter takes each hour from
 * ProgramacaoRepository's cache or fetches it through AQuery, one request at a time, and
 * jsonCallbackArray filters, caches and hands on the result. setAdapterData appends the section
 * and manages the "more" footer, and a posted Runnable fetches a second hour when only one is
 * listed.
 */
package activities;

import adapters.SectionListAdapter;
import adapters.WhatsNowCategoryAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;

import containers.Canal;
import containers.Horario;
import containers.Programa;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import interfaces.BaseActivityInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;

import utils.GsonUtils;
import utils.MyDateUtils;
import utils.ProgramacaoRepository;
import utils.Utils;

public class WhatsNowCategoryListFragment extends ListFragment {
	
	/**
	 * Host contract: besides the BaseActivityInterface calls, the host supplies the sort order,
	 * the favourites-only flag and the selected date and hour that key every request.
	 */
	public interface WhatsNowCategoryInterface extends BaseActivityInterface {
		public int getSortOrder();
		public boolean getShowFavoritesOnly();
		public String getHour();
		public String getDate();
	}
	
	private String mCategory;
	private WhatsNowCategoryAdapter wna;
	private WhatsNowCategoryInterface wnci;
	
	private SectionListAdapter sectionAdapter;

	private AQuery aq;
	/**
	 * True while an AQuery request is in flight; prepareAndSetListAdapter starts no new request
	 * while it is set, and jsonCallbackArray clears it whatever the outcome.
	 */
	private boolean loadingData = false;
	private List<Canal> m_canais = null;

	/**
	 * Date-hour keys in display order, each a 10-character date, a separator and a two-character
	 * hour; its size is also compared with getMaxNumCategoryNextHours to decide whether the "more"
	 * footer is shown.
	 */
	private ArrayList<String> horasDisponiveis = new ArrayList<String>();
	private boolean isInitialized = false;
	
	/**
	 * Current footer row, or null before the first section is added; loadNextHour swaps it for a
	 * progress variant.
	 */
	private View footerView = null;
	
	public boolean isInitialized() {
		return isInitialized;
	}

	private boolean activityCreated = false;
	public Parcelable mListState = null;
	
	public boolean isActivityCreated() {
		return activityCreated;
	}
	
	private BaseActivityInterface mBaseActivity = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.listwhatsnowcategoryfragment, container, false);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	    savedInstanceState.putString("categoria_canais_escolhida", mCategory);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		activityCreated = false;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		getCanais();
		
		activityCreated  = true;
		
		aq = new AQuery(getActivity());
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Rebuilds from scratch on every resume; it does nothing until setCategory has also run.
		setSectionAdapter();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// Both casts must succeed, so the host has to implement WhatsNowCategoryInterface; a
			// failing cast is rethrown with a readable message.
			this.wnci = (WhatsNowCategoryInterface) activity;
            this.mBaseActivity = (BaseActivityInterface) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+" must implement WhatsNowCategoryInterface");
		}
	}
	
	private int x,y;
	
	private int nextHour = 0;
	
	/**
	 * Guarded because getListView returns null before the view is created, and because there is no
	 * category to query before setCategory.
	 */
	private void setSectionAdapter() {
		if (!isInitialized || !activityCreated) {
			return;	
		}
		
		
		final ListView lv = getListView();
		
		// A fresh adapter each time, so every section is added again below instead of being kept
		// from an earlier build.
		sectionAdapter = new SectionListAdapter(getActivity(), 
				R.layout.whatsnowcategoryheader);
		
		setListAdapter(sectionAdapter);
		
		String sDate = wnci.getDate();
		String sHour = wnci.getHour();
	      
		String sFullDate = sDate + "-" + sHour;		
		
		// Seeds the list with the selected hour on first use so the loops below and loadNextHour
		// have at least one entry.
		if (getHorasDisponiveis().size() == 0) {
			getHorasDisponiveis().add(sFullDate);
		}
		
		// Example: with hours [d-10, d-11, d-12] and d-11 selected, firstDate is 1 and one removal
		// leaves [d-11, d-12]; if the selected hour is not listed, indexOf gives -1 and nothing is
		// removed.
		int firstDate = horasDisponiveis.indexOf(sFullDate);
		
		// Drop the hours that come before the selected one
		for(int i = 0; i < firstDate; i++) {
			horasDisponiveis.remove(0);
		}
		
		prepareAndSetListAdapter(sFullDate);

		if (getHorasDisponiveis().size() > 1) {

			boolean addSection = false;			
			
			for(int i = 0; i < getHorasDisponiveis().size(); i++) {
				
				if (getHorasDisponiveis().get(i).equals(sFullDate)) {
					addSection = true;
					continue;
				}
				
				// While an hour is still loading, the later ones are dropped rather than shown before
				// it or skipped; they are listed again after it, as more hours are.
				if (addSection && loadingData) {
					getHorasDisponiveis().subList(i, getHorasDisponiveis().size()).clear();
					break;
				}
				
				if (addSection) {
					prepareAndSetListAdapter(getHorasDisponiveis().get(i));
				}
			}
			
		}
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});		
		
	}
	
	
	public void updateData() {
		setSectionAdapter();
	}
	
	private void getCanais() {
		
		m_canais = ProgramacaoRepository.getCanais(!wnci.getShowFavoritesOnly());
	}
	
	private int selectedPage  = 0;	
	
	/**
	 * Marks the fragment initialized and builds at once if the view already exists, otherwise
	 * onResume builds it later; page picks which of the host's saved list states setAdapterData
	 * restores.
	 */
	public void setCategory(String categoria, int page) {
		this.mCategory = categoria;
		this.selectedPage = page;
		this.isInitialized = true;
		setSectionAdapter();
	}	
	
	/**
	 * The lookup and the request use the same URL, so the key stored by jsonCallbackArray matches
	 * the one read here. On a miss while a request is already running, this hour gets no section
	 * for now; on a hit, the section is added at once.
	 */
	private void prepareAndSetListAdapter(String dateFullHour) {
		String searchUrl = "http://api.example/querycategoryV3";
		String parameters = String.format("?categoria=%s&data=%s&%s", 
		mCategory, 
		dateFullHour, 
		
		GuiaTvApp.getExtraParameters());
		
		String url = searchUrl + parameters;
		
		ArrayList<Programa> dados = ProgramacaoRepository.getWhatsNowCategoryFromKey(url);
		if (dados == null) {
			if (aq != null && !loadingData) { 
				if (wnci != null)
					wnci.showProgress(true);
				// AQuery calls jsonCallbackArray on this fragment by name when the response
				// arrives, so that method's name and parameters must stay as they are.
				aq.ajax(url, JSONArray.class, this, "jsonCallbackArray");
				loadingData = true;
			}
		}
		else {
			if (wnci != null)
				wnci.showProgress(true);
			setAdapterData(dados, dateFullHour); 
			// Posted rather than run inline so the automatic load of a second hour starts after
			// the current build has finished.
			handler.postDelayed(runable, 1);
		}	
	}

	private Handler handler = new Handler();

	/**
	 * Loads the next hour automatically only while a single hour is listed, so a second section
	 * follows the first without a tap.
	 */
	private Runnable runable = new Runnable() {
		  @Override
		  public void run() {
			    if (getHorasDisponiveis().size() == 1) {
				  loadNextHour();
			    }
		  }
	};
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// The count comes from the ListView's adapter, which includes the footer row.
		int numElementos = l.getAdapter().getCount();

		// While the "more" footer is shown, it is the last row and loads the next hour instead of
		// opening a programme.
		if (l.getFooterViewsCount() > 0 && position == numElementos - 1) {
			loadNextHour();
			return;
		}
		
		try {
			Programa programa = (Programa) l.getAdapter().getItem(position); 
		
			if (position >= 0 && programa != null) {
				// Copies the episode fields and synopsis of the on-air slot onto the full
				// programme before passing it to ProgramaActivityPlus.
				programa.programaOriginal.setEpisodio(programa.getHorarioList().get(0).getNomeEpisodio() + "\n" + programa.getHorarioList().get(0).getEpisodioGui());
				programa.programaOriginal.setSinopse(programa.getHorarioList().get(0).getSinopse());
				
				Intent intent = new Intent(getActivity(), ProgramaActivityPlus.class);
				
				intent.putExtra("programa_obj", programa.programaOriginal);
				
				getActivity().startActivity(intent);
				
			}
			
		} 
		catch (Exception e) {
			android.util.Log.e("Guia_TV_BR", Utils.getExceptionMessage(e));
		}
	}
	
	/**
	 * Appends the hour after the last listed one and requests it, showing the progress footer
	 * meanwhile; it needs at least one listed hour, which setSectionAdapter seeds.
	 */
	private void loadNextHour() {
		if (loadingData) {
			return;
		}
		
		final ListView lv = getListView();
		
	    if (footerView != null && isActivityCreated() && lv != null) {
		    lv.removeFooterView(footerView);
	      
	      footerView = 
	      ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	        .inflate(R.layout.rowmore_with_progress, null, false);	    	
	    	
		    lv.addFooterView(footerView);	    	
		}			
		
		String sDate = wnci.getDate();
		String sHour = wnci.getHour();
		
		String s = sDate + "-" + sHour;
		
		String nextDate =MyDateUtils.getNextDateFullHour(horasDisponiveis.get(horasDisponiveis.size()-1), 1);

		getHorasDisponiveis().add(nextDate);
		
		prepareAndSetListAdapter(nextDate);
	}
	
	public int getSelectedPosition() {
		return 0;
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Recovers the key from the request URL: the second "&"-separated token is the data parameter,
	 * whose last 13 characters are the date-hour key and whose last 2 are the hour.
	 */
	public void jsonCallbackArray(String url, JSONArray json, AjaxStatus status) {
		String sDateFullHour = "";
		
		try {
			String[] tokens = url.split("&");
			
			sDateFullHour = tokens[1].substring(tokens[1].length() - 13);
			String sHourOnly = tokens[1].substring(tokens[1].length() - 2);
			
			ArrayList<Programa> programasFlatted = new ArrayList<Programa>();
			
			// A null body leaves programasFlatted empty, so an empty-message section is shown and
			// nothing is cached, and a later build requests the hour again.
			if (json != null) {
				ArrayList<Programa> programas = GsonUtils.getProgramasFromJsonString(json.toString());
				
				java.util.Date agoraFromStr = MyDateUtils.getDateWithFullHourFromStr(sDateFullHour);
				
				// For the hour the host selected, the window starts at MyDateUtils.getHoje()
				// instead of the start of that hour.
				if (sHourOnly.equals(wnci.getHour())) {
					agoraFromStr = MyDateUtils.getHoje();
				}
				
				programasFlatted = getProgramasForCategoryAndHour(programas, agoraFromStr);
				
				ProgramacaoRepository.addWhatsNowCategory(url, programasFlatted);		
			}
			
			setAdapterData(programasFlatted, sDateFullHour);
		}
		catch(Exception ex) {
			android.util.Log.e("Guia_TV_BR", Utils.getExceptionMessage(ex));
			if (wnci != null)
				wnci.showProgress(false);
		}
		finally {
			loadingData = false;
			handler.postDelayed(runable, 1);
		}
	}
	
    /**
     * Keeps the programmes whose first category slot is on a channel in m_canais, matching channel
     * codes through a set.
     */
    private ArrayList<Programa> filterProgramasByChannels(ArrayList<Programa> dados) {
    	ArrayList<Programa> ret = new ArrayList<Programa>();
    	HashSet<String> conjuntoCanais = new HashSet<String>();
    	
    	for (Canal canal : m_canais) {
			conjuntoCanais.add(canal.getCodigo());
		}
    	
    	for (Programa programa : dados) {
			if (conjuntoCanais.contains(programa.getHorarioListForCategory().get(0).getCanal())) {
				ret.add(programa);
			}
		}
    	
    	return ret;
	}	
	
	/**
	 * Appends one section for the hour and then reattaches the adapter; sorting happens in place
	 * on the given list, which can be the cached one.
	 */
	private void setAdapterData(ArrayList<Programa> programasFlatted, String sDatesHour) {
    
		String sDate = sDatesHour.substring(0, 10);
		String sHour = sDatesHour.substring(11);
		
		ArrayList<Programa> dados = programasFlatted;
		
		if (wnci.getShowFavoritesOnly()) {
			getCanais();
			
			dados = filterProgramasByChannels(dados);
		}		
		
		// 0 sorts by channel name, 1 by channel number, 2 by start time, and any other value by
		// rank.
		int iSortOrder = wnci.getSortOrder();
		if (iSortOrder == 0)
			Collections.sort(dados, Programa.comparatorSortByChannelName);
		else if (iSortOrder == 1)
			Collections.sort(dados, Programa.comparatorSortByChannelNumber);
		else if (iSortOrder == 2)
			Collections.sort(dados, Programa.comparatorSortByStartTime);
		else
			Collections.sort(dados, Programa.comparatorSortByRank);
		
		final ListView lv = getListView();
		
		// An empty hour still gets a section with one row holding the category's message, so its
		// header still appears.
		if (dados.size() == 0) {
			
			String emptyViewText = getString(R.string.whatsnowcategoryempty);
			emptyViewText = String.format(emptyViewText, mCategory);
			
			ArrayList<String> emptyData = new ArrayList<String>();
			emptyData.add(emptyViewText);
			
		    ArrayAdapter<String> ad = new 
		      ArrayAdapter<String>(getActivity(), 
		    		  R.layout.rowempty, emptyData);
		    
		    sectionAdapter.addSection(sHour + ":00", ad);
		}
		else {
			wna = new WhatsNowCategoryAdapter(getActivity(), R.layout.rowwhatsnowcategory, dados);
			wna.setDateAndHour(sDate, sHour);			
			// The host must be a WhatsNowCategoryActivity, or this cast throws.
			wna.setWhatsNowItemSelectedListener((WhatsNowCategoryActivity) getActivity());
			
			sectionAdapter.addSection(sHour + ":00", wna);
		}
	    
	    // The footer is removed first and added back only while fewer hours are listed than the
	    // app's maximum, which keeps it as the last row; once the maximum is reached, no footer
	    // remains.
	    if (footerView != null) {
	    	lv.removeFooterView(footerView);
	    }
	    
	    if (lv.getFooterViewsCount() == 0 && horasDisponiveis.size() < wnci.getApp().getMaxNumCategoryNextHours()) {
		    footerView = 
		    ((LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			        .inflate(R.layout.rowmore, null, false);		    
		    
		    lv.addFooterView(footerView);		    
	    }
	    
		// The first visible row and its pixel offset are read before setListAdapter and applied
		// after it, so appending a section does not move the list back to the top.
		int index = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		
		setListAdapter(sectionAdapter);
		
		getListView().setSelectionFromTop(index, top);
		
		// A list state the host saved for this page, if any, overrides that position once and is
		// then dropped.
		if (this.mBaseActivity != null) {
            this.mListState = mBaseActivity.getListState(this.selectedPage);
        }		
		if (this.mListState != null && lv != null) {
			lv.onRestoreInstanceState(this.mListState);
            this.mListState = null;
        }

		if (wnci != null)
			wnci.showProgress(false);
		
		
	}
	
	/**
	 * Returns one per-category copy of a programme for each slot that MyDateUtils.isOnAirNow
	 * accepts in the one-hour window and whose channel the repository knows; a programme on two
	 * matching channels yields two rows.
	 */
	private ArrayList<Programa> getProgramasForCategoryAndHour(
		ArrayList<Programa> programasOriginal, java.util.Date agora) {		
			ArrayList<Programa> programas = new ArrayList<Programa>();
			
			// 3600000 ms is one hour; the end is fixed from the passed time before agora may be
			// replaced below.
			java.util.Date agoraMaisUmaHora = new java.util.Date(agora.getTime() + 3600000);
			
			// With a single listed hour, the start becomes MyDateUtils.getHoje() while the end
			// stays one hour after the passed time.
			if (horasDisponiveis.size() == 1) {
				agora = MyDateUtils.getHoje();
			}

			boolean onAirNow = false;
			
			for (Programa programa : programasOriginal) {
				
				for(Horario h : programa.getHorarioListForCategory()) {
					Canal canal = ProgramacaoRepository.getCanalFromCodigo(h.getCanal());
					
			        onAirNow = MyDateUtils.isOnAirNow(agora, agoraMaisUmaHora, h);
					
			        if (onAirNow && canal != null) {
			        	Programa pnew = programa.getVersionForCategory();
					    pnew.addHorario(h);
					    pnew.programaOriginal = programa;
					    
					    programas.add(pnew);
			        }
				}
				
			}
			
			return programas;
	} 
	
	public ArrayList<String> getHorasDisponiveis() {
		if (horasDisponiveis == null) {
			horasDisponiveis = new ArrayList<String>();
		}
		return horasDisponiveis;
	}

	public void setHorasDisponiveis(ArrayList<String> horasDisponiveis) {
		this.horasDisponiveis = horasDisponiveis == null ? new ArrayList<String>() : horasDisponiveis;
	}


	/**
	 * Returns null before onActivityCreated and after onDestroyView, instead of calling the
	 * superclass.
	 */
	@Override
	public ListView getListView() {
		return isActivityCreated() ? super.getListView() : null;
	}
}
