package com.up.widgets;

/**
 * An adapter that can have observers attached to it.
 */
public interface ObservableAdapter {
	/**
	 * Causes the adapter to clean up its observer instances.
	 */
    void removeObserver();
}
