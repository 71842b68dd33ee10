package com.briralix.iaphelper.exception;

/**
 * No appName in the request when calling some of IAP methods
 *
 */
public class NoAppNameException extends Exception {

	/**
	 * Checked exception: callers must catch or declare it. Keep this id fixed so serialized
	 * instances remain readable.
	 */
	private static final long serialVersionUID = -1752437893940439165L;

	/**
	 * constructor
	 */
	public NoAppNameException() {

	}

	/**
	 * constructor
	 * @param message
	 * @param cause
	 */
	public NoAppNameException(String message, Throwable cause) {
		super(message, cause);

	}

	/**
	 * constructor
	 * @param message
	 */
	public NoAppNameException(String message) {
		super(message);

	}

	/**
	 * constructor
	 * @param cause
	 */
	public NoAppNameException(Throwable cause) {
		super(cause);

	}


}
