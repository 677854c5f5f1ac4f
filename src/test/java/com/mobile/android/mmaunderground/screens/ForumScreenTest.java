/*
 * Checks ForumScreen against the test feed server. It covers the sectioned forum list, thread
 * lists per forum and for hot threads, the thread page with refresh, share and back,
 * pull-to-refresh, outbound links and the portal menu. Every posting, login and subscription entry
 * point must show the same full-version dialog and stay on the forum list. Flipper children serve
 * as pages: 0 the forum list, 1 the thread web view, 2 the thread list.
 */
package com.mobile.android.mmaunderground.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.ScreenTest;
import com.obvefen.api.ObveFen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class ForumScreenTest extends ScreenTest {

	/**
	 * Row positions in the forum list; section headers take positions too, so MMA Discussion sits
	 * at 4 after Featured, Hot Threads, My Subscriptions and Popular.
	 */
	static final int HOT = 1, SUBSCRIPTIONS = 2, MMA_DISCUSSION = 4, OFF_TOPIC = 7, GEAR = 8;
	/**
	 * The message every full-version-only action is expected to show.
	 */
	static final String LITE = "This feature is only available in the full version of the app.";

	private ForumScreen screen;
	private ListView forums, threads;
	private PullToRefreshListView threadPull;
	private ViewFlipper flipper;
	private WebView webview;

	@Before
	public void open() {
		screen = Robolectric.buildActivity(ForumScreen.class).setup().get();
		forums = (ListView) screen.findViewById(R.id.forum_listview);
		threadPull = (PullToRefreshListView) screen.findViewById(R.id.forum_thread_listview);
		threads = threadPull.getRefreshableView();
		flipper = (ViewFlipper) screen.findViewById(R.id.forum_viewflipper);
		webview = (WebView) screen.findViewById(R.id.webview);
	}

	/**
	 * Opens a forum row and waits until its threads have loaded to the expected count.
	 */
	private void openForum(int position, int threadCount) throws Exception {
		click(forums, position);
		waitFor(() -> count(threads) == threadCount);
	}

	private String latestDialogMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void forumListHasFeaturedAndPopularSections() {
		ListAdapter adapter = forums.getAdapter();
		assertEquals(Arrays.asList("Featured", "Hot Threads", "My Subscriptions", "Popular", "MMA Discussion"),
				Arrays.asList(texts(adapter.getView(0, null, forums)).get(0), texts(adapter.getView(1, null, forums)).get(0),
						texts(adapter.getView(2, null, forums)).get(0), texts(adapter.getView(3, null, forums)).get(0),
						texts(adapter.getView(4, null, forums)).get(0)));
		// Nine rows in all, with the section headers at 0 and 3 disabled so they can't be tapped.
		assertEquals(9, adapter.getCount());
		assertFalse(adapter.isEnabled(0));
		assertFalse(adapter.isEnabled(3));
		assertTrue(adapter.isEnabled(4));
	}

	@Test
	public void forumsListTheirThreadsAndHotThreadsTheHottest() throws Exception {
		openForum(MMA_DISCUSSION, 2);
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals("MMA Discussion", ((TextView) screen.findViewById(R.id.screen_back_title_text)).getText().toString());
		// A real forum shows the post container, while Hot Threads hides it.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.forum_post_container).getVisibility());
		assertEquals(Arrays.asList("Who wins the rematch?", "by coach", "(1 replies) [340 views]"),
				Arrays.asList(rowTexts(threads, R.id.forum_listview_title).get(0), rowTexts(threads, R.id.forum_listview_author).get(0),
						rowTexts(threads, R.id.forum_listview_details).get(0)));

		screen.onBackPressed();
		openForum(HOT, 3);
		assertEquals(View.GONE, screen.findViewById(R.id.forum_post_container).getVisibility());
		// Hot Threads gathers threads from several forums in this order.
		assertEquals(Arrays.asList("Who wins the rematch?", "Best finish of the year", "Saturday results thread"),
				rowTexts(threads, R.id.forum_listview_title));

		screen.onBackPressed();
		click(forums, GEAR);
		// An empty forum leaves the list empty and reports it in a toast.
		waitFor(() -> "No Threads Found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, count(threads));

		screen.onBackPressed();
		click(forums, SUBSCRIPTIONS);
		// My Subscriptions is full-version only, so the dialog appears and the forum list stays.
		assertEquals(LITE, latestDialogMessage());
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void threadPageRefreshesSharesAndBackWalksOut() throws Exception {
		openForum(MMA_DISCUSSION, 2);
		click(threads, 0);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("http://api.fightboard.example/mobile/forum/posts/101/", shadowOf(webview).getLastLoadedUrl());

		// Refresh clears the web view cache and reloads the same thread URL.
		shadowOf(screen).clickMenuItem(R.id.menu_refresh);
		assertTrue(shadowOf(webview).wasClearCacheCalled());
		assertEquals("http://api.fightboard.example/mobile/forum/posts/101/", shadowOf(webview).getLastLoadedUrl());

		shadowOf(screen).clickMenuItem(R.id.menu_share);
		// Share starts a chooser whose wrapped send intent carries the thread title and its public
		// URL.
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Who wins the rematch?", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.fightboard.example/threads/101", send.getStringExtra(Intent.EXTRA_TEXT));

		screen.onBackPressed();
		assertEquals(2, flipper.getDisplayedChild());
		screen.onBackPressed();
		assertEquals(0, flipper.getDisplayedChild());

		openForum(OFF_TOPIC, 1);
		click(threads, 0);
		shadowOf(screen).clickMenuItem(R.id.menu_share);
		// For the off-topic thread, share shows the nosharethread message and starts no activity.
		assertEquals(screen.getString(R.string.nosharethread), latestDialogMessage());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void pullingTheThreadListReloadsTheForumOrTheHotThreads() throws Exception {
		openForum(MMA_DISCUSSION, 2);
		int before = FeedServer.requests;
		pull(threadPull);
		waitFor(() -> FeedServer.requests == before + 1 && texts(threadPull).stream().anyMatch(t -> t.startsWith("Last Updated ")));

		screen.onBackPressed();
		openForum(HOT, 3);
		// With the adapter cleared, pulling in Hot Threads must load the hot list again rather
		// than a single forum.
		threads.setAdapter(null);
		pull(threadPull);
		waitFor(() -> count(threads) == 3);
	}

	@Test
	public void postingAndLoginShowTheLiteDialog() {
		// Every route to posting, login, subscribing or replying, including the post and quote app
		// links from the page.
		Runnable[] asks = { () -> screen.findViewById(R.id.forum_post_button).performClick(),
				() -> screen.findViewById(R.id.screen_title_settingsButton).performClick(),
				() -> shadowOf(screen).clickMenuItem(R.id.menu_edit_login), () -> shadowOf(screen).clickMenuItem(R.id.create_thread),
				() -> shadowOf(screen).clickMenuItem(R.id.subscribe), () -> shadowOf(screen).clickMenuItem(R.id.new_reply),
				() -> shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "app://post?threadID=101"),
				() -> shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "app://quote?postID=101-1") };
		for (Runnable ask : asks) {
			// Reset so each entry is checked against its own dialog, not one left by the previous
			// entry.
			ShadowAlertDialog.reset();
			ask.run();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(LITE, latestDialogMessage());
			assertEquals(0, flipper.getDisplayedChild());
		}
	}

	@Test
	public void threadPageLinksLoadInPlaceOrGoToPlayersAndOtherApps() {
		WebViewClient client = shadowOf(webview).getWebViewClient();
		// Links to the forum's own site load in place and start nothing.
		client.shouldOverrideUrlLoading(webview, "http://www.fightboard.example/threads/102");
		assertEquals("http://www.fightboard.example/threads/102", shadowOf(webview).getLastLoadedUrl());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Video and audio links carry their MIME type; the plain page has none.
		String[][] links = { { "http://cdn.example/fight.mp4", "video/mp4" }, { "http://cdn.example/show.mp3", "audio/mp3" },
				{ "http://other.example/page", null } };
		assertLinksGoToOtherApps(screen, webview, links);
		assertUnopenableLinkIsDropped(webview);
	}

	@Test
	public void menuReachesThePortal() {
		// Cleared first so the assert sees this menu click's call.
		ObveFen.getInstance(screen).lastPresented = null;
		shadowOf(screen).clickMenuItem(R.id.forum_present_obvefen_portal);
		assertEquals("portal", ObveFen.getInstance(screen).lastPresented);
	}
}
