/*
 * Lists the programs of one category. Each row shows the airing channel, start hour, name, a
 * subtitle line, type, a progress bar and a rating. A row reads only the first Horario of the
 * program's category schedule list and looks up its Canal by code in ProgramacaoRepository.
 * Tapping the channel icon passes that channel code, date and hour to the listener from
 * setWhatsNowItemSelectedListener, which needs to be set before any icon is tapped. The date given
 * to setDateAndHour drives the cached-channel "(*)" marker.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import containers.Canal;
import containers.Horario;
import containers.Programa;

import valviro.com.R;

import interfaces.WhatsNowItemSelectedInterface;

import utils.FontUtils;
import utils.MyDateUtils;
import utils.ProgramacaoRepository;
import utils.Utils;

public class WhatsNowCategoryAdapter extends ArrayAdapter<Programa>  {

	
    private Context context;
	private java.util.List<Programa> programas;
	private java.util.List<Canal> canais;
	/**
	 * page stays at -1 until setPage is called.
	 */
	private int rowId, page=-1;
	private String msDate, msHour;
	private boolean showmoreRow = true;
	private WhatsNowItemSelectedInterface listener=null;
	
	public WhatsNowCategoryAdapter(Context pContext, int textViewResourceId,
			java.util.List<Programa> t_programas) {
		super(pContext, textViewResourceId, t_programas);
		
		this.context = pContext;
		this.programas = t_programas;
		this.rowId = textViewResourceId;

	}
 
	
	public void setShowMoreRow(boolean value)
	{
		showmoreRow = value;
	}
	 
	/**
	 * Holds one schedule entry's channel, date and hour captured at bind time. getView attaches a
	 * fresh instance on each call, so a recycled icon always reports the row it currently shows.
	 */
	class imageViewClickListener implements View.OnClickListener
	{
		String codCanal;
		String data;
		String hora;
		public imageViewClickListener(String pCodCanal,String pData, String pHora)
		{
			codCanal = pCodCanal;
			data = pData;
			hora = pHora;
		}
	 
		@Override
		public void onClick(View view) { 
			listener.onWhatsNowSelected(codCanal,data,hora);
		}
		
	}
	
	public void setDateAndHour(String date, String hour)
	{
		this.msDate = date;
		this.msHour = hour;
	}
	
	public void setWhatsNowItemSelectedListener(WhatsNowItemSelectedInterface pListener)
	{
		this.listener = pListener;
	}
	
	private int getNumProgramas() {
		return programas.size();
	}
 
	public void setPage(int pagina) {
		page = pagina;
	}

	public void setCanais(java.util.List<Canal> tCanais) {
		canais = tCanais;
	}
	
	/**
	 * Holds the row's subviews, found once at inflation, so rebinding a recycled row needs no
	 * findViewById lookups.
	 */
	public class WhatsNowCategoryViewHolder {
		public ImageView icon;
		public View iconLayoutView;
		public TextView textChannel;
		public TextView textHour;
		public TextView textName;
		public TextView textEpisodio;
		public TextView textDetails;
		public ProgressBar progressBar;

		public ImageView ratingStar;
		public TextView textRating;
		public TextView textRatingTotal;
		
		public BadgeView badgeIcon;
		public BadgeView badgeHd;
		
	}

	/**
	 * The count comes straight from programas.size(), so the list given to the constructor is the
	 * whole data set.
	 */
	@Override
	public int getCount() {
		return getNumProgramas();
	}
	
	
	@Override
	public Programa getItem(int position) {
		return programas.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		View v = convertView;
		
		if (v == null) {
			LayoutInflater vi =
		     (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(rowId, null);

			WhatsNowCategoryViewHolder holder = new WhatsNowCategoryViewHolder();

			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.badgeIcon = new BadgeView(this.context, holder.icon);
			holder.badgeHd = new BadgeView(this.context, holder.icon);
			Utils.initializeChannelBadgers(this.context,holder.badgeIcon,holder.badgeHd);
			
			holder.textChannel = (TextView) v.findViewById(R.id.channel);
			holder.textHour = (TextView) v.findViewById(R.id.hour);
			holder.textName = (TextView) v.findViewById(R.id.name);
			holder.textEpisodio = (TextView) v.findViewById(R.id.episodio);
			holder.textDetails = (TextView) v.findViewById(R.id.details);

			holder.ratingStar = (ImageView) v.findViewById(R.id.imageViewStarRating);
			holder.textRating = (TextView) v.findViewById(R.id.rating_text);
			holder.textRatingTotal = (TextView) v.findViewById(R.id.rating_text_t);
			
			
			holder.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
			
			v.setTag(holder);
		} 
		
		WhatsNowCategoryViewHolder holder = (WhatsNowCategoryViewHolder)v.getTag();
		
		 Programa  programa = programas.get(position);
 
         // Only the first schedule entry is shown. An empty list makes get(0) throw
         // IndexOutOfBoundsException, so each program here needs at least one Horario.
         Horario horario = programa.getHorarioListForCategory().get(0);
          
         String codigoCanal = horario.getCanal();
         
         Canal canal = ProgramacaoRepository.getCanalFromCodigo(codigoCanal);
 
		 Canal.SetImage(canal,this.context,holder.icon);
		 
		 // A new listener is set on every bind, replacing the one left by the row's previous item.
		 holder.icon.setOnClickListener(new imageViewClickListener(codigoCanal,horario.getData(),horario.getHora()));
		 
		 Utils.showBadges(canal, holder.badgeIcon, holder.badgeHd, true);
		  
		 String horaIni = horario.getHora();
		  
		 holder.textName.setText(programa.getNome());
         // The start hour is followed by " - ", for example "20:00 - ".
         holder.textHour.setText(horaIni + " - ");

         // For a film, the subtitle is the original title only when it is non-empty and differs
         // from the name: name "A" with original "B" shows "B", while an original of "A" or ""
         // hides the line. Other programs show the full episode name when it is non-empty and hide
         // the line otherwise.
         if (programa.isFilme())
         {
        	if (!programa.getNome_original().isEmpty() && !programa.getNome().equals(programa.getNome_original()))
            {
        		holder.textEpisodio.setText(programa.getNome_original());
        		holder.textEpisodio.setVisibility(View.VISIBLE);
			}else
			{
				holder.textEpisodio.setVisibility(View.GONE);
			} 
        	 
         }
         else
         {
        	if (horario.getFullNomeEpisodio().isEmpty())
        	{
        		holder.textEpisodio.setVisibility(View.GONE);
        	}else
        	{
        		holder.textEpisodio.setVisibility(View.VISIBLE);
        		holder.textEpisodio.setText(horario.getFullNomeEpisodio());
        	}
         }
         
         
         holder.textDetails.setText(programa.getTipo());
         // A non-negative elapsed value goes straight into setProgress, which ProgressBar clamps
         // to its range, and the bar is shown. A negative value hides the bar.
         int elapsed = MyDateUtils.getElapsedTime(horario);
         if (elapsed >= 0){
		    	holder.progressBar.setProgress(elapsed);
		    	holder.progressBar.setVisibility(View.VISIBLE);
		    }
		    else{
		    	holder.progressBar.setVisibility(View.GONE);
		    }
		

		 double rank = programa.getRank();
     	 holder.textRating.setText(programa.getRankTextForWhatsNow());
     	      	 
	     // A rank of exactly 0 hides the star, the rating text and the total together; any other
	     // rank shows all three.
	     if (rank==0d)
	     {
	    	 		holder.ratingStar.setVisibility(View.GONE);
	    	 		holder.textRating.setVisibility(View.GONE);
	    	 		holder.textRatingTotal.setVisibility(View.GONE);
	     }
	     else
	     {
	    	 holder.ratingStar.setVisibility(View.VISIBLE);
	    	 holder.textRating.setVisibility(View.VISIBLE);
	    	 holder.textRatingTotal.setVisibility(View.VISIBLE);
	     }
         
         // Same cache marker as the channel adapters: "N (*)" when the channel's data for msDate
         // is cached, plain "N" otherwise.
         if(ProgramacaoRepository.isFromCache(canal.getCodigo(), msDate)){
        	 String textTemp = String.format("%s (*)", canal.getNome());
        	 holder.textChannel.setText(textTemp);
         }
         else{
        	 holder.textChannel.setText(canal.getNome());
         }	
		 
		// Applied after all texts are set and on every bind, so recycled rows are also re-styled.
		FontUtils.setCustomFont(v, context.getAssets());
		
		return v;
	}
	
}
