/*
 * Exercises ForumScreen's login, posting, voting and subscription paths by calling userLogin,
 * checkPostData, postNewCheck and displaySubscriptions directly. The replies come from the test
 * feed server. Login state lives in static fields on Application, so open() clears them before
 * building the screen; otherwise a login saved by one test would carry into the next. Server
 * replies arrive asynchronously, so the tests poll for the resulting dialog, toast or list rows
 * rather than asserting at once.
 */
package com.mobile.android.mmaunderground.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.adeptmobile.connection.AdeptHttpPoster;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.Application;
import com.mobile.android.mmaunderground.ScreenTest;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import server.FeedServer;

/**
 * The full-version forum paths behind the lite dialog, started through the screen's own methods.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumPostingTest extends ScreenTest {

	/**
	 * Row position in the forum list that opens a forum with threads to post into.
	 */
	static final int TRAINING = 6;

	private ForumScreen screen;
	private ListView forums, threads;
	private ViewFlipper flipper;

	@Before
	public void open() {
		// These fields are static and outlive any one activity, so each test starts logged out.
		Application.loggedIn = false;
		Application.username = "";
		Application.password = "";
		screen = Robolectric.buildActivity(ForumScreen.class).setup().get();
		forums = (ListView) screen.findViewById(R.id.forum_listview);
		threads = ((PullToRefreshListView) screen.findViewById(R.id.forum_thread_listview)).getRefreshableView();
		flipper = (ViewFlipper) screen.findViewById(R.id.forum_viewflipper);
	}

	/**
	 * Opens the login page for the given post type, fills it in and saves; on success the screen
	 * moves on to the page that type needs.
	 */
	private void logIn(int type, String email, String password) {
		screen.userLogin(type);
		assertEquals(ForumScreen.LOGIN_PAGE, flipper.getDisplayedChild());
		text(R.id.forum_username).setText(email);
		text(R.id.forum_password).setText(password);
		screen.findViewById(R.id.settings_title_save).performClick();
	}

	private EditText text(int id) {
		return (EditText) screen.findViewById(id);
	}

	/**
	 * Polls until the latest dialog carries the expected title, then returns that dialog.
	 */
	private AlertDialog waitForDialog(String title) throws Exception {
		waitFor(() -> title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void loginIsSavedAndReadBackAndCancelClearsEmptyFields() throws Exception {
		logIn(ForumScreen.POST_THREAD, "fan@example.com", "octagon");
		assertTrue(Application.loggedIn);
		assertEquals(ForumScreen.THREAD_POST, flipper.getDisplayedChild());
		// A saved login is written to two private files, read back here to check their contents.
		assertEquals("fan@example.com", IOUtils.toString(screen.openFileInput("forumusername.txt")));
		assertEquals("octagon", IOUtils.toString(screen.openFileInput("forumpassword.txt")));

		Application.loggedIn = false;
		Application.username = "";
		// Building a fresh screen reads those files and sets the static login again.
		Robolectric.buildActivity(ForumScreen.class).setup();
		assertTrue(Application.loggedIn);
		assertEquals("fan@example.com", Application.username);

		screen.userLogin(ForumScreen.POST_COMMENT);
		text(R.id.forum_password).setText("");
		// With a field left empty, cancel clears the login fields and returns to the web view.
		screen.findViewById(R.id.settings_title_cancel).performClick();
		assertEquals("", text(R.id.forum_username).getText().toString());
		assertEquals(ForumScreen.WEBVIEW, flipper.getDisplayedChild());
	}

	@Test
	public void newThreadIsPostedAndThenListedInItsForum() throws Exception {
		click(forums, TRAINING);
		waitFor(() -> count(threads) > 0);
		logIn(ForumScreen.POST_THREAD, "fan@example.com", "octagon");
		text(R.id.forum_thread_title).setText("Wrestling for strikers");
		text(R.id.forum_thread_post).setText("Where to start?");
		// checkPostData validates the fields and sends the post; the answer comes back as a
		// dialog.
		screen.checkPostData(ForumScreen.POST_THREAD);

		waitForDialog("Thread Created").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the dialog button queued on the main looper before the flipper is read.
		ShadowLooper.idleMainLooper();
		assertEquals(ForumScreen.WEBVIEW, flipper.getDisplayedChild());
		String page = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadedUrl();
		// The server assigns the new post's id, so only the URL's shape is checked.
		assertTrue(page, page.matches("http://api.fightboard.example/mobile/forum/posts/\\d+/"));

		// Reloading the forum shows the new thread, proving it was stored and not only
		// acknowledged.
		screen.displayForumThreads("3");
		waitFor(() -> rowTexts(threads, R.id.forum_listview_title).contains("Wrestling for strikers"));
	}

	@Test
	public void replyIsPostedForTheOpenThread() throws Exception {
		click(forums, TRAINING);
		waitFor(() -> count(threads) > 0);
		click(threads, 0);
		logIn(ForumScreen.POST_COMMENT, "coach@example.com", "guard");
		assertEquals(ForumScreen.REPLY_POST, flipper.getDisplayedChild());
		text(R.id.forum_comment_post).setText("Keep the chin tucked.");
		// Exactly one request must go out for the reply.
		int before = FeedServer.requests;
		screen.checkPostData(ForumScreen.POST_COMMENT);

		waitForDialog("Post Successful");
		assertEquals(before + 1, FeedServer.requests);
		screen.displayForumThreads("3");
		// The first thread's details now report two replies.
		waitFor(() -> rowTexts(threads, R.id.forum_listview_details).get(0).startsWith("(2 replies)"));
	}

	@Test
	public void emptyTitleOrBodyPostsNothing() throws Exception {
		// Marked logged in without the login page, so the empty-field checks are reached directly.
		Application.loggedIn = true;
		screen.postNewCheck(ForumScreen.POST_THREAD);
		text(R.id.forum_thread_title).setText("Title only");
		int before = FeedServer.requests;
		screen.checkPostData(ForumScreen.POST_THREAD);
		assertEquals("Verification Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.reset();
		// A comment with an empty body is refused the same way.
		screen.checkPostData(ForumScreen.POST_COMMENT);
		assertEquals("Verification Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// The pause gives a stray request time to arrive before the count is compared.
		Thread.sleep(100);
		assertEquals(before, FeedServer.requests);
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndEditLoginOpensTheLoginPage() throws Exception {
		logIn(ForumScreen.POST_THREAD, "fan@example.com", "wrong");
		text(R.id.forum_thread_title).setText("Rejected");
		text(R.id.forum_thread_post).setText("Rejected");
		screen.checkPostData(ForumScreen.POST_THREAD);

		AlertDialog dialog = waitForDialog("Posting Error");
		assertEquals("Invalid email or password.", shadowOf(dialog).getMessage().toString());
		// The negative button on the error dialog opens the login page so the credentials can be
		// edited.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(ForumScreen.LOGIN_PAGE, flipper.getDisplayedChild());
	}

	@Test
	public void votesAreCountedAndAWrongLoginIsRefused() throws Exception {
		AdeptHttpPoster poster = AdeptHttpPoster.get_default_instance();
		// The score is read before voting and the asserts check its change: up adds one, down
		// takes it back, and a wrong password leaves it unchanged.
		int score = FeedServer.score("101-2");
		poster.vote("coach@example.com", "guard", "101-2", "up");
		waitFor(() -> "Your vote has been counted.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(score + 1, FeedServer.score("101-2"));

		// The toast is cleared so the wait sees the down vote's own toast, whatever its text.
		ShadowToast.reset();
		poster.vote("coach@example.com", "guard", "101-2", "down");
		waitFor(() -> FeedServer.score("101-2") == score && ShadowToast.getTextOfLatestToast() != null);

		poster.vote("coach@example.com", "wrong", "101-2", "up");
		waitFor(() -> "Invalid email or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(score, FeedServer.score("101-2"));
	}

	@Test
	public void subscriptionsListTheMembersThreads() throws Exception {
		// The password's "&" would end it in a URL query; the login goes in the request body.
		logIn(ForumScreen.FORUM_LISTING, "ref@example.com", "black&white");
		// Subscriptions use the stored login and list the member's three threads.
		screen.displaySubscriptions();
		waitFor(() -> count(threads) == 3);
		assertEquals(Arrays.asList("Saturday results thread", "Drilling the guillotine", "Favourite fight films"),
				rowTexts(threads, R.id.forum_listview_title));
	}
}
