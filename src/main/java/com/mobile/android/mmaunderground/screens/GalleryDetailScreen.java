/*
 * Builds a Gallery widget over the image list that GalleryHelper holds and scrolls it to the
 * intent's position extra, or to the first image when the extra is missing.
 */
package com.mobile.android.mmaunderground.screens;

import android.os.Bundle;
import android.view.Window;
import android.widget.Gallery;

import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.adapters.GalleryImageAdapter;
import com.mobile.android.mmaunderground.helpers.GalleryHelper;

/**
 * Shows the images of the gallery chosen on LatestScreen, starting at the given position.
 */
public class GalleryDetailScreen extends MainScreen {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gallery_detail_screen);

		Gallery gallery = (Gallery) findViewById(R.id.gallery_detail_gallery);
		gallery.setAdapter(new GalleryImageAdapter(this, R.layout.gallery_image_item_layout,
				GalleryHelper.get_default_instance().getGalleryItems()));
		gallery.setSelection(getIntent().getIntExtra("position", 0));
	}
}
