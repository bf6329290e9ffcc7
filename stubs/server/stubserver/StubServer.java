// Stands in for the app's real back end (GraphQL + REST server and SMS gateway), on the JDK's HTTP server at 127.0.0.1.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Serves /graphql (GET and POST), /api/{matriidflag, assetversion/v, dynamicpopulate/v, atrt, registrationcompletepush/v}
 * and the stub-only GET /stub/otp?id=... from the users data file (system property stub.users, default stubs/users.json).
 */
public final class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private final Store store;
    private final GraphqlApi graphql;
    private final HttpServer http;
    private final List<String> requestUris = new CopyOnWriteArrayList<>();

    private StubServer(Store store, int port) throws IOException {
        this.store = store;
        this.graphql = new GraphqlApi(store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the users data file. */
    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(new Store(Path.of(System.getProperty("stub.users", "stubs/users.json"))), port);
            System.out.println("[stub] server on http://127.0.0.1:" + s.port() + "/");
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The last OTP sent to this matriId, e-mail or phone (as given in UserId), or null. */
    public String lastOtp(String identity) { return store.lastOtp(identity); }

    /** A session for these members, as a login would give: {accessToken, refreshToken}. */
    public String[] issueTokens(String... matriIds) {
        for (String m : matriIds) {
            if (store.byMatriId(m) == null) throw new IllegalArgumentException("unknown matriId " + m);
        }
        return store.issue(Arrays.stream(matriIds).map(m -> store.byMatriId(m).matriId).toList());
    }

    /** Every request URI (path and raw query) served so far, in order: what the URLs carried. */
    public List<String> requestUris() { return requestUris; }

    public void expireAccessToken(String token) { store.expireAccess(token); }

    public void expireRefreshToken(String token) { store.expireRefresh(token); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            System.out.println("[stub] " + ex.getRequestMethod() + " " + path);
            requestUris.add(ex.getRequestURI().toString());
            Map<String, String> params = form(ex.getRequestURI().getRawQuery());
            if (path.equals("/graphql")) {
                handleGraphql(ex, params);
            } else if (path.startsWith("/api/")) {
                if ("POST".equals(ex.getRequestMethod())) params.putAll(form(body(ex)));
                Object answer = rest(path.substring("/api/".length()), params);
                send(ex, answer == null ? 404 : 200, "application/json",
                        GSON.toJson(answer == null ? Map.of("RESPONSECODE", 2, "ERRCODE", 404) : answer));
            } else if (path.equals("/stub/otp")) {
                String otp = store.lastOtp(params.get("id"));
                send(ex, otp == null ? 404 : 200, "text/plain", otp == null ? "no OTP for " + params.get("id") : otp);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (JsonParseException e) {
            send(ex, 400, "text/plain", "bad JSON: " + e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void handleGraphql(HttpExchange ex, Map<String, String> params) throws IOException {
        String query = params.get("query"), operationName = params.get("operationName");
        Map<String, Object> variables = jsonMap(params.get("variables"));
        if ("POST".equals(ex.getRequestMethod())) {
            JsonElement body = GSON.fromJson(body(ex), JsonElement.class);
            if (body != null && body.isJsonObject()) {
                JsonObject o = body.getAsJsonObject();
                if (o.has("query") && !o.get("query").isJsonNull()) query = o.get("query").getAsString();
                if (o.has("operationName") && !o.get("operationName").isJsonNull()) operationName = o.get("operationName").getAsString();
                if (o.has("variables") && o.get("variables").isJsonObject()) variables = jsonMap(o.get("variables").toString());
            }
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : null;
        send(ex, 200, "application/json", GSON.toJson(graphql.execute(query, variables, operationName, token)));
    }

    /** The five REST calls; null for an unknown path. */
    private Object rest(String path, Map<String, String> f) {
        String name = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("RESPONSECODE", 1);
        switch (name) {
            case "matriidflag" -> {
                r.put("ERRCODE", 0);
                r.put("MATRIDLOGINRESTRICTED", store.matriIdRestricted);
            }
            case "assetversion" -> r.put("ERRCODE", 0);
            case "dynamicpopulate" -> {
                r.put("ERRCODE", 0);
                for (String key : store.catalog.keySet()) r.put(key, store.catalog.get(key));
            }
            case "atrt" -> {
                Store.User u = store.byMatriId(f.get("MID"));
                if (u == null || f.get("PASSWORD") == null || !f.get("PASSWORD").equals(u.password)) {
                    r.put("RESPONSECODE", 2);
                    r.put("ERRCODE", 1421);
                    return r;
                }
                String[] tokens = store.issue(List.of(u.matriId));
                r.put("ERRCODE", 0);
                r.put("data", Map.of("loginWithPassword", Map.of(
                        "tokenInfo", Map.of("accessToken", tokens[0], "refreshToken", tokens[1], "expiresIn", Store.ACCESS_SECONDS),
                        "userInfo", List.of(Map.of("encId", u.encId)))));
            }
            case "registrationcompletepush" -> {
                Store.Pending p = store.pendingRegistration(f.get("UNIQUEID"));
                if (p == null) {
                    r.put("RESPONSECODE", 2);
                    r.put("ERRORCODE", 1260);
                    return r;
                }
                r.put("ERRORCODE", 0);
                r.put("PROFILEDET", Map.of("LANDINGPAGE", p.landingPage, "NAME", p.name, "UNIQUEID", p.uniqueId));
            }
            default -> {
                return null;
            }
        }
        return r;
    }

    // ---- helpers ----

    private static String body(HttpExchange ex) throws IOException {
        return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Parses a=b&c=d (URL-encoded, UTF-8). */
    private static Map<String, String> form(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static Map<String, Object> jsonMap(String json) {
        if (json == null || json.isBlank()) return Map.of();
        Map<String, Object> m = GSON.fromJson(json, new TypeToken<Map<String, Object>>() {}.getType());
        return m == null ? Map.of() : m;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
