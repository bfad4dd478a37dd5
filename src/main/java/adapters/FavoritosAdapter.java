package adapters;

import android.content.Context;
import android.database.Cursor;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.readystatesoftware.viewbadger.BadgeView;

import containers.Programa;
import containers.WhatsGoodViewHolder;
import containers.entities.Favorito;

import valviro.com.R;

/**
 * Each row's Programa is parsed from a database string on first bind and cached by the row's _id,
 * so a requeried or swapped cursor whose rows moved still finds each row's own Programa.
 */
public class FavoritosAdapter extends CursorAdapter {
	
    private final LayoutInflater mInflater;
    private Context mContext;
    private SparseArray<Programa> programas=new SparseArray<Programa>();
    private Cursor mCursor;

    public FavoritosAdapter(Context context,  Cursor cursor) {
        // The third argument turns on autoRequery.
        super(context, cursor, true);
        mInflater = LayoutInflater.from(context);
        mContext=context;
        mCursor=cursor;
    }

	@Override
	public void bindView(View view, Context mContext, Cursor cursor) {

		 WhatsGoodViewHolder holder = (WhatsGoodViewHolder)view.getTag();
		 int position=cursor.getPosition();
		 int rowid=cursor.getInt(0);
	        
	        // Get the data in row
			String nomePrograma = cursor.getString(cursor.getColumnIndex(Favorito.NOME));
			String nomeExibido = cursor.getString(cursor.getColumnIndex(Favorito.NOME_EXTRA));
			String programaStr = cursor.getString(cursor.getColumnIndex(Favorito.PROGRAMA_STR));
			
			Programa programa;
			// indexOfKey is negative only for an absent key. A null parse result is stored too, so
			// it is not retried. This class never clears the cache.
			if(programas.indexOfKey(rowid)<0){
				programa=getPrograma(programaStr);
				programas.put(rowid, programa);
			}else{
				programa=programas.get(rowid);
			}

			// holder do item

			if(programa!=null){
				holder.textOriginal.setText(programa.getNome_original());
				holder.textTipo.setText(programa.getGuiTipo());
				holder.thumb.loadProgramaThumb(programa);
				
				double rank = programa.getRank();
				holder.ratingText.setText(programa.getRankTextForWhatsNow());
				if (rank==0){
					holder.ratingStar.setVisibility(View.GONE);
					holder.ratingText.setVisibility(View.GONE);
					holder.ratingTotalText.setVisibility(View.GONE);
				}else{
					holder.ratingStar.setVisibility(View.VISIBLE);
					holder.ratingText.setVisibility(View.VISIBLE);
					holder.ratingTotalText.setVisibility(View.VISIBLE);
				}
				

			}
			
			holder.textTitulo.setText(nomePrograma);
	}


	@Override
	public View newView(Context mContext, Cursor cursor, ViewGroup parent) {
		// Inflate a new view and return it
		// Set up the ViewHolder
		// Attach the ViewHolder to the view
		View view = mInflater.inflate(R.layout.rowfavoritoprograma, parent, false);
		WhatsGoodViewHolder holder = new WhatsGoodViewHolder(view);
		view.setTag(holder);
		return view;
	}
	public Programa getPrograma(String programaStr) {
		return Programa.getProgramaFromDatabaseString(programaStr);
	}
	static class FavoritosViewHolder {
		ImageView icon;
		BadgeView badgeHd, badgeIcon;
	}
	/**
	 * Returns the cached Programa rather than the cursor row, and null for a position not bound
	 * yet.
	 */
	@Override
	public Object getItem(int position) {
		return programas.get((int) getItemId(position));
	}
}
