/*
 * Stand-in for the QuickAction library's ActionItem, which is not served: one entry of a
 * QuickAction, its id and its title.
 */
package net.londatiga.android;

public class ActionItem {

	private final int actionId;
	private final String title;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

}
