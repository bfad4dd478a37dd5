/*
 * Shows a list of channels with logo, badges, name, type, optional info line and a star toggle
 * that sets each channel's escolhido flag. In the constructor, prepareSections builds letter
 * sections for fast scrolling from the channels' initial characters. The inner filter takes the
 * query as typed text and searches either the full copy kept in originalItems or the currently
 * shown items. Its results replace the adapter's contents. performFiltering and publishResults
 * lock the same filter object while they copy and replace lists.
 */
package adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;

import containers.Canal;
import containers.CanalViewHolder;

import customdrawables.TintingBitmapDrawable;

import customviews.CheckableImageButton;

import valviro.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import utils.CheatSheet;
import utils.Utils;

public class CanalAdapter extends ArrayAdapter<Canal> implements
        SectionIndexer
{

    private ArrayList<Canal> items = new ArrayList<Canal>();
    /**
     * This is a copy of the full list, taken in the constructor. The filter restarts from it
     * whenever a query does not extend the previous one.
     */
    private ArrayList<Canal> originalItems = new ArrayList<Canal>();
    /**
     * Both maps are built by prepareSections. The first maps a row index to its section index, and
     * the second maps a section index to the first row of that section.
     */
    private HashMap<Integer, Integer> mapaPositionToSection = new HashMap<Integer, Integer>();
    private HashMap<Integer, Integer> mapaSectionToPosition = new HashMap<Integer, Integer>();
    private ArrayList<String> sections = new ArrayList<String>();
    private int rowlayoutid;
    private boolean showAll;
    private Context context;
    private Filter filter;
    private boolean sameColorRows = false;
    private boolean isSimpleView = false;
    private int buttonsColor = R.color.default_button;
    private LayoutInflater mInflater;

    public CanalAdapter(Context context, int textViewResourceId,
                        ArrayList<Canal> items, boolean isDarkTheme)
    {
        super(context, textViewResourceId, items);
        this.context = context;
        this.rowlayoutid = textViewResourceId;
        this.items = items;
        this.originalItems.addAll(this.items);
        this.filter = new CanalFilter();
        this.showAll = true;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (isDarkTheme) {
            buttonsColor = R.color.default_button_dark;
        }

        prepareSections();
    }

    public void setSameColorRows(boolean sameColor)
    {
        sameColorRows = sameColor;
    }

    public void setIsSimpleView(boolean simple)
    {
        isSimpleView = simple;
    }

    protected int getRowlayoutid()
    {
        return rowlayoutid;
    }

    protected void setRowlayoutid(int rowlayoutid)
    {
        this.rowlayoutid = rowlayoutid;
    }

    /**
     * Sections follow the first character of each name, in list order, so rows sharing an initial
     * must be adjacent or that letter appears as more than one section. Example: Alfa, Arte, Band
     * gives sections A and B, position-to-section {0:0, 1:0, 2:1} and section-to-position {0:0,
     * 1:2}. The comparison is case-sensitive, so "a" and "A" form separate sections. With zero or
     * one item, no sections are built.
     */
    public void prepareSections()
    {
        if (items.size() > 1)
        {
            String letraAtual = "";
            String letraAnterior = items.get(0).getNome().substring(0, 1);
            sections.add(letraAnterior);
            int sectionNumber = 0;
            mapaPositionToSection.put(0, 0);
            mapaSectionToPosition.put(0, 0);

            for (int i = 1; i < items.size(); i++)
            {
                letraAtual = items.get(i).getNome().substring(0, 1);

                if (!letraAnterior.equals(letraAtual))
                {
                    letraAnterior = letraAtual;
                    // adiciona o header com a letra inicial do canal
                    sections.add(letraAtual);
                    sectionNumber++;
                    mapaSectionToPosition.put(sectionNumber, i);
                }
                mapaPositionToSection.put(i, sectionNumber);
            }
        }
    }

    public boolean isShowAll()
    {
        return showAll;
    }

    public void setShowAll(boolean showAll)
    {
        this.showAll = showAll;
    }

    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        CanalViewHolder holder;
        if (v == null) {
            v = mInflater.inflate(getRowlayoutid(), null);
            holder = new CanalViewHolder(context, v);
            v.setTag(holder);
        }
        else {
            holder = (CanalViewHolder) v.getTag();
        }

        Canal o = items.get(position);
        if (o != null)
        {
            Canal.SetImage(o, context, holder.icon);
            Utils.showBadges(o, holder.badgeIcon, holder.badgeHd, isSimpleView);
            // The position is captured for the click listener. The listener is replaced on every
            // bind, so it always updates the item this row currently shows.
            final int posTemp = position;
            holder.textHigh.setText(o.getNome());
            if (holder.textMid != null) {
                holder.textMid.setText(o.getTipo());
            }

            if (holder.textLow != null) {
                // Rows without display info hide the third line instead of leaving an empty gap.
                if (!o.getDisplayInfo().isEmpty()) {
                    holder.textLow.setText(o.getDisplayInfo());
                    holder.textLow.setVisibility(View.VISIBLE);
                }
                else {
                    holder.textLow.setVisibility(View.GONE);
                }
            }

            if (holder.checkbox != null) {
                // Any escolhido value above zero counts as starred.
                holder.checkbox.setChecked((o.getEscolhido() > 0) ? true : false);
                CheatSheet.setup(holder.checkbox);

                holder.checkbox.setImageDrawable(TintingBitmapDrawable.createFromStateList(context.getResources(), R.drawable.ic_star, buttonsColor));

                holder.checkbox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v)
                    {
                        CheckableImageButton checkbox = (CheckableImageButton) v;

                        // The state is read before the button flips. A checked star sets escolhido
                        // to 0 and an unchecked one sets it to 1, then the button's state is
                        // inverted to match.
                        if (checkbox.isChecked())
                        {
                            items.get(posTemp).setEscolhido(0);
                        }
                        else
                        {
                            items.get(posTemp).setEscolhido(1);
                        }

                        checkbox.setChecked(!checkbox.isChecked());
                    }
                });
            }

        }

        return v;

    }

    @Override
    public Filter getFilter()
    {
        if (filter == null)
        {
            filter = new CanalFilter();
        }
        return filter;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // A section index missing from the map gives items.size(), one past the last row. For
        // example, with sections A and B, index 5 returns the list length.
        return mapaSectionToPosition.containsKey(sectionIndex) ? mapaSectionToPosition.get(sectionIndex) : items.size();
    }

    public int getSectionForPosition(int position) {
        // A position missing from the map, including any position beyond the list seen at
        // construction, gives items.size() instead of a section index.
        return mapaPositionToSection.containsKey(position) ? mapaPositionToSection.get(position) : items.size();
    }


    public Object[] getSections() {
        // Returns the initial letters in order, and each letter's index is its section number.
        return sections.toArray();
    }

    private class CanalFilter extends Filter
    {
        /**
         * This holds the last query, lower-cased and stripped of accents. It starts empty, and
         * every string starts with the empty string, so the first query searches the current
         * items.
         */
        private String contraintAnterior = "";

        /**
         * The query is lower-cased and stripped of accents. Only a query that extends the previous
         * one searches just the currently shown items, since it can only match a subset. Any other
         * query restarts from the full original list.
         */
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // NOTE: this function is *always* called from a background thread,
            // and
            // not the UI thread.

            String sequence = constraint.toString().toLowerCase();
            CharSequence sequenceTemp = Utils.removeAccents(sequence);

            constraint = sequenceTemp;
            ArrayList<Canal> lItems = new ArrayList<Canal>();
            // Example: after "glo", the query "glob" starts with it, so only the shown items are
            // searched. The query "gl" does not, so the search restarts from originalItems.
            if (constraint != null && !constraint.toString().startsWith(contraintAnterior)) {
                // This locks the filter object, the same lock publishResults holds, so copying a
                // list cannot interleave with replacing the adapter's contents.
                synchronized (this)
                {
                    lItems.addAll(originalItems);
                }
            }
            else {
                synchronized (this)
                {
                    lItems.addAll(items);
                }
            }

            if (constraint != null)
            {
                contraintAnterior = constraint.toString();
            }
            else {
                constraint = "";
            }
            FilterResults result = new FilterResults();
            // An empty query returns the chosen base list without filtering it.
            if (constraint != null && constraint.toString().length() > 0)
            {
                ArrayList<Canal> filt = new ArrayList<Canal>();

                Canal canal;
                int l = lItems.size();
                int i = 0;
                while (i < l)
                {
                    canal = lItems.get(i);

                    // Substring test against each channel's index key, using the normalized query.
                    if (canal.getIndexKey().contains(constraint))
                        filt.add(canal);
                    i++;
                }
                result.count = filt.size();
                result.values = filt;
            }
            else
            {
                synchronized (this)
                {
                    result.values = lItems;
                    result.count = lItems.size();
                }
            }

            return result;
        }

        @SuppressWarnings("unchecked")
        protected synchronized void publishResults(CharSequence constraint, FilterResults results)
        {

            ArrayList<Canal> temp = new ArrayList<Canal>();
            if (results != null)
            {
                // performFiltering always stores an ArrayList of Canal in values, so this cast
                // holds for results it produced.
                temp.addAll((ArrayList<Canal>) results.values);
            }
            else
            {
                Log.e("filtering", "a lista com os canais escolhidos esta vazia");
            }
            // ArrayAdapter's clear and add change the list passed to the constructor, which is
            // also held in items. The next narrowing query therefore searches these results.
            clear();
            int l = temp.size();
            int i = 0;
            while (i < l)
            {
                add(temp.get(i));
                i++;
            }
            notifyDataSetChanged();

        }

    }
}
