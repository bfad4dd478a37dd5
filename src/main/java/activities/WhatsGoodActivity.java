package activities;

import adapters.ViewPagerAdapterWhatsGood;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.Toast;

import baseclasses.BaseActivity;

import butterknife.InjectView;
import butterknife.Optional;

import containers.Canal;
import containers.Horario;
import containers.Programa;

import customviews.SlidingTabLayout;

import valviro.com.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import utils.MyDateUtils;
import utils.ProgramacaoRepository;

public class WhatsGoodActivity extends BaseActivity
        implements
        CanaisFragment.OnCategorySelectedListener,
        WhatsGoodListFragment.WhatsGoodFragmentInterface,
        AdapterView.OnItemSelectedListener {

    public static final String PROGRAMA_ESCOLHIDO = "programaEscolhido";
    /**
     * Required view, so binding fails without it, unlike the optional views below.
     */
    @InjectView(R.id.spinner) Spinner spinner ;
    protected static final int FILTER_BY_DATE = 5;
    protected String ActivityName = "WhatsGoodActivity";
    /**
     * Static, so these flags outlive any one activity; of the three, only sortByRank is ever
     * changed, by the sort menu item.
     */
    private static boolean showFilteredChannels = false;
    private static boolean sortByRank = true;
    private static boolean filterByDates = false;
    private ViewPagerAdapterWhatsGood adapter ;
    private ArrayList<Programa> listaProgramas = null;
    /**
     * Localized all-dates label; when it is among the selected dates, date filtering keeps every
     * program.
     */
    private String msTodasAsDatasKey;
    /**
     * Date string fixed at onCreate and passed to the repository on every load.
     */
    private String mSDateNow;
    private ArrayList<String> listaAvailableDates = null;
    /**
     * While null, filterByDates returns its input unchanged.
     */
    private ArrayList<String> listaSelectedDates = null;
    //    the "Todos" category is the first element on this list
    private ArrayList<String> listaCategorias = null;
    /**
     * Last scroll position per category name, stored when a two-pane category click leaves a
     * category; a category seen for the first time gets 0.
     */
    private HashMap<String,Integer> mapaTipoScrollpos = new HashMap<>();
    @InjectView(R.id.viewpager) @Optional
    ViewPager mViewPager;
    @InjectView(R.id.indicator) @Optional
    SlidingTabLayout slidingTabLayout;
    @InjectView(R.id.emptyView) @Optional
    TextView emptyView;
    @InjectView(R.id.progressBar) @Optional
    ProgressBar progressBar;
    /**
     * Found only in the two-pane layout; in tab mode it stays null and each page's list comes from
     * the pager adapter.
     */
    private WhatsGoodListFragment whatsGoodListFragment;
    private CategoriesListFragment categoriesFragment;
    private WhatsGoodDownloaderTask wgdtask;
    private int scrollPosition = 0;
    /**
     * True when the layout has no view pager, so categories and programs are fragments in the
     * layout instead of tabs.
     */
    private boolean istwopane = false;
    private String selectedCategory = "Todos";
    /**
     * Spinner position: 1 maps to series, 2 to sports and anything else to films, see
     * getTipoWhatsGood.
     */
    private int selectedType = 0;

    private Boolean[] parametrosReload= new Boolean[4];


    @Override
    protected int getMainLayoutid() {
        return R.layout.main_activity_with_drawer_whats_good ;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        msTodasAsDatasKey = getString(R.string.todas_datas);
        final Calendar ctoday = Calendar.getInstance();
        mSDateNow = MyDateUtils.getDateOnlyStrFromDate(ctoday.getTime());
        // Created up front so wgdtask is never null when the menu or a category click checks
        // IsExecuting.
        wgdtask = new WhatsGoodDownloaderTask();
        if (savedInstanceState != null) {
            if (!savedInstanceState.getString("Todos").equals("")) {
                selectedCategory = savedInstanceState.getString("Todos");
            }else {
                selectedCategory = "Todos";
            }
        }

        //with a view pager the layout shows tabs, otherwise it is the two pane layout
        if (mViewPager != null){
            // Hides the pager and tabs behind the loading text until the first load ends;
            // onPostExecute reverses this.
            if (emptyView != null) {
                emptyView.setVisibility(View.VISIBLE);
                final String emptyViewText = getString(R.string.loadingdata);
                emptyView.setText(emptyViewText);
                mViewPager.setVisibility(View.GONE);
                slidingTabLayout.setVisibility(View.GONE);
            }

        }else {
            istwopane = true;
            // Both fragments are looked up by id in the two-pane layout rather than created here.
            FragmentManager fm = getSupportFragmentManager();
            categoriesFragment =
                    (CategoriesListFragment) fm.
                            findFragmentById(R.id.fragment_categories);
            categoriesFragment.setSelectable(istwopane);
            whatsGoodListFragment =
                    (WhatsGoodListFragment)fm.findFragmentById(
                            R.id.fragment_whatsgood);

        }
        // The order must match getTipoWhatsGood: position 0 films, 1 series, 2 sports.
        String[] options = {getString(R.string.filmes),
                getString(R.string.series),
                getString(R.string.esportes)};
        SpinnerAdapter mSpinnerAdapter =
                new ArrayAdapter<>(
                        (getSupportActionBar().getThemedContext()),
                        android.R.layout.simple_spinner_dropdown_item,
                        options);
        spinner.setAdapter(mSpinnerAdapter);
        // The spinner reports its initial selection to this listener, and that call starts the
        // first load; onCreate starts none itself.
        spinner.setOnItemSelectedListener(this);
        spinner.setVisibility(View.VISIBLE);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the spinner position to the repository's kind key; the task also calls it from its
     * background thread, and subclasses override it to fix one kind.
     */
    protected String getTipoWhatsGood () {
        return (selectedType == 1) ?
                "series" :
                selectedType == 2 ?
                        "esporte" :
                        "filme";
    }

    @Override protected String getMyName() {
        return "";
    }

    //keeps the selected category in case the activity changes state, for example
    //in case orientation changes
    @Override public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("Todos", selectedCategory);
    }

    /**
     * Only one load runs at a time; a request during a load is dropped with a toast, not queued,
     * unless that load was cancelled. A new task is built each time because an AsyncTask executes
     * only once.
     */
    private void updateListview(final boolean filtered,
                                final boolean forceUpdate,
                                final boolean orderbyrank,
                                final boolean filterByDate) {
        // begins to download data
        if (!wgdtask.IsExecuting()) {
            wgdtask = new WhatsGoodDownloaderTask();
            wgdtask.execute(
                    new Boolean[]{filtered, forceUpdate, orderbyrank, filterByDate}
            );
        } else {
            Toast.makeText(
                    this,
                    "Atualização já em andamento",
                    Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public boolean showProgress(boolean state) {
        // The bar is optional, and the method returns true whether or not one exists.
        if (progressBar != null) {
            progressBar.setProgress(50);
            progressBar.setVisibility(
                    state ? View.VISIBLE : View.GONE);
        }
        return true;
    }

    /**
     * In two-pane mode one list fragment serves every page; in tab mode the page's fragment comes
     * from the pager adapter; before the first load finishes neither exists and null is returned.
     */
    protected WhatsGoodListFragment getWhatsGoodListFragment(int position) {
        return whatsGoodListFragment != null ?
                whatsGoodListFragment :
                adapter != null ? (WhatsGoodListFragment)adapter.getItem(position)
                : null;
    }


    @Override protected AbsListView getMyListView() {
        // selectedPage is kept up to date by the tab listener and by category clicks, so this
        // returns the visible list or null.
        WhatsGoodListFragment wnlf = getWhatsGoodListFragment(selectedPage);
        return wnlf != null ? wnlf.getGridView() : null ;

    }

    @Override protected void onResume() {
        super.onResume();
        // Once categories are loaded, the remembered category is reselected by its index in
        // listaCategorias.
        if (categoriesFragment != null
                && listaCategorias != null)
            categoriesFragment.forceSelection(
                listaCategorias.indexOf(
                        selectedCategory));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.destaques_menu, menu);
//        refresh button
        refreshMenuItem = menu.getItem(1);
        if (wgdtask.IsExecuting())
            refreshMenuItem.setVisible(false);

        MenuItem sortItem = menu.getItem(2);
        if (!sortByRank) {
            sortItem.setTitle(
                    getString(R.string.sort_order_by_program_name));
            sortItem.setIcon(
                    android.R.drawable.ic_menu_sort_alphabetically);

        } else {
            sortItem.setTitle(getString(R.string.sort_order_by_rank ));
            sortItem.setIcon(
                    android.R.drawable.ic_menu_sort_by_size);

        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.getItem(2);
        // The title and icon name the order a tap switches to: while ranked, the item offers
        // sorting by name. This runs after onCreateOptionsMenu each time the menu is prepared, so
        // its label is the one shown.
        if (sortByRank) {
            item.setTitle(
                    getString(R.string.sort_order_by_program_name));
            item.setIcon(
                    android.R.drawable.ic_menu_sort_alphabetically);

        } else {
            item.setTitle(
                    getString(R.string.sort_order_by_rank));
            item.setIcon(
                    android.R.drawable.ic_menu_sort_by_size);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int idEscolhido = item.getItemId();
        // Flips the static flag, relabels the item with the other order, and reloads without
        // forcing an update.
        if (idEscolhido == R.id.sortorder) {
            if (sortByRank) {
                sortByRank = false;
                item.setTitle(
                        getString(R.string.sort_order_by_rank));
                item.setIcon(
                        android.R.drawable.ic_menu_sort_by_size);
            } else {
                sortByRank = true;

                item.setTitle(
                        getString(R.string.sort_order_by_program_name));
                item.setIcon(
                        android.R.drawable.ic_menu_sort_alphabetically);
                //make the icon shown to user reflect the tap action
            }
            updateListview(showFilteredChannels,
                    false,
                    sortByRank,
                    filterByDates);

        } else if (idEscolhido == R.id.update) {
            // Same reload as sorting but with forceUpdate true.
            updateListview(showFilteredChannels,
                    true,
                    sortByRank,
                    filterByDates);
        }else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean sortByRank() {
        return sortByRank;
    }


    /**
     * Only called in two-pane mode, the only mode where categoriesFragment is set.
     */
    protected void setCategoriesFragment(List<String> titles) {
        categoriesFragment.setCategories(titles);

    }

    /**
     * Acts only in two-pane mode: restores the page's saved list state from the base class, then
     * loads programs of the current kind for that page and category.
     */
    protected void setWhatsGoodFragment(String categoria, int page) {
        if (whatsGoodListFragment != null) {
            whatsGoodListFragment.mListState = getListState(page);
            whatsGoodListFragment.setProgramas(getTipoWhatsGood(), page, categoria);

        }
    }

    @Override
    public void onItemSelected(android.widget.AdapterView<?> parent,
                               android.view.View view,
                               int position,
                               long id) {
        selectedType = position;
        selectedCategory = "Todos";
        selectedPage = 0;
        // A load still running is for the previous type, so it is dropped for this one.
        wgdtask.cancel(false);
        // Cancelling first makes IsExecuting report false, so this request is not refused; a
        // cancelled AsyncTask runs onCancelled instead of onPostExecute, so the old task's results
        // are not shown.
        updateListview(showFilteredChannels,
                false,
                sortByRank,
                filterByDates);
    }

    @Override
    public void onNothingSelected(android.widget.AdapterView<?> parent) {
        //nothing - everything must be selected all the time
    }

    @Override
    public void onCategorySelected(int categoriaId) {
        // Clicks are ignored during a load and when the index is past the end of the category
        // list.
        if (!wgdtask.IsExecuting()) {
            if (listaCategorias != null
                    && listaCategorias.size() > categoriaId) {
                if (whatsGoodListFragment != null) {
                    //remember where the list of the current category was left
                    scrollPosition = whatsGoodListFragment.getSelectedPos();
                    mapaTipoScrollpos.put(selectedCategory, scrollPosition);
                }
                selectedPage = categoriaId;
                selectedCategory = listaCategorias.get(categoriaId);

                if (!mapaTipoScrollpos.containsKey(selectedCategory)) {
                    mapaTipoScrollpos.put(selectedCategory, 0);
                }

            setWhatsGoodFragment(selectedCategory, categoriaId);
            }
        }

    }

    @Override
    public void setScrollPosition(int page, int scrollPosition) {

    }

    @Override
    public void onWidgetConfigurationFinished(final Canal canal) {
    }

    /**
     * Every page is reported at position 0.
     */
    @Override
    public int getScrollPosition(final int page) {
        return 0;
    }

    /**
     * Fetches programs for the current kind. Params are, in order, filtered, forceUpdate,
     * orderByRank and filterByDate, each false when missing.
     */
    public class WhatsGoodDownloaderTask extends AsyncTask<Boolean, Void ,
            ArrayList<Programa>> {


        /**
         * Set in onPreExecute and cleared in onPostExecute, both on the main thread; a cancelled
         * task counts as idle even while this stays true.
         */
        private boolean executing = false;

        public boolean IsExecuting() {
            return executing && !isCancelled();
        }

        /**
         * Keeps each program with at least one showing on a selected date, adding it once.
         * Example: with {d1} selected, a program with showings on d2 then d1 is added at the d1
         * match and the inner loop breaks. A null selection, or one holding the all-dates label,
         * returns the input untouched.
         */
        public ArrayList<Programa> filterByDates(
                ArrayList<Programa> listIn) {
            if (listaSelectedDates != null) {
                ArrayList<Programa> listOut = new ArrayList<>();
                // The map serves as a set for constant-time date lookups; its values are unused.
                HashMap<String, String> tMapaSelectedsDates = new HashMap<>();
                for (int i = 0; i < listaSelectedDates.size(); i++) {
                    final String sdate = listaSelectedDates.get(i);
                    tMapaSelectedsDates.put(sdate, "");
                }
                //if it does not contain the key "showing all dates", we select only
                //programmes that happen on the list
                if (!tMapaSelectedsDates.containsKey(msTodasAsDatasKey)) {
                    for (Programa programa : listIn) {
                        List<Horario> horarios = programa.getHorarioList();
                        for (int j = 0; j < horarios.size(); j++) {
                            if (tMapaSelectedsDates.containsKey(
                                    horarios.get(j).getData())) {
                                listOut.add(programa);
                                break;
                            }
                        }
                    }
                    listIn = listOut;
                }
            }
            return listIn;
        }

        @Override protected void onPreExecute() {
            executing = true;
            showProgress(true);
        }

        @Override
        protected ArrayList<Programa> doInBackground(Boolean... params) {
            boolean filtered = false;
            if (params.length > 0) {
                filtered = params[0];
            }
            boolean forceUpdate = false;
            if (params.length > 1) {
                forceUpdate = params[1];
            }
            boolean orderByRank = false;
            if (params.length > 2) {
                orderByRank = params[2];
            }
            boolean filterByDate = false;
            if (params.length > 3) {
                filterByDate = params[3];
            }
            //get list of already filtered data
                listaProgramas =
                        ProgramacaoRepository.getWhatsGood(
                                mSDateNow,
                                forceUpdate,
                                filtered,
                                getTipoWhatsGood()
                        );
            // The repository may already filter by channel; date filtering is applied on top only
            // when requested.
            if (filterByDate) {
                listaProgramas = filterByDates(listaProgramas);
            }
            return listaProgramas;
        }

        @Override
        protected void onPostExecute(ArrayList<Programa> alprog) {
            if (alprog == null) {
                alprog = new ArrayList<Programa>();
            }
            // Reveals the pager and tabs hidden in onCreate.
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
                mViewPager.setVisibility(View.VISIBLE);
                slidingTabLayout.setVisibility(View.VISIBLE);
            }

            listaCategorias = new ArrayList<String>(
                    ProgramacaoRepository.getCategoriesWhatsGood(
                            getTipoWhatsGood()
                            ));
            listaCategorias.remove("Todos");
            Collections.sort(listaCategorias);
            listaCategorias.add(0, "Todos");

            if (!istwopane) {
                // Tab mode: the old adapter's fragments are cleared, a new adapter titled by
                // category replaces it, the tabs rebind, and the pager returns to the first tab.
                ViewPagerAdapterWhatsGood oldadapter
                        = (ViewPagerAdapterWhatsGood)
                        mViewPager.getAdapter();
                if (oldadapter != null) {
                    oldadapter.clearAll();
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                adapter =
                        new ViewPagerAdapterWhatsGood(
                                getSupportFragmentManager(),
                                WhatsGoodActivity.this,
                                getTipoWhatsGood());

                adapter.setTitle(listaCategorias.toArray(new String[0]));
                mViewPager.setAdapter(adapter);
                slidingTabLayout.setViewPager(mViewPager);
                slidingTabLayout.setOnPageChangeListener(
                        new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position,
                                                       float positionOffset,
                                                       int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Tracks the visible tab so getMyListView and the base class
                                // target the right list.
                                selectedPage = position;
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                mViewPager.setCurrentItem(0);
            }else {
                // Two-pane mode: refresh the category list, load the current category's programs
                // and highlight it.
                setCategoriesFragment(listaCategorias);
                setWhatsGoodFragment(
                        selectedCategory, selectedPage);
                categoriesFragment.forceSelection(
                        listaCategorias.indexOf(
                                selectedCategory));
            }
            showProgress(false);

            // Cleared only after the views are updated.
            executing = false;
            // Rebuilt so that refresh, hidden by a menu built during the load, shows again.
            supportInvalidateOptionsMenu();
        }
    }

    public void onEmptyClick (View v) {
    }

}
