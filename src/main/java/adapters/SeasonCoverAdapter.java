/*
 * Lists one season as a header row at position 0 followed by one row per episode. The header shows
 * the title, cover, an all-seen toggle and a progress bar, and each episode row shows its number,
 * title, a seen toggle and an on-air icon. Binding the header stores its progress bar in
 * mainProgressBar, and each episode toggle then steps that bar by one directly. The header toggle
 * sets every episode's seen flag and calls notifyDataSetChanged, so all rows rebind from the
 * season data. buttonColor picks the tint for the button icons.
 */
package adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import containers.Programa;
import containers.Season;
import containers.entities.Episode;

import customdrawables.TintingBitmapDrawable;

import customviews.CheckableImageButton;
import customviews.FontTextView;
import customviews.GtvbrImageView;

import valviro.com.R;

import utils.CheatSheet;
import utils.SeasonsRepository;

public class SeasonCoverAdapter extends BaseAdapter {

  private Context  mContext;
  private Programa mPrograma;
  private Season   season;
  private int      numVistos = 0;
  /**
   * Holds the header's progress bar from the most recent header bind, and stays null until the
   * header has been bound once.
   */
  private ProgressBar mainProgressBar;

  /**
   * Color resource used to tint the seen and schedule icons. A dark theme swaps it for the dark
   * variant.
   */
  private int      buttonColor = R.color.default_button;

  public SeasonCoverAdapter(Context c, int resource, Programa programa, final Season season,
      boolean isDarkTheme) {
    this.mContext = c;
    this.mPrograma = programa;
    this.season = season;

    if(isDarkTheme)
      buttonColor = R.color.default_button_dark;
  }

  @Override
  public int getCount() {
    // One extra row for the header, so a season with 10 episodes gives 11 rows.
    return season.getEpisodios().size() + 1;
  }

  @Override
  public Object getItem(final int position) {
    // Row 0 returns the Season itself, and any other row returns the episode at position - 1.
    return position > 0 ? season.getEpisodios().get(position - 1) : season;
  }

  @Override
  public long getItemId(final int position) {
    return position;
  }

  @Override
  public int getItemViewType(final int position) {
    // Two view types let the list recycle header and episode views separately, so each getView
    // branch can cast the tag to its own holder type.
    return position == 0 ? 0 : 1;
  }

  @Override
  public int getViewTypeCount() {
    return 2;
  }

  public View getView(final int position, final View view, final ViewGroup parent) {

    final int viewType = getItemViewType(position);
    View v = view;
    if(viewType == 0) {
      v = getHeaderView(view, parent);
    } else {
      // View with episode
      final EpisodeSimpleHolder holder;
      if(view == null) {
        LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the row's layout parameters come from the ListView when it
        // is attached.
        v = vi.inflate(R.layout.episode_simple_row, null);
        holder = new EpisodeSimpleHolder(v);
        v.setTag(holder);
      } else {
        holder = (EpisodeSimpleHolder) v.getTag();
      }

      // Offset by one because row 0 is the header.
      final Episode episode = season.getEpisodios().get(position - 1);
      holder.episodio.setText(episode.getTitle());
      String episodeNumber = String.format("%d", episode.getEpisode());
      holder.numeroEpisodio.setText(episodeNumber);

      // Draw the checkbox and hook up the logic around it
      if(holder.seen != null) {
        holder.seen
            .setChecked(season.getNumSeenEpidoes() == season.getEpisodios().size());
        CheatSheet.setup(holder.seen);

        Drawable tintdrawable = TintingBitmapDrawable
            .createFromStateList(mContext.getResources(), R.drawable.ic_btn_seen, buttonColor);
        holder.seen.setImageDrawable(tintdrawable);
        // A click flips the button, stores the new state on the episode and moves the header bar
        // by one. For example, progress 3 with a check becomes 4, and with an uncheck becomes 2.
        holder.seen.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View pV) {
            CheckableImageButton b = (CheckableImageButton) pV;
            b.setChecked(!b.isChecked());
            episode.setSeen(b.isChecked());
            if(mainProgressBar != null) {
              int progress = mainProgressBar.getProgress();
              if(b.isChecked())
                progress++;
              else
                progress--;
              mainProgressBar.setProgress(progress);
            }
          }
        });
        // The episode's own seen flag decides the final checked state shown for this row.
        holder.seen.setChecked(episode.isSeen());
      }

      // The on-air icon appears only when the episode has at least one Horario, so both a null
      // list and an empty list hide it.
      if(episode.getHorarios() != null && !episode.getHorarios().isEmpty()) {
        holder.onAir.setVisibility(View.VISIBLE);
        Drawable tintdrawable = TintingBitmapDrawable.createFromStateList(
            mContext.getResources(), R.drawable.ic_schedule, buttonColor);
        holder.onAir.setImageDrawable(tintdrawable);
      } else {
        holder.onAir.setVisibility(View.GONE);
      }
    }

    return v;
  }

  /**
   * Reuses the header view through its tag. If season is null, the views keep whatever content
   * they had before.
   */
  private View getHeaderView(View view, ViewGroup parent) {
    View v = view;
    final SeasonHeaderViewHolder holder;

    if(view == null) {
      LayoutInflater vi = (LayoutInflater) mContext.getSystemService(
          Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.season_header, null);
      holder = new SeasonHeaderViewHolder(v);
      v.setTag(holder);

    } else {
      holder = (SeasonHeaderViewHolder) v.getTag();
    }

    if(season != null) {
      holder.title.setText(season.getSeasonString());
      holder.screen.loadSeasonCover(season);
      // Counts seen episodes for this show's tvdb id and season number as stored in
      // SeasonsRepository.
      int numSeen = SeasonsRepository.getSeasonSeen(mPrograma.getTvdb_id(),
            season.getNumber()).size();
      
      // Draw the checkbox and hook up the logic around it
      if(numSeen== season.getEpisodios().size())
        holder.seen.setChecked(numSeen == season.getEpisodios().size());
      
      setSeenCheackable(holder);
      
      // The bar's max is the episode count and its progress is the season's seen count, for
      // example 4 of 10.
      holder.progressBar.setMax(season.getEpisodios().size());
      holder.progressBar.setProgress(season.getNumSeenEpidoes());
      // Kept so that episode clicks can update the bar without rebinding the header.
      mainProgressBar = holder.progressBar;
    }
    
    return v;
  }
  
  /**
   * Shows the button checked only when every episode is seen. A click applies the new state to all
   * episodes, and notifyDataSetChanged then rebinds every row, which resets the header bar from
   * the season counts.
   */
  private void setSeenCheackable(final SeasonHeaderViewHolder holder) {
    holder.seen.setVisibility(View.VISIBLE);
    holder.seen.setChecked(season.getNumSeenEpidoes() == season.getEpisodios().size());
    CheatSheet.setup(holder.seen);

    Drawable tintdrawable = TintingBitmapDrawable
        .createFromStateList(mContext.getResources(), R.drawable.ic_btn_seen, buttonColor);
    holder.seen.setImageDrawable(tintdrawable);
    holder.seen.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View pV) {
        CheckableImageButton b = (CheckableImageButton) pV;
        b.setChecked(!b.isChecked());

        for(Episode e : season.getEpisodios()) {
          e.setSeen(b.isChecked());
        }
        notifyDataSetChanged();
      }
    });
  }

  public static class SeasonHeaderViewHolder {
    @InjectView(R.id.title)         FontTextView title;
    @InjectView(R.id.coverImage)    GtvbrImageView screen;
    @InjectView(R.id.seenButton)    CheckableImageButton seen;
    @InjectView(R.id.progressBar)   ProgressBar progressBar;

    private SeasonHeaderViewHolder(View view) {
      ButterKnife.inject(this, view);
    }
  }
  
  public static class EpisodeSimpleHolder {
    @InjectView(R.id.number)            FontTextView numeroEpisodio;
    @InjectView(R.id.episodio)          FontTextView episodio;
    @InjectView(R.id.seenButton)
    @Optional                           CheckableImageButton seen;
    @InjectView(R.id.onairButton)       ImageView onAir;

    public EpisodeSimpleHolder(View view) {
      ButterKnife.inject(this, view);
    }
  }
}
