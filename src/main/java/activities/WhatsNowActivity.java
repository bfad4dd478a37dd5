/*
 * Shows pages in a ViewPager with a tab strip. Each page has its own date and hour, and its rows
 * are filled for numHoras hours, with menu choices for sort order and an all/HD/SD channel filter.
 * The adapter calls download for each row, which uses a cached WhatsNow or starts a
 * WhatsNowDownloaderTask after cancelling the row's task for another channel.
 * WhatsNowThreadsController keeps a static count of running tasks and shows progress and hides
 * refresh while any run. onResume and menu changes rebuild the adapter, with choices stored
 * through mainApp.
 */
package activities;

import adapters.ViewPagerAdapterWhatsNow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import baseclasses.BaseActivity;

import butterknife.InjectView;

import containers.WhatsNow;
import containers.WhatsNowViewHolder;

import customviews.SlidingTabLayout;

import valviro.com.R;

import interfaces.WhatsNowDownloaderInterface;
import interfaces.WhatsNowItemSelectedInterface;

import java.util.ArrayList;
import java.util.Date;

import tasks.WhatsNowDownloaderTask;

import utils.MyDateUtils;
import utils.ProgramacaoRepository;
import utils.Utils;

public class WhatsNowActivity  extends BaseActivity implements WhatsNowItemSelectedInterface,WhatsNowDownloaderInterface{
	/**
	 * Static, reread from resources in onCreate and onResume, and passed to the adapter, the cache
	 * lookup and each task, so they all use one span.
	 */
	private static int numHoras = 1;
	ViewPagerAdapterWhatsNow adapter;
	@InjectView(R.id.viewpager) ViewPager m_pager;
	@InjectView(R.id.indicator) SlidingTabLayout indicator;
	private MenuItem refreshMenuItem;
	private Date mDate;
	private int miSortOrder = 0;
	private int miChannelsFilter = 0;
	/**
	 * Static, refilled from each new adapter and indexed by page number; download returns early
	 * for pages outside them.
	 */
	private static ArrayList<Date> alDatas = new ArrayList<Date>();
	private static ArrayList<String> alHoras = new ArrayList<String>();
	/**
	 * Set on the first scroll offset above 0.01 and cleared on page selection or a scroll-state
	 * change, so the scroll log prints once per drag.
	 */
	private boolean updateNeighbors = false;
	private boolean twoPane = false;
	private boolean isForTablet = false;
	@Override
	protected String getMyName(){
		return("Agora");
	}
	@Override
	protected  int getMainLayoutid(){
		return(R.layout.mainwhatsnow);
	}
	/**
	 * An empty saved date falls back to today. init binds the static controller to this instance
	 * before any task can report, and sort and filter are loaded before the menu is built.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			String tsDate = savedInstanceState.getString("dataEscolhido");
			if (tsDate.equals("")) {
				mDate = MyDateUtils.getHoje();
			}else{
				mDate = MyDateUtils.getFullDateFromStr(tsDate);
			}
		} else {
				mDate = MyDateUtils.getHoje();
		}
		
		WhatsNowThreadsController.init(this);
		numHoras = getResources().getInteger(R.integer.numero_horas_agora);
		isForTablet = getResources().getBoolean(R.bool.isTablet);
		if (isForTablet){
			twoPane = true;
		}
		 miSortOrder = mainApp.getChannelsSort();
		 miChannelsFilter = mainApp.getChannelsFilter();
	}

	/**
	 * Saved in the same string form that onCreate parses back.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("dataEscolhido", MyDateUtils.getFullDateStrFromDate(mDate));
	}

	/**
	 * Same as setViewPagerAdapter except that true is passed as the third adapter argument; each
	 * call replaces adapter, pages and page listener.
	 */
	protected void setViewPagerAdapterForTablet(){
		adapter =  new ViewPagerAdapterWhatsNow(this.getSupportFragmentManager(),this,true, numHoras,getSortByName(),getChannelsFilter(),getApp());
		alDatas = adapter.getDatesFromPages();
		alHoras = adapter.getHoursFromPages();
		adapter.setWhatsNowItemSelectedListener(this);
		adapter.setWhatsNowDownloader(this);
		m_pager.setAdapter(adapter);
		indicator.setViewPager(m_pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.i("Guia_TV_BR","pageselected:" + position);
				selectedPage = position;
				updateNeighbors = false;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (positionOffset > 0.01 && !updateNeighbors) {
					updateNeighbors = true;
					Log.i("Guia_TV_BR",String.format("pageScrolled pra direita posicao =%d, offset= %f", position, positionOffset));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				updateNeighbors = false;
				Log.i("Guia_TV_BR","mudando estado do title");
				// The selected page's first position is copied to both neighbours so a swipe lands
				// on the same row. A missing page or view reads as 0.
				int selectedScrolPosition = getFragmentScrollPosition(selectedPage);
				setFragmentScrollPosition(selectedPage + 1, selectedScrolPosition);
				setFragmentScrollPosition(selectedPage - 1, selectedScrolPosition);
			}
		});
	}
	
	protected void setViewPagerAdapter(){
		adapter =  new ViewPagerAdapterWhatsNow(this.getSupportFragmentManager(),this,false, numHoras,getSortByName(),getChannelsFilter(),getApp());
		alDatas = adapter.getDatesFromPages();
		alHoras = adapter.getHoursFromPages();
		adapter.setWhatsNowItemSelectedListener(this);
		adapter.setWhatsNowDownloader(this);
		m_pager.setAdapter(adapter);
		indicator.setViewPager(m_pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				Log.i("Guia_TV_BR","pageselected:" + position);
				selectedPage = position;
				updateNeighbors = false;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (positionOffset > 0.01 && !updateNeighbors) {
					updateNeighbors = true;
					Log.i("Guia_TV_BR",String.format("pageScrolled pra direita posicao =%d, offset= %f", position, positionOffset));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				updateNeighbors = false;
				Log.i("Guia_TV_BR","mudando estado do title");
				int selectedScrolPosition = getFragmentScrollPosition(selectedPage);
				setFragmentScrollPosition(selectedPage + 1, selectedScrolPosition);
				setFragmentScrollPosition(selectedPage - 1, selectedScrolPosition);
			}
		});
	}
	
	/**
	 * Example: if page 3 has no view yet, 0 is returned and its neighbours are scrolled to the
	 * top.
	 */
	public int getFragmentScrollPosition(int position){
		int scrollPos = 0;
	    WhatsNowListFragment fragment = getWhatsNowListFragment(position);
		if (fragment != null ) {
			if (fragment.getView() != null){
				scrollPos = fragment.getSelectedPosition();
			}
		}
		
		return (scrollPos);
	}
	
	/**
	 * The tag format "android:switcher:" + pager id + ":" + position is how the pager's pages are
	 * looked up here; a missing page gives null.
	 */
	protected WhatsNowListFragment getWhatsNowListFragment(int position){
		return (WhatsNowListFragment)getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
	}
	
	public void setFragmentScrollPosition(int position, int scrollPosition){
	   WhatsNowListFragment fragment = getWhatsNowListFragment(position);
		if (fragment != null ) {
			if (fragment.getView() != null){
				fragment.setSelection(scrollPosition);
			}
		}
	}

	
	/**
	 * The tablet variant is picked only when the isTablet resource is true.
	 */
	private void updatePage(){
		if (twoPane){
			setViewPagerAdapterForTablet();
		}else{
			setViewPagerAdapter();
		}
	}
	/**
	 * The current page's list, or null before the first updatePage.
	 */
	@Override
	protected AbsListView getMyListView(){
		return adapter!=null? adapter.getListView(selectedPage):null;
	}
	
	/**
	 * The pages are rebuilt on every resume so that saved sort, filter and hour settings apply,
	 * and the saved page and scroll state are restored after that.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		numHoras = getResources().getInteger(R.integer.numero_horas_agora);
		 miSortOrder = mainApp.getChannelsSort();
		 miChannelsFilter = mainApp.getChannelsFilter();
		 // The menu's checks follow the saved choices too.
		 supportInvalidateOptionsMenu();
		 updatePage();
		 if (refreshMenuItem != null){
			 // A menu made while downloads ran hides refresh, and it is shown again once the
			 // pages are rebuilt.
			 refreshMenuItem.setVisible(true);
		 }
		 scrollListToPosition();
	}

	protected void scrollListToPosition(){
		 if (m_pager != null)
		 {
			 m_pager.setCurrentItem(selectedPage);
				// The page's list may not exist yet, and then the saved state is not applied.
				if (mListState != null && adapter != null) {
					ListView lv = adapter.getListView(selectedPage);
					if (lv != null) {
						lv.onRestoreInstanceState(mListState);
					}
				}
		 }
	}
	
	/**
	 * Sort 0 checks "by name" and anything else "by channel"; filter 0 checks all, 1 HD, and any
	 * other value SD.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem mi;
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.whatsnow_menu, menu);
		super.onCreateOptionsMenu(menu);
				
		refreshMenuItem = menu.findItem(R.id.refresh);
		// Hidden while downloads run; the threads controller shows it again when they end.
		refreshMenuItem.setVisible(WhatsNowThreadsController.numTasksExecuting == 0);
		mi = menu.findItem(R.id.sort_by_name);
		if (miSortOrder == 0){
			mi = menu.findItem(R.id.sort_by_name);
		}else{
			mi = menu.findItem(R.id.sort_by_channel);
		}
		mi.setChecked(true);
		
		if (miChannelsFilter == 0){
			mi = menu.findItem(R.id.show_all_favorite);
		}else if(miChannelsFilter == 1){
			mi = menu.findItem(R.id.show_hd_only);
		}else{
			mi = menu.findItem(R.id.show_sd_only);
		}
		mi.setChecked(true);
	    
		return true;
	}
	
	/**
	 * Every selection, including unhandled items, writes sort and filter back to mainApp, and only
	 * the six handled items rebuild the pages. Refresh first empties the cache so the rebuilt rows
	 * download again. Example: HD only sets the filter to 1, saves it and builds an adapter with
	 * filter 1.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Boolean shouldUpdatePage = false;
		String title = (String) item.getTitle();
		// Handle item selection
		int itemId = item.getItemId();
		if (itemId == R.id.refresh) {
			ProgramacaoRepository.clearWhatsnowCache();
			shouldUpdatePage = true;
		}
		else if (itemId == R.id.sort_by_channel) {
			miSortOrder = 1;
			item.setChecked(true);
			shouldUpdatePage = true;
		}
		else if (itemId == R.id.sort_by_name) {
			miSortOrder = 0;
			item.setChecked(true);
			shouldUpdatePage = true;
		}
		else if (itemId == R.id.show_all_favorite) {
			// Todos canais
			miChannelsFilter = 0;
			item.setChecked(true);
			shouldUpdatePage = true;
		}
		else if (itemId == R.id.show_hd_only) {
			// SO canais HD
			miChannelsFilter = 1;
			item.setChecked(true);
			shouldUpdatePage = true;
		}
		else if (itemId == R.id.show_sd_only) {
			// SO canais SD
			miChannelsFilter = 2;
			item.setChecked(true);
			shouldUpdatePage = true;
		}
		
		// Aqui atualizo os valores
		mainApp.setChannelsSort(miSortOrder);
		mainApp.setChannelsFilter(miChannelsFilter);

		if (shouldUpdatePage){
			 updatePage();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Opens ProgramacaoActivity for the channel at the row's date and hour.
	 */
	@Override
	public void onWhatsNowSelected(String canal, String data, String hora) {
		Intent intent = new Intent(this, ProgramacaoActivity.class);
		intent.putExtra("canalEscolhido", canal);
		intent.putExtra("dataEscolhida", data);
		intent.putExtra("horaEscolhida", hora);
		startActivity(intent);
	}
	
	/**
	 * Runs for each bound row, and the page index picks hour and date from the static lists.
	 * Example: a holder whose task is still loading channel A is rebound to B; A's task is
	 * cancelled and the count lowered, then B is looked up in the cache.
	 */
	@Override
	public void download(String canal, int pagina, WhatsNowViewHolder holder) {
		if (pagina >= alHoras.size()) return;
		if (pagina < 0) return;
		String hora = alHoras.get(pagina);
		String data = MyDateUtils.getDateOnlyStrFromDate(alDatas.get(pagina));
		
		if (!hora.equals("") && !data.equals("")) {
			if (cancelPotentialDownload(canal, data, hora, holder)) {
				// A cache hit fills the holder without starting or counting a task.
				WhatsNow wn = ProgramacaoRepository.getWhatsNowFromCache(canal, data, hora, numHoras);
				if (wn != null) {
					Log.i("GuiaTV asynctask", String.format("Task desnecessaria %s, %s, %s", canal, data, hora));
					holder.setProgramacao(wn);
				}else {
					// The task is attached and the row shows loading before it starts, so a rebind
					// of the row can find and cancel it.
					WhatsNowDownloaderTask task = new  WhatsNowDownloaderTask(canal, holder, numHoras);
					task.setIsForTablet(twoPane);
					holder.setWhatsNowDownloaderTask(task);
					holder.setProgramacaoCarregando();
					try {
						// If starting the task throws, the holder drops it and shows the row as
						// empty, so a later bind of the row tries again.
						task.execute(new String[] { canal, data, hora });
					} catch (Exception exp) {
						Log.e("Nao foi possivel criar uma nova thread para o canal " + (canal == null ? "CANAL NULO" : canal) + "!!!:", Utils.getExceptionMessage(exp));
						// onPreExecute already counted the task.
						WhatsNowThreadsController.decNumThreads();
						holder.setWhatsNowDownloaderTask(null);
						holder.setProgramacaoVazia();
					}
				}
			}
		}
	}

	/**
	 * Returns false only when the holder's task is for the same channel, and then no new task
	 * starts; date and hour are not compared. A task with a null channel is cancelled.
	 */
	private boolean cancelPotentialDownload(String canal, String data, String hora,WhatsNowViewHolder holder) {
		WhatsNowDownloaderTask whatsNowDownloaderTask = holder.getWhatsNowDownloaderTask();
		if (whatsNowDownloaderTask != null) {
			String tcanal = whatsNowDownloaderTask.getCanal();
			if (tcanal == null || !tcanal.equals(canal)) {
				whatsNowDownloaderTask.cancel(true);
				Log.i("Guia_TV_BR", String.format("Task cancelada %s (diferente de %s), %s, %s", canal, tcanal, data, hora));
				WhatsNowThreadsController.decNumThreads();
			}else {
				// A tarefa é a mesma, pode usar a mesma task 
				return (false );
			}
		}
		return true;
	}
	
	/**
	 * Sort order 0 means by name.
	 */
	public boolean getSortByName(){
		return miSortOrder == 0;
	}
	
	public int getChannelsFilter(){
		return miChannelsFilter;
	}
	
	/**
	 * Static so that tasks can report without an activity reference, and it drives whichever
	 * activity last called init. Counter changes, and the UI updates done in them, happen while
	 * holding lockObject.
	 */
	public static class WhatsNowThreadsController{
		private static WhatsNowActivity wnActivity;
		private static Object lockObject = new Object();
		private static int numTasksExecuting = 0;
		
		public static void init(WhatsNowActivity pactivity){
			wnActivity = pactivity;
		}
		public static void addNumThreads(){
			synchronized (lockObject) {
				numTasksExecuting++;
				showProgress(true);
			}
		}
		/**
		 * Uses wnActivity directly, so init must run before any count changes.
		 */
		private static void showProgress(boolean state){
			wnActivity.showProgress(state);
			if(wnActivity.refreshMenuItem != null){
				wnActivity.refreshMenuItem.setVisible(!state);
			}
		}

		/**
		 * Example: with two tasks running, one ending leaves 1 and progress stays; the second
		 * brings it to 0 and progress is hidden.
		 */
		public static void decNumThreads(){
			synchronized (lockObject) {
				numTasksExecuting--;
				// Clamped so that extra decrements never leave a negative count.
				if (numTasksExecuting <= 0){
					numTasksExecuting = 0;
					showProgress(false);
				}
			}
		}
	}
	
	@Override
	public int getNumHoras() {
		return numHoras;
	}

}
