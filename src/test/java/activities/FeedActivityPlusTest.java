/*
 * Robolectric tests of the news feed screen, started with the same intent the drawer builds for
 * its "notícias" entry. Each test waits until the ListView has five row views. It then reads the
 * rows' TextViews through texto and checks that the newest tweet comes first and what the relative
 * time labels say. One test runs under the default locale and the other under pt-rBR.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import valviro.com.GuiaTvTestBase;
import valviro.com.R;

public class FeedActivityPlusTest extends GuiaTvTestBase {

    /**
     * Reads the text of the TextView with that id inside a list row. If the row has no such view,
     * findViewById returns null and the test fails with an exception instead of an assertion
     * message.
     */
    static String texto(View linha, int id) {
        return ((TextView) linha.findViewById(id)).getText().toString();
    }

    @Test
    public void noticiasMostraOsTweetsMaisNovosPrimeiro() throws Exception {
        // as the drawer entry "Notícias" opens it
        Intent intent = new Intent(app(), ActivityUtils.getClass("notícias"));
        FeedActivityPlus noticias = (FeedActivityPlus) Robolectric.buildActivity(FeedActivityPlus.class, intent).setup().get();
        ListView lista = (ListView) noticias.findViewById(R.id.listView);
        // The test waits on the number of child views rather than the adapter count, so the rows
        // exist as views before getChildAt reads them. Five rows make up the whole feed the test
        // expects.
        esperar(() -> lista.getChildCount() == 5);
        View primeira = lista.getChildAt(0), ultima = lista.getChildAt(4);
        assertEquals("Marta Oliveira", texto(primeira, R.id.username));
        assertEquals("@marta_oli", texto(primeira, R.id.screen_name));
        assertEquals("12 m", texto(primeira, R.id.time));
        // Only the start of the message is fixed, so the check still holds whatever follows the
        // programme name.
        assertTrue(texto(primeira, R.id.message).startsWith("Assistindo Hospital Central"));
        assertEquals("Ana Ribeiro", texto(ultima, R.id.username));
        assertEquals("ontem", texto(ultima, R.id.time));
    }

    /** On a phone in Portuguese the tweets' dates, written in English, still give their age. */
    @Test
    @Config(qualifiers = "pt-rBR")
    public void noticiasEmPortuguesMostraHaQuantoTempo() throws Exception {
        Intent intent = new Intent(app(), ActivityUtils.getClass("notícias"));
        FeedActivityPlus noticias = (FeedActivityPlus) Robolectric.buildActivity(FeedActivityPlus.class, intent).setup().get();
        ListView lista = (ListView) noticias.findViewById(R.id.listView);
        esperar(() -> lista.getChildCount() == 5);
        // These are the same labels the default-locale test expects, so the age must not depend on
        // the phone's language when the English dates are parsed.
        assertEquals("12 m", texto(lista.getChildAt(0), R.id.time));
        assertEquals("ontem", texto(lista.getChildAt(4), R.id.time));
    }
}
