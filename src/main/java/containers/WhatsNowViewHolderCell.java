/*
 * Fills one program cell of the "what's on now" row: time, name, rating, episode or details and,
 * for the first cell, a progress bar. The constructor binds the views through ButterKnife, so
 * every field except the optional progressBar is set before any populate call. WhatsNowViewHolder
 * decides which cell is first and passes the elapsed value. The cell itself only decides what
 * inside it is visible.
 */
package containers;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import valviro.com.R;

public class WhatsNowViewHolderCell {
	@InjectView(R.id.hour) public TextView textHour;
	@InjectView(R.id.name) public TextView text;
	@InjectView(R.id.episodio) public TextView textEpisodio;
	@InjectView(R.id.details) public TextView textDetails;
	@InjectView(R.id.imageViewStarRating) public ImageView ratingStar;
	@InjectView(R.id.rating_text) public TextView textRating;
	@InjectView(R.id.rating_text_t) public TextView textRatingTotal;
	/**
	 * Optional because some layouts lack it, so it may be null and each use checks for that.
	 */
	@InjectView(R.id.progressBar) @Optional public ProgressBar progressBar;
	
	public View view;
	
	public WhatsNowViewHolderCell(View view){
		this.view = view;
		ButterKnife.inject(this, view);		
	}
	
	
	
	public void populateTimeData(Programa prog, String progStr, String horario, float peso, boolean first, int elapsed){
		if (prog != null){
			// A weight of exactly 0 hides the cell entirely and leaves its texts as they were.
			if (peso == 0){
				view.setVisibility(View.GONE);
			}
			else{
				view.setVisibility(View.VISIBLE);
				
				textHour.setText(horario);
				text.setText(progStr);
				// Only the first cell, the program on air, is tagged "bold" and may show progress.
				// A negative elapsed value hides the bar.
				if (first){
					textHour.setTag("bold");
					text.setTag("bold");						
					if (progressBar != null){
						if (elapsed >= 0){
							progressBar.setProgress(elapsed);
							progressBar.setVisibility(View.VISIBLE);
						}
						else
							progressBar.setVisibility(View.GONE);							
					}
				}
				else
				{
					if (progressBar != null){
						progressBar.setVisibility(View.GONE);						
					}
				}
				
				double rank = prog.getRank();
				//setando o rank				
				textRating.setText(prog.getRankTextForWhatsNow());
				// The star and both rating texts are shown together, and only when the rank is
				// nonzero.
				if (rank != 0){
					ratingStar.setVisibility(View.VISIBLE);
					textRating.setVisibility(View.VISIBLE);
					textRatingTotal.setVisibility(View.VISIBLE);
				}
				else{
					ratingStar.setVisibility(View.GONE);
					textRating.setVisibility(View.GONE);		
					textRatingTotal.setVisibility(View.GONE);
				}
				//populando dados do episodio
				Horario thorario = prog.getHorarioListForCategory().get(0);
				if (prog.isFilme()){
					String temp = prog.getNome_original();
					if (temp.equals(""))
						textEpisodio.setVisibility(View.GONE);
					else{
						textEpisodio.setVisibility(View.VISIBLE);
						textEpisodio.setText(temp);
					}						
					
					temp = prog.getGuiTipo();
					if (temp.equals(""))
						textDetails.setVisibility(View.GONE);
					else{
						textDetails.setVisibility(View.VISIBLE);
						textDetails.setText(temp);
					}
				}
				else if (prog.isSerie()){
					String temp = thorario.getFullNomeEpisodio();
					// Copies the first horario's synopsis and episode into the Programa itself.
					// The object that the row's click listener later passes to
					// ProgramaActivityPlus therefore carries them.
					prog.setSinopse(thorario.getSinopse());
					prog.setEpisodio(thorario.getEpisodio());
					if (temp.equals(""))
						textEpisodio.setVisibility(View.GONE);
					else{
						textEpisodio.setVisibility(View.VISIBLE);
						textEpisodio.setText(temp);
					}
					
					temp = prog.getGuiTipo();
					if (temp.equals(""))
						textDetails.setVisibility(View.GONE);
					else{
						textDetails.setVisibility(View.VISIBLE);						
						textDetails.setText(temp);
					}
				}
				else{
					// Programs that are neither film nor series show their type in the episode
					// line and never use the details line.
					if (prog.getGuiTipo().equals(""))
						textEpisodio.setVisibility(View.GONE);
					else{
						textEpisodio.setText(prog.getGuiTipo());
						textEpisodio.setVisibility(View.VISIBLE);
					}
					
					textDetails.setVisibility(View.GONE);														
				}
			}
	}
	else{
		// A missing program hides the cell and leaves a fixed unavailable message in its name.
		view.setVisibility(View.GONE);
		textHour.setText("");
		text.setText("Programação não disponível.");
	}
	
}



public void setProgramacaoCarregando(String texto){
	setProgramacaoSimples(texto);
}

/**
 * Loading and empty states share this path: the message goes in the name field, the hour is
 * cleared and every optional view is hidden. The visibility of the cell itself is left to the
 * caller.
 */
private void setProgramacaoSimples(String texto){
	text.setText(texto);
	textHour.setText("");
	hideViews();
}

public void setProgramacaoVazia(String texto){
	setProgramacaoSimples(texto);	
}

private void hideViews(){
	textDetails.setVisibility(View.GONE);
	textEpisodio.setVisibility(View.GONE);
	ratingStar.setVisibility(View.GONE);		
	textRating.setVisibility(View.GONE);		
	textRatingTotal.setVisibility(View.GONE);
	if (progressBar != null){
		 progressBar.setVisibility(View.GONE);
	}
}
	

}
