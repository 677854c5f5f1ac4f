/*
 * Holds one shared Vector of gallery images in a lazily created singleton, so one screen can fill
 * it and another read it. The Vector itself is never replaced, only cleared and appended to.
 */
package com.mobile.android.mmaunderground.helpers;

import com.mobile.android.mmaunderground.objects.GalleryImageItem;

import java.util.Vector;

/**
 * Hands the images of the chosen gallery from LatestScreen to GalleryDetailScreen.
 */
public class GalleryHelper {

	private static GalleryHelper default_instance = null;

	private Vector<GalleryImageItem> galleryItems = new Vector<GalleryImageItem>();

	private GalleryHelper() {

	}

	public static GalleryHelper get_default_instance() {
		if (default_instance == null) {
			default_instance = new GalleryHelper();
		}
		return default_instance;
	}

	public Vector<GalleryImageItem> getGalleryItems() {
		return galleryItems;
	}

	/**
	 * Appends to what is there, so call clearItems first or the earlier gallery's images stay.
	 */
	public void setGalleryItems(Vector<GalleryImageItem> items) {
		galleryItems.addAll(items);
	}

	public void clearItems() {
		galleryItems.clear();
	}
}
