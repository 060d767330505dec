/*
 * Creates Retrofit services that share one OkHttpClient carrying an authorizing interceptor.
 * Before each request the interceptor fetches a token with the password grant if the cached one
 * has expired. It then rewrites the request with Accept and Authorization headers. The token and
 * its expiry live in that single interceptor, so every service made by one factory reuses them.
 */
package com.obsatro.concord.net.service;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.obsatro.business.commons.http.ServerAddress;
import com.obsatro.concord.net.model.AccessToken;
import com.obsatro.concord.prefs.UserPrefs;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitFactory {

    private final OkHttpClient httpClient;


    public RetrofitFactory(TokenService tokenService) {
        final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.interceptors().add(new AuthInterceptor(tokenService));
        this.httpClient = clientBuilder.build();
    }


    /**
     * Each call builds a new Retrofit for the given base URL, but all of them share httpClient.
     */
    public final <S> S createService(String url, Class<S> serviceClass) {
        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        return retrofitBuilder.baseUrl(url).addConverterFactory(GsonConverterFactory.create())
                .client(this.httpClient).build().create(serviceClass);
    }


    private final class AuthInterceptor implements Interceptor {

        private final TokenService tokenService;

        private AccessToken token;

        /**
         * Epoch millis after which the token is refreshed; it starts at 0, so the first request
         * always fetches a token.
         */
        private long expiryTime;


        private AuthInterceptor(TokenService tokenService) {
            this.tokenService = tokenService;
        }


        @Override
        public final okhttp3.Response intercept(Interceptor.Chain chain) throws IOException {
            // Check if the current token has expired
            if (System.currentTimeMillis() > this.expiryTime) {
                // Try to refresh the token
                final UserPrefs prefs = UserPrefs.getInstance();
                final Call<AccessToken> call = this.tokenService
                        .getAccessToken("password", "YOUR_CLIENT_ID", prefs.getUsername(), prefs.getPassword());
                final Response<AccessToken> r = call.execute();
                if (!r.isSuccessful() || r.body() == null) {
                    throw new IOException("Unable to request new access token!");
                }
                this.token = r.body();
                // The 60 second margin refreshes early: expiresIn 3600 sets expiry 3540 seconds
                // from now, while expiresIn below 60 puts it in the past, so every request fetches
                // again.
                this.expiryTime = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(this.token.expiresIn - 60);
            }

            final Request oldRequest = chain.request();
            // The rebuilt request keeps method and body, passes the URL through ServerAddress.url,
            // and joins tokenType and accessToken with one space.
            return chain.proceed(oldRequest.newBuilder()
                    .url(ServerAddress.url(oldRequest.url().toString()))
                    .header("Accept", com.google.common.net.MediaType.JSON_UTF_8.toString())
                    .header("Authorization", this.token.tokenType + ' '
                            + this.token.accessToken)
                    .method(oldRequest.method(), oldRequest.body())
                    .build());
        }

    }

}
