/*
 * Plain holder of one news story's fields, all kept as strings.
 */
package com.mobile.android.mmaunderground.objects;

public class NewsItem {
	public String publishDate, title, thumbnailUrl, abstractText, contentUrl, shareUrl;
}
