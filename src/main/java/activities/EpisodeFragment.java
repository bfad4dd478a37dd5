/*
 * Shows the list of air times for one episode of a programme and lets the user switch an alarm on
 * or off for one of them. newInstance stores the programme, season index and episode index as
 * arguments. onCreate reads them and loads the seasons for the programme's tvdb id, and
 * onCreateView builds a HorariosSimpleAdapter only when both indices are in range. The host
 * activity passes alarm button clicks to setAlarm(View), which reads the button's tag, then
 * deletes or creates an Alarme and refreshes the list.
 */
package activities;

import adapters.HorariosSimpleAdapter;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import containers.Canal;
import containers.Horario;
import containers.Programa;
import containers.Season;
import containers.entities.Alarme;
import containers.entities.Episode;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import utils.ProgramacaoRepository;
import utils.SeasonsRepository;

/**
 * Shows the schedule of one episode.
 * Use the {@link EpisodeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class EpisodeFragment extends Fragment {
    @InjectView(R.id.listView)
    ListView horariosListView;

    private OnFragmentInteractionListener mListener;
    protected HorariosSimpleAdapter ha;
    protected int episodeNumber;
    protected int seasonNumber;
    protected Programa mPrograma;
    protected ArrayList<Season> seasons;
    private View alarm;

    public EpisodeFragment() {
        // Required empty public constructor
    }

    /**
     * The argument keys must match the ones that onCreate reads back.
     */
    public static EpisodeFragment newInstance(Programa programa, int seasonNumber, int episodeNumber) {
        EpisodeFragment fragment = new EpisodeFragment();
        Bundle args = new Bundle();
        args.putParcelable("programa_obj", programa);
        args.putInt("seasons_number", seasonNumber);
        args.putInt("episode_number", episodeNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mPrograma = getArguments().getParcelable("programa_obj");
            seasonNumber = getArguments().getInt("seasons_number");
            episodeNumber = getArguments().getInt("episode_number");
            // When this returns null, onCreateView leaves the list without an adapter and setAlarm
            // does nothing.
            seasons = SeasonsRepository.getSeasonsData(mPrograma.getTvdb_id());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_episode, container, false);
        // Binding must happen before horariosListView is used below.
        ButterKnife.inject(this, view);
        // Both indices are zero-based: season 2 needs at least three seasons, and the episode
        // index must be below that season's episode count.
        if (seasons != null && seasons.size() > seasonNumber) {
            if (seasons.get(seasonNumber).getEpisodios().size() > episodeNumber) {
                Episode episodio = seasons.get(seasonNumber).getEpisodios().get(episodeNumber);
                ha = new HorariosSimpleAdapter(getActivity(), 0, mPrograma, episodio, ((GuiaTvApp) getActivity().getApplication()).isDarkTheme());
                horariosListView.setAdapter(ha);
            }
        }
        return view;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound list view so the fragment holds no reference to the destroyed view.
        ButterKnife.reset(this);
    }

    protected void showMessageToast(String message)
    {
        Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void setAlarm(View v){
        if(v!=null) {
            if (ha != null) {
                // The tag holds "position|status|id"; for example "3|1|0" gives position 3, status
                // 1 and id 0.
                String[] tokens = ((String) v.getTag()).split("\\|");
                int position = Integer.parseInt(tokens[0]);
                int alarmStatus = Integer.parseInt(tokens[1]);
                int alarmId = Integer.parseInt(tokens[2]);
                // The item is read one past the tag position, so position 3 reads adapter item 4.
                Horario horario = (Horario) ha.getItem(position+1 );
                // Status 0 deletes the alarm with the tag's id, status 1 creates a new one, and
                // any other value only refreshes the list.
                if (alarmStatus == 0) {
                    Alarme.deleteAlarm(alarmId);
                    showMessageToast(getString(R.string.alarm_already_set));
                } else if (alarmStatus == 1) {
                    setAlarm(horario);
                }
                // Redraws the rows so they show the new alarm state.
                ha.notifyDataSetChanged();
            }
        }
    }

    private void setAlarm(Horario horario) {
        if(mPrograma!=null){
            String programaNome = mPrograma.getNome();
            String  dataPrograma = horario.getData();
            String codCanal = horario.getCanal();
            HashMap<String, Canal> canais = ProgramacaoRepository.getMapaCanais();
            // Creates nothing when the channel map is missing or does not hold the time's channel
            // code.
            if (canais!=null && canais.containsKey(codCanal)) {
                Canal cn = canais.get(codCanal);
                // The id comes from GuiaTvApp.getNextAlarmId, and the confirmation toast appears
                // only when addAlarm returns true.
                Alarme alarme = new Alarme(GuiaTvApp.getNextAlarmId(), cn.getNome(), programaNome, dataPrograma, horario.getHora(), mPrograma);
                if (Alarme.addAlarm(alarme))
                    showMessageToast("Alarme para o programa " + programaNome + " criado");
            }
        }
    }

    /**
     * Callback for interaction events from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }



}
