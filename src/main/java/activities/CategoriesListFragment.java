/*
 * Shows a list of category names, starting with one placeholder row, and reports the position of a
 * tapped row to the host activity. onCreate wraps mCategoriesList in a CustomArrayAdapter, onStart
 * attaches that adapter and registers this fragment for clicks, and setCategories refills the same
 * list in place and tells the adapter to redraw. onAttach requires the activity to implement
 * CanaisFragment.OnCategorySelectedListener. setSelectable and forceSelection switch single-choice
 * mode and mark one row as checked.
 */
package activities;

import adapters.CustomArrayAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import valviro.com.R;

import java.util.ArrayList;
import java.util.List;

import utils.Utils;

public class CategoriesListFragment extends ListFragment implements AdapterView.OnItemClickListener {
	ArrayAdapter mListAdapter;
	ArrayList<String> mCategoriesList = new ArrayList<String>();
    CanaisFragment.OnCategorySelectedListener mCategorySelectedListener = null;
	
	private int mActivatedPosition = ListView.INVALID_POSITION;
	
 	public CategoriesListFragment()
    {
    	super();
    	// The list starts with one placeholder row, so the adapter built in onCreate has something
    	// to draw until setCategories replaces it.
    	mCategoriesList = new ArrayList<String>();
        mCategoriesList.add("Carregando...");  
    }

    public void setCategories(List<String> tCategories)
    {
    	// The adapter holds this same list object, so it is emptied and refilled rather than
    	// replaced, and notifyDataSetChanged makes the view redraw from it.
    	mCategoriesList.clear();
    	mCategoriesList.addAll(tCategories);
    	mListAdapter.notifyDataSetChanged();
    }

    public void setCategories(String[] categoriasprogramacao)
    {
    	ArrayList<String>listaCategorias = new ArrayList<String>();
    	// Copies the array element by element in order, so {"A","B"} becomes a two-row list; a
    	// null array throws NullPointerException at length.
    	for (int i=0;i<categoriasprogramacao.length;i++)
    		listaCategorias.add(categoriasprogramacao[i]);
    	setCategories(listaCategorias);
    }
    @Override
    public void onStart() { 
        super.onStart();
        // The adapter and click listener are set again on every start, so both work after the view
        // has been recreated.
        setListAdapter(mListAdapter);
        getListView().setOnItemClickListener(this);
    }    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {

    	return inflater.inflate(R.layout.list_fragment, container, false);
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if (mCategoriesList!=null)
    	{
    		//Ira usar o layout customizado para a seleção da categoria
    		mListAdapter = new CustomArrayAdapter(getActivity(),
    				R.layout.category_item, R.id.texto, mCategoriesList);
    	}
    }
    private void setOnCategorySelectedListener(CanaisFragment.OnCategorySelectedListener listener)
    {
    	mCategorySelectedListener = listener;
    }
    
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        
        // Make sure that container activity implement the callback interface
        try {
        	// The cast is the check: an activity that does not implement the interface makes
        	// onAttach throw ClassCastException with a clearer message.
        	mCategorySelectedListener = (CanaisFragment.OnCategorySelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mCategorySelectedListener");
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	// Notify the parent activity of selected item
    	if (mCategorySelectedListener!=null)
    		mCategorySelectedListener.onCategorySelected(position);
    }

 	public void setSelectable(boolean selectable)
    {
    	// Se for pra deixar selecionavel, da um setChoiceMode para um unico item
    	// Se nao, volta o acesso para ser normal
    	try
        {
    		// In CHOICE_MODE_NONE the list keeps no checked row, so forceSelection can mark a row
    		// only after this has been called with true.
    		if (selectable)
        		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    		else
    			getListView().setChoiceMode(ListView.CHOICE_MODE_NONE);
        }
        catch(Exception e)
        {
        	// ListFragment.getListView throws IllegalStateException when the content view is not
        	// created yet; that case and any other error are logged rather than thrown.
        	Log.e("Erro no setSelectable:",Utils.getExceptionMessage(e));
        }
    }
    
    public void forceSelection(int pos)
    {
		try
		{
			// setSelection scrolls the row into view, and setItemChecked marks it as the single
			// checked row when choice mode is single.
			getListView().setSelection(pos);
			getListView().setItemChecked(pos, true);
		}
		catch(Exception e)
		{
			// An error here is logged and the selection stays unchanged.
			Log.e("Erro no forceSelection",Utils.getExceptionMessage(e));
		}
    }
}
