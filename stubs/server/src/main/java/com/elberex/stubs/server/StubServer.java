package com.elberex.stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarEntry;

/**
 * Backend stand-in (not the real server, which can't be had): a small HTTP server on 127.0.0.1, built on the JDK's
 * HttpServer and Gson, started in-process by the tests and by the start driver. It answers only the endpoints the
 * app calls, from seed data files, and keeps what is sent to it for the next read while it runs.
 *
 * Starting: {@code StubServer s = StubServer.startFor(context.getString(R.string.config_api_url))} binds the port of
 * the app's own setting (config_api_url) on 127.0.0.1; {@code new StubServer().start(0)} takes any free port.
 * {@code s.stop()} frees it. Requests come as {@code /v<version>/<path>}; handlers see only {@code <path>}.
 *
 * Adding endpoints for an area: write a class {@code com.elberex.stubs.server.endpoints.<Area>Endpoints} that
 * implements {@link Endpoints} and has a public no-argument constructor. Every class in that package whose name ends
 * in "Endpoints" is found and registered when the server starts; no list to edit. In {@code register(s)}:
 * <pre>
 *   JsonObject data = s.seed("area");          // stubs/server/src/main/resources/stubserver/area.json, a live copy
 *   s.get("profile", call -> data.get("profile"));
 *   s.post("tasks/{id}/answer", call -> { int user = s.requireUser(call); ... return result; });
 * </pre>
 * A handler returns the value of "success" (any object, Gson-serialised; a {@link Raw} is sent as it is) or throws
 * {@link ApiError} for {"error": {"code", "message", "log"}}; {@link #filter(Handler)} checks every request before its
 * endpoint (a filter that throws ApiError answers instead). Sessions: {@link #login(int)} issues tokens,
 * {@link #userId(Call)} / {@link #requireUser(Call)} read the "Authorization: Bearer" header (an unknown or expired
 * access token answers HTTP 401, code 3003, so the app refreshes it). {@link #requests()} lists what was called.
 */
public class StubServer {

    /** A handler of one endpoint. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** An error the server reports: HTTP status (200 unless given) and the body's error code, message and log. */
    public static class ApiError extends RuntimeException {
        public final int status;
        public final int code;
        public final Object log;

        public ApiError(int code, String message) {
            this(200, code, message, null);
        }

        public ApiError(int code, String message, Object log) {
            this(200, code, message, log);
        }

        public ApiError(int status, int code, String message, Object log) {
            super(message);
            this.status = status;
            this.code = code;
            this.log = log;
        }
    }

    /** A response sent as it is, e.g. a file. */
    public static class Raw {
        public final int status;
        public final String contentType;
        public final byte[] bytes;

        public Raw(int status, String contentType, byte[] bytes) {
            this.status = status;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** One request as a handler sees it. */
    public static class Call {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final byte[] rawBody;
        public final JsonElement body;
        private final HttpExchange exchange;

        Call(HttpExchange exchange, String path, byte[] rawBody) {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            this.path = path;
            this.rawBody = rawBody;
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            String type = header("Content-Type");
            String text = new String(rawBody, StandardCharsets.UTF_8);
            JsonElement parsed = JsonNull.INSTANCE;
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                Map<String, String> form = new LinkedHashMap<>();
                parseForm(text, form);
                JsonObject object = new JsonObject();
                form.forEach(object::addProperty);
                parsed = object;
            } else if (!text.isBlank() && (type == null || type.contains("json"))) {
                try {
                    parsed = JsonParser.parseString(text);
                } catch (RuntimeException notJson) {
                    parsed = JsonNull.INSTANCE;
                }
            }
            this.body = parsed;
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public String param(String name) {
            return params.get(name);
        }

        public int intParam(String name) {
            return Integer.parseInt(params.get(name));
        }

        /** A field of a JSON or form body, or a query parameter; null when absent. */
        public String field(String name) {
            if (body.isJsonObject() && body.getAsJsonObject().has(name) && !body.getAsJsonObject().get(name).isJsonNull()) {
                return body.getAsJsonObject().get(name).getAsString();
            }
            return query.get(name);
        }

        private static void parseForm(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
    }

    private static class Route {
        final String method;
        final String[] segments;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.segments = trim(pattern).split("/");
            this.handler = handler;
        }

        boolean matches(String method, String[] path, Map<String, String> params) {
            if (!this.method.equals(method) || path.length != segments.length) return false;
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].startsWith("{") && segments[i].endsWith("}")) {
                    params.put(segments[i].substring(1, segments[i].length() - 1), path[i]);
                } else if (!segments[i].equals(path[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private static class Session {
        final int userId;
        final String refreshToken;
        boolean expired;

        Session(int userId, String refreshToken) {
            this.userId = userId;
            this.refreshToken = refreshToken;
        }
    }

    public static final String ENDPOINTS_PACKAGE = "com.elberex.stubs.server.endpoints";

    public final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Route> routes = new ArrayList<>();
    private final List<Handler> filters = new ArrayList<>();
    private final Map<String, JsonObject> seeds = new LinkedHashMap<>();
    private final Map<String, Session> sessions = new LinkedHashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer http;

    /**
     * Starts on the port of the app's API setting (e.g. "http://127.0.0.1:8080"), on 127.0.0.1. While another test
     * run on this machine holds that port, it waits for it (up to two minutes) instead of failing.
     */
    public static StubServer startFor(String apiUrl) throws IOException {
        long deadline = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                return new StubServer().start(URI.create(apiUrl).getPort());
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > deadline) throw busy;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    throw busy;
                }
            }
        }
    }

    /** Registers every area's endpoints and starts; port 0 takes a free one. */
    public StubServer start(int port) throws IOException {
        for (Endpoints endpoints : findEndpoints()) {
            endpoints.register(this);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The server's root, "http://127.0.0.1:port" (the value config_api_url names). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** This answer (changed in place) with each seeded file address in it (a "url" that starts with /files/) made whole: this server's. */
    public <T extends JsonElement> T withFiles(T answer) {
        if (answer.isJsonArray()) answer.getAsJsonArray().forEach(this::withFiles);
        if (!answer.isJsonObject()) return answer;
        for (Map.Entry<String, JsonElement> entry : answer.getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            if (entry.getKey().equals("url") && value.isJsonPrimitive() && value.getAsString().startsWith("/files/")) {
                entry.setValue(new com.google.gson.JsonPrimitive(url() + "/v1" + value.getAsString()));
            } else {
                withFiles(value);
            }
        }
        return answer;
    }

    public void get(String path, Handler handler) {
        routes.add(new Route("GET", path, handler));
    }

    public void post(String path, Handler handler) {
        routes.add(new Route("POST", path, handler));
    }

    public void put(String path, Handler handler) {
        routes.add(new Route("PUT", path, handler));
    }

    public void delete(String path, Handler handler) {
        routes.add(new Route("DELETE", path, handler));
    }

    /** Runs before the endpoint of every request; its result is ignored, an ApiError it throws is the answer. */
    public void filter(Handler handler) {
        filters.add(handler);
    }

    /** The seed data of one area (resource stubserver/NAME.json), loaded once; changes stay for the server's life. */
    public synchronized JsonObject seed(String name) {
        return seeds.computeIfAbsent(name, key -> {
            InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + key + ".json");
            if (in == null) throw new IllegalArgumentException("no seed stubserver/" + key + ".json");
            try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Opens a session for the user: the "access_token" and "refresh_token" a login answer carries. */
    public synchronized JsonObject login(int userId) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        sessions.put(access, new Session(userId, refresh));
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", access);
        tokens.addProperty("refresh_token", refresh);
        return tokens;
    }

    /** Exchanges a refresh token for new tokens; null when it is unknown. */
    public synchronized JsonObject refresh(String refreshToken) {
        for (Map.Entry<String, Session> entry : new ArrayList<>(sessions.entrySet())) {
            if (entry.getValue().refreshToken.equals(refreshToken)) {
                sessions.remove(entry.getKey());
                return login(entry.getValue().userId);
            }
        }
        return null;
    }

    /** The user of a valid access token, or null. */
    public synchronized Integer userOf(String accessToken) {
        Session session = sessions.get(accessToken);
        return session == null ? null : session.userId;
    }

    /** Ends every session of the user. */
    public synchronized void logout(int userId) {
        sessions.values().removeIf(session -> session.userId == userId);
    }

    /** Lets every access token run out (their refresh tokens stay good), as time would. */
    public synchronized void expireAccessTokens() {
        sessions.values().forEach(session -> session.expired = true);
    }

    /** The caller's user id, or null without a valid access token. */
    public synchronized Integer userId(Call call) {
        String header = call.header("Authorization");
        if (header == null || !header.startsWith("Bearer ")) return null;
        Session session = sessions.get(header.substring("Bearer ".length()).trim());
        return session == null || session.expired ? null : session.userId;
    }

    /** The caller's user id; without a valid access token the call is answered with HTTP 401. */
    public int requireUser(Call call) {
        Integer user = userId(call);
        if (user == null) throw new ApiError(401, 3003, "Token expired", null);
        return user;
    }

    /** "METHOD path?query" of every request so far, oldest first. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            byte[] raw = readAll(exchange.getRequestBody());
            String path = trim(exchange.getRequestURI().getPath()).replaceFirst("^v\\d+(/|$)", "");
            String query = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + path + (query == null ? "" : "?" + query));
            Call call = new Call(exchange, path, raw);
            Route route = null;
            for (Route candidate : routes) {
                call.params.clear();
                if (candidate.matches(call.method.equals("HEAD") ? "GET" : call.method, path.split("/"), call.params)) {
                    route = candidate;
                    break;
                }
            }
            if (route == null) {
                send(exchange, 404, "application/json", error(1006, "No endpoint " + call.method + " " + path, null));
                return;
            }
            Object result;
            try {
                for (Handler filter : filters) {
                    filter.handle(call);
                }
                result = route.handler.handle(call);
            } catch (ApiError e) {
                send(exchange, e.status, "application/json", error(e.code, e.getMessage(), e.log));
                return;
            }
            if (result instanceof Raw) {
                Raw rawResult = (Raw) result;
                send(exchange, rawResult.status, rawResult.contentType, rawResult.bytes);
            } else {
                JsonObject envelope = new JsonObject();
                envelope.add("success", result == null ? JsonNull.INSTANCE : gson.toJsonTree(result));
                send(exchange, 200, "application/json", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json", error(1003, String.valueOf(e), null));
        } finally {
            exchange.close();
        }
    }

    private byte[] error(int code, String message, Object log) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.add("log", log == null ? JsonNull.INSTANCE : gson.toJsonTree(log));
        JsonObject envelope = new JsonObject();
        envelope.add("success", JsonNull.INSTANCE);
        envelope.add("error", error);
        return gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        if (exchange.getRequestMethod().equals("HEAD")) {
            // a HEAD call is answered as its GET, without the body
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String trim(String path) {
        return path.replaceAll("^/+|/+$", "");
    }

    /** Every class named *Endpoints in {@link #ENDPOINTS_PACKAGE}, from a class folder or a jar. */
    private static List<Endpoints> findEndpoints() throws IOException {
        ClassLoader loader = StubServer.class.getClassLoader();
        String dir = ENDPOINTS_PACKAGE.replace('.', '/');
        List<String> names = new ArrayList<>();
        Enumeration<URL> places = loader.getResources(dir);
        while (places.hasMoreElements()) {
            URL place = places.nextElement();
            if ("file".equals(place.getProtocol())) {
                String[] files = new File(URI.create(place.toString())).list();
                if (files != null) Collections.addAll(names, files);
            } else if ("jar".equals(place.getProtocol())) {
                Enumeration<JarEntry> entries = ((JarURLConnection) place.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    String entry = entries.nextElement().getName();
                    if (entry.startsWith(dir + "/")) names.add(entry.substring(dir.length() + 1));
                }
            }
        }
        List<Endpoints> result = new ArrayList<>();
        for (String name : names) {
            if (!name.endsWith("Endpoints.class") || name.contains("$") || name.contains("/")) continue;
            try {
                Class<?> type = Class.forName(ENDPOINTS_PACKAGE + "." + name.substring(0, name.length() - 6), true, loader);
                result.add((Endpoints) type.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + name, e);
            }
        }
        result.sort((a, b) -> a.getClass().getName().compareTo(b.getClass().getName()));
        return result;
    }
}
