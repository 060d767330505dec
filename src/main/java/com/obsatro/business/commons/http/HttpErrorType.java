package com.obsatro.business.commons.http;

/**
 * Codes carried by BusinessException. HTTP_ERROR and GENERAL end a fetch after the first attempt.
 */
public enum HttpErrorType {
	/**
	 * We should retry this error several times, again and again, until we give up.
	 */
	TIMEOUT,

	/**
	 * All http response codes other than 200 and -1.
	 */
	HTTP_ERROR,
	/**
	 * We should retry this error several times, again and again, until we give up.
	 */
	WEIRD_HTTP_ERROR,

	/**
	 * We should retry this error several times, again and again, until we give up.
	 */
	SERVER_NOT_AVAILABLE,

	/**
	 * A general one-stop-fits-all behind which we can put whatever exception escape.
	 */
	GENERAL;
}
