/*
 * Dongle activation states, each with a fixed code from 0 to 2 exposed through
 * Numbered.getNumber().
 */
package com.obsatro.business.ubi.model;

import com.obsatro.business.commons.model.Numbered;

public enum ActivationState implements Numbered {
	NOT_ACTIVATED(0),
	ACCEPTED_BY_DONGLE(1),
	IN_PROGRESS(2),;

	public final int code;

	private ActivationState(int code) {
		this.code = code;
	}

	@Override
	public final int getNumber() {
		return code;
	}
}
