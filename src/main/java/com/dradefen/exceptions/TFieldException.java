/*
 * Unchecked exception that adds no state, offering the no-argument form and the four standard
 * RuntimeException constructor forms.
 */
package com.dradefen.exceptions;

public class TFieldException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TFieldException() {
		super();
	}

	public TFieldException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public TFieldException(String message, Throwable cause) {
		super(message, cause);
	}

	public TFieldException(String message) {
		super(message);
	}

	public TFieldException(Throwable cause) {
		super(cause);
	}

}
