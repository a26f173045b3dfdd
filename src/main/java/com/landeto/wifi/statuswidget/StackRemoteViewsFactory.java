/*
 * Supplies the home-screen widget's single item: one RemoteViews with a wifi on or off icon and
 * the network name. onCreate reads this widget's saved background once, then loads the connection
 * state. onDataSetChanged reloads only the state, and getViewAt builds a new view from the stored
 * fields on every call. The state comes from WifiHelper's shared static SSID when one has been
 * set, and otherwise from WifiReceiver.isWifiConnected. Because the background is read only in
 * onCreate, a later background change is not seen by an existing factory.
 */
package com.landeto.wifi.statuswidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

class StackRemoteViewsFactory implements RemoteViewsService.RemoteViewsFactory {

    // Constants
    public static final String DISCONNECTED_STATUS = "Disconnected";
    /**
     * There is exactly one item, so the host only asks for position 0.
     */
    private static final int mCount = 1;

    // Variables
    private int mAppWidgetId;
    private Context mContext;
    /**
     * True when the last refresh found a connection; this selects the icon in updateRemoteViews.
     */
    private boolean mWifiStatus;
    /**
     * Holds "Unknown" only until getWifiStatus first runs; after that it holds a name without
     * quotes or the Disconnected marker.
     */
    private String mSSID = "Unknown";
    private String mPreference;

    public StackRemoteViewsFactory(Context context, Intent intent) {
        mContext = context;
        // If the extra is absent the id is INVALID_APPWIDGET_ID, and loadBackgroundPref then falls
        // back to the transparent background.
        mAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

    }

    @Override
    public void onCreate() {
        // loadBackgroundPref never returns null; it falls back to transparent, including when the
        // widget id is invalid.
        mPreference = WidgetConfigurationActivity.loadBackgroundPref(mContext, mAppWidgetId);

        WifiHelper.dLog("StackRemoteViewFactory", "Shared preference "+ mPreference);

        getWifiStatus();
        updateRemoteViews();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return mCount;
    }


    @Override
    public RemoteViews getViewAt(int position) {

        return updateRemoteViews();

    }

    @Override
    public RemoteViews getLoadingView() {
        // Returning null lets the host show its default loading view.
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are stable because the single item always has id 0.
        return true;
    }

    @Override
    public void onDataSetChanged() {
        WifiHelper.dLog("StackRemoteViewsFactory", "OnDataChanged");
        // Only the fields are refreshed here; the host then calls getViewAt, which rebuilds the
        // view from them.
        getWifiStatus();

    }

    private void getWifiStatus() {
        // A recorded SSID takes priority over asking the system.
        if (WifiHelper.getSSID() != null) {
            WifiHelper.dLog("StackRemoteViewsFactory", "Call WifiHelper.getSSID");
            // Surrounding quote characters are stripped, so "HomeNet" (with quotes) becomes
            // HomeNet.
            mSSID = WifiHelper.getSSID().replace("\"","");
            // The exact, case-sensitive string "Disconnected" stored as the SSID means not
            // connected; any other value counts as connected.
            if (mSSID.compareTo(DISCONNECTED_STATUS) == 0) {
                mWifiStatus = false;
            } else {
                mWifiStatus = true;
            }
        } else {
            WifiHelper.dLog("StackRemoteViewsFactory", "Call Connectivity Manager");
            if (WifiReceiver.isWifiConnected(mContext)){
                mWifiStatus = true;
                mSSID = WifiHelper.getSSID().replace("\"","");
            } else {
                mWifiStatus = false;
                // With no recorded SSID and no connection, the Disconnected marker itself becomes
                // the label.
                mSSID = DISCONNECTED_STATUS;
            }
        }


    }

    /**
     * Each layout is addressed only through its own ids: widget_item and widget_text for
     * transparent, the _white ids otherwise.
     */
    private RemoteViews updateRemoteViews() {
        RemoteViews rv;

        // The null check guards the comparison. Matching ignores case, so "Transparent" also picks
        // the transparent layout, and any other value, such as "white", picks the white one.
        if ( mPreference != null && mPreference.compareToIgnoreCase(WidgetConfigurationActivity.TRANSPARENT_BG) == 0) {
            rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_item);
        } else {
            rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_item_white);
        }
        if (mWifiStatus) {
            WifiHelper.dLog("StackRemoteViewsFactory", "updateRemoteView - true");
            if (mPreference != null && mPreference.compareToIgnoreCase(WidgetConfigurationActivity.TRANSPARENT_BG) == 0) {
                rv.setImageViewResource(R.id.widget_item, R.drawable.ic_wifi);
                rv.setTextViewText(R.id.widget_text, mSSID);
            } else {
                rv.setImageViewResource(R.id.widget_item_white, R.drawable.ic_wifi);
                rv.setTextViewText(R.id.widget_text_white, mSSID);
            }
        } else {
            WifiHelper.dLog("StackRemoteViewsFactory", "updateRemoteView - false");
            if (mPreference != null && mPreference.compareToIgnoreCase(WidgetConfigurationActivity.TRANSPARENT_BG) == 0) {
                rv.setImageViewResource(R.id.widget_item, R.drawable.ic_wifi_off_48px);
                rv.setTextViewText(R.id.widget_text, mSSID);
            } else {
                rv.setImageViewResource(R.id.widget_item_white, R.drawable.ic_wifi_off_48px);
                rv.setTextViewText(R.id.widget_text_white, mSSID);
            }
        }
        return rv;
    }


}
