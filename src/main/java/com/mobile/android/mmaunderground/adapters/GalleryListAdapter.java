/*
 * Shows GalleryItem entries as rows with a thumbnail, title and description. The constructor
 * builds one set of image options shared by every row. getView inflates a row only when no
 * recycled one is given and keeps its three views in a ViewHolder stored as the tag.
 * populateViewData sets all three for the current item and starts the thumbnail load last.
 */
package com.mobile.android.mmaunderground.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.objects.GalleryItem;
import com.mobile.android.mmaunderground.screens.MainScreen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Vector;

public class GalleryListAdapter extends ArrayAdapter<GalleryItem> {
	private MainScreen activity;
	private LayoutInflater layoutInflater;
	private int viewId;
	private RelativeLayout.LayoutParams galleryThumbLayoutParams;
    private DisplayImageOptions options;

	public GalleryListAdapter(MainScreen activity, int viewId, Vector<GalleryItem> galleryItem) {
		super(activity, viewId, galleryItem);
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
		this.viewId = viewId;
		// The 120 x 80 dp size is scaled to pixels by screen density; at density 2.0 that is 240 x
		// 160.
		float density = activity.getResources().getDisplayMetrics().density;
		galleryThumbLayoutParams = new RelativeLayout.LayoutParams(
				Math.round(120 * density),
				Math.round(80 * density));
		
        // The news placeholder is shown while loading, for an empty URI and when loading fails.
        // Images get 20 pixel rounded corners and downloads are cached on disk.
        options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.news_noimage)
		.showImageForEmptyUri(R.drawable.news_noimage)
		.showImageOnFail(R.drawable.news_noimage)
		.displayer(new RoundedBitmapDisplayer(20))
		.cacheOnDisc()
		.build();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
	        ViewHolder holder;

	        if (row == null)
	        {
	            row = layoutInflater.inflate(viewId, null);
	            holder = new ViewHolder();
	            holder.thumbnail = (ImageView) row.findViewById(R.id.gallery_list_item_thumbnail);
	            holder.title = (TextView) row.findViewById(R.id.gallery_list_item_title);
	            holder.description = (TextView) row.findViewById(R.id.gallery_list_item_description);
	            row.setTag(holder);
	        }
	        else
	        {
	            holder = (ViewHolder) row.getTag();
	        }
	        
	        populateViewData(holder, getItem(position));

	        return row;		
		}

	static class ViewHolder {
		ImageView thumbnail;
		TextView title;
		TextView description;
	}
	
	private void populateViewData(ViewHolder holder, GalleryItem galleryItem) {
		holder.title.setText(galleryItem.title);
		holder.description.setText(galleryItem.description);
		// Null and empty thumbnail strings both show the placeholder without calling the loader.
		// Either branch gives a recycled row's ImageView new content at once (the stub image in
		// the loader case), so no earlier thumbnail stays visible.
		if (galleryItem.thumbnail != null && !galleryItem.thumbnail.equals("")) {
			ImageLoader.getInstance().displayImage(galleryItem.thumbnail, holder.thumbnail, options);
		} else {
			holder.thumbnail.setImageResource(R.drawable.news_noimage);
		}
	}
}
