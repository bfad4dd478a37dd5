/*
 * Shows one channel's schedule as a pager with one day per page and sliding tabs, optionally
 * beside a channel list in a two-pane layout. onCreate and onNewIntent resolve the channel from
 * the intent's channel code and build the pager, calling goHome when no channel resolves. onResume
 * refreshes the title. In two-pane mode it also reloads the channel list for the chosen category
 * and selects the current channel in it. The page index selectedPage links the tab listener, the
 * title text, the refresh action and the list view lookup.
 */
package activities;

import adapters.ViewPagerAdapterProgramacao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import baseclasses.BaseActivity;

import butterknife.InjectView;
import butterknife.Optional;

import com.squareup.picasso.Picasso;

import containers.Canal;

import customviews.SlidingTabLayout;

import valviro.com.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import utils.MyDateUtils;
import utils.ProgramacaoRepository;

public class ProgramacaoActivity extends BaseActivity implements CanaisListFragment.OnCanalSelectedListener {

	@InjectView(R.id.indicator) SlidingTabLayout indicator;
	@InjectView(R.id.viewpager) ViewPager viewPager;
	@InjectView(R.id.icon)@Optional ImageView icon;
	@InjectView(R.id.nomecanal)@Optional TextView mNomeCanalTextView;
	@InjectView(R.id.flipper)@Optional ViewFlipper mFlipper;

	private ProgramacaoFragment programacaoFragment;
	private CanaisListFragment canaisListFragment;
	private Canal m_canal;
	private Date mDate;
	private String canalEscolhido;
	protected String ActivityName = "ProgramacaoActivity";
	private ViewPagerAdapterProgramacao adapter;
	ArrayList<Canal> canais = null;
	private int mCanalPos = 0;
	private String mTipoCanais = "Todos";
	/**
	 * True only when the layout holds the channel list fragment; set in onCreate.
	 */
	private boolean istwopane = false;
	/**
	 * Holds one page per channel in the list: 1 for each, except the current channel, which gets
	 * selectedPage.
	 */
	private int[] posToDate = null;
	
	@Override
	protected int getMainLayoutid() {
		return R.layout.mainprogramacao;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();

		// Without a date extra, the pager opens on page 1 and mDate stays the current time.
		mDate = getNow();
		selectedPage = 1;
		if (extras != null)	{

			canalEscolhido = extras.getString("canalEscolhido");
			m_canal = ProgramacaoRepository.getCanalFromCodigo(canalEscolhido);
			String tempDataEscolhida = extras.getString("dataEscolhida");
			// POSICAO_CANAL_ESCOLHIDO is a position in the sender's list, not in this one: -1 makes
			// onResume look the channel up in its own list.
			mCanalPos = -1;
			mTipoCanais = extras.getString("categoria_canais_escolhida");

			if (tempDataEscolhida != null){
				selectedPage = MyDateUtils.getDistanceDateFromToday(tempDataEscolhida);
				mDate = MyDateUtils.getDateOnlyFromStr(tempDataEscolhida);
			}

			// Both the code and its channel must resolve; otherwise goHome runs and the pager is
			// never built.
			if (m_canal != null && canalEscolhido != null){
				
				if (icon != null)
					ViewCompat.setTransitionName (icon, "DetailActivity:image");
				
				ViewPager pager = (ViewPager) findViewById(R.id.viewpager);

				canaisListFragment = (CanaisListFragment)getSupportFragmentManager().
						findFragmentById(R.id.fragment_channels);

				// The list fragment exists only in the two-pane layout; finding it switches the
				// activity to two-pane mode and makes its rows selectable.
				if (canaisListFragment != null){
					istwopane = true;
					if (canaisListFragment != null){
						istwopane = true;
						canaisListFragment.setSelectable(istwopane);
					}
				} 
				setupScreen();

			} else{
				goHome();
			}

		} else{ 
			goHome();
		}
	}

	private void setupScreen() {
		setViewPagerAdapter();
		setChannelIcon();
		// Each call, including one from onNewIntent, records one channel-chosen event.
		String nomeCanalTrack  = m_canal.getNome();
		trackerUtils.trackEvent("Comportamento", "Canal_escolhido", nomeCanalTrack, 1L);
	}


	/**
	 * Date and page reset as in onCreate, but no date extra is read. Without extras, the previous
	 * channel is kept; a channel code that does not resolve sends the activity home, as in onCreate.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Bundle extras = intent.getExtras();
		mDate = getNow();
		selectedPage = 1;
		if (extras != null)	{

			canalEscolhido = extras.getString("canalEscolhido");
			m_canal = ProgramacaoRepository.getCanalFromCodigo(canalEscolhido);
			// Looked up again in the channel list by onResume, as in onCreate.
			mCanalPos = -1;

		}
		
		if (m_canal != null)
			setupScreen();
		else
			goHome();
	}

	protected void setViewFlipper() {
	}

	private void setViewPagerAdapter() {

		// A new adapter is made on every call, so a new intent replaces the previous channel's
		// pages.
		adapter = null;
		adapter = new ViewPagerAdapterProgramacao(getSupportFragmentManager(), this);
		adapter.setCanal(m_canal);

		viewPager.setAdapter(adapter);
		indicator.setViewPager(viewPager);

		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Log.i("Guia_TV_BR","pageselected:"+position);
				// Keeps selectedPage in step with the tab, so the title, refresh and list view
				// lookup all use the visible day.
				selectedPage = position;
				updateDisplay(position);
			}

			@Override
			public void onPageScrolled(int state, float positionOffset,
					int positionOffsetPixels) {	}
			@Override
			public void onPageScrollStateChanged(int state) {	}


		});
		
		// Opens on the page chosen in onCreate or onNewIntent.
		viewPager.setCurrentItem(selectedPage);
	}


	@Override
	protected void onResume() {
		super.onResume();
		updateDisplay(selectedPage);

		if (canaisListFragment != null) {

			// A missing category extra falls back to all channels.
			if (mTipoCanais == null) mTipoCanais = "Todos";
			canais = ProgramacaoRepository.getCanaisByTipo(mTipoCanais , false);	
			
			// Example: if the chosen channel is not among the five channels of its category, it is
			// inserted at index 0, the list grows to six and mCanalPos becomes 0, so
			// forceSelection gets a valid row.
			if (mCanalPos < 0){ 
				mCanalPos = getCanalPos(canais, m_canal);
				if (mCanalPos < 0) {
					canais.add(0, m_canal);
					mCanalPos = 0;
				}
			}
			
			posToDate  = new int[canais.size()];
			for (int i=0; i< posToDate.length; i++){
				posToDate[i] = 1;
			}
			posToDate[mCanalPos] = selectedPage;
			
			canaisListFragment.setCanais(canais);
			canaisListFragment.forceSelection(mCanalPos);
			
			if (programacaoFragment!=null){
				programacaoFragment.setCanal(m_canal, mDate, selectedPage);
			}
		}
	}
	
	/**
	 * Returns the index of the first channel whose code equals the given channel's code, or -1
	 * when none does; the given channel must be non-null.
	 */
	private int getCanalPos(ArrayList<Canal> canais, Canal canal) {
		Canal canalTemp = null;
		for (int i=0; i< canais.size(); i++){
			canalTemp = canais.get(i);
			if (canalTemp.getCodigo() == canal.getCodigo()){ 
				return i; 
			}
		}
		return -1;
	}

	protected String getPageName() {
		return this.ActivityName;
	}


	@Override
	protected String getMyName() {
		return m_canal != null? m_canal.getNome() : "Programação";
	}


	@Override
	protected AbsListView getMyListView() {

		if (adapter != null){
			
			
			// Null when no fragment has been registered yet for the current page.
			ProgramacaoFragment registeredFragment = adapter.getRegisteredFragment(selectedPage);
			if (registeredFragment != null)
				return registeredFragment.getListView();
		}
		return null;
	}

	protected void setChannelIcon() {
		if (icon!= null){ 
			// A channel with an empty image name shows the default TV icon instead of a loaded
			// image.
			if (!m_canal.getImagem().isEmpty()){

				String tUrl = String.format("http://images.example/icones/canais/%s.png", m_canal.getImagem());
				Picasso.with(this).load(tUrl).into(icon);
			}
			else{
				icon.setImageResource(R.drawable.defaulttv);
			}
		}
	}

	@Override
	public void updateDisplay(int position){

		if (adapter != null){
			Date dAtual = adapter.getTitleAsDate(position);
			String dataNormal = MyDateUtils.getDateOnlyStrFromDate(dAtual);
			String nomeCanal = "Sem Nome";

			if (m_canal != null)  nomeCanal = m_canal.getNome();
			
			// Example: channel X, day Segunda, today and cached gives "X -Segunda (hoje) (*)" in
			// two-pane mode; otherwise the day follows X after a line break.
			String separador = "\n";
			if (canaisListFragment != null) separador = " -";
			
			String diaDaSemana = MyDateUtils.getDayOfTheWeekStrFromDate(dAtual);
			String displayText = nomeCanal;

			// An empty weekday string adds no separator either.
			if (!diaDaSemana.equals(""))
				displayText += (separador + diaDaSemana);

			if (MyDateUtils.isToday(dataNormal))
				displayText += " (hoje)";

			if (ProgramacaoRepository.isFromCache(m_canal.getCodigo(), dataNormal))
				displayText += " (*)";

			// In two-pane mode the title goes to the action bar; otherwise it goes to the name
			// text view, and the flipper shows its first child.
			if (canaisListFragment != null) {
				getSupportActionBar().setTitle(displayText);
			} else{
				if (mNomeCanalTextView != null)
					mNomeCanalTextView.setText(displayText);


				if (mFlipper != null)
					mFlipper.setDisplayedChild(0);
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
		getMenuInflater().inflate(R.menu.programacao_menu, menu);
		// The second item of the inflated menu serves as the refresh item and is shown while the
		// current fragment has a task running.
		refreshMenuItem = menu.getItem(1);

		if (programacaoFragment != null){
			if (programacaoFragment.isTaskRunning())
				refreshMenuItem.setVisible(true);
		}
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)	{
		final String title = (String) item.getTitle();
		int menuId = item.getItemId();
		boolean res = false;

		// Takes the fragment for the visible page before handling the item, so refresh reloads the
		// day being viewed.
		programacaoFragment= adapter.getRegisteredFragment(selectedPage);
		if (menuId == R.id.refresh && programacaoFragment != null){
			programacaoFragment.updatePage();
			res = true;
		} else {
			res = super.onOptionsItemSelected(item);
		}

		return res;
	}

	private Date getNow() {
		Calendar calendar = Calendar.getInstance();
		return  calendar.getTime();
	}

	@Override
	public void onCanalSelected(int canalPos) {
		// Called from the channel list; the position indexes canais as loaded in onResume, so that
		// list must be set before any selection.
		mCanalPos = canalPos;
		m_canal = canais.get(canalPos);
		getSupportActionBar().setTitle(m_canal.getNome());
		
		if (adapter != null)
			adapter.setCanal(m_canal);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Plays the slide-out animation when the activity closes.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}

}
