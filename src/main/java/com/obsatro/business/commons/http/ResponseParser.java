/*
 * Turns a connection that has already answered 200 into a result. An IOException thrown from parse
 * makes BasicHttpClient retry the request.
 */
package com.obsatro.business.commons.http;

import com.obsatro.business.commons.util.BusinessException;

import java.io.IOException;
import java.net.HttpURLConnection;

public interface ResponseParser<RESULT> {
	public RESULT parse(HttpURLConnection connection) throws BusinessException, IOException;
}
