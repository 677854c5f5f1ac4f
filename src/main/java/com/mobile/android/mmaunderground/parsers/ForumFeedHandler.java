/*
 * Parses an XML thread feed with an XmlPullParser into ForumItems held by a lazily created
 * singleton. HttpConnectionManager calls parse with the downloaded stream and screens read the
 * result through getItems, so each parse replaces what the previous one left.
 */
package com.mobile.android.mmaunderground.parsers;

import com.adeptmobile.widgets.SmartLog;
import com.mobile.android.mmaunderground.objects.ForumItem;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses a thread feed rooted at data into one ForumItem per item element.
 */
public class ForumFeedHandler implements FeedHandler {

	private static ForumFeedHandler default_instance = null;

	private Vector<ForumItem> items = new Vector<ForumItem>();

	private ForumFeedHandler() {

	}

	public static ForumFeedHandler get_default_instance() {
		if (default_instance == null) {
			default_instance = new ForumFeedHandler();
		}
		return default_instance;
	}

	public Vector<ForumItem> getItems() {
		return items;
	}

	public boolean hasItems() {
		return items.size() > 0;
	}

	@Override
	public void parse(InputStream istr) {
		String key = "";

		// A new Vector rather than clear(), so a list already handed out by getItems keeps its old
		// threads.
		items = new Vector<ForumItem>();

		try {
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			xpp.setInput(istr, null);
			xpp.nextTag();
			xpp.require(XmlPullParser.START_TAG, null, "data");

			while (xpp.nextTag() == XmlPullParser.START_TAG) {
				// Tag names are lowercased first, so ThreadUrl and threadurl both match.
				key = xpp.getName().toLowerCase();

				if (key.equals("item")) {
					ForumItem currentItem = new ForumItem();
					while (xpp.nextTag() == XmlPullParser.START_TAG) {
						key = xpp.getName().toLowerCase();

						if (key.equals("title")) {
							currentItem.title = xpp.nextText();
						} else if (key.equals("author")) {
							currentItem.author = xpp.nextText();
						} else if (key.equals("posts")) {
							currentItem.posts = xpp.nextText();
						} else if (key.equals("views")) {
							currentItem.views = xpp.nextText();
						} else if (key.equals("threadurl")) {
							currentItem.threadUrl = xpp.nextText();
						} else if (key.equals("shareurl")) {
							currentItem.shareUrl = xpp.nextText();
						} else {
							// Unknown children are skipped with nextText, which accepts only text
							// content.
							xpp.nextText();
						}
					}

					// Items are added in feed order; an item with none of the known children is
					// still added, with every field null.
					items.add(currentItem);
				} else {
					xpp.nextText();
				}
			}
		} catch (Exception e) {
			// An empty or broken feed keeps the threads read so far.
			SmartLog.e("ForumFeedHandler", e.toString());
		}
	}

}
