/*
 * Stand-in for the Smaato ad SDK's banner, an ad service that is not rebuilt here: a plain strip
 * that takes the banner's place in the layouts and loads no ads.
 */
package com.smaato.soma;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class BannerView extends TextView {

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	/** Asks for the next banner; the stand-in shows a fixed label instead. */
	public void asyncLoadNewBanner() {
		setText("Advertisement");
	}
}
