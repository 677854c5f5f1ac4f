package com.mobile.android.mmaunderground.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.ScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends ScreenTest {

	@Test
	public void bottomMenuOpensEachScreenFromAnyScreen() {
		Class<?>[] screens = { LatestScreen.class, EventsScreen.class, ForumScreen.class };
		int[] buttons = { R.id.menu_button_latest, R.id.menu_button_events, R.id.menu_button_forums };
		for (Class<?> from : screens) {
			@SuppressWarnings("unchecked")
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) from).setup().get();
			for (int i = 0; i < screens.length; i++) {
				screen.findViewById(buttons[i]).performClick();
				if (screens[i] == from)
					assertNull(shadowOf(screen).getNextStartedActivity());
				else
					assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
			}
		}
	}
}
