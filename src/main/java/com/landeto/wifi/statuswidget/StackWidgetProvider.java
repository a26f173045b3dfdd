/*
 * Binds each placed widget's stack to StackWidgetService: for every id that onUpdate receives, it
 * builds an adapter Intent that carries the id, points the layout's stack_view at it and pushes
 * the views to that widget. The service reads the id back from the Intent to serve that widget's
 * items.
 */
package com.landeto.wifi.statuswidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

/**
 * The home-screen widget: each placed widget's StackView gets its items from StackWidgetService.
 */
public class StackWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Intent intent = new Intent(context, StackWidgetService.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            // The data makes the intents of different widgets unequal, so each gets its own factory.
            intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            rv.setRemoteAdapter(R.id.stack_view, intent);
            appWidgetManager.updateAppWidget(appWidgetId, rv);
        }
        // Runs after every id is handled; an empty id array leaves the loop with nothing to do.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
