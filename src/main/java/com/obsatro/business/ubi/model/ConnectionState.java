/*
 * Connection states with codes 0 to 4 in declaration order, reported per Endpoint through
 * EventListener.ConnectionStateEvent.
 */
package com.obsatro.business.ubi.model;

import com.obsatro.business.commons.model.Numbered;

public enum ConnectionState implements Numbered {
	CONNECTING(0),
	CONNECTED(1),
	CONNECTING_FAILED(2),
	CONNECTING_FINALLY_FAILED(3),
	CONNECTION_CLOSED(4),;

	public final int code;

	private ConnectionState(int code) {
		this.code = code;
	}

	@Override
	public final int getNumber() {
		return code;
	}
}
