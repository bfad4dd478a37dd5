package utils;

import containers.Programa;

import java.util.HashMap;

/**
 * Keeps programmes in memory keyed by getNome(); adding a second programme with the same name
 * replaces the first.
 */
public class ProgramaCache {
	
	private HashMap<String, Programa> mapaProgramaByName;
	
	public ProgramaCache(){
		mapaProgramaByName = new HashMap<String, Programa>();
	}
	
	public void addProgramaToCache(Programa programa){
		mapaProgramaByName.put(programa.getNome(), programa);
	}
	
	/**
	 * Returns null for a name that was never added.
	 */
	public Programa getPrograma(String nome){
		return mapaProgramaByName.get(nome);
	}

}
