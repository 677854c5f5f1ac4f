package com.mobile.android.mmaunderground;

import android.graphics.Color;

/**
 * Display values sent with every feed request, filled in by Application.
 */
public class Constants {
	/**
	 * Zero until Application.onCreate copies in the display metrics.
	 */
	public static int widthPixels;
	public static int heightPixels;
	public static float density;

	// Alternating backgrounds of the state list rows.
	public static int[] stateRowColors = { Color.WHITE, Color.rgb(0xDD, 0xDD, 0xDD) };
}
