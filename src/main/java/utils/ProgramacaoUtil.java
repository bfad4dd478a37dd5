/*
 * Loads a channel's schedule for one date, first from the local database cache and, when forced or
 * nothing is cached, from the remote JSON service. The raw JSON goes back into the cache only when
 * it parsed into a non-null list.
 */
package utils;

import containers.Programa;

import valviro.com.GuiaTvApp;

import java.util.ArrayList;

public class ProgramacaoUtil {
	
	public ArrayList<Programa> getProgramacao (String canal, String data, DbAdapter dbHelper, boolean forceUpdate, boolean isForWidget){
		ArrayList<Programa> retProgramacao = getProgramacaoFromDB(canal, data, dbHelper);
    	
    	if(forceUpdate || retProgramacao == null){
    		// Asks for the requested day plus the days before and after (amanha=1, ontem=1), then
    		// adds GuiaTvApp's extra parameters. The widget flag is appended directly after them.
    		String parametros = String.format("?canal=%s&data=%s&amanha=1&ontem=1&%s",canal,data,GuiaTvApp.getExtraParameters());
    		if(isForWidget)
    			parametros += "forWidget=1";
    		NetworkUtils nu = new NetworkUtils();
    		String conteudoSite = nu.getStrFromUrl("http://app.tvlistings.example/queryprogramacaojson"+parametros);
    		retProgramacao = GsonUtils.getProgramasFromJsonString(conteudoSite);
    		if(retProgramacao != null)
    			dbHelper.insertProgramacaoOnCache(canal,data,conteudoSite);
    	}
    	return retProgramacao;
	}
	
		
	/**
	 * An empty cached string means no entry and gives null, which tells getProgramacao to fetch
	 * from the network.
	 */
	private ArrayList<Programa> getProgramacaoFromDB (String canal, String data, DbAdapter dbHelper){
		String conteudoDBProgramacao = dbHelper.getProgramacaoStrFromDB(canal, data);
    	return !conteudoDBProgramacao.equals("") ? GsonUtils.getProgramasFromJsonString(conteudoDBProgramacao) : null;
	}

}
