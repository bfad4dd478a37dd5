/*
 * Lists the showings of one episode below a header row that shows the episode itself. Position 0
 * is always the header, drawn by getHeaderView, and position n maps to horarios index n-1, so
 * getCount is one more than the number of showings. Showing rows are bound like the expandable
 * schedule rows: channel icon and badges, date with weekday and time, and an alarm icon whose
 * state is packed into a tag for click handlers. The header's seen button writes straight back to
 * the episode through setSeen.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import containers.Canal;
import containers.Horario;
import containers.HorarioViewHolder;
import containers.Programa;
import containers.entities.Alarme;
import containers.entities.Episode;

import customdrawables.TintingBitmapDrawable;

import customviews.CheckableImageButton;
import customviews.FontTextView;
import customviews.GtvbrImageView;

import valviro.com.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import utils.CheatSheet;
import utils.MyDateUtils;
import utils.ProgramacaoRepository;
import utils.Utils;

public class HorariosSimpleAdapter extends BaseAdapter {

	public static final int TYPE_CANAIS = 0;

	public static final int TYPE_PROGRAMA = 1;

	private Context mContext;

	private List<Horario> horarios;

	private List<Canal> canais;

	private final Programa mPrograma;

	private HashMap<String, Canal> mapaCanais;

	/**
	 * Also the source of horarios; the constructor calls getHorarios on it, so it must be non-null
	 * there.
	 */
	private Episode episode;

	private LayoutInflater mInflater;

	private int rowid;

	/**
	 * Colour resource id for tinting the alarm icons, chosen by theme in the constructor.
	 */
	private int accentColor;
	
	/**
	 * Tint resource for the seen button, replaced by the dark variant in the dark theme.
	 */
	private int buttonColor = R.color.default_button;


	public HorariosSimpleAdapter(Context context, int textViewResourceId, Programa programa, Episode episode, boolean isDarkTheme) {
		this.mContext = context;
		this.episode = episode;
		this.horarios = episode.getHorarios();
		this.canais = ProgramacaoRepository.getCanais(true);
		this.mPrograma = programa;
		this.mapaCanais = ProgramacaoRepository.getMapaCanais();
		if (isDarkTheme) {
			buttonColor = R.color.default_button_dark;
			accentColor = R.color.colorAccentDark;
		} else {
			accentColor = R.color.colorAccentLight;
		}
	}

	/**
	 * Two types let the list recycle header and showing rows separately, so getView never receives
	 * a header view as convertView for a showing row, or the reverse.
	 */
	@Override
	public int getViewTypeCount() {
		// two types of items
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? TYPE_CANAIS : TYPE_PROGRAMA;
	}

	@Override
	public Object getItem(int position) {
		// Position 0 returns the Episode and any other a Horario, so callers must check the type;
		// position 3 gives horarios.get(2).
		return position == 0 ? episode : horarios.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// One extra item for the header, so with no showings the list holds only the header.
		return horarios.size() + 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		int viewType = getItemViewType(position);

		if (viewType == TYPE_CANAIS) {
			return getHeaderView(convertView, parent);
		}

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.rowhorarios, null);

			HorarioViewHolder holder = new HorarioViewHolder(mContext, convertView, accentColor);
			convertView.setTag(holder);

		}

		// Read from the tag on both paths, new or recycled, so holder is never stale.
		HorarioViewHolder holder = (HorarioViewHolder) convertView.getTag();
		// The episode screen has no share handler for the icon's onClickShare.
		holder.iconShare.setVisibility(View.GONE);

		Horario horario = this.horarios.get(position - 1);
		String codigoCanal = horario.getCanal();
		// A showing on a channel missing from the map is not shown: its row is hidden instead of
		// keeping an earlier showing's channel, time and alarm tag.
		if (mapaCanais != null && mapaCanais.containsKey(codigoCanal)) {
			// Restores visibility on recycled rows that were hidden for a missing channel.
			convertView.setVisibility(View.VISIBLE);
			final Canal canal = mapaCanais.get(codigoCanal);
			Canal.SetImage(canal, mContext, holder.icon);

			holder.textCanal.setText(canal.getNome());
			Utils.showBadges(canal, holder.badgeIcon, holder.badgeHd, true);
			String dataIsoStr = horario.getData();
			String horaStr = horario.getHora();
			String dataStr = MyDateUtils.getDateOnlyDisplayDateFromStr(dataIsoStr);
			
			String dayofWweekStr = MyDateUtils.getDayOfTheWeekStrFromStr(dataIsoStr);

			StringBuilder sb = new StringBuilder();
			sb.append(dataStr).append(" (").append(dayofWweekStr).append(") ").append(horaStr);
			String horarioText = sb.toString();
			holder.textHorario.setText(horarioText);

			holder.textEpisodio.setVisibility(View.GONE);
			holder.textDetails.setVisibility(View.GONE);

			// alarme
			Calendar cal = Calendar.getInstance();
			Date tDate = cal.getTime();
			// Date and time are joined by a space before parsing; a null result counts as not
			// started, so the alarm icon stays usable.
			Date horarioDate = MyDateUtils.getFullDateFromStr(dataIsoStr + " " + horaStr);
			int alarmStatus;
			// Stays 0 unless an active alarm is found, so statuses 1 and 2 carry id 0 in the tag.
			Long alarmId = 0L;
			// alarm status -> 0 - alarm set, 1 - no alarm, 2 - already started

			if (horarioDate != null && tDate.compareTo(horarioDate) >= 0) {
				holder.iconAlarm.setVisibility(View.INVISIBLE);
				alarmStatus = 2;
			} else {
				holder.iconAlarm.setVisibility(View.VISIBLE);

				// Same key scheme as the schedule list: channel name, programme name, date and
				// time.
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

			// Tag is index|status|id with the index already shifted into horarios, e.g. "2|1|0"
			// for the third showing with no alarm; it has one field fewer than the expandable
			// adapter's tag.
			String tag = String.format("%d|%d|%d", (position - 1), alarmStatus, alarmId);
			holder.iconShare.setTag(tag);
			holder.iconAlarm.setTag(tag);
		} else {
			convertView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Only header views reach here as v, because getItemViewType sends position 0 alone to this
	 * method.
	 */
	private View getHeaderView(View v, ViewGroup parent) {

		EpisodeHeaderViewHolder holder;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.episode_header, null);

			holder = new EpisodeHeaderViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (EpisodeHeaderViewHolder) v.getTag();
		}

		if (episode != null) {
			holder.title.setText(episode.getTitle());
			holder.description.setText(episode.getDescricao());
			holder.screen.loadEpisodeCover(episode);

			holder.seen.setVisibility(View.VISIBLE);
			CheatSheet.setup(holder.seen);
			holder.seen.setImageDrawable(TintingBitmapDrawable.createFromStateList(mContext.getResources(), R.drawable.ic_btn_seen, buttonColor));
			// A new listener is attached on every bind; it flips the button and then copies the
			// new checked state into the episode.
			holder.seen.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					CheckableImageButton checkableImageButton = (CheckableImageButton) view;
					checkableImageButton.setChecked(!checkableImageButton.isChecked());
					episode.setSeen(checkableImageButton.isChecked());
				}
			});
			// Checked state is set from the episode after the listener is attached, so a recycled
			// header shows the stored value.
			holder.seen.setChecked(episode.isSeen());

		}

		return v;
	}

	/**
	 * Fields are filled by ButterKnife.inject from the ids in their annotations, and the private
	 * constructor means only code inside HorariosSimpleAdapter creates holders.
	 */
	public static class EpisodeHeaderViewHolder {
		@InjectView(R.id.title)
		FontTextView title;
		@InjectView(R.id.descricao)
		FontTextView description;
		@InjectView(R.id.screen)
		GtvbrImageView screen;
		@InjectView(R.id.seenButton)
		CheckableImageButton seen;

		private EpisodeHeaderViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

	}

}
