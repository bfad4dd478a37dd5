/*
 * Raw search hit whose dados string packs its fields with "||" separators; getNome may return
 * null, but getDados never does.
 */
package containers;

/**
 * Search result of the first format: {nome, dados}, where dados is
 * "x||tipo||nome_original||rank||horariosStr||thumbUrl||idTmdb".
 */
public class SearchJSonData {

    private String nome;
    private String dados;

    public String getNome() {
        return nome;
    }

    public String getDados() {
        return (dados != null ? dados : "");
    }
}
