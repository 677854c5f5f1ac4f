/*
 * Reads the reply to a posting request as plain text and stores whether it succeeded, plus the
 * content URL or error message, in public fields of a single shared instance. The InputStream
 * overload reads the whole stream into a string and passes it to the string overload. That
 * overload resets the fields first, then looks for the success, message and contentUrl tags by
 * substring matching rather than with an XML parser.
 */
package com.mobile.android.mmaunderground.parsers;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class PostingFeedHandler implements FeedHandler {

	private static final String TAG = PostingFeedHandler.class.getSimpleName();
	
	private static PostingFeedHandler default_instance = null;
	
	public boolean success;
	public String contentUrl;
	public String message;
	

	private PostingFeedHandler() {
		success = false;
		contentUrl = "";
		message = "";	
	}
	
	public static PostingFeedHandler get_default_instance() {
		if (default_instance == null) {
			default_instance = new PostingFeedHandler();
		}
		return default_instance;
	}

	/**
	 * Any success text other than 0 counts as success, so <success>1</success> and
	 * <success></success> both set success to true. With no success element, substringBetween
	 * returns null and equalsIgnoreCase throws. The catch then keeps the reset values: success
	 * false, an empty contentUrl and the default error message.
	 */
	public void parse(String stringData) {
		
		success = false;
		contentUrl = "";
		message = "An error has occured.";
		
		try {
						
			String successStr = StringUtils.substringBetween(stringData, 
					"<success>","</success>");
			
			if (successStr.equalsIgnoreCase("0")) {
				this.success = false;
				// Keeps the default error text when the reply holds no message element.
				this.message = StringUtils.defaultString(StringUtils.substringBetween(stringData, 
						"<message>","</message>"), this.message);
			} else {
				this.success = true;
				this.contentUrl = StringUtils.substringBetween(stringData, 
						"<contentUrl>","</contentUrl>"); 
				
				// substringBetween returns null when the contentUrl tags are absent, so callers
				// get an empty string instead.
				if (this.contentUrl == null) {
					this.contentUrl = "";
				}
			}
			
		} catch (Exception e) {
			Log.e("ADEPTLOG" + TAG, "IOUtils error", e); 
		}
		
	}

	@Override
	public void parse(InputStream istr) {
		try {
			parse(IOUtils.toString(istr));
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable reply is a failure, not the previous reply's result.
			parse("");
		}
	}

}
