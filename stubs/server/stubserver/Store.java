// Stands in for the real server's back end: member records, the SMS-OTP service and the token service.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The server's state: users from the data file, OTPs sent, tokens issued. Thread-safe. */
final class Store {
    static final int ACCESS_SECONDS = 3600;
    static final int REFRESH_SECONDS = 30 * 24 * 3600;
    static final int MAX_OTP_SENDS = 3;

    /** A failure reported to the client under this code (GraphQL extensions.code). */
    static final class StubError extends RuntimeException {
        final String code;
        StubError(String code) { super(code); this.code = code; }
    }

    /** One member, as in the data file. Only the password changes at run time. */
    static final class User {
        String matriId, name, encId, tokenId, userId, phone, countryCode, email, status, gender;
        String catalogVersion, photoDomain, ipCountry, chatUrl, featureFlags, chatAssistUrl, profileCreatedFor, baseUrl;
        volatile String password;
        boolean phoneVerified, isPaid, inAppUpdate;
        int daysOfRegistration;
        Map<String, String> helpline;
    }

    static final class Pending { String uniqueId, name; int landingPage; }

    record Token(List<String> matriIds, long expiresAtMillis) {}

    record Otp(String code, String type) {}

    final List<User> users;
    final List<Pending> pending;
    final String matriIdRestricted;
    final JsonObject catalog;

    private final Map<String, Token> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, Token> refreshTokens = new ConcurrentHashMap<>();
    private final Map<String, Otp> otps = new ConcurrentHashMap<>();
    private final Map<String, Integer> otpSends = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    Store(Path dataFile) throws IOException {
        Gson gson = new Gson();
        JsonObject root;
        try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            root = gson.fromJson(r, JsonObject.class);
        }
        users = List.of(gson.fromJson(root.getAsJsonArray("users"), User[].class));
        JsonArray p = root.getAsJsonArray("pendingRegistrations");
        pending = p == null ? List.of() : List.of(gson.fromJson(p, Pending[].class));
        matriIdRestricted = root.has("matriIdRestricted") ? root.get("matriIdRestricted").getAsString() : "false";
        catalog = root.getAsJsonObject("catalog");
    }

    // ---- look-up ----

    /** The key an OTP is kept under: the matriId, e-mail or phone as given, trimmed and lower-cased. */
    static String identityKey(String given) { return given == null ? "" : given.trim().toLowerCase(Locale.ROOT); }

    /** The UserId input (type, matriId, phNum, countryCode, email) -> its identity string as given. */
    static String identityOf(Map<String, Object> userId) {
        Object type = userId.get("type");
        Object v = "PHONE_NUMBER".equals(type) ? userId.get("phNum") : "EMAIL".equals(type) ? userId.get("email") : userId.get("matriId");
        return v == null ? "" : v.toString().trim();
    }

    /** Every member the UserId input names (a phone may name several). */
    List<User> find(Map<String, Object> userId) {
        String type = String.valueOf(userId.get("type"));
        String id = identityOf(userId);
        List<User> found = new ArrayList<>();
        if (id.isEmpty()) return found;
        for (User u : users) {
            boolean match = switch (type) {
                case "PHONE_NUMBER" -> digits(id).equals(u.phone)
                        && (userId.get("countryCode") == null || userId.get("countryCode").equals(u.countryCode));
                case "EMAIL" -> id.equalsIgnoreCase(u.email);
                default -> id.equalsIgnoreCase(u.matriId);
            };
            if (match) found.add(u);
        }
        return found;
    }

    private static String digits(String s) { return s.replaceAll("[^0-9]", ""); }

    User byMatriId(String matriId) {
        for (User u : users) if (u.matriId.equalsIgnoreCase(matriId == null ? "" : matriId.trim())) return u;
        return null;
    }

    User byEncId(String encId) {
        for (User u : users) if (u.encId.equals(encId)) return u;
        return null;
    }

    Pending pendingRegistration(String uniqueId) {
        for (Pending p : pending) if (p.uniqueId.equalsIgnoreCase(uniqueId == null ? "" : uniqueId.trim())) return p;
        return null;
    }

    /** Throws BLOCKED_USER / SUSPENDED_USER for a member who may not sign in. */
    static void checkStatus(User u) {
        if ("BLOCKED".equals(u.status)) throw new StubError("BLOCKED_USER");
        if ("SUSPENDED".equals(u.status)) throw new StubError("SUSPENDED_USER");
    }

    /** The members who may sign in; if none may, the first one's status error. */
    static List<User> active(List<User> found) {
        List<User> ok = new ArrayList<>();
        for (User u : found) if (!"BLOCKED".equals(u.status) && !"SUSPENDED".equals(u.status)) ok.add(u);
        if (ok.isEmpty() && !found.isEmpty()) checkStatus(found.get(0));
        return ok;
    }

    // ---- OTPs ----

    /** Sends a new 6-digit OTP to the identity; false once it has had MAX_OTP_SENDS. */
    boolean sendOtp(String identity, String type) {
        String key = identityKey(identity);
        int sends = otpSends.merge(key, 1, Integer::sum);
        if (sends > MAX_OTP_SENDS) return false;
        String code = String.format("%06d", random.nextInt(1_000_000));
        otps.put(key, new Otp(code, type));
        System.out.println("[stub SMS] OTP for " + identity + " (" + type + "): " + code);
        return true;
    }

    String lastOtp(String identity) {
        Otp o = otps.get(identityKey(identity));
        return o == null ? null : o.code();
    }

    /** Uses up the identity's OTP if code and type match; a used OTP also resets the send count. */
    boolean checkOtp(String identity, String code, String type) {
        String key = identityKey(identity);
        Otp o = otps.get(key);
        if (o == null || code == null || !o.code().equals(code.trim()) || (type != null && !type.equals(o.type()))) return false;
        if (otps.remove(key, o)) {
            otpSends.remove(key);
            return true;
        }
        return false;
    }

    // ---- tokens ----

    /** A new session for these members: {accessToken, refreshToken}. */
    String[] issue(List<String> matriIds) {
        long now = System.currentTimeMillis();
        String at = newToken("at"), rt = newToken("rt");
        accessTokens.put(at, new Token(List.copyOf(matriIds), now + ACCESS_SECONDS * 1000L));
        refreshTokens.put(rt, new Token(List.copyOf(matriIds), now + REFRESH_SECONDS * 1000L));
        return new String[]{at, rt};
    }

    private String newToken(String prefix) {
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder(prefix).append('.');
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The members the access token covers; AT_INVALID if unknown (or none), AT_EXPIRED if expired. */
    List<String> checkAccess(String token) {
        Token t = token == null ? null : accessTokens.get(token);
        if (t == null) throw new StubError("AT_INVALID");
        if (t.expiresAtMillis() <= System.currentTimeMillis()) throw new StubError("AT_EXPIRED");
        return t.matriIds();
    }

    /** Swaps a refresh token covering matriId for a new session; RT_INVALID / RT_EXPIRED otherwise. */
    String[] refresh(String refreshToken, String matriId) {
        Token t = refreshToken == null ? null : refreshTokens.get(refreshToken);
        if (t == null || t.matriIds().stream().noneMatch(m -> m.equalsIgnoreCase(matriId))) throw new StubError("RT_INVALID");
        if (t.expiresAtMillis() <= System.currentTimeMillis()) throw new StubError("RT_EXPIRED");
        if (!refreshTokens.remove(refreshToken, t)) throw new StubError("RT_INVALID");
        return issue(t.matriIds());
    }

    void expireAccess(String token) { accessTokens.computeIfPresent(token, (k, t) -> new Token(t.matriIds(), 0)); }

    void expireRefresh(String token) { refreshTokens.computeIfPresent(token, (k, t) -> new Token(t.matriIds(), 0)); }

    static List<String> ids(List<User> us) {
        return us.stream().map(u -> u.matriId).toList();
    }
}
