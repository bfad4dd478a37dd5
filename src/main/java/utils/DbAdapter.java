/*
 * Wraps one SQLite database for the app, covering schema creation and upgrades plus reads and
 * writes for alarms, the schedule and highlights caches, favorites, seen episodes, notifications
 * and chosen channels. open() must run before any other method because it sets mDb, which every
 * query uses, and close() releases it through the helper. Multi-row writes run inside a
 * transaction that commits only if the whole body completes without an exception. Failures are
 * logged and surface only as false, 0, null or an empty result. Favorite flags and seen episodes
 * are copied from the in-memory ProgramacaoRepository and SeasonsRepository into their tables, so
 * those repositories must hold current state before the copy.
 */
package utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.util.SparseArray;

import containers.Horario;
import containers.Programa;
import containers.entities.Alarme;
import containers.entities.CacheDestaques;
import containers.entities.CacheProgramacao;
import containers.entities.CanaisFavoritos;
import containers.entities.Episode;
import containers.entities.Favorito;
import containers.entities.Notificacao;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DbAdapter
{

	/**
	 * Used to build the helper in open() and, during upgrades, to locate the app's files directory
	 * for the cache files it deletes.
	 */
	private final Context mCtx;
	private static final String TAG = "ProgramacaoDbAdapter";

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private static final String DATABASE_NAME = "Programacao";

	/**
	 * Raising this value makes SQLiteOpenHelper call onUpgrade on existing installs, passing their
	 * stored version as oldVersion.
	 */
	private static final int DATABASE_VERSION = 25;

	/**
	 * Declared as an inner (non-static) class so that onUpgrade can reach the outer mCtx to delete
	 * the cache files.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper
	{

		DatabaseHelper(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{

			db.execSQL("create table Alarmes (_id text primary key , canal text not null, "
					+ "nome text not null, data text null, hora text not null, programa text, extra text);");

			/*
			 * create cache table
			 */
			db.execSQL("create table ProgramacaoCache (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "canal text not null, data text not null, programastr text);");

			// As with ProgramacaoCache, data plus tipo is kept unique only by the existence check
			// in insertDestaqueOnCache.
			db.execSQL("create table DestaquesCache (_ID INTEGER PRIMARY KEY AUTOINCREMENT,  "
					+ "data text not null, destaquejson text, tipo text);");

			db.execSQL(
					Favorito.DATABASE_CREATE_FAVORITOS_TBL
					);
			
			db.execSQL(Episode.DATABASE_CREATE_EPISODIOS_VISTOS_TBL);
			
			db.execSQL(Notificacao.DATABASE_CREATE_NOTIFICACOES_TBL);
			
			db.execSQL(CanaisFavoritos.DATABASE_CREATE_CANAIS_FAVORITOS_TBL);
		}

		  /**
		   * Lets an upgrade continue when a step fails, for example adding a column that already
		   * exists. The failure is only logged, so a statement that fails here leaves the schema
		   * without that change.
		   */
		  private void forceSQLStatement(
					SQLiteDatabase db,
					String createString)
		  {
			  try
			  {
				  db.execSQL(createString);
			  } catch (Exception e)
			  {
				  Log.e(TAG, "Error executing sql statement:" + createString);
			  }
		  }
		@Override
		public void onUpgrade(
				SQLiteDatabase db,
				int oldVersion,
				int newVersion)
		{
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
					+ ", which will destroy all old data");

			// cases fall through on purpose, applying every later step
			switch (oldVersion)
			{
			case 11:
				forceSQLStatement(db, "DROP TABLE IF EXISTS Alarmes");
				// This new Alarmes table already has programa and extra, so the later ADD COLUMN
				// steps fail on it and are only logged by forceSQLStatement.
				forceSQLStatement(db, "create table Alarmes (_id text primary key , canal text not null, "
						+ "nome text not null, data text null, hora text not null, programa text, extra text);");

			case 18:
				forceSQLStatement(db, "ALTER TABLE Alarmes ADD COLUMN programa text;");

			case 20:
				forceSQLStatement(db, "DROP TABLE IF EXISTS ProgramacaoCache");
				forceSQLStatement(db, "create table ProgramacaoCache (_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
						+ "canal text not null, data text not null, programastr text);");

				forceSQLStatement(db, "DROP TABLE IF EXISTS DestaquesCache");

				forceSQLStatement(db, "create table DestaquesCache (_ID INTEGER PRIMARY KEY AUTOINCREMENT,  "
						+ "data text not null, destaquejson text, tipo text);");
			 
				// Removes cache files kept outside the database so they cannot be used alongside
				// the emptied cache tables; the boolean result of delete() is ignored, so a
				// missing file is not an error.
				File arquivocache = new File(mCtx.getFilesDir(), "cachetxtfile2");
				arquivocache.delete();

				File arquivodestaque = new File(mCtx.getFilesDir(), "cachefiledestaque");
				arquivodestaque.delete();

			case 21:

				forceSQLStatement(db, "DROP TABLE IF EXISTS DestaquesCache");

				forceSQLStatement(db, "create table DestaquesCache (_ID INTEGER PRIMARY KEY AUTOINCREMENT,  "
						+ "data text not null, destaquejson text, tipo text);");
			}
			
			// Runs for every upgrade whatever the old version, so that tables and columns added in
			// later versions exist. Each statement that fails because its column or table is
			// already present is logged and skipped.
			if(oldVersion < newVersion)
			{
				forceSQLStatement(db, "ALTER TABLE Alarmes ADD COLUMN extra text;");
				
				forceSQLStatement(
						db, Favorito.DATABASE_CREATE_FAVORITOS_TBL
						);
				
				forceSQLStatement(db, 
						Episode.DATABASE_CREATE_EPISODIOS_VISTOS_TBL
						);
				
				
				forceSQLStatement(db, Notificacao.DATABASE_CREATE_NOTIFICACOES_TBL);
				
				forceSQLStatement(db, CanaisFavoritos.DATABASE_CREATE_CANAIS_FAVORITOS_TBL);
			}
	
		}

	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public DbAdapter(Context ctx)
	{
		// Only stores the context; no database is opened until open() is called.
		this.mCtx = ctx;
	}

	/**
	 * Open the database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public DbAdapter open() throws SQLException
	{
		// getWritableDatabase is the call that triggers onCreate on a fresh install or onUpgrade
		// when the stored version is lower, before the handle is kept in mDb.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public SQLiteDatabase getmDb()
	{
		return mDb;
	}

	public void setmDb(SQLiteDatabase mDb)
	{
		this.mDb = mDb;
	}

	/**
	 * Replaces every stored seen-episode row for one program with the current contents of
	 * SeasonsRepository. It deletes the old rows, inserts one row per season and episode pair,
	 * then reads the rows back, all in one transaction. Returns true only when the transaction was
	 * marked successful; on any exception the old rows stay. For example, a map {1: {2, 3}} yields
	 * two rows, both with season 1.
	 */
	public boolean updateEpisodesSeen(String idPrograma)
	{
		boolean status = false;
		mDb.beginTransaction();

		Cursor c = null;

		try
		{
			String where = Episode.getProgramaWhere(idPrograma);
			mDb.delete(Episode.EPISODES_SEEN_TABLE, where, null);
			SparseArray<HashSet<Integer>> mapaEpisodiosVistos =
					SeasonsRepository.getSeasonSeen(idPrograma);

			// A single timestamp is formatted for the whole batch, so every inserted row gets the
			// same LASTUPDATE.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date();

			for (int idx = 0; idx < mapaEpisodiosVistos.size(); idx++)
			{
				int temporada = mapaEpisodiosVistos.keyAt(idx);
				HashSet<Integer> listaEpisodios = mapaEpisodiosVistos.get(temporada);
				for (Integer episodio : listaEpisodios)
				{
					ContentValues vista = new ContentValues();
					vista.put(Episode.ID_TVDB, idPrograma);
					vista.put(Episode.SEASON, temporada);
					vista.put(Episode.EPISODE, episodio);
					vista.put(Episode.LASTUPDATE, sdf.format(d));
					vista.put(Episode.SEASON_EPISODE_KEY,
							Episode.getSeasonEpisodeKey(temporada, episodio));
					mDb.insert(Episode.EPISODES_SEEN_TABLE, null, vista);
				}
			}

			String sql = Episode.getProgramaSelect(idPrograma);
			c = mDb.rawQuery(sql, null);
			SparseArray<HashSet<Integer>> ret = new SparseArray<HashSet<Integer>>();

			// Groups the read-back rows by the season in column 0, creating each season's set the
			// first time that season appears.
			while (c.moveToNext())
			{
				int temporada = c.getInt(0);
				int episodio = c.getInt(1);
				HashSet<Integer> lista = ret.get(temporada);
				if (lista == null)
				{
					lista = new HashSet<Integer>();
					ret.put(temporada, lista);
				}
				lista.add(episodio);
			}

			mDb.setTransactionSuccessful();
			status = true;

		}
		catch (Exception ex)
		{
			Log.e("Guia_TV_BR", Utils.getExceptionMessage(ex));
		}
		finally
		{
			// Rolls back unless setTransactionSuccessful was reached; the cursor is closed
			// afterwards whether or not the query ran.
			mDb.endTransaction();
			if (c != null)
			{
				c.close();
			}
		}
		return status;
	}

	/**
	 * Always returns a map with the four keys f, s, w and l, each holding a set of program keys
	 * whose matching flag column is above zero. Each key is column 0 when it is non-empty,
	 * otherwise column 1, otherwise "". For example, a row ("", "12345", 1, 0, 1, 0) adds "12345"
	 * to f and w. After an exception, the sets keep whatever was added before it.
	 */
	public HashMap<String, HashSet<String>> getAllFavorites()
	{
		HashMap<String, HashSet<String>> ret =
				new HashMap<String, HashSet<String>>();
		Cursor c = null;
		ret.put("f", new HashSet<String>());
		ret.put("s", new HashSet<String>());
		ret.put("w", new HashSet<String>());
		ret.put("l", new HashSet<String>());

		try
		{

			String sql = Favorito.getAllFavoritesQuery();
			if (sql != null)
			{
				c = mDb.rawQuery(sql, null);
				while (c.moveToNext())
				{
					String key1 = c.getString(0);
					String key2 = c.getString(1); // idtvdb

					String key = "";
					if (key1 != null && !key1.isEmpty())
						key = key1;
					else if (key2 != null && !key2.isEmpty())
						key = key2;

					boolean isFavorito = c.getInt(2) > 0;
					boolean isSeen = c.getInt(3) > 0;
					boolean isWatch = c.getInt(4) > 0;
					boolean isLib = c.getInt(5) > 0;

					if (isFavorito)
					{
						ret.get("f").add(key);
					}

					if (isSeen)
					{
						ret.get("s").add(key);
					}

					if (isWatch)
					{
						ret.get("w").add(key);
					}

					if (isLib)
					{
						ret.get("l").add(key);
					}
				}

				c.close();
			}
		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::alarmAlreadySet", Utils.getExceptionMessage(ex));
		}
		return ret;
	}

	/**
	 * Returns null when the query builder yields no SQL; otherwise the caller owns the cursor and
	 * must close it.
	 */
	public Cursor getAllFavoritosCursor()
	{
		String sql = Favorito.getAllFavoritesFullQuery();
		return sql != null ? mDb.rawQuery(sql, null) : null;
	}

	/**
	 * Runs the caller's SQL unchanged, with no bound arguments.
	 */
	public Cursor getFavoritosFromQueryCursor(String sql)
	{
		return sql != null ? mDb.rawQuery(sql, null) : null;
	}

	/**
	 * Upserts one favorites row for the program. Its flag columns are copied from
	 * ProgramacaoRepository under the program's favorite key, so the repository must be updated
	 * before this call. The row is updated when isFavorite finds it, otherwise inserted, inside
	 * one transaction. Returns true unless an exception occurred.
	 */
	public boolean addOrUpdateFavorito(Programa programa)
	{

		boolean status = false;
		mDb.beginTransaction();

		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date();

			ContentValues initialValues = new ContentValues();
			initialValues.put(Favorito.NOME, programa.getNome());
			initialValues.put(Favorito.NOME_EXTRA, "");
			initialValues.put(Favorito.ID_IMDB, programa.getIdImdb());
			initialValues.put(Favorito.ID_TVDB, programa.getTvdb_id());
			initialValues.put(Favorito.ID_TMDB, programa.getIdTmdb());
			initialValues.put(Favorito.TIPO, programa.isFilme() ? "filme" : "series");
			initialValues.put(Favorito.LAST_UPDATE, sdf.format(d));
			initialValues.put(Favorito.DADOS_EXTRA, "");

			initialValues.put(
					Favorito.FAVORITO,
					ProgramacaoRepository.isFavorite(programa
							.getFavoriteKey()));
			initialValues.put(Favorito.SEEN,
					ProgramacaoRepository.isSeen(programa
							.getFavoriteKey()));
			initialValues.put(Favorito.WATCH_LIST,
					ProgramacaoRepository.isInWatchList(programa
							.getFavoriteKey()));
			initialValues.put(Favorito.BIBLIOTECA,
					ProgramacaoRepository.isInLibrary(programa
							.getFavoriteKey()));

			initialValues.put(Favorito.PROGRAMA_STR, programa.toDatabaseString());

			// isFavorite runs on the same connection inside this open transaction, so it sees the
			// same committed state the update or insert will act on.
			if (isFavorite(programa))
			{
				mDb.update(Favorito.TABLE_NAME,
						initialValues, Favorito.getProgramaWhereOnly(programa), null);
			}
			else
			{
				mDb.insert(Favorito.TABLE_NAME,
						null, initialValues);
			}

			mDb.setTransactionSuccessful();

			status = true;

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::addOrUpdateFavorito", Utils.getExceptionMessage(ex));
		}
		finally
		{
			mDb.endTransaction();
		}
		return status;

	}

	/**
	 * Deletes the table row first and only then drops the key from ProgramacaoRepository, so an
	 * exception from the delete leaves the in-memory state unchanged. No transaction is used here.
	 */
	public boolean deleteFavorite(Programa programa)
	{
		boolean status = false;
		try
		{
			mDb.delete(
					Favorito.TABLE_NAME,
					Favorito.getProgramaWhereOnly(programa),
					null);
			ProgramacaoRepository.removeFavorito(programa.getFavoriteKey());
			status = true;
		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::deleteFavorito", Utils.getExceptionMessage(ex));
		}
		return status;
	}

	/**
	 * Notificacao builds the complete query string; a null result yields a null cursor that the
	 * caller must check for.
	 */
	public Cursor getAllHorarios(int key, String hoje)
	{
		String where = Notificacao.getQueryByProgramaId(key, hoje);

		return where != null ? mDb.rawQuery(where, null) : null;
	}

	/**
	 * Returns true whenever the delete call does not throw, including when no rows matched.
	 */
	public boolean getDeleteTodasNotificacoes(int chaveLocalPrograma)
	{

		boolean status = false;
		try
		{
			mDb.delete(
					Notificacao.TABLE_NAME,
					Notificacao.getNotificacaoWhere(chaveLocalPrograma),
					null);

			status = true;
		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::deleteNotificao", Utils.getExceptionMessage(ex));
		}
		return status;

	}

	/**
	 * Inserts one notification row per schedule entry for the program id in one transaction.
	 * Season and episode columns are filled only when the pair is present and the season is 0 or
	 * more; season 3, episode 7 gives the key "T03E07". An empty list commits nothing and returns
	 * true.
	 */
	public boolean addNotificacoes(int id, List<Horario> horarios)
	{

		boolean status = false;
		mDb.beginTransaction();

		try
		{
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date();

			for (Horario h : horarios)
			{
				ContentValues initialValues = new ContentValues();

				initialValues.put(Notificacao.CANAL, h.getCanal());
				initialValues.put(Notificacao.DATA, h.getData());
				initialValues.put(Notificacao.HORA, h.getHora());
				initialValues.put(Notificacao.PROGRAMA, id);

				int[] tempEp = h.getTemporadaEpisodioNumber();

				if (tempEp != null && tempEp[0] > -1)
				{
					initialValues.put(Notificacao.SEASON, tempEp[0]);
					initialValues.put(Notificacao.EPISODE, tempEp[1]);
					initialValues.put(Notificacao.SEASON_EPISODE_KEY,
							String.format("T%02dE%02d", tempEp[0], tempEp[1]));
				}

				// SQLiteDatabase.insert reports a rejected row by returning -1 rather than
				// throwing, so such a row does not roll back the batch.
				mDb.insert(Notificacao.TABLE_NAME, null, initialValues);
			}

			mDb.setTransactionSuccessful();

			status = true;

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::addOrUpdateFavorito", Utils.getExceptionMessage(ex));
		}
		finally
		{
			mDb.endTransaction();
		}
		return status;

	}

	/**
	 * Selects the query builder by flag: favorites-only notifications for the date, or all
	 * notifications for the date.
	 */
	@SuppressWarnings("static-access")
	public Cursor getNotificacoesHoje(String hoje, boolean filtraFavoritos)
	{
		String where;
		if (filtraFavoritos)
		{
			where = Notificacao.getNotificacoesDaDataParaFavoritos(hoje);
		}
		else
		{
			where = Notificacao.getNotificacoesDaData(hoje);
		}

		return where != null ?
				mDb.rawQuery(where, null) : null;
	}

	/**
	 * close return type: void
	 */
	public void close()
	{
		// Closing the helper also closes the database it opened; open() can be called again
		// afterwards.
		mDbHelper.close();
	}

	/**
	 * updateCanaisEscolhidos return type: long
	 */
	public synchronized long updateCanaisEscolhidos(String[] idsCanaisFavoritos)
	{

		int numInseridos = 0;

		mDb.beginTransaction();
		try
		{
			mDb.delete(CanaisFavoritos.TABLE_NAME, null, null);

			for (int idx = 0; idx < idsCanaisFavoritos.length; idx++)
			{
				ContentValues initialValues = new ContentValues();

				initialValues.put(CanaisFavoritos.ID_CANAL, idsCanaisFavoritos[idx]);
				initialValues.put(CanaisFavoritos.EH_FAVORITO, 1);
				initialValues.put(CanaisFavoritos.CUSTOM_NUMBER, "");
				mDb.insert(CanaisFavoritos.TABLE_NAME, null, initialValues);

				numInseridos++;
			}

			mDb.setTransactionSuccessful();
		}

		catch (Exception ex)
		{
			Log.e("DBAAdapter::updateCanaisEscolhidos", Utils.getExceptionMessage(ex));
			numInseridos = 0;
		}
		finally
		{
			mDb.endTransaction();
		}

		return numInseridos;
	}

	/**
	 * retorna um map com os canais escolhidos para o usuario
	 * 
	 * @return
	 */

	public synchronized HashMap<String, String> fetchCanaisEscolhidos()
	{

		HashMap<String, String> info = new HashMap<String, String>();

		try
		{
			Cursor mCursor = mDb.query(CanaisFavoritos.TABLE_NAME, new String[] { CanaisFavoritos.ID_CANAL }, null, null,
					null, null, null);
			while (mCursor.moveToNext())
			{
				String idEscolhido = mCursor.getString(0);
				info.put(idEscolhido, "1");
			}
			mCursor.close();
		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::fetchAllCanaisEscolhidos", Utils.getExceptionMessage(ex));
		}

		return info;
	}

	public synchronized Cursor getListAlarms()
	{

		// Sorts by data and then hora as the database stores them; the extra column is not
		// selected.
		String qr = String.format("SELECT %s FROM Alarmes order by %s, %s",
				"_id, canal, nome, data, hora, programa",
				"data", "hora");

		return mDb.rawQuery(qr, null);
	}

	/**
	 * Utilizado para checar se ja programamos esse alarme
	 * 
	 * @param a
	 * @return
	 */
	public boolean alarmAlreadySet(Alarme a)
	{
		boolean status = false;
		int count = 0;
		Cursor c = null;

		try
		{
			String sql = "SELECT count(_id) ";

			sql += " FROM Alarmes " +
					a.getAlarmWhereString();

			c = mDb.rawQuery(sql,
					a.getAlarmWhereValues());

			if (c.moveToFirst())
			{
				count = c.getInt(0);
			}

			c.close();

			if (count > 0)
			{
				status = true;
			}

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::alarmAlreadySet", Utils.getExceptionMessage(ex));
		}
		return status;
	}

	/**
	 * Same count pattern for the schedule cache, keyed by channel and date; it is used by
	 * insertProgramacaoOnCache to choose between insert and update.
	 */
	public boolean programacaoAlreadyOnCache(String canal, String data)
	{
		boolean status = false;
		int count = 0;
		Cursor c = null;

		try
		{
			c = mDb.rawQuery(
					CacheProgramacao.getCacheCountHits(canal, data), null);

			if (c.moveToFirst())
			{
				count = c.getInt(0);
			}

			c.close();

			if (count > 0)
			{
				status = true;
			}

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::programacaoAlreadyOnCache", Utils.getExceptionMessage(ex));
		}
		return status;
	}

	/**
	 * Same count pattern for the highlights cache, keyed by date and type; it is used by
	 * insertDestaqueOnCache.
	 */
	public boolean destaqueAlreadyOnCache(String data, String tipo)
	{
		boolean status = false;
		int count = 0;
		Cursor c = null;

		try
		{
			c = mDb.rawQuery(
					CacheDestaques.getCacheCountHits(data, tipo), null);

			if (c.moveToFirst())
			{
				count = c.getInt(0);
			}

			c.close();

			if (count > 0)
			{
				status = true;
			}

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::destaqueAlreadyOnCache", Utils.getExceptionMessage(ex));
		}
		return status;
	}

	/**
	 * Stores the alarm under its own id as _id and returns that id on success. If an alarm already
	 * matches, nothing is inserted and 0 is returned. An insert result of -1 or any exception also
	 * gives 0; for example, id 42 inserted gives 42.
	 */
	public long insertAlarme(Alarme a)
	{
		long ret = 0;

		try
		{
			if (!alarmAlreadySet(a))
			{
				ContentValues initialValues = new ContentValues();
				initialValues.put("_id", Long.valueOf(a.getIdAlarme()));
				initialValues.put("canal", a.getCanal());
				initialValues.put("nome", a.getNomePrograma());
				initialValues.put("data", a.getDataAlarme());
				initialValues.put("hora", a.getHoraAlarme());
				initialValues.put("programa", a.getPrograma().toDatabaseString());
				ret = mDb.insert("Alarmes", null, initialValues);
				// insert returns the new row id or -1, so only a positive result is translated
				// into the alarm's id.
				ret = ret > 0 ? a.getIdAlarme() : 0;
			}
		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::insertAlarme", Utils.getExceptionMessage(ex));
		}
		return ret;
	}

	/**
	 * The return value depends on the branch: a new entry returns the inserted row id (or -1 if
	 * rejected), while an existing entry returns the number of rows updated, such as 1. It is 0 on
	 * exception.
	 */
	public long insertProgramacaoOnCache(String canal, String data, String programacaostr)
	{
		long ret = 0;

		try
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("canal", canal);
			initialValues.put("data", data);
			initialValues.put("programastr", programacaostr);

			if (!programacaoAlreadyOnCache(canal, data))
			{
				ret = mDb.insert("ProgramacaoCache", null, initialValues);
			}
			else
			{
				ret = mDb.update("ProgramacaoCache", initialValues,
						CacheProgramacao.getWhereClause(canal, data), null);
			}

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::insertProgramacaoOnCache", Utils.getExceptionMessage(ex));
		}
		return ret;
	}

	/**
	 * Same upsert pattern as the schedule cache, keyed by date and type; the meaning of the return
	 * value differs between the insert and update branches in the same way.
	 */
	public long insertDestaqueOnCache(String data, String tipo, String destaquejson)
	{
		long ret = 0;

		try
		{
			ContentValues initialValues = new ContentValues();
			initialValues.put("data", data);
			initialValues.put("destaquejson", destaquejson);
			initialValues.put("tipo", tipo);

			if (!destaqueAlreadyOnCache(data, tipo))
			{
				ret = mDb.insert("DestaquesCache", null, initialValues);
			}
			else
			{
				ret = mDb.update("DestaquesCache", initialValues,
						CacheDestaques.getWhereClause(data, tipo), null);
			}

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::insertDestaqueOnCache", Utils.getExceptionMessage(ex));
		}
		return ret;
	}

	/**
	 * The int id is joined directly into the where clause. Returns true only when exactly one row
	 * was deleted; the deletion commits either way.
	 */
	public synchronized boolean deleteAlarme(int idAlarme)
	{
		mDb.beginTransaction();
		boolean status = false;
		try
		{

			int i = mDb.delete("Alarmes", " _id = " + idAlarme, null);
			mDb.setTransactionSuccessful();
			status = i == 1;

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::deleteAlarme", Utils.getExceptionMessage(ex));
		}
		finally
		{
			mDb.endTransaction();
		}

		return status;
	}

	/**
	 * Removes every schedule-cache row whose data compares lower than dataminima, passed as a
	 * bound argument, in one transaction.
	 */
	public boolean deleteCacheProgramacao(String dataminima)
	{
		mDb.beginTransaction();
		boolean status = false;
		try
		{

			int i = mDb.delete("ProgramacaoCache", " data < ?",
					new String[] { String.valueOf(dataminima) });
			mDb.setTransactionSuccessful();
			status = i == 1;

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::deleteCacheProgramacao", Utils.getExceptionMessage(ex));
		}
		finally
		{
			mDb.endTransaction();
		}

		return status;
	}

	/**
	 * Same rule as deleteCacheProgramacao, applied to the highlights cache.
	 */
	public boolean deleteCacheDestaque(String dataminima)
	{
		mDb.beginTransaction();
		boolean status = false;
		try
		{

			int i = mDb.delete("DestaquesCache", " data < ?",
					new String[] { String.valueOf(dataminima) });
			mDb.setTransactionSuccessful();
			status = i == 1;

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::deleteCacheDestaque", Utils.getExceptionMessage(ex));
		}
		finally
		{
			mDb.endTransaction();
		}

		return status;
	}

	/**
	 * Reads the highest alarm _id as an int and widens it to long; 0 stays when the cursor has no
	 * first row.
	 */
	public long getMaxAlarmId()
	{

		int alarmes = 0;
		Cursor c = mDb.rawQuery("SELECT MAX(_id) FROM Alarmes", null);

		if (c.moveToFirst())
		{
			alarmes = c.getInt(0);
		}
		c.close();

		return alarmes;
	}

	/**
	 * Returns the cached schedule string of the first row matched by the helper's query, and ""
	 * when no row matches or the query fails.
	 */
	public String getProgramacaoStrFromDB(String canal, String data)
	{

		String ret = "";
		Cursor c;

		try
		{

			c = mDb.rawQuery(
					CacheProgramacao.getCacheData(canal, data), null);

			if (c.moveToFirst())
			{
				ret = c.getString(0);
			}

			c.close();

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::getProgramacaoStrFromDB",
					Utils.getExceptionMessage(ex));
		}

		return ret;
	}

	/**
	 * Returns the cached highlights JSON of the first matching row, and "" when none matches or an
	 * error occurs.
	 */
	public String getDestaquesStrFromDB(String data, String tipo)
	{

		String ret = "";
		Cursor c;

		try
		{

			c = mDb.rawQuery(
					CacheDestaques.getCacheData(data, tipo), null);

			if (c.moveToFirst())
			{
				ret = c.getString(0);
			}

			c.close();

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::getDestaquesStrFromDB",
					Utils.getExceptionMessage(ex));
		}

		return ret;
	}

	/**
	 * Utilizado para checar se o programa ja esta salvo nos favoritos
	 * 
	 * @param p
	 * @return
	 */
	public boolean isFavorite(Programa p)
	{
		boolean status = false;
		int count = 0;
		Cursor c = null;

		try
		{

			String sql = Favorito.getProgramaWhere(p);

			if (sql != null)
			{
				c = mDb.rawQuery(sql, null);

				if (c.moveToFirst())
				{
					count = c.getInt(0);
				}

				c.close();

				if (count > 0)
				{
					status = true;
				}
			}

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::alarmAlreadySet", Utils.getExceptionMessage(ex));
		}
		return status;
	}

	/**
	 * Returns seen episodes grouped by season for programs that have a tvdb id, and an empty array
	 * when none are stored. It returns null when the program has no tvdb id or when the query
	 * fails, so callers must handle null separately from an empty result.
	 */
	public SparseArray<HashSet<Integer>> getAllSeenEpisodes(Programa p)
	{
		try
		{
			String sql = null;
			if (p.hasTvdbId())
			{
				sql = Episode.getProgramaSelect(p.getTvdb_id());
			}

			if (sql != null)
			{
				Cursor c = mDb.rawQuery(sql, null);
				SparseArray<HashSet<Integer>> ret = new SparseArray<HashSet<Integer>>();
				int temporada;
				int episodio;

				while (c.moveToNext())
				{
					temporada = c.getInt(0);
					episodio = c.getInt(1);
					HashSet<Integer> lista = ret.get(temporada);
					if (lista == null)
					{
						lista = new HashSet<Integer>();
						ret.put(temporada, lista);
					}
					lista.add(episodio);
				}

				if (c.moveToFirst())
				{
					temporada = c.getInt(0);
				}
				c.close();

				return ret;

			}

		}
		catch (Exception ex)
		{
			Log.e("DBAAdapter::alarmAlreadySet", Utils.getExceptionMessage(ex));
		}
		return null;
	}

}
