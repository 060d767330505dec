package com.obsatro.concord.net.model;

import com.google.b.a.c_2;

public final class AccessToken {

    @c_2(a = "access_token")
    public String accessToken;

    @c_2(a = "token_type")
    public String tokenType;

    @c_2(a = "expires_in")
    public int expiresIn;

}
