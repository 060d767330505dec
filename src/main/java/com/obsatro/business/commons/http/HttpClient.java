/*
 * Contract for fetching a Uri and turning the response into a result through a ResponseParser.
 */
package com.obsatro.business.commons.http;

import android.net.Uri;

import com.obsatro.business.commons.util.BusinessException;

public interface HttpClient {
	public <RESULT> RESULT fetch(Uri uri, ResponseParser<RESULT> parser) throws BusinessException;
}
