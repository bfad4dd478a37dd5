/*
 * Shows search results as one flat list: every channel first, then every programme. Positions
 * below canais.size() map to channels and the rest to programmes shifted by that size; getView
 * routes each to getCanalView or getProgramaView. Both lists come straight from the
 * SearchResultContainer, and the two sort methods reorder the programme list in place and refresh
 * the view.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import containers.Canal;
import containers.CanalViewHolder;
import containers.Programa;
import containers.SearchResultContainer;

import valviro.com.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import utils.FontUtils;
import utils.Utils;

public class ListSearchAdapter extends BaseAdapter {
	private List<Programa> programas;

	private List<Canal> canais;

	private LayoutInflater mInflater;

	private int rowid;

	private Context context;

	public static final int TYPE_CANAIS = 0;

	public static final int TYPE_PROGRAMA = 1;

	/**
	 * Natural String order is case-sensitive, so uppercase names sort before lowercase ones.
	 */
	private static Comparator<Programa> comparatorSorterByName = new Comparator<Programa>() {
		@Override
		public int compare(Programa p1, Programa p2) {
			return p1.getNome().compareTo(p2.getNome());
		};
	};

	/**
	 * Highest rank first: ranks 7.0, 9.1, 8.4 sort to 9.1, 8.4, 7.0; equal ranks compare as 0, and
	 * Collections.sort keeps their earlier order.
	 */
	private static Comparator<Programa> comparatorSorterByRank = new Comparator<Programa>() {
		@Override
		public int compare(Programa p1, Programa p2) {
			return p1.getRank() > p2.getRank() ? -1 : (p1.getRank() < p2.getRank() ? 1 : 0);
		};
	};

	public ListSearchAdapter(Context context, int textViewResourceId, SearchResultContainer src) {
		this.context = context;
		// Lists are kept by reference, so sorting here also reorders the container's programmes
		// list.
		this.programas = src.programas;
		this.canais = src.canais;
		
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getViewTypeCount() {
		// two types of items
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With 3 channels, positions 0 to 2 are channels and 3 onward are programmes.
		return position < canais.size() ? TYPE_CANAIS : TYPE_PROGRAMA;
	}

	@Override
	public Object getItem(int position) {
		return position < canais.size() ? canais.get(position) : programas.get(position - canais.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return canais.size() + programas.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// The programme index is shifted before the call: with 3 channels, position 4 becomes
		// programas index 1.
		return type == TYPE_CANAIS ? getCanalView(position, convertView, parent) : getProgramaView(position - canais.size(), convertView, parent);
	}

	/**
	 * Takes an index into programas, not a list position; getView has already subtracted the
	 * channel count.
	 */
	public View getProgramaView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ExpandableListSearchAdapterOLD.SearchGroupViewHolder holder;

		if (v == null) {
			v = mInflater.inflate(R.layout.rowsearch, null);
			holder = new ExpandableListSearchAdapterOLD.SearchGroupViewHolder();
			holder.thumb = (ImageView) v.findViewById(R.id.thumb);
			holder.textTitulo = (TextView) v.findViewById(R.id.titulo_prog);
			holder.textOriginal = (TextView) v.findViewById(R.id.titulo_prog_original);
			holder.textTipo = (TextView) v.findViewById(R.id.tipo);
			holder.ratingStar = (ImageView) v.findViewById(R.id.imageViewStarRating);
			holder.ratingText = (TextView) v.findViewById(R.id.rating_text);
			holder.ratingTextBase = (TextView) v.findViewById(R.id.rating_text_t);
			v.setTag(holder);
		} else {
			holder = (ExpandableListSearchAdapterOLD.SearchGroupViewHolder) v.getTag();
		}

		Programa o = programas.get(position);
		if (o != null && holder != null) {
			holder.textTitulo.setText(o.getNomeGui(), TextView.BufferType.SPANNABLE);
			holder.textOriginal.setText(o.getNome_original());
			final String tTipo = o.getGuiTipo();
			// The type line is hidden when empty and shown again otherwise, since rows are
			// recycled.
			if (!tTipo.equals("")) {
				holder.textTipo.setText(tTipo, TextView.BufferType.SPANNABLE);
				holder.textTipo.setVisibility(View.VISIBLE);
			} else {
				holder.textTipo.setVisibility(View.GONE);
			}

			// COLOCA A IMAGEM NO THUMBNAIL
			if (o.getThumbUrl().equals("")) {
				// A load started for this recycled row's earlier programme must not land here later.
				Picasso.with(context).cancelRequest(holder.thumb);
				holder.thumb.setImageResource(R.drawable.defaulttv);
			} else {
				// Visibility is forced on here, while the empty-url branch leaves it as it was.
				holder.thumb.setVisibility(View.VISIBLE);
				String tUrl = o.getThumbUrl();
				Picasso.with(context).load(tUrl).placeholder(R.drawable.defaulttv).into(holder.thumb);
			}

			double rank = o.getRank();

			holder.ratingText.setText(o.getRankTextForWhatsNow());

			// A rank of exactly 0 hides the star and both rating texts; the rating text is still
			// set just before.
			if (rank == 0.) {
				holder.ratingStar.setVisibility(View.GONE);
				holder.ratingText.setVisibility(View.GONE);
				holder.ratingTextBase.setVisibility(View.GONE);
			} else {
				holder.ratingStar.setVisibility(View.VISIBLE);
				holder.ratingText.setVisibility(View.VISIBLE);
				holder.ratingTextBase.setVisibility(View.VISIBLE);
			}

			FontUtils.setCustomFont(v, context.getAssets());
		}
		return v;

	}

	public View getCanalView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		CanalViewHolder holder;

		if (v == null) {
			v = mInflater.inflate(R.layout.rowcanais, null);
			holder = new CanalViewHolder(context, v);
			v.setTag(holder);
		} else {

			holder = (CanalViewHolder) v.getTag();
		}

		Canal o = canais.get(position);
		if (o != null) {

			Canal.SetImage(o, context, holder.icon);

			Utils.showBadges(o, holder.badgeIcon, holder.badgeHd, true);

			holder.textHigh.setText(o.getNome());

			// textMid and textLow are null-checked because the holder may not have them.
			if (holder.textMid != null) {
				holder.textMid.setText(o.getTipo());
			}

			if (holder.textLow != null) {
				holder.textLow.setText(o.getDisplayInfo());
			}
		}
		return v;

	}

	public class WhatsGoodViewHolder {
		ImageView thumb;

		TextView textTitulo;

		TextView textOriginal;

		TextView textTipo;

		TextView ratingText;
	}

	public void setSortOrderByRank() {
		// Sorts programas in place, then notifyDataSetChanged redraws the rows; the channel order
		// is unchanged.
		Collections.sort(programas, comparatorSorterByRank);
		notifyDataSetChanged();
	}

	public void setSortOrderByName() {
		// Same as the rank sort but by name; channels stay first in their own order.
		Collections.sort(programas, comparatorSorterByName);
		notifyDataSetChanged();
	}

}
