/*
 * Base of every screen. onCreate picks the theme before the window exists, then restores the page,
 * list position and list scroll state from the saved bundle. It then inflates the subclass layout,
 * binds its views, injects members, and builds the drawer and the action bar, in that order.
 * Subclasses supply the layout id and may supply their drawer label, their list view and a forced
 * dark theme. Whether the layout holds a drawer decides both the drawer setup and what the home
 * button does. selectedPage, listPosition and mListState are shared with subclasses: they are
 * written back in onSaveInstanceState, and mListState is refreshed on every onPause.
 */
package baseclasses;

import activities.ActivityUtils;
import activities.SearchActivitySimple;

import adapters.MenuArrayAdapter;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import interfaces.BaseActivityInterface;

import javax.inject.Inject;

import services.ConnectivityReceiver;

import utils.TrackerUtils;

/**
 * Superclass of the app's screens: theme, layout, view and member injection, the navigation
 * drawer (when the layout has one), and the page and list state kept across pause and
 * recreation.
 */
public abstract class BaseActivity extends ActionBarActivity implements BaseActivityInterface {

    // Both are absent from layouts without a drawer (main_activity_without_drawer).
    @InjectView(R.id.drawer_layout) @Optional DrawerLayout mDrawerLayout;
    @InjectView(R.id.left_drawer) @Optional ListView mDrawerList;

    /**
     * Filled by mainApp.inject in onCreate, so it is null in anything that runs before that call.
     */
    @Inject protected TrackerUtils trackerUtils;

    protected GuiaTvApp mainApp;
    /**
     * Index of the page in view. It is restored from "selected_page" and decides which page
     * getListState hands the saved scroll state to.
     */
    protected int selectedPage = 0;
    protected int listPosition = 0;
    /**
     * Scroll state of getMyListView. It is captured in onPause and restored from "list_state", and
     * stays null for screens without a list.
     */
    protected Parcelable mListState = null;
    protected MenuItem refreshMenuItem;

    /**
     * Drawer labels from R.array.options, indexed by drawer row. It stays null when the layout has
     * no drawer list, because setDrawer returns before filling it.
     */
    private String[] options;
    /**
     * Null when the layout has no view with id progressBar; showProgress then does nothing.
     */
    private View progressView;

    /**
     * The layout passed to setContentView. The ids it contains decide whether the drawer fields
     * and progressView are set.
     */
    protected abstract int getMainLayoutid();

    /**
     * Subclasses return the label of their drawer row so setDrawer can mark that row checked.
     */
    protected String getMyName() {
        return "";
    }

    /**
     * The list whose scroll state is kept in mListState; null when there is none.
     */
    protected AbsListView getMyListView() {
        return null;
    }

    /**
     * Returning true selects the dark theme even when the app setting is light. It is read once,
     * before super.onCreate, so a changed answer only takes effect when the screen is recreated.
     */
    protected boolean forceDarkTheme() {
        return false;
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void updateDisplay(int position) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mainApp = (GuiaTvApp) getApplication();
        // The theme must be set before the window is created.
        setTheme((mainApp.isDarkTheme() || forceDarkTheme()) ? R.style.AppThemeDark : R.style.AppTheme);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The field's current value is the default, so a missing key keeps 0.
            selectedPage = savedInstanceState.getInt("selected_page", selectedPage);
            listPosition = savedInstanceState.getInt("list_position", listPosition);
            mListState = savedInstanceState.getParcelable("list_state");
        }
        // Must come before findViewById and ButterKnife.inject, since both look up views in this
        // layout.
        setContentView(getMainLayoutid());
        // The layout's own progressBar, looked up before any list row (rows carry one too) exists.
        progressView = findViewById(R.id.progressBar);
        // Subclasses use their bound views right after super.onCreate.
        ButterKnife.inject(this);
        mainApp.inject(this);
        // setDrawer needs the bound mDrawerList and the injected app, so it runs after both
        // injections. prepareActivity runs last, so overrides of it see every bound view.
        setDrawer();
        prepareActivity();
    }

    /**
     * Shows the home button. Subclasses that must not show it override this.
     */
    public void prepareActivity() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    private void setDrawer() {
        if (mDrawerList == null) {
            return;
        }
        // Row i of the drawer shows options[i], and the click handler maps the same index back to
        // a screen.
        options = getResources().getStringArray(R.array.options);
        mDrawerList.setAdapter(new MenuArrayAdapter(this, R.layout.rowmenu, options, mainApp.isDarkTheme()));
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // getActivityId gives 10 for unknown names, so the row is marked only when it is this screen.
        int activityId = GuiaTvApp.getActivityId(getMyName());
        // Example: if getMyName returns options[2] and getActivityId gives 2, row 2 is checked.
        // The length check keeps an id of 10 from indexing past an array with fewer labels.
        if (activityId < options.length && options[activityId].equals(getMyName())) {
            mDrawerList.setItemChecked(activityId, true);
        }
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.closeDrawer(mDrawerList);
                }
                // Null means the label has no screen, so nothing starts. Picking the current
                // screen's own row only closes the drawer.
                Class<?> classe = ActivityUtils.getClass(options[position]);
                if (classe != null && classe != BaseActivity.this.getClass()) {
                    startActivity(new Intent(BaseActivity.this, classe));
                }
            }
        });
    }

    // Counted from onStart to onStop, so a dialog on top (a pause and a resume) leaves it even.
    @Override
    protected void onStart() {
        super.onStart();
        GuiaTvApp.incNumActivities();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps mListState current every time the screen leaves the foreground, including returns
        // where the screen is not recreated.
        AbsListView listView = getMyListView();
        if (listView != null) {
            mListState = listView.onSaveInstanceState();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        GuiaTvApp.decNumActivities();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selected_page", selectedPage);
        outState.putInt("list_position", listPosition);
        // mListState may be null here; the bundle then stores null and onCreate reads null back.
        outState.putParcelable("list_state", mListState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button toggles the drawer when there is one; otherwise it closes the screen
        // like a back step.
        if (item.getItemId() == android.R.id.home) {
            if (mDrawerLayout != null && mDrawerList != null) {
                if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
                    mDrawerLayout.closeDrawer(mDrawerList);
                } else {
                    mDrawerLayout.openDrawer(mDrawerList);
                }
            } else {
                finish();
            }
            return true;
        }
        // Unhandled items keep Android's default, e.g. an item's Intent is started.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the first screen on top of a cleared back stack and closes this one.
     */
    public void goHome() {
        // If the first screen is already in the task, CLEAR_TOP removes the screens above it;
        // finish also closes this one.
        Intent intent = ActivityUtils.getStartActivityIntent(this);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void setAbTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    public boolean haveInternet() {
        // Asks ConnectivityReceiver each time instead of caching the answer.
        return ConnectivityReceiver.isConnected(this);
    }

    public void showMessageToast(String msg, int duration) {
        Toast.makeText(this, msg, duration).show();
    }

    public void showMessageDialog(String msg) {
        new AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Opens the search screen with the query.
     */
    protected void doQuery(String query) {
        Intent intent = new Intent(this, SearchActivitySimple.class);
        intent.putExtra(SearchManager.QUERY, query);
        startActivity(intent);
    }

    /**
     * The saved list state belongs to the selected page only.
     */
    @Override
    public Parcelable getListState(int page) {
        // Example: with selectedPage 1, getListState(0) returns null and getListState(1) returns
        // mListState, so only the page that was on view scrolls back.
        return (page == selectedPage) ? mListState : null;
    }

    /**
     * Shows or hides the layout's own progressBar, if it has one, and returns show.
     */
    @Override
    public boolean showProgress(boolean show) {
        if (progressView != null) {
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
        // Returning the argument lets a caller use the call inside an expression.
        return show;
    }

    @Override
    public GuiaTvApp getApp() {
        // Null before onCreate has run.
        return mainApp;
    }
}
