/*
 * Static string helpers, plus a GET request that decodes a JSON array body with Gson.
 */
package com.obsatro.concord.net;

import android.net.Uri;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;

public class HttpJsonClient {
    private static final String logTag = "com.obsatro.concord.net.e";
    private final OkHttpClient httpClient;
    private final Gson gson;

    public HttpJsonClient() {
        this.httpClient = new OkHttpClient();
        this.gson = new Gson();
    }

    // Keeps only digits and minus signs
    public static String filterNumeric(String value) {

        if (value == null) {
            return null;
        }

        String result = "";
        for (int i = 0; i < value.length(); ++i) {
            char currentChar = value.charAt(i);
            if ((currentChar >= '0' && currentChar <= '9') || currentChar == '-') {
                result += currentChar;
            }
        }
        return result;
    }

    public static String encodeUrl(String url) throws MalformedURLException, UnsupportedEncodingException {

        // Only spaces are escaped by hand; the string is then parsed and printed back by Uri
        // without any further encoding.
        String correctUrl = url.replace(" ", "%20");
        Uri uri = Uri.parse(correctUrl);
        String result = uri.toString();

        return result;
    }

    /**
     * Resolves url through ServerAddress and fails with an IOException on a non-2xx status. It
     * also fails with a plain Exception when the body parses to null or to an empty array, so
     * callers only ever get back non-empty arrays.
     */
    public final <T> T[] fetchArray(String url, Class<T[]> clazz) throws Exception {

        Request request = new Request.Builder()
                .url(com.obsatro.business.commons.http.ServerAddress.url(url))
                .build();

        Response response = this.httpClient.newCall(request).execute();

        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }

        Reader isr = response.body().charStream();
        T[] parsed = gson.fromJson(isr, clazz);

        if (parsed == null || parsed.length == 0) {
            throw new Exception("Result empty " + response);
        }

        return parsed;
    }
}
