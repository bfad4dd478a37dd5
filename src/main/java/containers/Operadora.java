/*
 * Plain holder for one provider, filled by JSON binding or by its setters. Its text getters turn
 * null into "", which lets the name comparator and the views use the values without null checks.
 */
package containers;

import java.util.Comparator;

/**
 * A TV provider, read from the queryoperadoras JSON ({id, nome, regiao, lastupdate}).
 */
public class Operadora {

    /**
     * Stays 0 until it is set; getOperadoraNenhuma uses -1.
     */
    private int id;
    private String nome;
    private String regiao;
    private String lastupdate;

    public Operadora() {
    }

    /**
     * The "none" choice. Its id is -1, which differs from -10, the "not chosen yet" id.
     */
    public static Operadora getOperadoraNenhuma() {
        // The fields are assigned directly, so this choice has an empty region and an empty
        // last-update text.
        Operadora operadora = new Operadora();
        operadora.id = -1;
        operadora.nome = "Nenhuma";
        operadora.regiao = "";
        operadora.lastupdate = "";
        return operadora;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNome() {
        return (nome != null ? nome : "");
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getRegiao() {
        return (regiao != null ? regiao : "");
    }

    public void setRegiao(String regiao) {
        this.regiao = regiao;
    }

    public String getLastupdate() {
        return (lastupdate != null ? lastupdate : "");
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    /**
     * Orders providers by nome, ignoring case; the "" fallback in getNome means a provider without
     * a name never throws here. Example: "claro" sorts before "Net".
     */
    public static Comparator<Operadora> comparatorSortByChannelName = new Comparator<Operadora>() {
        @Override
        public int compare(Operadora lhs, Operadora rhs) {
            return lhs.getNome().compareToIgnoreCase(rhs.getNome());
        }
    };
}
