/*
 * Serializable type that exposes a string id; the implementations here return a token, a code or a
 * sequence number.
 */
package com.obsatro.business.commons.model;

import java.io.Serializable;

public interface Identifiable extends Serializable {
	public String getId();
}
