/*
 * Holds one gallery's fields as text; toString shows every field except description.
 */
package com.mobile.android.mmaunderground.objects;

public class GalleryItem {
	public String contentUrl, title, description, thumbnail, type, author;

	@Override
	public String toString() {
		return "GalleryItem [title=" + title + ", contentUrl=" + contentUrl + ", thumbnail=" + thumbnail + ", type=" + type + ", author=" + author + "]";
	}
}
