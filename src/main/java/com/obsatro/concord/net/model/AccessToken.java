/*
 * Token response that Gson fills from the access_token, token_type and expires_in keys.
 */
package com.obsatro.concord.net.model;

import com.google.gson.annotations.SerializedName;

public final class AccessToken {

    @SerializedName("access_token")
    public String accessToken;

    @SerializedName("token_type")
    public String tokenType;

    @SerializedName("expires_in")
    public int expiresIn;

}
