/*
 * Plain holder of one video's fields, the same shape as NewsItem.
 */
package com.mobile.android.mmaunderground.objects;

public class VideoItem {
	public String publishDate, title, thumbnailUrl, abstractText, contentUrl, shareUrl;
}
