/*
 * Supplies the rows of a menu list or spinner, each showing an icon chosen by matching the entry's
 * text and the text itself. getView hands off to getDropDownView, so the closed view and the
 * drop-down share one row layout and one binding path. Rows are inflated once and then reused
 * through a MenuViewHolder kept in the view's tag. The tint colour for icons is fixed in the
 * constructor from the dark-theme flag, and the count and items are read straight from the array
 * given there.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.common.SignInButton;

import customdrawables.TintingBitmapDrawable;

import valviro.com.R;

import utils.FontUtils;

public class MenuArrayAdapter extends ArrayAdapter<String> {

    private Context context;
    private LayoutInflater mInflater;;
    private String[] itemsMenu;
    /**
     * Holds a colour resource id, not a resolved colour; it stays grey unless the constructor
     * receives isDarkTheme true.
     */
    private int themeAccentColor = R.color.grey_600;

    public MenuArrayAdapter(Context context, int textViewResourceId,
                            String[] items, boolean isDarkTheme) {
        super(context, textViewResourceId, items);

        this.context = context;
        // The inflater is looked up once here and reused for every row that needs inflating.
        mInflater = (LayoutInflater) context
                .getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
        itemsMenu = items;
        if (isDarkTheme)
            themeAccentColor = R.color.gelo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Closed and drop-down rows look the same, so both go through getDropDownView.
        return getDropDownView(position, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        // With a single view type, any recycled row can serve any position, which lets
        // getDropDownView cast every tag to MenuViewHolder.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        MenuViewHolder holder;

        if (v == null) {
            // With no parent passed, the layout parameters on rowmenu's root view are not applied.
            v = mInflater.inflate(R.layout.rowmenu, null);

            holder = new MenuViewHolder();
            holder.icon = (ImageView) v.findViewById(R.id.icon);
            holder.text = (TextView) v.findViewById(R.id.menuname);

            // Storing the holder in the tag lets recycled rows skip the findViewById lookups.
            v.setTag(holder);
        } else
            holder = (MenuViewHolder) v.getTag();


        String menuText = itemsMenu[position];
        // When the entry is null, icon and text are left untouched, so a recycled row keeps
        // whatever it last showed.
        if (menuText != null) {
            int res = getResourceId(menuText);

            if (res > 0) {
                // The icon id and accent colour go to createFromStateList, which builds the tinted
                // drawable; getResourceId returns defaulttv for unmatched text, so such entries
                // reach this branch too.
                holder.icon.setImageDrawable(TintingBitmapDrawable.createFromStateList(context.getResources(), res, themeAccentColor));
            } else {
                holder.icon.setImageResource(R.drawable.defaulttv);
            }

            holder.text.setText(menuText);
        }

        // Runs on every bind, including for recycled rows.
        FontUtils.setCustomFont(v, context.getAssets());

        return v;
    }

    /**
     * Matches without regard to case, including accented letters, so "CONFIGURAÇÕES" matches
     * "configurações". "agora" and "agora por categorias" share icon_agora_menu, the two "em
     * destaque" labels share icon_destaques_menu, and any other text gets defaulttv.
     */
    private int getResourceId(String name) {
        if (name.equalsIgnoreCase("agora") || name.equalsIgnoreCase("agora por categorias"))
            return R.drawable.icon_agora_menu;
        if (name.equalsIgnoreCase("destaques"))
            return R.drawable.ic_grade;
        if (name.equalsIgnoreCase("séries em destaque"))
            return R.drawable.icon_destaques_menu;
        if (name.equalsIgnoreCase("esportes em destaque"))
            return R.drawable.icon_destaques_menu;
        if (name.equalsIgnoreCase("canais"))
            return R.drawable.ic_list;
        if (name.equalsIgnoreCase("filtro de canais"))
            return R.drawable.ic_filter;
        if (name.equalsIgnoreCase("busca"))
            return R.drawable.icon_search_menu;
        if (name.equalsIgnoreCase("alarmes"))
            return R.drawable.ic_alarm_on;
        if (name.equalsIgnoreCase("notícias"))
            return R.drawable.ic_news;
        if (name.equalsIgnoreCase("configurações"))
            return R.drawable.ic_settings;
        if (name.equalsIgnoreCase("info"))
            return R.drawable.icon_info_menu;
        if (name.equalsIgnoreCase("programas favoritos"))
            return R.drawable.ic_heart_on;

        return R.drawable.defaulttv;
    }

    /**
     * Returns a summary string for a label, or an empty string when nothing matches. Its labels
     * differ from getResourceId's: it has "filmes em destaque" but lacks "destaques", "info" and
     * "programas favoritos".
     */
    private String getSummaryText(String name) {
        if (name.equalsIgnoreCase("agora"))
            return context.getString(R.string.summary_agora);
        if (name.equalsIgnoreCase("agora por categorias"))
            return context.getString(R.string.summary_agora_categorias);
        if (name.equalsIgnoreCase("filmes em destaque"))
            return context.getString(R.string.summary_destaques);
        if (name.equalsIgnoreCase("séries em destaque"))
            return context.getString(R.string.summary_destaques_serie);
        if (name.equalsIgnoreCase("esportes em destaque"))
            return context.getString(R.string.summary_destaques_esporte);
        if (name.equalsIgnoreCase("canais"))
            return context.getString(R.string.summary_canais);
        if (name.equalsIgnoreCase("filtro de canais"))
            return context.getString(R.string.summary_filtro_canais);
        if (name.equalsIgnoreCase("busca"))
            return context.getString(R.string.summary_busca);
        if (name.equalsIgnoreCase("alarmes"))
            return context.getString(R.string.summary_alarmes);
        if (name.equalsIgnoreCase("notícias"))
            return context.getString(R.string.summary_feed);

        return "";
    }

    /**
     * Only icon and text are filled in by getDropDownView; the row layout is looked up once per
     * inflation.
     */
    static class MenuViewHolder {
        ImageView icon;
        TextView text;
        SignInButton signButton;
        TextView summary;
    }

    @Override
    public int getCount() {
        return itemsMenu.length;
    }

    @Override
    public String getItem(int position) {
        return itemsMenu[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow array order.
        return position;
    }
}
