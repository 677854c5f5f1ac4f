package com.mobile.android.mmaunderground.parsers;

import com.adeptmobile.widgets.SmartLog;
import com.mobile.android.mmaunderground.objects.EventItem;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Parses an event feed rooted at data into EventItems, kept by their type (UPCOMING or RESULTS).
 */
public class EventFeedHandler implements FeedHandler {

	private static EventFeedHandler default_instance = null;

	/**
	 * Replaced rather than cleared on each parse, so maps and lists handed out earlier keep the
	 * old events.
	 */
	private HashMap<String, Vector<EventItem>> items = new HashMap<String, Vector<EventItem>>();

	private EventFeedHandler() {

	}

	public static EventFeedHandler get_default_instance() {
		if (default_instance == null) {
			default_instance = new EventFeedHandler();
		}
		return default_instance;
	}

	/**
	 * The events of the given type; an empty list when there are none.
	 */
	public Vector<EventItem> getItems(String type) {
		Vector<EventItem> typeItems = items.get(type);
		// The empty list is new on each call and never stored, so adding to it changes nothing.
		return typeItems != null ? typeItems : new Vector<EventItem>();
	}

	/**
	 * Whether any event of the given type was read; "" asks for any type.
	 */
	public boolean hasItems(String type) {
		// type must not be null. Items with no type element are kept under "", yet "" here means
		// any type, so getItems("") is how to reach them.
		if (type.equals("")) {
			return !items.isEmpty();
		}
		return getItems(type).size() > 0;
	}

	@Override
	public void parse(InputStream istr) {
		String key = "";

		// A new map per parse drops the previous feed even when this one fails.
		items = new HashMap<String, Vector<EventItem>>();

		try {
			XmlPullParser xpp = XmlPullParserFactory.newInstance().newPullParser();
			// A null encoding lets the parser take it from the XML declaration.
			xpp.setInput(istr, null);
			xpp.nextTag();
			// Any other first element throws and leaves the map empty.
			xpp.require(XmlPullParser.START_TAG, null, "data");

			while (xpp.nextTag() == XmlPullParser.START_TAG) {
				// Names are compared lowercase, so contentUrl and CONTENTURL both match.
				key = xpp.getName().toLowerCase();

				if (key.equals("item")) {
					EventItem currentItem = new EventItem();
					String type = "";
					while (xpp.nextTag() == XmlPullParser.START_TAG) {
						key = xpp.getName().toLowerCase();

						if (key.equals("type")) {
							type = xpp.nextText();
						} else if (key.equals("title")) {
							currentItem.title = xpp.nextText();
						} else if (key.equals("date")) {
							currentItem.date = xpp.nextText();
						} else if (key.equals("location")) {
							currentItem.location = xpp.nextText();
						} else if (key.equals("contenturl")) {
							currentItem.contentUrl = xpp.nextText();
						} else {
							// Skips an unknown child; one with nested elements makes nextText
							// throw and ends the parse.
							xpp.nextText();
						}
					}

					// An item is kept under its last type element, or "" when it has none, in feed
					// order within each type.
					if (!items.containsKey(type)) {
						items.put(type, new Vector<EventItem>());
					}
					items.get(type).add(currentItem);
				} else {
					xpp.nextText();
				}
			}
		} catch (Exception e) {
			// An empty or broken feed keeps the events read so far.
			SmartLog.e("EventFeedHandler", e.toString());
		}
	}

}
