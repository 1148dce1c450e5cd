/*
 * Stand-in for Google's Directions and Places web services, which can't be had here: one small
 * HTTP server on 127.0.0.1 that computes each answer from its request, in the JSON shape that
 * Routes and Places read. A route goes from the origin along its meridian, then along the
 * destination's parallel (with alternatives=true also the other way round); the places come from
 * a file of "name<TAB>address<TAB>lat,lng" lines.
 */
package com.obleno.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers each request from its query alone: handler decodes the query string into a map, the
 * bound Answer builds the JSON, and the bytes go back with status 200. Unlike Google's services,
 * key and language are ignored and status is only OK or ZERO_RESULTS. A missing required parameter
 * throws in point or textSearch, so the request gets no JSON answer such as INVALID_REQUEST.
 */
public class MapsWebService {
    static final double EARTH = 6378137;

    interface Answer {
        JSONObject of(Map<String, String> query) throws JSONException;
    }

    final List<String[]> places = new ArrayList<String[]>();
    final HttpServer server;

    /** Starts serving on a free port of 127.0.0.1, with the places of the given file. */
    public MapsWebService(File placesFile) throws IOException {
        for (String line : Files.readAllLines(placesFile.toPath(), StandardCharsets.UTF_8)) {
            String[] place = line.split("\t");
            if (place.length == 3) places.add(place);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/maps/api/directions/json", handler(this::directions));
        server.createContext("/maps/api/place/textsearch/json", handler(this::textSearch));
        server.createContext("/maps/api/place/nearbysearch/json", handler(this::nearbySearch));
        server.start();
    }

    /** The base address to give the app as its web services' address. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    static HttpHandler handler(final Answer answer) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> query = new HashMap<String, String>();
                String raw = exchange.getRequestURI().getRawQuery();
                for (String pair : raw == null ? new String[0] : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
                byte[] body;
                try {
                    body = answer.of(query).toString().getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    throw new IOException(e);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        };
    }

    /** "lat,lng" to degrees, rounded to the 1E-5 degrees of the encoded polyline. */
    static double[] point(String text) {
        String[] parts = text.split(",");
        return new double[] {Math.round(Double.parseDouble(parts[0].trim()) * 1E5) / 1E5,
                Math.round(Double.parseDouble(parts[1].trim()) * 1E5) / 1E5};
    }

    static JSONObject location(double[] p) throws JSONException {
        return new JSONObject().put("lat", p[0]).put("lng", p[1]);
    }

    /** Metres from a to b, on the plane that touches the earth at a. */
    static double metres(double[] a, double[] b) {
        return EARTH * Math.hypot(Math.toRadians(b[0] - a[0]), Math.cos(Math.toRadians(a[0])) * Math.toRadians(b[1] - a[1]));
    }

    static JSONObject textValue(String text, long value) throws JSONException {
        return new JSONObject().put("text", text).put("value", value);
    }

    static JSONObject distance(long metres) throws JSONException {
        return textValue(metres >= 1000 ? String.format(Locale.US, "%.1f ק\"מ", metres / 1000.0) : metres + " מ'", metres);
    }

    static JSONObject duration(long seconds) throws JSONException {
        return textValue(Math.max(1, Math.round(seconds / 60.0)) + " דק'", seconds);
    }

    static String heading(double[] a, double[] b) {
        if (Math.abs(b[0] - a[0]) > Math.abs(b[1] - a[1])) return b[0] > a[0] ? "צפונה" : "דרומה";
        return b[1] > a[1] ? "מזרחה" : "מערבה";
    }

    JSONObject directions(Map<String, String> query) throws JSONException {
        double[] from = point(query.get("origin"));
        double[] to = point(query.get("destination"));
        String mode = query.get("mode");
        double speed = "walking".equals(mode) ? 1.4 : "bicycling".equals(mode) ? 4.2 : 13.9;
        double[][] corners = {{to[0], from[1]}, {from[0], to[1]}};
        JSONArray routes = new JSONArray();
        for (int i = 0; i < ("true".equals(query.get("alternatives")) ? 2 : 1); i++) {
            JSONObject route = route(from, corners[i], to, speed, query.get("destination"));
            if (route != null) routes.put(route);
        }
        return new JSONObject().put("status", routes.length() == 0 ? "ZERO_RESULTS" : "OK").put("routes", routes);
    }

    /**
     * From "from" straight to the corner, then a turn to the right or left and on to "to"; a part
     * of no length is left out, and with neither there is no route (null).
     */
    static JSONObject route(double[] from, double[] corner, double[] to, double speed, String address) throws JSONException {
        double cross = (corner[1] - from[1]) * (to[0] - corner[0]) - (corner[0] - from[0]) * (to[1] - corner[1]);
        JSONArray steps = new JSONArray();
        long metres = 0, seconds = 0;
        double[][] ends = {from, corner, to};
        String[] instructions = {"המשך <b>" + heading(from, corner) + "</b>", "פנה <b>" + (cross > 0 ? "שמאלה" : "ימינה") + "</b>"};
        for (int i = 0; i < 2; i++) {
            long length = Math.round(metres(ends[i], ends[i + 1]));
            if (length == 0) continue;
            long time = Math.max(1, Math.round(length / speed));
            metres += length;
            seconds += time;
            steps.put(new JSONObject().put("html_instructions", instructions[i])
                    .put("distance", distance(length)).put("duration", duration(time))
                    .put("start_location", location(ends[i])).put("end_location", location(ends[i + 1]))
                    .put("polyline", new JSONObject().put("points", polyline(ends[i], ends[i + 1]))));
        }
        if (steps.length() == 0) return null;
        // start_address is the origin's rounded coordinates and end_address is the destination
        // text as sent, where Google gives geocoded addresses; the route also lacks Google's
        // overview_polyline and bounds.
        JSONObject leg = new JSONObject().put("start_address", from[0] + "," + from[1]).put("end_address", address)
                .put("start_location", location(from)).put("end_location", location(to))
                .put("distance", distance(metres)).put("duration", duration(seconds)).put("steps", steps);
        return new JSONObject().put("summary", heading(from, corner) + " ואז " + heading(corner, to))
                .put("legs", new JSONArray().put(leg));
    }

    /** Google's encoded polyline: each coordinate's change in 1E-5 degrees, 5 bits a character. */
    static String polyline(double[]... points) {
        StringBuilder text = new StringBuilder();
        long[] last = {0, 0};
        for (double[] p : points) {
            for (int k = 0; k < 2; k++) {
                long value = Math.round(p[k] * 1E5);
                long delta = value - last[k];
                last[k] = value;
                delta = delta < 0 ? ~(delta << 1) : delta << 1;
                while (delta >= 0x20) {
                    text.append((char) ((0x20 | (delta & 0x1f)) + 63));
                    delta >>= 5;
                }
                text.append((char) (delta + 63));
            }
        }
        return text.toString();
    }

    /**
     * Returns every matching place in one page, in file order, with no 20-result limit or
     * next_page_token as Google has.
     */
    JSONObject textSearch(Map<String, String> query) throws JSONException {
        JSONArray results = new JSONArray();
        String[] words = query.get("query").trim().split("\\s+");
        for (String[] place : places) {
            boolean all = true;
            for (String word : words) all &= (place[0] + " " + place[1]).contains(word);
            if (all) results.put(result(place).put("formatted_address", place[1]));
        }
        return answer(results);
    }

    /**
     * Ignores radius and rankby, which Google requires one of: every place whose name holds the
     * keyword comes back, nearest first, however far.
     */
    JSONObject nearbySearch(Map<String, String> query) throws JSONException {
        final double[] here = point(query.get("location"));
        String keyword = query.containsKey("keyword") ? query.get("keyword").trim() : "";
        List<String[]> found = new ArrayList<String[]>();
        for (String[] place : places)
            if (place[0].contains(keyword)) found.add(place);
        found.sort(Comparator.comparingDouble(place -> metres(here, point(place[2]))));
        JSONArray results = new JSONArray();
        for (String[] place : found) results.put(result(place).put("vicinity", place[1]));
        return answer(results);
    }

    static JSONObject result(String[] place) throws JSONException {
        return new JSONObject().put("name", place[0])
                .put("geometry", new JSONObject().put("location", location(point(place[2]))));
    }

    static JSONObject answer(JSONArray results) throws JSONException {
        return new JSONObject().put("status", results.length() == 0 ? "ZERO_RESULTS" : "OK").put("results", results);
    }
}
