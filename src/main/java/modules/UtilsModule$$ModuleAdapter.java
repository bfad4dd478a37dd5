/*
 * Dagger 1 adapter for UtilsModule: it declares the classes the module may inject, includes
 * ApplicationModule, and contributes four singleton bindings keyed by class name. Each nested
 * ProvidesBinding forwards get to the matching UtilsModule method. Only the TrackerUtils binding
 * has a dependency: it resolves the qualified Context binding in attach, reports it in
 * getDependencies and reads it in get, so the linker must run attach before get is called.
 */
package modules;

import android.content.Context;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

import javax.inject.Provider;

import utils.ImageHelper;
import utils.ProgramaCache;
import utils.TrackerUtils;
import utils.TypefaceManager;

@SuppressWarnings("unchecked") public final class UtilsModule$$ModuleAdapter extends ModuleAdapter<UtilsModule> {
  /**
   * Each "members/..." key names a class whose fields the graph may inject; the list mirrors the
   * injects array declared on UtilsModule.
   */
  private static final String[] INJECTS = { "members/activities.WhatsNowActivity", "members/activities.ProgramacaoActivity", "members/activities.CanaisActivity", "members/activities.CanaisFilterActivity", "members/activities.CanalWidgetConfiguration", "members/activities.WhatsNowCategoryActivity", "members/activities.ProgramaActivityPlus", "members/activities.EpisodesActivity", "members/activities.FavoritosActivity", "members/activities.FeedActivityPlus", "members/activities.WhatsGoodActivity", "members/activities.WhatsGoodSeriesActivity", "members/activities.WhatsGoodEsportesActivity", "members/activities.ListAlarmsActivity", "members/activities.GuiaTvPreferencesActivity", "members/activities.GuiaTvPreferencesFragment", "members/services.NotificationsIntentService", "members/activities.SearchActivitySimple", "members/customviews.GtvbrImageView", "members/customviews.FontTextView", "members/activities.SplashScreen", "members/activities.ParseDeepLinkActivity", };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  /**
   * Including ApplicationModule brings in the Context binding that the TrackerUtils provider
   * needs.
   */
  private static final Class<?>[] INCLUDES = {
      ApplicationModule.class,
  };

  public UtilsModule$$ModuleAdapter() {
    // complete=false lets dependencies of injected classes come from other modules; library=true
    // allows bindings that are never used.
    super(UtilsModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, false /*complete*/, true /*library*/);
  }

  /**
   * UtilsModule has a no-argument constructor, so the graph can build the module instance itself.
   */
  @Override public UtilsModule newModule() {
    return new UtilsModule();
  }

  @Override public void getBindings(BindingsGroup map, UtilsModule module) {
    // Keys are bare class names because these bindings carry no qualifier; the TrackerUtils
    // binding is backed by the method provideAnalyticsManager.
    map.contributeProvidesBinding("utils.TrackerUtils", new ProvideAnalyticsManagerProvidesAdapter(module));
    map.contributeProvidesBinding("utils.ProgramaCache", new ProvideProgramaCacheProvidesAdapter(module));
    map.contributeProvidesBinding("utils.ImageHelper", new ProvideImageHelperProvidesAdapter(module));
    map.contributeProvidesBinding("utils.TypefaceManager", new ProvideTypefaceManagerProvidesAdapter(module));
  }

  public static final class ProvideTypefaceManagerProvidesAdapter extends ProvidesBinding<TypefaceManager> implements Provider<TypefaceManager> {
    private final UtilsModule module;

    public ProvideTypefaceManagerProvidesAdapter(UtilsModule module) {
      // IS_SINGLETON makes the binding singleton, so provideTypefaceManager runs at most once per graph.
      super("utils.TypefaceManager", IS_SINGLETON, "modules.UtilsModule", "provideTypefaceManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public TypefaceManager get() {
      return module.provideTypefaceManager();
    }

  }

  public static final class ProvideImageHelperProvidesAdapter extends ProvidesBinding<ImageHelper> implements Provider<ImageHelper> {
    private final UtilsModule module;

    public ProvideImageHelperProvidesAdapter(UtilsModule module) {
      super("utils.ImageHelper", IS_SINGLETON, "modules.UtilsModule", "provideImageHelper");
      this.module = module;
      setLibrary(true);
    }

    @Override public ImageHelper get() {
      return module.provideImageHelper();
    }

  }

  public static final class ProvideProgramaCacheProvidesAdapter extends ProvidesBinding<ProgramaCache> implements Provider<ProgramaCache> {
    private final UtilsModule module;

    public ProvideProgramaCacheProvidesAdapter(UtilsModule module) {
      super("utils.ProgramaCache", IS_SINGLETON, "modules.UtilsModule", "provideProgramaCache");
      this.module = module;
      setLibrary(true);
    }

    @Override public ProgramaCache get() {
      return module.provideProgramaCache();
    }

  }

  public static final class ProvideAnalyticsManagerProvidesAdapter extends ProvidesBinding<TrackerUtils> implements Provider<TrackerUtils> {
    private final UtilsModule module;
    /**
     * Stays null until attach runs; get dereferences it.
     */
    private Binding<Context> context;

    public ProvideAnalyticsManagerProvidesAdapter(UtilsModule module) {
      super("utils.TrackerUtils", IS_SINGLETON, "modules.UtilsModule", "provideAnalyticsManager");
      this.module = module;
      setLibrary(true);
    }

    @Override public void attach(Linker linker) {
      // Requests the key contributed by ApplicationModule's adapter, so the Context handed to
      // TrackerUtils is the GuiaTvApp instance.
      context = (Binding<Context>) linker.requestBinding("@modules.ApplicationContext()/android.content.Context", UtilsModule.class, getClass().getClassLoader());
    }

    @Override public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reporting context lets the graph link and validate that dependency before this binding is
      // used.
      getBindings.add(context);
    }

    @Override public TrackerUtils get() {
      // Because the binding is singleton, the graph caches this result, so one TrackerUtils is
      // built with the application Context.
      return module.provideAnalyticsManager(context.get());
    }

  }
}
