/*
 * Flattens titled sections into one adapter: each section takes one header row plus its own
 * adapter's rows, and locate maps a flat position back to a section and an inner position. View
 * type 0 is the header, and each section gets its own run of types after it, so rows from
 * different sections are never recycled into one another.
 */
package com.up.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of titled sections: each section is a header row, which can't be clicked, followed by
 * the rows of its own adapter.
 */
public class SeparatedListAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;

	private final LayoutInflater inflater;
	private final int headerLayout;
	private final List<String> titles = new ArrayList<String>();
	private final List<Adapter> sections = new ArrayList<Adapter>();

	public SeparatedListAdapter(Context context, int headerLayout) {
		this.inflater = LayoutInflater.from(context);
		this.headerLayout = headerLayout;
	}

	/**
	 * getViewTypeCount grows with each section, and ListView reads it only when the adapter is
	 * set, so all sections should be added before that.
	 */
	public void addSection(String title, Adapter adapter) {
		titles.add(title);
		sections.add(adapter);
		notifyDataSetChanged();
	}

	/**
	 * The section holding the position and the position within it, -1 for the section's header.
	 */
	private int[] locate(int position) {
		// With sections of 2 and 3 rows, their sizes are 3 and 4; position 5 skips the first (5 -
		// 3 = 2) and gives {1, 1}, position 3 gives {1, -1}, and position 7 runs past the end and
		// throws.
		for (int section = 0; section < sections.size(); section++) {
			int size = sections.get(section).getCount() + 1;
			if (position < size) {
				return new int[] { section, position - 1 };
			}
			position -= size;
		}
		throw new IndexOutOfBoundsException();
	}

	@Override
	public int getCount() {
		int count = 0;
		for (Adapter adapter : sections) {
			count += adapter.getCount() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int[] at = locate(position);
		return at[1] < 0 ? titles.get(at[0]) : sections.get(at[0]).getItem(at[1]);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		int count = 1;
		for (Adapter adapter : sections) {
			count += adapter.getViewTypeCount();
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		int[] at = locate(position);
		if (at[1] < 0) {
			return TYPE_HEADER;
		}
		// Types start at 1 past the header, shifted by the type counts of earlier sections; if the
		// first section has 2 types, the second section's type 0 becomes 3.
		int type = 1;
		for (int section = 0; section < at[0]; section++) {
			type += sections.get(section).getViewTypeCount();
		}
		return type + sections.get(at[0]).getItemViewType(at[1]);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return locate(position)[1] >= 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int[] at = locate(position);
		if (at[1] >= 0) {
			return sections.get(at[0]).getView(at[1], convertView, parent);
		}
		// A convertView here can only be an earlier header, since headers have their own view
		// type.
		TextView header = (TextView) (convertView != null ? convertView : inflater.inflate(headerLayout, parent, false));
		header.setText(titles.get(at[0]));
		return header;
	}
}
