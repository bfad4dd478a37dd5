/*
 * Shows the user's favourites in two tabs, films and series, filtered by a type chosen in an
 * action-bar spinner. onCreate logs a tracking event when the activity is opened from a
 * notification, fills the spinner from the favoritos_filters array and picks the starting entry.
 * Each selection stores the chosen option text and rebuilds the ViewPager adapter with it.
 * onEmptyClick opens WhatsGoodActivity.
 */
package activities;

import adapters.FavoritoSpinnerAdapter;
import adapters.ViewPagerAdapterFavoritos;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import baseclasses.BaseActivity;

import butterknife.InjectView;

import customviews.SlidingTabLayout;

import valviro.com.R;

import java.util.Arrays;

public class FavoritosActivity extends BaseActivity implements AdapterView.OnItemSelectedListener{
    @InjectView(R.id.viewpager)
    ViewPager mViewPager;
    @InjectView(R.id.indicator)
    SlidingTabLayout indicator;
    @InjectView(R.id.spinner)
    Spinner spinner;


    private String selectedType;
    private String[] options;
    private String action;

    @Override
    protected String getMyName() {
        return "";
    }

    @Override
    public void prepareActivity() {


    }

    @Override
    protected int getMainLayoutid() {
        return R.layout.main_activity_with_drawer_favoritos;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            action = intent.getStringExtra("notification_click_action");
            if (action != null) {
                // The event is logged only when the intent carries the notification_click_action
                // extra.
                trackerUtils.trackEvent("Service Action", "notification_event_posted", "view", 1L);
            }
        }
        options = getResources().getStringArray(R.array.favoritos_filters);
        FavoritoSpinnerAdapter mSpinnerAdapter = new FavoritoSpinnerAdapter(getSupportActionBar().getThemedContext(), R.layout.row_favorito_spinner_white, Arrays.asList(options), mainApp.isDarkTheme());
        spinner.setAdapter(mSpinnerAdapter);
        spinner.setOnItemSelectedListener(this);
        spinner.setVisibility(View.VISIBLE);
        // "showNotificacoes" selects entry 3 of favoritos_filters, the notifications filter of
        // FavoritosCursorLoader and FavoritoSpinnerAdapter.
        if (action != null && action.equals("showNotificacoes")) {
            spinner.setSelection(3);
        } else {
            // The spinner reports its initial selection to onItemSelected, which builds the first
            // pager.
            spinner.setSelection(0);
        }
    }

    private void setupViewPager() {
        String[] headers = new String[]{
                getString(R.string.filmes),
                getString(R.string.series)
        };
        // The old adapter is cleared and its views are removed before a new adapter is attached.
        ViewPagerAdapterFavoritos oldadapter = (ViewPagerAdapterFavoritos) mViewPager.getAdapter();
        if (oldadapter != null) {
            oldadapter.clearAll();
            mViewPager.removeAllViews();
        }
        ViewPagerAdapterFavoritos adapter = new ViewPagerAdapterFavoritos(getSupportFragmentManager(), selectedType);
        // Tab titles follow the order of headers: films first, then series.
        adapter.setTitle(headers);
        mViewPager.setAdapter(adapter);
        indicator.setViewPager(mViewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onEmptyClick(View v){
        Intent intent = new Intent(this, WhatsGoodActivity.class);
        startActivity(intent);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The filter is passed on as the option text itself, not as its index.
        selectedType = options[position];
        setupViewPager();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
