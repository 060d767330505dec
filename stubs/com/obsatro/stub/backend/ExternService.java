// Part of the back-end stand-in (see BackendServer): the account and "extern" server of api.service.example and
// data.example (/extern, /users), working on its own state: registered users, sessions with expiry,
// dongle sessions with customer activation keys, driving data per user (for KPIs), DTC descriptions (dtc.csv).
// Answers as the app reads them: CSV (first line the columns, or "code,message" on error) for outputformat=csv,
// else JSON ("[]" on success, {"errorCode":..,"errorMsg":..} on error).
package com.obsatro.stub.backend;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public final class ExternService {

    private static final class User {
        String password;
        String email;
        String objectUid;
        boolean passwordResetRequested;
        final Map<String, String> activationKeys = new HashMap<String, String>();
        final List<long[]> trips = new ArrayList<long[]>();
    }

    private static final class Session {
        final String userName;
        final long expiresAt;

        Session(String userName, long expiresAt) {
            this.userName = userName;
            this.expiresAt = expiresAt;
        }
    }

    static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private interface Action {
        /** @return the answer's rows (column name to value), or null for a plain success */
        List<Map<String, String>> perform(BackendServer.Request request) throws Failure;
    }

    private static final List<String> EVENT_TYPES = Arrays.asList("brake", "speedup", "cornering_left", "cornering_right");

    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, String> dongleSessions = new HashMap<String, String>();
    private final Map<String, String> dtcDescriptions = new LinkedHashMap<String, String>();
    private final Map<String, Action> actions = new HashMap<String, Action>();
    private final SecureRandom random = new SecureRandom();
    private int objectCount;
    /** How long a session token stays valid. */
    public volatile long sessionLifetimeMillis = 30 * 60 * 1000L;

    ExternService() {
        actions.put("registerUser", this::registerUser);
        actions.put("requestPasswordReset", this::requestPasswordReset);
        actions.put("changePassword", this::changePassword);
        actions.put("deleteUser", this::deleteUser);
        actions.put("createSession", this::createSession);
        actions.put("getKPIs", this::getKpis);
        actions.put("getDtcDescription", this::getDtcDescription);
        actions.put("createDongleSession", this::createDongleSession);
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    ExternService.class.getResourceAsStream("dtc.csv"), "UTF-8"));
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                int comma = line.indexOf(',');
                dtcDescriptions.put(line.substring(0, comma), line.substring(comma + 1));
            }
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("dtc.csv unreadable", e);
        }
    }

    void addRoutes(BackendServer server) {
        server.route("api.service.example/extern", this::answer);
        server.route("api.service.example/users", this::answer);
        server.route("data.example/extern", this::answer);
    }

    /** Registers an account, as the action registerUser does. */
    public synchronized void register(String name, String password, String email) throws Failure {
        if (name == null) {
            throw new Failure(20003, "username missing or invalid");
        }
        if (users.containsKey(name)) {
            throw new Failure(1102, "username already exists");
        }
        if (password == null) {
            throw new Failure(1124, "password too short");
        }
        if (email == null || email.indexOf('@') < 1) {
            throw new Failure(9170, "invalid email address");
        }
        User user = new User();
        user.password = password;
        user.email = email;
        user.objectUid = "obj-" + (++objectCount);
        users.put(name, user);
    }

    /** Driving data of one trip (from the dongle's uploads), the source of the user's KPIs. */
    public synchronized void addTrip(String name, long startMillis, int mileageMeters, int drivingSeconds,
            int idleSeconds, int maxSpeedKmh) {
        users.get(name).trips.add(Arrays.copyOf(new long[] {startMillis, mileageMeters, drivingSeconds, idleSeconds,
                maxSpeedKmh}, 5 + 19 * EVENT_TYPES.size()));
    }

    /** An acceleration event of the user's latest trip: type brake, speedup, cornering_left or cornering_right, band 0-18. */
    public synchronized void addEvent(String name, String type, int band) {
        List<long[]> trips = users.get(name).trips;
        trips.get(trips.size() - 1)[5 + 19 * EVENT_TYPES.indexOf(type) + band]++;
    }

    private synchronized BackendServer.Reply answer(BackendServer.Request request) {
        boolean csv = "csv".equals(request.param("outputformat"));
        List<Map<String, String>> rows;
        try {
            if (request.param("apikey") == null) {
                throw new Failure(45, "access denied: apikey missing");
            }
            Action action = actions.get(request.param("action"));
            if (action == null) {
                throw new Failure(55, "action not supported: " + request.param("action"));
            }
            rows = action.perform(request);
            if (rows != null && rows.isEmpty()) {
                throw new Failure(63, "no data found");
            }
        } catch (Failure f) {
            return csv ? new BackendServer.Reply(200, "text/csv", f.code + ","
                    + field(f.getMessage()) + "\r\n")
                    : new BackendServer.Reply(200, "application/json", "{\"errorCode\":" + f.code
                            + ",\"errorMsg\":\"" + f.getMessage().replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
        }
        if (rows == null) {
            return new BackendServer.Reply(200, "application/json", "[]");
        }
        List<String> columns = new ArrayList<String>(rows.get(0).keySet());
        if (request.param("columnfilter") != null) {
            columns.clear();
            for (String column : request.param("columnfilter").split(",")) {
                columns.add(column);
            }
        }
        StringBuilder out = new StringBuilder();
        for (int r = -1; r < rows.size(); r++) {
            for (int c = 0; c < columns.size(); c++) {
                out.append(c > 0 ? "," : "").append(
                        field(r < 0 ? columns.get(c) : rows.get(r).get(columns.get(c))));
            }
            out.append("\r\n");
        }
        return new BackendServer.Reply(200, "text/csv", out.toString());
    }

    private static String field(String value) {
        if (value == null) {
            return "";
        }
        if (value.indexOf(',') < 0 && value.indexOf('"') < 0 && value.indexOf('\n') < 0) {
            return value;
        }
        return '"' + value.replace("\"", "\"\"") + '"';
    }

    private List<Map<String, String>> registerUser(BackendServer.Request request) throws Failure {
        register(request.param("new_username"), request.param("new_password"), request.param("email"));
        return null;
    }

    private List<Map<String, String>> requestPasswordReset(BackendServer.Request request) throws Failure {
        User user = users.get(request.param("username"));
        if (user == null) {
            throw new Failure(1150, "user name does not exist");
        }
        if (!user.email.equalsIgnoreCase(String.valueOf(request.param("email")))) {
            throw new Failure(9170, "invalid email address");
        }
        user.passwordResetRequested = true;
        return null;
    }

    private List<Map<String, String>> changePassword(BackendServer.Request request) throws Failure {
        User user = users.get(sessionUser(request));
        if (!user.password.equals(request.param("oldpassword"))) {
            throw new Failure(1106, "authentication failed, check account, username and password");
        }
        if (request.param("newpassword") == null) {
            throw new Failure(1124, "password too short");
        }
        user.password = request.param("newpassword");
        return null;
    }

    private List<Map<String, String>> deleteUser(BackendServer.Request request) throws Failure {
        String name = sessionUser(request);
        users.remove(name);
        sessions.values().removeIf(session -> session.userName.equals(name));
        dongleSessions.values().removeIf(owner -> owner.equals(name));
        return null;
    }

    private List<Map<String, String>> createSession(BackendServer.Request request) throws Failure {
        String name = login(request);
        String token = newToken();
        sessions.put(token, new Session(name, System.currentTimeMillis() + sessionLifetimeMillis));
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("sessiontoken", token);
        row.put("objectuid", users.get(name).objectUid);
        return single(row);
    }

    private List<Map<String, String>> createDongleSession(BackendServer.Request request) throws Failure {
        String name = login(request);
        String serial = request.param("serialno");
        if (serial == null) {
            throw new Failure(20003, "serialno missing");
        }
        Map<String, String> keys = users.get(name).activationKeys;
        if (!keys.containsKey(serial)) {
            keys.put(serial, newToken().substring(0, 16));
        }
        String token = newToken();
        dongleSessions.put(token, name);
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("sessiontoken", token);
        row.put("cak", keys.get(serial));
        return single(row);
    }

    private List<Map<String, String>> getDtcDescription(BackendServer.Request request) throws Failure {
        sessionUser(request);
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (String code : request.params("dtc")) {
            if (dtcDescriptions.containsKey(code)) {
                Map<String, String> row = new LinkedHashMap<String, String>();
                row.put("dtc", code);
                row.put("description", dtcDescriptions.get(code));
                rows.add(row);
            }
        }
        return rows;
    }

    // KPIs of the user's trips (obdstats, driving time and mileage by hour, acceleration events by band), one row
    // per day, month or the whole range (level), over all trips
    // (range_pattern c), one year (year) or a time range (range_pattern ud, rangefrom_string/rangeto_string).
    private List<Map<String, String>> getKpis(BackendServer.Request request) throws Failure {
        User user = users.get(sessionUser(request));
        if (!user.objectUid.equals(request.param("objectuid"))) {
            throw new Failure(45, "access denied to object " + request.param("objectuid"));
        }
        String level = String.valueOf(request.param("level"));
        String year = request.param("year");
        long from = Long.MIN_VALUE;
        long to = Long.MAX_VALUE;
        if ("ud".equals(request.param("range_pattern"))) {
            from = OffsetDateTime.parse(request.param("rangefrom_string")).toInstant().toEpochMilli();
            to = OffsetDateTime.parse(request.param("rangeto_string")).toInstant().toEpochMilli();
        }
        Map<String, Map<String, String>> rows = new TreeMap<String, Map<String, String>>();
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        for (long[] trip : user.trips) {
            calendar.setTimeInMillis(trip[0]);
            String tripYear = "" + calendar.get(Calendar.YEAR);
            if (trip[0] < from || trip[0] >= to || (year != null && !year.equals(tripYear))) {
                continue;
            }
            Map<String, String> group = new LinkedHashMap<String, String>();
            if (year != null || !level.equals("range")) {
                group.put("year", tripYear);
            }
            if (level.equals("month") || level.equals("day")) {
                group.put("month", "" + (calendar.get(Calendar.MONTH) + 1));
            }
            if (level.equals("day")) {
                group.put("day", "" + calendar.get(Calendar.DAY_OF_MONTH));
            }
            String key = String.format("%5s%3s%3s", group.get("year"), group.get("month"), group.get("day"));
            if (!rows.containsKey(key)) {
                rows.put(key, group);
            }
            Map<String, String> row = rows.get(key);
            String hour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
            add(row, "obdstats_tripcount", 1);
            add(row, "obdstats_tripmileage", trip[1]);
            add(row, "obdstats_tripdrivingtime", trip[2]);
            add(row, "obdstats_tripidletime", trip[3]);
            add(row, "obdstats_tripduration", trip[2] + trip[3]);
            for (int e = 0; e < 19 * EVENT_TYPES.size(); e++) {
                add(row, String.format("profile_accel_%s_%02d", EVENT_TYPES.get(e / 19), e % 19), trip[5 + e]);
            }
            add(row, "profile_mileage_by_time_" + hour, trip[1]);
            add(row, "profile_drivingtime_by_time_" + hour, trip[2]);
            long maxSpeed = row.containsKey("obdstats_tripmaxspeed") ? Long.parseLong(row.get("obdstats_tripmaxspeed")) : 0;
            row.put("obdstats_tripmaxspeed", "" + Math.max(maxSpeed, trip[4]));
        }
        return new ArrayList<Map<String, String>>(rows.values());
    }

    private static void add(Map<String, String> row, String column, long value) {
        row.put(column, "" + (value + (row.containsKey(column) ? Long.parseLong(row.get(column)) : 0)));
    }

    String login(BackendServer.Request request) throws Failure {
        User user = users.get(request.param("username"));
        if (user == null) {
            throw new Failure(1101, "user does not exist");
        }
        if (!user.password.equals(request.param("password"))) {
            throw new Failure(1106, "authentication failed, check account, username and password");
        }
        return request.param("username");
    }

    private String sessionUser(BackendServer.Request request) throws Failure {
        Session session = sessions.get(request.param("sessiontoken"));
        if (session != null && session.expiresAt <= System.currentTimeMillis()) {
            sessions.remove(request.param("sessiontoken"));
            session = null;
        }
        if (session == null) {
            throw new Failure(1144, "session expired");
        }
        return session.userName;
    }

    private String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        return String.format("%032x", new BigInteger(1, bytes));
    }

    private static List<Map<String, String>> single(Map<String, String> row) {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        rows.add(row);
        return rows;
    }
}
