/*
 * Keeps the app's channel list, program schedules, highlight lists, search results and the user's
 * favorite, seen, watchlist and library sets in static fields, so every caller in the process
 * shares one cache. Channels are built by loadChannels from the CanalData and CanalDataExt rows,
 * given custom and operator numbering, and indexed by code, name, type and name word; getCanais
 * and getTiposCanais start that load on first use. Schedule, highlight and search lookups check an
 * in-memory map first and otherwise go to ProgramacaoUtil, the DbAdapter or an HTTP request, then
 * store what came back. setGuiaTvApp must run before loadChannels or updateCanais, and
 * setmDbHelper before getWhatsGood, because those paths use the fields without a null check.
 */
package utils;

import android.net.Uri;
import android.util.Log;

import containers.Canal;
import containers.CanalData;
import containers.CanalDataExt;
import containers.Horario;
import containers.Operadora;
import containers.OperadoraCanal;
import containers.Programa;
import containers.WhatsNow;
import containers.WhatsNowTablet;

import valviro.com.GuiaTvApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;

public class ProgramacaoRepository {

    /**
     * Application object that reads and stores the set of chosen channel codes; assigned by
     * setGuiaTvApp.
     */
    private static GuiaTvApp mGuiaTvApp;
    /**
     * Every channel built by the last loadChannels, CanalData rows first and then CanalDataExt
     * rows. An empty list means channels are not loaded yet, which isChannelsLoaded, getCanais and
     * getTiposCanais rely on.
     */
    private static ArrayList<Canal> listaCanais = new ArrayList<Canal>();
    /**
     * Channels of listaCanais whose escolhido flag is above zero; rebuilt by getCanais and
     * updateCanais, and read by getProgramasFiltered to decide which programs pass.
     */
    private static ArrayList<Canal> listaCanaisEscolhidos = new ArrayList<Canal>();
    private static ArrayList<String> listaTiposCanais = new ArrayList<String>();
    /**
     * Schedules keyed by getKeyProgramacao. As a ConcurrentHashMap it rejects null values, which
     * is why addProgramacaoToCache skips null lists.
     */
    private static ConcurrentHashMap<String, ArrayList<Programa>> mapaProgramacao = new ConcurrentHashMap<String, ArrayList<Programa>>();
    /**
     * WhatsNow results keyed by getWhatsNowKey, so requests within the same hour and screen size
     * share one entry.
     */
    private static ConcurrentHashMap<String, WhatsNow> mapaWhatsNow = new ConcurrentHashMap<String, WhatsNow>();

    /**
     * Highlight lists keyed by date followed by highlight type; getWhatsGood stores only non-empty
     * lists, so an empty download is retried on the next call.
     */
    private static HashMap<String, ArrayList<Programa>> mapaDataToDestaques = new HashMap<>();
    /**
     * Programs by name, written by addProgramaToMap and read by getProgramaFromMap.
     */
    private static HashMap<String, Programa> mapaNomeToFilme = new HashMap<>();
    /**
     * Search results keyed by the normalized query, with "|usequotes" appended for quoted
     * searches; empty results are not stored.
     */
    private static HashMap<String, ArrayList<Programa>> mapaSearchResult = new HashMap<String, ArrayList<Programa>>();
    /**
     * Sorted dates per channel code; getDatasDisponiveisPorCanal copies them out in sort order.
     */
    private static HashMap<String, SortedSet<String>> mapaCanalDatasDisponiveis = new HashMap<String, SortedSet<String>>();
    /**
     * Dates per channel code whose schedule is marked as coming from the local cache; read by
     * isFromCache and trimmed by removeKeyFromCache.
     */
    private static HashMap<String, SortedSet<String>> mapaCanalDatasFromCache = new HashMap<String, SortedSet<String>>();
    private static HashMap<String, ArrayList<Programa>> mapaTipoProgramasForWhatsGoodFilme = new HashMap<String, ArrayList<Programa>>();
    private static HashMap<String, ArrayList<Programa>> mapaTipoProgramasForWhatsGoodSerie = new HashMap<String, ArrayList<Programa>>();
    private static HashMap<String, ArrayList<Programa>> mapaTipoProgramasForWhatsGoodEsporte = new HashMap<String, ArrayList<Programa>>();
    /**
     * Channel by code. loadChannels does not reset this map, so a reload overwrites entries with
     * the same code and keeps the others.
     */
    private static HashMap<String, Canal> mapaCanais = new HashMap<String, Canal>();
    /**
     * Channel name to code; when two channels share a name, the one read later wins.
     */
    private static HashMap<String, String> mapaCanaisNomeToCodigo = new HashMap<String, String>();
    private static HashMap<String, ArrayList<Canal>> mapaTipoCanaisToCanais = new HashMap<String, ArrayList<Canal>>();
    /**
     * Program lists per what's-now category key; a null key or value throws, as ConcurrentHashMap
     * rejects both.
     */
    private static ConcurrentHashMap<String, ArrayList<Programa>> mapaWhatsNowCategory = new ConcurrentHashMap<String, ArrayList<Programa>>();

    private static HashMap<String, ArrayList<Horario>> mapaProgramaToEnrichedHorario = new HashMap<String, ArrayList<Horario>>();
    /**
     * Word index for channel search: each uppercased word of a channel name maps to the channels
     * whose names contain it.
     */
    private static HashMap<String, ArrayList<Canal>> mapaIndiceBuscaCanais = new HashMap<String, ArrayList<Canal>>();

    /**
     * Operator chosen by the user; loadChannels attaches it to each channel, so it should be set
     * before channels load.
     */
    private static Operadora mOperadora;
    private static ArrayList<Operadora> mListOperadora;
    /**
     * JSON with operator channel numbering; loadChannels parses it only when it is not null.
     */
    private static String mJsonNumeracaoCanais;

    /**
     * Program keys the user marked; setAllFavoritos fills these sets in bulk and the add and
     * remove methods change them one key at a time.
     */
    private static HashSet<String> setFavoritos = new HashSet<String>();
    private static HashSet<String> setSeen = new HashSet<String>();
    private static HashSet<String> setWatchlist = new HashSet<String>();
    private static HashSet<String> setLibrary  = new HashSet<String>();

    /**
     * Database helper used for chosen channels, cached schedules and cached highlights.
     */
    private static DbAdapter mDbHelper;


    /**
     * Replaces any horario list already stored for the same program name.
     */
    public static void addEnrichedHorario(String nomePrograma, ArrayList<Horario> horarios){
        mapaProgramaToEnrichedHorario.put(nomePrograma, horarios);
    }

    /**
     * Returns null when nothing was stored for the name.
     */
    public static ArrayList<Horario> getEnrichedHorario(String nomePrograma){
        return mapaProgramaToEnrichedHorario.containsKey(nomePrograma)?mapaProgramaToEnrichedHorario.get(nomePrograma):null;
    }


    /**
     * The key must not be null, since ConcurrentHashMap.containsKey throws on a null key; an
     * unknown key returns null.
     */
    public static ArrayList<Programa> getWhatsNowCategoryFromKey(String key){
        return mapaWhatsNowCategory.containsKey(key)?mapaWhatsNowCategory.get(key):null;
    }

    /**
     * dados must not be null, since ConcurrentHashMap rejects null values.
     */
    public static void addWhatsNowCategory(String key, ArrayList<Programa> dados){
        mapaWhatsNowCategory.put(key, dados);
    }

    public static void clearWhatsnowCategoryCache(){
        mapaWhatsNowCategory.clear();
    }

    public static void setmDbHelper(DbAdapter dbHelper){
        mDbHelper = dbHelper;
    }

    public static  void  setGuiaTvApp(GuiaTvApp gta){
        mGuiaTvApp = gta;
    }

    /**
     * Returns the live map, so changes made by the caller affect every later lookup.
     */
    public static HashMap<String, Canal> getMapaCanais() {
        return mapaCanais;
    }

    /**
     * Returns null when the name is unknown; the name must match the channel data exactly.
     */
    public static String getCodigoCanalFromName(String nome)
    {
        return mapaCanaisNomeToCodigo.get(nome);
    }

    /**
     * Returns an empty string rather than null when the code is unknown, so callers can display
     * the result directly.
     */
    public static String getNomeCanalFromCodigo(String codigo){
        if(mapaCanais!=null){
            Canal c = mapaCanais.get(codigo);
            if(c!=null) {
                return c.getNome();
            }

        }
        return "";
    }

    /**
     * Returns null for an unknown code.
     */
    public static Canal getCanalFromCodigo(String codigo) {
        Canal canal = null;
        if (mapaCanais.containsKey(codigo))
            canal = mapaCanais.get(codigo);

        return canal;
    }

    public static ArrayList<Canal> getCanaisByTipo(String tipo, boolean showall){
        if(tipo==null || tipo.equals(""))
            tipo = "Todos";

        if (!mapaTipoCanaisToCanais.containsKey(tipo))
            return null;

        ArrayList<Canal> ret = mapaTipoCanaisToCanais.get(tipo);
        if ( !showall)
        {
            ArrayList<Canal> temp = new ArrayList<Canal>();
            for(int i=0; i<ret.size();i++)
            {
                Canal canal = ret.get(i);
                if(canal.getEscolhido()>0)
                    temp.add(canal);
            }
            ret = temp;
        }

        return ret;

    }

    /**
     * True once loadChannels has added at least one channel.
     */
    public synchronized static Boolean isChannelsLoaded(){
        return listaCanais.size()>0;
    }


    /**
     * The first call loads the channels; later calls rebuild the chosen list from each channel's
     * escolhido flag, so flags changed directly on Canal objects show up even without
     * updateCanais. The result is a new list, so callers may change it without touching the cache.
     */
    public synchronized static ArrayList<Canal> getCanais(boolean showAll) {
        if ( listaCanais.size() == 0 )
            loadChannels();
        else
            listaCanaisEscolhidos = getSelectedChannels(listaCanais);

        ArrayList<Canal> returnList = new ArrayList<>();
        if ( showAll )
            returnList.addAll(listaCanais);
        else
            returnList.addAll(listaCanaisEscolhidos);

        return returnList;
    }

    /**
     * Reads the static rows, resolves the saved selection, rebuilds the channel lists and maps,
     * and marks which channels are chosen. It returns false only when reading the static data or
     * parsing the numbering JSON throws; in that case no channel state has been touched.
     */
    public static Boolean loadChannels(){
        List<String[]> linhasDados = new ArrayList<String[]>();
        Log.i("Guia_TV_BR", "Carregando lista de canais");

        ArrayList<OperadoraCanal> numerosCanaisOperadora = null;
        try{
            CanalData cd = new CanalData();
            linhasDados.addAll(Arrays.asList(cd.getData()));

            CanalDataExt cde = new CanalDataExt();
            linhasDados.addAll(Arrays.asList(cde.getData()));

            // The numbering JSON is optional; without it no channel gets an operator number.
            if(mJsonNumeracaoCanais!=null){
                numerosCanaisOperadora = GsonUtils.getOperadoraCanalFromJson(mJsonNumeracaoCanais);
            }
        }catch(Exception e){
            Log.e("error loading from static channels:", Utils.getExceptionMessage(e));
            return false;
        }

        // The parser may yield null, which is treated as no numbering at all.
        if(numerosCanaisOperadora==null)
            numerosCanaisOperadora=new ArrayList<OperadoraCanal>();

        // Indexes the numbering by guide channel id so each channel finds its operator number with
        // one lookup; when an id repeats, the last entry wins.
        HashMap<String, OperadoraCanal> mapOperadoraCanal = new HashMap<>();
        for(OperadoraCanal operadoraCaanl:numerosCanaisOperadora){
            mapOperadoraCanal.put(operadoraCaanl.getIdCanalGuia(), operadoraCaanl);
        }

        // The saved selection comes from the app first; only when that set is empty are the codes
        // read from the database.
        HashSet<String> conjuntosCanaisEscolhidos  = mGuiaTvApp.getCanaisEscolhidos();
        if(conjuntosCanaisEscolhidos.isEmpty()){
            HashMap<String,String> mapaCanaisEscolhidos = mDbHelper.fetchCanaisEscolhidos();
            conjuntosCanaisEscolhidos.addAll(mapaCanaisEscolhidos.keySet());
        }

        listaCanais = new ArrayList<Canal>();
        listaCanaisEscolhidos = new ArrayList<Canal>();
        mapaTipoCanaisToCanais = new HashMap<String, ArrayList<Canal>>();
        mapaTipoCanaisToCanais.put("Todos", new ArrayList<Canal>());
        mapaTipoCanaisToCanais.put("Canais HD", new ArrayList<Canal>());
        listaTiposCanais = new ArrayList<String>();

        HashSet<String> codigoEscolhidos = new HashSet<String>();

        HashMap<String, String> mapCustoms = GuiaTvApp.getCustomNumber();

        // Null or empty rows are skipped, as are rows that Canal.getCanalFromArrayStr does not
        // turn into a channel.
        for(String[] c : linhasDados){
            if(c == null || c.length<=0)
                continue;

            Canal cn = Canal.getCanalFromArrayStr(c);
            if (cn == null)
                continue;

            if(mapCustoms.containsKey(cn.getCodigo())){
                cn.setNumero_custom(mapCustoms.get(cn.getCodigo()));
            }
            
             if(mapOperadoraCanal.containsKey(cn.getCodigo())){
                 cn.setNumero_operadora_escolhida(mapOperadoraCanal.get(cn.getCodigo()).getN());
             }
             cn.setOperadora(mOperadora);
            listaCanais.add(cn);
            mapaCanais.put(cn.getCodigo(),cn);
            mapaCanaisNomeToCodigo.put(cn.getNome(), cn.getCodigo());
            // A channel is chosen when its code is in the saved set or, only when nothing is saved
            // anywhere, when it is marked as suggested. On a first run with an empty app set and
            // an empty database, exactly the suggested channels end up chosen.
            if(conjuntosCanaisEscolhidos.contains(cn.getCodigo()) ||
                    (conjuntosCanaisEscolhidos.size()==0 && cn.isSugerido()))
            {
                cn.setEscolhido(1);
                listaCanaisEscolhidos.add(cn);
                codigoEscolhidos.add(cn.getCodigo());
            }

            String tipo = cn.getTipo();
            if (!mapaTipoCanaisToCanais.containsKey(tipo))
            {
                mapaTipoCanaisToCanais.put(tipo,new ArrayList<Canal>());
                listaTiposCanais.add(tipo);
            }

            mapaTipoCanaisToCanais.get(tipo).add(cn);
            mapaTipoCanaisToCanais.get("Todos").add(cn);
            if (cn.isEhHD())
                mapaTipoCanaisToCanais.get("Canais HD").add(cn);

            // Indexes the channel under each uppercased, space-separated word of its name, so
            // "Sport Tv 2" is listed under "SPORT", "TV" and "2".
            String[] tokensCanal = cn.getNome().toUpperCase().split(" ");
            for (int t=0;t<tokensCanal.length;t++)
            {
                String tci = tokensCanal[t];
                if( !mapaIndiceBuscaCanais.containsKey(tci))
                {
                    mapaIndiceBuscaCanais.put(tci, new ArrayList<Canal>());
                }
                mapaIndiceBuscaCanais.get(tci).add(cn);
            }
        }

        Collections.sort(listaTiposCanais);
        listaTiposCanais.add(0,"Canais HD");
        listaTiposCanais.add(0,"Todos");

        // The suggested defaults are saved only when there was no saved selection, so an existing
        // choice is not overwritten here.
        if(conjuntosCanaisEscolhidos.isEmpty())
            mGuiaTvApp.setCanaisEscolhidos(codigoEscolhidos);

        return true;
    }

    /**
     * Keeps the input order of the channels.
     */
    private static ArrayList<Canal> getSelectedChannels(ArrayList<Canal> canais) {
        ArrayList<Canal> escolhidos = new ArrayList<Canal>();
        for (Canal c: canais)
        {
            if (c.getEscolhido()>0)
                escolhidos.add(c);
        }
        return escolhidos;
    }

    /**
     * Tokens are matched exactly, case included, and the index holds uppercase words, so "espn"
     * finds nothing while "ESPN" does. A channel matching several tokens appears once, and the
     * result order follows the HashSet, not the channel list.
     */
    public static  ArrayList<Canal> searchCanaisByPartialName(String pname)
    {
        String[] tokens = pname.split(" ");
        HashSet<Canal> ret = new HashSet<Canal>();
        for(int i=0;i < tokens.length; i++)
        {
            String k = tokens[i];
            if(mapaIndiceBuscaCanais.containsKey(k))
            {
                ret.addAll(mapaIndiceBuscaCanais.get(k));
            }
        }

        return  new ArrayList<Canal>(ret);
    }

    /**
     * Goes through getCanais(false), so it may load the channels and only looks at chosen ones.
     */
    public static ArrayList<Canal> getSelectedChannelByCategory(String category){
        ArrayList<Canal> escolhidos = new ArrayList<Canal>();
        ArrayList<Canal> canais = getCanais(false);
        for(int i=0; i< canais.size(); i++) {
            Canal c = canais.get(i);
            if(c.isFromCategory(category))
                escolhidos.add(c);
        }

        return escolhidos;
    }

    /**
     * Rebuilds the chosen list from each channel's flag, stores the chosen codes in the app and
     * calls GuiaTvApp.saveCanaisCustom; the in-memory list is swapped in last.
     */
    public static void updateCanais(){
        ArrayList<Canal> listaCanaisEscolhidosTemp = new ArrayList<Canal>();
        HashSet<String> setCanaisEscolhidos = new HashSet<String>();
        for(int i=0; i< listaCanais.size(); i++){
            Canal canal = listaCanais.get(i);
            if(canal.getEscolhido()>0){
                listaCanaisEscolhidosTemp.add(canal);
                setCanaisEscolhidos.add(canal.getCodigo());
            }
        }

        mGuiaTvApp.setCanaisEscolhidos(setCanaisEscolhidos);
        GuiaTvApp.saveCanaisCustom();
        listaCanaisEscolhidos = listaCanaisEscolhidosTemp;
    }

    /**
     * The date is followed directly by the channel code with no separator, e.g. data "D1" and
     * canal "C7" give "D1C7".
     */
    private static String getKeyProgramacao(String data, String canal){
        return data+canal;
    }

    public static boolean isProgramacaoAvailable(String canal, String data)
    {
        String key = getKeyProgramacao(data, canal);
        return mapaProgramacao.containsKey(key);
    }

    /**
     * The key is never null, since string concatenation turns null parts into "null"; null lists
     * are skipped because the concurrent map rejects null values.
     */
    public static void addProgramacaoToCache(String canal, String data,  ArrayList<Programa> programacao){
        String key = getKeyProgramacao(data, canal);
        if(key!=null && programacao!=null)
            mapaProgramacao.put(key, programacao);
    }

    /**
     * A cache hit without forceUpdate returns a copy of the cached list. With forceLocal nothing
     * is fetched: the result is a copy of the cache or an empty list, even when forceUpdate is
     * set. Otherwise ProgramacaoUtil fetches the schedule and that same list object is cached and
     * returned, so callers must not change it.
     */
    public static ArrayList<Programa> getProgramacao(String canal, String data, boolean forceUpdate, boolean forceLocal, boolean isForWidget ) {
        String key = getKeyProgramacao(data, canal);
        ArrayList<Programa> returnList = new ArrayList<Programa>();

        if(mapaProgramacao.containsKey(key) && !forceUpdate) {
            returnList.addAll(mapaProgramacao.get(key));
        }else {
            if(forceLocal) {
                if (mapaProgramacao.containsKey(key)) {
                    returnList.addAll(mapaProgramacao.get(key));
                }
                return returnList;
            }else {
                ProgramacaoUtil pu = new ProgramacaoUtil();
                returnList = pu.getProgramacao(canal, data, mDbHelper, forceUpdate, isForWidget );
                addProgramacaoToCache(canal, data, returnList);
            }
        }

        return returnList;
    }

    /**
     * Returns a new list of the channel's dates in sorted order, or an empty list for an unknown
     * channel.
     */
    public static ArrayList<String> getDatasDisponiveisPorCanal(String canal)
    {
        SortedSet<String> set = mapaCanalDatasDisponiveis.get(canal);
        ArrayList<String> ret = new ArrayList<String>();
        if(set!=null) {
            ret.addAll(set);
        }

        return ret;
    }

    /**
     * Loads the channels on the first call and returns the live list, which callers must not
     * change.
     */
    public static ArrayList<String> getTiposCanais() {
        if ( listaTiposCanais.size() == 0 )
            loadChannels();

        return listaTiposCanais;
    }

    /**
     * The hour is rounded down by keeping its first three characters and appending "00", which
     * expects "HH:mm": canal "C7", data "D1", hora "14:37" and 3 give "C7|D1|14:00|3". A hora
     * shorter than three characters throws.
     */
    private static String getWhatsNowKey(String canal, String data, String hora, int numHorasPorTela)
    {
        return String.format("%s|%s|%s|%d", canal, data, hora.substring(0,3)+"00", numHorasPorTela);
    }

    /**
     * An entry with fewer programs than GuiaTvApp.getNumProgramasAgora() counts as a miss and null
     * is returned, so the caller builds it again.
     */
    public static WhatsNow getWhatsNowFromCache(String canal, String data, String hora, int numHorasPorTela){
        String key = getWhatsNowKey(canal, data, hora, numHorasPorTela);
        return mapaWhatsNow.containsKey(key) && mapaWhatsNow.get(key).getProgramacao().size()>= GuiaTvApp.getNumProgramasAgora()?mapaWhatsNow.get(key):null;
    }

    public static void clearWhatsnowCache(){
        mapaWhatsNow.clear();
    }

    /**
     * Uses getProgramacao without forcing, so a cached schedule is reused; the copy gives the
     * builder a list of its own. Only non-null results are cached, keyed with numHours in the
     * screen-size slot.
     */
    public static WhatsNow getWhatsNow(String canal, String data, String hora, boolean isForTablet, int numHours, boolean isForWidget) {
        WhatsNow wn = null;
        ArrayList<Programa> listaProgramas = new ArrayList<Programa>();
        ArrayList<Programa> programacao = getProgramacao(canal, data, false, false, isForWidget);
        if (programacao == null)
            return  null;

        listaProgramas.addAll(programacao);
        if (isForTablet)
            wn = WhatsNowTablet.getWhatsNowFromProgramacao(canal, data, hora, listaProgramas, numHours);
        else
            wn = WhatsNow.getWhatsNowFromProgramacao(canal, data, hora, listaProgramas, numHours);

        if(wn!=null){
            String key = getWhatsNowKey(canal, data, hora, numHours);
            mapaWhatsNow.put(key, wn);
        }

        return wn;
    }

    public static ArrayList<Programa> getWhatsGood(String data, boolean forceUpdate, boolean filtered, String tipoWhatsGood){

        // The key is the date followed directly by the highlight type.
        String key = data + tipoWhatsGood;
        ArrayList<Programa> ret = new ArrayList<Programa>();
        // Only a fresh load on the else branch fills in missing categories. Both branches rebuild
        // the category maps from the programs returned.
        if( mapaDataToDestaques.containsKey(key) && !forceUpdate){
            ArrayList<Programa> programas = mapaDataToDestaques.get(key);
            if(filtered){
                ret.addAll(getProgramasFiltered(programas));
            }else{
                ret.addAll(programas);
            }
            populateMapaTipoProgramasForWhatsGood(ret, tipoWhatsGood);
        }else{
            String parametros = String.format("?data=%s&categoria=%s&%s", data, tipoWhatsGood,GuiaTvApp.getExtraParameters());
            long startTime = System.currentTimeMillis();
            ArrayList<Programa> listaProgramas = new ArrayList<Programa>();
            try {
                long stopTime = System.currentTimeMillis();
                long elapsedTime = stopTime - startTime;
                String tempo = String.format("tempo exec download: %d", elapsedTime);
                Log.i("getwhatsgood performance", tempo);

                // Without forceUpdate the database copy is tried first; an empty string or "[]"
                // counts as a miss and leads to the network call, whose non-empty body is written
                // back to the database. With forceUpdate the database is skipped.
                String programaJson = "";
                if(!forceUpdate){
                    programaJson = mDbHelper.getDestaquesStrFromDB(data,tipoWhatsGood);
                }

                if(programaJson.equals("") || programaJson.equals("[]")) {
                    String url = "http://backend.example/querywhatsgood" + parametros;
                    NetworkUtils nu = new NetworkUtils();
                    programaJson = nu.getStrFromUrl(url);

                    if(!programaJson.equals("")){
                        mDbHelper.insertDestaqueOnCache(data, tipoWhatsGood, programaJson);
                    }

                }

                listaProgramas = GsonUtils.getProgramasFromJsonString(programaJson);

                elapsedTime = System.currentTimeMillis() - startTime;
                tempo = String.format("tempo exec final: %d", elapsedTime);
                Log.i("getwhatsgood performance", tempo);
            }catch (Exception e){
                Log.e("getWhatsGood", Utils.getExceptionMessage(e));
            }

            // A failed download or parse leaves null or an empty list; it becomes empty so the
            // steps below still run, and since empty lists are not cached the next call tries
            // again.
            if(listaProgramas==null){
                listaProgramas = new ArrayList<Programa>();
            }

            if(listaProgramas.size()>0){
                mapaDataToDestaques.put(key, listaProgramas);
            }

            if(filtered){
                ret.addAll(getProgramasFiltered(listaProgramas));
            }else{
                ret.addAll(listaProgramas);
            }

            // Programs without a category get the highlight type as their category, e.g. "filme";
            // existing categories are kept.
            for(Programa programa:ret){
                if(programa.getCategoria() == null){
                    programa.setCategoria(tipoWhatsGood);
                }
            }

            populateMapaTipoProgramasForWhatsGood(ret, tipoWhatsGood);

        }

        return  ret;
    }

    /**
     * Only "filme", "series" and "esporte" have stored maps; any other type gets a new empty map
     * on each call, so its categories are never kept and lookups on it find nothing.
     */
    private static HashMap<String, ArrayList<Programa>> getWhatsGoodMapBrCategory(String tipo){
        HashMap<String, ArrayList<Programa>> mapa;
        if ("filme".equals(tipo)) {
            mapa = mapaTipoProgramasForWhatsGoodFilme;
        } else if ("series".equals(tipo)) {
            mapa = mapaTipoProgramasForWhatsGoodSerie;
        } else if ("esporte".equals(tipo)){
            mapa = mapaTipoProgramasForWhatsGoodEsporte;
        }else{
            mapa = new HashMap<String, ArrayList<Programa>>();
        }
        return mapa;
    }

    /**
     * Returns null when the category is not present for that type.
     */
    public static ArrayList<Programa> getProgramasWhatsGood(String tipo, String categoria){
        HashMap<String, ArrayList<Programa>> mapa = getWhatsGoodMapBrCategory(tipo);
        return mapa.get(categoria);
    }

    /**
     * Returns the live key set of the stored map, which changes when getWhatsGood rebuilds it.
     */
    public static Set<String> getCategoriesWhatsGood(String tipo){
        HashMap<String, ArrayList<Programa>> mapa = getWhatsGoodMapBrCategory(tipo);
        return mapa.keySet();
    }


    private static void populateMapaTipoProgramasForWhatsGood(ArrayList<Programa> programas, String tipo){

        HashMap<String, ArrayList<Programa>> mapa = getWhatsGoodMapBrCategory(tipo);

        mapa.clear();
        mapa.put("Todos", new ArrayList<Programa>());

        for( Programa programa :programas){
            if(!mapa.containsKey(programa.getMaster_categoria())){
                mapa.put(programa.getMaster_categoria(), new ArrayList<Programa>());
            }
            mapa.get(programa.getMaster_categoria()).add(programa);
            mapa.get("Todos").add(programa);
        }

    }

    /**
     * A program passes when at least one of its horarios is on a chosen channel; the break stops
     * at the first match, so each program appears at most once and the input order is kept.
     */
    private static ArrayList<Programa> getProgramasFiltered( ArrayList<Programa> listaProgramas ){
        ArrayList<Programa> listaRetorno = new ArrayList<Programa>();
        HashSet<String> setCanaisEscolhidos = new HashSet<String>();
        for (Canal canal:listaCanaisEscolhidos){
            setCanaisEscolhidos.add(canal.getCodigo());
        }

        for(int i=0; i<listaProgramas.size(); i++){
            List<Horario> listaHorarios = listaProgramas.get(i).getHorarioList();
            for(int j=0; j<listaHorarios.size(); j++){
                String codigo = listaHorarios.get(j).getCanal(); //CODIGO DO CANAL
                if(setCanaisEscolhidos.contains(codigo)){
                    listaRetorno.add(listaProgramas.get(i));
                    break;
                }
            }
        }

        return listaRetorno;
    }




    /**
     * Uppercases the query, splits it on spaces, sorts the tokens and joins them with "||", so
     * word order does not matter: "tv sport" and "sport tv" both give "SPORT||TV".
     */
    private static String getSearchKey(String query){
        String[] tokens = query.toUpperCase().split(" ");
        Arrays.sort(tokens);
        String key = "";
        String separador = "";
        for (int i=0;i < tokens.length;i++ ){
            key += separador+tokens[i];
            separador = "||";
        }

        return key;
    }

    /**
     * Accents are removed before URI encoding, so accented and plain spellings give the same
     * encoded text.
     */
    private static String fixQuery(String queryOri){
        return Uri.encode(Utils.removeAccents(queryOri));
    }

    public static ArrayList<Programa> getSearchResult(String query, boolean forceUpdate, boolean filtered, boolean useQuotes){

        // The query is URL-encoded before getSearchKey runs, so spaces become "%20", the split
        // there yields one token and the key is just the uppercased encoded query, e.g. "jogo do"
        // becomes "JOGO%20DO". That key is the query sent to the server. The cache key adds
        // useQuotes, so quoted and unquoted searches are cached apart.
        String key = getSearchKey(fixQuery(query));
        String cacheKey = useQuotes ? key + "|usequotes" : key;
        ArrayList<Programa> ret = new ArrayList<Programa>();

        if( mapaSearchResult.containsKey(cacheKey) && !forceUpdate){
            ArrayList<Programa> programas = mapaSearchResult.get(cacheKey);
            if(filtered){
                ret.addAll(getProgramasFiltered(programas));
            }else{
                ret.addAll(programas);
            }
        }else{
            // With useQuotes the server also gets usequotes=1.
            String parametros = String.format("?query=%s", key);
            if (useQuotes){
                parametros += "&usequotes=1";
            }
            long startTime = System.currentTimeMillis();
            ArrayList<Programa> listaProgramas = new ArrayList<Programa>();
            try {
                long stopTime = System.currentTimeMillis();
                long elapsedTime = stopTime - startTime;
                String tempo = String.format("tempo exec download: %d", elapsedTime);
                Log.i("getseachresult performance", tempo);

                // The server's extra parameters are appended after the query with "&".
                String url = String.format("%s%s&%s", "http://backend.example/searchprogramaV4", parametros,GuiaTvApp.getExtraParameters());
                NetworkUtils nu = new NetworkUtils();
                listaProgramas = GsonUtils.getProgramasFromJsonString(nu.getStrFromUrl(url));

                elapsedTime = System.currentTimeMillis() - startTime;
                tempo = String.format("tempo exec final: %d", elapsedTime);
                Log.i("getseachresult performance", tempo);
            }catch (Exception e){
                Log.e("getseachresult", Utils.getExceptionMessage(e));
            }

            if(listaProgramas==null){
                listaProgramas = new ArrayList<Programa>();
            }

            // Only non-empty results are cached, so an empty or failed search is requested again
            // on the next call.
            if(listaProgramas.size()>0){
                mapaSearchResult.put(cacheKey, listaProgramas);
            }

            if(filtered){
                ret.addAll(getProgramasFiltered(listaProgramas));
            }else{
                ret.addAll(listaProgramas);
            }
        }

        return  ret;
    }

    public static int getNumCanais() {
        return listaCanais.size();
    }

    /**
     * Returns the integer the server sends as plain text; when the download or Integer.parseInt
     * fails, -30 is returned.
     */
    public static int getGMTFromSite() {
        int res = -30;
        try {
            String url = String.format("%s?%s", "http://backend.example/gmtprogramacao",GuiaTvApp.getExtraParameters());
            NetworkUtils nu = new NetworkUtils();
            String dadosSite = nu.getStrFromUrl(url);
            res = Integer.parseInt(dadosSite);
        } catch (Exception e) {
            Log.e("PROGRAMACAO_REPOSITORY::getLinesFromUrl", Utils.getExceptionMessage(e));
        }
        return res;
    }

    /**
     * False for an unknown channel or a null date.
     */
    public static boolean isFromCache(String canal, String data){
        if(mapaCanalDatasFromCache.containsKey(canal)) {
            SortedSet<String> set = mapaCanalDatasFromCache.get(canal);
            if (set != null && data != null)
                return set.contains(data);
        }
        return false;
    }

    /**
     * Removes the date from the channel's cached set; an unknown channel is left alone.
     */
    private static void removeKeyFromCache(String canal, String data){
        if(mapaCanalDatasFromCache.containsKey(canal)) {
            SortedSet<String> set = mapaCanalDatasFromCache.get(canal);
            set.remove(data);
        }
    }

    /**
     * Deletes cached schedule and highlight rows in the database relative to yesterday's date
     * string. It returns true also when no database helper is set and nothing was deleted; an
     * OutOfMemoryError or any other exception gives false.
     */
    public static boolean cleanProgramacaoFromCache(){
        boolean ret = false;
        try {
            if(mDbHelper!=null){
                String dataIsoMinima = MyDateUtils.getDateOnlyStrFromDate(MyDateUtils.getOntem());
                mDbHelper.deleteCacheProgramacao(dataIsoMinima);
                mDbHelper.deleteCacheDestaque(dataIsoMinima);
            }
            ret = true;
        }catch(OutOfMemoryError oome){
        }catch(Exception e){
            Log.e("Guia_TV_BR", Utils.getExceptionMessage(e));
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * With force or a new name the program is stored, replacing any earlier one. Otherwise, for a
     * series or kids program already stored, a non-empty synopsis or episode is copied onto the
     * stored object, so the map keeps the first object with the latest details. programa must not
     * be null.
     */
    private static void addProgramaToMap(Programa programa, boolean force) {
        boolean toAdd = programa != null && (!mapaNomeToFilme.containsKey(programa.getNome()) || force);
        if (toAdd) {
            mapaNomeToFilme.put(programa.getNome(), programa);
        }else if((programa.isSerie() || programa.isInfantil())){
            Programa tprograma = mapaNomeToFilme.get(programa.getNome());
            if(!programa.getSinopse().equals("")){
                tprograma.setSinopse(programa.getSinopse());
            }
            if(!programa.getEpisodio().equals("")){
                tprograma.setEpisodio(programa.getEpisodio());
            }
        }
    }

    /**
     * Returns null when no program with that name was stored.
     */
    public static Programa getProgramaFromMap(String nome){
        Programa programa = null;
        if(mapaNomeToFilme.containsKey(nome)){
            programa = mapaNomeToFilme.get(nome);
        }
        return programa;
    }

    /**
     * Affects only channels loaded afterwards, since loadChannels copies the operator onto each
     * Canal.
     */
    public static void setOperadoraEscolhida(Operadora operadora){
        ProgramacaoRepository.mOperadora = operadora;
    }

    public static Operadora getOperadoraEscolhida(){
        return  mOperadora;
    }

    public static void setListOperadoras(ArrayList<Operadora> operadoras){
        ProgramacaoRepository.mListOperadora = operadoras;
    }

    public static ArrayList<Operadora> getListaOperadoras(){
        return ProgramacaoRepository.mListOperadora;
    }

    /**
     * The JSON is read by the next loadChannels call to set operator numbers.
     */
    public static void setCanaisFromOperadoraJsonFromCache(String canaisOperadora){
        mJsonNumeracaoCanais = canaisOperadora;
    }

    public static String getCanaisFromOperadoraJsonFromCache(){
        return mJsonNumeracaoCanais;
    }

    /**
     * Returns the live set, so changes by the caller change the favorites.
     */
    public static HashSet<String> getAllFavoritos(){
        return setFavoritos;
    }


    /**
     * Adds to the existing sets without clearing them. The map must hold the keys "f", "s", "w"
     * and "l", since addAll throws NullPointerException on a missing set.
     */
    public static void setAllFavoritos(HashMap<String, HashSet<String>> programData){
        setFavoritos.addAll(programData.get("f"));
        setSeen.addAll(programData.get("s"));
        setWatchlist.addAll(programData.get("w"));
        setLibrary.addAll(programData.get("l"));
    }

    /**
     * Changes only the in-memory set; nothing here writes it to the database.
     */
    public static void addFavorite(String key){
        setFavoritos.add(key);
    }

    public static void removeFavorito(String key){
        setFavoritos.remove(key);
    }
    public static boolean isFavorite(String key){
        return setFavoritos.contains(key);
    }

    public static boolean isSeen(String key){
        return setSeen.contains(key);
    }

    public static void addSeen(String key){
        setSeen.add(key);
    }

    public static void removeSeen(String key){
        setSeen.remove(key);
    }


    public static boolean isInWatchList(String key){
        return setWatchlist.contains(key);
    }

    public static void addWatchList(String key){
        setWatchlist.add(key);
    }

    public static void removeWatchList(String key){
        setWatchlist.remove(key);
    }



    public static boolean isInLibrary(String key){
        return setLibrary.contains(key);
    }

    public static void addLibrary(String key){
        setLibrary.add(key);
    }

    public static void removeLibrary(String key){
        setLibrary.remove(key);
    }

}
