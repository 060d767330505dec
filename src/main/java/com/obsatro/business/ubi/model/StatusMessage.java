/*
 * Immutable message text whose code the only constructor always sets to 0.
 */
package com.obsatro.business.ubi.model;

public final class StatusMessage {
	public final int code;
	public final String message;
	public StatusMessage(String message) {
		this.code = 0;
		this.message = message;
	}
	
}
