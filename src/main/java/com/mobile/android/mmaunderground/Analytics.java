package com.mobile.android.mmaunderground;

import android.content.Context;

import com.mobile.android.mixedmartialartslite.R;
import com.pageviews.PageViewTracker;

/**
 * Reports page views to the analytics service under the app's tracking id.
 */
public class Analytics {

	public static void trackPageView(Context context, String page) {
		// The tracking id comes from R.string.ga_trackingId on every call.
		PageViewTracker.getInstance(context).trackPageView(context.getString(R.string.ga_trackingId), page);
	}
}
