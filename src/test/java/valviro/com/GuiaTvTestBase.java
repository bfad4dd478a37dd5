package valviro.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import listings.ListingsServer;

/**
 * Runs the app as Android does under Robolectric: GuiaTvApp.onCreate before each test, the
 * listings replacement from stubs/ serving it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GuiaTvTestBase {

    @BeforeClass
    public static void iniciarServidor() {
        ListingsServer.start();
    }

    /** Parse keeps its own state between applications; each test starts a new application. */
    @After
    public void encerrarParse() throws Exception {
        Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    protected GuiaTvApp app() {
        return (GuiaTvApp) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (background tasks and downloads included). */
    protected static void esperar(Callable<Boolean> condicao) throws Exception {
        long fim = System.currentTimeMillis() + 20000;
        while (!condicao.call()) {
            assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T abrirProxima(Activity origem) {
        Intent proxima = shadowOf(origem).getNextStartedActivity();
        assertTrue("nenhuma atividade iniciada", proxima != null);
        try {
            Class<T> classe = (Class<T>) Class.forName(proxima.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(classe, proxima);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
