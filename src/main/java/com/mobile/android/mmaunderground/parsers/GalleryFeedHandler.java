/*
 * Reads a content-gallery XML feed from a stream with a pull parser and builds one GalleryItem per
 * gallery element, held in a Vector owned by a single shared instance. Each parse call replaces
 * that Vector, and getItems, hasItems and clear then read or empty it. Element and attribute names
 * are lowercased before matching, so any letter case matches, while the root check is exact. An
 * exception inside the item loop is logged and ends the parse, and the items added before it are
 * kept.
 */
package com.mobile.android.mmaunderground.parsers;

import com.adeptmobile.widgets.SmartLog;
import com.mobile.android.mmaunderground.objects.GalleryItem;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GalleryFeedHandler implements FeedHandler {

	private static GalleryFeedHandler default_instance = null;

	private Vector<GalleryItem> items;

	private GalleryFeedHandler() {

	}

	/**
	 * Returns the shared instance and creates it on the first call, so every caller sees the same
	 * items list.
	 */
	public static GalleryFeedHandler get_default_instance() {
		if (default_instance == null) {
			default_instance = new GalleryFeedHandler();
		}
		return default_instance;
	}

	public Vector<GalleryItem> getItems() {
		return items;
	}

	/**
	 * False before the first parse, while items is still null, and false after a parse that found
	 * no gallery elements.
	 */
	public boolean hasItems() {
		return items != null && items.size() > 0;
	}

	public void clear() {
		items.clear();
	}

	@Override
	public void parse(InputStream istr) {
		XmlPullParser xpp = null;
		String key = "";

		try {
			xpp = XmlPullParserFactory.newInstance().newPullParser();
		} catch (XmlPullParserException e) {
			SmartLog.e("GalleryFeedHandler", e.toString());
		}

		try {
			// START_DOCUMENT
			xpp.setInput(istr, null);

			// START_TAG content-gallery
			xpp.nextTag();
			xpp.require(XmlPullParser.START_TAG, null, "content-gallery");

			// root attributes are not used
			for (int i = 0, cnt = xpp.getAttributeCount(); i < cnt; i++) {
			}
		} catch (Exception e) {
			SmartLog.e("GalleryFeedHandler", e.toString());
		}

		// A new list on each call, so an earlier parse's results are replaced, not merged; a
		// reference already taken from getItems keeps the old contents.
		items = new Vector<GalleryItem>();

		try {

			// nextTag skips whitespace and returns only START_TAG or END_TAG, so each loop level
			// stops at its parent's closing tag; any other text makes nextTag throw, which ends
			// the parse in the catch below.
			while (xpp.nextTag() == XmlPullParser.START_TAG) {
				key = xpp.getName().toLowerCase();

				if (key.equals("gallery")) {

					GalleryItem currentItem = new GalleryItem();

					for (int i = 0, cnt = xpp.getAttributeCount(); i < cnt; i++) {
						key = xpp.getAttributeName(i).toLowerCase();

						if (key.equals("contenturl")) {
							currentItem.contentUrl = xpp.getAttributeValue(i);
						}
					}

					while (xpp.nextTag() == XmlPullParser.START_TAG) {
						key = xpp.getName().toLowerCase();
						if (key.equals("title")) {
							currentItem.title = xpp.nextText();
						} else if (key.equals("abstract")) {
							currentItem.description = xpp.nextText();
						} else if (key.equals("items")) {
							// Every item element writes into the same GalleryItem, so later items
							// overwrite earlier ones: with item contentUrl attributes a then b,
							// thumbnail ends as b.
							while (xpp.nextTag() == XmlPullParser.START_TAG) {
								key = xpp.getName().toLowerCase();
								if (key.equals("item")) {
									for (int i = 0, cnt = xpp
											.getAttributeCount(); i < cnt; i++) {
										key = xpp.getAttributeName(i)
												.toLowerCase();

										if (key.equals("contenturl")) {
											currentItem.thumbnail = xpp
													.getAttributeValue(i);
										} else if (key.equals("type")) {
											currentItem.type = xpp
													.getAttributeValue(i);
										}
									}

									while (xpp.nextTag() == XmlPullParser.START_TAG) {
										key = xpp.getName().toLowerCase();
										if (key.equals("title")) {
											xpp.nextText();
										} else if (key.equals("data")) {
											while (xpp.nextTag() == XmlPullParser.START_TAG) {
												key = xpp.getName()
														.toLowerCase();
												if (key.equals("author")) {
													currentItem.author = xpp
															.nextText();
												} else {
													xpp.nextText();
												}
											}
										} else {
											xpp.nextText();
										}
									}

								} else {
									xpp.nextText();
								}
							}
						} else {
							xpp.nextText();
						}
					}

					SmartLog.i("GALLERYITEM", currentItem.toString());

					// Added only after the gallery element closes; an exception partway through
					// loses this item.
					items.add(currentItem);
				} else {
					// nextText moves past an element that holds only text; an element with child
					// elements makes it throw instead.
					xpp.nextText();
				}
			}

		} catch (Exception e) {
			SmartLog.e("GalleryFeedHandler", e.toString());
		}
	}

}
