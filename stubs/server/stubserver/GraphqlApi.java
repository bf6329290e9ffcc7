// Stands in for the real server's GraphQL API (login, OTP, tokens, profile), on graphql-java.
package stubserver;

import graphql.ExceptionWhileDataFetching;
import graphql.ExecutionInput;
import graphql.ExecutionResult;
import graphql.GraphQL;
import graphql.GraphQLError;
import graphql.GraphqlErrorBuilder;
import graphql.schema.DataFetcher;
import graphql.schema.DataFetchingEnvironment;
import graphql.schema.idl.RuntimeWiring;
import graphql.schema.idl.SchemaGenerator;
import graphql.schema.idl.SchemaParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The schema of the app's documents (app/mutations), its resolvers over the Store, and the {"data"} / {"errors"} answer. */
final class GraphqlApi {
    static final String SDL = """
            enum LoginUserIdType { MATRIID PHONE_NUMBER EMAIL }
            enum OTPType { LOGIN RESET_PASSWORD }
            enum Country { INDIA UNITED_STATES UNITED_ARAB_EMIRATES UNITED_KINGDOM SINGAPORE }
            enum LoginChannel { MOBILE }
            enum LoginSource { DIRECT SMS MAIL NOTIFICATION STAYLOGIN }
            enum BuildType { VERIFY_MOBILE }
            enum ResultStatus { SUCCESS OTP_LIMIT_EXCEEDED INVALID_CREDENTIALS }
            input UserId { type: LoginUserIdType!, matriId: String, phNum: String, countryCode: Country, email: String }
            input LoginInput { appType: Int!, versionCode: Int, appVersion: Float, deeplinkData: String, loginSource: LoginSource,
              fcmRegistrationId: String, deviceInfo: String, networkInfo: String, failureCount: String, ipCountry: String }
            input LoginOtp { userId: UserId!, otp: String!, otpType: OTPType!, channel: LoginChannel! }
            input LoginRequest { userId: UserId!, channel: LoginChannel!, password: String, otp: String, otpType: OTPType }
            input PasswordInput { userId: UserId!, password: String!, channel: LoginChannel! }
            type GenderInfo { value: String }
            type ProfileCreatedFor { value: String }
            type Helpline { payment: String, whatsApp: String, paid: String, prime: String }
            type Intermediate { type: BuildType, url: String, buildParams: String }
            type UserProfile { catalogVersion: String, photoDomain: String, ipCountry: String, gender: GenderInfo, isPaid: Boolean,
              chatUrl: String, daysOfRegistration: Int, inAppUpdate: Boolean, featureFlags: String, chatAssistUrl: String,
              helpline: Helpline, profileCreatedFor: ProfileCreatedFor, intermediate: [Intermediate], baseUrl: String,
              isPhoneVerified: Boolean }
            type UserInfo { userId: String, name: String, matriId: String!, encId: String, tokenId: String, userDetail: UserProfile }
            type Tokens { accessToken: String, refreshToken: String, expiresIn: Int }
            type LoginResult { members: [UserInfo]!, tokens: Tokens }
            type RefreshAccessToken { accessToken: String, expiresIn: Int, refreshExpiresIn: Int, refreshToken: String,
              tokenType: String, encId: String }
            type Query {
              sendOTP(input: UserId!, type: OTPType!, appType: Int!): ResultStatus!
              getUserInfo(encId: String!, input: LoginInput!): [UserInfo!]
              loginWithOTP(otpInput: LoginOtp!, input: LoginInput!, loginInput: LoginInput, request: LoginRequest): LoginResult
              loginWithPassword(password: PasswordInput, input: LoginInput!, request: LoginRequest): LoginResult
            }
            type Mutation {
              refreshAccessToken(refreshToken: String, id: String!): RefreshAccessToken
              changePassword(password: String!): ResultStatus!
            }
            """;

    private static final Map<String, String> DIAL_CODES = Map.of("INDIA", "91", "UNITED_STATES", "1",
            "UNITED_ARAB_EMIRATES", "971", "UNITED_KINGDOM", "44", "SINGAPORE", "65");

    private final Store store;
    private final GraphQL graphQL;

    GraphqlApi(Store store) {
        this.store = store;
        RuntimeWiring wiring = RuntimeWiring.newRuntimeWiring()
                .type("Query", t -> t
                        .dataFetcher("sendOTP", guarded(this::sendOtp))
                        .dataFetcher("getUserInfo", guarded(this::getUserInfo))
                        .dataFetcher("loginWithOTP", guarded(this::loginWithOtp))
                        .dataFetcher("loginWithPassword", guarded(this::loginWithPassword)))
                .type("Mutation", t -> t
                        .dataFetcher("refreshAccessToken", guarded(this::refreshAccessToken))
                        .dataFetcher("changePassword", guarded(this::changePassword)))
                .build();
        graphQL = GraphQL.newGraphQL(new SchemaGenerator().makeExecutableSchema(new SchemaParser().parse(SDL), wiring)).build();
    }

    /** Runs one request; bearerToken is the Authorization header's token (or null). Returns the JSON-ready answer. */
    Map<String, Object> execute(String query, Map<String, Object> variables, String operationName, String bearerToken) {
        Map<String, Object> context = new HashMap<>();
        if (bearerToken != null) context.put("token", bearerToken);
        ExecutionResult result = graphQL.execute(ExecutionInput.newExecutionInput()
                .query(query == null ? "" : query)
                .variables(variables == null ? Map.of() : variables)
                .operationName(operationName == null || operationName.isEmpty() ? null : operationName)
                .graphQLContext(context)
                .build());
        Map<String, Object> answer = new LinkedHashMap<>();
        // Any error makes this answer carry "data": null and drops whatever partial data
        // graphql-java produced. In the GraphQL response format, field errors can appear next to
        // partial data, with only the failed fields set to null.
        if (result.getErrors().isEmpty()) {
            answer.put("data", result.getData());
            return answer;
        }
        List<Map<String, Object>> errors = new ArrayList<>();
        for (GraphQLError e : result.getErrors()) {
            Object code = e.getExtensions() == null ? null : e.getExtensions().get("code");
            if (code == null) {
                String kind = String.valueOf(e.getErrorType());
                code = kind.equals("ValidationError") || kind.equals("InvalidSyntax") ? "BAD_REQUEST" : "INTERNAL_SERVER_ERROR";
            }
            if (e instanceof ExceptionWhileDataFetching f) f.getException().printStackTrace();
            Map<String, Object> err = new LinkedHashMap<>();
            err.put("message", e.getMessage());
            err.put("extensions", Map.of("code", code));
            errors.add(err);
        }
        answer.put("errors", errors);
        answer.put("data", null);
        return answer;
    }

    /** Turns a Store.StubError into a GraphQL error whose extensions.code is its code. */
    private static DataFetcher<Object> guarded(DataFetcher<Object> f) {
        return env -> {
            try {
                return f.get(env);
            } catch (Store.StubError e) {
                return GraphqlErrorBuilder.newError(env).message(e.code).extensions(Map.of("code", e.code)).toResult();
            }
        };
    }

    // ---- resolvers ----

    private Object sendOtp(DataFetchingEnvironment env) {
        Map<String, Object> userId = env.getArgument("input");
        if ("MATRIID".equals(userId.get("type")) && Boolean.parseBoolean(store.matriIdRestricted)) {
            throw new Store.StubError("MATRIID_RESTRICTED");
        }
        if (store.find(userId).isEmpty()) return "INVALID_CREDENTIALS";
        return store.sendOtp(Store.identityOf(userId), env.getArgument("type")) ? "SUCCESS" : "OTP_LIMIT_EXCEEDED";
    }

    private Object loginWithOtp(DataFetchingEnvironment env) {
        Map<String, Object> otpInput = env.getArgument("otpInput");
        @SuppressWarnings("unchecked") Map<String, Object> userId = (Map<String, Object>) otpInput.get("userId");
        List<Store.User> found = store.find(userId);
        if (found.isEmpty()) throw new Store.StubError("INVALID_CREDENTIALS");
        if (!store.checkOtp(Store.identityOf(userId), (String) otpInput.get("otp"), (String) otpInput.get("otpType"))) {
            throw new Store.StubError("INVALID_OTP");
        }
        return loginResult(Store.active(found));
    }

    private Object loginWithPassword(DataFetchingEnvironment env) {
        Map<String, Object> src = env.getArgument("password");
        if (src == null) src = env.getArgument("request");
        if (src == null || src.get("password") == null) throw new Store.StubError("INVALID_CREDENTIALS");
        @SuppressWarnings("unchecked") Map<String, Object> userId = (Map<String, Object>) src.get("userId");
        List<Store.User> matched = new ArrayList<>();
        for (Store.User u : store.find(userId)) if (src.get("password").equals(u.password)) matched.add(u);
        if (matched.isEmpty()) throw new Store.StubError("INVALID_CREDENTIALS");
        return loginResult(Store.active(matched));
    }

    private Object getUserInfo(DataFetchingEnvironment env) {
        List<String> covered = store.checkAccess(env.getGraphQlContext().get("token"));
        Store.User u = store.byEncId(env.getArgument("encId"));
        if (u == null || covered.stream().noneMatch(m -> m.equalsIgnoreCase(u.matriId))) {
            throw new Store.StubError("INVALID_USER");
        }
        Store.checkStatus(u);
        return List.of(userInfo(u));
    }

    private Object refreshAccessToken(DataFetchingEnvironment env) {
        String matriId = env.getArgument("id");
        Store.User u = store.byMatriId(matriId);
        if (u == null) throw new Store.StubError("RT_INVALID");
        String[] tokens = store.refresh(env.getArgument("refreshToken"), u.matriId);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("accessToken", tokens[0]);
        r.put("expiresIn", Store.ACCESS_SECONDS);
        r.put("refreshExpiresIn", Store.REFRESH_SECONDS);
        r.put("refreshToken", tokens[1]);
        r.put("tokenType", "Bearer");
        r.put("encId", u.encId);
        return r;
    }

    private Object changePassword(DataFetchingEnvironment env) {
        List<String> covered = store.checkAccess(env.getGraphQlContext().get("token"));
        String password = env.getArgument("password");
        if (password == null || password.length() < 6) return "INVALID_CREDENTIALS";
        for (String m : covered) {
            Store.User u = store.byMatriId(m);
            if (u != null) u.password = password;
        }
        System.out.println("[stub] password changed for " + covered);
        return "SUCCESS";
    }

    // ---- output objects ----

    private Map<String, Object> loginResult(List<Store.User> members) {
        String[] tokens = store.issue(Store.ids(members));
        List<Object> list = new ArrayList<>();
        for (Store.User u : members) list.add(userInfo(u));
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("accessToken", tokens[0]);
        t.put("refreshToken", tokens[1]);
        t.put("expiresIn", Store.ACCESS_SECONDS);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("members", list);
        r.put("tokens", t);
        return r;
    }

    static Map<String, Object> userInfo(Store.User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("catalogVersion", u.catalogVersion);
        d.put("photoDomain", u.photoDomain);
        d.put("ipCountry", u.ipCountry);
        d.put("gender", value(u.gender));
        d.put("isPaid", u.isPaid);
        d.put("chatUrl", u.chatUrl);
        d.put("daysOfRegistration", u.daysOfRegistration);
        d.put("inAppUpdate", u.inAppUpdate);
        d.put("featureFlags", u.featureFlags);
        d.put("chatAssistUrl", u.chatAssistUrl);
        d.put("helpline", u.helpline);
        d.put("profileCreatedFor", value(u.profileCreatedFor));
        List<Object> intermediate = new ArrayList<>();
        if (!u.phoneVerified) {
            Map<String, Object> step = new LinkedHashMap<>();
            step.put("type", "VERIFY_MOBILE");
            step.put("url", u.baseUrl + "/verify");
            step.put("buildParams", "{\"COUNTRY_CODE\":\"" + DIAL_CODES.getOrDefault(u.countryCode, "91")
                    + "\",\"MOBILE_NO\":\"" + u.phone + "\"}");
            intermediate.add(step);
        }
        d.put("intermediate", intermediate);
        d.put("baseUrl", u.baseUrl);
        d.put("isPhoneVerified", u.phoneVerified);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("userId", u.userId);
        info.put("name", u.name);
        info.put("matriId", u.matriId);
        info.put("encId", u.encId);
        info.put("tokenId", u.tokenId);
        info.put("userDetail", d);
        return info;
    }

    private static Map<String, Object> value(String v) {
        Map<String, Object> m = new HashMap<>();
        m.put("value", v);
        return m;
    }
}
