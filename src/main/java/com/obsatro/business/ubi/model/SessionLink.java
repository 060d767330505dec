/*
 * Lets callers add and remove EventListeners and read the current ConnectionMode and CoreClient
 * session.
 */
package com.obsatro.business.ubi.model;

public interface SessionLink {
	
	void addListener(EventListener listener);
	void removeListener(EventListener listener);
	
	ConnectionMode getConnectionMode();
	CoreClient getSession();
	
}
