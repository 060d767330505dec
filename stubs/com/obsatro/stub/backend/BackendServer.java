// Stand-in for the app's back-end HTTP servers: one small HTTP server on 127.0.0.1.
// The app reaches it through com.obsatro.business.commons.http.ServerAddress (system property concord.server),
// which keeps the original host as the first path segment; the route table below dispatches on "host/path".
package com.obsatro.stub.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BackendServer {

    /** Answers the requests of one route. */
    public interface Route {
        Reply handle(Request request) throws IOException;
    }

    public static final class Request {
        public final String method;
        /** The path after the route's "host/path" key. */
        public final String path;
        public final Map<String, List<String>> headers;
        public final String body;
        private final Map<String, List<String>> params;

        Request(String method, String path, Map<String, List<String>> headers, String body,
                Map<String, List<String>> params) {
            this.method = method;
            this.path = path;
            this.headers = headers;
            this.body = body;
            this.params = params;
        }

        /** First value of a query (or form) parameter, null if absent or empty. */
        public String param(String name) {
            List<String> values = params(name);
            return values.isEmpty() || values.get(0).isEmpty() ? null : values.get(0);
        }

        public List<String> params(String name) {
            List<String> values = params.get(name);
            return values == null ? new ArrayList<String>() : values;
        }
    }

    public static final class Reply {
        public final int status;
        public final String contentType;
        public final String body;

        public Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final Map<String, Route> routes = new HashMap<String, Route>();
    /** /extern and /users of api.service.example and data.example: accounts, sessions, KPIs and DTC descriptions. */
    public final ExternService extern = new ExternService();
    /** OAuth tokens (auth.example) and app properties (api.example). */
    public final AuthService auth = new AuthService(extern);
    /** Approved third-party apps (auth.example) and fuel purchases (api.example), with Bearer tokens of auth. */
    public final OAuthResources oauth = new OAuthResources(auth);
    private HttpServer server;

    public BackendServer() {
        extern.addRoutes(this);
        new CarDatabase().addRoutes(this);
        auth.addRoutes(this);
        oauth.addRoutes(this);
    }

    /** Adds a route for requests whose path starts with hostAndPath, e.g. "api.service.example/extern". */
    public void route(String hostAndPath, Route route) {
        routes.put(hostAndPath, route);
    }

    /** Starts listening on 127.0.0.1 (port 0: any free port) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        String key = "";
        for (String candidate : routes.keySet()) {
            if (path.startsWith(candidate) && candidate.length() > key.length()) {
                key = candidate;
            }
        }
        Reply reply;
        if (key.isEmpty()) {
            reply = new Reply(404, "text/plain", "no route for " + path);
        } else {
            String body = read(exchange.getRequestBody());
            Map<String, List<String>> params = new HashMap<String, List<String>>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body, params);
            }
            reply = routes.get(key).handle(new Request(exchange.getRequestMethod(),
                    path.substring(key.length()), exchange.getRequestHeaders(), body, params));
        }
        byte[] out = reply.body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", reply.contentType + "; charset=UTF-8");
        exchange.sendResponseHeaders(reply.status, out.length == 0 ? -1 : out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    private static void parse(String query, Map<String, List<String>> params) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if (!params.containsKey(name)) {
                params.put(name, new ArrayList<String>());
            }
            params.get(name).add(value);
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return bytes.toString("UTF-8");
    }
}
