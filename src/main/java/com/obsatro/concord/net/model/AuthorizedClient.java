package com.obsatro.concord.net.model;

import com.google.b.a.c_2;

import java.util.Date;

public final class AuthorizedClient {

    @c_2(a = "clientId")
    public String clientId;

    @c_2(a = "clientName")
    public String clientName;

    @c_2(a = "scope")
    public String scope;

    @c_2(a = "lastUpdatedAt")
    public Date lastUpdatedAt;

}
