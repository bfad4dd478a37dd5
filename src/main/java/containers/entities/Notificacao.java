/*
 * Defines the Notificacoes table, where each row ties a date, time and channel to a Favoritos row
 * through id_favorito, and builds the queries that read it. The main queries join Favoritos with
 * Notificacoes to list watch-listed titles with a notification on a given day. Films are listed
 * directly, series only when the notified episode is absent from EpisodiosVistos. The
 * ...ParaFavoritos forms also keep only channels present in CanaisFavoritos. Dates go in as
 * single-quoted text with single quotes doubled.
 */
package containers.entities;

import utils.MyDateUtils;

public class Notificacao {

	public static String TABLE_NAME = "Notificacoes";
	public static String NOTIFICACAO_ID = "_id";
	public static String CANAL = "id_canal";
	public static String DATA = "data";
	public static String HORA = "hora";
	public static String AVISADO = "avisado";
	public static String PROGRAMA = "id_favorito";
	public static String SEASON = "season";
	public static String EPISODE = "episode";
	public static String SEASON_EPISODE_KEY = "season_episode_key";
	/**
	 * avisado, id_favorito, season and episode default to 0. season_episode_key is the only
	 * nullable column.
	 */
	public static String DATABASE_CREATE_NOTIFICACOES_TBL = String
			.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s text not null, %s text not null, %s text not null, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s INTEGER DEFAULT 0, %s text null); ",
					TABLE_NAME, NOTIFICACAO_ID, CANAL, DATA, HORA, AVISADO, PROGRAMA, SEASON, EPISODE, SEASON_EPISODE_KEY);

	public static String getQueryByProgramaId(int idPrograma, String hoje) {
		// data is a text column, so >= is a string comparison against hoje.
		return String.format("Select * from %s where %s=%d and %s >= '%s'", TABLE_NAME, PROGRAMA, idPrograma, DATA, escapeLiteral(hoje));
	}

	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	public static String getNotificacaoWhere(int idProgramaLocal) {
		return String.format("%s=%d", Notificacao.PROGRAMA, idProgramaLocal);
	}

	/**
	 * Query das notificações de hoje para o tipo dado; vazia se o tipo não for
	 * "filme" nem "series".
	 */
	public static String getNotificationsByType(String tipo) {
		// Today's date is read on every call. A null tipo throws NullPointerException at equals.
		String hoje = MyDateUtils.getDateOnlyStrFromDate(MyDateUtils.getHoje());
		if (tipo.equals("filme")) {
			return getFilmesWatchListWithNotificationTodayQuery(hoje);
		} else if (tipo.equals("series")) {
			return getSeriesWatchListWithNotificationTodayQuery(hoje);
		}

		// Any other tipo yields an empty string, not a query.
		return "";
	}

	private static String getFilmesWatchListWithNotificationTodayQuery(String hoje) {
		// DISTINCT collapses a film with several notifications that day into one Favoritos row.
		return String
				.format("Select DISTINCT f.* From %s f, %s n WHERE f.%s = n.%s and f.%s = '%s' and f.%s = %d and n.%s = '%s'", 
						Favorito.TABLE_NAME, Notificacao.TABLE_NAME,
						Favorito.FAVORITO_ID, Notificacao.PROGRAMA, 
						Favorito.TIPO, "filme", 
						Favorito.WATCH_LIST, 1, 
						Notificacao.DATA, escapeLiteral(hoje));
	}

	private static String getFilmesWatchListWithNotificationTodayForFavoritosQuery(String hoje) {
		return String
				.format("Select DISTINCT f.* From %s f, %s n, %s cf WHERE f.%s = n.%s and f.%s = '%s' and  f.%s = %d and n.%s = '%s' and n.%s = cf.%s", 
						Favorito.TABLE_NAME, Notificacao.TABLE_NAME,CanaisFavoritos.TABLE_NAME, 
						Favorito.FAVORITO_ID, Notificacao.PROGRAMA, 
						Favorito.TIPO, "filme", 
						Favorito.WATCH_LIST, 1, 
						Notificacao.DATA, escapeLiteral(hoje), 
						Notificacao.CANAL, CanaisFavoritos.ID_CANAL);
	}

	private static String getSeriesWatchListWithNotificationTodayQuery(String hojeStr) {
		return String
				.format("Select DISTINCT f.* From %s f, %s n WHERE f.%s = n.%s and f.%s = '%s' and f.%s = %d and n.%s = '%s' and n.%s not in (Select e.%s From %s e where e.%s = f.%s)", 
						Favorito.TABLE_NAME, Notificacao.TABLE_NAME, 
						Favorito.FAVORITO_ID, Notificacao.PROGRAMA, 
						Favorito.TIPO, "series", 
						Favorito.WATCH_LIST, 1, 
						Notificacao.DATA, escapeLiteral(hojeStr), 
						Notificacao.SEASON_EPISODE_KEY, Episode.SEASON_EPISODE_KEY, Episode.EPISODES_SEEN_TABLE,
						Episode.ID_TVDB, Favorito.ID_TVDB);
	}
	
	private static String getSeriesWatchListWithNotificationTodayForFavoritosQuery(String hojeStr) {
		return String
				.format("Select DISTINCT f.* From %s f, %s n, %s cf WHERE f.%s = n.%s and f.%s = '%s' and f.%s = %d and n.%s = '%s' and n.%s not in (Select e.%s From %s e where e.%s = f.%s) and n.%s = cf.%s", 
						Favorito.TABLE_NAME, Notificacao.TABLE_NAME, CanaisFavoritos.TABLE_NAME, 
						Favorito.FAVORITO_ID, Notificacao.PROGRAMA, 
						Favorito.TIPO, "series", 
						Favorito.WATCH_LIST, 1, 
						Notificacao.DATA, escapeLiteral(hojeStr), 
						Notificacao.SEASON_EPISODE_KEY, Episode.SEASON_EPISODE_KEY, Episode.EPISODES_SEEN_TABLE,
						Episode.ID_TVDB, Favorito.ID_TVDB,
						Notificacao.CANAL, CanaisFavoritos.ID_CANAL);
	}

	public static String getNotificacoesDaData(String hojeStr) {
		String queryFilmes = getFilmesWatchListWithNotificationTodayQuery(hojeStr);
		String querySeries = getSeriesWatchListWithNotificationTodayQuery(hojeStr);

		// Both halves select f.* from Favoritos, so their columns line up. They filter on
		// different tipo values, so no row appears in both.
		return String.format("%s UNION ALL %s", queryFilmes, querySeries);
	}
	
	public static String getNotificacoesDaDataParaFavoritos(String hojeStr) {
		String queryFilmes = getFilmesWatchListWithNotificationTodayForFavoritosQuery(hojeStr);
		String querySeries = getSeriesWatchListWithNotificationTodayForFavoritosQuery(hojeStr);

		return String.format("%s UNION ALL %s", queryFilmes, querySeries);
	}

}
