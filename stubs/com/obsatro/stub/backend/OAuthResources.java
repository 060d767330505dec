// Part of the back-end stand-in (see BackendServer): the OAuth-protected resources of auth.example and api.example,
// working on its own state: the third-party apps each user approved (auth.example/uaa/api/me/approvals: list,
// revoke) and each user's fuel-card purchases (api.example/fuelPurchases, newest page before "purchaseTime-to").
// Every request needs "Authorization: Bearer <token>" with a valid token of AuthService; else 401.
package com.obsatro.stub.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps approvals and fuel purchases in two maps keyed by user; approve and addPurchase fill them,
 * and the two handlers that addRoutes gives to BackendServer read them. These methods all
 * synchronize on the instance, and list gives a user seen for the first time an empty list. The
 * approvals route answers GET on the bare path or DELETE on "/clientId" with 200 or 404, and any
 * other request with 405.
 */
public final class OAuthResources {

    private static final class Approval {
        final String clientId;
        final String clientName;
        final String scope;
        final long time;

        Approval(String clientId, String clientName, String scope, long time) {
            this.clientId = clientId;
            this.clientName = clientName;
            this.scope = scope;
            this.time = time;
        }
    }

    private static final class Purchase {
        final long time;
        final String stationId;
        final String fuelType;
        final int volumeMillilitres;
        final Long drivenDistanceMetres;

        Purchase(long time, String stationId, String fuelType, int volumeMillilitres, Long drivenDistanceMetres) {
            this.time = time;
            this.stationId = stationId;
            this.fuelType = fuelType;
            this.volumeMillilitres = volumeMillilitres;
            this.drivenDistanceMetres = drivenDistanceMetres;
        }
    }

    private final AuthService auth;
    private final Map<String, List<Approval>> approvals = new HashMap<String, List<Approval>>();
    private final Map<String, List<Purchase>> purchases = new HashMap<String, List<Purchase>>();
    /** Most purchases in one answer of /fuelPurchases. */
    public volatile int pageSize = 10;

    OAuthResources(AuthService auth) {
        this.auth = auth;
    }

    void addRoutes(BackendServer server) {
        server.route("auth.example/uaa/api/me/approvals", this::approvals);
        server.route("api.example/fuelPurchases", this::fuelPurchases);
    }

    /** The user approves a third-party app (done on the auth server's web pages, not by the app). */
    public synchronized void approve(String user, String clientId, String clientName, String scope, long timeMillis) {
        list(approvals, user).add(new Approval(clientId, clientName, scope, timeMillis));
    }

    /** A fuel-card purchase of the user (fuelType DIESEL, LPG, PETROL or UNKNOWN). */
    public synchronized void addPurchase(String user, long timeMillis, String stationId, String fuelType,
            int volumeMillilitres, Long drivenDistanceMetres) {
        list(purchases, user).add(new Purchase(timeMillis, stationId, fuelType, volumeMillilitres, drivenDistanceMetres));
    }

    private synchronized BackendServer.Reply approvals(BackendServer.Request request) {
        String user = auth.userOf(request);
        if (user == null) {
            return unauthorized();
        }
        if (request.method.equals("GET") && request.path.isEmpty()) {
            JsonArray answer = new JsonArray();
            for (Approval approval : list(approvals, user)) {
                JsonObject row = new JsonObject();
                row.addProperty("clientId", approval.clientId);
                row.addProperty("clientName", approval.clientName);
                row.addProperty("scope", approval.scope);
                row.addProperty("lastUpdatedAt", Instant.ofEpochMilli(approval.time).toString());
                answer.add(row);
            }
            return new BackendServer.Reply(200, "application/json", answer.toString());
        }
        if (request.method.equals("DELETE") && request.path.startsWith("/") && request.path.length() > 1) {
            String clientId = request.path.substring(1);
            boolean found = false;
            for (Iterator<Approval> it = list(approvals, user).iterator(); it.hasNext(); ) {
                if (it.next().clientId.equals(clientId)) {
                    it.remove();
                    found = true;
                }
            }
            return found ? new BackendServer.Reply(200, "application/json", "")
                    : new BackendServer.Reply(404, "application/json", "{\"error\":\"no approval of " + clientId + "\"}");
        }
        return new BackendServer.Reply(405, "application/json", "{\"error\":\"method not allowed\"}");
    }

    private synchronized BackendServer.Reply fuelPurchases(BackendServer.Request request) {
        String user = auth.userOf(request);
        if (user == null) {
            return unauthorized();
        }
        String to = request.param("purchaseTime-to");
        long before = to == null ? Long.MAX_VALUE : Instant.parse(to).toEpochMilli();
        List<Purchase> page = new ArrayList<Purchase>();
        for (Purchase purchase : list(purchases, user)) {
            if (purchase.time < before) {
                page.add(purchase);
            }
        }
        // the newest pageSize purchases before "to", oldest first
        page.sort(Comparator.comparingLong((Purchase purchase) -> purchase.time));
        page = page.subList(Math.max(0, page.size() - pageSize), page.size());
        JsonArray answer = new JsonArray();
        for (Purchase purchase : page) {
            JsonObject row = new JsonObject();
            row.addProperty("purchaseTime", Instant.ofEpochMilli(purchase.time).toString());
            row.addProperty("stationId", purchase.stationId);
            row.addProperty("fuelType", purchase.fuelType);
            row.addProperty("fuelVolume", purchase.volumeMillilitres);
            row.addProperty("drivenDistance", purchase.drivenDistanceMetres);
            answer.add(row);
        }
        return new BackendServer.Reply(200, "application/json", answer.toString());
    }

    private static BackendServer.Reply unauthorized() {
        return new BackendServer.Reply(401, "application/json",
                "{\"error\":\"invalid_token\",\"error_description\":\"missing or unknown access token\"}");
    }

    private static <T> List<T> list(Map<String, List<T>> byUser, String user) {
        List<T> list = byUser.get(user);
        if (list == null) {
            list = new ArrayList<T>();
            byUser.put(user, list);
        }
        return list;
    }
}
