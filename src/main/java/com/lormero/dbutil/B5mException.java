/*
 * Checked base exception of this package, with the four standard constructors for message and
 * cause.
 */
package com.lormero.dbutil;

public class B5mException extends Exception {
	private static final long serialVersionUID = 1L;

	public B5mException() {
	}

	public B5mException(String message, Throwable cause) {
		super(message, cause);
	}

	public B5mException(String message) {
		super(message);
	}

	public B5mException(Throwable cause) {
		super(cause);
	}

}
