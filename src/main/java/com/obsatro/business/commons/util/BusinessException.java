/*
 * Checked exception carrying an enum error code of any type. BasicHttpClient uses HttpErrorType
 * values and compares errorCode by identity to decide whether to retry.
 */
package com.obsatro.business.commons.util;

final public class BusinessException extends Exception {

	public final Enum<?> errorCode;

	// <c-tor>-----------------------------------------------------------------

	public BusinessException(final Enum<?> errorCode, final String message, final Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public BusinessException(final Enum<?> errorCode, final String message) {
		super(message);
		this.errorCode = errorCode;
	}
}
