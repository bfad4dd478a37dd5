/*
 * Pairs a channel number, kept in n, with a guide channel id, kept in id.
 */
package containers;

public class OperadoraCanal {

    private String n;
    private String id;

    public String getN() {
        return n;
    }

    public void setN(String numeroCanal) {
        this.n = numeroCanal;
    }

    public String getIdCanalGuia() {
        return id;
    }

    public void setIdCanalGuia(String idCanalGuia) {
        this.id = idCanalGuia;
    }

}
