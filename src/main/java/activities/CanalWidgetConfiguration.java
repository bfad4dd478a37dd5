/*
 * Reuses the CanaisActivity channel list as the configuration screen of a home-screen widget. The
 * widget id comes from the launching intent, and the result stays cancelled until a channel is
 * picked. The fragment's widget-configuration mode calls onWidgetConfigurationFinished, which
 * saves the widget-to-channel pairing, asks UpdateWidgetService to draw the widget and returns the
 * id with RESULT_OK.
 */
package activities;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.RemoteViews;

import containers.Canal;

import valviro.com.GuiaTvApp;
import valviro.com.R;

import services.UpdateWidgetService;

public class CanalWidgetConfiguration extends CanaisActivity {

    private int mAppWidgetId;

    @Override
    public void prepareActivity() {
        super.prepareActivity();

        // Home and up are disabled, so the screen is left by picking a channel or by going back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
    }

    @Override
    protected int getMainLayoutid() {
        return R.layout.main_activity_without_drawer;
    }

    @Override
    protected boolean forceDarkTheme() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read the widget id from the launching intent
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // Cancelled is set first so that leaving without a choice reports no configured widget to
        // the launcher.
        setResult(RESULT_CANCELED);
        // 0 shows every channel, HD or not.
        miFilterChannels = 0;
    }

    @Override
    protected boolean isForWidgetConfiguration(){
        return true;
    }
    @Override
    public void onWidgetConfigurationFinished( Canal c )
    {
        GuiaTvApp application = (GuiaTvApp)getApplication();
        // The pairing is saved before the service starts, so the service can look up which channel
        // the widget shows.
        application.addWidgetSetting(mAppWidgetId, c.getCodigo());

        GuiaTvApp guiApp = (GuiaTvApp)getApplication();
        guiApp.saveWidgetSettings();

        // It is the responsibility of the configuration activity to update the app widget
        Context context = CanalWidgetConfiguration.this;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_cell);
        // Pushes an initial layout before the update service fills in the channel content.
        appWidgetManager.updateAppWidget(mAppWidgetId, views);

        Intent intentUpdate = new Intent(getApplicationContext(), UpdateWidgetService.class);
        intentUpdate.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{ mAppWidgetId });
        startService( intentUpdate );

        Intent resultValue = new Intent();
        resultValue.setAction( AppWidgetManager.ACTION_APPWIDGET_UPDATE );
        resultValue.putExtra( AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // The widget id must be returned with RESULT_OK for the launcher to keep the widget.
        setResult(RESULT_OK, resultValue);
        finish();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this screen shows no menu items.
        return true;
    }
}
