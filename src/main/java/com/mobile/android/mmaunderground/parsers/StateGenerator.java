/*
 * Fills one Vector once, in the constructor of a lazily created singleton, and getStates returns
 * that same Vector each time. Index 0 is the all entry and indices 1 to 50 follow STATES in order,
 * so the list holds 51 entries.
 */
package com.mobile.android.mmaunderground.parsers;

import com.mobile.android.mmaunderground.objects.SimpleValuePairItem;

import java.util.Vector;

/**
 * The states the events can be filtered by, after an "All States" entry with an empty value.
 */
public class StateGenerator {

	private static StateGenerator default_instance = null;

	private static final String[] STATES = { "Alabama", "Alaska", "Arizona", "Arkansas", "California",
			"Colorado", "Connecticut", "Delaware", "Florida", "Georgia", "Hawaii", "Idaho", "Illinois",
			"Indiana", "Iowa", "Kansas", "Kentucky", "Louisiana", "Maine", "Maryland", "Massachusetts",
			"Michigan", "Minnesota", "Mississippi", "Missouri", "Montana", "Nebraska", "Nevada",
			"New Hampshire", "New Jersey", "New Mexico", "New York", "North Carolina", "North Dakota", "Ohio",
			"Oklahoma", "Oregon", "Pennsylvania", "Rhode Island", "South Carolina", "South Dakota",
			"Tennessee", "Texas", "Utah", "Vermont", "Virginia", "Washington", "West Virginia", "Wisconsin",
			"Wyoming" };

	private Vector<SimpleValuePairItem> states = new Vector<SimpleValuePairItem>();

	private StateGenerator() {
		states.add(new SimpleValuePairItem("All States", ""));
		for (String state : STATES) {
			// Each name is both the label and the value, so New York gives ("New York", "New
			// York").
			states.add(new SimpleValuePairItem(state, state));
		}
	}

	public static StateGenerator get_default_instance() {
		if (default_instance == null) {
			default_instance = new StateGenerator();
		}
		return default_instance;
	}

	public Vector<SimpleValuePairItem> getStates() {
		return states;
	}
}
