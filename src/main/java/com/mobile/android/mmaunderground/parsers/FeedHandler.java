package com.mobile.android.mmaunderground.parsers;

import java.io.InputStream;

/**
 * A feed parser that HttpConnectionManager hands a downloaded feed to.
 */
public interface FeedHandler {
	void parse(InputStream istr);
}
