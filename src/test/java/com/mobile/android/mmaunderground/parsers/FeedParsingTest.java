package com.mobile.android.mmaunderground.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mobile.android.edomgroup.connection.HttpConnectionManager;
import com.mobile.android.mmaunderground.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedParsingTest extends ScreenTest {

	@Test
	public void aFailedRequestLeavesTheHandlerEmpty() {
		HttpConnectionManager connection = HttpConnectionManager.get_default_instance();
		connection.parse_xml_method("http://api.fightboard.example/mobile/forum/?profile=android&id=1", 5);
		assertTrue(ForumFeedHandler.get_default_instance().hasItems());
		connection.parse_xml_method("http://api.fightboard.example/mobile/no-such-feed/", 5);
		assertFalse(ForumFeedHandler.get_default_instance().hasItems());

		connection.parse_xml_method("http://api.fightfeed.example/mobile/event/?state=Texas", 3);
		assertTrue(EventFeedHandler.get_default_instance().hasItems(""));
		assertFalse(EventFeedHandler.get_default_instance().hasItems("UPCOMING"));
		assertEquals(1, EventFeedHandler.get_default_instance().getItems("RESULTS").size());
		connection.parse_xml_method("http://api.fightfeed.example/mobile/no-such-feed/", 3);
		assertFalse(EventFeedHandler.get_default_instance().hasItems(""));
	}

	@Test
	public void postingRepliesAreReadByTheirSuccessTag() {
		PostingFeedHandler reply = PostingFeedHandler.get_default_instance();
		reply.parse("<success>1</success><contentUrl>http://x/posts/1/</contentUrl>");
		assertTrue(reply.success);
		assertEquals("http://x/posts/1/", reply.contentUrl);

		reply.parse("<success></success>");
		assertTrue(reply.success);
		assertEquals("", reply.contentUrl);

		reply.parse("<success>0</success><message>Refused</message>");
		assertFalse(reply.success);
		assertEquals("Refused", reply.message);

		reply.parse("<success>0</success>");
		assertNull(reply.message);

		reply.parse("no reply at all");
		assertFalse(reply.success);
		assertEquals("An error has occured.", reply.message);
	}
}
