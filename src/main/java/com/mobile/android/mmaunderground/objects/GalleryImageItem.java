/*
 * Holds one image's address and title; toString prints the title, then imageUrl.
 */
package com.mobile.android.mmaunderground.objects;

public class GalleryImageItem {
	public String imageUrl, title;

	@Override
	public String toString() {
		return "GalleryImageItem [title=" + title + ", imageUrl=" + imageUrl + "]";
	}
}
