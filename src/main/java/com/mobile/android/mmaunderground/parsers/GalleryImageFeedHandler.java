/*
 * Reads a content-gallery XML feed and collects one GalleryImageItem per item element found under
 * gallery/items, in document order, into a list held by a single shared instance. Items from every
 * gallery element go into one flat list, and the other children of a gallery are skipped. Each
 * parse replaces the list, and getItems, hasItems and clear act on what the last parse produced.
 * Names are lowercased before matching.
 */
package com.mobile.android.mmaunderground.parsers;

import com.adeptmobile.widgets.SmartLog;
import com.mobile.android.mmaunderground.objects.GalleryImageItem;

import java.io.InputStream;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GalleryImageFeedHandler implements FeedHandler {

	private static GalleryImageFeedHandler default_instance = null;

	private Vector<GalleryImageItem> items;

	private GalleryImageFeedHandler() {

	}

	/**
	 * Returns the shared instance and creates it on the first call.
	 */
	public static GalleryImageFeedHandler get_default_instance() {
		if (default_instance == null) {
			default_instance = new GalleryImageFeedHandler();
		}
		return default_instance;
	}

	public Vector<GalleryImageItem> getItems() {
		return items;
	}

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

		// A new list on each call, so the previous parse's images are dropped.
		items = new Vector<GalleryImageItem>();

		try {

			while (xpp.nextTag() == XmlPullParser.START_TAG) {
				key = xpp.getName().toLowerCase();

				if (key.equals("gallery")) {

					// A gallery's own title, abstract and other children are skipped; only its
					// items child produces objects.
					while (xpp.nextTag() == XmlPullParser.START_TAG) {
						key = xpp.getName().toLowerCase();
						if (key.equals("items")) {
							while (xpp.nextTag() == XmlPullParser.START_TAG) {
								key = xpp.getName().toLowerCase();
								if (key.equals("item")) {

									// A new object for each item element, so each image keeps its
									// own imageUrl and title; contenturl is read from an
									// attribute, not from a child element.
									GalleryImageItem currentGalleryImageItem = new GalleryImageItem();

									for (int i = 0, cnt = xpp
											.getAttributeCount(); i < cnt; i++) {
										key = xpp.getAttributeName(i)
												.toLowerCase();

										if (key.equals("contenturl")) {
											currentGalleryImageItem.imageUrl = xpp.getAttributeValue(i);
										}
									}

									while (xpp.nextTag() == XmlPullParser.START_TAG) {
										key = xpp.getName().toLowerCase();
										if (key.equals("title")) {
											currentGalleryImageItem.title = xpp.nextText();
										} else if (key.equals("data")) {
											// Children of data are read and thrown away one by
											// one, and each must hold only text.
											while (xpp.nextTag() == XmlPullParser.START_TAG) {
												xpp.nextText();
											}
										} else {
											xpp.nextText();
										}
									}
									
									SmartLog.i("GALLERYIMAGEITEM", currentGalleryImageItem.toString());

									// Stored once the item element closes; an exception inside an
									// item stops the parse before it is stored and keeps the items
									// added earlier.
									items.add(currentGalleryImageItem);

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

		} catch (Exception e) {
			SmartLog.e("GalleryFeedHandler", e.toString());
		}
	}

}
