/*
 * Robolectric tests of the connectivity path. They fake a ConnectivityManager whose single network
 * is a wifi or mobile one, send the connectivity broadcast, and check both the SSID that
 * WifiHelper holds and the entries that ListStatusActivity lists. connectWifi is package-visible
 * so that WidgetTest can reuse it to set the system's network. WifiHelper's SSID is read and
 * written through static calls, so the tests set it before checking it.
 */
package com.landeto.wifi.statuswidget;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Comes from the same application that connectWifi queries, so both see the same shadowed
     * networks.
     */
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

    /** A NetworkInfo whose text is the system's, e.g. "[type: WIFI[], state: CONNECTED/CONNECTED, ...]". */
    private static NetworkInfo networkInfo(int type, String typeName, String extra) {
        // The extra info carries the SSID for wifi and is null for mobile, as the callers pass it.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(extra);
        // Robolectric keeps the state in the shadow; toString reads the fields that the system sets.
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        ReflectionHelpers.setField(info, "mSubtypeName", "");
        ReflectionHelpers.setField(info, "mState", NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mDetailedState", NetworkInfo.DetailedState.CONNECTED);
        return info;
    }

    /** Makes the system's only network a connected wifi network with the given SSID. */
    static NetworkInfo connectWifi(String ssid, boolean captivePortal) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = networkInfo(ConnectivityManager.TYPE_WIFI, "WIFI", ssid);
        Network network = ShadowNetwork.newInstance(3);
        // Clearing first leaves this wifi network as the only one, so getAllNetworks()[0] in the
        // first test is this network.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).addNetwork(network, wifi);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // With a captive portal the first test expects the SSID to become Disconnected even though
        // the transport is wifi.
        if (captivePortal) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL);
        shadowOf(cm).setNetworkCapabilities(network, capabilities);
        return wifi;
    }

    private void broadcast(NetworkInfo info) {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Idling the main looper delivers the broadcast to the registered receivers before the
        // test asserts; without it the checks would run before any receiver saw the intent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches only the end of each entry's text, so whatever precedes the status in an entry is
     * ignored.
     */
    private static boolean logShows(ListStatusActivity log, String status) {
        ListAdapter entries = log.getListAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            if (entries.getItem(i).toString().endsWith(status)) return true;
        }
        return false;
    }

    @Test
    public void wifiBroadcastRefreshesTheSsidAndReachesTheLog() {
        // The log activity is built before the broadcasts so that they can reach it.
        ListStatusActivity log = Robolectric.buildActivity(ListStatusActivity.class).setup().get();
        NetworkInfo wifi = connectWifi("\"HomeNet\"", false);
        broadcast(wifi);
        assertEquals("\"HomeNet\"", WifiHelper.getSSID());
        assertTrue(logShows(log, wifi.toString()));

        broadcast(connectWifi("\"Hotel\"", true));
        assertEquals("Disconnected", WifiHelper.getSSID());

        // A network that is gone by the time it is queried has no capabilities.
        NetworkInfo gone = connectWifi("\"Cafe\"", false);
        // Removes the capabilities of the network just added, so the broadcast refers to a network
        // that no longer reports any.
        shadowOf(cm).setNetworkCapabilities(cm.getAllNetworks()[0], null);
        broadcast(gone);
        assertEquals("Disconnected", WifiHelper.getSSID());
    }

    @Test
    public void mobileBroadcastIsPassedOnAndLeavesTheSsid() {
        ListStatusActivity log = Robolectric.buildActivity(ListStatusActivity.class).setup().get();
        // Preset so that the test can tell a mobile broadcast leaves the SSID untouched.
        WifiHelper.setSSID("\"HomeNet\"");
        NetworkInfo mobile = networkInfo(ConnectivityManager.TYPE_MOBILE, "MOBILE", null);
        broadcast(mobile);
        assertTrue(logShows(log, mobile.toString()));
        assertEquals("\"HomeNet\"", WifiHelper.getSSID());
    }

    @Test
    public void statusLogAddsConnectedStatusesOnTopAndKeepsThemWhenRecreated() {
        // Gives WifiManager an SSID for the entry that setWifiStatus adds later.
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setSSID("HomeNet");
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(connection);

        ActivityController<ListStatusActivity> controller =
                Robolectric.buildActivity(ListStatusActivity.class).setup();
        ListAdapter entries = controller.get().getListAdapter();
        // On creation the log already holds one entry, ending with the detailed state of the
        // default wifi NetworkInfo.
        assertEquals(1, entries.getCount());
        String state = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState().name();
        assertTrue(entries.getItem(0).toString().endsWith(" " + state));

        // Adds a second entry on top, at index 0, ending with the status and the SSID; the SSID is
        // read back from the manager so the expected text matches the form it returns.
        WifiHelper.setWifiStatus("CONNECTED");
        assertEquals(2, entries.getCount());
        assertTrue(entries.getItem(0).toString().endsWith("CONNECTED " + wifiManager.getConnectionInfo().getSSID()));

        // Recreation destroys and rebuilds the activity; the new adapter must hold the same two
        // entries in the same order.
        controller.recreate();
        ListAdapter restored = controller.get().getListAdapter();
        assertEquals(2, restored.getCount());
        assertEquals(entries.getItem(0), restored.getItem(0));
        assertEquals(entries.getItem(1), restored.getItem(1));
    }
}
