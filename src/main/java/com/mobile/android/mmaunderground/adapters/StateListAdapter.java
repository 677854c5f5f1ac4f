/*
 * Lists SimpleValuePairItem entries as state rows with alternating background colours. getView
 * inflates a row only when none is recycled and keeps its TextView in a ViewHolder stored as the
 * tag. It then colours the row by position parity from Constants.stateRowColors and writes the
 * item's text.
 */
package com.mobile.android.mmaunderground.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.Constants;
import com.mobile.android.mmaunderground.objects.SimpleValuePairItem;
import com.mobile.android.mmaunderground.screens.MainScreen;

import java.util.Vector;

public class StateListAdapter extends ArrayAdapter<SimpleValuePairItem> {
	private MainScreen activity;
	private LayoutInflater layoutInflater;
	private int viewId;

	private RelativeLayout.LayoutParams galleryThumbLayoutParams;
	
	public StateListAdapter(MainScreen activity, int viewId, Vector<SimpleValuePairItem> stateItem) {
		super(activity, viewId, stateItem);
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
		this.viewId = viewId;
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
	            holder.state = (TextView) row.findViewById(R.id.state_list_title);
	            row.setTag(holder);
	        }
	        else
	        {
	            holder = (ViewHolder) row.getTag();
	        }
	        
			// The colour follows the position, not the row object, so a recycled row is recoloured
			// on every call. Positions 0 and 2 use entry 0, positions 1 and 3 use entry 1, and the
			// array needs at least two entries.
			if (position % 2 == 0) {
				row.setBackgroundColor(Constants.stateRowColors[0]);
			} else {
				row.setBackgroundColor(Constants.stateRowColors[1]);
			}
	        populateViewData(holder, getItem(position));

	        return row;		
		}

	static class ViewHolder {
		TextView state;
	}
	
	private void populateViewData(ViewHolder holder, SimpleValuePairItem stateItem) {
		holder.state.setText(stateItem.text);
	}
}
