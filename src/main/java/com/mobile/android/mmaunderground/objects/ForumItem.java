/*
 * Plain holder of one thread's fields as text, filled by ForumFeedHandler.
 */
package com.mobile.android.mmaunderground.objects;

public class ForumItem {
	public String title, author, posts, views, threadUrl, shareUrl;
}
