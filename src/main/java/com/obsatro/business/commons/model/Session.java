/*
 * Session record with a token and an object uid, identified by its token. The Key names match what
 * SessionReader reads.
 */
package com.obsatro.business.commons.model;

final public class Session implements Identifiable {
	public static enum Key {
		sessiontoken,

		objectuid;
	}

	public String sessionToken;
	public String objectUid;

	@Override public final String getId() {
		return this.sessionToken;
	}
}
