/*
 * Configuration screen shown when the widget is added, where the user picks a transparent or white
 * background. Each button saves the choice in private shared preferences under a key made from the
 * widget id. It then broadcasts an update to StackWidgetProvider for that id and returns RESULT_OK
 * with the id before finishing. The result is set to cancelled first, so leaving without choosing
 * reports a cancel. loadBackgroundPref is the reader that StackRemoteViewsFactory uses for the
 * same keys.
 */
package com.landeto.wifi.statuswidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class WidgetConfigurationActivity extends Activity {



    /**
     * The stored background values; readers compare them ignoring case.
     */
    public static final String TRANSPARENT_BG = "transparent";
    public static final String WHITE_BG = "white";

    private static final String PREFS_NAME
            = "com.landeto.wifi.statuswidget.StackWidgetProvider";
    /**
     * Prefixes the widget id in the key, so widget 42 is stored under "prefix_42", one entry per
     * widget.
     */
    private static final String PREF_PREFIX_KEY = "prefix_";

    int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;


    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Cancelled is set before anything else, so backing out or finishing early reports cancel,
        // and the host then does not place the widget.
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_widget_configuration);
        findViewById(R.id.config_button_transparent).setOnClickListener(mOnClickListener_transparent);
        findViewById(R.id.config_button_white).setOnClickListener(mOnClickListener_white);

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // Without a valid widget id there is nothing to configure; the result stays cancelled.
            finish();
        }

    }

    /**
     * Saves transparent for this widget, refreshes it and reports success. It differs from the
     * white listener only in the stored value.
     */
    View.OnClickListener mOnClickListener_transparent = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = WidgetConfigurationActivity.this;

            // Update widget
            saveBackgroundPref(context, mAppWidgetId, TRANSPARENT_BG);

            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null,
                    context, StackWidgetProvider.class);
            // The update targets only this widget's id, not every instance.
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {mAppWidgetId});
            sendBroadcast(intent);

            Intent resultValue = new Intent();
            // The result must carry the same widget id the host passed in.
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    View.OnClickListener mOnClickListener_white = new View.OnClickListener() {
        public void onClick(View v) {
            final Context context = WidgetConfigurationActivity.this;

            // Update widget
            saveBackgroundPref(context, mAppWidgetId, WHITE_BG);

            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null,
                    context, StackWidgetProvider.class);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {mAppWidgetId});
            sendBroadcast(intent);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            finish();
        }
    };

    // Write the background to the SharedPreferences object for this widget
    static void saveBackgroundPref(Context context, int appWidgetId, String background) {
        // commit writes synchronously, so the value is stored before the update broadcast that
        // follows; StackRemoteViewsFactory reads it when building the view.
        SharedPreferences.Editor prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        prefs.putString(PREF_PREFIX_KEY + appWidgetId, background);
        prefs.commit();
    }

    // Read the background from the SharedPreferences object for this widget.
    // If there is no preference saved, use the transparent background
    static String loadBackgroundPref(Context context, int appWidgetId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Null is the marker for no saved choice, which is then mapped to transparent below.
        String background = prefs.getString(PREF_PREFIX_KEY + appWidgetId, null);
        if (background != null) {
            return background;
        } else {
            return TRANSPARENT_BG;
        }
    }
}
