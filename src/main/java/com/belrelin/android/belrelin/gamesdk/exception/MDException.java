/*
 * A checked exception base for the SDK that can carry an optional detail message.
 */
package com.belrelin.android.belrelin.gamesdk.exception;

public class MDException extends Exception {
	private static final long serialVersionUID = 6076062937360030163L;

	public MDException() {
	}

	public MDException(String detailMessage) {
		super(detailMessage);
	}
}
