/*
 * Shows what is airing now, grouped by program category, for today's date and current hour.
 * onCreate restores the category, page and sort order from the saved Bundle or from GuiaTvApp,
 * then picks a layout. If a ViewPager is present, it shows sliding tabs with one page per
 * category. Otherwise it uses two panes, where a category list drives a single list fragment
 * through onCategorySelected. Menu taps change the favorites filter or sort order and then refresh
 * the visible list (and, in the pager, its neighbors), while the list fragments read the date,
 * hour, sort order, filter and saved list state back through the interface getters.
 */
package activities;

import adapters.ViewPagerAdapterWhatsNowCategory;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import baseclasses.BaseActivity;

import containers.Canal;

import customviews.SlidingTabLayout;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import interfaces.WhatsNowItemSelectedInterface;

import java.util.ArrayList;
import java.util.Date;

import utils.Constantes;
import utils.MyDateUtils;

/**
 * Activity da tela do "Agora!" organizado por categorias de programaçao de TV
 */
public class WhatsNowCategoryActivity extends BaseActivity implements WhatsNowItemSelectedInterface, CanaisFragment.OnCategorySelectedListener, WhatsNowCategoryListFragment.WhatsNowCategoryInterface {
	/** layout 2 paineis - viewpager eh null */
	private ViewPager m_pager;

	/**
	 * Set only in the pager layout; stays null in two panes, which is why
	 * getWhatsNowCategoryListFragment and onPause check it.
	 */
	private ViewPagerAdapterWhatsNowCategory adapter;

	/**
	 * Both fragment fields are filled only by setTwoPaneLayout and stay null in the pager layout.
	 */
	private CategoriesListFragment categoriesFragment;
	private WhatsNowCategoryListFragment whatsNowCategoryListFragment;


	private MenuItem refreshMenuItem;
	/**
	 * These strings are matched against the tapped item's title in onOptionsItemSelected; the
	 * filter item's title alternates between the last two.
	 */
	private String refreshMenuString = "Atualiza";
	private MenuItem showFavoritesOnlyMenuItem;
	private boolean showFavoritesOnly = true;
	private String showFavoritesOnlyString = "Canais Favoritos";
	private String showAllChannelsString = "Todos Canais";
	private MenuItem sortByNameMenuItem, sortByNumberMenuItem,sortByRankMenuItem;
	private MenuItem sortByDateMenuItem;
	/**
	 * 0 sorts by name, 1 by channel number, 2 by time, 3 by rank, matching the menu switch and
	 * onOptionsItemSelected.
	 */
	private int iSortOrder = 0;
	private boolean updateNeighbors = false; //utilizado para determinar se os fragments ao lado, que nao estao mais de frente devem se atualizar
	/**
	 * Becomes true only in setTwoPaneLayout and selects which fragment lookup and list-state
	 * source are used.
	 */
	private boolean istwopane = false;
	/** Categoria selecionada */
	private String selectedCategory = "filme";

	/** data a qual nos referimos eh do dia de hoje**/
	private String msDate = "";

	/**
	 * Holds the first two characters of the current hour string, filled by setDate.
	 */
	private String msHora = "";

	/** List associando categorias a lista de horas disponiveis para cada uma delas*/
	private SparseArray<ArrayList<String>> listHoursByCategory = new SparseArray<>();

	/** Associa posicoes de scroll nos listviews dependendo da categoria*/
	private SparseArray<Parcelable> listPositions = new SparseArray<>();

	@Override
	protected String getMyName() {

		return "Agora por Categorias";
	}

	@Override
	protected int getMainLayoutid() {
		return R.layout.mainwhatsnowcategory;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key "filme" stores the selected category; if it is absent, all three values come
		// from defaults and preferences instead, with sort order falling back to 2 (time) when
		// only it is missing.
		if (savedInstanceState != null && savedInstanceState.getString("filme") != null) {
			selectedCategory = savedInstanceState.getString("filme");
			selectedPage = savedInstanceState.getInt("selected_page");
			iSortOrder = savedInstanceState.getInt("categoria_sort_order", 2);
		} else {
			selectedCategory = "filme";
			selectedPage = 0;
			iSortOrder = GuiaTvApp.getChannelsSortV2();
		}
		showFavoritesOnly = GuiaTvApp.getShowFavoritesOnly();
		setDate();
	 	// A layout without the viewpager id is the two-pane layout.
	 	m_pager = (ViewPager)findViewById(R.id.viewpager);
		if (m_pager != null) {
			setViewPagerAdapter();
		} else {
			setTwoPaneLayout();
		}
	}

	/**
	 * The list starts on "filme", page 0; onResume then applies the restored selectedCategory and
	 * selectedPage.
	 */
	protected void setTwoPaneLayout() {
		istwopane = true;
		FragmentManager fm = getSupportFragmentManager();
		categoriesFragment = (CategoriesListFragment) fm.findFragmentById(R.id.fragment_categories);
		categoriesFragment.setCategories(Constantes.categoriasProgramacaoGui); //setup categories on left side
		categoriesFragment.setSelectable(istwopane);
		whatsNowCategoryListFragment = (WhatsNowCategoryListFragment) fm.findFragmentById(R.id.fragment_whatsnowcategory);
		whatsNowCategoryListFragment.setCategory("filme", 0);
	}

	/**
	 * Runs in onCreate and again in onResume, so the hour is current whenever the screen returns.
	 */
	protected void setDate() {
		Date data = MyDateUtils.getHoje();
		msDate = MyDateUtils.getDateOnlyStrFromDate(data);
		msHora = MyDateUtils.getFullHourOnlyStrFromDate(data).substring(0,2);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Written under the same keys onCreate reads back.
		savedInstanceState.putString("filme", selectedCategory);
		savedInstanceState.putInt("categoria_sort_order", iSortOrder);
	}

	/**
	 * msDate and msHora must already be set by setDate, since they are handed to the adapter here.
	 */
	protected void setViewPagerAdapter() {

		adapter = new ViewPagerAdapterWhatsNowCategory(getSupportFragmentManager(), this);
		adapter.setTitle(Constantes.categoriasProgramacao);
		adapter.setDate(msDate, msHora);
		ViewPager pager = (ViewPager)findViewById(R.id.viewpager);
		pager.setAdapter(adapter);
		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout)findViewById(R.id.indicator);
		mSlidingTabLayout.setViewPager(pager);

		mSlidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// updateNeighbors becomes true once a swipe moves more than 1% of a page, and is
				// cleared on page selection or any scroll-state change.
				if(positionOffset > 0.01 && !updateNeighbors) {
					updateNeighbors = true;
					Log.i("Guia_TV_BR", String.format("pageScrolled pra direita posicao =%d, offset= %f", position, positionOffset));
				}
			}

			@Override
			public void onPageSelected(int position) {
				Log.i("Guia_TV_BR", "pageselected:"+position);
				selectedPage = position;
				updateNeighbors = false;
			}

			@Override
			public void onPageScrollStateChanged(int i) {
				updateNeighbors = false;
			}
		});
	}

	/**
	 * Retorna a posicao que o fragment daquela pagina esta no listview
	 */
	public int getFragmentScrollPosition(int position) {
		// Stays 0 when the page's fragment is not registered or has no view yet.
		int scrollPos = 0;
		WhatsNowCategoryListFragment fragment = getWhatsNowCategoryListFragment(position);
		if (fragment != null && fragment.getView() != null) {
			scrollPos = fragment.getSelectedPosition();
		}
		return scrollPos;
	}

	/**
	 * Retorna o fragment WhatsNowCategoryListFragment associado a posicao ( no ViewPager)
	 */
	private WhatsNowCategoryListFragment getWhatsNowCategoryListFragment(int position) {
		// In two panes the position is ignored and the single list fragment is returned; in the
		// pager, pages the adapter has not registered yield whatever getRegisteredFragment gives,
		// and callers skip nulls.
		return (istwopane) ? whatsNowCategoryListFragment : (adapter!=null) ? adapter.getRegisteredFragment(position) : null;
	}

	@Override
	protected AbsListView getMyListView() {
		// Lets the base class reach the list of the page now shown.
		WhatsNowCategoryListFragment wnlf = getWhatsNowCategoryListFragment(selectedPage);
		return (wnlf!=null) ? wnlf.getListView() : null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setDate();
		WhatsNowCategoryListFragment wnlf = getWhatsNowCategoryListFragment(selectedPage);
		// Stores the base class's mListState under the current page so getListState can return it
		// in two panes.
		listPositions.put(selectedPage, mListState);
		if (m_pager!=null) {
			m_pager.setCurrentItem(selectedPage);
		}
		// Only the two-pane list is reloaded here; the pager just moves back to the saved page.
		if (wnlf!=null && (m_pager == null)) {
			wnlf.setCategory(selectedCategory, selectedPage);
		}
		if (categoriesFragment != null) {
			// Page index equals category index, so the left list highlights the matching category
			// row.
			categoriesFragment.forceSelection(selectedPage);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adapter!=null && adapter.getListView(selectedPage)!=null) {
			// Keeps the first visible row of the current page in the base field listPosition.
			listPosition = adapter.getListView(selectedPage).getFirstVisiblePosition();
		}
		if (m_pager!=null) {
			selectedPage = m_pager.getCurrentItem();
		}
		// Persisting here lets onCreate read the same sort order and filter on the next launch.
		GuiaTvApp.setChannelsSortV2(iSortOrder);
		GuiaTvApp.setShowFavoritesOnly(showFavoritesOnly);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.whatsnowbtcategory, menu);
		super.onCreateOptionsMenu(menu);
         refreshMenuItem = menu.findItem(R.id.refresh);
		refreshMenuItem.setVisible(false);
		showFavoritesOnlyMenuItem = menu.findItem(R.id.filter_channels);
		// The title names the state a tap switches to, as onOptionsItemSelected reads it.
		showFavoritesOnlyMenuItem.setTitle(showFavoritesOnly ? showAllChannelsString : showFavoritesOnlyString);
		sortByNameMenuItem = menu.findItem(R.id.sort_by_name);
		sortByNumberMenuItem = menu.findItem(R.id.sort_by_channel);
		sortByDateMenuItem = menu.findItem(R.id.sort_by_time);
		sortByRankMenuItem = menu.findItem(R.id.sort_by_rank);
		switch(iSortOrder) {
			case 0: sortByNameMenuItem.setChecked(true); break;
			case 1: sortByNumberMenuItem.setChecked(true); break;
			case 2: sortByDateMenuItem.setChecked(true); break;
			case 3: sortByRankMenuItem.setChecked(true); break;
			// Stored values outside 0..3 fall back to checking sort by name.
			default: sortByNameMenuItem.setChecked(true); break;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean shouldUpdatePage = false;
		String menuname = (String)item.getTitle();
		if (menuname == null) {
			menuname = "";
		}
		if (item.getItemId() == R.id.refresh) {
			shouldUpdatePage = true;
		} else if (menuname.equals(showAllChannelsString)) {
			item.setTitle(showFavoritesOnlyString);
			showFavoritesOnly = false;
			shouldUpdatePage = true;
		} else if (menuname.equals(showFavoritesOnlyString)) {
			item.setTitle(showAllChannelsString);
			showFavoritesOnly = true;
			shouldUpdatePage = true;
		} else if (menuname.equals(getString(R.string.sort_order_by_channel_name))) {
			item.setChecked(true);
			iSortOrder = 0;
			shouldUpdatePage = true;
		} else if (menuname.equals(getString(R.string.sort_order_by_channel_number))) {
			item.setChecked(true);
			iSortOrder = 1;
			shouldUpdatePage = true;
		} else if (menuname.equals(getString(R.string.sort_order_by_time))) {
			shouldUpdatePage = true;
			item.setChecked(true);
			iSortOrder = 2;
		} else if (menuname.equals(getString(R.string.sort_order_by_rank))) {
			shouldUpdatePage = true;
			item.setChecked(true);
			iSortOrder = 3;
		}
		// Saved on every tap, even when no branch matched.
		GuiaTvApp.setChannelsSortV2(iSortOrder);
		if (shouldUpdatePage) {
			updateCurrentFragment();
		}
		return super.onOptionsItemSelected(item);

	}

	@Override
	public boolean getShowFavoritesOnly() {
		return showFavoritesOnly;
	}

	/**
	 * efetivamente atualiza a janela
	 */
	public void updateCurrentFragment() {
		// The pager keeps the neighboring pages alive, so they are reloaded too; lookups that
		// return null, such as outside the page range, are skipped.
		WhatsNowCategoryListFragment wnlf = getWhatsNowCategoryListFragment(selectedPage);
		if (wnlf!=null) {
			wnlf.updateData();
		}
		if (!istwopane) {
			if ((wnlf = getWhatsNowCategoryListFragment(selectedPage-1)) != null) {
				wnlf.updateData();
			}
			if ((wnlf = getWhatsNowCategoryListFragment(selectedPage+1)) != null) {
				wnlf.updateData();
			}
		}
	}

	/**
	 * Efetivamente exibe o estado de progress dialog (na action bar)
	 */
	@Override
	public boolean showProgress(boolean show) {
		// The refresh item is hidden whenever the base call returns true and shown otherwise.
		boolean res = super.showProgress(show);

		if (refreshMenuItem!=null) {
			refreshMenuItem.setVisible(!res);
		}
		return res;
	}

	/**
	 * Funcao callback do WhatsNowItemSelectedInterface que eh chamado quando algum item da lista eh selecionado
	 * Basicamente inicia a activity de programacao
	 */
	@Override
	public void onWhatsNowSelected(String canal, String data, String hora) {
			// Opens ProgramacaoActivity with the channel, date and hour of the tapped row.
			Intent intent = new Intent(this, ProgramacaoActivity.class);
			intent.putExtra("canalEscolhido", canal);
			intent.putExtra("dataEscolhida", data);
			intent.putExtra("horaEscolhida", hora);
			startActivity(intent);
	}


	/**
	 * Callback da interface que CanaisFragment cria para comunicar uma escolha de categoria  (quando o layout eh de 2 paineis)
	 */
	@Override
	public void onCategorySelected(int index) {
		// Before switching, the current category's hour list and list scroll state are saved under
		// the old page, then the new category gets its own saved values, which are null if it was
		// never shown. The index is looked up in categoriasProgramacao, so the left list must keep
		// the same order; an index past its end is ignored.
		if (whatsNowCategoryListFragment != null && listHoursByCategory != null) {
			listHoursByCategory.put(selectedPage, whatsNowCategoryListFragment.getHorasDisponiveis());
			ListView lv = whatsNowCategoryListFragment.getListView();
			if (lv!=null) {
				listPositions.put(selectedPage, lv.onSaveInstanceState());
			}
			if (Constantes.categoriasProgramacao.length > index) {
				selectedPage = index;
				selectedCategory = Constantes.categoriasProgramacao[index];
				whatsNowCategoryListFragment.setHorasDisponiveis(listHoursByCategory.get(index));
				whatsNowCategoryListFragment.setCategory(selectedCategory, index);
			}
		}
	}

	/**
	 * eh utilizado pelo WhatsNowCategoryListFragment
	 */
	@Override
	public int getNumHoras() {
		// Each list covers a single hour.
		return 1;
	}

	@Override
	public String getDate() {
		return msDate;
	}

	@Override
	public String getHour() {
		return msHora;
	}

	/**
	 * Does nothing; scroll position is kept through getListState instead.
	 */
	@Override
	public void setScrollPosition(int currentPage, int pos) {

	}

	@Override
	public int getScrollPosition(int page) {
		// Always 0, so fragments get no stored scroll offset from here.
		return 0;
	}

	@Override
	public Parcelable getListState(int page) {
		// In two panes, states saved in onCategorySelected and onResume are returned per category;
		// the pager defers to the base class.
		return (istwopane) ? listPositions.get(page) : super.getListState(page);
	}

	@Override
	public int getSortOrder() {
		// Read by the list fragments when ordering channels.
		return iSortOrder;
	}

	@Override
	public void onWidgetConfigurationFinished(Canal canal) {

	}

}
