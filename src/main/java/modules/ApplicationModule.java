/*
 * Dagger module that holds the GuiaTvApp passed to its constructor and exposes it as the
 * singleton, ApplicationContext-qualified Context for injection.
 */
package modules;

import android.content.Context;

import dagger.Provides;

import valviro.com.GuiaTvApp;

import javax.inject.Singleton;

@dagger.Module(injects = GuiaTvApp.class, library = true)
public class ApplicationModule {
    private final GuiaTvApp _application;

    public ApplicationModule(GuiaTvApp application) {
        _application = application;
    }

    /**
     * Allow the Context to Be Injected
     */
    @Provides @Singleton @ApplicationContext public Context provideApplicationContext() {
        // The application object is itself the Context, so no lookup is needed.
        return _application;
    }

}
