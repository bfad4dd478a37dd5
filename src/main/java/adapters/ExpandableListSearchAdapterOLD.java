/*
 * Binds an expandable list of search results: each group is a Programa and its children are that
 * programme's Horario entries from getHorarioList. Group rows show title, original title, type, a
 * thumbnail loaded by AQuery and a rating. Child rows resolve the Horario's channel code through a
 * channel map fetched once in the constructor. They then show the channel icon and badges, date,
 * weekday and time, episode text, and an alarm icon whose state is packed into a tag string. The
 * public programas list feeds every count and bind, so it must be assigned before the list asks
 * for counts.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;

import containers.Canal;
import containers.Horario;
import containers.HorarioViewHolder;
import containers.Programa;
import containers.entities.Alarme;

import valviro.com.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import utils.FontUtils;
import utils.MyDateUtils;
import utils.ProgramacaoRepository;
import utils.Utils;

public class ExpandableListSearchAdapterOLD extends BaseExpandableListAdapter {

	/**
	 * Group positions index this list directly and child positions index each element's horario
	 * list; a null list makes every count and bind throw.
	 */
	public ArrayList<Programa> programas;
	private HashMap<String, Canal> mapaCanais=null;
	private Context mContext;

	public ExpandableListSearchAdapterOLD(Context c){
		mContext=c;

		// The channel map is fetched once here. A child whose channel code is not in it is hidden,
		// and so is every child when the map is null.
		mapaCanais = ProgramacaoRepository.getMapaCanais();
	}

	/**
	 * Binds one Programa into the rowwhatsgood layout. It fills the same fields as the group view,
	 * but reads the rating from rating_text_n and getRankText, and leaves the thumbnail as
	 * inflated.
	 */
	public View getView(int position, View v, ViewGroup parent) {
		SearchGroupViewHolder holder = null;

		// The holder is created only when a row is inflated and is kept in the view's tag, so a
		// recycled view passed in must carry a SearchGroupViewHolder or the cast fails.
		if(v == null){
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.rowwhatsgood, null);
			holder = new SearchGroupViewHolder();

			holder.thumb = (ImageView) v.findViewById(R.id.thumb);  
			holder.textTitulo = (TextView)v.findViewById(R.id.titulo_prog); 
			holder.textOriginal = (TextView)v.findViewById(R.id.titulo_prog_original); 
			holder.textTipo = (TextView)v.findViewById(R.id.tipo); 
			holder.ratingText=(TextView)v.findViewById(R.id.rating_text_n);
			holder.ratingTextBase=(TextView)v.findViewById(R.id.rating_text_t);
			v.setTag(holder);
		}
		else{
			holder = (SearchGroupViewHolder) v.getTag();
		}
		Programa o = programas.get(position);

		if (o != null && holder != null) {
			holder.textTitulo.setText(o.getNomeGui(), TextView.BufferType.SPANNABLE);
			holder.textOriginal.setText(o.getNome_original());
			// An exactly empty type hides the view with GONE, so it leaves no gap; getTipo must
			// not return null here.
			if (!o.getTipo().equals("")){
				holder.textTipo.setText(o.getTipo(), TextView.BufferType.SPANNABLE);
				holder.textTipo.setVisibility(TextView.VISIBLE);
			}else{
				holder.textTipo.setVisibility(TextView.GONE);
			}

			double rank = o.getRank();
			holder.ratingText.setText(o.getRankText());
			// The rating text is set before this check, so a hidden view still holds current text;
			// only a rank of exactly 0 hides both the number and its base label.
			if (rank==0){
				holder.ratingText.setVisibility(View.GONE);
				holder.ratingTextBase.setVisibility(View.GONE);
			}else{
				holder.ratingText.setVisibility(View.VISIBLE);
				holder.ratingTextBase.setVisibility(View.VISIBLE);
			}

			// The custom font is reapplied on every bind, not only when the row is inflated.
			FontUtils.setCustomFont(v, mContext.getAssets());
		}

		return v;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Unlike getChildView, this has no range check and throws for a position outside the
		// lists.
		return programas.get(groupPosition).getHorarioList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the child's index within its group, so children at the same index in different
		// groups share an id.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
		View v, ViewGroup parent) {
		HorarioViewHolder holder = null;
	
		if(v == null){
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.rowsearchchild, null);
			holder = new HorarioViewHolder(mContext, v, 0);
			v.setTag(holder);
		}
		else{
			holder = (HorarioViewHolder) v.getTag();
		}
		
		// If programas changed size after the counts were read, the recycled view is returned as
		// it was, with no new data bound.
		if(programas.size()<=groupPosition||programas.get(groupPosition).getHorarioList().size()<=childPosition){
			// positions out of range, skip
			return v;
		}

		Programa prog = programas.get(groupPosition);
		List<Horario> horarios=prog.getHorarioList();
		Horario horario = horarios.get(childPosition);

		// referencia ao canal
		String codigoCanal = horario.getCanal();
		// When the code is missing, the row is hidden instead of bound, so nothing it showed before
		// stays in view.
		if(mapaCanais!=null&&mapaCanais.containsKey(codigoCanal)){
			// Needed because a recycled row may have been made INVISIBLE by an earlier bind whose
			// channel was not in the map.
			v.setVisibility(View.VISIBLE);
			Canal cn = mapaCanais.get(codigoCanal);
			String uri = cn.getImagem();  
			 
			// Looks up a drawable whose name is the channel's image string; getIdentifier returns
			// 0 when no such drawable exists, which falls to the generic defaulttv icon.
			int res = mContext.getResources().getIdentifier(uri, "drawable", mContext.getPackageName());
			if (res>0) {
			    holder.icon.setImageResource(res);
			} else {
			    // usar imagem padrao generica
				holder.icon.setImageResource(R.drawable.defaulttv);
			}
			Utils.showBadges(cn, holder.badgeIcon, holder.badgeHd, true);
			holder.textCanal.setText(cn.getNome()); 
			
			// texto do Horario
			String dataIsoStr=horario.getData();
			String horaStr=horario.getHora();
			
			// The displayed text is the display date, the weekday in parentheses, then the raw
			// hora string unchanged.
			String dataStr = MyDateUtils.getDateOnlyDisplayDateFromStr(dataIsoStr);
			String dayofWweekStr = MyDateUtils.getDayOfTheWeekStrFromStr(dataIsoStr);
			String horarioText = dataStr + " ("+dayofWweekStr+") "+horaStr;
			holder.textHorario.setText(horarioText);

			// texto do episodio se houver
			if("".equals(horario.getEpisodioGui())){
				holder.textEpisodio.setVisibility(View.GONE);
			}else{
				holder.textEpisodio.setVisibility(View.VISIBLE);
				holder.textEpisodio.setText(horario.getEpisodioGui());
			}
			if("".equals(horario.getNomeEpisodio())){
				holder.textDetails.setVisibility(View.GONE);
			}else{
				holder.textDetails.setVisibility(View.VISIBLE);
				holder.textDetails.setText(horario.getNomeEpisodio());
			}
			int alarmStatus = 0; //0: already set, 1: not set, 2: disabled (time has passed)
			Long alarmId = 0L;
			Calendar cal = Calendar.getInstance();
			Date tDate=cal.getTime();
			// If the combined date and time string fails to parse and yields null, the past-time
			// check is skipped and the row is handled as a future showing with an active alarm
			// icon.
			Date horarioDate = MyDateUtils.getFullDateFromStr(dataIsoStr+ " " +horario.getHora()); 
			// Now at or after the start time counts as past: the icon becomes INVISIBLE, so it
			// keeps its space, and the status is 2.
			if (horarioDate!= null && tDate.compareTo(horarioDate)>=0){
				holder.iconAlarm.setVisibility(View.INVISIBLE);
				alarmStatus = 2;
			}else{
				holder.iconAlarm.setVisibility(View.VISIBLE);
				// The key is built from channel name, programme name, date and time. A matching
				// alarm supplies its id and dims the icon; otherwise the icon is drawn at full
				// opacity.
				String alarmeKey=Alarme.getAlarmeChave(cn.getNome(), prog.getNome(), dataIsoStr, horaStr);
				if(Alarme.isAlarmSet(alarmeKey)){
					//the alarm we are looking for is already set
					alarmId=Alarme.getAlarmeIdFromKey(alarmeKey);
					alarmStatus = 0;
					holder.iconAlarm.setAlpha(100); //100 == 40% of 255
				}else{
					alarmStatus = 1;
					holder.iconAlarm.setAlpha(255); //normal
				}
			}
			// Packs row coordinates, alarm status and alarm id into one string, set on both icons.
			// For example, group 3, child 1, with no alarm set gives "3|1|1|0".
			String tag = String.format("%d|%d|%d|%d",groupPosition, childPosition,alarmStatus, alarmId);
			holder.iconShare.setTag(tag);
			holder.iconAlarm.setTag(tag);
			
			// alternate row backgrounds
			if(childPosition>0) { 
				// Child 0 gets background resource 0, which clears it. Odd indices get the even
				// drawable and other indices above 0 get the odd one; for example, child 1 gets
				// custom_list_row_even and child 2 gets custom_list_row_odd.
				if(childPosition%2!=0){
					v.setBackgroundResource(R.drawable.custom_list_row_even);
				}else{
					v.setBackgroundResource(R.drawable.custom_list_row_odd);
				}
			  
			}else{
				v.setBackgroundResource(0);
			}
		}else{
			// INVISIBLE rather than GONE keeps the row's height in the list.
			v.setVisibility(View.INVISIBLE);
		}
		FontUtils.setCustomFont(v, mContext.getAssets());
		return v;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return programas.get(groupPosition).getHorarioList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return programas.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return programas.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View v, ViewGroup parent) {
		SearchGroupViewHolder holder = null;
		
		if(v == null){
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Group rows use the rowsearch layout and read the rating from rating_text, unlike
			// getView.
			v = vi.inflate(R.layout.rowsearch, null);
			holder = new SearchGroupViewHolder();

			holder.thumb = (ImageView) v.findViewById(R.id.thumb);  
			holder.textTitulo = (TextView)v.findViewById(R.id.titulo_prog); 
			holder.textOriginal = (TextView)v.findViewById(R.id.titulo_prog_original); 
			holder.textTipo = (TextView)v.findViewById(R.id.tipo); 
			holder.ratingText=(TextView)v.findViewById(R.id.rating_text);
			holder.ratingTextBase=(TextView)v.findViewById(R.id.rating_text_t);
			v.setTag(holder);
		}
		else{
			holder = (SearchGroupViewHolder) v.getTag();
		}
		Programa o = programas.get(groupPosition);

		if (o != null && holder != null) {
			holder.textTitulo.setText(o.getNomeGui(), TextView.BufferType.SPANNABLE);
			holder.textOriginal.setText(o.getNome_original());
			if (!o.getTipo().equals("")){
				holder.textTipo.setText(o.getTipo(), TextView.BufferType.SPANNABLE);
				holder.textTipo.setVisibility(TextView.VISIBLE);
			}else{
				holder.textTipo.setVisibility(TextView.GONE);
			}

			// An empty thumbnail URL hides the image with INVISIBLE, keeping its space. Otherwise
			// AQuery loads the URL into the thumb with both the memory and the file cache flags
			// set to true.
			if (o.getThumbUrl().equals("")){
				holder.thumb.setVisibility(View.INVISIBLE);
			}else{
				holder.thumb.setVisibility(View.VISIBLE);
				String tUrl = o.getThumbUrl();
				AQuery aq = new AQuery(v);
				aq.id(holder.thumb).image(tUrl, true, true);
			}

			double rank = o.getRank();
			// The rating text is set before the rank check, so a hidden view still holds current
			// text.
			holder.ratingText.setText(o.getRankTextForWhatsNow());
			if (rank==0){
				holder.ratingText.setVisibility(View.GONE);
				holder.ratingTextBase.setVisibility(View.GONE);
			}else{
				holder.ratingText.setVisibility(View.VISIBLE);
				holder.ratingTextBase.setVisibility(View.VISIBLE);
			}
			
			FontUtils.setCustomFont(v, mContext.getAssets());
		}

		return v;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row reports itself selectable, including rows made INVISIBLE for an unknown
		// channel.
		return true;
	}
	
	/**
	 * Caches the row's views so recycled group rows skip findViewById; ratingStar is declared but
	 * not assigned in this adapter.
	 */
	static class SearchGroupViewHolder {
 
		TextView textTitulo, textOriginal, textTipo;
		ImageView thumb, ratingStar;
		TextView ratingText, ratingTextBase;
	}

}
