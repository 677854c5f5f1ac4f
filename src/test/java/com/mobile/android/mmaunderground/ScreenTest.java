package com.mobile.android.mmaunderground;

import static org.junit.Assert.fail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.FeedServer;

/**
 * Shared by the screen tests: starts the server stand-in and waits for downloads on the main looper.
 */
public abstract class ScreenTest {

	@BeforeClass
	public static void startServer() throws Exception {
		FeedServer.start();
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			ShadowLooper.idleMainLooper();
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
			View row = list.getAdapter().getView(i, null, list);
			texts.add(((TextView) row.findViewById(textViewId)).getText().toString());
		}
		return texts;
	}

	public static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}
}
