package com.obsatro.concord.net.service;

import b.ab;
import b.t;
import b.w;
import b.z;

import com.obsatro.concord.net.model.AccessToken;
import com.obsatro.concord.prefs.UserPrefs;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitFactory {

    private final w httpClient;


    public RetrofitFactory(TokenService tokenService) {
        final w.a_2 clientBuilder = new w.a_2();
        clientBuilder.e.add(new AuthInterceptor(tokenService));
        this.httpClient = new w(clientBuilder);
    }


    public final <S> S createService(String url, Class<S> serviceClass) {
        final Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        return retrofitBuilder.baseUrl(url).addConverterFactory(GsonConverterFactory.create())
                .client(this.httpClient).build().create(serviceClass);
    }


    private final class AuthInterceptor implements t {

        private final TokenService tokenService;

        private AccessToken token;

        private long expiryTime;


        private AuthInterceptor(TokenService tokenService) {
            this.tokenService = tokenService;
        }


        @Override
        public final ab a(t.a_2 chain) throws IOException {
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
                this.expiryTime = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(this.token.expiresIn - 60);
            }

            final z oldRequest = chain.a();
            return chain.a(oldRequest.a()
                    .a("Accept", com.google.a.e.a_2.ak_2.toString())
                    .a("Authorization", this.token.tokenType + ' '
                            + this.token.accessToken)
                    .a(oldRequest.b_4, oldRequest.d)
                    .a());
        }

    }

}
