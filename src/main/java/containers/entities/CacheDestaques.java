/*
 * Names the DestaquesCache table, its columns and its create statement, and builds SQL text that
 * looks up cached highlight JSON by date and type. Values are placed inside double quotes after
 * escape doubles each inner quote, so a"b becomes "a""b". A null value stays null and is formatted
 * as the text null.
 */
package containers.entities;

public class CacheDestaques {
	public static final String TABLE_NAME = "DestaquesCache";
	public static final String ID_COL = "_ID";
	public static final String DATA_COL = "data";
	public static final String DESTAQUEJSON_COL = "destaquejson";
	public static final String TIPODESTAQUE_COL = "tipo";

	public static final String CREATE_DESTAQUES_CACHE_TABLE = "create table "
			+ CacheDestaques.TABLE_NAME + " (" + CacheDestaques.ID_COL
			+ " INTEGER PRIMARY KEY AUTOINCREMENT,  "
			+ DATA_COL + " text not null, "
			+ DESTAQUEJSON_COL + " text, "			
			+ TIPODESTAQUE_COL + " text);";

	// escapa aspas duplas para uso seguro dentro de um literal entre aspas
	private static String escape(String value) {
		return value == null ? null : value.replace("\"", "\"\"");
	}

	public static String getWhereClause(String dataIso, String tipo) {
		return String.format(" %s = \"%s\" and %s = \"%s\"", DATA_COL,
				escape(dataIso), TIPODESTAQUE_COL, escape(tipo));
	}

	public static String getCacheData(String dataIso, String tipo) {
		return String.format(
				"Select %s from %s where %s = \"%s\" and %s = \"%s\"",
				DESTAQUEJSON_COL, TABLE_NAME,
				DATA_COL, escape(dataIso), TIPODESTAQUE_COL,					
				escape(tipo));
	}

	/**
	 * Counting the JSON column counts only matching rows where that column is not null.
	 */
	public static String getCacheCountHits(String dataIso, String tipo) {
			return String
					.format("Select count(%s) from %s where %s = \"%s\" and %s = \"%s\"",
							DESTAQUEJSON_COL, TABLE_NAME, DATA_COL, escape(dataIso),
							TIPODESTAQUE_COL, escape(tipo));
	}
}
