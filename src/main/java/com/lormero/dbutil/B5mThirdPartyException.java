/*
 * Subtype of B5mException, so a catch of B5mException also catches it; every constructor only
 * passes message and cause upward.
 */
package com.lormero.dbutil;

public class B5mThirdPartyException extends B5mException {
	private static final long serialVersionUID = 1L;

	public B5mThirdPartyException() {

	}

	public B5mThirdPartyException(String message, Throwable cause) {
		super(message, cause);
	}

	public B5mThirdPartyException(String message) {
		super(message);
	}

	public B5mThirdPartyException(Throwable cause) {
		super(cause);
	}

}
