/*
 * Four more channel rows in CanalData's 18-column layout, returned as the same static array on
 * every call.
 */
package containers;

/**
 * Additional built-in channels, appended after CanalData's rows. Same 18 columns and meaning as
 * CanalData.
 */
public class CanalDataExt {

    /**
     * Example: in the canal_filmes_3_hd row, the Sky, Alphaville and GVT columns hold "0", so
     * those providers do not carry that channel.
     */
    private static final String[][] DATA = {
        {"201", "canal_filmes_3_hd", "Canal Filmes 3 HD", "Filmes", "canal_filmes_3_hd", "540", "0", "0", "560", "o", "1", "0", "540", "0", "0", "540", "0", "0"},
        {"202", "canal_esportes_3_hd", "Canal Esportes 3 HD", "Esportes", "canal_esportes_3_hd", "560", "460", "0", "580", "o", "1", "260", "560", "0", "0", "560", "0", "0"},
        {"203", "canal_variedades_1", "Canal Variedades 1", "Variedades", "canal_variedades_1", "20", "320", "20", "20", "o", "0", "120", "220", "20", "1", "20", "20", "0"},
        {"204", "canal_noticias_2", "Canal Not\u00edcias 2", "Not\u00edcias", "canal_noticias_2", "71", "371", "37", "91", "o", "0", "171", "0", "37", "0", "71", "0", "0"},
    };

    public String[][] getData() {
        return DATA;
    }
}
