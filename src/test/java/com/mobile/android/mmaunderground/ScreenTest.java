package com.mobile.android.mmaunderground;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.FeedServer;

/**
 * Shared by the screen tests: starts the server stand-in and waits for downloads on the main looper.
 */
public abstract class ScreenTest {

	/**
	 * Runs once per test class, before any screen is launched.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		FeedServer.start();
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// A wall-clock deadline, so time spent running the looper counts too.
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			// Posted callbacks, such as finished downloads, run only when the main looper is
			// idled.
			ShadowLooper.idleMainLooper();
			// Checked right after idling, so a condition met by queued work passes with no sleep.
			if (condition.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		fail("timed out");
	}

	/** The text of the TextView with the given id in each row of the list. */
	public static List<String> rowTexts(ListView list, int textViewId) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Builds every row, not only the visible ones, with nothing to recycle.
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(textViewId)).getText().toString());
		}
		return texts;
	}

	/** Taps the row at the position, as a user does. */
	public static void click(ListView list, int position) {
		// The position is passed as the row id as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Pulls the view down from its top and lets go. */
	public static void pull(View view) {
		long time = SystemClock.uptimeMillis();
		// Down at 10, moves to 60 and 400, lets go at 400: a 390-pixel drag down, 10 ms between
		// events.
		float[] ys = { 10, 60, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, actions[i], 10, ys[i], 0));
	}

	/** The texts of all TextViews under the view. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Depth-first, a parent's own text before its children's, in tree order.
		if (view instanceof TextView)
			texts.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** Each link, given as { url, type }, is handed from the web view to another app to view. */
	public static void assertLinksGoToOtherApps(Activity screen, WebView webview, String[][] links) {
		for (String[] link : links) {
			// Hands the link to the page's WebViewClient as if it were tapped in the page.
			shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, link[0]);
			Intent started = shadowOf(screen).getNextStartedActivity();
			// Each link has to start a view intent carrying its URL and MIME type.
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(link[0], started.getDataString());
			assertEquals(link[1], started.getType());
		}
	}

	/** A link that no installed app opens is dropped, and the screen goes on. */
	public static void assertUnopenableLinkIsDropped(WebView webview) {
		// With activity checks on, starting an intent no app handles throws, so this checks that
		// the client catches it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		try {
			// true means the web view does not load the link itself.
			assertTrue(shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "nosuchapp://page"));
		} finally {
			// Turned off again even when the assertion fails, so later tests run without the
			// checks.
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		}
	}

	public static int count(ListView list) {
		// 0 while no adapter is set, as before the first download ends.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}
}
