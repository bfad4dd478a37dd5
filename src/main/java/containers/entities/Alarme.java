/*
 * Describes a row of the Alarmes table and schedules or cancels its AlarmManager broadcast to
 * AlarmReceiver. Each alarm is identified both by a numeric id and by a "canal|nome|data|hora"
 * key. The id serves as the PendingIntent request code and the table key. Two static maps hold
 * both directions between id and key in memory. populateMapsFromDB fills them from the database
 * once, and addAlarm and deleteAlarm keep them in step with the table and the scheduled
 * broadcasts. isAlarmSet and getAlarmeIdFromKey answer from the maps alone, so they see stored
 * alarms only after populateMapsFromDB has run.
 */
package containers.entities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;

import containers.Programa;

import valviro.com.GuiaTvApp;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import services.AlarmReceiver;

import utils.DbAdapter;
import utils.MyDateUtils;
import utils.Utils;

/**
 * Entidade que guarda as informações do alarme
 */
 

public class Alarme {
	/**
	 * Columns read back when listing alarms. The extra column is not among them.
	 */
	public static final String SELECT_STRING = Alarme.KEY_ROWID + ", " + Alarme.CANAL_ROW + ", " + Alarme.NOME_ROW
			+ ", " + Alarme.DATA_ROW + ", " + Alarme.HORA_ROW + ", " + Alarme.PROGRAMA_ROW;
	
	public static final String TABLE_NAME = "Alarmes";
	public static final String KEY_ROWID = "_id";
	public static final String CANAL_ROW = "canal";
	public static final String NOME_ROW = "nome";
	public static final String DATA_ROW = "data";
	public static final String HORA_ROW = "hora";
	public static final String PROGRAMA_ROW = "programa";
	public static final String EXTRA_ROW = "extra";
	/**
	 * These ALTER statements add the programa and extra columns to a table created without them.
	 * The create statement below already contains both, so they only matter for tables made before
	 * those columns existed.
	 */
	public static final String ADD_COLUMN_18 = "ALTER TABLE " + Alarme.TABLE_NAME +  " ADD COLUMN " + Alarme.PROGRAMA_ROW + " text;";
	public static final String ADD_COLUMN_EXTRA = "ALTER TABLE " + Alarme.TABLE_NAME +  " ADD COLUMN " + Alarme.EXTRA_ROW + " text;";
	//Se atualizar este sql, atualizar tb as colunas de atualização
	public static final String DATABASE_CREATE_ALARMES_TBL = "create table " + TABLE_NAME 
			+ " (" + KEY_ROWID +" text primary key , "
			+ CANAL_ROW + " text not null, " + NOME_ROW + " text not null, "
			+ DATA_ROW + " text null, "
			+ HORA_ROW + " text not null, "
			+ PROGRAMA_ROW + " text, "
			+ EXTRA_ROW + " text" + ");";
	
	//parametros de um alarme
	private long idAlarme;
	private String horaAlarme;
	private String dataAlarme;
	private String canal;
	private String nomePrograma;
	private Programa programa;
	
	/**
	 * Minutes before the start at which the alarm fires. The constructor always replaces this
	 * default with GuiaTvApp.getMinutesAlarme().
	 */
	private int minutosAntecedencia = -10;

	public Alarme(long id, String canalNome, String nome, String data, String hora, Programa prog) {
		this.idAlarme = id;
		this.canal = canalNome;
		this.nomePrograma = nome;
		this.dataAlarme = data;
		this.horaAlarme = hora;
		this.programa = prog;
		this.minutosAntecedencia = GuiaTvApp.getMinutesAlarme();
	}
	

	
	
	public String getAlarmWhereString(){
		// The placeholders match getAlarmWhereValues in order: canal, nome, data, hora. The string
		// already begins with "where".
		return String.format("where %s = ? and %s = ? and %s = ? and %s = ?", CANAL_ROW, NOME_ROW, DATA_ROW, HORA_ROW);
	}
	
	public String[] getAlarmWhereValues(){
		return new String[]{getCanal(), getNomePrograma(),getDataAlarme(),getHoraAlarme()};
	} 
	
	public String getCanal() {
		return canal;
	}

	public void setCanal(String canal) {
		this.canal = canal;
	}

	public String getNomePrograma() {
		return nomePrograma;
	}

	public void setNomePrograma(String nomePrograma) {
		this.nomePrograma = nomePrograma;
	}


	public long getIdAlarme() {
		return idAlarme;
	}

	public void setIdAlarme(int idAlarme) {
		this.idAlarme = idAlarme;
	}

	public String getHoraAlarme() {
		return horaAlarme;
	}

	public void setHoraAlarme(String horaAlarme) {
		this.horaAlarme = horaAlarme;
	}

	public String getDataAlarme() {
		return dataAlarme;
	}

	public void setDataAlarme(String dataAlarme) {
		this.dataAlarme = dataAlarme;
	}

	public static String getDatabaseCreateAlarmesTbl() {
		return DATABASE_CREATE_ALARMES_TBL;
	}

	public int getMinutosAntecedencia() {
		return minutosAntecedencia;
	}

	/**
	 * Builds the trigger time from the stored date and the "HH:mm" hour, minus the lead time. For
	 * example, hora "20:30" with a 10-minute lead gives 20:20 on that date. Seconds and
	 * milliseconds come from the current time. If parsing fails, the error is logged and the
	 * calendar keeps the current time plus any fields already set.
	 */
	private long getAlarmMillisec(){
		Calendar cal = Calendar.getInstance();
		try{
			int hora = Integer.parseInt(getHoraAlarme().substring(0,2));
			int min  = Integer.parseInt(getHoraAlarme().substring(3,5));
			Date dateTemp = MyDateUtils.getDateOnlyFromStr(getDataAlarme());
			int tYear = dateTemp.getYear()+1900;
			int tMonth = dateTemp.getMonth();
			int tDay = dateTemp.getDate();
			cal.set(Calendar.YEAR, tYear);
			cal.set(Calendar.MONTH, tMonth);//em janeiro o mes é =0
			cal.set(Calendar.DAY_OF_MONTH, tDay);
			cal.set(Calendar.HOUR_OF_DAY, hora);
			cal.set(Calendar.MINUTE, min);
			//ajustando a antencedencia do alarme, de acordo com o parametrizado nas config.
			cal.add(Calendar.MINUTE, -minutosAntecedencia);
		}catch(Exception e){
			Log.e("ProgramacaoActivity::onSetAlarm(sethour)",Utils.getExceptionMessage(e));
		}
		return cal.getTimeInMillis();
	}
	
	
/**
 * Key-to-id and id-to-key maps. Both are static, shared by all alarms, and must always be changed
 * together.
 */
private static HashMap<String,Long> mapaAlarmesSetadosToId = new HashMap<String, Long>();
private static HashMap<Long,String> mapaIdToAlarmesSetados = new HashMap<Long, String>();
/**
 * Set after the first database load. Later calls to populateMapsFromDB only return the map size.
 */
private static boolean initialized = false;

//Util para saber os alarmes setados, caso seja a primeira vez, se usa o bd para
	//setar. Depois do primeiro, se usa o hashmap para validar e ir colocando em memória as programações.
	private String getAlarmeChave(){
		// Joins the four fields with "|" in the same order as the static overload, so a key built
		// from an object matches one built from loose values.
		return String.format("%s|%s|%s|%s", getCanal(), getNomePrograma(), getDataAlarme(), getHoraAlarme());
	}
	
	public static String getAlarmeChave(String canal, String nomePrograma, String dataAlarme, String horaAlarme){
		return String.format("%s|%s|%s|%s", canal, nomePrograma, dataAlarme, horaAlarme);
	}
	
	/**
	 * Returns the number of mapped alarms. The Alarme objects built here carry no Programa, so
	 * they cannot be passed to addAlarm, which calls getPrograma().toDatabaseString().
	 */
	public static int populateMapsFromDB(DbAdapter db){
		if (!isInitialized()){
			Cursor cursor = db.getListAlarms();
			Log.i("Guia_TV_BR", String.format("numero de registros %d", cursor.getCount()));
			
			cursor.moveToFirst();
			while(!cursor.isAfterLast()) {
				long idAlarme = cursor.getLong(cursor.getColumnIndex(Alarme.KEY_ROWID));
				String canal = cursor.getString(cursor.getColumnIndex(Alarme.CANAL_ROW));
				String nome = cursor.getString(cursor.getColumnIndex(Alarme.NOME_ROW));
				String data = cursor.getString(cursor.getColumnIndex(Alarme.DATA_ROW));
				String hora = cursor.getString(cursor.getColumnIndex(Alarme.HORA_ROW));							
				Alarme alarme = new Alarme(idAlarme, canal, nome, data, hora, null);
				//mapiando o alarme tb.
				String alarmekey = alarme.getAlarmeChave();
				mapaAlarmesSetadosToId.put(alarmekey, idAlarme);
				mapaIdToAlarmesSetados.put(idAlarme, alarmekey);
				cursor.moveToNext();
			}
			cursor.close();
			initialized = true;
		}
		return mapaAlarmesSetadosToId.size();
	}
	
	public static boolean addAlarm(Alarme alarme)
	{
		Context context = GuiaTvApp.getAppContext();
		
		Intent intent = new Intent(context, AlarmReceiver.class);
		
		// The minute count in the message is the configured lead time, not the time left at the
		// moment of scheduling.
		String message = String.format("O programa %s irá comecar em %d minutos, no canal %s", alarme.getNomePrograma(), alarme.getMinutosAntecedencia(), alarme.getCanal());
		intent.putExtra("programa", message);
		intent.putExtra("programaStr", alarme.getPrograma().toDatabaseString());
		intent.putExtra("id_alarme", (int)alarme.getIdAlarme());
		// The alarm id is the request code. With FLAG_UPDATE_CURRENT, a second alarm with the same
		// id replaces the extras of the pending one instead of creating another.
		PendingIntent sender = PendingIntent.getBroadcast(context, (int)alarme.getIdAlarme(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		((GuiaTvApp)context).getDB().insertAlarme(alarme);
		long idAlarme = alarme.getIdAlarme();
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        
        // RTC_WAKEUP fires at wall-clock time and wakes the device. Setting it again for the same
        // PendingIntent replaces the earlier trigger.
        am.set(AlarmManager.RTC_WAKEUP, alarme.getAlarmMillisec(), sender );
        
        //adicionandos aos mapas estatistcos dos alarmes setados.
        String alarmekey = alarme.getAlarmeChave();
        mapaAlarmesSetadosToId.put(alarmekey, idAlarme);
        mapaIdToAlarmesSetados.put(idAlarme, alarmekey);
		return true;
	}
	
	public static boolean deleteAlarm(int idAlarme)
	{
		Context context = GuiaTvApp.getAppContext();
		Intent intent = new Intent(context, AlarmReceiver.class);
		// Extras play no part in PendingIntent matching, so an intent with the same target and
		// request code finds the one made in addAlarm, and cancel removes it.
		PendingIntent sender = PendingIntent.getBroadcast(context, idAlarme, intent, 0);
              	
		AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        ((GuiaTvApp)context).getDB().deleteAlarme(idAlarme);
        //removendo os itens dos mapas
        String chave = mapaIdToAlarmesSetados.get((long)idAlarme);
        mapaAlarmesSetadosToId.remove(chave);
        mapaIdToAlarmesSetados.remove(((long)idAlarme));
        return true;
	}
	
	public static boolean isAlarmSet(String alarmekey){
		
		return mapaAlarmesSetadosToId.containsKey(alarmekey);
	}

	public static boolean isAlarmSet(long idalarme){
		return mapaIdToAlarmesSetados.containsKey(idalarme);
	}
	
	/**
	 * Returns 0 rather than null when the key is unknown.
	 */
	public static Long getAlarmeIdFromKey(String alarmekey){
		if (mapaAlarmesSetadosToId.containsKey(alarmekey)){
			return mapaAlarmesSetadosToId.get(alarmekey).longValue();
		}
		else
			return (long) 0;
	}

	@Override
	public String toString(){
		return String.format("%d %s %s %s %s", getIdAlarme(), getCanal(), getNomePrograma(), getDataAlarme(), getHoraAlarme());
	}




	public Programa getPrograma() {
		return programa;
	}

	public static boolean isInitialized() {
		return initialized;
	}
}
