/*
 * Channel list screen that shows channels either as a swipeable pager with one tab per category
 * or, when the layout has no pager, as a two-pane category list beside a channel list. onResume
 * reloads the sort and filter settings, rebuilds the adapter and restores the selected category.
 * The options menu changes sort order, HD/SD filter and operadora, and writes the choices back to
 * the app settings. Choosing an operadora starts CanaisOperadorasDownloaderTask, which fetches
 * that operadora's channel numbers, caches them, stamps each channel and refreshes the visible
 * lists. When launched with force_chose_operadora and the chosen operadora has id -10, the picker
 * opens on resume and the app goes home after the download.
 */
package activities;

import adapters.CanalAdapter;
import adapters.ViewPagerAdapterCanais;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import baseclasses.BaseActivity;

import butterknife.InjectView;
import butterknife.Optional;

import containers.Canal;
import containers.Operadora;
import containers.OperadoraCanal;

import customviews.SlidingTabLayout;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import utils.GsonUtils;
import utils.NetworkUtils;
import utils.ProgramacaoRepository;
import utils.Utils;

public class CanaisActivity extends BaseActivity
    implements CanaisFragment.OnCategorySelectedListener, OperadoraPicker.OperadoraPickerDialogListener
{

    
    public static final String CANAL_ESCOLHIDO = "canalEscolhido";
    public static final String HORA_ESCOLHIDO = "horaEscolhida";
    public static final String DATA_ESCOLHIDO = "dataEscolhida";
    private static final String SCROLL_POSITION = "scroll_position";

    
    CanaisFragment canaisListFragment;

    CategoriesListFragment categoriesFragment;

    @InjectView(R.id.viewpager) @Optional
    ViewPager mViewPager;
    
    protected ViewPagerAdapterCanais m_vpAdapter;
    
    @InjectView(R.id.indicator) @Optional
    SlidingTabLayout indicator;
    
    /**
     * Holds one saved list position per category tab. setArrayAdapter sizes it from the channel
     * types the first time it runs and keeps it afterwards; pages beyond its length read 0 and
     * their writes are ignored.
     */
    private int[] scrollpositions;
    
    protected boolean showAllChannels = false;
    /**
     * Set when the repository holds at least one channel; nothing in this class sets it back to
     * false.
     */
    protected boolean channelsLoaded = false;

    protected int rowlayoutid = R.layout.rowcanais;
    protected int menulayoutid = R.menu.canais_menu;
    protected int initialNumSelected = 0;
    protected boolean istwopane = false;
    protected String selectedCategory = "Todos";
    
    private int miSortOrder = 0; // 0 = name sort, 1 = channel number sort
    protected int miFilterChannels = 0; // 0 = show all, 1 = HD only, 2 = SD only
    /**
     * Set from the launch intent's force_chose_operadora extra. It makes onResume open the picker
     * for an operadora with id -10, and makes the download task go home when it finishes.
     */
    private boolean forceChoseOperadora = false;

    protected int getRowlayoutid()
    {
        return rowlayoutid;
    }

    protected int getMenulayoutid()
    {
        return menulayoutid;
    }

    
    @Override
    protected int getMainLayoutid()
    {
        return R.layout.main_activity_with_drawer_canais;
    }
    
    protected boolean getShowAllChannels()
    {
        return this.showAllChannels;    
    }

    
    /**
     * Passed on to the adapters and fragments through setArrayAdapter; false here means normal
     * browsing rather than choosing channels for a filter.
     */
    protected boolean isForFilter()
    {
        return false;
    }
    
    protected boolean isForWidgetConfiguration()
    {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Only the key's presence matters, which matches how
            // ActivityUtils.getStartActivityIntent sets it.
            if (extras.containsKey("force_chose_operadora"))
            {
                forceChoseOperadora = true;
            }
        }
    }

    @Override
	public String getMyName()
	{
		return "Canais";
	}
	
    /**
     * Prefers the list of the selected pager page. In two-pane mode it returns the channel
     * fragment's list, and it returns null before either exists.
     */
    @Override
	protected AbsListView getMyListView()
	{
		return m_vpAdapter != null ? m_vpAdapter.getListView(selectedPage) : 
                                canaisListFragment != null ? canaisListFragment.getListView() : null;
	}
    
    /**
     * Pager mode builds a fresh ViewPagerAdapterCanais on every call, with one page per channel
     * type, the filter and widget flags and the current sort and filter. It then attaches the tabs
     * and restores selectedPage. Without a pager it configures the two fragments instead, and in
     * both modes initialNumSelected receives the total channel count.
     */
    protected void setArrayAdapter(boolean forFilter, boolean forWidgetConfiguration)
    {
        if (ProgramacaoRepository.getNumCanais() > 0)
        {
            channelsLoaded = true;
        }
        if (mViewPager != null)
        {
            m_vpAdapter = new ViewPagerAdapterCanais(getSupportFragmentManager(), this);
            ArrayList<String> tipos = ProgramacaoRepository.getTiposCanais();
            
            m_vpAdapter.setTitle(tipos);
            if (scrollpositions == null)
            {
                scrollpositions = new int[tipos.size()]; 
            }
            m_vpAdapter.setForFilter(forFilter);
            m_vpAdapter.setForWidgetConfiguration(forWidgetConfiguration);
            m_vpAdapter.setSortOrder(miSortOrder);
            m_vpAdapter.setFilterChannels(miFilterChannels);

            mViewPager.setAdapter(m_vpAdapter);
            indicator.setViewPager(mViewPager);
            indicator.setViewPager(mViewPager);
            // Keeps selectedPage in step with the tab the user moves to; onPause, getAdapter and
            // updateFragment all read it.
            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {

                public void onPageScrollStateChanged(int state) { }
                public void onPageScrolled(int position, float positionOffset,
                                int positionOffsetPixels) { }
                public void onPageSelected(int position)
                {
                    selectedPage = position; // This method will be invoked when a new page becomes selected
                }
            });

            mViewPager.setCurrentItem(selectedPage);

            
        } else {
            setMultiPaneFragments(forFilter, forWidgetConfiguration);
        }
        postPopulateList(ProgramacaoRepository.getCanais(false).size());
    }
        
    /**
     * Two-pane mode: the category fragment lists the channel types and is made selectable, and the
     * channel fragment receives the filter and widget flags. Both fragments must be present in the
     * layout.
     */
    protected void setMultiPaneFragments(boolean forFilter, boolean forWidgetConfiguration)
    {
        istwopane = true;
        FragmentManager fm = getSupportFragmentManager();
        categoriesFragment =
                       (CategoriesListFragment) fm.findFragmentById(R.id.fragment_categories);
        categoriesFragment.setCategories(ProgramacaoRepository.getTiposCanais());
        categoriesFragment.setCategories(ProgramacaoRepository.getTiposCanais());
        categoriesFragment.setSelectable(istwopane);

        canaisListFragment =
        (CanaisFragment) fm.findFragmentById(R.id.fragment_canais);
        canaisListFragment.setForFilter(forFilter, forWidgetConfiguration);
    }
    
    /**
     * Finds the current list: the channel fragment's list in two-pane mode, otherwise the selected
     * page's registered fragment. As a side effect it scrolls that list to listPosition, then
     * returns its adapter, or null when the list does not exist yet.
     */
    protected CanalAdapter getAdapter()
    {
        ListView lv;
        if (istwopane)
        {
            lv = canaisListFragment.getListView();
        } else
        {
            lv = m_vpAdapter.getRegisteredFragment(selectedPage).getListView();
        }

        CanalAdapter adapter;
        
        if (lv != null)
        {
            lv.setSelectionFromTop(listPosition, 0);

            adapter = (CanalAdapter) lv.getAdapter();
        } else
            adapter = null;
        return adapter;
    }

    protected ArrayList<Canal> getCanais()
    {
        return ProgramacaoRepository.getCanais(false);
    }

    
    protected void setSpecialProperties()
    {
    }
    
    protected void onResume()
    {
        super.onResume();
        // Read on every resume, as another screen may have changed them since. Stored sort values
        // above 1 fall back to name sort. The filter is not range-checked here, and the widget's
        // picker keeps its own (every channel).
        miSortOrder = mainApp.getChannelsSort();
        if (miSortOrder > 1) miSortOrder = 0;
        if (!isForWidgetConfiguration()) miFilterChannels = mainApp.getChannelsFilter();
        supportInvalidateOptionsMenu();
        // Rebuilding the adapter on every resume applies the sort and filter values just read.
        setArrayAdapter(isForFilter(), isForWidgetConfiguration());
        selectChannelPage(selectedPage);

        // Highlights the restored category in the two-pane list so it matches the channels shown.
        if (istwopane)
        {
            categoriesFragment.forceSelection(selectedPage);
        }


        // The picker is forced only for an operadora with id -10, and only when the launch intent
        // asked for it; onFinishOperadoraPickerDialog handles the choice.
        Operadora operadora = ProgramacaoRepository.getOperadoraEscolhida();
        if (operadora.getId() == -10 && forceChoseOperadora)
        {
            showOperadoraPicker();
        }
    }
    
    /**
     * In two-pane mode, shows the channels of the category at this index of the channel types and
     * records it as selectedPage. In pager mode it does nothing, because the page listener tracks
     * selectedPage.
     */
    protected void selectChannelPage(int categorypos)
    {
        if (istwopane && canaisListFragment != null)
        {
            String categoria = ProgramacaoRepository.getTiposCanais().get(categorypos);
            canaisListFragment.setCategory(categoria, categorypos);
            selectedPage = categorypos;
        }
    }

    /**
     * Restores listPosition on the selected pager page; any error from a page whose list is not
     * ready is ignored.
     */
    protected void scrollListToPosition()
    {
        if (listPosition >= 0 && m_vpAdapter != null)
        {
            try {
                ListView lv = m_vpAdapter.getListView(selectedPage);
                if (lv != null)
                {
                    lv.setSelectionFromTop(listPosition, 0);
                }
            } catch(Exception exp) {;}
        }
    }

    @Override
    protected void onPause()
    {

        super.onPause();
        // salva pos 
        listPosition = getScrollPosition();
        setScrollPosition(selectedPage, listPosition);
    }
    
    
    
    /**
     * Two-pane mode reads the first visible row of the live list. Pager mode returns the value
     * stored in scrollpositions for the selected page, or 0 if there is none.
     */
    protected int getScrollPosition()
    {
        int ret = 0;
        if (istwopane && canaisListFragment != null)
        {
            ret = canaisListFragment.getListView().getFirstVisiblePosition();
        } else {
            if (scrollpositions != null && scrollpositions.length > selectedPage)
            {
                ret = scrollpositions[selectedPage];
            }
        }
        return ret;
    }
    
    /**
     * Records in initialNumSelected the channel count seen when the list was built.
     */
    protected void postPopulateList(int numSelected)
    {
        initialNumSelected = numSelected;
    }

    public void onDestroy()
    {
        super.onDestroy();
    }
    

    /**
     * Checks the menu items that match the current sort and the saved channel filter, and makes
     * the filter item open CanaisFilterActivity through its intent. Any filter value other than 0
     * or 1 checks the SD-only item.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        getMenuInflater().inflate(R.menu.canais_menu, menu);
        super.onCreateOptionsMenu(menu); 

        MenuItem mi = menu.findItem(R.id.filter_channels);
        MenuItemCompat.setShowAsAction(mi, MenuItem.SHOW_AS_ACTION_IF_ROOM);
        Intent intent = new Intent(this, CanaisFilterActivity.class);
        mi.setIntent(intent);

        if (miSortOrder == 0)
        {
            mi = menu.findItem(R.id.sort_by_name);
        } else
        {
            mi = menu.findItem(R.id.sort_by_channel);
        }
        mi.setChecked(true);

        
        int filterChannels = this.mainApp.getChannelsFilter();

        if (filterChannels == 0)
        {
            mi = menu.findItem(R.id.show_all_favorite);
        } else if (filterChannels == 1)
        {
            mi = menu.findItem(R.id.show_hd_only);
        } else
        {
            mi = menu.findItem(R.id.show_sd_only);
        }
        
        mi.setChecked(true);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Sort and filter items update their field, check the item and push the new values to the
        // fragments. After any item, including unrelated ones, both values are written to the app
        // settings, and the next onResume reads them back.
        switch (item.getItemId()) {
        case R.id.sort_by_name:
            miSortOrder = 0;
            item.setChecked(true);
            updateFragment();
            break;
        case R.id.sort_by_channel:
            miSortOrder = 1;
            item.setChecked(true);
            updateFragment();
            break;
            
        case R.id.operadora:
            showOperadoraPicker();
            break;
            
        case R.id.show_all_favorite:
            miFilterChannels = 0;
            item.setChecked(true);
            updateFragment();
            break;
        case R.id.show_hd_only:
            miFilterChannels = 1;
            item.setChecked(true);
            updateFragment();
            break;
        case R.id.show_sd_only:
            miFilterChannels = 2;
            item.setChecked(true);
            updateFragment();
            break;
            
        default:
            break;
        }
        mainApp.setChannelsSort(miSortOrder);
        mainApp.setChannelsFilter(miFilterChannels);

        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Errors while showing the dialog are logged instead of propagating.
     */
    private void showOperadoraPicker()
    {
        try {
            FragmentManager fm = getSupportFragmentManager();
            OperadoraPicker operadoraPickerDialog = new OperadoraPicker();
            operadoraPickerDialog.show(fm, "operadora_picker");
        } catch(Exception exp) {
            Log.e("Guia_TV_BR", "Error showing operadora picker:"+Utils.getExceptionMessage(exp));
        }
    }

    public void onCategorySelected(int categoryPos)
    {
        selectChannelPage(categoryPos);
    }

    /**
     * A page beyond the array is ignored, and so is any call made before scrollpositions exists.
     */
    public void setScrollPosition(int page, int position)
    {
        if (scrollpositions != null && page < scrollpositions.length)
            scrollpositions[page] = position;
    }

    
    public int getScrollPosition(int page)
    {
        return scrollpositions != null && page < scrollpositions.length ? scrollpositions[page] : 0 ;
    }

    public void onWidgetConfigurationFinished(Canal canal)
    {
    }

    /**
     * In pager mode the adapter receives the new values for pages it creates later. The selected
     * page and its two neighbours, which ViewPager keeps alive by default, are updated directly,
     * and any index with no registered fragment is skipped.
     */
    private void updateFragment()
    {
        if (istwopane)
        {
            if (canaisListFragment != null)
            {
                canaisListFragment.setFilterChannels(miFilterChannels);
                canaisListFragment.setSortOrder(miSortOrder);
            }
        } else
        {
            if (m_vpAdapter != null)
            {
                m_vpAdapter.setSortOrder(miSortOrder);
                m_vpAdapter.setFilterChannels(miFilterChannels);
                CanaisFragment cf = m_vpAdapter.getRegisteredFragment(selectedPage);
                if (cf != null)
                {
                    cf.setFilterChannels(miFilterChannels);
                    cf.setSortOrder(miSortOrder);
                }
                
                cf = m_vpAdapter.getRegisteredFragment(selectedPage-1);
                if (cf != null)
                {
                    cf.setFilterChannels(miFilterChannels);
                    cf.setSortOrder(miSortOrder);
                }
                
                cf = m_vpAdapter.getRegisteredFragment(selectedPage+1);
                if (cf != null)
                {
                    cf.setFilterChannels(miFilterChannels);
                    cf.setSortOrder(miSortOrder);
                }
            }
        }
    }

    @Override
    public void onFinishOperadoraPickerDialog(Operadora operadora)
    {
        // The choice is stored at once, and the operadora's channel mapping is then downloaded in
        // the background.
        ProgramacaoRepository.setOperadoraEscolhida(operadora);
        CanaisOperadorasDownloaderTask canaisOperadorasTask  = new CanaisOperadorasDownloaderTask();
        canaisOperadorasTask.execute(operadora);
    }

    
    /**
     * The background step fetches the operadora's channel list as JSON and builds a map keyed by
     * guide channel id; onPostExecute then applies the numbers to the repository's channels on the
     * UI thread.
     */
    public class CanaisOperadorasDownloaderTask extends AsyncTask<Operadora, Integer, HashMap<String, OperadoraCanal>>
    {
        @Override
        protected HashMap<String, OperadoraCanal> doInBackground(Operadora... params)
        {
            HashMap<String, OperadoraCanal> ret = null;
            // With no argument, or when GsonUtils returns null, the result is null and nothing is
            // saved.
            if (params.length > 0)
            {
                Operadora operadora = params[0];
                NetworkUtils nu = new NetworkUtils();
                // For example, an operadora with id 42 gives the query ?id=42.
                String parametros = String.format("?id=%d", operadora.getId());
                String jstr = nu.getStrFromUrl("http://gtvbrapp.example/queryoperadoras" + parametros);
                ArrayList<OperadoraCanal> canais = GsonUtils.getOperadoraCanalFromJson(jstr);
                if (canais != null)
                {
                    ret = new HashMap<String, OperadoraCanal>();
                    for(OperadoraCanal operadoraCanal: canais)
                    {
                        // If the same guide id appears twice, the later entry replaces the earlier
                        // one.
                        ret.put(operadoraCanal.getIdCanalGuia(), operadoraCanal);
                    }
                    // The raw JSON is saved for this operadora through GuiaTvApp and also loaded
                    // into the repository's channel data.
                    GuiaTvApp.saveCanaisInternet(operadora, jstr);
                    ProgramacaoRepository.setCanaisFromOperadoraJsonFromCache(jstr);
                }
            }
            return ret;
        }

        /**
         * Each channel whose code is in the map gets that operadora number, and channels missing
         * from it get "0". Every channel is then linked to the chosen operadora and the visible
         * lists are refreshed. A null result leaves the channels unchanged.
         */
        protected void onPostExecute(HashMap<String, OperadoraCanal> inCanais)
        {
            if (inCanais != null)
            {
                ArrayList<Canal> canais = ProgramacaoRepository.getCanais(true);
                for(Canal canal: canais)
                {
                    String icod = canal.getCodigo();
                    OperadoraCanal oc = inCanais.get(icod);
                    if (oc != null)
                    {
                        canal.setNumero_operadora_escolhida(oc.getN());
                    } else
                    {
                        canal.setNumero_operadora_escolhida("0");
                    }
                    canal.setOperadora(ProgramacaoRepository.getOperadoraEscolhida());
                }
                if (m_vpAdapter != null)
                {
                    m_vpAdapter.notifyChildrenFragmentsDataSetChanged();
                } else if (canaisListFragment != null)
                {
                    canaisListFragment.updateDataset();
                }
            }
            // Runs whether or not the download succeeded, so a forced first choice leaves this
            // screen in either case.
            if (forceChoseOperadora)
            {
                goHome();
            }
        }
    }

}
