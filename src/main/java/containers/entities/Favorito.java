/*
 * Gives column names, the CREATE TABLE text and SELECT builders for the Favoritos table. It has
 * one row per saved title, with four 0/1 flag columns: favorito, visto, biblioteca and watch_list.
 * Every flag defaults to 0, and each ...ByType query filters on tipo plus one flag equal to 1. A
 * show is located by its TVDB id when it has one, else by its IMDb id. Text arguments have each
 * double quote doubled before being placed inside double quotes.
 */
package containers.entities;

import containers.Programa;

import java.util.Date;

public class Favorito {
	private long _id;
	private String nome;
	private String nome_extra;
	private String programa_str;
	private String id_imdb;
	private String id_tvdb;
	private String tipo;
	private String dados_extra;
	private Date last_update;

	public static String FAVORITO_ID = "_id";
	public static String NOME = "nome";
	public static String NOME_EXTRA = "nome_extra";
	public static String PROGRAMA_STR = "programa_str";
	public static String ID_IMDB = "id_imdb";
	public static String ID_TVDB = "id_tvdb";
	public static String ID_TMDB = "id_tmdb";
	public static String TIPO = "tipo";
	public static String DADOS_EXTRA = "dados_extra";
	public static String FAVORITO = "favorito";
	public static String SEEN = "visto";
	public static String BIBLIOTECA = "biblioteca";
	public static String WATCH_LIST = "watch_list";
	public static String LAST_UPDATE = "last_update";

	public static String TABLE_NAME = "Favoritos";
	/**
	 * nome, nome_extra, programa_str, tipo and last_update are required. The three external ids
	 * and dados_extra may be null.
	 */
	public static String DATABASE_CREATE_FAVORITOS_TBL = String.format(
			"CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s text not null, %s text not null, %s text not null, %s text null, %s text null, %s text null, %s text not null, %s text null, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s date not null);",
			TABLE_NAME, FAVORITO_ID, NOME, NOME_EXTRA, PROGRAMA_STR,
			ID_IMDB, ID_TVDB, ID_TMDB, TIPO, DADOS_EXTRA, FAVORITO, SEEN, BIBLIOTECA, WATCH_LIST, LAST_UPDATE);

	public static String getProgramaWhere(Programa programa) {
		// Null means the show has neither id, so the caller gets null rather than a query with an
		// empty condition.
		String where = getProgramaWhereOnly(programa);
		if (where == null)
			return null;

		return String.format("Select * from %s where %s", TABLE_NAME, where);
	}

	public static String getProgramaWhereOnly(Programa programa) {
		// The TVDB id wins when both exist, so a show with both ids is matched only on id_tvdb.
		if (programa.hasTvdbId()) {
			return String.format("%s = \"%s\"", Favorito.ID_TVDB, escapeLiteral(programa.getTvdb_id()));
		} else if (programa.hasImdbId()) {
			return String.format("%s = \"%s\"", Favorito.ID_IMDB, escapeLiteral(programa.getIdImdb()));
		} else
			return null;
	}

	public static String getAllFavoritesQuery() {
		// Reads only the two ids and the four flags, returned in the order listed here.
		return String.format("Select %s, %s, %s, %s, %s, %s From %s", ID_IMDB, ID_TVDB, FAVORITO, SEEN, WATCH_LIST, BIBLIOTECA, TABLE_NAME);
	}

	public static String getAllFavoritesFullQuery() {
		return String.format("Select * From %s", TABLE_NAME);
	}

	public static String getFavoritosByType(String tipo) {
		// For tipo filme this gives Select * From Favoritos WHERE tipo = "filme" and favorito = 1.
		return String.format("Select * From %s WHERE %s = \"%s\" and %s = %d", TABLE_NAME, TIPO, escapeLiteral(tipo), FAVORITO, 1);
	}

	public static String getSeenByType(String tipo) {
		return String.format("Select * From %s WHERE %s = \"%s\" and %s = %d", TABLE_NAME, TIPO, escapeLiteral(tipo), SEEN, 1);
	}

	public static String getWatchlistByType(String tipo) {
		return String.format("Select * From %s WHERE %s = \"%s\" and %s = %d", TABLE_NAME, TIPO, escapeLiteral(tipo), WATCH_LIST, 1);
	}

	public static String getAllWatchlist() {
		// Unlike the ...ByType variants, this spans every tipo.
		return String.format("Select * From %s WHERE %s = %d", TABLE_NAME, WATCH_LIST, 1);
	}

	public static String getOnLibraryByType(String tipo) {
		return String.format("Select * From %s WHERE %s = \"%s\" and %s = %d", TABLE_NAME, TIPO, escapeLiteral(tipo), BIBLIOTECA, 1);
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("\"", "\"\"");
	}

}
