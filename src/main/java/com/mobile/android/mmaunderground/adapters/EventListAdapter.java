/*
 * Binds a Vector of EventItem objects to list rows that show each item's title, date and location
 * plus a fixed sponsor label. getView inflates the row layout given at construction only for a new
 * row. It caches the four TextViews in a ViewHolder stored as the row's tag and reads that holder
 * back when the list hands over a recycled row. populateViewData then overwrites every field, so
 * no text from the previous item stays in a reused row.
 */
package com.mobile.android.mmaunderground.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.objects.EventItem;
import com.mobile.android.mmaunderground.screens.MainScreen;

import java.util.Vector;

public class EventListAdapter extends ArrayAdapter<EventItem> {
	private MainScreen activity;
	private LayoutInflater layoutInflater;
	private int viewId;
	
	public EventListAdapter(MainScreen activity, int viewId, Vector<EventItem> eventItem) {
		super(activity, viewId, eventItem);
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
            // The child views are looked up only here, for a freshly inflated row; recycled rows
            // skip the lookups.
            row = layoutInflater.inflate(viewId, null);
            holder = new ViewHolder();
            holder.title = (TextView) row.findViewById(R.id.event_listview_title);
            holder.date = (TextView) row.findViewById(R.id.event_listview_date);
            holder.location = (TextView) row.findViewById(R.id.event_listview_location);
            holder.sponsor = (TextView) row.findViewById(R.id.event_listview_sponsor);
            row.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) row.getTag();
        }
        
        // getItem reads from the Vector passed to the constructor, so position must be within its
        // current size.
        populateViewData(holder, getItem(position));

        return row;		
	}

	static class ViewHolder {
		TextView title;
		TextView date;
		TextView location;
		TextView sponsor;
	}
	
	private void populateViewData(ViewHolder holder, EventItem eventItem) {
		holder.title.setText(eventItem.title);
		holder.date.setText(eventItem.date);
		holder.location.setText(eventItem.location);
		// The sponsor text is the constant "MMA" for every event, whatever the item holds.
		holder.sponsor.setText("MMA");
	}
}
