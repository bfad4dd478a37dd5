/*
 * Runs the launch path once and reports what a user would see. It builds SplashScreen, opens the
 * activity it started, and waits for the first visible list to get rows, in a showing dialog if
 * there is one and otherwise in the screen. It then prints the title and each row's texts and
 * draws that root view into a PNG. A timeout is tolerated, so the report is made even for a screen
 * without rows.
 */
package valviro.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import activities.SplashScreen;

/**
 * The start (README): the launcher SplashScreen, then the screen it opens, whose title and visible
 * rows are printed and whose picture is saved to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends GuiaTvTestBase {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        final Activity tela = abrirProxima(splash);
        // A one-element array lets the lambda hand the root view it chose to the code after the
        // wait.
        final View[] raiz = new View[1];
        try {
            esperar(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                // A showing dialog is preferred because it covers the screen.
                raiz[0] = d != null && d.isShowing() ? d.getWindow().getDecorView() : tela.getWindow().getDecorView();
                AbsListView lista = primeiraLista(raiz[0]);
                return lista != null && lista.getChildCount() > 0;
            });
        } catch (AssertionError semLinhas) {
            // the screen is shown as it is
        }
        Dialog d = ShadowDialog.getLatestDialog();
        System.out.println("Tela: " + tela.getClass().getSimpleName() + " - " + tela.getTitle()
                + (d != null && d.isShowing() ? " / " + shadowOf(d).getTitle() : ""));
        AbsListView lista = primeiraLista(raiz[0]);
        for (int i = 0; lista != null && i < lista.getChildCount(); i++) {
            System.out.println("  " + textos(lista.getChildAt(i)).trim());
        }
        View v = raiz[0];
        // The root must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Imagem: target/start.png");
    }

    /**
     * Depth-first, children in index order, so the first shown list is returned and hidden lists
     * are passed over.
     */
    private static AbsListView primeiraLista(View v) {
        if (v instanceof AbsListView && v.isShown()) return (AbsListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                AbsListView l = primeiraLista(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /**
     * Joins the shown TextViews' texts, each followed by two spaces; the caller's trim drops the
     * trailing spaces.
     */
    private static String textos(View v) {
        if (v instanceof TextView && v.isShown()) return ((TextView) v).getText() + "  ";
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(textos(((ViewGroup) v).getChildAt(i)));
        }
        return s.toString();
    }
}
