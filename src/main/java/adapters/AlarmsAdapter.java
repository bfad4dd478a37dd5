/*
 * Binds each alarm row of a cursor to a list row that shows the program name, the date, weekday
 * and time, the channel logo and name, badges, and a delete icon. newView inflates the row and
 * stores a holder whose two badges are anchored to the channel icon. bindView then fills that row
 * from the cursor's canal, _id, nome, data and hora columns. To get the logo and badges, bindView
 * turns the channel name into a code and looks it up in the repository's channel map. getItem
 * moves the shared cursor to a position, and getPrograma reads a Programa back from that row's
 * programa column.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.readystatesoftware.viewbadger.BadgeView;

import containers.Canal;
import containers.Programa;

import customdrawables.TintingBitmapDrawable;

import customviews.FontTextView;

import valviro.com.R;

import java.util.HashMap;

import utils.MyDateUtils;
import utils.ProgramacaoRepository;
import utils.Utils;

public class AlarmsAdapter extends CursorAdapter {

    private final LayoutInflater mInflater;
    private Cursor mCursor;
    private Context mContext;
    private HashMap<String, Canal> mapaCanais = null;
    /**
     * This holds a color resource id, not a resolved color. The constructor switches it to the
     * dark variant, and bindView tints the delete icon with it.
     */
    private int accentColor = R.color.colorAccentLight;

    public AlarmsAdapter(Context context, Cursor c, boolean isDarkTheme) {
        super(context, c, true);

        this.mInflater = LayoutInflater.from(context);
        mContext = context;
        mCursor = c;
        // The map is read only once, here. When it is null, every row keeps the defaults that
        // bindView sets before its lookup.
        mapaCanais = ProgramacaoRepository.getMapaCanais();
        if (isDarkTheme) {
            accentColor = R.color.colorAccentDark;
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        cursor.getPosition();

        String nomeCanal = cursor.getString(cursor.getColumnIndex("canal"));
        // The cursor stores the channel's name, but the map is keyed by code, so the name is
        // converted to a code first.
        String codigoCanal = ProgramacaoRepository.getCodigoCanalFromName(nomeCanal);

        int idTag = cursor.getInt(cursor.getColumnIndex("_id"));
        String nomePrograma = cursor.getString(cursor.getColumnIndex("nome"));

        String dataIsoStr = cursor.getString(cursor.getColumnIndex("data"));
        String horaStr = cursor.getString(cursor.getColumnIndex("hora"));
        cursor.getString(cursor.getColumnIndex("programa"));
        String dataStr = MyDateUtils.getDateOnlyDisplayDateFromStr(dataIsoStr);
        String dayofWweekStr = MyDateUtils.getDayOfTheWeekStrFromStr(dataIsoStr);

        // Joins the date, the weekday in parentheses and the stored time to form the second line
        // of the row.
        String horarioText = dataStr + " (" + dayofWweekStr + ") " + horaStr;

        FontTextView t = (FontTextView) view.findViewById(R.id.toptext);
        t.setText(nomePrograma);

        FontTextView t1 = (FontTextView) view.findViewById(R.id.bottomtext);
        t1.setText(horarioText);

        ImageView iv = (ImageView) view.findViewById(R.id.icondelete);
        // The alarm's _id goes on both the icon and its container, so a click handler on either
        // one can tell which alarm to delete.
        iv.setTag(idTag);
        iv.setImageDrawable(TintingBitmapDrawable.createFromStateList(mContext.getResources(), R.drawable.ic_alarm_off, accentColor));
        View linearView = view.findViewById(R.id.linearLayoutDelete);
        linearView.setTag(idTag);

        // When the map is null or lacks this code, the row shows the alarm's own channel name, the
        // generic logo and no badges, not those of the alarm it showed before.
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(R.drawable.defaulttv);
        ((FontTextView) view.findViewById(R.id.channel)).setText(nomeCanal);
        ((ListAlarmViewHolder) view.getTag()).badgeIcon.hide();
        ((ListAlarmViewHolder) view.getTag()).badgeHd.hide();
        if (mapaCanais != null) {
            if (mapaCanais.containsKey(codigoCanal)) {
                Canal cn = mapaCanais.get(codigoCanal);
                cn.getImagem();

                ImageView iv1 = (ImageView) view.findViewById(R.id.icon);
                Canal.SetImage(cn, context, iv1);

                ListAlarmViewHolder lavh = (ListAlarmViewHolder) view.getTag();

                FontTextView t2 = (FontTextView) view.findViewById(R.id.channel);
                t2.setText(cn.getNome());

                Utils.showBadges(cn, lavh.badgeIcon, lavh.badgeHd, true);
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the list adds the row itself; the parent only supplies
        // layout parameters.
        final View view = mInflater.inflate(R.layout.rowalarms, parent, false);
        ListAlarmViewHolder lavh = new ListAlarmViewHolder();

        lavh.icon = (ImageView) view.findViewById(R.id.icon);
        // Both badges are anchored to the channel icon and created once per row view. bindView
        // only hides or shows them.
        lavh.badgeIcon = new BadgeView(context, lavh.icon);
        lavh.badgeHd = new BadgeView(context, lavh.icon);
        Utils.initializeChannelBadgers(context, lavh.badgeIcon, lavh.badgeHd);

        view.setTag(lavh);
        return view;
    }

    public Programa getPrograma(int position) {
        // getItem moves the shared cursor to the position, so the string has to be read before
        // anything else moves the cursor.
        Cursor cursor = (Cursor) getItem(position);
        String programaStr = cursor.getString(cursor.getColumnIndex("programa"));
        return Programa.getProgramaFromDatabaseString(programaStr);
    }

    @Override
    public Object getItem(int position) {
        if (mCursor != null) {
            mCursor.moveToPosition(position);
        }
        return mCursor;
    }

    static class ListAlarmViewHolder {
        ImageView icon;
        BadgeView badgeIcon;
        BadgeView badgeHd;
    }
}
