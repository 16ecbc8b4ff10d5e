/*
 * Plain unchecked exception with the usual RuntimeException constructors (no-argument, message,
 * cause, both, and full control); it carries nothing extra.
 */
package com.dradefen.exceptions;

public class TMethodException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TMethodException() {
		super();
	}

	public TMethodException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public TMethodException(String message, Throwable cause) {
		super(message, cause);
	}

	public TMethodException(String message) {
		super(message);
	}

	public TMethodException(Throwable cause) {
		super(cause);
	}

}
