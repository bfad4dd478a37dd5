/*
 * Shows a plain channel list whose content is pushed in by the host, reporting a clicked row's
 * position to an OnCanalSelectedListener. The adapter is built in onCreate over a list that
 * setCanais later refills in place, so setCanais relies on onCreate having run and on the view
 * existing. onResume attaches the adapter and reapplies the remembered selection, which
 * forceSelection updates.
 */
package activities;

import adapters.CanalAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import containers.Canal;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.util.ArrayList;
import java.util.List;

public class CanaisListFragment extends ListFragment implements AdapterView.OnItemClickListener {
    
	CanalAdapter mListAdapter;
	private ArrayList<Canal> listaCanais = new ArrayList<Canal>();
	/**
	 * Set from the host in onAttach; setCanalListener can replace it afterwards.
	 */
	private OnCanalSelectedListener canalListener;
	private int mActivatedPosition = ListView.INVALID_POSITION;

	public CanaisListFragment() {}
	
	public interface OnCanalSelectedListener {
        public void onCanalSelected(int position);
    }

	public void setCanalListener(OnCanalSelectedListener cl) {
		canalListener = cl;
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	canalListener = (OnCanalSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCanalSelectedListener");
        }
    }
	
    /**
     * Refills the shared list rather than replacing it, so the existing adapter sees the new
     * channels once notified.
     */
    public void setCanais(List<Canal> tCanais) {
		listaCanais.clear();
		listaCanais.addAll(tCanais);
		getListView().setFastScrollEnabled(true);
		mListAdapter.prepareSections();
		mListAdapter.notifyDataSetChanged();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Adapter and click listener are attached here, after the view exists, and the remembered
		// position is checked again so the highlight survives a resume.
		mListAdapter.setSameColorRows(true);
		getListView().setAdapter(mListAdapter);
		getListView().setOnItemClickListener(this);
		getListView().setItemChecked(selectedPos, true);
		getListView().setSelection(selectedPos);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (listaCanais != null) {
			int rowlayout = R.layout.rowcanaissimple;
			mListAdapter = new CanalAdapter(getActivity(), rowlayout, listaCanais, ((GuiaTvApp)(getActivity().getApplication())).isDarkTheme());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_fragment, container, false);
	}
		
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (canalListener != null)
			canalListener.onCanalSelected(position);
    }

    public void setSelectable(boolean selectable) {
        // Single choice keeps the clicked row highlighted; none clears highlighting.
        int choiceMode = selectable ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE;

        getListView().setChoiceMode(choiceMode);
    }
    /**
     * Remembered so onResume can reapply a selection made with forceSelection.
     */
    private int selectedPos = 0;
    public void forceSelection(int pos) {
    	selectedPos = pos;
    	getListView().setItemChecked(pos, true);
    	getListView().setSelection(pos);
    }
}
