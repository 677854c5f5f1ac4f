/*
 * Parses an XML feed rooted at data into VideoItem objects, one per item element, and keeps them
 * in a list held by the one shared instance. Date and title are read directly under item, and
 * thumbnail, abstract, contenturl and shareurl are read under detail, each as element text. Each
 * parse discards the previous list. An exception in the loop is logged and stops reading, leaving
 * the items already added.
 */
package com.mobile.android.mmaunderground.parsers;

import com.adeptmobile.widgets.SmartLog;
import com.mobile.android.mmaunderground.objects.VideoItem;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class VideoFeedHandler implements FeedHandler {

	private static VideoFeedHandler default_instance = null;

	private Vector<VideoItem> items;

	private VideoFeedHandler() {

	}

	/**
	 * Returns the shared instance and creates it on the first call.
	 */
	public static VideoFeedHandler get_default_instance() {
		if (default_instance == null) {
			default_instance = new VideoFeedHandler();
		}
		return default_instance;
	}

	public Vector<VideoItem> getItems() {
		return items;
	}

	public boolean hasItems() {
		return items != null && items.size() > 0;
	}

	@Override
	public void parse(InputStream istr) {
		XmlPullParser xpp = null;
		String key = "";

		try {
			xpp = XmlPullParserFactory.newInstance().newPullParser();
		} catch (XmlPullParserException e) {
			SmartLog.e("NewsFeedHandler", e.toString());
		}

		try {
			// START_DOCUMENT
			xpp.setInput(istr, null);

			// START_TAG data
			xpp.nextTag();
			xpp.require(XmlPullParser.START_TAG, null, "data");

			// root attributes are not used
			for (int i = 0, cnt = xpp.getAttributeCount(); i < cnt; i++) {
			}
		} catch (Exception e) {
			SmartLog.e("NewsFeedHandler", e.toString());
		}

		// A new list per parse, so videos from an earlier feed are not kept.
		items = new Vector<VideoItem>();

		try {

			while (xpp.nextTag() == XmlPullParser.START_TAG) {
				key = xpp.getName().toLowerCase();

				if (key.equals("item")) {

					VideoItem currentItem = new VideoItem();
					// Reads children until the closing item tag; a repeated child overwrites its
					// field.
					while (xpp.nextTag() == XmlPullParser.START_TAG) {
						key = xpp.getName().toLowerCase();

						if (key.equals("date")) {
							currentItem.publishDate = xpp.nextText();
						} else if (key.equals("title")) {
							currentItem.title = xpp.nextText();
						} else if (key.equals("detail")) {
							while (xpp.nextTag() == XmlPullParser.START_TAG) {
								key = xpp.getName().toLowerCase();
								if (key.equals("thumbnail")) {
									currentItem.thumbnailUrl = xpp.nextText();
								} else if (key.equals("abstract")) {
									currentItem.abstractText = xpp.nextText();
								} else if (key.equals("contenturl")) {
									currentItem.contentUrl = xpp.nextText();
								} else if (key.equals("shareurl")) {
									currentItem.shareUrl = xpp.nextText();
								} else {
									xpp.nextText();
								}
							}
						} else {
							xpp.nextText();
						}
					}

					// Stored after the closing tag is reached, so an item cut short by an
					// exception is not added.
					items.add(currentItem);
				} else {
					xpp.nextText();
				}
			}

		} catch (Exception e) {
			SmartLog.e("NewsFeedHandler", e.toString());
		}
	}

}
