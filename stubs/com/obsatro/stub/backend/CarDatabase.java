// Part of the back-end stand-in (see BackendServer): the car database of obdinfo.example (/rss/manufacturers:
// manufacturers, models and construction years, each list ending in /search) and carinfo.example (the cars of one
// manufacturer, model and years, with the OBD port's location and fit), answered as JSON arrays from the data
// file it ships (cars.csv, one car per line). Every request needs an apikey.
package com.obsatro.stub.backend;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CarDatabase {

    /** The cars, each as column name to value (the first line of cars.csv names the columns). */
    private final List<Map<String, String>> cars = new ArrayList<Map<String, String>>();

    CarDatabase() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    CarDatabase.class.getResourceAsStream("cars.csv"), "UTF-8"));
            String[] columns = in.readLine().split(";");
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                String[] values = line.split(";");
                Map<String, String> car = new LinkedHashMap<String, String>();
                for (int i = 0; i < columns.length; i++) {
                    car.put(columns[i], values[i]);
                }
                cars.add(car);
            }
            in.close();
        } catch (IOException e) {
            throw new IllegalStateException("cars.csv unreadable", e);
        }
    }

    void addRoutes(BackendServer server) {
        server.route("obdinfo.example/rss/manufacturers", this::search);
        server.route("carinfo.example/rss/manufacturers", this::cars);
    }

    // /search, /{m}/models/search, /{m}/models/{mo}/years/search
    private BackendServer.Reply search(BackendServer.Request request) throws IOException {
        String[] path = segments(request.path);
        if (request.param("apikey") == null || !"search".equals(path[path.length - 1])) {
            return new BackendServer.Reply(request.param("apikey") == null ? 403 : 404, "text/plain", "");
        }
        Set<Map<String, Object>> found = new LinkedHashSet<Map<String, Object>>();
        for (Map<String, String> car : cars) {
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            if (path.length == 1) {
                item.put("manufacturer", car.get("manufacturer"));
            } else if (path.length == 3 && car.get("manufacturer").equals(path[0])) {
                item.put("model", car.get("model"));
            } else if (path.length == 5 && car.get("manufacturer").equals(path[0]) && car.get("model").equals(path[2])) {
                item.put("from", Integer.parseInt(car.get("from")));
                item.put("to", Integer.parseInt(car.get("to")));
            } else {
                continue;
            }
            found.add(item);
        }
        return new BackendServer.Reply(200, "application/json", new Gson().toJson(found));
    }

    // /{m}/models/{mo}/years/{from-to}; "from-" stands for a car still built
    private BackendServer.Reply cars(BackendServer.Request request) throws IOException {
        String[] path = segments(request.path);
        if (request.param("apikey") == null || path.length != 5) {
            return new BackendServer.Reply(request.param("apikey") == null ? 403 : 404, "text/plain", "");
        }
        String[] years = (path[4] + " ").split("-");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Map<String, String> car : cars) {
            if (car.get("manufacturer").equals(path[0]) && car.get("model").equals(path[2])
                    && car.get("from").equals(years[0])
                    && (years.length < 2 || years[1].trim().isEmpty() ? "0" : years[1].trim()).equals(car.get("to"))) {
                Map<String, Object> item = new LinkedHashMap<String, Object>();
                item.put("manufacturer", car.get("manufacturer"));
                item.put("model", car.get("model"));
                item.put("from", Integer.parseInt(car.get("from")));
                item.put("to", Integer.parseInt(car.get("to")));
                item.put("description", car.get("description"));
                item.put("mechanicalfit", value(car.get("mechanicalfit"), car.get("mechanicalfitText")));
                item.put("portlocation", value(car.get("portlocation"), car.get("portlocationText")));
                item.put("cover", Boolean.parseBoolean(car.get("cover")));
                item.put("supported", Boolean.parseBoolean(car.get("supported")));
                found.add(item);
            }
        }
        return new BackendServer.Reply(200, "application/json", new Gson().toJson(found));
    }

    private static Map<String, Object> value(String value, String text) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("value", Integer.parseInt(value));
        item.put("text", text);
        return item;
    }

    private static String[] segments(String path) throws IOException {
        String[] raw = path.replaceAll("^/+", "").split("/");
        for (int i = 0; i < raw.length; i++) {
            raw[i] = URLDecoder.decode(raw[i], "UTF-8");
        }
        return raw;
    }
}
