/*
 * Splits a programme's showings into two expandable groups and binds each row's channel, date,
 * episode and alarm state. The constructor reads the channel map from ProgramacaoRepository and
 * calls initializeSections once. That fills group 0 with showings on chosen channels and group 1
 * with every known-channel showing, so a favourite appears in both. getChildView looks up each
 * row's channel, works out whether the showing has started and whether an alarm is set, and packs
 * that state into a text tag on the alarm and share icons for click handlers to parse.
 * getGroupView draws the two headers with an arrow matching expansion.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import containers.Canal;
import containers.Horario;
import containers.HorarioGroupViewHolder;
import containers.HorarioViewHolder;
import containers.Programa;
import containers.entities.Alarme;

import customdrawables.TintingBitmapDrawable;

import customviews.FontTextView;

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

public class HorariosAdapter extends BaseExpandableListAdapter {

	private Context mContext;

	/**
	 * Holds exactly two lists once the constructor returns: index 0 for favourites, index 1 for
	 * all channels, so getGroupCount reports 2.
	 */
	private ArrayList<ArrayList<Horario>> horarios;

	/**
	 * Titles for groups 0 and 1, picked by position in getGroupView.
	 */
	private String[] headers = new String[] { "Canais Favoritos", "Todos Canais" };

	private Programa mPrograma;

	private HashMap<String, Canal> mapaCanais;

	/**
	 * Maps a position to an alarm id for getAlarmId and removeAlarm; its key is a single int, not
	 * a group and child pair.
	 */
	private HashMap<Integer, Long> mapaIndicesComAlarme = new HashMap<Integer, Long>();
	
	/**
	 * A colour resource id, not a colour value; it is handed to the view holders and to
	 * TintingBitmapDrawable to tint the alarm icons, and the dark theme swaps it in the
	 * constructor.
	 */
	private int accentColor =R.color.colorAccentLight;

	public HorariosAdapter(Context context, int textViewResourceId, Programa prog, boolean isDarkTheme) {
		this.mContext = context;
		this.horarios = new ArrayList<ArrayList<Horario>>();
		this.mPrograma = prog;
		this.mapaCanais = ProgramacaoRepository.getMapaCanais();
		if (isDarkTheme) {
			accentColor = R.color.colorAccentDark;
		}

		// Must run after mapaCanais is set, because the filter looks up each showing's channel
		// there.
		initializeSections(prog.getHorarioList());

	}

	private void initializeSections(List<Horario> hs) {

		// Both group lists are created first so get(0) and get(1) below always exist, even when hs
		// is empty.
		horarios.add(new ArrayList<Horario>());
		horarios.add(new ArrayList<Horario>());

		Date ontem = MyDateUtils.getOntem();

		for (int i = 0; i < hs.size(); i++) {
			Horario h = hs.get(i);
			// se o codigo do canal nao esta no hashmap (que tem todos os canais que o aplicativo conhece), entao nao mostra
			Canal c = mapaCanais.get(h.getCanal());
			if (c == null) {
				continue;
			}
			// mostra só os que ocorrem depois de ontem
			if (h.getFullDate().after(ontem)) {
				// A showing on a channel with getEscolhido() == 1 goes into favourites and then,
				// unconditionally, into the full list; three showings with one on a chosen channel
				// give groups of sizes 1 and 3.
				if (c.getEscolhido() == 1) {
					horarios.get(0).add(h);
				}
				horarios.get(1).add(h);
			}
		}
	}
	
	public long getAlarmId(int position) {
		// Returns 0 when the position has no entry, so callers read 0 as no alarm.
		return mapaIndicesComAlarme.containsKey(position) ? mapaIndicesComAlarme.get(position) : 0L;
	}
	
	public void removeAlarm( int position) {
		mapaIndicesComAlarme.remove(position);
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		
		HorarioViewHolder holder; 
		
		// A recycled row already carries its HorarioViewHolder in its tag, so inflation and view
		// lookups happen only for new rows.
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.rowhorarios, null);

			holder = new HorarioViewHolder(mContext, convertView, accentColor);
			convertView.setTag(holder);
		} else {
			holder = (HorarioViewHolder) convertView.getTag();
		}

		Horario horario = this.horarios.get(groupPosition).get(childPosition);
		String codigoCanal = horario.getCanal();
		// The alarm key and row text need the channel's name, so nothing is bound unless the code
		// is in the map.
		if (mapaCanais != null && mapaCanais.containsKey(codigoCanal)) {
			final Canal canal = mapaCanais.get(codigoCanal);
			Canal.SetImage(canal, mContext, holder.icon);
			holder.textCanal.setText(canal.getNome());

			Utils.showBadges(canal, holder.badgeIcon, holder.badgeHd, true);
			
			String dataIsoStr = horario.getData();
			String horaStr = horario.getHora();
			String dataStr = MyDateUtils.getDateOnlyDisplayDateFromStr(dataIsoStr);
			String dayofWweekStr = MyDateUtils.getDayOfTheWeekStrFromStr(dataIsoStr);
			StringBuilder sb = new StringBuilder();
			// Text is the display date, the weekday in brackets, then the time as stored, joined
			// with the spaces and brackets shown here.
			sb.append(dataStr).append(" (").append(dayofWweekStr).append(") ").append(horaStr);
			String horarioText = sb.toString();

			holder.textHorario.setText(horarioText);
			
			String fullEpisodeGui = horario.getFullNomeEpisodio();
			// An empty episode name hides the line; the VISIBLE branch matters because a recycled
			// row may have been hidden earlier.
			if (fullEpisodeGui.isEmpty()) {
				holder.textEpisodio.setVisibility(View.GONE);
			} else {
				holder.textEpisodio.setVisibility(View.VISIBLE);
				holder.textEpisodio.setText(fullEpisodeGui);
			}

			holder.textDetails.setVisibility(View.GONE);

			// alarme
			Calendar cal = Calendar.getInstance();
			Date tDate = cal.getTime();
			// Date and time are joined by a space before parsing; when parsing yields null the
			// showing counts as not started, so the alarm icon stays usable.
			Date horarioDate = MyDateUtils.getFullDateFromStr(dataIsoStr + " " + horaStr);
			int alarmStatus;
			// Stays 0 unless an active alarm is found, so statuses 1 and 2 carry id 0 in the tag.
			Long alarmId = 0L;
			// alarm status -> 0 - alarm set, 1 - no alarm, 2 - already started
			if (horarioDate != null && tDate.compareTo(horarioDate) >= 0) {
				// INVISIBLE rather than GONE keeps the icon's space in the row.
				holder.iconAlarm.setVisibility(View.INVISIBLE);
				alarmStatus = 2;
			} else {
				holder.iconAlarm.setVisibility(View.VISIBLE);

				// The key combines channel name, programme name, date and time, so the same
				// showing maps to the same key on every bind.
				String alarmeKey = Alarme.getAlarmeChave(canal.getNome(), mPrograma.getNome(), dataIsoStr, horaStr);
				boolean alarmActive = Alarme.isAlarmSet(alarmeKey);

				if (alarmActive) {
					alarmId = Alarme.getAlarmeIdFromKey(alarmeKey);
					alarmStatus = 0;
					holder.iconAlarm.setImageDrawable(TintingBitmapDrawable.createFromStateList(mContext.getResources(), R.drawable.ic_alarm_on, accentColor));
				} else {
					alarmStatus = 1;
					holder.iconAlarm.setImageDrawable(TintingBitmapDrawable.createFromStateList(mContext.getResources(), R.drawable.ic_alarm_add, accentColor));
				}
			}

			// Tag is group|child|status|id, e.g. "1|4|0|27" for the fifth row of the all-channels
			// group with alarm 27 set; both icons get the same string so either click handler can
			// recover the showing and its alarm.
			String tag = String.format("%d|%d|%d|%d", groupPosition, childPosition, alarmStatus, alarmId);

			holder.iconAlarm.setTag(tag);
			holder.iconShare.setTag(tag);
		}
		return convertView;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Out-of-range positions return null instead of throwing.
		return (horarios != null && groupPosition < horarios.size() && childPosition < horarios.get(groupPosition).size()) ? horarios
				.get(groupPosition).get(childPosition) : null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are child positions only, so the same id appears in both groups.
		return childPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return (horarios != null && groupPosition < horarios.size()) ? horarios.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (horarios != null && groupPosition < horarios.size()) ? horarios.get(groupPosition) : null;
	}

	@Override
	public int getGroupCount() {
		return horarios.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

		View v = convertView;
		HorarioGroupViewHolder holder;
		int imageResourceId;
		// Headers are inflated only when there is no recycled view; otherwise the holder comes
		// from the tag.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.horarioheader, null);
			
			holder = new HorarioGroupViewHolder();
			holder.textTitulo = (FontTextView) v.findViewById(R.id.horarioheader);
			holder.imageView = (ImageView) v.findViewById(R.id.expandableIcon);
			// The arrow is made visible once at inflation, and recycled headers keep that state.
			holder.imageView.setVisibility(View.VISIBLE);
			v.setTag(holder);
		} else {
			holder = (HorarioGroupViewHolder) v.getTag();
		}

		// Arrow direction is set on every bind because a recycled header may come from a group in
		// the other state.
		if (isExpanded) {
			imageResourceId = android.R.drawable.arrow_up_float;
		} else {
			imageResourceId = android.R.drawable.arrow_down_float;
		}
		holder.imageView.setImageResource(imageResourceId);
		
		// Any position other than 1 falls back to the favourites title.
		String nameHeader = headers[0];
		if (groupPosition == 1) {
			nameHeader = headers[1];
		}
		holder.textTitulo.setText(nameHeader);
		
		
		// Applied on every bind, after the title text is set, to the whole header view.
		FontUtils.setCustomFont(v, mContext.getAssets());
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
