/*
 * Builds two fixed lists of forum choices once, in the constructor of a lazily created singleton,
 * and hands out the same Vectors on every call. getForums(true) gives the two featured entries and
 * getForums(false) the five popular forums, whose values are "1" to "5".
 */
package com.mobile.android.mmaunderground.parsers;

import com.mobile.android.mmaunderground.objects.SimpleValuePairItem;

import java.util.Vector;

/**
 * The forum list: the featured entries, whose values are the literals "hot" and "subscriptions",
 * and the popular forums with their forum ids as values.
 */
public class ForumListGenerator {

	private static ForumListGenerator default_instance = null;

	private Vector<SimpleValuePairItem> featured = new Vector<SimpleValuePairItem>();
	private Vector<SimpleValuePairItem> popular = new Vector<SimpleValuePairItem>();

	private ForumListGenerator() {
		featured.add(new SimpleValuePairItem("Hot Threads", "hot"));
		featured.add(new SimpleValuePairItem("My Subscriptions", "subscriptions"));

		popular.add(new SimpleValuePairItem("MMA Discussion", "1"));
		popular.add(new SimpleValuePairItem("Fight Results", "2"));
		popular.add(new SimpleValuePairItem("Training and Technique", "3"));
		popular.add(new SimpleValuePairItem("Off Topic", "4"));
		popular.add(new SimpleValuePairItem("Gear and Supplements", "5"));
	}

	public static ForumListGenerator get_default_instance() {
		if (default_instance == null) {
			default_instance = new ForumListGenerator();
		}
		return default_instance;
	}

	/**
	 * Returns the stored Vector itself, so a change made by one caller shows up for every later
	 * caller.
	 */
	public Vector<SimpleValuePairItem> getForums(boolean featured) {
		return featured ? this.featured : popular;
	}
}
