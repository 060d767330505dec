// Part of the back-end stand-in (see BackendServer): the OAuth token server of auth.example (/uaa/oauth/token:
// password grant for the accounts of ExternService) and the app properties of api.example (/appProperties: the
// branding of the token's user, Bearer). Tokens expire after tokenLifetimeSeconds.
package com.obsatro.stub.backend;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AuthService {

    private static final class Token {
        final String userName;
        final long expiresAt;

        Token(String userName, long expiresAt) {
            this.userName = userName;
            this.expiresAt = expiresAt;
        }
    }

    private final ExternService extern;
    private final Map<String, Token> tokens = new HashMap<String, Token>();
    private final SecureRandom random = new SecureRandom();
    /** Branding type per user name (e.g. "ARAL", "BP"); users without one get none. */
    public final Map<String, String> brandings = new HashMap<String, String>();
    public volatile int tokenLifetimeSeconds = 3600;

    AuthService(ExternService extern) {
        this.extern = extern;
    }

    void addRoutes(BackendServer server) {
        server.route("auth.example/uaa/oauth/token", this::token);
        server.route("api.example/appProperties", this::appProperties);
    }

    private BackendServer.Reply token(BackendServer.Request request) {
        if (!"POST".equals(request.method) || request.param("client_id") == null) {
            return error(401, "invalid_client");
        }
        if (!"password".equals(request.param("grant_type"))) {
            return error(400, "unsupported_grant_type");
        }
        String name;
        synchronized (extern) {
            try {
                name = extern.login(request);
            } catch (ExternService.Failure f) {
                return error(400, "invalid_grant");
            }
        }
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        String token = String.format("%032x", new BigInteger(1, bytes));
        synchronized (this) {
            tokens.put(token, new Token(name, System.currentTimeMillis() + tokenLifetimeSeconds * 1000L));
        }
        return new BackendServer.Reply(200, "application/json", "{\"access_token\":\"" + token
                + "\",\"token_type\":\"bearer\",\"expires_in\":" + tokenLifetimeSeconds + "}");
    }

    private BackendServer.Reply appProperties(BackendServer.Request request) {
        String name = userOf(request);
        if (name == null) {
            return error(401, "invalid_token");
        }
        String type = brandings.get(name);
        return new BackendServer.Reply(200, "application/json",
                type == null ? "{}" : "{\"branding\":{\"type\":\"" + type + "\"}}");
    }

    /** The user of the request's valid Bearer token, null without one. */
    synchronized String userOf(BackendServer.Request request) {
        List<String> header = request.headers.get("Authorization");
        if (header == null || header.isEmpty() || !header.get(0).toLowerCase().startsWith("bearer ")) {
            return null;
        }
        Token token = tokens.get(header.get(0).substring(7));
        return token == null || token.expiresAt <= System.currentTimeMillis() ? null : token.userName;
    }

    private static BackendServer.Reply error(int status, String error) {
        return new BackendServer.Reply(status, "application/json", "{\"error\":\"" + error + "\"}");
    }
}
