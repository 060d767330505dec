/*
 * Form-encoded POST to the token endpoint under the OAuth base URL that sends grant type, client
 * id, username and password and parses the reply into an AccessToken.
 */
package com.obsatro.concord.net.service;

import com.obsatro.concord.net.model.AccessToken;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TokenService {

    @POST("token")
    @FormUrlEncoded
    Call<AccessToken> getAccessToken(@Field("grant_type") String grantType,
                                     @Field("client_id") String clientId,
                                     @Field("username") String username,
                                     @Field("password") String password);

}
