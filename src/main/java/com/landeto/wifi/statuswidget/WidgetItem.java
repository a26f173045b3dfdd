/*
 * Holds one piece of display text in a public, mutable field.
 */
package com.landeto.wifi.statuswidget;

public class WidgetItem {

	public String text;
	public WidgetItem (String text) {
		this.text = text;
	}
}
