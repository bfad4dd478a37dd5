/*
 * Follows the path from a programme page to the full-screen image. The test waits until the
 * programme is enriched and its movie image exists, then clicks the image. It checks that the
 * started intent targets ImageScreen and carries the fan-art URL. It then starts ImageScreen from
 * that same intent and waits until its ImageView shows a bitmap 64 pixels wide.
 */
package activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

import valviro.com.GuiaTvTestBase;
import valviro.com.R;

public class ImageScreenTest extends GuiaTvTestBase {

    @Test
    public void tocarNaImagemDoProgramaAbreAImagemEmTelaCheia() throws Exception {
        Intent abrir = new Intent(app(), ProgramaActivityPlus.class);
        abrir.putExtra("nomeProgramaEscolhido", "Planeta Distante");
        abrir.putExtra("categoriaProgramaEscolhido", "filme");
        final ProgramaActivityPlus programa = Robolectric.buildActivity(ProgramaActivityPlus.class, abrir).setup().get();
        esperar(() -> programa.getPrograma().isEnriched() && programa.findViewById(R.id.movieimage) != null);

        // The fan-art on the Sinopse tab (android:onClick="onImageClick").
        programa.findViewById(R.id.movieimage).performClick();
        // getNextStartedActivity only records the intent, so the test starts ImageScreen itself
        // from it below.
        Intent tela = shadowOf(programa).getNextStartedActivity();
        assertEquals(ImageScreen.class.getName(), tela.getComponent().getClassName());
        assertEquals("http://images.example/imagens/programas/f5_fanart.png", tela.getStringExtra("image_url_intent"));

        // ImageScreen is started from the captured intent, not a new one, which shows that the
        // extra the page set is the one the screen reads.
        ImageScreen imagem = Robolectric.buildActivity(ImageScreen.class, tela).setup().get();
        final ImageView fanart = (ImageView) imagem.findViewById(R.id.fanartImage);
        // The server's picture (64 px) replaces the 48 px placeholder.
        esperar(() -> {
            Drawable d = fanart.getDrawable();
            // The wait checks for width 64 rather than for any BitmapDrawable, so the placeholder
            // cannot end the wait.
            return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 64;
        });
    }
}
