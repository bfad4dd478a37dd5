/*
 * Builds share content for a Programa: the message text, the description, a web page link and a
 * Base64 deep link. isInitialized depends only on programa being set; each method except
 * getInternetPage returns "" without it. When horario is set, the text adds the channel, looked up
 * by code through ProgramacaoRepository, and the date and time. The per-network share flags are
 * only stored here.
 */
package containers;

import android.util.Base64;

import valviro.com.GuiaTvApp;

import java.io.UnsupportedEncodingException;
import java.util.Date;

import utils.MyDateUtils;
import utils.ProgramacaoRepository;

public class ShareData {

    private Boolean shareOnGPlus = false;
    private Boolean shareOnFacebook = false;
    private Boolean shareOnTwitter = false;
    private Boolean shareOnOther = false;

    public  Horario horario;
    public  String linkToStore;
    public String appName;
    public Programa programa;
    private String nome;
    private String url;
    private String categoria;
    private String description;

    public String getSubject()
    {
        return String.format("(Share from %s : %s)", this.appName, this.linkToStore);
    }

    public Boolean isInitialized() {
        return (programa != null);
    }

    /**
     * Returns "" with no programa. With no horario, the text is just "Vai passar" and the name.
     */
    public String getShareText(Boolean isForTwitter) {
        String s = "";
        if (!isInitialized()) {
            s = "";
        }
        else
        {
            String texto;
            String artigo;
            String qualCanal;
            String oQueEstouAssistindo;
            oQueEstouAssistindo = programa.getNome();

            if (horario != null)
            {
                // Episode wording is used only for series or children's programs whose episode
                // code and episode name are both non-empty.
                if ((programa.isSerie() || programa.isInfantil()) && (!horario.getEpisodioGui().equals("")) && (!horario.getNomeEpisodio().equals(""))) {
                    oQueEstouAssistindo = String.format("o episódio %s (%s) de %s", horario.getNomeEpisodio(), horario.getEpisodioGui(),oQueEstouAssistindo );
                }

                String codCanal = horario.getCanal();
                Canal cn = ProgramacaoRepository.getCanalFromCodigo(codCanal);
                qualCanal = cn.getNome();
                // The article is appended to "n", so an article "o" gives "no" before the channel
                // name.
                artigo = cn.getArtigo();
                // The date string is parsed and then reformatted for sharing. The hour is used as
                // Horario gives it.
                Date diaSelecionado = MyDateUtils.getDateOnlyFromStr(this.horario.getData());
                texto = String.format("Vai passar %s n%s %s, dia %s as %s", oQueEstouAssistindo, artigo, qualCanal, MyDateUtils.getDateStrForShareFromDate(diaSelecionado), horario.getHora());
            }
            else
            {
                texto = String.format("Vai passar %s", oQueEstouAssistindo);
            }
            // Adds the hashtag for every target except Twitter.
            s = texto + (isForTwitter ? "" : " #gtvbr");

        }
        return s;
    }

    public String getShareDescription() {
        if (!isInitialized()) {
            return "";
        }
        else {
            return  this.programa.getDescricao();
        }
    }

    /**
     * Skips the isInitialized check, so programa must be set. The program's parameters come first,
     * then "&" and the app-wide extra parameters.
     */
    public String getInternetPage() {
        return String.format("%s%s&%s", "http://tvguide-app.example/detalhes", programa.getUrlParametersForExtraData(), GuiaTvApp.getExtraParameters());
    }

    public String getDeepLink() {
        String s;
        if (!isInitialized())
        {
            s = "";
        }
        else {
            // The payload is name||category||VIEW. Base64.DEFAULT wraps long
            // output and ends with a newline. trim only removes the leading and trailing
            // whitespace. Returns "" if UTF-8 encoding fails.
            String conteudo = String.format("%s||%s||%s", this.programa.getNome(), this.programa.getCategoria(), "VIEW");
            s = "";
            try {
                s = Base64.encodeToString(conteudo.getBytes("UTF-8"), Base64.DEFAULT).trim();
            } catch (UnsupportedEncodingException e) {
            }
        }
        return s;

    }

    public Boolean isShareOnGPlus() {
        return shareOnGPlus;
    }

    public void setShareOnGPlus(Boolean shareOnGPlus) {
        this.shareOnGPlus = shareOnGPlus;
    }

    public Boolean isShareOnFacebook() {
        return shareOnFacebook;
    }

    public void setShareOnFacebook(Boolean shareOnFacebook) {
        this.shareOnFacebook = shareOnFacebook;
    }

    public Boolean isShareOnTwitter() {
        return shareOnTwitter;
    }

    public void setShareOnTwitter(Boolean shareOnTwitter) {
        this.shareOnTwitter = shareOnTwitter;
    }

    public Boolean isShareOnOther() {
        return shareOnOther;
    }

    public void setShareOnOther(Boolean shareOnOther) {
        this.shareOnOther = shareOnOther;
    }
}
