package com.landeto.wifi.statuswidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * To allow a StackRemoteViewsFactory this service class
 * must extend RemoteViewService and provide the factory
 * by overriding onGetViewFactory.
 *
 */
public class StackWidgetService extends RemoteViewsService {

	public void OnCreate() {

	}
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// Each call builds a fresh factory bound to the widget id carried in the intent.
		return new StackRemoteViewsFactory(this.getApplicationContext(), intent);

	}


}
