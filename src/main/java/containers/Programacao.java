/*
 * Turns one "||"-separated listing line into a program entry with its schedule, names, genre,
 * credits, rank and media links. Both static factories go through a private constructor that calls
 * populateDataFromArray, then return null unless that call set initialized. Field 0 is parsed by
 * Horario, and the schedule getters below all read that Horario. Rank strings are built lazily and
 * cached in their own fields.
 */
package containers;

import java.io.Serializable;
import java.util.Date;

/**
 * One listing entry parsed from a "||"-separated line. The static factories return null when the
 * line has fewer than 12 fields or its schedule field cannot be read.
 */
public class Programacao implements Serializable
{
	private Horario horario;
	private String codigoCanal;
	private String nomePrograma;
	private String nomeEpisodio;
	private String idEpisodio;
	private String descricao;
	private String tipo;
	private String sinopse;
	private String diretores;
	private String atores;
	private double rank;
	private String rankText;
	private String rankTextForWhatsNow;
	private String ano;
	/**
	 * Only populateDataFromArray sets this true, and only with at least 12 fields and a parsed
	 * Horario. The factories read it to decide whether to return null.
	 */
	private boolean initialized;
	private String outrosHorarios;
	private String idTmdb;
	private String idImdb;
	private String nomeProgramaOriginal;
	private boolean fromCache = false;
	private String thumbImage;
	private String posterImage;
	private String trailerLink;

	public String getDiretores() {
		return diretores;
	}

	public void setDiretores(String diretores) {
		this.diretores = diretores;
	}

	public String getAtores() {
		return atores;
	}

	public void setAtores(String atores) {
		this.atores = atores;
	}

	public String getAno() {
		return ano;
	}

	public void setAno(String ano) {
		this.ano = ano;
	}

	public void setRank(double rank) {
		this.rank = rank;
	}

	private static final long serialVersionUID = 2L;

	/**
	 * Leaves horario null, so the schedule getters that read horario need an entry built by a
	 * factory or filled some other way.
	 */
	public Programacao() {
		this.initialized = false;

		this.codigoCanal = "0";
		this.nomePrograma = "";
		this.descricao = "";
		this.tipo = "";
	}

	private Programacao(String canal, String dados) {
		String[] dTemp;
		// limite -1 para manter os ultimos campos vazios e o array com o tamanho correto
		dTemp = dados.split("\\|\\|", -1);

		populateDataFromArray(canal, dTemp);
	}

	/**
	 * Takes fields that are already split, so the same length rules as the string form apply
	 * directly to this array.
	 */
	private Programacao(String canal, String[] dados) {
		populateDataFromArray(canal, dados);

	}

	/**
	 * Returns null unless parsing found at least 12 fields and a readable schedule.
	 */
	public static Programacao getProgramacaoFromString(String codigoCanal, String dados) {
		Programacao p = new Programacao(codigoCanal, dados);
		if (!p.isInitialized()) {
			p = null;
		}
		return p;
	}

	/**
	 * Same null rule as the string overload, but the caller supplies the split fields.
	 */
	public static Programacao getProgramacaoFromString(String codigoCanal, String[] dados) {
		Programacao p = new Programacao(codigoCanal, dados);
		if (!p.isInitialized()) {
			p = null;
		}
		return p;
	}

	public String getSinopse() {
		return sinopse;
	}

	public void setSinopse(String sinopse) {
		this.sinopse = sinopse;
	}

	/**
	 * Fields 0 to 11 are schedule, synopsis, episode name, episode code, name, description, type,
	 * original name, directors, actors, rank and year. Fields 12 to 14 are other times, the IMDb
	 * id and the TMDB id. Fields 15 to 17 are thumb, poster and trailer.
	 */
	private void populateDataFromArray(String canal, String[] dTemp)
	{
		if (dTemp.length >= 12) {

			// A failure here is only printed. Parsing goes on with horario still null, and the
			// entry is then not marked initialized.
			try {
				horario = new Horario(canal, dTemp[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.codigoCanal = canal;

			this.sinopse = dTemp[1];
			this.nomeEpisodio = dTemp[2];
			// The episode id is not taken as is; Horario.getEpisodioFromString derives it from
			// field 3.
			this.idEpisodio = Horario.getEpisodioFromString(dTemp[3]);
			this.nomePrograma = dTemp[4];
			this.descricao = dTemp[5];
			this.tipo = dTemp[6];
			this.nomeProgramaOriginal = dTemp[7];
			// Drops a repeated title prefix. With name "Lost" and original "Lost: Pilot", the
			// original name becomes "Pilot" after trim.
			if (this.nomeProgramaOriginal.startsWith(this.nomePrograma + ":")) {
				this.nomeProgramaOriginal = this.nomeProgramaOriginal.substring(nomePrograma.length()+1).trim();
			}
			this.diretores = dTemp[8];
			this.atores = dTemp[9];
			// An empty rank field leaves rank at 0. Non-numeric text throws NumberFormatException,
			// which is not caught here or in the factories.
			if (dTemp[10].length() > 0) {
				this.rank = Double.parseDouble(dTemp[10]);
			}
			this.ano = dTemp[11];
			// This is set only after all 12 core fields are read, so any exception before this
			// line leaves the entry uninitialized.
			this.initialized = (horario != null);

			if (dTemp.length >= 13) {
				this.outrosHorarios = dTemp[12];
			} else {
				this.outrosHorarios = null;
			}

			if (dTemp.length >= 14 ) {
				this.idImdb = dTemp[13];
			} else {
				this.idImdb = "";
			}

			if (dTemp.length >= 15) {
				this.idTmdb = dTemp[14];
			} else {
				this.idTmdb = "";
			}
			
		}
		// These checks sit outside the 12-field block, so even a short line gets thumb, poster and
		// trailer set. Each missing one becomes "".
		if (dTemp.length >= 16 ) {
			this.setThumbImage(dTemp[15]);
		}
		else
		{
			this.setThumbImage("");
		}

		if (dTemp.length >= 17 ) {
			this.setPosterImage(dTemp[16]);
		}
		else
		{
			this.setPosterImage("");
		}
		if (dTemp.length >= 18 ) {
			this.setTrailerLink(dTemp[17]);
		}
		else
		{
			this.setTrailerLink("");
		}

	}
	public String getNomeEpisodio() {
		return nomeEpisodio;
	}

	public void setNomeEpisodio(String nomeEpisodio) {
		this.nomeEpisodio = nomeEpisodio;
	}

	public String getIdEpisodio() {
		return idEpisodio;
	}

	public void setIdEpisodio(String idEpisodio) {
		this.idEpisodio = idEpisodio;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	@Override
	public String toString() {
		// horario is null after the public constructor.
		return String.format("(%s %s %s %s)",this.codigoCanal, this.nomePrograma, this.horario != null ? this.horario.getData() : "", this.horario != null ? this.horario.getHora() : "");
	}

	public String getCodigoCanal() {
		return codigoCanal;
	}

	public void setCodigoCanal(String codigoCanal) {
		this.codigoCanal = codigoCanal;
	}

	/**
	 * Like the other schedule getters, this one passes straight through to horario.
	 */
	public Date getHorarioFullDate() {
		return this.horario.getFullDate();
	}

	public String getHoraStr() {
		return this.horario.getHora();
	}
	public String getHoraStrRaw() { return this.horario.getHoraRaw(); }

	public String getDataStr() {
		return this.horario.getData();
	}

    public String getDataStrRaw() { return this.horario.getDataRaw(); }

	public Horario getHorario() {
		return horario;
	}

	public String getNomePrograma() {
		return nomePrograma;
	}

	public void setNomePrograma(String nomePrograma) {
		this.nomePrograma = nomePrograma;
	}

	public String getWhatsNowString() {
        return this.getNomePrograma();
    }
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getTipo() {
		return tipo;
	}

	public String getSubTipo() {
		// Strips the movie prefix, so "Filme / Drama" gives "Drama". Any other value is returned
		// unchanged, null included.
		return ((tipo != null) && (tipo.startsWith("Filme / "))) ? tipo.substring("Filme / ".length()) : tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public void setNomeProgramaOriginal(String nomeProgramaOriginal) {
		this.nomeProgramaOriginal = nomeProgramaOriginal;
	}

	public String getNomeProgramaOriginal() {
		return nomeProgramaOriginal;
	}

	public double getRank() {
		return rank;
	}

	/**
	 * rankText is cached; getRankTextForWhatsNow caches its own format apart. Rank 8 gives
	 * "(8.0 / 10)" with the default locale's decimal separator.
	 */
	public String getRankText() {

		// Once the text is non-empty it is reused, so a later setRank does not change it.
		if ((rankText == null) || (rankText.equals(""))) {
				rankText = String.format("(%1$.1f / 10)", this.rank);
		}
		return  rankText;
	}

	/**
	 * Rank 8 gives "8.0", without the brackets and "/ 10" that getRankText adds.
	 */
	public String getRankTextForWhatsNow() {

		if ((rankTextForWhatsNow == null) || (rankTextForWhatsNow.equals(""))) {
			rankTextForWhatsNow = String.format("%1$.1f", this.rank);
		}
		return  rankTextForWhatsNow;
	}

	public String getOutrosHorarios() {
		return outrosHorarios;
	}

	public void setOutrosHorarios(String outrosHorarios) {
		this.outrosHorarios = outrosHorarios;
	}

	public String getIdTmdb() {
		return idTmdb;
	}

	public void setIdTmdb(String idTmdb) {
		this.idTmdb = idTmdb;
	}

	public String getIdImdb() {
		return idImdb;
	}

	public void setIdImdb(String idImdb) {
		this.idImdb = idImdb;
	}

	public void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	public boolean isFromCache() {
		return fromCache;
	}

	public void setThumbImage(String thumbImage) {
		this.thumbImage = thumbImage;
	}

	public String getThumbImage() {
		return thumbImage;
	}

	public void setPosterImage(String posterImage) {
		this.posterImage = posterImage;
	}

	public String getPosterImage() {
		return posterImage;
	}

	public void setTrailerLink(String trailerLink) {
		this.trailerLink = trailerLink;
	}

	public String getTrailerLink() {
		return trailerLink;
	}

	public boolean isSerie()
	{
		// Needs a non-null tipo. The public constructor sets "", and parsing takes field 6, so
		// both give a string here.
		return this.tipo.startsWith("Série");
	}

	public boolean isFilme()
	{
		return this.tipo.startsWith("Filme");
	}
}
