/*
 * Wraps the string a WfcContext keeps as session; createQuery takes the request scheme and host
 * from it.
 */
package com.obsatro.business.extern;

public final class SessionToken
{

    public final String value;

    public SessionToken(String value)
    {
        this.value = value;
    }

    @Override
    public final String toString()
    {
        return value;
    }
}
