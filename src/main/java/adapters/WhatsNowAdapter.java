/*
 * Supplies one row per Canal, each with a channel icon and badges, the channel name, and three
 * program slots held in a WhatsNowViewHolder. setDateAndHour and setPage configure how rows are
 * bound. The date decides whether the name gets a "(*)" suffix, and the page and channel code go
 * to the optional downloader together with the holder whose slots it fills. The fields are
 * protected so WhatsNowAdapterTablet can reuse them with a wider row layout.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import containers.Canal;
import containers.WhatsNowViewHolder;

import valviro.com.R;

import interfaces.WhatsNowDownloaderInterface;

import java.util.Date;

import utils.MyDateUtils;
import utils.ProgramacaoRepository;
import utils.Utils;

public class WhatsNowAdapter extends ArrayAdapter<Canal> {

	
    protected Context context;
	protected java.util.List<Canal> canais;
	/**
	 * page stays at -1 until setPage is called.
	 */
	protected int rowId, page=-1;
	protected String msDate, msHour;
	protected Date mDate;
	protected WhatsNowDownloaderInterface downloader;
	
	
	public WhatsNowAdapter(Context context, int textViewResourceId, java.util.List<Canal> m_canais ) {
		super(context, textViewResourceId, m_canais);
		this.context = context;
		this.canais = m_canais;
		this.rowId = textViewResourceId;
	}
	
	public void setDownloader(WhatsNowDownloaderInterface dl)
	{
		this.downloader = dl;
	}
	 	
	
	public void setDateAndHour(String date, String hour)
	{
		this.msDate = date;
		this.msHour = hour;
		// Joins date and hour with a single space and parses the result into mDate. getView uses
		// only msDate, for the cache check.
		this.mDate = MyDateUtils.getFullDateFromStr(msDate + " " + msHour);
	}
	
	public void setPage(int pagina) {
		page = pagina;
	}

	@Override
	public Canal getItem(int position) {
		return canais.get(position);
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
			
			
			// A new holder receives the page only here, at inflation, so a recycled row keeps the
			// page it was built with. The downloader call below, by contrast, passes the current
			// page on every bind.
			WhatsNowViewHolder holder = new WhatsNowViewHolder(context, false);
			holder.setPage(this.page);
			
			holder.linearView = v.findViewById(R.id.linearLayoutView);
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.textChannel = (TextView) v.findViewById(R.id.channel);
			holder.badgeIcon = new BadgeView(this.context, holder.icon);
			holder.badgeHd = new BadgeView(this.context, holder.icon);
			Utils.initializeChannelBadgers(context,holder.badgeIcon,holder.badgeHd);
			 
			 
			// Slots 0, 1 and 2 are bound to the top, middle and bottom views in that order.
			View view = v.findViewById(R.id.whatsNowViewTop);
			holder.initialize(0, view);
			
			view = v.findViewById(R.id.whatsNowViewMid);
			holder.initialize(1, view);
			 
			view = v.findViewById(R.id.whatsNowViewBottom);
			holder.initialize(2, view);
			
			v.setTag(holder);
		} 
		
		
		WhatsNowViewHolder holder = (WhatsNowViewHolder) v.getTag();
		
		 Canal canal = canais.get(position);
		 
		 
		 Canal.SetImage(canal,context,holder.icon);
		 
		 Utils.showBadges(canal, holder.badgeIcon, holder.badgeHd, true);
		 
		 
			
		 // The cache check is keyed by channel code and date string. For a channel named N, a
		 // cached row reads "N (*)"; otherwise it reads plain "N".
		 if(ProgramacaoRepository.isFromCache(canal.getCodigo(), msDate)){
	        	 String textTemp = String.format("%s (*)", canal.getNome());
	        	 holder.textChannel.setText(textTemp);
	         }
	         else{
	        	 holder.textChannel.setText(canal.getNome());
	         }
		
		// Without a downloader nothing in this method refreshes the program slots for the new
		// channel.
		if (downloader!=null)
		{
			downloader.download(canal.getCodigo(), this.page, holder);
		}
		 
	 
		return v;
	}
}
