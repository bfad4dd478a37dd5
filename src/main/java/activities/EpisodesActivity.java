/*
 * Pages through the episodes of one season of a programme, with an action-bar spinner for choosing
 * the season. onCreate reads the programme and the season and episode indices from the intent
 * extras, loads the seasons and fills the spinner with their names. Each spinner selection
 * rebuilds the ViewPager adapter for that season and opens the stored episode page. Alarm clicks
 * from page layouts go to the current EpisodeFragment, and every pause saves the seen episodes
 * through DatabaseIntentService. Without extras the activity goes home and finishes.
 */
package activities;

import adapters.ViewPagerAdapterEpisodes;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import baseclasses.BaseActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;

import containers.Programa;
import containers.Season;

import customviews.SlidingTabLayout;

import valviro.com.R;

import java.util.ArrayList;

import services.DatabaseIntentService;

import utils.SeasonsRepository;

public class EpisodesActivity extends BaseActivity implements SeasonCoverFragment.OnEpisodeSelectedListener {
    private Programa mPrograma;
    private int seasonNumber;
    private int episodeNumber;
    private ArrayList<Season> seasons;

    @InjectView(R.id.viewpager)
    ViewPager viewPager;
    @InjectView(R.id.indicator)
    SlidingTabLayout slidingTabLayout;
    @InjectView(R.id.spinner)
    Spinner spinner;

    @Override
    protected int getMainLayoutid() {
        return R.layout.main_activity_with_drawer_episodios;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views have to be bound before the spinner is configured below.
        ButterKnife.inject(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mPrograma = (Programa) extras.get("programa_obj");
            seasonNumber = extras.getInt("seasons_number");
            seasons = SeasonsRepository.getSeasonsData(mPrograma.getTvdb_id());
            episodeNumber = extras.getInt("episode_number");
            String[] seasonNames = new String[seasons.size()];
            for (int i = 0; i < seasons.size(); i++) {
                seasonNames[i] = seasons.get(i).getName();
            }
            SpinnerAdapter mSpinnerAdapter = new ArrayAdapter<String>(getSupportActionBar().getThemedContext(), android.R.layout.simple_spinner_dropdown_item, seasonNames);
            spinner.setAdapter(mSpinnerAdapter);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The chosen spinner row is also the season index, because the names were
                    // added in the same order as seasons.
                    seasonNumber = position;
                    setUpViewPager();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            spinner.setVisibility(View.VISIBLE);
            // The spinner reports this initial selection to its listener, so the first pager is
            // built through setUpViewPager.
            spinner.setSelection(seasonNumber);
        } else {
            goHome();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setUpViewPager() {
        // The old adapter is cleared and the pager's views are removed before a new adapter is
        // attached.
        ViewPagerAdapterEpisodes oldadapter = (ViewPagerAdapterEpisodes) viewPager.getAdapter();
        if (oldadapter != null) {
            oldadapter.clearAll();
        }
        viewPager.removeAllViews();
        ViewPagerAdapterEpisodes vpae = new ViewPagerAdapterEpisodes(getSupportFragmentManager(), this, mPrograma, seasonNumber);
        viewPager.setAdapter(vpae);
        slidingTabLayout.setViewPager(viewPager);
        // episodeNumber keeps its value from the extras, so every season switch opens the same
        // page index.
        viewPager.setCurrentItem(episodeNumber);
    }

    public void onClickSetAlarm(View v) {
        if (v != null && viewPager != null) {
            // Gets the fragment registered for the visible page and forwards the clicked view,
            // whose tag describes the alarm.
            EpisodeFragment ef = ((ViewPagerAdapterEpisodes) viewPager.getAdapter()).getRegisteredFragment(viewPager.getCurrentItem());
            ef.setAlarm(v);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the seen episodes every time the activity pauses.
        DatabaseIntentService.startActionSaveEpisodesSeen(this, mPrograma);
    }

    @Override
    public void onEpisodeSelectedInteraction(int episode) {
        if (viewPager != null) {
            // Pages are offset by one from episode indices: episode 0 opens page 1.
            viewPager.setCurrentItem(episode + 1);
        }
    }

    @Override
    public void onBackPressed() {
        if (viewPager != null) {
            int current = viewPager.getCurrentItem();
            // Back on any page other than page 0 first returns to page 0; back on page 0 leaves
            // the activity.
            if (current > 0) {
                viewPager.setCurrentItem(0);
                return;
            }
        }
        super.onBackPressed();
    }

}
