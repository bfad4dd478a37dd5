/*
 * Flat search hit with one field per value.
 */
package containers;

/**
 * Search result of the second format, one field per value and no airings.
 */
public class SearchJSonDataV2 {

    private String nome;
    private String tipo;
    private String nome_original;
    private String rank;
    private String thumbUrl;
    private String categoria;
    private String idTmdb;
    private String ano;
    private String idImdb;
    private String tvdb_id;

    /**
     * Unlike tipo, nome_original and ano, this getter and the rank, thumbUrl, categoria and id
     * getters return null when the JSON lacks the value, so check them before parsing or loading.
     */
    public String getNome() {
        return nome;
    }

    public String getTipo() {
        return (tipo != null ? tipo : "");
    }

    public String getNome_original() {
        return (nome_original != null ? nome_original : "");
    }

    public String getRank() {
        return rank;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getIdTmdb() {
        return idTmdb;
    }

    public String getAno() {
        return (ano != null ? ano : "");
    }

    public String getIdImdb() {
        return idImdb;
    }

    public String getTvdb_id() {
        return tvdb_id;
    }
}
