/*
 * Stand-in for the page-view analytics service behind com.mobile.android.mmaunderground.Analytics,
 * a service that is not rebuilt here: it logs each page view under its tracking id.
 */
package com.pageviews;

import android.content.Context;
import android.util.Log;

public class PageViewTracker {

	private static PageViewTracker instance;

	public static PageViewTracker getInstance(Context context) {
		if (instance == null) {
			instance = new PageViewTracker();
		}
		return instance;
	}

	public void trackPageView(String trackingId, String page) {
		Log.i("PageViewTracker", trackingId + " " + page);
	}
}
