/*
 * Immutable holder for the login values put into each extern query. One public constructor carries
 * an API key with a session token, the other a username, password and API key. The private
 * constructor that both delegate to always leaves account null.
 */
package com.obsatro.business.extern;

public final class Credentials
{

    public final String account;
    public final String apiKey;
    public final String password;
    public final String username;
    public final String sessionToken;

    public Credentials(String apiKey, String sessionToken)
    {
        this(null, null, apiKey, sessionToken);
    }

    public Credentials(String username, String password, String apiKey)
    {
        this(username, password, apiKey, null);
    }

    private Credentials(String username, String password, String apiKey, String sessionToken)
    {
        account = null;
        this.username = username;
        this.password = password;
        this.apiKey = apiKey;
        this.sessionToken = sessionToken;
    }

}
