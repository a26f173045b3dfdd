/*
 * Turns connectivity broadcasts into Wi-Fi status and SSID values stored through WifiHelper, then
 * tells every placed StackWidgetProvider widget to reload its stack view. onReceive reads the
 * "networkInfo" extra as text and records it as the status. When that text mentions wifi, a regex
 * checks for a connected state: if it matches, isWifiConnected scans the ConnectivityManager's
 * networks for the SSID, otherwise "Disconnected" is stored. isWifiConnected is public and static
 * and needs only a Context.
 */
package com.landeto.wifi.statuswidget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WifiReceiver extends BroadcastReceiver {
    private static final String WIFI_ID = "wifi";
    private static final String NETWORKINFO_EXTRAS = "networkInfo";

    /**
     * Case-insensitive; captures the text after "extra: " up to the first comma and drops optional
     * surrounding quotes, e.g. extra: "Home", yields Home.
     */
    private static final Pattern patternSSID = Pattern.compile("(?i)extra:\\s\"?(.*?)\"?,");
    /**
     * "connect" is a prefix, so "wifi[], state: CONNECTED" and "state: CONNECTING" both match,
     * while "state: DISCONNECTED" does not because the text after "state:" must begin with
     * connect.
     */
    private static final Pattern pattern_wifi_connected = Pattern.compile("(?i)\\bwifi\\W+state:\\s?connect");

    @Override
    public void onReceive(Context context, Intent intent) {

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, StackWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        WifiHelper.dLog("wifi_receiver", "action: " + intent.getAction());

        String networkInfo = getNetworkInfo(intent);

        // Null means the intent had no extras or no "networkInfo" extra; the widget is still
        // refreshed in that case.
        if (networkInfo != null) {
            WifiHelper.setWifiStatus(networkInfo);
            // Any case-insensitive mention of wifi counts; networkInfo text about other networks
            // updates the status but does not refresh the widget.
            if (networkInfo.toLowerCase().contains(WIFI_ID)) { // network info is about wifi
                setSSID(context, networkInfo);
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stack_view);
            }
        } else
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stack_view);


    }

    public static boolean isWifiConnected(Context context) {
        String network_name = "Disconnected";
        WifiHelper.dLog("wifi_receiver", "isWifiConnected");
        ConnectivityManager connManager = (ConnectivityManager)
                context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);


        // Stops at the first network that is connected or connecting over Wi-Fi and is not a
        // captive portal; if none qualifies, the loop ends and the SSID becomes "Disconnected".
        for (Network network: connManager.getAllNetworks()) {
            NetworkInfo networkInfo = connManager.getNetworkInfo(network);
            NetworkCapabilities networkCapabilities = connManager.getNetworkCapabilities(network);


            // Either lookup can return null when the network disappeared after getAllNetworks was
            // taken.
            if (networkInfo != null && networkCapabilities != null // still there when queried
                    && networkInfo.isConnectedOrConnecting()) { // connected or connecting
                WifiHelper.dLog("wifi_receiver", "networkInfo.isConnected()");
                WifiHelper.dLog("wifi_receiver", "NetworkCapabilities.TRANSPORT_WIFI " + networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI));
                WifiHelper.dLog("wifi_receiver", "NetworkCapabilities.CAPTIVE_PORTAL " + networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL));
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) // wifi connected
                        && !networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL)) { // Not a captive portal
                    WifiHelper.dLog("wifi_receiver", "networkInfo.getExtraInfo() "+ networkInfo.getExtraInfo());
                    // Inside this branch the captive portal check is always false, so this status
                    // always records false.
                    WifiHelper.setWifiStatus("NetworkCapabilities.CAPTIVE_PORTAL: " + networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_CAPTIVE_PORTAL));
                    WifiHelper.setWifiStatus("NetworkCapabilities.INTERNET: " + networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET));
                    // The extra info string is used as the network name and stored as returned,
                    // with no null check.
                    network_name = networkInfo.getExtraInfo();
                    WifiHelper.setSSID(network_name);
                    return true;
                }
            }
        }

        WifiHelper.setSSID("Disconnected");
        return false;
    }

    /**
     * Logs the action, the component and every extra key with its value, or "no extras" when the
     * bundle is absent.
     */
    private void debugIntent(Intent intent, String tag) {
        WifiHelper.dLog(tag, "action: " + intent.getAction());
        WifiHelper.dLog(tag, "component: " + intent.getComponent());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key: extras.keySet()) {
                WifiHelper.dLog(tag, "key [" + key + "]: " + extras.get(key));
            }
        }
        else {
            WifiHelper.dLog(tag, "no extras");
        }
    }

    /**
     * Also returns null when the intent has no extras at all.
     */
    private String getNetworkInfo(Intent intent) {
        String networkInfo = null;
        Object value;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            value = extras.get(NETWORKINFO_EXTRAS);
            if (value == null) // nothing to do
                return null;
            networkInfo = value.toString();
            WifiHelper.dLog("wifi_receiver", networkInfo);
        }
        return networkInfo;
    }

    /**
     * A regex match only triggers the network scan, and the scan can still store "Disconnected";
     * the boolean it returns is not used here.
     */
    private static void setSSID(Context context, String networkInfo) {
        Matcher match_connected = pattern_wifi_connected.matcher(networkInfo);
        boolean wifi_connected = match_connected.find();
        WifiHelper.dLog("wifi_receiver", String.valueOf(wifi_connected));

        if (wifi_connected) {
            isWifiConnected(context);
        }
        else
            WifiHelper.setSSID("Disconnected");
    }
}
