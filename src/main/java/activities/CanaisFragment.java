/*
 * Shows the channels of one category page in a list, loaded from ProgramacaoRepository, sorted by
 * name or number and, outside filter mode, narrowed to HD or non-HD channels. The host activity
 * must implement OnCategorySelectedListener; it is cast in onAttach and later supplies saved list
 * state per page, receives scroll positions and gets widget-configuration picks. Arguments read in
 * onCreateView set category, page, sort order and filter mode, and setData rebuilds the adapter
 * whenever one of them changes. The activityCreated flag, set in onActivityCreated and onResume
 * and cleared in onDestroyView, keeps setData and setForFilter from touching the list view when
 * none exists. A row click either opens CustomNumberDialog, reports the channel to the host, or
 * opens ProgramacaoActivity.
 */
package activities;

import adapters.CanalAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import containers.Canal;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import interfaces.BaseActivityInterface;

import java.util.ArrayList;
import java.util.Collections;

import utils.ProgramacaoRepository;

public class CanaisFragment extends ListFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {
    private String mCategory;
    private int mCategoryPage;
    private int mISortOrder;

    /**
     * 0 shows all channels, 1 only HD ones, 2 only non-HD ones; it is ignored in filter mode.
     */
    private int miFilterChannels;
    CanalAdapter mListAdapter;
	/**
	 * This same list instance is handed to every adapter built here, so setData refills it in
	 * place instead of replacing it.
	 */
	private ArrayList<Canal> listaCanais = new ArrayList<Canal>();
    OnCategorySelectedListener mCategorySelectedListener = null;
	private int mActivatedPosition = AdapterView.INVALID_POSITION;
	private boolean forFilter = false;
    private boolean forWidgetConfiguration = false;
	/**
	 * Filter mode uses the checkbox row layout; setForFilter switches it.
	 */
	private int rowLayout = R.layout.rowcanais; 
	private boolean activityCreated = false;
    protected Parcelable mListState = null;

    public CanaisFragment() {
    }

	/**
	 * Rebuilds the adapter with the new row layout, but the list view only receives it on the next
	 * setData call.
	 */
	public void setForFilter(boolean forFilter, boolean forWidgetConfiguration) {
		this.forFilter = forFilter;
        this.forWidgetConfiguration = forWidgetConfiguration;
		rowLayout = R.layout.rowcanais;
		if (forFilter) {
			rowLayout = R.layout.rowcanaisfilter;
		}
		if (listaCanais != null && getActivity() != null)
			mListAdapter = new CanalAdapter(getActivity(), rowLayout, listaCanais, ((GuiaTvApp)(getActivity().getApplication())).isDarkTheme());
		if (listaCanais.size() == 0 && activityCreated) {
					TextView tv = (TextView) getListView().getEmptyView(); 
					tv.setText(getString(R.string.nenhum_canal_escolhido));
		}
		
	}
	
	public void setFilterChannels(int filterChannels) {
		miFilterChannels = filterChannels;
	}
	public void setCategory(String categoria, int page) {
		mCategory = categoria;
		mCategoryPage = page;
		setData();
	}
	public void setSortOrder( int sortOrder )
	{
		mISortOrder = sortOrder;
		setData();
	}
	
	/**
	 * Does nothing until the view exists; otherwise reloads the category, sorts, filters, attaches
	 * a fresh adapter and restores the host's saved list state for this page.
	 */
	private void setData() {
		if (activityCreated) {
			ArrayList<Canal> tCanais = ProgramacaoRepository.getCanaisByTipo(mCategory, forFilter);
			// Sort order 0 sorts by channel name; any other value sorts by channel number.
			if( mISortOrder == 0 )
				Collections.sort( tCanais, Canal.comparatorSortByChannelName);
			else
				Collections.sort( tCanais, Canal.comparatorSortByChannelNumber );

			if (tCanais != null) {
				listaCanais.clear();
				// Example: with miFilterChannels 1 a non-HD channel is skipped; with a value other
				// than 0, 1 or 2 no channel is added and the list ends up empty.
				if (miFilterChannels != 0 && !forFilter) {
					for (Canal canal :tCanais) {
						if (miFilterChannels == 1 && canal.isEhHD()) {
							listaCanais.add(canal);
						} else if (miFilterChannels == 2 && !canal.isEhHD()) {
							listaCanais.add(canal);
						}
					}
				} else
					listaCanais.addAll(tCanais);
				if (getActivity() != null)
					mListAdapter = new CanalAdapter(getActivity(), rowLayout, listaCanais, ((GuiaTvApp)(getActivity().getApplication())).isDarkTheme());
				if (mListAdapter != null && activityCreated) {
					this.getListView().setFastScrollEnabled(true);
					this.getListView().setOnItemClickListener(this);
					// Sections must be prepared before the adapter is attached, because fast
					// scroll is enabled on this list.
					mListAdapter.prepareSections();
					this.getListView().setAdapter(mListAdapter);
                    if (mCategorySelectedListener != null);
				}
				if (listaCanais.size() == 0 && activityCreated) {
							TextView tv = (TextView) getListView().getEmptyView(); 
							tv.setText(getString(R.string.nenhum_canal_escolhido));
				}
                // The page index is the key into the host's saved states, so returning to a page
                // restores its scroll position.
                mListState = mCategorySelectedListener.getListState(mCategoryPage);
                if (mListState != null)
                    getListView().onRestoreInstanceState(mListState);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Setting the flag before setData lets a reload run on every resume.
		activityCreated = true;
		setData();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (listaCanais != null)
			mListAdapter = new CanalAdapter(getActivity(), rowLayout, listaCanais, ((GuiaTvApp)(getActivity().getApplication())).isDarkTheme());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// These argument keys must match those written by whoever creates the fragment; absent
			// keys leave the defaults.
			forFilter = bundle.getBoolean("forfilter");
			mCategory = bundle.getString("category");
			mCategoryPage = bundle.getInt("position");
            mISortOrder = bundle.getInt("sortorder");
		}
		return inflater.inflate(R.layout.list_fragment, container, false);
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {
            // Fails fast at attach time if the host lacks the callbacks that setData and
            // onItemClick rely on.
            mCategorySelectedListener = (OnCategorySelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement BaseActivityInterface");
        }
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setOnScrollListener(this);
		activityCreated = true;
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Canal canal = (Canal)parent.getAdapter().getItem(position);
		if (position >= 0 && canal != null) {
			if (forFilter) {
                // Records where this page was scrolled so the list can be restored after the
                // custom-number dialog returns.
                mCategorySelectedListener.setScrollPosition(mCategoryPage, getListView().getFirstVisiblePosition());
                Intent intent = new Intent(getActivity(), CustomNumberDialog.class);
                intent.putExtra("sampleData", "This is Sample Data");
                intent.putExtra("POSICAO_CANAL_ESCOLHIDO", position);
                intent.putExtra("CANAL_ESCOLHIDO", canal.getCodigo());
                intent.putExtra("custom_number", canal.getNumero_custom());
                // The result, with the channel code and new number, is handled in the hosting
                // activity's onActivityResult.
                startActivityForResult(intent, 1);
			} else if( forWidgetConfiguration ) {
                if( mCategorySelectedListener != null )
                    mCategorySelectedListener.onWidgetConfigurationFinished( canal );
            } else {
                // The row icon is shared with ProgramacaoActivity under this transition name for
                // the scene transition.
                ActivityOptionsCompat options = ActivityOptionsCompat.
                        makeSceneTransitionAnimation( getActivity(),
                                view.findViewById( R.id.icon ),
                                "DetailActivity:image" );
                Intent intent = new Intent(getActivity(), ProgramacaoActivity.class);
				intent.putExtra("canalEscolhido", canal.getCodigo());
                intent.putExtra("POSICAO_CANAL_ESCOLHIDO", position);
				intent.putExtra("categoria_canais_escolhida", mCategory);
                ActivityCompat.startActivity(getActivity(), intent, options.toBundle());
			}
		}
    }

	@Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
    
    /**
     * getListState, which setData calls, is inherited from BaseActivityInterface.
     */
    public interface OnCategorySelectedListener extends BaseActivityInterface {
        void onCategorySelected(int position);
        void onWidgetConfigurationFinished(Canal c);
        void setScrollPosition( int position, int scrollPosition );
        int getScrollPosition( int position );
    }

	
	/**
	 * Redraws rows after the Canal objects were changed elsewhere, without reloading the list.
	 */
	public void updateDataset() {
		if (mListAdapter != null)
			mListAdapter.notifyDataSetChanged();
	}
}
