/*
 * Dagger 1 adapter that registers ApplicationModule's single provider with the object graph.
 * getBindings contributes one singleton binding, keyed by the ApplicationContext qualifier plus
 * Context, and its get delegates to the module instance the graph hands in. This adapter does not
 * override newModule, so the ApplicationModule instance has to be supplied by whoever builds the
 * graph.
 */
package modules;

import android.content.Context;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import javax.inject.Provider;

@SuppressWarnings("unchecked") public final class ApplicationModule$$ModuleAdapter extends ModuleAdapter<ApplicationModule> {
  /**
   * The "members/" key lets the graph perform field injection on GuiaTvApp through this module.
   */
  private static final String[] INJECTS = { "members/valviro.com.GuiaTvApp", };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
  };

  public ApplicationModule$$ModuleAdapter() {
    // complete=true declares that every dependency of this module's bindings resolves within it;
    // library=true allows bindings that no injected class uses.
    super(ApplicationModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  @Override public void getBindings(BindingsGroup map, ApplicationModule module) {
    // This exact key string is what UtilsModule's adapter requests to feed a Context into
    // TrackerUtils, so the two must stay identical.
    map.contributeProvidesBinding("@modules.ApplicationContext()/android.content.Context", new ProvideApplicationContextProvidesAdapter(module));
  }

  /**
   * Allow the Context to Be Injected
   */
  public static final class ProvideApplicationContextProvidesAdapter extends ProvidesBinding<Context> implements Provider<Context> {
    private final ApplicationModule module;

    public ProvideApplicationContextProvidesAdapter(ApplicationModule module) {
      // IS_SINGLETON marks the binding singleton, matching @Singleton on the provider method.
      super("@modules.ApplicationContext()/android.content.Context", IS_SINGLETON, "modules.ApplicationModule", "provideApplicationContext");
      this.module = module;
      setLibrary(true);
    }

    @Override public Context get() {
      return module.provideApplicationContext();
    }

  }
}
