/*
 * An ArrayAdapter of strings that lets the superclass build each row, then applies the app's
 * custom font to the returned view.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import utils.FontUtils;

public class CustomArrayAdapter extends ArrayAdapter<String>
{

    private Context context;
    private ArrayList<String> dados;
    private int rowId;
    private int rowLayout;

    public CustomArrayAdapter(Context context, int textViewResourceId,
                              ArrayList<String> items)
    {
        super(context, textViewResourceId, items);
        this.context = context;
        this.rowId = textViewResourceId;
        this.dados = items;
    }

    public CustomArrayAdapter(Context context, int textViewResourceId, int textviewid,
                              ArrayList<String> items)
    {
        super(context, textViewResourceId, textviewid, items);
        this.context = context;
        this.rowLayout = textViewResourceId;
        this.rowId = textviewid;
        this.dados = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The superclass inflates or reuses the row and sets its text. The font is then applied on
        // every call, so recycled rows get it too.
        View v = super.getView(position, convertView, parent);
        FontUtils.setCustomFont(v, context.getAssets());
        return v;
    }


}
