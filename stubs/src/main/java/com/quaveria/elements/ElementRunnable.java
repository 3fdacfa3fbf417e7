// Stand-in for the maker's document model (not in this repository): an element (or an element's
// component) that plays over time, such as an animation.
package com.quaveria.elements;

public interface ElementRunnable {
	/**
	 * Prepares the element; called for every runnable of a page before any is started.
	 */
	public void initialize();

	/**
	 * Whether the element starts by itself when its page is shown.
	 */
	public boolean isAutoPlay();

	public void moveToStart();

	public void start();

	public void abort();
}
