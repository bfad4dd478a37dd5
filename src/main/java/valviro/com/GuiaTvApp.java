/*
 * Application subclass that keeps process-wide settings in static fields, most of them mirrored in
 * the default SharedPreferences. onCreate builds the Dagger graph and opens the database, then
 * hands it to ProgramacaoRepository and Alarme. It next loads every preference into the statics
 * and starts a background thread that compares the phone's UTC offset with one fetched from a
 * server. Getters return the cached statics. Most setters write through at once via persistData,
 * but the custom channel numbers, widget mapping and recent searches live in memory until an
 * explicit save call or the once-a-day purge that runs when the last activity closes. The static
 * context must be assigned before any static preference helper runs.
 */
package valviro.com;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.parse.Parse;

import containers.Operadora;
import containers.entities.Alarme;

import dagger.ObjectGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import modules.ApplicationModule;
import modules.UtilsModule;

import services.CleanCacheIntentService;
import services.NotificationsIntentService;

import utils.DbAdapter;
import utils.MyDateUtils;
import utils.ProgramacaoRepository;
import utils.Utils;

/**
 * Instance state is only the injection graph, the database handle and a fetch flag; everything
 * else is static, so any class can read settings through the static methods without holding this
 * object.
 */
public class GuiaTvApp extends Application {
    private ObjectGraph graph;
    /**
     * Set in onCreate; every static preference helper and getExtraParameters dereference it, so
     * calling them before onCreate fails.
     */
    private static Context context;
    /**
     * Day string of the last purge; decNumActivities compares today's string against it with
     * String.compareTo to run the purge at most once per new day.
     */
    private static String lastPurgeDate;

    /**
     * Cap on remembered searches enforced by addBusca: adding a 31st distinct query evicts the
     * oldest one.
     */
    private final static int numMaxUltimasBuscas = 30;
    public final static String SETTINGS_MINUTOS_ALARME = "minutos_alarme";
    private final static String SETTINGS_CUSTOMS = "customs";
    public final static String SETTINGS_FILTER_CHANNELS = "channels_filter";
    public final static String SETTINGS_SORT_CHANNELS_BY_NAME = "channels_sort_by_name";
    public final static String SETTINGS_SORT_CHANNELS_BY_NAME_V2 = "channels_sort_by_name_v2";
    public final static String SETTINGS_NEXT_NUM_ALARM_ID = "next_num_alarm_id";
    private final static String SETTINGS_SHOW_ONLY_FAVORITES = "show_only_favorites";
    public final static String SETTINGS_THEME = "theme_type";
    public final static String SETTINGS_USE_GTM_FIX = "horariodeverao_fix";
    public final static String SETTINGS_NOTIFICATION_ALARM_CREATED = "notificacoa_service_setado";
    public final static String SETTINGS_GMT_SUGESTED = "gmt_fix_sugested";
    private final static String SETTINGS_FIRST_SCREEN = "first_screen";
    private final static String SETTINGS_FAVORITES = "favorites";
    public final static String SETTINGS_NUM_PROGRAMAS_AGORA = "num_programas_agora";
    public final static String SETTINGS_OPERADORA_INDICE = "operadora_selecionada";
    public final static String SETTINGS_NUM_NAVIGATION_SUGGESTS = "num_navigation_sugest";
    private final static String SETTINGS_ULTIMAS_BUSCAS = "ultimas_buscas";
    private final static String SETTINGS_LAST_PURGE = "last_purge_date";
    private final static String SETTINGS_USE_ALARM_SOUND = "use_alarm_sound";
    private final static String SETTINGS_USE_ALARM_VIBRATION = "use_alarm_vibration";
    private final static String SETTINGS_USE_ALARM_NOTIFICATION = "use_alarm_notification";
    private final static String SETTINGS_WIDGET_MAPPING = "widget_mapping";
    public final static String SETTINGS_NUM_EXECUTIONS = "num_execucoes";
    private final static String SETTINGS_NOTIFICATION_FAVORITO_ONLY = "notificacao_favoritos_only";

    protected static boolean versaoLite = false;
    private static boolean isPirataFilhoDaPuta = false;
    private static boolean show_popup_ads = false;
    private static boolean alreadyValidated = false;
    private static boolean validating = false;
    private static int next_num_alarm_id = 1;
    private static int num_execucoes = 0;
    private static int num_execucoes_sessao = 0;
    /**
     * -30 is also the value getServerGmt treats as "no answer", so it stays -30 until a server
     * reply arrives.
     */
    private static int oficial_gmt = -30;
    /**
     * Count of live activities kept by incNumActivities and decNumActivities; reaching zero or
     * below is what triggers the daily purge.
     */
    private static int num_activities = 0;
    private static boolean gmt_fix_sugested = false;
    private static boolean use_gmt_fix = false;
    /**
     * Parsed from a string preference; -1 when nothing is stored.
     */
    private static int operadoras_indice = -1;
    private static int minutos_alarme = 10;
    private boolean mbNotificationAlarmCreated = false;
    private boolean mbNotificationForFavoritosOnly = true; // notificacao pra todos ou somente os setados como "favoritos".

    private static boolean use_alarm_notification = true;
    private static boolean use_alarm_sound = true;
    private static boolean use_alarm_vibration = true;

    private static String first_screen_name = "agora";
    private  static  String sCanaisEscolhidos = "";
    private static String sCanaisCustom = "";
    private static int uNumProgramasAgora = 3;
    private static int numNavigationSuggests = 0;
    private static boolean alreadySuggested = false;
    private static String selected_theme = "Dark";

    /**
     * Acesso ao banco de dados, aberto em onCreate.
     */
    private DbAdapter mDbHelper;
    private ProgramacaoRepository repository;

    /**
     * Favourite channel codes, filled lazily from sCanaisEscolhidos by getCanaisEscolhidos and
     * written back as a comma-joined string.
     */
    private static HashSet<String> setCanaisEscolhidos = new HashSet<String>();
    /**
     * Channel code to user-edited number; serialized as "code,number" pairs joined with ";", for
     * example "a,5;b,12".
     */
    private static HashMap<String, String> mapCanaisCustom = new HashMap<String, String>();

    private static String sUltimasBuscas = "";
    /**
     * Holds the recent searches in insertion order without duplicates; ultimasBuscasAux mirrors
     * the same additions as a queue so the oldest entry can be found for eviction.
     */
    private static LinkedHashSet<String> ultimasBuscas = new LinkedHashSet<String>();
    private static LinkedList<String> ultimasBuscasAux = new LinkedList<String>();
    private static String lastInterstitial = "";

    /**
     * Home-screen widget id to channel code, serialized as "widgetId,code" pairs joined with ";".
     */
    private static SparseArray<String> mapWidgetToCanal = new SparseArray<String>();

    /**
     * Cached query string built once by getExtraParameters; null means it has not been built yet.
     */
    private static String extraParameters = null;

    /**
     * Maps each entry of the R.array.options resource to its array index, filled by
     * initializeMapaActivities.
     */
    private static HashMap<String, Integer> mapaNomeActivityId = new HashMap<String, Integer>();

    public boolean isGmtFetched() {
        return gmtFetched;
    }

    public void setGmtFetched(boolean gmtFetched) {
        this.gmtFetched = gmtFetched;
    }

    /**
     * Instance flag exposed through isGmtFetched and setGmtFetched; this class never changes it
     * itself.
     */
    private boolean gmtFetched = false;

    /**
     * Returns false when there is no active network or it is not connected; callers use it to skip
     * the server request.
     */
    protected static boolean haveInternet() {

        NetworkInfo info = ((ConnectivityManager) getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

        if (info == null || !info.isConnected()) {
            return false;
        }

        return info.isRoaming() ? true : true;
    }

    /**
     * Runs on GmtFixThread, so the blocking request to the site stays off the main thread.
     */
    private static void getServerGmt() {
        if (haveInternet()) {
            int gmt_server = ProgramacaoRepository.getGMTFromSite();
            if (gmt_server == -30) {
                return; // no answer from the server: nothing changes
            }
            // Example: the phone reports -2 and the server -3; if no suggestion was made before
            // and the fix is off, the fix is switched on and saved.
            int gmt = getCellphone_gmt();

            // The server offset is stored in memory only, so it must be fetched again in each
            // process.
            setOficial_gmt(gmt_server);
            if (!isGmt_fix_sugested()) {
                if ((gmt != gmt_server) && (!isUse_gmt_fix())) {
                    setUse_gmt_fix(true);
                }
            }
            // Marked and persisted even when the offsets match, so the automatic switch-on is
            // attempted at most once across runs; a user who later turns the fix off is not
            // overridden.
            setGmt_fix_sugested(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The graph is built and this object injected before anything else, so injected members
        // are ready for the steps below.
        graph = ObjectGraph.create(getModules().toArray());
        graph.inject(this);

        // The database is opened before the repository and Alarme receive it, because both read
        // favourites and alarms from it right away.
        mDbHelper = new DbAdapter(this);
        mDbHelper.open();
        ProgramacaoRepository.setmDbHelper(mDbHelper);
        ProgramacaoRepository.setGuiaTvApp(this);
        ProgramacaoRepository.setAllFavoritos(mDbHelper.getAllFavorites());
        Alarme.populateMapsFromDB(mDbHelper);

        Log.i("Guia_TV_BR", "Criando a aplicacao!!!");
        // Must precede loadSharedPreferences and cleanDataToCache, which reach preferences and
        // services through this static context.
        GuiaTvApp.context = getApplicationContext();

        disableConnectionReuseIfNecessary();

        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");

        initializeMapaActivities();

        // Preferences are loaded before the thread starts so getServerGmt sees the stored
        // gmt_fix_sugested and use_gmt_fix values rather than the defaults.
        this.loadSharedPreferences();
        GmtFixThread gft = new GmtFixThread();
        gft.start();

        NotificationsIntentService.startActionGetNotifications(this);
    }

    /**
     * Overridable list of Dagger modules passed to ObjectGraph.create; onCreate uses its result.
     */
    protected List<Object> getModules() {
        List<Object> ret = new ArrayList<Object>();

        ret.add(new ApplicationModule(this));
        ret.add(new UtilsModule());

        return ret;
    }

    /**
     * Works from any Context because the application context of this app is this class.
     */
    public static GuiaTvApp from(Context context) {
        return (GuiaTvApp) context.getApplicationContext();
    }

    public void inject(Object object) {
        graph.inject(object);
    }

    /**
     * Each option's array position becomes its id, so the resource's order decides the ids
     * returned by getActivityId.
     */
    private void initializeMapaActivities(){
        String[] tLocations = getResources().getStringArray(R.array.options);
        for(int i =0; i < tLocations.length;i++){
            mapaNomeActivityId.put(tLocations[i], i);
        }
    }

    /**
     * Names not found in the options array get 10.
     */
    static public int getActivityId(String nome){
        return (mapaNomeActivityId.containsKey(nome)) ? mapaNomeActivityId.get(nome): 10;
    }

    public static void incNumActivities() {
        num_activities++;
    }

    /**
     * Today's day string is computed on every call, but it is used only when no activity remains.
     */
    public static void decNumActivities() {
        num_activities--;
        String hoje = MyDateUtils.getDateOnlyStrFromDate(MyDateUtils.getHoje());
        // A null lastPurgeDate, which only happens before loadSharedPreferences has run, skips the
        // purge.
        if (num_activities <= 0) {
            if (GuiaTvApp.lastPurgeDate != null) {
                // Lexicographic comparison: the purge runs only if today's string sorts after the
                // stored one, so at most once per day even when activities open and close many
                // times.
                if (hoje.compareTo(lastPurgeDate) > 0) {
                    lastPurgeDate = hoje;

                    // The new date is persisted before the cache service starts and the in-memory
                    // collections are saved.
                    persistData(GuiaTvApp.SETTINGS_LAST_PURGE, hoje);

                    cleanDataToCache();
                    saveCanaisFavoritos();
                    saveUltimasQuerys();
                    saveCanaisCustom();
                    saveWidgetSettings();
                }
            }
        }
    }

    private static void saveCanaisFavoritos() {
        // salva os canais escolhidos como favoritos.
        String tempCanaisEscolhidos = TextUtils.join(",", setCanaisEscolhidos);
        persistData(GuiaTvApp.SETTINGS_FAVORITES, tempCanaisEscolhidos);
    }

    /**
     * Writes every key of mapCanaisCustom; addCustomNumber only changes memory, so this must be
     * called for edits to survive a restart.
     */
    public static void saveCanaisCustom() {
        // salva os # dos canais editados;
        ArrayList<String> tempArray = new ArrayList<String>();
        for (String chave : mapCanaisCustom.keySet()) {
            // A code or number that itself contains "," or ";" would split differently when
            // getCustomNumber reads it back.
            tempArray.add(String.format("%s,%s", chave, mapCanaisCustom.get(chave)));
        }
        String tempCanaisCustom = TextUtils.join(";", tempArray);
        persistData(GuiaTvApp.SETTINGS_CUSTOMS, tempCanaisCustom);
    }

    /**
     * SparseArray keeps keys sorted, so widgets are written in ascending id order.
     */
    public static void saveWidgetSettings() {
        // salva o canal associado a cada widget;
        ArrayList<String> tempArray = new ArrayList<String>();
        for (int i = 0; i < mapWidgetToCanal.size(); i++) {
            int idWidget = mapWidgetToCanal.keyAt(i);
            String idCanal = mapWidgetToCanal.get(idWidget);
            tempArray.add(String.format("%d,%s", idWidget, idCanal));
        }
        String tempWidgetMapping = TextUtils.join(";", tempArray);
        persistData(GuiaTvApp.SETTINGS_WIDGET_MAPPING, tempWidgetMapping);
    }

    /**
     * Persists the chosen operator and its channel JSON under the same keys that
     * loadOperadoraEscolhida reads at startup.
     */
    public static void saveCanaisInternet(Operadora operadora, String jsonCanais) {
        persistData("id_operadora_escolhida", operadora.getId());
        persistData("nome_operadora_escolhida", operadora.getNome());
        persistData("regiao_operadora_escolhida", operadora.getRegiao());
        persistData("lastupdate_operadora", operadora.getLastupdate());
        persistData("canais_operadora"  , jsonCanais);
    }

    /**
     * Joined with "||", which getUltimasBuscas splits back using the escaped regex.
     */
    private static void saveUltimasQuerys() {
        String tUltimasQueries = TextUtils.join("||", ultimasBuscas);
        persistData(GuiaTvApp.SETTINGS_ULTIMAS_BUSCAS, tUltimasQueries);
    }

    /**
     * Hands cache cleanup to CleanCacheIntentService, so it runs outside the calling activity.
     */
    private static void cleanDataToCache() {
        Intent svc = new Intent(GuiaTvApp.context, CleanCacheIntentService.class);
        GuiaTvApp.context.startService(svc);
    }

    /**
     * Reads each setting into the statics with its default, then parses the serialized
     * collections. Integer.parseInt throws NumberFormatException if one of the string-stored
     * numbers is not numeric.
     */
    public void loadSharedPreferences() {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getAppContext());


        gmt_fix_sugested = settings.getBoolean(SETTINGS_GMT_SUGESTED, false);
        use_gmt_fix = settings.getBoolean(SETTINGS_USE_GTM_FIX, false);
        num_execucoes= settings.getInt(SETTINGS_NUM_EXECUTIONS, 0);
        // The execution count is increased and saved on every load, which onCreate does once per
        // process start.
        num_execucoes++;
        persistData(SETTINGS_NUM_EXECUTIONS, num_execucoes);
        next_num_alarm_id = settings.getInt(SETTINGS_NEXT_NUM_ALARM_ID, 1);
        operadoras_indice = Integer.parseInt(settings.getString(SETTINGS_OPERADORA_INDICE, "-1"));
        minutos_alarme = Integer.parseInt(settings.getString(SETTINGS_MINUTOS_ALARME, "10"));
        use_alarm_sound = settings.getBoolean(SETTINGS_USE_ALARM_SOUND, true);
        use_alarm_vibration = settings.getBoolean(SETTINGS_USE_ALARM_VIBRATION, true);
        use_alarm_notification = settings.getBoolean(SETTINGS_USE_ALARM_NOTIFICATION, true);
        first_screen_name = settings.getString(SETTINGS_FIRST_SCREEN, GuiaTvApp.first_screen_name);
        sCanaisEscolhidos = settings.getString(SETTINGS_FAVORITES, "");
        sUltimasBuscas = settings.getString(SETTINGS_ULTIMAS_BUSCAS, "");
        // Called for its side effect: it fills ultimasBuscas from the string just read; the
        // returned array is discarded.
        getUltimasBuscas();
        sCanaisCustom = settings.getString(SETTINGS_CUSTOMS, "");
        // Called for its side effect of filling mapCanaisCustom from sCanaisCustom.
        getCustomNumber();
        uNumProgramasAgora= Integer.parseInt(settings.getString(SETTINGS_NUM_PROGRAMAS_AGORA, "3"));
        numNavigationSuggests = settings.getInt(SETTINGS_NUM_NAVIGATION_SUGGESTS, 0);
        selected_theme = settings.getString(SETTINGS_THEME, "Dark");
        loadOperadoraEscolhida(settings);
        // The default applies until the first purge writes a real day string.
        lastPurgeDate = settings.getString(SETTINGS_LAST_PURGE, "2014-01-01");
        String swidgetSettings = settings.getString(SETTINGS_WIDGET_MAPPING, "");
        loadWidgetSettings(swidgetSettings);
        mbNotificationForFavoritosOnly = settings.getBoolean(SETTINGS_NOTIFICATION_FAVORITO_ONLY, true);
        // Schedules the recurring notification alarm through Utils after all settings are in
        // place.
        Utils.setNotificationRecurringAlarm(this);

        Log.i("Guia_TV_BR", "Loaded shared preferences");
    }

    /**
     * Returns "" when the key is missing.
     */
    public String getPreferencesValue(String key){
        String ret="";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        ret = settings.getString(key, "");
        return ret;
    }
    private void loadOperadoraEscolhida(SharedPreferences settings) {
        // -10 is the "no operator saved" id that getFirstScreenName checks for.
        int id = settings.getInt("id_operadora_escolhida", -10);
        String nome = settings.getString("nome_operadora_escolhida", "");
        String regiao = settings.getString("regiao_operadora_escolhida", "");
        String lastupdate = settings.getString("lastupdate_operadora", "");
        // Defaults to an empty JSON array so the repository parses an empty channel list when
        // nothing is cached.
        String canaisOperadora = settings.getString("canais_operadora", "[]");
        Operadora operadora = new Operadora();
        operadora.setId(id);
        operadora.setNome(nome);
        operadora.setRegiao(regiao);
        operadora.setLastupdate(lastupdate);
        ProgramacaoRepository.setOperadoraEscolhida(operadora);
        ProgramacaoRepository.setCanaisFromOperadoraJsonFromCache(canaisOperadora);
    }

    /**
     * Parses the stored string only when the set is empty, so later calls return the live set. It
     * returns null, not an empty array, when there are no searches.
     */
    public static String[] getUltimasBuscas() {
        if ((ultimasBuscas == null) || (ultimasBuscas.isEmpty())) {
            // Splitting "" yields one empty element, which the check below skips.
            String[] queries = sUltimasBuscas.split("\\|\\|");
            for (int i = 0; i < queries.length; i++) {
                String item = queries[i];
                if(!item.equals("")) {
                    GuiaTvApp.addBusca(item);
                }
            }
        }

        String[] ret = null;
        if (ultimasBuscas.size() > 0) {
            ret = new String[ultimasBuscas.size()];
            int i = 0;
            for (String query : ultimasBuscas) {
                ret[i] = query;
                i++;
            }
        }
        return ret;
    }

    /**
     * A query already in the set is not added to it again, but the queue still records it.
     */
    public static void addBusca(String query) {

        ultimasBuscas.add(query);
        ultimasBuscasAux.add(query);

        // When the set passes 30 entries the queue's head names the oldest query, which is removed
        // from both collections.
        if (ultimasBuscas.size() > numMaxUltimasBuscas) {
            String element = ultimasBuscasAux.getFirst();
            ultimasBuscas.remove(element);
            ultimasBuscasAux.removeFirst();
        }
    }

    /**
     * Lazily builds the set from the comma-joined string; the empty-string check is needed because
     * "".split(",") gives one empty element, which would become a bogus favourite.
     */
    public HashSet<String> getCanaisEscolhidos() {
        if ((setCanaisEscolhidos == null) || (setCanaisEscolhidos.isEmpty())) {
            String[] canais = sCanaisEscolhidos.split(",");
            if ((canais.length > 0) && (!sCanaisEscolhidos.equals(""))) {
                setCanaisEscolhidos = new HashSet<String>(Arrays.asList(canais));
            }
        }
        return setCanaisEscolhidos;
    }

    /**
     * Replaces the set and persists it at once.
     */
    public void setCanaisEscolhidos(HashSet<String> canaisEscolhidos) {
        setCanaisEscolhidos = canaisEscolhidos;
        saveCanaisFavoritos();
    }

    /**
     * Parses only while the map is empty. Each ";" entry needs at least two comma tokens; shorter
     * entries are dropped and tokens after the second are ignored.
     */
    public static HashMap<String, String> getCustomNumber() {

        if ((mapCanaisCustom == null) || (mapCanaisCustom.size() == 0)) {
            String[] canais = sCanaisCustom.split(";");
            for (int i = 0; i < canais.length; i++) {
                String[] tokens = canais[i].split(",");
                if (tokens.length > 1) {
                    mapCanaisCustom.put(tokens[0], tokens[1]);
                }
            }
        }

        return mapCanaisCustom;
    }

    /**
     * Memory only; persisted by saveCanaisCustom or the daily purge.
     */
    public void addCustomNumber(String canal, String customNumber) {
        mapCanaisCustom.put(canal, customNumber);
    }

    /**
     * Memory only; persisted by saveWidgetSettings or the daily purge.
     */
    public static void addWidgetSetting(int widgetId, String idCanal) {
        mapWidgetToCanal.put(widgetId, idCanal);
    }

    /**
     * Returns null for a widget with no mapping.
     */
    public static String getWidgetCanalCodigo(int idWidget) {
        return mapWidgetToCanal.get(idWidget, null);
    }

    /**
     * A pair whose widget id does not parse as an int is logged and skipped, so one bad entry does
     * not stop the rest from loading.
     */
    private static void loadWidgetSettings(String swidgetSettings) {
        String[] tokens = swidgetSettings.split(";");
        for (int i = 0; i < tokens.length; i++) {
            String[] subTokens = tokens[i].split(",");
            if (subTokens.length > 1) {
                try {
                    mapWidgetToCanal.put(Integer.parseInt(subTokens[0]), subTokens[1]);
                } catch (Exception e) {
                    Log.e("Guia_TV_BR", "Erro parsing widget configuration: " + tokens[i]);
                }
            }
        }
    }

    public static Context getAppContext() {
        return GuiaTvApp.context;
    }

    public DbAdapter getDB() {
        return mDbHelper;
    }

    /**
     * Returns true when versaoLite is true or when isFilhoDaPuta is true; for example versaoLite
     * false with the flag set gives true.
     */
    public boolean isVersaolite() {
        return !versaoLite && isFilhoDaPuta() ? true : versaoLite;
    }

    public boolean isFilhoDaPuta() {
        return isPirataFilhoDaPuta;
    }

    public static void setIsFilhoDaPuta(boolean state) {
        GuiaTvApp.isPirataFilhoDaPuta = state;
    }

    /**
     * Full version gets 12, lite version 3.
     */
    public int getMaxNumCategoryNextHours() {
        if (!isVersaolite()) {
            return 12;
        }
        return 3;
    }

    /**
     * Hands out the current id, then persists the next one, so ids keep rising across restarts
     * starting from 1.
     */
    public static int getNextAlarmId() {
        int ret = next_num_alarm_id;
        next_num_alarm_id++;
        persistData(SETTINGS_NEXT_NUM_ALARM_ID, next_num_alarm_id);
        return ret;
    }

    public int getNumExecucoesFullScreenAd() {
        if (!isVersaolite() && isFilhoDaPuta())
            return 6;

        return 10;
    }

    /**
     * The flag is checked first, so it yields 1 even in the lite version; lite otherwise gives 3,
     * full gives 24.
     */
    public int getNumHorasWhatsNow() {
        if (isFilhoDaPuta())
            return 1;
        else if (isVersaolite())
            return 3;
        else
            return 24;
    }

    public static int getNumExecucoesTela() {
        return GuiaTvApp.num_execucoes;
    }

    public static int getNumExecucoesSessaoTela() {
        return GuiaTvApp.num_execucoes_sessao;
    }

    public static void addNumExecucao() {
        num_execucoes_sessao++;
        persistData(SETTINGS_NUM_EXECUTIONS, num_execucoes);
    }

    /**
     * The millisecond offset, including daylight saving at this moment, is divided by 3600000 with
     * integer division. Example: -10800000 gives -3, and a +5:30 zone (19800000) gives 5.
     */
    public static int getCellphone_gmt() {
        TimeZone tz = TimeZone.getDefault();
        Date now = new Date();
        return (tz.getOffset(now.getTime())) / (60 * 60 * 1000);
    }

    public static boolean isGmt_fix_sugested() {
        return gmt_fix_sugested;
    }

    /**
     * Updates the static and persists immediately, as do the other setters that call persistData.
     */
    public static void setGmt_fix_sugested(boolean gmt_fix_sugested) {
        GuiaTvApp.gmt_fix_sugested = gmt_fix_sugested;
        persistData(GuiaTvApp.SETTINGS_GMT_SUGESTED, gmt_fix_sugested);
    }

    public static boolean isUse_gmt_fix() {
        return use_gmt_fix;
    }

    public static void setUse_gmt_fix(boolean use_gmt_fix) {
        GuiaTvApp.use_gmt_fix = use_gmt_fix;
        persistData(SETTINGS_USE_GTM_FIX, use_gmt_fix);
    }

    /**
     * The lint warning is suppressed because callers commit the returned editor themselves.
     */
    @SuppressLint("CommitPrefEdits")
    private static SharedPreferences.Editor getPreferencesEditor() {

        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getAppContext());
        return settings.edit();
    }

    private static SharedPreferences getPreferences() {

        return PreferenceManager.getDefaultSharedPreferences(getAppContext());
    }

    /**
     * commit writes synchronously on the calling thread; its boolean result is ignored. Each
     * overload opens a new editor per value.
     */
    private static void persistData(String key, int value) {
        SharedPreferences.Editor editor = getPreferencesEditor();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void persistData(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferencesEditor();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void persistData(String key, String value) {
        SharedPreferences.Editor editor = getPreferencesEditor();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Inner thread whose only job is to run getServerGmt away from the main thread; onCreate
     * starts one per process.
     */
    class GmtFixThread extends Thread {

        @Override
        public void run() {
            GuiaTvApp.getServerGmt();
        }
    }

    private static void disableConnectionReuseIfNecessary() {
        // Desativa o keep-alive HTTP em versoes anteriores ao Froyo.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    public static void setOficial_gmt(int oficial_gmt) {
        GuiaTvApp.oficial_gmt = oficial_gmt;
    }

    public static int getOficial_gmt() {
        return GuiaTvApp.oficial_gmt;
    }

    @Override
    public void onLowMemory() {
    }

    public static void SetShowPopUpAds(boolean value) {
        GuiaTvApp.show_popup_ads = value;
    }

    /**
     * Pop-up ads need both the lite version and the flag set by SetShowPopUpAds.
     */
    public boolean ShowPopUpAds() {
        return isVersaolite() && GuiaTvApp.show_popup_ads;
    }

    public static int getOperadorasIndice() {
        return operadoras_indice;
    }

    public static int getMinutesAlarme() {
        return minutos_alarme;
    }

    public static String getTwitterAccessToken() {
        return getPreferences().getString("twitterAccessToken", "");
    }

    public static String getTwitterAccessSecret() {
        return getPreferences().getString("accessTokenSecret", "");
    }

    /**
     * Expects at least three entries: index 0 sound, 1 vibration, 2 notification; a shorter array
     * throws before all three are saved.
     */
    public static void setAlarmType(boolean[] selected) {
        use_alarm_sound = selected[0];
        persistData(SETTINGS_USE_ALARM_SOUND, use_alarm_sound);
        use_alarm_vibration = selected[1];
        persistData(SETTINGS_USE_ALARM_VIBRATION, use_alarm_vibration);
        use_alarm_notification = selected[2];
        persistData(SETTINGS_USE_ALARM_NOTIFICATION, use_alarm_notification);
    }

    public static boolean useAlarmSound() {
        return use_alarm_sound;
    }

    public static boolean useAlarmVibration() {
        return use_alarm_vibration;
    }

    public static boolean useAlarmNotification() {
        return use_alarm_notification;
    }

    public static String getFirstScreenName(){
        // Sem operadora escolhida, a primeira tela eh a de canais.
        Operadora operadora = ProgramacaoRepository.getOperadoraEscolhida();
        // Also covers an operator loaded with the -10 default id from loadOperadoraEscolhida.
        if (operadora == null || operadora.getId() == -10) {
            return "canais";
        }
        return first_screen_name;
    }

    public String getSelectedTheme(){
        return selected_theme;
    }

    /**
     * Changes memory only; the stored theme is read again by loadSharedPreferences on the next
     * start.
     */
    public void setSelectedTheme(String theme){
        selected_theme =theme;
    }

    public boolean isDarkTheme(){
        return "Dark".equals(selected_theme);
    }

    public static void setShowFavoritesOnly(boolean sfo) {
        persistData(SETTINGS_SHOW_ONLY_FAVORITES, sfo);
    }

    /**
     * Reads preferences on every call instead of a cached static; true when never set.
     */
    public static boolean getShowFavoritesOnly() {
        return getPreferences().getBoolean(SETTINGS_SHOW_ONLY_FAVORITES, true);
    }

    public void setChannelsSort(int sortOrder) {
        persistData(SETTINGS_SORT_CHANNELS_BY_NAME, sortOrder);
    }

    /**
     * The 0 default applies when the key is missing; the initial 2 is returned only if getInt
     * throws, as SharedPreferences does with ClassCastException when the key holds a non-int
     * value.
     */
    public int getChannelsSort() {
        int ret = 2;
        SharedPreferences preferences = getPreferences();
        try {
            ret = preferences.getInt(SETTINGS_SORT_CHANNELS_BY_NAME, 0);
        }catch(Exception e){

        }
        return ret;
    }

    public static void setChannelsSortV2(int sortOrder) {
        persistData(SETTINGS_SORT_CHANNELS_BY_NAME_V2, sortOrder);
    }

    /**
     * Same fallback rules as getChannelsSort, but under its own key.
     */
    public static int getChannelsSortV2() {
        int ret = 2;
        SharedPreferences preferences = getPreferences();
        try {
            ret = preferences.getInt(SETTINGS_SORT_CHANNELS_BY_NAME_V2, 0);
        }catch(Exception e){

        }
        return ret;
    }

    /**
     * Falls back to 0 both when the key is missing and when reading it throws.
     */
    public int getChannelsFilter(){
        int ret = 0;
        SharedPreferences preferences = getPreferences();
        try {
            ret = preferences.getInt(SETTINGS_FILTER_CHANNELS, 0);
        }catch(Exception e){

        }
        return ret;
    }

    public void setChannelsFilter(int filter) {
        persistData(SETTINGS_FILTER_CHANNELS, filter);
    }

    public static boolean isValidating() {
        return GuiaTvApp.validating;
    }

    public static void setValidating(boolean state) {
        GuiaTvApp.validating = state;
    }

    public static boolean isAlreadyValidated() {
        return true;
    }

    public static void setAlreadyValidated(boolean alreadyValidated) {
        GuiaTvApp.alreadyValidated = alreadyValidated;
        if(alreadyValidated){
            validating = false;
        }
    }
    public static int getNumProgramasAgora(){
        return uNumProgramasAgora;
    }
    /**
     * Counts and persists a shown suggestion, then blocks further suggestions for this process.
     */
    public static void addNumNavigationSuggests(){
        numNavigationSuggests ++;
        persistData(SETTINGS_NUM_NAVIGATION_SUGGESTS, numNavigationSuggests);
        drawerSuggested();
    }
    public static void drawerSuggested(){
        alreadySuggested = true;
    }
    /**
     * Suggest only while fewer than 10 have been shown in total and none in this process;
     * alreadySuggested is not persisted, so it resets on restart.
     */
    public static boolean shouldSuggestNavigationDrawer(){
        return (numNavigationSuggests < 10) && (!alreadySuggested);
    }
    public boolean showAds(){
        return true;
    }
    /**
     * Built once and cached, for example "app_type=X&app_version=1.0"; needs the static context,
     * so only after onCreate.
     */
    public static String getExtraParameters(){
        if(extraParameters == null) {
            String appType = GuiaTvApp.context.getString(R.string.app_type);
            String version = getAppVersion();
            extraParameters = String.format("app_type=%s&app_version=%s", appType, version);
        }
        return extraParameters;
    }

    /**
     * Reads versionName from the package info of this app.
     */
    public static String getAppVersion(){
        String version = "";
        try {
            String pkgName = GuiaTvApp.context.getPackageName();
            version = GuiaTvApp.context.getPackageManager().getPackageInfo(pkgName, 0).versionName;
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Placeholder text returned when the package cannot be found, so callers always get a
            // non-empty string.
            version = "no_version_found";
        }
        return version;
    }

    public static String getLastInterstitial() {
        return lastInterstitial;
    }

    public static void setLastInterstitial(String plastInterstitial) {
        GuiaTvApp.lastInterstitial = plastInterstitial;
    }

    public boolean getShowNotificationForFavoritosOnly(){
        return mbNotificationForFavoritosOnly;
    }
}
