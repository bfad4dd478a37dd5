/*
 * Names the canais_favoritos table and its columns and builds its create statement. String.format
 * fills the placeholders in the order listed, and eh_favorito defaults to 0.
 */
package containers.entities;

/**
 * Classe para controlar os canais favoritos e coloca-los na ordem
 */

public class CanaisFavoritos {
	public static String TABLE_NAME = "canais_favoritos";
	public static String CANAL_FAVORITO_ID = "_id";
	public static String ID_CANAL = "id_canal";
	public static String EH_FAVORITO = "eh_favorito";
	public static String CUSTOM_NUMBER = "custom_number";
	
	public static String DATABASE_CREATE_CANAIS_FAVORITOS_TBL = String.format(
		"CREATE TABLE %s (" +
		"%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
		"%s text not null, " +
		"%s INTEGER DEFAULT 0, " +
		"%s text not null); ",
		TABLE_NAME, CANAL_FAVORITO_ID, ID_CANAL, EH_FAVORITO, CUSTOM_NUMBER);

}
