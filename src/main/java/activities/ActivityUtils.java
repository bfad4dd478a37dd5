/*
 * Maps a configured first-screen name to an activity class and builds the Intent that opens the
 * app on that screen. getStartActivityIntent reads the name from GuiaTvApp and resolves it through
 * getClass; when the name matches, the intent also carries an extra that makes the target ask for
 * an operadora if none is usable, and unknown names fall back to WhatsNowActivity.
 */
package activities;

import android.content.Context;
import android.content.Intent;

import containers.Operadora;

import valviro.com.GuiaTvApp;

import utils.ProgramacaoRepository;

public class ActivityUtils
{

    /**
     * Compares the name case-insensitively against a fixed list, and the first match wins. Any
     * other name gives null, which getStartActivityIntent treats as a request for the default
     * screen. A null name throws, because equalsIgnoreCase is called on it.
     */
    public static Class<?> getClass(String className)
    {
        return className.equalsIgnoreCase("agora")                   ? WhatsNowActivity.class :
               className.equalsIgnoreCase("agora por categorias")    ? WhatsNowCategoryActivity.class :
               className.equalsIgnoreCase("destaques")               ? WhatsGoodActivity.class :
               className.equalsIgnoreCase("séries em destaque")     ? WhatsGoodSeriesActivity.class :
               className.equalsIgnoreCase("esportes em destaque")    ? WhatsGoodEsportesActivity.class :
               className.equalsIgnoreCase("configurações")          ? GuiaTvPreferencesActivity.class :
               className.equalsIgnoreCase("canais")                 ? CanaisActivity.class :
               className.equalsIgnoreCase("filtro de canais")       ? CanaisFilterActivity.class :
               className.equalsIgnoreCase("alarmes")                ? ListAlarmsActivity.class :
               className.equalsIgnoreCase("busca")                  ? SearchActivitySimple.class :
               className.equalsIgnoreCase("info")                   ? AboutDialog.class :
               className.equalsIgnoreCase("notícias")               ? FeedActivityPlus.class :
               className.equalsIgnoreCase("programas favoritos")     ? FavoritosActivity.class: null;
    }

    public static Intent getStartActivityIntent(Context context)
    {
        Intent intent = null;
        Class<?> classe = ActivityUtils.getClass(GuiaTvApp.getFirstScreenName());
        if (classe != null)
        {
            intent = new Intent(context, classe);
            Operadora operadora = ProgramacaoRepository.getOperadoraEscolhida();
            // The receiver only tests whether this key is present (CanaisActivity uses
            // containsKey), so the value itself carries no meaning. The extra is added when no
            // operadora is chosen or the chosen one has id -10.
            if ((operadora == null) || (operadora.getId() == -10))
            {
                intent.putExtra("force_chose_operadora", "whatever");
            }
        }
        else // default
        {
            // An unrecognised name opens WhatsNowActivity without the force extra, even when no
            // operadora has been chosen.
            intent = new Intent(context, WhatsNowActivity.class);
        }
        return intent;
    }


}
