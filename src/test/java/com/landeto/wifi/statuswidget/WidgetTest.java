/*
 * Tests the widget side. WidgetConfigurationActivity stores a background choice per widget id and
 * asks StackWidgetProvider to update that widget. A widget placed through Robolectric's
 * AppWidgetManager gets an adapter Intent, and StackWidgetService's factory for it renders the
 * item. placeWidget and itemFor replay the host's steps in order: create the widget, read the
 * adapter Intent, build the factory from it, call onCreate, then render item 0. The SSID and the
 * background choice are set before rendering so that the item reflects them.
 */
package com.landeto.wifi.statuswidget;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViewsAdapter;
import android.widget.RemoteViewsService;
import android.widget.StackView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void configurationStoresTheChoiceAndUpdatesTheWidget() {
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        WidgetConfigurationActivity activity = Robolectric
                .buildActivity(WidgetConfigurationActivity.class, configure).setup().get();
        // Choosing white is expected to save WHITE_BG under id 7, send the update broadcast, and
        // finish with RESULT_OK and the id, the result a host waits for before adding the widget.
        activity.findViewById(R.id.config_button_white).performClick();

        assertEquals(WidgetConfigurationActivity.WHITE_BG, WidgetConfigurationActivity.loadBackgroundPref(app, 7));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is checked because other intents may have been sent earlier in the
        // run.
        Intent update = sent.get(sent.size() - 1);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(StackWidgetProvider.class.getName(), update.getComponent().getClassName());
        assertEquals(7, update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)[0]);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(7, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void configurationWithoutWidgetIdIsCancelled() {
        // Launched with no widget id extra, the activity is expected to finish at once with
        // RESULT_CANCELED.
        WidgetConfigurationActivity activity = Robolectric
                .buildActivity(WidgetConfigurationActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** Places a widget as the host does and returns the adapter Intent that its stack_view gets. */
    private Intent placeWidget() {
        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        // Applies each update to a fresh host view, as a launcher does, so the remote adapter is bound.
        host.setAlwaysRecreateViewsDuringUpdate(true);
        // createWidget runs the provider's onUpdate for the new id, which sets the remote adapter
        // read below.
        int id = host.createWidget(StackWidgetProvider.class, R.layout.widget_layout);
        StackView stack = (StackView) host.getViewFor(id);
        Intent adapter = ((RemoteViewsAdapter) stack.getAdapter()).getRemoteViewsServiceIntent();
        assertEquals(StackWidgetService.class.getName(), adapter.getComponent().getClassName());
        assertEquals(id, adapter.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        return adapter;
    }

    /** The item that the factory which StackWidgetService returns for the adapter Intent shows. */
    private View itemFor(Intent adapter) {
        RemoteViewsService.RemoteViewsFactory factory =
                Robolectric.setupService(StackWidgetService.class).onGetViewFactory(adapter);
        // onCreate comes before getViewAt, in the order a host uses; applying the RemoteViews with
        // a null parent inflates the item into a real view.
        factory.onCreate();
        return factory.getViewAt(0).apply(app, null);
    }

    private static int iconOf(View item, int imageId) {
        // Gives the resource the drawable was created from, so icons are compared by resource id
        // rather than by image.
        return shadowOf(((ImageView) item.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void widgetShowsTheSsidFromTheSystemWithoutQuotes() {
        ConnectivityTest.connectWifi("\"HomeNet\"", false);
        Intent adapter = placeWidget();
        // The id comes from the adapter Intent, the same one the factory receives, so the white
        // choice applies to this widget.
        WidgetConfigurationActivity.saveBackgroundPref(app,
                adapter.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1), WidgetConfigurationActivity.WHITE_BG);
        WifiHelper.setSSID(null); // no cached SSID: the factory asks ConnectivityManager
        View item = itemFor(adapter);
        // The system reports the SSID with quotes; the widget is expected to show it without them,
        // so "HomeNet" becomes HomeNet, in the white layout's views.
        assertEquals("HomeNet", ((TextView) item.findViewById(R.id.widget_text_white)).getText().toString());
        assertEquals(R.drawable.ic_wifi, iconOf(item, R.id.widget_item_white));
    }

    @Test
    public void widgetWithoutAChoiceShowsDisconnectedOnTransparent() {
        Intent adapter = placeWidget();
        WifiHelper.setSSID(StackRemoteViewsFactory.DISCONNECTED_STATUS);
        View item = itemFor(adapter);
        // With no saved choice the transparent layout is used, so the white views are absent and
        // the plain text and icon views show the disconnected status.
        assertNull(item.findViewById(R.id.widget_text_white));
        assertEquals("Disconnected", ((TextView) item.findViewById(R.id.widget_text)).getText().toString());
        assertEquals(R.drawable.ic_wifi_off_48px, iconOf(item, R.id.widget_item));
    }
}
