/*
 * Builds a new DongleSession on each call by reading the sessiontoken and cak values from the
 * ValueSource into sessionToken and accessKey.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.util.EntityReader;
import com.obsatro.business.commons.util.ValueSource;

final public class DongleSessionReader implements EntityReader {

	@Override public final Object read(final ValueSource vs) {
		final DongleSession ds = new DongleSession();

		ds.sessionToken = vs.getString(DongleSession.Key.sessiontoken);
		ds.accessKey = vs.getString(DongleSession.Key.cak);

		return ds;
	}
}
