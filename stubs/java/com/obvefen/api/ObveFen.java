/*
 * Stand-in for the ObveFen engagement SDK, a service that is not rebuilt here: it logs the
 * activities the app reports and the portal requests, and keeps the last of them.
 */
package com.obvefen.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class ObveFen {

	private static ObveFen instance;

	/** The last activity name reported, or "portal" after a portal request. */
	public String lastPresented;

	public static ObveFen getInstance(Context context) {
		if (instance == null) {
			instance = new ObveFen();
		}
		return instance;
	}

	public void presentActivity(Activity activity, String activityName) {
		Log.i("ObveFen", "activity " + activityName);
		lastPresented = activityName;
	}

	public void presentPortal(Activity activity) {
		Log.i("ObveFen", "portal");
		lastPresented = "portal";
	}
}
