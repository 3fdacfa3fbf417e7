// Stand-in for the maker's common library (not in this repository): the callback that a long
// task (loading a project or document) uses to tell its starter how it ended.
package com.quaveria.common;

public interface TaskMonitor {
	/**
	 * The task finished; result is what it produced (a Project, a Document, ...).
	 */
	public void taskCompleted(Object result);

	/**
	 * The task stopped without a result.
	 */
	public void taskAborted();
}
