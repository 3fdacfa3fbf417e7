/*
 * Unchecked exception for ApplicationReader failures that carries an integer type code alongside
 * the message; the reader uses FILE_NOT_FOUND both when the file cannot be opened and when parsing
 * fails.
 */
package com.quaveria.elements.viewer;

/**
 * @FQCN       com.quaveria.elements.viewer.ApplicationReaderException
 */
public class ApplicationReaderException extends RuntimeException {

	//********************************************************
	// Exception Types
	//********************************************************
	public static final int UNKNOWN        = 0;
	/**
	 * Constructors without a type argument leave the type at UNKNOWN.
	 */
	public static final int FILE_NOT_FOUND = 1;



	//********************************************************
	// Attributes
	//********************************************************
	protected int type = UNKNOWN;


	//********************************************************
	// Constructors
	//********************************************************
	public ApplicationReaderException() {
		super();
	}
	public ApplicationReaderException(String message) {
		super(message);
	}
	public ApplicationReaderException(int type) {
		super();
		this.type = type;
	}
	public ApplicationReaderException(String message, int type) {
		super(message);
		this.type = type;
	}

	//********************************************************
	// Public Methods
	//********************************************************
	public int getType() {
		return type;
	}

}
