/*
 * Session record holding a token and an access key, identified by its token. The Key names are the
 * entries DongleSessionReader looks up.
 */
package com.obsatro.business.commons.model;

final public class DongleSession implements Identifiable {
    public static enum Key { 
    	sessiontoken, 
    	cak 
    }

    public String sessionToken;
    public String accessKey;

    @Override public final String getId() {
        return this.sessionToken;
    }
}
