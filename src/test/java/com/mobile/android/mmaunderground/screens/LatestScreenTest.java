package com.mobile.android.mmaunderground.screens;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LatestScreenTest extends ScreenTest {

	@Test
	public void listsTheServersNews() throws Exception {
		LatestScreen screen = Robolectric.buildActivity(LatestScreen.class).setup().get();
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.latest_listview)).getRefreshableView();
		waitFor(() -> count(list) == 3);
		assertEquals(Arrays.asList("Champion keeps the belt after five hard rounds", "Late replacement steps in for Saturday",
				"Three bouts added to the January card"),
				rowTexts(list, R.id.latest_listview_latestinfo_item_layout_textview_event_title));
		assertEquals("Dec 12, 2026", rowTexts(list, R.id.latest_listview_latestinfo_item_layout_textview_date).get(0));
	}
}
