/*
 * Hands each widget update broadcast to UpdateWidgetService together with the ids that need
 * redrawing; the provider itself draws nothing.
 */
package services;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

/**
 * The "what's on now on channel X" widget. UpdateWidgetService fills the cells of the ids it is
 * given; CanalWidgetConfiguration chooses each widget's channel.
 */
public class GuiaAppWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // UpdateWidgetService reads this extra without a null check.
        Intent intent = new Intent(context.getApplicationContext(), UpdateWidgetService.class);
        // Every id of this update is passed on, so one service start handles several widgets at
        // once.
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        context.startService(intent);
    }
}
