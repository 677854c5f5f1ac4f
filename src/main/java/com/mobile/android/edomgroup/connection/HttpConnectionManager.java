/*
 * Downloads a feed over HttpURLConnection, optionally posting a form, and passes the response
 * stream to the singleton parser chosen by the numeric type code. Callers then read the results
 * from that same parser singleton, so the parsed list is state shared between this class and
 * whoever asks for it. Each call blocks the calling thread until the download and parse finish or
 * fail.
 */
package com.mobile.android.edomgroup.connection;

import com.adeptmobile.widgets.SmartLog;
import com.mobile.android.mmaunderground.parsers.EventFeedHandler;
import com.mobile.android.mmaunderground.parsers.FeedHandler;
import com.mobile.android.mmaunderground.parsers.ForumFeedHandler;
import com.mobile.android.mmaunderground.parsers.GalleryFeedHandler;
import com.mobile.android.mmaunderground.parsers.GalleryImageFeedHandler;
import com.mobile.android.mmaunderground.parsers.NewsFeedHandler;
import com.mobile.android.mmaunderground.parsers.VideoFeedHandler;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a feed and hands it to the parser of its type: 1 news, 2 galleries, 3 events,
 * 5 forum threads, 6 gallery images, 9 videos.
 */
public class HttpConnectionManager {

	private static HttpConnectionManager default_instance = null;

	private HttpConnectionManager() {

	}

	public static HttpConnectionManager get_default_instance() {
		if (default_instance == null) {
			default_instance = new HttpConnectionManager();
		}
		return default_instance;
	}

	private FeedHandler handlerFor(int type) {
		switch (type) {
		case 1:
			return NewsFeedHandler.get_default_instance();
		case 2:
			return GalleryFeedHandler.get_default_instance();
		case 3:
			return EventFeedHandler.get_default_instance();
		case 5:
			return ForumFeedHandler.get_default_instance();
		case 6:
			return GalleryImageFeedHandler.get_default_instance();
		case 9:
			return VideoFeedHandler.get_default_instance();
		default:
			return null;
		}
	}

	/**
	 * Without a form the request stays a plain GET.
	 */
	public void parse_xml_method(String url, int type) {
		parse_xml_method(url, type, null);
	}

	/** Posts the form, when one is given, as the request body. */
	public void parse_xml_method(String url, int type, String form) {
		FeedHandler handler = handlerFor(type);
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 15 seconds, and the timeout lands in the
			// catch below.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(15000);
			// setDoOutput(true) turns the request into a POST, and the body is the form's UTF-8
			// bytes written as they are, so the form must already be URL-encoded.
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.getOutputStream().write(form.getBytes("UTF-8"));
			}
			InputStream stream = connection.getInputStream();
			try {
				// The handler reads the whole stream before it is closed.
				handler.parse(stream);
			} finally {
				stream.close();
			}
		} catch (Exception e) {
			// A failed request leaves the handler with an empty list.
			SmartLog.e("HttpConnectionManager", url + ": " + e.toString());
			handler.parse(new ByteArrayInputStream(new byte[0]));
		} finally {
			if (connection != null) {
				// Runs on success and failure alike, releasing the connection once the handler is
				// done with it.
				connection.disconnect();
			}
		}
	}
}
