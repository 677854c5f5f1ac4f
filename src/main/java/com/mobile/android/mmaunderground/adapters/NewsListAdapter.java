/*
 * Shows NewsItem entries as rows with a thumbnail, title, abstract and publish date. getView
 * inflates a row only when none is recycled, caches its four views in a ViewHolder set as the row
 * tag, and hands it to populateViewData. That method sets every view for the current item. The
 * abstract gets fewer lines when the title is long, and the thumbnail falls back to the news
 * placeholder when there is no URL.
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
import com.mobile.android.mmaunderground.objects.NewsItem;
import com.mobile.android.mmaunderground.screens.MainScreen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Vector;

public class NewsListAdapter extends ArrayAdapter<NewsItem> {

	private MainScreen activity;
	private LayoutInflater layoutInflater;
	private int viewId;
	private RelativeLayout.LayoutParams galleryThumbLayoutParams;
    private DisplayImageOptions options;


	public NewsListAdapter(MainScreen activity, int viewId, Vector<NewsItem> newsItem) {
		super(activity, viewId, newsItem);
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
		this.viewId = viewId;
		// The 120 x 80 dp size is scaled by screen density; at density 3.0 it becomes 360 x 240
		// pixels.
		float density = activity.getResources().getDisplayMetrics().density;
		galleryThumbLayoutParams = new RelativeLayout.LayoutParams(
				Math.round(120 * density),
				Math.round(80 * density));
		
        // Every row shares these options: the news placeholder while loading, for an empty URI and
        // on failure, with 20 pixel rounded corners and disk caching.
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
	
	private void populateViewData(ViewHolder holder, NewsItem newsItem) {
		holder.title.setText(newsItem.title);
		// A title of 34 or more characters limits the abstract to 2 lines, while 33 or fewer
		// allows 3. Both branches set the limit, because a recycled row would otherwise keep
		// whatever the last item chose.
		if (newsItem.title.length() > 33) {
			holder.description.setMaxLines(2);
		} else {
			holder.description.setMaxLines(3);
		}
		holder.description.setText(newsItem.abstractText);
		holder.date.setText(newsItem.publishDate);
		// The placeholder set as background stays behind whatever image is drawn later, including
		// the transparent corners left by the rounded displayer.
		holder.thumbnail.setBackgroundResource(R.drawable.news_noimage);
		
		// Null or empty URLs skip the loader and put the placeholder into the image itself.
		if (newsItem.thumbnailUrl != null && !newsItem.thumbnailUrl.equals("")) {
			ImageLoader.getInstance().displayImage(newsItem.thumbnailUrl, holder.thumbnail, options);
		} else {
			holder.thumbnail.setImageResource(R.drawable.news_noimage);
		}
	}
}
