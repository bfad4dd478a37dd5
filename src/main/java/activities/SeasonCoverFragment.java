/*
 * Shows the episodes of one season of a program in a list and reports taps to the host activity.
 * newInstance puts the program and the season and episode indices into arguments; seasons,
 * seasonNumber, episodeNumber, mPrograma and horariosListView are fields from EpisodeFragment.
 * onAttach requires the host to implement OnEpisodeSelectedListener.
 */
package activities;

import adapters.SeasonCoverAdapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import containers.Programa;
import containers.entities.Episode;

import valviro.com.GuiaTvApp;
import valviro.com.R;

public class SeasonCoverFragment extends EpisodeFragment
		implements AdapterView.OnItemClickListener {

	private OnEpisodeSelectedListener mListener;

	public SeasonCoverFragment() {
	}

	public static SeasonCoverFragment newInstance(final Programa programa, final int seasonNumber, final int episodeNumber) {
		SeasonCoverFragment fragment = new SeasonCoverFragment();
		Bundle args = new Bundle();
		args.putParcelable("programa_obj", programa);
		args.putInt("seasons_number", seasonNumber);
		args.putInt("episode_number", episodeNumber);

		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_episode_cover, container, false);

		ButterKnife.inject(this, view);

		// The adapter is set only when the season and episode indices are in range; otherwise the
		// list stays empty while the click listener is still attached.
		if (seasons != null && seasons.size() > seasonNumber && seasons.get(seasonNumber).getEpisodios().size() > episodeNumber) {

			final Episode episode = seasons.get(seasonNumber).getEpisodios().get(episodeNumber);

			// The adapter gets the whole season, and the theme flag comes from the application
			// object.
			SeasonCoverAdapter scf = new SeasonCoverAdapter(getActivity(), 0, mPrograma, seasons.get(seasonNumber), ((GuiaTvApp) getActivity().getApplication()).isDarkTheme());
			horariosListView.setAdapter(scf);

		}

		horariosListView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
		// The reported position is one less than the row tapped, so the first row gives -1.
		if (mListener != null)
			mListener.onEpisodeSelectedInteraction(position - 1);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Rethrows with the activity's name when the host does not implement the interface.
			mListener = (OnEpisodeSelectedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnEpisodeSelectedListener");
		}
	}

	public interface OnEpisodeSelectedListener {
		public void onEpisodeSelectedInteraction(int position);
	}

}
