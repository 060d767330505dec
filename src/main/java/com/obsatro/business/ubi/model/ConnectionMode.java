/*
 * The five connection modes reported by SessionLink.getConnectionMode().
 */
package com.obsatro.business.ubi.model;

public enum ConnectionMode { 
	NOT_INITIALIZED,
	NONE_CONNECTED,
	WFM_ONLY,
	DONGLE_ONLY,
	DUAL; 
}
