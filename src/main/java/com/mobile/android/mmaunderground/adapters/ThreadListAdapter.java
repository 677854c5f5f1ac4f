/*
 * Shows ForumItem entries as thread rows with a title, an author line and a line of reply and view
 * counts. getView inflates a row only when none is recycled and caches its three TextViews in a
 * ViewHolder stored as the row tag. populateViewData then fills all three from the item.
 */
package com.mobile.android.mmaunderground.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.mobile.android.mixedmartialartslite.R;
import com.mobile.android.mmaunderground.objects.ForumItem;
import com.mobile.android.mmaunderground.screens.MainScreen;

import java.util.Vector;

public class ThreadListAdapter extends ArrayAdapter<ForumItem> {
	private MainScreen activity;
	private LayoutInflater layoutInflater;
	private int viewId;
	
	public ThreadListAdapter(MainScreen activity, int viewId, Vector<ForumItem> forumItem) {
		super(activity, viewId, forumItem);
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
	            holder.title = (TextView) row.findViewById(R.id.forum_listview_title);
	            holder.author = (TextView) row.findViewById(R.id.forum_listview_author);
	            holder.details = (TextView) row.findViewById(R.id.forum_listview_details);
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
		TextView title;
		TextView author;
		TextView details;
	}
	
	private void populateViewData(ViewHolder holder, ForumItem forumItem) {
		holder.title.setText(forumItem.title);
		// The author gets a "by " prefix, so an author of "admin" reads "by admin".
		holder.author.setText("by " + forumItem.author);
		// Posts are labelled as replies; with posts 12 and views 340 the line reads "(12 replies)
		// [340 views]".
		holder.details.setText("(" + forumItem.posts + " replies) [" + forumItem.views + " views]");
	}
}
