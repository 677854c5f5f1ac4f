/*
 * Checks the feed handlers against live server responses and against hand-written XML. A failed
 * request must empty a handler that a good request had filled. A posting reply is judged by its
 * success tag, with a default message when none is given, and elements a feed doesn't use inside
 * its items are skipped. The tests read state left on the instance from get_default_instance, so
 * each assert depends on the parse just before it.
 */
package com.mobile.android.mmaunderground.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mobile.android.edomgroup.connection.HttpConnectionManager;
import com.mobile.android.mmaunderground.ScreenTest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedParsingTest extends ScreenTest {

	@Test
	public void aFailedRequestLeavesTheHandlerEmpty() {
		HttpConnectionManager connection = HttpConnectionManager.get_default_instance();
		// The request's outcome is checked only through the handler's state, so the bad URL that
		// follows must clear what this good one filled.
		connection.parse_xml_method("http://api.fightboard.example/mobile/forum/?profile=android&id=1", 5);
		assertTrue(ForumFeedHandler.get_default_instance().hasItems());
		// A URL with no feed behind it must leave no items, not the forum list from the line
		// above.
		connection.parse_xml_method("http://api.fightboard.example/mobile/no-such-feed/", 5);
		assertFalse(ForumFeedHandler.get_default_instance().hasItems());

		connection.parse_xml_method("http://api.fightfeed.example/mobile/event/?state=Texas", 3);
		// The key "" is read here as every event, while UPCOMING and RESULTS split them; the Texas
		// feed holds one result and nothing upcoming.
		assertTrue(EventFeedHandler.get_default_instance().hasItems(""));
		assertFalse(EventFeedHandler.get_default_instance().hasItems("UPCOMING"));
		assertEquals(1, EventFeedHandler.get_default_instance().getItems("RESULTS").size());
		// The failed event request must empty even the "" view.
		connection.parse_xml_method("http://api.fightfeed.example/mobile/no-such-feed/", 3);
		assertFalse(EventFeedHandler.get_default_instance().hasItems(""));
	}

	@Test
	public void postingRepliesAreReadByTheirSuccessTag() {
		PostingFeedHandler reply = PostingFeedHandler.get_default_instance();
		// A success value of 1 marks the post accepted, and contentUrl holds the page of the new
		// post.
		reply.parse("<success>1</success><contentUrl>http://x/posts/1/</contentUrl>");
		assertTrue(reply.success);
		assertEquals("http://x/posts/1/", reply.contentUrl);

		// An empty success tag still counts as success, and contentUrl resets to empty rather than
		// keeping the previous post's URL.
		reply.parse("<success></success>");
		assertTrue(reply.success);
		assertEquals("", reply.contentUrl);

		// With success 0, the server's message tag is passed through as the message.
		reply.parse("<success>0</success><message>Refused</message>");
		assertFalse(reply.success);
		assertEquals("Refused", reply.message);

		// Without a message tag the fixed default text fills in, so the earlier Refused is not
		// kept.
		reply.parse("<success>0</success>");
		assertEquals("An error has occured.", reply.message);

		// Input with no tags at all is read as a failure with the default message.
		reply.parse("no reply at all");
		assertFalse(reply.success);
		assertEquals("An error has occured.", reply.message);

		// A successful parse comes first, so the asserts below show that a read error resets
		// success and contentUrl instead of leaving this reply's values.
		reply.parse("<success>1</success><contentUrl>http://x/posts/2/</contentUrl>");
		// A stream whose first read throws, as a reset connection would.
		reply.parse(new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		});
		assertFalse(reply.success);
		assertEquals("", reply.contentUrl);
	}

	@Test
	public void elementsTheFeedsDoNotKnowAreSkipped() {
		// Each item also carries a rating and a nested detail block that the news and video
		// handlers don't use; both must still give two items in order.
		String item = "<item><date>Dec 1</date><title>%s</title><rating>5</rating><detail><abstract>a</abstract></detail></item>";
		String feed = "<data><count>2</count>" + String.format(item, "One") + String.format(item, "Two") + "</data>";
		NewsFeedHandler news = NewsFeedHandler.get_default_instance();
		news.parse(stream(feed));
		assertEquals(2, news.getItems().size());
		assertEquals("Two", news.getItems().get(1).title);
		VideoFeedHandler videos = VideoFeedHandler.get_default_instance();
		videos.parse(stream(feed));
		assertEquals(2, videos.getItems().size());
		assertEquals("Two", videos.getItems().get(1).title);
		// Forum threads and events parse from the same bare items, each counting two.
		String threads = "<data><count>2</count><item><title>One</title></item><item><title>Two</title></item></data>";
		ForumFeedHandler forum = ForumFeedHandler.get_default_instance();
		forum.parse(stream(threads));
		assertEquals(2, forum.getItems().size());
		EventFeedHandler events = EventFeedHandler.get_default_instance();
		events.parse(stream(threads));
		assertEquals(2, events.getItems("").size());

		// Gallery items nest their fields under items/item/data, and author is read from that
		// inner data element.
		String gallery = "<gallery><title>%s</title><items><item contentUrl=\"u\"><data><date>Dec 1</date>"
				+ "<author>Ann</author></data></item></items></gallery>";
		GalleryFeedHandler galleries = GalleryFeedHandler.get_default_instance();
		galleries.parse(stream("<content-gallery>" + String.format(gallery, "One") + String.format(gallery, "Two") + "</content-gallery>"));
		assertEquals(2, galleries.getItems().size());
		assertEquals("Ann", galleries.getItems().get(0).author);
	}

	/**
	 * Encodes the XML as UTF-8 bytes for the handlers' stream parse.
	 */
	private static InputStream stream(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}
}
