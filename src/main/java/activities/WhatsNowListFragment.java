/*
 * Lists channels with what is on at a set date and hour, for one page of a pager. The host sets
 * the date, hour, page, downloader, listener, filter, sort and tablet flag, then marks the
 * fragment initialized. prepareAndSetListAdapter builds the adapter only when that flag and the
 * created view are both present, either from onActivityCreated or from updateDate. m_canais is the
 * same sorted list the adapter gets, so a clicked position maps straight to a channel, and the
 * host's list state for the page is restored on each build.
 */
package activities;

import adapters.WhatsNowAdapter;
import adapters.WhatsNowAdapterTablet;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import containers.Canal;

import valviro.com.R;

import interfaces.BaseActivityInterface;
import interfaces.WhatsNowDownloaderInterface;
import interfaces.WhatsNowItemSelectedInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import utils.ProgramacaoRepository;

public class WhatsNowListFragment extends ListFragment {
	
	    private String mSDateNow;
	    private String mSHourNow;
		
		private WhatsNowDownloaderInterface mdownloader;

		public void setPage(int ppage) {
			this.pagePosition = ppage;
		}
		
		public void setHour(String phour) {
			this.mSHourNow = phour;
		}
		
		public void setDate(String pdate) {
			this.mSDateNow = pdate;
		}
		
		public void setIsForTablet(boolean pisForTablet) {
			this.isForTablet = pisForTablet;
		}
		
		public void setDownlaoder(WhatsNowDownloaderInterface down) {
			this.mdownloader = down;
		}
		
		private WhatsNowItemSelectedInterface listener = null;
		
		public void setItemSelectedInterface(WhatsNowItemSelectedInterface itemSelected) {
			this.listener = itemSelected;
		}
		
		/**
		 * First visible row, updated while scrolling and on pause, and returned by
		 * getSelectedPosition.
		 */
		private int scrollPosition = 0;

		/**
		 * Page index passed to the adapter and used as the key for the host's saved list state; it
		 * stays -1 until setPage is called.
		 */
		private int pagePosition = -1;	 
		
		private boolean isForTablet = false;
		private boolean sortByName = true;
		private boolean initialized = false;
		private boolean activityCreated = false;
		
		public void setOrderByName(boolean orderbyname) {
			this.sortByName = orderbyname;
		}
		
		private List<Canal> m_canais = null;
		
		private Parcelable mListState = null;
		
		private BaseActivityInterface mBaseActivity = null;
		
		/**
		 * The host must implement BaseActivityInterface; a failing cast is rethrown with a
		 * readable message.
		 */
		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
			
			try {
	            this.mBaseActivity = (BaseActivityInterface) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+" must implement BaseActivityInterface");
			}
		}		
		
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			return inflater.inflate(R.layout.listwhatsnowfragment, container, false);
		}		
		
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			
			// Holds the unfiltered channel list until a build replaces it with the filtered,
			// sorted one.
			m_canais = ProgramacaoRepository.getCanais(false);
			
			if (savedInstanceState != null) {
				// Restores the flag saved in onSaveInstanceState, overriding any value set before
				// this call.
				isForTablet = savedInstanceState.getBoolean("is_tablet");
			}
			
			activityCreated = true;
			
			prepareAndSetListAdapter();
		}	
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
			activityCreated = false;
		}
		
		@Override
		public void onPause() {
			super.onPause();
			
			scrollPosition = getListView().getFirstVisiblePosition();
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putBoolean("is_tablet", isForTablet);
		}
		
		private WhatsNowAdapter wna;
		/**
		 * 0 keeps every channel, 1 only HD channels, 2 only non-HD channels; any other positive
		 * value matches none.
		 */
		private int iFilterChannels = 0;
		
		public void setFilterChannels(int piFilterChannels) {
			this.iFilterChannels = piFilterChannels; 
		}
		
		public void setInitialized(boolean pinitialized) {
			this.initialized = pinitialized;
		}
		
		
		/**
		 * Rebuilds the adapter from the repository's current channels; it does nothing until
		 * setInitialized(true) and onActivityCreated have both happened.
		 */
		private void prepareAndSetListAdapter() {
			
			if (!initialized || !activityCreated) {
				return;	
			}
			
			int rowId= R.layout.rowwhatsnow;
			List<Canal> t_canais = ProgramacaoRepository.getCanais(false);
			
			if (iFilterChannels > 0) {
				List<Canal> tt_canais = new ArrayList<Canal>();
				for(Canal canal: t_canais) {
					if (iFilterChannels == 1 && canal.isEhHD()) {
						tt_canais.add(canal);
					}
					else if (iFilterChannels == 2 && !canal.isEhHD()) {
						tt_canais.add(canal);
					}
				}
				t_canais = tt_canais;
			}
			
			// Assigned before sorting, but it is the same list, so it ends up in the adapter's
			// order, which onListItemClick relies on.
			m_canais = t_canais;
			//sortByName true - Ordena por nome, false Ordena por numero do canal
			if (!sortByName) {
				Collections.sort(t_canais, Canal.comparatorSortByChannelNumber);
			}
			else {
				Collections.sort(t_canais, Canal.comparatorSortByChannelName);	
			}  
			
			if (!isForTablet) {
			  wna = new WhatsNowAdapter(getActivity(), rowId, 
				  t_canais);
			}
			else {
			  // Tablets use the WhatsNowAdapterTablet subclass with the same row layout and
			  // settings.
			  wna = new WhatsNowAdapterTablet(getActivity(), rowId, t_canais);
			}
			
			wna.setPage(this.pagePosition);
			wna.setDateAndHour(mSDateNow, mSHourNow);
			wna.setDownloader(this.mdownloader);

		    setListAdapter(wna);
		    
			ListView lv = getListView();

			lv.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					WhatsNowListFragment.this.scrollPosition = firstVisibleItem;
					
				}
			});
		    
	        if (this.mBaseActivity != null) {
	            this.mListState = mBaseActivity.getListState(this.pagePosition);
	        }
	        
			// The host's saved state is not cleared here, so it is applied again on every rebuild.
			if (this.mListState != null) {
                lv.onRestoreInstanceState(this.mListState);
	        }
			
		}		
		
		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			super.onListItemClick(l, v, position, id);

			if (listener != null) {
				// position indexes m_canais directly; this fragment adds no header or footer rows,
				// so the two line up.
				String canal = m_canais.get(position).getCodigo();
				String data = mSDateNow;
				String hora = mSHourNow;
				listener.onWhatsNowSelected(canal, data, hora);
			}			
		}

		public void onClickCell(View v) {
		  
		}
		
		public int getSelectedPosition() {
			return this.scrollPosition;
		}
		
		public void updateDate() {
			prepareAndSetListAdapter();
		}
	}
