/*
 * Models one TV channel, built from a "||"-separated record through getCanalFromString and
 * getCanalFromArrayStr, with one channel number per pay-TV provider. Number reads go through the
 * getNumero_ getters, which turn an empty value into "0", and the methods here treat "0" as no
 * number. Which number is shown, filtered or sorted on depends on a fixed order: a custom number
 * set on the object comes first, then an Operadora with its chosen number, then the app-wide
 * provider index from GuiaTvApp, which selects an entry of PROVIDERS. The sort name and the index
 * key are derived once and cached in fields.
 */
package containers;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import java.text.Normalizer;
import java.util.Comparator;

import utils.Utils;

public class Canal {
    /**
     * Order matters: the index from GuiaTvApp.getOperadorasIndice picks an entry here, and
     * getDisplayInfo and getNumeroFromProvider(String) pair each position with one number field,
     * e.g. index 1 is "Sky" and numero_sky.
     */
    public static final String[] PROVIDERS = {"Net","Sky","GVT","Claro Tv","Vivo Tv","Oi Tv","Tv Alphaville","Vivo Tv Cabo","Rca Tv"};
    public static final String KEY_ROWID = "_id";
    // Database creation SQL statement
    public static final String DATABASE_CREATE_CANAIS =
            "create table Canais (_id text primary key , "
                    + "nome text not null, tipo text null, " +
                    "numero_net text not null, numero_sky text not null, numero_tva text not null, " +
                    "numero_emb text not null, imagem text not null);";
    /**
     * Pseudo-category: isFromCategory matches it for any HD channel, whatever its tipo.
     */
    public static final String CANAL_HD_STR = "Canais HD";
    /**
     * Cache for getNomeCanalForSorting; null until the first call, and setNome does not reset it.
     */
    private String nomeCanalForSorting;
    /**
     * Kept apart from codigo; only codigo takes part in equals and hashCode.
     */
    private String chave;
    private String codigo;

    /**
     * Two channels are equal when their codigo strings match, two null codigo values counting as
     * equal; every other field, chave included, is ignored. A non-Canal argument falls through to
     * the identity check and gives false.
     */
    @Override
    public boolean equals(Object o) {
        if ((o instanceof Canal) && (this != o) ) {
            Canal canal=(Canal) o;
            return ((this.codigo != null) ? this.codigo.equals(canal.codigo) : canal.codigo == null);

        }
        return o==this;
    }

    /**
     * Follows equals: the hash of codigo, or 0 when it is null, so equal channels share a hash.
     */
    @Override
    public int hashCode() {
        return codigo!=null?this.codigo.hashCode(): 0;
    }

    private String nome;
    private String tipo;
    private String imagem;
    /**
     * 1 from the constructors' defaults, but records parsed by getCanalFromArrayStr pass 0.
     */
    private int escolhido;
    private String artigo;
    private boolean ehHD;
    private boolean sugerido;
    private boolean representante;
    /**
     * Cache for getIndexKey; the empty string means it is not built yet.
     */
    private String indexKey;
    /**
     * Raw numbers per provider; empty and "0" both mean the channel is not offered there, since
     * the getters map empty to "0".
     */
    private String numero_net;
    private String numero_sky;
    private String numero_alphavile;
    /**
     * Filled from the constructor's num_emb parameter, which is record field 8.
     */
    private String numero_claro;
    private String numero_gvt;
    /**
     * Read by getNumero_vivo, which PROVIDERS position 4 ("Vivo Tv") uses.
     */
    private String numero_telefonica;
    private String numero_oi;
    private String numero_vivo_cabo;
    private String numero_rca;
    /**
     * A user-set number that wins over every provider in getNumeroFromProvider and is appended by
     * getDisplayInfo whenever it is not "0".
     */
    private String numero_custom;
    /**
     * Number on the chosen Operadora; the "0" default reads as no number in getDisplayInfo and
     * isFromProvider.
     */
    private String numero_operadora_escolhida="0";
    /**
     * When set, it replaces the PROVIDERS lookup in getNumeroFromProvider, getDisplayInfo and
     * isFromProvider.
     */
    private Operadora operadora;

    /**
     * Only the flags, imagem and indexKey get defaults here; codigo, nome, tipo and the number
     * fields stay null until set.
     */
    public Canal(){
        indexKey="";
        imagem="";
        escolhido=1;
        artigo="o";
        ehHD=false;
        sugerido=false;
        representante=false;
    }
    /**
     * Defaults are set before any parsing, so a failure part-way keeps the fields assigned so far.
     * An hd other than "1", empty included, gives ehHD false. An exception is only logged and the
     * object is still built.
     */
    private Canal(String cod, String chaveStr, String nom, String type, String num_net, String num_sky, String num_tvalphavile,
                  String num_emb, String image, int chose, String partigo, String hd, String num_gvt,
                  String num_telefonica, String num_oi, String psugerido, String num_vivo_cabo, String num_rca,
                  String prepresentante) {
        try {
            indexKey="";
            imagem="";
            escolhido=1;
            artigo="o";
            ehHD=false;
            sugerido=false;
            representante=false;
            chave = chaveStr;
            codigo = cod;
            nome = nom;
            tipo = type;
            this.numero_net = num_net;
            this.numero_sky = num_sky;
            this.numero_alphavile = num_tvalphavile;
            this.numero_claro = num_emb;
            this.numero_gvt = num_gvt;
            this.numero_telefonica = num_telefonica;
            this.numero_oi = num_oi;
            this.numero_vivo_cabo = num_vivo_cabo;
            this.numero_rca = num_rca;
            this.numero_custom= "";
            imagem = image;
            artigo = partigo;
            escolhido = chose;
            ehHD = hd.equals("1");
            sugerido = psugerido.equals("1");
            representante = prepresentante.equals("1");
        }catch (Exception exp){
            Log.e(String.format("Guia TV : codigo Canal %s",cod), Utils.getExceptionMessage(exp));
        }
    }

    public static Canal getCanalFromString(String dados) {
        // The pipe is escaped because split takes a regex. The separator is the literal "||".
        // The -1 limit keeps trailing empty fields, so a record ending in empty fields still has
        // its 18 parts.
        String[] dTemp = dados.split("\\|\\|", -1);
        return getCanalFromArrayStr(dTemp);
    }

    public static Canal getCanalFromArrayStr(String[] dados) {
        // Needs at least 18 fields, else null; a 17-field record gives null. Field 4 is the image,
        // passed after the numbers at 5 to 8, which are Net, Sky, Tv Alphaville and Claro; the
        // chosen flag is fixed at 0.
        return dados.length > 17 ?
                new Canal(dados[0], dados[1], dados[2], dados[3], dados[5], dados[6], dados[7], dados[8], dados[4], 0, dados[9], dados[10], dados[11], dados[12], dados[13], dados[14], dados[15],dados[16],dados[17]) : null;
    }

    // Database creation SQL statement
    public static final String DATABASE_CREATE_CANAIS_ESCOLHIDOS =
            "create table Canais_escohidos (_id text primary key);";

    public static final String TABLE_NAME_ESCOLHIDOS = "Canais_escohidos";

    public String getChave() {
        return chave;
    }

    public String getCodigo() {
        return codigo;
    }

    public void setCodigo(String codigo) {
        this.codigo=codigo;
    }

    public String getNome() {
        return nome;
    }

    /**
     * Appends the current number in parentheses, e.g. nome "Globo" with number "5" gives "Globo
     * (5)"; with no number the result keeps a trailing space, "Globo ".
     */
    public String getNomeComNumero(){
        String numeroFromProvider=getNumeroFromProvider();
        if (!numeroFromProvider.equals("") && !numeroFromProvider.equals("0"))
            numeroFromProvider=String.format("(%s)",numeroFromProvider);
        else
            numeroFromProvider="";
        return String.format("%s %s",getNome(),numeroFromProvider);
    }
    public void setNome(String nome) {
        this.nome=nome;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo=tipo;
    }

    public int getEscolhido() {
        return escolhido;
    }

    public void setEscolhido(int escolhido) {
        this.escolhido=escolhido;
    }

    /**
     * Ascending by getNumeroForSort, so channels with no number (99999) go last; the result is the
     * plain difference of the two ints.
     */
    public static Comparator<Canal> comparatorSortByChannelNumber = new Comparator<Canal>() {
        @Override
        public int compare(Canal emp1, Canal emp2) {
            int lCanal = emp1.getNumeroForSort();
            int rCanal = emp2.getNumeroForSort();
            return lCanal - rCanal;
        }
    };

    /**
     * Compares accent-free upper-case names, so "Ébano" sorts as "EBANO" among the other E names.
     */
    public static Comparator<Canal> comparatorSortByChannelName = new Comparator<Canal>() {
        @Override
        public int compare(Canal emp1, Canal emp2) {
            String lCanal = emp1.getNomeCanalForSorting();
            String rCanal = emp2.getNomeCanalForSorting();
            return lCanal.compareTo(rCanal);
        }
    };

    public int getNumeroForSort() {
        String res=getNumeroFromProvider();
        // Example: "12" gives 12, while "" or "0" gives 99999.
        return !res.equals("") && !res.equals("0") ? Integer.parseInt(res) : 99999;
    }

    public String getNomeCanalForSorting() {
        if (nomeCanalForSorting==null) {
            // NFD splits an accented letter into its base letter plus a combining mark; removing
            // non-ASCII drops the mark, so "Canção" becomes "CANCAO".
            nomeCanalForSorting=Normalizer.normalize(nome, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toUpperCase();
        }
        return nomeCanalForSorting;
    }

    /**
     * Custom number first; if it is empty or "0", an Operadora with a non-null chosen number gives
     * that number as is; otherwise the app-wide index selects a PROVIDERS entry and "0" becomes
     * "". With a negative index the custom value "0" is returned. Example: no custom, no
     * Operadora, index 1, numero_sky "45" gives "45".
     */
    public String getNumeroFromProvider() {
        String numeroFromProvider=getNumero_custom();
        if (numeroFromProvider.equals("") || numeroFromProvider.equals("0")){
            if(operadora != null && numero_operadora_escolhida!=null) {
                numeroFromProvider = !numero_operadora_escolhida.equals("") ? numero_operadora_escolhida : "";
            }else{
                int providerId=GuiaTvApp.getOperadorasIndice();
                if (providerId>=0) {
                    numeroFromProvider = getNumeroFromProvider(PROVIDERS[providerId]);
                    if (numeroFromProvider.equals("0"))
                        numeroFromProvider="";
                }
            }
        }
        return numeroFromProvider;
    }

    /**
     * Matches by exact name against PROVIDERS; an unknown name gives "". Results come through the
     * getters, so a missing number reads "0".
     */
    public String getNumeroFromProvider(String Provider) {
        return Provider.equals(PROVIDERS[0]) ?
                getNumero_net() : Provider.equals(PROVIDERS[1]) ?
                getNumero_sky() : Provider.equals(PROVIDERS[2]) ? getNumero_gvt() : Provider.equals(PROVIDERS[3]) ? getNumero_claro() : Provider.equals(PROVIDERS[4]) ? getNumero_vivo() : Provider.equals(PROVIDERS[5]) ? getNumero_oi() : Provider.equals(PROVIDERS[6]) ? getNumero_alphavile() : Provider.equals(PROVIDERS[7]) ? getNumero_vivo_cabo() : Provider.equals(PROVIDERS[8]) ? getNumero_rca() : "";
    }

    /**
     * Maps only the empty string to "0"; any other value, "0" included, passes through.
     */
    private String convertEmpty(String sIn) {
        return sIn.equals("") ? "0" : sIn;
    }

    public String getNumero_net() {
        return convertEmpty(numero_net);
    }

    public String getNumero_sky() {
        return convertEmpty(numero_sky);
    }

    public String getNumero_alphavile() {
        return convertEmpty(numero_alphavile);
    }

    public String getNumero_claro() {
        return convertEmpty(numero_claro);
    }

    public String getNumero_gvt() {
        return convertEmpty(numero_gvt);
    }

    public String getNumero_vivo() {
        return convertEmpty(numero_telefonica);
    }

    public String getNumero_oi() {
        return convertEmpty(numero_oi);
    }

    public String getNumero_vivo_cabo() {
        return convertEmpty(numero_vivo_cabo);
    }

    public String getNumero_rca() {
        return convertEmpty(numero_rca);
    }

    public String getNumero_custom() {
        return convertEmpty(numero_custom);
    }

    public void setNumero_custom(String customNumber) {
        numero_custom=customNumber;
    }

    public String getImagem() {
        return imagem;
    }

    public void setImagem(String image) {
        this.imagem=image;
    }

    /**
     * Builds text such as " Net(5) Sky(45) Custom(7)", each provider part with a leading space. An
     * Operadora with a chosen number other than "0" gives "Name (num)" instead of the provider
     * list, and an Operadora without one gives no provider part at all. Without an Operadora, a
     * negative app index lists every provider with a number, otherwise only the one at that index.
     * The custom part is added in every case.
     */
    public String getDisplayInfo() {
        String temp="";
        boolean hasOperadora=false;
        if(operadora != null && !getNumero_operadora_escolhida().equals("0")) {
            hasOperadora=true;
            temp+=String.format("%s (%s)",operadora.getNome(),getNumero_operadora_escolhida());
        }
        int indiceEscolhido=GuiaTvApp.getOperadorasIndice();
        if (!hasOperadora && operadora == null) {
            if (!getNumero_net().equals("0") && (indiceEscolhido<0 || indiceEscolhido==0))
                temp += String.format(" Net(%s)", getNumero_net());
            if (!getNumero_sky().equals("0") && (indiceEscolhido<0 || indiceEscolhido==1))
                temp += String.format(" Sky(%s)", getNumero_sky());
            if (!getNumero_gvt().equals("0") && (indiceEscolhido<0 || indiceEscolhido==2))
                temp += String.format(" GVT(%s)", getNumero_gvt());
            if (!getNumero_claro().equals("0") && (indiceEscolhido<0 || indiceEscolhido==3))
                temp += String.format(" Claro Tv(%s)", getNumero_claro());
            if (!getNumero_vivo().equals("0") && (indiceEscolhido<0 || indiceEscolhido==4))
                temp += String.format(" Vivo Tv(%s)", getNumero_vivo());
            if (!getNumero_oi().equals("0") && (indiceEscolhido<0 || indiceEscolhido==5))
                temp += String.format(" Oi Tv(%s)", getNumero_oi());
            if (!getNumero_alphavile().equals("0") && (indiceEscolhido<0 || indiceEscolhido==6))
                temp += String.format(" Tv Alphaville(%s)", getNumero_alphavile());
            if (!getNumero_vivo_cabo().equals("0") && (indiceEscolhido<0 || indiceEscolhido==7))
                temp += String.format(" Vivo Tv Cabo(%s)", getNumero_vivo_cabo());
            if (!getNumero_rca().equals("0") && (indiceEscolhido<0 || indiceEscolhido==8))
                temp += String.format(" Rca Tv(%s)", getNumero_rca());
        }

        if (!getNumero_custom().equals("0"))
            temp+=String.format(" Custom(%s)",getNumero_custom());
        return temp;
    }

    /**
     * Joins each provider number other than "0", each followed by "|", in a fixed order unlike
     * PROVIDERS: Net, Sky, Alphaville, Claro, GVT, Vivo, Oi, Vivo Cabo, Rca. Example: Net "5" and
     * Sky "45" give "5|45|"; no numbers give "". Custom and Operadora numbers are left out.
     */
    public String getNumeroForQuery() {
        String temp="";
        if (!getNumero_net().equals("0"))
            temp+=String.format("%s|",getNumero_net());
        if (!getNumero_sky().equals("0"))
            temp+=String.format("%s|",getNumero_sky());
        if (!getNumero_alphavile().equals("0"))
            temp+=String.format("%s|",getNumero_alphavile());
        if (!getNumero_claro().equals("0"))
            temp+=String.format("%s|",getNumero_claro());
        if (!getNumero_gvt().equals("0"))
            temp+=String.format("%s|",getNumero_gvt());
        if (!getNumero_vivo().equals("0"))
            temp+=String.format("%s|",getNumero_vivo());
        if (!getNumero_oi().equals("0"))
            temp+=String.format("%s|",getNumero_oi());
        if (!getNumero_vivo_cabo().equals("0"))
            temp+=String.format("%s|",getNumero_vivo_cabo());
        if (!getNumero_rca().equals("0"))
            temp+=String.format("%s|",getNumero_rca());
        return temp;
    }

    @Override
    public String toString() {
        return String.format("%s - %s (%s)", codigo, nome, tipo);
    }

    public String getIndexKey() {
        if (indexKey.equals(""))
        {
            // Built once as lower-cased "nome|tipo|numbers" with accents removed from nome and
            // tipo, e.g. "globo|abertos|5|45|". Later changes to name, type or numbers leave it as
            // it is.
            indexKey=String.format("%s|%s|%s",
                    Utils.removeAccents(getNome()
                    ),Utils.removeAccents(getTipo())
                    ,getNumeroForQuery()).toLowerCase();
        }
        return indexKey;
    }

    /**
     * A null filter gives false. A channel matches its exact tipo, and HD channels also match
     * CANAL_HD_STR.
     */
    public boolean isFromCategory(String categoryFiler) {
        boolean result=false;
        if (categoryFiler!=null){
            if (getTipo().equals(categoryFiler))
                result=true;
            else
            if (isEhHD() && categoryFiler.equals(CANAL_HD_STR))
                result=true;
        }
        return result;
    }

    /**
     * With an Operadora, the provider argument is ignored and only the chosen number counts.
     * Otherwise the channel belongs to a named provider when that number is not "0"; a name
     * outside PROVIDERS gives false.
     */
    public boolean isFromProvider(String provider) {
        boolean result=true;
        if (operadora != null){
            if (getNumero_operadora_escolhida().equals("")  || getNumero_operadora_escolhida().equals("0"))
                result= false;
        }
        else
        if (provider.equals(PROVIDERS[0])){
            if (getNumero_net().equals("0"))
                result=false;
        }else if (provider.equals(PROVIDERS[1])){
            if (getNumero_sky().equals("0"))
                result=false;
        }else if (provider.equals(PROVIDERS[2])){
            if (getNumero_gvt().equals("0"))
                result=false;
        }else if (provider.equals(PROVIDERS[3])){
            if (getNumero_claro().equals("0"))
                result=false;
        }else if (provider.equals(PROVIDERS[4])){
            if (getNumero_vivo().equals("0"))
                result=false;
        }else if (provider.equals(PROVIDERS[5])){
            if (getNumero_oi().equals("0"))
                result=false;
        }else if (provider.equals(PROVIDERS[6])){
            if (getNumero_alphavile().equals("0"))
                result=false;
        }else if (provider.equals(PROVIDERS[7])){
            if (getNumero_vivo_cabo().equals("0"))
                result=false;
        }else if (provider.equals(PROVIDERS[8])){
            if (getNumero_rca().equals("0"))
                result=false;
        }else {
            result=false;
        }
        return result;
    }

    public String getArtigo() {
        return artigo;
    }

    public void setArtigo(String artigo) {
        this.artigo=artigo;
    }

    public boolean isEhHD() {
        return ehHD;
    }

    public boolean isSugerido() {
        return sugerido;
    }

    public boolean isRepresentante() {
        return representante;
    }

    /**
     * A null canal leaves the view untouched. An empty imagem shows the default drawable;
     * otherwise Picasso loads the icon named by imagem and falls back to the default on error.
     */
    public static void SetImage(Canal canal, Context context,ImageView icon) {
        if (canal != null) {
            if (!canal.getImagem().equals("")) {
                String tUrl = String.format("http://storage.googleapis.com/tvguide-icons.example/icones/canais/%s.png", canal.getImagem());
                Picasso.with(context).load(tUrl).error(R.drawable.defaulttv).into(icon);
            } else
                icon.setImageResource(R.drawable.defaulttv);
        }
    }

    public String getNumero_operadora_escolhida() {
        // Null reads as empty here, so callers can call equals on the result.
        return numero_operadora_escolhida != null?numero_operadora_escolhida:"";
    }

    public void setNumero_operadora_escolhida(String numero_operadora_escolhida) {
        this.numero_operadora_escolhida = numero_operadora_escolhida;
    }

    public Operadora getOperadora() {
        return operadora;
    }

    public void setOperadora(Operadora operadora) {
        this.operadora = operadora;
    }
}
