/*
 * Tablet variant of WhatsNowAdapter. It binds the channel icon, badges, cached-name marker and
 * downloader call the same way, but builds each holder with the true flag and eight program slots.
 * It reads the inherited protected fields, so setPage, setDateAndHour and setDownloader on the
 * base class configure it too. Unlike the base adapter, it applies the custom font to the whole
 * row on every bind.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.viewbadger.BadgeView;

import containers.Canal;
import containers.WhatsNowViewHolder;

import valviro.com.R;

import utils.FontUtils;
import utils.ProgramacaoRepository;
import utils.Utils;

public class WhatsNowAdapterTablet extends  WhatsNowAdapter {

	public WhatsNowAdapterTablet(Context context, int textViewResourceId,
			java.util.List<Canal> m_canais) {
		super(context, textViewResourceId, m_canais);
		 
	}

	@Override
	public View getView(int position, View convertView,final ViewGroup parent) {
		

		View v = convertView;
		
		if (v == null) {
			LayoutInflater vi =
		     (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(rowId, null);
			
			
			// As in the base adapter, the page is copied into the holder only when the row is
			// first inflated.
			WhatsNowViewHolder holder =  new WhatsNowViewHolder(context, true);
			holder.setPage(this.page);
			
			holder.linearView = v.findViewById(R.id.linearLayoutView);
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.textChannel = (TextView) v.findViewById(R.id.channel);
			holder.badgeIcon = new BadgeView(this.context, holder.icon);
			holder.badgeHd = new BadgeView(this.context, holder.icon);
			Utils.initializeChannelBadgers(context,holder.badgeIcon,holder.badgeHd);
			
			// Slot indices run from 0 to 7 against whatsNowView1 to whatsNowView8, so each view
			// number is one more than its slot index.
			View view = v.findViewById(R.id.whatsNowView1);
			holder.initialize(0, view);
			
			view = v.findViewById(R.id.whatsNowView2);
			holder.initialize(1, view);
			
			view = v.findViewById(R.id.whatsNowView3);
			holder.initialize(2, view);
			
			view = v.findViewById(R.id.whatsNowView4);
			holder.initialize(3, view);
			
			view = v.findViewById(R.id.whatsNowView5);
			holder.initialize(4, view);
			
			view = v.findViewById(R.id.whatsNowView6);
			holder.initialize(5, view);
			
			view = v.findViewById(R.id.whatsNowView7);
			holder.initialize(6, view);
			
			view = v.findViewById(R.id.whatsNowView8);
			holder.initialize(7, view);
			 
			
			
			v.setTag(holder);
		} 
		
		
		WhatsNowViewHolder holder = (WhatsNowViewHolder) v.getTag();
		
		Canal canal = canais.get(position);
		 
		 
		 Canal.SetImage(canal,context,holder.icon);
		 
		 Utils.showBadges(canal, holder.badgeIcon, holder.badgeHd, true);
		 
		 if(ProgramacaoRepository.isFromCache(canal.getCodigo(), msDate)){
	        	 String textTemp = String.format("%s (*)", canal.getNome());
	        	 holder.textChannel.setText(textTemp);
	         }
	         else{
	        	 holder.textChannel.setText(canal.getNome());
	         }
		
		if (downloader!=null)
		{
			downloader.download(canal.getCodigo(), this.page, holder);
		}
		
		// Runs after the texts are set and on every bind, so recycled rows are also re-styled.
		FontUtils.setCustomFont(v,context.getAssets());
		
		return v;
	}

}
