/*
 * Shows one Programa as a single detailed row: poster, title, original title, type, rating,
 * description, episode block and trailer link. The adapter does not use ArrayAdapter's own list.
 * getCount is fixed at one and getItem always returns the programme given to the constructor.
 * getView inflates rowprograma when no view is recycled and caches its views in a
 * ProgramaViewHolder. It then fills each section from the programme's getters, shows or hides it
 * by whether its data is empty, and applies the custom font last.
 */
package adapters;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.squareup.picasso.Picasso;

import containers.Programa;

import valviro.com.R;

import utils.FontUtils;

public class ProgramaDescAdapter extends ArrayAdapter<Programa> {

	/**
	 * The only item this adapter ever returns or displays.
	 */
	private Programa mPrograma;
	private Context mContext;
	private AQuery aq;
	
	
		/**
		 * Caches the views found in rowprograma so a reused row skips findViewById.
		 */
		private class ProgramaViewHolder {
			
			ImageView     movieImage;
			ProgressBar   progressImage;
			TextView      textTitulo;
			TextView      textDescricao;
			TextView      textSinopse;
			TextView      textTipo;
			TextView      textOriginal;
			TextView      textEpisodio;
			TextView      ratingText;
			RatingBar     ratingRank;
			View          viewTituloOriginal;
			View          viewRank;
			View          viewTipo;
			View          viewDescricao;
			View          viewEpisodio;
			View          viewTrailer;
			TextView      textTrailer;
		}
	
	public ProgramaDescAdapter(Context context, int textViewResourceId, Programa prog) {
		// No list reaches super; the overrides below still make the adapter report one item.
		super(context, textViewResourceId);
		mContext = context;
		mPrograma = prog;
		aq = new AQuery(context);
	}

	public int getCount() {
		// Always one row, whatever the backing list holds.
		return 1;
	}

	public Programa getItem(int position) {
		return mPrograma;
	}

	public long getItemId(int position) {
		return 0;
	}
	
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ProgramaViewHolder prgViewHolder;
		
		// getItemViewType is not overridden, so BaseAdapter's default of 0 applies and the inflate
		// branch runs whenever no view is recycled.
		if (convertView == null && getItemViewType(position) == 0) {
			LayoutInflater mInflater = (LayoutInflater) 
					mContext.getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.rowprograma, null);
			
			prgViewHolder = new ProgramaViewHolder();
			
			prgViewHolder.movieImage        = (ImageView) convertView.findViewById(R.id.movieimage);
			prgViewHolder.progressImage     = (ProgressBar) convertView.findViewById(R.id.progressBarMovieImage);
			prgViewHolder.textTitulo 		= (TextView) convertView.findViewById(R.id.titulo_prog);
			prgViewHolder.textOriginal 		= (TextView) convertView.findViewById(R.id.titulo_prog_original);
			prgViewHolder.textTipo 			= (TextView) convertView.findViewById(R.id.tipo);
			prgViewHolder.textDescricao 	= (TextView) convertView.findViewById(R.id.descricao);
			prgViewHolder.textSinopse 	    = (TextView) convertView.findViewById(R.id.sinopse);
			prgViewHolder.textEpisodio 	    = (TextView) convertView.findViewById(R.id.episodio);
			prgViewHolder.ratingRank 		= (RatingBar) convertView.findViewById(R.id.rating_stars);
			prgViewHolder.ratingText 		= (TextView) convertView.findViewById(R.id.rating_text);
			prgViewHolder.viewTituloOriginal = convertView.findViewById(R.id.layout_titulo_original);
			prgViewHolder.viewEpisodio		 = convertView.findViewById(R.id.layout_episodio);
			prgViewHolder.viewRank			 = convertView.findViewById(R.id.layout_rank);
			prgViewHolder.viewTrailer		 = convertView.findViewById(R.id.layout_trailer);
			prgViewHolder.textTrailer		 = (TextView) convertView.findViewById(R.id.trailer);


			convertView.setTag(prgViewHolder);
		}
		// Reached for both new and recycled rows; the holder is read back from the tag in either
		// case.
		if (convertView != null) {
			prgViewHolder = (ProgramaViewHolder)convertView.getTag();
			boolean linkIMDB = false;

			// An empty poster URL hides both the image and its progress bar. Otherwise Picasso
			// loads the poster asynchronously into the image view.
			if (mPrograma.getPosterUrl().equals("")) {
				prgViewHolder.movieImage.setVisibility(View.GONE);
				prgViewHolder.progressImage.setVisibility(View.GONE);
			} else {
				Picasso.with(mContext).load(mPrograma.getPosterUrl()).into(prgViewHolder.movieImage);
			}
			
			String tipo = mPrograma.getTipo();
			// For programmes where isFilme, isSerie or isInfantil is true, the title shown is the
			// getIMDBLink string instead of getNomeGui.
			if (mPrograma.isFilme() || mPrograma.isSerie()|| mPrograma.isInfantil()) {
				linkIMDB = true;
			}

            String nome_gui 	   = mPrograma.getNomeGui();
            String nome_original   = mPrograma.getNome_original();
            // When the original title is empty it falls back to the display name, so textOriginal
            // is never set to an empty string.
            if (nome_original.equals(""))
            	nome_original = nome_gui;
            String nome    = nome_gui;
            if (linkIMDB) {
            	nome = mPrograma.getIMDBLink();
            }

            // The title is parsed as HTML, and LinkMovementMethod makes any link in it respond to
            // taps.
            prgViewHolder.textTitulo.setText(Html.fromHtml(nome));
            prgViewHolder.textTitulo.setMovementMethod(LinkMovementMethod.getInstance());
            prgViewHolder.textOriginal.setText(nome_original);
            prgViewHolder.textTipo.setText(tipo);
            double rank = mPrograma.getRank();
            prgViewHolder.ratingRank.setRating((float)rank);
            prgViewHolder.ratingText.setText(mPrograma.getRankText());
            // Only a rank of exactly 0 hides the rating block. For example, 7.5 is passed to the
            // bar as 7.5f and the block is shown.
            if (rank == 0)
            	prgViewHolder.viewRank.setVisibility(View.GONE);
            else
            	prgViewHolder.viewRank.setVisibility(View.VISIBLE);

            String descricao = mPrograma.getDescricao();
            // A non-empty synopsis takes the place of the description. The description view is
            // hidden when the chosen text is null or empty.
            if (mPrograma.getSinopse().length() > 0) 
            	descricao = mPrograma.getSinopse();
            
            if (descricao != null && !descricao.equals("")) {
                prgViewHolder.textDescricao.setVisibility(View.VISIBLE);
            	prgViewHolder.textDescricao.setText(descricao);
            } else {
                prgViewHolder.textDescricao.setVisibility(View.GONE);
            }

            String episodio = mPrograma.getEpisodio();
            String sinopse = mPrograma.getSinopse();

			// An empty episode hides the whole episode block. Otherwise the episode and the
			// synopsis are both written into it, so the synopsis can also appear in the
			// description above.
			if (episodio.equals("")) {
				prgViewHolder.viewEpisodio.setVisibility(View.GONE);
			} else {
				prgViewHolder.viewEpisodio.setVisibility(View.VISIBLE);
				prgViewHolder.textEpisodio.setText(episodio);
				prgViewHolder.textSinopse.setText(sinopse);
			}

            String trailerURL = mPrograma.getTrailerLink();
			// A non-empty trailer string is rendered as HTML with tappable links; an empty one
			// hides only textTrailer.
			if (! trailerURL.equals("")) {
				prgViewHolder.textTrailer.setText(Html.fromHtml(trailerURL));
				prgViewHolder.textTrailer.setMovementMethod(LinkMovementMethod.getInstance());
			} else {
				prgViewHolder.textTrailer.setVisibility(View.GONE);
			}

			// Runs after all text is set, for new and recycled rows alike.
			FontUtils.setCustomFont(convertView, mContext.getAssets());

		}

		return convertView;
	}

}
