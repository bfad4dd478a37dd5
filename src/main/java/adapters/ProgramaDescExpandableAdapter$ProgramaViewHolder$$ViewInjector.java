/*
 * Binds the twenty views of the program description row into a ProgramaViewHolder and later drops
 * them. inject looks up each view in source by resource id through the finder and casts it to the
 * field's type, following the order of the holder's fields. reset sets each of those fields back
 * to null. ButterKnife.inject in the holder's constructor leads here, so the inflated layout must
 * contain every listed id.
 */
package adapters;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RatingBar;

import butterknife.ButterKnife;

import customviews.CheckableImageButton;
import customviews.FontTextView;
import customviews.GtvbrImageView;

import valviro.com.R;

public class ProgramaDescExpandableAdapter$ProgramaViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final adapters.ProgramaDescExpandableAdapter.ProgramaViewHolder target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from source, and the quoted text names the
    // holder field in that failure.
    view = finder.findRequiredView(source, R.id.movieimage, "field 'movieImage'");
    // The cast assumes the view with this id is a GtvbrImageView; any other widget type there
    // throws ClassCastException.
    target.movieImage = (GtvbrImageView) view;
    view = finder.findRequiredView(source, R.id.progressBarMovieImage, "field 'progressImage'");
    target.progressImage = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.titulo_prog, "field 'textTitulo'");
    target.textTitulo = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.titulo_prog_original, "field 'textOriginal'");
    target.textOriginal = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.tagline_prog, "field 'testTagLine'");
    target.testTagLine = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.tipo, "field 'textTipo'");
    target.textTipo = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.descricao, "field 'textDescricao'");
    target.textDescricao = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.episodio, "field 'textEpisodio'");
    target.textEpisodio = (FontTextView) view;
    // Containers such as this one stay plain View with no cast, because the adapter needs nothing
    // more than View from them, such as their visibility.
    view = finder.findRequiredView(source, R.id.layout_episodio, "field 'viewEpisodio'");
    target.viewEpisodio = view;
    view = finder.findRequiredView(source, R.id.sinopse, "field 'textSinopse'");
    target.textSinopse = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.rating_stars, "field 'ratingRank'");
    target.ratingRank = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.rating_text, "field 'ratingText'");
    target.ratingText = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.layout_rank, "field 'viewRank'");
    target.viewRank = view;
    view = finder.findRequiredView(source, R.id.trailer, "field 'textTrailer'");
    target.textTrailer = (FontTextView) view;
    view = finder.findRequiredView(source, R.id.layout_trailer, "field 'viewTrailer'");
    target.viewTrailer = view;
    view = finder.findRequiredView(source, R.id.layoutFavoritosButtons, "field 'favoritosView'");
    target.favoritosView = view;
    // The four checkable buttons are bound last; the adapter gives them their checked state and
    // tinted icon.
    view = finder.findRequiredView(source, R.id.favoritoButton, "field 'favorito'");
    target.favorito = (CheckableImageButton) view;
    view = finder.findRequiredView(source, R.id.seenButton, "field 'seen'");
    target.seen = (CheckableImageButton) view;
    view = finder.findRequiredView(source, R.id.wantToSeeButton, "field 'watchlist'");
    target.watchlist = (CheckableImageButton) view;
    view = finder.findRequiredView(source, R.id.haveItButton, "field 'library'");
    target.library = (CheckableImageButton) view;
  }

  /**
   * Mirrors inject field for field, leaving the holder with no view references.
   */
  public static void reset(adapters.ProgramaDescExpandableAdapter.ProgramaViewHolder target) {
    target.movieImage = null;
    target.progressImage = null;
    target.textTitulo = null;
    target.textOriginal = null;
    target.testTagLine = null;
    target.textTipo = null;
    target.textDescricao = null;
    target.textEpisodio = null;
    target.viewEpisodio = null;
    target.textSinopse = null;
    target.ratingRank = null;
    target.ratingText = null;
    target.viewRank = null;
    target.textTrailer = null;
    target.viewTrailer = null;
    target.favoritosView = null;
    target.favorito = null;
    target.seen = null;
    target.watchlist = null;
    target.library = null;
  }
}
