/*
 * Bundles the credentials, server address, optional HttpConfig and the retries value used to build
 * extern requests. getSdkVersion supplies the Android SDK level sent as ttbmobosver.
 */
package com.obsatro.business.extern;

import android.os.Build;

import com.obsatro.business.commons.http.HttpConfig;

public class WfcContext
{

    private static final String logTag = "com.obsatro.business.a.a.a.h";
    public Credentials credentials;
    public SessionToken session;
    HttpConfig format;
    /**
     * Starts at 0 and is sent as the ttbmobappver parameter.
     */
    Integer retries = 0;

    WfcContext()
    {
    }

    public WfcContext(Credentials credentials, SessionToken session,
                      HttpConfig format)
    {
        this.session = session;
        this.credentials = credentials;
        this.format = format;
    }

    public static Integer getSdkVersion()
    {
        return Build.VERSION.SDK_INT;
    }
}
