/*
 * Feeds a two-group expandable list of search results: group 0 holds the matching channels and
 * group 1 the matching programs, both taken from a SearchResultContainer. getChildView uses the
 * group to choose between a channel row, built like the channel list, and a program row. The
 * program row shows a thumbnail, titles, type and a rating. Group headers show a fixed title with
 * an arrow that reflects whether the group is expanded. The two sort methods reorder the programs
 * in place and redraw the list.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import containers.Canal;
import containers.CanalViewHolder;
import containers.HorarioGroupViewHolder;
import containers.Programa;
import containers.SearchResultContainer;

import customviews.FontTextView;

import valviro.com.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import utils.FontUtils;
import utils.Utils;

public class ExpandableListSearchAdapter extends BaseExpandableListAdapter
{
    private static final int TYPE_CANAIS = 0;
    private static final int TYPE_PROGRAMA = 1;

    private List<Programa> programas;
    private List<Canal> canais;

    private int rowid;
    private LayoutInflater mInflater;
    private Context context;

    public ExpandableListSearchAdapter(Context context, int textViewResourceId, SearchResultContainer src)
    {
        super();
        this.context = context;
        // The fields hold the container's own lists, so sorting here also reorders the container's
        // programas.
        this.programas = src.programas;
        this.canais = src.canais;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getChildTypeCount()
    {
        // There is one child layout per group, so the list only passes getChildView a recycled
        // view of the matching row type.
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition)
    {
        // The child type depends only on the group: 0 gives channel rows and any other group gives
        // program rows.
        return (groupPosition == 0) ? TYPE_CANAIS : TYPE_PROGRAMA;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
    {
        int type = getChildType(groupPosition, childPosition);

        return ((type == TYPE_CANAIS) ? getCanalView(childPosition, convertView, parent) : getProgramaView(childPosition, convertView, parent));
    }

    public View getProgramaView(int position, View convertView, ViewGroup parent)
    {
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
        }
        else {
            holder = (ExpandableListSearchAdapterOLD.SearchGroupViewHolder) v.getTag();
        }

        Programa o = programas.get(position);

        if (o != null && holder != null) {
            holder.textTitulo.setText(o.getNomeGui(), TextView.BufferType.SPANNABLE);
            holder.textOriginal.setText(o.getNome_original());

            String tTipo = o.getGuiTipo();
            if (!tTipo.equals("")) {
                holder.textTipo.setText(tTipo, TextView.BufferType.SPANNABLE);
                holder.textTipo.setVisibility(View.VISIBLE);
            }
            else {
                holder.textTipo.setVisibility(View.GONE);
            }

            // INVISIBLE rather than GONE keeps the thumbnail's space, so titles line up whether or
            // not a row has an image.
            if (o.getThumbUrl().equals("")) {
                holder.thumb.setVisibility(View.INVISIBLE);
            }
            else {
                holder.thumb.setVisibility(View.VISIBLE);
                String tUrl = o.getThumbUrl();
                // Picasso loads the image asynchronously into the holder's ImageView, which may be
                // a recycled one.
                Picasso.with(context).load(tUrl).into(holder.thumb);
            }

            double rank = o.getRank();

            holder.ratingText.setText(o.getRankTextForWhatsNow());

            // A rank of exactly 0 hides the star and both rating texts. The rating text is still
            // set in either case.
            if (rank == 0) {
                holder.ratingStar.setVisibility(View.GONE);
                holder.ratingText.setVisibility(View.GONE);
                holder.ratingTextBase.setVisibility(View.GONE);
            }
            else {
                holder.ratingStar.setVisibility(View.VISIBLE);
                holder.ratingText.setVisibility(View.VISIBLE);
                holder.ratingTextBase.setVisibility(View.VISIBLE);
            }
            FontUtils.setCustomFont(v, context.getAssets());
        }

        return v;
    }

    public View getCanalView(final int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        CanalViewHolder holder;

        if (v == null) {
            v = mInflater.inflate(R.layout.rowcanais, null);
            holder = new CanalViewHolder(context, v);
            v.setTag(holder);
        }
        else {
            holder = (CanalViewHolder) v.getTag();
        }

        Canal o = canais.get(position);
        if (o != null)
        {
            Canal.SetImage(o, context, holder.icon);

            // This passes true for the badge flag, as the alarm rows do.
            Utils.showBadges(o, holder.badgeIcon, holder.badgeHd, true);

            holder.textHigh.setText(o.getNome());
            if (holder.textMid != null) {
                holder.textMid.setText(o.getTipo());
            }

            if (holder.textLow != null) {
                holder.textLow.setText(o.getDisplayInfo());
            }

        }

        return v;
    }

    private static Comparator<Programa> comparatorSorterByName = new Comparator<Programa>() {
        public int compare(Programa p1, Programa p2) {
            // Orders by String.compareTo, so the comparison is case-sensitive.
            return p1.getNome().compareTo(p2.getNome());
        }
    };

    private static Comparator<Programa> comparatorSorterByRank = new Comparator<Programa>() {
        public int compare(Programa p1, Programa p2) {
            // Higher rank comes first. For example, ranks 7.5, 9.0 and 8.1 sort to 9.0, 8.1, 7.5.
            if (p1.getRank() > p2.getRank()) return -1;
            if (p1.getRank() < p2.getRank()) return 1;
            return 0;
        }
    };

    public void setSortOrderByRank() {
        // Sorts the programs in place and notifies, so the open groups redraw in the new order.
        // Channels are not reordered.
        Collections.sort(programas, comparatorSorterByRank);
        notifyDataSetChanged();
    }

    public void setSortOrderByName() {
        Collections.sort(programas, comparatorSorterByName);
        notifyDataSetChanged();
    }

    public class WhatsGoodViewHolder
    {
        ImageView thumb;
        TextView textTitulo;
        TextView textOriginal;
        TextView textTipo;

        TextView ratingText;
    }

    @Override
    public int getGroupCount() { return 2; }

    @Override
    public int getChildrenCount(int groupPosition)
    {
        // Group 0 counts channels and every other group counts programs.
        return (groupPosition == 0) ? canais.size() : programas.size();
    }

    public Object getGroup(int groupPosition)
    {
        return (groupPosition == 0) ? canais : programas;
    }

    /**
     * Returns null for a position outside its list, and for any group other than 0 or 1.
     */
    public Object getChild(int groupPosition, int childPosition)
    {
        if (groupPosition == 0)
        {
            if (childPosition < canais.size())
                return canais.get(childPosition);
        }
        else if (groupPosition == 1) {
            if (childPosition < programas.size())
                return programas.get(childPosition);
        }
        return null;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across the two groups, and hasStableIds returns false.
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View v = convertView;
        HorarioGroupViewHolder holder;

        if (v == null) {
            v = mInflater.inflate(R.layout.horarioheader, null);
            holder = new HorarioGroupViewHolder();
            holder.textTitulo = (FontTextView) v.findViewById(R.id.horarioheader);
            holder.imageView = (ImageView) v.findViewById(R.id.expandableIcon);
            holder.imageView.setVisibility(View.VISIBLE);
            v.setTag(holder);
        }
        else {
            holder = (HorarioGroupViewHolder) v.getTag();
        }

        // The arrow points up while the group is expanded and down while it is collapsed.
        int imageRes = (isExpanded) ? android.R.drawable.arrow_up_float : android.R.drawable.arrow_down_float;
        holder.imageView.setImageResource(imageRes);
        // The header text is fixed: group 0 is titled channels and any other group programs.
        String nameHeader = "Canais";
        if (groupPosition == 1) {
            nameHeader = "Programas";
        }
        holder.textTitulo.setText(nameHeader);
        return v;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        return false;
    }


}
