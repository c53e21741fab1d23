/*
 * Exception for Scd documents that cannot be parsed or mapped; each constructor passes its
 * arguments on to B5mException.
 */
package com.lormero.dbutil.data.scd;

import com.lormero.dbutil.B5mException;

public class ScdDocException extends B5mException{

	private static final long serialVersionUID = -1122488330541008417L;

	public ScdDocException() {
		super();
	}

	public ScdDocException(String message, Throwable cause) {
		super(message, cause);
	}

	public ScdDocException(String message) {
		super(message);
	}

	public ScdDocException(Throwable cause) {
		super(cause);
	}


}
