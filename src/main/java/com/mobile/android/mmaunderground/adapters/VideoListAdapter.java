/*
 * Shows VideoItem entries as rows that use the news row layout ids for thumbnail, title,
 * description and date. The constructor builds one set of image options shared by all rows.
 * getView inflates or recycles a row and keeps its four views in a ViewHolder stored as the tag.
 * populateViewData then writes the title, the description line limit, the date and the thumbnail
 * for the current item.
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
import com.mobile.android.mmaunderground.objects.VideoItem;
import com.mobile.android.mmaunderground.screens.MainScreen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Vector;

public class VideoListAdapter extends ArrayAdapter<VideoItem> {

	private MainScreen activity;
	private LayoutInflater layoutInflater;
	private int viewId;
	private RelativeLayout.LayoutParams galleryThumbLayoutParams;
    private DisplayImageOptions options;

	public VideoListAdapter(MainScreen activity, int viewId, Vector<VideoItem> videoItem) {
		super(activity, viewId, videoItem);
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
		this.viewId = viewId;
		// The 120 x 80 dp size is scaled by screen density; at density 1.0 it stays 120 x 80
		// pixels.
		float density = activity.getResources().getDisplayMetrics().density;
		galleryThumbLayoutParams = new RelativeLayout.LayoutParams(
				Math.round(120 * density),
				Math.round(80 * density));
		
        // The news placeholder is shown while loading, for an empty URI and on failure. Images get
        // 20 pixel rounded corners and are cached on disk.
        options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.news_noimage)
		.showImageForEmptyUri(R.drawable.news_noimage)
		.displayer(new RoundedBitmapDisplayer(20))
		.showImageOnFail(R.drawable.news_noimage)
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
	            holder.thumbnail = (ImageView) row.findViewById(R.id.latest_listview_latestinfo_item_layout_news_image);
	            holder.title = (TextView) row.findViewById(R.id.latest_listview_latestinfo_item_layout_textview_event_title);
	            holder.description = (TextView) row.findViewById(R.id.latest_listview_latestinfo_item_layout_textview_event_description);
	            holder.date = (TextView) row.findViewById(R.id.latest_listview_latestinfo_item_layout_textview_date);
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
		TextView date;
	}
	
	private void populateViewData(ViewHolder holder, VideoItem videoItem) {
		holder.title.setText(videoItem.title);
		// A title of 34 or more characters gives the description 2 lines, while 33 or fewer gives
		// 3. Both branches run, so a recycled row does not keep an earlier limit.
		if (videoItem.title.length() > 33) {
			holder.description.setMaxLines(2);
		} else {
			holder.description.setMaxLines(3);
		}
		holder.date.setText(videoItem.publishDate);
		
		// Only null skips the loader. An empty string goes on to displayImage, and the options'
		// empty-URI setting shows the same placeholder.
		if (videoItem.thumbnailUrl != null) {
			ImageLoader.getInstance().displayImage(videoItem.thumbnailUrl, holder.thumbnail, options);
		} else {
			holder.thumbnail.setImageResource(R.drawable.news_noimage);
		}
	}
}
