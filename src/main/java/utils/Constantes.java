/*
 * Parallel arrays of category keys and display labels. Index i in one matches index i in the
 * other, so both must change together.
 */
package utils;

/**
 * Program categories of the category screen. categoriasProgramacao holds the keys sent to the
 * server as categoria=; categoriasProgramacaoGui holds their labels in the same order.
 */
public class Constantes {

    public static final String[] categoriasProgramacao = {
            "filme", "series", "esporte", "infantil", "documentario", "noticias"
    };

    public static final String[] categoriasProgramacaoGui = {
            "Filmes", "S\u00e9ries", "Esportes", "Infantil", "Document\u00e1rios", "Not\u00edcias"
    };
}
