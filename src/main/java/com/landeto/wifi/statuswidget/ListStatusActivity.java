package com.landeto.wifi.statuswidget;

import android.app.ListActivity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Activity to be called to see the logged wifi statuses.
 * Statuses are saved in an array and use an ArrayAdapter
 * to fill a listview.
 */
public class ListStatusActivity extends ListActivity {

    /**
     * Status text that makes updateStatusList append the current SSID; compared ignoring case, so
     * the enum name "CONNECTED" also matches.
     */
    public static final String STATUS_CONNECTED = "connected";
    private ArrayAdapter<String> mAdapter;
    private ArrayList<String> mWifiStatus;
    // Key used to retrieve the saved state from the Bundle
    public static final String PREF_KEY = "myKey";
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getApplicationContext();
        // Create List if needed
        if (savedInstanceState != null) {
            // The log survives a recreation only through the array written by onSaveInstanceState
            // under PREF_KEY.
            String[] theArray = savedInstanceState.getStringArray(PREF_KEY);
            if (theArray != null) mWifiStatus = new ArrayList<>(Arrays.asList(theArray));

        } else {
            mWifiStatus = new ArrayList<>();
        }
        // Create an adapter so it "adapts" between the array and list
        mAdapter= new ArrayAdapter<>(this, R.layout.list_item, mWifiStatus);
        // Set the adapter
        setListAdapter(mAdapter);
        // if empty initialize with status of Wifi
        if (mWifiStatus.isEmpty()) {
            // Runs before the listener below is registered, so the state that getWifiStatus passes
            // on through WifiHelper does not reach this activity's callback.
            updateStatusList(getWifiStatus());
        }

        // Start call back for updating wifi status
        WifiHelper.setWifiListener(new WifiHelper.WifiConnectionChange() {
            @Override
            public void wifiStatus(String status) {
                // The callback stores the status so WifiHelper.getWifiStatus() returns the latest
                // value, then prepends a log entry.
                WifiHelper.sStatus = status;
                updateStatusList(status);
                // The adapter wraps mWifiStatus directly, so it only redraws after this
                // notification.
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        // Save the state of the ArrayList to a string array in the Bundle
        // toArray fills the presized array in list order, so the saved array is newest first.
        String[] theArray = mWifiStatus.toArray(new String[mWifiStatus.size()]);
        // Write the string array to the Bundle
        savedState.putStringArray(PREF_KEY, theArray);
    }

    // Add new status to the top of the list
    private void updateStatusList(String status) {

        // Each entry starts with the date in short style and the time in medium style for the
        // default locale, followed by one space.
        String dateNow = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM).format(new Date(System.currentTimeMillis()))+ " ";
        // Only a connected status gets the SSID, read from WifiManager when the entry is logged
        // rather than when the event fired.
        if (status.compareToIgnoreCase(STATUS_CONNECTED) == 0){
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // WifiInfo.getSSID may return the name in double quotes; it is logged as returned.
            String SSID = wifiInfo.getSSID();
            mWifiStatus.add(0, dateNow+status+" "+SSID);
        } else {
            mWifiStatus.add(0, dateNow+status);
        }

    }

    /**
     * Returns the wifi network's detailed state name, e.g. "CONNECTED" or "DISCONNECTED", and as a
     * side effect passes it to the listener set in WifiHelper.
     */
    private String getWifiStatus() {
        ConnectivityManager myConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = myConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        String status = netInfo.getDetailedState().name();
        WifiHelper.setWifiStatus(status);

        return status;
    }
}
