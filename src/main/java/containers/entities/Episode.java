/*
 * Holds one TV episode's data and builds the schema and SQL text for the EpisodiosVistos table of
 * watched episodes. Season and episode numbers become keys such as T03E07 through
 * SEASON_EPISODE_STR, the form stored in season_episode_key. setSeen is the only setter with a
 * side effect: it also adds or removes the episode in SeasonsRepository, keyed by tvdb_id_pai,
 * season and episode, so those should be set before it is called.
 */
package containers.entities;

import containers.Horario;

import java.util.ArrayList;

import utils.SeasonsRepository;

public class Episode {
	/**
	 * %02d pads to at least two digits, so season 3, episode 7 gives T03E07, while season 123
	 * gives T123E07 because the width is a minimum, not a cap.
	 */
	public static final String SEASON_EPISODE_STR = "T%02dE%02d";

	private String descricao;
	private String tvdb_id_pai;
	private String description_en;
	private int episode;
	private String first_aired;
	private String screen;
	private String title;
	private String tvdb_id;
	private int season;
	private boolean seen;
	private ArrayList<Horario> horarios;
	
	public String getDescription_en() {
		return description_en;
	}
	public void setDescription_en(String description_en) {
		this.description_en = description_en;
	}
	/**
	 * @return a descrição, ou description_en quando a descrição está vazia.
	 */
	public String getDescricao() {
		if(descricao != null && !descricao.isEmpty())
			return descricao;

		return description_en;

	}
	/**
	 * Writes descricao, not description_en, so it sets the first choice of getDescricao.
	 */
	public void setDescription(String description) {
		this.descricao = description;
	}
	
	public int getEpisode() {
		return episode;
	}
	public void setEpisode(int episode) {
		this.episode = episode;
	}
	public String getFirst_aired() {
		return first_aired;
	}
	public void setFirst_aired(String first_aired) {
		this.first_aired = first_aired;
	}
	
	public String getScreen() {
		return screen;
	}
	public void setScreen(String screen) {
		this.screen = screen;
	}

	public boolean hasScreen() {
		return (screen != null && !screen.isEmpty());
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTvdb_id() {
		return tvdb_id;
	}

	public void setTvdb_id(String tvdb_id) {
		this.tvdb_id = tvdb_id;
	}

	public String getGuiSimple() {
		return String.format(SEASON_EPISODE_STR, this.getSeason(), this.getEpisode());
	}
	public int getSeason() {
		return season;
	}
	public void setSeason(int season) {
		this.season = season;
	}
	public boolean isSeen() {
		return seen;
	}
	public void setSeen(boolean seen) {
		this.seen = seen;
		
		// The repository call reads tvdb_id_pai and season as they stand now. The field is
		// assigned first, so isSeen already returns the new value even if the call throws.
		if(seen){
			SeasonsRepository.addSeasonEpisodeSeen(this.tvdb_id_pai, this.season, this.getEpisode());
		}else{
			SeasonsRepository.removeSeasonEpisodeSeen(this.tvdb_id_pai, this.season, this.getEpisode());
		}
	}
	
	public ArrayList<Horario> getHorarios() {
		// Created lazily and kept, so a caller can add to the returned list. After
		// setHorarios(null), the next call starts a new empty list.
		if(horarios == null)
			horarios = new ArrayList<Horario>();
		return horarios;
	}

	public void setHorarios(ArrayList<Horario> horarios) {
		this.horarios = horarios;
	}

	public static String getSeasonEpisodeKey(int season, int episode){
		return String.format(Episode.SEASON_EPISODE_STR, season, episode);
	}
	
	public static String EPISODE_ID = "_id";
	public static String SEASON = "season";
	public static String EPISODE = "episode";
	public static String SEASON_EPISODE_KEY = "season_episode_key";
	public static String LASTUPDATE = "lastupdate";
	public static String ID_TVDB = "id_tvdb";

	public static String EPISODES_SEEN_TABLE = "EpisodiosVistos";
	/**
	 * Static fields initialise in text order, so the names used here must stay declared above this
	 * line, or the format would see null. Season and episode default to -1.
	 */
	public static String DATABASE_CREATE_EPISODIOS_VISTOS_TBL = String.format("CREATE TABLE %s (%s INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, %s INTEGER DEFAULT -1, %s INTEGER DEFAULT -1, %s text not null, %s text null, %s text not null); ", 
			EPISODES_SEEN_TABLE, EPISODE_ID, SEASON, EPISODE, LASTUPDATE, SEASON_EPISODE_KEY, ID_TVDB);
	
	public static String getProgramaSelect(String tvdb_id){
		// With tvdb_id 81189 this yields Select season, episode from EpisodiosVistos where id_tvdb
		// = "81189". A null id is formatted as the text null.
		return String.format("Select %s, %s from %s where %s = \"%s\"", SEASON, EPISODE, EPISODES_SEEN_TABLE, ID_TVDB, escapeLiteral(tvdb_id));
	}
	
	public static String getProgramaWhere(String tvdb_id){
		return String.format("%s = \"%s\"", ID_TVDB, escapeLiteral(tvdb_id));
	}
	
	public static String getWhereWithProgramaAndSeason(String tvdb_id, String season){
		return String.format("%s = \"%s\" and %s = \"%s\"", ID_TVDB, escapeLiteral(tvdb_id), SEASON, escapeLiteral(season));
	}

	private static String escapeLiteral(String value){
		// Doubles each double quote, so a"b becomes a""b. Null passes through unchanged.
		return value == null ? null : value.replace("\"", "\"\"");
	}
	public String getTvdb_id_pai() {
		return tvdb_id_pai;
	}
	public void setTvdb_id_pai(String tvdb_id_pai) {
		this.tvdb_id_pai = tvdb_id_pai;
	}


}
