/*
 * Shows one TV program either in a tabbed pager or in a fixed multi-fragment layout, chosen by
 * whether the layout has a pager. onCreate resolves the program from intent extras or saved state,
 * and onResume fills in full details from a cache or from a background fetch of extra data and
 * seasons. Fragments register themselves through the setter callbacks and read the program through
 * getPrograma. The favorite, seen, watch-list and library toggles stay in memory, and onPause
 * persists them only if one differs from its value at creation.
 */
package activities;

import adapters.ProgramaPagerAdapter;
import adapters.ProgramaSeriesPagerAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import baseclasses.BaseActivitySocial;

import butterknife.InjectView;
import butterknife.Optional;

import containers.Canal;
import containers.Horario;
import containers.Programa;
import containers.Season;
import containers.ShareData;
import containers.entities.Episode;

import customviews.CheckableImageButton;
import customviews.SlidingTabLayout;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import javax.inject.Inject;

import services.DatabaseIntentService;

import utils.DbAdapter;
import utils.GsonUtils;
import utils.NetworkUtils;
import utils.ProgramaCache;
import utils.ProgramacaoRepository;
import utils.SeasonsRepository;

public class ProgramaActivityPlus extends BaseActivitySocial implements ProgramaDescFragment.ProgramaDescFragmentSetter, HorariosFragment.HorarioFragmentSetter,
FeedListFragment.FeedListFragmentInterface, SharePicker.SharePickerDialogListener, SeasonsFragment.SeasonFragmentSetter{
	
	
	/**
	 * Present only in the single-pane layout; whether it is null decides isTwoPane in onCreate.
	 */
	@InjectView(R.id.viewpager) @Optional ViewPager m_pager;
	/**
	 * Only found in the multi-fragment layout, where it is shown only for series that have a tvdb
	 * id.
	 */
	@InjectView(R.id.seasonsView) @Optional View seasonsView;
	/**
	 * onResume looks here by program name for an already enriched copy before starting a network
	 * fetch.
	 */
	@Inject ProgramaCache programaCache;
	@InjectView(R.id.progressBar) ProgressBar progressBar;
	
	/**
	 * Series adapter for a series with a tvdb id, plain adapter otherwise; null in two-pane mode,
	 * which onClickShare uses to tell the modes apart.
	 */
	private FragmentPagerAdapter mPagerAdapter;
	private HorariosFragment horariosFragment;
	private ProgramaDescFragment descFragment;
	private SeasonsFragment seasonsFragment;
	protected String feedMenu = "feed menu";
	private String postMenuString = "Comentar";
	private HashMap <String, Canal> mapaCanais;
	
	/**
	 * volatile because EnriqueceAsyncTask replaces it on its background thread while the UI thread
	 * reads it.
	 */
	private volatile Programa mPrograma = null;
	
	/**
	 * Set in onPreExecute and cleared in onPostExecute and onPause, so onResume does not start a
	 * second fetch while one is running.
	 */
	private boolean alreadyEnriching = false;
	private FeedListFragment feedListFragment;
	private boolean isTwoPane = false;   
	/**
	 * Tag of the schedule view whose share button was pressed; onFinishShareDialog turns it into
	 * schedule text and then clears it.
	 */
	private String mViewTag = "";
	
	/**
	 * Each flag pair holds the current toggle state and the state read at creation; onPause
	 * compares the pairs to decide whether to persist.
	 */
	private boolean isFavorited = false;
	private boolean originalIsFavorited = false;
	
	private boolean isSeen = false;
	private boolean oldIsSeen = false;
	
	private boolean isOnWatchList = false;
	private boolean oldisOnWatchList = false;
	
	
	private boolean isOnlibrary = false; 
	private boolean oldIsOnlibrary = false; 
	
	@Override
	protected String getMyName(){
		return mPrograma != null ? mPrograma.getNome() : "Programa";
	}

	@Override
	protected int getMainLayoutid() {
	
		return R.layout.main_programa_fragment_plus;
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		mapaCanais = ProgramacaoRepository.getMapaCanais();
		// An empty channel map is taken to mean channels are not loaded yet, so getCanais(true)
		// runs and the map is read again.
		if ( mapaCanais.size() == 0){
			ProgramacaoRepository.getCanais(true);
			mapaCanais = ProgramacaoRepository.getMapaCanais();
		}
		if (extras != null) {
			// the program comes either as a parcelable object or as individual parameters.
			
			String nome = extras.getString("nomeProgramaEscolhido");
			mPrograma = (Programa) extras.get("programa_obj");
			extras.getString("VIEW");
			String categoria = extras.getString("categoriaProgramaEscolhido");
			String id = extras.getString("idProgramaEscolhido");
			
			// Individual parameters override a parcelled object: a category plus a name or an id
			// builds a fresh program, so id "123" with a category and no name still yields a
			// program whose name is null.
			if ((nome != null || id!=null) && categoria != null) {
				mPrograma = new Programa();
				mPrograma.setIdTmdb(id);
				mPrograma.setNome(nome);
				mPrograma.setCategoria(categoria);
			}
			
			// Last fallback: rebuild the program from its database string.
			if (mPrograma == null){
				String programadbstr = extras.getString("programa_db_str");
				mPrograma = Programa.getProgramaFromDatabaseString(programadbstr);
			}
				
		}

		// Saved state is read after the extras, so on recreation the saved program replaces
		// whatever the intent carried.
		if (savedInstanceState != null && savedInstanceState.containsKey("programa_obj")) {
			mPrograma = savedInstanceState.getParcelable("programa_obj");
			if (mPrograma == null){
				String programadbstr = savedInstanceState.getString("programa_db_str");
				mPrograma = Programa.getProgramaFromDatabaseString(programadbstr);
			}
		}
		
		// Without a program the screen leaves through goHome and skips paging, tracking and flag
		// loading.
		if (mPrograma == null) {	
			goHome();	
		}else{
			trackerUtils.trackEvent("Comportamento", "Programa_escolhido", mPrograma.getNome(), 1L);
			setAbTitle(mPrograma.getNome());
			if (m_pager != null){
				isTwoPane = false;
				// An offscreen limit of 2 keeps two pages on each side of the current one alive.
				this.m_pager.setOffscreenPageLimit(2);
				initialisePaging(m_pager);
			}else{
				isTwoPane = true;
				initialiseFragments();
			}
	
			// The favorite key identifies the program in all four repository lists; each current
			// flag starts equal to its stored value, so onPause sees no change until the user
			// toggles one.
			String key = mPrograma.getFavoriteKey();
			originalIsFavorited = ProgramacaoRepository.isFavorite(key);
			isFavorited = originalIsFavorited;
			oldIsSeen = ProgramacaoRepository.isSeen(key);
			isSeen = oldIsSeen;
			oldisOnWatchList = ProgramacaoRepository.isInWatchList(key);
			isOnWatchList = oldisOnWatchList;
			
			oldIsOnlibrary = ProgramacaoRepository.isInLibrary(key);
			isOnlibrary = oldIsOnlibrary;	
		}
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mPrograma!=null)
        	outState.putParcelable("programa_obj", mPrograma);
        super.onSaveInstanceState(outState);
    }
	
	/**
	 * Two-pane mode: the fragments come from the layout, so they are looked up by id, and any the
	 * layout lacks stays null.
	 */
	private void initialiseFragments(){
		FragmentManager fm = getSupportFragmentManager();
		descFragment = (ProgramaDescFragment) fm.findFragmentById(R.id.fragment_programa_desc);
		horariosFragment = (HorariosFragment) fm.findFragmentById(R.id.fragment_horarios);
		feedListFragment = (FeedListFragment) fm.findFragmentById(R.id.fragment_stream);
		seasonsFragment = (SeasonsFragment) fm.findFragmentById(R.id.fragment_seasons);
		
		if (seasonsView != null){
			if ( mPrograma.isSerie() && mPrograma.hasTvdbId()){
				seasonsView.setVisibility(View.VISIBLE);
			}else{
				seasonsView.setVisibility(View.GONE);
			}
		}
		
	}
	
	private void initialisePaging(ViewPager pager) {
		
		// Only a series with a tvdb id gets the series adapter, which is also handed the program.
		if (mPrograma.isSerie() && mPrograma.hasTvdbId()) {
			mPagerAdapter = new ProgramaSeriesPagerAdapter(super.getSupportFragmentManager(), mPrograma);
		}else{
			mPagerAdapter = new ProgramaPagerAdapter(super.getSupportFragmentManager());
		}
		pager.setAdapter(mPagerAdapter);
		SlidingTabLayout mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.indicator);
		mSlidingTabLayout.setViewPager(pager);
	}
	
	
	/**
	 * Restores the page saved in onPause. Unless the program is already enriched or a fetch is
	 * running, it takes an enriched cached copy by name or starts EnriqueceAsyncTask; an already
	 * enriched program just refreshes the fragments.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if ( !isTwoPane && m_pager != null)
			this.m_pager.setCurrentItem(selectedPage);
		
		if (!mPrograma.isEnriched() && ! alreadyEnriching) {
			Programa tprograma = programaCache.getPrograma(mPrograma.getNome());
			if (tprograma != null && tprograma.isEnriched()){
				mPrograma = tprograma;
				setHorarioListAdapter();
			}else{
				enrichPrograma();
			}
		} else {
			setHorarioListAdapter();
		}
		
	}

	
	private void enrichPrograma() {
		EnriqueceAsyncTask eat = new EnriqueceAsyncTask();
		eat.execute(mPrograma);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The page index is kept so onResume can return to it.
		if ( m_pager != null)
			selectedPage = m_pager.getCurrentItem();
		 alreadyEnriching = false;
		 if (feedListFragment != null)
			 feedListFragment.resetHandler();
		 
		 
		// Example: favorited at creation and unfavorited now makes the test true, so
		// removeFavorito runs and the other three lists are rewritten with their unchanged values.
		if ( isFavorited != originalIsFavorited || isSeen != oldIsSeen || isOnWatchList!= oldisOnWatchList || isOnlibrary!=oldIsOnlibrary){
			
			Intent intent = new Intent(this, DatabaseIntentService.class);
			String key = mPrograma.getFavoriteKey();
			if (isFavorited){
				ProgramacaoRepository.addFavorite(key);
				
			}else{
				ProgramacaoRepository.removeFavorito(key);
			}
			
			if(isSeen){
				ProgramacaoRepository.addSeen(key);
			}else{
				ProgramacaoRepository.removeSeen(key);
			}
			
			if (isOnWatchList){
				ProgramacaoRepository.addWatchList(key);
				
			}else{
				ProgramacaoRepository.removeWatchList(key);
			}
				
			if (isOnlibrary){
				ProgramacaoRepository.addLibrary(key);
				
			}else{
				ProgramacaoRepository.removeLibrary(key);
			}
			// The service receives the whole program and the update action; the tracking event
			// fires for any flag change, not only favorites.
			intent.putExtra("programa_obj", mPrograma);
			intent.putExtra("database_action", "updatefavorito");
			 
			startService(intent);
			
			trackerUtils.trackEvent("Comportamento", "Programa Favoritado", mPrograma.getNome(), 1L);
		}
	}
	
	@Override
	public void prepareActivity() {
		super.prepareActivity();
	    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}
	
	/**
	 * Refreshes each fragment that has registered or was found in the layout, skipping the null
	 * ones; runs once enrichment ends or a cached copy is found.
	 */
	private void setHorarioListAdapter() {
			if (horariosFragment != null)
				horariosFragment.setAdapter();
		
			if(descFragment != null)
				descFragment.refreshData();
			
			if(seasonsFragment != null)
				seasonsFragment.refreshData();
			
	}
	
	
	public void onClickPostar(View v){
			postAboutThis();
			
	}
	

	/**
	 * The share menu item and the post button open the same picker, whose choice returns through
	 * onFinishShareDialog.
	 */
	protected void postAboutThis() {
		FragmentManager fm = getSupportFragmentManager();
		SharePicker sp = new SharePicker();
		sp.show(fm, "share_picker");	
	}
	
	public void onClickHorario(View v ){
		Toast.makeText(this, "Click no horario", Toast.LENGTH_SHORT).show();;
	}
	
	public void onClickSetAlarm(View v){
		if ( v != null && horariosFragment != null)
			horariosFragment.onClickSetAlarm(v);
	}
	/**
	 * Sharing a schedule entry needs the schedule fragment to turn the view's tag into text, so no
	 * picker opens without it; the pressed view must carry a tag because toString is called on it.
	 */
	public void onClickShare(View v){
		if (v != null)
		{
			// In pager mode the fragment may not have registered itself yet: take the one shown.
			if ( horariosFragment == null && mPagerAdapter != null) {
				// When several fragments match, the last one found is kept.
				for (Fragment f : getSupportFragmentManager().getFragments()) {
					if (f instanceof HorariosFragment)
						horariosFragment = (HorariosFragment) f;
				}
			}
			
			if ( horariosFragment != null){
				mViewTag = v.getTag().toString();
				
				FragmentManager fm = getSupportFragmentManager();
				SharePicker sp = new SharePicker();
				sp.show(fm, "share_picker");
			}
		}

	}

	/**
	 * A null option means no choice was made. The program, app name and store link always go into
	 * the share data; the schedule text is added only when the schedule fragment exists, after
	 * which the stored tag is cleared.
	 */
	@Override
	public void onFinishShareDialog(String socialOption) {
		if(socialOption != null){
			mShareData = new ShareData();
	    	 mShareData.programa = getPrograma();
	    	 mShareData.appName = getString(R.string.app_name);
	    	 mShareData.linkToStore = getString(R.string.url_market);
			if (horariosFragment!=null) {
				mShareData.horario = horariosFragment.getHorarioString(mViewTag);
				mViewTag = "";
			}
			super.shareData(socialOption);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Only a successful result with data is handled; a tweet message in it is posted with the
	    // URL extra through async_post.
	    if (resultCode == Activity.RESULT_OK && data!=null) {
			data.getStringExtra("share_picker_key");
			String twitterMessage = data.getStringExtra("tweet_message");
			String urlTwitt = data.getStringExtra("tweet_url_post");
			if (twitterMessage != null){
				async_post (twitterMessage, urlTwitt);
			}
	    }
	}
	
	 @Override
	 public boolean onCreateOptionsMenu(Menu menu)
	 {
	   // Inflate the menu items for use in the action bar
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.programa_menu, menu);
		super.onCreateOptionsMenu(menu);
	    return true;
	 }

	 
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item){
	    // Only the share item is handled here; other items go to the base class, whose answer is
	    // returned.
	    String title = (String) item.getTitle();
	    boolean handled = true;
	    if ( R.id.share == item.getItemId() ){
	    	postAboutThis();
	    }else{
	    	handled = super.onOptionsItemSelected(item);
	    }
	    	
	    return handled;
	    	
	    
	 }
	 
	 public void onImageClick(View v){
		Intent intent = new Intent(this, ImageScreen.class);
		// The image screen receives the program's fanart URL as an extra.
		intent.putExtra("image_url_intent",mPrograma.getFanartUrl());
		startActivity(intent);
		
	}

	
	// getters for the fragments.
	
	@Override
	public Programa getPrograma(){
		return mPrograma;
	}
	
	@Override
	public String getSearchString(){
		// Gives an empty string when there is no program, so callers always get a non-null query.
		return mPrograma != null ? mPrograma.getNome() : "";
	}
	

	/**
	 * Fragments call these setters to register; the activity keeps the last one given and uses it
	 * for refreshes, alarms and sharing.
	 */
	@Override
	public void setHorarioFragment(HorariosFragment hf) {
		this.horariosFragment = hf;
		
	}

	@Override
	public void setProgramaDescFragment(ProgramaDescFragment pdf) {
		this.descFragment =pdf;
		
	}
	
	@Override
	public void setSeasonFragment(SeasonsFragment fragment) {
		this.seasonsFragment  =fragment;
		
	}
	
	
	/**
	 * onPreExecute shows progress and marks a fetch as running, doInBackground fetches extra data
	 * and seasons and updates mPrograma and the cache, and onPostExecute hides progress and
	 * refreshes the fragments on the UI thread.
	 */
	public class EnriqueceAsyncTask extends AsyncTask<Programa, Void, Void> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
			progressBar.setProgress(50);
			alreadyEnriching = true;
		}

		@Override
		protected Void doInBackground(Programa... programas) {
			if (programas.length > 0) {
				Programa programa = programas[0];
				// The request joins the program's own parameters with the app-wide extra
				// parameters.
				String url = String.format("%s%s&%s", "http://app.listings.example/querydadosextraV3", programa.getUrlParametersForExtraData(), GuiaTvApp.getExtraParameters());
				NetworkUtils nu = new NetworkUtils();
				String jsonData = nu.getStrFromUrl(url);

				Programa tprograma = Programa.getProgramaFromJson(jsonData);

				// A parsed result replaces the program; for series and children's programs it
				// keeps the synopsis and episode the screen was opened with.
				if (tprograma != null) {
					tprograma.setEnriched(true);
					tprograma.setDataFromJson(true);
					
					if (programa != null && (programa.isSerie() || programa.isInfantil())) {
						tprograma.setSinopse(programa.getSinopse());
						tprograma.setEpisodio(programa.getEpisodio());
					}
					mPrograma = tprograma;
					// The season steps below read the fetched program, which carries the tvdb id.
					programa = tprograma;
				}
				
				// For a tvdb program the enriched flag is lowered until seasons are handled, so a
				// failed season fetch leaves it false and a later resume fetches again.
				if (programa.hasTvdbId()){
				// deal with episodes now :)
					mPrograma.setEnriched(false);
					DbAdapter db = ((GuiaTvApp) getApplication()).getDB();
					// Seen episodes per season from the database are stored in the repository
					// before the season list is fetched.
					SparseArray<HashSet<Integer>> allSeenEpisodes = db.getAllSeenEpisodes(mPrograma);
					if(allSeenEpisodes != null){
						SeasonsRepository.setSeasonSeen(mPrograma.getTvdb_id(), allSeenEpisodes);
						allSeenEpisodes.size();
					}
					
					// check if already dealt with. if yes, skip.
					if (SeasonsRepository.getSeasonsData(programa.getTvdb_id())==null){
						
						url = String.format("%s%s&%s", "http://app.listings.example/seasons", programa.getUrlParametersForSeasons(), GuiaTvApp.getExtraParameters()) ;
						String jstr = nu.getStrFromUrl(url);
						
						SparseArray<Season> seasons = GsonUtils.getSeasons(programa.getTvdb_id(), jstr);
						if (seasons != null){
							// season -> episodios.
							if(allSeenEpisodes != null){
								// An episode is flagged seen when its number is in its season's
								// seen set; seasons with no seen set are skipped by the inner
								// loop's condition.
								for (int i=0; i<seasons.size(); i++){
									int key = seasons.keyAt(i);
									Season season = seasons.get(key);
									List <Episode> episodiosTemp = season.getEpisodios();
									HashSet <Integer> seenEpisodes = allSeenEpisodes.get(key);
									for (int e=0; seenEpisodes != null && e<episodiosTemp.size();  e++){
										if ( seenEpisodes.contains(episodiosTemp.get(e).getEpisode()))
											episodiosTemp.get(e).setSeen(true);
									}
								}
							}
								
							// associate shows with episodes.
							for (Horario horario: mPrograma.getHorarioList()){
								// tempEp holds the season and a 1-based episode number: season 2,
								// episode 3 attaches the schedule to index 2 of season 2's list,
								// only when that list has more than 2 entries.
								int[] tempEp = horario.getTemporadaEpisodioNumber();
								if (tempEp != null && tempEp[0]>=0 && seasons.indexOfKey(tempEp[0])>=0 ){
									if (seasons.get(tempEp[0]).getEpisodios().size() > (tempEp[1] - 1 )){
										Episode episode = seasons.get(tempEp[0]).getEpisodios().get(tempEp[1] - 1) ;
										episode.getHorarios().add(horario);
									}
								}
								
							}
							// Seasons are stored by tvdb id so later openings skip this fetch;
							// only after that is the program marked enriched.
							SeasonsRepository.setSeasonsData(programa.getTvdb_id(), seasons);
							mPrograma.setEnriched(true);
						}
					} else {
						// Seasons already loaded: enriched when the extra data above was fetched.
						mPrograma.setEnriched(tprograma != null);
					}
				}
				// The program is cached after every fetch, enriched or not.
				programaCache.addProgramaToCache(mPrograma);	
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			progressBar.setVisibility(View.GONE);
			// Clearing the flag here lets a later resume start another fetch if the program is
			// still not enriched.
			alreadyEnriching = false;
			setHorarioListAdapter();
		}
	}
	
	public class ProgramaDataFromDatabaseTask extends AsyncTask <Programa,Void,Boolean>{
		
	
		@Override
		protected Boolean doInBackground(Programa...programas ) {
			Boolean isFavorite = false;
			if(programas.length > 0 ){
				Programa programa = programas[0];
				DbAdapter db = ((GuiaTvApp) getApplication()).getDB();
				isFavorite = db.isFavorite(programa);
			}
			return isFavorite;
		}
	}
	
	/**
	 * Each toggle handler flips its flag through setState; the change reaches storage only in
	 * onPause.
	 */
	public void onFavorito(View view) {
		isFavorited =setState(view, isFavorited, getString(R.string.favorito), getString(R.string.not_favorito));
	}
	
	public void onSeen(View view) {
		isSeen = setState(view, isSeen, getString(R.string.seen), getString(R.string.not_seen));
	}
	
	public void onWantToSee(View view) {
		isOnWatchList= setState(view, isOnWatchList, getString(R.string.watchlist), getString(R.string.not_watchlist));
	}
	
	public void onHaveIt(View view) {
		isOnlibrary= setState(view, isOnlibrary, "Adicionado a biblioteca", "Tirado da biblioteca");
	}
	
	/**
	 * Inverts the state, sets the button's checked look to match and shows message1 when it became
	 * true or message2 when false; the view has to be a CheckableImageButton.
	 */
	private boolean setState(View view, boolean state, String message1, String message2){
		
		boolean tstate = state ? false : true;
		((CheckableImageButton) view).setChecked(tstate);
		Toast toast = Toast.makeText(this, tstate?message1:message2, Toast.LENGTH_SHORT);
		toast.show();
		return tstate;
	}
	
	@Override 
	public GuiaTvApp getApp(){
		return mainApp;
	}
}
