/*
 * Drives EventsScreen under Robolectric against the test feed server. It covers the upcoming and
 * results lists, the tabs that swap them, and the state picker that filters the feed. It also
 * covers the detail web view, which turns app links into feed pages and walks its history on back,
 * along with outbound links, pull-to-refresh and the portal menu. open() waits until both lists
 * hold the three events of the all-states feed, so later counts are measured against that
 * baseline. The flipper's children serve as pages: 0 the lists, 1 the detail web view, 2 the state
 * list.
 */
package com.mobile.android.mmaunderground.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.Constants;
import com.mobile.android.mmaunderground.ScreenTest;
import com.obvefen.api.ObveFen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.FeedServer;

@RunWith(RobolectricTestRunner.class)
public class EventsScreenTest extends ScreenTest {

	private EventsScreen screen;
	/**
	 * The list fields hold the inner lists of the pull-to-refresh wrappers; all of them are looked
	 * up once in open() and reused by every test.
	 */
	private PullToRefreshListView upcomingPull, resultsPull;
	private ListView upcoming, results, states;
	private ViewFlipper flipper;
	private Button stateButton;
	private WebView webview;

	@Before
	public void open() throws Exception {
		screen = Robolectric.buildActivity(EventsScreen.class).setup().get();
		upcomingPull = (PullToRefreshListView) screen.findViewById(R.id.events_upcoming_listview);
		resultsPull = (PullToRefreshListView) screen.findViewById(R.id.events_results_listview);
		upcoming = upcomingPull.getRefreshableView();
		results = resultsPull.getRefreshableView();
		states = (ListView) screen.findViewById(R.id.event_state_listview);
		flipper = (ViewFlipper) screen.findViewById(R.id.events_viewflipper);
		stateButton = (Button) screen.findViewById(R.id.event_state_button);
		webview = (WebView) screen.findViewById(R.id.webview);
		// The feed loads in the background, so waiting for both counts keeps each test from racing
		// the first load.
		waitFor(() -> count(upcoming) == 3 && count(results) == 3);
	}

	@Test
	public void listsUpcomingAndResultsAndTheTabsSwapThem() {
		assertEquals(Arrays.asList("Desert Brawl 12", "Coast Clash", "Empire Fights"), rowTexts(upcoming, R.id.event_listview_title));
		// Takes the first results title plus the first upcoming row's date, location and sponsor,
		// checking that each row field is filled from its own feed element.
		assertEquals(Arrays.asList("Desert Brawl 11", "Jan 10, 2027", "Las Vegas, Nevada", "MMA"),
				Arrays.asList(rowTexts(results, R.id.event_listview_title).get(0), rowTexts(upcoming, R.id.event_listview_date).get(0),
						rowTexts(upcoming, R.id.event_listview_location).get(0), rowTexts(upcoming, R.id.event_listview_sponsor).get(0)));

		Button upcomingButton = (Button) screen.findViewById(R.id.events_button_upcoming);
		Button resultsButton = (Button) screen.findViewById(R.id.events_button_recents_results);
		// Switching tabs hides one pull list rather than replacing an adapter, and each button's
		// background resource shows which tab is selected.
		resultsButton.performClick();
		assertEquals(View.GONE, upcomingPull.getVisibility());
		assertEquals(View.VISIBLE, resultsPull.getVisibility());
		assertEquals(R.drawable.tab2_bg_selected, shadowOf(resultsButton.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.tab1_bg_unselected, shadowOf(upcomingButton.getBackground()).getCreatedFromResId());
		upcomingButton.performClick();
		assertEquals(View.VISIBLE, upcomingPull.getVisibility());
		assertEquals(View.GONE, resultsPull.getVisibility());
		assertEquals(R.drawable.tab1_bg_selected, shadowOf(upcomingButton.getBackground()).getCreatedFromResId());
	}

	@Test
	public void pickingAStateShowsItsEventsOnly() throws Exception {
		// The state button flips to child 2, the state list.
		stateButton.performClick();
		assertEquals(2, flipper.getDisplayedChild());
		assertEquals(Arrays.asList("All States", "Alabama"), rowTexts(states, R.id.state_list_title).subList(0, 2));
		// Rows alternate backgrounds from Constants.stateRowColors: index 0 for the first row and
		// 1 for the second.
		assertEquals(Constants.stateRowColors[0], ((ColorDrawable) states.getAdapter().getView(0, null, states).getBackground()).getColor());
		assertEquals(Constants.stateRowColors[1], ((ColorDrawable) states.getAdapter().getView(1, null, states).getBackground()).getColor());

		// Rows are found by title, so the test doesn't depend on list positions; a pick returns to
		// the lists and relabels the button.
		click(states, rowTexts(states, R.id.state_list_title).indexOf("Nevada"));
		assertEquals(0, flipper.getDisplayedChild());
		assertEquals("Showing Events In: Nevada", stateButton.getText().toString());
		// The Nevada feed holds one upcoming event and one result.
		waitFor(() -> count(upcoming) == 1 && count(results) == 1);
		assertEquals("Reno, Nevada", rowTexts(results, R.id.event_listview_location).get(0));

		stateButton.performClick();
		// A state with no events empties both lists and shows a toast, rather than leaving the old
		// rows.
		click(states, rowTexts(states, R.id.state_list_title).indexOf("New Hampshire"));
		waitFor(() -> count(upcoming) == 0 && count(results) == 0);
		assertEquals("No Events Found for this Location", ShadowToast.getTextOfLatestToast());

		stateButton.performClick();
		// Row 0 is All States and restores the full three-event feed.
		click(states, 0);
		assertEquals("Showing Events In: All States", stateButton.getText().toString());
		waitFor(() -> count(upcoming) == 3 && count(results) == 3);
	}

	@Test
	public void eventPageFollowsAppLinksAndBackWalksItsHistory() {
		// Tapping an upcoming event opens child 1 and loads that event's detail URL.
		click(upcoming, 0);
		TextView title = (TextView) screen.findViewById(R.id.webview1_layout_page_title);
		assertEquals(1, flipper.getDisplayedChild());
		assertEquals("Event Detail", title.getText().toString());
		assertEquals("http://api.fightfeed.example/mobile/event/detail/1", shadowOf(webview).getLastLoadedUrl());
		// The page loads are kept in the web view's history, as a browser does.
		shadowOf(webview).pushEntryToHistory(shadowOf(webview).getLastLoadedUrl());

		// The client is taken from the shadow so URLs can be fed to it as if the page had followed
		// them.
		WebViewClient client = shadowOf(webview).getWebViewClient();
		// handled here, so the web view doesn't load the app link itself
		assertTrue(client.shouldOverrideUrlLoading(webview, "app://fighterDetail?fighterId=7"));
		// A fighterDetail app link becomes the fighter feed URL built from fighterId, here 7
		// giving a path ending in fighter/7, and the page title follows.
		assertEquals("http://api.fightfeed.example/mobile/fighter/7", shadowOf(webview).getLastLoadedUrl());
		assertEquals("Fighter Detail", title.getText().toString());
		shadowOf(webview).pushEntryToHistory(shadowOf(webview).getLastLoadedUrl());
		// An events app link with eventID=2 loads detail page 2 and switches the title back to
		// Event Detail.
		client.shouldOverrideUrlLoading(webview, "app://events?eventID=2");
		assertEquals("http://api.fightfeed.example/mobile/event/detail/2", shadowOf(webview).getLastLoadedUrl());
		assertEquals("Event Detail", title.getText().toString());
		shadowOf(webview).pushEntryToHistory(shadowOf(webview).getLastLoadedUrl());

		// Each back press steps one entry back through the pushed history and restores that page's
		// title; on the first page the back label reads Events.
		screen.onBackPressed();
		assertEquals("Fighter Detail", title.getText().toString());
		screen.onBackPressed();
		assertEquals("Event Detail", title.getText().toString());
		assertEquals("Events", ((TextView) screen.findViewById(R.id.webview1_layout_back)).getText().toString());
		assertEquals(1, flipper.getDisplayedChild());
		// With no history left, back leaves the detail view for the lists.
		screen.onBackPressed();
		assertEquals(0, flipper.getDisplayedChild());

		stateButton.performClick();
		// Back from the state picker also returns to child 0.
		screen.onBackPressed();
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void backNamesThePageItReturnsTo() {
		click(upcoming, 0);
		shadowOf(webview).pushEntryToHistory(shadowOf(webview).getLastLoadedUrl());
		shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, "app://fighterDetail?fighterId=7");
		shadowOf(webview).pushEntryToHistory(shadowOf(webview).getLastLoadedUrl());
		// As on a device, goBack() returns while the web view still shows the fighter page.
		shadowOf(webview).setCanGoBack(true);
		// The title must come from the history entry being returned to, not from the page still on
		// screen, since goBack has not finished at this point.
		screen.onBackPressed();
		assertEquals("Event Detail", ((TextView) screen.findViewById(R.id.webview1_layout_page_title)).getText().toString());
		assertEquals("Events", ((TextView) screen.findViewById(R.id.webview1_layout_back)).getText().toString());
	}

	@Test
	public void pageLinksLoadInPlaceOrGoToOtherApps() {
		WebViewClient client = shadowOf(webview).getWebViewClient();
		// A plain http link loads in the same web view and starts no activity.
		client.shouldOverrideUrlLoading(webview, "http://www.fightfeed.example/card");
		assertEquals("http://www.fightfeed.example/card", shadowOf(webview).getLastLoadedUrl());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Each link is paired with a MIME type or null, and the pairs are checked by
		// assertLinksGoToOtherApps.
		String[][] links = { { "mailto:tips@fightfeed.example", null }, { "tel:5550100", null },
				{ "http://cdn.example/fight.mp4", "video/mp4" }, { "http://other.example/page", null } };
		assertLinksGoToOtherApps(screen, webview, links);
		assertUnopenableLinkIsDropped(webview);
	}

	@Test
	public void pullingEitherListReloadsTheEvents() throws Exception {
		// Each pull must cost exactly one request on FeedServer.requests and set a Last Updated
		// label in the pull header.
		int before = FeedServer.requests;
		pull(upcomingPull);
		waitFor(() -> FeedServer.requests == before + 1 && texts(upcomingPull).stream().anyMatch(t -> t.startsWith("Last Updated ")));
		// The results list is pulled only after its tab is shown.
		screen.findViewById(R.id.events_button_recents_results).performClick();
		pull(resultsPull);
		waitFor(() -> FeedServer.requests == before + 2);
	}

	@Test
	public void menuReachesThePortal() {
		// Clearing lastPresented first means the assert sees only this menu click's call.
		ObveFen.getInstance(screen).lastPresented = null;
		assertTrue(shadowOf(screen).clickMenuItem(R.id.events_present_obvefen_portal));
		assertEquals("portal", ObveFen.getInstance(screen).lastPresented);
	}
}
