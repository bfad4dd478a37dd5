/*
 * One cast member, filled by JSON binding, whose getters return "" for any missing value so views
 * can show them without null checks.
 */
package containers;

/**
 * A cast member of a Programa (Programa.cast), read from JSON {nome, character, image}.
 */
public class Person {

    private String nome;
    private String character;
    private String image;

    public String getNome() {
        return (nome != null ? nome : "");
    }

    public String getCharacter() {
        return (character != null ? character : "");
    }

    /**
     * "" when the person has no photo.
     */
    public String getImage() {
        return (image != null ? image : "");
    }
}
