/*
 * Shows a grid or list of a show's seasons, one cell per Season, with the cover, the season label,
 * a "seen/total" count and a progress bar. Seen counts come from SeasonsRepository, keyed by the
 * show's tvdb id, and each season is looked up by its number. Cells are recycled through a holder
 * stored in the view tag.
 */
package adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import containers.Programa;
import containers.Season;

import customviews.FontTextView;
import customviews.GtvbrImageView;

import valviro.com.R;

import java.util.ArrayList;
import java.util.HashSet;

import utils.SeasonsRepository;

public class SeasonsAdapter extends ArrayAdapter<Season> {

  private Programa programa;
  private ArrayList<Season> seasons;

  public SeasonsAdapter(Context context, int resource, ArrayList<Season> pSeasons, Programa pPrograma) {
    // The superclass gets no items, so the row count comes from the seasons list through the
    // getCount override below.
    super(context, resource);
    programa = pPrograma;
    seasons = pSeasons;
  }

  public int getCount() {
    return seasons.size();
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View v    = convertView;
    SeasonViewHolder holder;
    if(v == null) {
      LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.cell_season,null);
      holder = new SeasonViewHolder(v);
      v.setTag(holder);
    } else {
      holder = (SeasonViewHolder) v.getTag();
    }

    Season o = seasons.get(position);

    holder.thumb.loadSeasonCover(o);
    holder.season.setText(o.getSeasonString());
    
    // Fetched on each bind. It maps each season number to the set of seen episode numbers, and a
    // missing map or a missing entry counts as 0 seen.
    SparseArray<HashSet<Integer>> seeneps = SeasonsRepository.getSeasonSeen(programa.getTvdb_id());
    int numseen = 0;
    if(seeneps != null) {
      HashSet<Integer> set = seeneps.get(o.getNumber());
      if(set != null)
        numseen = seeneps.get(o.getNumber()).size();
    }
    
    // Example: 3 seen of 10 episodes shows "3/10" and sets the bar to 3 with a max of 10.
    holder.numEpisodes.setText(String.format("%d/%d", numseen , o.getEpisodios().size()));

    holder.progressBar.setMax(o.getEpisodios().size());
    holder.progressBar.setProgress(numseen);
    
    return v;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  @Override
  public int getItemViewType(int position) {
    // Row 0 is recycled apart from the other rows, although every row binds the same cell layout.
    return position==0? 0 : 1;
  }

  public static class SeasonViewHolder {
    @InjectView(R.id.thumb)             public GtvbrImageView thumb;
    @InjectView(R.id.season)            public FontTextView season;
    @InjectView(R.id.progressBar)       ProgressBar progressBar;
    @InjectView(R.id.numEpisodes)       FontTextView numEpisodes;

    private SeasonViewHolder(View view) {
      ButterKnife.inject(this, view);
    }
  }
}
