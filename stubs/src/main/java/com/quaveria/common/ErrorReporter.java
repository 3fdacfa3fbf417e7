// Stand-in for the maker's common library (not in this repository): the debug channel that
// swallowed errors are reported to.
package com.quaveria.common;

public class ErrorReporter {
	/**
	 * Prints the message on System.err; a null message is printed as "null".
	 */
	public static void debug(String message) {
		System.err.println("debug: " + message);
	}
}
