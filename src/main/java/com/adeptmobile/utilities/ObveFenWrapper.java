/*
 * A lazily created singleton that forwards each call to the ObveFen instance for the given
 * activity. It keeps no state of its own, so each call fetches that instance afresh.
 */
package com.adeptmobile.utilities;

import android.app.Activity;

import com.obvefen.api.ObveFen;

/**
 * The screens' single door to the ObveFen engagement service.
 */
public class ObveFenWrapper {

	private static ObveFenWrapper default_instance = null;

	private ObveFenWrapper() {

	}

	public static ObveFenWrapper get_default_instance() {
		if (default_instance == null) {
			default_instance = new ObveFenWrapper();
		}
		return default_instance;
	}

	public void presentActivity(Activity activity, String activityName) {
		ObveFen.getInstance(activity).presentActivity(activity, activityName);
	}

	public void presentPortal(Activity activity) {
		ObveFen.getInstance(activity).presentPortal(activity);
	}
}
