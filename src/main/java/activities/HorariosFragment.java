/*
 * Builds an expandable list of a program's showings from the program its host returns, expands
 * every group, and handles each row's alarm icon. onAttach links the host both ways: the fragment
 * keeps it and hands itself back through setHorarioFragment. Row tags carry group, child, alarm
 * status and alarm id separated by bars; getHorarioString and onClickSetAlarm split them to find
 * the showing. New reminders take their channel name from ProgramacaoRepository's channel map and
 * their id from GuiaTvApp.
 */
package activities;

import adapters.HorariosAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import containers.Canal;
import containers.Horario;
import containers.Programa;
import containers.entities.Alarme;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.util.HashMap;

import utils.ProgramacaoRepository;

/**
 * The "Horários" tab: every showing of the host's program, with a reminder and a share icon per
 * row. The hosting activity must implement HorarioFragmentSetter, or attaching fails.
 */
public class HorariosFragment extends Fragment {

    @InjectView(R.id.expandableList) protected ExpandableListView expandableListView;

    private HorariosAdapter adapter;
    /**
     * The program of the last setAdapter that built the list; setAlarm names new reminders after
     * it.
     */
    private Programa mPrograma;
    private HorarioFragmentSetter programaOwner;

    public HorariosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            programaOwner = (HorarioFragmentSetter) activity;
            // setHorarioFragment runs inside the try, so a ClassCastException thrown from it is
            // also reported as a missing interface.
            programaOwner.setHorarioFragment(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement HorarioFragmentSetter");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View retView = inflater.inflate(R.layout.expandablelist_fragment, container, false);
        ButterKnife.inject(this, retView);
        // The adapter draws its own expand arrow.
        expandableListView.setGroupIndicator(null);
        return retView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The view is bound by this point, so the first build can run as soon as the host has a
        // program.
        setAdapter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    /**
     * Rebuilds the list from the host's program. Does nothing before the view exists or while the
     * host has no program.
     */
    public void setAdapter() {
        Programa programa = (programaOwner != null) ? programaOwner.getPrograma() : null;
        // Before onCreateView, after onDestroyView, or while detached, nothing is rebuilt and the
        // previous adapter stays.
        if (expandableListView != null && programa != null && getActivity() != null) {
            mPrograma = programa;
            adapter = new HorariosAdapter(getActivity(), 0, programa, ((GuiaTvApp) getActivity().getApplication()).isDarkTheme());
            expandableListView.setAdapter(adapter);
            // Every group starts expanded; three groups, for example, give expandGroup(0), (1) and
            // (2).
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                expandableListView.expandGroup(i);
            }
        }
    }

    /**
     * The showing a row tag ("group|child|alarmStatus|alarmId") points at; null for an empty or
     * unknown tag.
     */
    public Horario getHorarioString(String viewTag) {
        if (adapter == null || viewTag == null) {
            return null;
        }
        // The bar is escaped because split takes a regex. A tag "2|5|1|17" gives child 5 of group
        // 2; the last two parts are ignored here.
        String[] tokens = viewTag.split("\\|");
        if (tokens.length < 2) {
            return null;
        }
        try {
            return (Horario) adapter.getChild(Integer.parseInt(tokens[0]), Integer.parseInt(tokens[1]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Alarm icon of a row: status 0 cancels the reminder set, status 1 creates one. Status 2
     * (already started) does nothing.
     */
    public void onClickSetAlarm(View v) {
        if (adapter == null || v == null || v.getTag() == null) {
            return;
        }
        // The tag must have four numeric parts. For example, "0|3|1|42" means group 0, child 3,
        // status 1 and alarm 42.
        String[] tokens = v.getTag().toString().split("\\|");
        int group = Integer.parseInt(tokens[0]);
        int child = Integer.parseInt(tokens[1]);
        int alarmStatus = Integer.parseInt(tokens[2]);
        int alarmId = Integer.parseInt(tokens[3]);
        Horario horario = (Horario) adapter.getChild(group, child);
        if (alarmStatus == 0) {
            Alarme.deleteAlarm(alarmId);
            adapter.removeAlarm(child);
            showMessageToast(getString(R.string.alarm_already_set));
        } else if (alarmStatus == 1 && horario != null) {
            setAlarm(horario);
        }
        // Redraws the rows so the alarm icons show the new state.
        adapter.notifyDataSetChanged();
    }

    private void setAlarm(Horario horario) {
        HashMap<String, Canal> canais = ProgramacaoRepository.getMapaCanais();
        // No reminder is made when the channel map is not loaded or does not contain the showing's
        // channel.
        if (mPrograma != null && canais != null && canais.containsKey(horario.getCanal())) {
            Canal cn = canais.get(horario.getCanal());
            // Each reminder takes a fresh id from GuiaTvApp, and the toast appears only when
            // addAlarm returns true.
            Alarme alarme = new Alarme(GuiaTvApp.getNextAlarmId(), cn.getNome(), mPrograma.getNome(), horario.getData(), horario.getHora(), mPrograma);
            if (Alarme.addAlarm(alarme))
                showMessageToast("Alarme para o programa " + mPrograma.getNome() + " criado");
        }
    }

    protected void showMessageToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Contract for the hosting activity: it receives this fragment and supplies the program whose
     * showings are listed.
     */
    public interface HorarioFragmentSetter {
        public void setHorarioFragment(HorariosFragment fragment);

        public Programa getPrograma();
    }
}
