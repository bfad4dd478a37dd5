/*
 * Feeds a schedule list with one row per Programa, showing its time, name, optional type line,
 * episode and original titles, a rating and, on a single marked row, a progress bar of elapsed
 * airtime. getView reuses recycled rows through the holder kept in each row's tag and rebinds
 * every field on each call. The marked position is shared state, written by setMarkedPosition and
 * read during binding.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import containers.Horario;
import containers.Programa;

import customviews.FontTextView;

import valviro.com.R;

import java.util.ArrayList;

import utils.FontUtils;
import utils.MyDateUtils;

public class ProgramacaoAdapter extends ArrayAdapter<Programa> {
  private ArrayList<Programa> items;
  private Context             context;
  /**
   * -1 means no row is marked, because list positions start at 0 and so no row can match it.
   */
  private int                 markedPosition = -1;

  public ProgramacaoAdapter(final Context context,
      final int textViewResourceId, final ArrayList<Programa> items) {
    super(context, textViewResourceId, items);
    this.items = items;
    this.context = context;
  }

  private int getRowLayout() {
    return R.layout.rowprogramacao;
  }

  /**
   * Positions outside the list are ignored and the old mark stays. For example, with 5 items a
   * call with 5 or -1 changes nothing. No refresh is requested here, so rows that are already
   * visible only show the new mark when they are bound again.
   */
  public void setMarkedPosition(final int pos) {
    if(pos >= 0 && items != null && pos < items.size()) {
      markedPosition = pos;
    }
  }

  public int getMarketPosition() {
    return markedPosition;
  }

  @Override
  public View getView(final int position, final View convertView,
      final ViewGroup parent) {
    View v      = convertView;
    ProgramacaoViewHolder holder;

    // A holder is created only when a row is first inflated and is stored as the view's tag, so
    // recycled rows skip the view lookups.
    if(v == null) {
      LayoutInflater vi = (LayoutInflater) context
          .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(getRowLayout(), parent, false);
      holder = new ProgramacaoViewHolder(v);
      v.setTag(holder);
    } else {
      holder = (ProgramacaoViewHolder) v.getTag();
    }

    final Programa o = items.get(position);
    Horario horario = o.getHorario();

    if(o != null && holder != null) {

      holder.textTime.setText(o.getHorario().getHora());
      holder.textTop.setText(o.getNome());
      // An empty type string hides the line with GONE, so it takes no space in the row.
      if(!o.getGuiTipo().equals("")) {
        holder.textBottom.setText(o.getGuiTipo());
        holder.textBottom.setVisibility(View.VISIBLE);
      } else {
        holder.textBottom.setVisibility(View.GONE);
      }

      // Only the marked row gets a progress value, taken from MyDateUtils.getElapsedTime. The else
      // branch must hide the bar, or a recycled view that was once the marked row would keep
      // showing it.
      if(position == markedPosition) {
        context.getResources().getColor(R.color.cinzaTextoDestaque);
        int progress = MyDateUtils.getElapsedTime(horario);
        holder.progress.setProgress(progress);
        holder.progress.setVisibility(View.VISIBLE);
      } else {
        context.getResources().getColor(R.color.cinzaTextoDestaque);
        holder.progress.setVisibility(View.GONE);
      }

      String nomeOriginal = horario.getFullNomeEpisodio();
      // The episode title line is shown only for series whose full episode name is non-empty.
      if(!nomeOriginal.isEmpty() && o.isSerie()) {
        holder.textNomeEpisodio.setVisibility(View.VISIBLE);

        holder.textNomeEpisodio.setText(nomeOriginal);
      } else {
        holder.textNomeEpisodio.setVisibility(View.GONE);
      }

      // Example: a non-series named "X" with original name "Y" shows "Y". If the original name
      // equals the name, or a series already shows an episode title, the line is hidden.
      String nome_original = o.getNome_original();
      // caso não seja uma serie, ou caso seja uma serie e não possua o nome do episodio,
      // para
      // evitar duplicidade de nomes
      if(!nome_original.isEmpty() && !nome_original.equals(o.getNome())
          && (!o.isSerie() || (o.isSerie() && nomeOriginal.isEmpty())   )) {

        holder.textEpisodio.setVisibility(View.VISIBLE);
        holder.textEpisodio.setText(nome_original);
      } else
        holder.textEpisodio.setVisibility(View.GONE);

      // A rank of exactly 0 hides the star and both rating texts. The text is set before the
      // check, so it is already current when the views become visible.
      double rank = o.getRank();
      holder.ratingText.setText(o.getRankTextForWhatsNow());
      if(rank == 0) {
        holder.ratingStar.setVisibility(View.GONE);
        holder.ratingText.setVisibility(View.GONE);
        holder.ratingTotalText.setVisibility(View.GONE);
      } else {
        holder.ratingStar.setVisibility(View.VISIBLE);
        holder.ratingText.setVisibility(View.VISIBLE);
        holder.ratingTotalText.setVisibility(View.VISIBLE);
      }

      // Fonts are applied to the whole row on every bind, recycled rows included.
      FontUtils.setCustomFont(v, context.getAssets());
    }
    return v;
  }

  /**
   * View Holder para desempenho com ListViews.
   * 
   */
  static class ProgramacaoViewHolder {
    @InjectView(R.id.hourtext)        FontTextView textTime;
    @InjectView(R.id.toptext)         FontTextView textTop;
    @InjectView(R.id.type)            FontTextView textBottom;
    @InjectView(R.id.episodio)        FontTextView textEpisodio;
    @InjectView(R.id.nomeoriginal)    FontTextView textNomeEpisodio;
    @InjectView(R.id.imageViewStarRating) ImageView ratingStar;
    @InjectView(R.id.rating_text) FontTextView ratingText;
    @InjectView(R.id.rating_text_t) FontTextView ratingTotalText;
    @InjectView(R.id.progressBar) ProgressBar progress;

    /**
     * icon has no injection annotation, so ButterKnife.inject does not set it.
     */
    ImageView                                 icon;

    ProgramacaoViewHolder(View view) {
      ButterKnife.inject(this, view);
    }
  }
}
