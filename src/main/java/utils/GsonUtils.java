/*
 * Turns the server's JSON strings into container objects through Gson. All parsing goes through
 * fromJson, which returns null for blank or unparsable input. getSeasons then gives each season
 * and episode the series id, sorts the episodes and keys seasons by number in a SparseArray.
 * getTweetsFromJson maps private classes that mirror the search answer into Tweet objects.
 */
package utils;

import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import containers.Horario;
import containers.Operadora;
import containers.OperadoraCanal;
import containers.Programa;
import containers.Season;
import containers.Tweet;
import containers.entities.Episode;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Gson parsing of the server's JSON arrays. Every method returns null on empty or invalid input
 * instead of throwing, since callers only null-check the result.
 */
public class GsonUtils {

    /**
     * The cast to T is unchecked, so the Type passed must match the type the caller assigns the
     * result to.
     */
    private static <T> T fromJson(String json, Type type) {
        // Whitespace-only input counts as empty, so "  " gives null without calling Gson.
        if (json == null || json.trim().isEmpty())
            return null;
        try {
            // A new Gson on each call means no state is shared between parses.
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            Log.e("GsonUtils.fromJson", Utils.getExceptionMessage(e));
            return null;
        }
    }

    /**
     * An array of Programa. Each keeps the horarios list or horariosStr the JSON carries.
     */
    public static ArrayList<Programa> getProgramasFromJsonString(String json) {
        // The anonymous TypeToken subclass captures the generic list type, which Gson needs to
        // build elements of the right class.
        Type pType = new TypeToken<ArrayList<Programa>>() {}.getType();
        return fromJson(json, pType);
    }

    public static List<Horario> getHorariosFromJson(String json) {
        Type hType = new TypeToken<ArrayList<Horario>>() {}.getType();
        return fromJson(json, hType);
    }

    public static ArrayList<Operadora> getOperadoraFromJson(String json) {
        Type oType = new TypeToken<ArrayList<Operadora>>() {}.getType();
        return fromJson(json, oType);
    }

    /**
     * Format [{"n":numero,"id":codigoCanal}].
     */
    public static ArrayList<OperadoraCanal> getOperadoraCanalFromJson(String json) {
        Type ocType = new TypeToken<ArrayList<OperadoraCanal>>() {}.getType();
        return fromJson(json, ocType);
    }

    /**
     * An array of Season, each with its episodios. The result is keyed by season number; every
     * season and episode gets the series id, and episodes are ordered so index = episode - 1.
     */
    public static SparseArray<Season> getSeasons(String tvdbId, String json) {
        Type sType = new TypeToken<ArrayList<Season>>() {}.getType();
        ArrayList<Season> lista = fromJson(json, sType);
        if (lista == null)
            return null;

        SparseArray<Season> seasons = new SparseArray<Season>();
        for (Season season : lista) {
            // Null entries, such as a JSON null in the array, are skipped rather than stored.
            if (season == null)
                continue;
            season.setTvdbIdPai(tvdbId);
            List<Episode> episodios = season.getEpisodios();
            if (episodios == null) {
                // A season without episodios gets an empty list, so every returned season has a
                // non-null list.
                episodios = new ArrayList<Episode>();
                season.setEpisodios(episodios);
            }
            for (Episode episode : episodios) {
                episode.setTvdb_id_pai(tvdbId);
            }
            Collections.sort(episodios, new Comparator<Episode>() {
                @Override
                public int compare(Episode lhs, Episode rhs) {
                    // Ascending by episode number; for example, episodes 3, 1, 2 become 1, 2, 3,
                    // so episode 2 sits at index 1.
                    return lhs.getEpisode() - rhs.getEpisode();
                }
            });
            // A later season with the same number replaces an earlier one in the array.
            seasons.put(season.getNumber(), season);
        }
        return seasons;
    }

    /**
     * The statuses of a Twitter search answer.
     */
    public static ArrayList<Tweet> getTweetsFromJson(String json) {
        Busca busca = fromJson(json, Busca.class);
        if (busca == null || busca.statuses == null)
            return null;
        ArrayList<Tweet> ret = new ArrayList<Tweet>();
        for (Postagem status : busca.statuses) {
            // A status without a user gets an empty Usuario, so its name, screen name and image
            // come through as null instead of throwing.
            Usuario user = status.user != null ? status.user : new Usuario();
            ret.add(new Tweet(user.name, user.screen_name, status.created_at, status.text, user.profile_image_url));
        }
        return ret;
    }

    /**
     * Gson fills these fields by matching their names against the JSON keys, so the snake_case
     * field names must stay as they are.
     */
    private static class Busca {
        List<Postagem> statuses;
    }

    private static class Postagem {
        String created_at;
        String text;
        Usuario user;
    }

    private static class Usuario {
        String name;
        String screen_name;
        String profile_image_url;
    }
}
