/*
 * Builds a new Session on each call by reading the sessiontoken and objectuid values from the
 * ValueSource into the matching fields.
 */
package com.obsatro.business.commons.model;

import com.obsatro.business.commons.util.EntityReader;
import com.obsatro.business.commons.util.ValueSource;

final public class SessionReader implements EntityReader {

	@Override public final Object read(final ValueSource vs) {
		final Session s = new Session();

		s.sessionToken = vs.getString(Session.Key.sessiontoken);
		s.objectUid = vs.getString(Session.Key.objectuid);

		return s;
	}
}
