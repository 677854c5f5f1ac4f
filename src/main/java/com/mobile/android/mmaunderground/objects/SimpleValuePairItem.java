/*
 * Pairs the text a list shows with the value that choice stands for.
 */
package com.mobile.android.mmaunderground.objects;

public class SimpleValuePairItem {
	public String text, value;

	public SimpleValuePairItem(String text, String value) {
		this.text = text;
		this.value = value;
	}
}
