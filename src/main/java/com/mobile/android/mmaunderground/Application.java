package com.mobile.android.mmaunderground;

import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Holds the forum login for every screen and sets up the image loader and the display constants.
 */
public class Application extends android.app.Application {

	/**
	 * Kept only in memory for the life of the process; every screen reads and writes the same
	 * fields.
	 */
	public static boolean loggedIn = false;
	public static String username = "";
	public static String password = "";

	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before any adapter asks the loader for an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Set only here, once at process start.
		Constants.widthPixels = metrics.widthPixels;
		Constants.heightPixels = metrics.heightPixels;
		Constants.density = metrics.density;
	}
}
