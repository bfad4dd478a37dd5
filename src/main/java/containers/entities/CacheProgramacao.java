/*
 * Names the ProgramacaoCache table, its columns and its create statement, and builds SQL text that
 * selects or counts cached schedule strings for a channel and an ISO date. Both values are placed
 * inside double quotes after escape doubles any quote in them, so Canal "1" becomes "Canal ""1""".
 * A null value is formatted as the text null.
 */
package containers.entities;

public class CacheProgramacao {
	public static final String TABLE_NAME = "ProgramacaoCache";
	public static final String ID_COL = "_ID";
	public static final String CANAL_COL = "canal";
	public static final String DATA_COL = "data";
	public static final String PROGRAMA_COL = "programastr";

	public static final String CREATE_PROGRAMACAO_CACHE_TABLE = "create table "
			+ CacheProgramacao.TABLE_NAME + " (" + CacheProgramacao.ID_COL
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, " + CacheProgramacao.CANAL_COL
			+ " text not null, " + CacheProgramacao.DATA_COL + " text not null, "
			+ CacheProgramacao.PROGRAMA_COL + " text);";

	// escapa aspas duplas para uso seguro dentro de um literal entre aspas
	private static String escape(String value) {
		return value == null ? null : value.replace("\"", "\"\"");
	}

	public static String getWhereClause(String canal, String dataIso) {
		return String.format(" %s = \"%s\" AND %s = \"%s\"", CANAL_COL, escape(canal),
				DATA_COL, escape(dataIso));
	}

	public static String getCacheData(String canal, String dataIso) {
		return String.format("Select %s from %s where %s = \"%s\" AND %s = \"%s\"",
				PROGRAMA_COL, TABLE_NAME, CANAL_COL,
				escape(canal), DATA_COL, escape(dataIso)); 
	}

	/**
	 * Counting the id column counts every matching row, since the autoincrement id is never null.
	 */
	public static String getCacheCountHits(String canal, String dataIso) {
		return String.format("Select count(%s) from %s where %s = \"%s\" AND %s = \"%s\"", 
				ID_COL, TABLE_NAME, CANAL_COL, escape(canal), DATA_COL, escape(dataIso));
	}
}
