/*
 * Response outcomes with codes 0 to 2, delivered to onOdometerChangeResult through
 * EventListener.ResultEvent.
 */
package com.obsatro.business.ubi.model;

import com.obsatro.business.commons.model.Numbered;

public enum ResponseStatus implements Numbered {
	OK(0),
	DENIED_RESPONSE_DELAYED(1),
	FAILED(2),;

	public final int code;

	private ResponseStatus(int code) {
		this.code = code;
	}

	@Override
	public final int getNumber() {
		return code;
	}
}
