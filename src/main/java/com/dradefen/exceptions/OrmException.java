package com.dradefen.exceptions;

/**
 * Unchecked exception for failures while writing entities and their logs.
 */
public class OrmException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public OrmException(String message) {
		super(message);
	}

}
