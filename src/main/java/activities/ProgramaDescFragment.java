/*
 * Shows a program's details in an expandable list and opens follow-up screens when a child row is
 * tapped. The host activity must supply the program and an IGPlusIntegration. onAttach casts the
 * host to both and registers the fragment with it, so the host can later call refreshData. Views
 * are bound in onCreateView. The adapter is built only after onActivityCreated marks the fragment
 * initialized and the host returns a non-null program. Taps in group 1 search for a cast member's
 * name, and taps in group 2 open the matching similar program.
 */
package activities;

import adapters.ProgramaDescAdapter;
import adapters.ProgramaDescExpandableAdapter;
import adapters.SectionListAdapter;
import adapters.WhatsGoodAdapter;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import containers.Person;
import containers.Programa;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import interfaces.IGPlusIntegration;

import java.util.Arrays;
import java.util.List;

public class ProgramaDescFragment extends Fragment implements ExpandableListView.OnChildClickListener{


	/**
	 * Set in onActivityCreated; until then setSectionAdapter does nothing, so a refreshData call
	 * made before the views exist is ignored.
	 */
	private boolean isInitialized = false;
	private SectionListAdapter sectionAdapter;
	@InjectView(R.id.expandableList) protected ExpandableListView expandableListView;
	private IGPlusIntegration mGPlusIntegration;
	
    /**
     * Host activity taken in onAttach; the program is fetched from it on each use instead of being
     * kept in the fragment.
     */
    private ProgramaDescFragmentSetter programaOwner;
 

    public interface ProgramaDescFragmentSetter{
        void setProgramaDescFragment(ProgramaDescFragment afrag);
        Programa getPrograma();
    }

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState) {
				
		final View retView = inflater.inflate(R.layout.expandablelist_fragment, container, false);
		ButterKnife.inject(this, retView);

		expandableListView.setOnChildClickListener(this);
		expandableListView.setGroupIndicator(null);
		
		return retView;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isInitialized  = true;
		setSectionAdapter();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
        try {
            // Both casts share one catch, so a host that lacks either interface fails attach with
            // the same message.
            this.programaOwner = (ProgramaDescFragmentSetter)activity;
            programaOwner.setProgramaDescFragment(this); 
            this.mGPlusIntegration = (IGPlusIntegration)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement ProgramaDescFragmentSetter");
        }
	}

	public void refreshData(){
		setSectionAdapter();
	}

	private void setSectionAdapter() {
		Programa programa = null; 
		
		if (programaOwner != null){
			programa = programaOwner.getPrograma();
		} 
		// Rebuilds the adapters from the host's current program on every call; with no program
		// yet, the list keeps the adapter it already had.
		if (isInitialized && programa != null){

			sectionAdapter = new SectionListAdapter(getActivity(), R.layout.whatsnowcategoryheader);

			sectionAdapter.addSection("", getProgramaDescAdapter(programa));
			Programa[] similares = programa.getSimilar();
			// The suggestions section is added only when the program has at least one similar
			// program.
			if (similares!=null && similares.length > 0){
				List<Programa> listaTemp = Arrays.asList(similares);
				sectionAdapter.addSection("Sugestões", getSugestaoAdapter(listaTemp));
			}
			
			ProgramaDescExpandableAdapter pdea = new ProgramaDescExpandableAdapter(getActivity(), 0, programa, mGPlusIntegration, ((GuiaTvApp) getActivity().getApplication()).isDarkTheme());
			expandableListView.setAdapter(pdea);
			// Group 2 is opened by default, and onChildClick treats that same group as the
			// suggestions.
			expandableListView.expandGroup(2);
		}
	}

	private void callProgramaActivity(Programa prog) {
		Intent intent = new Intent(getActivity(), ProgramaActivityPlus.class);
		prog.getHorarioListForCategory();

		intent.putExtra("programa_obj", prog);
		getActivity().startActivity(intent);
	}

	private void callSearchActivity(String query) {
		Intent searchActivityIntent = new Intent(getActivity(), SearchActivitySimple.class);
		searchActivityIntent.putExtra(SearchManager.QUERY, query);
		getActivity().startActivity(searchActivityIntent);
	}

	private ProgramaDescAdapter getProgramaDescAdapter(Programa prog){
		// Returns null while the fragment is detached from its activity.
		return getActivity() != null? new ProgramaDescAdapter(getActivity(), R.layout.rowhorarios, prog) : null;
	}

	private WhatsGoodAdapter getSugestaoAdapter(List<Programa> progs){
		return getActivity() != null? new WhatsGoodAdapter(getActivity(), R.layout.rowsugestaoprograma, progs, false) : null;
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
			int childPosition, long id) {

		// Elenco - Search person
		if (groupPosition == 1){ 

			if (programaOwner != null){
				Programa programa = programaOwner.getPrograma();
				if (programa != null){
					Person[] persons = programa.getCast();
					if (persons != null && persons.length > childPosition){
						callSearchActivity(persons[childPosition].getNome());
					}
				}
			}

		} else if (groupPosition == 2) { // Sugestões

			if (programaOwner != null){
				Programa programa = programaOwner.getPrograma();
				if (programa != null){
					Programa[] similars = programa.getSimilar();
					if (similars != null && similars.length > childPosition)
						callProgramaActivity(similars[childPosition]);
				}
			}
		}
		// Returning false leaves the click unconsumed, so the list's default handling still runs.
		return false;
	}

}
