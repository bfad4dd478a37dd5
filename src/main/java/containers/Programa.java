/*
 * Holds one TV listing entry (a film, series or other program) with its names, type, category,
 * rank, schedule text and external ids and image URLs, and moves it between storage forms.
 * Instances come from a Programacao listing, two shapes of search data, a "||"-delimited database
 * string, Gson JSON or an Android Parcel, and go back out through toDatabaseString and
 * writeToParcel. Schedules live as raw text in horariosStr and are parsed on demand into a sorted
 * Horario list that is then cached in horarios; dataFromJson picks which delimiter scheme that
 * parse uses. getTipo is not a plain getter: it can split tipo into categoria and tipo in place,
 * so the order of calls changes what later reads return. Static comparators sort lists by channel,
 * rank, name or start time.
 */
package containers;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import utils.MyDateUtils;
import utils.ProgramacaoRepository;

/**
 * Parcelable so instances can travel between Android components; writeToParcel and readFromParcel
 * must keep the same field order.
 */
public class Programa implements Parcelable {
    private String nome;
    /**
     * Fields with an empty-string default keep length checks and string formatting working on a
     * bare instance; fields without one start as null.
     */
    private String nome_original = "";
    private String descricao = "";
    private String descricao_oficial = "";
    private String sinopse = "";
    private String ano = "";
    private String atores;
    private String diretores;
    private String tipo = "";
    /**
     * Stays 0 when no rank is given or a rank token cannot be parsed.
     */
    private double rank;
    /**
     * Parsed cache of horariosStr; once non-null it is returned as is, so a later setHorarios call
     * does not change the list.
     */
    private List<Horario> horarios;
    /**
     * When dataFromJson is false, entries are separated by "&&" and fields by ","; when true,
     * entries by ";;" and fields by "&&".
     */
    private String horariosStr = "";
    /**
     * Only read and written through isEnriched and setEnriched; neither the parcel nor the
     * database string carries it.
     */
    private boolean enriched = false;
    /**
     * Chooses the schedule parse scheme in getHorarioList; stored as "1"/"0" in the database
     * string and as an int in the parcel.
     */
    private boolean dataFromJson = false;
    private String idTmdb;
    private String idImdb;
    private String posterUrl;
    private String trailerUrl;
    private String idFbMovie;
    private String thumbUrl;
    private String episodio = "";
    private String tvdb_id;

    private String bannerUrl;
    private String fanartUrl;
    private String tagline;

    private String categoria;
    /**
     * Neither similar nor cast is written to the parcel or the database string, so they are lost
     * on either round trip.
     */
    private Programa[] similar;
    private Person[] cast;

    @SuppressWarnings("UnusedDeclaration")
    public Programa(){
        // Required empty public constructor
    }

    /**
     * Used by CREATOR; fields are read back in the order writeToParcel wrote them.
     */
    public Programa (Parcel in){
        readFromParcel(in);
    }

    /**
     * Copies the listing fields; outrosHorarios must not be null, since its length is read.
     */
    public Programa (Programacao programacao){
        nome = programacao.getNomePrograma();
        nome_original = programacao.getNomeProgramaOriginal();
        tipo = programacao.getTipo();
        descricao = programacao.getDescricao();
        sinopse = programacao.getSinopse();
        atores = programacao.getAtores();
        diretores = programacao.getDiretores();
        ano = programacao.getAno();
        rank = programacao.getRank();

        // With no other showings, a single "channel,date,hour" entry is built from the listing
        // itself, so getHorarioList still yields one Horario, e.g. code "ABC" gives
        // "ABC,<date>,<hour>".
        String outrosHorarios = programacao.getOutrosHorarios();
        if (outrosHorarios.length() > 0) {
            horariosStr = String.format("%s", outrosHorarios);
        } else {
            horariosStr = String.format("%s,%s,%s", programacao.getCodigoCanal(),
                    programacao.getDataStrRaw(), programacao.getHoraStrRaw());
        }

        idTmdb = programacao.getIdTmdb();
        idImdb = programacao.getIdImdb();
        thumbUrl = programacao.getThumbImage();
        posterUrl = programacao.getPosterImage();
        trailerUrl = programacao.getTrailerLink();

        episodio = programacao.getIdEpisodio();
    }

    /**
     * The dados text is "||"-separated: token 1 tipo, 2 nome_original, 3 rank, 4 schedules, 5
     * thumbnail, 6 TMDB id; token 0 is not read. split drops trailing empty tokens, so
     * "x||Filme||Orig||7.5||s||" gives five tokens and leaves thumbUrl unset.
     */
    public Programa (SearchJSonData dados){

        nome = dados.getNome();
        String dadosStr = dados.getDados();

        if (dadosStr.length()>0) {
            String[] tokens = dadosStr.split("\\|\\|");
            // Fewer than five tokens leaves tipo, rank and schedules at their defaults.
            if (tokens.length > 4) {
                tipo = tokens[1];
                nome_original = tokens[2];
                if (tokens[3].length() > 0) {
                    try {
                        rank = Double.parseDouble(tokens[3]);
                    } catch (Exception e) {
                        rank = 0.;
                    }
                }
                horariosStr = tokens[4];
            }
            if (tokens.length > 5){
                thumbUrl = tokens[5];
            }
            if (tokens.length > 6){
                idTmdb = tokens[6];
            }
        }
    }

    /**
     * Search data V2 supplies named fields directly; horariosStr is set empty, so no schedule text
     * comes from this source.
     */
    public Programa (SearchJSonDataV2 dados){

        nome = dados.getNome();
        tipo = dados.getTipo();
        nome_original = dados.getNome_original();

        try{
            // A null or non-numeric rank throws inside parseDouble and is turned into 0.
            rank = Double.parseDouble(dados.getRank());
        }
        catch(Exception e){
            rank = 0.;
        }

        horariosStr = "";
        thumbUrl = dados.getThumbUrl();
        categoria = dados.getCategoria();
        idTmdb = dados.getIdTmdb();
        ano = dados.getAno();
        idImdb = dados.getIdImdb();
        tvdb_id = dados.getTvdb_id();
    }

    /**
     * Returns null for null input or fewer than 16 tokens. The -1 limit keeps trailing empty
     * tokens, so every value keeps its index even when the last fields are blank. Tokens 16 to 23
     * are read only when present, so shorter strings still load.
     */
    public static Programa getProgramaFromDatabaseString(String sPrograma) {
        Programa p = null;
        if (sPrograma != null){
            String[] tokens = sPrograma.split("\\|\\|",-1);
            if (tokens.length >= 16){
                p = new Programa();
                p.nome = tokens[0];
                p.nome_original = tokens[1];
                p.descricao = tokens[2];
                p.sinopse = tokens[3];
                p.atores = tokens[4];
                p.diretores = tokens[5];
                p.ano = tokens[6];
                p.tipo = tokens[7];
                // An empty rank token leaves rank at 0 without trying to parse.
                if (tokens[8].length() >0 ){
                    try{
                        p.rank = Double.parseDouble(tokens[8]);
                    }
                    catch(Exception e){
                        p.rank = 0.;
                    }
                }
                p.horariosStr = tokens[9];
                p.idTmdb = tokens[10];
                p.idImdb = tokens[11];
                p.posterUrl = tokens[12];
                p.thumbUrl = tokens[13];
                p.trailerUrl = tokens[14];
                p.idFbMovie = tokens[15];
            }
            // An empty categoria token stands for none, so categoria stays null.
            if (tokens.length > 16 && tokens[16].length() > 0)
                p.categoria = tokens[16];
            // Only the exact text "1" sets dataFromJson; any other value gives false.
            if (tokens.length > 17)
                p.dataFromJson = tokens[17].equals("1");
            // Token 18 replaces the sinopse read from token 3; toDatabaseString writes the same
            // value to both.
            if (tokens.length > 18)
                p.sinopse = tokens[18];
            if (tokens.length > 19)
                p.episodio = tokens[19];
            if (tokens.length > 20)
                p.tvdb_id = tokens[20];

            if (tokens.length > 21)
                p.fanartUrl = tokens[21];
            if (tokens.length > 22)
                p.bannerUrl = tokens[22];
            if (tokens.length > 23)
                p.tagline = tokens[23];
        }
        return p;
    }

    /**
     * Text shorter than 10 characters counts as no program and yields null; a null argument throws
     * when its length is read. Gson maps JSON keys onto field names, so keys must match names such
     * as nome_original and horariosStr.
     */
    public static Programa getProgramaFromJson(String programaJson){
        Programa programa;
        if (programaJson.length() < 10)
            programa = null;
        else {
            Gson gson = new Gson();
            Type pType = new TypeToken<Programa>() {}.getType();
            programa = gson.fromJson(programaJson, pType);
        }

        return programa;
    }

    /**
     * Copies the raw tipo field, not getTipo(), so a combined "A / B" tipo is not split on the
     * copy; schedules, ids and URLs are left out.
     */
    public Programa getVersionForCategory(){
        Programa p = new Programa();
        p.nome = nome;
        p.nome_original = nome_original;
        p.rank = rank;
        p.tipo = tipo;
        return p;
    }

    /**
     * Field order here must match the token indexes read by getProgramaFromDatabaseString. A value
     * that contains "||" would shift every later token. Null atores, diretores, categoria and
     * tvdb_id are written empty; other null fields, such as nome, as the text "null".
     */
    public String toDatabaseString(){

        // getTipo() is evaluated before getCategoria(), so a combined tipo like "Filme / Drama" is
        // split first, and categoria is written as "Filme" with tipo "Drama". Sinopse is written
        // twice, at token 3 and token 18. Rank uses %s, so 7.5 becomes "7.5" in any locale, which
        // parseDouble reads back. The horarios token is horariosStr as is; a list given through
        // setHorarioList or addHorario is not stored.
        String res = String.format("%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s||%s",
                getNome(), getNome_original(), getDescricao(), getSinopse(),(atores != null ? atores : ""), (diretores != null ? diretores : ""),
                getAno(), getTipo(),getRank(), getHorarios(),getIdTmdb(), getIdImdb(), getPosterUrl(),
                getThumbUrl(), getTrailerUrl(), getIdFbMovie(),(categoria != null ? categoria : ""), dataFromJson ? "1" : "0",
                getSinopse(), getEpisodio(), (tvdb_id != null ? tvdb_id : ""), getFanartUrl(), getBannerUrl(), getTagline());

        return res;
    }

    public String getNome() {
        return nome;
    }

    /**
     * The year is appended only when ano has exactly four characters: nome "Matrix" with ano
     * "1999" gives "Matrix (1999)", and with ano "" gives "Matrix".
     */
    public String getNomeGui() {
        String anoStr = "";
        if (ano != null && ano.length()== 4) {
            anoStr = " (" + ano +")";
        }
        return nome + anoStr;
    }

    @SuppressWarnings("unused")
    public String getNomeForWebQuery() {
        // Spaces become underscores, e.g. "The Matrix" gives "The_Matrix"; nome must not be null.
        return nome.replace(' ','_');
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNome_original() {
        return nome_original;
    }

    public void setNome_original(String nome_original) {
        this.nome_original = nome_original;
    }

    /**
     * Falls back to descricao_oficial when descricao is null or empty; if descricao is null and
     * descricao_oficial is null too, null is returned.
     */
    public String getDescricao() {
        String res;
        if (((descricao == null) || (descricao.length() == 0)) && (descricao_oficial != null) )
            res = descricao_oficial;
        else
            res = descricao;
        return res;
    }

    public void setDescricao(String descricao) {
        this.descricao = descricao;
    }

    public String getAtores() {
        return atores;
    }

    public String getAtoresGui() {
        // Names are stored joined by "%%", so "A%%B" shows as "A, B"; null gives "".
        return atores != null ? atores.replace("%%",", ") : "";
    }

    public void setAtores(String atores) {
        this.atores = atores;
    }

    public String getDiretores() {
        return diretores;
    }

    @SuppressWarnings("UnusedDeclaration")
    public String getDiretoresGui() {
        return diretores != null? diretores.replace("%%",", ") : "";
    }

    @SuppressWarnings("unused")
    public void setDiretores(String dietores) {
        this.diretores = dietores;
    }

    public String getAno() {
        return ano;
    }

    public void setAno(String ano) {
        this.ano = ano;
    }

    /**
     * Side effect: a tipo containing "/" is split once, storing the first part in categoria and
     * the second in tipo. "Filme / Drama" becomes categoria "Filme", tipo "Drama"; "A/B/C" keeps A
     * and B and drops C; "Filme/" yields one token and is left unchanged. Later calls see no "/"
     * and change nothing.
     */
    public String getTipo() {
        String s;

        if (tipo == null)
            s = "";
        else {
            if (tipo.contains("/")) {
                String tokens[] = tipo.split("/");
                if (tokens.length > 1) {
                    tipo = tokens[1].trim();
                    categoria = tokens[0].trim();
                }
            }
            s = tipo;
        }
        return s;
    }

    /**
     * Reads the raw field without splitting; after getTipo has split it, the display form is
     * rebuilt, e.g. categoria "Filme", tipo "Drama" gives "Filme / Drama".
     */
    public String getGuiTipo(){
        String result;
        if (tipo != null){
            if (tipo.contains("/"))
                result = tipo;
            else if (categoria != null)
                result = String.format("%s / %s",categoria,tipo);
            else
                result = tipo;

        }
        else{
            result = "";
        }
        return result;
    }

    public String getTipoForWebQuery(){
        String s;
        // Prefer categoria; otherwise use the first word of tipo
        if (categoria!= null && categoria.length()> 1){
            s = categoria;
        }
        else {
            // Here tipo must not be null. "Drama Policial" gives "Drama"; a tipo of " " splits
            // into no tokens, so tipo itself is returned.
            String tokens[] = tipo.split(" ");
            if (tokens.length > 0) {
                s = tokens[0];
            }else{
                s = tipo;
            }

        }
        return s;
    }

    /**
     * Strips only the exact prefix "Filme / " from the raw field: "Filme / Drama" gives "Drama";
     * any other value is returned unchanged.
     */
    public String getSubTipo() {
        if (tipo != null && tipo.startsWith("Filme / "))
            return tipo.substring("Filme / ".length());
        else
            return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public double getRank() {
        return rank;
    }

    public String getRankText(){
        // One decimal in the default locale, so a rank of 8 gives "(8.0 / 10)", or "(8,0 / 10)"
        // where comma is the decimal separator.
        return String.format("(%1$.1f / 10)",getRank());
    }

    public String getRankTextForWhatsNow(){
        return String.format("%1$.1f",getRank());
    }

    public void setRank(double rank) {
        this.rank = rank;
    }

    public void setHorarioList(ArrayList<Horario> horarios){
        this.horarios = horarios;
    }

    /**
     * Series from JSON use the other format, so parsing is delegated. Otherwise the list is parsed
     * once and cached: "A,d1,h1&&B,d2,h2" yields up to two Horario objects, null or invalid
     * entries are dropped, and the rest are sorted by time. A null horariosStr returns a fresh
     * empty list without caching it.
     */
    public List<Horario> getHorarioList(){

        if (dataFromJson)
            return getHorarioListForCategory();
        else {
            if (horarios == null) {
                if (horariosStr == null){
                    return new ArrayList<>();
                }
                horarios = new ArrayList<>();
                String[] horariosTemp = horariosStr.split("&&");
                MyDateUtils.resetCache();

                for (int i = 0; i < horariosTemp.length; i++) {
                    Horario horarioTemp = Horario.getHorarioFromString(horariosTemp[i], ",");
                    if (horarioTemp != null && horarioTemp.isValid()) {
                        horarios.add(horarioTemp);
                    }
                }
                Collections.sort(horarios, Horario.comparatorSortByHorario);
            }
            return horarios;
        }
    }

    /**
     * Shares the horarios cache with getHorarioList, so whichever method parses first decides the
     * list both return. Here horariosStr must not be null.
     */
    public List<Horario> getHorarioListForCategory(){

        if (horarios == null){
            horarios = new ArrayList<>();
            String[] horariosTemp = horariosStr.split(";;");
            MyDateUtils.resetCache();

            for (int i = 0; i < horariosTemp.length; i++){
                Horario horarioTemp = Horario.getHorarioFromString(horariosTemp[i],"&&");
                if (horarioTemp != null && horarioTemp.isValid()) {
                    horarios.add(horarioTemp);
                }
            }
            Collections.sort(horarios, Horario.comparatorSortByHorario);
        }
        return horarios;
    }

    @SuppressWarnings("UnusedDeclaration")
    public Date getHorarioFullDate(){

        // Reads the first cached entry, so the list must already be filled and non-empty.
        return horarios.get(0).getFullDate();

    }

    public Horario getHorario(){
         // Same precondition as getHorarioFullDate; used by comparatorSortByStartTime.
         return horarios.get(0);
    }



    /**
     * Returns the raw schedule text, not the parsed list.
     */
    public String getHorarios(){
        return horariosStr;
    }

    public void setHorarios(String horarios){
        horariosStr = horarios;
    }

    @SuppressWarnings("unused")
    public void addHorario(Horario h) {
        if (horarios == null)
            horarios = new ArrayList<>();
        horarios.add(h);
    }

    public String getSinopse() {
        return (sinopse == null) ? "" : sinopse;
    }

    public void setSinopse(String sinopse) {
        this.sinopse = sinopse;
    }

    public String getIdTmdb(){
        return ((idTmdb != null) ? idTmdb : "");
    }

    public void setIdTmdb(String idTmdb){
        this.idTmdb = idTmdb;
    }

    public String getIdImdb() {
        return ((idImdb != null) ? idImdb : "");
    }

    public void setIdImdb(String idImdb){
        this.idImdb = idImdb;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Order is the wire format and must match readFromParcel field for field. enriched,
        // descricao_oficial, horarios, similar, cast, master_categoria and programaOriginal are
        // not written, so the schedule list is rebuilt from horariosStr after unparceling.
        out.writeString(nome);
        out.writeString(nome_original);
        out.writeString(descricao);
        out.writeString(atores);
        out.writeString(diretores);
        out.writeString(ano);

        out.writeString(categoria);

        out.writeString(tipo);
        out.writeDouble(rank);
        out.writeString(horariosStr);
        out.writeString(sinopse);
        out.writeString(episodio);

        out.writeString(idTmdb);
        out.writeString(idImdb);
        out.writeString(posterUrl);
        out.writeString(trailerUrl);
        out.writeString(idFbMovie);
        out.writeString(thumbUrl);

        out.writeInt(dataFromJson ? 1 : 0);
        out.writeString(tvdb_id);

        out.writeString(fanartUrl);
        out.writeString(bannerUrl);
        out.writeString(tagline);


    }

    /**
     * Any change to the order here must be mirrored in writeToParcel, or later fields are read
     * from the wrong position.
     */
    private void readFromParcel (Parcel in){
        nome = in.readString();
        nome_original = in.readString();
        descricao = in.readString();
        atores = in.readString();
        diretores = in.readString();
        ano = in.readString();
        categoria = in.readString();
        tipo = in.readString();
        rank = in.readDouble();
        horariosStr = in.readString();
        sinopse = in.readString();
        episodio = in.readString();
        idTmdb = in.readString();
        idImdb = in.readString();
        posterUrl = in.readString();
        trailerUrl = in.readString();
        idFbMovie = in.readString();
        thumbUrl = in.readString();
        dataFromJson = (in.readInt() == 1);
        tvdb_id = in.readString();

        fanartUrl = in.readString();
        bannerUrl = in.readString();
        tagline = in.readString();
    }

    /**
     * Android finds this static field by name to recreate instances and arrays from a Parcel.
     */
    public static final Creator<Programa> CREATOR = new Creator<Programa>() {
        public Programa createFromParcel(Parcel in) {
            return new Programa(in);
        }

        public Programa[] newArray(int size) {
            return new Programa[size];
        }
    };

    /**
     * With no IMDb id, links to a search on the original name with spaces turned to '+'; with an
     * id such as "tt0133093", links to the title page ending "/title/tt0133093/". The link text is
     * getNomeGui().
     */
    public String getIMDBLink() {
        final String start = String.format("%s%s","http://www.imdb.com/find?",
                "s=all&q=");
        String link;
        if (getIdImdb().equals("")) {
            link = String.format("<a href=\"%s%s\">%s</a>", start,
                    getNome_original().replace(' ', '+'),getNomeGui());
        } else {
            String start2 = String.format("%s%s%s", "http://www.imdb.com", "/title/", getIdImdb());
            link = String.format("<a href=\"%s%s\">%s</a>", start2, "/", getNomeGui());
        }
        return link;
    }

    /**
     * Builds the same URL as getIMDBLink without the HTML anchor.
     */
    public String getIMDBUrl() {
        final String start = String.format("%s%s","http://www.imdb.com/find?",
                "s=all&q=");
        String link;
        if (getIdImdb().equals("")) {
            link = String.format("%s%s",start, getNome_original().replace(' ', '+'));
        } else {
            String start2 = String.format("%s%s%s", "http://www.imdb.com", "/title/", getIdImdb());
            link = String.format("%s%s",start2, "/");
        }
        return link;
    }

    /**
     * Returns "" when there is no TMDB id; otherwise the id is appended to the fixed base path.
     */
    public String getTMDBLink() {
        final String start = String.format("%s%s%s",
                "http://api.themoviedb.org",
                "/2.1/",
                "Movie.getInfo/en/json/YOUR_TMDB_API_KEY/");
        String link;
        if (!getIdTmdb().equals("")) {
            link = String.format("%s%s",start, getIdTmdb());
        }
        else
            link = "";
        return link;
    }

    public Boolean hasPosterUrl() {
        return (this.posterUrl != null) && !this.posterUrl.isEmpty();
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean hasThumbUrl() {
        return (this.thumbUrl != null) && !this.thumbUrl.isEmpty();
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean hasFanartUrl() {
        return (this.fanartUrl != null) && !this.fanartUrl.isEmpty();
    }

    public String getPosterUrl() {
        return (posterUrl != null ? posterUrl : "");
    }

    @SuppressWarnings("unused")
    public void setPosterUrl(String tmdbImageUrl) {
        this.posterUrl = tmdbImageUrl;
    }

    public String getTrailerUrl() {
        return (trailerUrl != null ? trailerUrl : "");
    }

    public void setTrailerUrl(String tmdbTrailerUrl)
    {
        this.trailerUrl = tmdbTrailerUrl;
    }


    /**
     * Returns an anchor labelled "Trailer", or "" when no trailer URL is set.
     */
    public String getTrailerLink() {
        String link;
        if (!getTrailerUrl().equals("")) {
            link = String.format("<a href=\"%s\">Trailer</a>", getTrailerUrl());
        }
        else
            link = "";
        return link;
    }

    public String getIdFbMovie() {
        return (idFbMovie != null ? idFbMovie : "");
    }

    public void setFbMovieId(String fbMovieId) {
        this.idFbMovie = fbMovieId;
    }

    public String getThumbUrl() {
        return (thumbUrl != null ? thumbUrl : "");
    }

    public void setThumbUrl(String tmdbThumbUrl)
    {
        this.thumbUrl = tmdbThumbUrl;
    }

    public boolean isEnriched() {
        return enriched;
    }

    public void setEnriched(boolean enriched) {
        this.enriched = enriched;
    }

    public void setDataFromJson(boolean fromjson) {
        this.dataFromJson = fromjson;
    }

    /**
     * Reads raw fields: tipo must start with "Série", case-sensitive, or categoria must equal
     * "séries" or "series" ignoring case in full.
     */
    public boolean isSerie() {
        return (tipo != null && tipo.startsWith("S\u00e9rie")) ||
                (categoria != null && (categoria.compareToIgnoreCase("s\u00e9ries") == 0
                        || categoria.compareToIgnoreCase("series") == 0));
    }

    /**
     * A "Filme / X" tipo matches before getTipo splits it by prefix, and after the split by
     * categoria "Filme".
     */
    public boolean isFilme() {
        return (tipo != null && tipo.startsWith("Filme")) ||
                (categoria != null && (categoria.compareToIgnoreCase("filme") == 0));
    }

    public boolean isInfantil() {
        return (tipo != null && tipo.startsWith("Infantil")) ||
                (categoria != null && (categoria.compareToIgnoreCase("infantil") == 0));
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public Programa[] getSimilar() {return similar;}

    public Person[] getCast() {return cast;}
    public void setCast(Person[] cast) {this.cast = cast;}

    @SuppressWarnings("unused")
    public void setSimilar(Programa[] similar) {
        this.similar = similar;
    }

    public String getDescricao_oficial() {
        return descricao_oficial;
    }

    public void setDescricao_oficial(String descricao_oficial) {
        this.descricao_oficial = descricao_oficial;
    }

    public String getEpisodio() {
        return (episodio == null)? "": episodio;
    }

    public void setEpisodio(String episodio) {
        this.episodio = episodio;
    }

    /**
     * A film with TMDB id 603 and nome "The Matrix" gives
     * "?id=603&categoria=filme&nome=The_Matrix"; without an id,
     * "?nome=The_Matrix&categoria=filme". Other types lower-case the whole string, e.g.
     * "?nome=lost&categoria=série".
     */
    public String getUrlParametersForExtraData() {
        String parameters;
        if (isFilme()) {
            parameters = String.format("?id=%s&categoria=filme&nome=%s", this.getIdTmdb(), this.getNomeForWebQuery());
            if (this.getIdTmdb().length() == 0)
                parameters = String.format("?nome=%s&categoria=filme", this.getNomeForWebQuery());
        } else {
            parameters = String.format("?nome=%s&categoria=%s", this.getNomeForWebQuery(), this.getTipoForWebQuery()).toLowerCase();
        }
        return parameters;
    }

    /**
     * Filled from getSubTipo on first read and kept afterwards, even if tipo changes; not parceled
     * or stored.
     */
    private String master_categoria;
    public String getMaster_categoria(){
        if (master_categoria == null){
            master_categoria = getSubTipo();
        }
        return master_categoria;
    }
    @SuppressWarnings("UnusedDeclaration")
    public void setMaster_categoria(String master_categoria) {
        this.master_categoria = master_categoria;
    }

    public boolean hasTvdbId() {
        return getTvdb_id() != null && !getTvdb_id().isEmpty();
    }

    public boolean hasImdbId() {
        // getIdImdb never returns null, so only emptiness decides the result.
        return getIdImdb() != null && !getIdImdb().isEmpty();
    }


    public String getTvdb_id() {
        return tvdb_id;
    }

    public void setTvdb_id(String tvdb_id) {
        this.tvdb_id = tvdb_id;
    }

    // Uses the IMDb id, falling back to the TVDB id
    public String getFavoriteKey() {
        String key = getIdImdb();
        if (key == null || key.isEmpty()) {
            key = getTvdb_id();
            if (key != null && !key.isEmpty()) {
            }
        }

        return key;

    }

    public String getFanartUrl() {
        return (fanartUrl != null ? fanartUrl : "");
    }

    public void setFanartUrl(String fanartUrl) {
        this.fanartUrl = fanartUrl;
    }

    public String getBannerUrl() {
        return (bannerUrl != null ? bannerUrl : "");
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getTagline() {
        return (tagline != null ? tagline : "");
    }

    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    /**
     * Returns "" for anything that isSerie rejects; otherwise "?id=" followed by the TVDB id.
     */
    public String getUrlParametersForSeasons() {
        String parameters = "";
        if (isSerie()) {
            parameters = String.format("?id=%s",this.getTvdb_id());
        }
        return parameters;
    }


    /**
     * Each side must have a non-empty category schedule list; calling this may parse horariosStr
     * with the ";;" scheme and cache it. The first showing's channel code is resolved through
     * ProgramacaoRepository.
     */
    public static Comparator<Programa> comparatorSortByChannelName = new Comparator<Programa>() {
        @Override
        public int compare(Programa lhs, Programa rhs) {

            Canal l = ProgramacaoRepository.getCanalFromCodigo(lhs.getHorarioListForCategory().get(0).getCanal());
            Canal r = ProgramacaoRepository.getCanalFromCodigo(rhs.getHorarioListForCategory().get(0).getCanal());
            return Canal.comparatorSortByChannelName.compare(l, r);
        }
    };
    public static Comparator<Programa> comparatorSortByChannelNumber = new Comparator<Programa>() {
        @Override
        public int compare(Programa lhs, Programa rhs) {

            Canal l = ProgramacaoRepository.getCanalFromCodigo(lhs.getHorarioListForCategory().get(0).getCanal());
            Canal r = ProgramacaoRepository.getCanalFromCodigo(rhs.getHorarioListForCategory().get(0).getCanal());
            return Canal.comparatorSortByChannelNumber.compare(l, r);
        }
    };
    /**
     * Negated so higher ranks come first: 9.0 sorts before 7.5.
     */
    public static Comparator<Programa> comparatorSortByRank = new Comparator<Programa>() {
        @Override
        public int compare(Programa lhs, Programa rhs) {
            return -Double.compare(lhs.getRank(), rhs.getRank());
        }
    };
    /**
     * Case-sensitive String order, so "Zorro" sorts before "abc"; both names must be non-null.
     */
    public static Comparator<Programa> comparatorSorterByProgramName = new Comparator<Programa>() {
        @Override
        public int compare(Programa p1, Programa p2) {
            return p1.getNome().compareTo(p2.getNome());
        }
    };
    /**
     * Compares only the first cached showing of each program, so both lists must already be
     * filled.
     */
    public static Comparator<Programa> comparatorSortByStartTime = new Comparator<Programa>() {
        @Override
        public int compare(Programa lp, Programa rp) {
            Horario lh, rh;

            lh = lp.getHorario();
            rh = rp.getHorario();
            return Horario.comparatorSortByHorario.compare(lh,rh);

        }
    };

    /**
     * Public and not written by writeToParcel or toDatabaseString, so it does not survive either
     * round trip.
     */
    public Programa programaOriginal;


}
