/*
 * Base for the app tests. Robolectric makes a new GuiaTvApp for each test, ListingsServer is
 * started once per test class, and Parse's static plugins are reset after every test. Subclasses
 * get helpers that pump the main looper until a condition holds and that replay activity lifecycle
 * steps and screen starts that Robolectric does not perform by itself.
 */
package valviro.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import androidx.test.platform.app.InstrumentationRegistry;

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
        // ParsePlugins.reset is not public, so it is reached by reflection; invoke(null) calls it
        // as a static method.
        Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
        reset.setAccessible(true);
        reset.invoke(null);
    }

    protected GuiaTvApp app() {
        return (GuiaTvApp) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (background tasks and downloads included). */
    protected static void esperar(Callable<Boolean> condicao) throws Exception {
        // A 20-second deadline; each round idles the main looper and sleeps 20 ms so background
        // threads can progress.
        long fim = System.currentTimeMillis() + 20000;
        while (!condicao.call()) {
            // On timeout the wait ends with an AssertionError, which StartApp catches to carry on
            // without the condition.
            assertTrue("tempo esgotado", System.currentTimeMillis() < fim);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle after the condition holds, so work it posted to the main looper runs
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The action bar's menu, once AppCompat has built it. */
    protected static Menu menu(final Activity tela) throws Exception {
        // The menu is filled after setup, so the toolbar is looked up and polled until it has
        // items.
        esperar(() -> ((Toolbar) tela.findViewById(R.id.action_bar)).getMenu().size() > 0);
        return ((Toolbar) tela.findViewById(R.id.action_bar)).getMenu();
    }

    /** Back from the screens opened over it: the screen goes to the back, then to the front again. */
    protected static void voltarPara(Activity tela) {
        Instrumentation i = InstrumentationRegistry.getInstrumentation();
        // Pause, stop, restart, start, resume is the order Android uses when a screen opened over
        // this one closes.
        i.callActivityOnPause(tela);
        i.callActivityOnStop(tela);
        i.callActivityOnRestart(tela);
        i.callActivityOnStart(tela);
        i.callActivityOnResume(tela);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the activity the given one asked for, as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T abrirProxima(Activity origem) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call returns the
        // next started activity.
        Intent proxima = shadowOf(origem).getNextStartedActivity();
        assertTrue("nenhuma atividade iniciada", proxima != null);
        try {
            Class<T> classe = (Class<T>) Class.forName(proxima.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(classe, proxima);
            return c.setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class is turned into an AssertionError so it fails the test like the null
            // check above.
            throw new AssertionError(e);
        }
    }
}
