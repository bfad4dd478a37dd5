/*
 * Builds the favourites cursor on the loader's background thread. The filter string is compared
 * with the favoritos_filters string array to pick one of five query builders, and type is passed
 * unchanged to whichever is chosen. The resulting SQL string goes to DbAdapter, which returns the
 * cursor.
 */
package adapters;

import android.content.Context;
import android.database.Cursor;

import containers.entities.Favorito;
import containers.entities.Notificacao;

import valviro.com.R;

import utils.DbAdapter;
import utils.SimpleCursorLoader;

public class FavoritosCursorLoader extends SimpleCursorLoader {
	private DbAdapter mdb;
	private String type;
	private String filter;
	
	public FavoritosCursorLoader(Context context, DbAdapter mdb, String type, String filter) {
        super(context);
        this.mdb=mdb;
        this.type=type;
        this.filter=filter;
    }

    @Override
    public Cursor loadInBackground()  {
    	// The filter must equal one of the first five entries of this array to select a query; a
    	// null filter throws at the first equals call.
    	String filters[] = getContext().getResources().getStringArray(R.array.favoritos_filters);
		
		String sqlQuery="";

		if(filter.equals(filters[0])){
			sqlQuery=Favorito.getFavoritosByType(type);
		}else if(filter.equals(filters[1])){
			sqlQuery=Favorito.getSeenByType(type);
		}else if(filter.equals(filters[2])){
			sqlQuery=Favorito.getWatchlistByType(type);
		}else if(filter.equals(filters[3])){
			// The fourth filter builds its query from Notificacao instead of Favorito.
			sqlQuery=Notificacao.getNotificationsByType(type);
		}else if(filter.equals(filters[4])){
			sqlQuery=Favorito.getOnLibraryByType(type);
		}
    	
		return mdb.getFavoritosFromQueryCursor(sqlQuery);
    }

  
}
