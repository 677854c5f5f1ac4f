/*
 * Lists SimpleValuePairItem entries as single-line forum rows showing each item's text. getView
 * inflates the row layout only for a new row and keeps its one TextView in a ViewHolder set as the
 * row tag. On recycled rows it reads that holder back before populateViewData replaces the text.
 */
package com.mobile.android.mmaunderground.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.objects.SimpleValuePairItem;
import com.mobile.android.mmaunderground.screens.MainScreen;

import java.util.Vector;

public class ForumListAdapter extends ArrayAdapter<SimpleValuePairItem> {
	private MainScreen activity;
	private LayoutInflater layoutInflater;
	private int viewId;
	
	public ForumListAdapter(MainScreen activity, int viewId, Vector<SimpleValuePairItem> sectionItem) {
		super(activity, viewId, sectionItem);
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
            holder.forum = (TextView) row.findViewById(R.id.forum_list_title);
            row.setTag(holder);
        }
        else
        {
            // The tag was set when this row was first inflated above, so the cast returns the same
            // holder and no child lookup is repeated.
            holder = (ViewHolder) row.getTag();
        }
        
        populateViewData(holder, getItem(position));

        return row;		
	}

	static class ViewHolder {
		TextView forum;
	}
	
	private void populateViewData(ViewHolder holder, SimpleValuePairItem sectionItem) {
		// Only the item's text field is read; the other value in the pair is not shown.
		holder.forum.setText(sectionItem.text);
	}
}
