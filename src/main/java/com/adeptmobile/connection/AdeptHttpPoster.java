/*
 * Posts a vote as a form of email, password, post id and direction through AsyncHttpClient, then
 * parses the reply with the shared PostingFeedHandler and shows the outcome as a short toast. A
 * lazily created singleton holds the Context that the toasts use, so setContext must be called
 * before a vote's reply arrives.
 */
package com.adeptmobile.connection;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mobile.android.mmaunderground.parsers.PostingFeedHandler;

/**
 * Sends a member's vote on a forum post and tells the user how it went.
 */
public class AdeptHttpPoster {

	private static AdeptHttpPoster default_instance = null;

	private Context context;

	private AdeptHttpPoster() {

	}

	public static AdeptHttpPoster get_default_instance() {
		if (default_instance == null) {
			default_instance = new AdeptHttpPoster();
		}
		return default_instance;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void vote(String email, String password, String postId, String direction) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		params.put("password", password);
		params.put("postid", postId);
		params.put("vote", direction);

		// Each vote builds a new client, and the call returns at once; one of the callbacks below
		// runs when the request ends.
		new AsyncHttpClient().post("http://api.fightboard.example/mobile/forum/vote/?profile=android", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						PostingFeedHandler feedHandler = PostingFeedHandler.get_default_instance();
						feedHandler.parse(response);
						// A reply that parses with success false shows the server's own message
						// instead of the fixed text.
						if (feedHandler.success)
							Toast.makeText(context, "Your vote has been counted.", Toast.LENGTH_SHORT).show();
						else
							Toast.makeText(context, feedHandler.message, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						Toast.makeText(context, "Your vote could not be sent.", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
