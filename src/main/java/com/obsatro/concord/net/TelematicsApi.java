/*
 * Wraps the telematics backend for account and data calls, all as static methods. Session-based
 * reads build a WfcContext from credentials and run their work inside a SessionExecutor, which
 * hands the session and client to the callback. Account actions instead build a query URL and pass
 * it to sendGet. sendGet throws ServerException when the body carries a positive errorCode, and
 * otherwise reports success when the body contains an empty JSON array. changePassword and
 * deleteUser first obtain a session token using the password stored in UserPrefs.
 */
package com.obsatro.concord.net;

import android.net.Uri;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.obsatro.business.extern.Credentials;
import com.obsatro.business.extern.SessionExecutor;
import com.obsatro.business.extern.SessionToken;
import com.obsatro.business.extern.WfcContext;
import com.obsatro.business.commons.http.HttpConfig;
import com.obsatro.business.commons.http.ServerAddress;
import com.obsatro.business.commons.model.Session;
import com.obsatro.business.commons.util.BusinessException;
import com.obsatro.concord.App;
import com.obsatro.concord.Logger;
import com.obsatro.concord.data.DrivingEventSummary;
import com.obsatro.concord.data.DtcInfo;
import com.obsatro.concord.data.KpiFetcher;
import com.obsatro.concord.prefs.UserPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class TelematicsApi {

    private static final String logTag = "com.obsatro.concord.net.d";

    /**
     * The callback ignores the session and returns whatever token the client's credentials hold
     * while the session runs.
     */
    public static String fetchSessionToken(final String username, String password) throws BusinessException {

        WfcContext client = buildClient(username, password);

        return new SessionExecutor(client).execute(new SessionExecutor.SessionCall<String>() {

            @Override
            public final String invoke(Session session, WfcContext client) throws BusinessException {
                return client.credentials.sessionToken;
            }

        });
    }

    public static boolean registerUser(String newUser, String password, String email) throws IOException, ServerException {

        // The time zone ID and language come from the device defaults at call time; for example, a
        // device set to Berlin sends Europe/Berlin.
        TimeZone timeZone = Calendar.getInstance().getTimeZone();
        String timeZoneId = timeZone.getID();


        String locale = Locale.getDefault().getLanguage();


        // appendQueryParameter percent-encodes each value, while the authority string, path
        // included, is inserted exactly as given.
        String url = new Uri.Builder()
                .scheme("https")
                .encodedAuthority("api.service.example/users/")
                .appendQueryParameter("action", "registerUser")
                .appendQueryParameter("apikey", "YOUR_API_KEY")
                .appendQueryParameter("new_username", newUser)
                .appendQueryParameter("new_password", password)
                .appendQueryParameter("email", email)
                .appendQueryParameter("lang", locale)
                .appendQueryParameter("timezone", timeZoneId)
                .build().toString();

        return sendGet(url);
    }

    public static boolean requestPasswordReset(String user, String email) throws IOException, ServerException {


        String url = new Uri.Builder()
                .scheme("https")
                .encodedAuthority("api.service.example/users/")
                .appendQueryParameter("action", "requestPasswordReset")
                .appendQueryParameter("apikey", "YOUR_API_KEY")
                .appendQueryParameter("username", user)
                .appendQueryParameter("email", email)
                .build().toString();

        return sendGet(url);
    }

    public static boolean changePassword(String user, String oldPassword, String newPassword) throws IOException, ServerException, BusinessException {

        // The session is opened with the password stored in UserPrefs, not with oldPassword;
        // oldPassword travels separately as a query parameter.
        String sessionToken = fetchSessionToken(user, UserPrefs.getInstance(App.getInstance()).getPassword());

        String url = new Uri.Builder()
                .scheme("https")
                .encodedAuthority("api.service.example/extern")
                .appendQueryParameter("action", "changePassword")
                .appendQueryParameter("apikey", "YOUR_API_KEY")
                .appendQueryParameter("sessiontoken", sessionToken)
                .appendQueryParameter("oldpassword", oldPassword)
                .appendQueryParameter("newpassword", newPassword)
                .build().toString();

        return sendGet(url);
    }

    public static boolean deleteUser(String user) throws IOException, ServerException, BusinessException {

        // As in changePassword, the session token comes from the stored password.
        String sessionToken = fetchSessionToken(user, UserPrefs.getInstance(App.getInstance()).getPassword());


        String url = new Uri.Builder()
                .scheme("https")
                .encodedAuthority("api.service.example/users/")
                .appendQueryParameter("action", "deleteUser")
                .appendQueryParameter("apikey", "YOUR_API_KEY")
                .appendQueryParameter("sessiontoken", sessionToken)
                .build().toString();

        return sendGet(url);
    }

    public static List<DrivingEventSummary> fetchPurchases(final KpiFetcher.KpiPeriod period) throws BusinessException {
        // With null bounds, the range is left entirely to KpiFetcher and the period.
        return fetchPurchasesBetween(null, null, period);
    }

    public static List<DrivingEventSummary> fetchPurchasesForYear(final int year, final KpiFetcher.KpiPeriod period) throws BusinessException {

        // clear() resets every field, so after YEAR is set the calendar points to midnight at the
        // start of that year in the default time zone, with no upper bound.
        Calendar from = Calendar.getInstance();
        from.clear();
        from.set(Calendar.YEAR, year);

        return fetchPurchasesBetween(from, null, period);
    }

    public static List<DrivingEventSummary> fetchPurchasesBetween(Calendar from, Calendar to, KpiFetcher.KpiPeriod period) throws BusinessException {
        // Credentials are read from UserPrefs on each call, so a changed login takes effect on the
        // next fetch.
        UserPrefs prefs = UserPrefs.getInstance(App.getInstance());
        WfcContext client = buildClient(prefs.getUsername(), prefs.getPassword());

        LinkedHashMap<String, DrivingEventSummary> map = new SessionExecutor(client).execute(new SessionExecutor.SessionCall<LinkedHashMap<String, DrivingEventSummary>>() {
            @Override
            public final LinkedHashMap<String, DrivingEventSummary> invoke(Session session, WfcContext client) throws BusinessException {
                return new KpiFetcher(client).getKpis(session.objectUid, period, from, to);
            }
        });

        // The map is a LinkedHashMap, so the list keeps the order in which KpiFetcher inserted the
        // summaries.
        return new ArrayList<>(map.values());
    }

    public static HashMap<String, DtcInfo> fetchDtcDescriptions(final List<String> codes) throws BusinessException {
        UserPrefs prefs = UserPrefs.getInstance(App.getInstance());
        WfcContext client = buildClient(prefs.getUsername(), prefs.getPassword());

        // The raw SessionCall returns Object, hence the unchecked cast back to the map that
        // DtcDescriptionLoader produces.
        return (HashMap<String, DtcInfo>) new SessionExecutor(client).execute(new SessionExecutor.SessionCall() {

            @Override
            public final Object invoke(Session session, WfcContext client) throws BusinessException {
                return new DtcDescriptionLoader(client).fetchDtcDescriptions(codes);
            }

        });
    }

    private static boolean sendGet(String url) throws IOException, ServerException {

        OkHttpClient httpClient = new OkHttpClient();

        Request request = new Request.Builder().url(ServerAddress.url(url)).build();

        Response response = httpClient.newCall(request).execute();

        if (!response.isSuccessful()) {
            throw new IOException("Unexpected code " + response);
        }

        // The whole body is read into one string, which is used for both the error check and the
        // success test.
        String result = response.body().string();
        ServerException serverError = parseServerError(result);
        if (serverError != null) {
            throw serverError;
        }

        // An empty JSON array in the response signals success
        final String success = "[]";
        // Any body containing the two characters [] counts as success, so a 2xx reply without them
        // returns false rather than throwing.
        return result.contains(success);
    }


    private static WfcContext buildClient(String username, String password) {
        Credentials credentials = new Credentials(username, password, "YOUR_API_KEY");
        // Every client targets the same fixed endpoint with a UTF8 HTTP config; only the username
        // and password vary.
        SessionToken endpoint = new SessionToken("https://api.service.example");
        HttpConfig config = new HttpConfig("UTF8");
        WfcContext client = new WfcContext(credentials, endpoint, config);
        return client;
    }

    // Returns the error carried by a server response, or null if there is none
    private static ServerException parseServerError(String json) {

        if (json != null) {
            try {
                ServerException ece = new ServerException();

                // A body that is not a JSON object, such as the "[]" success reply, makes this
                // constructor throw. The catch logs a warning and null is returned, so sendGet
                // goes on to its success check.
                JSONObject jobj = new JSONObject(json);

                if (jobj.has("errorCode")) {
                    ece.errorCode = jobj.getInt("errorCode");
                }
                if (jobj.has("errorMsg")) {
                    ece.errorMessage = jobj.getString("errorMsg");
                }

                new StringBuilder("ece: ").append(ece).toString();

                // Only a positive code counts as an error. A missing errorCode stays 0, so a
                // message on its own is not reported.
                if (ece.errorCode > 0) {
                    return ece;
                }

            } catch (Exception e) {
                Logger.warn(logTag, "error on decode server error message ", e);
            }
        }
        return null;
    }
}
