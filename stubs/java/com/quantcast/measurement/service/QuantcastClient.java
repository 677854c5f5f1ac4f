/*
 * Stand-in for the Quantcast measurement SDK, an analytics service that is not rebuilt here: it
 * logs each event.
 */
package com.quantcast.measurement.service;

import android.util.Log;

public class QuantcastClient {

	public static void logEvent(String eventName) {
		Log.i("QuantcastClient", eventName);
	}
}
