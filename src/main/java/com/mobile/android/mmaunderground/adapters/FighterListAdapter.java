/*
 * Shows FighterItem entries as list rows with a name, an optional weight and height, and a
 * thumbnail fetched through Universal Image Loader. The constructor builds one DisplayImageOptions
 * object that every row shares. getView inflates or recycles a row and keeps its six views in a
 * tagged ViewHolder. populateViewData then writes every view for the current item. Because rows
 * are reused, both branches of each optional field set visibility explicitly, so a row hidden for
 * one fighter becomes visible again for the next.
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
import com.mobile.android.mmaunderground.objects.FighterItem;
import com.mobile.android.mmaunderground.screens.MainScreen;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Vector;

public class FighterListAdapter extends ArrayAdapter<FighterItem> {
	private MainScreen activity;
	private LayoutInflater layoutInflater;
	private int viewId;
	private RelativeLayout.LayoutParams galleryThumbLayoutParams;
    private DisplayImageOptions options;
	
	public FighterListAdapter(MainScreen activity, int viewId, Vector<FighterItem> fighterItem) {
		super(activity, viewId, fighterItem);
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
		this.viewId = viewId;
		
		// Converts a 120 x 80 dp size to pixels. At density 1.5 this gives 180 x 120, and
		// Math.round turns a fractional result such as 1.33 x 120 = 159.6 into 160.
		float density = activity.getResources().getDisplayMetrics().density;
		galleryThumbLayoutParams = new RelativeLayout.LayoutParams(
				Math.round(120 * density),
				Math.round(80 * density));
		
        // The empty logo appears while loading, for an empty URI and on failure. Bitmaps are drawn
        // with a 20 pixel corner radius, and downloads are cached on disk.
        options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.empty_logo)
			.showImageForEmptyUri(R.drawable.empty_logo)
			.displayer(new RoundedBitmapDisplayer(20))
			.showImageOnFail(R.drawable.empty_logo)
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
	            holder.thumbnail = (ImageView) row.findViewById(R.id.fighters_listview_layout_fighter_thumbnail);
	            holder.name = (TextView) row.findViewById(R.id.fighters_listview_layout_fighter_name);
	            holder.weight = (TextView) row.findViewById(R.id.fighters_listview_layout_fighter_weight);
	            holder.height = (TextView) row.findViewById(R.id.fighters_listview_layout_fighter_height);
	            holder.heightLabel = (TextView) row.findViewById(R.id.fighters_listview_layout_fighter_height_label);
	            holder.weightLabel = (TextView) row.findViewById(R.id.fighters_listview_layout_fighter_weight_label);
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
		TextView name;
		TextView weight;
		TextView weightLabel;
		TextView height;
		TextView heightLabel;
	}
	
	private void populateViewData(ViewHolder holder, FighterItem fighterItem) {
		// First and last name are joined with one space, so an empty last name leaves a trailing
		// space.
		holder.name.setText(fighterItem.firstName + " " + fighterItem.lastName);
		// An empty weight string hides both the label and the value. INVISIBLE keeps the space
		// they take, so the row layout does not shift between fighters.
		if (fighterItem.weight.length() > 0) {
			holder.weightLabel.setVisibility(View.VISIBLE);
			holder.weight.setVisibility(View.VISIBLE);
			holder.weight.setText(fighterItem.weight);
		} else {
			holder.weightLabel.setVisibility(View.INVISIBLE);
			holder.weight.setVisibility(View.INVISIBLE);
		}
		
		if (fighterItem.height.length() > 0) {
			holder.heightLabel.setVisibility(View.VISIBLE);
			holder.height.setVisibility(View.VISIBLE);
			holder.height.setText(fighterItem.height);
		} else {
			holder.heightLabel.setVisibility(View.INVISIBLE);
			holder.height.setVisibility(View.INVISIBLE);
		}
		
		// Null and empty thumbnail strings both skip the loader and show the empty logo directly.
		// ImageLoader must already be initialised when displayImage is called.
		if (fighterItem.thumbnail != null && !fighterItem.thumbnail.equals("")) {
			ImageLoader.getInstance().displayImage(fighterItem.thumbnail, holder.thumbnail, options);
		} else {
			holder.thumbnail.setImageResource(R.drawable.empty_logo);
		}
	}
}
