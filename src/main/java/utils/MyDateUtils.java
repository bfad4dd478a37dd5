/*
 * Date helpers for the TV guide that turn dates into ISO-like strings and back, build day and hour
 * lists for paging, check whether a date string is still current, and turn Twitter timestamps into
 * short relative labels. All state is static: each pattern gets one shared formatter, plus one
 * cached string for the day before yesterday. Parsing with SimpleDateFormat goes through
 * synchronized methods, since its instances keep mutable state while parsing. The FastDateFormat
 * instances from Commons Lang are thread-safe and are called directly. Most parse helpers fall
 * back to the current time rather than returning null.
 */
package utils;

import android.text.format.DateFormat;
import android.util.Log;

import containers.Horario;

import valviro.com.GuiaTvApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

public class MyDateUtils {

	private static String patternIsoHour = "yyyy-MM-dd HH:mm";
	private static String patternIso = "yyyy-MM-dd";
	private static String patternHourOnly = "HH:mm";
	private static String patternFullHourOnly = "HH:'00'";
	private static String patternShare = "dd 'de' MMMMM";
	private static String patternWeekDay = "EEEE";
	private static String patternTwitterTimeline = "EEE MMM dd HH:mm:ss ZZZZZ yyyy";
	private static String patternTwitterUser = "EEE, dd MMM yyyy HH:mm:ss ZZZZZ";
	private static String patternIsoFullHourOnly = "yyyy-MM-dd-HH";

	private static SimpleDateFormat dfm = new SimpleDateFormat(patternIsoHour);
	private static FastDateFormat ffm = FastDateFormat.getInstance(patternIsoHour);
	private static SimpleDateFormat dfm_date_only = new SimpleDateFormat(patternIso);
	private static FastDateFormat ffm_date_only = FastDateFormat.getInstance(patternIso);
	private static FastDateFormat ffm_hour_only = FastDateFormat.getInstance(patternHourOnly);
	private static FastDateFormat ffm_full_hour_only = FastDateFormat.getInstance(patternFullHourOnly);
	private static FastDateFormat ffm_share = FastDateFormat.getInstance(patternShare);
	private static FastDateFormat ffm_week_day = FastDateFormat.getInstance(patternWeekDay);
	private static SimpleDateFormat dfm_isodate_fullhouronly = new SimpleDateFormat(patternIsoFullHourOnly);
	private static SimpleDateFormat twitterDateFormatTimeLine = new SimpleDateFormat(patternTwitterTimeline, Locale.ENGLISH);
	private static SimpleDateFormat twitterDateFormatUser = new SimpleDateFormat(patternTwitterUser, Locale.ENGLISH);

	/**
	 * The device's locale date format, read when the class first loads, so
	 * GuiaTvApp.getAppContext() must already return a context by then.
	 */
	private static java.text.DateFormat dfDisplay = DateFormat.getDateFormat(GuiaTvApp.getAppContext());

    /**
     * Cached "yyyy-MM-dd" string for the day before yesterday, filled on the first isValidWCache
     * call and cleared by resetCache.
     */
    private static String sOntem;

	public MyDateUtils(){

	}

	public static String getDateOnlyStrFromDate(Date date){
		return ffm_date_only.format(date);
	}


	/**
	 * A string that will not parse is logged and yields the current date and time, so callers
	 * never get null.
	 */
	public synchronized static Date getDateOnlyFromStr(String dateStr){
		Date date = null;
		try {
			date = dfm_date_only.parse(dateStr);
		}
		catch (ParseException e) {
			Log.e("guiatv.programcaoactivity.getDisplayDate",dateStr);
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	
	public static String getHourOnlyStrFromDate(Date date){
		return ffm_hour_only.format(date);
	}
	
	public static String getFullHourOnlyStrFromDate(Date date){
		return ffm_full_hour_only.format(date);
	}
	
	public static String getFullDateStrFromDate(Date date){
		return ffm.format(date);
	}

	public synchronized static Date getFullDateFromStr(String dateStr){
		Date date = null;
		try {
			date = dfm.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}

	/**
	 * Parses "yyyy-MM-dd" and reformats it in the device's locale; an unparseable input shows
	 * today's date.
	 */
	public static String getDateOnlyDisplayDateFromStr(String dateStr){
		Date dateTemp = getDateOnlyFromStr(dateStr);
		return getDateOnlyDisplayDateFromDate(dateTemp);
	}

	/**
	 * Synchronized because dfDisplay is a shared java.text.DateFormat.
	 */
	public synchronized static String getDateOnlyDisplayDateFromDate(Date date){
		return dfDisplay.format(date);
	}

	public static String getDateStrForShareFromDate(Date date){
		return ffm_share.format(date);
	}
	
	public static String getDayOfTheWeekStrFromDate(Date date){
		return ffm_week_day.format(date);
	}
	
	public static String getDayOfTheWeekStrFromStr(String dateStr){
		Date dateTemp = getDateOnlyFromStr(dateStr);
		return getDayOfTheWeekStrFromDate(dateTemp);
	}
	

	
	public static ArrayList<Date> getListOfDates(String dateIni, int numDatas){
		Date date = getDateOnlyFromStr(dateIni);
		return getListOfDates(date, numDatas);
	}

	/**
	 * Starts one day before dateIni at hour 10 and returns numDatas dates, one per day. With
	 * numDatas 3 the list is the day before, dateIni itself and the day after. The first entry is
	 * added before the loop, so numDatas of 0 or less still returns one date.
	 */
	public static ArrayList<Date> getListOfDates(Date dateIni, int numDatas){
		ArrayList<Date> ret = new ArrayList<Date>();
		Calendar c = Calendar.getInstance();
		c.setTime(dateIni);
		c.set(Calendar.HOUR_OF_DAY, 10);
		c.add(Calendar.DAY_OF_YEAR, -1);
		Date datePrev = c.getTime();
		ret.add(datePrev);
		for(int i = 0; i < numDatas - 1; i++){
			c.add(Calendar.DAY_OF_YEAR, +1);
			Date dateNext = c.getTime();
			ret.add(dateNext);
		}
		return ret;
	}
	
	/**
	 * Walks from yesterday (index 0) forward through 16 days, comparing "yyyy-MM-dd" strings.
	 * Today gives 1, tomorrow 2, and the day fifteen days from yesterday gives 15. A string
	 * outside that range, or one that does not match, falls back to 1, the same as today.
	 */
	public static int getDistanceDateFromToday(String dateStr){
		int ret = 0;
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_YEAR, -1); //Consideramos Ontem
		for(ret = 0; ret < 16; ret++){ //consideramos 16 dias apenas
			String sdata = getDateOnlyStrFromDate(c.getTime());
			if(sdata.equals(dateStr)){
				return ret;
			}
			c.add(Calendar.DAY_OF_YEAR, +1);			
		}
		return 1;
	}
	
	/**
	 * Returns getNumHorasWhatsNow() instants, starting at the current time and moving forward by
	 * step hours each. With step 2 and three entries, the list holds now, now plus 2 h and now
	 * plus 4 h.
	 */
	public static ArrayList<Date> getListOfHours(int step, GuiaTvApp mainApp){
		ArrayList<Date> ret  = new ArrayList<Date>();
		Calendar c = Calendar.getInstance();
		for(int i = 0; i < mainApp.getNumHorasWhatsNow(); i++){
			Date date = c.getTime();
			ret.add(date);
			c.add(Calendar.HOUR, step);
		}
		return ret;
	}
	
	
	public static Date getHoje(){
		Calendar calendar = Calendar.getInstance();
		return calendar.getTime();
	}
	
	/**
	 * Sets today's time to 23:59:59, then moves back two days of the year. The result is the last
	 * second of the day before yesterday, so anything from yesterday 00:00 onward is after it.
	 */
	public static Date getOntem(){
		Calendar ontem = Calendar.getInstance();
		ontem.set(Calendar.HOUR_OF_DAY, 23);
		ontem.set(Calendar.MINUTE, 59);
		ontem.set(Calendar.SECOND, 59);
		int dia = ontem.get(Calendar.DAY_OF_YEAR) - 2;
		ontem.set(Calendar.DAY_OF_YEAR, dia);
		return ontem.getTime();
	}
	
	@Deprecated
	public static String getDateStrPlusNHours(String sdate, String hora, int numhours){
		// Only the date part is returned, so crossing midnight changes the result. For example,
		// hora "23:00" with numhours 2 gives the next day's date string.
		Date date = getFullDateFromStr(sdate + " " + hora);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.HOUR,numhours);
		return getDateOnlyStrFromDate(c.getTime());
	}

	
	/**
	 * Works on strings because "yyyy-MM-dd" sorts the same as the dates it encodes. A dateStr
	 * greater than the cached day before yesterday means yesterday or later. The cached value
	 * stays fixed until resetCache clears it.
	 */
	public static boolean isValidWCache(String dateStr){
		if(sOntem == null || (sOntem != null && sOntem.equals("")))
			sOntem = getDateOnlyStrFromDate(getOntem());
		return dateStr.compareTo(sOntem) > 0;
	}

	public static void resetCache(){
		sOntem = null;
	}
	
	/**
	 * The parsed date is midnight of dateStr; it counts as valid if it is not before the day
	 * before yesterday at 23:59:59, which leaves yesterday, today and later.
	 */
	public static boolean isValid(String dateStr){
		Date date = getDateOnlyFromStr(dateStr);
		return !date.before(getOntem());
	}
	
	public static boolean isToday(String dateStr){		
		Calendar calendar = Calendar.getInstance();
		String tSDateNow = getDateOnlyStrFromDate(calendar.getTime());
		return tSDateNow.equals(dateStr);
	}
	
	/**
	 * Tries the timeline format first and then the user format, both in English; if neither
	 * parses, the result is an empty string.
	 */
	public static String twitterHumanFriendlyDate(String dateStr){
		Date created = null;
		try{
			created = twitterDateFormatTimeLine.parse(dateStr);
		}
		catch(Exception ex){
			try{
				created = twitterDateFormatUser.parse(dateStr);
			}
			catch(Exception ex2){
				return "";
			}
		}
		Calendar calendar = Calendar.getInstance();
		Date now = calendar.getTime();
		Long duration = now.getTime() - created.getTime();
		int  second = 1000;
		int  minute = second * 60;
		int  hour   = minute * 60;
		int  day    = hour * 24;
		String s = "";
		// Buckets, checked in order: under 7 s "agora", under a minute whole seconds, under 2 min
		// "1 m", under an hour whole minutes, under 2 h "1 h", under a day whole hours, then
		// "ontem", then whole days up to a year. For example, 3.5 hours is 12,600,000 ms, and
		// dividing by 3,600,000 gives "3 h".
		if(duration < (7 * second))
			s = "agora";
		else if (duration < minute) {
			int n = (int) Math.floor(duration / second);
			s = n + " s";
		}
		else if (duration < (2 * minute))
			s = "1 m";
		else if (duration < hour) {
			int n = (int) Math.floor(duration / minute);
			s = n + " m";
		}
		else if (duration < (2 * hour))
			s = "1 h";
		else if (duration < day) {
			int n = (int) Math.floor(duration / hour);
			s = n + " h";
		}
		else if(duration > day && duration < (2 * day)){
			s = "ontem";
		}

		else if(duration < (365L * day)){
			int n = (int) Math.floor(duration / day);
			s = n + " d";
		}
		else
			s = "> 1 ano";
		return s;
	}
	
	
	/**
	 * Tests whether the programme's interval, from start to start plus getDuration() minutes,
	 * overlaps [agora, agoraMaisUmaHora], with both ends counted. A programme from 20:00 lasting
	 * 30 minutes ends at 20:30, so agora at exactly 20:30 still counts as on air.
	 */
	public static boolean isOnAirNow(Date agora, Date agoraMaisUmaHora, Horario h){
		Date hdateIni = h.getFullDate();
		long tempo = h.getDuration();
		long tempoInMillis = tempo*60*1000;
		Date hdateFim = new Date(hdateIni.getTime() + tempoInMillis);
		return !(agora.after(hdateFim) || (agoraMaisUmaHora.before(hdateIni)));
	}
	
	/**
	 * Input and output both use "yyyy-MM-dd-HH". Adding hours rolls over the date: "...-23" plus 2
	 * gives the next day with "-01". An unparseable input returns "".
	 */
	public static String getNextDateFullHour(String tDateFullHour, int numHours){
		Date tdate;
		String s = "";
		try {
			tdate = dfm_isodate_fullhouronly.parse(tDateFullHour);
			Calendar c = Calendar.getInstance();
			c.setTime(tdate);
			c.add(Calendar.HOUR, numHours);
			tdate = c.getTime();
			s = dfm_isodate_fullhouronly.format(tdate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}
	
	/**
	 * Unparseable input yields the current time instead of null.
	 */
	public static Date getDateWithFullHourFromStr(String sDate){
		Date date = null;
		try {
			date = dfm_isodate_fullhouronly.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
			date = new Date();
		}
		return date;
	}
	
	/**
	 * Percentage of the programme elapsed, using whole minutes and integer division. For example,
	 * 15 minutes into a 60-minute show gives 100*15/60 = 25. The result is -1 once past the end or
	 * when the duration is zero. Before the start, the minute count is negative, so the result is
	 * negative too.
	 */
	public static int getElapsedTime(Horario h){
		int ret = -1;
		Date hdateIni = h.getFullDate();
		Calendar cAgora = Calendar.getInstance();
		Date dateAgora = cAgora.getTime();
		long duracao = h.getDuration();
		long numMinutos = (dateAgora.getTime() - hdateIni.getTime()) / 60000;
		if(numMinutos <= duracao)
			if(duracao != 0)
				ret = (int)(100*numMinutos/duracao);
		return ret;		
	}
}
