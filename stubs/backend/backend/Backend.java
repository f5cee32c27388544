package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the careers centre's server: a small HTTP server on 127.0.0.1:8080 that keeps its
 * data in memory, loaded from stubs/backend/seed.json, and answers each request that the app sends
 * from that store. Used by the tests and the launcher only.
 */
public class Backend {

    public static final int PORT = 8080;
    /** The app's own text for an ended session (ErrorMessages maps HTTP 401 to it). */
    static final String SESSION_ENDED = "Silakan untuk mengulangi login/masuk.";

    /** The store: the seed's lists, changed by the requests. */
    public final JsonObject store;
    /** bearer token -> member */
    final Map<String, JsonObject> sessions = new HashMap<>();
    final Map<String, Handler> routes = new LinkedHashMap<>();
    private final HttpServer server;

    public interface Handler {
        Object handle(Request request) throws Reply;
    }

    /** A request as the handlers see it: query and body fields in one map, and the member of the token. */
    public static class Request {
        public final String method, path;
        public final Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        /** the rows of a JSON array body */
        public JsonArray rows = new JsonArray();
        /** the file parts of a multipart body: part name -> file name and bytes */
        public final Map<String, Map.Entry<String, byte[]>> files = new HashMap<>();
        public String token;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** A query or body field as text, or "" when absent. */
        public String get(String name) {
            if (query.containsKey(name)) return query.get(name);
            JsonElement value = body.get(name);
            return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
        }
    }

    /** Ends a request with an HTTP status and a JSON body. */
    public static class Reply extends Exception {
        final int status;
        final Object body;

        public Reply(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    public Backend() throws IOException {
        store = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/seed.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", this::serve);
        Account.register(this);
        Event.register(this);
        Vacancy.register(this);
        Testcall.register(this);
        Cv.register(this);
        Company.register(this);
        Buddy.register(this);
        Cv2.register(this);
        Profile.register(this);
        Counseling.register(this);
        Menu.register(this);
    }

    public static Backend start() throws IOException {
        Backend backend = new Backend();
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    public JsonArray list(String name) {
        if (!store.has(name)) store.add(name, new JsonArray());
        return store.getAsJsonArray(name);
    }

    /** The first object of a stored list whose field equals value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement e : list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) return o;
        }
        return null;
    }

    /** The next free numeric id of a stored list. */
    public String nextId(String list) {
        return nextId(list, "id");
    }

    /** The next free number in the key of a stored list's rows. */
    public String nextId(String list, String key) {
        int max = 0;
        for (JsonElement e : list(list)) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), key)));
        return String.valueOf(max + 1);
    }

    /** A row's value as text: "" when the row, the key or the value is missing. */
    static String str(JsonObject o, String key) {
        JsonElement value = o == null ? null : o.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** Opens a session for a member and answers its new bearer token. */
    public String signIn(JsonObject member) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, member);
        return token;
    }

    /** The member of the request's bearer token; an unknown token ends the request with 401. */
    public JsonObject member(Request request) throws Reply {
        JsonObject member = request.token == null ? null : sessions.get(request.token);
        if (member == null) throw new Reply(401, error(SESSION_ENDED));
        return member;
    }

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", 1);
        o.addProperty("message", message);
        return o;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
        Request request = new Request(exchange.getRequestMethod(), path);
        parseForm(exchange.getRequestURI().getRawQuery(), request.query);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) request.token = auth.substring(7);
        int status = 200;
        Object body;
        try {
            readBody(exchange, request);
            Handler handler = routes.get(request.method + " " + path);
            // a route that ends in "/*" answers every path under it (ids and filters as path segments)
            for (Map.Entry<String, Handler> route : routes.entrySet()) {
                String key = route.getKey();
                if (handler == null && key.endsWith("/*") && (request.method + " " + path).startsWith(key.substring(0, key.length() - 1))) handler = route.getValue();
            }
            if (handler == null) throw new Reply(404, error("Not Found"));
            body = handler.handle(request);
        } catch (Reply reply) {
            status = reply.status;
            body = reply.body;
        } catch (RuntimeException e) {
            status = 500;
            body = error(String.valueOf(e));
        }
        // JSON nulls stay in the reply, as the server sends them (the app tests some fields for "null")
        byte[] bytes = body instanceof byte[] ? (byte[]) body : new GsonBuilder().serializeNulls().create().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", body instanceof byte[] ? "application/octet-stream" : "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readBody(HttpExchange exchange, Request request) throws IOException, Reply {
        byte[] raw;
        try (InputStream in = exchange.getRequestBody()) {
            raw = in.readAllBytes();
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(raw, StandardCharsets.UTF_8);
        if (raw.length == 0) return;
        if (type.startsWith("application/json")) {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) request.body = json.getAsJsonObject();
            if (json.isJsonArray()) request.rows = json.getAsJsonArray();
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            Map<String, String> form = new HashMap<>();
            parseForm(text, form);
            form.forEach(request.body::addProperty);
        } else if (type.startsWith("multipart/form-data")) {
            // each text part: its name and its value; each file part: its name, file name and bytes
            String bytes = new String(raw, StandardCharsets.ISO_8859_1);
            for (String part : bytes.split(Pattern.quote("--" + type.replaceFirst(".*boundary=", "")))) {
                int split = part.indexOf("\r\n\r\n");
                String head = split < 0 ? "" : part.substring(0, split);
                Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(head);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                if (!name.find()) continue;
                byte[] value = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
                if (file.find()) request.files.put(name.group(1), Map.entry(file.group(1), value));
                else request.body.addProperty(name.group(1), new String(value, StandardCharsets.UTF_8));
            }
        } else {
            throw new Reply(415, error("Unsupported Media Type"));
        }
    }

    static void parseForm(String raw, Map<String, String> into) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            // a repeated field (arr_major[]=1&arr_major[]=2) keeps all its values, joined by commas
            into.merge(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"), (a, b) -> a + "," + b);
        }
    }
}
