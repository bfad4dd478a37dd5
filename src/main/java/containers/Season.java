/*
 * Holds one season's number, episodes, poster URL and parent id, and counts how many episodes are
 * seen.
 */
package containers;

import containers.entities.Episode;

import java.util.List;

public class Season {

	private int number;
	private List<Episode> episodios;
	private String posterUrl;
	private String tvdbIdPai;
	private int numSeenEpidoes;

	/**
	 * Gives the same text as getSeasonString, for example "Temporada 2" for number 2.
	 */
	public String getName() {
		return String.format("Temporada %d", number);
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public List<Episode> getEpisodios() {
		return episodios;
	}

	public void setEpisodios(List<Episode> episodios) {
		this.episodios = episodios;
	}

	public String getPoster() {
		return posterUrl;
	}

	public void setPoster(String poster) {
		this.posterUrl = poster;
	}

	public String getSeasonString() {

		return String.format("Temporada %d", getNumber());
	}

	public void setTvdbIdPai(String tvdbIdPai) {
		this.tvdbIdPai = tvdbIdPai;
	}

	public String getTvdbIdPai() {
		return tvdbIdPai;
	}

	public boolean hasEpisodesOnAir() {
		return true;
	}

	/**
	 * Recounts on every call and overwrites the field. It needs episodios to be set. With three
	 * episodes, two of them seen, the result is 2.
	 */
	public int getNumSeenEpidoes() {
		this.numSeenEpidoes = 0;
		for(Episode episode:this.getEpisodios()) {
			if (episode.isSeen()) this.numSeenEpidoes++;
		}
		return numSeenEpidoes;
	}

	public boolean hasPoster() {
		return (posterUrl != null && !posterUrl.isEmpty());
	}

}
