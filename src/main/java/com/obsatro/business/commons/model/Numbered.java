/*
 * Serializable type that exposes an integer through getNumber.
 */
package com.obsatro.business.commons.model;

import java.io.Serializable;

public interface Numbered extends Serializable {
	public int getNumber();
}
