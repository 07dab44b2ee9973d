package com.melrivan.bibledailyprayer.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's web server, whose URLs the real native_lib hides. It serves on 127.0.0.1
 * the endpoints the stand-in native_lib (stubs/native/native_lib.c) names under the base URL in
 * the system property "bibledailyprayer.server", from the data files in stubs/server-data. Requests are Volley POSTs with form
 * params (the settings request is a GET). Data strings starting with "media/" are made absolute
 * with the base URL, and /media/NAME serves the file NAME from the data folder's media/.
 */
public class StubServer {

    public static final String PROPERTY = "bibledailyprayer.server";
    /** Items per page of a category listing. */
    public static final int PAGE_SIZE = 3;

    private final HttpServer server;
    private final String baseUrl;
    private final File dataDir = new File("stubs/server-data");
    private final JSONObject settings;
    private final JSONArray moreApps;
    private final JSONArray apps;
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            settings = (JSONObject) absolute(new JSONObject(read("settings.json")));
            moreApps = (JSONArray) absolute(new JSONArray(read("more_apps.json")));
            apps = (JSONArray) absolute(new JSONArray(read("categories.json")));
            // Each listed item carries the id of its category.
            for (int i = 0; i < apps.length(); i++) {
                JSONArray categories = apps.getJSONObject(i).getJSONArray("category");
                for (int j = 0; j < categories.length(); j++) {
                    JSONArray items = categories.getJSONObject(j).getJSONArray("items");
                    for (int k = 0; k < items.length(); k++) {
                        items.getJSONObject(k).put("catid", categories.getJSONObject(j).getInt("catid"));
                    }
                }
            }
        } catch (JSONException e) {
            server.stop(0);
            throw new IOException("Bad data file in " + dataDir, e);
        }
        server.createContext("/", this::handle);
    }

    /** Starts a server on a free port and points the stand-in native_lib at it. */
    public static StubServer start() throws IOException {
        return start(0);
    }

    public static StubServer start(int port) throws IOException {
        StubServer stubServer = new StubServer(port);
        stubServer.server.start();
        System.setProperty(PROPERTY, stubServer.baseUrl);
        return stubServer;
    }

    public void stop() {
        server.stop(0);
        if (baseUrl.equals(System.getProperty(PROPERTY))) {
            System.clearProperty(PROPERTY);
        }
    }

    /** "http://127.0.0.1:PORT/" */
    public String getBaseUrl() {
        return baseUrl;
    }

    /** The form params of every REPORT_MEDIA request accepted so far, oldest first. */
    public List<Map<String, String>> getReports() {
        return new ArrayList<>(reports);
    }

    /** Runs the server until the process is killed; the port is the first argument (default 8080). */
    public static void main(String[] args) throws IOException {
        StubServer stubServer = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Serving " + stubServer.dataDir + " at " + stubServer.baseUrl
                + " (run the app with -D" + PROPERTY + "=" + stubServer.baseUrl + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("media/")) {
                sendFile(exchange, path.substring("media/".length()));
                return;
            }
            Map<String, String> params = params(exchange);
            JSONObject reply;
            switch (path) {
                case "settings":
                    reply = new JSONObject().put("result", settings);
                    break;
                case "moreapps":
                    reply = new JSONObject().put("result", "1").put("listData", moreApps);
                    break;
                case "categories":
                    reply = categories(params.get("appId"));
                    break;
                case "report":
                    reply = report(params);
                    break;
                // The image list and its viewer, the quote list and its viewer, the video grid and
                // its viewer: every listing finds the category by its id.
                case "categorylist":
                case "categorypage":
                case "categoryquotes":
                case "imagelist":
                case "videolist":
                    reply = page(params.get("catId"), params.get("nxtpage"));
                    break;
                default:
                    send(exchange, 404, "text/plain", ("No endpoint /" + path).getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** listData holds the app with that id and its categories, without their items. */
    private JSONObject categories(String appId) throws JSONException {
        JSONArray listData = new JSONArray();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (String.valueOf(app.getInt("appId")).equals(appId)) {
                JSONArray categories = new JSONArray();
                for (int j = 0; j < app.getJSONArray("category").length(); j++) {
                    JSONObject category = new JSONObject(app.getJSONArray("category").getJSONObject(j).toString());
                    category.remove("items");
                    categories.put(category);
                }
                listData.put(new JSONObject().put("appId", app.getInt("appId")).put("category", categories));
            }
        }
        return new JSONObject().put("result", listData.length() > 0 ? "1" : "0").put("listData", listData);
    }

    /** Page nxtpage (1 when absent or not above 0) of a category; nxtpage "0" marks the last page. */
    private JSONObject page(String catId, String nxtpage) throws JSONException {
        for (int i = 0; i < apps.length(); i++) {
            JSONArray categories = apps.getJSONObject(i).getJSONArray("category");
            for (int j = 0; j < categories.length(); j++) {
                if (!String.valueOf(categories.getJSONObject(j).getInt("catid")).equals(catId)) {
                    continue;
                }
                JSONArray items = categories.getJSONObject(j).getJSONArray("items");
                int totalPages = Math.max(1, (items.length() + PAGE_SIZE - 1) / PAGE_SIZE);
                int page = 1;
                try {
                    page = Math.max(1, Integer.parseInt(nxtpage));
                } catch (NumberFormatException e) {
                    // no page asked for: the first one
                }
                JSONArray listDetails = new JSONArray();
                for (int k = (page - 1) * PAGE_SIZE; k < Math.min(items.length(), page * PAGE_SIZE); k++) {
                    listDetails.put(items.getJSONObject(k));
                }
                return new JSONObject().put("result", "1").put("listDetails", listDetails)
                        .put("totalPages", totalPages).put("nxtpage", page < totalPages ? String.valueOf(page + 1) : "0");
            }
        }
        return new JSONObject().put("result", "0").put("message", "No category " + catId);
    }

    private JSONObject report(Map<String, String> params) throws JSONException {
        if (params.get("mediaid") == null || params.get("mediatype") == null) {
            return new JSONObject().put("result", "0").put("message", "mediaid and mediatype are required");
        }
        reports.add(params);
        return new JSONObject().put("result", "1").put("message", "Report received");
    }

    /** Serves a media file. */
    private void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(new File(dataDir, "media"), name);
        if (name.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", ("No file " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4"
                : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Query and form-body params (a body param wins over a query param of the same name). */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        try (InputStream in = exchange.getRequestBody()) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        for (String text : new String[]{query == null ? "" : query, new String(body.toByteArray(), StandardCharsets.UTF_8)}) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Prefixes the base URL to every string that starts with "media/". */
    private Object absolute(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                object.put(key, absolute(object.get(key)));
            }
        } else if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            for (int i = 0; i < array.length(); i++) {
                array.put(i, absolute(array.get(i)));
            }
        } else if (value instanceof String && ((String) value).startsWith("media/")) {
            return baseUrl + value;
        }
        return value;
    }
}
