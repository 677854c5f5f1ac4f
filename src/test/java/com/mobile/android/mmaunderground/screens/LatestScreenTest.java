/*
 * Checks LatestScreen against the test feed server. It covers the news list and the filter buttons
 * that swap in video and gallery adapters, and row taps that open pages, YouTube or the gallery
 * screen. It also covers pull-to-refresh with a failing feed and with no network, sharing,
 * outbound links and an offline start. open() waits for a filled list and at least three requests,
 * so each test starts with every feed asked for. FeedServer.failing and the shadow network state
 * are restored in finally blocks so they don't leak into later tests.
 */
package com.mobile.android.mmaunderground.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.ScreenTest;
import com.mobile.android.mmaunderground.adapters.GalleryListAdapter;
import com.mobile.android.mmaunderground.adapters.VideoListAdapter;
import com.obvefen.api.ObveFen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class LatestScreenTest extends ScreenTest {

	/**
	 * Title of the first news item, which is also expected as the detail page title and the share
	 * subject.
	 */
	private static final String SEVERAL_ROWS = "Champion keeps the belt after five hard rounds";

	private LatestScreen screen;
	private PullToRefreshListView pullList;
	private ListView list;
	private ViewFlipper flipper;
	private WebView webview;

	@Before
	public void open() throws Exception {
		int before = FeedServer.requests;
		screen = Robolectric.buildActivity(LatestScreen.class).setup().get();
		pullList = (PullToRefreshListView) screen.findViewById(R.id.latest_listview);
		list = pullList.getRefreshableView();
		flipper = (ViewFlipper) screen.findViewById(R.id.latest_viewflipper);
		webview = (WebView) screen.findViewById(R.id.webview);
		// the news, video and gallery feeds have all been asked for
		waitFor(() -> count(list) == 3 && FeedServer.requests >= before + 3);
	}

	/**
	 * Presses a filter button and waits for the list's adapter to become the expected class, since
	 * the feed loads asynchronously.
	 */
	private void choose(int filterButton, Class<?> adapter) throws Exception {
		screen.findViewById(filterButton).performClick();
		waitFor(() -> adapter.isInstance(list.getAdapter()));
	}

	@Test
	public void listsTheServersNews() {
		// The three news rows in feed order.
		assertEquals(Arrays.asList(SEVERAL_ROWS, "Late replacement steps in for Saturday", "Three bouts added to the January card"),
				rowTexts(list, R.id.latest_listview_latestinfo_item_layout_textview_event_title));
		assertEquals("A close decision settles the main event.",
				rowTexts(list, R.id.latest_listview_latestinfo_item_layout_textview_event_description).get(0));
		assertEquals("Dec 12, 2026", rowTexts(list, R.id.latest_listview_latestinfo_item_layout_textview_date).get(0));
	}

	@Test
	public void filterButtonsSwitchTheFeed() throws Exception {
		// Videos list two items, with dates formatted like the news rows.
		choose(R.id.filterVideos_menu_button, VideoListAdapter.class);
		assertEquals(Arrays.asList("Post-fight press conference", "Open workouts"),
				rowTexts(list, R.id.latest_listview_latestinfo_item_layout_textview_event_title));
		assertEquals("Dec 9, 2026", rowTexts(list, R.id.latest_listview_latestinfo_item_layout_textview_date).get(1));

		choose(R.id.filterGalleries_menu_button, GalleryListAdapter.class);
		// Gallery rows use their own layout, so titles and descriptions are read through gallery
		// row ids.
		assertEquals(Arrays.asList("Fight night in pictures", "Weigh-ins"), rowTexts(list, R.id.gallery_list_item_title));
		assertEquals("Nobody missed weight.", rowTexts(list, R.id.gallery_list_item_description).get(1));
		assertEquals("Galleries", ((TextView) screen.findViewById(R.id.filterGalleries_menu_button)).getText().toString());
	}

	@Test
	public void newsRowOpensItsPageAndBackReturns() {
		// A news row opens its detail URL in child 1 under the news title.
		click(list, 0);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals(SEVERAL_ROWS, ((TextView) screen.findViewById(R.id.webview1_layout_page_title)).getText().toString());
		assertEquals("http://api.mma-news.example/mobile/news/detail/1", shadowOf(webview).getLastLoadedUrl());

		// Both the on-screen back view and the back key return to the list.
		screen.findViewById(R.id.webview1_layout_back).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		click(list, 1);
		screen.onBackPressed();
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void videoRowsOpenYoutubeElsewhereAndOtherLinksInPlace() throws Exception {
		choose(R.id.filterVideos_menu_button, VideoListAdapter.class);
		click(list, 0);
		// A YouTube row starts a VIEW intent and stays on the list, while the second row plays its
		// video in the web view.
		Intent started = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("http://www.youtube.com/watch?v=press2026", started.getDataString());
		assertEquals(0, flipper.getDisplayedChild());

		click(list, 1);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("http://api.mma-news.example/mobile/news/video/play/2", shadowOf(webview).getLastLoadedUrl());
	}

	@Test
	public void galleryRowOpensItsImagesOrSaysThereAreNone() throws Exception {
		choose(R.id.filterGalleries_menu_button, GalleryListAdapter.class);
		click(list, 0);
		// A dialog is up at once and the gallery screen starts later, so the started intent is
		// polled for.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(screen).getNextStartedActivity()) != null);
		assertEquals(GalleryDetailScreen.class.getName(), started[0].getComponent().getClassName());
		// The detail screen is built from that intent and shows two images, starting at the first.
		GalleryDetailScreen detail = Robolectric.buildActivity(GalleryDetailScreen.class, started[0]).setup().get();
		Gallery gallery = (Gallery) detail.findViewById(R.id.gallery_detail_gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(0, gallery.getSelectedItemPosition());

		click(list, 1);
		// The second gallery has no images, so a toast appears and no screen starts.
		waitFor(() -> "No Gallery Images Found".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void pullingDownReloadsAndSetsLastUpdated() throws Exception {
		// Clearing the label first means the wait passes only once the pull sets a new one.
		pullList.setLastUpdatedLabel("");
		pull(pullList);
		waitFor(() -> texts(pullList).stream().anyMatch(text -> text.startsWith("Last Updated ")));
	}

	@Test
	public void aPullThatGetsNoFeedStopsRefreshing() throws Exception {
		// Child 0 of the pull list is used as its header, whose visibility shows whether a refresh
		// is running.
		View header = pullList.getChildAt(0);
		int before = FeedServer.requests;
		// With the server failing, the pull must still end and hide the header after its one
		// request.
		FeedServer.failing = true;
		try {
			pull(pullList);
			assertEquals(View.VISIBLE, header.getVisibility());
			waitFor(() -> FeedServer.requests == before + 1 && header.getVisibility() == View.GONE);
		} finally {
			FeedServer.failing = false;
		}

		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo connected = manager.getActiveNetworkInfo();
		// Without a network the pull is dropped at once, so the header never shows.
		shadowOf(manager).setActiveNetworkInfo(null);
		try {
			pull(pullList);
			assertEquals(View.GONE, header.getVisibility());
		} finally {
			shadowOf(manager).setActiveNetworkInfo(connected);
		}
	}

	@Test
	public void menuSharesTheNewsItemOrSaysThereIsNothing() {
		// Before any item is opened there is nothing to share, so a dialog says so.
		shadowOf(screen).clickMenuItem(R.id.menu_latest_share);
		assertEquals(screen.getString(R.string.nosharethread), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		click(list, 0);
		shadowOf(screen).clickMenuItem(R.id.menu_latest_share);
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(SEVERAL_ROWS, send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("http://www.mma-news.example/news/1", send.getStringExtra(Intent.EXTRA_TEXT));

		// The portal entry sits in the same menu.
		shadowOf(screen).clickMenuItem(R.id.latest_present_obvefen_portal);
		assertEquals("portal", ObveFen.getInstance(screen).lastPresented);
	}

	@Test
	public void webLinksLoadInPlaceOrGoToPlayersAndOtherApps() {
		android.webkit.WebViewClient client = shadowOf(webview).getWebViewClient();
		// Site links load in place and start nothing.
		client.shouldOverrideUrlLoading(webview, "http://www.mma-news.example/news/2");
		assertEquals("http://www.mma-news.example/news/2", shadowOf(webview).getLastLoadedUrl());
		assertNull(shadowOf(screen).getNextStartedActivity());

		String[][] links = { { "http://cdn.example/fight.mp4", "video/mp4" }, { "http://cdn.example/show.mp3", "audio/mp3" },
				{ "http://other.example/page", null } };
		assertLinksGoToOtherApps(screen, webview, links);
		assertUnopenableLinkIsDropped(webview);
	}

	@Test
	public void withoutNetworkNothingIsRequestedAndAChosenFeedLoadsLater() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo connected = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		int before = FeedServer.requests;
		LatestScreen offline = Robolectric.buildActivity(LatestScreen.class).setup().get();
		ListView offlineList = ((PullToRefreshListView) offline.findViewById(R.id.latest_listview)).getRefreshableView();
		assertEquals(offline.getString(R.string.internetConnectionNotAvailable), ShadowToast.getTextOfLatestToast());
		// Three toasts are shown, matching the three feeds the screen starts with.
		assertEquals(3, ShadowToast.shownToastCount());
		// The pause gives any stray request time to reach the server before the count check.
		Thread.sleep(100);
		assertEquals(before, FeedServer.requests);

		shadowOf(manager).setActiveNetworkInfo(connected);
		// Once the network is back, choosing a filter loads that feed and shows the list.
		offline.findViewById(R.id.filterVideos_menu_button).performClick();
		waitFor(() -> count(offlineList) == 2);
		assertEquals(View.VISIBLE, offlineList.getVisibility());
	}
}
