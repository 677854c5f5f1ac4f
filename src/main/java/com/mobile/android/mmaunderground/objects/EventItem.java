/*
 * Plain holder of one event's fields as text, filled by EventFeedHandler.
 */
package com.mobile.android.mmaunderground.objects;

public class EventItem {
	public String title, date, location, contentUrl;
}
