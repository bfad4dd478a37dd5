/*
 * Shows the seasons of one program in a grid and opens the episodes screen for a tapped season.
 * The program comes from the fragment arguments or from the host activity, which must implement
 * SeasonFragmentSetter. onAttach stores the host, onCreateView binds the grid and reads the
 * arguments, and onActivityCreated registers the fragment with the host before calling
 * refreshData. refreshData prefers the host's program, loads seasons by its getTvdb_id() value and
 * installs a new adapter, or shows the loading text when no seasons come back.
 */
package activities;

import adapters.SeasonsAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import containers.Canal;
import containers.Programa;
import containers.Season;

import valviro.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import utils.ProgramacaoRepository;
import utils.SeasonsRepository;

public class SeasonsFragment extends Fragment
        implements AdapterView.OnItemClickListener {

    private static final String ARG_PARAM_PROGRAMA_ID = "param_programa_id";


    @InjectView(R.id.gridView)
    protected GridView gridView ;
    private SeasonsAdapter seasonsAdapter;
    private HashMap<String, Canal> mapaCanais = ProgramacaoRepository.getMapaCanais();
    private Programa mPrograma;
    /**
     * Host activity captured in onAttach; when set, refreshData takes the program from it,
     * overriding the one in the arguments.
     */
    private SeasonFragmentSetter programaOwner;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param programa  object representing the program whose
     *                   season's data should be fetched
     * @return A new instance of fragment SeasonsFragment.
     */

    public static SeasonsFragment newInstance(Programa programa) {
        SeasonsFragment fragment = new SeasonsFragment();
        Bundle args = new Bundle();
        // The same "programa_obj" key is read back in onCreateView and used again for the
        // EpisodesActivity intent.
        args.putParcelable("programa_obj", programa);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so the program must
     * travel in the arguments bundle set by newInstance.
     */
    public SeasonsFragment() {
        // Required empty public constructor

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View retView =
                inflater.inflate(R.layout.whatsgoodfragment_grid,
                        container, false);

        // Must run before the listener is attached, since gridView is null until inject fills it.
        ButterKnife.inject(this, retView );
        gridView.setOnItemClickListener(this);
        // Without arguments mPrograma stays null until refreshData gets it from the host.
        if (getArguments() != null) {
            mPrograma = getArguments()
                    .getParcelable("programa_obj");
        }

        return retView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view,
                            int position, long id) {
        Intent intent =
                new Intent(getActivity(),
                        EpisodesActivity.class);
        intent.putExtra("programa_obj", mPrograma);
        // The grid position is sent as the season number, so the first cell sends 0.
        intent.putExtra("seasons_number", position);
        startActivity(intent);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so gridView is bound; the text shows only if the grid has an
        // empty view.
        setEmptyText(getActivity().getString(R.string.texto_carregando));

        if (programaOwner != null) {
            // Hands this fragment to the host before the first refreshData runs.
            programaOwner.setSeasonFragment(this);
        }
        refreshData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface is rejected with a message naming the
            // activity.
            programaOwner = (SeasonFragmentSetter) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement SeasonFragmentSetter");
        }
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * The grid's empty view is cast to TextView; when the grid has none, the text is dropped.
     */
    protected void setEmptyText(String text) {
        TextView emptyView =
                (TextView) gridView.getEmptyView() ;
        if (emptyView != null) {
            emptyView.setText(text);
        }
    }

    public void refreshData() {
        if (programaOwner != null) {
            mPrograma = programaOwner.getPrograma();
        }
        // With no program, or one without the id the seasons lookup needs, nothing changes on
        // screen.
        if (mPrograma != null && mPrograma.hasTvdbId()) {
            ArrayList<Season> seasons =
                    SeasonsRepository.getSeasonsData(mPrograma.getTvdb_id());
            if (seasons != null) {
                // Each successful refresh builds a new adapter, replacing any earlier one.
                seasonsAdapter =
                        new SeasonsAdapter(getActivity(),
                                R.layout.rowhorarios,
                                seasons, mPrograma);
                // gridView is null if this runs before onCreateView has bound it.
                if (gridView != null && seasonsAdapter != null) {
                    gridView.setAdapter(
                            seasonsAdapter);
                }
            } else {
                // A null result shows the loading text rather than an error message.
                setEmptyText((getString(
                        R.string.texto_carregando)));
            }
        }
    }

    /**
     * Contract for the host: it receives the fragment once the activity is created and supplies
     * the program that refreshData shows.
     */
    public interface SeasonFragmentSetter {
        public void setSeasonFragment(SeasonsFragment fragment);

        public Programa getPrograma();
    }
}
