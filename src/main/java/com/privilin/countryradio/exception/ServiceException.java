package com.privilin.countryradio.exception;

/**
 * A failed request or answer; its message is one of the ErrorCode values.
 */
public class ServiceException extends Exception {

	public ServiceException(String errorCode, Throwable cause) {
		super(errorCode, cause);
	}
}
