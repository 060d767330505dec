/*
 * Builds the three REST clients. The token service gets a plain Retrofit with no interceptor, so
 * fetching a token is not itself intercepted. The approval and Curfer services share one
 * RetrofitFactory, and with it one HTTP client and one cached access token.
 */
package com.obsatro.concord.net.service;

import com.obsatro.business.commons.http.ServerAddress;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClients {

    private final TokenService tokenService;

    public final ApprovalService approvalService;
    public final CurferService curferService;


    public ApiClients() {
        final Retrofit tokenRetrofit = new Retrofit.Builder()
                .baseUrl(ServerAddress.url("https://auth.example/uaa/oauth/"))
                .addConverterFactory(GsonConverterFactory.create()).build();
        this.tokenService = tokenRetrofit.create(TokenService.class);

        final RetrofitFactory retrofitFactory = new RetrofitFactory(tokenService);
        this.approvalService = retrofitFactory.createService("https://auth.example/uaa/api/",
                ApprovalService.class);
        this.curferService = retrofitFactory.createService("https://api.example",
                CurferService.class);
    }

}
