/*
 * Search screen that takes a query from saved state, launch extras, the toolbar SearchView or
 * search and view intents, and funnels all of them into doQuery. doQuery stores the text in
 * mSquery, requires at least three characters and an internet connection, updates title and empty
 * text, records the search, and starts a SearchDownloaderTask unless one is still running. The
 * task looks up channels by partial name and program results in the background, then onPostExecute
 * builds one ListSearchAdapter over both and installs it on whichever list or grid the layout
 * contains. showFilteredChannels is static, so the favourites filter outlives this activity
 * instance, and toggling it reruns the current query.
 */
package activities;

import adapters.ListSearchAdapter;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import baseclasses.BaseActivity;

import butterknife.InjectView;

import containers.Canal;
import containers.Programa;
import containers.SearchResultContainer;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.util.ArrayList;
import java.util.Collections;

import utils.ProgramacaoRepository;
import utils.Utils;

@SuppressLint("StringFormatMatches")
public class SearchActivitySimple extends BaseActivity implements AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    protected String ActivityName = "SearchFragment";
    protected String getMyName()
    {
        return "Busca";
    }

    private String mSquery;
    /**
     * Static: shared by every instance in the process and kept when the activity is recreated.
     */
    private static boolean showFilteredChannels = false;

    private GridView searchGridView;
    private ListView searchListView;
    private ExpandableListView searchExpandableListView;


    private MenuItem searchMenu;
    private SearchView searchView;
    /**
     * Turned on only when launch extras carry a query longer than two characters; passed to one
     * search and then reset to false by the task.
     */
    private boolean useQuotes = false;
    private TextView emptyTextView;

    @InjectView(R.id.progressBar)
    ProgressBar progressBar;


    @Override
    protected int getMainLayoutid() {
        return R.layout.mainsearch_simple;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        final Intent intent = getIntent();
        final Bundle extras = intent.getExtras();
        // Saved state wins over launch extras, and a restored query never sets useQuotes.
        if (savedInstanceState != null) {
            mSquery = savedInstanceState.getString(SearchManager.QUERY);
        } else if (extras != null){
            mSquery = extras.getString(SearchManager.QUERY);

            if (mSquery != null && mSquery.length() > 2)
                useQuotes = true;
        }

        // Hidden until a search task starts.
        progressBar.setVisibility(View.GONE);


        // Either view may be missing from the layout, so every later use checks for null.
        searchListView = ((ListView) findViewById(R.id.simpleSearchList));
        searchGridView = ((GridView) findViewById(R.id.searchGridView) );
        emptyTextView = ((TextView) findViewById(R.id.empty));

        if (searchListView != null)
        {
            searchListView.setOnItemClickListener(this);
        }

        if (searchGridView != null)
        {
            searchGridView.setOnItemClickListener(this);
        }
        
        setEmptyText(getString(R.string.dosearch));
    }

    /**
     * Starts as a task that has never run, so IsExecuting is false; doQuery replaces it with a new
     * instance each time because an AsyncTask can execute only once.
     */
    SearchDownloaderTask sdt = new SearchDownloaderTask();

    public class SearchDownloaderTask extends AsyncTask<String, Void, SearchResultContainer >
    {
        private boolean executing = false;

        public boolean IsExecuting()
        {
            return executing;
        }

        private String query = "";
        private String queryOriginal = "";

        protected void onPreExecute() {
            executing = true;
            progressBar.setVisibility(View.VISIBLE);
        }

        protected SearchResultContainer doInBackground(String... params)
        {
            ArrayList<Programa> programas = new ArrayList<>();
            SearchResultContainer ret = new SearchResultContainer();
            try
            {
                if (params.length > 0)
                {
                    // Both copies are uppercase, so the no-result message shows the query in
                    // uppercase.
                    queryOriginal =  params[0].toUpperCase();
                    query = queryOriginal.toUpperCase();

                    final ArrayList<Canal> canaisresp = ProgramacaoRepository.searchCanaisByPartialName(query);
                    Collections.sort(canaisresp, Canal.comparatorSortByChannelName);
                    ret.canais = canaisresp;

                    programas = ProgramacaoRepository.getSearchResult(query, false, showFilteredChannels, useQuotes);
                    ret.programas = programas;
                    // Cleared on the background thread so only the first search after launch uses
                    // quotes.
                    useQuotes  = false;
                }
                Log.i("ARRAY", programas.size() + "");
            }
            catch (Exception e)
            {
                Log.e("SearchFragment::doInBackground", Utils.getExceptionMessage(e));
            }

            return ret;
        }

        protected void onPostExecute(SearchResultContainer searchContainer)
        {
            ArrayList<Programa> progs = searchContainer.programas;
            // An empty program list shows a long toast and puts the same message into the empty
            // view; formatting failures are swallowed.
            if (progs.size() == 0)
            {
                try
                {
                    String message = String.format(getString(R.string.dialog_noresult_message), queryOriginal);
                    showMessageToast(message, Toast.LENGTH_LONG);

                    setEmptyText(message);
                }
                catch (Exception e)
                {
                }
            }

            // The adapter is installed even when empty, so the empty view becomes visible.
            setMainListAdapter(searchContainer);
            progressBar.setVisibility(View.GONE);
            executing = false;
        }



    }
    /**
     * On the keyboard's search or enter action, hides the keyboard and runs the field's text as a
     * query; it returns true for every action, consuming it.
     */
    TextView.OnEditorActionListener exampleListener = new TextView.OnEditorActionListener() {
        public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (exampleView != null)
                {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(exampleView.getWindowToken(), 0);
                    doQuery(exampleView.getText().toString());
                }
            }
            return true;
        }
    };

    /**
     * ACTION_SEARCH uses the query extra; ACTION_VIEW, from a suggestion, uses the data URI's
     * string as the query and writes it into searchView, which onCreateOptionsMenu must already
     * have set.
     */
    private void handleIntent(Intent intent)
    {
        if (intent.getAction() == null)
        {
            return;
        }

        if (intent.getAction().equals(Intent.ACTION_SEARCH)) {
            doQuery(intent.getStringExtra(SearchManager.QUERY));
        }
        else if (intent.getAction().equals(Intent.ACTION_VIEW)) {
            //caso usuário tenha clicado em uma sugestao:
            String chave = intent.getData().toString();
            searchView.setQuery(chave, false);
            searchView.onActionViewCollapsed();
            doQuery(chave);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see this one.
        setIntent(intent);
        handleIntent(intent);



    }

    /**
     * Registers the text view as the empty view of both list and grid, so it shows only while
     * their adapter has no rows.
     */
    protected void setEmptyText(String emptyText)
    {
        if (emptyTextView != null) {
            emptyTextView.setText(emptyText);

            emptyTextView.setVisibility(View.VISIBLE);

            if (searchListView!=null)
                searchListView.setEmptyView(emptyTextView);

            if (searchGridView!=null)
                searchGridView.setEmptyView(emptyTextView);
        }

    }

    public void onEmptyClick (View v)
    {
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Reruns the stored query each time the activity comes back to the foreground.
        if (mSquery != null && !mSquery.equals("")) {
            doQuery(mSquery);
        }


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        doQuery(mSquery);

    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Read back in onCreate so the query survives recreation.
        savedInstanceState.putString(SearchManager.QUERY, mSquery);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search_menu, menu);

        searchMenu = menu.findItem(R.id.action_search);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) searchMenu.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // A query longer than three characters leaves the search field collapsed; anything shorter
        // opens it expanded and focused for typing. A three-character query still runs in doQuery
        // but keeps the field open.
        if (mSquery != null && mSquery.length() > 3)
            MenuItemCompat.collapseActionView(searchMenu);
        else
        {
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);
            MenuItemCompat.expandActionView(searchMenu);
        }

        MenuItemCompat.setOnActionExpandListener(searchMenu, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                if (mSquery != null)
                {
                }

                return true;
            }
        });

        // Submitting runs doQuery; text changes are consumed without any action.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                doQuery(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The second item's title switches with showFilteredChannels.
        MenuItem item0= menu.getItem(0);
        final MenuItem item1 = menu.getItem(1);
        if (showFilteredChannels)
            item1.setTitle( getString(R.string.destaques_todos));
        else
            item1.setTitle(getString(R.string.somente_favoritos));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The favourite-channels item flips the filter and runs the query again.
        if (item.getItemId() == R.id.filter_channels) {
            showFilteredChannels = !showFilteredChannels;
            // Invalidating the menu makes onPrepareOptionsMenu run again and swap the filter
            // item's title.
            supportInvalidateOptionsMenu();
            doQuery(mSquery);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * mSquery is updated even when the search does not run, so onResume and saved state reuse it.
     * Example: "ab" online does nothing, "abc" online starts a search, and any text while offline
     * shows the no-internet toast.
     */
    @Override
    protected void doQuery(String texto ) {

        mSquery = texto;

        if (mSquery != null && mSquery.length() >= 3 && haveInternet())
        {
            hideSoftKeyboard();
            if (searchMenu != null)
                MenuItemCompat.collapseActionView(searchMenu);
            setAbTitle(mSquery);
            trackerUtils.trackEvent("Busca", "Busca_programa", mSquery, 1L);
            GuiaTvApp.addBusca(mSquery);
            setEmptyText(String.format(getString(R.string.doingsearch), mSquery));



            // A query arriving while a task runs is not started; its text is stored but the list
            // shows the earlier query's results.
            if (sdt == null || (sdt != null && !sdt.IsExecuting())) {
                sdt = new SearchDownloaderTask();
                sdt.execute(mSquery);

            }
        }
        else if (!haveInternet())
        {
            String message = String.format(getString(R.string.no_internet_error_message));
            showMessageToast(message, Toast.LENGTH_LONG);
        }

    }

    @Override
    protected AbsListView getMyListView() {
        // The list view wins when both exist.
        return searchListView != null ? searchListView : searchGridView != null ? searchGridView : null;
    }

    /**
     * The same adapter goes to list and grid; the saved list state is restored once and then
     * cleared so later searches open at the top.
     */
    protected void setMainListAdapter(SearchResultContainer progs)
    {
        ListAdapter twga = new ListSearchAdapter(this, R.layout.rowsearch, progs);
        if (searchListView != null)
        {
            searchListView.setAdapter(twga);

            if (mListState != null)
                searchListView.onRestoreInstanceState(mListState);

            mListState = null;
        }

        if (searchGridView != null)
        {
            searchGridView.setAdapter(twga);
            if (mListState != null)
                searchGridView.onRestoreInstanceState(mListState);

            mListState = null;
        }

    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        hideSoftKeyboard();
        if (searchListView != null)
            searchListView.requestFocus();

        if (searchGridView != null)
            searchGridView.requestFocus();

        doQuery(query);
        return true;
    }


    private void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && searchView != null)
            imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }




    /**
     * Dispatches on the adapter's row type: a channel row opens its schedule screen, a program row
     * opens the program detail with the program parceled into the intent.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Object item = parent.getAdapter().getItem(position);
        if (parent.getAdapter().getItemViewType(position) == ListSearchAdapter.TYPE_CANAIS && item != null)
        {
            final Canal canal = (Canal) item;
            final Intent intent = new Intent(this, ProgramacaoActivity.class);
            intent.putExtra("canalEscolhido", canal.getCodigo());
            // This is the row's position in the combined search adapter, which holds channels and
            // programs together.
            intent.putExtra("POSICAO_CANAL_ESCOLHIDO", position);
            startActivity(intent);
        }

        if (parent.getAdapter().getItemViewType(position) == ListSearchAdapter.TYPE_PROGRAMA && item != null)
        {

            final Programa programa = (Programa) item;
            final Intent intent  =  new Intent(this, ProgramaActivityPlus.class);
            intent.putExtra("programa_obj", programa);
            startActivity(intent);


        }
    }



}
