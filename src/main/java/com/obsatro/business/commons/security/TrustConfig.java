/*
 * Holds an Android Context and an integer mode given at construction, plus the package-private log
 * tag that LoggingTrustManager uses for its warnings.
 */
package com.obsatro.business.commons.security;

import android.content.Context;

public class TrustConfig {

	final static String TAG = "com.obsatro.business.commons.c.a";

	// <attributes>------------------------------------------------------------

	/**
	 * The android {@link Context}.
	 */
	private final Context context;

	private final int mode;

	// <c-tor>-----------------------------------------------------------------

	public TrustConfig(final Context context, final int modes) {
		this.context = context;
		this.mode = modes;
	}
}
