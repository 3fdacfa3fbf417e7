package com.quaveria.elements.dx.install;

/**
 * Allows streaming of progress messages.
 *
 *
 */
public interface ProgressMonitor {

	/**
	 * Percentage is passed as an int; this interface sets no range for it.
	 */
	public void updateProgress(String details, int percentage);
}
