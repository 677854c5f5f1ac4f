package com.mobile.android.mmaunderground.screens;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.mobile.android.mixedmartialartslite.R;
import com.smaato.soma.BannerView;

/**
 * Base of every screen: the banner, the bottom menu, the network check and the lite dialog.
 */
public class MainScreen extends Activity {

	/**
	 * Stays null unless a subclass sets it, and then setupAd does nothing.
	 */
	protected BannerView mBanner;

	protected void setupAd() {
		if (mBanner != null) {
			mBanner.asyncLoadNewBanner();
		}
	}

	/**
	 * Joins the bottom menu's Latest, Events and Forums buttons to their screens.
	 */
	protected void attachMenu() {
		// Call after setContentView with a layout holding all three buttons.
		attachMenuButton(R.id.menu_button_latest, LatestScreen.class);
		attachMenuButton(R.id.menu_button_events, EventsScreen.class);
		attachMenuButton(R.id.menu_button_forums, ForumScreen.class);
	}

	private void attachMenuButton(int buttonId, final Class<? extends MainScreen> screen) {
		View button = findViewById(buttonId);
		// The current screen's button shows selected, and tapping it does nothing.
		button.setSelected(screen.isInstance(this));
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!screen.isInstance(MainScreen.this)) {
					// An open instance of the screen is brought forward instead of a new one being
					// stacked.
					startActivity(new Intent(MainScreen.this, screen).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
				}
			}
		});
	}

	protected boolean checkNetworkConnectivity() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// Only a network that is connected counts, not one still connecting.
		return info != null && info.isConnected();
	}

	/**
	 * Tells the user that the feature is only in the full version of the app.
	 */
	public void showLiteDialog(Context context) {
		// The context has to be an Activity for the dialog to show.
		new AlertDialog.Builder(context).setTitle(R.string.app_name)
				.setMessage("This feature is only available in the full version of the app.")
				.setPositiveButton("Ok", null).show();
	}
}
