/*
 * The start example, not part of the test run (mvn -q -Pstart test runs it): it does the host's
 * part and no more. It starts the server stand-in, launches the app's launcher activity as Android
 * does, lets its downloads finish and prints the screen's title and each news row's title and date.
 */
package com.mobile.android.mmaunderground;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.android.mixedmartialartslite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.FeedServer;

/**
 * Runs the app under Robolectric, with no device.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// Started first so the feeds the launched screen requests can be answered.
		FeedServer.start();
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is taken from the manifest's launcher intent, so a new launcher needs no edit
		// here.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();

		PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.latest_listview);
		// Up to 1000 rounds of 10 ms, about ten seconds; idling the main looper lets finished
		// downloads deliver.
		for (int wait = 0; wait < 1000 && list.getRefreshableView().getAdapter() == null; wait++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(10);
		}
		System.out.println("Screen: " + ((TextView) activity.findViewById(R.id.screen_title_text)).getText());
		ListAdapter rows = list.getRefreshableView().getAdapter();
		// rows is null when the wait ran out, and then no rows are printed.
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			// Each row is built fresh, with no view to recycle.
			View row = rows.getView(i, null, list.getRefreshableView());
			System.out.println(text(row, R.id.latest_listview_latestinfo_item_layout_textview_event_title) + " | "
					+ text(row, R.id.latest_listview_latestinfo_item_layout_textview_date));
		}
	}

	private static CharSequence text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText();
	}
}
