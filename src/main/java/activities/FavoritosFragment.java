/*
 * Fragment that lists saved programs from the app database through a cursor loader and opens a
 * program screen on tap. newInstance stores the filter and page as arguments, and onCreateView
 * reads them back and binds the views. onActivityCreated then starts loader 0, whose
 * onCreateLoader uses those fields, so the arguments must be read before the loader is created.
 * Each delivered cursor gets a fresh FavoritosAdapter, and the click handler reads the tapped
 * program from that adapter.
 */
package activities;

import adapters.FavoritosAdapter;
import adapters.FavoritosCursorLoader;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import containers.Programa;

import valviro.com.GuiaTvApp;
import valviro.com.R;

/**
 * One page of FavoritosActivity: the saved programs of one type (page 0 films, page 1 series)
 * that match the filter chosen in the spinner. Tapping one opens it.
 */
public class FavoritosFragment extends Fragment
        implements LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener {

    /**
     * Argument keys. newInstance writes them and onCreateView reads them, so both sides must use
     * the same keys.
     */
    private static final String ARG_FILTER = "favoritos_filter";
    private static final String ARG_PAGE = "favoritos_page";

    @InjectView(R.id.listView) ListView listView;
    @InjectView(R.id.empty) @Optional View emptyView;

    private FavoritosAdapter mAdapter;
    private String mFilter;
    private int mPage;

    /**
     * filter is an entry of R.array.favoritos_filters.
     */
    public static FavoritosFragment newInstance(String filter, int page) {
        FavoritosFragment fragment = new FavoritosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FILTER, filter);
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }

    public FavoritosFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.favoritos_fragment, container, false);
        ButterKnife.inject(this, v);
        // Without arguments, mFilter stays null and mPage stays 0, so the loader searches "filme"
        // with an empty filter.
        if (getArguments() != null) {
            mFilter = getArguments().getString(ARG_FILTER);
            mPage = getArguments().getInt(ARG_PAGE);
        }
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0 is the only loader. initLoader reuses an existing loader with that id
        // instead of starting a new query.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The types are the ones DbAdapter stores: "filme", or "series" for everything else.
        return new FavoritosCursorLoader(getActivity(), ((GuiaTvApp) getActivity().getApplication()).getDB(),
                mPage == 0 ? "filme" : "series", mFilter != null ? mFilter : "");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // A new adapter for each cursor the loader delivers.
        mAdapter = new FavoritosAdapter(getActivity(), cursor);
        // A cursor may arrive after onDestroyView has cleared listView. The adapter is still kept,
        // so clicks can read from it.
        if (listView != null) {
            listView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader's cursor is going away, so neither the field nor the list may keep the
        // adapter that wraps it.
        mAdapter = null;
        if (listView != null) {
            listView.setAdapter(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no adapter yet, a tap opens nothing. The program travels to ProgramaActivityPlus
        // under the "programa_obj" extra, so Programa must be serializable or parcelable for
        // putExtra to accept it.
        Programa prog = (mAdapter != null) ? (Programa) mAdapter.getItem(position) : null;
        if (prog != null) {
            Intent intent = new Intent(getActivity(), ProgramaActivityPlus.class);
            intent.putExtra("programa_obj", prog);
            getActivity().startActivity(intent);
        }
    }
}
