/*
 * An MDException subtype whose only constructor requires a detail message.
 */
package com.belrelin.android.belrelin.gamesdk.exception;

public class MDFileAlreadyExistException extends MDException {
	private static final long serialVersionUID = -7048870348979505149L;

	public MDFileAlreadyExistException(String message) {
		super(message);
	}
}
