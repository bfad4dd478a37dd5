/*
 * Dagger module that provides four app-wide helpers as singletons to the activities, service and
 * custom views listed in injects. It is marked incomplete and includes ApplicationModule, which
 * supplies the qualified Context the tracker needs. The typeface manager instead reads assets
 * through the static GuiaTvApp.getAppContext(), so it relies on that context being available when
 * first requested.
 */
package modules;

import activities.CanaisActivity;
import activities.CanaisFilterActivity;
import activities.CanalWidgetConfiguration;
import activities.EpisodesActivity;
import activities.FavoritosActivity;
import activities.FeedActivityPlus;
import activities.GuiaTvPreferencesActivity;
import activities.GuiaTvPreferencesFragment;
import activities.ListAlarmsActivity;
import activities.ParseDeepLinkActivity;
import activities.ProgramaActivityPlus;
import activities.ProgramacaoActivity;
import activities.SearchActivitySimple;
import activities.SplashScreen;
import activities.WhatsGoodActivity;
import activities.WhatsNowActivity;
import activities.WhatsNowCategoryActivity;

import android.content.Context;

import customviews.FontTextView;
import customviews.GtvbrImageView;

import dagger.Provides;

import valviro.com.GuiaTvApp;

import javax.inject.Singleton;

import services.NotificationsIntentService;

import utils.ImageHelper;
import utils.ProgramaCache;
import utils.TrackerUtils;
import utils.TypefaceManager;

/**
 * Classes injected through this graph are listed in injects, and the generated adapter's INJECTS
 * array repeats the same list, so the two must change together.
 */
@dagger.Module(
        complete = false,
        library = true,
        includes = ApplicationModule.class,

        injects = {

                WhatsNowActivity.class,

                ProgramacaoActivity.class,

                CanaisActivity.class,

                CanaisFilterActivity.class,

                CanalWidgetConfiguration.class,

                WhatsNowCategoryActivity.class,

                ProgramaActivityPlus.class,

                EpisodesActivity.class,

                FavoritosActivity.class,

                FeedActivityPlus.class,

                WhatsGoodActivity.class,

                activities.WhatsGoodSeriesActivity.class,

                activities.WhatsGoodEsportesActivity.class,

                ListAlarmsActivity.class,

                GuiaTvPreferencesActivity.class,

                GuiaTvPreferencesFragment.class,

                NotificationsIntentService.class,

                SearchActivitySimple.class,

                GtvbrImageView.class,

                FontTextView.class,

                SplashScreen.class,

                ParseDeepLinkActivity.class,
        }
)
public class UtilsModule {

    // The @ApplicationContext qualifier selects the Context bound by ApplicationModule rather than
    // any unqualified Context.
    @Provides
    @Singleton
    public TrackerUtils provideAnalyticsManager(@ApplicationContext Context context) {
        return new TrackerUtils(context);
    }

    // No dependencies, so the graph can call this directly; @Singleton makes every injection share
    // one cache instance.
    @Provides
    @Singleton
    public ProgramaCache provideProgramaCache() {
        return new ProgramaCache();
    }

    @Provides
    @Singleton
    public ImageHelper provideImageHelper() {
        return new ImageHelper();
    }

    @Provides
    @Singleton
    public TypefaceManager provideTypefaceManager() {
        // Unlike provideAnalyticsManager, the context here comes from the static
        // GuiaTvApp.getAppContext() rather than from the graph.
        return new TypefaceManager(GuiaTvApp.getAppContext().getAssets());
    }


}
