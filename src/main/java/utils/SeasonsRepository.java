/*
 * Process-wide static store for TV series data, keyed by a tvdb id string. For each series it
 * keeps the episodes seen, grouped by season number, and a list of its seasons. Seen data must
 * first be registered with setSeasonSeen; add and remove then change that same SparseArray in
 * place, so the caller's array sees the changes.
 */
package utils;

import android.util.SparseArray;

import containers.Season;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class SeasonsRepository {

    private static SparseArray<HashSet<Integer>> seasonSeen;
    private static HashMap<String, SparseArray<HashSet<Integer>>> mapTvdbIdToSeasonSeen = new HashMap<>();
    private static HashMap<String, ArrayList<Season>> mapaSeasons = new HashMap<>();

    public static SparseArray<HashSet<Integer>> getSeasonSeen(String tvdbId) {
        return mapTvdbIdToSeasonSeen.get(tvdbId);
    }

    /**
     * When the series or season is unknown, the result is a new empty set that is not stored, so
     * adding to it does not record anything.
     */
    public static HashSet<Integer> getSeasonSeen(String tvdbId, int season) {

        SparseArray<HashSet<Integer>> hashSetSparseArray = mapTvdbIdToSeasonSeen.get(tvdbId);
        if(hashSetSparseArray != null && hashSetSparseArray.indexOfKey(season) >= 0){
               return mapTvdbIdToSeasonSeen.get(tvdbId).get(season);
        }
        else{
            return new HashSet<>();
        }
    }

    /**
     * Ignored for a tvdb id never passed to setSeasonSeen. For a known id, the season's set is
     * created the first time it is needed.
     */
    public static void addSeasonEpisodeSeen(String tvdbId, int season, int episode) {
        if (mapTvdbIdToSeasonSeen.containsKey(tvdbId)) {
            SparseArray<HashSet<Integer>> hashSetSparseArray = mapTvdbIdToSeasonSeen.get(tvdbId);
            HashSet<Integer> episodes = hashSetSparseArray.get(season);
            if (episodes == null) {
                episodes = new HashSet<Integer>();
                hashSetSparseArray.put(season, episodes);
            }
            episodes.add(episode);
        }
    }

    public static void removeSeasonEpisodeSeen(String tvdbId, int season, int episode){
        if(mapTvdbIdToSeasonSeen.containsKey(tvdbId)){
            SparseArray<HashSet<Integer>> hashSetSparseArray = mapTvdbIdToSeasonSeen.get(tvdbId);
            HashSet<Integer> episodes = hashSetSparseArray.get(season);
            if(episodes != null){
                // episode is boxed to Integer, so this removes the episode number as a value
                // rather than by position.
                episodes.remove(episode);
            }
        }
    }

    public static void setSeasonSeen(String tvdbId, SparseArray<HashSet<Integer>> seasonSeen) {
        mapTvdbIdToSeasonSeen.put(tvdbId, seasonSeen);
    }

    /**
     * Copies the values into a list in the SparseArray's ascending key order, replacing any
     * earlier list for the id.
     */
    public static void setSeasonsData(String tvdb_id, SparseArray<Season> seasons) {

        ArrayList<Season> temp = new ArrayList<>();
        for (int i = 0; i < seasons.size(); i++) {
            temp.add(seasons.valueAt(i));
        }
        mapaSeasons.put(tvdb_id, temp);
    }

    public static ArrayList<Season> getSeasonsData(String tvdb_id) {

        return mapaSeasons.get(tvdb_id);
    }

}
