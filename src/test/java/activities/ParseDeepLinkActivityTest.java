/*
 * Tests the activity that receives a deep link. linkDoGPlus builds the VIEW_DEEP_LINK intent, with
 * the id URL-encoded into a deep_link_id query parameter. A link made by ShareData.getDeepLink
 * from only a name and a category must finish the link activity and open the programme page, which
 * then loads the rest from the server. A payload without the VIEW action must open the first
 * screen instead.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import containers.Programa;
import containers.ShareData;
import valviro.com.GuiaTvTestBase;

public class ParseDeepLinkActivityTest extends GuiaTvTestBase {

    /** The intent G+ delivers for a post the app shared with ShareData.getDeepLink. */
    private static Intent linkDoGPlus(String deepLinkId) {
        // Uri.encode is needed because the id is Base64 text, whose '+', '/' and '=' would
        // otherwise be read as URL syntax.
        Intent intent = new Intent("com.google.android.apps.plus.VIEW_DEEP_LINK",
                Uri.parse("vnd.google.deeplink://link/?deep_link_id=" + Uri.encode(deepLinkId)));
        return intent;
    }

    @Test
    public void linkDoGPlusAbreOPrograma() throws Exception {
        Programa compartilhado = new Programa();
        compartilhado.setNome("A Longa Estrada");
        compartilhado.setCategoria("filme");
        ShareData share = new ShareData();
        share.programa = compartilhado;
        ParseDeepLinkActivity link = Robolectric.buildActivity(ParseDeepLinkActivity.class, linkDoGPlus(share.getDeepLink())).setup().get();
        // The link activity only routes: it finishes as soon as it has started the next screen.
        assertTrue(link.isFinishing());
        final ProgramaActivityPlus programa = abrirProxima(link);
        assertTrue(!programa.isFinishing());
        // Name + category are enough: the details come from the server.
        esperar(() -> programa.getPrograma().isEnriched());
        assertEquals("A Longa Estrada", programa.getPrograma().getNome());
        // The TMDB id and the overview text were not in the shared Programa, so they prove the
        // page loaded the server's data.
        assertEquals("90001", programa.getPrograma().getIdTmdb());
        esperar(() -> SplashScreenTest.temTexto(programa.getWindow().getDecorView(), "Dois irmãos atravessam o país"));
    }

    @Test
    public void linkDoGPlusSemAcaoVIEWAbreAPrimeiraTela() {
        // The payload is the name and category encoded in Base64 with default flags, and trim
        // drops the line break those flags add. It lacks the VIEW action, so the activity opens
        // CanaisActivity instead of a programme.
        String semAcao = android.util.Base64.encodeToString("Vizinhos||series".getBytes(), 0).trim();
        ParseDeepLinkActivity link = Robolectric.buildActivity(ParseDeepLinkActivity.class, linkDoGPlus(semAcao)).setup().get();
        assertTrue(link.isFinishing());
        assertEquals(CanaisActivity.class.getName(), shadowOf(link).getNextStartedActivity().getComponent().getClassName());
    }
}
