/*
 * Checks FighterListAdapter under Robolectric: one row shows the full name, weight, height and a
 * thumbnail load, then the same row is reused for a fighter with empty sizes and no thumbnail, and
 * then reused again for the first fighter. Passing the row back as convertView proves that the
 * adapter reuses it and resets each field and visibility instead of keeping the previous fighter's
 * state.
 */
package com.mobile.android.mmaunderground.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.objects.FighterItem;
import com.mobile.android.mmaunderground.screens.MainScreen;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class FighterListAdapterTest {

	private static FighterItem fighter(String first, String last, String weight, String height, String thumbnail) {
		FighterItem item = new FighterItem();
		item.firstName = first;
		item.lastName = last;
		item.weight = weight;
		item.height = height;
		item.thumbnail = thumbnail;
		return item;
	}

	@Test
	public void rowsShowNameSizesAndThumbnailAndHideEmptyValuesOnRecycledRows() {
		// A bare MainScreen gives the adapter an activity context; no layout is set on it.
		MainScreen screen = Robolectric.buildActivity(MainScreen.class).create().get();
		Vector<FighterItem> items = new Vector<FighterItem>();
		items.add(fighter("Dan", "Cole", "185 lb", "6 ft 1 in", "http://api.fightfeed.example/images/cole.png"));
		items.add(fighter("Ray", "Moss", "", "", null));
		FighterListAdapter adapter = new FighterListAdapter(screen, R.layout.fighter_list_item_layout, items);

		View row = adapter.getView(0, null, null);
		ImageView thumbnail = (ImageView) row.findViewById(R.id.fighters_listview_layout_fighter_thumbnail);
		assertEquals("Dan Cole", text(row, R.id.fighters_listview_layout_fighter_name));
		assertEquals("185 lb", text(row, R.id.fighters_listview_layout_fighter_weight));
		assertEquals("6 ft 1 in", text(row, R.id.fighters_listview_layout_fighter_height));
		// Only the start is compared, so the test does not depend on what the loader adds after
		// the address.
		assertTrue(ImageLoader.getInstance().getLoadingUriForView(thumbnail).startsWith("http://api.fightfeed.example/images/cole.png"));

		// assertSame proves the recycled row is returned instead of a newly inflated one.
		assertSame(row, adapter.getView(1, row, null));
		assertEquals("Ray Moss", text(row, R.id.fighters_listview_layout_fighter_name));
		// Empty weight and height hide both the values and their labels as INVISIBLE, which keeps
		// their space in the row.
		int[] hidden = { R.id.fighters_listview_layout_fighter_weight, R.id.fighters_listview_layout_fighter_weight_label,
				R.id.fighters_listview_layout_fighter_height, R.id.fighters_listview_layout_fighter_height_label };
		for (int id : hidden)
			assertEquals(View.INVISIBLE, row.findViewById(id).getVisibility());
		// A null thumbnail shows the empty_logo drawable.
		assertEquals(R.drawable.empty_logo, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

		// Binding the first fighter into the same row must show the hidden views again.
		adapter.getView(0, row, null);
		for (int id : hidden)
			assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
