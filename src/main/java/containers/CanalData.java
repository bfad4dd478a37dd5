/*
 * The built-in channel list, kept as a static two-dimensional String array; getData hands it to
 * the code that turns each row into a channel. Every value, numbers included, is a String, so
 * readers must parse them. CanalDataExt's rows follow these.
 */
package containers;

/**
 * The built-in channel table. Each row has the 18 columns Canal.getCanalFromArrayStr reads:
 * codigo, chave, nome, tipo, imagem, Net, Sky, Alphaville, Claro, artigo, hd, GVT, Vivo, Oi,
 * sugerido, Vivo Cabo, RCA, representante. A number "0" means the provider does not carry the
 * channel.
 */
public class CanalData {

    /**
     * Every row has exactly 18 entries in the column order above, so adding a column means
     * changing every row here and in CanalDataExt together with the reader. The codes here run
     * from 101 to 112 and CanalDataExt's from 201 to 204, so the two tables share no code.
     */
    private static final String[][] DATA = {
        {"101", "canal_aberto_1", "Canal Aberto 1", "Abertos", "canal_aberto_1", "4", "504", "4", "4", "o", "0", "4", "4", "4", "1", "4", "4", "1"},
        {"102", "canal_aberto_2", "Canal Aberto 2", "Abertos", "canal_aberto_2", "7", "507", "7", "7", "o", "0", "7", "7", "7", "1", "7", "7", "0"},
        {"103", "canal_filmes_1", "Canal Filmes 1", "Filmes", "canal_filmes_1", "40", "340", "30", "60", "o", "0", "140", "240", "30", "1", "40", "30", "0"},
        {"104", "canal_filmes_2", "Canal Filmes 2", "Filmes", "canal_filmes_2", "41", "341", "0", "61", "o", "1", "141", "241", "0", "0", "41", "0", "0"},
        {"105", "canal_series_1", "Canal S\u00e9ries 1", "S\u00e9ries", "canal_series_1", "50", "350", "32", "70", "o", "0", "150", "250", "32", "1", "50", "32", "0"},
        {"106", "canal_series_2", "Canal S\u00e9ries 2", "S\u00e9ries", "canal_series_2", "51", "351", "0", "71", "o", "1", "151", "0", "33", "0", "51", "0", "0"},
        {"107", "canal_esportes_1", "Canal Esportes 1", "Esportes", "canal_esportes_1", "60", "360", "34", "80", "o", "0", "160", "260", "34", "1", "60", "34", "0"},
        {"108", "canal_esportes_2", "Canal Esportes 2", "Esportes", "canal_esportes_2", "61", "361", "0", "81", "o", "1", "0", "261", "35", "0", "61", "0", "0"},
        {"109", "canal_noticias_1", "Canal Not\u00edcias 1", "Not\u00edcias", "canal_noticias_1", "70", "370", "36", "90", "o", "0", "170", "270", "36", "1", "70", "36", "0"},
        {"110", "canal_infantil_1", "Canal Infantil 1", "Infantil", "canal_infantil_1", "80", "380", "38", "100", "o", "0", "180", "280", "38", "1", "80", "38", "0"},
        {"111", "canal_infantil_2", "Canal Infantil 2", "Infantil", "canal_infantil_2", "81", "381", "0", "101", "o", "0", "181", "0", "39", "0", "0", "0", "0"},
        {"112", "canal_documentarios_1", "Canal Document\u00e1rios 1", "Document\u00e1rios", "canal_documentarios_1", "90", "390", "40", "110", "o", "0", "190", "290", "40", "0", "90", "40", "0"},
    };

    /**
     * Returns the same array on every call, not a copy, so a caller that writes into it changes
     * the table for every later caller.
     */
    public String[][] getData() {
        return DATA;
    }
}
