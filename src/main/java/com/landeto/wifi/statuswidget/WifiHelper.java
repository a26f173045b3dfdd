package com.landeto.wifi.statuswidget;

/**
 * Static state shared by the app's components; values last only as long as the process.
 */
public class WifiHelper {

    public static String sStatus     = null;
    public static String sSSID   = null;

    /**
     * Only one listener at a time: setting one replaces the previous, and with none set
     * setWifiStatus only logs.
     */
    private static WifiConnectionChange sListener;

    public interface WifiConnectionChange {
        void wifiStatus(String status);
    }

    /**
     * Passes the status to the listener, if one is set
     *
     * @param status the new wifi status
     */
    public static void setWifiStatus(String status) {
        // sStatus is not updated here; the listener in ListStatusActivity does that.
        if (sListener != null) {
            sListener.wifiStatus(status);
        } else {
            dLog("WifiHelper", "No Listener");
        }
    }


    public static String getWifiStatus() {
        return sStatus;
    }

    /**
     * Sets the new SSID
     * @param name the SSID of the wifi
     */
    public static void setSSID(String name) {
        dLog("WifiHelper:setSSID", name);
        sSSID = name;
    }

    /**
     * Gets the value as string
     * @return String
     */
    public static String getSSID() {
        // Null until setSSID is called; callers treat null as "no cached SSID".
        dLog("WifiHelper:getSSID", sSSID);
        return sSSID;
    }

    /**
     * Sets a listener for changes
     * @param listener the callback to use
     */
    public static void setWifiListener(WifiConnectionChange listener) {
        sListener = listener;
    }

    // Debugging
    public static void dLog(String tag, String msg) {
    }

}
